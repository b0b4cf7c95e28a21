/*
 * Answers JDBC parameter metadata queries by reading fields of the BaseParameterInfo entries held
 * in a BaseParameters collection. Each per-parameter method takes the 1-based JDBC index and
 * subtracts one, because getParameterInfo uses 0-based slots. When no entry is stored for a slot,
 * getParameterInfo throws instead of returning default values.
 */
package com.ellefen.jdbc.base;

import java.sql.ParameterMetaData;
import java.sql.SQLException;

public class BaseParameterMetaData implements ParameterMetaData
{
	private static String footprint = "$Revision:   3.1.3.0  $";

	BaseParameters parameters;

	public BaseParameterMetaData(BaseParameters parameters)
	{
		this.parameters = parameters;
	}

	/**
	 * Leaves parameters null. Every method below dereferences it, so the field must be set from
	 * within the package before any call.
	 */
	public BaseParameterMetaData()
	{

	}

	public int getParameterCount() throws SQLException
	{
		// This is the size of the input slot array, whether or not any parameter has been bound or
		// described.
		return parameters.count();
	}

	public int isNullable(int param) throws SQLException
	{
		BaseParameterInfo pd = parameters.getParameterInfo(param - 1);
		return pd.nullable;
	}

	public boolean isSigned(int param) throws SQLException
	{
		BaseParameterInfo pd = parameters.getParameterInfo(param - 1);
		return pd.signed;
	}

	public int getPrecision(int param) throws SQLException
	{
		BaseParameterInfo pd = parameters.getParameterInfo(param - 1);
		return pd.precision;
	}

	public int getScale(int param) throws SQLException
	{
		BaseParameterInfo pd = parameters.getParameterInfo(param - 1);
		return pd.scale;
	}

	public int getParameterType(int param) throws SQLException
	{
		BaseParameterInfo pd = parameters.getParameterInfo(param - 1);
		return pd.sqlType;
	}

	public String getParameterTypeName(int param) throws SQLException
	{
		BaseParameterInfo pd = parameters.getParameterInfo(param - 1);
		return pd.nativeTypeName;
	}

	public String getParameterClassName(int param) throws SQLException
	{
		BaseParameterInfo pd = parameters.getParameterInfo(param - 1);
		return pd.typeClassName;
	}

	public int getParameterMode(int param) throws SQLException
	{
		BaseParameterInfo pd = parameters.getParameterInfo(param - 1);
		return pd.mode;
	}
}
