/*
 * Holds a mutable start and end pair for the chart's current range.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.history2;

/**
 * 时间范围
 * 
 */
public class TimeSpan {
	public long start, end;

	public TimeSpan(long begin, long end) {
		this.start = begin;
		this.end = end;
	}
}
