/*
 * Keeps one shared JDBC connection and turns change requests into rows of TBLOPERRECORD, numbered
 * from a counter kept in TBLMAXID. One of the three init methods must succeed first; the Oper_,
 * query and maintenance methods throw CyberDomainDBInterfaceException while bInit is false. Each
 * Oper_ method takes the next VersionNo from getValidKey(0) and inserts one row through doSQL,
 * with Counter starting at 0. Rows after a given version are read back with getAllRecord, and
 * updateProcessCounter raises their Counter. clearUnusedRecord deletes rows whose Counter reached
 * a threshold, and buildDB creates both tables when they are missing.
 */
package com.zalnovia.CyberDomain.API;

import com.zalnovia.CyberDomain.OperRecord;
import com.zalnovia.db.DBField;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DomainDB;
import com.zalnovia.toolkits.utils.ConfigFile;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public final class CyberDomainDBInterface {
	private CyberDomainDBInterface() {
	}

	/**
	 * Created eagerly, so con and bInit are shared by all callers of getInstance.
	 */
	private static CyberDomainDBInterface instance = new CyberDomainDBInterface();

	private Connection con;
	/**
	 * Set only after a non-null connection is obtained and never set back to false in this class.
	 */
	private boolean bInit = false;

	private static final String TableName_operRecord = "TBLOPERRECORD";
	private static final String TableName_MaxID = "TBLMAXID";

	public static CyberDomainDBInterface getInstance() {
		return instance;
	}

	public boolean isInit() {
		return bInit;
	}

	/**
	 * link to the db server configured in SysConfig.ini, return TRUE once a
	 * connection is ready
	 */
	public boolean DefaultClientInit() {
		// Once connected, later calls return at once without reading the config or reconnecting.
		if (bInit == true) {
			return true;
		}

		String ConfigFileName = new StringBuilder()
				.append(JRDBSet.getInstance().ProjectPath)
				.append("/config/SysConfig.ini").toString();
		ConfigFile conf = new ConfigFile(ConfigFileName);
		String dbServerIP1 = conf.getValueString("CyberDomain",
				"CyberDomainServerIP1", "");
		String dbServerIP2 = conf.getValueString("CyberDomain",
				"CyberDomainServerIP2", "");

		// Only when both addresses are empty does this abort; a single empty address is still
		// passed to DomainDB.
		if (dbServerIP1.length() == 0 && dbServerIP2.length() == 0) {
			return false;
		}

		/** 使用实际的数据库连接 */
		try {
			DomainDB.getInstance().init(dbServerIP1, dbServerIP2, null, null);
			con = DomainDB.getInstance().pdb.getFreeConnection();
		} catch (Exception ex) {
			// An exception only prints its trace; the null check below turns it into a false
			// return, and since bInit stays false a later call can retry.
			ex.printStackTrace();
		}

		if (con == null) {
			return false;
		}

		bInit = true;
		return true;
	}

	/**
	 * Same steps as DefaultClientInit, but with the addresses given by the caller instead of the
	 * config file.
	 */
	public boolean ClientInit(String ip1, String ip2) {
		if (bInit == true)
			return true;

		/** 使用实际的数据库连接 */
		try {
			DomainDB.getInstance().init(ip1, ip2, null, null);
			con = DomainDB.getInstance().pdb.getFreeConnection();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (con == null) {
			return false;
		}

		bInit = true;
		return true;
	}

	/**
	 * Behaves exactly like ClientInit.
	 */
	public boolean InitOnlyByServer(String ip1, String ip2) {
		if (bInit == true) {
			return true;
		}

		/** 使用实际的数据库连接 */
		try {
			DomainDB.getInstance().init(ip1, ip2, null, null);
			con = DomainDB.getInstance().pdb.getFreeConnection();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (con == null) {
			return false;
		}

		bInit = true;
		return true;
	}

	/**
	 * 获取现有实时库表的当前最大key值，并将其加1用于新增操作
	 * 
	 * @return valid Key
	 */

	public int getValidKey(int tblKey) throws CyberDomainDBInterfaceException {
		// Reads the counter for tblKey, stores counter+1 and returns it. A table without a row for
		// tblKey gets one with counter 1. An SQLException is rethrown as
		// CyberDomainDBInterfaceException.
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");

		String sqlSelect = "select uMaxID from " + TableName_MaxID
				+ " WHERE uTableID=" + tblKey;

		ConnectedDB cdb = new ConnectedDB(con);
		// Example: a stored uMaxID of 7 makes this return 8 and write 8 back, so the next call
		// returns 9.
		int maxid = 0;
		try {
			ResultSet rs = cdb.executeQuery(sqlSelect);
			boolean found = false;

			if (rs != null) {
				// If several rows share uTableID, the last row read decides maxid.
				while (rs.next()) {
					maxid = rs.getInt(1) + 1;
					found = true;
				}
				rs.close();
			}
			if (found) {
				String sqlUpdatet = "UPDATE " + TableName_MaxID
						+ " SET uMaxID=" + maxid + " WHERE uTableID="
						+ tblKey;
				doSQL(sqlUpdatet);
			} else {
				String sqlInsert = "INSERT INTO " + TableName_MaxID
						+ " VALUES(" + tblKey + "," + 1 + ")";
				doSQL(sqlInsert);
				maxid = 1;
			}
		} catch (SQLException e) {
			cdb.close();
			throw new CyberDomainDBInterfaceException(e.toString());
		}
		cdb.close();
		return maxid;
	}

	/**
	 * 只管提交操作
	 */
	public boolean Oper_UpdateFieldValue(int dbid, int tblid, int recordid,
			int fldIndex, Object vVal) throws CyberDomainDBInterfaceException {
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");
		// a null value has no text to record: nothing is queued
		if (vVal == null)
			return false;

		// Taken before the insert, so a failed insert still uses up this version number; key 0 of
		// TBLMAXID is the counter for operation records.
		int versionID = this.getValidKey(0);

		// Values follow the column order created in buildDB: VersionNo, uDBID, uTableID,
		// uRecordID, uFieldID, ContentType, Content, Counter.
		StringBuilder sb = new StringBuilder("INSERT INTO " + TableName_operRecord + " VALUES(");
		sb.append(versionID + ",");
		sb.append(dbid + ",");
		sb.append(tblid + ",");
		sb.append(recordid + ",");
		sb.append(fldIndex + ",");
		sb.append(0 + ",");// 这里0表示的是UPDATE，1表示SETBIT，2表示：clearBIT
		// quotes in the value are doubled so they stay inside the SQL literal
		sb.append("'" + vVal.toString().replace("'", "''") + "'" + ",");
		sb.append(0 + ")");// operRecord的第1个版本的操作计数器就是0

		try {
			doSQL(sb.toString());
			return true;
		} catch (CyberDomainDBInterfaceException ex) {
			throw ex;
		}
	}

	public boolean Oper_SetFieldBitValue(int dbid, int tblid, int recordid,
			int fldIndex, int bitOrder) throws CyberDomainDBInterfaceException {
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");

		int versionID = this.getValidKey(0);

		StringBuilder sb = new StringBuilder("INSERT INTO " + TableName_operRecord + " VALUES(");
		sb.append(versionID + ",");
		sb.append(dbid + ",");
		sb.append(tblid + ",");
		sb.append(recordid + ",");
		sb.append(fldIndex + ",");
		sb.append(1 + ",");// 这里0表示的是UPDATE，1表示SETBIT，2表示：clearBIT
		// The bit number goes into the Content text column; bit 10 is stored as the string '10'.
		sb.append("'" + bitOrder + "'" + ",");
		sb.append(0 + ")");// operRecord的第1个版本的操作计数器就是0

		try {
			doSQL(sb.toString());
			return true;
		} catch (CyberDomainDBInterfaceException ex) {
			throw ex;
		}
	}

	public boolean Oper_clearFieldBitValue(int dbid, int tblid, int recordid,
			int fldIndex, int bitOrder) throws CyberDomainDBInterfaceException {
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");

		// Same row layout as Oper_SetFieldBitValue, differing only in ContentType 2.
		int versionID = this.getValidKey(0);

		StringBuilder sb = new StringBuilder("INSERT INTO " + TableName_operRecord + " VALUES(");
		sb.append(versionID + ",");
		sb.append(dbid + ",");
		sb.append(tblid + ",");
		sb.append(recordid + ",");
		sb.append(fldIndex + ",");
		sb.append(2 + ",");// 这里0表示的是UPDATE，1表示SETBIT，2表示：clearBIT
		sb.append("'" + bitOrder + "'" + ",");
		sb.append(0 + ")");// operRecord的第1个版本的操作计数器就是0

		try {
			doSQL(sb.toString());
			return true;
		} catch (CyberDomainDBInterfaceException ex) {
			throw ex;
		}

	}

	public boolean Oper_addNewRecord(int dbid, int tblid, int newRecordid)
			throws CyberDomainDBInterfaceException {
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");

		int versionID = this.getValidKey(0);

		StringBuilder sb = new StringBuilder("INSERT INTO " + TableName_operRecord + " VALUES(");
		sb.append(versionID + ",");
		sb.append(dbid + ",");
		sb.append(tblid + ",");
		sb.append(newRecordid + ",");
		// Add records, like remove records, have no field or value, so uFieldID and Content are
		// written as 0 and only the record id and ContentType vary.
		sb.append(0 + ",");
		sb.append(3 + ",");// 新增
		sb.append("'" + 0 + "'" + ",");
		sb.append(0 + ")");// operRecord的第1个版本的操作计数器就是0

		try {
			doSQL(sb.toString());
			return true;
		} catch (CyberDomainDBInterfaceException ex) {
			throw ex;
		}

	}

	public boolean Oper_removeRecord(int dbid, int tblid, int recordid)
			throws CyberDomainDBInterfaceException {
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");

		int versionID = this.getValidKey(0);

		StringBuilder sb = new StringBuilder("INSERT INTO " + TableName_operRecord + " VALUES(");
		sb.append(versionID + ",");
		sb.append(dbid + ",");
		sb.append(tblid + ",");
		sb.append(recordid + ",");
		sb.append(0 + ",");
		sb.append(4 + ",");// 删除
		sb.append("'" + 0 + "'" + ",");
		sb.append(0 + ")");// operRecord的第1个版本的操作计数器就是0

		try {
			doSQL(sb.toString());
			return true;
		} catch (CyberDomainDBInterfaceException ex) {
			throw ex;
		}

	}

	/**
	 * 删除计数器达到阈值的操作记录
	 */
	public boolean clearUnusedRecord(int thresholdnum)
			throws CyberDomainDBInterfaceException {
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");

		// Example: with threshold 3, rows whose Counter is 3 or more are deleted.
		String delSQL = "DELETE FROM " + TableName_operRecord
				+ " WHERE Counter>= " + thresholdnum;

		try {
			doSQL(delSQL);
			return true;
		} catch (CyberDomainDBInterfaceException ex) {
			throw ex;
		}

	}

	/**
	 * 按VersionNo逐条更新操作记录的计数器
	 */
	public boolean updateProcessCounter(int[] ids, int[] newCounter)
			throws CyberDomainDBInterfaceException {
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");

		// ids and newCounter are paired by index, so newCounter must be at least as long as ids;
		// each pair is its own UPDATE, and earlier ones stay applied if a later one throws.
		for (int i = 0; i < ids.length; i++) {
			String sqlUpdate = "UPDATE " + TableName_operRecord
					+ " SET Counter=" + newCounter[i] + " WHERE VersionNo = "
					+ ids[i];
			doSQL(sqlUpdate);
		}

		return true;
	}

	public Vector<OperRecord> getAllRecord(int thresholdVersion)
			throws CyberDomainDBInterfaceException {
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");

		// The bound is exclusive: passing the last VersionNo already read returns only newer rows,
		// oldest first.
		String sqlSelect =  "select * from " + TableName_operRecord 
				+ " WHERE VersionNo>" + thresholdVersion + " ORDER BY VersionNo";

		ConnectedDB cdb = new ConnectedDB(con);
		Vector<OperRecord> recordList = new Vector<OperRecord>();
		try {
			ResultSet rs = cdb.executeQuery(sqlSelect);
			if (rs != null) {
				while (rs.next()) {
					OperRecord rec = new OperRecord();
					// Columns are read by position, so this relies on the column order created in
					// buildDB.
					rec.ver = rs.getInt(1);
					rec.dbid = rs.getInt(2);
					rec.tblid = rs.getInt(3);
					rec.recordid = rs.getInt(4);
					rec.fldIndex = rs.getInt(5);
					rec.contentType = rs.getInt(6);
					rec.content = rs.getString(7);
					rec.counter = rs.getInt(8);

					recordList.add(rec);
				}
				rs.close();
			}
			cdb.close();
		} catch (SQLException e) {
		}
		// A SQLException ends reading silently, and the rows gathered so far are returned.
		return recordList;
	}

	/**
	 * 创建操作记录表和最大ID表（如果尚不存在）
	 */
	public void buildDB() throws CyberDomainDBInterfaceException {
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");

		ConnectedDB cdb = new ConnectedDB(con);

		// 检查TBLOPERRECORD表是否存在，没有就新建一个
		if (!cdb.isTableExist(TableName_operRecord)) {
			// The connection type indexes DBField's per-database type names, choosing the int and
			// string column types for this connection.
			int db_type = DomainDB.getInstance().pdb.getConnectionType();
			StringBuilder sb = new StringBuilder("create table "
					+ TableName_operRecord + " (");
			sb.append("VersionNo "
					+ DBField.intDefine[db_type] + ",");
			sb.append("uDBID "
					+ DBField.intDefine[db_type] + ",");
			sb.append("uTableID "
					+ DBField.intDefine[db_type] + ",");
			sb.append("uRecordID "
					+ DBField.intDefine[db_type] + ",");
			sb.append("uFieldID "
					+ DBField.intDefine[db_type] + ",");
			sb.append("ContentType "
					+ DBField.intDefine[db_type] + ",");
			// Content is declared with length 100, which bounds the text Oper_UpdateFieldValue can
			// store.
			sb.append("Content "
					+ DBField.stringDefine[db_type] + "(100),");
			sb.append("Counter "
					+ DBField.intDefine[db_type] + ")");

			try {
				doSQL(sb.toString());
			} catch (CyberDomainDBInterfaceException ex1) {
				cdb.close();
				throw ex1;
			}
		}

		// 检查TBLMAXID表是否存在，没有就新建一个
		if (!cdb.isTableExist(TableName_MaxID)) {
			int db_type = DomainDB.getInstance().pdb.getConnectionType();
			StringBuilder sb = new StringBuilder("create table "
					+ TableName_MaxID + " (");
			sb.append("uTableID "
					+ DBField.intDefine[db_type] + ",");
			sb.append("uMaxID "
					+ DBField.intDefine[db_type] + ")");

			try {
				String s = sb.toString();
				doSQL(s);
			} catch (CyberDomainDBInterfaceException ex) {
				cdb.close();
				throw ex;
			}
		}

		cdb.close();
	}

	/**
	 * Used by every write. Each statement runs through a fresh ConnectedDB wrapper on the single
	 * con, and an SQLException comes back as CyberDomainDBInterfaceException carrying its text.
	 */
	private void doSQL(String sql) throws CyberDomainDBInterfaceException {
		if (bInit == false)
			throw new CyberDomainDBInterfaceException("未初始化数据库连接");

		if (sql == null || sql.length() == 0)
			throw new CyberDomainDBInterfaceException("sql expr Fail!");

		ConnectedDB cdb = null;
		cdb = new ConnectedDB(con);

		try {
			cdb.executeCommand(sql);
		} catch (SQLException ex) {
			throw new CyberDomainDBInterfaceException(ex.toString());
		}

		cdb.close();
	}

}
