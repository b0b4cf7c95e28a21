/*
 * Keeps a pool of database connections for one ConnectionParam and hands them out.
 * getFreeConnection scans ConnectionPool for the first idle entry that passes isValid, closing and
 * dropping idle invalid ones on the way. Only when none is found does it ask
 * PooledConnection.getConnection for a new one, which it numbers, marks in use and appends. After
 * init starts FactoryMonitorThread, that thread calls schedule once a minute to close idle entries
 * older than the FactoryParam timeout while the pool holds more than getIdleConn entries. close
 * clears the isflag run flag that the thread checks, and failures reach callers as a null
 * Connection with the reason in getErrors.
 */
package com.zalnovia.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ConnectionFactory
{

	//一个ConnectionPool中的连接都是与同一个数据库,同一个用户名连接的
	public List ConnectionPool;

	private ConnectionParam connparam;			//连接参数
	private FactoryParam fparam;

	private boolean isflag; 				//数据池的启动标志

	/**
	 * Last ID given out; getFreeConnection pre-increments it, so the first new connection gets ID
	 * 1, and a reused entry keeps its ID.
	 */
	private int connectionID; 				//连接ID号

	/**
	 * Holds the reason for the latest failed attempt, taken from PooledConnection.getErrors() or
	 * the caught exception's text; a later success does not clear it.
	 */
	private String error_info;       		//错误信息


	//取当前时间
	public static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss:SSS ");

	/**
	 * Every log line passes through here, and being static synchronized means concurrent callers
	 * take turns using the shared sdf formatter.
	 */
	public static synchronized void writeOut(String info)
	{
		//写入 时间信息
		System.out.println(sdf.format(new Date()) + info);
	}

	/**
	 * Starts true with apply_fail_time 0, yet the first attempt still goes ahead because now minus
	 * 0 is far above the 20-second window. After a failed attempt at time t, attempts before
	 * t+20000 ms return null without contacting the database.
	 */
	boolean isApplyFailed = true;
	long apply_fail_time = 0;


	//数据连接池管理线程
	//功能：1 释放无效的连接； 2 释放一些多余的空闲连接。
	class FactoryMonitorThread implements Runnable
	{
		long delay = 1 * 1000 * 60; //每60秒执行一次管理过程
		public FactoryMonitorThread()
		{
		}

		public void run()
		{
			writeOut(connparam.getName()+ " ConnectionFactory Manager Thread Start...");
			while (true)
			{
				//休眠 delay 时间
				try
				{
					// An interrupt only cuts the sleep short; the loop still checks the flag and
					// then runs schedule.
					Thread.sleep(delay);
				}
				catch (InterruptedException e)
				{

				}

				//检查数据池标志
				if (isCreate() == false)
				{
					writeOut(connparam.getName()+ " ConnectionFactory Manager Thread Stop.");
					//退出线程
					return;
				}
				//调整连接池中的连接
				schedule();
			}
		}
	}

	/**
	 * A lock built on wait/notify: enter blocks while locked is set and leave clears it and wakes
	 * one waiter. A thread that already holds it and calls enter again blocks until another thread
	 * calls leave, and an interrupt while waiting ends the wait and takes the lock anyway.
	 */
	class CriticalSection
	{
		private boolean locked = false;
		public CriticalSection()
		{
		}

		public synchronized void leave()
		{
			locked = false;
			notify();
		}

		public synchronized void enter()
		{
			try
			{
				while (locked)
				{
					wait();
				}
			}
			catch (InterruptedException e)
			{
			}
			locked = true;
		}
	}

	/**
	 * 建立数据池对象
	 * @param param ConnectionParam
	 * @throws SQLException
	 */
	public ConnectionFactory(ConnectionParam param, FactoryParam fparam) throws
			SQLException
	{
		// The synchronized wrapper guards single calls only, so every iteration below locks
		// ConnectionPool itself, as iterating such a list requires.
		ConnectionPool = Collections.synchronizedList(new LinkedList());
		this.connparam = null;
		this.fparam = null;
		this.isflag = false;
		this.connectionID = 0;
		this.error_info = "ConnectionFactory Initialization Information";

		if (param == null || fparam == null)
			throw new SQLException("ConnectionParam and FactoryParam can't be null.");
		connparam = param;
		this.fparam = fparam;

	}

	public int getDBType()
	{
		return connparam.getDbType();
	}

	/**
	 * 初始化步骤
	 */
	public void init()
	{

		//线程池参数设置完成，启动线程池
		isflag = true;

		//初始化看管线程
		FactoryMonitorThread fmt = new FactoryMonitorThread();
		// schedule runs periodically only through this thread, so idle timeouts take effect only
		// after init.
		Thread t = new Thread(fmt);
		//启动线程
		t.start();

	}

	public boolean isCreate()
	{
		return isflag;
	}

	/**
	 * 取得 error 信息
	 * @return String
	 */
	public String getErrors()
	{
		return (error_info);
	}

	/**
	 * 对外提供的接口方法
	 * 取得一个Free Connection 对象
	 * @param name String  （一个Free Connection的使用名称）
	 * @return Connection
	 * @throws SQLException
	 */
	public synchronized Connection getFreeConnection(String name) throws
			SQLException
	{
		// A null return means no connection: either creation fell inside the 20-second back-off,
		// in which case getErrors still shows the earlier failure, or creation failed and
		// getErrors shows why.
		Connection conn = null;

		//从已经创建的连接中取连接
		//取free 连接
		boolean bFound = false;		//是否存在空闲的连接

		//从已有的连接池中查找空闲的连接
		synchronized (ConnectionPool)
		{
			Iterator iter = null;
			iter = ConnectionPool.iterator();
			if (iter != null)
			{
				while (iter.hasNext())
				{
					// Busy entries are skipped without a validity test, so a busy invalid
					// connection stays in the pool until a later scan finds it idle.
					PooledConnection _conn = (PooledConnection) iter.next();

					//判断是否繁忙
					if (_conn.isInUse() == false)
					{
						//查看该连接是否有效
						if (_conn.isValid())
						{
							//进行返回 Connection 对象的处理
							conn = _conn.getFreeConnection();
							//设置为忙标志
							_conn.setIsInUse(true);
							//设置名称
							_conn.name = name;
							bFound = true;
							break;
						}
						else //释放该无效的连接，并从连接池中移去该连接
						{
							// The invalid entry is closed and then removed through the iterator,
							// which lets the scan continue without a
							// ConcurrentModificationException.
							writeOut (connparam.getName() + "CPM shutdown an invalid connection,ID=" + _conn.getID() + ",name=" + _conn.name);
							//释放资源
							_conn.close();
							//移去该连接
							iter.remove();
							_conn = null;
						}
					}
				}
			}
		}
		//已经返回
		if (bFound) return conn;

		//需要建立新的连接
		try
		{
			//判断申请新连接获取是否失败
			//取得当前时间
			long now = System.currentTimeMillis();
			//判断申请是否正常
			boolean isApply = true;
			//最后一次申请异常，并且距离本次申请的时间间隔 < 20 秒，那么此次申请不执行。
			if (isApplyFailed && (Math.abs(now - apply_fail_time) < 20 * 1000))
			{
				isApply = false;
			}
			if (isApply == false)
				return conn;

			//调用PooledConnection类，建立新的连接
			PooledConnection _conn = PooledConnection.getConnection(this,
					connparam);
			//判断正常
			if (_conn == null)
			{
				isApplyFailed = true;
				apply_fail_time = now;

				error_info = PooledConnection.getErrors();
				// 返回空的连接
				return conn;
			}

			//ID 自增 1
			_conn.setID( ++connectionID );
			//设置连接名称
			_conn.name = name;

			//增加到连接池中
			synchronized (ConnectionPool)
			{
				// Adding and marking in use under one lock keeps schedule, which also locks
				// ConnectionPool, from seeing the new entry as idle and closing it.
				ConnectionPool.add(_conn);
				//取得 free 连接对象
				conn = _conn.getFreeConnection();
				//设置为使用标志
				_conn.setIsInUse(true);
			}
			writeOut(connparam.getName() + "CPM establish a connection,ID=" + _conn.getID() + ",name=" + _conn.name);
			//设置申请正常标志
			isApplyFailed = false;
		}
		catch (Exception e)
		{
			// Any exception during creation becomes getErrors text and a null return;
			// isApplyFailed is not set here, so no back-off follows.
			error_info = e.toString();
		}

		return conn;
	}

	/**
	 * 取得一个连接
	 * 功能取得连接的方法与 getFreeConnection(String name) 中的一致
	 * @return Connection
	 * @throws SQLException
	 */
	public synchronized Connection getFreeConnection() throws
			SQLException
	{
		// Same path as getFreeConnection(String) except that no name is written, so a reused entry
		// keeps the name of its last named borrower.
		Connection conn = null;

		//从已经创建的连接中取连接
		//取free 连接
		boolean bFound = false;		//是否存在空闲的连接

		//从已有的连接池中查找空闲的连接
		synchronized (ConnectionPool)
		{
			Iterator iter = null;
			iter = ConnectionPool.iterator();
			if (iter != null)
			{
				while (iter.hasNext())
				{
					PooledConnection _conn = (PooledConnection) iter.next();

					//判断是否繁忙
					if (_conn.isInUse() == false)
					{
						//查看该连接是否有效
						if (_conn.isValid())
						{
							//进行返回 Connection 对象的处理
							conn = _conn.getFreeConnection();
							//设置为忙标志
							_conn.setIsInUse(true);

							bFound = true;
							break;
						}
						else //释放该无效的连接，并从连接池中移去该连接
						{
					        writeOut (connparam.getName() + "CPM shutdown an invalid connection,ID=" + _conn.getID());
							//释放资源
							_conn.close();
							//移去该连接
							iter.remove();
							_conn = null;
						}
					}
				}
			}
		}
		//已经返回
		if (bFound) return conn;

		//需要建立新的连接
		//调用PooledConnection类，建立新的连接
		try
		{
			//判断申请新连接获取是否失败
			//取得当前时间
			long now = System.currentTimeMillis();
			//判断申请是否正常
			boolean isApply = true;
			//最后一次申请异常，并且距离本次申请的时间间隔 < 20 秒，那么此次申请不执行。
			if (isApplyFailed && (Math.abs(now - apply_fail_time) < 20 * 1000))
			{
				isApply = false;
			}
			if (isApply == false)
				return conn;

			//调用PooledConnection类，建立新的连接
			PooledConnection _conn = PooledConnection.getConnection(this,
					connparam);
			//判断正常
			if (_conn == null)
			{
				isApplyFailed = true;
				apply_fail_time = now;

				error_info = PooledConnection.getErrors();
				// 返回空的连接
				return conn;
			}

			//ID 自增 1
			_conn.setID( ++connectionID );

			//增加到连接池中
			synchronized (ConnectionPool)
			{
				ConnectionPool.add(_conn);
				//取得 free 连接对象
				conn = _conn.getFreeConnection();
				//设置为使用标志
				_conn.setIsInUse(true);
			}
			writeOut(connparam.getName() + "CPM establish a connection,ID=" + _conn.getID());
			//设置申请正常标志
			isApplyFailed = false;

		}
		catch (Exception e)
		{
			error_info = e.toString();
		}

		return conn;
	}


	/**
	 * 关闭数据池对象
	 * @throws SQLException
	 */
	public synchronized void close() throws SQLException
	{
		// Clearing the flag first lets FactoryMonitorThread return at its next wake, up to a
		// minute later.
		this.isflag = false;
		SQLException excp = null;

		PooledConnection _conn = null;
		//释放连接对象ConnectionPool
		for (int i = 0; i < ConnectionPool.size(); i++)
		{
			try
			{
				// Entries are closed in place but stay in ConnectionPool; a failing close does not
				// stop the loop, only the last SQLException is rethrown afterwards and other
				// exception types are dropped.
				_conn = (PooledConnection) ConnectionPool.get(i);
				_conn.close();
				_conn = null;
			}
			catch (Exception e)
			{
				if (e instanceof SQLException)
					excp = (SQLException) e;
			}
		}
		if (excp != null)
			throw excp;

	}




	/**
	 * 判断是否需要释放连接池中的过期连接
	 */
	public void schedule()
	{
		// Holds the ConnectionPool lock for the whole pass, so getFreeConnection scans wait until
		// it ends.
		synchronized (ConnectionPool)
		{
			// A closeTimeOut of 0 skips the pass entirely, leaving idle connections open.
			Iterator iter = null;
			//如果设置关闭超期连接
			if (fparam.getCloseTimeOut() > 0)
			{
				try
				{
					//----------------------------------------------------------
					//连接池中的 超时 连接进行销毁处理
					iter = ConnectionPool.iterator();
					if (iter != null)
					{
						// The size check runs before each step, so closing stops once the pool
						// shrinks to getIdleConn(), which is at least 3. Example: timeout 600000
						// ms, floor 3, five entries whose first three have been idle 11 minutes:
						// the first two are closed, the size reaches 3 and the loop breaks before
						// the third.
						while (iter.hasNext())
						{
							//1、	判断连接池中的连接数量是否为零  或者  小于空闲 connection 的数量
							if(ConnectionPool.size() <= fparam.getIdleConn())
								break;

							PooledConnection _conn = (PooledConnection) iter.
							next();

							//判断连接是否已经超时
							if (_conn.isInUse() == false && (System.currentTimeMillis() - _conn.lastAccessTime) > fparam.getCloseTimeOut())
							{
								//释放资源
								_conn.close();
								if (_conn.name != null)
									writeOut(connparam.getName() + "CPM shutdown a timeout connection,ID=" + _conn.getID() + ",name=" + _conn.name);
								else
									writeOut(connparam.getName() + "CPM shutdown a timeout connection,ID=" + _conn.getID() );
								//移去该连接
								iter.remove();

								_conn = null;
							}
						}
					}
				}
				catch (Exception ex)
				{
					// An exception ends this pass; the next try comes with the following scheduled
					// run.
					writeOut("schedule:" + ex);
				}
			}
		}
	}


}
