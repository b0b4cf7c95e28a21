/*
 * Mutable pair of a timestamp and a byte status, ordered by timestamp.
 */
package com.zalnovia.hisjava.cache;

/**
 * Object representing a tuple of <timestamp,status>
 */
public class StatusSample implements Comparable {
	/** Date when measured */
	public long timestamp = 0;
	/** the status measured at <i>timestamp</i> */
	public byte status;
	
	
	public StatusSample() {
		super();
	}
	
	public StatusSample(long timestamp, byte status) {
		this.timestamp = timestamp;
		this.status = status;
	}

	/**
	 * Compares timestamps only, so samples at the same time with different status compare equal.
	 */
	public int compareTo(Object obj){
		StatusSample sample = (StatusSample) obj;
		if( timestamp < sample.timestamp ) return -1;
		if( timestamp == sample.timestamp ) return 0;
		return 1;
	}
	
	@Override
	public StatusSample clone(){
		return new StatusSample(timestamp, status);
	}
	
	public void copyFrom(StatusSample src){
		this.timestamp = src.timestamp;
		this.status = src.status;
	}
	
	/**
	 * Only 1 maps to 0; any other status, such as 0 or 2, maps to 1.
	 */
	public byte invertedStatus(){
		return (byte) ( status==1 ? 0 : 1 );
	}
}
