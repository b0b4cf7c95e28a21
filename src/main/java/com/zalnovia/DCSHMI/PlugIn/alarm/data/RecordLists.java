/*
 * Holds the lists behind the alarm analysis view: curve data, points, alarms, results, and one
 * merged list. mergeAll turns the point, alarm-log and result lists into AlarmEvent rows tagged
 * with levels 1, 2 and 3, then sorts them. getSortedList returns the merged list sorted in place.
 * Setters store the caller's list reference as it is, so later changes made through that reference
 * show up here.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.data;

import com.zalnovia.DCSHMI.PlugIn.alarm.history.AlarmEvent;
import com.zalnovia.DCSHMI.PlugIn.alarm.history.AlarmLogEntry;
import com.zalnovia.DCSHMI.PlugIn.alarm.history.AlarmRecord;
import com.zalnovia.DCSHMI.PlugIn.alarm.history.ResultItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class RecordLists {
	private ArrayList listA;//曲线数据
	private ArrayList listE;//点列表
	private ArrayList listH;//报警列表
	private ArrayList listB;//结果列表
	private ArrayList sortedList; //合并列表
	
	/**
	 * Reuses the existing list object when there is one. Any holder of the earlier reference sees
	 * it emptied instead of keeping stale rows.
	 */
	public ArrayList resetSortedList(){
		if (sortedList==null){
			sortedList = new ArrayList() ;
		}else{
			sortedList.clear();
		}		
		return sortedList;
	}
	/**
	 * Stores the reference without sorting it; sorting happens when getSortedList is called.
	 */
	public void setSortedList(ArrayList arrays) {
		this.sortedList = arrays;
	}
	
	public ArrayList getListA() {
		return listA;
	}
	public void setListA(ArrayList listA) {
		this.listA = listA;
	}
	public ArrayList getListE() {
		return listE;
	}
	public void setListE(ArrayList listE) {
		this.listE = listE;
	}
	public ArrayList getListH() {
		return listH;
	}
	public void setListH(ArrayList listH) {
		this.listH = listH;
	}
	public ArrayList getListB() {
		return listB;
	}
	public void setListB(ArrayList listB) {
		this.listB = listB;
	}
	/**
	 * 将点、报警、结果列表合并为一个排序后的事件列表
	 */
	public ArrayList mergeAll() {
		ArrayList re = new ArrayList();
		
		// Null and empty lists are both skipped. Each point becomes a level 1 event that uses the
		// point id as its station id.
		if( listE!=null && listE.size()!=0 ){
			Iterator iter = listE.iterator();
			while( iter.hasNext() ){
				AlarmRecord point = (AlarmRecord)iter.next();
				AlarmEvent item = new AlarmEvent();
				item.setTime( point.getTime() );				
				item.setDescription( point.getDisplayName() );
				item.setLevel( AlarmEvent.LEVEL_1);
				item.setPointName( point.getPointName() );
				item.setStationId( point.getPointId() );
				re.add( item );								
			}
		}
		
		if( listH!=null && listH.size()!=0 ){
			Iterator iter = listH.iterator();
			while( iter.hasNext() ){
				AlarmLogEntry point = (AlarmLogEntry)iter.next();
				AlarmEvent item = new AlarmEvent();
				item.setTime( point.getTime() );				
				item.setDescription( point.getPointName() );
				item.setLevel( AlarmEvent.LEVEL_2);				
				item.setPointName( point.getDisplayName() );
				item.setStationId( point.getPointId() );				
				re.add( item );								
			}
		}
		
		// Result items become level 3 events that carry their value as the category and set no
		// point name or station id.
		if( listB!=null && listB.size()!=0 ){
			Iterator iter = listB.iterator();
			while( iter.hasNext() ){
				ResultItem point = (ResultItem)iter.next();
				AlarmEvent item = new AlarmEvent();
				item.setTime( point.getTime() );				
				item.setDescription( point.getName() );
				item.setLevel( AlarmEvent.LEVEL_3);
				item.setCategory( point.getValue() );
				re.add( item );								
			}
		}
		
		// Uses AlarmEvent's natural ordering, the same ordering getSortedList applies.
		Collections.sort( re );
		
		return re;
		
	}

	/**
	 * Sorts the stored list in place on every call. Returns null when no list was ever set or
	 * reset.
	 */
	public ArrayList getSortedList() {
		if( sortedList!=null )Collections.sort( sortedList ) ;
		return sortedList;
	}
	
}
