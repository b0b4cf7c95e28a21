package com.zalnovia.toolkits.utils;

import java.util.Calendar;

/**
 * Local-time calendar arithmetic on millisecond timestamps. startOf* gives the first millisecond
 * of the day/month/year holding t, endOf* its last millisecond; prevX and nextDay move t by one unit.
 */
public class TimeUtils {

	private static Calendar cal(long t) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(t);
		return c;
	}

	/**
	 * Midnight of t's day, in the default time zone.
	 */
	private static Calendar dayStart(long t) {
		Calendar c = cal(t);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private static long add(long t, int field, int amount) {
		Calendar c = cal(t);
		c.add(field, amount);
		return c.getTimeInMillis();
	}

	public static long startOfDay(long t) {
		return dayStart(t).getTimeInMillis();
	}

	public static long endOfDay(long t) {
		// Adds one calendar day rather than 24 h, so a 23- or 25-hour day still ends at its last
		// millisecond.
		return add(startOfDay(t), Calendar.DAY_OF_MONTH, 1) - 1;
	}

	public static long startOfMonth(long t) {
		Calendar c = dayStart(t);
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	public static long startOfNextMonth(long t) {
		// Starting from the 1st means adding a month never clips a day. From the 31st it would
		// land on the 28th/29th.
		return add(startOfMonth(t), Calendar.MONTH, 1);
	}

	public static long endOfMonth(long t) {
		return startOfNextMonth(t) - 1;
	}

	public static long startOfYear(long t) {
		Calendar c = dayStart(t);
		c.set(Calendar.DAY_OF_YEAR, 1);
		return c.getTimeInMillis();
	}

	public static long endOfYear(long t) {
		return add(startOfYear(t), Calendar.YEAR, 1) - 1;
	}

	public static long prevHour(long t) {
		return add(t, Calendar.HOUR_OF_DAY, -1);
	}

	public static long prevDay(long t) {
		return add(t, Calendar.DAY_OF_MONTH, -1);
	}

	public static long nextDay(long t) {
		return add(t, Calendar.DAY_OF_MONTH, 1);
	}

	public static long prevMonth(long t) {
		// Calendar clips the day: from the 31st of March this gives the last day of February.
		return add(t, Calendar.MONTH, -1);
	}

	public static long prevYear(long t) {
		return add(t, Calendar.YEAR, -1);
	}

	/** Number of days of month (1-12) in year. */
	public static int dayNum(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear keeps the current time's fields out. month - 1 because Calendar months start at 0.
		// Month 2 of a leap year gives 29.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
