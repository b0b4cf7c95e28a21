/*
 * Pairs a pixel position with the numeric value plotted there.
 */
package RalraVio.GUI.Curve;

public class CurvePoint
{
	/**
	 * 实际像素坐标
	 */
	public int intX;
	public int intY;
	/**y值,数值*/
	public float fValue;
	
	public CurvePoint(int _x,int _y,float v)
	{
		intX = _x;
		intY = _y;
		fValue = v;
	}
}
