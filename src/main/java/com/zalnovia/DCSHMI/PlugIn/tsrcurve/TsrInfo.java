/*
 * Labeled object with the fixed label TSR; reset does nothing.
 */
package com.zalnovia.DCSHMI.PlugIn.tsrcurve;

import RalraVio.Base.Labeled;

public class TsrInfo implements Labeled{

	public void reset()
	{
		
	}

	public String getLabel() {
		return "TSR";
	}
}
