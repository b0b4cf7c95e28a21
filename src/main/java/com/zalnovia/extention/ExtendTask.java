/*
 * Adapts a Runnable to the thread pool: run marks the thread busy, runs the task, drops any
 * exception and clears the flag, while name and trigger feed ExtentionManager.registerTask.
 */
package com.zalnovia.extention;

import com.zalnovia.toolkits.task.TaskTrigger;
import com.zalnovia.toolkits.threadpool.PooledThread;

public class ExtendTask extends PooledThread {
	public String name;
	Runnable runnable = null;
	TaskTrigger trigger = null;
	
	public ExtendTask(String name,TaskTrigger trigger,Runnable runnable){
		this.name = name;
		this.runnable = runnable;
		this.trigger = trigger;
	}
	@Override
	public void run(){
		running = true;
        try {
            runnable.run();
        } catch (Exception e) {
        }finally{
        	running = false;
        }
	}
}
