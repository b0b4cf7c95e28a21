/*
 * Holds wave data buffers in insertion order and finds, removes or pauses them by channel id. An
 * XMutex guards removal and clearing. lock and unlock expose the same mutex, so a caller can hold
 * it across a loop over size() and get(index).
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import RalraVio.Base.XMutex;

import java.util.Iterator;
import java.util.Vector;

public class TaskRegistry
{	
	private Vector tasks = new Vector();	
	private XMutex mutex = new XMutex();
		
	public TaskRegistry()
	{		
	}
	
	public boolean addTask(WaveDataBuffer task)
	{		
		tasks.add(task);
		return true;
	}
	
	/**
	 * Returns the first buffer whose channelId matches, or null when none does.
	 */
	public WaveDataBuffer findById(int channelId)
	{
		for (Iterator it = tasks.iterator(); it.hasNext(); )
		{
			WaveDataBuffer task = (WaveDataBuffer) it.next();
			if (task.channelId == channelId)
				return task;
		}
		return null;
	}
	
	public void removeById(int channelId)
	{
		// Ids of zero or below are ignored, so no buffer with such an id can be removed here.
		if (channelId <= 0) return;
		
		mutex.enter();
		for (Iterator it = tasks.iterator(); it.hasNext(); )
		{
			WaveDataBuffer task = (WaveDataBuffer) it.next();
			if (task.channelId == channelId)
			{
				// Only the first matching buffer is removed, and the mutex is released before the
				// early return.
				it.remove();
				task = null;
				mutex.leave();
				return;
			}
		}
		mutex.leave();
	}
	
	public void clear()
	{
		mutex.enter();
		tasks.clear();
		mutex.leave();
	}
	
	public int size()
	{
		return tasks.size();
	}
	
	public WaveDataBuffer get(int index)
	{
		return (WaveDataBuffer) tasks.get(index);
	}
	
	public void lock()
	{
		mutex.enter();
	}
	
	public void unlock()
	{
		mutex.leave();
	}
	
	public void pauseAll()
	{
		for (Iterator it = tasks.iterator(); it.hasNext(); )
		{
			WaveDataBuffer buf = (WaveDataBuffer) it.next();
			buf.pause();
		}
	}
	
	public void resumeAll()
	{
		for (Iterator it = tasks.iterator(); it.hasNext(); )
		{
			WaveDataBuffer buf = (WaveDataBuffer) it.next();
			buf.resume();
		}
	}
	
	public void reset()
	{		
	}

	public void acceptVisitor(WaveCacheFeeder waveCache)
	{
		waveCache.setWaveSource(this);
	}
	
}
