package com.zalnovia.hisjava.archive;

import com.zalnovia.toolkits.utils.TimeUtils;

/**
 * 归档用日期计算（本地时区）。缓存的桶键取样本所在日的零点：日文件按它命名，
 * 桶内时间以相对它的 int 毫秒偏移保存。遥信序列的桶键取所在月的零点：月文件和 DIGIT 月表
 * 按它命名，读者以月初加偏移还原时间。
 */
public class DateUtils extends com.zalnovia.report.date.DateUtils {

    /**
     * A day holds at most 25 hours, 90,000,000 ms, which fits in the int offsets.
     */
    public static long bucketKey(long t) {
        return TimeUtils.startOfDay(t);
    }

    /**
     * A 31-day month spans 2,678,400,000 ms, more than the int maximum of 2,147,483,647.
     */
    public static long seriesKey(long t) {
        return TimeUtils.startOfMonth(t);
    }

    public static long dayStart(long t) {
        return TimeUtils.startOfDay(t);
    }

    /**
     * Same result as dayStart, as the other paired names here are for their day, month and year
     * bounds.
     */
    public static long getDayStart(long t) {
        return TimeUtils.startOfDay(t);
    }

    public static long dayEnd(long t) {
        return TimeUtils.endOfDay(t);
    }

    public static long endOfDayMillis(long t) {
        return TimeUtils.endOfDay(t);
    }

    public static long monthStart(long t) {
        return TimeUtils.startOfMonth(t);
    }

    public static long getMonthStart(long t) {
        return TimeUtils.startOfMonth(t);
    }

    public static long startOfMonthMillis(long t) {
        return TimeUtils.startOfMonth(t);
    }

    public static long monthEnd(long t) {
        return TimeUtils.endOfMonth(t);
    }

    public static long getMonthEnd(long t) {
        return TimeUtils.endOfMonth(t);
    }

    public static long nextMonthStart(long t) {
        return TimeUtils.startOfNextMonth(t);
    }

    public static long getYearStart(long t) {
        return TimeUtils.startOfYear(t);
    }

    public static long startOfYearMillis(long t) {
        return TimeUtils.startOfYear(t);
    }

    public static long getYearEnd(long t) {
        return TimeUtils.endOfYear(t);
    }

    /** 某年某月（1-12）的天数 */
    public static int getDaysOfMonth(int year, int month) {
        return TimeUtils.dayNum(year, month);
    }

    /**
     * Compares local day starts, so 23:59 and 00:01 on the next day differ though two minutes
     * apart.
     */
    public static boolean isSameDay(long t1, long t2) {
        return TimeUtils.startOfDay(t1) == TimeUtils.startOfDay(t2);
    }
}
