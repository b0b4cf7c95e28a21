package com.zalnovia.toolkits.task;

import com.zalnovia.toolkits.threadpool.PooledThread;
import com.zalnovia.toolkits.threadpool.ThreadPool;

import java.util.LinkedList;

/**
 * <p>
 * 新型多线程的 任务调度管理框架
 * </p>
 * <p>
 * Description: If you want to add a scheduler to a vm, you can use:
 * 
 * 1.remove the Timer name "task" and it's object "task"
 * 
 * 2.add a method to create and initiate the scheduler
 * 
 * 3.add a method to destroy the scheduler
 * </p>
 * <p>
 * Usage of the Task's Scheduler is:
 * 
 * 1.Create a Task Scheduler in one class
 * 
 * 2.Create some Task objects and RegisterTask to this Scheduler ##the Task is
 * in com.zalnovia.toolkits.task.Task.java##
 * 
 * 3.startScheduler();
 * </p>
 */
public class TaskScheduler3 {
	/**
	 * Runs its own thread, which sleeps until the nearest task is due.
	 */
	private TimerThread timer = null;
	private ThreadPool taskmanager = null;
	private LinkedList<Task> tasks = new LinkedList<Task>();

	public TaskScheduler3(boolean bStartTimer, int atom_num) {
		this.timer = new TimerThread();		
		taskmanager = new ThreadPool(atom_num, false);
		if (bStartTimer) {
			timer.isRunning = true;
			timer.start();
		}
	}

	public void startScheduler() {
		if (!timer.isRunning) {
			// A Thread can be started only once, so a timer that was already started is replaced
			// by a fresh one.
			if (timer.getState() != Thread.State.NEW) {
				timer = new TimerThread();
			}
			timer.isRunning = true;
			timer.start();
		}
	}

	public void stopScheduler() {
		if (timer.isRunning) {
			// The loop sees this only when it next wakes, after at most the current wait.
			timer.isRunning = false;
		}
	}

	public String getInfo(){
		return taskmanager.getInfo();
	}
	
	public boolean isStarted() {
		return timer.isRunning;
	}

	public void destroy() {
		stopScheduler();		
		timer = null;
		synchronized (this) {
			while (!tasks.isEmpty()) {
				@SuppressWarnings("unused")
				Task task = tasks.removeLast();
				task = null;
			}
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
				if (tt.pooledthread.isRunning()) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

	// only type 0 triggers (interval in milliseconds) are accepted
	public synchronized boolean RegisterTask(Task task) {
		if (task.trigger.getType() != 0) {
			return false;
		}
		for (Task tt : tasks) {
			if (tt.name.equals(task.name)) {
				return false;
			}
		}
		tasks.add(task);
		return true;
	}

	public synchronized boolean UnregisterTask(String name) {
		for (Task tt : tasks) {
			if (tt.name.equals(name)) {
				tasks.remove(tt);
				tt = null;
				return true;
			}
		}
		return false;
	}

	class TimerThread extends Thread {
		boolean isRunning = false;
		long now = 0;
		long next = 0;
		double temp = 0;
		// nanoseconds per millisecond
		double coff = 1000000;
		@Override
		public void run() {
			this.mainLoop();
		}
		private void mainLoop(){
			while(isRunning){
				now=System.nanoTime();
				next=Long.MAX_VALUE;
				Task[] snapshot;
				synchronized (TaskScheduler3.this) {
					snapshot = tasks.toArray(new Task[0]);
				}
				for(Task tt:snapshot){
					// A last time of 0 means not yet stamped. The first pass only stamps it, so
					// the first run comes one interval after start.
					if(tt.trigger.getLastTime()==0){
						tt.trigger.setLastTime(now);
					}else{
						// Compares nanoseconds against milliseconds times 1e6. For example,
						// interval 1000 is due after 1e9 ns.
						if(now-tt.trigger.getLastTime()>=tt.trigger.getInterval()*coff){
							if(!tt.pooledthread.isRunning()){
								taskmanager.run(tt.pooledthread);
							}
							// Restamped even when the thread is still busy, so a busy task skips
							// that slot instead of queuing.
							tt.trigger.setLastTime(now);
						}						
					}
					// milliseconds until this task is due again
					temp=((tt.trigger.getLastTime()+tt.trigger.getInterval()*coff-now)/coff);
					// Keeps the smallest positive wait. For example, a task just stamped with
					// interval 250 gives 250 ms.
					if(temp>0.0&&temp<next){
						next=(long)temp;							
					}
				}
				if(next==Long.MAX_VALUE||next<=0){next=5;}// fall back to 5 ms
				synchronized (this) {
					try {
						this.wait(next);
					} catch (InterruptedException e) {}
				}

			}
		}
	}

	// /////for testing
	static class DayStatistic extends PooledThread {
		String name=null;
		long lasttime=0;
		public DayStatistic(String name) {
			this.name=name;
		}

		@Override
		public void run() {
			running = true;
			long now= System.currentTimeMillis();
			System.out.println(this.name+" gap="+(now -this.lasttime));
			lasttime=now;
			running = false;
		}
	}

	public static void main(String[] args) {
		TaskScheduler3 task_scheduler = new TaskScheduler3(false, 5);
		Task task = null;
		task = new Task("task1", new TaskTrigger(0, null,
				1000), new DayStatistic("Task1"));
		task_scheduler.RegisterTask(task);
		task_scheduler.startScheduler();
	}
}
