/*
 * Persists four sets of day-period records (analog, digit, voltage and pulse) to up to two
 * databases, and falls back to binary append files under a per-side cache directory. Each public
 * save method runs the same path once for side A and then for side B. A bit of DBFactory's
 * configedDB decides whether a side is written, a pooled connection is taken, and the matching
 * insert method creates the period table if it is missing, batches one row per record and ends the
 * transaction by turning auto-commit back on. When no connection is free, or the database throws
 * an SQLException, the matching append method writes the same records to a locked cache file named
 * from the table name and a time part. All callers share the static directory paths and the lazily
 * created instance.
 */
package com.zalnovia.hisjava.cache;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.facade.DailyStatsManager;
import com.zalnovia.hisjava.structure.CellLayoutRecord;
import com.zalnovia.hisjava.structure.MenuItemRecord;
import com.zalnovia.hisjava.structure.TimestampedValue;
import com.zalnovia.hisjava.structure.ValueRecord;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Writes day-period values to the configured databases (side A and side B).
 * When no connection is available for a side, the records are appended to a
 * cache file per table and per side instead.
 */
public class DayDataWriter {

  static {
    // Static initializers run in textual order, so this block assigns the directory fields before
    // their declarations are reached; the declarations have no initializers, so they leave these
    // values in place. Each path is ProjectPath followed by /data/cache/A/ or /data/cache/B/, and
    // the append methods add the file name straight after the trailing slash.
    dirPathA = JRDBSet.getInstance().ProjectPath + "/data/cache/" + "A/";
    dirPathB = JRDBSet.getInstance().ProjectPath + "/data/cache/" + "B/";
  }

  /**
   * Holds the single writer created on the first getInstance call; the constructor is private, so
   * getInstance is the only way to obtain one.
   */
  public static DayDataWriter instance = null;
  public static String dirPathA;
  public static String dirPathB;

  private DayDataWriter() {
  }

  public static DayDataWriter getInstance() {
    if (instance == null) {
      instance = new DayDataWriter();
    }
    return instance;
  }

  /**
   * Returns an exclusive lock over the whole file, or null when the lock can't be taken.
   * FileChannel.tryLock returns null if another program holds an overlapping lock, and it throws
   * OverlappingFileLockException if this JVM already holds one. That exception and any IOException
   * are swallowed, so every failure reaches the caller as null.
   */
  public static FileLock tryLockFile(final RandomAccessFile raf) {
    FileLock lock = null;
    final FileChannel channel = raf.getChannel();
    try {
      lock = channel.tryLock();
    } catch (final OverlappingFileLockException | IOException ignore) {
    }

    return lock;
  }

  public void saveAnalogDay(final Calendar timestamp, final ArrayList dataArray) {
    // An empty list returns at once, so no connection is taken and no cache file is created or
    // extended.
    if (dataArray.size() == 0) {
      return;
    }

    // Side A is always attempted before side B, and both receive the same list; the list must stay
    // unchanged until both calls finish, because it is cleared only afterwards.
    saveAnalogDayOnConnection(true, timestamp, dataArray);
    saveAnalogDayOnConnection(false, timestamp, dataArray);

	// The caller's list is emptied whether or not the inserts reached a database, because records
	// from a failed database write go to the cache file.
	dataArray.clear();
  }

  private void saveAnalogDayOnConnection(boolean isEnvironmentA, Calendar timestamp, ArrayList dataArray) {
    if (isEnvironmentA) {
      // Bit 0x01 enables side A and bit 0x02 enables side B. For example, configedDB 3 writes both
      // sides, 2 writes only B, and 0 skips both, so the records are then neither stored nor
      // cached.
      if ((DBFactory.getInstance().configedDB & 0x01) == 0) {
        return;
      }
    } else {
      if ((DBFactory.getInstance().configedDB & 0x02) == 0) {
        return;
      }
    }

    ConnectedDB connectedDB = null;
    Connection connection = null;
    int dbType = 0;

    if (isEnvironmentA) {
      // Pool index 0 belongs to side A and index 1 to side B; the string labels the request. A
      // null result leaves connectedDB null, which sends the records to the cache file.
      connection = DBFactory.getInstance().pdb.getFreeConnection(0, "serializeDayAnalogImpl0");
      if (connection != null) {
        connectedDB = new ConnectedDB(connection);
        dbType = DBFactory.getInstance().pdb.getConnectionParam(0).getDbType();
      }
    } else {
      connection = DBFactory.getInstance().pdb.getFreeConnection(1, "serializeDayAnalogImpl1");
      if (connection != null) {
        connectedDB = new ConnectedDB(connection);
        dbType = DBFactory.getInstance().pdb.getConnectionParam(1).getDbType();
      }
    }

    // The dbType looked up for this side picks the dialect of the CREATE statement if the table
    // has to be created.
    insertAnalogDay(isEnvironmentA, timestamp, connectedDB, dbType, dataArray);

    // The wrapper is closed here, not in the insert method, so that insert can still roll back and
    // reset auto-commit on its error path first.
    if (connectedDB != null) {
      connectedDB.close();
    }
  }

