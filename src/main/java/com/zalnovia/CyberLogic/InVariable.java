/*
 * Holds a load id, a type code, a name, a Rectangle, a related id, a relative X/Y position and a
 * variable ID. Each has a getter and setter that neither checks nor converts the value.
 */
package com.zalnovia.CyberLogic;

import java.awt.Rectangle;

public class InVariable {
	private int loadId;

	private int type;

	private String name;

	/**
	 * The setter stores the caller's Rectangle itself and the getter hands back that same object,
	 * so changing it through either reference changes what this object holds.
	 */
	private Rectangle bounds;

	private int relId;

	private int relPositionX;

	private int relPositionY;

	private String variableID;

	public Rectangle getBounds() {
		return bounds;
	}

	public int getLoadId() {
		return loadId;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return type;
	}

	public int getRelPositionX() {
		return relPositionX;
	}

	public int getRelPositionY() {
		return relPositionY;
	}

	public int getRelId() {
		return relId;
	}

	public String getVariableID() {
		return variableID;
	}

	public void setBounds(Rectangle bounds) {
		this.bounds = bounds;
	}

	public void setLoadId(int loadId) {
		this.loadId = loadId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setRelPositionX(int relPositionX) {
		this.relPositionX = relPositionX;
	}

	public void setRelPositionY(int relPositionY) {
		this.relPositionY = relPositionY;
	}

	public void setRelId(int relId) {
		this.relId = relId;
	}

	public void setVariableID(String variableID) {
		this.variableID = variableID;
	}
}
