/*
 * Mutable triple of key, time and float value; toString shows only time and value, separated by a
 * tab.
 */
package com.zalnovia.hisjava.cache;

public class TimedSample {
	
	public int key;
	public long time;
	public float value;
	
	public TimedSample(int key, long time, float value) {
		this.key = key;
		this.time = time;
		this.value = value;
	}

	@Override
	public String toString(){
		return "time="+time+"\tvalue="+value;
	}
	
}
