/*
 * Keeps one shared registry of real-time databases, resolves the project and map-file paths when
 * it is first built, and opens each database lazily from the id, name and cname tables in
 * RealDBDefine. Lookups by id, name or cname scan the loaded list first and only then call openDB,
 * which attaches the database and appends it to the list. setSynchronizeMode registers a
 * TableSyncService that exit and destroy later stop. informRuntime sends messages through RDBTools
 * and then clears every table's map-changed flag, so isDBChanged turns false again.
 */
package com.zalnovia.realdb;

import com.zalnovia.realdb.record.RealDBDefine;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.web.WebGlobal;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class JRDBSet {

	/**
	 * Both getInstance and openDB do their work between cs.enter and cs.leave.
	 */
	static CriticalSection cs;

	/**
	 * Host name at load time, returned by toString and getCname.
	 */
	String name = SysProperty.getHostname();
	public static String mapPath;
	public static String HOMEBASE;
	public static String ProjectPath;
	public static String ProjectName;
	public static String AppHome;
	public static String RtdbEncoding;

	private static JRDBSet instance;

	/**
	 * Loaded Database objects in the order they were opened; getDBByIndex indexes this list.
	 */
	private ArrayList databases;
	/**
	 * Stays null until setSynchronizeMode; once set, later calls to setSynchronizeMode return
	 * early.
	 */
	private TableSyncService synchronizer;

	String lineSeperator = System.getProperty("line.separator");
	static SimpleDateFormat timeFormat;

	/**
	 * In web mode every path is fixed under user.home; otherwise the early returns below leave
	 * ProjectPath and ProjectName null.
	 */
	private JRDBSet() {

		synchronizer = null;

		databases = new ArrayList();
		if (WebGlobal.isWeb) {
			ProjectPath = System.getProperty("user.home");
			ProjectPath += "/cyberweb/project/web";
			ProjectName = "web";
			AppHome = System.getProperty("user.home") + "/cyberweb/";
			mapPath = ProjectPath + "/mapfile/";
		}
		else {
			try {
				// HOMEBASE holds the name of the environment variable, set to GS_HOME in the
				// static block, so AppHome is the raw home directory.
				mapPath = SysProperty.getEnv(HOMEBASE);
				AppHome = mapPath;
			}
			catch (Exception e) {
				System.out.println("JRDBSet:" + e);
			}
			if (mapPath == null) {
				System.err.println(RM.gs("MDB:\u73af\u5883\u53d8\u91cf") +
								   HOMEBASE + RM.gs("\u672a\u8bbe\u7f6e\u3002"));
				return;
			}
			String path = mapPath + "/config/SysConfig.ini";
			File f = new File(path);
			if (!f.exists()) {
				System.err.println(RM.gs("\u6570\u636e\u5e93\u914d\u7f6e\u6587\u4ef6:") + path +
								   RM.gs("\u4e0d\u5b58\u5728\u6216\u672a\u6b63\u786e\u914d\u7f6e\u3002"));
				return;
			}
			ConfigFile conf = new ConfigFile(path);
			// If the key is missing, the null default skips all project paths and RtdbEncoding
			// keeps its default.
			ProjectName = conf.getValueString("RTDB", "\u5f53\u524d\u5de5\u7a0b", null);
			if (ProjectName != null) {
				mapPath = Utils.convertPath(mapPath);
				mapPath = Utils.trimPath(mapPath);
				ProjectPath = mapPath + "/project/" + ProjectName;
				// For a home of /opt/gs and project demo, ProjectPath becomes /opt/gs/project/demo
				// and mapPath becomes /opt/gs/project/demo/mapfile/, assuming convertPath and
				// trimPath leave /opt/gs unchanged.
				mapPath = mapPath + "/project/" + ProjectName + "/mapfile/";
				File dir = new File(mapPath);
				if (!dir.isDirectory()) {
					// A missing directory is only reported, and construction goes on.
					System.out.println("MDB:" + mapPath + RM.gs("\u8def\u5f84\u4e0d\u5b58\u5728\u3002"));
				}
				String projectPath = new String(ProjectPath + "/config/SysConfig.ini");
				conf = new ConfigFile(projectPath);
				// Read from the project's own SysConfig.ini; informRuntimeGraph uses it to pick
				// the graph directory prefix.
				RtdbEncoding = conf.getValueString("RTDB", "Encoding", "GBK").trim();
			}
		}

	}

	/**
	 * The first call builds the instance, and it is kept even if its configuration failed, so
	 * later calls never retry the path setup.
	 */
	public synchronized static JRDBSet getInstance() {
		cs.enter();
		if (instance == null)
			instance = new JRDBSet();
		cs.leave();
		return instance;
	}

	//写日志文件
	public void writeLog(String str) {
		if (WebGlobal.isWeb) {
			return;
		}
		try {
			String file = ProjectPath + "/log/run.log";
			String file0 = ProjectPath + "/log/run0.log";
			File f = null;
			boolean overwrite = false;
			f = new File(file);
			if (f.exists()) {
				// When the log grows past 1048576 bytes it is copied to run0.log, and the
				// FileWriter below opens run.log without append, which truncates it.
				if (f.length() > 1048576) {
					Utils.copyFile(file, file0);
					overwrite = true;
				}
			}
			FileWriter fw = new FileWriter(file, !overwrite);
			Date time = new Date(System.currentTimeMillis());
			// timeFormat is one static SimpleDateFormat shared by all callers.
			String s = timeFormat.format(time);
			fw.write(s + " " + str + lineSeperator);
			fw.close();
		} catch (IOException io) {
		}
	}

	/**
	 * 返回系统名称
	 * @return String
	 */
	public static String getSystemName() {
		return "CyberControl";
	}


	//设置为编辑模式
	public void setSynchronizeMode() {
		if (WebGlobal.isWeb) {
			return;
		}

		if (synchronizer != null)
			return;
		int pid = 0;
		try {
			// synchronizer is assigned before Register, so if Register throws it stays set and
			// isEditMode is not raised.
			RDBTools.getInstance();
			synchronizer = new TableSyncService(this);
			synchronizer.Register();
			RDBTools.getInstance().isEditMode = true;
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	//退出当前的编辑模式
	public void exit() {
		if (synchronizer == null)
			return;
		synchronizer.exit();
	}

	/**
	 * getDBByID may open and attach the database as a side effect.
	 */
	public synchronized DBTable getTable(int dbid, int tableid) {
		DBTable table = null;
		Database db = getDBByID(dbid);
		if (db != null) {
			table = db.findByTableID(tableid);
		}
		return table;
	}

	/**
	 * Searches only databases already loaded and returns the first match in open order.
	 */
	public synchronized DBTable getTable(int tableid) {
		Iterator iterator = databases.iterator();
		while (iterator.hasNext()) {
			Database db = (Database) iterator.next();
			DBTable tables[] = db.getTable();
			for (int i = 0; i < tables.length; i++) {
				if (tables[i].getTableid() == tableid)
					return tables[i];
			}
		}
		return null;
	}

	public synchronized DBTable getTable(String dbname, String tablename) {
		Database db = getDBByName(dbname);
		DBTable table = null;
		if (db != null) {
			table = db.getTable(tablename);
		}
		return table;
	}

	public synchronized DBTable getTableC(String dbcname, String tablecname) {
		Database db = getDBByCName(dbcname);
		DBTable table = null;
		if (db != null) {
			table = db.getTableC(tablecname);
		}
		return table; }

	/**
	 * Falls back to openDB, which returns null for an id missing from RealDBDefine.dbID.
	 */
	public synchronized Database getDBByID(int dbid) {
		// In memory?
		for (int i = 0; i < databases.size(); i++) {
			Database db = (Database) databases.get(i);
			if (db.getDbid() == dbid)
				return db;
		}
		// Not loaded yet
		return loadDBByID(dbid);
	}

	public synchronized Database getDBByIndex(int index) {
		if (index >= 0 && index < databases.size())
			return (Database) databases.get(index);
		return null;
	}

	public synchronized Database getDBByName(String name) {
		// In memory?
		for (int i = 0; i < databases.size(); i++) {
			Database db = (Database) databases.get(i);
			if (db.getName().equalsIgnoreCase(name))
				return db;
		}
		// Not loaded yet
		return loadDBByName(name);
	}
	/**
	 * Names are compared ignoring case; an unloaded database is opened through the dbID entry at
	 * the same index as its match in dbCname.
	 */
	public synchronized Database getDBByCName(String cName) {
		// In memory?
		for (int i = 0; i < databases.size(); i++) {
			Database db = (Database) databases.get(i);
			if (db.getCname().equalsIgnoreCase(cName))
				return db;
		}
		// Not loaded yet
		for (int i = 0; i < RealDBDefine.dbCname.length; i++)
			if (RealDBDefine.dbCname[i].equalsIgnoreCase(cName))
				return openDB(RealDBDefine.dbID[i]);
		return null;
	}


	private synchronized Database loadDBByID(int dbid) {
		return openDB(dbid);
	}

	/**
	 * dbName and dbID are used as parallel arrays: the index of the name match selects the id.
	 */
	private synchronized Database loadDBByName(String name) {
		int i;
		boolean haveid = false;
		for (i = 0; i < RealDBDefine.dbName.length; i++) {
			if (RealDBDefine.dbName[i].equalsIgnoreCase(name)) {
				haveid = true;
				break;
			}
		}
		if (haveid)
			return openDB(RealDBDefine.dbID[i]);
		else
			return null;
	}

	/**
	 * Databases already open are found in the list, so calling this twice opens nothing new.
	 */
	public void attachAllDB() {
		int i;
		for (i = 0; i < RealDBDefine.dbID.length; i++) {
			getDBByID(RealDBDefine.dbID[i]);
		}
	}

	/**
	 * An id not found in RealDBDefine.dbID returns null before any server or lock work.
	 */
	private synchronized Database openDB(int dbid) {
		int i;
		boolean haveid = false;
		for (i = 0; i < RealDBDefine.dbID.length; i++) {
			if (dbid == RealDBDefine.dbID[i]) {
				haveid = true;
				break;
			}
		}
		if (!haveid)
			return null;
		// The database server (RealDBJNI, attached by RDBTools) makes the map files, so it must
		// be up before a file is mapped. Taken before cs, which the server's attach enters too.
		if (!WebGlobal.isWeb)
			RDBTools.getInstance();

		Database db = null;
		cs.enter();
		// The list is checked again inside the critical section, so two callers asking for the
		// same id get one shared Database.
		for (i = 0; i < databases.size(); i++) {
			db = (Database) databases.get(i);
			if (db.getDbid() == dbid) {
				cs.leave();
				return db;
			}
		}
		db = new Database(this, dbid);
		// attach runs before add, so if it throws, the database never enters the list.
		db.attach();
		databases.add(db);
		cs.leave();
		return db;
	}

	public String toString() {
		return name;
	}

	public int getDBCount() {
		return databases.size();
	}

	public String getCname() {
		return name;
	}

	public void destroy() {
		if (synchronizer != null)
			synchronizer.exit();
	}

	/**
	 * True as soon as any table of any loaded database reports a changed map.
	 */
	public boolean isDBChanged() {
		Iterator iterator = this.databases.iterator();
		while (iterator.hasNext()) {
			Database db = (Database) iterator.next();
			DBTable tables[] = db.getTable();
			for (int i = 0; i < tables.length; i++) {
				if (tables[i].isMapChanged())
					return true;
			}
		}
		return false;
	}

	public void informRuntimeGraph(String[] graphs) {
		if (graphs != null) {
			File file = new File(ProjectPath + "/config", "sync_graphs.txt");
			// Length of the project-relative graph prefix; for project demo with UTF-8 it is the
			// 24 characters of /project/demo/graph/drws, so /project/demo/graph/drws/a.drw is
			// written as /a.drw.
			int length = ("/project/" + ProjectName +
						  (RtdbEncoding.equals("UTF-8") ? "/graph/drws" : "/graph/\u56fe\u5f62\u8d44\u6e90")).length();
			try {
				FileWriter fw = new FileWriter(file);
				for (String filename : graphs) {
					filename = filename.substring(length);
					fw.write(filename + lineSeperator);
				}
				fw.close();
				// The file is synchronized to all nodes only after it has been closed.
				RDBTools.getInstance().synchronize2AllNode("/project/" + ProjectName + "/config/sync_graphs.txt");
			}
			catch (IOException e) {
			}

		}

		// Sent even when graphs is null.
		Message msg = new Message();
		msg.m_iMsgType = 204;
		msg.m_iProcessType = 16;
		msg.m_iMsgSize = 0;
		RDBTools.getInstance().SendMessage(msg.getBytes(), 0);

	}

	public void informRuntime() {
		boolean infosg = false;
		Iterator iterator = this.databases.iterator();
		while (iterator.hasNext()) {
			Database db = (Database) iterator.next();
			DBTable tables[] = db.getTable();
			for (int i = 0; i < tables.length; i++) {
				if (tables[i].isMapChanged()) {
					// break leaves only this database's table loop; the flag alone decides the
					// extra message below.
					if (tables[i].getTableid() == 2105 ||
						tables[i].getTableid() == 2106 ||
						tables[i].getTableid() == 2107 ||
						tables[i].getTableid() == 2101 ||
						tables[i].getTableid() == 2102 ||
						tables[i].getTableid() == 2110) {
						infosg = true;
						break;
					}
				}
			}
		}

		// The extra message goes out only when a matching table changed; the one after it is
		// always sent.
		if (infosg) {
			Message msg = new Message();
			msg.m_iMsgType = 203;
			msg.m_iProcessType = 260;
			msg.m_iMsgSize = 0;
			RDBTools.getInstance().SendMessage(msg.getBytes(), 0);
		}

		Message msg = new Message();
		msg.m_iMsgType = 203;
		msg.m_iProcessType = 18;
		msg.m_iMsgSize = 0;
		RDBTools.getInstance().SendMessage(msg.getBytes(), 0);

		// Flags are cleared only after the messages are sent.
		for (Database db: (ArrayList<Database>) this.databases) {
			DBTable tables[] = db.getTable();
			for (int i = 0; i < tables.length; i++) {
				tables[i].setMapChanged(false);
			}
		}

	}

	/**
	 * Affects only databases already loaded.
	 */
	public void rebuild() {
		Iterator iterator = this.databases.iterator();
		while (iterator.hasNext()) {
			Database db = (Database) iterator.next();
			DBTable tables[] = db.getTable();
			for (int i = 0; i < tables.length; i++) {
				tables[i].rebuild();
			}
		}
	}

	//返回代码版本号
	public static int getVersion() { return 5; }


	/**
	 * Opens every database, then adds ten records to table 2105 of database 21 with key fields
	 * off, printing the index of each add that returns null.
	 */
	public static void main(String[] args) {
		JRDBSet db = JRDBSet.getInstance();
		db.attachAllDB();
		DBTable table = db.getTable(21, 2105);
		if (table != null) {
			table.setUseKeyFields(false);
			for (int i = 0; i < 10; i++) {
				Record_SCADA_Analog as = (Record_SCADA_Analog)table.addRecord( (Record_SCADA_Analog) table.create_record());
				if (as == null) {
					System.out.println("err add " + i);
				}
			}

		}
	}

	static {
		// Runs before the first constructor call, so HOMEBASE is set before getInstance reads it;
		// GBK stays the encoding unless a project config overrides it.
		cs = new CriticalSection();
		HOMEBASE = "GS_HOME";
		mapPath = null;
		ProjectPath = null;
		ProjectName = null;
		AppHome = null;
		RtdbEncoding = "GBK";
		instance = null;

		timeFormat = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss:SSS]");
	}
};