  /**
   * Passing a null connection sends the records straight to the cache file. Otherwise a database
   * error sends the records to the cache file, and any other exception is swallowed.
   */
  public void insertAnalogDay(boolean isEnvironmentA, Calendar timestamp,
      ConnectedDB connectedDB, int dbType, ArrayList dataArray) {
    if (connectedDB == null) {
      appendAnalogDayFile(isEnvironmentA, timestamp, dataArray);
      return;
    }

    try {
      int validEnumId = 1;
      String tableName = "TABDAYMMA";
      // The period table name comes from the base name and the timestamp, so records for different
      // periods can land in different tables.
      String tableItemName = Starter.parseDefine.getTableName(tableName, timestamp);

      // A failed CREATE or index statement is ignored; the insert still goes ahead, and if the
      // table is truly absent the batch raises the SQLException that sends the records to the
      // cache file.
      if (!connectedDB.isTableExist(tableItemName)) {
        String commandSchema = Starter.parseDefine.getCreateSQL(tableName, dbType, timestamp);
        try {
          connectedDB.executeCommand(commandSchema);
          commandSchema = Starter.parseDefine.getIndexSQL(tableName, timestamp);
          if (commandSchema != null) {
            connectedDB.executeCommand(commandSchema);
          }
        } catch (SQLException ignore) {
        }
      }

      // Auto-commit is turned off so the whole batch forms one transaction. Errors from this step
      // or from preparing the statement are swallowed here, so any failure shows up only in the
      // later set or batch calls.
      try {
        connectedDB.setAutoCommit(false);
        connectedDB.prepareStatement(Starter.parseDefine.getInsertSQL(tableName, timestamp));
      } catch (SQLException ignore) {
      }

      // One period timestamp is built from the Calendar and bound as the first column of every
      // row.
      Timestamp timeInstance = new Timestamp(timestamp.getTimeInMillis());

      Iterator iterator = dataArray.iterator();
      TimestampedValue timestampedValue = null;

      while (iterator.hasNext()) {
        timestampedValue = (TimestampedValue) iterator.next();

        // The parameter index restarts at 1 for each record; the order of the set calls must match
        // the column order of the insert SQL for TABDAYMMA, eight parameters in all.
        validEnumId = 1;
        connectedDB.setTimestamp(validEnumId++, timeInstance);
        connectedDB.setInt(validEnumId++, timestampedValue.index);
        connectedDB.setFloat(validEnumId++, timestampedValue.backupValue);
        connectedDB.setFloat(validEnumId++, timestampedValue.value);
        connectedDB.setFloat(validEnumId++, timestampedValue.cachedValue);
        // Both record timestamps are cut to whole seconds by formatting and parsing them in the
        // default time zone, so 12:00:05.789 becomes 12:00:05.000. The record's own fields are
        // overwritten, so a later cache-file write stores the truncated times as well.
        @SuppressWarnings("SpellCheckingInspection")
        final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        timestampedValue.backupTimestamp = Timestamp.valueOf(dateFormat
            .format(timestampedValue.backupTimestamp));
        connectedDB.setTimestamp(validEnumId++, timestampedValue.backupTimestamp);

        timestampedValue.timestamp = Timestamp.valueOf(dateFormat
            .format(timestampedValue.timestamp));
        connectedDB.setTimestamp(validEnumId++, timestampedValue.timestamp);
        connectedDB.setInt(validEnumId++, timestampedValue.flag);
        // Each record adds one row to the batch, and nothing is sent until executeBatch.
        connectedDB.addBatch();
      }

      connectedDB.executeBatch();
      // No commit call appears here. The batch relies on auto-commit being switched back on, which
      // under JDBC commits the open transaction. If executeBatch throws, this line is skipped and
      // the catch writes the records to the cache file.
      connectedDB.setAutoCommit(true);
    } catch (Exception ex) {
      // Only an SQLException sends the records to the cache file. Any other exception, such as a
      // ClassCastException from a list item of the wrong type, only rolls back, so those records
      // are stored nowhere for this side.
      if (ex instanceof SQLException) {
        appendAnalogDayFile(isEnvironmentA, timestamp, dataArray);
      }
      try {
        // Rollback discards any rows the batch left uncommitted, and auto-commit is restored
        // because the connection goes back to the pool after close. Errors here are ignored.
        connectedDB.rollback();
        connectedDB.setAutoCommit(true);
      } catch (SQLException ignore) {
      }
    }
  }

