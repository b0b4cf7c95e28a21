package com.zalnovia.univers.interfaces;

/**
 * A plug-in component: the jar it lives in and the class to load from it.
 */
public class AppPlugin {
	private String classPath;
	private String className;

	/**
	 * Both values are stored as given; nothing here checks that the jar or class exists.
	 */
	public AppPlugin(String classPath, String className) {
		this.classPath = classPath;
		this.className = className;
	}

	public String getClassPath() {
		return classPath;
	}

	public String getClassName() {
		return className;
	}
}
