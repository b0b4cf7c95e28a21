/*
 * Pairs a text value with a time in milliseconds.
 */
package com.zalnovia.alarm.model;

public class TimedValue {
	public String text = "";
	public long timeMillis = 0;

	public TimedValue(String t, long mills) {
		text = t;
		timeMillis = mills;
	}
}
