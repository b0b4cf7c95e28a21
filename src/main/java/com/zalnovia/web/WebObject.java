package com.zalnovia.web;

/**
 * Holds one value addressed by table, record and field. The table id, field index and field type
 * are narrowed to short, so 70000 becomes 4464.
 */
public class WebObject {

    short table_id;
    int record_id;
    short field_index;
    short field_type;
    Object value;

    public WebObject(int table_id, int record_id, int field_index, int field_type, Object value) {
        this.table_id = (short) table_id;
        this.record_id = record_id;
        this.field_index = (short) field_index;
        this.field_type = (short) field_type;
        this.value = value;
    }
}
