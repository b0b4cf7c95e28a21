package com.zalnovia.toolkits.utils;

/**
 * An int value with its display name; lists and combo boxes show the name, and sorted lists
 * order by it.
 */
public class NamedValue implements Comparable {
	private int value;
	private String name;

	public NamedValue() {
	}

	public NamedValue(int value, String name) {
		this.value = value;
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String toString() {
		return name;
	}

	/**
	 * A null name sorts as "". other must be a NamedValue. The order ignores value, so 0 does not
	 * mean equals.
	 */
	public int compareTo(Object other) {
		String a = name == null ? "" : name;
		String b = ((NamedValue) other).name;
		return a.compareTo(b == null ? "" : b);
	}
}
