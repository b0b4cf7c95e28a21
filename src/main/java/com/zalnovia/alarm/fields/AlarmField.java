/*
 * Holds one display column's settings: field type, label, pixel width and visibility. The defaults
 * are type 2, width 100 and visible, and toString returns the label so lists show it.
 */
package com.zalnovia.alarm.fields;

import com.zalnovia.toolkits.utils.RM;

public class AlarmField {
    public int type = 2; //字段类型。
    public String label = RM.gs("报警字段"); //字段的显示名称。
    public int width = 100; //显示的字段的像素数。
    public boolean visible = true; //显示的字段是否可见。

    public AlarmField() {
    }

    public AlarmField(int type, String label, int width, boolean visible) {
        this.type = type;
        this.label = label;
        this.width = width;
        this.visible = visible;
    }

    @Override
    public String toString() {
        return label;
    }
}
