/*
 * Builds one shared setup for a primary and a standby database, each reached through up to two
 * server addresses, and runs the same SQL against whichever sides were configured. init must run
 * before createTable, doSQL or close. It turns the four addresses into two ConnectionParam objects
 * and records the configured sides in the configedDB bit mask. It then hands both parameter
 * objects to a PooledDoubleDB and starts its pools. createTable and doSQL walk that mask and take
 * a connection from each configured side by index. close shuts the pools and clears the flag so a
 * later init rebuilds them.
 */
package com.zalnovia.toolkits.doubledb;

import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.toolkits.utils.SysProperty;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

public class DomainDB {

	public PooledDoubleDB pdb = null;

	private static DomainDB factory = null;
	/**
	 * Set by init through bitwise OR and read by createTable and doSQL, which test bit i (1<<i) to
	 * decide whether pool index i is used.
	 */
	public static int configedDB = 0; // 0: no configedDB 1: primary only 2:standby only 3: both are configed
	private static boolean isInitialized = false;

	private static String DBNAME = "data";
	private static String PORT = "1527";
	private static String USER = "cloud";
	private static String PSWD = "PASSWORD_PLACEHOLDER";
	
	/**
	 * Creates the single instance on the first call; every later call returns that same object.
	 */
	public static DomainDB getInstance() {
		if (factory == null) {
			factory = new DomainDB();
		}

		return factory;
	}

	private DomainDB() {
	}
	
	/**
	 * Does its work only on the first call after construction or close, and otherwise just returns
	 * true. A side counts as configured when either of its two addresses is non-null. The text
	 * "null" or an empty string is turned into null only after that decision, so init("", null,
	 * ...) still marks the primary configured with both servers null.
	 */
	public boolean init(String ip1, String ip2, String ip3, String ip4) {
		if (!isInitialized) {
			ConnectionParam cp1 = new ConnectionParam();
			ConnectionParam cp2 = new ConnectionParam();

			// get the local IPs
			String local_name = SysProperty.getHostname();
			InetAddress[] addrs = null;
			ArrayList<String> localIPs = new ArrayList<String>();
			try {
				// If the host name cannot be resolved, localIPs stays empty and no address is
				// treated as local.
				addrs = InetAddress.getAllByName(local_name);
				for (InetAddress addr : addrs) {
					String IP = addr.getHostAddress();
					if (IP != null){
						localIPs.add(IP);
					}
				}
			} catch (UnknownHostException e1) {
			}

			// config the DB
			int db_type = 8;

			cp1.setName("PrimaryDB");
			if (ip1 == null && ip2 == null) {
				cp1.setDbType(-1);
			} else {
				cp1.setDbType(db_type);
			}

			// if Primary database configured we will build the connection
			// parameter
			if (cp1.getDbType() >= 0) {
				if(ip1 != null && (ip1.equals("null") || ip1.length()==0)){
					ip1 = null;
				}
				if(ip2 != null && (ip2.equals("null") || ip2.length()==0)){
					ip2 = null;
				}
				boolean bLocal = false;
				// check if either server is a local address
				for (String ip : localIPs) {
					// The comparison ignores case, so hexadecimal address forms match either way;
					// one matching address is enough.
					if ((ip1 != null) && (ip1.compareToIgnoreCase(ip) == 0)) {
						bLocal = true;
						break;
					} else if ((ip2 != null) && (ip2.compareToIgnoreCase(ip) == 0)) {
						bLocal = true;
						break;
					}
				}

				// When either configured address belongs to this host, both server slots point at
				// loopback, so the local database is reached without the external interface.
				if (bLocal) {
					cp1.setServer1("127.0.0.1");
					cp1.setServer2("127.0.0.1");
				} else {
					cp1.setServer1(ip1);
					cp1.setServer2(ip2);
				}

				cp1.setUser(USER);
				cp1.setPasswd(PSWD);
				cp1.setPort(PORT);
				cp1.setSID(DBNAME);
				cp1.setTimeout(30);
				configedDB = configedDB | 1;
			}

			cp2.setName("StandbyDB");
			if (ip3 == null && ip4 == null) {
				cp2.setDbType(-1);
			} else {
				cp2.setDbType(db_type);
			}

			// if standby database configured we will build the connection
			// parameter
			if (cp2.getDbType() >= 0) {
				boolean bLocal = false;
				if (ip3 != null && (ip3.equals("null") || ip3.length()==0)) {
					ip3 = null;
				}
				if (ip4 != null && (ip4.equals("null") || ip4.length()==0)) {
					ip4 = null;
				}

				for (String ip : localIPs) {
					if ((ip3 != null) && (ip3.compareToIgnoreCase(ip) == 0)) {
						bLocal = true;
						break;
					} else if ((ip4 != null) && (ip4.compareToIgnoreCase(ip) == 0)) {
						bLocal = true;
						break;
					}
				}

				if (bLocal) {
					cp2.setServer1("127.0.0.1");
					cp2.setServer2("127.0.0.1");
				} else {
					cp2.setServer1(ip3);
					cp2.setServer2(ip4);
				}

				cp2.setUser(USER);
				cp2.setPasswd(PSWD);
				cp2.setPort(PORT);
				cp2.setSID(DBNAME);
				cp2.setTimeout(30);
				configedDB = configedDB | 2;
			}

			FactoryParam fp = new FactoryParam(2, 1800000);
			pdb = new PooledDoubleDB(cp1, cp2, fp);
			// Only sides whose dbType is not -1 get their pool started, so an unconfigured side
			// stays unstarted.
			pdb.initDB();
			isInitialized = true;
		}

		return isInitialized;
	}
	
