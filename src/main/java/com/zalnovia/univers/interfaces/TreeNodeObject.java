package com.zalnovia.univers.interfaces;

/**
 * User object of a tree node: the shown name, a type key that tells what the node is, and the
 * object it stands for.
 */
public class TreeNodeObject {
	private String name;
	private String type;
	private Object userObject;

	public TreeNodeObject(String name, String type, Object userObject) {
		this.name = name;
		this.type = type;
		this.userObject = userObject;
	}

	public String getType() {
		return type;
	}

	public Object getUserObject() {
		return userObject;
	}

	/**
	 * On a node with an empty name, this also changes the label it shows.
	 */
	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Only the empty string falls back to the object's label; a null name is returned as is, so
	 * the label can be null.
	 */
	public String toString() {
		// an empty name shows the label of the object the node stands for (DPU, IOBoard, PointType)
		return "".equals(name) && userObject != null ? userObject.toString() : name;
	}
}
