/*
 * Implements VarProvider by forwarding to the RealDBVarProvider singleton, so every adapter
 * instance reads and writes the same real-time variables. getVarType translates the provider's
 * type code through toInternalVarType. The other methods pass results through unchanged. Four
 * methods are synchronized on the adapter instance. That orders calls among those four on one
 * adapter, but not calls across adapters or calls to the unsynchronized methods.
 */
package com.zalnovia.DCSHMI.Common;

import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.univers.interfaces.VarInfo;
import com.zalnovia.univers.interfaces.VarProvider;

/**
 * 提供实时库变量的提供者实现
 *
 */
public final class RealDBVarAdapter implements VarProvider
{
	//变量类型定义
	public final static  int VAR_TYPE_NONE = 0;
	public final static  int VAR_TYPE_INT = 1;
	public final static  int VAR_TYPE_FLOAT = 2;
	public final static  int VAR_TYPE_DOUBLE = 3;
	public final static  int VAR_TYPE_STRING = 4;
	

	/**
	 * These are the codes that RealDBVarProvider.getVarType returns. Their numbers overlap the
	 * codes toInternalVarType returns, so the two sets must not be mixed.
	 */
	public final static  int DATA_TYPE_INT = 5;
	public final static  int DATA_TYPE_UINT = 6;
	public final static  int DATA_TYPE_LONG = 9;
	public final static  int DATA_TYPE_10 = 10;
	public final static  int DATA_TYPE_FLOAT = 11;
	public final static  int DATA_TYPE_DOUBLE = 12;
	public final static  int DATA_TYPE_STRING = 13;
	public final static  int DATA_TYPE_TIME = 14;
	public final static  int DATA_TYPE_15 = 15;	
	
	
	public int getVarType(String varName)
	{
		// The provider's code is converted before it is returned, so callers receive internal
		// codes, never DATA_TYPE values.
		return toInternalVarType(RealDBVarProvider.getInstance().getVarType(varName));
	}
	
	/**
	 * Maps provider codes as follows: 0 stays VAR_TYPE_NONE, 5 and 6 become VAR_TYPE_INT, and 11,
	 * 12 and 13 become FLOAT, DOUBLE and STRING. 9, 14 and 15 become the unnamed codes 8, 9 and
	 * 11. Any other input, including DATA_TYPE_10 or a negative number, falls to VAR_TYPE_STRING.
	 * Note that DATA_TYPE_LONG (9) yields 8, while 9 is the result for DATA_TYPE_TIME.
	 */
	public static int toInternalVarType(int varType)
	{
		switch(varType)
		{
		case 0:
			return VAR_TYPE_NONE;
		case DATA_TYPE_INT:
		case DATA_TYPE_UINT:
			return VAR_TYPE_INT;
		case DATA_TYPE_LONG:
			return 8;
		case DATA_TYPE_FLOAT:
			return VAR_TYPE_FLOAT;
		case DATA_TYPE_DOUBLE:
			return VAR_TYPE_DOUBLE;
		case DATA_TYPE_STRING:
			return VAR_TYPE_STRING;			
		case DATA_TYPE_TIME:
			return 9;
		case DATA_TYPE_15:
			return 11;
		default:
			return VAR_TYPE_STRING;
		}
	}

	public int getVarFlag(String varName)
	{
		return RealDBVarProvider.getInstance().getVarFlag(varName);
	}

	/**
	 * The synchronized methods lock this adapter, so concurrent calls to them through the same
	 * adapter run one at a time.
	 */
	public synchronized boolean isExisted(String varName)
	{
		return RealDBVarProvider.getInstance().isExisted(varName);
	}

	public synchronized Object getVarValue(String varName)
	{
		return RealDBVarProvider.getInstance().getVarValue(varName);
	}
	
	public VarInfo getVarInfo(String varName)
	{
		return RealDBVarProvider.getInstance().getVarInfo(varName);
	}

	public synchronized boolean setVarValueByString(String varName, String value, boolean postSignal)
	{
		return RealDBVarProvider.getInstance().setVarValueByString(varName, value, postSignal);
	}

	public synchronized void setVarValue(String varName, Object value, boolean postSignal)
	{
		RealDBVarProvider.getInstance().setVarValue(varName, value, postSignal);
	}

	public Object getVarValue(int tableID, int recID, int fldNo)
	{
		return null;
	}

	public Object getVarValue(int tableID, int recID)
	{
		return RealDBVarProvider.getInstance().getVarValue(tableID, recID);
	}
	
	public Object getVarValue(int tableID, String varName)
	{
		return RealDBVarProvider.getInstance().getVarValue(tableID, varName);
	}


	public void setVarValueEx(String varName, Object objValue, boolean postChange)
	{
		RealDBVarProvider.getInstance().setVarValueEx(varName, objValue, postChange);
	}

	public void setVarValue(String varName, Object value, boolean postChange, boolean checkLimit, Object minValue, Object maxValue)
	{
		RealDBVarProvider.getInstance().setVarValue(varName, value, postChange, checkLimit, minValue, maxValue);
	}

	public void setVarValueEx(String varName, Object objValue, boolean postChange, boolean checkLimit, Object minValue, Object maxValue)
	{
		RealDBVarProvider.getInstance().setVarValueEx(varName, objValue, postChange, checkLimit, minValue, maxValue);
	}
}
