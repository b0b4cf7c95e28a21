/*
 * Owns one FepConnection worker, which is created and started as soon as the hub is built, and
 * passes its connection state on to the registered StateListener objects. sendMessage points the
 * worker at an address with the fixed msgCode and then connects. pause disconnects the worker.
 * stop clears the listeners, asks the worker to stop and drops it, after which sendMessage returns
 * false and pause does nothing.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import java.util.Vector;

public final class MessageHub
{
	public static final int STATE_IDLE = 1;
	public static final int STATE_INITIAL = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_CONNECTED = 3;
	public static final int STATE_RUNNING = 4;
	public static final int STATE_PAUSED = 5;
	public static final int STATE_CLOSED = 6;

	private PluginController controller;
	public FepConnection worker = null;
	/**
	 * Code passed with every address in sendMessage.
	 */
	final int msgCode = 10021;

	private Vector listeners = new Vector(); // 状态变化的事件表

	public MessageHub(PluginController core)
	{
		controller = core;
		worker = new FepConnection(this);
		worker.start();
	}

	public PluginController getController()
	{
		return controller;
	}

	public void stop()
	{
		listeners.clear();
		if (worker != null)
		{
			worker.requestStop();
			worker = null;
		}
	}

	public boolean sendMessage(String address)
	{
		if (worker == null)
			return false;
		worker.setAddress(address, msgCode);
		return worker.connect();
	}

	public void pause()
	{
		if (worker != null)
		{
			worker.disconnect();
		}
	}

	public int getStatus()
	{
		return worker.getConnectionState();
	}

	public FepConnection getWorker()
	{
		return worker;
	}

	public void addListener(StateListener listener)
	{
		listeners.add(listener);
	}

	public void notifyListeners(String info)
	{
		for (StateListener listener : (Vector<StateListener>) listeners)
		{
			// The state is read from the worker again for each listener, and every listener gets
			// the same info text.
			listener.onStateChange(worker.getConnectionState(), info);
		}
	}
}
