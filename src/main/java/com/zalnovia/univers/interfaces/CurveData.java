/*
 * A timestamped sample: millisecond time plus a double value, ordered by time alone, so sorting
 * gives chronological order.
 */
package com.zalnovia.univers.interfaces;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CurveData implements Comparable
{
	static SimpleDateFormat sdf  = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	long time;
	double value;
	
	public CurveData(){}
	
	public  CurveData(long  time, double  value)
	{
		this.time = time;
		this.value = value;
	}

	@Override
	public int compareTo(Object object) 
	{		
		CurveData cd = (CurveData)object;
		// Equal times compare as 0 even when values differ; a non-CurveData argument throws
		// ClassCastException.
		return time < cd.time ? -1 : time == cd.time ? 0 : 1;  
	} 
	
	public String toString()
	{
		return sdf.format(new Date(time)) + " " + value;
	}
	
	public String getFormatTime(String format) {
		return new SimpleDateFormat(format).format(new Date(this.time));
	}
	
	public double getValue() {
		return this.value;
	}
	
	public long getTime() {
		return this.time;
	}	
}
