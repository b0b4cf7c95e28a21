/*
 * Describes one database table: its name, a tabletype string that ParseDefine turns into a time
 * suffix for the physical table name, key and index column lists, and an ordered Vector of
 * TableField columns. The field-list accessors work like DBDefine's table-list accessors, and
 * getRecordLength sums a fixed byte width per column type to give a record size. ParseDefine reads
 * every string here to build create, index, insert, drop and truncate statements.
 */
package com.zalnovia.toolkits.tabledefine;

/**
 * table define
 *
 */
public class DBTable {

    private String _name;
    /**
     * Empty means no time suffix, 10year means a decade range, and any other value is used by
     * ParseDefine as a SimpleDateFormat pattern.
     */
    private String _tabletype;
    /**
     * Column list copied as written into PRIMARY KEY(...) when it is not blank.
     */
    private String _key;
    /**
     * Column list for the main index; blank or the text null (any case) means no index.
     */
    private String _index;
    /**
     * Comma-separated columns, each getting its own index; null when the XML has no subindex
     * element.
     */
    private String _subIndex;
    private String _indextype;
    private String _idfield;
    private String _dtfield;

    private java.util.Vector _tableFieldList = new java.util.Vector();

    public DBTable() {
    }

    public void addTableField(TableField vTableField) throws java.lang.IndexOutOfBoundsException {
        _tableFieldList.addElement(vTableField);
    }

    public void addTableField(int index, TableField vTableField) throws java.lang.IndexOutOfBoundsException {
        _tableFieldList.insertElementAt(vTableField, index);
    }

    public java.util.Enumeration enumerateTableField() {
        return _tableFieldList.elements();
    }

    public String getDtfield() {
        return _dtfield;
    }

    public String getIdfield() {
        return _idfield;
    }

    public String getIndex() {
        return _index;
    }

    public String getSubIndex() {
        return _subIndex;
    }

    public String getIndextype() {
        return _indextype;
    }

    public String getKey() {
        return _key;
    }

    public String getName() {
        return _name;
    }

    public TableField getTableField(int index) throws java.lang.IndexOutOfBoundsException {
        if (index >= 0 && index <= _tableFieldList.size()) {
            return (TableField) _tableFieldList.elementAt(index);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Returns a new array in list order; the TableField objects are shared with the list.
     */
    public TableField[] getTableField() {
        int size = _tableFieldList.size();

        TableField[] mArray = new TableField[size];

        for (int index = 0; index < size; index++) {
            mArray[index] = (TableField) _tableFieldList.elementAt(index);
        }

        return mArray;
    }

    public int getTableFieldCount() {
        return _tableFieldList.size();
    }

    public String getTabletype() {
        return _tabletype;
    }

    public void removeAllTableField() {
        _tableFieldList.removeAllElements();
    }

    public TableField removeTableField(int index) {
        java.lang.Object obj = _tableFieldList.elementAt(index);
        _tableFieldList.removeElementAt(index);

        return (TableField) obj;
    }

    public void setDtfield(String dtfield) {
        _dtfield = dtfield;
    }

    public void setIdfield(String idfield) {
        _idfield = idfield;
    }

    public void setIndex(String index) {
        _index = index;
    }

    public void setIndextype(String indextype) {
        _indextype = indextype;
    }

    public void setKey(String key) {
        _key = key;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setSubIndex(String index) {
        _subIndex = index;
    }

    public void setTableField(int index, TableField vTableField) throws java.lang.IndexOutOfBoundsException {
        if (index >= 0 && index <= _tableFieldList.size()) {
            _tableFieldList.setElementAt(vTableField, index);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Clears the list first, then copies the array in order; a null array throws
     * NullPointerException after the list is already empty.
     */
    public void setTableField(TableField[] tableFieldArray) {
        //-- copy array
        _tableFieldList.removeAllElements();
        for (int i = 0; i < tableFieldArray.length; i++) {
            _tableFieldList.addElement(tableFieldArray[i]);
        }
    }

    public void setTabletype(String tabletype) {
        _tabletype = tabletype;
    }

    /**
     * Sums per-column byte widths by type name, compared case-insensitively: int and float add 4,
     * date and bint add 8, string adds its declared size, long and blob add 0, and any other type
     * adds nothing. Example: columns int, string of size 20 and date give 4 + 20 + 8 = 32. A field
     * whose type is null throws NullPointerException.
     */
    public int getRecordLength() {

        int length = 0;

        TableField[] fields = getTableField();
        for (int j = 0; j < fields.length; j++) {
            if (fields[j].getType().compareToIgnoreCase("int") == 0) {
                length += 4;
            } else if (fields[j].getType().compareToIgnoreCase("string") == 0) {
                length += fields[j].getSize();
            } else if (fields[j].getType().compareToIgnoreCase("float") == 0) {
                length += 4;
            } else if (fields[j].getType().compareToIgnoreCase("date") == 0) {
                length += 8;
            } else if (fields[j].getType().compareToIgnoreCase("long") == 0) {
                length += 0;
            } else if (fields[j].getType().compareToIgnoreCase("bint") == 0) {
                length += 8;
            } else if (fields[j].getType().compareToIgnoreCase("blob") == 0) {
                length += 0;
            }
        }

        return length;
    }
}
