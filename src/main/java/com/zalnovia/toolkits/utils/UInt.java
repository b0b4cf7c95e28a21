/*
 * Converts between an int's 32-bit pattern and its unsigned value held in a long, and formats
 * either as decimal text.
 */
package com.zalnovia.toolkits.utils;

/**
 * 此类用于解决java对Unsigned int类型的识别问题
 * 
 */
public class UInt {

	public static String parseLong(int value) {
		long v = convertUInt2Long(value);
		return Long.toString(v);
	}

	public static String parseLong(long value) {
		return Long.toString(value);
	}

	public static String parseInt(int value) {

		return Integer.toString(value);
	}

	public static String parseInt(long value) {

		int v = convertLong2UInt(value);
		return Integer.toString(v);
	}

	/**
	 * 把integer转换为无符的整数
	 * 
	 * @param value
	 * @return 无符整数的整数内容
	 */
	public static long convertUInt2Long(int value) {
		long rtn = 0;

		if (value >= 0) {
			rtn = (long) value;
		} else {
			// Shifting out the low bit clears the sign, and the bit is then restored: -1 gives
			// 2147483647, then 4294967294, then 4294967295.
			rtn = value >>> 1;// right move
			rtn <<= 1;
			rtn |= value << 31 >>> 31;
		}

		return rtn;
	}

	public static int convertLong2UInt(long value) {
		int rtn = 0;
		rtn = (int) (value << 32 >>> 32);
		return rtn;
	}
}
