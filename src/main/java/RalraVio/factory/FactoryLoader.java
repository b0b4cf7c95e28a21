/*
 * Builds a domain of object types from an XML definition file. load creates an instance and calls
 * parseFile, which reads each FactoryModel element, copies its name and key into the inherited
 * fields, turns every DeviceDef under its first DeviceModel into an ObjectType with XProp
 * properties and constraints, registers it with addModel, and then creates a storage object. Later
 * getWorldObj hands out FactoryWorldObj instances for the registered type ids. With several
 * FactoryModel elements, name, key, typeRange and storage are overwritten each time, so the last
 * one processed wins.
 */
package RalraVio.factory;

import RalraVio.Base.ExpressionException;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProp;
import RalraVio.Utility.Utility;
import RalraVio.World.Domain;
import RalraVio.World.IntPair;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.World.StorageFactory;
import RalraVio.World.WorldStore;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Factory model read from an XML definition file.
 */
public final class FactoryLoader extends Domain   {

    public FactoryLoader() {

    }

    /**
     * Null until parseFile reaches the storage step of a FactoryModel that has a DeviceModel.
     */
    WorldStore storage;

    public WorldStore getStorage() {
        return storage;
    }

    /**
     * Factory Object Loading
     */
    @Override
    public JWorldObj getWorldObj(int typeId) {
        // Each call builds a new FactoryWorldObj, so callers never share an instance; unregistered
        // type ids give null.
        if (this.hasModel(typeId)) {
            return new FactoryWorldObj(typeId, this);
        }
        else {
            return null;
        }
    }

    /**
     * A failed parse surfaces as an ExpressionException whose message is the source file name.
     */
    public static FactoryLoader load(String sourceFile) throws ExpressionException {
        FactoryLoader factory = new FactoryLoader();
        if (!factory.parseFile(sourceFile) ) {
            factory = null;
            throw new ExpressionException(sourceFile);
        }
        return factory; // return instance if success
    }

