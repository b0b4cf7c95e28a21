package com.zalnovia.DCSHMI.Application.fep;

import RalraVio.Base.PropertyValue;
import RalraVio.World.JWorldObj;

import com.zalnovia.realdb.record.TableRecord;

/**
 * A real-time database row shown in the FEP domain (FepFrame): the class id is the FepFrame type
 * id, the global id the row's key, and properties fall back to the row's fields.
 */
public class FepObject extends JWorldObj {

    protected TableRecord record;

    public FepObject(int classId, TableRecord record) {
        super(classId);
        this.record = record;
        // The global id is the row key, which findByGlobalId in FepWorldProvider compares against.
        objKey.setGlobalId(record.key());
        SetRealObName(nameOf(record));
    }

    private static String nameOf(TableRecord record) {
        Object n = record.getValue("strName");
        // Rows without strName are named by their key, e.g. key 17 gives "17".
        return n != null ? n.toString() : String.valueOf(record.key());
    }

    public TableRecord getRecord() {
        return record;
    }

    public Object getProp(String group, String field) {
        // Subclasses handle their own keys first and pass everything else here.
        return record.getValue(field);
    }

    public String toString() {
        return nameOf(record);
    }

    public JWorldObj duplicate(String newName, int id) {
        return null;
    }

    public Object Clone(boolean copyId) {
        return null;
    }

    public PropertyValue getPropValueByIndex(int index) {
        return null;
    }
}
