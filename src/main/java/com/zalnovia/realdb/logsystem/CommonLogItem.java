/*
 * Records one user operation on an object. The constructor captures the current user name and the
 * local time. Later, save() inserts the entry through a ConnectedDB into a monthly table. Because
 * year and month are fixed at construction, the row lands in the table of the month the item was
 * created, even if it is saved later. Null user, object or operation values are written as empty
 * strings.
 */
package com.zalnovia.realdb.logsystem;

import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonLogItem  {
	static public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	
	int year = 0;
	int month = 0;
	String strTime = "";
	String strUser = "";
	String strObject = "";
	String strOperation = "";
	
	public CommonLogItem(String object, String operation)
	{		
		strUser = RDBTools.getInstance().GetCurrentUserName();
		strObject = object;
		strOperation = operation;
		

		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar months count from zero, so one is added to get 1 to 12.
		month = c.get(Calendar.MONTH) + 1;		
		strTime = dateFormat.format(c.getTime());
	}
	
	public void save(ConnectedDB db)
	{
		// one log table per month, e.g. TABLOG202401
		String strTable = "TABLOG" + year;
		// Pads the month to two digits: March 2024 gives TABLOG202403 and November gives
		// TABLOG202411.
		if(month < 10)
			strTable += ("0" + month);
		else
			strTable +=  month;
		String strCmd = "insert into " + strTable + " values(?,?,?,?,?)";
	
		try {
			db.prepareStatement(strCmd);
			db.setString(1, strUser == null ? "" : strUser);
			db.setString(2, Log.strNode);
			db.setString(3, strTime);
			db.setString(4, strObject == null ? "" : strObject);
			db.setString(5, strOperation == null ? "" : strOperation);
		
			db.addBatch();
			db.executeBatch();

		} catch (SQLException e) {
			
			
		}
	}
}
