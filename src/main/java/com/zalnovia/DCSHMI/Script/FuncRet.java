/*
 * Maps the funcRet XML element, which describes a script function's return value through two
 * attributes: a name and a data type. The type is read and written as one of FuncParadatatype's
 * XML strings, such as fpd_integer.
 */
package com.zalnovia.DCSHMI.Script;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "funcRet")
public class FuncRet {

	@XmlAttribute
	protected String frName;
	@XmlAttribute
	protected FuncParadatatype frDataType;

	public String getFrName() {
		return frName;
	}

	public void setFrName(String value) {
		this.frName = value;
	}

	public FuncParadatatype getFrDataType() {
		return frDataType;
	}

	public void setFrDataType(FuncParadatatype value) {
		this.frDataType = value;
	}

}
