/*
 * Gives typed access to the data field of the InformixColumn entries in the list. Setters store
 * the value with a base data type code, 4 for the int setter and 10 for strings, and getters read
 * it back.
 */
package com.ellefen.jdbc.informix;

import com.ellefen.jdbc.base.BaseColumns;

public class InformixColumns extends BaseColumns {
    private static String footprint = "$Revision:   3.0.6.0  $";

    public void setInt(int columnIndex, int value) {
        InformixColumn col = (InformixColumn) get(columnIndex);
        col.data = new Integer(value);
        col.baseDataType = 4;
    }

    public void setString(int columnIndex, String value) {
        setObject(columnIndex, value, 10);
    }

    public void trimString(int columnIndex) {
        setObject(columnIndex, getString(columnIndex).trim(), 10);
    }

    public void setObject( int columnIndex, Object value, int baseDataType ) {
        InformixColumn col = (InformixColumn)get(columnIndex);
        col.data           = value;
        col.baseDataType   = baseDataType;
    }

    public int getInt(int columnIndex) {
        InformixColumn col = (InformixColumn)get(columnIndex);
        // Parses the value's text, so any stored object whose toString is an integer works.
        return Integer.parseInt(col.data.toString());
    }

    public String getString(int columnIndex) {
        InformixColumn col = (InformixColumn)get(columnIndex);
        // Casts directly, so the stored value must be a String or null.
        return (String)col.data;
    }

    public Object getObject(int columnIndex) {
        InformixColumn col = (InformixColumn)get(columnIndex);
        return col.data;
    }

}
