/*
 * Loads alarm and log history for the time window in an AnalysisRecord from monthly tables named
 * TABLOGEX plus the year and a two-digit month. Each public entry point splits the window into one
 * query per month table. Each query runs on a pooled connection, and every row becomes an
 * AlarmLogEntry or AlarmEvent appended to a shared list. Row handlers get a display name from
 * findMatchingName, which compares the row's key column with the record's curves looked up in the
 * real-time database. Both entry points store the record in o_ari before querying, because the row
 * handlers read its curves from there.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.history;

import RalraVio.Base.FileResourceAccess;
import RalraVio.Base.X2;
import RalraVio.Storage.MyResultSet;

import com.zalnovia.DCSHMI.Common.Global;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecord;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.CurveSetting;
import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SYSTEM_Right;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TimeUtils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

public class HistoryQueryService {

	/**
	 * Created on the first getInstance call and reused afterwards; main builds its own instance
	 * instead.
	 */
	private static HistoryQueryService instance;
	/**
	 * Parses the stored time text of every row, in both handlers; the text must give milliseconds
	 * after a colon, as in "...:ss:SSS".
	 */
	SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
	/**
	 * Replaced on every entry-point call; runAlarmQuery and runLogQuery read the curves from it,
	 * so it must be set before either runs.
	 */
	private AnalysisRecord o_ari ;
	private HistoryQueryService() {
	}

	public static HistoryQueryService getInstance() {
		if (instance == null) {
			instance = new HistoryQueryService();
		}
		return instance;
	}

	/**
	 * Returns a new list that is empty when either time is 0, or when the start's year, or month
	 * in the same year, is later than the end's, since no branch matches then.
	 */
	public ArrayList queryAlarmHistory(AnalysisRecord ari) {
		ArrayList resultList = new ArrayList();
		long startTime = ari.getStartTime();
		long endTime = ari.getEndTime();
		o_ari = ari;
		if (startTime == 0 || endTime == 0) {
			return resultList;
		} else {
			String querysql = "";
			/*查询开始时间
			*  开始时间 结束时间同年同月(处理一个表) 
			*  开始时间 结束时间同年但开始时间月份小于结束时间的月份 (处理多个表)
			*  开始时间 结束时间不同年 (处理多个表,比较繁琐)
			*/
			Date sDate = new Date();
			sDate.setTime(startTime);
			Calendar sCal = Calendar.getInstance();
			sCal.setTime(sDate);
			// Calendar.MONTH counts from 0, so 1 is added to get 1 to 12 for the table suffix.
			int sMonth = sCal.get(Calendar.MONTH) + 1;
			int sYear = sCal.get(Calendar.YEAR);
			SimpleDateFormat sdformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String s_startTime = sdformat.format(sDate);
			
			Date eDate = new Date();
			eDate.setTime(endTime);
			Calendar eCal = Calendar.getInstance();
			eCal.setTime(eDate);
			int eMonth = eCal.get(Calendar.MONTH) + 1;
			int eYear = eCal.get(Calendar.YEAR);
			String e_endTime = sdformat.format(eDate);
			
			/**所选月份最后一天**/
			Date sEndMonth = new Date();
			// Month and year bounds come from TimeUtils and are only used by the multi-table
			// branches; like the window ends, they are formatted to whole seconds.
			sEndMonth.setTime(TimeUtils.endOfMonth(startTime));
			String s_endMonth = sdformat.format(sEndMonth);
			/**所选月份第一天**/
			Date eStartMonth = new Date();
			eStartMonth.setTime(TimeUtils.startOfMonth(endTime));
			String e_startMonth = sdformat.format(eStartMonth);
			/**所选年最后一天**/
			Date sEndYear = new Date();
			sEndYear.setTime(TimeUtils.endOfYear(startTime));
			String s_endYear = sdformat.format(sEndYear);			
			/**所选年的第一天**/
			Date eStartYear = new Date();
			eStartYear.setTime(TimeUtils.startOfYear(endTime));
			String e_startYear = sdformat.format(eStartYear);
			
			// Start and end in one month read one table, filtered on both ends; month 8 pads to
			// the suffix 08.
			if (sYear == eYear && sMonth == eMonth) {
				querysql = "select * from TABLOGEX"
						+ sYear 
						+ ((sMonth >= 0 && sMonth < 10) ? "0"+ sMonth: sMonth) 
						+" WHERE LOGTIME >= "
						+ "'" + s_startTime + "'"
						+" and "
						+ "LOGTIME <= "
						+ "'" + e_endTime + "'";
				runAlarmQuery(resultList, querysql);

			} else if (sYear == eYear && sMonth < eMonth) {
				querysql = "select * from TABLOGEX"
						+ sYear
						+ ((sMonth >= 0 && sMonth < 10) ? "0"+ sMonth: sMonth) 
						+ " WHERE "
						+" LOGTIME >= "
						+ "'" + s_startTime + "'"
						+" and "
						+ "LOGTIME <= "
						+ "'" + s_endMonth + "'";
				runAlarmQuery(resultList, querysql);
				// Bounds are exclusive, so for adjacent months this loop runs no queries.
				for (int i = sMonth + 1; i < eMonth; i++) {
					querysql = "select * from TABLOGEX" + String.valueOf(sYear)
							+ ((i >= 0 && i < 10) ? "0"+ i: i);
					runAlarmQuery(resultList, querysql);
				}
				querysql = "select * from TABLOGEX" + String.valueOf(sYear) 
							+ ((eMonth >= 0 && eMonth < 10) ? "0"+ eMonth: eMonth) 
							+" WHERE LOGTIME >= "
							+ "'" + e_startMonth + "'"
							+" and " 
							+ "LOGTIME <= "
							+ "'" +e_endTime + "'";
				runAlarmQuery(resultList, querysql);
			} else if (sYear < eYear) {
				
				// Every month table from sMonth through 12 gets the same filter, from the start
				// time to the end of the start year.
				for (int i = sMonth; i <= 12; i++) {
					querysql = "select * from TABLOGEX" + String.valueOf(sYear)
							+ ((i >= 0 && i < 10) ? "0"+ i: i)
							+" WHERE LOGTIME >= " + "'" + s_startTime + "'"
							+" and "
							+ "LOGTIME <= " + "'" + s_endYear + "'";
					runAlarmQuery(resultList, querysql);
				}
				// Full years between are read whole, twelve tables each; when the years are
				// adjacent this adds nothing.
				for (int i = sYear + 1; i < eYear; i++) {
					for (int j = 1; j < 13; j++) {
						// Here the pad is just "0" placed before j, so 1 to 9 become 01 to 09 and
						// 10 to 12 stay as they are.
						querysql = "select * from TABLOGEX" + i +((j >= 0 && j < 10) ? "0": "") + j;
						runAlarmQuery(resultList, querysql);
					}

				}
				// Months 1 to eMonth of the end year are each filtered from the start of that year
				// to the end time.
				for (int i = 1; i <= eMonth; i++) {
					querysql = "select * from TABLOGEX" + eYear + ((i >= 0 && i < 10) ? "0": "") + i 
								+ " WHERE LOGTIME >= " + "'" + e_startYear + "'"
								+" and "
								+ "LOGTIME <= " + "'" + e_endTime + "'";
					runAlarmQuery(resultList, querysql);

				}

			}
		}
		return resultList;
	}

	/**
	 * Takes one free connection per query and returns without adding anything if the pool has
	 * none. Rows are appended in result-set order.
	 */
	private void runAlarmQuery(ArrayList resultList, String sql) {		
		DbQuery dbquerry = new DbQuery();		
		
		ConnectedDB cdb;
		Connection conn = DBFactory.getInstance().pdb.getFreeConnection();
		if (conn == null)
			return ;
		cdb = new ConnectedDB(conn);
		
		try{
			// Exceptions from the query or from any row are caught by the handlers below. Rows
			// added before the failure stay in the list.
			MyResultSet mrs = dbquerry.executeQuery(cdb, sql); 
			ResultSet rs = mrs.rs;
			try {
				if(rs != null){
					while (rs.next()) {
						AlarmLogEntry ale = new AlarmLogEntry();
								
						// Column 3 holds the time, column 5 the point name and column 6 the
						// catalog; findMatchingName reads column 4.
						String s_time = rs.getString(3);
						String findstr = "";
						String s_name = findMatchingName(rs, o_ari.getCurves());
						int i_catalog = rs.getInt(6);				
						// A time that does not parse throws, and the outer handler catches it.
						// This ends the loop for the rest of this table.
						ale.setTime(timestampFormat.parse(s_time).getTime());
						ale.setDisplayName(s_name);
						ale.setPointId(i_catalog);
						ale.setPointName(rs.getString(5));
						resultList.add(ale);
					}
					// Reached only after every row has been read.
					rs.close();
					rs = null;
					mrs.close();
					mrs = null;
				}
			}catch (SQLException sqlex) {
			}
			
			}catch(Exception ex){
			}
			
			// Runs after both handlers, so the connection is closed whether or not the query
			// succeeded.
			cdb.close();
			cdb = null;
	
	}
	private boolean addAlarmIfCatalogMatches(ArrayList resultList,
			ResultSet rs, int catalog) throws Exception {
		boolean success = true;
		AlarmLogEntry ale = null;
		try {
			int rs_key = rs.getInt(6);
			if (catalog == rs_key) {
				ale = new AlarmLogEntry();
				ale.setPointName(rs.getString(5));
				String s_time = rs.getString(3);
				ale.setTime(timestampFormat.parse(s_time).getTime());
				resultList.add(ale);
			}
		} catch (Exception ex) {
			success = false;
		}
		return success;
	}
	private boolean addAlarmIfNameMatches(ArrayList resultList, ResultSet rs,
			CurveSetting cs) throws Exception {
		boolean success = true;
		AlarmLogEntry ale = null;
		try {
			String rs_key = rs.getString(4);			
			int i_index = cs.getIndex();
			String s_name = cs.getName();
			String s_ckname = "";
			String s_ckid = "";
			
			if(s_name.startsWith("AI$")){
				Record_SCADA_Analog r = (Record_SCADA_Analog) JRDBSet
						.getInstance().getTable(21, 2105)
						.findByKey(i_index);
				s_ckname = r.get_strName();
				s_ckid = r.get_strID();
			}else if(s_name.startsWith("DI$")){
				Record_SCADA_Digit r = (Record_SCADA_Digit) JRDBSet
				.getInstance().getTable(21, 2106)
				.findByKey(i_index);
				s_ckname = r.get_strName();
				s_ckid = r.get_strID();
			}
			if (s_ckname.equals("")) {
				if (rs_key.contains(s_ckid)) {
					ale = new AlarmLogEntry();
					ale.setPointName(rs.getString(5));
					String s_time = rs.getString(3);
					ale.setTime(timestampFormat.parse(s_time).getTime());
					resultList.add(ale);
				}
			} else {
				if (rs_key.contains(s_ckname)) {
					ale = new AlarmLogEntry();
					ale.setPointName(rs.getString(5));
					String s_time = rs.getString(3);
					ale.setTime(timestampFormat.parse(s_time).getTime());
					resultList.add(ale);
				}
			}
		} catch (Exception ex) {
			success = false;
		}
		return success;
	}
	/**
	 * Returns the ID of the first curve that matches the row's column-4 text, or an empty string
	 * if none does.
	 */
	private String findMatchingName(ResultSet rs, ArrayList curves) {
		String s_name = "";
		// An empty curve list needs no row access.
		if(curves.size() == 0)
			return "";
		try {
			String rs_key = rs.getString(4);	
			for(Iterator   it=curves.iterator();   it.hasNext();){
				CurveSetting cs = (CurveSetting)it.next();
				
				int i_index = cs.getIndex();
				String s_cname = cs.getName();
				String s_ckname = "";
				String s_ckid = "";
				
				// "AI$" names read the analog table (21, 2105), "DI$" names the digital table (21,
				// 2106).
				if(s_cname.startsWith("AI$")){
					Record_SCADA_Analog r = (Record_SCADA_Analog) JRDBSet
							.getInstance().getTable(21, 2105)
							.findByKey(i_index);
					s_ckname = r.get_strName();
					s_ckid = r.get_strID();
				}else if(s_cname.startsWith("DI$")){
					Record_SCADA_Digit r = (Record_SCADA_Digit) JRDBSet
					.getInstance().getTable(21, 2106)
					.findByKey(i_index);
					s_ckname = r.get_strName();
					s_ckid = r.get_strID();
				}
				
				// When the record's name is empty, the ID is compared instead; either way the ID
				// is returned. A record named "P1" with ID "X7" turns a key containing "P1" into
				// "X7". A curve with neither prefix leaves both strings empty; it matches any key
				// and ends the search with "".
				if (s_ckname.equals("")) {
					if (rs_key.contains(s_ckid)) {
						s_name = s_ckid;
						break;
					}
				} else {
					if (rs_key.contains(s_ckname)) {
						s_name =  s_ckid;
						break;
					}
				}
			}	
			
		} catch (Exception ex) {
			// Any exception, from reading the column or from a lookup, gives an empty name rather
			// than a partial match.
			s_name = "";
		}
		return s_name;
	}
	/**
	 * Sets up the platform, real-time database and history pool, then runs a sample alarm query
	 * and prints the count and each point name.
	 */
	public static void main(String[] args) {
		BaseX2Platform bp = new BaseX2Platform();
		bp.createBBasePlatform("DCS", FileResourceAccess.getInstance(),
				new Global());

		JRDBSet.getInstance();
		// Must run before any query, because runAlarmQuery takes its connections from this
		// factory's pool.
		DBFactory.getInstance().init(JRDBSet.ProjectPath + "/config/SysConfig.ini","历史库参数",JRDBSet.ProjectPath);

		X2.Initialize(null, new Global());

		AnalysisRecord ari = new AnalysisRecord();
		SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date_s = null;
		try {
			date_s = sdformat.parse("2011-08-19 09:30:30");
		} catch (Exception ex) {
		}
		ari.setStartTime((date_s).getTime());
		// 200000 ms is a 200-second window; with this start it stays within one month and uses the
		// single-table branch.
		ari.setEndTime((date_s).getTime() + 200000);
		// The constructor is private but reachable from inside the class.
		HistoryQueryService historyQueryService = new HistoryQueryService();
		ArrayList result = new ArrayList();
		result = historyQueryService.queryAlarmHistory(ari);
		System.out.println(result.size());
		
		for(Iterator   it=result.iterator();   it.hasNext();){
			AlarmLogEntry ale = (AlarmLogEntry)it.next();
			System.out.println(ale.getPointName());
		}
	}
	/********
	 * 日志归档回顾
	 * 
	 */
	public boolean collectLogHistory(AnalysisRecord ari,ArrayList resultList) {
		// Returns false only when either time is 0. Otherwise it returns true even if no rows are
		// found or every query fails. Rows are appended to the caller's list.
		boolean success = true;
		long startTime = ari.getStartTime();
		long endTime = ari.getEndTime();
		o_ari = ari;
		if (startTime == 0 || endTime == 0) {
			success = false;
		} else {
			String querysql = "";
			/*查询开始时间
			*  开始时间 结束时间同年同月(处理一个表) 
			*  开始时间 结束时间同年但开始时间月份小于结束时间的月份 (处理多个表)
			*  开始时间 结束时间不同年 (处理多个表,比较繁琐)
			*/
			Date sDate = new Date();
			sDate.setTime(startTime);
			Calendar sCal = Calendar.getInstance();
			sCal.setTime(sDate);
			int sMonth = sCal.get(Calendar.MONTH) + 1;
			int sYear = sCal.get(Calendar.YEAR);
			SimpleDateFormat sdformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String s_startTime = sdformat.format(sDate);
			
			Date eDate = new Date();
			eDate.setTime(endTime);
			Calendar eCal = Calendar.getInstance();
			eCal.setTime(eDate);
			int eMonth = eCal.get(Calendar.MONTH) + 1;
			int eYear = eCal.get(Calendar.YEAR);
			String e_endTime = sdformat.format(eDate);
			
			/**所选月份最后一天**/
			Date sEndMonth = new Date();
			sEndMonth.setTime(TimeUtils.endOfMonth(startTime));
			String s_endMonth = sdformat.format(sEndMonth);
			/**所选月份第一天**/
			Date eStartMonth = new Date();
			eStartMonth.setTime(TimeUtils.startOfMonth(endTime));
			String e_startMonth = sdformat.format(eStartMonth);
			/**所选年最后一天**/
			Date sEndYear = new Date();
			sEndYear.setTime(TimeUtils.endOfYear(startTime));
			String s_endYear = sdformat.format(sEndYear);			
			/**所选年的第一天**/
			Date eStartYear = new Date();
			eStartYear.setTime(TimeUtils.startOfYear(endTime));
			String e_startYear = sdformat.format(eStartYear);
			
			// Month tables and filters are chosen exactly as in queryAlarmHistory; only the row
			// handler differs.
			if (sYear == eYear && sMonth == eMonth) {
				querysql = "select * from TABLOGEX"
						+ sYear 
						+ ((sMonth >= 0 && sMonth < 10) ? "0"+ sMonth: sMonth) 
						+" WHERE LOGTIME >= "
						+ "'" + s_startTime + "'"
						+" and "
						+ "LOGTIME <= "
						+ "'" + e_endTime + "'";
				runLogQuery(resultList, querysql);

			} else if (sYear == eYear && sMonth < eMonth) {
				querysql = "select * from TABLOGEX"
						+ sYear
						+ ((sMonth >= 0 && sMonth < 10) ? "0"+ sMonth: sMonth) 
						+ " WHERE "
						+" LOGTIME >= "
						+ "'" + s_startTime + "'"
						+" and "
						+ "LOGTIME <= "
						+ "'" + s_endMonth + "'";
				runLogQuery(resultList, querysql);
				for (int i = sMonth + 1; i < eMonth; i++) {
					querysql = "select * from TABLOGEX" + String.valueOf(sYear)
							+ ((i >= 0 && i < 10) ? "0"+ i: i) ;
					runLogQuery(resultList, querysql);
				}
				querysql = "select * from TABLOGEX" + String.valueOf(sYear) 
							+ ((eMonth >= 0 && eMonth < 10) ? "0"+ eMonth: eMonth) 
							+" WHERE LOGTIME >= "
							+ "'" + e_startMonth + "'"
							+" and " 
							+ "LOGTIME <= "
							+ "'" +e_endTime + "'";
				runLogQuery(resultList, querysql);
			} else if (sYear < eYear) {
				
				for (int i = sMonth; i <= 12; i++) {
					querysql = "select * from TABLOGEX" + String.valueOf(sYear)
							+ ((i >= 0 && i < 10) ? "0"+ i: i)
							+" WHERE LOGTIME >= " + "'" + s_startTime + "'"
							+" and "
							+ "LOGTIME <= " + "'" + s_endYear + "'";
					runLogQuery(resultList, querysql);
				}
				for (int i = sYear + 1; i < eYear; i++) {
					for (int j = 1; j < 13; j++) {
						querysql = "select * from TABLOGEX" + i +((j >= 0 && j < 10) ? "0": "") + j;
						runLogQuery(resultList, querysql);
					}

				}
				for (int i = 1; i <= eMonth; i++) {
					querysql = "select * from TABLOGEX" + eYear + ((i >= 0 && i < 10) ? "0": "") + i 
								+ " WHERE LOGTIME >= " + "'" + e_startYear + "'"
								+" and "
								+ "LOGTIME <= " + "'" + e_endTime + "'";
					runLogQuery(resultList, querysql);

				}

			}
		}
	
		return success;
	}
	/**
	 * Unlike runAlarmQuery, it reads columns by name and fills an AlarmEvent with more fields.
	 */
	private void runLogQuery(ArrayList resultList, String sql) {		
		DbQuery dbquerry = new DbQuery();		
		
		ConnectedDB cdb;
		Connection conn = DBFactory.getInstance().pdb.getFreeConnection();
		if (conn == null)
			return ;
		cdb = new ConnectedDB(conn);
		
		try{
			MyResultSet mrs = dbquerry.executeQuery(cdb, sql); 
			ResultSet rs = mrs.rs;
			
			try {
				if(rs != null){
					while (rs.next()) {
						
						AlarmEvent ae = new AlarmEvent();							
							
						String s_rstime = rs.getString("LOGTIME");
						String s_findstr = "";
						String s_name = findMatchingName(rs, o_ari.getCurves());
						int i_catalog = rs.getInt("CATALOG");					
						ae.setTime(timestampFormat.parse(s_rstime).getTime());
						// The point name receives the matched curve ID, and the station ID
						// receives the CATALOG value.
						ae.setPointName(s_name);//pointname
						ae.setStationId(i_catalog);//stationid
						ae.setPointLabel(rs.getString("OBJECT").trim());
						ae.setDescription(rs.getString("CONTENT").trim());//details
						// Every log row gets the same fixed level and a localized category label.
						ae.setLevel(AlarmEvent.LEVEL_2);
						ae.setCategory(RM.gs("日志"));
						int type = rs.getInt("TYPE");
						// TYPE 0 gets a localized fallback name. Other values are looked up by key
						// in table (1, 109), and that record's name is used.
						if(type==0)
						{
							ae.setTypeName(RM.gs("其他"));//typename
						}
						else ae.setTypeName(((Record_SYSTEM_Right)JRDBSet.getInstance().getTable(1, 109).findByKey(type)).get_strName());
						resultList.add(ae);
					}
					rs.close();
					rs = null;
					mrs.close();
					mrs = null;
				}
			}catch (SQLException sqlex) {
			}
			
			}catch(Exception ex){
			}
			
			// Closes the connection on both success and failure paths, as in runAlarmQuery.
			cdb.close();
			cdb = null;
	}	
	
}
