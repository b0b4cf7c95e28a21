/*
 * Holds one detail row of an SR, keyed by SRID, recording an operation type and content on a relay
 * together with the current time. save() inserts it into TABLOGSRDETAIL.
 */
package com.zalnovia.realdb.logsystem;

import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.sql.SQLException;
import java.util.Calendar;

public class SRLogDetail {
	public String SRID;
	public int SR_RelayID;
	public int UnitID;
	public String tm;
	public int op_type;
	public String content;
	
	/**
	 * The empty constructor leaves SRID, tm and content null and marks both ids with -1.
	 */
	public SRLogDetail()
	{
		SR_RelayID = -1;
		UnitID = -1;
	}
	public SRLogDetail(String srid, int relayid, int optype, String content)
	{
		SRID = srid;
		this.content = content;
		
		this.SR_RelayID = relayid;
		this.op_type = optype;

		UnitID = -1;
		
		// The unit id is taken from the relay record found by relayid in Log.tableRelay; with no
		// match UnitID stays -1.
		Record_SCADA_Relay relay = (Record_SCADA_Relay) Log.tableRelay.findByKey(relayid);
		if(relay != null)
		{
			this.UnitID = relay.get_lDPUID();
		}
		tm = Log.timeFormat.format(Calendar.getInstance().getTime());
	}
	
	public void save(ConnectedDB db)
	{
		String strCmd = "insert into TABLOGSRDETAIL values(?,?,?,?,?,?)";

		try {	
			db.prepareStatement(strCmd);
			db.setString(1, SRID);
			db.setString(2, tm);
			db.setInt(3, SR_RelayID);
			db.setInt(4, UnitID);
			db.setInt(5, op_type);
			db.setString(6, content);
			
			db.addBatch();
			db.executeBatch();

		} catch (SQLException e) {
		}
	}
}
