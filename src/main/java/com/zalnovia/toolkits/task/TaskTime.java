package com.zalnovia.toolkits.task;

/**
 * The calendar fields a trigger fires at (year, month, day, hour, minute, second); the schedulers
 * compare only the fields their trigger type needs.
 */
public class TaskTime {
	private int year, month, day, hour, minute, second;

	/**
	 * No range checks; each field is stored as given.
	 */
	public TaskTime(int year, int month, int day, int hour, int minute, int second) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}
}
