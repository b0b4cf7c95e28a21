/*
 * Lists the categories a script function can belong to, from system and control to widget kinds,
 * math and other. Each constant holds the exact string used for it in XML.
 */
package com.zalnovia.DCSHMI.Script;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "funcclass")
@XmlEnum
public enum Funcclass {

	@XmlEnumValue("fcSystem")
	FC_SYSTEM("fcSystem"),
	@XmlEnumValue("fcControl")
	FC_CONTROL("fcControl"),
	@XmlEnumValue("fcTextBox")
	FC_TEXT_BOX("fcTextBox"),
	@XmlEnumValue("fcComboBox")
	FC_COMBO_BOX("fcComboBox"),
	@XmlEnumValue("fcCheckBox")
	FC_CHECK_BOX("fcCheckBox"),
	@XmlEnumValue("fcCurve")
	FC_CURVE("fcCurve"),
	@XmlEnumValue("fcListBox")
	FC_LIST_BOX("fcListBox"),
	@XmlEnumValue("fcHisCurve")
	FC_HIS_CURVE("fcHisCurve"),
	@XmlEnumValue("fcMath")
	FC_MATH("fcMath"),
	@XmlEnumValue("fcOther")
	FC_OTHER("fcOther");
	private final String value;

	Funcclass(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * The lookup is an exact, case-sensitive match, so "fcMath" gives FC_MATH. An unknown string
	 * throws IllegalArgumentException carrying the input.
	 */
	public static Funcclass fromValue(String v) {
		for (Funcclass c: Funcclass.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
