/*
 * Rolls finer-grained statistics up one period level: day rows go into a month row, and month rows
 * go into a year row, for digit, analog, energy and voltage data. Each method turns year and month
 * into window timestamps through Calendar and DateUtils. Then, for each database whose bit is set
 * in DBFactory's configedDB mask, it creates the target table or clears rows already stamped for
 * the period. It reads and groups the source table and batch-inserts the results. Table names and
 * SQL come from Starter.parseDefine, keyed by a table type string and the calendar. The analog
 * method reads from one database and writes the same rows into both.
 */
package com.zalnovia.hisjava.facade;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.archive.DateUtils;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;

public class StatisticsAggregator {
  /**
   * Period codes are matched against timeType with ==. No method here has a branch for PERIOD_DAY,
   * so only PERIOD_MONTH and PERIOD_YEAR produce output.
   */
  public static int PERIOD_DAY = 0;
  public static int PERIOD_MONTH = 1;
  public static int PERIOD_YEAR = 2;

  /**
   * aggregate digit data
   * @param timeType int
   * @param year int
   * @param month int
   */
  public static void aggregateDigitStatistics(int timeType, int year, int month) {
    /** 聚合到时代码：
     *  PERIOD_MONTH
     *  PERIOD_YEAR
     */
    Connection conn = null;
    // conn and db are reassigned for each database index in the loop below. db wraps conn and is
    // closed once per pass.
    ConnectedDB db = null;
    PreparedStatement pstmt = null;
    // Starts from the current moment; the fields set below override parts of it. The same calendar
    // is passed to parseDefine with every table type.
    Calendar c = Calendar.getInstance();
    Timestamp tStart = null, tEnd = null, tTo = null;
    // tStart and tEnd bound the source rows read with BETWEEN. tTo is the DT written on every
    // result row and the key for deleting a previous run; it equals tStart. For any other timeType
    // all three stay null.
    if (timeType == PERIOD_MONTH) {
      c.set(Calendar.YEAR, year);
      c.set(Calendar.DAY_OF_MONTH, 1);
      // The month argument is 1-based while Calendar months are 0-based, so month 3 sets
      // Calendar.MONTH to 2, which is March. Day is set to 1 so a shorter month cannot roll over;
      // time of day keeps the current moment's values; the window bounds come from DateUtils.
      c.set(Calendar.MONTH, month - 1);
      c.set(Calendar.MILLISECOND, 0);
      long cTime = c.getTimeInMillis();
      tStart = new Timestamp(DateUtils.getMonthStart(cTime));
      tEnd = new Timestamp(DateUtils.getMonthEnd(cTime));
      tTo = new Timestamp(DateUtils.getMonthStart(cTime));
    } else if (timeType == PERIOD_YEAR) {
      // For a year period only YEAR is set, so month, day and time of day still come from the
      // current moment, and the month argument is ignored.
      c.set(Calendar.YEAR, year);
      c.set(Calendar.MILLISECOND, 0);
      long cTime = c.getTimeInMillis();
      tStart = new Timestamp(DateUtils.getYearStart(cTime));
      tEnd = new Timestamp(DateUtils.getYearEnd(cTime));
      tTo = new Timestamp(DateUtils.getYearStart(cTime));
    }
    ResultSet rs = null;
    String toTableType = null;
    if (timeType == PERIOD_MONTH)
      toTableType = "TABMONTHDLQ";
    else if (timeType == PERIOD_YEAR)
      toTableType = "TABYEARDLQ";
    String fromTableType = null;
    // Index 0 and 1 are the two database slots known to DBFactory; each is processed
    // independently.
    for (int i = 0; i < 2; ++i) {
      // configedDB is a bit mask where bit i marks database i as configured. A value of 2 (binary
      // 10) skips index 0 and runs only index 1; 3 runs both.
      if ( (DBFactory.getInstance().configedDB & (1 << i)) == 0)
        continue;
      // The connection label carries the index and target type. For example, a month run on
      // database 1 asks for "digitStatistic_1_TABMONTHDLQ".
      conn = DBFactory.getInstance().pdb.getFreeConnection(i,
          "digitStatistic_" + i + "_" +
          toTableType);
      // Without a free connection that database is skipped and gets no rows for this period.
      if (conn == null)
        continue;
      db = new ConnectedDB(conn);
      try {
        // dbType is used only to pick the dialect of the CREATE statement.
        int dbType = DBFactory.getInstance().pdb.getConnectionParam(i).
            getDbType();
        //check table to aggregate result
        if (! (db.isTableExist(Starter.parseDefine.getTableName(toTableType, c)))) {
          db.executeCommand(Starter.parseDefine.getCreateSQL(toTableType, dbType, c));
          String indexSQL = Starter.parseDefine.getIndexSQL(toTableType, c);
          if (indexSQL != null)
            db.executeCommand(indexSQL);
        } else {
          db.
              prepareStatement("delete  FROM " +
                               Starter.parseDefine.getTableName(toTableType, c) +
                               " WHERE DT = ? ");
          db.setTimestamp(1, tTo);
          db.executeCommand();
        }
        // The source is one level finer than the target. Day rows feed the month table and month
        // rows feed the year table, so a year run reads whatever month rows are stored at that
        // time.
        if (timeType == PERIOD_MONTH)
          fromTableType = "TABDAYDLQ";
        else if (timeType == PERIOD_YEAR)
          fromTableType = "TABMONTHDLQ";
        // When the source table is absent, db is closed here and continue skips the close after
        // the catch, so db is closed once on this path too.
        if (!(db.isTableExist(Starter.parseDefine.getTableName(fromTableType, c)))) {
          db.close();
          continue;
        }
        // Returns one row per D_ID32: counts and times are summed over the window and the ratio is
        // averaged. For example, day rows with ratios 0.9, 1.0 and 0.8 give 0.9.
        db.
            prepareStatement("SELECT D_ID32, SUM(D_SIOPENSUM), SUM(D_SICLOSESUM), SUM(D_SIREPAIROS),SUM(D_SIREPAIRCS), SUM(D_SIACCIOS), SUM(D_ITIMENORMAL), SUM(D_ITIMESTOP),AVG(D_RNORMALRATIO) FROM " +
                             Starter.parseDefine.getTableName(fromTableType, c) +
                             " WHERE DT BETWEEN ? AND ? GROUP BY D_ID32");
        db.setTimestamp(1, tStart);
        db.setTimestamp(2, tEnd);
        rs = db.executeQuery();
        if (rs != null) {
          int cnt = 0;
          // The ten insert parameters are filled in order: DT, then id, then the eight aggregates
          // in select order.
          pstmt = conn.prepareStatement(Starter.parseDefine.getInsertSQL(
              toTableType, c));
          while (rs.next()) {
            int id32 = rs.getInt(1);
            int siopensum = rs.getInt(2);
            int sicloseitem = rs.getInt(3);
            int sirepairos = rs.getInt(4);
            int sirepaircs = rs.getInt(5);
            int siaccios = rs.getInt(6);
            int itimenormal = rs.getInt(7);
            int itimestop = rs.getInt(8);
            float rnormalratio = rs.getFloat(9);
            pstmt.setTimestamp(1, tTo);
            pstmt.setInt(2, id32);
            pstmt.setInt(3, siopensum);
            pstmt.setInt(4, sicloseitem);
            pstmt.setInt(5, sirepairos);
            pstmt.setInt(6, sirepaircs);
            pstmt.setInt(7, siaccios);
            pstmt.setInt(8, itimenormal);
            pstmt.setInt(9, itimestop);
            pstmt.setFloat(10, rnormalratio);
            pstmt.addBatch();
            ++cnt;
            // Flushes every 100 rows. With 250 groups, batches go out after rows 100 and 200, and
            // the last 50 go in the block after the loop. Commit is issued only when the
            // connection is not in auto-commit mode.
            if (cnt >= 100) {
              pstmt.executeBatch();
              if (!conn.getAutoCommit())
                conn.commit();
              pstmt.clearBatch();
              cnt = 0;
            }
          }
          // cnt was reset after each full flush, so this sends only leftovers. Nothing runs when
          // the total was an exact multiple of 100.
          if (cnt > 0) {
            pstmt.executeBatch();
            if (!conn.getAutoCommit())
              conn.commit();
          }
          if (pstmt != null) {
            pstmt.close();
            pstmt = null;
          }
          rs.close();
          rs = null;
        }
      }
      catch (Exception e) {
        // A failure on one database is printed and the loop moves on. Batches already flushed and
        // committed stay in place.
        System.out.println("Statistic:" + e);
      }
      // Closes this pass's wrapper before the next index reassigns conn and db.
      db.close();
    } //end for
  }