  /**
   * Appends the analog records to the cache file of the given side and period; errors are printed
   * to stderr and are not returned, so the caller can't tell whether the records were saved.
   */
  private void appendAnalogDayFile(boolean isEnvironmentA, Calendar timestamp,
      ArrayList dataArray) {
    long timestampValue = timestamp.getTimeInMillis();
    String dirPath = "";
    String filePath = "";
    RandomAccessFile fileOutput = null;

    FileLock fileLock = null;
    // Each record is written as the whole backing array. The puts below fill 1+8+4+4+4+4+8+8+4 =
    // 45 bytes, so getRecordLength("TABDAYMMA") must be at least 44, or putInt and the like throw
    // BufferOverflowException, which the IOException catch doesn't handle. Any bytes past position
    // 45 are written as they are.
    ByteBuffer buffer = ByteBuffer
        .allocate(Starter.parseDefine.getRecordLength("TABDAYMMA") + 1);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    TimestampedValue timestampedValue = null;
    // dirPath is the shared file for the period, named TABDAYMMA_ plus the time part. filePath
    // adds _ and the current milliseconds, giving a separate file used only when the shared one is
    // locked.
    if (isEnvironmentA) {
      dirPath = dirPathA + "TABDAYMMA_" + Starter.parseDefine
          .getTimePart("TABDAYMMA", timestamp);
      filePath = dirPathA + "TABDAYMMA_" + Starter.parseDefine.getTimePart("TABDAYMMA", timestamp)
          + "_" + System.currentTimeMillis();
    } else {
      dirPath = dirPathB + "TABDAYMMA_" + Starter.parseDefine
          .getTimePart("TABDAYMMA", timestamp);
      filePath = dirPathB + "TABDAYMMA_" + Starter.parseDefine.getTimePart("TABDAYMMA", timestamp)
          + "_" + System.currentTimeMillis();
    }

    try {
      final File fileDir = new File(dirPath);
      // createNewFile creates an empty file at dirPath, not a directory, and RandomAccessFile
      // opens that file below.
      if (!fileDir.exists()) {
        fileDir.createNewFile();
      }
      fileOutput = new RandomAccessFile(fileDir, "rw");
      fileLock = tryLockFile(fileOutput);
      // If the shared file can't be locked, this writer switches to a new, uniquely named file
      // instead of writing into one held by another writer. If the second tryLock also returns
      // null, the records are written without a lock.
      if (fileLock == null) {
        fileOutput.close();
        final File file = new File(filePath);
        fileOutput = new RandomAccessFile(file, "rw");
        fileLock = tryLockFile(fileOutput);
      }

      // A new, empty file first gets a 4-byte int header of 1. RandomAccessFile.writeInt writes it
      // big-endian, unlike the little-endian records that follow.
      if (fileOutput.length() == 0) {
        fileOutput.writeInt(1);
      }
      // Seeking to the end makes every write an append, both to an existing file and after the
      // header.
      fileOutput.seek(fileOutput.length());

      for (int i = 0; i < dataArray.size(); i++) {
        timestampedValue = (TimestampedValue) dataArray.get(i);
        buffer.position(0);
        // Each record starts with a one-byte marker of 1, followed by the period time in
        // milliseconds computed once above, then the record fields in the same order as the
        // database columns.
        buffer.put((byte) 1);
        buffer.putLong(timestampValue);
        buffer.putInt(timestampedValue.index);
        buffer.putFloat(timestampedValue.backupValue);
        buffer.putFloat(timestampedValue.value);
        buffer.putFloat(timestampedValue.cachedValue);
        buffer.putLong(timestampedValue.backupTimestamp.getTime());
        buffer.putLong(timestampedValue.timestamp.getTime());
        buffer.putInt(timestampedValue.flag);
        // write outputs the full array whatever the buffer's position, so every record has the
        // same on-disk size, getRecordLength("TABDAYMMA") + 1 bytes.
        fileOutput.write(buffer.array());
      }
    } catch (IOException ioex) {
      System.err.println(ioex);
    }

    // Runs after the try block, so the lock is released before the file is closed; a failure in
    // either step is ignored.
    try {
      if (fileLock != null) {
        fileLock.release();
      }
      if (fileOutput != null) {
        fileOutput.close();
      }
    } catch (final IOException ignore) {
    }
  }

  /**
   * Same flow as saveAnalogDay for CellLayoutRecord items: side A, then side B, then the list is
   * cleared whatever the outcome.
   */
  public void saveDigitDay(Calendar timestamp, ArrayList dataArray) {
    if (dataArray.size() == 0) {
      return;
    }
    saveDigitDayOnConnection(true, timestamp, dataArray);
    saveDigitDayOnConnection(false, timestamp, dataArray);
	dataArray.clear();
  }

