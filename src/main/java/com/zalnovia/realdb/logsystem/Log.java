/*
 * Collects operation log entries from the rest of the program, broadcasts them as fixed-size
 * real-time messages and stores them in monthly TABLOGEX tables on a primary and a backup
 * database. Writers queue ExLogItem objects in pendingLogs, or post a '~'-joined command string in
 * web mode, and a SaveTask thread started by startDeamon drains the queue about every ten seconds
 * through saveScadaLog. When a configured database gives no connection, the drained items are
 * appended as 333-byte records to a cache file under data/cache/A or B. A ResaveTask thread
 * replays those files into the matching database about every hundred seconds. Remote-control
 * records take a parallel path through pendingRcRecords and saveRCLog, and startDeamon must run
 * before any flush because it builds the table definitions the flushes use to create missing
 * tables.
 */
package com.zalnovia.realdb.logsystem;

import com.zalnovia.db.DBField;
import com.zalnovia.db.TableDefine;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;
import com.zalnovia.web.WebGlobal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/*
 * 日志类
 * 日志先暂存在内存中，由后台线程定时写入主库和备库；
 * 无法获得数据库连接时写入本地缓存文件，再由另一线程定时把缓存文件重新提交到数据库。
 */

public class Log 
{
/**
 * Node name copied into every broadcast log message and every cache-file record; hostName below is
 * filled from the same call in the constructor.
 */
public static String strNode = SysProperty.getHostname();
public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
public static SimpleDateFormat logFormat = new SimpleDateFormat("yyyyMM");	//存放用于生成日志表/缓存文件的年月信息
public static DBTable tableRCHead = JRDBSet.getInstance().getTable(21, 2115);
public static DBTable tableUser = JRDBSet.getInstance().getTable(1, 103);
public static DBTable tableRelay = JRDBSet.getInstance().getTable(21, 2108);	
public static String mainPath = JRDBSet.getInstance().ProjectPath + "/data/cache/A/";	//运行状态下主缓存文件路径
public static String backPath = JRDBSet.getInstance().ProjectPath + "/data/cache/B/";	//运行状态下备份缓存文件路径
	
private static Log instance = null;	//日志对象的唯一实例
/**
 * Queue shared by every writer thread and the SaveTask thread; adds and the draining iteration
 * both hold this list's own monitor, which a synchronized list requires for iteration.
 */
private List pendingLogs = Collections.synchronizedList(new LinkedList());
/**
 * Scratch list owned by saveScadaLog: filled from pendingLogs, read by writeLogFile when a
 * connection is missing, and cleared before and after each flush.
 */
ArrayList tempList = new ArrayList();	//待保存日志的暂存列表

//对于遥控相关日志等待记录在数据库中
private Vector pendingRcRecords = new Vector();
/**
 * Scratch copy used by saveRCLog so the same records can be saved to both databases after
 * pendingRcRecords has been emptied.
 */
Vector tempVector = new Vector();

/**
 * Set by startDeamon; when true, remote-control saving, cache-file replay and control-table
 * creation are all skipped.
 */
boolean isHistoryMode = false;
/*
 * 保存日志的线程的句柄
 */
private SaveTask saveTask = null;

/*
 * 缓存日志再次提交线程的句柄
 */
private ResaveTask resaveTask = null;

/**
 * Only indexes 0 and 1, the primary and backup connection numbers, are read or written; each holds
 * the month whose table was last ensured on that connection.
 */
public int[] scada_last_month = new int[4];	//在服务提交过程中记录上次提交的月份信息

/*
 * 日志表结构定义
 */
private static TableDefine logTableDefine = null;


/**
 * Built once in startDeamon outside history mode and read by createControlLogTable, which runs on
 * the thread startDeamon starts for it.
 */
private static TableDefine srTableDefine = null;
private static TableDefine srDetailTableDefine = null;


private static String hostName = null;


/**
 * Creates data, data/cache, data/cache/A and data/cache/B one level at a time, because File.mkdir
 * makes only the last path element and needs its parent to exist; A holds cache files for the
 * primary database and B for the backup.
 */
public void initBufferDir()
{
	File fileProject = null;
	File fileCache = null;
	File fileA = null;
	File fileB = null;
	
	fileProject = new File(JRDBSet.getInstance().ProjectPath + "/data");
	if (!(fileProject.exists() && fileProject.isDirectory()))
		fileProject.mkdir();
	
	fileCache = new File(JRDBSet.getInstance().ProjectPath + "/data/cache");
	if (!(fileCache.exists() && fileCache.isDirectory()))
		fileCache.mkdir();
	
	fileA = new File(JRDBSet.getInstance().ProjectPath + "/data/cache/A");
	if (!(fileA.exists() && fileA.isDirectory()))
		fileA.mkdir();
	
	fileB = new File(JRDBSet.getInstance().ProjectPath + "/data/cache/B");
	if (!(fileB.exists() && fileB.isDirectory()))
		fileB.mkdir();
}

/**
 * Runs once through getInstance; it records the host name used in web-mode command strings and
 * makes sure the cache directories exist before a flush may write to them.
 */
private Log()
{
	super();
	
	for(int i = 0; i < 4; i+=1)
		scada_last_month[i] = 0;
	
	hostName = SysProperty.getHostname();
	initBufferDir();
}

/**
 * Lazily creates the single instance; the class lock keeps two concurrent first callers from each
 * building one.
 */
public static synchronized Log getInstance()
{
	if (instance == null)
		instance = new Log();
	
	return instance;
}

/**
 * Only broadcasts; nothing is queued or stored in a database.
 */
public static void writeMsg(String head, String content)
{
	sendRealMsg(head, content);
}

//完成日志的保存
public static void writeLog(String catalog, String content)
{
	instance = getInstance();
	// In web mode the entry is not queued here; it is sent as one '~'-separated command, e.g.
	// WebLog1~<millis>~N/A~<host>~<catalog>~<content> when no user name is available.
	if (WebGlobal.isWeb) {		
		String userName = RDBTools.getInstance().GetCurrentUserName();
		if (userName == null || userName.isEmpty())
			userName = "N/A";
		WebGlobal.doCommand("WebLog1~" + System.currentTimeMillis() + "~" + userName + "~" + hostName 
				+ "~" + catalog + "~" + content);
	}
	else {
		// Outside web mode the entry is broadcast at once and queued for the next SaveTask flush;
		// type, unit and relay are all 0 for these general entries.
		ExLogItem t = new ExLogItem(0, 0, 0, catalog, content);
		sendRealLog(t);
		synchronized (instance.pendingLogs)
		{
			instance.pendingLogs.add(t);
		}
	}
}

//完成SCADA日志的保存
public static void writeScadaLog(int logType, int unitId, int relayId, String operationType, String operationName)
{
	instance = getInstance();

	if (WebGlobal.isWeb) {		
		String userName = RDBTools.getInstance().GetCurrentUserName();
		if (userName == null || userName.isEmpty())
			userName = "N/A";
		// Same command form as writeLog, but tagged WebLog2 and carrying the type, unit and relay
		// ids after the time stamp.
		WebGlobal.doCommand("WebLog2~" + System.currentTimeMillis() + "~" + logType + "~" + unitId + "~" + relayId 
				+ "~" + userName + "~" + hostName  + "~" + operationType + "~" + operationName);
	}
	else {
		ExLogItem t = new ExLogItem(logType, unitId, relayId, operationType, operationName);
		sendRealLog(t);
		synchronized (instance.pendingLogs)
		{
			instance.pendingLogs.add(t);
		}
	}
}

/**
 * Queues an entry built from the supplied time, user and node without broadcasting it and without
 * checking web mode.
 */
public static void writeWebLog(long timeStamp, String userName, String nodename, String operationType, String operationName) 
{
	instance = getInstance();
	
	ExLogItem t = new ExLogItem(timeStamp, userName, nodename, operationType, operationName);
	synchronized (instance.pendingLogs)
	{
		instance.pendingLogs.add(t);
	}
}
	
/**
 * Same as the overload above, with type, unit and relay ids added to the queued entry.
 */
public static void writeWebLog(long timeStamp, int logType, int unitId, int relayId, String userName, String nodename, String operationType, String operationName) 
{
	instance = getInstance();
	
	ExLogItem t = new ExLogItem(timeStamp, logType, unitId, relayId, userName, nodename, operationType, operationName);
	synchronized (instance.pendingLogs)
	{
		instance.pendingLogs.add(t);
	}
}


//完成SCADA日志的保存
//内部不发送消息到前端
public static void saveScadaLog(int logType, int unitId, int relayId, String userName, String nodename,
			String timeStr, String operationType, String operationName)
{
	// Takes the time as text rather than a millisecond stamp; like writeWebLog it only queues.
	instance = getInstance();

	ExLogItem t = new ExLogItem(logType, unitId, relayId, userName, nodename,
			timeStr, operationType, operationName);
	synchronized (instance.pendingLogs)
	{
		instance.pendingLogs.add(t);
	}
}


/**
 * Packs a 205-byte body: a valid-flag byte set to 1, then head and content in fixed 64- and
 * 140-byte fields (1 + 64 + 140 = 205), each encoded with the real-time database encoding, cut to
 * the field size and zero-padded.
 */
static void sendRealMsg(String head, String content)
{
	Message m = new Message();
	
	m.m_iMsgType = 210;
	m.m_iProcessType = 16;
	// m_iMsgSize has to equal the buffer length allocated below.
	m.m_iMsgSize = 205;
	
	ByteBuffer b = ByteBuffer.allocate(205);
	b.order(ByteOrder.nativeOrder());
	
    b.position(0);
    b.put((byte)1);

    byte[] btHead = new byte[64];
    
    try {
    	if (head != null) {
	        byte[] srcHead = head.getBytes(JRDBSet.RtdbEncoding);
	        
	        // A longer head is cut at 64 bytes; a null head or an encoding failure leaves the
	        // field all zeros.
	        int lenHead = srcHead.length > 64 ? 64 : srcHead.length;
	        for(int i = 0; i < lenHead; i++)
	        	btHead[i] = srcHead[i];
    	}
	}
	catch (Exception e) {
	}
    b.put(btHead);
    

    byte[] btCon = new byte[140];
    try {
    	if (content != null) {
    		byte[] srcCont = content.getBytes(JRDBSet.RtdbEncoding);
    		int lenCon = srcCont.length > 140 ? 140 : srcCont.length;
    		for(int i = 0; i < lenCon; i++)
    			btCon[i] = srcCont[i];
    	}
	}
	catch (Exception e) {
	}
    b.put(btCon);
	
	m.m_bMes = b.array();      

	RDBTools.getInstance().SendMessage(m.getBytes(), 0);
}

//日志消息内容：
// 有效标志         1个字节
// 记录类型         4个字节
// 子站/厂站ID      4个字节
// 装置/终端编号    4个字节
// 操作者(用户名)   12个字节
// 保存节点         20个字节
// 操作时刻         24个字节
// 操作对象         64个字节
// 内容             140个字节
static void sendRealLog(ExLogItem l)
{
	Message m = new Message();
	
	m.m_iMsgType = 209;
	m.m_iProcessType = 16;
	m.m_iMsgSize = 273;
	
	// 273 = 1 + 3×4 + 12 + 20 + 24 + 64 + 140, the sum of the fields listed above; the content
	// field here holds 140 bytes while the cache-file record keeps 200.
	ByteBuffer b = ByteBuffer.allocate(273);
	// The three ints are written in the platform's native byte order, not the little-endian order
	// used in cache files.
	b.order(ByteOrder.nativeOrder());
	
    b.position(0);
     b.put((byte)1);
    
    b.putInt(l.logType);           //记录类型  
    b.putInt(l.unitId);      //子站或厂站或子供电公司
    b.putInt(l.relayId);	//装置或终端
    
    byte[] btUser = new byte[12];
    
    try {
        byte[] srcUser = l.userName.getBytes(JRDBSet.RtdbEncoding);
        
        int iLen = srcUser.length > 12 ? 12 : srcUser.length;
        for(int i = 0; i < iLen; i++)
        	btUser[i] = srcUser[i];
	}
	catch (Exception e) {
	}
    b.put(btUser);

    byte[] btNode = new byte[20];
    
    try {
        // The node field carries this host's name from strNode, not a node name stored in the
        // entry.
        byte[] srcNode = strNode.getBytes(JRDBSet.RtdbEncoding);
        
        int iLen = srcNode.length > 20 ? 20 : srcNode.length;
        for(int i = 0; i < iLen; i++)
        	btNode[i] = srcNode[i];
	}
	catch (Exception e) {
	}
    b.put(btNode);
    
    byte[] btLt = new byte[24];
    
    // The time text is encoded with the platform default charset, outside any try block, unlike
    // the other text fields.
    byte[] srcLt = l.timeText.getBytes();
    
    int iLen = srcLt.length > 24 ? 24 : srcLt.length;
    for(int i = 0; i < iLen; i++)
    	btLt[i] = srcLt[i];
    
    b.put(btLt);
    
    byte[] btOper = new byte[64];
    try {
    	byte[] btBuf = l.objectName.getBytes(JRDBSet.RtdbEncoding);
    	int lenBuf = btBuf.length > 64 ? 64 : btBuf.length;
    	
    	for (int i = 0; i < lenBuf; i++)
    		btOper[i] = btBuf[i];
	}
	catch (Exception e) {
	}
    
    b.put(btOper);
    
    byte[] btMemo = new byte[140];
    
    try {
    	byte[] btBuf = l.operationName.getBytes(JRDBSet.RtdbEncoding);
    	int lenBuf = btBuf.length > 140 ? 140 : btBuf.length;
    	
    	for (int i = 0; i < lenBuf; i++)
    		btMemo[i] = btBuf[i];
	}
	catch (Exception e) {
	}
    
    b.put(btMemo);
    m.m_bMes = b.array();
      

	RDBTools.getInstance().SendMessage(m.getBytes(), 0);
}


/**
 * Ignored in web mode; the Vector is itself synchronized, so any thread can add while saveRCLog
 * drains it, and only SRLogStart, SRLogDetail and SRLogOver objects are later saved.
 */
public static void writeRCLog(Object record) {

	if (WebGlobal.isWeb)
		return;
	
	instance = getInstance();
	
	instance.pendingRcRecords.add(record);
}

//把存储在本地的日志文件再次提交
public void resaveScadaLog(boolean isMain) 
{
	File fileMain = null;
	File fileBack = null;
	int connNo = 0;
	ArrayList arMain = new ArrayList();

	// The primary replays directory A over connection 0 and the backup replays B over connection
	// 1, matching the connNo that writeLogFile used, so each file goes back only to the database
	// that missed it; the configedDB bit 0x01 or 0x02 must be set.
	if (isMain) {
		if ((DBFactory.getInstance().configedDB & 0x01) == 0) //没有启用主库
			return;
		
		fileMain = new File(mainPath);
	}
	else {
		if ((DBFactory.getInstance().configedDB & 0x02) == 0) //没有启用备库
			return;	
		
		fileBack = new File(backPath);
	}
	
	if (isMain && !fileMain.exists() || !isMain && !fileBack.exists()) {
		return;
	}
	
	// listFiles returns null when the path is not a readable directory, which is handled like an
	// empty one.
	File[] flist = (isMain) ? fileMain.listFiles() : fileBack.listFiles();
	
	if (flist == null || flist.length == 0) {
		return;
	}
	
	for (File ff : flist) {
		// Only regular files with the TABLOGEX_ prefix that writeLogFile produces are picked up.
		if (ff.exists() && !ff.isDirectory() && ff.getName().startsWith("TABLOGEX_"))
			arMain.add(ff.getName());
	}
	
	/*
	 * 先收集缓存文件名称，再逐个导入文件
	 */
	if (arMain.size() == 0)
		return;
	
	ConnectedDB db = null;
	int dbType = 0;
	
	try {
		if (isMain) {
			connNo = 0;

			Connection con= DBFactory.getInstance().pdb.getFreeConnection(connNo, "LogSystem" + connNo);
			// With no free connection the files stay on disk for the next pass.
			if (con == null)
				return;

			db = new ConnectedDB(con);
			dbType = DBFactory.getInstance().pdb.getConnectionParam(connNo).getDbType();

		}
		else {
			//backup write
			connNo = 1;
			
			Connection con= DBFactory.getInstance().pdb.getFreeConnection(connNo, "LogSystem" + connNo);
			if (con == null)
				return;

			db = new ConnectedDB(con);
			dbType = DBFactory.getInstance().pdb.getConnectionParam(connNo).getDbType();
		}
					
		for (Object obj : arMain)
		{
			String s = (String)obj; 
			s = isMain ? mainPath + s : backPath + s;
			// importLogFile deletes each file it imports without error and catches its own
			// failures, so one bad file does not stop the next.
			importLogFile(s, db, dbType);
		}	
		data_done:
		{
			db.close();
		}
		
	}
	catch (Exception e) {
		e.printStackTrace();
	}
}

private void importLogFile(String strPath, ConnectedDB db, int dbType)
{
	File f = null;
	RandomAccessFile randFile = null;
	FileLock lock = null;
	String sfx = "";
	byte[] data = null;

	f = new File(strPath);
	// Empty files are skipped and left in place.
	if (!f.exists() || f.length() == 0)
		return;
	
	if (!db.isValid(dbType))
		return;

	// The name after the last '/' picks the target table: for TABLOGEX_yyyyMM, header is TABLOGEX
	// and time_stamp is yyyyMM, giving table TABLOGEXyyyyMM, the same name ensureLogTableNamed
	// checks.
	int pos = strPath.lastIndexOf("/");
	
	if (pos == -1)
		return;
	
	sfx = strPath.substring(pos + 1).trim();

	String[] strs = Utils.seperateString(sfx, "_");
	
	if (strs.length < 2)
		return;
	
	String header = strs[0];
	String time_stamp = strs[1];
	
	try {
		// Opened read-write because the file is written in place while it is imported.
		randFile = new RandomAccessFile(f, "rw");
	}
	catch (FileNotFoundException e) {
		return;
	}
			
	// tryLock fails while writeLogFile holds the file, so a file still being appended to is
	// skipped and retried on a later pass.
	lock = getLock(randFile);
	if (lock == null) {
		try {
			if (randFile != null)
				randFile.close();
		}catch (IOException e){}
		return;
	}

	boolean bError = false;
	// The 4-byte header that writeLogFile writes as int 1 is read but not checked; off is the
	// position just after it.
	byte[] btFileHead = {0, 0, 0, 0};
	// One record is 1 + 12 + 20 + 24 + 64 + 200 + 3×4 = 333 bytes, the layout writeLogFile
	// produces.
	data = new byte[333];
	long off = 0;

	boolean querySuccess = ensureLogTableNamed(db, dbType, time_stamp);
	
	if (!querySuccess) {
		/*
		 * 本次导入失败
		 */
		try {
			if (lock != null)
				lock.release();
			
			if (randFile != null)
				randFile.close();
		}
		catch(IOException e) {}
		return;
	}
	
	try {
		int index = 0;

		db.setAutoCommit(false);

		// The eight placeholders follow logTableDefine's field order: USR, NODE, LOGTIME, OBJECT
		// and CONTENT as text, then CATALOG, TYPE and SUBTYPE taking log type, unit id and relay
		// id.
		String strSQL = "insert into " + header + time_stamp + " values(?,?,?,?,?,?,?,?)";

		db.prepareStatement(strSQL);			
		
		byte[] btName = null;
		byte[] btAlias = null;
		byte[] btLong = null;
		byte[] btHead = null;
		byte[] btCon = null;
		
		randFile.read(btFileHead);
		off = randFile.getFilePointer();
		long ptGet = 0;
		int recordStart = 0;

		while(true) {
			recordStart = randFile.read(data);
			if (recordStart == -1 || recordStart < data.length) {
				/*
				 * 文件结束或记录不满足要求长度，舍弃
				 */
				break;
			}

			ptGet = randFile.getFilePointer();
			
			ByteBuffer buffer = ByteBuffer.wrap(data);
			// Little-endian, matching the order writeLogFile used for the three ints.
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			
			byte btValid = buffer.get();
			// Records whose flag is not 1 are read past without an insert.
			if (btValid  == 1) {	//有效

				btName = new byte[12];
				buffer.get(btName);
		        // Each text field is decoded as GBK and cut at the first NUL to drop the zero
		        // padding; e.g. a 12-byte name field holding 'ops' and nine zeros becomes 'ops'.
		        db.setString(1, new String(btName, "GBK").split("\0", 2)[0]);

		        btAlias = new byte[20];
		        buffer.get(btAlias);
		        db.setString(2, new String(btAlias, "GBK").split("\0", 2)[0]);

		        btLong = new byte[24];
		        buffer.get(btLong);
		        db.setString(3, new String(btLong, "GBK").split("\0", 2)[0]);

		        btHead = new byte[64];
		        buffer.get(btHead);
		        db.setString(4, new String(btHead, "GBK").split("\0", 2)[0]);

		        btCon = new byte[200];
		        buffer.get(btCon);
		        db.setString(5, new String(btCon, "GBK").split("\0", 2)[0]);
		        
		        int logType = buffer.getInt();
		        db.setInt(6, logType);
		        
		        int unitId = buffer.getInt();
		        db.setInt(7, unitId);
		        
		        int relayId = buffer.getInt();
		        db.setInt(8, relayId);
		        index += 1;
		        db.addBatch();
		        
				//在文件头之后的位置写入0
				randFile.seek(off);
				randFile.write(0);		//write 后文件指针会自动向后移动一个字节
				// Returns to the end of the record just read so the next read starts at the
				// following record.
				randFile.seek(ptGet);
			}
		}
		
		// Inserts go out as one batch with auto-commit off.
		if (index > 0) {
			//进一步写库
			db.executeBatch();
		}
		
		db.setAutoCommit(true);
	}
	catch (Exception e) {
		// Any failure keeps the file on disk for the next replay pass.
		bError = true;
		System.out.println(e);
	}
	
	try {
		if (lock != null)
			lock.release();
		
		if (randFile != null)
			randFile.close();

	}
	catch(IOException e) {
		
	}
	
	if (!bError) {
		/*
		 * 环境清理，如果没有异常，则文件完成任务，删除
		 */
		f.delete();	//文件下次枚举时消失
	}
}


//将内存中待保存的日志存入数据库，无法获得数据库连接时写入本地缓存文件
public synchronized void saveScadaLog() 
{
	int connNo = 0;
	ConnectedDB db = null;
	
	// The method is synchronized on the instance, so SaveTask and endDeamon cannot flush at once
	// and tempList never serves two flushes.
	if (pendingLogs.size() == 0)
		return;

	tempList.clear();
	
	// Items are moved, not copied: after this block pendingLogs is empty and new writes start the
	// next batch.
	synchronized (pendingLogs)
	{
		try {
			Iterator iter = pendingLogs.iterator();
			while (iter.hasNext()) {
				ExLogItem element = (ExLogItem)iter.next();
				tempList.add(element);
				iter.remove();
			}
			
		}
		catch (Exception e) {
		}
	}
		
		for (connNo = 0; connNo < 2; connNo+=1)
		{
			// Bit 0 of configedDB enables the primary (connNo 0) and bit 1 the backup (connNo 1);
			// the same drained batch is written to each enabled one.
			if ((DBFactory.getInstance().configedDB & (1 << connNo)) == 0)
				continue;
			
			String threadName = "saveScadaLog" + "_" + connNo;
			Connection con= DBFactory.getInstance().pdb.getFreeConnection(connNo, threadName);
			// With no connection the batch goes to that database's cache file, for ResaveTask to
			// replay later.
			if (con == null) {
				if (connNo == 0 || connNo == 1) {
					Date dt = new Date(System.currentTimeMillis());
					writeLogFile(connNo, dt);
				}
			}
			else {
				int dbType = DBFactory.getInstance().pdb.getConnectionParam(connNo).getDbType();
				
				db = new ConnectedDB(con);
				
				try {
					try {
						db.setAutoCommit(false);
					}
					catch (SQLException e) {}
					
					for (int i = 0; i < tempList.size(); i+=1) {
						ExLogItem element = (ExLogItem)tempList.get(i);
						
						// The table check runs only when an item's month differs from the last one
						// recorded for this connection; if creation fails the month is not
						// recorded, so the next item tries again.
						if (element.month != scada_last_month[connNo]) {
							if (ensureLogTable(db, dbType, element.year, element.month))
								scada_last_month[connNo] = element.month;
						}
						
						element.save(db);
					}
					
					try
					{
						db.setAutoCommit(true);
					}
					catch(SQLException sql)
					{
						
					}

					data_done:
					{
						db.close();						
					}
				}
				catch (Exception e) {
					System.err.println(e);
				}
			}
		}
		
		tempList.clear();
}

/**
 * Returns null when this JVM already holds an overlapping lock or the channel fails;
 * FileChannel.tryLock itself returns null when another program holds the lock, so callers treat
 * null as a busy file.
 */
public static FileLock getLock(RandomAccessFile randFile) {
	
	FileLock lock = null;
	FileChannel channel = randFile.getChannel();
	try {
		lock= channel.tryLock();
	}
	catch (OverlappingFileLockException e) {
		return null;
	}
	catch (IOException e) {
		return null;
	}
	return lock;
}

private void writeLogFile(int connNo, Date dt) {
	
	String logFileName = "";
	File logFile = null;
	RandomAccessFile randFile = null;
	FileLock lock = null;
	byte[] btName = null;
	byte[] btAlias = null;
	byte[] btLong = null;
	byte[] btHead = null;
	byte[] btCon = null;
	byte bValid = 1;
	ByteBuffer buffer = ByteBuffer.allocate(333);
	buffer.order(ByteOrder.LITTLE_ENDIAN);
	ExLogItem t = null;

	String mustFileName = null;
	// connNo 0 writes under A and 1 under B; the usual name is TABLOGEX_ plus year and month, so
	// one file collects a month's failed batches for that database.
	if (connNo == 0) {
		logFileName = mainPath + "TABLOGEX_" + logFormat.format(dt);
		mustFileName = mainPath + "TABLOGEX_" + logFormat.format(dt) + "_" + System.currentTimeMillis();
	}
	else {
		logFileName = backPath + "TABLOGEX_" + logFormat.format(dt);
		mustFileName = backPath + "TABLOGEX_" + logFormat.format(dt) + "_" + System.currentTimeMillis();
	}
	
	try {
		logFile = new File(logFileName);
		if (!logFile.exists())
			logFile.createNewFile();
		
		randFile = new RandomAccessFile(logFile, "rw");
		
		lock = getLock(randFile);
		
		if (lock == null) { //被其他程序锁定
			randFile.close();
			
			// The fallback name adds the current millisecond count, e.g. TABLOGEX_yyyyMM_<millis>,
			// so the batch is not held up by the other holder.
			logFileName = mustFileName;
			logFile = new File(logFileName);
			randFile = new RandomAccessFile(logFile, "rw");
			lock = getLock(randFile);
		}
			
		// A new file starts with the 4-byte header int 1, written big-endian by RandomAccessFile,
		// which importLogFile reads past.
		if (randFile.length() == 0) {
			randFile.writeInt(1);
		}
			
		// Appends after existing records so earlier batches not yet replayed are kept.
		randFile.seek(randFile.length());
			
		int j = 0;
			
		for (int i = 0; i < tempList.size(); i+=1) {
			t = (ExLogItem)tempList.get(i);
			
			buffer.position(0);
			// Each record starts with valid flag 1, the value importLogFile requires before it
			// inserts.
			buffer.put(bValid);
				
			// Each text field gets a fresh zero-filled array, so shorter text leaves trailing
			// zeros that importLogFile strips at the first NUL, and longer text is cut; e.g. a
			// 15-byte user name keeps its first 12 bytes.
			btName = new byte[12];
			byte[] btBuf = t.userName.getBytes("GBK");
			
			for (j = 0; j < (btBuf.length > 12 ? 12 : btBuf.length); j+=1)
				btName[j] = btBuf[j];
				
			buffer.put(btName);
				
			btAlias = new byte[20];
			btBuf = strNode.getBytes("GBK");
				
			for (j = 0; j < (btBuf.length > 20 ? 20 : btBuf.length); j+=1)
				btAlias[j] = btBuf[j];
				
			buffer.put(btAlias);
				
			btLong = new byte[24];
			btBuf = t.timeText.getBytes("GBK");
				
			for (j = 0; j < (btBuf.length > 24 ? 24 : btBuf.length); j+=1)
				btLong[j] = btBuf[j];
				
			buffer.put(btLong);
				
			btHead = new byte[64];
			btBuf = t.objectName.getBytes("GBK");
			
			for (j = 0; j < (btBuf.length > 64 ? 64 : btBuf.length); j+=1)
				btHead[j] = btBuf[j];
			
			buffer.put(btHead);
				
			btCon = new byte[200];
			btBuf = t.operationName.getBytes("GBK");
			for (j = 0; j < (btBuf.length > 200 ? 200 : btBuf.length); j+=1)
				btCon[j] = btBuf[j];
			
			buffer.put(btCon);
			
			buffer.putInt(t.logType);		//log type
			buffer.putInt(t.unitId);		//unit id
			buffer.putInt(t.relayId);		//relay id
			
			// The whole 333-byte backing array is written; every field is fixed size and position
			// is reset to 0, so each item overwrites all of it.
			randFile.write(buffer.array());
		}
	}
	catch (IOException e) {
		// An I/O error stops appending partway through the batch; records already written stay in
		// the file.
		System.out.println(e);
	}
	
	data_done:
	{
		try {
			if (lock != null)
				lock.release();
			
			if (randFile != null)
				randFile.close();	
		}
		catch (IOException e) {
			
		}
	}
}

/*
 * 将待保存的遥控相关日志存入数据库
 */
public synchronized void saveRCLog() 
{
	int connNo = 0;
	ConnectedDB db = null;
	
	if (pendingRcRecords.size() == 0)
		return;

	tempVector.clear();
	
	// Drains pendingRcRecords into tempVector; the instance lock on this method keeps two flushes
	// from sharing tempVector.
	try
	{
		Iterator iter = pendingRcRecords.iterator();

		while (iter.hasNext())
		{
			tempVector.add(iter.next());
			iter.remove();
		}
	}
	catch(Exception e){
	
	}
	
	for (connNo = 0; connNo < 2; connNo+=1)
	{
		if ((DBFactory.getInstance().configedDB & (1 << connNo)) == 0)
			continue;
		
		String threadName = "saveRCLog" + "_" + connNo;
		Connection con= DBFactory.getInstance().pdb.getFreeConnection(connNo, threadName);
		// Records are saved only to databases that give a connection; this path has no cache-file
		// fallback.
		if (con != null) {
			db = new ConnectedDB(con);
			
			try {
				db.setAutoCommit(false);
			}
			catch (SQLException e) {}

			// Objects of any other type are skipped.
			for (Object object : tempVector) {
				if (object instanceof SRLogStart) {
					SRLogStart rc_start = (SRLogStart)object;
					rc_start.save(db);
				}else if (object instanceof SRLogDetail) {
					SRLogDetail rc_detail = (SRLogDetail)object;
					rc_detail.save(db);
				}else if (object instanceof SRLogOver) {
					SRLogOver rc_over = (SRLogOver)object;
					rc_over.save(db);
				}
			}
			
			try {
				db.setAutoCommit(true);
			}
			catch (SQLException e) {}

			data_done:
			{
				db.close();						
			}
		}
	}
	
	tempVector.clear();
}

/**
 * Builds the monthly name with a two-digit month, e.g. year Y with month 3 gives TABLOGEXY03 and
 * with month 11 gives TABLOGEXY11, and creates it from logTableDefine when missing. Returns false
 * only when the create statement throws; an existing table returns true without its columns being
 * checked.
 */
private boolean ensureLogTable(ConnectedDB db, int dbType, int year, int month) {
	
	String tabName = "TABLOGEX" + year;
	if (month < 10)
		tabName += "0";
	
	tabName += month;
	
	boolean querySuccess = true;
	
	if (!db.isTableExist(tabName)) 
	{
		String ct = logTableDefine.getCreateSQL(dbType, tabName);

		try {
			db.executeCommand(ct);
		}
		catch (Exception e) {
			querySuccess = false;
		}
	}
	
	return querySuccess;

}


/**
 * Same check as ensureLogTable, but takes the year-month suffix straight from a cache-file name.
 */
private boolean ensureLogTableNamed(ConnectedDB db, int dbType, String subName) {
	
	String tabName = "TABLOGEX" + subName;
	
	boolean querySuccess = true;
	
	if (!db.isTableExist(tabName)) 
	{
		String ct = logTableDefine.getCreateSQL(dbType, tabName);

		try {
			db.executeCommand(ct);
		}
		catch (Exception e) {
			querySuccess = false;
		}
	}
	
	return querySuccess;

}


public void startDeamon() {
	startDeamon(false);
}

//启动日志服务的后台线程：
// （1） 定时把待保存的日志入库（SaveTask）
// （2） 非历史模式下，定时把本地缓存日志文件重新入库（ResaveTask）
// （3） 非历史模式下，创建遥控相关日志表（ControlTableTask）
public void startDeamon(boolean isHist) {
	// Must run before the first flush, since it sets up DBFactory and the table definitions that
	// the save and replay paths use.
	isHistoryMode = isHist;

	DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
	
	logTableDefine = new TableDefine("TABLOGEX", null);
	
	
	// Field order fixes column order, which importLogFile's positional insert relies on.
	logTableDefine.addField(new DBField("USR", 3, 12, true));
	logTableDefine.addField(new DBField("NODE", 3, 20, false));
	logTableDefine.addField(new DBField("LOGTIME", 3, 24, false));
	logTableDefine.addField(new DBField("OBJECT", 3, 64, false));
	logTableDefine.addField(new DBField("CONTENT", 3, 200, true));
	
	logTableDefine.addField(new DBField("CATALOG", 1, 200, false));
	logTableDefine.addField(new DBField("TYPE", 1, 200, false));
	logTableDefine.addField(new DBField("SUBTYPE", 1, 200, false));
	
	
	if (!isHistoryMode) {
		// Built only once per process even if startDeamon runs again.
		if (srTableDefine == null) {
		
		srTableDefine = new TableDefine("TABLOGSR", null);
		
		srTableDefine.addField(new DBField("SRNO", 3, 40, true));
		srTableDefine.addField(new DBField("SRNAME", 3, 20, false));
		srTableDefine.addField(new DBField("SRSTATIONID", 1, 24, false));
		srTableDefine.addField(new DBField("SREDITOR", 3, 10, false));
		srTableDefine.addField(new DBField("SREDITTIME", 3, 24, false));

		srTableDefine.addField(new DBField("SROPERATOR", 3, 10, false));
		srTableDefine.addField(new DBField("SROPTIME", 3, 24, false));
		srTableDefine.addField(new DBField("SROPHOST", 3, 20, false));
		srTableDefine.addField(new DBField("SROVERTTIME", 3, 24, false));
		srTableDefine.addField(new DBField("SRSUCCESS", 1, 4, false));
		srTableDefine.addField(new DBField("SRFAILRESION", 3, 60, false));
		}
	
	if (srDetailTableDefine == null) {
		srDetailTableDefine = new TableDefine("TABLOGSRDETAIL", null);
		
		srDetailTableDefine.addField(new DBField("SRNO", 3, 40, true));
		srDetailTableDefine.addField(new DBField("SROPTIME", 3, 24, false));
		srDetailTableDefine.addField(new DBField("SRRELAYID", 1, 4, false));
		srDetailTableDefine.addField(new DBField("SRSTATIONID", 1, 4, false));
		srDetailTableDefine.addField(new DBField("SROPTYPE", 1, 4, false));
		srDetailTableDefine.addField(new DBField("SRCONTENT", 3, 200, false));
		}
		
		// The control tables are created on their own thread so startup does not wait on the
		// databases.
		ControlTableTask task = new ControlTableTask();
		Thread t = new Thread(task);
		t.start();
	}
	
	saveTask = new SaveTask();
	Thread t = new Thread(saveTask);
	t.start();
	
	if (!isHistoryMode) {
		resaveTask = new ResaveTask();
		//缓存文件的再次写入由单独的一个线程完成
		t = new Thread(resaveTask);
		t.start();
	}
	
	System.out.println(RM.gs("日志服务已启动。"));
}

/**
 * 遥控相关表生成
 * 包括主表和子表
 * */
public void createControlLogTable() {
	
	// Only a server node creates these tables; other nodes return at once.
	if (RDBTools.getInstance().IsServerNode() != 1) //非服务器节点
		return;
	
	Connection con = null;
	int dbType = 0;
	ConnectedDB db = null;
	String tabName = "TABLOGSR";
	
	for (int connNo = 0; connNo < 2; connNo+=1)
	{
		if ((DBFactory.getInstance().configedDB & (1 << connNo)) == 0)
			continue;
		
		String threadName = "createControlLogTable" + "_" + connNo;
		con= DBFactory.getInstance().pdb.getFreeConnection(connNo, threadName);
		if (con != null) {
			dbType = DBFactory.getInstance().pdb.getConnectionParam(connNo).getDbType();
			
			db = new ConnectedDB(con);

			tabName = "TABLOGSR";
			if (!db.isTableExist(tabName)) 
			{
				String ct = srTableDefine.getCreateSQL(dbType, tabName);
				
				// The unique index allows one TABLOGSR row per SRNO; if the create statement
				// throws, the index is not attempted, the error is discarded and the next database
				// is still processed.
				String indexSql = "CREATE UNIQUE INDEX TABLOGSR_Index ON TABLOGSR (SRNO)";
				
				try {
					db.executeCommand(ct);
					db.executeCommand(indexSql);
				}
				catch (SQLException e) {
				}
			}
			
			tabName = "TABLOGSRDETAIL";
			if (!db.isTableExist(tabName))
			{
				String ct = srDetailTableDefine.getCreateSQL(dbType, tabName);
				// 对table创建普通索引，不是唯一索引，因此同一事务编号可以有多个记录
				String indexSql = "CREATE INDEX TABLOGSRDETAIL_Index ON TABLOGSRDETAIL (SRNO)";
				try {
					db.executeCommand(ct);
					db.executeCommand(indexSql);
				}
				catch(SQLException e) {
				}
			}
			
			data_done:
			{
				db.close();						
			}
		}
	}
}

/**
 * Runs createControlLogTable once on a separate thread started by startDeamon.
 */
class ControlTableTask implements Runnable 
{
	public boolean finished = false;
	
