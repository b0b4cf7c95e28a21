/*
 * Reads stored history for real-time database points and returns it as lists of CurveData. A tag
 * is resolved to a VarPara by RealDBVarProvider.getSnapshotID, and its table_id picks the path:
 * 2105 rows are read one calendar day at a time through appendSnapshotDay, 2106 status rows one
 * month at a time through appendDigitDay. Most public queries take a connection from DBFactory's
 * pdb, wrap it in ConnectedDB, close it in finally and catch their exceptions, returning whatever
 * list is held at that point. For long 2105 spans getSampleGap picks a resampling gap from a table
 * loaded once into static state from config/HisData.xml or built-in defaults. Multi-tag queries
 * run either one after another on a shared connection or three at a time on polled threads.
 */
package com.zalnovia.hisjava.facade;

import com.zalnovia.hisjava.archive.DateUtils;
import com.zalnovia.hisjava.cache.HistoryQuery;
import com.zalnovia.hisjava.cache.StatusSample;
import com.zalnovia.hisjava.structure.SnapshotItem;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdbprovider.RealDBVarProvider;
import com.zalnovia.realdbprovider.VarPara;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.univers.interfaces.CurveData;
import com.zalnovia.univers.interfaces.CurveDataProvider;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 *历史库快照数据接口类，从历史库数据库中提取快照数据。
 */
public class SnapshotData implements CurveDataProvider {
	public static SimpleDateFormat formatDate = new SimpleDateFormat("yyyyMMdd");
	/**
	 * Milliseconds per day, 86,400,000; adding it to a time and taking dayStart steps the day
	 * loops to the next day.
	 */
	public static long MIS_IN_DAY = 24 * 60 * 60 * 1000; //一天是多少毫秒。

