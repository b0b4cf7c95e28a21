/*
 * Mutable holder for one set element. ProtocolConfigBuilder fills tag, name, group, data type,
 * unit, limit and extra from an SGB line and assigns a sequential key. writeDataMap then reads the
 * key, data type, address, sub-group and address range to build one map entry. Fields are
 * package-private, so same-package code can read them directly.
 */
package com.zalnovia.dpu.comtrade;

public class SgbRecord {
	String tag;
	String name = "";
	String group = "";
	String dataType = "";
	/**
	 * Empty until an SGB line is applied; writeDataMap skips elements whose key is still empty.
	 */
	String pointKey = "";
	String unit = "";
	String limit = "";
	String extra = "";
	/**
	 * The only field without an initializer, so an unset address appears as "null" in a data map
	 * entry.
	 */
	String address;
	String subGroup = "";
	/**
	 * Both range bounds default to "0", so an unset range prints as "A0~0".
	 */
	String addrStart = "0";
	String addrEnd = "0";

	public SgbRecord() {
		this.tag = "SGB";
		this.extra = "NULL";
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getPointKey() {
		return pointKey;
	}

	public void setPointKey(String pointKey) {
		this.pointKey = pointKey;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSubGroup() {
		return subGroup;
	}

	public void setSubGroup(String subGroup) {
		this.subGroup = subGroup;
	}

	public String getAddrStart() {
		return addrStart;
	}

	public void setAddrStart(String addrStart) {
		this.addrStart = addrStart;
	}

	public String getAddrEnd() {
		return addrEnd;
	}

	public void setAddrEnd(String addrEnd) {
		this.addrEnd = addrEnd;
	}

}
