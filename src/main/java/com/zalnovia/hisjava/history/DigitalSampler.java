/*
 * Pooled task that, on the server, scans every record of table 21/2106 and appends a KeyedSample
 * to the DataCache series whenever a point's value differs from the value last stored for it, then
 * stores the new value.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.cache.KeyedSample;
import com.zalnovia.hisjava.cache2.DataCache;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.Date;

public class DigitalSampler extends PooledThread{
	
	@Override
	public void run() {
		running = true;
		try {
			if( Starter.isServer() )
				sampleDigitals(System.currentTimeMillis());
		} 
		catch (Exception e) {
		} 
		finally{
			running = false;
		}
	}
	
	public static int toleranceMs = 10000;
	
	private void sampleDigitals(long sampleTime) {
		DBTable table = JRDBSet.getInstance().getTable(21,2106);
		
		for(int r = 0; r < table.getRecordCount(); ++r) {
			Record_SCADA_Digit dbRecord = null;
			dbRecord = (Record_SCADA_Digit)table.getRecord(r);
			
			if(dbRecord==null) continue;
			// Records with bit 0x40000000 set in lFlag or bit 8 set in lDynaFlag are skipped.
			if( ( dbRecord.get_lFlag() & 0x40000000 ) != 0 ) continue;
			if( ( dbRecord.get_lDynaFlag() & 1 << 8 ) != 0 ) continue;
			
			int tag = dbRecord.key();
			int lastState = DataCache.getInstance().getValue(tag);
			int curState = dbRecord.get_iVal();
			
			// A stored -1 is handled as no value yet, so the first scan of a point only records
			// its state.
			if( lastState == -1 ){
				// no state stored yet, remember the current one
				DataCache.getInstance().putValue(tag, curState);
			}
			else if( lastState != curState ){
				Date date = dbRecord.get_tSnapTime();
				// With a scan at 100000 ms, a snapshot at 93000 ms (7000 apart) keeps its own
				// time; one at 85000 ms is logged at 100000.
				if( Math.abs(date.getTime() - sampleTime ) <= toleranceMs ){//tolerated
					DataCache.getInstance().addSeriesEntry(new KeyedSample(tag, date.getTime(), (byte)curState));
				}
				else{
					//use sample time
					DataCache.getInstance().addSeriesEntry(new KeyedSample(tag, sampleTime, (byte)curState));
				}									
				DataCache.getInstance().putValue(tag,curState);
			}
				
		}
	}
	
}
