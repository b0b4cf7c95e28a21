package com.zalnovia.hisjava.cache;

/**
 * Object representing a tuple of <timestamp,value>
 */
public class TimedValue implements Comparable {
	
	/** Date when measured */
	public long timestamp = 0;
	/** the value measured at the time */
	public float value;
	
	
	public TimedValue() {
		super();
	}
	
	public TimedValue(long timestamp, float value) {
		this.timestamp = timestamp;
		this.value = value;
	}

	/**
	 * Orders by timestamp only, so two values at the same time compare equal; obj must be a
	 * TimedValue.
	 */
	public int compareTo(Object obj){
		TimedValue tv = (TimedValue) obj;
		if( timestamp < tv.timestamp ) return -1;
		if( timestamp == tv.timestamp ) return 0;
		return 1;
	}
	
	@Override
	public TimedValue clone(){
		return new TimedValue(timestamp, value);
	}
	
	public void copyFrom(TimedValue src){
		this.timestamp = src.timestamp;
		this.value = src.value;
	}
}
