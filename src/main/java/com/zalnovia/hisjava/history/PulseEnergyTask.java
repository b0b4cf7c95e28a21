/*
 * On the server only, walks every pulse record and queues its meter energy in DataCache's
 * acknowledged entries when the current minute lines up with that record's save period.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.cache.TimedSample;
import com.zalnovia.hisjava.cache2.DataCache;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.report.date.DateUtils;
import com.zalnovia.toolkits.threadpool.PooledThread;

import java.util.Calendar;

public class PulseEnergyTask extends PooledThread {
	

	public void run() {
		running = true;
		
		try {
			if (Starter.isServer()) {
				Calendar currentDate = Calendar.getInstance();		
				saveEnergyPulses(currentDate);
			}
		} catch (Exception x) {
		}
		
		running = false;
	}

	private void saveEnergyPulses(Calendar currentDate) {

		DBTable pulseTable = JRDBSet.getInstance().getTable(
				21, 2107); // scada_pulse table

		Record_SCADA_Pulse pulseRec = null;
		
		// Drops seconds and milliseconds: at 14:37:25.123 this is start of day plus 877 minutes,
		// that is 52,620,000 ms.
		long msTime = DateUtils.startOfDay(currentDate.getTimeInMillis())
				+ (currentDate.get(Calendar.HOUR_OF_DAY) * 60 + currentDate
				.get(Calendar.MINUTE)) * 60 * 1000;
		// Seconds since midnight at whole-minute precision, 52,620 in the 14:37 example.
		int second = (currentDate.get(Calendar.HOUR_OF_DAY) * 60 + currentDate
				.get(Calendar.MINUTE)) * 60;
		try {
			for (int i = 0; i < pulseTable.getRecordCount(); i++) {
				pulseRec = (Record_SCADA_Pulse) pulseTable.getRecord(i);
				// A period of zero or less is skipped, which also avoids a modulo by zero; with
				// period 900, 52,620 % 900 is 420 so nothing is saved, while at 14:45 (53,100) the
				// remainder is 0 and the sample is queued.
				if (pulseRec.get_iSavePeriod() > 0 && (second % pulseRec.get_iSavePeriod()) == 0) {
					int nTag = pulseRec.key();
					float fVal = pulseRec.get_rMeterEnergy();
					DataCache.getInstance().addAckEntry(new TimedSample(nTag, msTime, fVal));
				}
			}
		} catch (Exception e) {
			// An exception ends the loop, so records after the failing one are not queued this
			// run.
			System.err.println(e.toString());
		}
}
	

}
