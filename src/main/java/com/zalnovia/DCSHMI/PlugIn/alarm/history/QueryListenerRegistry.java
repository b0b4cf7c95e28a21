/*
 * Holds one shared, lazily created list of QueryListener objects. addListener skips any listener
 * already present by equals, so each is stored once. getItems returns the live list, so callers
 * see later additions and can change it directly.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.history;

import java.util.ArrayList;

public class QueryListenerRegistry {

	private ArrayList items = new ArrayList();	
	private static QueryListenerRegistry instance;

	private QueryListenerRegistry() {
		initialize();
	}

	public static QueryListenerRegistry getInstance() {
		if (instance == null) {
			instance = new QueryListenerRegistry();			
		}
		return instance;
	}

	private boolean initialize() {
		boolean success = false;
		
		return success;
	}

	private boolean notifyListeners() {
		boolean success = false;
		
		return success;
	}

	public void addListener(QueryListener listener) {
		if (!items.contains(listener)) {
			items.add(listener);
			notifyListeners();
		}
	}

	public ArrayList getItems() {
		return items;
	}
	
}
