/*
 * Holds one remote-control point as five strings: name, output type, type offset, offset and
 * linked status id. ControlPanel fills and edits these rows, and TemplatePanel writes them out,
 * labelling each field with its static *_COLUMN constant.
 */
package com.zalnovia.dpu.tables;

public class ControlItem {
	private String cinam;		//名称
	private String outType;	//控制类型
	private String typeOffset;
	private String offset;
	/**
	 * Offset of the status point matched by both name and key, or "-1" when none matched.
	 */
	private String yxId;

	public static String CINAM_COLUMN = "CINAM";
	public static String OUTTYPE_COLUMN = "OUTTYPE";
	public static String TYPEOFFSET_COLUMN = "TYPEOFFSET";
	public static String OFFSET_COLUMN = "OFFSET";
	public static String YXID_COLUMN = "YXID";
	
	public String getCinam() {
		return cinam;
	}
	public void setCinam(String cinam) {
		this.cinam = cinam;
	}
	public String getOutType() {
		return outType;
	}
	public void setOutType(String outType) {
		this.outType = outType;
	}
	public String getTypeOffset() {
		return typeOffset;
	}
	public void setTypeOffset(String typeOffset) {
		this.typeOffset = typeOffset;
	}
	public String getOffset() {
		return offset;
	}
	public void setOffset(String offset) {
		this.offset = offset;
	}
	public String getYxId() {
		return yxId;
	}
	public void setYxId(String yxId) {
		this.yxId = yxId;
	}
}
