package com.zalnovia.DCSHMI.PlugIn.alarm.data;

import com.zalnovia.DCSHMI.PlugIn.alarm.history.AnalysisDataService;
import com.zalnovia.DCSHMI.PlugIn.alarm.model.AnalysisRecord;

import java.util.ArrayList;

/**
 * Holds one analysis record and the lists loaded from it. Both start non-null, but the setters
 * accept any value.
 */
public class DataBundle {
	private AnalysisRecord model = new AnalysisRecord();
	private RecordLists lists = new RecordLists();

	public AnalysisRecord getModel() {
		return model;
	}

	public void setModel(AnalysisRecord model) {
		this.model = model;
	}
	public RecordLists getLists() {
		return lists;
	}
	public void setLists(RecordLists lists) {
		this.lists = lists;
	}
	
	/**
	 * 将管理记录中的列表内容转移到存储本地数据的列表中，包括曲线，点，报警，结果值列表。
	 */
	public void fillLists() {
	    AnalysisDataService dataManager = new AnalysisDataService();
	    dataManager.setRecord(this.model);
	    
	    lists.setListA(dataManager.getCurveData());
	    lists.setListE(dataManager.getPointSeries());
	    lists.setListH(dataManager.getSignals());
	    lists.setListB(dataManager.getResultItems());
	}

	/**
	 * Appends the archived alarms and log events (AlarmEvent) of the given record's range to the given list. It
	 * does not touch this bundle's model or lists.
	 */
	public void loadRecords( AnalysisRecord his , ArrayList resultItems ) {		
		AnalysisDataService ds = new AnalysisDataService();
		ds.setRecord(his);
        ds.saveResults(resultItems);
	}

	public void setItems(ArrayList items) {
		this.lists.setSortedList( items );
	}
}
