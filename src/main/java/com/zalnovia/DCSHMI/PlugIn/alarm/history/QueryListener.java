/*
 * Callback contract: query results for a time window, name and type.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.history;

import java.util.ArrayList;

public interface QueryListener {
	
	// 执行具体的查询动作
	public ArrayList query(long startTime, long endTime, String name,int type);
}
