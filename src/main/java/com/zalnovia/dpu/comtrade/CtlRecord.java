/*
 * Parses one CTL line into named string fields, lets callers replace single fields, and rebuilds
 * the line with toString. The constructor fills the fields only when the line has exactly eleven
 * tokens. Otherwise the record keeps its defaults and prints as "CTL", empty fields, "2" and
 * "NULL". ProtocolConfigBuilder uses it to swap in mapped point numbers before writing the line
 * back.
 */
package com.zalnovia.dpu.comtrade;

public class CtlRecord {
	/**
	 * The tag stays "CTL"; token 0 of the parsed line is never copied.
	 */
	private String tag = "CTL";
	private String pointId = "";
	private String name = "";
	private String dataType = "";
	private String unit = "";
	private String scale = "";
	private String limit = "";
	private String deadband = "";
	private String addressMode = "";
	private String byteCount = "2";
	private String address = "NULL";

	public CtlRecord(String line) {
		// "[ |\\t]+" splits on any run of spaces, pipes or tabs, so "CTL 5|Brk" yields three
		// tokens. A leading separator adds an empty first token and pushes the count to twelve.
		String fields[] = line.split("[ |\\t]+");
		if (fields.length == 11) {
			pointId = fields[1];
			name = fields[2];
			dataType = fields[3];
			unit = fields[4];
			scale = fields[5];
			limit = fields[6];
			deadband = fields[7];
			addressMode = fields[8];
			byteCount = fields[9];
			address = fields[10];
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

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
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

	public String getLimit() {
		return limit;
	}

	public void setLimit(String limit) {
		this.limit = limit;
	}

	public String getDeadband() {
		return deadband;
	}

	public void setDeadband(String deadband) {
		this.deadband = deadband;
	}

	public String getAddressMode() {
		return addressMode;
	}

	public void setAddressMode(String addressMode) {
		this.addressMode = addressMode;
	}

	public String getByteCount() {
		return byteCount;
	}

	public void setByteCount(String byteCount) {
		this.byteCount = byteCount;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		// Fields are joined with two spaces in the same order the constructor reads them, so a
		// parsed line keeps its token order.
		String delim = "  ";
		return tag + delim + pointId + delim + name + delim + dataType + delim
				+ unit + delim + scale + delim + limit + delim + deadband
				+ delim + addressMode + delim + byteCount + delim + address;
	}
}
