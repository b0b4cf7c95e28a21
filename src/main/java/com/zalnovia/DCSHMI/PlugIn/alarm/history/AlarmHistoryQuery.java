/*
 * Fetches alarms in a time window from the history database. queryRecords returns one AlarmRecord
 * per matching row for each requested point, while queryMonthlyTables and queryDailyRange append
 * an AlarmEvent for every row in the window. Each path splits the window into pieces that each fit
 * one table. For each piece a private runner takes a free connection from DBFactory's pdb, appends
 * rows to the caller's list and then closes the connection. Rows keep the order of the queries and
 * are not sorted. DBFactory must be initialized first, as main does.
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
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.TimeUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

/**
 * Reads alarm history from tables split by month (TABALARMEXT) or by day (ALARM, as the archiver
 * writes them), and turns rows into AlarmRecord or AlarmEvent objects.
 */
public class AlarmHistoryQuery {
  /**
   * Set on the first getInstance call. The object holds no other state, so each call builds its
   * own formatter and connections.
   */
  private static AlarmHistoryQuery instance; 
  private AlarmHistoryQuery () {
    
  }
  public static AlarmHistoryQuery getInstance() {
    if ( instance == null) {
      instance = new AlarmHistoryQuery();
    }
    return instance;
  }
  
  /**
   * Returns an empty list when either bound is 0. Each curve's point id is queried in every daily
   * table the range touches (ALARM + yyyyMMdd, as the archiver writes them).
   */
  public ArrayList queryRecords(AnalysisRecord record) {
    ArrayList result = new ArrayList();
    long start = record.getStartTime();
    long end = record.getEndTime();
    // A zero bound yields the empty list; unlike the event queries, no flag is returned.
    if (start == 0 || end == 0 ) return result;
    
    ArrayList curves = record.getCurves();
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
     // Null or empty curves also give the empty list.
     if ( curves != null  && curves.size() > 0 ) {
      for ( Iterator it = curves.iterator(); it.hasNext();) {
          CurveSetting curve = (CurveSetting)it.next();
          // 报警记录按天分表：ALARM + yyyyMMdd，逐天查询
          for (long day = start; day <= end; day = TimeUtils.startOfDay(TimeUtils.nextDay(day))) {
            runRecordQuery(result, "ALARM" + format.format(new Date(day)), curve.getIndex(),
                day, Math.min(TimeUtils.endOfDay(day), end), curve.getName());
          }
      }
     }
     
     return result;
  }
  
  /**
   * Columns are read by name. Rows are appended to records. Any exception ends the read quietly,
   * and the connection is still closed afterwards.
   */
  private void runRecordQuery(ArrayList records, String table, int pointId, long start, long end, String pointName) {
     ResultSet rs;
    ConnectedDB con = new ConnectedDB(DBFactory.getInstance().pdb
        .getFreeConnection());
    
    try {
      // The table name cannot be a bind parameter, so it is concatenated. The point id and both
      // bounds are bound, and BETWEEN includes both ends.
      con.prepareStatementQuery("select * from " + table
          + " where IPOINTID32 = ? and LTIME between ? and ?");
      con.setInt(1, pointId);
      con.setLong(2, start);
      con.setLong(3, end);
      rs = con.executeQuery();
      if (rs != null) {
      while (rs.next()) {
        AlarmRecord record = new AlarmRecord();
        int id = rs.getInt("IPOINTID32");
        
        // A null STRDISPLAY throws here. The catch below then ends this table's read, and rows
        // added so far are kept.
        String displayName = rs.getString("STRDISPLAY").trim();
        String customName = rs.getString("STRPOINT");
        // STRPOINT is not trimmed and is always wrapped: display "A" and point "B" give "A(B)",
        // and a null point gives "A(null)".
        record.setDisplayName(displayName + "(" + customName + ")");
        record.setTime(rs.getLong("LTIME"));
        record.setPointName(customName);
        record.setPointId(id);
        records.add(record);
       }
      
       // The result set is closed only when the loop finishes without an exception.
       rs.close();
       rs = null;
    
      } 
    }
    catch (SQLException sqle) {
          
        }
        catch (Exception ex) {
          
        }
    
    // Both catches swallow their exception, so the connection is closed after success or after any
    // Exception.
    con.close();
    con = null;
    
  }
  
