/*
 * Mutable record of eight public int fields and one float, all starting at zero, with no
 * behaviour.
 */
package com.zalnovia.hisjava.structure;

public class CellLayoutRecord {
public CellLayoutRecord() {
	super();
}

public int rowIndex=0;
public int columnIndex=0;
public int width=0;
public int height=0;
public int colSpan=0;
public int rowSpan=0;
public int alignment=0;
public int gap=0;
public float weight=0f;
}
