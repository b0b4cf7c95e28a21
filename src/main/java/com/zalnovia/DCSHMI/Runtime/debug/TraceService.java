/*
 * Sends key/value pairs to a debug monitor as text lines. The constructor creates a filter and a
 * monitor, attaches itself to the monitor and registers itself as the Log2 sink, so each set call
 * writes one "key==>value" line.
 */
package com.zalnovia.DCSHMI.Runtime.debug;

import RalraVio.Base.Log2;
import RalraVio.Base.PairSetter;

/**
 * 消息跟踪服务
 */
public class TraceService implements PairSetter{

	private DebugMonitor logger = null;

	private ValueObservable filter = null;
	
	/**
	 * Stays null until start() runs; getInstance returns it as is.
	 */
	private static TraceService instance = null;
	public TraceService() {
		filter = new ValueObservable();
		logger = new DebugMonitor();
		logger.attach(this);
		Log2.setSink(this);
	}

	public static boolean start() {
		instance = new TraceService();
		return true;
	}
	
	// get singleton instance
	public static TraceService getInstance() {
		return instance;
	}
	public DebugMonitor getLogger() {
		return logger;
	}

	public ValueObservable getFilter() {
		return this.filter;
	}

	@Override
	public void set(String key, String value) {
		logger.write(key + "==>" + value);
	}
}
