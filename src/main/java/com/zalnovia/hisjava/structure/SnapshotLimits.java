/*
 * Shared constants: a sentinel float marking values not yet set, zero defaults, a default
 * millisecond timestamp used by TimestampedValue, and MIN and MAX long limits.
 */
package com.zalnovia.hisjava.structure;

public class SnapshotLimits {
final public static float UNSET_VALUE= 987654.3401f*1000f;
final public static  float ZERO_VALUE = 0;
final public static int ZERO_INDEX = 0;
final public static long DEFAULT_TIMESTAMP=946656000000l;
final public static long MIN_TIMESTAMP=-6847833599657l;
final public static  long MAX_TIMESTAMP=253402271999343l;
}