  /**
   * Uses the same configedDB bits and pool indexes as the analog path (0x01 and pool 0 for A, 0x02
   * and pool 1 for B), with digit-specific request labels.
   */
  private void saveDigitDayOnConnection(boolean isEnvironmentA, Calendar timestamp,
      ArrayList dataArray) {
    if (isEnvironmentA) {
      if ((DBFactory.getInstance().configedDB & 0x01) == 0) {
        return;
      }
    } else {
      if ((DBFactory.getInstance().configedDB & 0x02) == 0) {
        return;
      }
    }

    ConnectedDB connectedDB = null;
    Connection connection = null;
    int dbType = 0;
    if (isEnvironmentA) {
      connection = DBFactory.getInstance().pdb.getFreeConnection(0, "serializeDayDigitImpl0");
      if (connection != null) {
        connectedDB = new ConnectedDB(connection);
        dbType = DBFactory.getInstance().pdb.getConnectionParam(0).getDbType();
      }
    } else {
      connection = DBFactory.getInstance().pdb.getFreeConnection(1, "serializeDayDigitImpl1");
      if (connection != null) {
        connectedDB = new ConnectedDB(connection);
        dbType = DBFactory.getInstance().pdb.getConnectionParam(1).getDbType();
      }
    }
    insertDigitDay(isEnvironmentA, timestamp, connectedDB, dbType, dataArray);
    if (connectedDB != null) {
      connectedDB.close();
    }
  }

  /**
   * Inserts CellLayoutRecord items into the TABDAYDLQ period table. A null connection goes
   * straight to the cache file, and an SQLException sends the list there after the batch fails.
   */
  public void insertDigitDay(boolean isEnvironmentA, Calendar timestamp,
      ConnectedDB connectedDB, int dbType, ArrayList dataArray) {
    if (connectedDB == null) {
      appendDigitDayFile(isEnvironmentA, timestamp, dataArray);
      return;
    }

    try {
      int validEnumId = 1;
      String tableName = "TABDAYDLQ";
      String tableItemName = Starter.parseDefine.getTableName(tableName, timestamp);

      if (!connectedDB.isTableExist(tableItemName)) {
        String commandSchema = Starter.parseDefine.getCreateSQL(tableName, dbType, timestamp);
        try {
          connectedDB.executeCommand(commandSchema);
          commandSchema = Starter.parseDefine.getIndexSQL(tableName, timestamp);
          if (commandSchema != null) {
            connectedDB.executeCommand(commandSchema);
          }
        } catch (SQLException ignore) {
        }
      }

      try {
        connectedDB.setAutoCommit(false);
        connectedDB.prepareStatement(Starter.parseDefine.getInsertSQL(tableName, timestamp));
      } catch (SQLException ignore) {
      }

      // The period timestamp is the first parameter of every row; the record carries no timestamps
      // of its own, so nothing is truncated on this path.
      Timestamp timeInstance = new Timestamp(timestamp.getTimeInMillis());
      Iterator iterator = dataArray.iterator();
      CellLayoutRecord cellLayoutRecord = null;

      while (iterator.hasNext()) {
        cellLayoutRecord = (CellLayoutRecord) iterator.next();

        // Eleven parameters per row: the time, six layout ints, the clamped alignment and gap, and
        // the float weight, in the column order of the TABDAYDLQ insert SQL.
        validEnumId = 1;
        connectedDB.setTimestamp(validEnumId++, timeInstance);
        connectedDB.setInt(validEnumId++, cellLayoutRecord.rowIndex);
        connectedDB.setInt(validEnumId++, cellLayoutRecord.columnIndex);
        connectedDB.setInt(validEnumId++, cellLayoutRecord.width);
        connectedDB.setInt(validEnumId++, cellLayoutRecord.height);
        connectedDB.setInt(validEnumId++, cellLayoutRecord.colSpan);
        connectedDB.setInt(validEnumId++, cellLayoutRecord.rowSpan);
        // alignment and gap pass through DailyStatsManager.clampSeconds before binding, and the
        // cache file applies the same call, so both stores receive the same values.
        connectedDB.setInt(validEnumId++, DailyStatsManager.clampSeconds(cellLayoutRecord.alignment));
        connectedDB.setInt(validEnumId++, DailyStatsManager.clampSeconds(cellLayoutRecord.gap));
        connectedDB.setFloat(validEnumId++, cellLayoutRecord.weight);
        connectedDB.addBatch();
      }

      connectedDB.executeBatch();
      connectedDB.setAutoCommit(true);
    } catch (Exception ex) {
      // As on the analog path, only an SQLException falls back to the cache file; any other
      // exception only rolls back.
      if (ex instanceof SQLException) {
        appendDigitDayFile(isEnvironmentA, timestamp, dataArray);
      }
      try {
        connectedDB.rollback();
        connectedDB.setAutoCommit(true);
      } catch (SQLException ignore) {
      }
    }
  }

