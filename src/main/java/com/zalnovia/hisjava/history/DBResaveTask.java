/*
 * Pushes cached history files back into the databases: after asking DataSaver to schedule all
 * pending saves, it visits database 0 and database 1 in turn, each with its own cache folder (A or
 * B). A database is skipped when it has a negative type, is reported offline, has no cache folder
 * or its folder is empty. Otherwise a throwaway connection is opened to prove it is reachable, and
 * each eligible file is passed to HisDbManager.importFile over its own fresh connection.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.ActivityTracker;
import com.zalnovia.hisjava.cache2.DataSaver;
import com.zalnovia.hisjava.cache2.HistoryCache;
import com.zalnovia.hisjava.facade.HisDbManager;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.threadpool.PooledThread;
import com.zalnovia.toolkits.utils.Utils;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;

public class DBResaveTask extends PooledThread {
    public void run() {
        running = true;

        Connection con = null;
        File curDir;
        File[] list;
        String curFilePath;
        String curFileName;
        boolean connected;
        int dbType;
        String projpath;
        String curFile;

        // Runs once per run, before either database is checked, so it happens even when both are
        // skipped.
        DataSaver.getInstance().scheduleAll();
        //check and try to connect
        for (int pdbID = 0; pdbID < 2; pdbID++) {
            dbType = DBFactory.getInstance().pdb.getConnectionParam(pdbID).getDbType();
            // isOffline gets true for database 0 and false for database 1.
            if (dbType < 0 || ActivityTracker.isOffline(pdbID == 0))
            	continue;

        	if (pdbID == 0)
        	{
        		projpath = JRDBSet.getInstance().ProjectPath  + "/data/cache/A";
        	}
        	else
        	{
        		projpath = JRDBSet.getInstance().ProjectPath  + "/data/cache/B";
        	}
        	curDir = new File(projpath);
        	if (!curDir.exists() || !curDir.isDirectory())
        		continue;
        	list = curDir.listFiles();
	        if (list.length == 0)
	        	continue;

	    	connected = false;
            // The connection is only a reachability probe and is closed at once; an error on close
            // is ignored and still counts as connected.
            con = DBFactory.getInstance().pdb.getFreeConnection(pdbID, "DBResave_" + pdbID);
            if (con != null) {
                connected = true;
            	try {
	                con.close();
				} catch (SQLException e1) {
				}
            }
            if (connected) {
                HisDbManager importer = new HisDbManager();
                for (int i = 0; i < list.length; i++) {
                    if (!list[i].exists())
                        continue;
                    curFilePath = list[i].getAbsolutePath();
                    curFileName = list[i].getName();
                    // Files with these HistoryCache prefixes are left in the folder untouched by
                    // this task.
                    if (curFileName.startsWith(HistoryCache.dPrefix) || curFileName.startsWith(HistoryCache.aPrefix) ||
                    		curFileName.startsWith(HistoryCache.ppPrefix))
                        continue;
                    // Only the upper-cased file name is compared with this prefix.
                    if (curFileName.toUpperCase().startsWith(HistoryCache.tabLogExPrefix))
                        continue;

                    curFile = Utils.convertPath(curFilePath);
                    // Each file gets a new connection; when none is free that file is skipped and
                    // stays for a later run.
                    con = DBFactory.getInstance().pdb.getFreeConnection(pdbID, "DBResave_" + pdbID);
            		ConnectedDB helper = null;
					if (con != null)
					{
            	        helper = new ConnectedDB(con);
                    	try {
                    		// Any exception from one import is discarded so the remaining files
                    		// are still tried, and the finally block closes the helper either way.
                    		importer.importFile(list[i], curFile, helper, dbType);
                    	} catch(Exception x){
                        } finally {
                        	helper.close();
                        }
					}
                }
            }
        }
        // Set only after both databases are handled; an exception escaping the loop would leave it
        // true.
        running = false;
    }
}