  public static void aggregateAnalogStatistics(int timeType, int year, int month) {
    /** 聚合到时代码：
     *  PERIOD_MONTH
     *  PERIOD_YEAR
     */
    ConnectedDB[] db = new ConnectedDB[2];
    // Both connections are opened up front and kept by index, because rows read from one database
    // are also written into the other.
    Connection[] conn = new Connection[2];
    PreparedStatement pstmt = null, pstmt2 = null;
    Calendar c = Calendar.getInstance();
    Timestamp tStart = null, tEnd = null, tTo = null;
    if (timeType == PERIOD_MONTH) {
      c.set(Calendar.YEAR, year);
      c.set(Calendar.DAY_OF_MONTH, 1);
      c.set(Calendar.MONTH, month - 1);
      c.set(Calendar.MILLISECOND, 0);
      long cTime = c.getTimeInMillis();
      tStart = new Timestamp(DateUtils.getMonthStart(cTime));
      tEnd = new Timestamp(DateUtils.getMonthEnd(cTime));
      tTo = new Timestamp(DateUtils.getMonthStart(cTime));
    } else if (timeType == PERIOD_YEAR) {
      c.set(Calendar.YEAR, year);
      c.set(Calendar.MILLISECOND, 0);
      long cTime = c.getTimeInMillis();
      tStart = new Timestamp(DateUtils.getYearStart(cTime));
      tEnd = new Timestamp(DateUtils.getYearEnd(cTime));
      tTo = new Timestamp(DateUtils.getYearStart(cTime));
    }
    ResultSet rs = null;
    String toTableType = null;
    if (timeType == PERIOD_MONTH)
      toTableType = "TABMONTHMMA";
    else if (timeType == PERIOD_YEAR)
      toTableType = "TABYEARMMA";
    String fromTableType = null;
    // Running values for the current id. They carry over between ids, but the first row of each
    // id's result resets all of them.
    float rhigh = 0f, rlow = 0f, raver = 0f;
    Timestamp rtimehigh = null, rtimelow = null;
    int ichange = 0;
    int itime = 0;
    // One dialect code per database index, used when creating the target table.
    int dbType[] = new int[2];
    for (int i = 0; i < 2; ++i) {
      conn[i] = null;
      db[i] = null;
      if ((DBFactory.getInstance().configedDB & (1 << i)) == 0)
        continue;
      conn[i] = DBFactory.getInstance().pdb.getFreeConnection(i,
          "analogStatistic_" + i + "_" +
          toTableType);
      // dbType is read even when no connection was obtained; the null check after it decides
      // whether a wrapper is created.
      dbType[i] = DBFactory.getInstance().pdb.getConnectionParam(i).getDbType();
      if (conn[i] == null)
        continue;
      db[i] = new ConnectedDB(conn[i]);
    }
    // Prepares the target table in every connected database under the same create-or-delete-by-tTo
    // rule as the other methods. Exceptions here are swallowed and the method carries on.
    for (int i = 0; i < 2; ++i) {
      if (conn[i] == null)
        continue;
      String sqlstr = Starter.parseDefine.getTableName(toTableType, c);
      try {
        if (! (db[i].isTableExist(sqlstr))) {
          sqlstr = Starter.parseDefine.getCreateSQL(toTableType, dbType[i], c);
          db[i].executeCommand(sqlstr);
          String indexSQL = Starter.parseDefine.getIndexSQL(toTableType, c);
          if (indexSQL != null)
            db[i].executeCommand(indexSQL);
        } else {
          sqlstr = "delete  FROM " +
              Starter.parseDefine.getTableName(toTableType, c) +
              " WHERE DT = ? ";
          db[i].prepareStatement(sqlstr);
          db[i].setTimestamp(1, tTo);
          db[i].executeCommand();
        }
      }
      catch (Exception e) {}
    } //end for
    // bGetIds is set once a database returns the id list, and later indices are then skipped.
    // Source data therefore comes from the first connected database, 0 before 1, whose source
    // table exists.
    boolean bGetIds = false;
    ArrayList aId = new ArrayList();
    int cnt = 0;
    if (timeType == PERIOD_MONTH)
      fromTableType = "TABDAYMMA";
    else if (timeType == PERIOD_YEAR)
      fromTableType = "TABMONTHMMA";

    // page is the index of the database being read; the other index is the one pstmt2 writes to.
    for (int page = 0; page < 2; ++page) {
      if (conn[page] == null)
        continue;
      if (bGetIds)
        continue;
      try {
        // A database lacking the source table is skipped so the next index can be tried.
        if (! (db[page].isTableExist(Starter.parseDefine.getTableName(
            fromTableType, c))))
          continue;
        //first get analog id
        String sqlstr = "SELECT A_ID32 FROM " +
            Starter.parseDefine.getTableName(fromTableType, c) +
            " WHERE DT BETWEEN ? AND ? GROUP BY A_ID32";
        db[page].prepareStatement(sqlstr);
        db[page].setTimestamp(1, tStart);
        db[page].setTimestamp(2, tEnd);
        rs = db[page].executeQuery();
        // A non-null result set counts as success even when it holds no rows, so an empty id list
        // still stops later databases from being read.
        if (rs != null) {
          bGetIds = true;
          while (rs.next()) {
            aId.add(new Integer(rs.getInt(1)));
          }
          rs.close();
          rs = null;
        }
        if (bGetIds) {
          // pstmt writes to the database being read. pstmt2 writes the same rows into the other
          // database when it has a connection; the empty else branches leave pstmt2 null.
          pstmt = conn[page].prepareStatement(Starter.parseDefine.getInsertSQL(
              toTableType, c));
          if (page == 0)
            if (conn[1] != null)
              pstmt2 = conn[1].prepareStatement(Starter.parseDefine.getInsertSQL(
                  toTableType, c));
            else
              ;
          else if (conn[0] != null)
            pstmt2 = conn[0].prepareStatement(Starter.parseDefine.getInsertSQL(
                toTableType, c));
          else
            ;
        } else
          continue;
        // Queries each id separately instead of grouping, because the times of the maximum and
        // minimum must come from the rows where those extremes occur.
        for (int id = 0; id < aId.size(); ++id) {
          sqlstr =
              "SELECT A_RMAX,A_RMIN,A_RAVE,A_DTMAX,A_DTMIN,A_ICHANGE FROM " +
              Starter.parseDefine.getTableName(fromTableType, c) +
              " WHERE A_ID32 = ? AND DT BETWEEN ? AND ? ";
          db[page].prepareStatement(sqlstr);
          int page32 = ( (Integer) aId.get(id)).intValue();
          db[page].setInt(1, page32);
          db[page].setTimestamp(2, tStart);
          db[page].setTimestamp(3, tEnd);
          rs = db[page].executeQuery();
          if (rs != null) {
            while (rs.next()) {
              // Row 1 seeds every running value, and later rows update them. Maxima 5, 7 and 6
              // leave rhigh at 7 with the second row's timestamp. Only a strictly higher maximum
              // or strictly lower minimum replaces the stored time, so ties keep the first row
              // read.
              if (rs.getRow() == 1) {
                rhigh = rs.getFloat(1);
                rlow = rs.getFloat(2);
                raver = rs.getFloat(3);
                itime = 1;
                rtimehigh = rs.getTimestamp(4);
                rtimelow = rs.getTimestamp(5);
                ichange = rs.getInt(6);
              } else {
                if (rhigh < rs.getFloat(1)) {
                  rhigh = rs.getFloat(1);
                  rtimehigh = rs.getTimestamp(4);
                }
                if (rlow > rs.getFloat(2)) {
                  rlow = rs.getFloat(2);
                  rtimelow = rs.getTimestamp(5);
                }
                // raver sums per-row averages and itime counts rows, so the stored value is their
                // plain mean with each row weighted equally. Averages 2, 4 and 6 give 12 / 3 = 4.
                raver += rs.getFloat(3);
                ichange += rs.getInt(6);
                itime++;
              }
            } //end while
            // Eight parameters in order: DT, id, maximum, minimum, mean, time of maximum, time of
            // minimum, and summed change count.
            pstmt.setTimestamp(1, tTo);
            pstmt.setInt(2, page32);
            pstmt.setFloat(3, rhigh);
            pstmt.setFloat(4, rlow);
            pstmt.setFloat(5, raver / itime);
            pstmt.setTimestamp(6, rtimehigh);
            pstmt.setTimestamp(7, rtimelow);
            pstmt.setInt(8, ichange);
            pstmt.addBatch();

            if (pstmt2 != null) {
              pstmt2.setTimestamp(1, tTo);
              pstmt2.setInt(2, page32);
              pstmt2.setFloat(3, rhigh);
              pstmt2.setFloat(4, rlow);
              pstmt2.setFloat(5, raver / itime);
              pstmt2.setTimestamp(6, rtimehigh);
              pstmt2.setTimestamp(7, rtimelow);
              pstmt2.setInt(8, ichange);
              pstmt2.addBatch();
            }

            // cnt counts ids, not statements. Each id adds one row to pstmt and, when present, one
            // to pstmt2, so both batches flush together every 100 ids.
            ++cnt;
            if (cnt >= 100) {
              pstmt.executeBatch();
              if (!conn[page].getAutoCommit())
                conn[page].commit();
              pstmt.clearBatch();
              if (pstmt2 != null) {
                pstmt2.executeBatch();
                // pstmt2 belongs to the other database, so its commit goes to conn[1] when reading
                // from 0 and to conn[0] when reading from 1.
                if (page == 0) {
                  if (!conn[1].getAutoCommit())
                    conn[1].commit();
                } else if (!conn[0].getAutoCommit())
                  conn[0].commit();
                pstmt2.clearBatch();
              }
              cnt = 0;
            }
            rs.close();
            rs = null;
          }
          // Sends the rows left after the last full flush of 100, on both connections.
          if (cnt > 0) {
            pstmt.executeBatch();
            if (!conn[page].getAutoCommit())
              conn[page].commit();
            if (pstmt2 != null) {
              pstmt2.executeBatch();
              if (page == 0) {
                if (!conn[1].getAutoCommit())
                  conn[1].commit();
              } else if (!conn[0].getAutoCommit())
                conn[0].commit();
            }
          }
        }
      }
      catch (Exception e) {
      }
      finally {
        // Runs on every exit from the try, including the continue paths. It resets pstmt and
        // pstmt2 to null, so a later page never reuses statements bound to another connection.
        try {
          if (pstmt != null) {
            pstmt.close();
            pstmt = null;
          }
          if (pstmt2 != null) {
            pstmt2.close();
            pstmt2 = null;
          }
        }
        catch (Exception e) {}
      }
    } //end for
    //close database
    for (int i = 0; i < 2; ++i) {
      // Connections are closed only here, after all reads and mirror writes, because writes to the
      // other database need it open while one database is being read.
      if (db[i] != null)
        db[i].close();
    }
  }

