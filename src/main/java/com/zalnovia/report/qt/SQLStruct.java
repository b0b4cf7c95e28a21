/*
 * Holds getSQL's output: the select text, the ID and date field names, and a DT_ code for the date
 * type, defaulting to empty strings and DT_NULL.
 */
package com.zalnovia.report.qt;

public class SQLStruct
{
	public final static int DT_NULL = 0;
	public final static int DT_INT = 1;
	public final static int DT_DATE = 2;
	public final static int DT_STRING = 3;

	public String select;
	public String id_field;
	public String dt_field;
	public int dt_type;
	
	public SQLStruct()
	{
		select = "";
		id_field = "";
		dt_field = "";
		dt_type = DT_NULL;
	}

}
