/*
 * Holds one report's timed-print window, as start and end month, day, hour and minute plus a
 * frequency code. It converts the window to and from a "#"-separated string, to display text, and
 * to Date values. The String constructor reads back the layout that serialize writes, taking the
 * last four segments from the end so that a title containing "#" survives.
 */
package com.zalnovia.report.print;

import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 用来处理每个报表的具体定时打印的时间计划表
 */
public class PrintSchedule {

    /**
     * Frequency code read by describeStart and describeEnd: 0 and 3 mean daily, 1 monthly, 2
     * yearly; any other value gives empty text.
     */
    public int frequency;
    public String title;
    public boolean active = false;
    public boolean repeating = false;
    public int startMonth;
    public int startDay;
    public int startHour;
    public int startMinute;
    public int endMonth;
    public int endDay;
    public int endHour;
    public int endMinute;

    private PrintSchedule() {
    }

    public PrintSchedule(int frequency, String title) {
        this.frequency = frequency;
        this.title = title;
    }

    /**
     * Expects frequency#title#active#repeating#month,day,hour,minute#month,day,hour,minute, with
     * the two flags written as 1 or 0.
     */
    public PrintSchedule(String str) {
        String[] ss = Utils.seperateBigStringNoTrim(str, "#");
        frequency = Integer.parseInt(ss[0]);
        int l = ss.length;

        if(l == 6) {
            title = ss[1];
        } else if(l >= 7) {
            // 标题本身含有 "#" 时，把中间的各段重新拼接起来
            title = ss[1];
            // A title "a#b" splits the string into seven segments. The loop then runs only for i =
            // 2 (up to l - 5 = 2) and appends "#b", restoring "a#b".
            for(int i = 2; i <= l-5; i++) {
                title = title + "#";
                title = title + ss[i];
            }
        }

        active = (Integer.parseInt(ss[l - 4]) == 1);
        repeating = (Integer.parseInt(ss[l - 3]) == 1);
        String str1 = ss[l - 2];
        String str2 = ss[l - 1];
        String[] ss1 = Utils.seperateString(str1, ",");
        startMonth = Integer.parseInt(ss1[0]);
        startDay = Integer.parseInt(ss1[1]);
        startHour = Integer.parseInt(ss1[2]);
        startMinute = Integer.parseInt(ss1[3]);
        String[] ss2 = Utils.seperateString(str2, ",");
        endMonth = Integer.parseInt(ss2[0]);
        endDay = Integer.parseInt(ss2[1]);
        endHour = Integer.parseInt(ss2[2]);
        endMinute = Integer.parseInt(ss2[3]);
    }

    public String serialize() {
        String str = "";
        str = str + frequency + "#" + title + "#";
        str = str + (active ? "1" : "0") + "#";
        str = str + (repeating ? "1" : "0") + "#";
        str = str + startMonth + "," + startDay + "," + startHour + "," + startMinute + "#";
        str = str + endMonth + "," + endDay + "," + endHour + "," + endMinute;
        return str;
    }

    /**
     * Copies every field into a new instance through the private constructor. The title string is
     * shared, which is harmless because strings are immutable.
     */
    @Override
    public Object clone() {
        PrintSchedule pt = new PrintSchedule();
        pt.frequency = frequency;
        pt.title = title;
        pt.active = active;
        pt.repeating = repeating;
        pt.startMonth = startMonth;
        pt.startDay = startDay;
        pt.startHour = startHour;
        pt.startMinute = startMinute;
        pt.endMonth = endMonth;
        pt.endDay = endDay;
        pt.endHour = endHour;
        pt.endMinute = endMinute;
        return pt;
    }

    // frequency: 0、3 每天；1 每月；2 每年
    public String describeStart() {
    	switch(frequency) {
            case 0:
            case 3:
                // Minutes are not zero-padded, so 8 hours and 5 minutes shows as 8:5.
                return RM.gs("每天") + startHour + ":" + startMinute;
            case 1:
                return RM.gs("每月") + startDay + RM.gs("日 ") + startHour + ":" + startMinute;
            case 2:
                return RM.gs("每年") + startMonth + RM.gs("月") + startDay + RM.gs("日 ") + startHour + ":" + startMinute;
            default:
                return "";
    	}
    }

    public String describeEnd() {
    	switch(frequency) {
            case 0:
            case 3:
                return RM.gs("每天") + endHour + ":" + endMinute;
            case 1:
                return RM.gs("每月") + endDay + RM.gs("日 ") + endHour + ":" + endMinute;
            case 2:
                return RM.gs("每年") + endMonth + RM.gs("月") + endDay + RM.gs("日 ") + endHour + ":" + endMinute;
            default:
                return "";
    	}
    }

    /**
     * A type of 1 uses the start fields, and any other value uses the end fields. The year is
     * fixed at 2000, so results differ only in month, day and time. The month is shifted down by
     * one to match Calendar's zero-based months.
     */
    public Date toDate(int type) {
        Date dt = null;

        if (type == 1) {
            Calendar cal = Calendar.getInstance();
            cal.set(2000, startMonth - 1, startDay, startHour, startMinute, 0);
            dt = new Date(cal.getTimeInMillis());
        } else {
            Calendar cal = Calendar.getInstance();
            cal.set(2000, endMonth - 1, endDay, endHour, endMinute, 0);
            dt = new Date(cal.getTimeInMillis());
        }
        return dt;
    }
}
