/*
 * Keeps state snapshot files written by a native call, driven by a one-second timer whose task
 * branches on the mode fixed at construction. In live mode each tick refreshes the timing
 * parameters from the global table, snapshots into PDR at multiples of pdrSaveSpan, expires old
 * unreferenced snapshots and drops finished fault recorders. In recall mode each tick writes a
 * record file into RECALL every RecallManager.gap seconds and, unless reviewing is set, deletes
 * those older than RecallManager.length seconds. Nothing runs until startTimer is called.
 */
package com.zalnovia.pdr;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.Message;
import com.zalnovia.realdb.RDBTools;
import com.zalnovia.realdb.record.Record_SCADA_Global;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class PdrManager {

	public static final int MSG_PDR = 800;
	public static final int MSG_RECALL = 801;
	/**
	 * Rebuilt together with the timer by startTimer after stopTimer, because a TimerTask that was
	 * scheduled once cannot be scheduled again.
	 */
	SampleTask sampleTask = null;
	boolean timerStarted = false;
	boolean liveMode = true;
	public boolean reviewing = false;

	/**
	 * Live mode only: snapshots keyed by the epoch second they were taken, and queued
	 * FaultRecorder requests; both stay null in recall mode.
	 */
	public Map pdrSnapshots = null;
	public Vector pendingRecalls = null;

	private java.util.Timer timer;

	/**
	 * Largest recallTime queued so far; a request at or below it is sent as a message instead of
	 * being queued.
	 */
	public int maxRecallTime = 0;

	/**
	 * Static, so shared by every instance; sampleAndExpire replaces each with the matching
	 * global-record value when that is positive. Snapshot retention is pdrBeforeFault *
	 * pdrSaveSpan seconds, 30 with these defaults.
	 */
	public static int pdrSaveSpan = 3;
	public static int pdrBeforeFault = 10;
	public static int pdrAfterSaveSpan = 3;
	public static int pdrAfterFault = 10;

	private TableRecord globalRecord = null;

	public static int pdrSleep = 0; // 取自 runtime.config 中的 PDRSleep

	/**
	 * Static synchronized, so calls from all instances are serialised on the class; the path
	 * arrives as bytes in the platform default charset.
	 */
	public static synchronized native boolean snapshotPDR(byte[] content);


	DBTable pdrTable, recallTable, globalTable;


	/**
	 * PDRSleep is read from the runtime.config section named by RM.gs, with its current value as
	 * default. Both modes build a timer and task but schedule nothing; live mode also creates the
	 * collections and the global table that sampleAndExpire uses, and recall mode makes sure the
	 * RECALL directory exists.
	 */
	public PdrManager(boolean liveMode) {

		this.liveMode = liveMode;

		pdrTable = JRDBSet.getInstance().getTable(21, 2105);
		recallTable = JRDBSet.getInstance().getTable(21, 2106);


		String str = JRDBSet.ProjectPath;
		str += "/config/runtime.config";
		ConfigFile configFile = new ConfigFile(str);
		pdrSleep = configFile.getValueInt(RM.gs("运行态配置"), "PDRSleep", pdrSleep);

		if (liveMode) {
			this.pdrSnapshots = Collections.synchronizedMap(new HashMap());
			this.pendingRecalls = new Vector();

			this.sampleTask = new SampleTask();
			this.timer = new Timer();
			globalTable = JRDBSet.getInstance().getTable(21, 2123);

		} else {
			String dir = JRDBSet.getInstance().ProjectPath + "/RECALL";
			new File(dir).mkdir();
			this.sampleTask = new SampleTask();
			this.timer = new Timer();
		}

	}

	// 启动定时器，该定时器每秒钟触发一次。
	public void startTimer() {
		if (!timerStarted) {
			if (timer == null) {
				timer = new Timer();
				sampleTask = new SampleTask();
			}
			timer.schedule(sampleTask, 0, 1000);
			timerStarted = true;
		}
	}

	// 停止定时器。
	public void stopTimer() {
		if (timerStarted) {
			// Nulling the cancelled timer makes the next startTimer build a fresh Timer and
			// SampleTask.
			timer.cancel();
			timer = null;
			timerStarted = false;
		}
	}

	public Snapshot getSnapshot(int snapshotId) {
		Snapshot ss = null;
		Integer id = new Integer(snapshotId);
		if (pdrSnapshots.containsKey(id)) {
			ss = (Snapshot) (pdrSnapshots.get(id));
		}
		return ss;
	}

	/**
	 * Ignored until the timer runs. A recallTime not above the current maximum is sent at once as
	 * MSG_RECALL with a 5-byte native-order body, byte 1 then faultId; a larger one becomes the
	 * new maximum and queues a FaultRecorder. With max 0, a request of 30 is queued, and a later
	 * request of 20 is sent as a message.
	 */
	public void addRecallRequest(int recallTime, int faultId, String faultName) {
		if (!timerStarted) return;
		if (maxRecallTime >= recallTime) {
			Message m = new Message();
			m.m_iMsgType = MSG_RECALL;
			m.m_iProcessType = 8;
			m.m_iMsgSize = 1 + 4;
			ByteBuffer bb = ByteBuffer.allocate(m.m_iMsgSize);
			bb.order(ByteOrder.nativeOrder());
			bb.position(0);
			byte b = (byte) 1;
			bb.put(b);
			bb.putInt(faultId);
			m.m_bMes = bb.array();
			RDBTools.getInstance().SendMessage(m.getBytes(), 2);
		} else {
			this.maxRecallTime = recallTime;
			FaultRecorder fr = new FaultRecorder(this, recallTime, faultId, faultName);
			pendingRecalls.add(fr);
		}
	}

	/**
	 * Deletes only regular files, leaving subdirectories; a missing directory makes listFiles
	 * return null and the method return quietly.
	 */
	public void clearPdrFiles() {
		String dir = JRDBSet.getInstance().ProjectPath + "/PDR";
		File[] files = (new File(dir)).listFiles();
		if (files == null) return;
		else {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	public void clearRecallFiles() {
		String dir = JRDBSet.getInstance().ProjectPath + "/RECALL";
		File[] files = (new File(dir)).listFiles();
		if (files == null) return;
		else {
			for (File f : files) {
				if (f.isFile()) {
					f.delete();
				}
			}
		}
	}

	/**
	 * A record file named by epoch second is written when the second is a multiple of gap.
	 * Trimming is skipped while reviewing, so the files being played back stay. With gap 1 and
	 * length 600, at second 1000 record_399 is deleted (age 601) and record_400 is kept.
	 */
	private void recordAndTrim() {
		int gap = RecallManager.gap; //间隔
		int len = RecallManager.length; //length
		long now = System.currentTimeMillis() / 1000l;
		if (now % gap == 0l) {
			String snapshotName = "record_" + now;
			String path = JRDBSet.getInstance().ProjectPath + "/RECALL/" + snapshotName;
			snapshotPDR(path.getBytes());
		}

		if (!reviewing) {
			String dir = JRDBSet.getInstance().ProjectPath + "/RECALL";
			File[] files = (new File(dir)).listFiles();
			if (files == null) return;
			else {
				for (File f : files) {
					String fn = f.getName();
					if (fn.startsWith("record_")) {
						long ts = Long.parseLong(fn.substring(fn.indexOf("_") + 1));
						if (now - ts > len) {
							f.delete();
						}
					}
				}
			}
		}
	}

	// 获取当前实况快照。
	public synchronized Snapshot takeSnapshot(int snapshotId) {
		// The map entry is added only after the native write succeeds; a false result or any
		// exception returns null.
		Snapshot ss = new Snapshot(snapshotId);
		String snapshotName = "snap_" + snapshotId;
		String path = JRDBSet.getInstance().ProjectPath + "/PDR/" + snapshotName;

		try {
			if (snapshotPDR(path.getBytes()) == false)
				return null;
			pdrSnapshots.put(new Integer(snapshotId), ss);
			return ss;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Parameters are refreshed before the snapshot and expiry steps so the same tick already uses
	 * them; a non-positive global value keeps the previous setting.
	 */
	public void sampleAndExpire() {
		int now = (int) (System.currentTimeMillis() / 1000l);
		globalRecord = globalTable.getRecord(0);
		if (globalRecord != null) {
			int pdrBeforeFault = ((Record_SCADA_Global) globalRecord).get_iPDRBeforeFault();
			if (pdrBeforeFault > 0)
				this.pdrBeforeFault = pdrBeforeFault;
			int pdrSaveSpan = ((Record_SCADA_Global) globalRecord).get_iPDRBSaveSpan();
			if (pdrSaveSpan > 0)
				this.pdrSaveSpan = pdrSaveSpan;

			int pdrAfterFault = ((Record_SCADA_Global) globalRecord).get_iPDRAfterFault();
			if (pdrAfterFault > 0)
				this.pdrAfterFault = pdrAfterFault;
			int pdrAfterSaveSpan = ((Record_SCADA_Global) globalRecord).get_iPDRASaveSpan();
			if (pdrAfterSaveSpan > 0)
				this.pdrAfterSaveSpan = pdrAfterSaveSpan;

		}

		// 第一步，只在pdrSaveSpan整数倍的秒时刻进行pdr,
		if (now % pdrSaveSpan == 0) {
			// A second already in the map is skipped, so a repeated tick within the same second
			// writes no second file.
			Snapshot ss = getSnapshot(now);
			if (ss == null) {
				takeSnapshot(now);
			}
		}

		// 第二步，删除超过pdrBeforeFault*pdrSaveSpan且不再被引用的快照，
		//			 在globalSettings中，iPDRBeforeFault如果改变，系统能自动更新
		Iterator it = pdrSnapshots.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Snapshot ss = (Snapshot) entry.getValue();
			try {
				// With span 3 and 10 before, at second 1000 an unreferenced snapshot 969 is
				// removed and its file deleted, while 970 stays; a referenced snapshot stays at
				// any age.
				if (ss.getRefCount() <= 0 && now - ss.snapshotId > pdrBeforeFault * pdrSaveSpan) {
					it.remove();
					ss.deleteSnapshotFile();
					ss = null;
				}
			} catch (Exception ex) {
			}

		}

		// 第三步，移除已完成录波工作的请求，

		it = pendingRecalls.iterator();

		try {
			while (it.hasNext()) {
				FaultRecorder fr = (FaultRecorder) it.next();
				if (fr.saved) {
					it.remove();
					fr = null;
				}
			}
		} catch (Exception ex) {

		}

	}

	class SampleTask extends TimerTask {

		@Override
		public void run() {
			if (liveMode) {
				sampleAndExpire();
			} else {
				recordAndTrim();
			}
		}

	}

}
