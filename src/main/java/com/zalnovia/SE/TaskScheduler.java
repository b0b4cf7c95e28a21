/*
 * Holds the singleton list of KPI tasks and runs the ones due at a given time. Creating it
 * registers the CPU, memory, disk and network tasks and, on a server node, purges KPI state.
 */
package com.zalnovia.SE;

import com.zalnovia.realdb.RDBTools;
import com.zalnovia.system.Global;

import java.util.ArrayList;
import java.util.Iterator;

public class TaskScheduler {
	public ArrayList tasks = new ArrayList();

	public static TaskScheduler getInstance(){
		if(instance==null) instance = new TaskScheduler();
		return instance;
	}

	private TaskScheduler() {
		registerTasks();
	}

	private void registerTasks(){
		addTask(new CpuKpiTask());
		addTask(new MemKpiTask());
		addTask(new DiskKpiTask());
		addTask(new NetKpiTask());
		// IsServerNode returns an int, and only 1 counts as a server.
		boolean isServer =RDBTools.getInstance().IsServerNode()==1;
		//数据库在系统启动后，清除所有的KPI状态
		if(isServer){
		  Global.getInstance().purgeKPI();
		}
	}

	void addTask(KpiTask task){
		tasks.add(task);
	}

	/**
	 * Due is judged on whole seconds only: at second 30 all four tasks run (30 is a multiple of 5,
	 * 10 and 30); at second 15 only CPU and memory run. A second that no pass lands on is a missed
	 * period.
	 */
	public void runTasks(long ms){
		long lsec = ms/1000;
		for(Iterator it = tasks.iterator();it.hasNext();){
			KpiTask task = (KpiTask)it.next();
			if((lsec % task.periodSec)==0){
				task.execute(ms);
			}
		}
	}

	public static void main(String[] args){

	}
	public static TaskScheduler instance = null;
}
