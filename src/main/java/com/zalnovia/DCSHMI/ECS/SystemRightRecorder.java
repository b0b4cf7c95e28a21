/*
 * Single shared instance that writes a SCADA log entry for a right named by string. The right is
 * looked up by name in table (1, 109), and a record is added when no name matches. The log entry
 * then uses that record's ID32.
 */
package com.zalnovia.DCSHMI.ECS;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;

/**
 * 记录权限相关的操作
 */
public final class SystemRightRecorder {

	private static SystemRightRecorder instance=new SystemRightRecorder();

	private SystemRightRecorder(){
	}
	
	public static SystemRightRecorder getInstance(){
		return instance;
	}
	
	/**
	 * 写入权限相关日志。如果已经有该权限名，则直接利用之，否则创建之
	 * @param rightName 权限名称
	 */
	public void recordRight(String rightName, String currentRight, String event){
		DBTable rightTable=JRDBSet.getInstance().getTable(1, 109);	
		
		// 0 means not found. The first record whose name matches wins, so duplicate names resolve
		// to the earliest one.
		int rightKey=0;
		Record_SYSTEM_Right rs;
		Record_SYSTEM_Right right;
		int size=rightTable.getRecordCount();
		for(int i=0;i<size;i++){
			rs=(Record_SYSTEM_Right)rightTable.getRecord(i);
			if(rs.get_strName().equals(rightName)){
				rightKey=rs.get_ID32();
				break;
			}
		}
		if(rightKey==0){
			rs=new Record_SYSTEM_Right();
			rs.set_iGroupFlag(-1);
			rs.set_strName(rightName);
			right=(Record_SYSTEM_Right)rightTable.addRecord(rs);
			// If addRecord returns null, nothing is logged.
			if(right==null){
				return;
			}
			rightKey=right.get_ID32();
		}
		
		Log.getInstance();
		Log.writeScadaLog(0, rightKey, 0, 
			currentRight, event);
		
	}
}
