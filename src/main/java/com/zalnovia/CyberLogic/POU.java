/*
 * Holds a name, a type string and an ordered Vector of WorkSheet objects. getName/setName and
 * getPouName/setPouName read and write the same field, which toString also returns.
 */
package com.zalnovia.CyberLogic;

import java.util.Vector;

public class POU {
	private String pouName;
	private String pouType;

	public String getName() {
		return pouName;
	}

	/**
	 * Returns the live list rather than a copy, so changes made through it show up here.
	 */
	public Vector getWorkSheets() {
		return this.workSheets;
	}

	public WorkSheet getSheet(int index) {
		return this.workSheets.get(index);
	}

	public String getPouName() {
		return pouName;
	}

	public String getPouType() {
		return pouType;
	}

	public void setName(String name) {
		this.pouName = name;
	}

	/**
	 * Replaces the list with the given reference; after a null, addWorkSheet, getSheet and
	 * getSizeOfWorkSheet throw NullPointerException.
	 */
	public void setWorkSheets(Vector workSheets) {
		this.workSheets = workSheets;
	}

	public void setPouName(String pouName) {
		this.pouName = pouName;
	}

	public void setPouType(String pouType) {
		this.pouType = pouType;
	}

	public void addWorkSheet(WorkSheet name) {
		this.workSheets.add(name);
	}

	public int getSizeOfWorkSheet() {
		return this.workSheets.size();
	}

	public String toString() {
		return this.pouName;
	}

	private Vector<WorkSheet> workSheets = new Vector<WorkSheet>();
}
