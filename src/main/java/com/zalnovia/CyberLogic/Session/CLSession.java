/*
 * Holds one working session over a Vdpu model: a device link opened when the session is created,
 * an optional record database, and an in-memory list of log records that is passed to each
 * registered listener. open builds the session and opens the link through CommClient, throwing
 * CLSessionException if the link is not open. openDataBase and closeDataBase must alternate: the
 * debugState flag allows opening only while it is clear and closing only while it is set. Both
 * also require the link to report state 1. reset empties the listeners and records and can also
 * close the link.
 */
package com.zalnovia.CyberLogic.Session;

import com.zalnovia.CyberLogic.Comm.CommClient;
import com.zalnovia.CyberLogic.Comm.CommonException;
import com.zalnovia.CyberLogic.Comm.DeviceLink;
import com.zalnovia.CyberLogic.Database.CLDataBaseException;
import com.zalnovia.CyberLogic.Database.LogRecord;
import com.zalnovia.CyberLogic.Database.RecordDatabase;
import com.zalnovia.CyberLogic.Database.RecordListener;
import com.zalnovia.CyberLogic.Model.Vdpu;

import java.util.ArrayList;

public final class CLSession
{
	/**
	 * Set by openDataBase and cleared by closeDataBase, so it is null outside that window.
	 */
	RecordDatabase dataBase;

	DeviceLink comm;
	Vdpu model;

	/**
	 * True while a database opened by openDataBase is held; it enforces the open/close order.
	 */
	boolean debugState = false;

	/**
	 * Holds RecordListener entries, called in registration order by addRecord.
	 */
	private ArrayList listeners = new ArrayList();
	/**
	 * Holds LogRecord entries in the order they arrive.
	 */
	private ArrayList records = new ArrayList();

	/**
	 * Reachable only through open, so every session that callers receive has an open link.
	 */
	private CLSession(Vdpu mod)
	{
		model = mod;
	}

	public RecordDatabase getDataBase()
	{
		return dataBase;
	}

	public DeviceLink getComm()
	{
		return comm;
	}

	public Vdpu getModel()
	{
		return model;
	}

	public static CLSession open(Vdpu mod) throws CLDataBaseException, CommonException, CLSessionException
	{

		CLSession  sess = new CLSession(mod);
		if (sess.initComm() == false)
			throw new CLSessionException("session init fail.");

		return sess;
	}

	private boolean initComm() throws CLDataBaseException, CommonException, CLSessionException
	{


		// open comm
		comm = new CommClient(this);
		// The new client is given this session before open returns it; a link that is not open
		// aborts open with an exception rather than a false return.
		if (comm.isOpen() == false)
			throw new CLSessionException("comm model fail.");

		return true;

	}

	/**
	 * Clears listeners and records first, so listeners must be registered again after a reset.
	 * With closeComm true, the link is closed via close2 before isIdle is called; comm stays
	 * assigned either way.
	 */
	public boolean reset(boolean closeComm) throws CLDataBaseException, CommonException, CLSessionException
	{
		try {
		listeners.clear();
		records.clear();

			if (comm != null)
			{
				if (closeComm == true)
					comm.close2();
				comm.isIdle();
			}
		}
		catch (CommonException e)
		{
			throw e;
		}

		return true;

	}

	/**
	 * Returns the live list itself, so callers and the session share the same contents.
	 */
	public ArrayList getRecords()
	{
		return records;
	}

	/**
	 * Adding the same listener twice makes it receive each record twice.
	 */
	public void addListener(RecordListener l)
	{
		listeners.add(l);
	}

	/**
	 * Stores the record before notifying, so a listener that reads getRecords already sees it. If
	 * a listener throws, the loop stops: later listeners are not notified, while the record stays
	 * stored.
	 */
	public boolean addRecord(LogRecord r)  throws CLSessionException
	{
		records.add(r);

		java.util.Iterator iterator = listeners.iterator();
		while(iterator.hasNext() == true)
		{
			RecordListener l = (RecordListener)iterator.next();

			l.onRecord(r);
		}

		return true;
	}


	/**
	 * Example: the first call with link state 1 creates the database and sets debugState; a second
	 * call without closeDataBase then throws. A null from RecordDatabase.create becomes
	 * CLSessionException and leaves debugState false.
	 */
	public boolean openDataBase() throws CLSessionException, CLDataBaseException
	{
		if (debugState == true)
			throw new CLSessionException("debug state has set");

		if (comm.getState() != 1)
			throw new CLSessionException("comm model fail.");


		// open storage
		try
		{
			dataBase = RecordDatabase.create(model);
		}
		catch (CLDataBaseException e)
		{
			throw e;
		}

		if (dataBase == null)
			throw new CLSessionException("db create fail.");

		debugState = true;
		return true;
	}

	/**
	 * Throws, with state unchanged, if no database is open or the link state is not 1. Otherwise
	 * it calls dataBase.reset before dropping the reference.
	 */
	public boolean closeDataBase() throws CLSessionException, CLDataBaseException
	{
		if (debugState == false)
			throw new CLSessionException("debug state has set");

		if (comm.getState() != 1)
			throw new CLSessionException("comm model fail.");

		dataBase.reset();
		dataBase = null;

		debugState = false;

		return true;
	}
}
