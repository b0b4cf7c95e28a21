package com.zalnovia.eventviewer;

import com.zalnovia.toolkits.utils.RM;

/**
 * <p>Alarm Log Field</p>
 *
 */
public class AlarmLogField {
    /**
     * No-arg defaults. LogQueryConfig overwrites code, label and level on every entry but leaves
     * visible at true.
     */
    int fieldCode = 2;
    String fieldLabel = RM.gs("报警字段");
    int level = 0;
    boolean visible = true;

    public AlarmLogField() {
    }

    /**
     * AlarmLogField
     *
     * @param code int
     * @param label String
     * @param level int
     * @param visible boolean
     */
    public AlarmLogField(int code, String label, int level, boolean visible) {
        this.fieldCode = code;
        this.fieldLabel = label;
        this.level = level;
        this.visible = visible;
    }

    @Override
    public String toString() {
        return fieldLabel;
    }
}
