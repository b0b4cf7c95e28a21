package com.zalnovia.script;

import com.zalnovia.toolkits.threadpool.ThreadPool;

/**
 * Runs scripts without blocking the caller: each run is a ScriptThread on a shared thread pool,
 * which takes a screamer from ScreamerPool.
 */
public class ScriptDispatcher
{
	private static ScriptDispatcher instance = null;
	private ThreadPool pool = null;

	public static synchronized ScriptDispatcher getInstance()
	{
		if (instance == null)
			instance = new ScriptDispatcher();
		return instance;
	}

	private ScriptDispatcher()
	{
		pool = new ThreadPool(false);
	}

	/**
	 * Returns at once; the caller gets no result from the script.
	 */
	public void runScript(String script, Object argument)
	{
		pool.run(new ScriptThread(script, argument));
	}

	public void runScript(String script, Object argument, Object extra)
	{
		pool.run(new ScriptThread(script, argument, extra));
	}

	public String getInfo()
	{
		// Pool state, then the screamer pool status on its own line.
		return pool.getInfo() + "\n" + ScreamerPool.getInstance().getStatus();
	}
}
