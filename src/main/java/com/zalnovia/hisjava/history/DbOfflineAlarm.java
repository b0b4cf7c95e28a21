/*
 * Pooled task that, on the server node only, checks two databases in turn through
 * ActivityTracker.isAlarmExpired and, for each expired one, sends a system alarm and writes a log
 * line.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.ActivityTracker;
import com.zalnovia.hisjava.Starter;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.logsystem.Log;
import com.zalnovia.toolkits.threadpool.PooledThread;
import com.zalnovia.toolkits.utils.RM;

/**
 * raises an alarm when a history database is offline
 *
 */
public class DbOfflineAlarm extends PooledThread{

	@Override
	public void run() {
		// running stays true while the checks run and is cleared in finally; any exception is
		// ignored.
		running = true;
		try {
			if( Starter.isServer() )
				checkDatabases();
		} 
		catch (Exception e) {
		} 
		finally{
			running = false;
		}
	}
	
	public void checkDatabases(){
		// check database one by one
		if( ActivityTracker.isAlarmExpired(true) ){
			String alarm = RM.gs("主数据库服务异常，请检查！");
			RDBTools.getInstance().SystemAlarm(alarm);
			Log.writeMsg("DB Offline", alarm);
		}

		if( ActivityTracker.isAlarmExpired(false) ){
			String alarm = RM.gs("备数据库服务异常，请检查！");
			RDBTools.getInstance().SystemAlarm(alarm);
			Log.writeMsg("DB Offline", alarm);
		}
	}
}
