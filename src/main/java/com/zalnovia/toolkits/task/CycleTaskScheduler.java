/*
 * Keeps one lazily created scheduler whose own thread wakes about every 10 ms and scans the
 * registered tasks while holding the instance lock. On each pass it hands every due task with an
 * idle pooled thread to a pool of three threads. A task is due when its trigger type is 0, 1 or 9
 * and more than the trigger's interval in milliseconds has passed since its last time. Type 9
 * tasks are removed from the list once they have fired. Registration and removal lock the same
 * instance, so they wait for the current pass to end.
 */
package com.zalnovia.toolkits.task;

import com.zalnovia.toolkits.threadpool.ThreadPool;

import java.util.Iterator;
import java.util.LinkedList;

public class CycleTaskScheduler extends Thread{
	public static CycleTaskScheduler cts=null;
	private ThreadPool taskmanager = null; 
	private LinkedList<Task> tasks = new LinkedList<Task>();
	@SuppressWarnings("unused")
	private boolean bShowDebug = true;
	private boolean isRunning=false;
	private long now=0;
	
	/**
	 * The first call builds the instance, and the constructor starts its thread at once, so the
	 * loop already runs while the task list is still empty.
	 */
	public static CycleTaskScheduler getInstance(){
		if(cts==null){
			cts=new CycleTaskScheduler();
		}
		return cts;
	}

	private CycleTaskScheduler() {
		taskmanager = new ThreadPool(3, false);		
		isRunning=true;
		this.start();
	}
	
	@Override
	public void run(){
		while(isRunning){
			now = System.currentTimeMillis();
			Task tt = null;
			synchronized (this) {
				Iterator<Task> iter = tasks.iterator();
				while (iter.hasNext()) {
					tt=iter.next();
				
					// CheckTrigger compares against the shared now field, which is set once at the
					// top of each pass, so every task in one pass is measured against the same
					// instant.
					if(tt!=null&&tt.pooledthread!=null&&CheckTrigger(tt.trigger)){
						if(!tt.pooledthread.isRunning()){
							if(tt.trigger.getType()==9&&tt.trigger.isTriggered){
								iter.remove();
								tt=null;
								continue;
							}
							// Stamping now before dispatch restarts the interval from this pass.
							// With interval 500 and a firing at 1000, the task is next due only
							// when now exceeds 1500.
							tt.trigger.setLastTime(now);
							tt.trigger.isTriggered=true;
							taskmanager.run(tt.pooledthread);
						}else{
							// a one-shot (type 9) task that has already fired is dropped
							if(tt.trigger.getType()==9){
								// Removal happens only on a later due check that finds the thread
								// still running. If the thread has finished by then, the task is
								// dropped before it is handed to the pool again.
								if(tt.trigger.isTriggered){
									iter.remove();
									tt=null;}
							}
						}
					}
				}
			}
			// The 10 ms pause is the scan granularity, so even a task with interval 0 is started
			// at most once per pass.
			try {sleep(10);} catch (InterruptedException e) {}
		}
	}

	public void destroyMe() {
		isRunning=false;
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
		Iterator<Task> iter = tasks.iterator();
		while (iter.hasNext()) {
			tt=iter.next();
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
		Iterator<Task> iter = tasks.iterator();
		while (iter.hasNext()) {
			tt=iter.next();
			if (tt.name.equals(task.name)) {
				return false;
			}
		}
		tasks.add(task);
		return true;
	}

	public synchronized boolean UnregisterTask(String name) {
		Task tt = null;
		Iterator<Task> iter = tasks.iterator();
		while (iter.hasNext()) {
			tt=iter.next();
			if (tt.name.equals(name)) {
				iter.remove();
				tt = null;
				return true;
			}
		}
		return false;
	}
	public boolean CheckTrigger(TaskTrigger trigger){
		if (trigger.getType() == -1) {return false;}
		else if(trigger.getType()==1||trigger.getType()==0||trigger.getType()==9){
			if(now-trigger.getLastTime()>trigger.getInterval()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
