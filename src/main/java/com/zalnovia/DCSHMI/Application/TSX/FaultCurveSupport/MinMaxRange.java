/*
 * Accumulates the smallest minimum and largest maximum over update calls, with NaN meaning no
 * value yet; for example, update(-2,5) then update(-1,8) gives -2 and 8.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport;

public class MinMaxRange
{
	private double min = Double.NaN, max = Double.NaN;
	
	public void reset()
	{
		min = max = Double.NaN;
	}
	
	public void update(double newMin, double newMax)
	{
		if(Double.isNaN(min)) { // 还没有最小值，以新值为最小值
			min = newMin;
		}
		else if(min > newMin) { // 存在最小值，且比新的最小值大，以新值为最小值
			min = newMin;
		}
		
		if(Double.isNaN(max)) { // 还没有最大值，以新值为最大值
			max = newMax;
		}
		else if(max < newMax) {	// 存在最大值，且比新的最大值小，以新值为最大值
			max = newMax;
		}
	}
	
	public double getMin()
	{
		return min;
	}
	
	public double getMax()
	{
		return max;
	}
}