  /**
   * Starts the platform, points DBFactory at the 历史库参数 section of config/SysConfig.ini under
   * JRDBSet.ProjectPath and initializes X2. It then runs queryDailyRange over a window of
   * 2,000,000,000 ms, about 23.1 days, and prints the row count and each description.
   */
  public static void main(String[] args) {
    BaseX2Platform ui = null;
    String platRoot = "DCS";
    ui = new BaseX2Platform();
    ui.createBBasePlatform(platRoot, FileResourceAccess.getInstance(),
        new Global());
    JRDBSet.getInstance();
    DBFactory.getInstance()
        .init(JRDBSet.ProjectPath + "/config/SysConfig.ini", "历史库参数",
            JRDBSet.ProjectPath);

    X2.Initialize(null, new Global());
    
    AnalysisRecord record = new AnalysisRecord();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    Date start = null;
    try {
      start = format.parse("2011-10-13 06:30:30");
    } catch (Exception e) {
      
    }
    ArrayList curves = new ArrayList();
    CurveSetting c1 = new CurveSetting();
    c1.setIndex(83886096);
    curves.add(c1);
    CurveSetting c2 = new CurveSetting();
    c2.setIndex(83886097);
    curves.add(c2);
    record.setStartTime(start.getTime());
    record.setEndTime(start.getTime() + 2000000000L);
    record.setCurves(curves);
    
    // The private constructor is reachable here because main is inside the class.
    AlarmHistoryQuery query = new AlarmHistoryQuery();
    ArrayList result = new ArrayList();
    query.queryDailyRange(record, result);
    System.out.println(result.size());
    // The cast holds because runEventQuery adds only AlarmEvent objects.
    for (AlarmEvent event : (ArrayList<AlarmEvent>) result) {
      System.out.println(event.getDescription());
    }
  }
  
  /**
   * Tables are named TABALARMEXT plus the year and a two-digit month, so month 7 of year Y reads
   * TABALARMEXTY07. The method returns false only when a bound is 0. Otherwise it returns true,
   * even if a query failed or no table was read.
   */
  public boolean queryMonthlyTables(AnalysisRecord record, ArrayList result) {
    long start = record.getStartTime();
    long end = record.getEndTime();
    if (start == 0 || end == 0 ) return false;
    String sql = "";    
    
    Date tmpDate = new Date();
    tmpDate.setTime(start);
    Calendar cal = Calendar.getInstance();
    cal.setTime(tmpDate);
    // Calendar.MONTH counts from 0, so adding 1 gives months 1 to 12 in the default time zone.
    int startMonth = cal.get(Calendar.MONTH) + 1;
    int startYear = cal.get(Calendar.YEAR);
    int startDay = cal.get(Calendar.DAY_OF_MONTH);
    System.out.println("start day :" + startDay);
    
    tmpDate.setTime(end);
    cal.setTime(tmpDate);
    int endMonth = cal.get(Calendar.MONTH) +1 ;
    int endYear = cal.get(Calendar.YEAR);
    int endDay = cal.get(Calendar.DAY_OF_MONTH);
    
          if ( startYear == endYear ) {
            // A window inside one month needs a single table, filtered by both bounds.
            if ( startMonth == endMonth ) {
              sql = "select * from " 
                  +  "TABALARMEXT" 
                  + startYear + (( startMonth < 10 ) ? "0" : "") + startMonth
                  + " WHERE  " 
                  + "LTIME" + " >= " + start
                  + " and " + "LTIME" + " <= " + end;
              runEventQuery(result, sql); 
            }
            else if ( startMonth < endMonth ) {
              sql = "select * from " 
                +  "TABALARMEXT" 
                + startYear
                + (( startMonth < 10 ) ? "0" : "") + startMonth
                + " WHERE  "
                + "LTIME" + " >= " + start
                + " and " + "LTIME" + " <= " + TimeUtils.endOfMonth(start);
              runEventQuery(result, sql);            
              for(int i = startMonth + 1; i <  endMonth; i++) {
                sql = "select * from " 
                  +  "TABALARMEXT" 
                  + String.valueOf(startYear)
                  + (( i < 10 ) ? "0" : "") +  String.valueOf(i);            
                runEventQuery(result, sql);           
              }
              sql = "select * from " 
                  +  "TABALARMEXT" 
                  + String.valueOf(startYear)
                  + ( (endMonth < 10) ? "0" : "") + endMonth      
                  + " WHERE " 
                  + "LTIME" + " >= " + TimeUtils.startOfMonth(end)
                  + " and " + "LTIME" + " <= " + end;
              runEventQuery(result, sql);
            }
          }
          else if ( startYear < endYear) {
            // Every remaining month of the start year is filtered by start and endOfYear(start).
            for ( int i=startMonth; i<=12; i++) {
            sql = "select * from " 
            +  "TABALARMEXT" 
            + String.valueOf(startYear)
            + ( ( i < 10 ) ? "0" : "") + i
            + " WHERE  " +  "LTIME" + " >= " + start
            + " and " + "LTIME" + " <= " + TimeUtils.endOfYear(start);
        runEventQuery(result, sql);
          }
          // Years strictly between the two bounds contribute all twelve monthly tables,
          // unfiltered.
          for(int i=startYear +1 ; i<endYear; i++) {
            for (int k=1; k<13; k++) {
              sql = "select * from " 
                  +  "TABALARMEXT" 
                  + i
                  + ( (k < 10 ) ? "0" : "") + k;
              runEventQuery(result, sql);            
              }
          }
          // Months 1 to endMonth of the end year are each filtered by startOfYear(end) and end.
          for ( int i = 1; i<= endMonth; i++) {
            sql = "select * from " 
                +  "TABALARMEXT" 
                + String.valueOf(endYear)
                + ( (i < 10) ? "0" : "" ) + i
                + " WHERE  " + "LTIME" + " >= " + TimeUtils.startOfYear(end)
                + " and " + "LTIME" + " <= " + end;
            runEventQuery(result, sql);
          }
              
          }
     
    return true;
  }
  
