package com.zalnovia.DCSHMI.PlugIn.alarm.history;

import com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecord;

import java.util.ArrayList;

/**
 * Gathers the lists of one analysis record (its time range and curves) for DataBundle: the curves,
 * the point events (AlarmHistoryQuery), the alarm log (HistoryQueryService) and the result values.
 */
public class AnalysisDataService {
	/**
	 * setRecord must be called before any getter, since all of them read record.
	 */
	private AnalysisRecord record;
	private final ArrayList resultItems = new ArrayList();

	public void setRecord(AnalysisRecord record) {
		this.record = record;
	}

	public ArrayList getCurveData() {
		// The list is a copy, so callers cannot change the record's own curve list.
		return new ArrayList(record.getCurves());
	}

	/** AlarmRecord items of the record's range. */
	public ArrayList getPointSeries() {
		return AlarmHistoryQuery.getInstance().queryRecords(record);
	}

	/** AlarmLogEntry items of the record's range. */
	public ArrayList getSignals() {
		return HistoryQueryService.getInstance().queryAlarmHistory(record);
	}

	/** ResultItems of this service; nothing in the analysis computes any yet, so it starts empty. */
	public ArrayList getResultItems() {
		// The same list instance is returned on every call, so changes made by callers persist.
		return resultItems;
	}

	/** Appends the record's archived alarms and log events (AlarmEvent) to the given list. */
	public boolean saveResults(ArrayList list) {
		AlarmHistoryQuery.getInstance().queryDailyRange(record, list);
		// Only the log step's result is returned; the alarm query's outcome is not reported.
		return HistoryQueryService.getInstance().collectLogHistory(record, list);
	}
}
