/*
 * Passes each tick of one TimerThread to a list of registered TimerListener objects. getInstance
 * and getInstance2 each return one shared clock, and createPrivateClock makes separate ones. Every
 * constructor starts its timer right away, and stop ends it.
 */
package RalraVio.Base;

import java.util.Vector;

public final class GlobalClock implements TimerListener
{
	private float timeScale=1.0f;
	private TimerThread mainTimer = null;
	private static GlobalClock instance1 = null;
	private static GlobalClock instance2 = null;
	private static GlobalClock instance3 = null;
	private Vector listeners = new Vector();
	private GlobalClock()
	{
		// timeScale is 1.0, so TimerThread receives 100.
		mainTimer = new TimerThread((int)(timeScale*100),this);
		mainTimer.start();
	}
	private GlobalClock(int periodms)
	{
		// The argument is multiplied by 100, so createPrivateClock(2) passes 200 to TimerThread
		// and sets timeScale to 2.
		timeScale = periodms;
		mainTimer = new TimerThread(periodms*100,this);
		mainTimer.start();
	}
	public static GlobalClock createPrivateClock()
	{
		return new GlobalClock();
	}
	public static GlobalClock createPrivateClock(int periodms)
	{
		return new GlobalClock(periodms);
	}
	public void stop()
	{
		mainTimer.stopTimer();
	}
	public static GlobalClock getInstance()
	{
		if (instance1 == null)
		{
			instance1 = new GlobalClock();
		}
		return instance1;
	}
	public static GlobalClock getInstance2()
	{
		if (instance2 == null)
		{
			instance2 = new GlobalClock();
		}
		return instance2;
	}
	public void register(TimerListener timer)
	{
		synchronized(listeners)
		{
			listeners.add(timer);
		}
	}
	public void remove(TimerListener timer)
	{
		synchronized(listeners)
		{
			listeners.remove(timer);
		}
	}
	public void timeElapsed(TimerThread timer)
	{
		synchronized(listeners)
		{
			try
			{
				// Listeners are called in registration order while the list lock is held. The
				// first exception skips the remaining listeners for that tick and is logged.
				for (TimerListener listener : (Vector<TimerListener>) listeners)
				{
					listener.timeElapsed(timer);
				}
			}catch(Exception e)
			{
				Log2.log("global timer:", "timerable task schedule exception "+e);
			}
		}
	}
	
}
