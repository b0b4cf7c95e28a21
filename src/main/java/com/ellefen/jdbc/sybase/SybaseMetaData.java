/*
 * Plain holder of one column's description with no behaviour. Only tableNameForLongType is set by
 * the constructor, to null; other fields keep Java defaults until callers fill them.
 */
package com.ellefen.jdbc.sybase;

public class SybaseMetaData {
	private static String footprint = "$Revision:   3.4.3.0  $";


	public long statusFlags;
	public byte nativeType;
	public int userType;
	public int displaySize;    
	public int precision;
	public int scale; 
	public boolean isSigned;
	public int isSearchable;
	public boolean isCaseSensitive;
	public boolean isCurrency;
	public int sqlType;
	public String typeName;
	public String tableNameForLongType; 
	

	public SybaseMetaData () {
		tableNameForLongType = null;
	}
}
