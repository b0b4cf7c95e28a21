package com.zalnovia.DCSHMI.dbview;

import RalraVio.World.Domain;
import RalraVio.World.IntPair;
import RalraVio.World.ObjectType;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

/**
 * The real-time database as a world domain: one object type per table, with type id table id
 * plus 16000 (the class ids RtdbWorldProvider reads records by), and one property per field.
 */
public class RealDbBrowser extends Domain {

    public RealDbBrowser() {
        super("RealDB", RM.gs("实时库"), 16000, new IntPair(16000, 26000));
        defineProperties();
    }

    /** Field types map as in FepFrame; fields of other types get no property. */
    private static String toPropertyType(String s) {
        // int and uint both map to Integer. Any other type gives the empty string, which
        // defineProperties reads as "skip this field".
        if (s.equals("int") || s.equals("uint"))
            return "Integer";
        if (s.equals("string"))
            return "String";
        if (s.equals("dateTime"))
            return "Date";
        if (s.equals("float"))
            return "Float";
        if (s.equals("double"))
            return "Double";
        return "";
    }

    private void defineProperties() {
        JRDBSet set = JRDBSet.getInstance();
        for (int d = 0; d < set.getDBCount(); d++) {
            Database db = set.getDBByIndex(d);
            // Databases with no table list are skipped.
            if (db == null || db.getTable() == null)
                continue;
            for (DBTable table : db.getTable()) {
                if (table == null)
                    continue;
                ObjectType objectType = new ObjectType();
                objectType.category = typeRange.first;
                // With typeRange.first at 16000, table id 5 gives type id 16005.
                objectType.typeId = typeRange.first + table.getTableid();
                objectType.typeName = table.getCname();
                TableRecord record = table.create_record();
                // Rows 0, 1 and 2 of getFields hold names, descriptions and types. They are read
                // in parallel by the same index f.
                String[] fieldNames = record.getFields(0);
                String[] fieldDescs = record.getFields(1);
                String[] fieldTypes = record.getFields(2);
                // propIndex counts only the fields that are kept, so skipped types leave no gaps.
                // Fields int, blob and float get indexes 0 and 1.
                int propIndex = 0;
                for (int f = 0; f < fieldNames.length; ++f) {
                    String propType = toPropertyType(fieldTypes[f]);
                    if (propType.length() != 0)
                        objectType.addPropRecord(fieldNames[f], propType, 0, propIndex++).m_strPropDesc = fieldDescs[f];
                }
                models.put(objectType.typeId, objectType);
            }
        }
    }
}
