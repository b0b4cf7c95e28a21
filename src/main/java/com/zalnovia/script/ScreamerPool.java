/*
 * Pools ScriptScreamer objects across an idle list and a busy list. acquire moves an idle
 * instance, or a newly initialized one, onto the busy list and raises the peak. release takes an
 * instance off the busy list and either parks it as idle or clears it.
 */
package com.zalnovia.script;

import com.zalnovia.toolkits.utils.RM;

import java.util.LinkedList;

public class ScreamerPool
{
	public static ScreamerPool instance = null;

	public static ScreamerPool getInstance()
	{
		if(instance==null)
			instance = new ScreamerPool();

		return instance;
	}

	private ScreamerPool()
	{
		idleList = new LinkedList();
		busyList = new LinkedList();
		idleLimit = 3;
		peakCount = 0;
	}

	public synchronized void release(ScriptScreamer _s)
	{
		busyList.remove(_s);

		// keep at most max(idleLimit, peakCount) idle instances, discard the rest
		if(idleList.size() >= Math.max(idleLimit, peakCount))
		{
			_s.clear();
			_s = null;
		}
		else
		{
			idleList.addLast(_s);
		}
	}

	public synchronized String getStatus()
	{
		return RM.gs("空闲=") + idleList.size() +
				RM.gs(" 工作=") + busyList.size();
	}

	public synchronized ScriptScreamer acquire()
	{
		ScriptScreamer s = null;

		// Only brand-new instances get Initialize(true); reused ones come back exactly as release
		// parked them, without being cleared.
		if(idleList.size() == 0)
		{
			s = new ScriptScreamer();
			s.Initialize(true);

			busyList.addLast(s);

			if(busyList.size() > peakCount)
				peakCount = busyList.size();

			return s;
		}
		else
		{
			s = (ScriptScreamer)idleList.remove(0);

			busyList.addLast(s);

			if(busyList.size() > peakCount)
				peakCount = busyList.size();

			return s;
		}
	}

	private LinkedList busyList;
	private LinkedList idleList;

	private int idleLimit;
	/**
	 * Highest busy count seen so far, and it never drops; after five instances were busy at once,
	 * up to five idle ones are kept instead of three.
	 */
	private int peakCount;
}
