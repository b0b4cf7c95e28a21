/*
 * Pooled thread body that runs a single scheduler pass per run, handing it the current wall-clock
 * milliseconds, which decide which tasks are due.
 */
package com.zalnovia.SE;

import com.zalnovia.toolkits.threadpool.PooledThread;

public class SETask
    extends PooledThread {
  public SETask() {
    // creates the scheduler and registers its tasks
    TaskScheduler.getInstance();
  }

  @Override
  public void run() {
	  long nTimeBase = System.currentTimeMillis();
	    // running stays true for the pass and is reset in finally even if a task throws; the
	    // exception is printed to stderr, not rethrown.
	    this.running = true;
	    try {
	      executeTasks(nTimeBase);
	    }
	    catch (Exception e) {
	      System.err.println(e);
	    }
	    finally {
	      this.running = false;
	    }
  }

  public void destroy() {
  }

  private void executeTasks(long ms){
	  TaskScheduler taskScheduler = TaskScheduler.getInstance();
	  taskScheduler.runTasks(ms);
  }
}
