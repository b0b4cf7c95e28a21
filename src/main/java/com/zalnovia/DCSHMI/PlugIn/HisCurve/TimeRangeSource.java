package com.zalnovia.DCSHMI.PlugIn.HisCurve;

import java.util.Calendar;

/**
 * The time range of the history curves when the project sets [Graph] HisCurveCurrentDay: the
 * current day, from midnight to the moment the range is taken.
 */
public class TimeRangeSource {

	private final long start;
	private final long end;

	public TimeRangeSource() {
		// end is taken first and start is derived from it, so both fall on the same day in the
		// default time zone. A range taken at 14:30 starts at 00:00 that day.
		end = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(end);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		start = c.getTimeInMillis();
	}

	public long getStart() {
		return start;
	}

	public long getEnd() {
		return end;
	}
}
