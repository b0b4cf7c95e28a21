/*
 * A sized, indexable run of CurveData values that can be released.
 */
package RalraVio.GUI.Curve.SecondVersion;

import com.zalnovia.univers.interfaces.CurveData;

/**
 * 数据区
 * 
 * 
 */

public interface IDataClip {

	public int getsize();// 大小

	public CurveData getvalue(int i);// 返回某个元素

	public void release();// 释放清洗

}