	/**
	 * Creates the table on each configured side, but only where isTableExist reports it missing;
	 * empty or null SQL does nothing. A failing statement on one side is ignored and the loop
	 * still moves on to the other side.
	 */
	public void createTable(String tablename, String createSql) {
		if(createSql == null || createSql.length()==0){
			return;
		}
		
		Connection conn = null;
		ConnectedDB cdb = null;
		for(int i=0; i<2; i++){
			if((configedDB & (1<<i)) != 0){
		
			conn = pdb.getFreeConnection(i, "createTable");

			if (conn != null) {

				cdb = new ConnectedDB(conn);
				try {
					if (cdb.isTableExist(tablename) == false) {
						cdb.executeCommand(createSql);
					}
				} catch (SQLException e) {
				}
				// Closes the wrapper so the connection taken for this side is released before the
				// next side is tried.
				cdb.close();
				}
			}
		}
	}

	/**
	 * Runs the same statement once on each configured side, primary then standby, rather than once
	 * with failover. An SQLException on one side is ignored.
	 */
	public void doSQL(String sql) {
		if(sql == null || sql.length()==0){
			return;
		}
		
		Connection conn = null;
		ConnectedDB cdb = null;
		for(int i=0; i<2; i++){
			if((configedDB & (1<<i)) != 0){
		
			conn = pdb.getFreeConnection(i, "doSQL");
			if (conn != null) {
				cdb = new ConnectedDB(conn);
				try {
					cdb.executeCommand(sql);
				} catch (SQLException e) {
				}
				cdb.close();
			}
			}
		}
	}
	
	/**
	 * Closes the pools only if init succeeded, then allows init to rebuild them.
	 */
	public void close(){
		if(isInitialized){
			pdb.closeDB();
		}
		isInitialized = false;
	}

	/**
	 * Sets up only the primary side and asks the failover lookup for a connection named "test".
	 */
	public static void main(String[] argv){
		DomainDB.getInstance().init("203.0.113.10", "203.0.113.10", null, null);
		DomainDB.getInstance().pdb.getFreeConnection("test");
	}
}