  /**
   * Returns false only for a zero bound. An exception in any day stops the remaining days quietly,
   * keeps the rows already appended and still returns true.
   */
  public boolean queryDailyRange(AnalysisRecord record, ArrayList result) {
    long start = record.getStartTime();
    long end = record.getEndTime();
    if (start == 0 || end == 0 ) return false;
    String sql = "";    
    try {
      Calendar startCal = Calendar.getInstance();
      Calendar endCal = Calendar.getInstance();
      long startPos = start;
      long endPos = end;
      // 逐天查询，每天的最后一段截止到结束时间
      while (startPos < end) {
        startCal.setTimeInMillis(startPos);
        long dayEnd = TimeUtils.endOfDay(startPos);
        if (dayEnd > end) {
          dayEnd = end;
        }
        // startPos moves forward before the query runs, so each pass's piece is fixed by startCal
        // and endCal and never crosses midnight.
        startPos = TimeUtils.startOfDay(TimeUtils.nextDay(startPos));
        endCal.setTimeInMillis(dayEnd);
        queryDailyTable(startCal, endCal, result);
      }
    } catch (Exception e) {
      
    }
    
    return true;
  }
  
  private void queryDailyTable(Calendar start, Calendar end, ArrayList result) {
    // Rounding the start down to .000 and the end up to .999 widens the piece to whole seconds.
    // For example, 06:30:30.250 becomes 06:30:30.000, so rows stamped earlier in that second are
    // included.
    start.set(Calendar.MILLISECOND, 0);
    long startMillis = start.getTimeInMillis();
    end.set(Calendar.MILLISECOND, 999);
    long endMillis = end.getTimeInMillis();
    // 报警按天分表：ALARM + yyyyMMdd
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    // The table comes from the start's local date. Callers must keep a piece within one day, as
    // queryDailyRange does.
    String tableName = "ALARM" + format.format(new Date(startMillis));
    String sql = "select * from " + tableName + " where "
     + "LTIME" + " between " + startMillis + " AND " +  endMillis;
    runEventQuery(result, sql);
  }
    
  private void runEventQuery(ArrayList records, String sql) {
    DbQuery dbQuery;
    ResultSet rs;
    MyResultSet mrs;
   dbQuery = new DbQuery();
   ConnectedDB con = new ConnectedDB(DBFactory.getInstance().pdb
       .getFreeConnection());
   
   try {
     // DbQuery returns null for an empty statement; the following dereference would then throw and
     // be caught below. The callers here always build a non-empty statement.
     mrs = dbQuery.executeQuery(con, sql);
     rs = mrs.rs;
     if (rs != null) {
     while (rs.next()) {
       AlarmEvent event = new AlarmEvent();
       int stationId = rs.getInt("ISTATIONID32");
       // A null STRDISPLAY throws here. The catch below then ends the read, and events added so
       // far are kept.
       String displayName = rs.getString("STRDISPLAY").trim();
       String customName = rs.getString("STRPOINT");
       if (customName != null) customName = customName.trim();
       String desc = displayName;
       // The trimmed point name is appended only when it is non-empty: "A" with "B" gives "A(B)",
       // and "A" with "" or null gives "A".
       if (customName != null && !customName.equals("")){ 
         desc += "(" + customName + ")";;
       }
       event.setDescription(desc);
       event.setTime(rs.getLong("LTIME"));
       event.setPointName(customName);
       event.setPointLabel(customName);
       event.setStationId(stationId);
       event.setLevel(AlarmEvent.LEVEL_1);
       // Every event gets the same localized category, looked up through RM.gs.
       event.setCategory(RM.gs("报警"));
       int param;
       param = rs.getInt("TYPE");
       // TYPE is matched by exact value against five codes. Any other value, including a
       // combination of several codes, leaves typeName null.
       if (param == 2097152) {
         event.setTypeName(RM.gs("工艺报警"));
       }
       else if (param == 1048576) {
         event.setTypeName(RM.gs("系统报警"));
       }
       else if (param == 16) {
         event.setTypeName(RM.gs("SOE报警"));
       }
       else if (param == 8388608) {
         event.setTypeName(RM.gs("被禁报警"));
       }
       else if (param == 4194304) {
         event.setTypeName(RM.gs("检修报警"));
       }
       records.add(event);
      }
     
      // mrs is closed after rs, and only when the loop finished without an exception.
      rs.close();
      mrs.close();
      rs = null;
      mrs = null;
   
     } 
   }
   catch (SQLException sqle) {
         
       }
       catch (Exception ex) {
         
       }
   
   // Reached after success or after any caught Exception, so the borrowed connection is closed
   // either way.
   con.close();
   con = null;
   
 }
}
