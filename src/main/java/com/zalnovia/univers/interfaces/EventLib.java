/*
 * Process-wide registry of event type codes and descriptions, created by the first
 * registerEventType or get2 call.
 */
package com.zalnovia.univers.interfaces;

import java.util.HashMap;

public final class EventLib {
	private EventLib(){		
	}
	
	private HashMap<Integer, String> events = new HashMap<Integer, String>();
	
	private static EventLib eventlib = null;
	
	/**
	 * Returns false for codes below 10000 or already registered, so this never replaces an
	 * existing description.
	 */
	public static boolean	registerEventType(int   type, String  desc) {
		if (eventlib == null)
			eventlib = new EventLib();
		return eventlib._registerEventType(type, desc);		
	}
	
	public static HashMap<Integer, String> get2(){
		if (eventlib == null)
			eventlib = new EventLib();
		return eventlib.events;
	}
	
	/**
	 * Returns null when neither registerEventType nor get2 has created the registry yet.
	 */
	public static String getDesc(int type){
		if (eventlib == null)
			return null;
		return eventlib.events.get(type);
	}
	
	private boolean _registerEventType(int   type, String  desc){
		if (type < 10000) 
			return false;
		if (eventlib.events.get(type) != null)
			return false;
		events.put(type, desc);
		return true;
	}
}
