/*
 * Leaf of the query tree: one task's id, display name, source table name, result column and two
 * int codes. For each int property a separate boolean records whether it was set, so a zero value
 * can be told apart from one that was never given. The String properties have no such flag and
 * stay null until set.
 */
package com.zalnovia.report.qt;

public class QueryTask
{
	private int taskid;
	/**
	 * True after setTaskid; deleteTaskid clears it and leaves taskid unchanged.
	 */
	private boolean taskidSet;
	private String taskname;
	private String tablename;
	private String resultfield;
	private int fieldtype;
	private boolean fieldtypeSet;
	private int sampletype;
	private boolean sampletypeSet;

	public void deleteFieldtype()
	{
		fieldtypeSet = false;
	}

	public void deleteSampletype()
	{
		sampletypeSet = false;
	}

	public void deleteTaskid()
	{
		taskidSet = false;
	}

	public int getFieldtype()
	{
		return fieldtype;
	}

	public String getResultfield()
	{
		return resultfield;
	}

	public int getSampletype()
	{
		return sampletype;
	}

	public String getTablename()
	{
		return tablename;
	}

	public int getTaskid()
	{
		return taskid;
	}

	public String getTaskname()
	{
		return taskname;
	}

	public boolean hasFieldtype()
	{
		return fieldtypeSet;
	}

	public boolean hasSampletype()
	{
		return sampletypeSet;
	}

	public boolean hasTaskid()
	{
		return taskidSet;
	}

	public void setFieldtype(int newFieldtype)
	{
		fieldtype = newFieldtype;
		fieldtypeSet = true;
	}

	public void setResultfield(String newResultfield)
	{
		resultfield = newResultfield;
	}

	public void setSampletype(int newSampletype)
	{
		sampletype = newSampletype;
		sampletypeSet = true;
	}

	public void setTablename(String newTablename)
	{
		tablename = newTablename;
	}

	public void setTaskid(int newTaskid)
	{
		taskid = newTaskid;
		taskidSet = true;
	}

	public void setTaskname(String newTaskname)
	{
		taskname = newTaskname;
	}

	/**
	 * String conversion yields the task name, so it is null until setTaskname runs.
	 */
	@Override
	public String toString()
	{
		return taskname;
	}
}
