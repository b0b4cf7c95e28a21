/*
 * Prepares and maintains the local history database: it picks a connection to whichever configured
 * primary or backup database runs on this host, opens a pooled connection, and drops, copies or
 * fills time-partitioned tables. resolveParam must run first, because openConnection and
 * getDataDir both read the connectionParam it stores. openConnection keeps its ConnectionFactory
 * in a field so that closeFactory can release it later. Table work is driven by the definitions in
 * Starter.parseDefine, where each table's type string chooses yearly, monthly or daily partitions.
 * importFile loads fixed-length binary record files into those partitions, creating the target
 * table first if needed.
 */
package com.zalnovia.hisjava.facade;

import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.archive.DateUtils;
import com.zalnovia.hisjava.cache.DayDataWriter;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.tabledefine.DBTable;
import com.zalnovia.toolkits.tabledefine.TableField;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileLock;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class HisDbManager {

  /**
   * Set by openConnection and cleared by closeFactory; it holds only the factory created most
   * recently.
   */
  ConnectionFactory    connectionFactory = null;
  /**
   * Filled by resolveParam. It stays null until then, and also when neither configured database is
   * local; getDataDir dereferences it.
   */
  public ConnectionParam    connectionParam = null;


  /**
   * Recomputed on every call from the current configuration and this host's addresses, so a
   * changed configuration takes effect here.
   */
  public void resolveParam(){
    connectionParam = buildConnectionParam();
  }


  /**
   * 打开数据库连接
   *
   * @return ConnectedDB：数据库连接，失败时为 null
   */
  public ConnectedDB openConnection() {
    // Returns null if no free connection could be obtained, so callers must check before using the
    // result.
    ConnectedDB
        connectedDB = null;

    FactoryParam factoryParam = new
        FactoryParam(1,1800000);

    Connection conn = null;

    try {

      // A new factory is built on every call and replaces the stored one. Call closeFactory before
      // opening again, because only the factory stored last can be closed.
      connectionFactory = new ConnectionFactory(connectionParam,
                                                   factoryParam);

      connectionFactory.init();
      // An SQLException from init or getFreeConnection is swallowed and leaves conn null, which
      // yields a null result rather than an exception.
      conn = connectionFactory.getFreeConnection();

    }
    catch (SQLException ex2) {
    }

    if(conn != null)
      connectedDB = new ConnectedDB(conn);

    return connectedDB;

  }

  public void closeFactory() {

    // Sets the field to null after closing, so a second call does nothing; errors raised by close
    // are ignored.
    if(connectionFactory != null){
      try {
        connectionFactory.close();
      } catch (SQLException ex1) {
      }
      connectionFactory = null;
    }
  }

  /**
   * 获取连接参数
   *
   * @return ConnectionParam：连接参数
   */
  private ConnectionParam buildConnectionParam(){
    int dbType;
    String ip1,ip2;

    // Collects every address the host name resolves to. If resolution fails, the list stays empty
    // and only a literal loopback setting can mark a database as local.
    String hostname = SysProperty.getHostname();
    InetAddress[] addresses = null;
    ArrayList<String> iparray = new ArrayList<String>();
    try {
      addresses = InetAddress.getAllByName(hostname);
      for(InetAddress ia:addresses){
        String ipstr = ia.getHostAddress();
        if(ipstr!=null)
          iparray.add(ipstr);
      }
    }
    catch (UnknownHostException ex) {
    }

    boolean masterLocal = false;
    // The primary database is tried first. A type of -1, the default when the key is absent, means
    // it is not configured and the primary section is skipped.
    dbType = Global.realDBConfig.getValueInt(2,
                                             RM.gs("主数据库类型"),
                                             -1);
    if (dbType != -1) {
      ip1 = Global.realDBConfig.getValueString(2,
                                            RM.gs("主数据库IP1"), "");
      ip2 = Global.realDBConfig.getValueString(2,
                                            RM.gs("主数据库IP2"), "");
      // Both an empty value and the text "null" count as no address.
      if (ip1 != null && (ip1.equals("null") || ip1.length() == 0))
        ip1 = null;
      else{
        // The literal test is exact and case-sensitive, whereas the address comparison below
        // ignores case.
        if(ip1.compareTo("127.0.0.1") == 0 || ip1.compareTo("localhost") == 0)
          masterLocal = true;
      }

      if (ip2 != null && (ip2.equals("null") || ip2.length() == 0))
        ip2 = null;
      else{
        if(ip2.compareTo("127.0.0.1") == 0 || ip2.compareTo("localhost") == 0)
          masterLocal = true;
      }

      if(masterLocal == false){
        Iterator<String> it = iparray.iterator();
        while(it.hasNext()){
          String hostip = it.next();
          if(ip1!=null && ip1.compareToIgnoreCase(hostip) == 0){
            masterLocal = true;
            break;
          }
          if(ip2!=null && ip2.compareToIgnoreCase(hostip) == 0){
            masterLocal = true;
            break;
          }
        }
      }

      // 主数据库在本地
      if (masterLocal) {
        //获取连接信息

        ConnectionParam pcp = new ConnectionParam();
        pcp.setName("备份任务");
        pcp.setDbType(dbType);
        // Both servers are forced to loopback even when the match came from a network address, so
        // the connection always goes through 127.0.0.1.
        pcp.setServer1("127.0.0.1");
        pcp.setServer2("127.0.0.1");
        pcp.setUser(Global.realDBConfig.getValueString(
            2,
            RM.gs("主数据库用户名"), ""));
        pcp.setPasswd(Global.realDBConfig.getValueString(
            2,
            RM.gs("主数据库密码"), ""));
        // The port is read as an int and turned into text: 3306 becomes "3306", and a missing key
        // gives "0".
        pcp.setPort(Global.realDBConfig.getValueInt(
            2,
            RM.gs("主数据库端口"), 0)+"");
        pcp.setSID(Global.realDBConfig.getValueString(
            2,
            RM.gs("主数据库服务名"), ""));

        return pcp;
      }
    }

    // Reached only when the primary is unconfigured or not local. The backup uses the same address
    // rules and returns its own credentials.
    boolean backupLocal = false;
    dbType = Global.realDBConfig.getValueInt(2,
                                             RM.gs("备数据库类型"),
                                             -1);
    if (dbType != -1) {
      ip1 = Global.realDBConfig.getValueString(2,
                                            RM.gs("备数据库IP1"), "");
      ip2 = Global.realDBConfig.getValueString(2,
                                            RM.gs("备数据库IP2"), "");
      if (ip1 != null && (ip1.equals("null") || ip1.length() == 0))
        ip1 = null;
      else{
        if(ip1.compareTo("127.0.0.1") == 0 || ip1.compareTo("localhost") == 0)
          backupLocal = true;
      }

      if (ip2 != null && (ip2.equals("null") || ip2.length() == 0))
        ip2 = null;
      else{
        if(ip2.compareTo("127.0.0.1") == 0 || ip2.compareTo("localhost") == 0)
          backupLocal = true;
      }

      if(backupLocal == false){
        Iterator<String> it = iparray.iterator();
        while(it.hasNext()){
          String hostip = it.next();
          if(ip1!=null && ip1.compareToIgnoreCase(hostip) == 0){
            backupLocal = true;
            break;
          }
          if(ip2!=null && ip2.compareToIgnoreCase(hostip) == 0){
            backupLocal = true;
            break;
          }
        }
      }

      // 备数据库在本地
      if (backupLocal) {
        //获取连接信息
        ConnectionParam bcp = new ConnectionParam();
        bcp.setName("备份任务");
        bcp.setDbType(dbType);
        bcp.setServer1("127.0.0.1");
        bcp.setServer2("127.0.0.1");
        bcp.setUser(Global.realDBConfig.getValueString(
            2,
            RM.gs("备数据库用户名"), ""));
        bcp.setPasswd(Global.realDBConfig.getValueString(
            2,
            RM.gs("备数据库密码"), ""));
        bcp.setPort(Global.realDBConfig.getValueInt(
            2,
            RM.gs("备数据库端口"), 0)+"");
        bcp.setSID(Global.realDBConfig.getValueString(
            2,
            RM.gs("备数据库服务名"), ""));

        return bcp;
      }
    }
    // Neither database is on this host, so connectionParam becomes null.
    return null;
  }

  public String getDataDir() {
    // Only system types 0, 1 and 4 locate a data directory; any other type returns null.
    int type = SysProperty.getSystemType();
    String datadir = null;
    if(type == 0){
      JRDBSet rs = JRDBSet.getInstance();
      String home = Utils.trimPath(Utils.convertPath(rs.AppHome));


      // Takes the parent of the application home. For example, "/opt/app/bin" gives "/opt/app" and
      // the file "/opt/app/Database/my.ini". A home without a slash makes substring throw.
      String mysqlhome = home.substring(0,home.lastIndexOf("/"));
      String filename = mysqlhome + "/Database/my.ini";
      ConfigFile mysqlcf = new ConfigFile(filename);
      // A missing [mysqld] datadir entry leaves datadir null, and that null is returned.
      datadir   = mysqlcf.getValueString("mysqld","datadir",null);
      if(datadir!=null){
        // Surrounding quotes are stripped, then the SID is joined with exactly one slash. For
        // example, "\"D:/data/\"" with SID "his" becomes "D:/data/his".
        if(datadir.startsWith("\""))
          datadir = datadir.substring(1);
        if(datadir.endsWith("\""))
          datadir = datadir.substring(0,datadir.length()-1);
        if(datadir.endsWith("/"))
          datadir += connectionParam.getSID();
        else
          datadir += "/" + connectionParam.getSID();
      }
    }
    else if(type == 1 || type == 4){
      // Types 1 and 4 use a fixed config path but apply the same quote-stripping and SID-joining
      // rules as type 0.
      String filename = "/etc/my.cnf";
      ConfigFile mysqlcf = new ConfigFile(filename);
      datadir   = mysqlcf.getValueString("mysqld","datadir",null);
      if(datadir!=null){
        if(datadir.startsWith("\""))
          datadir = datadir.substring(1);
        if(datadir.endsWith("\""))
          datadir = datadir.substring(0,datadir.length()-1);
        if(datadir.endsWith("/"))
          datadir += connectionParam.getSID();
        else
          datadir += "/" + connectionParam.getSID();
      }
    }
    return datadir;
  }

  public void dropTables(int startyear,int startmonth,ConnectedDB db,boolean autofix) {
    // Partition names come from parseDefine for each table definition. With autofix false, only
    // startyear (or one month of it when startmonth is 1 to 12) is removed; with autofix true,
    // everything from 2007 up to the start point is removed.
    DBTable[] tables = Starter.parseDefine.getTables();
    DBTable tmptable = null;
    String tabletype = null;

    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR,startyear);
    cal.set(Calendar.MONTH,startmonth-1);

    for (int i = 0; i < tables.length; i++) {
      tmptable = tables[i];
      String tablename = tmptable.getName();
      tabletype = tmptable.getTabletype().trim();
      if (tabletype != null && tabletype.length()!= 0) {
        // Tables of type "10year" are never dropped.
        if (tabletype.equalsIgnoreCase("10year")) {
          continue;
        }
        else if (tabletype.equalsIgnoreCase("yyyy")) {
          if(autofix){
            // Yearly tables are dropped only with autofix, from 2007 through the year before
            // startyear; startyear's own table is kept.
            for(int j = 2007;j <= startyear-1;j++){
              cal.set(Calendar.YEAR,j);
              dropTable(Starter.parseDefine.getTableName(tablename, cal),db);
            }
          }
        }
        else if (tabletype.equalsIgnoreCase("yyyymm")) {
          if(autofix){
            // Example: autofix with startyear 2008 and startmonth 3 drops all twelve months of
            // 2007 plus January to March 2008, which is 15 tables.
            for (int j = 2007; j <= startyear; j++) {
              for (int k = 0; k < 12; k++) {
                cal.set(Calendar.YEAR,j);
                cal.set(Calendar.MONTH,k);
                // Setting the day to 1 stops a leftover day such as the 31st from rolling a short
                // month over into the next one before the name is built.
                cal.set(Calendar.DATE,1);
                if(j == startyear && k > startmonth-1)
                  break;
                dropTable(Starter.parseDefine.getTableName(tablename, cal),
                          db);
              }
            }
          }
          else if(startmonth <= 0 || startmonth > 12){
            // A startmonth outside 1 to 12 means the whole year, so all twelve monthly partitions
            // of startyear are dropped.
            for (int k = 0; k < 12; k++) {
              cal.set(Calendar.YEAR, startyear);
              cal.set(Calendar.MONTH, k);
              cal.set(Calendar.DATE, 1);
              dropTable(Starter.parseDefine.getTableName(tablename, cal),db);
            }
          }
          else{
            cal.set(Calendar.YEAR, startyear);
            cal.set(Calendar.MONTH, startmonth-1);
            cal.set(Calendar.DATE, 1);
            dropTable(Starter.parseDefine.getTableName(tablename, cal),db);
          }
        }
        else if (tabletype.equalsIgnoreCase("yyyymmdd")){
          if(autofix){
            for (int j = 2007; j <= startyear; j++) {
              for (int k = 0; k < 12; k++) {
                if (j == startyear && k > startmonth - 1)
                  break;
                // Daily tables are named from the table name plus getTimePart, with one name per
                // day of each month; DateUtils.getDaysOfMonth receives the month 1-based.
                for (int l = 0; l < DateUtils.getDaysOfMonth(j, k + 1); l++) {
                  cal.set(Calendar.YEAR, j);
                  cal.set(Calendar.MONTH, k);
                  cal.set(Calendar.DATE, l + 1);
                  String timepart = Starter.parseDefine.getTimePart(tablename,cal);
                  String realtabname = "";
                  // Two tables use a different prefix for their daily partitions, SNAPSHOT and
                  // ENERGY; every other table uses its own name.
                  if (tablename.compareToIgnoreCase("tabsnapshot") == 0) {
                    realtabname = "SNAPSHOT";
                  }
                  else if (tablename.compareToIgnoreCase("tabhourenergy") == 0) {
                    realtabname = "ENERGY";
                  }
                  else
                    realtabname = tablename;

                  dropTable(realtabname + timepart, db);
                }
              }
            }
          }
          else{
            if(startmonth <= 0 || startmonth > 12){
              for (int j = 0; j < 12; j++) {
                cal.set(Calendar.YEAR, startyear);
                cal.set(Calendar.MONTH, j);
                for (int k = 0; k < DateUtils.getDaysOfMonth(startyear, j + 1); k++) {
                  cal.set(Calendar.DATE, k + 1);
                  String timepart = Starter.parseDefine.getTimePart(tablename,
                      cal);
                  String realtabname = "";
                  if (tablename.compareToIgnoreCase("tabsnapshot")
                      == 0) {
                    realtabname = "SNAPSHOT";
                  }
                  else if (tablename.compareToIgnoreCase(
                      "tabhourenergy") == 0) {
                    realtabname = "ENERGY";
                  }
                  else
                    realtabname = tablename;

                  dropTable(realtabname + timepart, db);
                }
              }
            }
            else{
              cal.set(Calendar.YEAR, startyear);
              cal.set(Calendar.MONTH, startmonth-1);
              // Drops every daily partition of the single month startmonth in startyear.
              for (int k = 0; k < DateUtils.getDaysOfMonth(startyear, startmonth); k++) {
                cal.set(Calendar.DATE, k + 1);
                String timepart = Starter.parseDefine.getTimePart(tablename,cal);
                String realtabname = "";
                if (tablename.compareToIgnoreCase("tabsnapshot") == 0) {
                  realtabname = "SNAPSHOT";
                }
                else if (tablename.compareToIgnoreCase("tabhourenergy") == 0) {
                  realtabname = "ENERGY";
                }
                else
                  realtabname = tablename;

                dropTable(realtabname + timepart, db);
              }
            }
          }
        }
      }
    }


  }

  /**
   * Copies the files of monthly and daily partitions for startyear from datadir into filepath. The
   * startmonth rules match dropTables without autofix: a value outside 1 to 12 means all twelve
   * months.
   */
  public void copyTables(String filepath,int startyear,int startmonth,String datadir) {
    String path = Utils.trimPath(Utils.convertPath(filepath));
    DBTable[] tables = Starter.parseDefine.getTables();
    DBTable tmptable = null;
    String tabletype = null;

    Calendar cal = Calendar.getInstance();
    cal.set(Calendar.YEAR,startyear);
    cal.set(Calendar.MONTH,startmonth-1);

    for (int i = 0; i < tables.length; i++) {
      tmptable = tables[i];
      String tablename = tmptable.getName();
      tabletype = tmptable.getTabletype().trim();
      if (tabletype != null && tabletype.length()!= 0) {
        if (tabletype.equalsIgnoreCase("10year")) {
          continue;
        }
        // Yearly and "10year" tables are never copied.
        if (tabletype.equalsIgnoreCase("yyyy")) {
          continue;
        }
        else if (tabletype.equalsIgnoreCase("yyyymm")) {
          if(startmonth <= 0 || startmonth > 12){
            for (int j = 0; j < 12; j++) {
              cal.set(Calendar.YEAR, startyear);
              cal.set(Calendar.MONTH, j);
              cal.set(Calendar.DATE, 1);
              copyTableFile(path,Starter.parseDefine.getTableName(tablename, cal),datadir);
            }
          }
          else{
            cal.set(Calendar.YEAR, startyear);
            cal.set(Calendar.MONTH, startmonth-1);
            cal.set(Calendar.DATE, 1);
            copyTableFile(path,Starter.parseDefine.getTableName(tablename, cal),datadir);
          }
        }
        else if (tabletype.equalsIgnoreCase("yyyymmdd")) {
          if(startmonth <= 0 || startmonth > 12){
            for (int j = 0; j < 12; j++) {
              cal.set(Calendar.YEAR, startyear);
              cal.set(Calendar.MONTH, j);
              for (int k = 0; k < DateUtils.getDaysOfMonth(startyear, j + 1); k++) {
                cal.set(Calendar.DATE, k + 1);
                String timepart = Starter.parseDefine.getTimePart(tablename,
                    cal);
                String realtabname = "";
                if (tablename.compareToIgnoreCase("tabsnapshot") ==
                    0) {
                  realtabname = "SNAPSHOT";
                }
                else if (tablename.compareToIgnoreCase(
                    "tabhourenergy") == 0) {
                  realtabname = "ENERGY";
                }
                else
                  realtabname = tablename;

                // Daily partitions use the same SNAPSHOT and ENERGY prefix mapping as dropTables,
                // so copied names match the dropped ones.
                copyTableFile(path,realtabname + timepart,datadir);
              }
            }
          }
          else{
            cal.set(Calendar.YEAR, startyear);
            cal.set(Calendar.MONTH, startmonth-1);
            for (int k = 0; k < DateUtils.getDaysOfMonth(startyear, startmonth); k++) {
              cal.set(Calendar.DATE, k + 1);
              String timepart = Starter.parseDefine.getTimePart(tablename,cal);
              String realtabname = "";
              if (tablename.compareToIgnoreCase("tabsnapshot") == 0) {
                realtabname = "SNAPSHOT";
              }
              else if (tablename.compareToIgnoreCase("tabhourenergy") == 0) {
                realtabname = "ENERGY";
              }
              else
                realtabname = tablename;

              copyTableFile(path,realtabname + timepart,datadir);
            }
          }

        }
      }

    }

  }

  /**
   * Returns true only when the table existed and the drop command ran without an exception. A
   * table that does not exist, or an error from the drop, returns false.
   */
  private boolean dropTable(String tabname,ConnectedDB conndb){
    boolean result = false;
    if(conndb.isTableExist(tabname)){
        try{
          conndb.executeCommand("drop table " + tabname);
          // Adds a 200 ms pause after each drop, so dropping many daily partitions takes
          // proportionally longer.
          Thread.sleep(200);
          result = true;
        }
        catch(Exception e){
        }
    }
    return result;
  }

  // 将 from 目录下的表文件(.frm/.MYD/.MYI)复制到 to 目录
  private boolean copyTableFile(String to,String tabname,String from){
    boolean result = false;
    // File names are looked up in upper case. For example, table "tabyc200803" is read as
    // TABYC200803.frm, .MYD and .MYI.
    String name = tabname.toUpperCase();
    File basefile;

    if(!to.endsWith("/"))
      to += "/";
    if(!from.endsWith("/"))
      from += "/";
    String frm = from + name + ".frm";
    basefile = new File(frm);
    // The .frm file alone decides whether the table exists; the .MYD and .MYI copies are then
    // attempted without checking that they exist.
    if(!basefile.exists()){
      return false;
    }

    Utils.copyFile(frm, to + name + ".frm",true);
    Utils.copyFile(from+name + ".MYD", to + name + ".MYD",true);
    Utils.copyFile(from+name + ".MYI", to + name + ".MYI",true);
    try {
      Thread.sleep(200);
    }
    catch (InterruptedException ex) {
      ex.printStackTrace();
    }

    // Returns true once the .frm was found, without examining what the three Utils.copyFile calls
    // did.
    result = true;
    return result;
  }

  /**
   * Returns true, and removes the file, when there was nothing to import or every active record
   * was batched and executed. It returns false and keeps the file when the name is malformed, the
   * file is locked, the table is undefined, or creating or inserting fails.
   */
  public boolean importFile(File datafile,String filename,ConnectedDB dbConn,int dbtype){

      // A missing or zero-length file counts as already done.
      if (!datafile.exists() || datafile.length() == 0)
        return true;

      // The name must contain a slash. For example, "/data/tabyc_20080301" splits its last segment
      // into table "tabyc" and suffix "20080301", and the suffix selects the target partition
      // through getTime.
      int idx = filename.lastIndexOf("/");
      if (idx == -1)
        return false;

      String onlyFilename = filename.substring(idx + 1).trim();
      String[] parts = Utils.seperateString(onlyFilename, "_");
      if (parts.length < 2)
        return false;

      String tabname = parts[0]; //表名
      String sufix = parts[1];
      Calendar cal = Starter.parseDefine.getTime(tabname, sufix);

      // 告警及遥信表不导入，直接删除文件
      if(tabname.equalsIgnoreCase("tabalarm") ||
         tabname.equalsIgnoreCase("tabalarmex") ||
         tabname.equalsIgnoreCase("tabalarmext") ||
         tabname.equalsIgnoreCase("tabdi")
      ){
        // Files for these tables are removed without being read and count as a success.
        datafile.delete();
        return true;
      }

      // Each record starts with one status byte. 1 means not yet imported. Once the batch is
      // executed, the byte of each batched record is overwritten with 0.
      int activeid = 1;   // 有效记录标识
      int deletedid = 0;  // 已导入记录标识

      byte[] barr;
      RandomAccessFile fis = null;
      FileLock filelock = null;
      try {
        // Opened read-write because status bytes are rewritten in place after the batch runs.
        fis = new RandomAccessFile(datafile,"rw");
      }
      catch (FileNotFoundException e2) {
        return false;
      }
      // A null lock means the file could not be locked now; the method closes it and returns false
      // so the import can be tried again later.
      filelock = DayDataWriter.tryLockFile(fis);
      if(filelock == null ){
          try {
            fis.close();
          }
          catch (IOException ex3) {
          }
          return false;
      }

      DBTable dbtab = null;
      dbtab = Starter.parseDefine.getTable(tabname);
      if(dbtab == null){
        try {
          filelock.release();
          fis.close();
        }
        catch (IOException ex4) {
        }
        return false;
      }

      boolean success = true;
      // Each record occupies reclen + 1 bytes: one status byte followed by the field data. For
      // example, a reclen of 16 places record n at offset 4 + 17·n, after the header.
      int reclen = Starter.parseDefine.getRecordLength(tabname);
      barr = new byte[reclen + 1];
      // The first four bytes of the file are read into this array and then skipped; their value is
      // not used.
      byte[] flag = new byte[4]; //标识字节

      TableField[] fields = dbtab.getTableField();
      TableField field = null;

      int cnt = 0;
      String fullname = null;

      fullname = Starter.parseDefine.getTableName(tabname,cal);

      try{
            // A missing partition is created together with its index statements. Any failure here
            // releases the lock and returns false, leaving the file in place.
            if(!dbConn.isTableExist(fullname)){
              String cmd = Starter.parseDefine.getCreateSQL(tabname,dbtype,cal);
              dbConn.executeCommand(cmd);

              String indexsql = Starter.parseDefine.getIndexSQL(tabname, cal);
              if(indexsql != null){
                dbConn.executeCommand(indexsql);
              }
              String[] subindexsql = Starter.parseDefine.getSubIndexSQL(tabname, cal);
              if(subindexsql != null){
                for(String indsql:subindexsql){
                  dbConn.executeCommand(indsql);
                }
              }
            }
      }
      catch(Exception e12){
        try {
          filelock.release();
          fis.close();
        }
        catch (IOException ex5) {
        }
        return false;
      }

      // 构造插入语句，逐条读取有效记录并批量导入
      try{
          dbConn.prepareStatement(Starter.parseDefine.getInsertSQL(tabname,cal));
          // Consumes the 4-byte header so the first read below starts at record 0.
          fis.read(flag);
          ByteBuffer bb = null;
          long lastpos = fis.getFilePointer();
          long nextpos = 0;
          ArrayList<Long> marked = new ArrayList<Long>();
          while (true) {
            int readlen = fis.read(barr);
            // A short read ends the loop, so a trailing partial record is ignored.
            if (readlen == -1 || readlen < barr.length)
              break;
            nextpos = fis.getFilePointer();

            bb = ByteBuffer.wrap(barr);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            // Records whose status byte is not 1 are skipped, but the file pointer has still
            // advanced past them.
            if (bb.get() == activeid) {
              // Fields are decoded little-endian in definition order and bound 1-based: int and
              // float take 4 bytes, while date (epoch milliseconds) and bint take 8. A string
              // takes getSize() bytes. A field of any other type consumes no bytes and is left
              // unbound.
              for (int i = 0; i < fields.length; i++) {
                field = fields[i];
                if (field.getType().equalsIgnoreCase("int")) {
                  dbConn.setInt(i + 1, bb.getInt());
                }
                else if (field.getType().equalsIgnoreCase("date")) {
                  dbConn.setTimestamp(i + 1, new Timestamp(bb.getLong()));
                }
                else if (field.getType().equalsIgnoreCase("float")) {
                  dbConn.setFloat(i + 1, bb.getFloat());
                }
                else if (field.getType().equalsIgnoreCase("string")) {
                  byte[] strbuf = new byte[field.getSize()];
                  bb.get(strbuf);
                  // Fixed-width text is decoded with JRDBSet.RtdbEncoding and trimmed, so padding
                  // is not stored.
                  dbConn.setString(i + 1, new String(strbuf,JRDBSet.RtdbEncoding).trim());
                }
                else if (field.getType().equalsIgnoreCase("bint")) {
                  dbConn.setLong(i + 1, bb.getLong());
                }
              }
              dbConn.addBatch();
              cnt++;

              // 记录位置，批量执行成功后标记已导入
              marked.add(lastpos);
              fis.seek(nextpos);
            }

            // lastpos is the status-byte offset of the next record, which marked relies on.
            lastpos = fis.getFilePointer();
          }

          // With no active records nothing is executed, yet the method still returns true and the
          // file is deleted.
          if (cnt > 0) {
            dbConn.executeBatch();
            // 标记该记录已导入
            for (Long pos : marked) {
              fis.seek(pos);
              // RandomAccessFile.write(int) writes a single byte, so only the status byte of each
              // batched record changes.
              fis.write(deletedid);
            }
          }
          return true;
      }
      catch(Exception e2){
        // Clearing success here keeps the file on disk after the finally block, so its records can
        // be read again on a later call.
        success = false;
        System.out.println(e2);
        return false;
      }
      finally{
        try{
          if(filelock!=null)
            filelock.release();
          if(fis!=null)
            fis.close();
        }catch(IOException ex2){}


        // Runs after the lock is released and the file closed; on the success path the file is
        // deleted even though its status bytes were just rewritten.
        if(success){
          datafile.delete();
        }
      }
  }

  // 超出 1753-01-01 至 9999-12-31 (UTC+8) 范围的时间改为 2000-01-01 (UTC+8)
  public static long clampTimestamp(long ms) {
    // Both bounds are inclusive: a value equal to either constant is returned unchanged. For
    // example, 0 stays 0, while Long.MAX_VALUE becomes the fixed replacement value.
    final long MIN_MS = -6847833599657L;
    final long MAX_MS = 253402271999343L;
    return (ms < MIN_MS || ms > MAX_MS) ? 946656000000L : ms;
  }

}
