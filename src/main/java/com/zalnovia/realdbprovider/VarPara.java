/*
 * A mutable holder for a database id, table id and key, all zero after construction.
 */
package com.zalnovia.realdbprovider;

public class VarPara {

    public int db_id;
    public int table_id;
    public int key;

    public VarPara() {
        db_id = 0;
        table_id = 0;
        key = 0;
    }

}
