/*
 * Mutable record of five int and three float public fields, every one initialised to zero.
 */
package com.zalnovia.hisjava.structure;

public class MenuItemRecord {
	public MenuItemRecord() {
		super();
	}

	public int commandId=0;
	public int validationId=0;
	public int parentId=0;
	public int separator=0;
	public int isCommand=0;
	public float xPosition=0f;
	public float priority=0f;
	public float opacity=0f;
}
