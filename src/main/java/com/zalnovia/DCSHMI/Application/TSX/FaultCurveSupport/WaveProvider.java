/*
 * Base class for wave recording sources: it holds the time span, counts, DPU id and the Wave list
 * that a subclass's open() fills; the base open() loads nothing and returns false.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport;

import java.util.ArrayList;
import java.util.Date;

// 录波数据接口 (dat录波,comtrade录波)
public abstract class WaveProvider {
	public Date startTime = new Date();

	public Date endTime = new Date();

	public int length = 0; // 总点数

	public int points = 0; // 总采集点数

	public double dMin;

	public double dMax;

	//新录波参数   单位：微秒
	public int LENGTH_IN_MICROSECOND = 0;

	public int dpuid = 0;

	/**
	 * Set by FileWaveProvider for TSX DPUs; it selects the default wave grouping.
	 */
	boolean bSEDC=false;

	public ArrayList waveList = new ArrayList();

	public String filename = "";

	public boolean open() {
		return false;
	}

	public void close() {
	}
	
	public String toDetailString(){
		return "";
	}

}// public class WaveProvider
