/*
 * Holds a float with its timestamp, plus backup and cached copies, all starting at the
 * SnapshotLimits unset sentinel and default timestamp.
 */
package com.zalnovia.hisjava.structure;

public class TimestampedValue {
	public float value = SnapshotLimits.UNSET_VALUE;
	public int index;
	public java.sql.Timestamp timestamp = new java.sql.Timestamp(SnapshotLimits.DEFAULT_TIMESTAMP);

	public float backupValue = SnapshotLimits.UNSET_VALUE;
	public java.sql.Timestamp backupTimestamp = new java.sql.Timestamp(SnapshotLimits.DEFAULT_TIMESTAMP);

	public float cachedValue = SnapshotLimits.UNSET_VALUE;
	public int flag = 0;
	/**
	 * Writes the same value and millisecond time into the primary, backup and cached fields and
	 * clears flag; the Timestamp objects are changed in place, not replaced.
	 */
	public void setTimeAndValue(java.util.Calendar cal, float v) {
		long ltime = cal.getTimeInMillis();
		value = v;
		timestamp.setTime(ltime);
		backupValue = v;
		backupTimestamp.setTime(ltime);
		cachedValue=v;
		flag = 0;
	}
}
