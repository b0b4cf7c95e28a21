/*
 * Holds one program block of a worksheet: its ID, name, type, rectangle and an ordered list of
 * legs. addBlockLeg appends legs and they are read by position, so leg table rows follow insertion
 * order. toString gives the name for tree labels. fullString joins the parent worksheet name,
 * block name and ID with dots and needs setParent called first.
 */
package com.zalnovia.CyberLogic;

import java.awt.Rectangle;
import java.util.Vector;

/**
 * 程序块对象
 *
 */
public class Block {
	/**
	 * 程序块ID
	 */
	private int blockId;
	/**
	 * 程序块名称
	 */
	private String name;
	/**
	 * 程序块类型
	 */
	private String type;	
	/**
	 * 程序块的矩形边界
	 */
	private Rectangle bounds;
	public int getBlockId() {
		return blockId;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public Rectangle getBounds() {
		return bounds;
	}
	public WorkSheet getParent() {
		return parent;
	}
	public void setBlockId(int blockId) {
		this.blockId = blockId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void addBlockLeg(BlockLeg bt)
	{
		this.blockLegs.add(bt);
	}
	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}
	/**
	 * 返回程序块引脚的个数
	 */
	public int sizeOfLeg()
	{
		return this.blockLegs.size();
	}
	/**
	 * 根据索引返回程块引脚
	 */
	public BlockLeg getLeg(int index)
	{
		return this.blockLegs.get(index);
	}

	/**
	 * Vector keeps insertion order; getLeg throws ArrayIndexOutOfBoundsException outside 0 to
	 * sizeOfLeg minus one.
	 */
	private Vector<BlockLeg> blockLegs=new Vector<BlockLeg>();
	private WorkSheet parent;

	public String toString()
	{
		// Tree nodes label themselves with this, so a block node shows its bare name.
		return this.name;
	}
	public String fullString()
	{
		// Example: worksheet "WS1", block "ADD", id 3 gives "WS1.ADD.3".
		return parent.getName()+"."+name+"."+this.blockId;
	}
	public void setParent(WorkSheet parent) {
		this.parent = parent;
	}
	

}
