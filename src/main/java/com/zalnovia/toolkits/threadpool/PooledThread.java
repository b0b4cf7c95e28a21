/*
 * Base pool task; running tells the scheduler whether work is underway.
 */
package com.zalnovia.toolkits.threadpool;

public class PooledThread implements Runnable
{	
	protected boolean running=false;
	
	public boolean isRunning()
	{
		return running;
	}
	public void run()
	{	
		running=true;
		running=false;
	}
}
