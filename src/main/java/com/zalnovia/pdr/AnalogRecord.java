/*
 * Holds one analog channel sample as four numeric fields that round-trip through a comma-separated
 * line: the string constructor parses it and toCsv writes it back.
 */
package com.zalnovia.pdr;

import com.zalnovia.toolkits.utils.Utils;

public class AnalogRecord{
	public int channel = 0;
	public float value = 0;
	public int code = 0;
	public int extra = 0;
	public boolean valid = true;
	
	public AnalogRecord(){
		
	}
	
	/**
	 * A missing or non-numeric field sets valid to false, and fields parsed before the failure
	 * keep their values, so "3,1.5,x" leaves channel 3 and value 1.5.
	 */
	public AnalogRecord(String csv){
		String[] parts = Utils.seperateString(csv, ",");
		try{
			channel = Integer.parseInt(parts[0]);
			value = Float.parseFloat(parts[1]);
			code = Integer.parseInt(parts[2]);
			extra = Integer.parseInt(parts[3]);
		}
		catch(Exception e){
			valid = false;
		}
	}
	
	public String toCsv(){
		return channel + "," + value + "," + code + "," + extra;
	}
	
	@Override
	public int hashCode(){
		return toCsv().hashCode();
	}
	
	@Override
	public boolean equals(Object obj){
		if (!(obj instanceof AnalogRecord)){
			return false;
		}
		AnalogRecord ar = (AnalogRecord)obj;
		if ((ar.channel == channel) && (ar.value == value) 
				&& (ar.code == code) && (ar.extra == extra)){
			return true;
		}else{
			return false;
		}
	}
}
