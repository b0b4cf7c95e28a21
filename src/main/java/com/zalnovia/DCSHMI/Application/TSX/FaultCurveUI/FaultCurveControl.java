/*
 * Declares how a curve window is given new fault data, a curve item, a changed span, or a refresh
 * request.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI;

import RalraVio.GUI.Curve.Span;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport.WaveProvider;

/**
 * 工作窗口控制接口
 */
public interface FaultCurveControl
{
	void resetWave(WaveProvider w);//重新设置一个故障数据对象
	void setCurveItem(FWCItem item);
	void onCurveChanged(Span span);
	void refresh();
}