  /**
   * Writes TABDAYDLQ records to the side's cache file using the same lock-then-fallback file
   * scheme as the analog path, with release and close in a finally block.
   */
  private void appendDigitDayFile(boolean isEnvironmentA, Calendar timestamp,
      ArrayList dataArray) {
    String dirPath = "";
    String filePath = "";
    RandomAccessFile fileOutput = null;

    FileLock fileLock = null;
    // The puts fill 1+8+8×4+4 = 45 bytes, so getRecordLength("TABDAYDLQ") must be at least 44 for
    // the buffer to hold one record.
    ByteBuffer buffer = ByteBuffer
        .allocate(Starter.parseDefine.getRecordLength("TABDAYDLQ") + 1);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    CellLayoutRecord cellLayoutRecord = null;
    if (isEnvironmentA) {
      dirPath = dirPathA + "TABDAYDLQ_" + Starter.parseDefine
          .getTimePart("TABDAYDLQ", timestamp);
      filePath = dirPathA + "TABDAYDLQ_" + Starter.parseDefine
          .getTimePart("TABDAYDLQ", timestamp) + "_" + System.currentTimeMillis();
    } else {
      dirPath = dirPathB + "TABDAYDLQ_" + Starter.parseDefine
          .getTimePart("TABDAYDLQ", timestamp);
      filePath = dirPathB + "TABDAYDLQ_" + Starter.parseDefine
          .getTimePart("TABDAYDLQ", timestamp) + "_" + System.currentTimeMillis();
    }

    try {
      final File fileDir = new File(dirPath);
      if (!fileDir.exists()) {
        fileDir.createNewFile();
      }
      fileOutput = new RandomAccessFile(fileDir, "rw");
      fileLock = tryLockFile(fileOutput);
      if (fileLock == null) {
        fileOutput.close();
        final File file = new File(filePath);
        fileOutput = new RandomAccessFile(file, "rw");
        fileLock = tryLockFile(fileOutput);
      }

      if (fileOutput.length() == 0) {
        fileOutput.writeInt(1);
      }
      fileOutput.seek(fileOutput.length());

      // Each record takes getRecordLength("TABDAYDLQ") + 1 bytes on disk: marker, period millis,
      // the eight ints in database column order, then weight.
      for (int i = 0; i < dataArray.size(); i++) {
        cellLayoutRecord = (CellLayoutRecord) dataArray.get(i);
        buffer.position(0);
        buffer.put((byte) 1);
        buffer.putLong(timestamp.getTimeInMillis());
        buffer.putInt(cellLayoutRecord.rowIndex);
        buffer.putInt(cellLayoutRecord.columnIndex);
        buffer.putInt(cellLayoutRecord.width);
        buffer.putInt(cellLayoutRecord.height);
        buffer.putInt(cellLayoutRecord.colSpan);
        buffer.putInt(cellLayoutRecord.rowSpan);
        buffer.putInt(DailyStatsManager.clampSeconds(cellLayoutRecord.alignment));
        buffer.putInt(DailyStatsManager.clampSeconds(cellLayoutRecord.gap));
        buffer.putFloat(cellLayoutRecord.weight);
        fileOutput.write(buffer.array());
      }
    } catch (IOException ioex) {
      System.err.println(ioex);
    } finally {
      // Runs on success and after an IOException alike, so a lock taken on either file is always
      // released.
      try {
        if (fileLock != null) {
          fileLock.release();
        }
        if (fileOutput != null) {
          fileOutput.close();
        }
      } catch (final IOException ignore) {
      }
    }
  }

  /**
   * Same flow for MenuItemRecord items into the TABDAYU table: side A, then side B, then the list
   * is cleared.
   */
  public void saveVoltageDay(Calendar timestamp, ArrayList dataArray) {
    if (dataArray.size() == 0) {
      return;
    }
    saveVoltageDayOnConnection(true, timestamp, dataArray);
    saveVoltageDayOnConnection(false, timestamp, dataArray);
	dataArray.clear();
  }

  /**
   * Uses the same side selection as the other paths, with voltage-specific labels on the pool
   * requests.
   */
  private void saveVoltageDayOnConnection(boolean isEnvironmentA, Calendar timestamp,
      ArrayList dataArray) {
    if (isEnvironmentA) {
      if ((DBFactory.getInstance().configedDB & 0x01) == 0) {
        return;
      }
    } else {
      if ((DBFactory.getInstance().configedDB & 0x02) == 0) {
        return;
      }
    }
    ConnectedDB connectedDB = null;
    Connection connection = null;
    int dbType = 0;
    if (isEnvironmentA) {
      connection = DBFactory.getInstance().pdb.getFreeConnection(0, "serializeDayVoltageImpl0");
      if (connection != null) {
        connectedDB = new ConnectedDB(connection);
        dbType = DBFactory.getInstance().pdb.getConnectionParam(0).getDbType();
      }
    } else {
      connection = DBFactory.getInstance().pdb.getFreeConnection(1, "serializeDayVoltageImpl1");
      if (connection != null) {
        connectedDB = new ConnectedDB(connection);
        dbType = DBFactory.getInstance().pdb.getConnectionParam(1).getDbType();
      }
    }
    insertVoltageDay(isEnvironmentA, timestamp, connectedDB, dbType, dataArray);
    if (connectedDB != null) {
      connectedDB.close();
    }
  }

