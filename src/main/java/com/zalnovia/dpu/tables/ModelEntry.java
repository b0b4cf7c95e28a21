/*
 * Name and key of one source point; ControlPanel matches both against status items.
 */
package com.zalnovia.dpu.tables;

public class ModelEntry {
	private String name;
	private String key;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
}
