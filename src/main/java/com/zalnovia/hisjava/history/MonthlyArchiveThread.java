/*
 * Pooled task that, under the default strategy only, picks a past month, optionally copies its
 * tables to the backup directory, drops them from the history database and closes the connection
 * factory.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.hisjava.HisConfig;
import com.zalnovia.hisjava.facade.HisDbManager;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.threadpool.PooledThread;
import com.zalnovia.toolkits.utils.TimeUtils;

import java.io.File;
import java.util.Calendar;

public class MonthlyArchiveThread extends PooledThread {
	ConnectionFactory connectionFactory;
	@Override
	public void run() {
		running = true;
		Calendar calendar = Calendar.getInstance();
		// driven by default strategy
		if( HisConfig.getInstance().getStrategyType() == HisConfig.defaultFlag ) {
			long tstamp = calendar.getTimeInMillis();
			tstamp = TimeUtils.prevDay(tstamp);
			int months = HisConfig.getInstance().getTimerStrategy();
			// step back months + 1 months from yesterday
			for( int i = 0; i < months + 1; ++i ) {
				// Steps back getTimerStrategy() + 1 months from yesterday; with a setting of 2,
				// the target lies three prevMonth steps before yesterday.
				tstamp = TimeUtils.prevMonth(tstamp);
			}
			calendar.setTimeInMillis(tstamp);
			int year = calendar.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
			int month = calendar.get(Calendar.MONTH) + 1;
			String dataDir;

			dataDir = null;
			boolean backup = HisConfig.getInstance().isBackupEnabled();
			String backupDir = HisConfig.getInstance().getBackupDir();
			
			HisDbManager hdmgr = new HisDbManager();
			hdmgr.resolveParam();
			// Copying happens only for database type 6 with a known data directory; the drop below
			// runs whether or not a copy was made.
			if( backup ){
				new File(backupDir).mkdirs();
				if( hdmgr.connectionParam != null ){
					if( hdmgr.connectionParam.getDbType() == 6 ){
						dataDir = hdmgr.getDataDir();
						if( dataDir != null ){
							hdmgr.copyTables(backupDir, year, month, dataDir);							
						}
					}
				}
			}
			if( hdmgr.connectionParam != null ){
				ConnectedDB dbase = hdmgr.openConnection();
				if( dbase != null ){
					hdmgr.dropTables(year, month, dbase,true);					
					dbase.close();
				}
			}
			hdmgr.closeFactory();
		}
		running = false;
	}
	
	
}
