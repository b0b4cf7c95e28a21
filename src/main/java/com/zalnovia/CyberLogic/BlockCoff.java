/*
 * Plain data holder for an index, a name and a data type, with getters and setters and no other
 * logic.
 */
package com.zalnovia.CyberLogic;

public class BlockCoff {
	private int index;
	private String name;
	private String dataType;
	public String getName() {
		return name;
	}
	public String getDataType() {
		return dataType;
	}
	public int getIndex() {
		return index;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setDataType(String value) {
		this.dataType = value;
	}


	public void setIndex(int index) {
		this.index = index;
	}

}
