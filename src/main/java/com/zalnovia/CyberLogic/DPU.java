/*
 * Plain holder of five string attributes, each with a getter and setter. No value is checked or
 * derived, and each getter returns null until its setter runs.
 */
package com.zalnovia.CyberLogic;

public class DPU {
	private String id32, dpuName, dpuId, dpuAddr, strTotal;

	public String getDpuAddr() {
		return dpuAddr;
	}

	public String getDpuName() {
		return dpuName;
	}

	public String getDpuId() {
		return dpuId;
	}

	public String getId32() {
		return id32;
	}

	public String getStrTotal() {
		return strTotal;
	}

	public void setDpuAddr(String dpuAddr) {
		this.dpuAddr = dpuAddr;
	}

	public void setDpuId(String dpuId) {
		this.dpuId = dpuId;
	}

	public void setDpuName(String dpuName) {
		this.dpuName = dpuName;
	}

	public void setId32(String id32) {
		this.id32 = id32;
	}

	public void setStrTotal(String strTotal) {
		this.strTotal = strTotal;
	}
}
