/*
 * Holds one column's definition as read from XML: name, type text, size, not-null flag and default
 * value. Setting size or notnull also marks that value as present through a has flag; the delete
 * methods clear only that flag and leave the stored value in place.
 */
package com.zalnovia.toolkits.tabledefine;

/**
 * Table Field
 *
 */
public class TableField {

    private String _name;

    private String _type;

    private int _size;
    /**
     * Stays false until setSize runs; getSize still returns 0 in that case.
     */
    private boolean _has_size;

    private boolean _notnull;
    private boolean _has_notnull;

    private String _defaultvalue;

    public TableField() {
    }

    @SuppressWarnings("UnusedDeclaration")
    public void deleteNotnull() {
        this._has_notnull = false;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void deleteSize() {
        this._has_size = false;
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getDefaultvalue() {
        return _defaultvalue;
    }

    public String getName() {
        return _name;
    }

    public boolean getNotnull() {
        return _notnull;
    }

    @SuppressWarnings("UnusedDeclaration")
    public int getSize() {
        return _size;
    }

    public String getType() {
        return _type;
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean hasNotnull() {
        return _has_notnull;
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean hasSize() {
        return _has_size;
    }

    @SuppressWarnings("UnusedDeclaration")
    public void setDefaultvalue(String defaultvalue) {
        _defaultvalue = defaultvalue;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setNotnull(boolean notnull) {
        _notnull = notnull;
        _has_notnull = true;
    }

    public void setSize(int size) {
        _size = size;
        _has_size = true;
    }

    /**
     * DBTable and ParseDefine compare the type case-insensitively with int, string, float, date,
     * long, bint and blob; any other text adds no bytes and no SQL type.
     */
    public void setType(String type) {
        _type = type;
    }
}
