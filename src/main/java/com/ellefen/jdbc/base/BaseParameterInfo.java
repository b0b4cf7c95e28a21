/*
 * Holds one parameter's metadata. setType stores the SQL type, takes precision and scale from
 * BaseData's table for it, and sets the Java class name.
 */
package com.ellefen.jdbc.base;

public class BaseParameterInfo {
	private  static String footprint = "$Revision:   3.1.6.0  $";

	public int sqlType;

	public int mode;

	public int nullable;

	public boolean signed;

	public int precision;

	public int scale;

	public String nativeTypeName;

	public String typeClassName;
	
	public void setType(int sqlType)
	{
		this.sqlType=sqlType;
		int[] sqlTypeInfo=BaseData.getInfoForSQLType(sqlType);
		// A -1 table entry leaves the current precision, and at 191 the current scale, unchanged.
		if(sqlTypeInfo[1]!=-1)
			precision=sqlTypeInfo[1];
		if(sqlTypeInfo[2]!=-1)
			scale=sqlTypeInfo[2];	
		typeClassName=BaseData.mapJDBCTypeToJavaObjectTypeName(sqlType);
	}

}
