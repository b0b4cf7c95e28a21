package com.zalnovia.toolkits.threadpool;

import com.zalnovia.toolkits.utils.CriticalSection;

import java.util.ArrayList;
import java.util.LinkedList;

/* 
 Thread pool class, that creates threads in groups of atom size.
 Pooled threads can be released by idle timeout.

 1. Every task was inherited from the class "PooledThread".

 2. When a thread completed a task and waits for another task, 
	a minimum thread keep-quantity will be kept in the idle thread pool. 

 3. When no idle thread is left, the thread pool manager 
	constructs another atom size of threads.
*/
public class ThreadPool
{	
	/**
	 * How long a worker waits before re-checking for exit, work or retirement.
	 */
	private long IDLE_TIMEOUT=200;//milli seconds---
	private LinkedList<Worker> running_pool=new LinkedList<Worker>();
	private LinkedList<Worker> idle_pool=new LinkedList<Worker>();
	private int atom_size=5;
	private CriticalSection cs=null;
	private int max_num=0;
	private int max_running=0;
	private boolean bShowDebug=true;
	
	public ThreadPool(boolean bShowDebug)
	{
		this.bShowDebug=bShowDebug;
		cs=new CriticalSection();
		initialize();
	}
	public ThreadPool(int atom_size,boolean bShowDebug)
	{
		this.bShowDebug=bShowDebug;
		this.atom_size=atom_size;
		cs=new CriticalSection();
		initialize();
	}
	public String getInfo()
	{
		return "Thread Pool Info:idle="+idle_pool.size()+" running="
				+running_pool.size()+" max_running="+max_running;
	}
	/**
	 * Uses an idle worker if there is one, otherwise adds a new batch of atom_size workers. The
	 * lock is released first because initialize takes it itself.
	 */
	public void run(PooledThread runner)//the task allocated to thread---
	{
		//find if there is an idle thread, and pull it out for running---
		//and put it int working thread pool---
		//if no idle thread, create new one and put it into the working pool---
		Worker worker=null;
		if(runner==null) throw new NullPointerException();
		cs.enter();
		if(!idle_pool.isEmpty())
		{
			worker=idle_pool.removeFirst();
			running_pool.addLast(worker);
			cs.leave();
		}
		else 
		{
			cs.leave();
			initialize();
			cs.enter();
			worker=idle_pool.removeFirst();
			running_pool.addLast(worker);
			cs.leave();
		}
		cs.enter();
		// This peak acts as the floor for how many idle workers are kept.
		if(running_pool.size()>max_running)
			max_running=running_pool.size();
		cs.leave();
		worker.wakeup(runner);
	}
	/**
	 * Numbering continues from max_num. With atom size 5, the batches are Thread1 to Thread5, then
	 * Thread6 to Thread10.
	 */
	private void initialize()//create threads and put them into the fee(idle) pool---
	{
		Worker worker=null;
		cs.enter();
		ArrayList<Worker> workers=new ArrayList<Worker>();
		for(int i=0;i<atom_size;i++)
		{
			++max_num;
			worker=new Worker(max_num);
			idle_pool.addLast(worker);
			workers.add(worker);
		}
		cs.leave();
		for(Worker w:workers)
			w.start();//call start out of the cs area---
		if(bShowDebug) System.out.println("Thread pool created "+atom_size+" idle threads.");
	}
	/**
	 * Idle workers are told to exit; running workers are interrupted and exit once their task ends.
	 */
	public void destroy()
	{
		Worker worker=null;
		while(!idle_pool.isEmpty())
		{
			worker=idle_pool.removeLast();
			worker.terminate();
		}
		for(int i=0;i<running_pool.size();i++)
		{
			worker=running_pool.get(i);
			worker.terminate();
			worker.interrupt();
		}
	}
	public int getRunningCount()
	{
		return running_pool.size();
	}
	boolean notifyIdle(Worker worker)
	{
		boolean rtn=true;
		cs.enter();
		// Strictly greater: with atom size 5 and a peak of 8 running, up to 8 idle workers are
		// kept.
		if(idle_pool.size()>Math.max(atom_size, max_running))//if the idle pool is too large---
		{
			idle_pool.remove(worker);
			if(bShowDebug) System.out.println("notifyIdle："+"Thread["+worker.toString()+"] released, "
					+idle_pool.size()+" idle threads.");
			rtn=true;
		}
		else
		{
			rtn=false;
		}
		cs.leave();
		return rtn;
	}
	boolean notifyFree(Worker worker)//return true if need to release the thread---
	{
		boolean rtn=true;
		cs.enter();
		// Using >= means recycling never pushes the idle pool past the cap; a surplus finished
		// worker ends instead.
		if(idle_pool.size()>=Math.max(atom_size, max_running))//if the idle pool is too large---
		{
			running_pool.remove(worker);
			if(bShowDebug) System.out.println("notifyFree："+"Thread["+worker.toString()+"] done and release. "
					+idle_pool.size()+ " idle,"+running_pool.size()+" running.");
			rtn=true;
		}
		else
		{
			running_pool.remove(worker);
			idle_pool.addLast(worker);
			if(bShowDebug) System.out.println("notifyFree："+worker.toString()+" done and recycle, "
					+idle_pool.size()+ " idle,"+running_pool.size()+" running.");
			rtn=false;
		}
		cs.leave();
		return rtn;
	}
	void notifyExit(Worker worker)//release the thread instance---
	{
		if(worker!=null)
		{
			cs.enter();
			idle_pool.remove(worker);
			cs.leave();
		}
	}
	class Worker extends Thread
	{
		PooledThread runner=null;
		boolean bExit=false;
		boolean hasWork=false;
		int number;
		public Worker(int number)
		{
			this.number=number;
		}
		public String toString()
		{
			return "Thread"+number;
		}
		/**
		 * runner is set before hasWork, under the worker's monitor.
		 */
		synchronized void wakeup(PooledThread runner)
		{
			this.runner=runner;
			hasWork=true;
			notifyAll();
		}
		synchronized void terminate()
		{
			bExit=true;
			notifyAll();
		}
		synchronized void waitForWakeupAndTimeout()
		{
			try 
			{
				// Returns on wakeup, terminate or timeout. An interrupt only ends the wait early.
				wait(IDLE_TIMEOUT);
			}
			catch (InterruptedException e) 
			{
			}
		}
		public void run()
		{
			while(true)
			{
				waitForWakeupAndTimeout();
				if(bExit)
				{
					notifyExit(this);
					break;
				}
				if(hasWork)
				{
					try
					{
						runner.run();
					}
					catch(Exception e)
					{
						// A failed task is recycled like a normal finish.
						hasWork=false;
						if(notifyFree(this))
						{
							break;
						}
						continue;
					}
					catch(Throwable e)
					{
						// Other throwables get the same bookkeeping, then are rethrown.
						hasWork=false;
						if(notifyFree(this))
						{
							break;
						}
						throw e;
					}
					hasWork=false;
					if(notifyFree(this))
					{
						break;
					}
				}//end of if(hasWork)
				else
				{
					if(notifyIdle(this))
					{
						break;
					}
				}
			}	
		}//end of run();
	}//end of inner class worker
}
