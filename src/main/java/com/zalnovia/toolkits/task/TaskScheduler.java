/*
 * Runs registered tasks on a pool of atom_num threads, checking calendar-based triggers on a
 * java.util.Timer tick once a second. Each tick sets the shared calendar to the tick time, and
 * actionPerformed asks CheckTrigger about each task. A due task whose pooled thread is idle is
 * handed to the pool, and a busy one is skipped for that tick. CheckTrigger reads its month, day,
 * hour, minute and second from that calendar, so it depends on actionPerformed setting the
 * calendar first. The timer can be stopped and restarted, and destroy stops it, clears the task
 * list and destroys the pool.
 */
package com.zalnovia.toolkits.task;

import com.zalnovia.toolkits.threadpool.PooledThread;
import com.zalnovia.toolkits.threadpool.ThreadPool;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * Task's Scheduler
 * </p>
 * <p>
 * If you want to add a scheduler to a vm, you can use:<br>
 * 1. remove the Timer name "task" and its object "task"<br>
 * 2. add a method to create and initiate the scheduler<br>
 * 3. add a method to destroy the scheduler<br>
 * </p>
 * <p>
 * Usage of the Task's Scheduler is:<br>
 * 1. Create a Task Scheduler in one class<br>
 * 2. Create some Task objects and RegisterTask to this Scheduler<br>
 * ###the Task is in com.zalnovia.toolkits.task.Task.java###
 * 3. startScheduler();<br>
 * </p>
 */

public class TaskScheduler {
	private TimerThread task = null;
	private Timer timer = null;
	private ThreadPool taskmanager = null; 
	/**
	 * A single Calendar is reused for every tick, and actionPerformed resets it to the tick's time
	 * before any trigger is checked.
	 */
	private Calendar calendar = null;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	private LinkedList<Task> tasks = new LinkedList<Task>();
	private boolean bShowDebug = true;
	private boolean isStarted=false;
	
	public TaskScheduler(boolean bStartTimer, int atom_num, boolean bShowDebug) {
		this.task = new TimerThread();
		this.timer = new Timer();
		this.bShowDebug = bShowDebug;
		calendar = Calendar.getInstance();
		taskmanager = new ThreadPool(atom_num, bShowDebug);		
		if (bStartTimer) {
			// The first tick runs immediately, and later ticks follow every 1000 ms.
			timer.schedule(task, 0, 1000);
			isStarted=true;
			}
	}
	
	class TimerThread extends TimerTask {
		@Override
		public void run() {
			try{
				// An exception escaping a TimerTask ends the Timer's thread and cancels every
				// later tick, so catching it here keeps the schedule alive after a failing tick.
				TaskScheduler.this.actionPerformed(System.currentTimeMillis());
			}catch(Exception e){}
		}
	}

	public void startScheduler() {
		if (!isStarted) {
			// After stopScheduler the timer is null, and a TimerTask that was already scheduled
			// cannot be scheduled again, so both the Timer and the task are replaced.
			if (timer == null) {
				timer = new Timer();
				task = new TimerThread();
			}
			timer.schedule(task, 0, 1000);
			isStarted=true;
			}
	}

	public void stopScheduler() {
		if (isStarted) {
			// A cancelled Timer accepts no new schedules, so startScheduler creates a new Timer
			// after this.
			timer.cancel();
			timer = null;
			isStarted=false;}
	}
	
	public boolean isStarted() {
		return isStarted;
	}

	public void destroy() {
		stopScheduler();		
		this.task=null;
		timer=null;
		while (!tasks.isEmpty()) {
			@SuppressWarnings("unused")
			Task task = tasks.removeLast();
			task = null;
		}
		taskmanager.destroy();
	}

	public int getTaskCount() {
		if (tasks == null) {
			return 0;
		} else {
			return tasks.size();
		}
	}

	public String[] getTaskNames() {
		if (tasks == null) {
			return null;
		}
		String[] rtn = new String[tasks.size()];
		Task tt = null;
		for (int i = 0; i < tasks.size(); i++) {
			tt = tasks.get(i);
			rtn[i] = tt.name;
		}
		return rtn;
	}

	public synchronized boolean isTaskRunning(String name) {
		Task tt = null;
		for (int i = 0; i < tasks.size(); i++) {
			tt = tasks.get(i);
			if (tt.name.equals(name) && tt.pooledthread != null) {
				if(tt.pooledthread.isRunning()){
					return true;
				}else{
					return false;
				}
			}
		}
		return false;
	}

	public synchronized boolean RegisterTask(Task task) {
		Task tt = null;
		for (int i = 0; i < tasks.size(); i++) {
			tt = tasks.get(i);
			if (tt.name.equals(task.name)) {
				return false;
			}
		}
		tasks.add(task);
		return true;
	}

