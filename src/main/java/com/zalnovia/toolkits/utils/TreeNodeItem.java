/*
 * Pairs a shown label with an underlying name; toString returns only the label.
 */
package com.zalnovia.toolkits.utils;

public class TreeNodeItem {
	public String displayName;
	public String actualName;

	public TreeNodeItem(String displayName, String actualName) {
		this.displayName = displayName;
		this.actualName = actualName;
	}

	@Override
	public String toString() {
		return displayName;
	}
}
