/*
 * Marks an SR as finished by capturing the current time, a success flag and a failure reason.
 * save() then updates the TABLOGSR row whose SRNO equals SRID.
 */
package com.zalnovia.realdb.logsystem;

import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.sql.SQLException;
import java.util.Calendar;

public class SRLogOver {
	public String SRID;
	public String tm;
	public int bSuccess = 0;
	public String fail_reason;
	
	public SRLogOver()
	{
		
	}
	
	public SRLogOver(String srid, boolean bsucc, String strFailReason)
	{
		SRID = srid;
		// The flag is stored as 1 for success and stays 0 otherwise.
		if(bsucc)
			bSuccess = 1;
		this.fail_reason = strFailReason;		
		
		tm = Log.timeFormat.format(Calendar.getInstance().getTime());
	}
	
	public void save(ConnectedDB db)
	{
		String strCmd = "UPDATE TABLOGSR SET SROVERTTIME=?,SRSUCCESS=?,SRFAILRESION=? WHERE SRNO = ?";
	
		try {
			db.prepareStatement(strCmd);
			// String.valueOf turns a null field into the text "null" rather than binding a null
			// value.
			db.setString(1, String.valueOf(tm));
			db.setInt(2, bSuccess);
			db.setString(3, String.valueOf(fail_reason));
			db.setString(4, String.valueOf(SRID));

			db.addBatch();
			db.executeBatch();
		} catch (SQLException e) {
		}
	}
}