  public static void aggregateEnergyStatistics(int timeType, int year, int month) {
    /** 聚合到时代码：
     *  PERIOD_MONTH
     *  PERIOD_YEAR
     */
    Connection conn = null;
    // As in the digit method, conn and db are reassigned per database index and db is closed once
    // per pass.
    ConnectedDB db = null;
    PreparedStatement pstmt = null;
    Calendar c = Calendar.getInstance();
    Timestamp tStart = null, tEnd = null, tTo = null;
    if (timeType == PERIOD_MONTH) {
      c.set(Calendar.YEAR, year);
      c.set(Calendar.DAY_OF_MONTH, 1);
      c.set(Calendar.MONTH, month - 1);
      c.set(Calendar.MILLISECOND, 0);
      long cTime = c.getTimeInMillis();
      tStart = new Timestamp(DateUtils.getMonthStart(cTime));
      tEnd = new Timestamp(DateUtils.getMonthEnd(cTime));
      tTo = new Timestamp(DateUtils.getMonthStart(cTime));
    } else if (timeType == PERIOD_YEAR) {
      c.set(Calendar.YEAR, year);
      c.set(Calendar.MILLISECOND, 0);
      long cTime = c.getTimeInMillis();
      tStart = new Timestamp(DateUtils.getYearStart(cTime));
      tEnd = new Timestamp(DateUtils.getYearEnd(cTime));
      tTo = new Timestamp(DateUtils.getYearStart(cTime));
    }
    ResultSet rs = null;
    String toTableType = null;
    if (timeType == PERIOD_MONTH)
      toTableType = "TABMONTHENERGY";
    else if (timeType == PERIOD_YEAR)
      toTableType = "TABYEARENERGY";
    String fromTableType = null;
    for (int i = 0; i < 2; ++i) {
      if ( (DBFactory.getInstance().configedDB & (1 << i)) == 0)
        continue;
      conn = DBFactory.getInstance().pdb.getFreeConnection(i,
          "energyStatistic_" + i + "_" +
          toTableType);
      if (conn == null)
        continue;
      db = new ConnectedDB(conn);
      try {
        int dbType = DBFactory.getInstance().pdb.getConnectionParam(i).
            getDbType();
        //check table to aggregate result
        if (! (db.isTableExist(Starter.parseDefine.getTableName(toTableType, c)))) {
          db.executeCommand(Starter.parseDefine.getCreateSQL(toTableType, dbType, c));
          String indexSQL = Starter.parseDefine.getIndexSQL(toTableType, c);
          if (indexSQL != null)
            db.executeCommand(indexSQL);
        } else {
          db.
              prepareStatement("delete  FROM " +
                               Starter.parseDefine.getTableName(toTableType, c) +
                               " WHERE DT = ? ");
          db.setTimestamp(1, tTo);
          db.executeCommand();
        }
        // Day energy rows feed the month table and month rows feed the year table.
        if (timeType == PERIOD_MONTH)
          fromTableType = "TABDAYENERGY";
        else if (timeType == PERIOD_YEAR)
          fromTableType = "TABMONTHENERGY";
        if (!(db.isTableExist(Starter.parseDefine.getTableName(fromTableType, c)))) {
          db.close();
          continue;
        }
        // Returns one row per P_ID32 with its four energy columns summed over the window. They are
        // read and written as floats.
        db.
            prepareStatement("SELECT P_ID32, SUM(P_RENERGY), SUM(P_RPEAKENERGY), SUM(P_RVALEENERGY), SUM(P_RFLATENERGY) FROM " +
                             Starter.parseDefine.getTableName(fromTableType, c) +
                             " WHERE DT BETWEEN ? AND ? GROUP BY P_ID32");
        db.setTimestamp(1, tStart);
        db.setTimestamp(2, tEnd);
        rs = db.executeQuery();
        if (rs != null) {
          int cnt = 0;
          pstmt = conn.prepareStatement(Starter.parseDefine.getInsertSQL(
              toTableType, c));
          while (rs.next()) {
            int id32 = rs.getInt(1);
            float renergy = rs.getFloat(2);
            float rpeakenergy = rs.getFloat(3);
            float rvalleyenergy = rs.getFloat(4);
            float rflatenergy = rs.getFloat(5);
            // Six parameters in order: DT, id, total, peak, valley and flat energy.
            pstmt.setTimestamp(1, tTo);
            pstmt.setInt(2, id32);
            pstmt.setFloat(3, renergy);
            pstmt.setFloat(4, rpeakenergy);
            pstmt.setFloat(5, rvalleyenergy);
            pstmt.setFloat(6, rflatenergy);
            pstmt.addBatch();
            ++cnt;
            // Flushes every 100 rows and commits only outside auto-commit mode; leftovers go in
            // the block after the loop.
            if (cnt >= 100) {
              pstmt.executeBatch();
              if (!conn.getAutoCommit())
                conn.commit();
              pstmt.clearBatch();
              cnt = 0;
            }
          }
          if (cnt > 0) {
            pstmt.executeBatch();
            if (!conn.getAutoCommit())
              conn.commit();
          }
          if (pstmt != null) {
            pstmt.close();
            pstmt = null;
          }
          rs.close();
          rs = null;
        }
      }
      catch (Exception e) {
        // Errors are printed per database and the next index is still processed.
        System.out.println("Statistic:" + e);
      }
      db.close();
    } //end for
  }

