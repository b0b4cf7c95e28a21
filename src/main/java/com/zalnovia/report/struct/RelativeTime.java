/*
 * Holds a relative time as an offset and a mode, stored as "offset$mode", for example "3$1" for
 * offset 3 in mode 1, with copying and value comparison. The label arrays are built once at class
 * load through RM.gs.
 */
package com.zalnovia.report.struct;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

public class RelativeTime
{
    public static String[] prevDayLabels = { RM.gs("当天"), RM.gs("前一天") };
    public static String[] nextDayLabels = { RM.gs("当天"), RM.gs("后一天") };
    public static String[] prevMonthLabels = { RM.gs("当月"), RM.gs("前一月") };
    public static String[] nextMonthLabels = { RM.gs("当月"), RM.gs("后一月") };
    public static String[] prevYearLabels = { RM.gs("当年"), RM.gs("前一年") };
    public static String[] nextYearLabels = { RM.gs("当年"), RM.gs("后一年") };

    /**
     * ReportPoint tests mode against these two values when it places sample ranges; load does not
     * range-check mode, so any other number matches neither.
     */
    public static int PREVIOUS = 0;
    public static int CURRENT = 1;
    public int offset;
    public int mode;

    public void load(String data)
    {
        // The first two "$" parts are read as integers; a non-numeric part throws
        // NumberFormatException.
        String[] strings = Utils.seperateString(data, "$");

        this.offset = Integer.parseInt(strings[0]);
        this.mode = Integer.parseInt(strings[1]);
    }

    public String serialize()
    {
        String rs = "";
        rs = rs + this.offset + "$";
        rs = rs + this.mode;

        return rs;
    }

    @Override
    public Object clone()
    {
        RelativeTime rt = new RelativeTime();
        rt.offset = this.offset;
        rt.mode = this.mode;
        return rt;
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof RelativeTime)) {
            RelativeTime other = (RelativeTime)o;
            return (this.offset == other.offset) && (this.mode == other.mode);
        }
        return false;
    }
}
