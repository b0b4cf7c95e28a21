/*
 * A lazily created singleton that on first use indexes every table of every database in JRDBSet by
 * a lowercase name, then answers lookups by table name, record key and field name. Tables with
 * five particular ids get a fixed short name, and all others get the database name followed by the
 * table name. getValue lowercases its arguments the same way. It returns null when the table,
 * field or record is missing or any exception is thrown.
 */
package com.zalnovia.report;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.Database;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.TableRecord;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RecordCache {
    private static RecordCache instance = null;
    public static RecordCache getInstance() {
        if(null == instance)
            instance = new RecordCache();
        return instance;
    }

    private Map cache = Collections.synchronizedMap(new HashMap());

    /**
     * A later table with the same key overwrites an earlier one. For example, two databases each
     * holding a table with one of the fixed ids leave only the last one reachable under that name.
     */
    private RecordCache() {
        for(int i = 0; i < JRDBSet.getInstance().getDBCount(); i++)
        {
            Database db = JRDBSet.getInstance().getDBByIndex(i);
            String tableName = null;
            for(int j = 0; j < db.getTableCount(); j++)
            {
                DBTable table = db.getTable(j);
                // the fixed point tables are keyed by their short names
                if( 2105 == table.getTableid()
                    || 2106 == table.getTableid()
                    || 2108 == table.getTableid()
                    || 2109 == table.getTableid()
                    || 2107 == table.getTableid())
                {
                    if( 2105 == table.getTableid()) {
                        tableName = "AI";
                    }
                    else if( 2106 == table.getTableid()) {
                        tableName = "DI";
                    }
                    else if( 2108 == table.getTableid()) {
                        tableName = "DO";
                    }
                    else if( 2109 == table.getTableid()) {
                        tableName = "AO";
                    }
                    else if( 2107 == table.getTableid()) {
                        tableName = "PI";
                    }
                    tableName = tableName.toLowerCase();
                }
                else{
                    // For example, database "Plant" with table "Tags" is keyed "planttags".
                    tableName = table.getDbName() + table.getName();
                    tableName = tableName.toLowerCase();
                }
                cache.put(tableName,table);
                table.mapFieldIndex(0);
            }
        }
    }

    public synchronized Object getValue(String tableName, int id,
                           String field)
    {
        // A null tableName or field throws inside this try and so also yields null.
        try {
            DBTable table = (DBTable)
                                    cache.get(tableName.toLowerCase());
            if(null == table)
                return null;

            int fieldIndex = table.getFieldIndex(field.toLowerCase());
            if(fieldIndex < 0)
                return null;

            TableRecord record = table.findByKey(id);

            if(null == record)
                return null;
            return record.getValue(fieldIndex);
        }
        catch (Exception e)
        {
        }
        return null;
    }

}