	public synchronized boolean UnregisterTask(String name) {
		Task tt = null;
		for (int i = 0; i < tasks.size(); i++) {
			tt = tasks.get(i);
			if (tt.name.equals(name)) {
				tasks.remove(tt);
				tt = null;
				return true;
			}
		}
		return false;
	}

	public void actionPerformed(long time) {
		calendar.setTimeInMillis(time);
		Task tt = null;
		for (int i = 0; i < tasks.size(); i++) {
			tt = tasks.get(i);
			if(tt==null||tt.pooledthread==null){continue;}
			
			boolean isTrigged = false;
			// If the check throws, the exception is printed and the task counts as not due for
			// this tick.
			try {
				isTrigged = CheckTrigger(tt.trigger);
			} catch (Exception e) {
				System.err.println(e);
			}
			if (isTrigged) {
				if (!tt.pooledthread.isRunning()) {
					taskmanager.run(tt.pooledthread);
					if (bShowDebug) {
						System.out.println("Task[" + tt.name + "] at "+ sdf.format(calendar.getTime())+ " was scheduled.");
					}
				} else {
					if (bShowDebug) {
						System.out.println("Task[" + tt.name+ "] is running,not scheduled in this cycle.");
					}
				}
			}
		}
	}

	public boolean CheckTrigger(TaskTrigger trigger){
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 for comparing with the trigger's
		// month.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		long time = calendar.getTimeInMillis();
		
		if (trigger.getType() == -1) {return false;}
		// Type 1 fires when the tick's whole epoch second is divisible by the interval. With
		// interval 2, a tick at 7,400 ms gives 7 % 2 = 1, which is false, and a tick at 8,400 ms
		// gives 8 % 2 = 0, which is true.
		if (trigger.getType() == 1) {if((time/1000)%trigger.getInterval()==0){return true;}else{return false;}}
		
		// minute-based triggers fire at most once, within the first 20 seconds of a minute
		if(second>20){
			trigger.bMinuteOnce=false;
			return false;
		}
		// The flag is set before the type test, so the first tick in seconds 0 to 20 uses up the
		// minute even when the type condition fails. For an hourly trigger at minute 30, the tick
		// at 10:30:00 returns true, the ticks up to 10:30:20 return false, and 10:30:21 clears the
		// flag.
		if(trigger.bMinuteOnce){return false;}
		trigger.bMinuteOnce=true;
		
		if(trigger.getType() == 2){// every N minutes
			if((time/60000)%trigger.getInterval()==0){return true;}else{return false;}
		} else if (trigger.getType() == 3) {// hourly
			if(minute==trigger.getTime().getMinute()&&(time/3600000)%trigger.getInterval()==0){return true;}else{return false;}
		} else if (trigger.getType() == 4) {// daily
			// Days are counted as whole UTC days since the epoch, while hour and minute come from
			// the calendar's local time zone.
			if (minute == trigger.getTime().getMinute() && hour == trigger.getTime().getHour()&&(time/86400000)%trigger.getInterval()==0){return true;}else{return false;}
		} else if (trigger.getType() == 6) {// monthly
			if (minute == trigger.getTime().getMinute() && hour == trigger.getTime().getHour() && day == trigger.getTime().getDay()){return true;}else{return false;}
		} else if (trigger.getType() == 8) {// yearly
			if (month == trigger.getTime().getMonth() && minute == trigger.getTime().getMinute() && hour == trigger.getTime().getHour() && day == trigger.getTime().getDay()){return true;}else{return false;}
		}else{return false;}		
	}
	/**
	 * Rounds up to the next whole second. For example, 12,345 becomes 13,000, and an exact 12,000
	 * also becomes 13,000.
	 */
	private long nextSecond(long currentTime){
		return currentTime+(1000-(currentTime%1000));
	}

	// /////for testing
	static class DayStatistic extends PooledThread {
		public DayStatistic() {
		}
		@Override
		public void run() {
			running = true;
			running = false;
		}
	}
	/**
	 * new Timer() runs on a non-daemon thread, so after startScheduler the program keeps ticking
	 * after main returns.
	 */
	public static void main(String[] args) {
		TaskScheduler task_scheduler = new TaskScheduler(false, 5,true);
		Task task = null;
		task = new Task("task1", new TaskTrigger(1,null,1), new DayStatistic());
		task_scheduler.RegisterTask(task);		
		task = new Task("task2", new TaskTrigger(1,null,2), new DayStatistic());
		task_scheduler.RegisterTask(task);		
		task = new Task("task3", new TaskTrigger(1,null,1), new DayStatistic());
		task_scheduler.RegisterTask(task);
		task = new Task("task4", new TaskTrigger(2,null,1), new DayStatistic());
		task_scheduler.RegisterTask(task);
		task_scheduler.startScheduler();
	}
}
