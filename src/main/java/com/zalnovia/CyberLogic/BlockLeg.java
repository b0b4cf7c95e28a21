/*
 * Plain data holder for one leg of a Block: its index, name and type, plus the object it links to,
 * given by link type, ID, name, variable ID, connection point and leg number. The PTV constants
 * are int codes of the same kind as reltype, though no setter restricts values to them. Fields
 * never set stay 0 or null.
 */
package com.zalnovia.CyberLogic;

public class BlockLeg {
    //没有定义
    public static final int PTV_NONE = 0;
    //内存常量
    public static final int PTV_CONST = 1;
    //全局变量
    public static final int PTV_GLOBALVAR = 2;
    //跳转标记
    public static final int PTV_JUMPMARK = 3;
    //引脚索引
	private int index; 
	//引脚名称
	private String name;
	//引脚的类型
	private int type;
	//链接对象类型
	private int reltype;
	//链接对象id
	private int relId;
	//对象名称
	private String relName;
	//关联变量id
	private String relVriableID;
	//链接对象X坐标
	private int connectionPointX;
	//链接对象Y坐标
	private int connectionPointY;
	
	/**
	 * Shown in the last column of ArithTableModel; separate from index, which fills the first.
	 */
	private int legIndex;
	
	
	public int getIndex() {
		return index;
	}
	public String getName() {
		return name;
	}
	public int getType() {
		return type;
	}
	public int getConnectionPointX() {
		return connectionPointX;
	}
	public int getConnectionPointY() {
		return connectionPointY;
	}
	public int getRelId() {
		return relId;
	}
	public String getRelName() {
		return relName;
	}
	public int getReltype() {
		return reltype;
	}
	public String getRelVriableID() {
		return relVriableID;
	}
	public int getLegIndex() {
		return legIndex;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setConnectionPointX(int connectionPointX) {
		this.connectionPointX = connectionPointX;
	}
	public void setConnectionPointY(int connectionPointY) {
		this.connectionPointY = connectionPointY;
	}
	public void setRelId(int relId) {
		this.relId = relId;
	}
	public void setRelName(String relName) {
		this.relName = relName;
	}
	public void setReltype(int reltype) {
		this.reltype = reltype;
	}
	public void setRelVriableID(String relVriableID) {
		this.relVriableID = relVriableID;
	}
	public void setLegIndex(int legIndex) {
		this.legIndex = legIndex;
	}

	
}
