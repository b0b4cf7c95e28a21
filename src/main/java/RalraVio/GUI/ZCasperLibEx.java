/*
 * Manages a library of ZCasper objects held in casperCache, keyed by a QualifiedName of group and
 * name, together with a list of NamedText groups, all stored in one binary archive at libName.
 * reLoad reads the archive. The edit methods change the cache and then rewrite the whole archive
 * through saveAll; addCasper only does so when bSave is set. Objects that enter through loading or
 * adding are localized against an ImageFolderResource under an Image folder beside the library
 * file. Registered CasperObserver listeners hear of adds, modifications and deletions.
 * importCSCLib instead builds groups and objects from an XML file and puts them straight into the
 * cache.
 */
package RalraVio.GUI;

import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.QualifiedName;
import RalraVio.Base.XProp;
import RalraVio.Utility.Utility;

import com.zalnovia.univers.interfaces.XArchive;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ZCasperLibEx extends CasperLibBase {

    ImageFolderResource imageFolder;

    public ZCasperLibEx(String fileName, String imgFolder) {

        super(fileName, true);

        // After Utility.convertPath the parent is cut at the last '/', so for lib/parts/a.lib
        // images are looked for under lib/parts/Image/; the converted path must contain a '/'.
        fileName = Utility.convertPath(fileName);
        String parentDir = fileName.substring(0, fileName.lastIndexOf("/"));
        String directory = parentDir + "/Image/";
        imageFolder = new ImageFolderResource(directory, imgFolder, true);
    }

    @Override
    public ResourceLibrary getLibExternalImageProvider() {
        return imageFolder;
    }

    @Override
    public void reLoad() {

        // clearCache runs before anything is read; a wrong header key returns at once, and IO or
        // other exceptions end loading silently, keeping whatever was read so far.
        clearCache();

        try {
            XArchive a = new XArchive(libName, 1);

            // Read order: header key, header version, sub version, group count and groups, then
            // object count and objects; saveAll writes the same order.
            String fileTypeKey = a.readString();
            if (!fileTypeKey.equals("X2_ZZCASPERLIB_KEY")) {
                return;
            }

            int headerVer = a.readInt();
            int subVer = a.readInt();
            int nGroup = a.readInt();

            for (int i = 0; i < nGroup; i++) {
                NamedText text = new NamedText();
                text.Load(a);
                groups.add(text);
            }

            int nObject = a.readInt();
            for (int i = 0; i < nObject; i++) {
                ZCasper casper = new ZCasper();
                // The header versions go to each object's Load; the first object that fails stops
                // the loop, so it and all later records are skipped while earlier ones stay
                // cached.
                boolean bRet = casper.Load(a, headerVer, subVer);
                if (!bRet) {
                    casper = null;
                    break;
                }
                // Each object is localized against the image folder before being keyed by group
                // and name; a later record with the same pair replaces the earlier one.
                casper.LocalizeResource("", imageFolder);
                QualifiedName key = new QualifiedName(casper.getgroup(), casper.getname());
                casperCache.put(key, casper);
            }

            a.Close();
        } catch (IOException ex) {

        } catch (Exception ex) {

        }
    }

    @Override
    public void saveAll() {

        try {
            XArchive a = new XArchive(libName, 0);
            // The versions written come from GraphObject's current graph library version, not from
            // the file as it was read, and every object is saved with them.
            int vers[] = GraphObject.glibGetGraphLibVersion();

            // write header
            a.writeString("X2_ZZCASPERLIB_KEY");
            a.writeInt(vers[0]);
            a.writeInt(vers[1]);

            {
                int nGroup = groups.size();
                a.writeInt(nGroup);

                for (int i = 0; i < nGroup; i++) {
                    ((NamedText) groups.get(i)).Save(a);
                }
            }

            // write count of objects
            a.writeInt(casperCache.size());

            // write individual casper moadel
            for (Iterator itr = casperCache.values().iterator(); itr.hasNext();) {
                ZCasper casper = (ZCasper) itr.next();

                // A failed Save stops writing further objects.
                boolean bRet = casper.Save(a, vers[0], vers[1]);
                if (!bRet) {
                    break;
                }
            }
            a.Close();
        } catch (IOException ex) {

        } catch (Exception ex) {

        }
    }

    @Override
    public String[] getCasperNameOfGroup(String groupName) {

        // Two passes: the first counts matches so the array is sized exactly, the second fills it;
        // with groups A, B, A asking for A gives two names. Objects.equals lets a null groupName
        // match objects whose group is null.
        Collection values = casperCache.values();
        int count = 0;
        for (Iterator itr = values.iterator(); itr.hasNext();) {
            ZCasper casper = (ZCasper) itr.next();

            if (Objects.equals(casper.getgroup(), groupName)) {
                count++;
            }
        }

        String ret[] = new String[count];
        count = 0;

        for (Iterator itr = values.iterator(); itr.hasNext();) {
            ZCasper casper = (ZCasper) itr.next();

            if (Objects.equals(casper.getgroup(), groupName)) {
                ret[count++] = casper.getname();
            }
        }

        return ret;
    }

    public ArrayList getCaspersOfGroup(String groupName) {

        // The list holds the cached objects themselves, so changes made to its elements act on the
        // library's entries.
        ArrayList ret = new ArrayList();
        Collection values = casperCache.values();
        for (Iterator itr = values.iterator(); itr.hasNext();) {
            ZCasper casper = (ZCasper) itr.next();

            if (Objects.equals(casper.getgroup(), groupName)) {
                ret.add(casper);
            }
        }

        return ret;
    }

    @Override
    public boolean addCasper(ZCasper casper, boolean bSave) {

        // Fails when the object's group is not registered or when its group and name pair is
        // already taken.
        NamedText simID = findGroup(casper.getgroup());
        if (simID == null) {
            return false;
        }

        ZCasper tmp = getCasperByName(casper.getgroup(), casper.getname());
        if (tmp != null) {
            return false;
        }

        casper.LocalizeResource(null, imageFolder);
        // The cache stores the result of Clone(true) on the localized object, while observers are
        // handed the caller's object.
        casperCache.put(new QualifiedName(casper.getgroup(), casper.getname()), (ZCasper) casper.Clone(true));

        for (Iterator itr = casperListeners.iterator(); itr.hasNext();) {
            CasperObserver observer = (CasperObserver) itr.next();
            observer.onCasperModified(casper.getgroup(), casper.getname(), casper);
        }

        if (bSave) {
            saveAll();
        }

        return true;
    }

    @Override
    public boolean addCasper(ZCasper casper, String oldName, String newName, boolean bSave) {

        // Here oldName serves as the group name and newName as the object name: the group must
        // exist and the pair must be free.
        NamedText simID = findGroup(oldName);

        if (simID == null) {
            return false;
        }

        ZCasper tCasper = getCasperByName(oldName, newName);
        if (tCasper != null) {
            return false;
        }

        // Before storing, the object takes its group and name from the arguments, and
        // setClassStyle, setVclassStyle and setWorldObjType take the group's tooltip, title and
        // index.
        casper.setgroup(oldName);
        casper.setname(newName);
        casper.setClassStyle(simID.tooltip);
        casper.setVclassStyle(simID.title);
        casper.setWorldObjType(simID.index);

        casper.LocalizeResource(null, imageFolder);
        casperCache.put(new QualifiedName(oldName, newName), (ZCasper) casper.Clone(true));

        for (Iterator itr = casperListeners.iterator(); itr.hasNext();) {
            CasperObserver observer = (CasperObserver) itr.next();
            observer.onCasperModified(oldName, newName, casper);
        }

        if (bSave) {
            saveAll();
        }

        return true;
    }

    @Override
    public boolean modifyCasper(ZCasper casper, String simGroup, String name) {

        // The cached instance found under simGroup and name is updated by Copy with the given
        // object, so its key stays the same; listeners get onCasperRenamed, and the archive is
        // rewritten whenever the object was found.
        ZCasper tmp = getCasperByName(simGroup, name);
        if (tmp == null) {
            return false;
        }

        tmp.Copy(casper, true);
        tmp.LocalizeResource(null, imageFolder);

        for (Iterator itr = casperListeners.iterator(); itr.hasNext();) {
            CasperObserver observer = (CasperObserver) itr.next();
            observer.onCasperRenamed(simGroup, name);
        }

        saveAll();

        return true;
    }

    @Override
    public boolean renameType(String oName, String nName) {

        if (!super.renameType(oName, nName)) {
            return false;
        }

        // Keys are cloned into a separate Vector first, so the second loop can remove and re-put
        // cache entries without changing the map while its own key set is being iterated.
        Set set = casperCache.keySet();
        Vector v = new Vector();
        for (Iterator itr = set.iterator(); itr.hasNext();) {
            QualifiedName key = (QualifiedName) itr.next();
            QualifiedName key2 = (QualifiedName) key.Clone(true);
            v.add(key2);
        }

        for (Iterator itr = v.iterator(); itr.hasNext();) {
            QualifiedName key = (QualifiedName) itr.next();
            // For each key in the old group the object's group is set to nName, it is removed
            // under the old key and re-put under the clone with scope nName, so (Old, valve)
            // becomes (New, valve).
            if (key.scope.equals(oName)) {
                ZCasper oCasper = casperCache.get(key);
                oCasper.setgroup(nName);

                casperCache.remove(key);
                key.scope = nName;
                casperCache.put(key, oCasper);
            }
        }

        saveAll();
        return true;
    }

    @Override
    public boolean removeGroup(String group) {
        // Goes on only when the base class removes the group; matching keys are gathered first and
        // removed in a second loop so the key set is not changed while it is iterated.
        if (!super.removeGroup(group)) {
            return false;
        }

        Set set = casperCache.keySet();
        Vector v = new Vector();
        for (Iterator itr = set.iterator(); itr.hasNext();) {
            QualifiedName key = (QualifiedName) itr.next();
            if (key.scope.equals(group)) {
                v.add(key);
            }
        }

        for (Iterator itr = v.iterator(); itr.hasNext();) {
            QualifiedName key = (QualifiedName) itr.next();
            casperCache.remove(key);
        }

        saveAll();
        return true;
    }

    @Override
    public void rename(ZCasper casper, String nName) {

        // Does nothing when the new name is already used in the object's group or is empty.
        ZCasper tmp = getCasperByName(casper.getgroup(), nName);
        if (tmp != null) {
            return;
        }

        if (nName.length() == 0) {
            return;
        }
        // The entry is removed under the current key before the name changes and then re-put under
        // the new key; no observer is notified.
        QualifiedName qName = new QualifiedName(casper.getgroup(), casper.getname());
        casperCache.remove(qName);
        casper.setname(nName);
        QualifiedName nName1 = new QualifiedName(casper.getgroup(), casper.getname());
        casperCache.put(nName1, casper);
        saveAll();
    }

    @Override
    public void delCasper(String simGroup, String name) {

        QualifiedName qUName = new QualifiedName(simGroup, name);

        // Listeners are notified and the archive is rewritten even when nothing was stored under
        // that key.
        casperCache.remove(qUName);

        for (Iterator itr = casperListeners.iterator(); itr.hasNext();) {
            CasperObserver observer = (CasperObserver) itr.next();
            observer.onCasperRemoved(simGroup, name);
        }

        saveAll();
    }

    @Override
    public ImageIcon getTypeMarkImage(String typeName) {
        return null;
    }

    @Override
    public ZCasper getCasperByName(String simGroup, String name) {

        // Returns null when nothing is stored under that group and name.
        QualifiedName qName = new QualifiedName(simGroup, name);

        return casperCache.get(qName);
    }

    // import cscLib file
    public boolean importCSCLib(String fileName) {

        // Returns false on IO or XML parse errors; a malformed number throws NumberFormatException
        // out of the method. Imported objects are not localized, not announced to listeners and
        // not saved here.
        try {
            SAXBuilder sb = new SAXBuilder();
            // keep external entities out of the imported file
            sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            Document doc = sb.build(new File(fileName));
            Element root = doc.getRootElement();

            PropertiesTblObj props = new PropertiesTblObj();
            HashMap map = new HashMap<Integer, String>();
            List typeInfoes = root.getChildren("TypeInfos");
            for (Iterator typeInfoItr = typeInfoes.iterator(); typeInfoItr.hasNext();) {

                Element typeInfo = (Element) typeInfoItr.next();
                List typeInfoLst = typeInfo.getChildren("TypeInfo");
                for (Iterator iter = typeInfoLst.iterator(); iter.hasNext();) {
                    Element element = (Element) iter.next();
                    String typeString = element.getAttributeValue("Type");
                    String nameString = element.getAttributeValue("Name");

                    // Each TypeInfo adds a group and records its numeric Type against its Name; a
                    // later entry with the same Type replaces the name in the map.
                    int type = Integer.parseInt(typeString);
                    addGroup(new NamedText(nameString, type));
                    map.put(type, nameString);
                }
            }

            double X, Y;
            List casperIDList = root.getChildren("ZCasper");
            for (Iterator casperItr = casperIDList.iterator(); casperItr.hasNext();) {

                Element casperID = (Element) casperItr.next();
                ZCasper casper = new ZCasper();
                String ZCassperName = casperID.getAttributeValue("ZCassperName");
                String ZCassperType = casperID.getAttributeValue("ZCassperType");
                casper.setname(ZCassperName);
                // The group is found by the numeric ZCassperType; a number with no TypeInfo gives
                // a null group.
                casper.setgroup((String) map.get(Integer.parseInt(ZCassperType)));
                List BaseDraws = casperID.getChildren("BaseDraw");
                for (Iterator baseDrawItr = BaseDraws.iterator(); baseDrawItr.hasNext();) {

                    Element BaseDraw = (Element) baseDrawItr.next();
                    String BaseDrawType = BaseDraw.getAttributeValue("BaseDrawType");
                    List ShapeList = BaseDraw.getChildren("Shape");
                    // p is replaced for each Shape, so only the last Shape's points reach the
                    // factory, and a BaseDraw with no Shape passes null.
                    Point2D p[] = null;

                    for (Iterator shapeItr = ShapeList.iterator(); shapeItr.hasNext();) {

                        Element ShapeEl = (Element) shapeItr.next();
                        String PointNum = ShapeEl.getAttributeValue("PointNum");
                        int num = Integer.parseInt(PointNum);
                        // The array is sized from PointNum: more Point children than that throw
                        // ArrayIndexOutOfBoundsException, and fewer leave trailing nulls.
                        p = new Point2D[num];

                        List pointLst = ShapeEl.getChildren("Point");
                        int i = 0;
                        for (Iterator itr = pointLst.iterator(); itr.hasNext();) {
                            Element el = (Element) itr.next();
                            String dX = el.getAttributeValue("dX");
                            String dY = el.getAttributeValue("dY");
                            X = Double.parseDouble(dX);
                            Y = Double.parseDouble(dY);
                            p[i++] = new Point2D.Double(X, Y);
                        }

                    }
                    BaseDrawOb oBj = BaseDrawOb.CreateDrawObByType(Integer.parseInt(BaseDrawType), p, null, null);
                    if (oBj != null) {
                        // props is reused across draw objects: RemoveProp(-1) is called before the
                        // table is refilled from this object's getPropTbl, so each Prop name is
                        // matched against this object's rows.
                        props.RemoveProp(-1);
                        oBj.getPropTbl(props);
                        {
                            List PropLst = BaseDraw.getChildren("Prop");
                            for (Iterator itr = PropLst.iterator(); itr.hasNext();) {

                                Element el = (Element) itr.next();
                                String PropName = el.getAttributeValue("PropName");
                                String PropValue = el.getAttributeValue("PropValue");
                                XProp prop = props.GetPropRecord(PropName);
                                if (prop != null) {
                                    // The PropValue string is parsed with the type registered
                                    // under that row's type name, and the parsed value, not the
                                    // string, is dispatched with an empty category.
                                    PropertyValue pv = PropertyTypeRegistry.findTypeByName(prop.propTypename).createValue(PropValue);
                                    if (pv != null) {
                                        oBj.dispatchProps("", PropName, pv.getValue());
                                    }
                                }
                            }
                        }

                        casper.addDraw(oBj);
                    } else {
                        System.out.println("empty Object!");
                    }
                }

                // Keyed by group and name, so an object with the same pair as an existing entry
                // replaces it.
                casperCache.put(new QualifiedName(casper.getgroup(), casper.getname()),
                        casper);
            }
        } catch (IOException | JDOMException io) {
            return false;
        }

        return true;
    }

    /**
     * Reads one casper record. It returns false on IOException or an unknown draw type and passes hVer and sVer on to
     * each draw object's Load.
     */
    public boolean LoadZcasper(ZCasper casper, XArchive a, short hVer, short sVer) {

        try {
            // Record layout: int id, name string, three ints, a short, the draw count, then for
            // each draw a type short and another short before that draw's own data; only the name
            // and the draws are stored into casper.
            int id = a.readInt();
            casper.setname(a.readString());

            int l, t, r;
            l = a.readInt();
            t = a.readInt();
            r = a.readInt();

            int npat = a.readShort();
            int n = a.readInt();
            for (int i = 0; i < n; i++) {
                short type = a.readShort();
                short nPat = a.readShort();

                // Each draw is created by type with the image folder passed in; an unknown type
                // returns false, with the draws read before it already added to casper.
                BaseDrawOb dpo = BaseDrawOb.CreateDrawObByType(type, null, null, imageFolder);
                if (dpo == null) {
                    return false;
                }
                dpo.Load(a, hVer, sVer);
                casper.addDraw(dpo);
            }

        } catch (IOException ax) {
            return false;
        }

        return true;
    }
}
