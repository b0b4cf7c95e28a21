/*
 * Runs registered tasks on second, minute, hour, day, month-date or yearly schedules. A one-thread
 * executor calls TimerThread once a second, and TimerThread passes the current time to
 * actionPerformed. actionPerformed loads that time into the shared calendar, then asks
 * CheckTrigger about each task's TaskTrigger. It hands each firing task's runner to the
 * ThreadPool. Tasks are held in a list under unique names. startScheduler and stopScheduler switch
 * the tick on and off, and destroy also tears down the pool.
 */
package com.zalnovia.toolkits.task;

import com.zalnovia.toolkits.threadpool.PooledThread;
import com.zalnovia.toolkits.threadpool.ThreadPool;

import java.util.Calendar;
import java.util.LinkedList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskSchedulerEx 
{
	//the timer for scheduling the tasks---
	private TimerThread task=null;
	/**
	 * A single thread, so the one-second ticks run one at a time and never overlap.
	 */
	ScheduledThreadPoolExecutor timer  = null;
	//the task scheduler---
	private ThreadPool taskmanager = null;

	private Calendar calendar=null;
    /**
     * Fields of the current tick, which CheckTrigger refills on each call; month is 1-based, so
     * January is 1.
     */
    private int month,day,hour,minute,second;
    private java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm:ss");

	
	private java.util.LinkedList<Task> tasks;
	private boolean bShowDebug=true;
	private boolean isStarted=false;

	/**
	 * atom_size becomes the ThreadPool's thread-group size. With bStartTimer false, ticks begin
	 * only when startScheduler is called.
	 */
	public TaskSchedulerEx(boolean bStartTimer,int atom_size,boolean bShowDebug) 
	{
		tasks= new LinkedList<Task>();
		task = new TimerThread();
		timer = new ScheduledThreadPoolExecutor(1);
	    this.bShowDebug=bShowDebug;
		calendar= Calendar.getInstance();
		taskmanager=new ThreadPool(atom_size,bShowDebug);
		if(bStartTimer)
		{
			timer.scheduleAtFixedRate(task,0,1, TimeUnit.SECONDS);
			isStarted=true;
		}
	}
	public void startScheduler()
	{
		if(!isStarted)
		{
			if(timer.isShutdown())
				timer = new ScheduledThreadPoolExecutor(1);
			timer.scheduleAtFixedRate(task,0,1,TimeUnit.SECONDS);
			isStarted=true;
		}
	}
	public void stopScheduler()
	{
		if(isStarted)
		{
			// Shutting down is final for this executor, so a later startScheduler call creates a
			// new one.
			timer.shutdownNow();
			isStarted=false;
		}
	}
	public boolean isStarted()
	{
		return isStarted;
	}
	public void destroy()
	{
		stopScheduler();
		task=null;
		timer=null;
		while(!tasks.isEmpty())
		{
			Task task=tasks.removeLast();
			task=null;
		}
		taskmanager.destroy();
	}
	public int getTaskCount()
	{
		if(tasks==null) return 0;
		return tasks.size();
	}
	public String[] getTaskNames()
	{
		if(tasks==null) return null;
		String [] rtn= new String[tasks.size()];
		Task tt=null;
		for(int i=0;i<tasks.size();i++)
		{				
			tt=tasks.get(i);
			rtn[i]=tt.name;			
		}
		return rtn;
	}
	/**
	 * Answers from the first task with this name that has a runner; an unknown name, or a task
	 * with no runner, gives false.
	 */
	public synchronized boolean isTaskRunning(String name)
	{
		Task tt=null;
		int i;
		for(i=0;i<tasks.size();i++)
		{				
			tt=tasks.get(i);
			if(tt.name.equals(name) && tt.pooledthread!=null)
			{
				if(tt.pooledthread.isRunning())
				{
					return true;
				}
				else 
					return false;
			}
		}
		return false;
	}
	/**
	 * Names must be unique: a task whose name is already listed is rejected with false and the
	 * list is left unchanged.
	 */
	public synchronized boolean RegisterTask(Task task)
	{
		Task tt=null;
		int i;
		for(i=0;i<tasks.size();i++)
		{				
			tt=tasks.get(i);
			if(tt.name.equals(task.name))
			{
				return false;
			}
		}
		tasks.add(task);
		return true;
	}
	public synchronized boolean UnregisterTask(String name)
	{
		Task tt=null;
		int i;
		for(i=0;i<tasks.size();i++)
		{				
			tt=tasks.get(i);
			if(tt.name.equals(name))
			{
				tasks.remove(tt);
				tt=null;
				return true;
			}
		}
		return false;
	}

	public void actionPerformed(long time)//time was in milli-seconds---
	{
		// CheckTrigger reads this shared calendar, so it must be set before any trigger is
		// checked.
		calendar.setTimeInMillis(time);
		Task tt=null;
		int i;
		
		for(i=0;i<tasks.size();i++)//schedule tasks if they are triggered---
		{
			tt = tasks.get(i);
			if(tt==null || tt.pooledthread==null) continue;

			boolean isTrigged=false;
			try
			{
				isTrigged=CheckTrigger(tt.trigger);
			}
			catch(Exception e)
			{
				// A trigger that throws, such as a time-based one built with a null time, is
				// printed and counts as not fired for this tick.
				System.err.println(e);
			}
			if(isTrigged)
			{
				// A task still running from an earlier firing is skipped rather than started
				// twice.
				if(!tt.pooledthread.isRunning())
				{
					taskmanager.run(tt.pooledthread);
					if(bShowDebug) System.out.println("Task["+tt.name+"] at "+sdf.format(calendar.getTime())+" was scheduled.");
				}
				else
				{
					if(bShowDebug) System.out.println("Task["+tt.name+"] is running,not scheduled in this cycle.");
				}
			}			
		}
	}
	/**
	 * Non-secondly triggers are checked only at seconds 0 to 20 of a minute, and only on the first
	 * tick there, which bMinuteOnce enforces. This lets them fire at most once a minute even when
	 * ticks drift.
	 */
	public boolean CheckTrigger(TaskTrigger trigger)
	{
		month=calendar.get(Calendar.MONTH)+1;
		day=calendar.get(Calendar.DAY_OF_MONTH);
		hour=calendar.get(Calendar.HOUR_OF_DAY);
		minute=calendar.get(Calendar.MINUTE);
		second=calendar.get(Calendar.SECOND);
		long time=calendar.getTimeInMillis();
		if(trigger.getType()==TaskTrigger.TASK_TRIGGER_INVALID) return false;
		//for SECONDLY---
		if(trigger.getType()==TaskTrigger.TASK_TRIGGER_SECONDLY) 
		{
			// Intervals count whole seconds since the epoch: with interval 5, epoch second 1000
			// fires and 1001 to 1004 do not.
			if((time/1000)%trigger.getInterval()==0)
				return true;
			else 
				return false;
		}
		//for other longer time interval triggers---
		if(second>20) //allow 20 seconds' scheduling deviation---
		{
			trigger.bMinuteOnce=false;
			return false;
		}
		else if(trigger.bMinuteOnce==true) return false; //trigged---
		else 
		{
			// Set before the type is checked, so later ticks in the same window return false
			// whatever the type.
			trigger.bMinuteOnce=true;			
			if(trigger.getType()==TaskTrigger.TASK_TRIGGER_MINUTELY) //for MINUTELY---
			{
				if((time/60000)%trigger.getInterval()==0)
					return true;
				else 
					return false;
			}
			else if(trigger.getType()==TaskTrigger.TASK_TRIGGER_HOURLY) //for HOURLY---
			{
				// Fires when the local minute matches and the number of whole hours since the
				// epoch divides by the interval; with interval 2 that is every other hour.
				if(minute==trigger.getTime().getMinute() && (time/3600000)%trigger.getInterval()==0)
					return true;
				else 
					return false;
			}
			else if(trigger.getType()==TaskTrigger.TASK_TRIGGER_DAILY) //for DAILY---
			{
				if(minute==trigger.getTime().getMinute() && hour==trigger.getTime().getHour() && (time/86400000)%trigger.getInterval()==0)
					return true;
				else 
					return false;
			}
			else if(trigger.getType()==TaskTrigger.TASK_TRIGGER_MONTHLYDATE) //for MONTHLYDATE---
			{
				if(minute==trigger.getTime().getMinute() && hour==trigger.getTime().getHour()
					&& day==trigger.getTime().getDay())
					return true;
				else 
					return false;
			}
			else if(trigger.getType()==TaskTrigger.TASK_TRIGGER_YEARLY) //for YEARLY---
			{
				if(month==trigger.getTime().getMonth() && minute==trigger.getTime().getMinute()
					&& hour==trigger.getTime().getHour()
					&& day==trigger.getTime().getDay())
					return true;
				else 
					return false;
			}
			else return false;
		}
	}
    /**
     * Exceptions are swallowed because a task run at fixed rate stops repeating once a run throws.
     */
    class TimerThread implements Runnable
	{
		public void run()
		{
			try
			{
				actionPerformed(System.currentTimeMillis());
			}
			catch(Exception e)
			{
				
			}
		}
	}
		
	// used in test main only //
	static class DayStatistic extends PooledThread
	{
		public DayStatistic()
		{
		
		}
		@Override
		public void run()
		{
			running=true;
			running=false;
		}
	}
	/**
	 * Registers a task firing every second, one firing on even epoch seconds and a minutely one,
	 * then starts the tick.
	 */
	public static void main(String[] args)
	{
		TaskSchedulerEx task_scheduler = new TaskSchedulerEx(false,5,true);
		Task task=null;
		
		task= new Task("task1",new TaskTrigger(1, null,1),new DayStatistic());
		task_scheduler.RegisterTask(task);		
		task= new Task("task2",new TaskTrigger(1, null,2),new DayStatistic());
		task_scheduler.RegisterTask(task);
		task= new Task("task4",new TaskTrigger(2, null,1),new DayStatistic());
		task_scheduler.RegisterTask(task);

		task_scheduler.startScheduler();
	}
}