  /**
   * Inserts MenuItemRecord items into the TABDAYU period table, with the same fallback rules as
   * the other insert methods.
   */
  public void insertVoltageDay(boolean isEnvironmentA, Calendar timestamp,
      ConnectedDB connectedDB, int dbType, ArrayList dataArray) {
    if (connectedDB == null) {
      appendVoltageDayFile(isEnvironmentA, timestamp, dataArray);
      return;
    }
    try {
      int validEnumId = 1;
      String tableName = "TABDAYU";
      String tableItemName = Starter.parseDefine.getTableName(tableName, timestamp);

      if (!connectedDB.isTableExist(tableItemName)) {
        String commandSchema = Starter.parseDefine.getCreateSQL(tableName, dbType, timestamp);
        try {
          connectedDB.executeCommand(commandSchema);
          commandSchema = Starter.parseDefine.getIndexSQL(tableName, timestamp);
          if (commandSchema != null) {
            connectedDB.executeCommand(commandSchema);
          }
        } catch (SQLException ignore) {
        }
      }

      try {
        connectedDB.setAutoCommit(false);
        connectedDB.prepareStatement(Starter.parseDefine.getInsertSQL(tableName, timestamp));
      } catch (SQLException ignore) {
      }

      Timestamp timeInstance = new Timestamp(timestamp.getTimeInMillis());
      Iterator iterator = dataArray.iterator();
      MenuItemRecord menuItemRecord = null;

      while (iterator.hasNext()) {
        menuItemRecord = (MenuItemRecord) iterator.next();

        validEnumId = 1;
        connectedDB.setTimestamp(validEnumId++, timeInstance);
        connectedDB.setInt(validEnumId++, menuItemRecord.commandId);
        // Four of the int fields are clamped one by one before binding; commandId is bound
        // unchanged.
        connectedDB.setInt(validEnumId++, DailyStatsManager.clampSeconds(menuItemRecord.isCommand));
        connectedDB.setInt(validEnumId++, DailyStatsManager.clampSeconds(menuItemRecord.parentId));
        connectedDB.setInt(validEnumId++, DailyStatsManager.clampSeconds(menuItemRecord.validationId));
        connectedDB.setInt(validEnumId++, DailyStatsManager.clampSeconds(menuItemRecord.separator));
        connectedDB.setFloat(validEnumId++, menuItemRecord.priority);
        connectedDB.setFloat(validEnumId++, menuItemRecord.opacity);
        connectedDB.setFloat(validEnumId++, menuItemRecord.xPosition);
        // The last column is clampSeconds of the sum of the four raw, unclamped fields; for 1, 2,
        // 3 and 4 it receives clampSeconds(10). The int addition wraps on overflow before the
        // clamp is applied.
        connectedDB.setInt(validEnumId++, DailyStatsManager.clampSeconds(
            menuItemRecord.isCommand + menuItemRecord.parentId + menuItemRecord.validationId
                + menuItemRecord.separator));
        connectedDB.addBatch();
      }

      connectedDB.executeBatch();
      connectedDB.setAutoCommit(true);
    } catch (Exception ex) {
      // Only an SQLException falls back to the cache file; other exceptions roll back and the
      // records are not stored for this side.
      if (ex instanceof SQLException) {
        appendVoltageDayFile(isEnvironmentA, timestamp, dataArray);
      }
      try {
        connectedDB.rollback();
        connectedDB.setAutoCommit(true);
      } catch (SQLException ignore) {
      }
    }
  }

