package com.zalnovia.report.date;

import com.zalnovia.toolkits.utils.TimeUtils;

import java.util.Calendar;

/**
 * 报表日期计算：毫秒时间的日、月、年起点及前后移动（本地时区）。
 */
public class DateUtils {

    public static long startOfDay(long t) {
        return TimeUtils.startOfDay(t);
    }

    public static long endOfDay(long t) {
        return TimeUtils.endOfDay(t);
    }

    public static long startOfMonth(long t) {
        return TimeUtils.startOfMonth(t);
    }

    public static long startOfYear(long t) {
        return TimeUtils.startOfYear(t);
    }

    public static long nextDay(long t) {
        return TimeUtils.nextDay(t);
    }

    public static long previousDay(long t) {
        return TimeUtils.prevDay(t);
    }

    public static long nextMonth(long t) {
        return add(t, Calendar.MONTH, 1);
    }

    public static long previousMonth(long t) {
        return TimeUtils.prevMonth(t);
    }

    public static long nextYear(long t) {
        return add(t, Calendar.YEAR, 1);
    }

    public static long previousYear(long t) {
        return TimeUtils.prevYear(t);
    }

    /** 某年某月（1-12）的天数 */
    public static int daysInMonth(int year, int month) {
        return TimeUtils.dayNum(year, month);
    }

    /**
     * Moves t by amount units of field in the default time zone, keeping the time of day.
     * Calendar.add clamps the day, so 31 January plus one month gives the last day of February.
     */
    private static long add(long t, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        c.add(field, amount);
        return c.getTimeInMillis();
    }
}
