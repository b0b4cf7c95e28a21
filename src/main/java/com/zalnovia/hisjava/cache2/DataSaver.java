/*
 * Moves records from local cache files into database tables, one pass per configured database side
 * and per record kind. The singleton is built on the first getInstance call: it creates a
 * six-worker pool and tidies the two cache directories. scheduleAll then collects, for each
 * configured side, the files whose names start with a kind's prefix and hands them to a reused
 * UploadTask on the pool. Each task passes its files to uploadRecords (8-byte points, SNAPSHOT or
 * ENERGY tables) or uploadDigits (5-byte points, DIGIT tables). These lock the file, group flagged
 * records by owner id, store each group as one BLOB row, clear the flags and delete the file once
 * finished.
 */
package com.zalnovia.hisjava.cache2;

import com.zalnovia.db.DBField;
import com.zalnovia.db.TableDefine;
import com.zalnovia.hisjava.ActivityTracker;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.threadpool.PooledThread;
import com.zalnovia.toolkits.threadpool.ThreadPool;
import com.zalnovia.toolkits.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileLock;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DataSaver {
  // 数据存储调度程序
  public static DataSaver instance = null;
  /**
   * Pool of six workers that runs every UploadTask submitted by startTask, so at most six uploads
   * proceed at once.
   */
  ThreadPool pool = null;

  /**
   * Kind codes pick both the file-name prefix in startTask and the routine in UploadTask.run.
   * KIND_FIRST and KIND_THIRD go through uploadRecords, with analog true only for KIND_FIRST, and
   * KIND_SECOND goes through uploadDigits.
   */
  static int KIND_FIRST = 0; //模拟量
  static int KIND_SECOND = 1; //数字量
  static int KIND_THIRD = 2; //容量脉冲

  /**
   * Holds one UploadTask per (primary, kind) pair, created on demand by getTask and reused on
   * later rounds. Two sides times three kinds gives at most six entries.
   */
  ArrayList tasks = new ArrayList();

  /**
   * Creates the single instance on the first call. The constructor's directory cleanup therefore
   * runs once, at that moment, using whatever configedDB holds then.
   */
  public static DataSaver getInstance() {
    if (instance == null)
      instance = new DataSaver();
    return instance;
  }

  /**
   * Builds the pool before touching the directories; prepareDirs depends on DBFactory already
   * knowing which databases are configured.
   */
  private DataSaver() {
    this.pool = new ThreadPool(6, false);
    prepareDirs();
  }

  /**
   * Reads the configedDB bitmask, where bit value 1 means side A and bit value 2 means side B. For
   * example, 3 tries all six side/kind pairs, while 2 tries only the three B pairs. Submissions go
   * analog first on both sides, then digital, then the third kind. startTask may still skip any
   * pair.
   */
  public void scheduleAll() {
    boolean aConfiged = false;
    boolean bConfiged = false;
    DBFactory dbMgr = DBFactory.getInstance();
    // A nonzero result of the mask test is enough; other bits in configedDB do not affect this
    // method.
    if ( (dbMgr.configedDB & 1) != 0)
      aConfiged = true;
    if ( (dbMgr.configedDB & 2) != 0)
      bConfiged = true;
    if (aConfiged)
      startTask(true, KIND_FIRST);
    if (bConfiged)
      startTask(false, KIND_FIRST);
    if (aConfiged)
      startTask(true, KIND_SECOND);
    if (bConfiged)
      startTask(false, KIND_SECOND);
    if (aConfiged)
      startTask(true, KIND_THIRD);
    if (bConfiged)
      startTask(false, KIND_THIRD);
  }

  /**
   * Prepares both cache directories from the same bitmask as scheduleAll. A configured side keeps
   * its directory and loses only the files matched by deleteStaleFiles. An unconfigured side has
   * its directory removed and recreated empty, so no cached files of any kind survive for it.
   */
  private void prepareDirs() {
    boolean aConfiged = false;
    boolean bConfiged = false;
    DBFactory dbMgr = DBFactory.getInstance();
    if ( (dbMgr.configedDB & 1) != 0)
      aConfiged = true;
    if ( (dbMgr.configedDB & 2) != 0)
      bConfiged = true;
    //清空文件
    if (aConfiged) {
      // Side A is configured, so only the matching prefixed files are removed from cacheDirA and
      // the directory itself is kept.
      deleteStaleFiles(new File(HistoryCache.cacheDirA));
    }
    else { //不配置A库, 清空整个目录
      File f = new File(HistoryCache.cacheDirA);
      // Removes the whole directory tree. The mkdir that follows recreates it empty, so later
      // listings in startTask find an existing but empty directory.
      Utils.removeDir(HistoryCache.cacheDirA);
      f.mkdir();
    }
    if (bConfiged) {
      deleteStaleFiles(new File(HistoryCache.cacheDirB));
    }
    else { //不配置B库, 清空整个目录
      File f = new File(HistoryCache.cacheDirB);
      Utils.removeDir(HistoryCache.cacheDirB);
      f.mkdir();
    }
  }

  /**
   * Deletes the plain files in dir whose names start with "s_" or "p_" and keeps everything else,
   * including subdirectories. It returns at once when the directory is missing or the listing is
   * null or empty. listFiles returns null when dir is not a readable directory.
   */
  private void deleteStaleFiles(File dir) {
    String defSnap = "s_";
    String defPulse = "p_";
    String defPP = "d_";
    if (!dir.exists()) {
       return;
     }
     File[] dirEntries = dir.listFiles();
     if (dirEntries == null || dirEntries.length == 0) {
       return;
     }
     for (File ff : dirEntries) {
       // The exists check guards against entries that vanish between the listing and the loop;
       // directories are never deleted here.
       if (ff.exists() && !ff.isDirectory() && (ff.getName().startsWith(defSnap) || ff.getName().startsWith(defPulse))) {
         ff.delete();
       }
     }
  }

  /**
   * Builds each full path by joining the side's cache directory and the bare file name, with no
   * separator added, then uploads the files one after another on the calling pool thread. The
   * boolean from uploadRecords is not checked. A file that fails early is simply left in place for
   * a later round.
   */
  private void uploadAll(ArrayList files, boolean primary, boolean analog) {
    if (files == null || files.size() == 0)
      return;
    // The raw list is cast to ArrayList<String>. startTask only ever adds String names, so the
    // cast holds.
    for (String fn : (ArrayList<String>) files) {
      String fullPath;
      if (primary)
        fullPath = HistoryCache.cacheDirA + fn;
      else
        fullPath = HistoryCache.cacheDirB + fn;
      uploadRecords(fullPath, primary, analog);
    }
  }

  /**
   * Digital counterpart of uploadAll. Paths are built the same way, but each file goes to
   * uploadDigits, which uses the 5-byte point layout and DIGIT tables.
   */
  private void uploadAllDigits(ArrayList files, boolean primary) {
    if (files == null || files.size() == 0)
      return;
    for (String fn : (ArrayList<String>) files) {
      String fullPath;
      if (primary)
        fullPath = HistoryCache.cacheDirA + fn;
      else
        fullPath = HistoryCache.cacheDirB + fn;
      uploadDigits(fullPath, primary);
    }
  }

  /**
   * Looks up the task for this side and kind by linear search. If none exists, it creates one and
   * registers it in tasks, so the method never returns null and later calls get the same object
   * back.
   */
  private UploadTask getTask(boolean primary, int kind) {
    for (UploadTask ut : (ArrayList<UploadTask>) tasks) {
      if (ut.primary == primary && ut.kind == kind)
        return ut;
    }
    UploadTask ret = new UploadTask(primary, kind);
    tasks.add(ret);
    return ret;
  }


  /**
   * Submits an upload round for one side and kind. It does nothing when ActivityTracker reports
   * the side offline, or when the task's running flag is still set from an earlier round.
   * Otherwise it lists the side's cache directory, keeps the plain files whose names start with
   * the kind's prefix, and hands those bare names to the task before running it on the pool.
   */
  private void startTask(boolean primary, int kind) {
    if (ActivityTracker.isOffline(primary))
      return;
    UploadTask t = getTask(primary, kind);
    // The running flag is set inside UploadTask.run, so a task that is queued on the pool but not
    // yet started can still pass this test.
    if (t != null && !t.isRunning()) {
      ArrayList files = new ArrayList();
      File dir = null;
      if (primary)
        dir = new File(HistoryCache.cacheDirA);
      else
        dir = new File(HistoryCache.cacheDirB);
      String prefix = "";
      // The prefix comes from HistoryCache: aPrefix for KIND_FIRST, dPrefix for KIND_SECOND,
      // ppPrefix for KIND_THIRD. Any other kind leaves the prefix empty, and an empty prefix
      // matches every file name.
      if (kind == KIND_FIRST)
        prefix = HistoryCache.aPrefix;
      else if (kind == KIND_SECOND)
        prefix = HistoryCache.dPrefix;
      else if (kind == KIND_THIRD)
        prefix = HistoryCache.ppPrefix;
      // A missing directory or an empty listing ends the call before the task is touched, so the
      // task keeps the file list from its previous round.
      if (!dir.exists()) {
        return;
      }
      File[] dirEntries = dir.listFiles();
      if (dirEntries == null || dirEntries.length == 0) {
        return;
      }
      for (File ff : dirEntries) {
        if (ff.exists() && !ff.isDirectory() && ff.getName().startsWith(prefix)) {
          files.add(ff.getName());
        }
      }
      // Nothing to upload, so the task is not submitted. The size check just below is then always
      // true.
      if(files.size()==0) return;
      if (files.size() > 0) {
        // Replaces the task's file list. A reused task uploads only the files found in this latest
        // listing.
        t.setFiles(files);
        pool.run(t);
      }
    }
  }


  /**
   * Pool job that uploads one side's files of one kind. primary selects cache directory A
   * (connection index 0) or B (connection index 1). files is the list of bare file names set by
   * startTask just before submission.
   */
  class UploadTask extends PooledThread {
    boolean primary;
    ArrayList files = null;
    int kind;

    public UploadTask(boolean primary, int kind) {
      this.primary = primary;
      this.kind = kind;
    }

    public void setFiles(ArrayList files) {
      this.files = files;
    }

    @Override
    public void run() {
      // running stays true while the files are processed and is cleared in finally, even if an
      // exception escapes the upload calls. This lets startTask submit the task again next round.
      // Exceptions are swallowed here.
      running = true;
      try {
        // KIND_FIRST and KIND_THIRD share the 8-byte routine, which stores to SNAPSHOT tables when
        // the kind is KIND_FIRST and to ENERGY tables otherwise. KIND_SECOND uses the 5-byte
        // digital routine.
        if (kind == KIND_FIRST || kind == KIND_THIRD)
          uploadAll(files, primary, kind == KIND_FIRST);
        else
          uploadAllDigits(files, primary);
      }
      catch (Exception ex) {
      }
      finally {
        running = false;
      }
    }
  }

  ////////////////////////////////////////////////////////////////////////////////

  /**
   * 将缓存文件中的记录按归属合并后存入SNAPSHOT或ENERGY表
   * @param fn String
   * @return boolean
   */
  public boolean uploadRecords(String fn, boolean primary, boolean analog) {
    // Runs in this order: open the file read-write, lock it, take a free connection, make sure the
    // target table exists, prepare statements, scan the file, then write one row or append per
    // owner. Every early failure releases what was already acquired and returns false, leaving the
    // file on disk. It returns true only when every owner group reached a final state.
    RandomAccessFile raf = null;
    try {
     raf = new RandomAccessFile(fn, "rw");
    }
    catch (FileNotFoundException ex1) {
      return false;
    }
    // When tryLockFile returns null, the file is closed and left untouched. For example, another
    // holder of the lock may still be writing to it, and a later round retries it.
    FileLock fl = HistoryCache.tryLockFile(raf);
    if(fl==null) {
      try {
        raf.close();
      }
      catch (IOException ex) {
      }
      return false;
    }
    Connection conn = null;
    ConnectedDB cdb = null;
    Connection savedConn = null;
    int dbtype = 0;
    // Side A uses connection slot 0 and side B slot 1. dbtype is read from the same slot's
    // parameters and decides both the validity check and the append strategy further down.
    if (primary) {
      savedConn = DBFactory.getInstance().pdb.getFreeConnection(0);
      if (savedConn == null) {
        try {
          fl.release();
          raf.close();
        }
        catch (IOException ex) {
        }
        return false;
      }
      cdb = new ConnectedDB(savedConn);
      dbtype = DBFactory.getInstance().pdb.getConnectionParam(0).getDbType();
    }
    else {
      savedConn = DBFactory.getInstance().pdb.getFreeConnection(1);
      if (savedConn == null) {
        try {
          fl.release();
          raf.close();
        }
        catch (IOException ex) {
        }
        return false;
      }
      cdb = new ConnectedDB(savedConn);
      dbtype = DBFactory.getInstance().pdb.getConnectionParam(1).getDbType();
    }
    // An invalid connection is closed through cdb, and the file lock is released before returning.
    if (!cdb.isValid(dbtype)) {
      cdb.close();
      try {
        fl.release();
        raf.close();

      }
      catch (IOException ex) {
      }
      return false;
    }
    //检查是否需要创建新表？
    String fileParts[] = Utils.seperateString(fn, "_");
    if (fileParts.length < 2) {
      cdb.close();
      try {
        fl.release();
        raf.close();
      }
      catch (IOException ex) {
      }
      return false;
    }
    // Non-analog 8-byte files, which are the KIND_THIRD files, go to ENERGY tables and analog
    // files go to SNAPSHOT tables, with the same suffix.
    String targetTableName = "ENERGY" + fileParts[1];
    if(analog) targetTableName = "SNAPSHOT" + fileParts[1];
    boolean tableExist = false;
    tableExist = cdb.isTableExist(targetTableName);
    // The table is created with key column ID32 and BLOB-like column DATA. If creation fails,
    // everything is released and the file waits for the next round. tableExist stays false after a
    // successful creation, which sends every owner down the plain-insert branch below.
    if (!tableExist) {
      //创建新表
      TableDefine tdef = new TableDefine(targetTableName, null);
      tdef.addField(new DBField("ID32", 1, 40, false));
      tdef.addField(new DBField("DATA", 7, 24, true));
      tdef.key = "ID32";
      String sql = tdef.getCreateSQL(dbtype, targetTableName);
      try {
        cdb.executeCommand(sql);
      }
      catch (SQLException ex2) {
        cdb.close();
        try {
          fl.release();
          raf.close();
        }
        catch (IOException ex) {
        }
        return false;
      }
    }
    ////////////
    PreparedStatement psCheckExist = null;
    PreparedStatement psAppend = null;
    PreparedStatement psNew = null;
    // Existence-check and append statements are prepared only when the table already existed,
    // because a freshly created table has no rows to append to.
    if (tableExist) {
      String sql = "select ID32 from " + targetTableName + " where ID32 = ?";
      try {
        psCheckExist = savedConn.prepareStatement(sql,
                                                       ResultSet.TYPE_FORWARD_ONLY,
                                                       ResultSet.CONCUR_READ_ONLY);
      }
      catch (SQLException ex1) {
        try {
          fl.release();
          raf.close();
        }
        catch (IOException ex) {
        }
        cdb.close();
        return false;
      }
      // For dbtype 1, the append locks the row with SELECT ... FOR UPDATE and extends the Blob
      // through an updatable result set. Every other dbtype appends in SQL with concat on DATA.
      if (dbtype == 1) { //通过可更新结果集中的BLOB追加数据
        try {
          psAppend = savedConn.prepareStatement(
              "SELECT DATA FROM " + targetTableName + " where ID32=? FOR UPDATE",
              ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_UPDATABLE);
        }
        catch (SQLException ex) {
          try {
            fl.release();
            raf.close();
          }
          catch (IOException ex1) {
          }
          cdb.close();
          return false;
        }
      }
      else {
        try {
          psAppend = savedConn.prepareStatement(
              "update " + targetTableName + " set DATA=concat(DATA,?) where ID32=?");
        }
        catch (SQLException ex) {
          try {
            fl.release();
            raf.close();
          }
          catch (IOException ex1) {
          }
          cdb.close();
          return false;
        }
      }
    }
    // The insert statement is needed in both cases, for a fresh table and for owners with no row
    // yet in an existing one.
    try {
      psNew = savedConn.prepareStatement("insert into " + targetTableName +
                                         " values(?,?)");
    }
    catch (SQLException ex) {
      try {
        fl.release();
        raf.close();
      }
      catch (IOException ex1) {
      }
      cdb.close();
      return false;
    }
    //////////////////
    InputStream is = null;
    HashMap groups = new HashMap();
    ////////////////
    boolean sinceInconsistence = false;
    // Stays true unless a non-SQL exception stops the per-owner loop. It decides both the return
    // value and whether the file is deleted.
    boolean processSuccess = true; //有误数据, 或发生异常
    try {
      // Each record starts with a 9-byte little-endian header: 1 flag byte, a 4-byte owner id and
      // a 4-byte point count. The header is followed by 8 bytes per point.
      byte header[] = new byte[9];
      byte isread[] = new byte[4];
      long fileLen = raf.length();
      raf.seek(0L);
      long posInFile = 0;
      // A flag of 1 marks a record not yet stored. Writing 0 over it marks the record consumed, so
      // a later pass skips it.
      byte done = 1; //当作布尔值使用
      byte undone = 0;
      // First pass: it walks the headers from offset 0 and only collects positions, reading no
      // data yet.
      while (posInFile < fileLen) {
        posInFile = raf.getFilePointer();
        if (posInFile >= fileLen)
          break;
        // The number of bytes actually read is not checked. Near the end of the file the header
        // array can keep bytes from the previous record.
        raf.read(header);
        ByteBuffer b = ByteBuffer.wrap(header);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.position(0);
        byte eflag = b.get();
        int owner = b.getInt();
        int points = b.getInt();
        if (eflag == done) {
          // Groups are keyed by the boxed owner id. count adds up points and offsets keeps header
          // positions in file order. For example, owner 7 with pending records of 3 and 5 points
          // ends with count 8 and two offsets.
          RecordGroup group = (RecordGroup) groups.get(owner);
          if (group == null) {
            group = new RecordGroup();
            group.done = false;
            groups.put(owner, group);
          }
          group.count += points;
          group.offsets.add(posInFile);
        }
        // The next header sits 9 + points*8 bytes further on, with points*8 computed in int. For
        // example, a header at 0 with 3 points gives 33. A target at or beyond the file length
        // ends the scan. The record was already grouped, so its data is still read below. A
        // negative target sets sinceInconsistence and stops the scan.
        long shouldPosInFile = posInFile + points * 8 + 9;
        if (shouldPosInFile < fileLen) { //记录合法
          if (shouldPosInFile >= 0) {
            raf.seek(shouldPosInFile);
          }
          else {
            sinceInconsistence = true;
            break;
          }
        }
        else
          break;
      }
      // Second pass: for each owner, it gathers the data of all that owner's pending records and
      // stores it with a single statement.
      Iterator iterder = groups.entrySet().iterator();
      //按归属分发存储数据
      while (iterder.hasNext() && processSuccess) {
        Map.Entry mapItem = (Map.Entry) iterder.next();
        int distId = (Integer) mapItem.getKey();
        RecordGroup rgrp = (RecordGroup) mapItem.getValue();
        // The buffer holds exactly count*8 bytes. Each record's data is put in file order, so the
        // bytes of one owner are concatenated across records.
        ByteBuffer allbuf = ByteBuffer.allocate(rgrp.count * 8);
        allbuf.order(ByteOrder.LITTLE_ENDIAN);
        allbuf.position(0);
        //读取此归属的所有有效记录
        for (Long offset : (ArrayList<Long>) rgrp.offsets) {
          // Skips the flag byte and the owner id, then reads the point count again from the file
          // instead of reusing the value from the first pass.
          raf.seek(offset + 5); //+5: done + distId
          raf.read(isread);
          ByteBuffer blocksize = ByteBuffer.wrap(isread);
          blocksize.order(ByteOrder.LITTLE_ENDIAN);
          blocksize.position(0);
          int count = blocksize.getInt();
          byte everything[] = new byte[count * 8];
          raf.read(everything);
          allbuf.put(everything);
        }
        // allbuf is heap-allocated, so array() returns its full backing array of count*8 bytes.
        byte fullBytes[] = allbuf.array();
        ///写入数据库, 或稍后重试, 或跳过：
        if (!tableExist) { //没有记录
          try {
            psNew.setInt(1, distId);
            is = new ByteArrayInputStream(fullBytes);
            psNew.setBinaryStream(2, is, fullBytes.length);
            psNew.executeUpdate();
            cdb.commit();
            // After the commit, the flag byte at each of the owner's header offsets is set to 0,
            // so the records count as consumed.
            rgrp.done = true;
            for (Long offset : (ArrayList<Long>) rgrp.offsets) {
              raf.seek(offset);
              raf.write(undone);
            }
          }
          catch (SQLException ex2) {
            //存储失败, 放弃此归属的数据
            rgrp.done = true;
            for (Long offset : (ArrayList<Long>) rgrp.offsets) {
              raf.seek(offset);
              raf.write(undone);
            }
          }
          catch (Exception ex) {
            // Any other exception leaves this owner's flags at 1 and ends the loop. With
            // processSuccess false, the file is kept unless a bad header was also seen.
            processSuccess = false;
            break;
          }
        }
        else { //表中有记录: 将归属的数据追加到已有记录的BLOB域
          //首先检查是否已有记录：
          boolean recordExist = false;
          // Looks up whether this owner already has a row, which decides between appending and
          // inserting. A query failure counts as a non-SQL stop: flags stay at 1 and processing
          // ends.
          try {
            psCheckExist.setInt(1, distId);
            ResultSet rs = psCheckExist.executeQuery();
            if (rs == null || !rs.next()) {
              recordExist = false;
            }
            else {
              recordExist = true;
              rs.close();
            }
          }
          catch (Exception ex) {
            processSuccess = false;
            break;
          }
          if (recordExist) { //有记录就追加数据
            // Turns off auto-commit so that the FOR UPDATE row lock lasts until commit. It then
            // writes the new bytes just past the Blob's current end; Blob positions start at 1, so
            // length()+1 is the first free byte. Finally it turns auto-commit back on.
            if (dbtype == 1) {
              try {
                ResultSet rs = null;
                savedConn.setAutoCommit(false);
                psAppend.setInt(1, distId);
                rs = psAppend.executeQuery();
                if (rs != null && rs.next()) {
                  Blob blob = rs.getBlob(1);
                  blob.setBytes(blob.length() + 1, fullBytes);
                  savedConn.commit();
                }
                savedConn.setAutoCommit(true);
                // The flags are cleared even when the locking query returned no row.
                rgrp.done = true;
                for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                  raf.seek(offset);
                  raf.write(undone);
                }
              }
              catch (SQLException ex2) {
                //存储失败, 放弃此归属的数据
                rgrp.done = true;
                for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                  raf.seek(offset);
                  raf.write(undone);
                }
              }
              catch (Exception ex) {
                processSuccess = false;
                break;
              }
            }
            else {
              // In the concat statement, parameter 1 is the data and parameter 2 the id. This is
              // the reverse of the insert statement's order.
              try {
                psAppend.setInt(2, distId);
                is = new ByteArrayInputStream(fullBytes);
                psAppend.setBinaryStream(1, is, fullBytes.length);
                psAppend.executeUpdate();
                cdb.commit();
                rgrp.done = true;
                for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                  raf.seek(offset);
                  raf.write(undone);
                }
              }
              catch (SQLException ex2) {
                //存储失败, 放弃此归属的数据
                rgrp.done = true;
                for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                  raf.seek(offset);
                  raf.write(undone);
                }
              }
              catch (Exception ex) {
                processSuccess = false;
                break;
              }
            }
          }
          else { //表中没有该归属记录，新增记录
            // The table exists but holds no row for this owner, so a new row is inserted exactly
            // as for a fresh table.
            try {
              psNew.setInt(1, distId);
              is = new ByteArrayInputStream(fullBytes);
              psNew.setBinaryStream(2, is, fullBytes.length);
              psNew.executeUpdate();
              cdb.commit();
              rgrp.done = true;
              for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                raf.seek(offset);
                raf.write(undone);
              }
            }
            catch (SQLException ex2) {
              //存储失败, 放弃此归属的数据
              rgrp.done = true;
              for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                raf.seek(offset);
                raf.write(undone);
              }
            }
            catch (Exception ex) {
              processSuccess = false;
              break;
            }
          }
        }
      }
    }
    catch (Exception ex) {
      // An exception during either pass is only printed. processSuccess keeps its current value,
      // so a failure in the first pass still leads to deletion of the file.
      System.err.println("saveSnap:" + ex);
    }
    finally {
      // Closes whichever statements were prepared. Statements never prepared are still null and
      // are skipped.
      try {
        if (psCheckExist != null) {
          psCheckExist.close();
          psCheckExist = null;
        }
        if (psNew != null) {
          psNew.close();
          psNew = null;
        }
        if (psAppend != null) {
          psAppend.close();
          psAppend = null;
        }
      }
      catch (Exception ex) {
      }
    }
    // Releases in this order: group map, connection wrapper, then file lock and file handle. The
    // file must be closed before delete is attempted below.
    try {
      groups.clear();
      cdb.close();
    } catch (Exception ex) {
    }
    try {
      fl.release();
      raf.close();
      System.gc();
    }
    catch (IOException ex1) {
    }
    // The file is deleted when every owner reached a final state or a negative next-header
    // position was seen. Otherwise it stays, with the flags of finished owners at 0, so the next
    // round uploads only the remaining records.
    if (sinceInconsistence || processSuccess) { //遇到错帧, 或者全部处理完毕：销毁此文件
      File oldFile = new File(fn);
      oldFile.delete();
    }
    return processSuccess;
  }

  /**
   * 此方法仅用于检查文件中的记录是否已经不连续(是否有错帧)
   * @param fn String
   */
  public void verifyFile(String fn) {
    // Repeats the header scan and per-owner reads of uploadRecords on the 8-byte layout. It takes
    // no lock, opens no connection and writes no flags.
    RandomAccessFile raf;
      try
      {
        raf = new RandomAccessFile(fn, "rw");
      }
      catch (FileNotFoundException ex1)
      {
        return;
      }
    // A path whose underscore split yields fewer than two pieces is rejected, as in the upload
    // routines.
    String fileParts[] = Utils.seperateString(fn, "_");
    if (fileParts.length < 2)
    {
      return;
    }
    //////////
    boolean sinceInconsistence = false;
    boolean processSuccess = true; //有误数据, 或发生异常
    HashMap groups = new HashMap();
    try {
      byte header[] = new byte[9];
      byte isread[] = new byte[4];
      long fileLen = raf.length();
      raf.seek(0L);
      long posInFile = 0;
      byte done = 1; //当作布尔值使用
      byte undone = 0;
      while (posInFile < fileLen) {
        posInFile = raf.getFilePointer();
        if (posInFile >= fileLen)
          break;
        raf.read(header);
        ByteBuffer b = ByteBuffer.wrap(header);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.position(0);
        byte eflag = b.get();
        int owner = b.getInt();
        int points = b.getInt();
        if (eflag == done) {
          RecordGroup group = (RecordGroup) groups.get(owner);
          if (group == null) {
            group = new RecordGroup();
            group.done = false;
            groups.put(owner, group);
          }
          group.count += points;
          group.offsets.add(posInFile);
        }
        // Same 8-byte stride as uploadRecords. For example, a header at 9 with 2 points puts the
        // next header at 34.
        long shouldPosInFile = posInFile + points * 8 + 9;
        if (shouldPosInFile < fileLen) { //记录合法
          if (shouldPosInFile >= 0) {
            raf.seek(shouldPosInFile);
          }
          else {
            sinceInconsistence = true;
            break;
          }
        }
        else
          break;
      }
      Iterator iterder = groups.entrySet().iterator();
      //按归属读取记录
      while (iterder.hasNext() && processSuccess) {
        Map.Entry mapItem = (Map.Entry) iterder.next();
        int distId = (Integer) mapItem.getKey();
        RecordGroup rgrp = (RecordGroup) mapItem.getValue();
        //读取此归属的所有有效记录
        for (Long offset : (ArrayList<Long>) rgrp.offsets) {
          // The data is read into a scratch array and discarded. Only reading errors surface,
          // through the printed message.
          raf.seek(offset + 5); //+5: done + distId
          raf.read(isread);
          ByteBuffer blocksize = ByteBuffer.wrap(isread);
          blocksize.order(ByteOrder.LITTLE_ENDIAN);
          blocksize.position(0);
          int count = blocksize.getInt();
          byte everything[] = new byte[count * 8];
          raf.read(everything);
        }
      }
    }
    catch (Exception ex) {
      System.err.println("saveSnap:" + ex);
    }
  }

  /**
   * 将缓存文件中的遥信记录按归属合并后存入DIGIT表
   * @param fn String
   * @return boolean
   */
  public boolean uploadDigits(String fn, boolean primary) {
    // Same sequence as uploadRecords, with two differences: each point takes 5 bytes instead of 8,
    // and the target table is always DIGIT followed by the path piece at index 1. The flag
    // handling and deletion rules match: SQL failures drop an owner, other exceptions keep the
    // file.
    RandomAccessFile raf = null;
    try {
     raf = new RandomAccessFile(fn, "rw");
    }
    catch (FileNotFoundException ex1) {
      return false;
    }
    FileLock fl = HistoryCache.tryLockFile(raf);
    if(fl==null) {
      try {
        raf.close();
      }
      catch (IOException ex) {
      }
      return false;
    }
    Connection conn = null;
    ConnectedDB cdb = null;
    Connection savedConn = null;
    int dbtype = 0;
    if (primary) {
      // Slot 0 serves side A and slot 1 side B, matching uploadRecords.
      savedConn = DBFactory.getInstance().pdb.getFreeConnection(0);
      if (savedConn == null) {
        try {
          fl.release();
          raf.close();
        }
        catch (IOException ex) {
        }
        return false;
      }
      cdb = new ConnectedDB(savedConn);
      dbtype = DBFactory.getInstance().pdb.getConnectionParam(0).getDbType();
    }
    else {
      savedConn = DBFactory.getInstance().pdb.getFreeConnection(1);
      if (savedConn == null) {
        try {
          fl.release();
          raf.close();
        }
        catch (IOException ex) {
        }
        return false;
      }
      cdb = new ConnectedDB(savedConn);
      dbtype = DBFactory.getInstance().pdb.getConnectionParam(1).getDbType();
    }
    if (!cdb.isValid(dbtype)) {
      cdb.close();
      try {
        fl.release();
        raf.close();

      }
      catch (IOException ex) {
      }
      return false;
    }
    //检查是否需要创建新表？
    String fileParts[] = Utils.seperateString(fn, "_");
    if (fileParts.length < 2) {
      cdb.close();
      try {
        fl.release();
        raf.close();
      }
      catch (IOException ex) {
      }
      return false;
    }
    // Digital data has a single table family, so there is no analog switch here.
    String targetTableName = "DIGIT" + fileParts[1];
    boolean tableExist = false;
    tableExist = cdb.isTableExist(targetTableName);
    // Created with the same two columns as the snapshot and energy tables, key ID32.
    if (!tableExist) {
      //创建新表
      TableDefine tdef = new TableDefine(targetTableName, null);
      tdef.addField(new DBField("ID32", 1, 40, false));
      tdef.addField(new DBField("DATA", 7, 24, true));
      tdef.key = "ID32";
      String sql = tdef.getCreateSQL(dbtype, targetTableName);
      try {
        cdb.executeCommand(sql);
      }
      catch (SQLException ex2) {
        cdb.close();
        try {
          fl.release();
          raf.close();
        }
        catch (IOException ex) {
        }
        return false;
      }
    }
    ////////////
    PreparedStatement psCheckExist = null;
    PreparedStatement psAppend = null;
    PreparedStatement psNew = null;
    if (tableExist) {
      String sql = "select ID32 from " + targetTableName + " where ID32 = ?";
      try {
        psCheckExist = savedConn.prepareStatement(sql,
                                                       ResultSet.TYPE_FORWARD_ONLY,
                                                       ResultSet.CONCUR_READ_ONLY);
      }
      catch (SQLException ex1) {
        cdb.close();
        try {
          fl.release();
          raf.close();
        }
        catch (IOException ex) {
        }
        return false;
      }
      // Same choice of append strategy by dbtype as in uploadRecords.
      if (dbtype == 1) { //通过可更新结果集中的BLOB追加数据
        try {
          psAppend = savedConn.prepareStatement(
              "SELECT DATA FROM " + targetTableName + " where ID32=? FOR UPDATE",
              ResultSet.TYPE_FORWARD_ONLY,
              ResultSet.CONCUR_UPDATABLE);
        }
        catch (SQLException ex) {
          cdb.close();
          try {
            fl.release();
            raf.close();
          }
          catch (IOException ex1) {
          }
          return false;
        }
      }
      else {
        try {
          psAppend = savedConn.prepareStatement(
              "update " + targetTableName + " set DATA=concat(DATA,?) where ID32=?");
        }
        catch (SQLException ex) {
          cdb.close();
          try {
            fl.release();
            raf.close();
          }
          catch (IOException ex1) {
          }
          return false;
        }
      }
    }
    try {
      psNew = savedConn.prepareStatement("insert into " + targetTableName +
                                         " values(?,?)");
    }
    catch (SQLException ex) {
      cdb.close();
      try {
        fl.release();
        raf.close();
      }
      catch (IOException ex1) {
      }
      return false;
    }
    //////////////////
    InputStream is = null;
    HashMap groups = new HashMap();
    ////////////////
    boolean sinceInconsistence = false;
    boolean processSuccess = true; //有误数据, 或发生异常
    try {
      byte header[] = new byte[9];
      byte isread[] = new byte[4];
      long fileLen = raf.length();
      raf.seek(0L);
      long posInFile = 0;
      byte done = 1; //当作布尔值使用
      byte undone = 0;
      while (posInFile < fileLen) {
        posInFile = raf.getFilePointer();
        if (posInFile >= fileLen)
          break;
        raf.read(header);
        ByteBuffer b = ByteBuffer.wrap(header);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.position(0);
        byte eflag = b.get();
        int owner = b.getInt();
        int points = b.getInt();
        if (eflag == done) {
          RecordGroup group = (RecordGroup) groups.get(owner);
          if (group == null) {
            group = new RecordGroup();
            group.done = false;
            groups.put(owner, group);
          }
          group.count += points;
          group.offsets.add(posInFile);
        }
        // The stride here uses 5 bytes per point. For example, a header at 0 with 4 points puts
        // the next header at 29, and a negative result marks the file inconsistent.
        long shouldPosInFile = posInFile + points * 5 + 9;
        if (shouldPosInFile < fileLen) { //记录合法
          if (shouldPosInFile >= 0) {
            raf.seek(shouldPosInFile);
          }
          else {
            sinceInconsistence = true;
            break;
          }
        }
        else
          break;
      }
      Iterator iterder = groups.entrySet().iterator();
      //按归属分发存储数据
      while (iterder.hasNext() && processSuccess) {
        Map.Entry mapItem = (Map.Entry) iterder.next();
        int distId = (Integer) mapItem.getKey();
        RecordGroup rgrp = (RecordGroup) mapItem.getValue();
        // Holds count*5 bytes, the concatenated 5-byte points of all of this owner's pending
        // records.
        ByteBuffer allbuf = ByteBuffer.allocate(rgrp.count * 5);
        allbuf.order(ByteOrder.LITTLE_ENDIAN);
        allbuf.position(0);
        //读取此归属的所有有效记录
        for (Long offset : (ArrayList<Long>) rgrp.offsets) {
          // Offset plus 5 lands on the point-count field; the data follows immediately after those
          // 4 bytes.
          raf.seek(offset + 5); //+5: done + distId
          raf.read(isread);
          ByteBuffer blocksize = ByteBuffer.wrap(isread);
          blocksize.order(ByteOrder.LITTLE_ENDIAN);
          blocksize.position(0);
          int count = blocksize.getInt();
          byte everything[] = new byte[count * 5];
          raf.read(everything);
          allbuf.put(everything);
        }
        byte fullBytes[] = allbuf.array();
        ///写入数据库, 或稍后重试, 或跳过：
        if (!tableExist) { //没有记录
          // A fresh table gets an insert per owner. Flags are zeroed on commit and also on
          // SQLException.
          try {
            psNew.setInt(1, distId);
            is = new ByteArrayInputStream(fullBytes);
            psNew.setBinaryStream(2, is, fullBytes.length);
            psNew.executeUpdate();
            cdb.commit();
            rgrp.done = true;
            for (Long offset : (ArrayList<Long>) rgrp.offsets) {
              raf.seek(offset);
              raf.write(undone);
            }
          }
          catch (SQLException ex2) {
            //存储失败, 放弃此归属的数据
            rgrp.done = true;
            for (Long offset : (ArrayList<Long>) rgrp.offsets) {
              raf.seek(offset);
              raf.write(undone);
            }
          }
          catch (Exception ex) {
            processSuccess = false;
            break;
          }
        }
        else { //表中有记录: 将归属的数据追加到已有记录的BLOB域
          //首先检查是否已有记录：
          boolean recordExist = false;
          try {
            psCheckExist.setInt(1, distId);
            ResultSet rs = psCheckExist.executeQuery();
            if (rs == null || !rs.next()) {
              recordExist = false;
            }
            else {
              recordExist = true;
              rs.close();
            }
          }
          catch (Exception ex) {
            processSuccess = false;
            break;
          }
          if (recordExist) { //有记录就追加数据
            // Same locked-Blob append as in uploadRecords, with auto-commit restored after the
            // commit.
            if (dbtype == 1) {
              try {
                ResultSet rs = null;
                savedConn.setAutoCommit(false);
                psAppend.setInt(1, distId);
                rs = psAppend.executeQuery();
                if (rs != null && rs.next()) {
                  Blob blob = rs.getBlob(1);
                  blob.setBytes(blob.length() + 1, fullBytes);
                  savedConn.commit();
                }
                savedConn.setAutoCommit(true);
                rgrp.done = true;
                for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                  raf.seek(offset);
                  raf.write(undone);
                }
              }
              catch (SQLException ex2) {
                //存储失败, 放弃此归属的数据
                rgrp.done = true;
                for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                  raf.seek(offset);
                  raf.write(undone);
                }
              }
              catch (Exception ex) {
                processSuccess = false;
                break;
              }
            }
            else {
              // Parameter order is again data first, id second.
              try {
                psAppend.setInt(2, distId);
                is = new ByteArrayInputStream(fullBytes);
                psAppend.setBinaryStream(1, is, fullBytes.length);
                psAppend.executeUpdate();
                cdb.commit();
                rgrp.done = true;
                for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                  raf.seek(offset);
                  raf.write(undone);
                }
              }
              catch (SQLException ex2) {
                //存储失败, 放弃此归属的数据
                rgrp.done = true;
                for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                  raf.seek(offset);
                  raf.write(undone);
                }
              }
              catch (Exception ex) {
                processSuccess = false;
                break;
              }
            }
          }
          else { //表中没有该归属记录，新增记录
            try {
              psNew.setInt(1, distId);
              is = new ByteArrayInputStream(fullBytes);
              psNew.setBinaryStream(2, is, fullBytes.length);
              psNew.executeUpdate();
              cdb.commit();
              rgrp.done = true;
              for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                raf.seek(offset);
                raf.write(undone);
              }
            }
            catch (SQLException ex2) {
              //存储失败, 放弃此归属的数据
              rgrp.done = true;
              for (Long offset : (ArrayList<Long>) rgrp.offsets) {
                raf.seek(offset);
                raf.write(undone);
              }
            }
            catch (Exception ex) {
              processSuccess = false;
              break;
            }
          }
        }
      }
    }
    catch (Exception ex) {
      // Unlike uploadRecords, this error goes to standard output.
      System.out.println("saveDigit:" + ex);
    }
    finally {
      try {
        if (psCheckExist != null) {
          psCheckExist.close();
          psCheckExist = null;
        }
        if (psNew != null) {
          psNew.close();
          psNew = null;
        }
        if (psAppend != null) {
          psAppend.close();
          psAppend = null;
        }
      }
      catch (Exception ex) {
      }
    }
    try {
      groups.clear();
      cdb.close();
    } catch (Exception ex) {
    }
    try {
      fl.release();
      raf.close();
      System.gc();
    }
    catch (IOException ex1) {
    }
    // The same deletion rule as uploadRecords: finished, or a bad header position was met.
    if (sinceInconsistence || processSuccess) { //遇到错帧, 或者全部处理完毕：销毁此文件
      File oldFile = new File(fn);
      oldFile.delete();
    }
    return processSuccess;
  }

  /**
   * Prints, for each owner, the total point count of its records still flagged 1. It walks the
   * 5-byte-point layout, so it suits digital cache files. The output is one line per owner, such
   * as key=7 followed by a tab and size=8.
   */
  static public void dumpFileSizes(String filePath) {
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(filePath, "rw");
    }
    catch (FileNotFoundException ex1) {
    }
    FileLock fl = HistoryCache.tryLockFile(raf);
    if(fl==null) {
      try {
        raf.close();
      }
      catch (IOException ex) {
      }
    }
    //////////////////
    HashMap groups = new HashMap();
    ////////////////
    boolean sinceInconsistence = false;
    boolean processSuccess = true; //有误数据, 或发生异常
    try {
      byte header[] = new byte[9];
      byte isread[] = new byte[4];
      long fileLen = raf.length();
      raf.seek(0L);
      long posInFile = 0;
      byte done = 1; //当作布尔值使用
      byte undone = 0;
      while (posInFile < fileLen) {
        posInFile = raf.getFilePointer();
        if (posInFile >= fileLen)
          break;
        raf.read(header);
        ByteBuffer b = ByteBuffer.wrap(header);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.position(0);
        byte eflag = b.get();
        int owner = b.getInt();
        int points = b.getInt();
        if (eflag == done) {
          // The running total is kept as a boxed Integer per owner. For example, records of 3 and
          // 5 points for one owner store 3 and then 8.
          Integer sum = (Integer)groups.get(owner);
          if(sum==null) groups.put(owner,points);
          else {
            sum+=points;
            groups.put(owner,sum);
          }
        }
        // 5-byte stride, matching uploadDigits.
        long shouldPosInFile = posInFile + points * 5 + 9;
        if (shouldPosInFile < fileLen) { //记录合法
          if (shouldPosInFile >= 0) {
            raf.seek(shouldPosInFile);
          }
          else {
            sinceInconsistence = true;
            break;
          }
        }
        else
          break;
      }
    }
    catch (Exception ex) {
    }
    // HashMap order is unspecified, so the owners print in no particular order.
    for(Map.Entry<Integer,Integer> mapItem:(Set<Map.Entry<Integer,Integer>>)groups.entrySet()) {
      int owner = mapItem.getKey();
      int count = mapItem.getValue();
      System.out.println("key="+owner+"\tsize="+count);
    }
  }

  /**
   * Runs the same header walk as dumpFileSizes but with the 8-byte stride of analog and pulse
   * files. The per-owner totals stay in a local map and are neither printed nor returned.
   */
  static public void checkRecords(String filePath) {
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(filePath, "rw");
    }
    catch (FileNotFoundException ex1) {
    }
    FileLock fl = HistoryCache.tryLockFile(raf);
    if(fl==null) {
      try {
        raf.close();
      }
      catch (IOException ex) {
      }
    }
    //////////////////
    HashMap groups = new HashMap();
    ////////////////
    boolean sinceInconsistence = false;
    boolean processSuccess = true; //有误数据, 或发生异常
    try {
      byte header[] = new byte[9];
      byte isread[] = new byte[4];
      long fileLen = raf.length();
      raf.seek(0L);
      long posInFile = 0;
      byte done = 1; //当作布尔值使用
      byte undone = 0;
      while (posInFile < fileLen) {
        posInFile = raf.getFilePointer();
        if (posInFile >= fileLen)
          break;
        raf.read(header);
        ByteBuffer b = ByteBuffer.wrap(header);
        b.order(ByteOrder.LITTLE_ENDIAN);
        b.position(0);
        byte eflag = b.get();
        int owner = b.getInt();
        int points = b.getInt();
        if (eflag == done) {
          Integer sum = (Integer)groups.get(owner);
          if(sum==null) groups.put(owner,points);
          else {
            sum+=points;
            groups.put(owner,sum);
          }
        }
        // 8-byte stride, matching uploadRecords.
        long shouldPosInFile = posInFile + points * 8 + 9;
        if (shouldPosInFile < fileLen) { //记录合法
          if (shouldPosInFile >= 0) {
            raf.seek(shouldPosInFile);
          }
          else {
            sinceInconsistence = true;
            break;
          }
        }
        else
          break;
      }
    }
    catch (Exception ex) {
    }
  }

  /**
   * Creates a file at a fixed path if it is missing and appends to it. An empty file first gets a
   * 4-byte int, then 100 bytes are written at the end. The process then sleeps in one-second steps
   * without end. Any exception during the file work is ignored.
   */
  static public void main(String args[])
  {
    try
    {
      File ddDir = new File("d:/asdf");
      if (!ddDir.exists())
      {
        ddDir.createNewFile();
      }
      RandomAccessFile fitm = new RandomAccessFile(ddDir, "rw");
      if (fitm.length() == 0)
      {
        // RandomAccessFile.writeInt writes the value as 4 big-endian bytes. This differs from the
        // little-endian headers that the upload routines read.
        fitm.writeInt(1);
      }
      fitm.seek(fitm.length());
      int index = 1;
      for (int i = 0; i < 100; i++)
      {
        // write(int) stores only the low-order byte, so each iteration adds one byte of value 1.
        fitm.write(index);
      }
    }
    catch (Exception ex)
    {
    }
    // Keeps the process alive; only an external stop ends it.
    while (true)
    {
      try
      {
        Thread.sleep(1000);
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  /**
   * Per-owner result of the first scan pass. offsets holds the header positions as Long values in
   * file order, count holds the summed point count that sizes the combined buffer, and done is set
   * once the owner is stored or dropped.
   */
  class RecordGroup {
    ArrayList offsets = new ArrayList();
    boolean done;
    int count = 0;
  }
}
