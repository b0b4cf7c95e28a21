/*
 * Contract for storing curve samples by id and querying CurveData points between two times at a
 * sample gap.
 */
package com.zalnovia.univers.interfaces;

import java.util.ArrayList;

public interface CurveDataProvider {
	public ArrayList<CurveData> queryData(long beginTime, long endTime, String table, int sampleGap);
	public boolean createCurveTable(long id);
	public boolean createCurveData(int id, long sampleGap, float value);
	public boolean createCurveDatas(int id, long[]sampleGap, float[] value);
	public int getSampleGap(int fastest);
}
