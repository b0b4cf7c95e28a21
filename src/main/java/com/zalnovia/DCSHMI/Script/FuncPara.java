package com.zalnovia.DCSHMI.Script;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One script function parameter. All three fields are XML attributes of funcPara, so each one is
 * null when its attribute is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "funcPara")
public class FuncPara {

	@XmlAttribute
	protected String fpName;
	/**
	 * Read and written through the XmlEnumValue strings of FuncParadatatype, e.g. fpd_integer for
	 * FPD_INTEGER.
	 */
	@XmlAttribute
	protected FuncParadatatype fpDataType;
	@XmlAttribute
	protected String fpDesc;

	/**
	 * 获取fpName属性的值。
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getFpName() {
		return fpName;
	}

	/**
	 * 设置fpName属性的值。
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setFpName(String value) {
		this.fpName = value;
	}

	/**
	 * 获取fpDataType属性的值。
	 *
	 * @return
	 *     possible object is
	 *     {@link FuncParadatatype }
	 *
	 */
	public FuncParadatatype getFpDataType() {
		return fpDataType;
	}

	/**
	 * 设置fpDataType属性的值。
	 *
	 * @param value
	 *     allowed object is
	 *     {@link FuncParadatatype }
	 *
	 */
	public void setFpDataType(FuncParadatatype value) {
		this.fpDataType = value;
	}

	/**
	 * 获取fpDesc属性的值。
	 *
	 * @return
	 *     possible object is
	 *     {@link String }
	 *
	 */
	public String getFpDesc() {
		return fpDesc;
	}

	/**
	 * 设置fpDesc属性的值。
	 *
	 * @param value
	 *     allowed object is
	 *     {@link String }
	 *
	 */
	public void setFpDesc(String value) {
		this.fpDesc = value;
	}

}
