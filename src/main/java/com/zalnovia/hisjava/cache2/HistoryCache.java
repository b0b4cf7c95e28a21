/*
 * Writes buffered history from DataCache buckets into database tables: snapshot or energy series
 * go to one table per day, digital status series to one table per month, and event records to an
 * ALARM table whose name and SQL come from Starter.parseDefine. Each save method borrows the
 * connection for connIdx, checks it and reports the outcome to ActivityTracker, then creates the
 * target table if it is missing. It then either inserts a new blob row per key or appends bytes to
 * the row that exists. Each entry that reaches the database is flagged for that connection index.
 * A single instance is created on demand by getInstance, and the date format, cache paths and
 * prefixes are shared statics.
 */
package com.zalnovia.hisjava.cache2;

import com.zalnovia.db.DBField;
import com.zalnovia.db.TableDefine;
import com.zalnovia.hisjava.ActivityTracker;
import com.zalnovia.hisjava.ConsoleLog;
import com.zalnovia.hisjava.HisConfig;
import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.cache.StatusSample;
import com.zalnovia.hisjava.cache.TimedValue;
import com.zalnovia.hisjava.structure.ItemDetails;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.threadpool.ThreadPool;
import com.zalnovia.toolkits.utils.RM;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * Writes snapshot, energy, digit and event history to the database.
 */
public class HistoryCache {
  /**
   * Set on the first call to getInstance and reused after that; nothing in this class resets it.
   */
  static public HistoryCache instance = null;

  static public SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");

  static public String cacheDirA; // cache directory A
  static public String cacheDirB; // cache directory B

  static public String aPrefix;
  static public String ppPrefix;
  static public String dPrefix;
  static public String tabLogExPrefix;
  static public String alarmPrefix;

  private static int blockBytes = 4000;

  // number of 8-byte slots in an entry
  private static int slotCount = 30;
  /**
   * Bytes per entry: 30 slots of 8 bytes plus 4 plus 2, that is 240 + 4 + 2 = 246.
   */
  private static int entrySize = slotCount*8 + 4 + 2;

  ThreadPool threadPool = null;

  static {
    // Both directories are resolved once at class load from the project path held by JRDBSet, so
    // the JRDBSet instance must be usable before this class is first touched.
    cacheDirA = JRDBSet.getInstance().ProjectPath + "/data/cache/A/";
    cacheDirB = JRDBSet.getInstance().ProjectPath + "/data/cache/B/";
    aPrefix = "a_";
    ppPrefix="pp_";
    dPrefix="d_";
    tabLogExPrefix="TABLOGEX_";
    alarmPrefix = "ALARM_";
  }

  /**
   * Tries to lock the given file.
   * Caller needs to check the returned lock (NULL if not locked).
   * @param raf
   * @return the lock, or null
   */
  public static FileLock tryLockFile(RandomAccessFile raf) {
    FileLock lock = null;
    FileChannel channel = raf.getChannel();

    try {
      // tryLock does not block: it returns null when another process already holds an overlapping
      // lock. An overlapping lock held inside this JVM, or an I/O failure, is mapped to null as
      // well, so a null result does not say why the lock was not taken.
      lock = channel.tryLock();
    }
    catch (OverlappingFileLockException e) {
      return null;
    }
    catch (IOException ex){
      return null;
    }
    return lock;
  }

