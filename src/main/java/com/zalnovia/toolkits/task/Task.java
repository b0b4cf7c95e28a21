package com.zalnovia.toolkits.task;

import com.zalnovia.toolkits.threadpool.PooledThread;

/**
 * <p>Type: com.zalnovia.toolkits.task.Task</p>
 * <p>Description: 任务，由名称，启动条件和被调度执行的线程这三部分组成</p>
 */

public class Task{
	/**
	 * The name is the key: every scheduler rejects a second task with an equal name.
	 */
	public String name;
	public TaskTrigger trigger;
	public PooledThread pooledthread;

	/**
	 * @param name 任务的名称
	 * @param trigger 启动条件
	 * @param pooledthread 被调度的线程
	 */
	public Task(String name, TaskTrigger trigger,PooledThread pooledthread) {
		this.name = name;
		this.trigger = trigger;
		this.pooledthread=pooledthread;
	}
}
