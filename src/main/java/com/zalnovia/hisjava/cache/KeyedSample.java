/*
 * Mutable record of an integer key, a long time and a single byte value.
 */
package com.zalnovia.hisjava.cache;

public class KeyedSample {
	
	public int key;
	public long time;
	public byte value;
	
	public KeyedSample() {
		super();		
	}
	
	public KeyedSample(int key, long time, byte value) {
		this.key = key;
		this.time = time;
		this.value = value;
	}
}
