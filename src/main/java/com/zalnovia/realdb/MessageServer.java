/*
 * Runs a polling thread that receives the messages addressed to one application type and can send
 * messages on that type's behalf. In web mode the queue comes from the MessageContainer singleton;
 * otherwise it comes from native calls. Register must come first: it registers the type and starts
 * the thread. run then drains the queue every 10 ms and hands each byte array to processMessage,
 * and exit stops the loop, waits for the thread, and unregisters.
 */
package com.zalnovia.realdb;

import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

public class MessageServer extends Thread
{
	private boolean running = false;

	private int appType;

	/**
	 * The buffer is sized to one Message and is handed to every native getMessage call, so the
	 * same array is reused on each poll.
	 */
	private byte[] messageBuffer = new byte[Message.size()];

	/**
	 * The parse object is reused: processMessage calls its getMessage to decode each raw array.
	 */
	protected Message msgReceive = new Message();

	// message may be send from several thread
	CriticalSection cs = new CriticalSection();

	private native boolean register(int appType);

	private native void unRegister(int appType);

	private native synchronized byte[] getMessage(int appType, byte[] bf);

	private native void postMessage(byte[] getmessage, int appType);

	// 是否为活动服务器
	private native boolean isServer(int apptype);

	public MessageServer(int _apptype)
	{
		appType = _apptype;
	}

	public int getAppType()
	{
		return appType;
	}

	public void setAppType(int appType)
	{
		this.appType = appType;
	}

	/**
	 * In web mode registration always reports success. In native mode the thread starts only when
	 * the native register returns true. Because Thread.start throws on a second call, each
	 * instance can be registered only once.
	 */
	public boolean Register()
	{
		if (WebGlobal.isWeb)// 如果是web  调用web
		{
			MessageContainer.getInstance().register(appType);
			running = true;
			start();
			return running;
		}
		else
		{
			running = register(appType);
			if (running)
			{
				start();
			}
			return running;
		}
	}

	/**
	 * In web mode every instance counts as the active server.
	 */
	public boolean isActiveServer()
	{
		if (WebGlobal.isWeb)
		{
			return true;
		}

		return isServer(appType);
	}

	/**
	 * Each pass fetches until the queue returns null and then sleeps 10 ms. An exception from
	 * processMessage is caught per message, so the loop moves on to the next message.
	 */
	public void run()
	{
		while (running)
		{
			if (WebGlobal.isWeb)
			{
				byte[] getmessage = MessageContainer.getInstance().getMessage(
						appType);
				while (getmessage != null)
				{
					try
					{
						processMessage(getmessage);
					}
					catch (Exception e)
					{

					}
					getmessage = MessageContainer.getInstance().getMessage(
							appType);
				}
			}
			else
			{
				byte[] getmessage = getMessage(appType, messageBuffer);
				while (getmessage != null)
				{
					try
					{
						processMessage(getmessage);
					}
					catch (Exception e)
					{

					}
					getmessage = getMessage(appType, messageBuffer);
				}
			}
			try
			{
				sleep(10);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * The local msgReceive hides the field of the same name. The method is synchronized, so only
	 * one thread at a time decodes with the shared parse object.
	 */
	public synchronized void processMessage(byte[] getmessage)
	{
		Message msgReceive = this.msgReceive.getMessage(getmessage);
		System.out.println(msgReceive.m_iMsgType);
	}

	/**
	 * Sending does nothing in web mode. In native mode the critical section serialises posts from
	 * several threads, any exception from the post is ignored, and leave runs in finally so the
	 * section is released even when the post throws.
	 */
	public void sendMessage(Message msg)
	{
		if (WebGlobal.isWeb)
		{
			return;
		}

		cs.enter();

		try
		{
			postMessage(msg.getBytes(), appType);
		}
		catch (Exception e)
		{

		}
		finally
		{
			cs.leave();
		}

	}

	/**
	 * Clearing running ends the run loop after its current pass. The wait loop is skipped when
	 * exit is called from the polling thread itself, which would otherwise wait on itself forever.
	 * Only the native path unregisters.
	 */
	public void exit()
	{
		if (running)
		{
			running = false;
			while (isAlive() && Thread.currentThread() != this)
			{
				try
				{
					sleep(10);
				}
				catch (InterruptedException e)
				{

				}
			}
			if (!WebGlobal.isWeb)
			{
				unRegister(appType);
			}
		}
	}
}