    private boolean parseFile(String sourceName)  {
        boolean ret = false;
        try {
            Element root = new SAXBuilder().build(new File(sourceName)).getRootElement();
            for (Element factoryModel : (List<Element>) root.getChildren("FactoryModel")) {
                String factoryName = factoryModel.getAttributeValue("FactoryName");
                // A missing or non-numeric FactoryKey throws NumberFormatException, which the
                // final catch absorbs, so the whole parse returns false.
                int factoryKey = Integer.parseInt(factoryModel.getAttributeValue("FactoryKey"));
                name = factoryName;
                description = factoryName;
                key = factoryKey;
                // The range spans 200 ids above the key, e.g. key 1000 gives 1000 to 1200,
                // matching the offset applied to device types below.
                typeRange = new IntPair(factoryKey, factoryKey + 200);

                if (typeRange == null) {
                    typeRange = new IntPair();
                }

                String storageClass = factoryModel.getAttributeValue("storageclass");
                String storagePara = factoryModel.getAttributeValue("storagepara");

                String strV = factoryModel.getAttributeValue("loaded");
                // Only the exact text "false" clears the loaded flag; an absent attribute or any
                // other value leaves it unchanged.
                if (strV != null && strV.equals("false")) {
                    setLoaded(false);
                }

                // only the first DeviceModel is read; without one no storage is created
                Iterator modelIter = factoryModel.getChildren("DeviceModel").iterator();
                if (!modelIter.hasNext()) {
                    continue;
                }
                Element tabModel = (Element) modelIter.next();

                for (Element dev : (List<Element>) tabModel.getChildren("DeviceDef")) {
                    ObjectType xobjtemp = new ObjectType();

                    String deviceType = dev.getAttributeValue("DeviceType");
                    String typeName = dev.getAttributeValue("DeviceTypeName");
                    String tblName = dev.getAttributeValue("TblName");

                    // Device types are relative to the factory key, e.g. DeviceType "5" under key
                    // 1000 becomes type id 1005.
                    xobjtemp.typeId = Integer.parseInt(deviceType) + factoryKey;
                    xobjtemp.typeName = typeName;
                    // Without a TblName the ObjectType keeps its own default table name.
                    if (tblName != null) {
                        xobjtemp.tableName = tblName;
                    }

                    for (Element xp : (List<Element>) dev.getChildren("propDef")) {
                        String index = xp.getAttributeValue("PropIndex");
                        String propName = xp.getAttributeValue("PropName");
                        String xwName = xp.getAttributeValue("PropXWName");
                        String group = xp.getAttributeValue("PropGroup");
                        String propType = xp.getAttributeValue("PropType");
                        String defaultVal = xp.getAttributeValue("DefaultValue");
                        String flag = xp.getAttributeValue("PropFlag");
                        String constraintText = xp.getAttributeValue("Constraint");
                        // PropFlag is required: a missing or bad flag throws NumberFormatException
                        // outside the inner try, which ends the whole parse with false rather than
                        // skipping one property.
                        XProp xpp = new XProp(group, propName, xwName, "", "", propType, Integer.parseInt(flag), constraintText);
                        if (index != null) {
                            xpp.propIndex = Integer.parseInt(index);
                        }
                        if (defaultVal != null) {
                            xpp.m_defaultVal = defaultVal;
                        }
                        if (constraintText != null) {
                            try {
                                PropConstraint constraint = null;
                                // Structured constraint text is tried first; only when that yields
                                // null are the prefixed "KIND:argument" forms checked.
                                constraint = PropConstraint.parse(constraintText);
                                if (constraint != null ) {
                                    xpp.setPropConstraint(constraint);
                                }
                                else {
                                    // For example "REF:12" is treated as kind REF with argument 12
                                    // and becomes a reference constraint to type 12; REFLIST
                                    // produces the same kind of reference constraint.
                                    String table[] = Utility.seperateString(constraintText, ":");
                                    if (table != null && table.length >= 1) {
                                        // A kind without an argument makes table[1] throw an index
                                        // exception that the inner catch does not handle, so it
                                        // ends the whole parse.
                                        if (table[0].equals("TL")) {
                                            xpp.setPropConstraint(PropConstraint.tlConstraint(Integer.parseInt(table[1])));
                                        }
                                        else if (table[0].equals("REF")) {
                                            xpp.setPropConstraint(PropConstraint.refConstraint(Integer.parseInt(table[1])));
                                        }
                                        else if (table[0].equals("REFLIST")) {
                                            xpp.setPropConstraint(PropConstraint.refConstraint(Integer.parseInt(table[1])));
                                        }
                                        else if (table[0].equals("FIELDREF")) {
                                            // The FIELDREF argument is split again on commas into
                                            // a type id and two field strings.
                                            table = Utility.seperateString(table[1], ",");
                                            xpp.setPropConstraint(PropConstraint.fieldRefConstraint(Integer.parseInt(table[0]), table[1], table[2]));
                                        }
                                        else if (table[0].equals("STATE")) {
                                            // STATE does not set a constraint; it records the
                                            // bundle that FactoryWorldObj.getProp later resolves
                                            // through a referenced object.
                                            xpp.setStateBundle(table[1], table[2]);
                                        }
                                        else if (table[0].equals("SCADA")) {
                                            xpp.setPropConstraint(PropConstraint.scadaConstraint(Integer.parseInt(table[1])));
                                        }
                                    }
                                }
                            }
                            catch(NumberFormatException nex) {
                                // a property with a malformed constraint is skipped
                                continue;
                            }
                        }

                        xobjtemp.addProperty(xpp);
                    }

                    // Registering the model is what lets hasModel and getModel find this type id
                    // later.
                    this.addModel(xobjtemp);
                }

                // The storage receives this domain as its object container and the raw storagepara
                // text, which may be null.
                storage = StorageFactory.createStorage(storageClass);
                if (storage != null) {
                    storage.setObjectContainer(this);
                    storage.setParameter(storagePara);
                }

            }

            // Reached only if no exception escaped the loops; every exception type is caught below
            // and leaves the result false.
            ret = true;

        }
        catch(JDOMException ex) {
        }
        catch(IOException iex) {
        }
        catch(NullPointerException nex) {
        }
        catch(Exception ex) {
        }
        return ret;
    }

}