  /**
   * Writes TABDAYU records to the side's cache file using the shared or uniquely named file,
   * chosen by whether a lock can be taken.
   */
  private void appendVoltageDayFile(boolean isEnvironmentA, Calendar timestamp,
      ArrayList dataArray) {
    String dirPath = "";
    String filePath = "";
    RandomAccessFile fileOutput = null;

    FileLock fileLock = null;
    // The puts fill 1+8+4+4×4+3×4+4 = 45 bytes, so getRecordLength("TABDAYU") must be at least 44.
    ByteBuffer buffer = ByteBuffer
        .allocate(Starter.parseDefine.getRecordLength("TABDAYU") + 1);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    MenuItemRecord menuItemRecord = null;
    if (isEnvironmentA) {
      dirPath = dirPathA + "TABDAYU_" + Starter.parseDefine
          .getTimePart("TABDAYU", timestamp);
      filePath = dirPathA + "TABDAYU_" + Starter.parseDefine.getTimePart("TABDAYU", timestamp)
          + "_" + System.currentTimeMillis();
    } else {
      dirPath = dirPathB + "TABDAYU_" + Starter.parseDefine
          .getTimePart("TABDAYU", timestamp);
      filePath = dirPathB + "TABDAYU_" + Starter.parseDefine.getTimePart("TABDAYU", timestamp)
          + "_" + System.currentTimeMillis();
    }

    try {
      final File fileDir = new File(dirPath);
      if (!fileDir.exists()) {
        fileDir.createNewFile();
      }
      fileOutput = new RandomAccessFile(fileDir, "rw");
      fileLock = tryLockFile(fileOutput);
      if (fileLock == null) {
        fileOutput.close();
        final File file = new File(filePath);
        fileOutput = new RandomAccessFile(file, "rw");
        fileLock = tryLockFile(fileOutput);
      }

      if (fileOutput.length() == 0) {
        fileOutput.writeInt(1);
      }
      fileOutput.seek(fileOutput.length());


      for (int i = 0; i < dataArray.size(); i++) {
        menuItemRecord = (MenuItemRecord) dataArray.get(i);
        buffer.position(0);
        buffer.put((byte) 1);
        buffer.putLong(timestamp.getTimeInMillis());
        buffer.putInt(menuItemRecord.commandId);
        buffer.putInt(DailyStatsManager.clampSeconds(menuItemRecord.isCommand));
        buffer.putInt(DailyStatsManager.clampSeconds(menuItemRecord.parentId));
        buffer.putInt(DailyStatsManager.clampSeconds(menuItemRecord.validationId));
        buffer.putInt(DailyStatsManager.clampSeconds(menuItemRecord.separator));
        buffer.putFloat(menuItemRecord.priority);
        buffer.putFloat(menuItemRecord.opacity);
        buffer.putFloat(menuItemRecord.xPosition);
        // The file repeats the database computation, the clamped sum of the four raw fields, so
        // both stores receive the same derived value.
        buffer.putInt(DailyStatsManager.clampSeconds(
            menuItemRecord.isCommand + menuItemRecord.parentId + menuItemRecord.validationId
                + menuItemRecord.separator));
        fileOutput.write(buffer.array());
      }
    } catch (IOException ioex) {
      System.err.println(ioex);
    } finally {
      try {
        if (fileLock != null) {
          fileLock.release();
        }
        if (fileOutput != null) {
          fileOutput.close();
        }
      } catch (final IOException ignore) {
      }
    }
  }

  /**
   * Same flow for ValueRecord items into the TABDAYENERGY table: side A, then side B, then the
   * list is cleared.
   */
  public void savePulseDay(Calendar timestamp, ArrayList dataArray) {
    if (dataArray.size() == 0) {
      return;
    }
    savePulseDayOnConnection(true, timestamp, dataArray);
    savePulseDayOnConnection(false, timestamp, dataArray);
	dataArray.clear();
  }

  /**
   * Uses the same side selection as the other paths, with pulse-specific labels on the pool
   * requests.
   */
  private void savePulseDayOnConnection(boolean isEnvironmentA, Calendar timestamp,
      ArrayList dataArray) {
    if (isEnvironmentA) {
      if ((DBFactory.getInstance().configedDB & 0x01) == 0) {
        return;
      }
    } else {
      if ((DBFactory.getInstance().configedDB & 0x02) == 0) {
        return;
      }
    }

    ConnectedDB connectedDB = null;
    Connection connection = null;
    int dbType = 0;
    if (isEnvironmentA) {
      connection = DBFactory.getInstance().pdb.getFreeConnection(0, "serializeDayPulseImpl0");
      if (connection != null) {
        connectedDB = new ConnectedDB(connection);
        dbType = DBFactory.getInstance().pdb.getConnectionParam(0).getDbType();
      }
    } else {
      connection = DBFactory.getInstance().pdb.getFreeConnection(1, "serializeDayPulseImpl1");
      if (connection != null) {
        connectedDB = new ConnectedDB(connection);
        dbType = DBFactory.getInstance().pdb.getConnectionParam(1).getDbType();
      }
    }

    insertPulseDay(isEnvironmentA, timestamp, connectedDB, dbType, dataArray);

    if (connectedDB != null) {
      connectedDB.close();
    }
  }

