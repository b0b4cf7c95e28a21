/*
 * Holds the pool's idle-connection floor and idle timeout in milliseconds, which
 * ConnectionFactory.schedule reads.
 */
package com.zalnovia.db;

public class FactoryParam
{
	//连接池的空闲连接数量（默认值为 2），取用时至少为 3
	private int idleConn = 2;

	//默认值为 600000 ms，如果设置为 0 表示不超时。
	private long closeTimeOut = 10 * 60000;


	public  FactoryParam()
	{

	}
	public  FactoryParam(int idleConn, int timeout)
	{
		this.idleConn = idleConn;
		//如果设置的值小于 0
		if (this.idleConn < 0)
			this.idleConn = 3;

		// A timeout of 0 or below becomes 0, which turns idle closing off.
		if ( timeout > 0)
			closeTimeOut = timeout ;
		else
			closeTimeOut = 0;
	}

	public void setIdleConn(int value)
	{
		idleConn = value;
	}

	/**
	 * Values up to 3 read back as 3: the default 2 gives 3, while 5 gives 5.
	 */
	public int getIdleConn()
	{
		if (idleConn <= 3)
			return 3;
		return idleConn;
	}

	public void setCloseTimeOut(long timeout)
	{
		if ( timeout > 0)
			closeTimeOut = timeout ;
		else
			closeTimeOut =  0;
	}

	public long getCloseTimeOut()
	{
		//返回设置的超时时间，0 表示不超时
		return closeTimeOut;
	}
}
