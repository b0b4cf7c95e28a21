/*
 * Answers value lookups for a point from the frame set by setPDR, falling back to the base tables
 * given to setBaseRecord. valType picks both the table and the field: codes 0 to 2 read an
 * AnalogRecord's value, code and extra, and codes 3 to 5 read a DigitalRecord's reading,
 * upperLimit and lowerLimit.
 */
package com.zalnovia.pdr;

public class ReviewDataProvider {
	public static final int PDR_ANALOG_VAL = 0;
	public static final int PDR_ANALOG_FLAG = 1;
	public static final int PDR_ANALOG_D_FLAG = 2;
	public static final int PDR_DIGIT_VAL = 3;
	public static final int PDR_DIGIT_FLAG = 4;
	public static final int PDR_DIGIT_D_FLAG = 5;

	/**
	 * Null until setPDR is called; until then GetValue returns null for every request.
	 */
	public ThresholdCounter pdr = null;

	/**
	 * Scratch fields overwritten by each lookup, holding the last table and record read.
	 */
	ValueTable record = null;
	ValueTable baseAnalog = null;
	ValueTable baseDigit = null;
	AnalogRecord analog = null;
	DigitalRecord digit = null;

	public void setPDR(ThresholdCounter th) {
		this.pdr = th;
	}

	public void setBaseRecord(ValueTable baseAnalog, ValueTable baseDigit) {
		this.baseAnalog = baseAnalog;
		this.baseDigit = baseDigit;
	}

	/**
	 * The frame record comes first, the base record second, and null results when neither has the
	 * point; an unknown valType also gives null. For example, GetValue(PDR_DIGIT_FLAG, 7) returns
	 * upperLimit of digital point 7 from the frame, or from baseDigit if the frame lacks it. A
	 * null base table just skips the fallback.
	 */
	public Object GetValue(int valType, int pointNo) {
		if (pdr == null) return null;
		switch (valType) {
			case PDR_ANALOG_VAL:
				record = pdr.analogStats;
				if (record.records.containsKey(pointNo)) {
					analog = (AnalogRecord) record.records.get(pointNo);
					return analog.value;
				}
				if (baseAnalog != null && baseAnalog.records.containsKey(pointNo)) {
					analog = (AnalogRecord) baseAnalog.records.get(pointNo);
					return analog.value;
				}
				return null;
			case PDR_ANALOG_FLAG:
				record = pdr.analogStats;
				if (record.records.containsKey(pointNo)) {
					analog = (AnalogRecord) record.records.get(pointNo);
					return analog.code;
				}
				if (baseAnalog != null && baseAnalog.records.containsKey(pointNo)) {
					analog = (AnalogRecord) baseAnalog.records.get(pointNo);
					return analog.code;
				}
				return null;
			case PDR_ANALOG_D_FLAG:
				record = pdr.analogStats;
				if (record.records.containsKey(pointNo)) {
					analog = (AnalogRecord) record.records.get(pointNo);
					return analog.extra;
				}
				if (baseAnalog != null && baseAnalog.records.containsKey(pointNo)) {
					analog = (AnalogRecord) baseAnalog.records.get(pointNo);
					return analog.extra;
				}
				return null;
			case PDR_DIGIT_VAL:
				record = pdr.digitalStats;
				if (record.records.containsKey(pointNo)) {
					digit = (DigitalRecord) record.records.get(pointNo);
					return digit.reading;
				}
				if (baseDigit != null && baseDigit.records.containsKey(pointNo)) {
					digit = (DigitalRecord) baseDigit.records.get(pointNo);
					return digit.reading;
				}
				return null;
			case PDR_DIGIT_FLAG:
				record = pdr.digitalStats;
				if (record.records.containsKey(pointNo)) {
					digit = (DigitalRecord) record.records.get(pointNo);
					return digit.upperLimit;
				}
				if (baseDigit != null && baseDigit.records.containsKey(pointNo)) {
					digit = (DigitalRecord) baseDigit.records.get(pointNo);
					return digit.upperLimit;
				}
				return null;
			case PDR_DIGIT_D_FLAG:
				record = pdr.digitalStats;
				if (record.records.containsKey(pointNo)) {
					digit = (DigitalRecord) record.records.get(pointNo);
					return digit.lowerLimit;
				}
				if (baseDigit != null && baseDigit.records.containsKey(pointNo)) {
					digit = (DigitalRecord) baseDigit.records.get(pointNo);
					return digit.lowerLimit;
				}
				return null;
			default:
				return null;
		}
	}
}
