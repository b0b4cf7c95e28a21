/*
 * Holds label fields and minimum fields that start at the largest representable value, so the
 * first value compared replaces them. create returns a new instance with these defaults and does
 * not read fileName.
 */
package com.zalnovia.DCSHMI.Application.TSX.D3Curve;

public class DataBounds
{
	protected static double initialMin = Double.MAX_VALUE;
	protected static double minPositive = Double.MIN_VALUE;
	protected double minValue = Double.MAX_VALUE;
	protected double minLimit = Double.MAX_VALUE;
	protected int minPixelX = Integer.MAX_VALUE;
	protected int minPixelY = Integer.MAX_VALUE;
	protected java.lang.String xLabel = "";
	protected java.lang.String yLabel = "";
	protected java.lang.String zLabel = "";
	protected java.lang.String unitText = "";
	protected java.lang.String[] fileNames = null;
	
	public static DataBounds create(String fileName) 
	{
		DataBounds res = new DataBounds();
		return res; 
	}
}			/* end of the class DataBounds */
