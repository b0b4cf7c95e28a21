/*
 * Holds three strings, id32, strId and strTotal, set and read through plain setters and getters
 * with no checks; each starts as null.
 */
package com.zalnovia.CyberLogic;

public class TabAnalog {
	private String id32;
	private String strId;
	private String strTotal;
	
	public void setId32(String id32){
		this.id32 = id32;
	}
	
	public void setStrId(String strId){
		this.strId = strId;
	}
	
	public void setStrTotal(String strTotal){
		this.strTotal = strTotal;
	}
	
	public String getStrTotal(){
		return strTotal;
	}
	
	public String getStrId(){
		return strId;
	}
	
	public String getId32(){
		return id32;
	}
}