  /**
   * Appends snapshot or energy samples to the daily table.
   * @param timestamp
   * @param group
   * @param connIdx
   * @param isSnapshot: true = snapshot; false=energy
   */
  public void saveSnapshot(long timestamp, DataCache.DeviceBucket group, int connIdx,
                           boolean isSnapshot) {
    // An empty bucket returns before a connection is borrowed or a table is created.
    if (group.deviceSamples.entrySet().size() == 0)
      return;

    String tablePrefix = isSnapshot ? "SNAPSHOT" : "ENERGY";
    // A new formatter is built on each call rather than sharing monthFormat, giving table names
    // such as SNAPSHOT or ENERGY followed by the eight-digit day.
    SimpleDateFormat cacheDateFormat = new SimpleDateFormat("yyyyMMdd");
    String date = cacheDateFormat.format(new Date(timestamp));

    Connection conn = null;
    ConnectedDB cdb = null;

    PreparedStatement psSelect = null;
    PreparedStatement psUpdate = null;
    PreparedStatement psInsert = null;

    // When no free connection is available for this index, the else branch at the end records an
    // ActivityTracker start instead.
    conn = DBFactory.getInstance().pdb.getFreeConnection(connIdx);
    if (null != conn) {
      cdb = new ConnectedDB(conn);

      int dbType = DBFactory.getInstance().pdb.getConnectionParam(connIdx).getDbType();
      // A connection that fails the check for its database type is closed and reported through
      // markStart, with connIdx 0 selecting the first flag; a good connection calls reset instead.
      if (!cdb.isValid(dbType)) {
        cdb.close();
        ActivityTracker.markStart(connIdx == 0);
        return;
      }
      ActivityTracker.reset(connIdx == 0);
      int key;

      // check if table is exist first
      String tablename = tablePrefix + date;
      // This single check decides the path for the whole batch: on a table just created, every
      // series is inserted directly without a lookup.
      boolean isExistTable = cdb.isTableExist(tablename);

      // The table has an ID32 key column holding the map key and a DATA blob that holds the packed
      // samples.
      if (!isExistTable) {
        TableDefine td = new TableDefine(tablename, null);

        td.addField(new DBField("ID32", 1, 40, false));
        td.addField(new DBField("DATA", 7, 24, true));
        td.key = "ID32";
        String sql = td.getCreateSQL(dbType, tablename);
        try {
          cdb.executeCommand(sql);
        } catch (SQLException ex) {
          // If creation fails, the method returns with no series flagged, so the bucket keeps all
          // its data.
          cdb.close();
          return;
        }
      }

      // Existing tables need a lookup, to choose between insert and append, and an append
      // statement whose form depends on dbType.
      if (isExistTable) {
        String sql = "select ID32 from " + tablename + " where ID32 = ?";
        try {
          psSelect = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        } catch (SQLException ex) {
          cdb.close();
          if (HisConfig.debugMode) ConsoleLog.log("saveSnap prepare select:" + ex.toString());
          return;
        }

        // dbType 1 appends to the blob through an updatable cursor
        if (dbType == 1) {
          // FOR UPDATE together with CONCUR_UPDATABLE locks the row so its blob can be extended in
          // place.
          sql = "SELECT DATA FROM " + tablename + " where ID32=? FOR UPDATE";
          try {
            psUpdate = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
          } catch (SQLException ex) {
            cdb.close();
            if (HisConfig.debugMode) ConsoleLog.log("saveSnap prepare select:" + ex.toString());
            return;
          }
        } else {
          // concat appends the new bytes to the stored blob. Parameter 1 is the data and parameter
          // 2 is the key, which is the order bound in the append branch below.
          sql = "update " + tablename + " set DATA=concat(DATA,?) where ID32=?";
          try {
            psUpdate = conn.prepareStatement(sql);
          } catch (SQLException ex) {
            cdb.close();
            if (HisConfig.debugMode) ConsoleLog.log("saveSnap prepare update:" + ex.toString());
            return;
          }
        }

      }

      String sql = "insert into " + tablename + " values(?,?)";
      try {
        psInsert = conn.prepareStatement(sql);
      } catch (SQLException ex) {
        cdb.close();
        if (HisConfig.debugMode) ConsoleLog.log("saveSnap prepare insert:" + ex.toString());
        return;
      }
      ResultSet rs;
      int i;

      ArrayList<TimedValue> seriesValue;
      Blob blob;
      byte[] bytes;
      TimedValue v;

      // Each entry's key becomes ID32, and its samples are packed into one byte array for that
      // row.
      for (Map.Entry<Integer, DataCache.FlaggedDeviceSamples> sap : group.deviceSamples.entrySet()) {
        key = sap.getKey();
        DataCache.FlaggedDeviceSamples series = sap.getValue();
        seriesValue = series.samples;
        // 8 bytes per sample, little-endian: an int offset from the batch timestamp, then the
        // float value. For example a sample 1500 after timestamp with value 2.5 writes int 1500
        // and float 2.5, and three samples give 24 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(seriesValue.size() * 8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.position(0);
        for (i = 0; i < seriesValue.size(); i++) {
          v = seriesValue.get(i);
          buffer.putInt((int)(v.timestamp-timestamp));
          buffer.putFloat(v.value);
        }
        bytes = buffer.array();

        // New table: plain insert and commit, then the series is flagged for this connection. On
        // failure it stays unflagged and is logged only in debug mode.
        if (!isExistTable) {
          try {
            psInsert.setInt(1, key);
            psInsert.setBinaryStream(2, new ByteArrayInputStream(bytes), bytes.length);
            psInsert.executeUpdate();
            cdb.commit();
            series.setFlag(connIdx);
          } catch (SQLException ex) {
            if (HisConfig.debugMode)
              ConsoleLog.log("saveSnap@1:" + ex.toString());
          }
          continue;
        }

        try {
          psSelect.setInt(1, key);
          rs = psSelect.executeQuery();
        }
        catch (SQLException ex) {
          if (HisConfig.debugMode)
            System.out.println("saveSnap@2:" + ex.toString());
          continue;
        }

        // recFound stays false both when the query returns no row and when it returns null, and
        // either case leads to an insert.
        boolean recFound = false;
        try {
          if (rs!=null) {
            if (rs.next()) {
              recFound = true;
              rs.close();
            }
          }
        }
        catch (SQLException ex) {
          if (HisConfig.debugMode)
            System.out.println("saveSnap@3:" + ex.toString());
          continue;
        }

        if (recFound) {
          // The append runs with auto-commit off so the locked row and the blob write commit
          // together. Blob positions start at 1, so writing at length() + 1 appends: a 40-byte
          // blob receives the new bytes from position 41.
          if (dbType == 1) {
            try {
              conn.setAutoCommit(false);
              blob = null;

              psUpdate.setInt(1, key);
              rs = psUpdate.executeQuery();
              if (rs!=null) {
                if (rs.next()) {
                  blob = rs.getBlob(1);
                  blob.setBytes(blob.length() + 1, bytes);
                  conn.commit();
                }
              }
              // Auto-commit is switched back on before the next key is processed.
              conn.setAutoCommit(true);
              series.setFlag(connIdx);
            }
            catch (SQLException ex) {
              // ignored, the series stays unsaved
            }
          }
          else {
            try {
              // Key goes in parameter 2 and data in parameter 1, matching the concat update text.
              psUpdate.setInt(2, key);
              psUpdate.setBinaryStream(1, new ByteArrayInputStream(bytes), bytes.length);
              psUpdate.executeUpdate();
              cdb.commit();
              series.setFlag(connIdx);
            } catch (SQLException ex) {
              if (HisConfig.debugMode)
                System.out.println("saveSnap@4:" + ex.toString());
            }
          }
        } else {
          // No row yet for this key in an existing table, so a new row is inserted holding only
          // this batch's bytes.
          try {
            psInsert.setInt(1, key);
            psInsert.setBinaryStream(2, new ByteArrayInputStream(bytes),
                bytes.length);
            psInsert.executeUpdate();
            cdb.commit();
            series.setFlag(connIdx);
          } catch (SQLException ex) {
            if (HisConfig.debugMode)
              System.out.println("saveSnap@5:" + ex.toString());
          }
        }
      }
      // All three statements are closed once after the loop, since they are reused for every key.
      try {
        if (psSelect != null) { psSelect.close(); psSelect = null; }
        if (psInsert != null) { psInsert.close(); psInsert = null;}
        if (psUpdate != null) { psUpdate.close(); psUpdate = null; }
      }
      catch (SQLException ex1) {
        // nothing
      }

      try {
        cdb.close();
      }
      catch (Exception ex) {
        ;
      }

     // end if conn != null
    }
    else {
      // No connection was free for this index, so the attempt is reported as a start for the
      // matching ActivityTracker flag.
      ActivityTracker.markStart(connIdx==0);
    }
  }

