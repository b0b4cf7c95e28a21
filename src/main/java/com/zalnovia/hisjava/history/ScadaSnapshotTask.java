/*
 * On the server only, takes a snapshot of the SCADA tables. Analog points with a positive save
 * period go to DataCache bucket entries, either at any run during hour 0 or once
 * AnalogHistoryCache's last time is more than ten minutes away. Digital points not excluded by two
 * flag bits go to series entries on every run. Both tables are synced from their map before they
 * are read.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.cache.KeyedSample;
import com.zalnovia.hisjava.cache.TimedSample;
import com.zalnovia.hisjava.cache2.DataCache;
import com.zalnovia.hisjava.trend.AnalogHistoryCache;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.Calendar;

public class ScadaSnapshotTask extends PooledThread {


    public void run() {
        running = true;

        try {
            if (Starter.isServer()) {
                Calendar currentDate = Calendar.getInstance();
                saveSnapshot(currentDate);
            }
        }
        catch (Exception x) {
            System.err.println(x);
        }
        finally {
            // The finally block clears the flag even when the snapshot throws.
            running = false;
        }
    }

    /**
     * 600,000 ms, ten minutes.
     */
    private static int maxGapMillis = 60 * 1000 * 10;


    public void saveSnapshot(Calendar currentDate) {
        long longTimestamp = currentDate.getTimeInMillis();
        // True for any run during hour 0, not only at exactly 00:00.
        boolean isMidNight = currentDate.get(Calendar.HOUR_OF_DAY) == 0;

        {
	        DBTable analogTable = JRDBSet.getInstance().getTable(21, 2105); // scada_analog table
	        // Brings the table up to date before the records are read.
	        analogTable.syncFromMap();
	        for (int aIdx = 0; aIdx < analogTable.getRecordCount(); aIdx++) {
	            Record_SCADA_Analog aRec = (Record_SCADA_Analog) analogTable.getRecord(aIdx);
	            int savePeriod = aRec.get_iSavePeriod();
	            long lastTime = AnalogHistoryCache.getInstance().getLastTime(aRec.key());
	            if (savePeriod > 0) {
	                // at midnight every point is saved, otherwise only points not saved for longer than the gap
	                if (isMidNight) {
	                    DataCache.getInstance().addBucketEntry(new TimedSample(aRec.key(), longTimestamp, aRec.get_fVal()));
	                } else if (Math.abs(lastTime - longTimestamp) > maxGapMillis) {
	                    DataCache.getInstance().addBucketEntry(new TimedSample(aRec.key(), longTimestamp, aRec.get_fVal()));
	                }
	            }
	        }
        }

        {
	        DBTable digitTable = JRDBSet.getInstance().getTable(21, 2106); // scada_digit table
	        Record_SCADA_Digit dRec = null;
	        digitTable.syncFromMap();
	        for (int dIdx = 0; dIdx < digitTable.getRecordCount(); dIdx++) {
	            dRec = (Record_SCADA_Digit)digitTable.getRecord(dIdx);
	            // Null records and records with either flag bit set are skipped; digital points
	            // have no save-period check.
	            if (dRec != null && ((dRec.get_lFlag() & 0x40000000) == 0) && ((dRec.get_lDynaFlag() & 0x100) == 0)){
	            	int nTag = dRec.key();
	            	int ival = dRec.get_iVal();
					// The cast keeps only the low 8 bits of the value.
					DataCache.getInstance().addSeriesEntry(new KeyedSample(nTag, longTimestamp, (byte)ival));
	            }
	        }
        }
    }


}
