/*
 * Has the same shape as TabAnalog: three strings, id32, strId and strTotal, with plain getters and
 * setters that apply no checks and start null.
 */
package com.zalnovia.CyberLogic;

public class TabDigit {
	private String id32;
	private String strId;
	private String strTotal;
	
	public String getId32() {
		return id32;
	}
	
	public String getStrId() {
		return strId;
	}
	
	public String getStrTotal() {
		return strTotal;
	}
	
	public void setId32(String id32) {
		this.id32 = id32;
	}
	
	public void setStrId(String strId) {
		this.strId = strId;
	}
	
	public void setStrTotal(String strTotal) {
		this.strTotal = strTotal;
	}
}
