/*
 * Keeps one SwingingDoorTrend per record key, feeds it analog samples and drains the trends'
 * output points into the DataCache bucket store. addSample creates a trend the first time a key
 * appears, taking its compression flag from the record's data type. flushPending walks every
 * trend, may close silent segments, and filters points by day. reset empties the map and can
 * reseed it from the table. Every map access happens between lock.enter() and lock.leave().
 */
package com.zalnovia.hisjava.trend;

import com.zalnovia.hisjava.archive.DateUtils;
import com.zalnovia.hisjava.cache.TimedSample;
import com.zalnovia.hisjava.cache.TimedValue;
import com.zalnovia.hisjava.cache2.DataCache;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.toolkits.utils.CriticalSection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

// 模拟量历史数据缓存，用于存储实时数据用的
public class AnalogHistoryCache
{
	static public AnalogHistoryCache instance = null;
	/**
	 * Creates the single instance lazily on the first call.
	 */
	static public AnalogHistoryCache getInstance()
	{
		if(instance == null) instance = new AnalogHistoryCache();
		return instance;
	}

	HashMap cache = null;
	/**
	 * Looked up once, when the instance is built; both seeding and first-sample handling read
	 * records from it.
	 */
	DBTable table = JRDBSet.getInstance().getTable(21, 2105);
	CriticalSection lock = null;

	private AnalogHistoryCache()
	{
		cache = new HashMap();
		lock = new CriticalSection();
	}

	/**
	 * Only the low byte is tested: 0x124 masks to 0x24 = 36 and counts as good. Good quality turns
	 * swinging-door compression on for a new trend.
	 */
	public boolean isGoodQuality(int quality)
	{
		quality &= 0xff;
		if(quality == 0 || quality == 36) return true;
		return false;
	}

	/**
	 * Gives each record with a positive save period a trend that starts at the current time and
	 * value. For uncompressed trends, startSeries emits that point at once.
	 */
	private void seedFromTable()
	{
		long now =  System.currentTimeMillis();
		
		for(int i = 0; i < table.getRecordCount(); i++)
		{
			Record_SCADA_Analog r = (Record_SCADA_Analog) table.getRecord(i);
			if(r.get_iSavePeriod() > 0)
			{
				lock.enter();
				try{
					SwingingDoorTrend t = new SwingingDoorTrend();
					boolean good = isGoodQuality(r.get_iDataType());
					t.compressing = good;
					t.startSeries(now, r.get_fVal());
					cache.put(r.key(), t);
				}catch(Exception e){	}
				finally
				{
					lock.leave();
				}
			}
		}
	}

	public void addSample(TimedSample sample)
	{
		lock.enter();
		try{
			SwingingDoorTrend t = (SwingingDoorTrend) cache.get(sample.key);

			if (t != null) 
			{
				t.addSample(sample.time, sample.value);
			} 
			else 
			{
				SwingingDoorTrend tn = new SwingingDoorTrend();
				// An unknown key gets a trend whose compression follows its record's quality. Any
				// exception here is swallowed, so the sample is dropped and the key stays out of
				// the map.
				boolean good = isGoodQuality(((Record_SCADA_Analog) table.findByKey(sample.key)).get_iDataType());
				tn.compressing = good;
				tn.startSeries(sample.time, sample.value);
				cache.put(sample.key, tn);
			}
		}catch(Exception e){ }
		finally{ lock.leave(); }
	}


	/**
	 * Returns 0 when the key has no trend yet.
	 */
	public long getLastTime(int key)
	{
		long time = 0;

		lock.enter();
		try{
			SwingingDoorTrend t = (SwingingDoorTrend)cache.get(key);
			if(t != null) time = t.lastTime;
		}catch(Exception e){	}
		finally{lock.leave();}

		return time;
	}

	// time 是否不早于 now 所在日的前一天的开始
	public static boolean isWithinLastDay(long time, long now)
	{
		// Accepts times from the start of the previous day onward. With now at 00:02 on day D,
		// 23:59 on D-1 passes, while 23:59 on D-2 lies 24h01m before D's start and fails.
		return DateUtils.getDayStart(now) - time <= 86400000L;
	}

	public void flushPending(boolean forceFlush, boolean enforceDb)
	{
		// justTurnedNewDay is true during the first four minutes after the day start.
		long now = System.currentTimeMillis();

		// 当天开始后的头 4 分钟内
		boolean justTurnedNewDay = (now - DateUtils.getDayStart(now)) > (4 * 60 * 1000) ? false : true;

		lock.enter();
		try{
			Iterator it = cache.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry entry = (Map.Entry) it.next();
				Integer key = (Integer) entry.getKey();

				SwingingDoorTrend t = (SwingingDoorTrend) entry.getValue();

				// 超过最大间隔没有新采样时，强制结束当前段
				if(enforceDb)
				{
					// A compressing trend that has had no sample for maxGap is closed at now, so
					// its held points reach storage. Because closeSegment sets dirty and addSample
					// clears it, this happens once per silence.
					if(t.dirty == false && t.compressing == true)
						if(t.lastTime != 0 && (now - t.lastTime) >= SwingingDoorTrend.maxGap)
							t.closeSegment(now);
				}

				// With forceFlush the held end (and pending) points are appended as well.
				ArrayList points = t.takeOutput(forceFlush);
				Iterator pt = points.iterator();
				while(pt.hasNext())
				{
					TimedValue tv = (TimedValue) pt.next();
					boolean insertIntoDb = true;

					if(enforceDb)
					{
						// When enforceDb is set, points from another day are dropped, except in
						// the first four minutes of a day, when points from the previous day are
						// still kept.
						if(!DateUtils.isSameDay(tv.timestamp, now))
						{
							// 每天刚过的头几分钟，只接受前一天的点
							if(justTurnedNewDay)						
							{
								if(!isWithinLastDay(tv.timestamp, now))
									insertIntoDb = false;
							}
							else
							{
								insertIntoDb = false;
							}
						}
					}
					
					if(insertIntoDb == true)
					{
						TimedSample s = new TimedSample(key, tv.timestamp, tv.value);
						DataCache.getInstance().addBucketEntry(s);
					}
					tv = null;
				}
				points.clear();
				points = null;
			}
		}catch(Exception e){return;	}
		finally{lock.leave();	}
	}

	/**
	 * Unflushed output is discarded along with the trends. Seeding runs after the lock is released
	 * because seedFromTable takes the lock itself, once per record.
	 */
	public void reset(boolean switchToNewDB)
	{
		lock.enter();
		try{
			Iterator it = cache.entrySet().iterator();
			while(it.hasNext())
			{
				Map.Entry entry = (Map.Entry) it.next();
				Integer key = (Integer) entry.getKey();

				SwingingDoorTrend t = (SwingingDoorTrend) entry.getValue();
				t.clearOutput();
				it.remove();
			}

			cache.clear();

		}catch(Exception e){		}
		finally{lock.leave();	}

		if(switchToNewDB)
		{
			seedFromTable();
		}
	}
}
