/*
 * Converts a Date to and from eight consecutive big-endian shorts in a buffer (year, 1-based
 * month, day of week, day of month, hour, minute, second, millisecond), so writers and the reader
 * must agree on that 16-byte order. It also maps between signed ints and their unsigned 32-bit
 * long values, and cuts a string to a byte limit in the database encoding without splitting a
 * two-byte character.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.JRDBSet;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.util.Calendar;
import java.util.Date;

public class Utils {
	/**
	 * Writes 16 bytes at the buffer's current position and advances it; the order must match
	 * getTimeFromMap.
	 */
	public static void setTimeToMap(MappedByteBuffer in,Date current){
		Calendar cal_date = Calendar.getInstance();
		cal_date.setTime(current);
		short year = (short)cal_date.get(Calendar.YEAR);
		// Calendar months are 0-based, so the stored month is 1 to 12 and the reader subtracts 1
		// again.
		short month = (short)(cal_date.get(Calendar.MONTH)+1);
		short week = (short)(cal_date.get(Calendar.DAY_OF_WEEK));
		short day = (short)cal_date.get(Calendar.DAY_OF_MONTH);
		short hour = (short)cal_date.get(Calendar.HOUR_OF_DAY);
		short minute = (short)cal_date.get(Calendar.MINUTE);
		short second = (short)cal_date.get(Calendar.SECOND);
		short millisecond = (short)cal_date.get(Calendar.MILLISECOND);
		in.putShort(year);
		in.putShort(month);
		in.putShort(week);
		in.putShort(day);
		in.putShort(hour);
		in.putShort(minute);
		in.putShort(second);
		in.putShort(millisecond);
	}
	public static void setTimeToBuffer(ByteBuffer in,Date current){
		Calendar cal_date = Calendar.getInstance();
		cal_date.setTime(current);
		short year = (short)cal_date.get(Calendar.YEAR);
		short month = (short)(cal_date.get(Calendar.MONTH)+1);
		short week = (short)(cal_date.get(Calendar.DAY_OF_WEEK));
		short day = (short)cal_date.get(Calendar.DAY_OF_MONTH);
		short hour = (short)cal_date.get(Calendar.HOUR_OF_DAY);
		short minute = (short)cal_date.get(Calendar.MINUTE);
		short second = (short)cal_date.get(Calendar.SECOND);
		short millisecond = (short)cal_date.get(Calendar.MILLISECOND);
		in.putShort(year);
		in.putShort(month);
		in.putShort(week);
		in.putShort(day);
		in.putShort(hour);
		in.putShort(minute);
		in.putShort(second);
		in.putShort(millisecond);
	}
	/**
	 * The decoded time is written into the caller's Date, and the buffer position advances by 16
	 * bytes. Every field from year to millisecond is set, so the result does not depend on the
	 * current time, but it is read in the default time zone.
	 */
	public static void getTimeFromMap(MappedByteBuffer in,Date current){
		short year = in.getShort();
		short month = in.getShort();
		// Day of week is read only to keep the position aligned; day of month already fixes the
		// date.
		short week = in.getShort();
		short day = in.getShort();
		short hour = in.getShort();
		short minute = in.getShort();
		short second = in.getShort();
		short millisecond = in.getShort();
		Calendar cal_now = Calendar.getInstance();
		cal_now.set(Calendar.YEAR,year);
		cal_now.set(Calendar.MONTH,month-1);
		cal_now.set(Calendar.DAY_OF_MONTH,day);
		cal_now.set(Calendar.HOUR_OF_DAY,hour);
		cal_now.set(Calendar.MINUTE,minute);
		cal_now.set(Calendar.SECOND,second);
		cal_now.set(Calendar.MILLISECOND,millisecond);
		current.setTime(cal_now.getTimeInMillis());

	}
	public static long convertUInt2Long(int uuid) {
		long reValue = 0;
		if (uuid >= 0) {
			reValue = (long) uuid;
		} else {
			// The unsigned shift clears the sign bit, and the long shift puts the upper 31 bits
			// back without sign extension; flag then restores bit 0. Example: -1 gives 0xFFFFFFFE,
			// then OR 1, which is 4294967295.
			reValue = (long) (uuid >>> 1) << 1;
			long flag = (uuid << 31) >>> 31;
			reValue = reValue | flag;
		}
		return reValue;
	}
	public static int convertLong2UInt(long value){
		int reValue = 0;
		// Keeps only the low 32 bits, so 4294967295L becomes -1 and convertUInt2Long(-1) gives it
		// back.
		reValue = (int)((value << 32)>>>32);
		return reValue;
	}
	public static String getLimitString(String name,int max){
		byte[] ori_buffer = null;
		try {
			ori_buffer = name.getBytes(JRDBSet.RtdbEncoding);
		}
		catch (Exception ex) {
			
		}
		// If the encoding lookup fails, the name is returned uncut.
		if (ori_buffer==null){
			return name;
		}
		// A name exactly max bytes long is still rebuilt and trimmed below.
		if (ori_buffer.length<max){
			return name;
		}
		// Counts bytes with the high bit set in the first max bytes. An odd count means the cut
		// falls inside a two-byte character, so one byte is dropped. Example: max 5 over "ab"
		// followed by two such characters counts 3, so only 4 bytes, "ab" plus one character, are
		// kept.
		int check_len = 0;
		for(int i=0;i<max;i++){
			if (ori_buffer[i]<0){
				check_len++;
			}
		}
		
		if ((check_len%2)!=0){
			max--;
		}
		byte[] temp_buffer = new byte[max];
		for(int i=0;i<max;i++){
			temp_buffer[i]=ori_buffer[i];
		}
		String out_name = "";
		try {
			// The trim also removes leading and trailing spaces from the cut text.
			out_name = new String(temp_buffer,JRDBSet.RtdbEncoding).trim();
		}
		catch (UnsupportedEncodingException ex) {
			
			ex.printStackTrace();
		}
		return out_name;
	}
}
