/*
 * Extended log entry that adds a log type, unit id and relay id to the user, node, time, object
 * and operation. save() inserts it into a monthly TABLOGEX table. The constructors accept the
 * current time with the current user, a time given as text, or a time in epoch milliseconds. Each
 * constructor sets year and month from the same instant that timeText holds, so the table chosen
 * always matches the stored time. Only the first constructor leaves useLocalNode true, so only its
 * rows carry Log.strNode; the others write the node they are given.
 */
package com.zalnovia.realdb.logsystem;

import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExLogItem {
	
	static public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	
	int year = 0;
	int month = 0;
	String timeText = "";
	String userName = "";
	String objectName = "";
	String operationName = "";
	String nodeName = "";
	int unitId = 0;
	int relayId = 0;
	int logType = 0;
	
	// when set, the local node name is written instead of nodeName
	boolean useLocalNode = true;
	
	public ExLogItem(int log_type, int unitid, int relayid, String object,  String operation)
	{		
		userName = RDBTools.getInstance().GetCurrentUserName();
		objectName = object;
		operationName = operation;
		this.unitId = unitid;
		this.relayId = relayid;
		this.logType = log_type;

		// Year, month and time text all come from one Calendar snapshot so they cannot disagree
		// across a month boundary.
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;		
		timeText = dateFormat.format(c.getTime());
	}
	
	/**
	 * If time does not parse with dateFormat, both the stored text and the table month fall back
	 * to the current time, so the given time is dropped.
	 */
	public ExLogItem (int log_type, int unitid, int relayid, String user, String node, String time, String object, String operation)
	{
		userName = user;
		objectName = object;
		operationName = operation;
		this.unitId = unitid;
		this.relayId = relayid;
		this.logType = log_type;
		this.timeText = time;
		useLocalNode = false;
		this.nodeName = node;
		try {
			// A text such as 2024-01-31 23:59:59:000 yields year 2024 and month 1, so the row goes
			// to TABLOGEX202401.
			Date date = dateFormat.parse(time);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH) + 1;
			
		} catch (ParseException e) { 
			Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH) + 1;		
			timeText = dateFormat.format(c.getTime());
		}		
	}
	
	/**
	 * @param tm time in milliseconds
	 * @param user username
	 * @param node node name
	 * @param object Object type
	 * @param operation Operating type
	 */
	public ExLogItem(long tm, String user, String node, String object, String operation)
	{		
		userName = user;
		objectName = object;
		operationName = operation;
		// This constructor has no ids, so type, unit and relay are all written as 0.
		this.unitId = 0;
		this.relayId = 0;
		this.logType = 0;

		useLocalNode = false;
		this.nodeName = node;

		Calendar c = Calendar.getInstance();
		// tm is read as milliseconds since the epoch and rendered in the default time zone, so
		// year, month and text reflect local time.
		c.setTimeInMillis(tm);
		
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;		
		timeText = dateFormat.format(c.getTime());
	}
	
	public ExLogItem(long tm, int log_type, int unitid, int relayid, String user, String node, String object, String operation)
	{
		userName = user;
		objectName = object;
		operationName = operation;
		this.unitId = unitid;
		this.relayId = relayid;
		this.logType = log_type;

		useLocalNode = false;
		this.nodeName = node;

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(tm);
		
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;		
		timeText = dateFormat.format(c.getTime());
	}
	
	public void save(ConnectedDB db)
	{
		// one log table per month, e.g. TABLOGEX202401
		String strTable = "TABLOGEX" + year;
		// Same two-digit padding as the plain log: month 7 of 2024 gives TABLOGEX202407.
		if(month < 10)
			strTable += ("0" + month);
		else
			strTable +=  month;

		String strCmd = "insert into " + strTable + " values(?,?,?,?,?,?,?,?)";
		
		
		try {
			db.prepareStatement(strCmd);
			db.setString(1, userName==null ? "" : userName);
			// Local entries use the node name held in Log.strNode; entries built from given values
			// write nodeName, or an empty string when it is null.
			db.setString(2, useLocalNode ? Log.strNode : (nodeName==null ? "" : nodeName));
			db.setString(3, timeText==null ? "" : timeText);
			db.setString(4, objectName==null ? "" : objectName);
			db.setString(5, operationName==null ? "" : operationName);
			// The three integer columns follow the five text columns in the order type, unit,
			// relay, which must match the table's column order.
			db.setInt(6, logType);
			db.setInt(7, unitId);
			db.setInt(8, relayId);

			db.addBatch();
			db.executeBatch();

		} catch (Exception e) {
		}
	}
}
