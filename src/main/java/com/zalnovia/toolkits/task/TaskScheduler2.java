package com.zalnovia.toolkits.task;

import com.zalnovia.toolkits.threadpool.ThreadPool;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;

import javax.swing.Timer;

/**
 * <p>Title: Task's Scheduler</p>
 * <p>Description If you want to add a scheduler to a vm, you can use:
 * 1.remove the Timer name "task" and it's object "task"
 * 2.add a method to create and initiate the scheduler
 * 3.add a method to destroy the scheduler
 * </p>
 * <p>Usage of the Task's Scheduler is:
 * 1.Create a Task Scheduler in one class
 * 2.Create some Task objects and RegisterTask to this Scheduler
 * 	##the Task is in com.zalnovia.toolkits.task.Task.java##
 * 3.startScheduler();</p>
 */

public class TaskScheduler2 implements ActionListener{
	/**
	 * Each instance holds its own timer.
	 */
	private Timer timer = null; 
	private ThreadPool taskmanager = null; 
	private Calendar calendar = null;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;
	private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
	private LinkedList<Task> tasks = new LinkedList<Task>();
	private boolean bShowDebug=true;

	public TaskScheduler2(boolean bStartTimer, int atom_num, boolean bShowDebug) {
		// A Swing Timer fires on the event dispatch thread, so trigger checks and pool submission
		// run there every 1000 ms.
		timer=new Timer(1000, this);
		this.bShowDebug=bShowDebug;		
		taskmanager = new ThreadPool(atom_num, bShowDebug);
		if(bStartTimer){timer.start();}
	}

	public void startScheduler() {
		// Unlike a java.util.Timer, a stopped Swing Timer can be started again.
		if(!timer.isRunning()){timer.start();}
	}

	public void stopScheduler() {
		if(timer.isRunning()){timer.stop();}
	}
	
	public boolean isStarted() {
		return timer.isRunning();
	}

	public void destroy() {
		stopScheduler();		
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

	public void actionPerformed(ActionEvent e) {
		Object src=e.getSource();
		// Only ticks from this instance's timer do work. Events from other sources do nothing
		// here.
		if(src.equals(timer)){
			// A fresh calendar each tick carries the time that CheckTrigger reads, so it must be
			// set first.
			calendar = Calendar.getInstance();
			Task tt = null;
			for (int i = 0; i < tasks.size(); i++) {
				tt = tasks.get(i);
				if(tt==null||tt.pooledthread==null){continue;}
				
				// Unlike TaskScheduler, an exception from CheckTrigger is not caught here and
				// propagates to the timer's caller.
				if(CheckTrigger(tt.trigger)){
					if (!tt.pooledthread.isRunning()) {
						taskmanager.run(tt.pooledthread);
						if(bShowDebug){System.out.println("Task["+tt.name+"] at "+sdf.format(calendar.getTime())+" was scheduled.");}
					}else{
						if(bShowDebug){System.out.println("Task["+tt.name+"] is running,not scheduled in this cycle.");}
					}
				}
			}
		}
	}

	/**
	 * Same trigger rules as TaskScheduler, but the window is seconds 0 to 5. Epoch-based intervals
	 * count UTC units, while hour and minute are local.
	 */
	public boolean CheckTrigger(TaskTrigger trigger){
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DATE);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		second = calendar.get(Calendar.SECOND);
		if (trigger.getType() == -1) {return false;}
		else if (trigger.getType() == 1) {if((calendar.getTimeInMillis()/1000)%trigger.getInterval()==0){return true;}else{return false;}}
		// minute-based triggers fire at most once, within the first 5 seconds of a minute
		if(second>5){
			// Any tick past second 5 re-arms the flag for the next minute.
			trigger.bMinuteOnce=false;
			return false;
		}
		if(trigger.bMinuteOnce){return false;}
		// The first tick in seconds 0 to 5 decides the whole minute, even when the type test then
		// fails.
		trigger.bMinuteOnce=true;
		
		if(trigger.getType() == 2){// every N minutes
			if((calendar.getTimeInMillis()/60000)%trigger.getInterval()==0){return true;}else{return false;}
		} else if (trigger.getType() == 3) {// hourly
			if(minute==trigger.getTime().getMinute()&&(calendar.getTimeInMillis()/3600000)%trigger.getInterval()==0){return true;}else{return false;}
		} else if (trigger.getType() == 4) {// daily
			if (minute == trigger.getTime().getMinute() && hour == trigger.getTime().getHour()&&(calendar.getTimeInMillis()/86400000)%trigger.getInterval()==0){return true;}else{return false;}
		} else if (trigger.getType() == 6) {// monthly
			if (minute == trigger.getTime().getMinute() && hour == trigger.getTime().getHour() && day == trigger.getTime().getDay()){return true;}else{return false;}
		} else if (trigger.getType() == 8) {// yearly
			if (month == trigger.getTime().getMonth() && minute == trigger.getTime().getMinute() && hour == trigger.getTime().getHour() && day == trigger.getTime().getDay()){return true;}else{return false;}
		}else{return false;}		
	}

}
