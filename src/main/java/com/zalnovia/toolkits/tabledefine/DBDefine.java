/*
 * Named, ordered collection of DBTable definitions backed by a Vector, which ParseDefine fills as
 * it reads each DBTable element of the XML definition file. Tables stay in insertion order, and
 * the index-based get, insert, remove and replace methods map directly onto Vector positions.
 */
package com.zalnovia.toolkits.tabledefine;

/**
 * DB Definition
 *
 */
public class DBDefine {

    private String _name;

    private java.util.Vector _DBTableList = new java.util.Vector();

    public DBDefine() {
    }

    public void addDBTable(DBTable vDBTable) throws java.lang.IndexOutOfBoundsException {
        _DBTableList.addElement(vDBTable);
    }

    public void addDBTable(int index, DBTable vDBTable) throws java.lang.IndexOutOfBoundsException {
        _DBTableList.insertElementAt(vDBTable, index);
    }

    public java.util.Enumeration enumerateDBTable() {
        return _DBTableList.elements();
    }

    public DBTable getDBTable(int index) throws java.lang.IndexOutOfBoundsException {
        if (index >= 0 && index <= _DBTableList.size()) {
            return (DBTable) _DBTableList.elementAt(index);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Builds a new array on each call, so changing the array does not change the list, though the
     * DBTable objects themselves are shared.
     */
    public DBTable[] getDBTable() {
        int size = _DBTableList.size();

        DBTable[] mArray = new DBTable[size];

        for (int index = 0; index < size; index++) {
            mArray[index] = (DBTable) _DBTableList.elementAt(index);
        }

        return mArray;
    }

    public int getDBTableCount() {
        return _DBTableList.size();
    }

    public String getName() {
        return _name;
    }

    public void removeAllDBTable() {
        _DBTableList.removeAllElements();
    }

    /**
     * Vector.elementAt throws ArrayIndexOutOfBoundsException for a bad index before anything is
     * removed, so the list is unchanged in that case.
     */
    public DBTable removeDBTable(int index) {
        java.lang.Object obj = _DBTableList.elementAt(index);

        _DBTableList.removeElementAt(index);

        return (DBTable) obj;
    }

    public void setDBTable(int index, DBTable vDBTable) throws java.lang.IndexOutOfBoundsException {
        if (index >= 0 && index <= _DBTableList.size()) {
            _DBTableList.setElementAt(vDBTable, index);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Replaces the whole list with the array's contents in array order; a null array throws
     * NullPointerException only after the list has already been cleared.
     */
    public void setDBTable(DBTable[] DBTableArray) {
        //-- copy array
        _DBTableList.removeAllElements();
        for (int i = 0; i < DBTableArray.length; i++) {
            _DBTableList.addElement(DBTableArray[i]);
        }
    }

    public void setName(String name) {
        _name = name;
    }

}