  /**
   * Saves digital values to database
   * @param timestamp
   * @param digitGroup
   * @param connIdx
   */
  public void saveDigit(long timestamp, DataCache.TimeBucket digitGroup, int connIdx) {
    // Same flow as saveSnapshot, but the table is per month and each sample packs to 5 bytes; all
    // failures here are silent.
    if (digitGroup.seriesSamples.entrySet().size() == 0)
      return;
    String tablePrefix = "DIGIT";
    String date = monthFormat.format(new Date(timestamp));
    Connection conn = null;
    ConnectedDB cdb = null;
    PreparedStatement psSelect = null;
    PreparedStatement psUpdate = null;
    PreparedStatement psInsert = null;
    conn = DBFactory.getInstance().pdb.getFreeConnection(connIdx);
    if (null != conn) {
      cdb = new ConnectedDB(conn);
      int dbType = DBFactory.getInstance().pdb.
          getConnectionParam(connIdx).getDbType();
      if (!cdb.isValid(dbType)) {
        cdb.close();
        ActivityTracker.markStart(connIdx==0);
        return;
      }
      ActivityTracker.reset(connIdx==0);
      int key;
      // check if table is exist first
      String tableName = tablePrefix + date;
      // On a newly created table every series below is inserted without a lookup.
      boolean isExistTable = cdb.isTableExist(tableName);
      if (!isExistTable) {
        TableDefine td = new TableDefine(tableName, null);
        td.addField(new DBField("ID32", 1, 40, false));
        td.addField(new DBField("DATA", 7, 24, true));
        td.key = "ID32";
        String sql = td.getCreateSQL(dbType, tableName);
        try {
          cdb.executeCommand(sql);
        }
        catch (SQLException ex) {
          // A creation failure leaves every series unflagged.
          cdb.close();
          return;
        }
      }
      if (isExistTable) {
        String sql = "select ID32 from " + tableName + " where ID32 = ?";
        try {
          psSelect = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY,
                                           ResultSet.CONCUR_READ_ONLY);
        }
        catch (SQLException ex) {
          cdb.close();
          return;
        }
        // dbType 1 appends to the blob through an updatable cursor
        if (dbType == 1) {
          sql = "SELECT DATA FROM " + tableName +
            " where ID32=? FOR UPDATE";
          try {
            psUpdate = conn.prepareStatement(sql,
                                             ResultSet.TYPE_FORWARD_ONLY,
                                             ResultSet.CONCUR_UPDATABLE);
          }
          catch (SQLException ex) {
            cdb.close();
            return;
          }
        }
        else {
          sql = "update " + tableName + " set DATA=concat(DATA,?) where ID32=?";
          try {
            psUpdate = conn.prepareStatement(sql);
          }
          catch (SQLException ex) {
            cdb.close();
            return;
          }
        }
      }
      String sql = "insert into " + tableName + " values(?,?)";
      try {
        psInsert = conn.prepareStatement(sql);
      }
      catch (SQLException ex) {
        cdb.close();
        return;
      }
      ResultSet rs;
      int i;
      rs = null;
      ArrayList<StatusSample> seriesValue;
      Blob blob;
      byte[] bytes;
      StatusSample v;
      // Each map key is the ID32 of its row; flags are kept per series, so one failed key does not
      // affect the others.
      for (Map.Entry<Integer, DataCache.FlaggedSeriesSamples> sap : digitGroup.seriesSamples.entrySet()) {
        key = sap.getKey();
        DataCache.FlaggedSeriesSamples en = sap.getValue();
        seriesValue = en.samples;
        // 5 bytes per sample, little-endian: an int timestamp and one status byte. For example
        // four samples give 20 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(seriesValue.size() * 5);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.position(0);
        for (i = 0; i < seriesValue.size(); i++) {
          v = seriesValue.get(i);
          // The sample already holds its offset from the month start (its series bucket), which
          // readers of the DIGIT month table add back.
          buffer.putInt((int)v.timestamp);
          buffer.put(v.status);
        }
        bytes = buffer.array();
        // New month table: insert, commit and flag, with no lookup.
        if (!isExistTable) {
          try {
            psInsert.setInt(1, key);
            psInsert.setBinaryStream(2, new ByteArrayInputStream(bytes),
                                     bytes.length);
            psInsert.executeUpdate();
            cdb.commit();
            en.setFlag(connIdx);
          }
          catch (SQLException ex) {
            // ignored, the series stays unsaved
          }
        }
        else {
          boolean recFound = false;
          try {
            psSelect.setInt(1, key);
            rs = psSelect.executeQuery();
            if (rs != null) {
              if (rs.next()) {
                recFound = true;
                rs.close();
              }
            }
          }
          catch (SQLException ex) {
            // A failed lookup skips this series, leaving it unflagged.
            continue;
          }
          if (recFound) {
            if (dbType == 1) {
              try {
                conn.setAutoCommit(false);
                blob = null;
                psUpdate.setInt(1, key);
                rs = psUpdate.executeQuery();
                if (rs != null) {
                  if (rs.next()) {
                    blob = rs.getBlob(1);
                    // Appends at length() + 1, because Blob positions start at 1.
                    blob.setBytes(blob.length() + 1, bytes);
                    conn.commit();
                  }
                }
                // Auto-commit is restored, then the series is flagged.
                conn.setAutoCommit(true);
                en.setFlag(connIdx);
              }
              catch (SQLException ex) {
                // ignored, the series stays unsaved
              }
            }
            else {
              try {
                // Key in parameter 2 and data in parameter 1, matching the concat text.
                psUpdate.setInt(2, key);
                psUpdate.setBinaryStream(1, new ByteArrayInputStream(bytes),
                                         bytes.length);
                psUpdate.executeUpdate();
                cdb.commit();
                en.setFlag(connIdx);
              }
              catch (SQLException ex) {
                // ignored, the series stays unsaved
              }
            }
          }
          else {
            // No row for this key yet in the month table, so one is inserted.
            try {
              psInsert.setInt(1, key);
              psInsert.setBinaryStream(2, new ByteArrayInputStream(bytes),
                                       bytes.length);
              psInsert.executeUpdate();
              cdb.commit();
              en.setFlag(connIdx);
            }
            catch (SQLException ex) {
              // ignored, the series stays unsaved
            }
          }
        } // end if isExist
      }
      // Statements are closed after the loop; close errors are ignored.
      try {
        if (psSelect != null) {
          psSelect.close();
          psSelect = null;
        }
        if (psInsert != null) {
          psInsert.close();
          psInsert = null;
        }
        if (psUpdate != null) {
          psUpdate.close();
          psUpdate = null;
        }
      }
      catch (SQLException ex1) {
        // nothing
      }
      try {
        cdb.close();
      }
      catch (Exception ex) {
        ;
      }
      // end if conn != null
    }
    else {
      // No free connection for this index is reported through markStart.
      ActivityTracker.markStart(connIdx==0);
    }

  }

  /**
   * Saves events to the alarm table
   * @param timestamp
   * @param cache
   * @param connIdx
   */
  public void saveEvents(long timestamp, DataCache.RecordBatch cache, int connIdx) {
    // An empty batch returns before any connection is borrowed.
    if (cache.records.size() == 0)
      return;
    Connection conn = null;
    ConnectedDB cdb = null;
    conn = DBFactory.getInstance().pdb.
        getFreeConnection(connIdx, "saveEvent1");
    if (null != conn) {
      cdb = new ConnectedDB(conn);
      int dbType = DBFactory.getInstance().pdb.
          getConnectionParam(connIdx).getDbType();
      if (!cdb.isValid(dbType)) {
        cdb.close();
        ActivityTracker.markStart(connIdx==0);
        return;
      }
      ActivityTracker.reset(connIdx==0);
      String sql="";
      Calendar c = Calendar.getInstance();
      c.setTimeInMillis(timestamp);
      // The ALARM table name is derived from the calendar of the batch timestamp, so the table
      // chosen follows the batch time rather than each record's own timestamp.
      String tableName=Starter.parseDefine.getTableName("ALARM", c);

      boolean isExistTable = cdb.isTableExist(tableName);
      if (!isExistTable) {
        // A missing table is created, then its optional index and sub-indexes; any failure in this
        // sequence closes the connection and drops the batch unflagged.
        sql = Starter.parseDefine.getCreateSQL("ALARM", dbType, c);
        try {
          cdb.executeCommand(sql);
          sql=Starter.parseDefine.getIndexSQL("ALARM", c);
          if (sql!=null)
            cdb.executeCommand(sql);
          String[] subIndexSQL=Starter.parseDefine.getSubIndexSQL("ALARM", c);
          if (subIndexSQL!=null) {
            for (String s:subIndexSQL)
              cdb.executeCommand(s);
          }
        }
        catch (Exception ex) {
          cdb.close();
          return;
        }
      }
      try {
        // All records go into one batch with auto-commit off, so the batch is written as a unit.
        cdb.setAutoCommit(false);
        String insertSQL = Starter.parseDefine.getInsertSQL("ALARM", c);
        cdb.prepareStatement(insertSQL);
        ArrayList<DataCache.FlaggedRecord> lst = cache.records;
        // Every new event is stored as unacknowledged: the text is UnAck, or the localized string
        // returned by RM.gs when RM reports Chinese.
        String ackBy = RM.isChinese()?RM.gs("未确认"):"UnAck";
        for (DataCache.FlaggedRecord en:lst) {
          ItemDetails ed = en.record;
          // The 13 parameters follow the column order of the insert SQL built by parseDefine for
          // ALARM, so changes there must keep these positions in step.
          cdb.setInt(1, ed.type);
          cdb.setInt(2, ed.flags);
          cdb.setInt(3, ed.state);
          cdb.setString(4, ed.iconName);
          cdb.setInt(5, ed.sequence);
          cdb.setInt(6, ed.count);
          cdb.setString(7, ed.tooltip);
          cdb.setInt(8, ed.ownerId);
          cdb.setString(9, ackBy);
          cdb.setLong(10, ed.timestamp);
          cdb.setInt(11, ed.targetId);
          cdb.setInt(12, ed.caption);
          cdb.setInt(13, ed.lineNumber);
          cdb.addBatch();
        }
        // No explicit commit follows the batch; auto-commit is switched back on at the next step.
        cdb.executeBatch();
        cdb.setAutoCommit(true);
        // Now mark as saved.
        for (DataCache.FlaggedRecord en:lst)
          en.setFlag(connIdx);
      }
      catch (Exception ex) {
        // Errors are printed, not rethrown, and the connection is still closed below.
        System.err.println(ex);
      }
      try {
        cdb.close();
      }
      catch (Exception ex) {
        System.err.println("cdb.close err:" + ex);
      }
      // end if conn != null
    }
    else {
      ActivityTracker.markStart(connIdx==0);
    }

  }

  /**
   * Private, so getInstance is the only way to create the object; it also builds a pool of 5
   * threads with a false second argument.
   */
  private HistoryCache() {
    threadPool = new ThreadPool(5, false);
  }

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static HistoryCache getInstance() {
    if (instance == null)
      instance = new HistoryCache();
    return instance;
  }

}
