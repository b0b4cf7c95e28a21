/*
 * Polls a real-time database's analog history ring buffers on a background thread and pushes newly
 * written samples to per-point subscribers. It also answers limit, span and point-list queries
 * directly from the tables. The constructor looks up both tables and then starts the thread.
 * subscribe and unsubscribe edit a map guarded by its own lock, and run copies that map on each
 * pass so listeners are called without holding the lock. Each Subscription remembers the byte
 * write position it last saw, so each accept call carries only the values written since the
 * previous one.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_AnalogHisData;
import com.zalnovia.realdb.record.TableRecord;

import RalraVio.a.curve.CurveData2;
import RalraVio.a.curve.SampleConsumer;

import java.util.HashMap;
import java.util.Iterator;

// 趋势历史实时数据抽取线程
final public class HisDataPoller implements CurveData2, Runnable {
	/**
	 * Per-point state; a lastWritePos of -1 means nothing has been read yet, so the first pass
	 * delivers the whole buffer from offset 0. run works on a shallow copy of the map, so it
	 * updates these same Subscription objects.
	 */
	private static class Subscription {
		public Subscription(SampleConsumer listener) {
			this.listener = listener;
		}
		
		public int lastWritePos = -1;
		SampleConsumer listener;
	}
	
	private DBTable analogTable = null;
	private DBTable hisDataTable = null;
	private HashMap subscriptions = new HashMap();
	private Thread pollThread = null;
	private boolean stopped = false;
	/**
	 * Holds one pass's decoded values for a single point before they are copied into an exact-size
	 * array; 15000 floats match the 60000-byte wrap limit used in run (60000 / 4 = 15000).
	 */
	private float[] valueBuffer = new float[15000]; // 数据缓冲区
	private int valueCount = 0;
	private boolean hasSubscriptions = false;
	
	public HisDataPoller() {
		pollThread = new Thread(this);
		// Both tables are looked up before startThread because run reads hisDataTable as soon as a
		// subscription exists.
		analogTable = JRDBSet.getInstance().getTable(21, 2105);
		hisDataTable = JRDBSet.getInstance().getTable(21, 2120);
		
		startThread();
	}
	
	// 订阅测点,订阅后采集到的数据通过SampleConsumer.accept(float[])方法通知
	public void subscribe(int id3232, SampleConsumer listener) {
		synchronized (subscriptions) {
			// Keyed by point id, so subscribing the same id again replaces the entry, and its
			// fresh lastWritePos of -1 makes the next pass resend everything up to the write
			// position.
			subscriptions.put(id3232, new Subscription(listener));
		}
		
		hasSubscriptions = true;
	}
	
	// 停止订阅测点
	public void unsubscribe(int id3232, SampleConsumer listener) {
		synchronized (subscriptions) {
			// Removal is by id only; the listener argument is not consulted.
			subscriptions.remove((Integer)id3232);
		}
		
		if (subscriptions.size() == 0) {
			hasSubscriptions = false;
		}		
	}
	
	// 返回测点有效下限值,无记录返回0
	public float valueAt(int id3232) {
		TableRecord aRec = analogTable.findByKey(id3232);
		
		if (aRec == null) {
			return 0;
		}
		
		return ((Record_SCADA_Analog)aRec).get_fValidLL();
	}
	
	// 返回测点有效上限值,无记录返回0
	public float minAt(int id3232) {
		TableRecord aRec = analogTable.findByKey(id3232);
		
		if (aRec == null) {
			return 0;
		}
		
		return ((Record_SCADA_Analog)aRec).get_fValidHL();		
	}
	
	private void startThread() {
		pollThread.start();
	}
	
	public void stop() {
		stopped = true;
	}
	
	public void run() {
		// The flag is checked once per pass, so after stop the loop can run on for up to one
		// sleep.
		while (!stopped) {						
			// 如果没有测点订阅则等待
			if (!hasSubscriptions) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				continue;
			}
			
			// 扫描测点订阅列表,为各测点完成数据采样更新
			HashMap snapshot;
			synchronized (subscriptions) {
				// The copy is taken under the lock so listener calls below never block subscribe
				// or unsubscribe.
				snapshot = new HashMap(subscriptions);
			}
			Iterator subKeys = snapshot.keySet().iterator();
			while (subKeys.hasNext()) {
				Integer aKey = (Integer)subKeys.next();
				Subscription aSub = (Subscription)snapshot.get(aKey);
				
				Record_SCADA_AnalogHisData hisData = (Record_SCADA_AnalogHisData)hisDataTable.findByKey(aKey.intValue());
				if (hisData == null) {
					continue;
				}
				
				// Reset for each point because valueBuffer is reused across all points within a
				// pass.
				valueCount = 0;
				byte[] buffer = hisData.get_fValue();
				// writePos is a byte offset into the value array, four bytes per sample.
				int writePos = hisData.get_iWritePos();
				
				int pos, p;				
				if (aSub.lastWritePos == -1) { // 初次读取需要读取从起始位置到写入位置之间的所有数据
					aSub.lastWritePos = writePos;
					pos = 0;
					while (pos < writePos) {
						Float f = new Float(0);
						int tmp = 0;
						int shift = 0;
						// 按小端字节序组装32位数据
						for (p = pos; p <= pos + 3; p++) {
							// Little-endian: the byte at pos lands in bits 0-7 and the one at
							// pos+3 in bits 24-31; bytes 00 00 80 3F give 0x3F800000, which
							// intBitsToFloat turns into 1.0.
							tmp += (buffer[p] & 0xff) << shift;
							shift += 8;
						}
						valueBuffer[valueCount++] = Float.intBitsToFloat(tmp);
						pos += 4;
					}
				} else if (writePos == aSub.lastWritePos) { // 如果最后写入点与上次读取的写入点一样,则跳过此次循环
					// No new writes since the last pass, so the listener is not called and
					// lastWritePos stays as it is.
					continue;
				} else if (writePos > aSub.lastWritePos) { // 读取上次写入位置到当前写入位置之间的数据
					pos = aSub.lastWritePos;
					while (pos < writePos) {
						Float f = new Float(0);
						int tmp = 0;
						int shift = 0;
						// 按小端字节序组装32位数据
						for (p = pos; p <= pos + 3; p++) {
							tmp += (buffer[p] & 0xff) << shift;
							shift += 8;
						}
						valueBuffer[valueCount++] = Float.intBitsToFloat(tmp);
						pos += 4;
					}
				} else { // 当有环回,先读最后一部份数据,再读从开始到写的部份
					// A write position below the last one is read as a wrap: first lastWritePos up
					// to byte 60000, then 0 up to writePos. With lastWritePos 59992 and writePos
					// 8, samples come from 59992, 59996, 0 and 4, four values in order.
					for (pos = aSub.lastWritePos;pos < 60000;pos += 4) {
						Float f = new Float(0);
						int tmp = 0;
						int shift = 0;
						// 按小端字节序组装32位数据
						for (p = pos; p <= pos + 3; p++) {
							tmp += (buffer[p] & 0xff) << shift;
							shift += 8;
						}
						valueBuffer[valueCount++] = Float.intBitsToFloat(tmp);						
					}
					
					for (pos = 0;pos < writePos;pos += 4) {
						Float f = new Float(0);
						int tmp = 0;
						int shift = 0;
						// 按小端字节序组装32位数据
						for (p = pos; p <= pos + 3; p++) {
							tmp += (buffer[p] & 0xff) << shift;
							shift += 8;
						}
						valueBuffer[valueCount++] = Float.intBitsToFloat(tmp);
					}
				}
				
				// 完成采集后通知订阅者
				float[] values = new float[valueCount];
				for (int n=0;n<valueCount;n++) {
					values[n] = valueBuffer[n];
				}
				aSub.listener.accept(values);
				
				// Stored after accept so the next pass starts exactly where this one ended.
				aSub.lastWritePos = writePos;
			}

			// 每隔1秒扫描一次
			try {
				// One scan across all subscribed points per second; with no subscribers the loop
				// instead checks every 100 ms.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
		}
	}

	// 返回测点历史数据的时间跨度,无记录返回-1
	public int countAt(int id3232) {
		Record_SCADA_AnalogHisData hisData = (Record_SCADA_AnalogHisData)hisDataTable.findByKey(id3232); 
		if (hisData == null) {
			return -1;
		}
		
		return hisData.get_iSpanTime();
	}
	
	public int[] breakpoints() {
		// Two passes over the table: the first counts records with a positive span time to size
		// the array, the second fills it with their ID32 values in table order. Returns null, not
		// an empty array, when no record qualifies.
		int bpCount = 0;
		for (int n=0;n<hisDataTable.getRecordCount();n++) {
			Record_SCADA_AnalogHisData hisData = (Record_SCADA_AnalogHisData)hisDataTable.getRecord(n);
			if (hisData.get_iSpanTime() > 0) {
				bpCount++;
			}
		}
		
		if (bpCount == 0) {
			return null;
		}
		
		int[] bps = new int[bpCount];
		int bpIndex = 0;
		for (int n=0;n<hisDataTable.getRecordCount();n++) {
			Record_SCADA_AnalogHisData hisData = (Record_SCADA_AnalogHisData)hisDataTable.getRecord(n);
			if (hisData.get_iSpanTime() > 0) {
				bps[bpIndex++] = hisData.get_ID32();
			}
		}
		
		return bps;
	}
}
