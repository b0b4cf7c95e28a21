/*
 * On the server only, checks today's SNAPSHOT, ENERGY and ALARM tables and this month's DIGIT and
 * TABLOGEX tables in each configured database. Each existing table is repaired when CHECK TABLE
 * reports no acceptable message, and optimized on every run of a non-full task or on every fourth
 * run of a full one.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.threadpool.PooledThread;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TableCheckTask extends PooledThread {
	
	/**
	 * Static and shared by every instance; day tables get a yyyyMMdd suffix, and monthFormat gives
	 * DIGIT and TABLOGEX a yyyyMM suffix.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

	boolean fullCheck =  true;
	/**
	 * Counts this instance's full-check runs; it decides when optimize runs.
	 */
	int runCount = 0;


	public TableCheckTask(boolean fc) {
		fullCheck = fc;
	}

	public void run() {
		running = true;
		
		if (!Starter.isServer())
		{
			running = false;
			return;
		}
		Date date = new Date(System.currentTimeMillis());

		String[] tables = {
				"SNAPSHOT" + dateFormat.format(date),
				"ENERGY" + dateFormat.format(date),
				"DIGIT" + monthFormat.format(date),
				"ALARM" + dateFormat.format(date),
				"TABLOGEX" + monthFormat.format(date) };

		if (fullCheck)
			runCount++;
		// Bit 0x01 selects database 0 and bit 0x02 database 1; both can be checked in one run.
		if (  (DBFactory.getInstance().configedDB & 0x01) != 0)
			checkTables(0, tables);
		if ( (DBFactory.getInstance().configedDB & 0x02) != 0)
			checkTables(1, tables);

		running = false;
	}

	void checkTables(int idx, String[] tables) {
		Connection con;
		int dbType = -1;
		con = DBFactory.getInstance().pdb.getFreeConnection(idx, "checkDB");
		if (con != null) {
			dbType = DBFactory.getInstance().pdb.getConnectionType();
			// Only connection type 6 goes on; any other type closes the connection and checks
			// nothing.
			if (dbType != 6)
			{
				try {
					con.close();
				} catch (SQLException e) {
				}
				return;
			}

			ConnectedDB helper = new ConnectedDB(con);
			for (String tableName : tables) {
				// Tables that do not exist yet are skipped.
				if (helper.isTableExist( tableName)) {
					try {
						boolean repairNeeded = true;
						ResultSet tableSet = helper.executeQuery("check table " + tableName + " MEDIUM");
						if (tableSet != null)
						{
							// Any row whose Msg_text is "ok" or "Table is already up to date"
							// clears the repair flag; no rows or only other messages leave it set.
							while (tableSet.next())
							{
								String str = tableSet.getString("Msg_text");
								if (str.equalsIgnoreCase("ok") || str.equalsIgnoreCase("Table is already up to date")){
									repairNeeded = false;
									break;
								}
							}
							tableSet.close();
						}
						if (repairNeeded)
						{
					    	System.out.println("table " + tableName + " may be corrupted.");
					    	helper.executeCommand("repair table " + tableName + " USE_FRM");
					    	System.out.println("table " + tableName + " is repaired.");
						}
						// a periodic task optimizes only on every fourth run
						if (!fullCheck || (runCount %4) == 0)
						{
							// For a full task this happens on runs 4, 8, 12 and so on.
							helper.executeCommand("optimize table " + tableName);
							System.out.println("table " + tableName + " is optimized.");
						}
					}
					catch (SQLException e) {
						// A failure on one table is printed and the loop moves on to the next
						// table.
						System.out.println("Error on check " + tableName + ":" + e);
					}
				}
			}
			// Closed once every table has been visited.
			helper.close();
		}
	}
}