  public static void aggregateVoltageStatistics(int timeType, int year, int month) {
    /** 聚合到时代码：
     *  PERIOD_MONTH
     *  PERIOD_YEAR
     */
    Connection conn = null;
    // conn and db are reassigned per database index; db is closed once per pass.
    ConnectedDB db = null;
    PreparedStatement pstmt = null;
    Calendar c = Calendar.getInstance();
    Timestamp tStart = null, tEnd = null, tTo = null;
    if (timeType == PERIOD_MONTH) {
      c.set(Calendar.YEAR, year);
      c.set(Calendar.DAY_OF_MONTH, 1);
      c.set(Calendar.MONTH, month - 1);
      c.set(Calendar.MILLISECOND, 0);
      long cTime = c.getTimeInMillis();
      tStart = new Timestamp(DateUtils.getMonthStart(cTime));
      tEnd = new Timestamp(DateUtils.getMonthEnd(cTime));
      tTo = new Timestamp(DateUtils.getMonthStart(cTime));
    } else if (timeType == PERIOD_YEAR) {
      c.set(Calendar.YEAR, year);
      c.set(Calendar.MILLISECOND, 0);
      long cTime = c.getTimeInMillis();
      tStart = new Timestamp(DateUtils.getYearStart(cTime));
      tEnd = new Timestamp(DateUtils.getYearEnd(cTime));
      tTo = new Timestamp(DateUtils.getYearStart(cTime));
    }
    ResultSet rs = null;
    String toTableType = null;
    if (timeType == PERIOD_MONTH)
      toTableType = "TABMONTHU";
    else if (timeType == PERIOD_YEAR)
      toTableType = "TABYEARU";
    String fromTableType = null;
    for (int i = 0; i < 2; ++i) {
      if ( (DBFactory.getInstance().configedDB & (1 << i)) == 0)
        continue;
      conn = DBFactory.getInstance().pdb.getFreeConnection(i,
          "voltageStatistic_" + i + "_" +
          toTableType);
      if (conn == null)
        continue;
      db = new ConnectedDB(conn);
      try {
        int dbType = DBFactory.getInstance().pdb.getConnectionParam(i).
            getDbType();
        //check table to aggregate result
        if (! (db.isTableExist(Starter.parseDefine.getTableName(toTableType, c)))) {
          db.executeCommand(Starter.parseDefine.getCreateSQL(toTableType, dbType, c));
          String indexSQL = Starter.parseDefine.getIndexSQL(toTableType, c);
          if (indexSQL != null)
            db.executeCommand(indexSQL);
        } else {
          db.
              prepareStatement("delete  FROM " +
                               Starter.parseDefine.getTableName(toTableType, c) +
                               " WHERE DT = ? ");
          db.setTimestamp(1, tTo);
          db.executeCommand();
        }
        // Day voltage rows feed the month table and month rows feed the year table.
        if (timeType == PERIOD_MONTH)
          fromTableType = "TABDAYU";
        else if (timeType == PERIOD_YEAR)
          fromTableType = "TABMONTHU";
        if (!(db.isTableExist(Starter.parseDefine.getTableName(fromTableType, c)))) {
          db.close();
          continue;
        }
        // Per A_ID32, the four counts and the runtime are summed and the three ratios averaged.
        // Daily high counts 1, 0 and 2 give 3, while ratios 0.1, 0.0 and 0.2 give 0.1.
        db.
            prepareStatement("SELECT A_ID32, SUM(A_IUNORMAL), SUM(A_IUHIGH), SUM(A_IULOW), SUM(A_IUSTOP), AVG(A_RHIRATIO), AVG(A_RLOWRATIO),AVG(A_RNORRATIO), SUM(A_IURUNTIME) FROM " +
                             Starter.parseDefine.getTableName(fromTableType, c) +
                             " WHERE DT BETWEEN ? AND ? GROUP BY A_ID32");
        db.setTimestamp(1, tStart);
        db.setTimestamp(2, tEnd);
        rs = db.executeQuery();
        if (rs != null) {
          int cnt = 0;
          pstmt = conn.prepareStatement(Starter.parseDefine.getInsertSQL(
              toTableType, c));
          while (rs.next()) {
            int id32 = rs.getInt(1);
            int normalsum = rs.getInt(2);
            int highsum = rs.getInt(3);
            int lowsum = rs.getInt(4);
            int stopsum = rs.getInt(5);
            float highratio = rs.getFloat(6);
            float lowratio = rs.getFloat(7);
            float normalratio = rs.getFloat(8);
            int runtimesum = rs.getInt(9);
            // Ten parameters in order: DT, id, normal, high, low and stop counts, high, low and
            // normal ratios, then summed runtime.
            pstmt.setTimestamp(1, tTo);
            pstmt.setInt(2, id32);
            pstmt.setInt(3, normalsum);
            pstmt.setInt(4, highsum);
            pstmt.setInt(5, lowsum);
            pstmt.setInt(6, stopsum);
            pstmt.setFloat(7, highratio);
            pstmt.setFloat(8, lowratio);
            pstmt.setFloat(9, normalratio);
            pstmt.setInt(10, runtimesum);
            pstmt.addBatch();
            ++cnt;
            // Flushes every 100 rows, committing only when auto-commit is off; the remainder is
            // sent after the loop.
            if (cnt >= 100) {
              pstmt.executeBatch();
              if (!conn.getAutoCommit())
                conn.commit();
              pstmt.clearBatch();
              cnt = 0;
            }
          }
          if (cnt > 0) {
            pstmt.executeBatch();
            if (!conn.getAutoCommit())
              conn.commit();
          }
          if (pstmt != null) {
            pstmt.close();
            pstmt = null;
          }
          rs.close();
          rs = null;
        }
      }
      catch (Exception e) {
        // A failure is printed and does not stop the other database from being processed.
        System.out.println("Statistic:" + e);
      }
      // Closes this database's wrapper before the next index.
      db.close();
    } //end for
  }

}
