/*
 * Record of an index and five float fields, each starting at the SnapshotLimits.UNSET_VALUE
 * sentinel rather than zero.
 */
package com.zalnovia.hisjava.structure;

public class ValueRecord {
public int index=0;
public float minimum=SnapshotLimits.UNSET_VALUE;
public float maximum=SnapshotLimits.UNSET_VALUE;
public float average=SnapshotLimits.UNSET_VALUE;
public float lastValue=SnapshotLimits.UNSET_VALUE;
public float latestValue=SnapshotLimits.UNSET_VALUE;
}
