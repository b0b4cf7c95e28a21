/*
 * Pairs an integer lable with a float value; clone and copy duplicate both fields.
 */
package com.zalnovia.hisjava.structure;

public class SnapshotItem implements Comparable {
	public int lable;
	public float value;

	public SnapshotItem() {
	}

	public SnapshotItem(int i, float v) {
		lable = i;
		value = v;

	}

	@Override
	public int compareTo(Object o) {
		SnapshotItem target = (SnapshotItem) o;
		if (lable < target.lable) {
			return -1;
		} else if (lable == target.lable) {
			return 0;
		} else {
			return 1;
		}
	}

	public SnapshotItem clone() {
		return new SnapshotItem(lable, value);
	}

	public void copy(SnapshotItem item) {
		lable = item.lable;
		value = item.value;
	}

}
