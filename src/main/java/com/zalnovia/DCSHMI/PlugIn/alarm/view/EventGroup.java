/*
 * Holds a kind code, a counter and a Vector of alarm events; addEvent skips events the Vector
 * already contains by equals, and setEvents must supply the Vector before size or addEvent run.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.view;

import com.zalnovia.DCSHMI.PlugIn.alarm.history.AlarmEvent;

import java.util.Vector;

public class EventGroup {
	int kind;
	int count;
	Vector events;
	
	public int getKind(){
		return kind;
	}
	
	public void setKind(int kind){
		this.kind = kind;
	}
	
	public int size(){
		return events.size();
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	public Vector getEvents(){
		return events;
	}
	
	/**
	 *setter
	 */
	public void setEvents(Vector events){
		this.events = events;
	}
	
	public void incrementCount(){
		count ++;
	}
	
	public void addEvent(AlarmEvent event){
		if(events.contains(event))
			return;
		events.add(event);
	}
}
