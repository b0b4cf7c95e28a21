/*
 * Lists the data types a script function parameter or return value can have. Each constant carries
 * the exact string used for it in XML, which JAXB reads and writes through the enum value
 * annotations.
 */
package com.zalnovia.DCSHMI.Script;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "funcParadatatype")
@XmlEnum
public enum FuncParadatatype {

	@XmlEnumValue("fpd_void")
	FPD_VOID("fpd_void"),
	@XmlEnumValue("fpd_string")
	FPD_STRING("fpd_string"),
	@XmlEnumValue("fpd_integer")
	FPD_INTEGER("fpd_integer"),
	@XmlEnumValue("fpd_float")
	FPD_FLOAT("fpd_float"),
	@XmlEnumValue("fpd_double")
	FPD_DOUBLE("fpd_double"),
	@XmlEnumValue("fpd_boolean")
	FPD_BOOLEAN("fpd_boolean"),
	@XmlEnumValue("fpd_object")
	FPD_OBJECT("fpd_object");
	private final String value;

	FuncParadatatype(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * FPD_VOID and any constant not matched above yield "void". A null argument throws
	 * NullPointerException from the first equals call.
	 */
	public static String toTypeDesc(FuncParadatatype in){
		if(in.equals(FPD_BOOLEAN)){
			return "boolean";
		}else if(in.equals(FPD_DOUBLE)){
			return "double";
		}else if(in.equals(FPD_FLOAT)){
			return "float";
		}else if(in.equals(FPD_INTEGER)){
			return "int";
		}else if(in.equals(FPD_OBJECT)){
			return "object";
		}else if(in.equals(FPD_STRING)){
			return "string";
		}
		return "void";
	}

	/**
	 * Matching is exact and case-sensitive, so "fpd_float" gives FPD_FLOAT. Any other string
	 * throws IllegalArgumentException carrying the input.
	 */
	public static FuncParadatatype fromValue(String v) {
		for (FuncParadatatype c: FuncParadatatype.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
