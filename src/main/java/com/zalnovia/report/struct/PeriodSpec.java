package com.zalnovia.report.struct;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.util.Date;

/**
 * When a sampled item takes its value within its task's period: a time of day (date, with a
 * day offset in mode) or the picked day of the month / month of the year (offset, index 0 is day 1
 * or January). Stored as "millis$mode$offset".
 */
public class PeriodSpec
{
    public static String[] NONE_LABELS = { RM.isChinese() ? "无" : "None" };

    public static String[] DAY_LABELS = new String[31];

    public static String[] MONTH_LABELS = new String[12];

    /**
     * Built once when the class loads, so RM.isChinese() at that moment fixes the language of all
     * labels.
     */
    static
    {
        for (int i = 0; i < DAY_LABELS.length; i++)
            DAY_LABELS[i] = RM.isChinese() ? (i + 1) + "日" : String.valueOf(i + 1);
        for (int i = 0; i < MONTH_LABELS.length; i++)
            MONTH_LABELS[i] = RM.isChinese() ? (i + 1) + "月" : String.valueOf(i + 1);
    }

    public Date date = new Date();
    public int mode;
    public int offset;

    public void load(String data)
    {
        // Parts are millis, mode and offset in serialize order. Fewer than three parts, or a
        // non-numeric part, throws.
        String[] strings = Utils.seperateBigString(data, "$");
        this.date = new Date(Long.parseLong(strings[0]));
        this.mode = Integer.parseInt(strings[1]);
        this.offset = Integer.parseInt(strings[2]);
    }

    public String serialize()
    {
        return this.date.getTime() + "$" + this.mode + "$" + this.offset;
    }
}