	/**
	 * Reports whether pdb can hand out a connection now; the connection is closed at once, and a
	 * failure to close still counts as available.
	 */
	public static boolean isDBAvaliable() {
		Connection conn = DBFactory.getInstance().pdb.getFreeConnection("isDBAvaliable");
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException err) {
			}
			return true;
		}
		return false;
	}

	/**
	 * Clips endTime to now, reads the resampled curve on its own ConnectedDB and closes it in
	 * finally; no connection or any exception gives an empty list.
	 */
	public static ArrayList queryData(long beginTime, long endTime, int interval, int keyHigh_KeyLow) {
		Connection conn = DBFactory.getInstance().pdb.getFreeConnection("queryData");
		ConnectedDB db = null;
		ArrayList result = new ArrayList();
		long now = System.currentTimeMillis();
		if (endTime > now) {
			endTime = now;
		}
		if (conn != null) {
			db = new ConnectedDB(conn);
			try {
				result = HistoryQuery.queryCurve(keyHigh_KeyLow, beginTime, endTime, interval, db, false);
			} catch (Exception err) {
			}
			finally {
				db.close();
			}
		}
		return result;
	}


	/**
	 * Works on the caller's ConnectedDB and leaves closing it to the caller; unlike the overload
	 * above it does not clip endTime and passes true as queryCurve's last argument.
	 */
	public static ArrayList queryData(long beginTime, long endTime, int interval, int keyHigh_KeyLow, ConnectedDB db) {
		return HistoryQuery.queryCurve(keyHigh_KeyLow, beginTime, endTime, interval, db, true);
	}

	/**
	 * Reads raw rows with bByOriginalTable true; maxNumber is passed on but queryByTable sets its
	 * limit to 0. An unknown tag, no connection or an exception gives an empty list, and finally
	 * closes db before the early return completes.
	 */
	public ArrayList queryOriginalData(long beginTime, long endTime, String key, int maxNumber) {
		ArrayList entries = new ArrayList();
		VarPara vp = RealDBVarProvider.getInstance().getSnapshotID(key);
		if (vp == null) {
			return entries;
		}
		Connection conn = DBFactory.getInstance().pdb.getFreeConnection("queryData");
		ConnectedDB db = null;
		int conntype = -1;
		if (conn != null) {
			conntype = DBFactory.getInstance().pdb.getConnectionType();
			db = new ConnectedDB(conn);
			try {
				entries = queryByTable(beginTime, endTime, vp, maxNumber, db, conntype, true);
				return entries;
			} catch (Exception err) {
			}
			finally {
				db.close();
			}
		}
		return entries;
	}


	/**
	 * Skips tag lookup and table_id checks, so var_key always takes the day-by-day snapshot path
	 * of queryDayRange.
	 */
	public ArrayList queryOriginalData2(long beginTime, long endTime, int var_key) {
		ArrayList entries = new ArrayList();

		Connection conn = DBFactory.getInstance().pdb.getFreeConnection("queryData");
		ConnectedDB db = null;
		int conntype = -1;
		if (conn != null) {
			conntype = DBFactory.getInstance().pdb.getConnectionType();
			db = new ConnectedDB(conn);
			try {
				entries = queryDayRange(beginTime, endTime, var_key, db, conntype);
				return entries;
			} catch (Exception err) {
			}
			finally {
				db.close();
			}
		}
		return entries;
	}

	/**
	 * Splits the range into calendar days: each pass reads from beginTime to
	 * DateUtils.dayEnd(beginTime), or to endTime on the last pass, with dayStart(beginTime) as
	 * offset base. E.g. 10:00 one day to 14:00 the next gives two reads, 10:00 to that day's end,
	 * then the next day's start to 14:00.
	 */
	private static ArrayList queryDayRange(long beginTime, long endTime, int var_key, ConnectedDB db, int conntype) {
		ArrayList entries = new ArrayList();

		// An invalid connection for this conntype gives an empty list without querying.
		if (!db.isValid(conntype)) {
			return entries;
		}
		// 0 means no cap, so appendSnapshotDay never returns false here and the loop ends only
		// when a day reaches endTime.
		int maxNumber = 0; //暂不用这个。
		long oldBeginTime = beginTime;
		long oldEndTime = endTime;
		long now = System.currentTimeMillis();
		if (endTime > now) {
			endTime = now;
		}

		long tempDate_begin = 0;
		long tempDate_end = 0;
		for (; ;) {
			tempDate_end = DateUtils.dayEnd(beginTime);
			if (tempDate_end >= endTime) {
				tempDate_end = endTime;
				//读取快照数据。
				appendSnapshotDay(db, var_key,
					beginTime, tempDate_end, DateUtils.dayStart(beginTime), conntype,
					entries, maxNumber,true);
				break;
			}
			else { //向数据库提交查询。
				if (!appendSnapshotDay(db, var_key,
					beginTime, tempDate_end, DateUtils.dayStart(beginTime), conntype,
					entries, maxNumber,true)) {
					break;
				}
			}
			beginTime = DateUtils.dayStart(beginTime + MIS_IN_DAY);
		}
		// Days are appended in order, and the merged list is then sorted by CurveData's natural
		// ordering.
		Collections.sort(entries);
		return entries;
	}


	/**
	 *
	 * @param beginTime long
	 * @param endTime long
	 * @param vartag String
	 * @param maxNumber int 如果原始数据点数超过此值则按间隔取样。
	 * @return ArrayList
	 */
	public ArrayList queryDataEx(long beginTime, long endTime, String vartag, int maxNumber) {
		//首先查询一下看看。
		if (maxNumber <= 0) {
			// No cap means no thinning by count, so plain queryData is used, which thins only by
			// the configured sample gap.
			return queryData(beginTime, endTime, vartag, 0);
		}
		ArrayList entries = new ArrayList();
		VarPara vp = RealDBVarProvider.getInstance().getSnapshotID(vartag);
		if (vp == null) {
			return entries;
		}
		Connection conn = DBFactory.getInstance().pdb.getFreeConnection("queryData");
		ConnectedDB db = null;
		int conntype = -1;
		if (conn != null) {
			conntype = DBFactory.getInstance().pdb.getConnectionType();
			db = new ConnectedDB(conn);
			try {
				// Table 2106 status rows are returned in full, never resampled.
				if (vp.table_id == 2106) {
					entries = queryByTable(beginTime, endTime, vp, 0, db, conntype, false);
				}
				else if (vp.table_id == 2105) {
					entries = queryByTable(beginTime, endTime, vp, 0, db, conntype, false);
					// Raw rows are kept when they fit; otherwise the spacing is the larger of
					// span/maxNumber and the configured gap. E.g. a 10-day span (864000 s) with
					// maxNumber 1000 gives 864 against a default gap of 300, so 864 s is used; a
					// 1-day span gives 86 against 0, so 86.
					if (entries == null || entries.size() <= maxNumber) { //查询都查询到这个个数以内。
						return entries;
					}
					int nSeconds = (int)((endTime - beginTime) / 1000);
					int interval = nSeconds / maxNumber;
					int forceGap = getSampleGap(nSeconds);
					if (forceGap < interval) {
						forceGap = interval;
					}
					// If this re-query throws, the catch returns the raw rows already held in
					// entries.
					entries = queryData(beginTime, endTime, forceGap, vp.key, db);
					Collections.sort(entries);
				}
			} catch (Exception err) {
				return entries;
			}
			finally {
				db.close();
			}
			return entries;
		}
		return entries;
	}

	/*
	 从数据库中读取快照数据。maxNumber 为最大取点数。
	 */
	public ArrayList queryData(long beginTime, long endTime, String vartag, int maxNumber) {
		// For table 2105 the span in seconds picks the configured gap: 0 keeps raw rows, anything
		// else reads a queryCurve series at that spacing. With the defaults a 2-day span (172800
		// s) stays raw and a 5-day span (432000 s) uses 180 s. Other table ids yield an empty
		// list.
		ArrayList entries = new ArrayList();
		VarPara vp = RealDBVarProvider.getInstance().getSnapshotID(vartag);
		if (vp == null) {
			return entries;
		}
		Connection conn = DBFactory.getInstance().pdb.getFreeConnection("queryData");
		ConnectedDB db = null;
		int conntype = -1;
		if (conn != null) {
			conntype = DBFactory.getInstance().pdb.getConnectionType();
			db = new ConnectedDB(conn);
			try {
				if (vp.table_id == 2106) {
					entries = queryByTable(beginTime, endTime, vp, 0, db, conntype, false);
				}
				else if (vp.table_id == 2105) {
					int nSeconds = (int)((endTime - beginTime) / 1000);
					int forceGap = getSampleGap(nSeconds);
					if (forceGap == 0) {
						// maxNumber has no effect here because queryByTable forces its limit to 0.
						entries = queryByTable(beginTime, endTime, vp, maxNumber, db, conntype, false);
					}
					else {
						entries = queryData(beginTime, endTime, forceGap, vp.key, db);
						Collections.sort(entries);
					}
				}
			} catch (Exception err) {
				return entries;
			}
			finally {
				db.close();
			}
			return entries;
		}
		return entries;
	}

	/* 从 config/HisData.xml 中读取历史库采样频率的配置参数。 */
	public void loadHisConfig() {
		// Runs at most once per JVM: the class lock and static flag make concurrent first callers
		// wait, and later calls return at once.
		synchronized (SnapshotData.class) {
		if (isLoadedHisConfig) {
			return;
		}
		try {
			File f = new File(JRDBSet.getInstance().ProjectPath + "/config/HisData.xml");
			if(f.exists()){
				SAXBuilder sb = new SAXBuilder();
				// 不加载外部实体和外部DTD。
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				sb.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				Document doc = sb.build(f);
				Element root = doc.getRootElement();
				java.util.List sampleLst = root.getChildren("Sample");
	
				for (Iterator iter = sampleLst.iterator(); iter.hasNext(); ) {
					Element sampleEle = (Element) iter.next();
					// let`s build up a config the sample.
					SampleConfig newSampleConfig = new SampleConfig();
					// A missing attribute leaves its field at 0; a non-numeric one throws
					// NumberFormatException, which ends the load with only the samples read so
					// far.
					String atr = sampleEle.getAttributeValue("start");
					if (atr != null) {
						newSampleConfig.start = Integer.parseInt(atr);
					}
					atr = sampleEle.getAttributeValue("end");
					if (atr != null) {
						newSampleConfig.end = Integer.parseInt(atr);
					}
					atr = sampleEle.getAttributeValue("gap");
					if (atr != null) {
						newSampleConfig.gap = Integer.parseInt(atr);
					}
					hisSamples.add(newSampleConfig);
					// Sorting after each add keeps the list ordered by start, which fixes the
					// order getSampleGap scans.
					Collections.sort(hisSamples);
				}
			}else{
				//集成系统中没有保存历史库采样频率的配置文件，采用默认配置
				hisSamples.add(new SampleConfig(0,259200,0));
				// Defaults, in seconds of span: up to 259200 no resampling, then gaps of 180, 300,
				// 600, 1200, 1800 and 3600 s as the span grows, the last range open-ended.
				hisSamples.add(new SampleConfig(259200,604800,180));
				hisSamples.add(new SampleConfig(604800,1296000,300));
				hisSamples.add(new SampleConfig(1296000,2592000,600));
				hisSamples.add(new SampleConfig(2592000,7776000,1200));
				hisSamples.add(new SampleConfig(7776000,15552000,1800));
				hisSamples.add(new SampleConfig(15552000,-1,3600));
			}
		}
		catch (Exception err) {
			err.printStackTrace();
		}
		// Set even after an exception, so a failed load is not retried and getSampleGap may then
		// match nothing and return 0.
		isLoadedHisConfig = true;
		}
	}

	/**
	 * Returns the gap of the first entry whose range holds seconds, start exclusive and end
	 * inclusive, -1 meaning open. E.g. 259200 matches the first default and gives 0; 259201 gives
	 * 180; 0 or a negative span matches nothing and gives 0.
	 */
	public int getSampleGap(int seconds) {
		loadHisConfig();
		for (Iterator it = hisSamples.iterator(); it.hasNext(); ) {
			SampleConfig ts = (SampleConfig) it.next();
			if (ts.start < seconds && (ts.end == -1 || ts.end >= seconds)) {
				return ts.gap;
			}
		}
		return 0;
	}

	/**
	 * Static, so the loaded table is shared by all instances and threads.
	 */
	static boolean isLoadedHisConfig = false;
	static ArrayList hisSamples = new ArrayList();

	/**
	 * One range of query span in seconds and the resampling gap, also in seconds, used for spans
	 * inside it.
	 */
	class SampleConfig implements Comparable {
		public SampleConfig() {
		}

		public SampleConfig(int nStart, int nEnd, int nGap) {
			this.start = nStart;
			this.end = nEnd;
			this.gap = nGap;
		}

		int start;
		int end; //-1 表示无上限。
		int gap;


		/**
		 * Orders by start only; equal starts keep insertion order because Collections.sort is
		 * stable.
		 */
		public int compareTo(Object obj) {
			SampleConfig another = (SampleConfig) obj;
			return (new Integer(this.start)).compareTo(new Integer(another.start));
		}

		public String toString() {
			return this.start + "," + this.end + "," + this.gap;
		}
	}


	/**
	 *
	 * @param beginTime long
	 * @param endTime long
	 * @param vartags String[]
	 * @param maxNumber int 单个快照点的最大取点数。
	 * @return ArrayList[]
	 */
	public ArrayList[] queryData(long beginTime, long endTime, String[] vartags, int maxNumber) {
		// Queries each tag in turn on one shared connection and returns raw rows without
		// resampling; a null or empty array returns null, while an unknown tag or a missing
		// connection yields empty lists in the slots.
		if (vartags == null || vartags.length == 0) {
			return null;
		}
		ArrayList[] ret = new ArrayList[vartags.length];

		Connection conn = DBFactory.getInstance().pdb.getFreeConnection("queryData2");
		ConnectedDB db = null;
		int conntype = -1;
		if (conn != null) {
			conntype = DBFactory.getInstance().pdb.getConnectionType();
			db = new ConnectedDB(conn);
			for (int i = 0; i < vartags.length; i++) {
				String vartag = vartags[i];
				VarPara vp = RealDBVarProvider.getInstance().getSnapshotID(vartag);
				if (vp == null) {
					ret[i] = new ArrayList();
				}
				else {
					ArrayList aa = queryByTable(beginTime, endTime, vp, maxNumber, db, conntype,false);
					ret[i] = aa;
				}
			}
			db.close();
			return ret;
		}
		for (int i = 0; i < vartags.length; i++) {
			ret[i] = new ArrayList();
		}
		return ret;
	}

	/**
	 *
	 * @param beginTime long
	 * @param endTime long
	 * @param vartags String[]
	 * @param maxNumber int 单个快照点的最大取点数。
	 * @return ArrayList[]
	 */
	//每3个变量一组并发查询，余下的变量最后单独一组。
	public ArrayList[] queryDataEx(long beginTime, long endTime, String[] vartags, int maxNumber) {
		// Example: 7 tags give batches 0–2 and 3–5 in the loop and a last batch of tag 6; after
		// batch i current is 3(i+1), so slot current-(3-j) is 3i+j.
		if (vartags == null || vartags.length == 0) {
			return null;
		}
		ArrayList[] ret = new ArrayList[vartags.length];
		int sz = vartags.length;
		int tempNumber = sz / 3;
		int current = 0;
		for (int i = 0; i < tempNumber; i++) {
			String[] temp_Keys = new String[3];
			for (int j = 0; j < 3; j++) {
				temp_Keys[j] = vartags[current];
				current++;
			}
			ArrayList[] tempVals = queryDataEx2(beginTime, endTime, temp_Keys, maxNumber);
			for (int j = 0; j < 3; j++) { //赋值回去。
				ret[current - (3 - j)] = tempVals[j];
			}
		}
		if (current == vartags.length) {
			return ret;
		}
		//还要赋值回去。
		int remain = vartags.length - current;
		String[] remainKeys = new String[remain];
		for (int i = 0; i < remain; i++) {
			remainKeys[i] = vartags[current];
			current++;
		}
		ArrayList[] tempVals = queryDataEx2(beginTime, endTime, remainKeys, maxNumber);
		for (int i = 0; i < remain; i++) {
			ret[current - (remain - i)] = tempVals[i];
		}
		return ret;
	}

	/**
	 * Runs the single-tag queryData on its own thread, so each task opens its own connection and
	 * applies the configured sample gap.
	 */
	class QueryTask2 implements Runnable {
		long beginTime;
		long endTime;
		int maxNumber;
		int index;
		String vartag;

		public QueryTask2(int index, long beginTime, long endTime, String vartag,
			int maxNumber) {
			this.beginTime = beginTime;
			this.endTime = endTime;
			this.maxNumber = maxNumber;
			this.vartag = vartag;
			this.index = index;
		}

		ArrayList result = null;
		/**
		 * Starts true so a task whose thread has not begun yet still counts as running in
		 * queryDataEx2's poll.
		 */
		boolean bRunning = true;

		public void run() {
			bRunning = true;
			try {
				result = queryData(beginTime, endTime, vartag, maxNumber);
			}
			catch (Exception err) {
				//不管啦，放过这个线程。
			}
			finally {
				bRunning = false;
			}
		}

		public boolean isRunning() {
			return bRunning;
		}

	}


	/**
	 * Starts one thread per tag that resolves, leaving empty lists for the rest, then polls every
	 * 10 ms until every task reports finished.
	 */
	public ArrayList[] queryDataEx2(long beginTime, long endTime, String[] vartags, int maxNumber) {
		ArrayList[] ret = new ArrayList[vartags.length];
		ArrayList threads = new ArrayList();
		for (int i = 0; i < vartags.length; i++) {
			String vartag = vartags[i];
			VarPara vp = RealDBVarProvider.getInstance().getSnapshotID(vartag);
			if (vp == null) {
				ret[i] = new ArrayList();
			}
			else {
				QueryTask2 t = new QueryTask2(i, beginTime, endTime, vartag, maxNumber);
				(new Thread(t)).start();
				threads.add(t);
			}
		}
		try {
			Thread.sleep(10);
		}
		catch (InterruptedException ex) {
		}
		for (; ;) {
			boolean bTotalOver = true;
			// The scan stops at the first running task; finished tasks before it are copied on
			// each pass, and the last pass copies them all.
			for (Iterator it = threads.iterator(); it.hasNext(); ) {
				QueryTask2 t = (QueryTask2) it.next();
				boolean bRun = t.isRunning();
				if (bRun) {
					bTotalOver = false;
					break;
				}
				// clone gives ret its own shallow list, so the elements stay shared with the
				// task's result.
				ret[t.index] = (ArrayList) t.result.clone();
			}
			if (bTotalOver) {
				break;
			}
			try {
				Thread.sleep(10);
			}
			catch (InterruptedException ex) {
			}
		}
		threads.clear();
		return ret;
	}

	/**
	 * A table_id other than 2105 or 2106, or an invalid connection, yields an empty list.
	 */
	private static ArrayList queryByTable(long beginTime, long endTime, VarPara vp, int maxNumber,
		ConnectedDB db, int conntype,boolean bByOriginalTable) {
		ArrayList entries = new ArrayList();

		if (!db.isValid(conntype)) {
			return entries;
		}
		int maxNum = maxNumber <= 0 ? 0 : (maxNumber + 1);
		maxNum = 0; //不按 maxNumber 限制取点数。
		// Same day-by-day split as queryDayRange, with bByOriginalTable chosen by the caller.
		if (vp.table_id == 2105) { //按天提取。

			long oldBeginTime = beginTime;
			long oldEndTime = endTime;
			long now = System.currentTimeMillis();
			if (endTime > now) {
				endTime = now;
			}

			long tempDate_begin = 0;
			long tempDate_end = 0;
			for (; ;) {
				tempDate_end = DateUtils.dayEnd(beginTime);
				if (tempDate_end >= endTime) {
					tempDate_end = endTime;
					//读取快照数据。
					appendSnapshotDay(db, vp.key,
						beginTime, tempDate_end, DateUtils.dayStart(beginTime), conntype,
						entries, maxNum,bByOriginalTable);
					break;
				}
				else { //向数据库提交查询。
					if (!appendSnapshotDay(db, vp.key,
						beginTime, tempDate_end, DateUtils.dayStart(beginTime), conntype,
						entries, maxNum,bByOriginalTable)) {
						break;
					}
				}
				beginTime = DateUtils.dayStart(beginTime + MIS_IN_DAY);
			}
			Collections.sort(entries);
		}
		else if (vp.table_id == 2106) { //按月提取。
			long oldBeginTime = beginTime;
			long oldEndTime = endTime;

			long tempDate_begin = 0;
			long tempDate_end = 0;
			// State used to fill a month with no rows: the live iVal of the digit record, or 1
			// when the key is not in digit_table.
			int lastVal = 1; //上一次的状态。
			Record_SCADA_Digit rd = (Record_SCADA_Digit)RealDBVarProvider.digit_table.findByKey(vp.key);
			if(rd != null){
				lastVal = rd.get_iVal();
			}
			// Reads one calendar month per pass with monthStart as base, stepping by
			// nextMonthStart; endTime is not clipped to now here, and appendDigitDay skips windows
			// that start in the future.
			for (; ;) {
				tempDate_end = DateUtils.monthEnd(beginTime);
				if (tempDate_end >= endTime) {
					tempDate_end = endTime;
					//读取快照数据。
					appendDigitDay(db, vp.key,beginTime, tempDate_end, DateUtils.monthStart(beginTime), conntype, entries, maxNum,lastVal);
					break;
				}
				else { //向数据库提交查询。
					if (!appendDigitDay(db, vp.key,beginTime, tempDate_end, DateUtils.monthStart(beginTime), conntype, entries, maxNum,lastVal)) {
						break;
					}
				}
				beginTime = DateUtils.nextMonthStart(beginTime);
			}
			Collections.sort(entries);
		}
		return entries;
	}

	/**
	 *
	 * @param db ConnectedDB
	 * @param key_high int
	 * @param keyLowBegin long
	 * @param keyLowEnd long
	 * @param index_hsb_begin long
	 * @param conntype int
	 * @param ret ArrayList
	 * @param maxNum int 最大取点数，0 表示不限。
	 * @param bByOriginalTable boolean
	 * @return boolean
	 */
	private static boolean appendSnapshotDay(ConnectedDB db,
		int key_high, long keyLowBegin, long keyLowEnd,
		long index_hsb_begin, int conntype, ArrayList ret, int maxNum,boolean bByOriginalTable) {
		// Offsets from index_hsb_begin are cast to int; callers pass the day start, so a window is
		// at most 86,400,000 ms, under Integer.MAX_VALUE, e.g. 10:00 becomes offset 36,000,000.
		boolean result = true;
		Calendar cal = null;

		cal = Calendar.getInstance();
		cal.setTimeInMillis(keyLowBegin);
		long now = System.currentTimeMillis();
		if (keyLowEnd > now) {
			keyLowEnd = now;
		}
		ArrayList entries = null;
		entries = HistoryQuery.loadSnapshotSeries(key_high, cal.getTime(),
			(int)(keyLowBegin - index_hsb_begin), (int)(keyLowEnd - index_hsb_begin), db,bByOriginalTable);

		if (entries.size() > 0) {
			for (Iterator it = entries.iterator(); it.hasNext(); ) {
				SnapshotItem si = (SnapshotItem) it.next();
				// Returns false once ret reaches maxNum, which stops the caller's day loop; with
				// maxNum 0 it always returns true.
				if (maxNum != 0 && ret.size() >= maxNum) {
					result = false;
					break;
				}
				// Row labels are offsets, so adding the base restores absolute times.
				CurveData cd = new CurveData(si.lable + index_hsb_begin, si.value);
				ret.add(cd);
			}
		}
		return result;
	}

	/**
	 * Unlike appendSnapshotDay, rows carry absolute timestamps and the base goes to
	 * loadDigitSeries with the full window rather than as offsets.
	 */
	private static boolean appendDigitDay(ConnectedDB db,
		int key_high, long keyLowBegin, long keyLowEnd,
		long index_hsb_begin, int conntype, ArrayList ret, int maxNum,int nDefaultVal) {
		boolean result = true;
		Calendar cal = null;

		cal = Calendar.getInstance();
		cal.setTimeInMillis(keyLowBegin);
		long now = System.currentTimeMillis();
		// A window starting after now adds nothing and still returns true, so the caller keeps
		// looping until endTime.
		if (keyLowBegin > now) {
			return true;
		}
		if (keyLowEnd > now) {
			keyLowEnd = now;
		}
		ArrayList entries = null;
		entries = HistoryQuery.loadDigitSeries(key_high, cal.getTime(),
			index_hsb_begin, keyLowBegin,keyLowEnd, db);

		if (entries.size() > 0) {
			for (Iterator it = entries.iterator(); it.hasNext(); ) {
				StatusSample si = (StatusSample) it.next();
				if (maxNum != 0 && ret.size() >= maxNum) {
					result = false;
					break;
				}
				CurveData cd = new CurveData(si.timestamp, si.status);
				ret.add(cd);
			}
		}
		else {
			//没有数据时，用默认状态值补齐起止两点。
			CurveData cd = new CurveData(keyLowBegin, nDefaultVal);
			// Two points at the window's ends hold the curve flat at the default state.
			ret.add(cd);
			CurveData cd2 = new CurveData(keyLowEnd, nDefaultVal);
			ret.add(cd2);
		}
		return result;
	}


	/**
	 * Writes nothing and always returns false, as do the two create methods below.
	 */
	public boolean createCurveTable(long date_day) {
		return false;
	}

	public boolean createCurveData(int key, long timestamp,
		float val) {
		return false;
	}

	public boolean createCurveDatas(int beginKey, long[] timestamp,
		float[] vals) {
		return false;
	}

	/**
	 * Initialises DBFactory from config/SysConfig.ini under the project path, then passes three
	 * points at 100, 150 and 200 minutes after today's start to createCurveDatas, which returns
	 * false.
	 */
	public static void main1(String[] args) {
		//set up the env db.
		DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath +
			"/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
		SnapshotData sd = new SnapshotData();

		long theDate = System.currentTimeMillis();
		theDate = DateUtils.dayStart(theDate);

		Calendar beginCal = Calendar.getInstance();
		beginCal.set(Calendar.YEAR, 2008);
		beginCal.set(Calendar.MONTH, 3);
		beginCal.set(Calendar.DAY_OF_MONTH, 17);
		beginCal.set(Calendar.HOUR_OF_DAY, 8);
		beginCal.set(Calendar.MINUTE, 14);
		beginCal.set(Calendar.SECOND, 14);

		long d0 = beginCal.getTimeInMillis();

		Calendar endCal = Calendar.getInstance();
		endCal.set(Calendar.YEAR, 2008);
		endCal.set(Calendar.MONTH, 3);
		endCal.set(Calendar.DAY_OF_MONTH, 17);
		endCal.set(Calendar.HOUR_OF_DAY, 18);
		endCal.set(Calendar.MINUTE, 14);
		endCal.set(Calendar.SECOND, 14);

		long d1 = endCal.getTimeInMillis();

		sd.createCurveTable(theDate);
		int xLen = 3;
		long[] timestamps = new long[xLen];
		float[] vals = new float[xLen];

		timestamps[0] = (theDate / 60000 + 100) * 60000;
		vals[0] = 100;

		timestamps[1] = (theDate / 60000 + 150) * 60000;
		vals[1] = 150;

		timestamps[2] = (theDate / 60000 + 200) * 60000;
		vals[2] = 200;

		sd.createCurveDatas(16777217, timestamps, vals);
	}

	/**
	 * Initialises the database settings, then prints time and value of today's points for one tag.
	 */
	public static void main(String[] args) {
		//set up the env db.
		DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath +
			"/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
		SnapshotData sd = new SnapshotData();
		long theDate = System.currentTimeMillis();
		theDate = DateUtils.dayStart(theDate);

		ArrayList al = sd.queryData(theDate, DateUtils.dayEnd(theDate), "AI$A_1_1_257$fVal", 0);

		for (Iterator it = al.iterator(); it.hasNext(); ) {
			CurveData c = (CurveData) it.next();
			System.out.println(c.getTime() + "\t" + c.getValue());
		}
	}


}
