/*
 * Keeps world records in memory, loaded from a directory of CSV files whose names are numeric
 * class ids, and answers read-only queries over them. saveAll scans the directory. For each file
 * it creates a fresh list in recordsByClass and fills it through loadCsvRecords, which turns each
 * line into a ModelWorldObj using the type's property table from the Domain held in m_info. The
 * query and lookup methods then scan those lists linearly, filtering by parent id, a
 * where-condition or a key. setObjectContainer must be called before loading or any by-type
 * lookup, since those read m_info; every write-side method returns false and isReadOnly returns
 * true.
 */
package RalraVio.World;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public final class FileWorldStorage implements WorldStore
{
    /**
     * These values line up with the action codes WorldManager2 passes to applyChange: 0 save, 1
     * update, 2 delete.
     */
    public static final int MODE_SAVE = 0;
    public static final int MODE_UPDATE = 1;
    public static final int MODE_DELETE = 2;

    private Domain m_info;
    /**
     * Keys are boxed Integers taken from file names, so a lookup with an int model_bundle
     * autoboxes to the same key; each list holds ModelWorldObj rows in file line order.
     */
    public HashMap recordsByClass = new HashMap();//HashMap:key->classid, value->ArrayList

    public FileWorldStorage() {
    }


    public boolean reset() {
        return false;
    }

    /**
     * Returns how many records were loaded for model_bundle, or 0 when none were; the name
     * argument is not consulted.
     */
    public int getFieldIndex(int model_bundle, String name) {
        ArrayList objs = (ArrayList) recordsByClass.get(model_bundle);
        if (objs == null)
            return 0;
        return objs.size();
    }

    public boolean isReady() {
        return false;
    }

    /**
     * Counts loaded records of model_bundle whose parent id equals classid; for example, rows with
     * parent ids 5, 7, 5 and classid 5 give 2.
     */
    public int countRows(int model_bundle, int classid) {
        ArrayList objs = (ArrayList) recordsByClass.get(model_bundle);
        if (objs == null)
            return 0;
        int size = 0;

        JWorldObj obj;
        for (Object o : objs) {
            obj = (ModelWorldObj) o;
            if (obj.GetParentID() == classid)
                size++;
        }
        return size;
    }

    /**
     * The argument is read as a directory path. Each plain file named like 12.csv or 12 is loaded
     * under class id 12, while a name whose part before the first dot is not an integer, such as
     * notes.txt, is skipped. A class id loaded again gets a new list that replaces the old one.
     */
    public boolean saveAll(Object classid) {
        String path = classid.toString();
        File myFilePath = new File(path);
        if (!myFilePath.exists() || !myFilePath.isDirectory())
            return false;
        File[] fs = myFilePath.listFiles();
        int classTypeId;
        for (File tmp : fs) {
            if (!tmp.isFile())
                continue;
            String fileName = tmp.getName();
            int position = fileName.indexOf(".");
            if (position >= 0)
                fileName = fileName.substring(0, position);
            try {
                classTypeId = Integer.parseInt(fileName);
                ArrayList arr = new ArrayList();
                recordsByClass.put(classTypeId, arr);
                loadCsvRecords(tmp.getPath(), classTypeId, arr);
            } catch (NumberFormatException e) {
                continue;
            }
        }
        return false;
    }

    /**
     * Returns false without reading when the Domain has no model for classTypeId; otherwise
     * returns true even if the file was missing or a read failed, keeping any rows already added
     * to arr.
     */
    private boolean loadCsvRecords(String filePath, int classTypeId, ArrayList arr) {
        Object raf = null;
        Object buff = null;
        ObjectType d = m_info.getModel(classTypeId);
        if (d == null)
            return false;

        PropertiesTblObj sampleObject = new PropertiesTblObj();
        d.getPropTblWithSamples(sampleObject);
        // One PropertyType per column, resolved once by type name, so each line only converts
        // values.
        PropertyType[] ptypes = new PropertyType[sampleObject.GetPropNum()];
        for (int i = 0; i < sampleObject.GetPropNum(); i++)
            ptypes[i] = PropertyTypeRegistry.findTypeByName(sampleObject.GetPropRecord(i).propTypename);

        try (FileReader reader = new FileReader(filePath);
             BufferedReader br = new BufferedReader(reader)) {

            String strLine = br.readLine();
            while (strLine != null) {
                // The -1 limit keeps trailing empty fields: with three properties, "7,foo," splits
                // into three words and is kept, while "7,foo" gives two and is skipped.
                String[] words = strLine.split(",", -1);
                // lines whose column count differs from the type's property count are skipped
                if (words.length != sampleObject.GetPropNum()) {
                    strLine = br.readLine();
                    continue;
                }
                ModelWorldObj modelWorldObj = new ModelWorldObj(d);
                XProp p;
                PropertyValue value;
                for (int i = 0; i < sampleObject.GetPropNum(); i++) {
                    p = sampleObject.GetPropRecord(i);
                    // Column i is converted by the i-th property's type and stored under that
                    // property's name, so CSV columns must follow the property table order.
                    value = ptypes[i].createValue(words[i]);
                    modelWorldObj.dispatchProps("", p.m_strProp, value);
                }
                arr.add(modelWorldObj);
                strLine = br.readLine();
            }
        } catch (FileNotFoundException fnf) {
        } catch (IOException e) {

        }

        return true;
    }


    public boolean flush() {
        return false;
    }

    public boolean dropTable(int classid) {
        return false;
    }

    public boolean deleteAllRows(int classid) {
        return false;
    }

    public boolean clearTable(int classid) {
        return false;
    }

    public boolean commit() {
        return false;
    }

    public boolean recreateTable(int classId, boolean dump) {
        return false;
    }

    public boolean applyChange(JWorldObj obj, int action) {
        return false;
    }

    public boolean isReadOnly() {
        return true;
    }

    public boolean deleteByColumn(int model_bundle, int nColumn) {
        return false;
    }

    public boolean setField(int model_bundle, String ext_path) {
        return false;
    }

    /**
     * Returns null when nothing was loaded for model_bundle and an empty Vector when nothing
     * matches; a non-null parent_key keeps only rows whose parent id equals its global id, and a
     * non-empty cond must pass fitWhere.
     */
    public Vector queryObjects(int model_bundle, ObjectKey parent_key, String cond) {
        ArrayList objs = (ArrayList) recordsByClass.get(model_bundle);
        if (objs == null)
            return null;

        ModelWorldObj obj;

        Vector v = new Vector();
        for (Object o : objs) {
            obj = (ModelWorldObj) o;
            if (parent_key != null && obj.GetParentID() != parent_key.getGlobalId())  //check parent
                continue;

            if (cond != null && cond.length() > 0 && !obj.fitWhere(cond))
                continue;

            v.add((JWorldObj) obj);
        }


        return v;
    }

    /**
     * Same filtering as queryObjects, but each match is returned as an IntStr of global id and
     * real name.
     */
    public Vector queryObjectNames(int model_bundle, ObjectKey parent_key, String cond) {
        ArrayList objs = (ArrayList) recordsByClass.get(model_bundle);
        if (objs == null)
            return null;

        ModelWorldObj obj;

        Vector v = new Vector();
        for (Object o : objs) {
            obj = (ModelWorldObj) o;
            if (parent_key != null && obj.GetParentID() != parent_key.getGlobalId())  //check parent
                continue;

            if (cond != null && cond.length() > 0 && !obj.fitWhere(cond))
                continue;

            v.add(new IntStr(obj.GetGlobalID(), obj.GetRealObName()));
        }

        return v;
    }

    /**
     * Only types with keyType 1 are searched by global id; for any other key type this returns
     * null. The first match in load order wins.
     */
    public JWorldObj findByGlobalId(int model_bundle, int global_id) {
        ArrayList objs = (ArrayList) recordsByClass.get(model_bundle);
        if (objs == null)
            return null;

        ObjectType type = m_info.getModel(model_bundle);
        if (type == null)
            return null;

        if (type.keyType == 1) {
            for (Object o : objs) {
                ModelWorldObj obj = (ModelWorldObj) o;
                if (obj.GetGlobalID() == global_id)
                    return obj;
            }
        }

        return null;
    }

    /**
     * Returns the first record in load order whose real name equals name; the type must still be
     * known to m_info or the result is null.
     */
    public JWorldObj findByName(int model_bundle, String name)
    {
        ArrayList objs = (ArrayList) recordsByClass.get(model_bundle);
        if (objs == null)
            return null;

        ObjectType type = m_info.getModel(model_bundle);
        if (type == null)
            return null;

        for (Object o : objs) {
            ModelWorldObj obj = (ModelWorldObj) o;
            if (obj.GetRealObName().equals(name))
                return obj;
        }

        return null;
    }

    public JWorldObj findByKey(ObjectKey key) {
        ArrayList objs = (ArrayList) recordsByClass.get(key.getClassId());
        if (objs == null)
            return null;

        ObjectType type = m_info.getModel(key.getClassId());
        if (type == null)
            return null;

        // key type 1 looks up by global id, any other by name
        if (type.keyType == 1) {
            for (Object o : objs) {
                ModelWorldObj obj = (ModelWorldObj) o;
                if (obj.GetGlobalID() == key.getGlobalId())
                    return obj;
            }
        } else
        {
            for (Object o : objs) {
                ModelWorldObj obj = (ModelWorldObj) o;
                if (obj.GetRealObName().equals(key.getName()))
                    return obj;
            }
        }

        return null;
    }


    /**
     * Must run before saveAll and the by-type lookups, which all read m_info.
     */
    public void setObjectContainer(Domain cls) {
        m_info = cls;
    }

    public Vector preloadObjects(int model_bundle, int[] sorted_gids) {
        return null;
    }

    public Domain getObjectContainer() {
        return m_info;
    }
}
