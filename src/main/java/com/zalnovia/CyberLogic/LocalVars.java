/*
 * Holds a name, a data type string and a float initial value. The strings start as null and
 * initValue as 0.0 until their setters run.
 */
package com.zalnovia.CyberLogic;

public class LocalVars {
	private String name, dataType;

	private float initValue;

	public String getDataType() {
		return dataType;
	}

	public float getInitValue() {
		return initValue;
	}

	public String getName() {
		return name;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setInitValue(float initValue) {
		this.initValue = initValue;
	}

	public void setName(String name) {
		this.name = name;
	}
}
