/*
 * Stores a statement's parameters by 1-based index in two arrays of equal length, one for input
 * values and one for registered outputs, plus a lazily created array of 0-based metadata entries.
 * Index errors in the checked accessors become SQLException 6010 with state 07009 through the
 * BaseExceptions helper. A flag records whether any output was ever registered.
 * haveMinimalBindings reports whether every slot has a typed input or an output registration.
 */
package com.ellefen.jdbc.base;

import java.sql.SQLException;

public class BaseParameters
{
	private static String footprint = "$Revision:   3.12.1.0  $";

	private BaseExceptions exceptions;

	// Indicates the state of the parameters as previously PREPAREd.
	BaseParameterInfo[] parameterMetaData;

	private BaseParameter[] parametersIn;

	private BaseParameter[] parametersOut;

	/**
	 * Set by set with DIR_OUT and by the copy constructor. Nothing in this class resets it, not
	 * even clearOutput.
	 */
	boolean outputParamRegistered=false;

	// connection, needed for factory methods
	public BaseConnection connection;

	public BaseParameters(int count, BaseExceptions ex, BaseConnection conn)
	{
		parametersIn = new BaseParameter[count];
		parametersOut = new BaseParameter[count];
		exceptions = ex;
		this.connection = conn;
	}

	/**
	 * Copies each non-null parameter into a new BaseParameter tied to conn. The metadata array
	 * itself is shared with ps, so once it exists, setParameterInfo on either object changes both.
	 */
	public BaseParameters(BaseParameters ps, BaseExceptions ex, BaseConnection conn)
	{
		parametersIn = new BaseParameter[ps.parametersIn.length];
		parametersOut = new BaseParameter[ps.parametersOut.length];
		exceptions = ex;
		this.connection = conn;
		this.parameterMetaData=ps.parameterMetaData;
		
		for (int i = 0; i < parametersIn.length; i++)
		{
			if (ps.parametersIn[i] != null)
			{
				parametersIn[i] = new BaseParameter(ps.parametersIn[i], conn);
			}
			if (ps.parametersOut[i] != null)
			{
				parametersOut[i] = new BaseParameter(ps.parametersOut[i], conn);
				outputParamRegistered=true;
			}
		}
	}

	/**
	 * Any direction other than DIR_IN or DIR_OUT, DIR_INOUT included, is ignored without error. An
	 * index outside 1..count() raises 6010.
	 */
	public void set(int parameterIndex, int direction, BaseParameter value)
			throws SQLException
	{
		try
		{
			if (direction == BaseParameter.DIR_IN)
			{
				parametersIn[parameterIndex - 1] = value;
			} else
			{
				if (direction == BaseParameter.DIR_OUT)
				{
					parametersOut[parameterIndex - 1] = value;
					outputParamRegistered=true;
				}
			}
		} catch (ArrayIndexOutOfBoundsException e)
		{
			throw exceptions.getException(6010, "07009");
		}
	}

	/**
	 * Creates and stores an empty input parameter on first access, so the caller can fill it in
	 * place. Output slots are not touched.
	 */
	public BaseParameter getParameter(int parameterIndex) throws SQLException
	{
		try
		{
			BaseParameter p = parametersIn[parameterIndex - 1];
			if (p == null)
			{
				p = new BaseParameter(connection);
				parametersIn[parameterIndex - 1] = p;
			}
			return p;
		} catch (ArrayIndexOutOfBoundsException e)
		{
			throw exceptions.getException(6010, "07009");
		}
	}

	public void clearInput()
	{
		int paramCount = count();
		for (int i = 0; i < paramCount; i += 1)
		{
			if (parametersIn[i] != null)
			{
				parametersIn[i].setNull(0);
			}
		}
	}

	public void clearOutput()
	{
		int paramCount = count();
		for (int i = 0; i < paramCount; i += 1)
		{
			if (parametersOut[i] != null)
			{
				parametersOut[i].setNull(0);
			}
		}
	}

	/**
	 * Both arrays are created with the same length, so this also bounds the output slots.
	 */
	public int count()
	{
		return parametersIn.length;
	}

	protected boolean anyOutputParamsRegistered()
	{
		return outputParamRegistered;
	}

	/**
	 * Returns null for an empty slot and for any direction other than DIR_IN and DIR_OUT.
	 */
	public BaseParameter get(int parameterIndex, int direction)
			throws SQLException
	{
		try
		{
			BaseParameter temp = null;
			if (direction == BaseParameter.DIR_IN)
			{
				return parametersIn[parameterIndex - 1];
			}
			if (direction == BaseParameter.DIR_OUT)
			{
				return parametersOut[parameterIndex - 1];
			}
		} catch (ArrayIndexOutOfBoundsException e)
		{
			throw exceptions.getException(6010, "07009");
		}
		return null;
	}

	/**
	 * Unlike get, a bad index here escapes as an unchecked ArrayIndexOutOfBoundsException.
	 */
	public BaseParameter getInput(int parameterIndex)
	{
		return parametersIn[parameterIndex - 1];
	}

	public BaseParameter getOutput(int parameterIndex)
	{
		return parametersOut[parameterIndex - 1];
	}

	boolean isValidOrdinal(int parameterOrdinal)
	{
		if ((parameterOrdinal > 0) && (parameterOrdinal <= count()))
			return true;
		else
			return false;
	}

	protected boolean haveMinimalBindings()
	{
		boolean result = true;

		int iCount = count();
		int idx;
		int inCount, outCount;
	
		// A slot counts once: as input if it holds a parameter whose type is not 0, otherwise as
		// output if one is registered. Example: with count 3, a typed input at 1, an output at 3
		// and slot 2 empty, 2 < 3 gives false.
		for (idx=0, inCount=0, outCount=0; idx < iCount; idx++)
		{
			if ((parametersIn[idx] != null) && (parametersIn[idx].getType() != 0))
			{
				inCount++;
			} else if (parametersOut[idx] != null)
			{
				outCount++;
			}
		}
		if(inCount+outCount < iCount)
		{
			result = false;
		}
		
		return result;
	}

	/**
	 * paramIndex is 0-based, unlike set. The array gets count() entries, and a larger index throws
	 * an unchecked exception.
	 */
	public void setParameterInfo(int paramIndex, BaseParameterInfo paramInfo)
	{
		if (parameterMetaData == null)
		{
			parameterMetaData = new BaseParameterInfo[this.count()];
		}
		parameterMetaData[paramIndex] = paramInfo;
	}

	public BaseParameterInfo getParameterInfoOrNull(int paramIndex) throws SQLException
	{
		try
		{
			// A missing array, a too-large index or an empty entry all return null, so only a
			// negative index reaches the catch.
			if (parameterMetaData == null || paramIndex > parameterMetaData.length - 1
					|| parameterMetaData[paramIndex] == null)
			{
				return null;
			}

			return parameterMetaData[paramIndex];
		} catch (ArrayIndexOutOfBoundsException e)
		{
			throw exceptions.getException(6010, "07009");
		}
	}
	public BaseParameterInfo getParameterInfo(int paramIndex) throws SQLException
	{
		try
		{

			if (parameterMetaData == null || paramIndex > parameterMetaData.length - 1
					|| parameterMetaData[paramIndex] == null)
			{
				// Unlike getParameterInfoOrNull, a missing description is error 6088, so the
				// metadata view never reads an absent entry.
				throw exceptions.getException(6088);
			}

			return parameterMetaData[paramIndex];
		} catch (ArrayIndexOutOfBoundsException e)
		{
			throw exceptions.getException(6010, "07009");
		}
	}
}