	public ControlTableTask() {}
	
	@Override
	public void run() {
		createControlLogTable();
	}
}

/**
 * Flushes pending SCADA entries once on the caller's thread, then asks both threads to stop; each
 * leaves its loop after its current one-second sleep, and saveRCLog is not called here.
 */
public void endDeamon() 
{
	if (saveTask != null) {
		saveScadaLog();
		saveTask.stopped = true;
	}
	
	if (resaveTask != null) {
		resaveTask.stopped = true;
	}
}

//定时把存储在本地的日志文件再次提交，每100秒检测一次本地文件信息
class ResaveTask implements Runnable 
{
	/**
	 * Set by endDeamon to end the loop.
	 */
	public boolean stopped = false;
	short tickCount = 0;
	
	public ResaveTask() {}
	
	@Override
	public void run() {
		while (!stopped) {
			tickCount+=1;
			
			try {
				// With a one-second sleep per tick, both directories are replayed about every 100
				// seconds; resetting the counter keeps the short from growing past 100.
				if (tickCount % 100 == 0) {
					tickCount = 0;
					resaveScadaLog(true);
					resaveScadaLog(false);
				}
				
				Thread.sleep(1000);
			}
			catch (Exception e) {
				
			}
		}
	}
}

/*
 * 每10秒保存一次待保存的日志：
 *    （1） SCADA日志
 *    （2） 非历史模式下的遥控执行日志
 */
class SaveTask implements Runnable 
{
	public boolean stopped = false;
	short tickCount = 0;
	
	public SaveTask() {}
	
	@Override
	public void run() {
		while (!stopped) 
		{
			
			tickCount+=1;
			try {
				// tickCount is reset at 10 so the short never overflows; an exception from a flush
				// is swallowed and the loop keeps running.
				if (tickCount % 10 == 0) {
					tickCount = 0;
					saveScadaLog();
					
					if (!isHistoryMode) {
						saveRCLog();
					}
				}
				
				Thread.sleep(1000);
			}
			catch (Exception e) {
				
			}
		}
		
		System.out.println(RM.gs("日志服务已关闭。"));
	}
}


/**
 * Initializes DBFactory here and again inside startDeamon, then starts the background threads;
 * main returns while those non-daemon threads keep the process alive.
 */
public static void main(String[] args) {
	Log log = Log.getInstance();
	DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath + "/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
	log.startDeamon();
}

}
