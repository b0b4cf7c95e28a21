package com.zalnovia.hisjava;

import com.zalnovia.hisjava.cache.HistoryQuery;
import com.zalnovia.hisjava.facade.SnapshotData;
import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Static facade. Each method forwards its arguments to HistoryQuery or to a new SnapshotData.
 * Connections passed as cdb are supplied by the caller and are not closed here.
 */
public class HistoryFunctions {
  public HistoryFunctions() {
  }

  /**
   * @param lPID int
   * @param time Date
   * @param cdb ConnectedDB
   * @return ArrayList
   */
  public static ArrayList getOriginalSnapData(int lPID, Date time, ConnectedDB cdb) {
    return HistoryQuery.loadSnapshot(lPID, time, cdb);
  }

  /**
   * @param lPID int
   * @param time Date
   * @param fromTimeInDay int
   * @param toTimeInDay int
   * @param cdb ConnectedDB
   * @return ArrayList
   */
  public static ArrayList getSnapData(int lPID, Date time, int fromTimeInDay,
                               int toTimeInDay, ConnectedDB cdb, boolean bForce) {
    // bForce is passed through unchanged.
    return HistoryQuery.loadSnapshotSeries(lPID, time, fromTimeInDay, toTimeInDay,
                                            cdb, bForce);
  }

  /**
   * @param lPID int
   * @param d Date
   * @param fromTimeInDay long
   * @param toTimeInDay long
   * @param fields long
   * @param cdb ConnectedDB
   * @return ArrayList
   */
  public static ArrayList getDigitData(int lPID, Date d, long fromTimeInDay,
                                long toTimeInDay, long fields, ConnectedDB cdb) {
    return HistoryQuery.loadDigitSeries(lPID, d, fromTimeInDay, toTimeInDay, fields,
                                    cdb);
  }

  /**
   * @param lPID int
   * @param fromTimeInMS long
   * @param toTimeInMS long
   * @param fields int
   * @param cdb ConnectedDB
   * @return ArrayList
   */
  public static ArrayList getCurveData(int lPID, long fromTimeInMS, long toTimeInMS,
                                int fields, ConnectedDB cdb) {
    // The last queryCurve argument is always false, so callers of this method cannot change it.
    return HistoryQuery.queryCurve(lPID, fromTimeInMS, toTimeInMS, fields, cdb, false);
  }

  /**
   * @param fromTimeInMS long
   * @param toTimeInMS long
   * @param query String
   * @return ArrayList
   */
  public static ArrayList queryOriginalData(long fromTimeInMS, long toTimeInMS,
                                     String query) {
    // A fresh SnapshotData is created for each call, and 0 is passed as its last argument.
    // queryData does the same.
    return new SnapshotData().queryOriginalData(fromTimeInMS, toTimeInMS, query, 0);
  }

  /**
   * @param fromTimeInMS long
   * @param toTimeInMS long
   * @param query String
   * @return ArrayList
   */
  public static ArrayList queryData(long fromTimeInMS, long toTimeInMS, String query) {
    return new SnapshotData().queryData(fromTimeInMS, toTimeInMS, query, 0);
  }

  /**
   * @param fromTimeInMS long
   * @param toTimeInMS long
   * @param query String
   * @param flags int
   * @return ArrayList
   */
  public static ArrayList queryDataEx(long fromTimeInMS, long toTimeInMS, String query,
                                 int flags) {
    // The only SnapshotData call here that passes the caller's flags.
    return new SnapshotData().queryDataEx(fromTimeInMS, toTimeInMS, query, flags);
  }

  /**
   * @param lPID 测量点
   * @param dt 时间
   * @param cdb 连接的历史库
   * @return ArrayList
   */
  public static ArrayList getSnapData(int lPID, Calendar dt, ConnectedDB cdb, boolean bExpand, boolean bPR) {
    // Overloads getSnapData(int, Date, ...). The compiler chooses between them by the Calendar or
    // Date argument.
    return HistoryQuery.loadSeriesFromDb(lPID, dt, cdb, bExpand, bPR);
  }

}
