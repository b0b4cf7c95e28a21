/*
 * Keeps two connection factories, index 0 for the primary and 1 for the standby, and hands out
 * connections either from a chosen side or with failover. The failover lookups try the side at
 * first_db_index first and fall back to the other. On a successful fallback they make that side
 * preferred. Each request records the supplying side in last_cf, or -1, which getConnectionType
 * reads, and writes failure text into error_info for getErrors. The constructor makes the
 * factories, initDB starts them and closeDB closes and drops them.
 */
package com.zalnovia.toolkits.doubledb;

import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;

import java.sql.Connection;
import java.sql.SQLException;

public class PooledDoubleDB {
	private ConnectionParam param[];
	private ConnectionFactory cf[];

	private String error_info = "Initialize";

	/**
	 * The side the failover lookup tries first; it changes only when the other side supplies a
	 * connection.
	 */
	private int first_db_index = 0;
	/**
	 * Index of the factory that supplied the latest connection, or -1 after a failed request.
	 */
	private int last_cf = -1;

	public String getErrors() {
		return error_info;
	}

	/**
	 * A null parameter leaves its slot null. If building the primary factory throws, the exception
	 * is swallowed before the standby slot is filled.
	 */
	public PooledDoubleDB(ConnectionParam primaryParam, ConnectionParam standbyParam, FactoryParam fp) {
		param = new ConnectionParam[2];
		cf = new ConnectionFactory[2];

		try {
			if(primaryParam != null){
				param[0] = primaryParam;
				cf[0] = new ConnectionFactory(param[0], fp);
			}
			else{
				param[0] = null;
				cf[0] = null;
			}
			if(standbyParam != null){
				param[1] = standbyParam;
				cf[1] = new ConnectionFactory(param[1], fp);
			}
			else{
				param[1] = null;
				cf[1] = null;
			}
		} catch (SQLException se) {
		}
	}

	/**
	 * Lists the pool size of each side whose factory exists and has been created.
	 */
	public String getInfo() {
		String info = "";

		if (cf[0] != null && cf[0].isCreate()) {
			info += "MainDBPool:" + cf[0].ConnectionPool.size() + "\n";
		}
		if (cf[1] != null && cf[1].isCreate()) {
			info += "BackDBPool:" + cf[1].ConnectionPool.size();
		}

		return info;
	}

	/**
	 * Uses exactly the side asked for, with no fallback and no change to first_db_index. The error
	 * text restarts with a "Link1" or "Link2" prefix. Any index other than 0 or 1 returns null.
	 */
	public Connection getFreeConnection(int which, String name) {
		Connection conn = null;
		error_info = "Link" + (which + 1) + " Info:";
		if (which != 0 && which != 1) {
			last_cf = -1;
			return null;
		}

		try {
			if (cf[which] != null && cf[which].isCreate()) {
				// we want specific connection, so we go for it directly.
				if (name == null) {
					conn = cf[which].getFreeConnection();
				} else {
					conn = cf[which].getFreeConnection(name);
				}

				if (conn == null) {
					error_info += cf[which].getErrors();
					last_cf = -1;
					return conn;
				} else {
					last_cf = which;
					return conn;
				}
			} else {
				error_info += " DBPool not initialized.";
				last_cf = -1;
				return null;
			}
		} catch (SQLException ex) {
			error_info += ex;
		}

		return conn;
	}

	public Connection getFreeConnection(int which) {
		return getFreeConnection(which, null);
	}

	/**
	 * getFreeConnection
	 * 
	 * @return a free connection
	 */
	public Connection getFreeConnection(String name) {
		Connection conn = null;
		// Example: with first_db_index 0 and the primary returning null, the loop below tries
		// index 1. If that succeeds, first_db_index becomes 1 and later calls start with the
		// standby.
		if (cf[first_db_index] != null && cf[first_db_index].isCreate()) {
			// try the last successful connection first
			try {
				if (name == null) {
					conn = cf[first_db_index].getFreeConnection();
				} else {
					conn = cf[first_db_index].getFreeConnection(name);
				}
				if (conn == null) {
					error_info = cf[first_db_index].getErrors();
					last_cf = -1;					
				} else {
					last_cf = first_db_index;
				}
			} catch (SQLException ex1) {
				conn = null;
				last_cf = -1;				
				error_info = ex1.toString();
			}
		}

		// we do not get the connection yet, get from the other link
		if (conn == null) {
			for (int i = 0; i < 2; i++) {
				if (i != first_db_index) {
					// we have got connection
					if (conn != null) {
						return conn;
					}

					// the databse is available, get the connection
					if (cf[i] != null && cf[i].isCreate()) {
						try {
							if (name == null) {
								conn = cf[i].getFreeConnection();
							} else {
								conn = cf[i].getFreeConnection(name);
							}

							if (conn == null) {
								error_info = cf[i].getErrors();
								last_cf = -1;								
							} else {
								first_db_index = i;
								last_cf = i;
							}
						} catch (SQLException ex1) {
							conn = null;
							last_cf = -1;							
							error_info = ex1.toString();
						}
					}
				}
			}
		}

		return conn;
	}

	/**
	 * Reports the database type of the factory behind the latest connection, or -1 if that request
	 * failed.
	 */
	public int getConnectionType() {
		if (last_cf != -1) {
			return cf[last_cf].getDBType();
		}
		return -1;
	}

	public Connection getFreeConnection() {
		return getFreeConnection((String) null);
	}

	public ConnectionParam getConnectionParam(int which) {
		return param[which];
	}

	/**
	 * Starts only slots whose dbType is non-negative, matching DomainDB's use of -1 for an
	 * unconfigured side.
	 */
	public void initDB() {
		for (int i = 0; i < 2; i++) {
			if (param[i] != null && param[i].getDbType() >= 0) {
				cf[i].init();
			}
		}
	}

	/**
	 * Nulls each closed slot so later requests report that the pool is not initialized. A failure
	 * closing one side does not stop the other from closing.
	 */
	public void closeDB() {
		for (int i = 0; i < 2; i++) {
			try {
				if (cf[i] != null && cf[i].isCreate()) {
					cf[i].close();
					cf[i] = null;
				}
			} catch (SQLException e) {
			}
		}
	}
}
