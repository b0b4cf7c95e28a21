/*
 * Holds one status point as strings: name, type, group number and offset. TemplatePanel writes
 * each one as a status line and labels its fields with the *_COLUMN constants.
 */
package com.zalnovia.dpu.tables;

public class StatusItem {
	private String name;	//名称
	private String staType;	//类型
	private String ptGroupNo;	//所属终端组编号
	private String offset;

	public static String DINAM_COLUMN = "DINAM";
	public static String STATYPE_COLUMN = "STATYPE";
	public static String PTGROUPNO_COLUMN = "PTGROUPNO";
	public static String OFFSET_COLUMN = "OFFSET";
	/**
	 * Matched together with the name against ModelEntry keys to link a control to this point;
	 * starts empty.
	 */
	public String key = "";
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStaType() {
		return staType;
	}
	public void setStaType(String staType) {
		this.staType = staType;
	}
	public String getPtGroupNo() {
		return ptGroupNo;
	}
	public void setPtGroupNo(String ptGroupNo) {
		this.ptGroupNo = ptGroupNo;
	}
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
}
