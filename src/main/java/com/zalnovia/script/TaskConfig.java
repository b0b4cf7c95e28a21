package com.zalnovia.script;

/**
 * Defaults for a new cycle task: enabled, run locally, 500 ms period, empty script.
 */
public class TaskConfig {
	//是否启用
	public boolean enabled = true;
	
	//是否由服务器端进行执行
	public boolean serverExec = false;

	//任务名称
	public String taskName = "";

	//任务执行周期(毫秒)
	public int periodMs = 500;

	//任务的执行脚本
	public String script = "";
}