  /**
   * Inserts ValueRecord items into the TABDAYENERGY period table. A null connection goes straight
   * to the cache file; an SQLException sends the list there and rolls back.
   */
  public void insertPulseDay(boolean isEnvironmentA, Calendar timestamp,
      ConnectedDB connectedDB, int dbType, ArrayList dataArray) {
    if (connectedDB == null) {
      appendPulseDayFile(isEnvironmentA, timestamp, dataArray);
      return;
    }

    try {
      int validEnumId = 1;
      String tableName = "TABDAYENERGY";
      String tableItemName = Starter.parseDefine.getTableName(tableName, timestamp);

      if (!connectedDB.isTableExist(tableItemName)) {
        String commandSchema = Starter.parseDefine.getCreateSQL(tableName, dbType, timestamp);
        try {
          connectedDB.executeCommand(commandSchema);
          commandSchema = Starter.parseDefine.getIndexSQL(tableName, timestamp);
          if (commandSchema != null) {
            connectedDB.executeCommand(commandSchema);
          }
        } catch (SQLException ignore) {
        }
      }

      try {
        connectedDB.setAutoCommit(false);
        connectedDB.prepareStatement(Starter.parseDefine.getInsertSQL(tableName, timestamp));
      } catch (SQLException ignore) {
      }

      Timestamp timeInstance = new Timestamp(timestamp.getTimeInMillis());
      Iterator iterator = dataArray.iterator();
      ValueRecord voltameterRecord = null;
      while (iterator.hasNext()) {
        voltameterRecord = (ValueRecord) iterator.next();
        validEnumId = 1;
        // Seven parameters per row: the period time, the index, then minimum, maximum, average,
        // lastValue and latestValue in the column order of the insert SQL.
        connectedDB.setTimestamp(validEnumId++, timeInstance);
        connectedDB.setInt(validEnumId++, voltameterRecord.index);
        connectedDB.setFloat(validEnumId++, voltameterRecord.minimum);
        connectedDB.setFloat(validEnumId++, voltameterRecord.maximum);
        connectedDB.setFloat(validEnumId++, voltameterRecord.average);
        connectedDB.setFloat(validEnumId++, voltameterRecord.lastValue);
        connectedDB.setFloat(validEnumId++, voltameterRecord.latestValue);
        connectedDB.addBatch();
      }

      connectedDB.executeBatch();
      connectedDB.setAutoCommit(true);
    } catch (Exception ex) {
      // Non-SQL exceptions only roll back, as on the other paths.
      if (ex instanceof SQLException) {
        appendPulseDayFile(isEnvironmentA, timestamp, dataArray);
      }
      try {
        connectedDB.rollback();
        connectedDB.setAutoCommit(true);
      } catch (SQLException ignore) {
      }
    }
  }

  /**
   * Writes TABDAYENERGY records to the side's cache file with the same lock-then-fallback naming
   * and the same 4-byte header on a new file.
   */
  private void appendPulseDayFile(boolean isEnvironmentA, Calendar timestamp,
      ArrayList dataArray) {
    String dirPath = "";
    String filePath = "";
    RandomAccessFile fileOutput = null;

    FileLock fileLock = null;
    // This record is shorter: 1+8+4+5×4 = 33 bytes, so getRecordLength("TABDAYENERGY") must be at
    // least 32.
    ByteBuffer buffer = ByteBuffer
        .allocate(Starter.parseDefine.getRecordLength("TABDAYENERGY") + 1);
    buffer.order(ByteOrder.LITTLE_ENDIAN);

    ValueRecord voltameterRecord = null;
    if (isEnvironmentA) {
      dirPath = dirPathA + "TABDAYENERGY_" + Starter.parseDefine
          .getTimePart("TABDAYENERGY", timestamp);
      filePath =
          dirPathA + "TABDAYENERGY_" + Starter.parseDefine.getTimePart("TABDAYENERGY", timestamp)
              + "_" + System.currentTimeMillis();
    } else {
      dirPath = dirPathB + "TABDAYENERGY_" + Starter.parseDefine
          .getTimePart("TABDAYENERGY", timestamp);
      filePath =
          dirPathB + "TABDAYENERGY_" + Starter.parseDefine.getTimePart("TABDAYENERGY", timestamp)
              + "_" + System.currentTimeMillis();
    }

    try {
      final File fileDir = new File(dirPath);
      if (!fileDir.exists()) {
        fileDir.createNewFile();
      }
      fileOutput = new RandomAccessFile(fileDir, "rw");
      fileLock = tryLockFile(fileOutput);
      if (fileLock == null) {
        fileOutput.close();
        final File file = new File(filePath);
        fileOutput = new RandomAccessFile(file, "rw");
        fileLock = tryLockFile(fileOutput);
      }

      if (fileOutput.length() == 0) {
        fileOutput.writeInt(1);
      }
      fileOutput.seek(fileOutput.length());

      // Each record is the marker byte, the period millis, the index and the five floats in
      // database column order, written as one buffer-sized block.
      for (int i = 0; i < dataArray.size(); i++) {
        voltameterRecord = (ValueRecord) dataArray.get(i);
        buffer.position(0);
        buffer.put((byte) 1);
        buffer.putLong(timestamp.getTimeInMillis());
        buffer.putInt(voltameterRecord.index);
        buffer.putFloat(voltameterRecord.minimum);
        buffer.putFloat(voltameterRecord.maximum);
        buffer.putFloat(voltameterRecord.average);
        buffer.putFloat(voltameterRecord.lastValue);
        buffer.putFloat(voltameterRecord.latestValue);
        fileOutput.write(buffer.array());
      }
    } catch (IOException ioex) {
      System.err.println(ioex);
    } finally {
      try {
        if (fileLock != null) {
          fileLock.release();
        }
        if (fileOutput != null) {
          fileOutput.close();
        }
      } catch (final IOException ignore) {
      }
    }
  }

  public static void main(String[] args) {
  }

}
