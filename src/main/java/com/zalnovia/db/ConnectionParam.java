/*
 * Holds the settings for one database (type code, up to two servers, port, instance name, user,
 * password) and, in initialize, turns them into a JDBC driver class name and up to two connection
 * URLs, url1 from Server1 and url2 from Server2. Callers set fields through the setters, call
 * initialize, then read getDriver, getUrl1 and getUrl2.
 */
package com.zalnovia.db;

import java.io.Serializable;

public class ConnectionParam implements Serializable
{
	//数据库类型
	public static final int DB_TYPE_NULL = -1;//未定义
	public static final int DB_TYPE_SQLSERVER = 0;
	public static final int DB_TYPE_ORACLE = 1;
	public static final int DB_TYPE_SYBASE = 2;
	public static final int DB_TYPE_DB2 = 3;
	public static final int DB_TYPE_INFORMIX = 4;
	public static final int DB_TYPE_POSTGRESQL = 5;
	public static final int DB_TYPE_MYSQL=6;
	public static final int DB_TYPE_MSACCESS=7;
	public static final int DB_TYPE_DERBY = 8;

	//数据库类型  int

	private int dbType = DB_TYPE_NULL;
	private String name = null;
	private String Server1 = null;  //数据库服务器1
	private String Server2 = null;  //数据库服务器2
	private String Port = null; 	//端口
	private String SID = null;		//数据库 instance
	private String User = null; 	//登录用户名
	private String Passwd = null;	//登录密码
	private String Informixserver = null; // informix server

	private String driver;			//驱动器名称

	private String url1 = null;
	private String url2 = null;

	private boolean initialized = false;

	private int timeout = 5;		//默认的登录数据库超时时间

	public ConnectionParam()
	{
	}




	/**
	 * 初始化
	 * @return boolean
	 */
	public boolean initialize()
	{
		// Once initialize has succeeded, later setter calls no longer change driver or the URLs,
		// since this return skips the rebuild.
		if (initialized)	return true;

		//sqlserver
		if (dbType ==  0)
		{
			driver = "net.sourceforge.jtds.jdbc.Driver";

			// A URL is built only for a server that was set, so with Server2 left null url2 stays
			// null. Port and SID are joined as text, so a null one appears as the word null in the
			// URL.
			if (Server1 != null)
				url1 = "jdbc:jtds:sqlserver://" + Server1 + ":" + Port + "/" + SID;

			if (Server2 != null)
				url2 = "jdbc:jtds:sqlserver://" + Server2 + ":" + Port + "/" + SID;


		}
		else if (dbType == 1)
		{
			// oracle.
			driver = "com.ellefen.jdbc.oracle.OracleDriver";

			if (Server1 != null)
				url1 = "jdbc:datadirect:oracle://" + Server1 + ":" + Port + ";SID=" + SID;
			if (Server2 != null)
				url2 = "jdbc:datadirect:oracle://" + Server2 + ":" + Port + ";SID=" + SID;
		}
		else if (dbType == 2)
		{
			// sybase.
			driver = "com.ellefen.jdbc.sybase.SybaseDriver";

			if (Server1 != null)
				url1 = "jdbc:datadirect:sybase://" + Server1 + ":" + Port + ";databaseName=" + SID;
			if (Server2 != null)
				url2 = "jdbc:datadirect:sybase://" + Server2 + ":" + Port + ";databaseName=" + SID;
		}
		else if (dbType == 3)
		{
			// db2.
			driver = "com.ellefen.jdbc.db2.DB2Driver";
			if (Server1 != null)
				url1 = "jdbc:datadirect:db2://" + Server1 + ":" + Port + ";databaseName=" + SID;
			if (Server2 != null)
				url2 = "jdbc:datadirect:db2://" + Server2 + ":" + Port + ";databaseName=" + SID;

		}
		else if (dbType == 4)
		{
			//informix
			driver = "com.ellefen.jdbc.informix.InformixDriver";

			if (Server1 != null)
				url1 = "jdbc:datadirect:informix://" + Server1 + ":" + Port + ";informixServer=" + Informixserver + ";databaseName=" + SID;
			if (Server2 != null)
				url2 = "jdbc:datadirect:informix://" + Server2 + ":" + Port + ";informixServer=" + Informixserver + ";databaseName=" + SID;

		}
		else if (dbType == 5)
		{
			//postgresql
			driver = "org.postgresql.Driver";

			if (Server1 != null)
				url1 = "jdbc:postgresql://" + Server1 + ":" + Port + "/" + SID;
			if (Server2 != null)
				url2 = "jdbc:postgresql://" + Server2 + ":" + Port + "/" + SID;

		}
		else if (dbType == 6)
		{
			//mysql
			driver = "com.mysql.jdbc.Driver";
			if (Server1 != null)
				url1 = "jdbc:mysql://" + Server1 + ":" + Port + "/" + SID;
			if (Server2 != null)
				url2 = "jdbc:mysql://" + Server2 + ":" + Port + "/" + SID;

		}
		else if (dbType == 7)
		{
			//MsAccess
			driver = "sun.jdbc.odbc.JdbcOdbcDriver";
			// Type 7 uses no server or port: both URLs are the same, built from SID alone.
			url1 = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=" + SID;
			url2 = "jdbc:odbc:driver={Microsoft Access Driver (*.mdb)};DBQ=" + SID;
		}
		else if (dbType == 8)
		{
			//Derby
			driver = "org.apache.derby.jdbc.ClientDriver";
			if (Server1 != null)
				url1 = "jdbc:derby://" + Server1 + ":" + Port + "/" + SID + ";create=true";
			if (Server2 != null)
				url2 = "jdbc:derby://" + Server2 + ":" + Port + "/" + SID + ";create=true";

		}
		else
			driver =  "";
		// Codes outside 0 to 8, including the default DB_TYPE_NULL, arrive here with an empty
		// driver, so initialize returns false and initialized stays false.
		if (driver.equals("") )
			return false;
		try
		{
			// Loading the class lets the driver register itself with java.sql.DriverManager; a
			// load failure is ignored, so initialize still returns true.
			Class.forName(driver).newInstance();
		}
		catch(Exception e)
		{
		}

		//初始化成功
		initialized	= true;
		return true;
	}


	public int getDbType()
	{
		return dbType;
	}

	public String getDriver()
	{
		return driver;
	}

	public String getUrl1()
	{
		return url1;
	}

	public String getUrl2()
	{
		return url2;
	}

	public String getSID()
	{
		return SID;
	}

	public String getName()
	{
		return name;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public String getUser()
	{
		return User;
	}

	public String getPasswd()
	{
		return Passwd;
	}

	public void setDbType(int dbType)
	{
		this.dbType = dbType;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	public void setUser(String User)
	{
		this.User = User;
	}

	public void setSID(String SID)
	{
		this.SID = SID;
	}

	public void setServer1(String Server)
	{
		this.Server1 = Server;
	}

	public void setServer2(String Server)
	{
		this.Server2 = Server;
	}

	public String getServer1()
	{
		return Server1;
	}

	public String getServer2()
	{
		return Server2;
	}

	public void setPort(String Port)
	{
		this.Port = Port;
	}

	/**
	 * Returns 0 when Port is null or not a number, since Integer.parseInt throws
	 * NumberFormatException in both cases.
	 */
	public int getPort()
	{
		try
		{
			return Integer.parseInt(Port);
		}
		catch (NumberFormatException ex)
		{
		}
		return 0;
	}

	public void setPasswd(String Passwd)
	{
		this.Passwd = Passwd;
	}
	public void setInformixserver(String Informixserver)
	{
		this.Informixserver = Informixserver;
	}

}
