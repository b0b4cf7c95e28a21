/*
 * Handles DAT lines the same way CtlRecord handles CTL lines. A thirteen-token line fills twelve
 * named fields; token 0 is the tag and is not stored. Setters replace values, and toString rejoins
 * them with two spaces in read order. Any other token count leaves the defaults, so the record
 * prints as "DAT", blank fields, "0" and "NULL". ProtocolConfigBuilder reads typeCode to pick a
 * point map and overwrites addressMode and mappedIndex with the mapped number.
 */
package com.zalnovia.dpu.comtrade;

public class DatRecord {
	private String tag = "DAT";
	private String pointId = "";
	private String name = "";
	private String category = "";
	private String unit = "";
	private String scale = "";
	private String dataFormat = "";
	private String alarmLimit = "";
	private String deadband = "";
	private String typeCode = "";
	private String addressMode = "";
	/**
	 * Default when the line does not parse; it changes only through token 11 or a mapped point
	 * number.
	 */
	private String mappedIndex = "0";
	private String address = "NULL";

	public DatRecord(String line) {
		// Splits on runs of spaces, pipes and tabs. Tokens 1 to 12 map to the fields in
		// declaration order, so token 9 is typeCode and token 11 is mappedIndex.
		String fields[] = line.split("[ |\\t]+");
		if (fields.length == 13) {
			pointId = fields[1];
			name = fields[2];
			category = fields[3];
			unit = fields[4];
			scale = fields[5];
			dataFormat = fields[6];
			alarmLimit = fields[7];
			deadband = fields[8];
			typeCode = fields[9];
			addressMode = fields[10];
			mappedIndex = fields[11];
			address = fields[12];
		}
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getPointId() {
		return pointId;
	}

	public void setPointId(String pointId) {
		this.pointId = pointId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public String getDataFormat() {
		return dataFormat;
	}

	public void setDataFormat(String dataFormat) {
		this.dataFormat = dataFormat;
	}

	public String getAlarmLimit() {
		return alarmLimit;
	}

	public void setAlarmLimit(String alarmLimit) {
		this.alarmLimit = alarmLimit;
	}

	public String getDeadband() {
		return deadband;
	}

	public void setDeadband(String deadband) {
		this.deadband = deadband;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getAddressMode() {
		return addressMode;
	}

	public void setAddressMode(String addressMode) {
		this.addressMode = addressMode;
	}

	public String getMappedIndex() {
		return mappedIndex;
	}

	public void setMappedIndex(String mappedIndex) {
		this.mappedIndex = mappedIndex;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		// The output order matches the parse order, so a rewritten line keeps its column layout
		// apart from the replaced values.
		String delim = "  ";
		return tag + delim + pointId + delim + name + delim + category + delim
				+ unit + delim + scale + delim + dataFormat + delim
				+ alarmLimit + delim + deadband + delim + typeCode + delim
				+ addressMode + delim + mappedIndex + delim + address;
	}
}
