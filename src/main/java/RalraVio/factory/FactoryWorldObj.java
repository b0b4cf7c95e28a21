/*
 * Instance of a factory-defined object type. The constructor fetches the ObjectType from the
 * FactoryLoader and creates one default PropertyValue per non-state property, keyed by property
 * name. dispatchProps writes into those values and mirrors key, name and parent fields into objKey
 * and the parent id; getProp reads the superclass first, then the local values, and for state
 * properties resolves referenced objects once through WorldManager2 and reads the bundled value
 * from them.
 */
package RalraVio.factory;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;
import RalraVio.World.JWorldObj;
import RalraVio.World.ModelWorldObj;
import RalraVio.World.ObjectKey;
import RalraVio.World.WorldManager2;

import com.zalnovia.univers.interfaces.XArchive;

import java.util.HashMap;

public final class FactoryWorldObj extends JWorldObj {

    /**
     * Property name to PropertyValue; only non-state properties get an entry.
     */
    public HashMap propValues = new HashMap();
    /**
     * Reference property name to the object it points to, filled lazily by loadStateObjects.
     */
    public HashMap stateObjects = new HashMap();

    public FactoryWorldObj(int typeId, FactoryLoader factory) {
        // create the model at the initialization
        jwm = factory.getModel(typeId);

        for(int i=0; i<jwm.getPropCount(); i++) {
            XProp xp = jwm.getPropAt(i);
            PropertyType ptype = PropertyTypeRegistry.findTypeByName(xp.propTypename);
            if (!xp.isStateProp()) {
                PropertyValue propValue = ptype.createValue(null);
                propValues.put(xp.m_strProp, propValue);
            }
            else if (xp.getStateBundle() != null) {
            }
        }
        // The global id stays 0 until SetGlobalID or a key property dispatch sets it.
        objKey = new ObjectKey(jwm.typeId, 0);
        factory_pl = factory;
    }

    private FactoryLoader factory_pl;
    public FactoryLoader getFactory() {
        return factory_pl;
    }

    private HashMap stringProps = new HashMap();
    public String getStringProp(String propName) {
        String result = (String) stringProps.get(propName);
        return result;
    }

    /**
     * Guards loadStateObjects so references are looked up at most once per object.
     */
    private boolean loaded = false;

    @Override
    public void SetGlobalID(int id) {
        super.SetGlobalID(id);
        // Every key property's local value is set to the new global id so it matches objKey.
        for(int i=0; i<jwm.getPropCount(); i++) {
            XProp xp = jwm.getPropAt(i);
            if (xp.IsKey()) {
                PropertyValue propValue = (PropertyValue) propValues.get(xp.m_strProp);
                propValue.setValue(id);
            }
        }
    }

    @Override
    public JWorldObj duplicate(String stagePath, int parentID) {
        return null;
    }


    @Override
    public Object Clone(boolean update) {
        // The clone is a ModelWorldObj of the same class id, not a FactoryWorldObj, so local
        // values and resolved state objects are not carried over.
        ModelWorldObj worldobj = new ModelWorldObj(objKey.getClassId());
        worldobj.Copy(this, update);
        return worldobj;

    }

    @Override
    public boolean Copy(Object vsource, boolean update) {
        super.Copy(vsource, update);
        return true;
    }

    @Override
    public PropertyValue getPropValueByIndex(int index) {
        return null;
    }



    @Override
    public void SetParentID(int pid) {
        super.SetParentID(pid);
        // Routing through dispatchProps keeps the parent field's local value in step with the new
        // parent id.
        dispatchProps("", jwm.getParentFieldNames(false), pid);
    }

    @Override
    public boolean dispatchProps(String status, String patchName, Object value) {
        // keep the key, name and parent id in sync with the dispatched property
        XProp prop = jwm.getPropByName(patchName);
        if (prop.IsKey()) {
            objKey.setGlobalId(PropertyValue.toInt(value));
        }
        else if (prop.isNameField()) {
            objKey.setName(value.toString());
        }
        else if (prop.isParentField()) {
            m_iParentID = PropertyValue.toInt(value);
        }
        
        super.dispatchProps(status, patchName, value);
        if (jwm != null) {
            // State properties have no local entry, so their dispatched values are not stored
            // here.
            PropertyValue propValue = (PropertyValue) propValues.get(patchName);
            if (propValue != null) {
                propValue.setValue(value);
            }
        }
        return true;
    }

    @Override
    public boolean Save(XArchive ar) {
        super.Save(ar);
        return true;
    }

    @Override
    public boolean Load(XArchive ar) {
        super.Load(ar);
        return true;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj propTbl, int target) {
        if (jwm != null) {
            // Target 1 lists only non-state properties from the model; any other target gets the
            // model's table with samples. False is returned only when there is no model.
            if (target == 1) {
                PropertiesTblObj sourceProps =  jwm.getProps();
                for(int i=0; i<sourceProps.GetPropNum(); i++) {
                    XProp sourceProp = sourceProps.GetPropRecord(i);
                    if (!sourceProp.isStateProp()) {
                        propTbl.addProp(sourceProp);
                    }
                }
            }
            else {
                jwm.getPropTblWithSamples(propTbl);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean getPropTbl(PropertiesTblObj propTbl) {
        // This variant returns true even when there is no model to copy from.
        if (jwm != null) {
            jwm.getPropTblWithSamples(propTbl);
        }
        return true;
    }

    @Override
    public Object getProp(String status, String propName) {
        // Lookup order: superclass value, then local value, then a state property resolved through
        // its referenced object.
        final Object propValue = super.getProp(status, propName);
        if (propValue != null) {
            return propValue;
        }

        PropertyValue pvalue = (PropertyValue) propValues.get(propName);
        if (pvalue != null) {
            return pvalue.getValue();
        }
        if (jwm != null) {
            XProp prop = jwm.getPropByName(propName);
            if (prop.isStateProp()) {
                if (!loaded) {
                    loadStateObjects();
                }

                // The bundle name must equal the name of a reference property, since
                // loadStateObjects keys stateObjects by property name.
                JWorldObj stateObj = (JWorldObj) stateObjects.get(prop.getStateBundle().name);
                if (stateObj != null) {
                    return stateObj.getProp("", prop.getStateBundle().value);
                }
            }
        }
        return null;
    }

    /**
     * Looks up the objects referenced by the reference properties, keyed by the property name.
     */
    private void loadStateObjects() {
        // Set before the loop so the getProp call inside cannot re-enter this method; a failed
        // lookup is also never retried.
        loaded = true;
        for(int i=0; i<jwm.getPropCount(); i++) {
            XProp prop = jwm.getPropAt(i);
            if (prop.propconstraint != null && prop.propconstraint instanceof PropConstraint.IntRefConstraint) {
                Object value = getProp("", prop.m_strProp);
                if (value != null) {
                    // The reference value must be an Integer holding the target's global id.
                    int key = (Integer) value;
                    int typeId = ((PropConstraint.IntRefConstraint) prop.propconstraint).refId;

                    // The constraint's refId gives the type to search, e.g. a REF:12 property with
                    // value 7 finds object 7 of type 12.
                    JWorldObj stateObj2 = WorldManager2.getInstance().findObjectAt(typeId, key);
                    if (stateObj2 != null) {
                        stateObjects.put(prop.m_strProp, stateObj2);
                    }
                }
            }
        }
    }

    @Override
    public Object getPropConstraintPara(String status, String propName) {
        // No constraint parameters are supplied for any property of this object.
        return null;
    }
}
