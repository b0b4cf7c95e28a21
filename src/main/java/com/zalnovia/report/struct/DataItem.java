/*
 * Contract for items that load their state from a string and serialize it back to one. It also
 * holds shared int codes for item kinds, with -1 as invalid, and for four shift directions.
 */
package com.zalnovia.report.struct;

public abstract interface DataItem {

    public static final int TYPE_INVALID = -1;
    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MULTIPUL = 1;
    public static final int TYPE_DATE = 2;
    public static final int TYPE_MODIFY = 3;

    public static final int SHIFT_UP = 0;
    public static final int SHIFT_DOWN = 1;
    public static final int SHIFT_LEFT = 2;
    public static final int SHIFT_RIGHT = 3;

    public abstract void load(String data);
    public abstract String serialize();
}
