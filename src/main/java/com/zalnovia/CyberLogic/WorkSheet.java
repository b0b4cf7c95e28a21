/*
 * Holds a named sheet with width, height and three lists: blocks, input variables and output
 * variables. toString returns the name, which SketchFrame uses to title its tabs. The getters hand
 * out the live vectors, so changes through them alter the sheet.
 */
package com.zalnovia.CyberLogic;

import java.awt.Color;
import java.util.Vector;

public class WorkSheet {
	
	private String name;
	private int with;
	private int high;
	
	public int getHigh() {
		return high;
	}
	
	public String getName() {
		return name;
	}

	public int getWith() {
		return with;
	}

	public Vector getBlocks() {
		return blocks;
	}

	public Vector getInVariables() {
		return inVariables;
	}

	public Vector getOutVariables() {
		return outVariables;
	}

	public void setHigh(int high) {
		this.high = high;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Sets the block's parent to this sheet before storing it, so every block added here knows its
	 * sheet.
	 */
	public void addBlock(Block block){
		block.setParent(this);
		blocks.add(block);
	}
	
	public void addInVariable(InVariable name){
		inVariables.add(name);
	}
	
	public void addOutVariable(OutVariable name){
		outVariables.add(name);
	}

	public void setWith(int with) {
		this.with = with;
	}

	/**
	 * These setters replace the vectors outright; after a null, the matching size and get methods
	 * throw NullPointerException.
	 */
	public void setBlocks(Vector blocks) {
		this.blocks = blocks;
	}

	public void setInVariables(Vector inVariables) {
		this.inVariables = inVariables;
	}

	public void setOutVariables(Vector outVariables) {
		this.outVariables = outVariables;
	}
	
	public String toString() {
		return name;
	}
	
	public int sizeOfBlock() {
		return blocks.size();
	}
	
	public int sizeOfInVariable() {
		return inVariables.size();
	}
	
	public int sizeOfOutVariable() {
		return outVariables.size();
	}
	
	/**
	 * An index out of range throws ArrayIndexOutOfBoundsException from Vector.get.
	 */
	public Block getBlock(int index) {
		return blocks.get(index);
	}
	
	public InVariable getInVariable(int index) {
		return inVariables.get(index);
	}
	
	public OutVariable getOutVariable(int index) {
		return outVariables.get(index);
	}
	
	public Color getPageColor() {
		return bkColor;
	}

	private Vector<Block> blocks = new Vector<Block>(); 
	private Vector<InVariable> inVariables = new Vector<InVariable>();
	private Vector<OutVariable> outVariables = new Vector<OutVariable>();
	/**
	 * Fixed at gray, since no method changes it.
	 */
	private Color bkColor = Color.GRAY;
}
