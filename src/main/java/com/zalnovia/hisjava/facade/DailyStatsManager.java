/*
 * Builds end-of-day statistics for the real-time database. loadRecords copies day values from the
 * analog, analog-stat, digit, digit-stat and pulse tables into four reusable public lists, and
 * saveStats passes those lists to DayDataWriter. persistAnalogDay and persistDeviceDay move the
 * given calendar to a period start and run the four StatisticsAggregator passes for a month or a
 * year. resetRecords writes fresh day values into the tables and broadcasts the changed columns.
 * initialize and shutdown set up and tear down the HisMessageServer session, with
 * Starter.bInitialized as the shared guard.
 */
package com.zalnovia.hisjava.facade;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.archive.DateUtils;
import com.zalnovia.hisjava.cache.DayDataWriter;
import com.zalnovia.hisjava.structure.CellLayoutRecord;
import com.zalnovia.hisjava.structure.MenuItemRecord;
import com.zalnovia.hisjava.structure.TimestampedValue;
import com.zalnovia.hisjava.structure.ValueRecord;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_AnalogStat;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_DigitStat;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyStatsManager {
    public static final int SECONDS_PER_DAY = 86400;
    public static final int MILLIS_PER_MINUTE = 60000;
	public HisMessageServer session = null;

    /**
     * Filled by loadRecords, which clears each list first, so their contents are only those of the
     * latest load.
     */
    public ArrayList<TimestampedValue> analogDayList = new ArrayList();
    public ArrayList<MenuItemRecord> analogStatList = new ArrayList();
    public ArrayList<CellLayoutRecord> digitDayList = new ArrayList();
    public ArrayList<ValueRecord> pulseDayList = new ArrayList();
    private static DailyStatsManager instance = null;
    
    /**
     * Looked up once when the singleton is created; loadRecords and resetRecords work on these
     * same table instances.
     */
    public DBTable analogTable = JRDBSet.getInstance().getTable(21, 2105);
	public DBTable pulseTable = JRDBSet.getInstance().getTable(21, 2107);
	public DBTable extraTable = JRDBSet.getInstance().getTable(21, 2112);
	public DBTable configTable = JRDBSet.getInstance().getTable(21, 2101);
    public DBTable digitTable = JRDBSet.getInstance().getTable(21, 2106);
    public DBTable historyTable = JRDBSet.getInstance().getTable(21, 2108);
    public DBTable summaryTable = JRDBSet.getInstance().getTable(21, 2123);
    
    public DBTable analogStatTable = JRDBSet.getInstance().getTable(21, 2118);
    public DBTable digitStatTable = JRDBSet.getInstance().getTable(21, 2119);
    
    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized DailyStatsManager getInstance(){
    	if(instance == null) instance = new DailyStatsManager();
    	return instance;
    }
    
	/**
	 * When Starter.bInitialized is already true it returns true without touching session; a failed
	 * Register exits the session and leaves the flag false, so a later call tries again.
	 */
	public boolean initialize() {
		if (!Starter.bInitialized) {
			session = new HisMessageServer();
			if (!(session.Register())) {
				session.exit();
				return false;
			}
			session.loadConfig();
			Starter.bInitialized = true;
			return true;
		} else
			return true;
	}
	
    /**
     * Does nothing unless Starter.isServer(). The seconds passed to loadRecords are the gap from
     * date to the value of DateUtils.endOfDayMillis, truncated by the integer division, e.g. a
     * 90,500 ms gap gives 90.
     */
    public void saveStats(Calendar date) {
        if(!Starter.isServer())
            return;

        long dayStartMillis = DateUtils.endOfDayMillis(date.getTimeInMillis());
        // seconds left until the end of the day
        long secondsDiff = (dayStartMillis - date.getTimeInMillis()) / 1000L;
        
    	Calendar endDate = Calendar.getInstance();
    	endDate.setTimeInMillis(dayStartMillis);
        loadRecords(endDate, (int) secondsDiff);
        // Clears the milliseconds on the caller's own Calendar before the writers get it, so the
        // argument is changed.
        date.set(Calendar.MILLISECOND, 0);
        DayDataWriter.getInstance().saveAnalogDay(date, analogDayList);
        DayDataWriter.getInstance().saveDigitDay(date, digitDayList);
        DayDataWriter.getInstance().saveVoltageDay(date, analogStatList);
        DayDataWriter.getInstance().savePulseDay(date, pulseDayList);
    }

    /**
     * Moves the caller's calendar to DateUtils.startOfMonthMillis and passes its year and
     * one-based month to the four month aggregations, in the order shown.
     */
    public void persistAnalogDay(Calendar date) {
        date.setTimeInMillis(DateUtils.startOfMonthMillis(date.getTimeInMillis()));
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        StatisticsAggregator.aggregateAnalogStatistics(StatisticsAggregator.PERIOD_MONTH, year, month);
        StatisticsAggregator.aggregateDigitStatistics(StatisticsAggregator.PERIOD_MONTH, year, month);
        StatisticsAggregator.aggregateEnergyStatistics(StatisticsAggregator.PERIOD_MONTH, year, month);
        StatisticsAggregator.aggregateVoltageStatistics(StatisticsAggregator.PERIOD_MONTH, year, month);
    }

    /**
     * Same as persistAnalogDay but for a year; the month argument is also read from the moved
     * calendar.
     */
    public void persistDeviceDay(Calendar date) {
        date.setTimeInMillis(DateUtils.startOfYearMillis(date.getTimeInMillis()));
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH) + 1;
        StatisticsAggregator.aggregateAnalogStatistics(StatisticsAggregator.PERIOD_YEAR, year, month);
        StatisticsAggregator.aggregateDigitStatistics(StatisticsAggregator.PERIOD_YEAR, year, month);
        StatisticsAggregator.aggregateEnergyStatistics(StatisticsAggregator.PERIOD_YEAR, year, month);
        StatisticsAggregator.aggregateVoltageStatistics(StatisticsAggregator.PERIOD_YEAR, year, month);
    }
    
	/**
	 * The pdrManager's timer is stopped first. Nothing happens unless initialize succeeded.
	 * bInitialized is not cleared here.
	 */
	public void shutdown() {
		if(Starter.bInitialized){
	        if(session!=null){
	            if(session.pdrManager!=null){
	                session.pdrManager.stopTimer();
	            }
				session.exit();
	        }
		}
	}
    /**
     * Each of the four sections clears its list, syncs its tables from the map and walks every
     * record; an exception ends only that section, keeping what was added so far, and the later
     * sections still run.
     */
    private void loadRecords(Calendar date, int secondsToEnd) {
        Object record = null;
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(date.getTimeInMillis());
        
        Object obj = null;
        this.analogDayList.clear();
        this.analogTable.syncFromMap();
        try {
	        for (int i = 0; i < this.analogTable.getRecordCount(); i++) {
	            obj = (Record_SCADA_Analog)this.analogTable.getRecord(i);
	            TimestampedValue value = new TimestampedValue();
	            // backupValue and backupTimestamp take the day maximum getters, value and
	            // timestamp the day minimum ones, cachedValue get_fDayAveV and flag
	            // get_iVariatorNum.
	            value.index = ((Record_SCADA_Analog)obj).key();
	            value.backupValue = ((Record_SCADA_Analog)obj).get_fDayMaxV();
	            value.value = ((Record_SCADA_Analog)obj).get_fDayMinV();
	            value.cachedValue = ((Record_SCADA_Analog)obj).get_fDayAveV();
	            value.backupTimestamp.setTime(((Record_SCADA_Analog)obj).get_tDayMaxTime().getTime());
	            value.timestamp.setTime(((Record_SCADA_Analog)obj).get_tDayMinTime().getTime());
	            value.flag = ((Record_SCADA_Analog)obj).get_iVariatorNum();
	            this.analogDayList.add(value);
	        }
        } catch (Exception e) {
		}
        
        obj = null;
        this.analogStatList.clear();
        this.analogStatTable.syncFromMap();
        record = null;
        
    	int processed = 0;
    	try {
	        for (int i = 0; i < this.analogStatTable.getRecordCount(); i++) {
	            record = (Record_SCADA_AnalogStat)this.analogStatTable.getRecord(i);
	            MenuItemRecord stat = new MenuItemRecord();
	            // parentId, validationId, isCommand and separator hold get_ulDayHigh,
	            // get_ulDayLow, get_ulDayNormal and get_ulDayStop, in that order.
	            stat.commandId = ((Record_SCADA_AnalogStat)record).get_ID32();
	            stat.parentId = ((Record_SCADA_AnalogStat)record).get_ulDayHigh();
	            stat.validationId = ((Record_SCADA_AnalogStat)record).get_ulDayLow();
	            stat.isCommand = ((Record_SCADA_AnalogStat)record).get_ulDayNormal();
	            stat.separator = ((Record_SCADA_AnalogStat)record).get_ulDayStop();

	            // The analog record with the same ID32 picks the single counter that receives
	            // secondsToEnd: bits 0x2 or 0x8 of lDynaFlag pick parentId, else bits 0x4 or 0x10
	            // pick validationId; otherwise, or if no analog record matches, isCommand. Each
	            // sum is capped at SECONDS_PER_DAY.
	            obj = this.analogTable.findByKey(((Record_SCADA_AnalogStat)record).get_ID32());
	            if (obj != null) {
	                int flag = ((Record_SCADA_Analog)obj).get_lDynaFlag();
	                if (((flag & 0x2) != 0) || ((flag & 0x8) != 0)) {
	                    stat.parentId += secondsToEnd;
	                    stat.parentId = clampSeconds(stat.parentId);
	                } else if (((flag & 0x4) != 0) || ((flag & 0x10) != 0)) {
	                    stat.validationId += secondsToEnd;
	                    stat.validationId = clampSeconds(stat.validationId);
	                } else {
	                    stat.isCommand += secondsToEnd;
	                    stat.isCommand = clampSeconds(stat.isCommand);
	                }
	            } else {
	                stat.isCommand += secondsToEnd;
	                stat.isCommand = clampSeconds(stat.isCommand);
	            }

	            // Ratios are shares of the capped total, e.g. high 3600, low 0, normal 80000 plus
	            // 600, stop 0 gives 84200 and xPosition 80600 / 84200 ≈ 0.957; a total of 0 gives
	            // NaN in float division, not an exception.
	            int totalSeconds = stat.parentId + stat.validationId + stat.isCommand + stat.separator;
	            totalSeconds = clampSeconds(totalSeconds);

	            stat.priority = ((float) stat.parentId / totalSeconds);
	            stat.opacity = ((float) stat.validationId / totalSeconds);
	            stat.xPosition = ((float) stat.isCommand / totalSeconds);
	            this.analogStatList.add(stat);
	        }
    	} catch (Exception e) {
		}
        
        obj = null;
        this.digitDayList.clear();
        digitTable.syncFromMap();
        digitStatTable.syncFromMap();
        Record_SCADA_DigitStat recordDigit = null;
        Record_SCADA_Digit digit = null;
        try {
	        for (int i = 0; i < digitTable.getRecordCount(); i++) {
	        	digit = (Record_SCADA_Digit)digitTable.getRecord(i);
	            
	            CellLayoutRecord status = new CellLayoutRecord();
	            // columnIndex, width, rowSpan, colSpan and height take get_iOpenSum,
	            // get_iCloseSum, get_iAcciOS, get_iRepairCS and get_iRepairOS.
	            status.rowIndex = digit.key();
	            status.columnIndex = digit.get_iOpenSum();
	            status.width = digit.get_iCloseSum();
	            status.rowSpan = digit.get_iAcciOS();
	            status.colSpan = digit.get_iRepairCS();
	            status.height = digit.get_iRepairOS();

				// Accumulation only happens for records with bit 0x800 in lFlag that have a
				// digit-stat record of the same key. needAccum also keeps recordDigit from being
				// used otherwise, since it can still hold an earlier iteration's record.
				boolean needAccum = false;
				if ((digit.get_lFlag() & 0x800) != 0) {
					recordDigit = (Record_SCADA_DigitStat)digitStatTable.findByKey(status.rowIndex);
					if (recordDigit != null)
						needAccum = true;
				}
				if (needAccum) {
	                // Elapsed seconds run from the stat record's tTime to the date loadRecords
	                // received, copied into today; beyond one day the whole SECONDS_PER_DAY goes
	                // to alignment when iVal is positive, else to gap.
	                long now = today.getTimeInMillis();
	                long last = recordDigit.get_tTime().getTime();
	                long diffSec = (now-last)/1000;
	                if(diffSec>SECONDS_PER_DAY){
	                	if (digit.get_iVal() > 0)
	                		status.alignment = SECONDS_PER_DAY;
	                	else
	                		status.gap = SECONDS_PER_DAY;
	                }
	                else{
	                    // Within a day, the stored normal and stop times are the base and the
	                    // elapsed seconds go to one of them, e.g. normal 40000 plus 3000 with iVal
	                    // 1 gives alignment 43000 and weight 43000 / 86400 ≈ 0.498.
	                    status.alignment = recordDigit.get_ulDayNormal();
	                    status.gap = recordDigit.get_ulDayStop();
	                    if (digit.get_iVal() > 0) {
	                        status.alignment += diffSec;
	                        status.alignment = clampSeconds(status.alignment);
	                    } else {
	                        status.gap += diffSec;
	                        status.gap = clampSeconds(status.gap);
	                    }
                	}
                    // weight is set only on this accumulating path; records without accumulation
                    // keep the CellLayoutRecord default.
                    status.weight = (status.alignment / (float) SECONDS_PER_DAY);
				}
	            this.digitDayList.add(status);
	        }
    	}
        catch(Exception ex)
        {
        	
        }
        obj = null;
        this.pulseDayList.clear();
        pulseTable.syncFromMap();
        try {
	        for (int i = 0; i < pulseTable.getRecordCount(); i++) {
	            obj = (Record_SCADA_Pulse)pulseTable.getRecord(i);
	            ValueRecord pulse = new ValueRecord();
	            // maximum takes get_rMeterEnergy, average get_fDayPE, lastValue get_fDayValeE,
	            // latestValue get_fDayFlatE and minimum get_fDayE.
	            pulse.index = ((Record_SCADA_Pulse)obj).key();
	            pulse.maximum = ((Record_SCADA_Pulse)obj).get_rMeterEnergy();
	            pulse.average = ((Record_SCADA_Pulse)obj).get_fDayPE();
	            pulse.lastValue = ((Record_SCADA_Pulse)obj).get_fDayValeE();
	            pulse.latestValue = ((Record_SCADA_Pulse)obj).get_fDayFlatE();
	            pulse.minimum = ((Record_SCADA_Pulse)obj).get_fDayE();
	            this.pulseDayList.add(pulse);
	        }
        }
        catch(Exception e)
        {
        	
        }
    }

    /**
     * Caps at one day only: 90000 becomes 86400, while any lower or negative value comes back
     * unchanged.
     */
    public static int clampSeconds(int seconds) {
        if (seconds > SECONDS_PER_DAY) {
            seconds = SECONDS_PER_DAY;
        }
        return seconds;
    }

    /**
     * Starts a new day in the tables. Analog day average, max and min become the current get_fVal,
     * with max and min times at date and the variator count 0. Analog-stat and digit-stat counters
     * and ratios go to 0, with a time set to date. Digit sums and pulse day energies go to 0.
     */
    public void resetRecords(Calendar date){
    	Object record = null;
        Object obj = null;
        
        obj = null;
        for (int i = 0; i < analogTable.getRecordCount(); i++) {
            obj = analogTable.getRecord(i);
            ((Record_SCADA_Analog)obj).set_fDayAveV(((Record_SCADA_Analog)obj).get_fVal());
            ((Record_SCADA_Analog)obj).set_fDayMaxV(((Record_SCADA_Analog)obj).get_fVal());
            ((Record_SCADA_Analog)obj).set_fDayMinV(((Record_SCADA_Analog)obj).get_fVal());
            ((Record_SCADA_Analog)obj).set_iVariatorNum(0);
            ((Record_SCADA_Analog)obj).set_tDayMaxTime(date.getTime());
            ((Record_SCADA_Analog)obj).set_tDayMinTime(date.getTime());
        }
        // broadcast the reset day columns
        analogTable.tableBroadcastColumnAt(25);
        analogTable.tableBroadcastColumnAt(23);
        analogTable.tableBroadcastColumnAt(24);
        analogTable.tableBroadcastColumnAt(43);
        analogTable.tableBroadcastColumnAt(26);
        analogTable.tableBroadcastColumnAt(27);
                
        record = null;
        for (int i = 0; i < analogStatTable.getRecordCount(); i++) {
            record = analogStatTable.getRecord(i);
            ((Record_SCADA_AnalogStat)record).set_ulDayNormal(0);
            ((Record_SCADA_AnalogStat)record).set_ulDayHigh(0);
            ((Record_SCADA_AnalogStat)record).set_ulDayLow(0);
            ((Record_SCADA_AnalogStat)record).set_ulDayStop(0);
            ((Record_SCADA_AnalogStat)record).set_fDayHiRatio(0);
            ((Record_SCADA_AnalogStat)record).set_fDayLowRatio(0);
            ((Record_SCADA_AnalogStat)record).set_fDayNorRatio(0);
            ((Record_SCADA_AnalogStat)record).set_iHighL(0);
            ((Record_SCADA_AnalogStat)record).set_iLowL(0);
            ((Record_SCADA_AnalogStat)record).set_tTime(date.getTime());
        }
        // Each table's columns are broadcast after its loop, so every column goes out once with
        // all records already changed.
        analogStatTable.tableBroadcastColumnAt(2);
        analogStatTable.tableBroadcastColumnAt(3);
        analogStatTable.tableBroadcastColumnAt(4);
        analogStatTable.tableBroadcastColumnAt(5);
        analogStatTable.tableBroadcastColumnAt(6);
        analogStatTable.tableBroadcastColumnAt(7);
        analogStatTable.tableBroadcastColumnAt(8);
        analogStatTable.tableBroadcastColumnAt(23);
        analogStatTable.tableBroadcastColumnAt(24);
        analogStatTable.tableBroadcastColumnAt(1);
        
        obj = null;
        for (int i = 0; i < digitTable.getRecordCount(); i++) {
            obj = digitTable.getRecord(i);
            ((Record_SCADA_Digit)obj).set_iOpenSum(0);
            ((Record_SCADA_Digit)obj).set_iCloseSum(0);
            ((Record_SCADA_Digit)obj).set_iAcciOS(0);
            ((Record_SCADA_Digit)obj).set_iRepairCS(0);
            ((Record_SCADA_Digit)obj).set_iRepairOS(0);
        }
        digitTable.tableBroadcastColumnAt(13);
        digitTable.tableBroadcastColumnAt(14);
        digitTable.tableBroadcastColumnAt(17);
        digitTable.tableBroadcastColumnAt(16);
        digitTable.tableBroadcastColumnAt(15);
        
        record = null;
        for (int i = 0; i < digitStatTable.getRecordCount(); i++) {
            record = digitStatTable.getRecord(i);
            ((Record_SCADA_DigitStat)record).set_ulDayNormal(0);
            ((Record_SCADA_DigitStat)record).set_ulDayStop(0);
            ((Record_SCADA_DigitStat)record).set_fDayNorRatio(0);
            ((Record_SCADA_DigitStat)record).set_tStartTime(date.getTime());
        }
        digitStatTable.tableBroadcastColumnAt(3);
        digitStatTable.tableBroadcastColumnAt(4);
        digitStatTable.tableBroadcastColumnAt(5);
        digitStatTable.tableBroadcastColumnAt(2);
        
        obj = null;
        for (int i = 0; i < pulseTable.getRecordCount(); i++) {
            obj = pulseTable.getRecord(i);
            ((Record_SCADA_Pulse)obj).set_fDayE(0);
            ((Record_SCADA_Pulse)obj).set_fDayFlatE(0);
            ((Record_SCADA_Pulse)obj).set_fDayPE(0);
            ((Record_SCADA_Pulse)obj).set_fDaySPE(0);
            ((Record_SCADA_Pulse)obj).set_fDayValeE(0);
        }
        pulseTable.tableBroadcastColumnAt(16);
        pulseTable.tableBroadcastColumnAt(20);
        pulseTable.tableBroadcastColumnAt(18);
        pulseTable.tableBroadcastColumnAt(17);
        pulseTable.tableBroadcastColumnAt(19);
    }
}
