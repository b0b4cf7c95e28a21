/*
 * Plain holder for an alarm's name, unit and value as text.
 */
package com.zalnovia.alarm.model;

public class AlarmTexts {
	public String name;
	public String unit;
	public String value;
}
