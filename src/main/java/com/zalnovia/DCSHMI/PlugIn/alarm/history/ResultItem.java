package com.zalnovia.DCSHMI.PlugIn.alarm.history;

/**
 * One value of the analysis result list (RecordLists list B): when, what, and its value, which the
 * merged event list shows as the category.
 */
public class ResultItem {
	private long time;
	private String name;
	private String value;

	/**
	 * The fields are set only here; there are no setters.
	 */
	public ResultItem(long time, String name, String value) {
		this.time = time;
		this.name = name;
		this.value = value;
	}

	public long getTime() {
		return time;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
