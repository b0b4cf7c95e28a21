/*
 * Returns null for every row index, so callers get no row data.
 */
package com.zalnovia.DCSHMI.Editor.collection;

public class ItemSource   {
	// 数据行的来源
	public  Object[] getRow(int idx){
		return null;
	}
}
