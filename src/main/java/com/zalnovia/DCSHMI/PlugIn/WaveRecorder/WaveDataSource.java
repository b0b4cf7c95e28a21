/*
 * Abstract base for sources that push float samples to registered WaveDataSink listeners, in the
 * order they were registered. start, pause and resume only set flags, and owner is only stored;
 * nothing in this class reads any of them.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import java.util.Iterator;
import java.util.Vector;

public abstract class WaveDataSource
{
	protected Vector listeners;
	protected boolean started;
	protected DataReceiver owner;
	protected boolean paused;
	
	public WaveDataSource()
	{
		listeners = new Vector();
		started = false;
		paused = false;
	}
	
	public void addListener(WaveDataSink listener)
	{
		listeners.add(listener);
	}
	
	public void setOwner(DataReceiver owner)
	{
		this.owner = owner;
	}
	
	public void start()
	{
		started = true;
	}
	
	public void pushData(float[] data, int length)
	{
		for (Iterator it = listeners.iterator(); it.hasNext(); )
		{
			WaveDataSink listener = (WaveDataSink) it.next();
			// The same array and length go to every listener.
			listener.writeSamples(data, length);
		}
	}
	
	public void pause()
	{
		paused = true;
	}
	
	public void resume()
	{
		paused = false;
	}
}
