/*
 * Wraps one recorded wave as a plotted curve, with its colour, style, name and a vertical axis
 * fitted to the wave's real min and max. Time lookups turn an absolute time into a sample index
 * using startTime and the wave's step. startTime stays 0 until setStartTime runs, which
 * CurveManager does right after construction.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI;

import RalraVio.GUI.Curve.ModelAxis;
import RalraVio.GUI.Curve.RangeAxisModel;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.Wave;

import java.awt.Color;

/** 故障录波器曲线项<p>
 *	每个录波器曲线项，对应于录波器通道中的一条数据波形
 *
 */
public final class FWCItem
{
	public ModelAxis yAxis = new ModelAxis(new RangeAxisModel());
	/**录波器数据*/
	public Wave w;
	/**曲线的颜色*/
	public Color crLine = Color.RED;
	/**曲线的线条粗细*/
	public int iLineThick = 1;
	/**曲线的线条样式*/
	public int iLineStyle = 0;
	/**曲线样式,数字量曲线为2*/
	public int iCurveStyle = 0;
	/**曲线名称*/
	public String strCurveName = "";
	/**是否显示*/
	public boolean bShow = false;
	/**曲线的单位高度*/
	public int unitheight = 77;
	/**录波开始时间*/
	public double startTime;
	/**记录上一次nearValue()函数调用所取得数据的索引*/
	public int itempIndex = 0;

	/**新建一条曲线*/
	public FWCItem(Wave wave,Color _color)
	{
		this.w = wave;
		strCurveName = wave.getDescription();

		this.crLine = _color;
		if(wave.bIsDigit)
			iCurveStyle = 2;


		// For min -10 and max 30 the centre is 10 and the span 40. A flat wave would give a zero
		// span, so it is centred on its value with span 1.
		if(wave.getRealmin() != wave.getRealmax())
			((RangeAxisModel) yAxis.getAxisModel(0)).setCenterAndSpan(wave.getRealmin() + (wave.getRealmax() - wave.getRealmin()) / 2, wave.getRealmax() - wave.getRealmin());
		else
			((RangeAxisModel) yAxis.getAxisModel(0)).setCenterAndSpan(wave.getRealmin(), 1);
		((RangeAxisModel) yAxis.getAxisModel(0)).setDecimalPlaces(6); //最大显示的小数点位数
	}

	/**获得曲线的名称*/
	public String toString()
	{
		return w.getDescription();
	}

	/**根据时标得到曲线的数组索引*/
	public int getDataIndexByTime(double time)
	{
		// The int cast truncates toward zero: with start 1,000,000, step 250 and time 1,000,600
		// the result is 2, while a time 100 before the start gives -0.4, which becomes 0.
		return (int)((time - startTime) / w.step);
	}
	//得到曲线数据的长度
	public int size()
	{
		return w.size;
	}
        //设置录波开始时间
	public void setStartTime(double val)
	{
		startTime = val;
	}

	//根据给定的时标,得到这个时标最近的曲线数据
	public double nearValue(Object oTime)
	{
		// The time is parsed from toString, so any object that prints a number works. An
		// out-of-range index returns NaN and leaves itempIndex unchanged.
		int iIndex = getDataIndexByTime((Double.parseDouble(oTime.toString())));
		if(iIndex < 0 || iIndex >= w.size)
		{
			return Double.NaN;
		}
		itempIndex = iIndex;
		return w.getDataByIndex(iIndex);
	}
	//得到给定的时标最近的曲线数据
	public double nearValue(Object oTime, boolean isDigit)
	{
		int iIndex = getDataIndexByTime((Double.parseDouble(oTime.toString())));
		if(iIndex < 0 || iIndex >= w.size)
		{
			return Double.NaN;
		}
		itempIndex = iIndex;
		return w.getDataByIndex(iIndex, isDigit);
	}
}
