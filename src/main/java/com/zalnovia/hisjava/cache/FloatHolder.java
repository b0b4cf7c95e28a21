/*
 * Holds one mutable public float that starts at 0.
 */
package com.zalnovia.hisjava.cache;

public class FloatHolder {
	public float value = 0f;
}
