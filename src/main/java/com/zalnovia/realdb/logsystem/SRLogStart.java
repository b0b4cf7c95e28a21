/*
 * Builds the opening row of an SR log from the head record found by schid in Log.tableRCHead. The
 * row holds the record's name and station, its author's user name and edit time, the current
 * operator, the local node and the start time. save() inserts it into TABLOGSR with the trailing
 * columns set to empty text and 0; SRLogOver later updates rows of that table by SRNO.
 */
package com.zalnovia.realdb.logsystem;

import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_RcHead;
import com.zalnovia.realdb.record.Record_SYSTEM_User;
import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.sql.SQLException;
import java.util.Calendar;

public class SRLogStart {

	public	String SRID;
	public	String SRName;
	public	int SRStationID;
	public String editor;
	public String edit_tm;
	public String operatorName;	
	public String tm;
	public String strNode;
	
	
	public SRLogStart()
	{
		SRStationID = -1;
	}
	public SRLogStart(String srid, int schid)
	{
		this.SRID = srid;
		SRStationID = -1;
		
		// With no matching head record, every field except SRID stays null, including tm, and
		// SRStationID stays -1.
		Record_SCADA_RcHead rch = (Record_SCADA_RcHead) Log.tableRCHead.findByKey(schid);
		if(rch != null)
		{
			SRName = rch.get_strName();
			int au = rch.get_Author();
			// The author id is resolved through Log.tableUser; an unknown author gives an empty
			// editor rather than null.
			Record_SYSTEM_User user = (Record_SYSTEM_User) Log.tableUser.findByKey(au);
			if(user != null)
			{
				editor = user.get_strName();
			}
			else editor = "";
			
			edit_tm = Log.timeFormat.format(rch.get_tEditTime());
			operatorName = RDBTools.getInstance().GetCurrentUserName();			
			
			this.strNode = Log.strNode;
			this.SRStationID = rch.get_lDPU();
			
			// The start time is taken only after the lookups, and only when the head record
			// exists.
			tm = Log.timeFormat.format(Calendar.getInstance().getTime());
		}
	}
	
	public void save(ConnectedDB db)
	{
		String strCmd = "insert into TABLOGSR values(?,?,?,?,?,?,?,?,'',0,'')";
	
		try {
			
			db.prepareStatement(strCmd);
			db.setString(1, SRID);
			db.setString(2, SRName);
			db.setInt(3, SRStationID);
			
			db.setString(4, editor);
			db.setString(5, edit_tm);
			db.setString(6, operatorName);
			db.setString(7, tm);
			db.setString(8, strNode);

			db.addBatch();
			db.executeBatch();

		} catch (SQLException e) {			
		}
	}
}
