/*
 * Keeps one shared registry of named status providers and prints their labels and values to
 * standard output. Printing happens on demand through dumpAll, or on every tick of a private clock
 * set up by startPeriodicDump. Providers sit in a map keyed by name, so print order follows
 * HashMap iteration, not registration order.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import RalraVio.Base.GlobalClock;
import RalraVio.Base.TimerListener;
import RalraVio.Base.TimerThread;

import java.util.HashMap;
import java.util.Iterator;

public final class DiagnosticsRegistry
{
	private HashMap handlers = new HashMap();
	
	private static DiagnosticsRegistry instance = null;
	
	private DiagnosticsRegistry() { }
	
	/**
	 * Creates the single instance on the first call and returns that same object on every later
	 * call.
	 */
	public static DiagnosticsRegistry getInstance()
	{
		if (DiagnosticsRegistry.instance == null)
		{
			DiagnosticsRegistry.instance = new DiagnosticsRegistry();
		}
		return DiagnosticsRegistry.instance;
	}
	
	public void register(String name, StatusProvider provider)
	{
		// strangely not allow over-write
		if (handlers.get(name) != null)
			return;
		handlers.put(name, provider);
	}
	
	public void dumpAll()
	{
		for (Iterator it = handlers.keySet().iterator(); it.hasNext(); )
		{
			String key = (String) it.next();
			StatusProvider provider = (StatusProvider) handlers.get(key);
			// A null label array still prints the banner line for this provider, with nothing
			// under it.
			String[] labels = provider.getInfoLabels();

			System.out.println("================" + key + "================");
			if (labels != null)
			{
				for (int i = 0; i < labels.length; i++)
				{
					Object val = provider.getInfoValue(key);
					if (val == null)
						System.out.println("\t" + labels[i] + ":\tnull");
					else
						System.out.println("\t" + labels[i] + ":\t" + val.toString());
				}
			}
		}
	}

	public void startPeriodicDump()
	{
		// Each call builds another dumper with its own clock, so two calls mean two clocks, each
		// running dumpAll on its own ticks.
		new PeriodicDumper(this);
	}
	
	private static class PeriodicDumper implements TimerListener
	{

		DiagnosticsRegistry owner;
		GlobalClock clock;
		
		public PeriodicDumper(DiagnosticsRegistry owner)
		{
			this.owner = owner;
			this.clock = GlobalClock.createPrivateClock(10);
			clock.register(this);
		}
		
		public void timeElapsed(TimerThread src)
		{
			owner.dumpAll();
		}
		
	}
}
