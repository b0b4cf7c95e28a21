/*
 * Top-level holder of a project name, a second name, a version, a page width and height, and an
 * ordered Vector of POU objects that can be appended to or replaced as a whole.
 */
package com.zalnovia.CyberLogic;

import java.util.Vector;

public class Project {
	public String getProjectName() {
		return projectName;
	}

	public String getName() {
		return name;
	}

	public int getPageSizeX() {
		return pageSizeX;
	}

	public int getPageSizeY() {
		return pageSizeY;
	}

	/**
	 * Returns the live Vector, not a copy, so callers see and make the same changes.
	 */
	public Vector getPous() {
		return pous;
	}

	public POU getPou(int index) {
		return pous.get(index);
	}

	public String getVersion() {
		return version;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPageSizeX(int pageSizeX) {
		this.pageSizeX = pageSizeX;
	}

	public void setPageSizeY(int pageSizeY) {
		this.pageSizeY = pageSizeY;
	}

	public void setPous(Vector pous) {
		this.pous = pous;
	}

	public void addPous(POU pou) {
		this.pous.add(pou);
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public int getSizeOfPous() {
		return this.pous.size();
	}

	/**
	 * Defaults to "Arith" until setProjectName runs. name and version start as null, and both page
	 * sizes start at 0.
	 */
	private String projectName = "Arith";
	private String name, version;
	private int pageSizeX,
			pageSizeY;
	private Vector<POU> pous = new Vector<POU>();
}
