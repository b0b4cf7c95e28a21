/*
 * Labeled implementation whose label is always "TSR" and whose reset does nothing.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade;

import RalraVio.Base.Labeled;

public class TsrAppInfo implements Labeled
{
	public void reset()
	{
	}

	public String getLabel()
	{
		return "TSR";
	}
}
