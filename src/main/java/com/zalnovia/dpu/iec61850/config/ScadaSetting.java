/*
 * Holds one setting's element index, group, name, unit, description and text value, plus a sort
 * key used to order settings through Comparable.
 */
package com.zalnovia.dpu.iec61850.config;

public class ScadaSetting implements Comparable{	
	
	private int elementIndex;
	private int elementGroup;
	
	private String name;
	private String unit;
	private String description;
	private int sortKey;
	private String value;
	
	public static final int ORDER_FIRST = 0;	
	public static final int ORDER_SECOND= 1;
	public static final int ORDER_THIRD = 2;
	
	/**
	 * sortKey starts at 0 and value at null, so settings whose sort key was never set compare as
	 * equal.
	 */
	public ScadaSetting(){
		sortKey = 0;
		value = null;
	}
	
	public int getElementIndex() {
		return elementIndex;
	}
	public void setElementIndex(int elementIndex) {
		this.elementIndex = elementIndex;
	}
	
	public int getElementGroup() {
		return elementGroup;
	}
	public void setElementGroup(int elementGroup) {
		this.elementGroup = elementGroup;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public int getSortKey() {
		return sortKey;
	}
	public void setSortKey(int sortKey) {
		this.sortKey = sortKey;
	}
	
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public int compareTo(Object obj) {
		if (obj instanceof ScadaSetting) { 
			ScadaSetting tmp = (ScadaSetting) obj;
			return this.sortKey - tmp.getSortKey();
		}
		return 0;
	}
}
