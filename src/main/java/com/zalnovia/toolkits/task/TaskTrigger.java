/*
 * Holds a task's schedule: a type constant, a TaskTime whose minute, hour, day and month are
 * matched, and an interval. TaskSchedulerEx.CheckTrigger reads all three and updates bMinuteOnce.
 */
package com.zalnovia.toolkits.task;

public class TaskTrigger 
{
	/**
	* Trigger types
	* TASK_TRIGGER_INVALID
	* TASK_TRIGGER_MISSECONDLY
	* TASK_TRIGGER_SECONDLY
	* TASK_TRIGGER_MINUTELY
	* TASK_TRIGGER_HOURLY
	* TASK_TRIGGER_DAILY
	* TASK_TRIGGER_WEEKLY   (Invalid)
	* TASK_TRIGGER_MONTHLYDATE
	* TASK_TRIGGER_MONTHLYDOW (Invalid)
	* TASK_TRIGGER_YEARLY
	* TASK_TRIGGER_ONCE (Invalid)
	*/
	public static final int TASK_TRIGGER_INVALID=-1;
	public static final int TASK_TRIGGER_MISSECONDLY=0;
	public static final int TASK_TRIGGER_SECONDLY=1;
	public static final int TASK_TRIGGER_MINUTELY=2;
	public static final int TASK_TRIGGER_HOURLY=3;
	public static final int TASK_TRIGGER_DAILY=4;
	public static final int TASK_TRIGGER_WEEKLY=5;//invalid
	public static final int TASK_TRIGGER_MONTHLYDATE=6;
	public static final int TASK_TRIGGER_MONTHLYDOW=7;//invalid
	public static final int TASK_TRIGGER_YEARLY=8;
	public static final int TASK_TRIGGER_ONCE=9;//invalid
	/**
	 * True once this minute's window has been checked; CheckTrigger clears it after second 20, so
	 * a non-secondly trigger is tested at most once a minute.
	 */
	public boolean bMinuteOnce=false;

	/**
	 * CheckTrigger returns false for -1.
	 */
	int type=-1;//INVALID by default---
	TaskTime time=null;
	/**
	 * Divisor of a modulo in CheckTrigger for the secondly, minutely, hourly and daily types, so
	 * it must be nonzero there.
	 */
	int interval;
	private long lasttime=0;
	public boolean isTriggered=false;

	int rgfDays;
	int rgfMonths;

	public TaskTrigger(int type,TaskTime time,int interval)
	{
		this.type=type;
		this.time=time;
		this.interval=interval;
	}
	public long getLastTime()
	{
		return lasttime;
	}
	public void setLastTime(long time)
	{
		this.lasttime=time;
	}
	public int getType()
	{
		return type;
	}
	public TaskTime getTime()
	{
		return time;
	}
	public int getInterval()
	{
		return interval;
	}
	public void setType(int type)
	{
		this.type=type;
	}
	public void setTime(TaskTime time)
	{
		this.time=time;
	}
	public void setInterval(int interval)
	{
		this.interval=interval;
	}
}
