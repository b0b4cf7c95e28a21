/*
 * Checks the history database's sample tables and prunes old cache files. action connects, runs
 * checkCache, then checkTables. checkTables picks SNAPSHOT, ENERGY and DIGIT tables, all of them
 * when isAll and otherwise only the current day's and month's. Each picked table without a primary
 * key goes to updateTable, which merges every ID32's rows into one by concatenating their DATA and
 * then makes ID32 the primary key. Keyed SNAPSHOT tables instead lose their COUNTER and FLAG
 * columns.
 */
package com.zalnovia.upgrade;

import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.hisjava.cache2.HistoryCache;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.utils.SysProperty;
import com.zalnovia.toolkits.utils.Utils;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UpgradeSampleData {

	public static SimpleDateFormat snapFormat = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat digitFormat = new SimpleDateFormat("yyyyMM");
	
	/**
	 * True upgrades every matching table and leaves the cache alone; false limits the work to the
	 * current day and month and purges the cache.
	 */
	boolean isAll = false;
	
	public UpgradeSampleData(boolean _isAll){
		isAll = _isAll;
	}
	
	
	public void action(){
		System.out.println("检测历史数据...");
		ConnectionParam param = new ConnectionParam();
		param.setName("数据库");
		param.setDbType(6);
		String server1 = "127.0.0.1"; 
		String server2 = "127.0.0.1"; 
		param.setServer1(server1);
		param.setServer2(server2);
		param.setUser("history");
		param.setPasswd("<db-password>");
		param.setPort("3306");
		param.setSID("history");
			
		FactoryParam factoryParam = new FactoryParam(2, 1800000);
		Connection conn = null;
		ConnectionFactory factory=null;
		try {
			factory = new ConnectionFactory(param, factoryParam);
			factory.init();
			conn = factory.getFreeConnection();
		} catch (SQLException e) {
		}
		
		if(conn!=null){
			ConnectedDB db = new ConnectedDB(conn);			
			//检查缓存和数据库表数据
			this.checkCache();							
			this.checkTables(conn,db);
			
			db.close();
		}

		try {
			factory.close();
		} catch (SQLException e1) {
		}
		if(conn!=null)
			System.out.println("完成!");
	}
	
	/**
	 * Deletes each file in a project's data/cache/A and data/cache/B whose name does not start
	 * with a HistoryCache prefix plus today's yyyyMMdd date, or dPrefix plus the yyyyMM month, so
	 * only the current period's files remain; failed deletes are ignored.
	 */
	void purgeCache(String prj, long nowTime) {
		String dateStr = snapFormat.format(new Date(nowTime));
		String digitDateStr = digitFormat.format(new Date(nowTime));
		// 清理A区缓存数据
		if (prj != null) {
			File dir = new File(prj, "data/cache/A");
			if (dir.exists()) {
				for (File f : dir.listFiles()) {
					String s = f.getName();
					if (!s.startsWith(HistoryCache.aPrefix + dateStr)
							&& !s.startsWith(HistoryCache.ppPrefix + dateStr)
							&& !s.startsWith(HistoryCache.alarmPrefix + dateStr)
							&& !s.startsWith(HistoryCache.dPrefix + digitDateStr))
						f.delete();
				}
			}
			// 清理B区缓存数据
			dir = new File(prj, "data/cache/B");
			if (dir.exists()) {
				for (File f : dir.listFiles()) {
					String s = f.getName();
					if (!s.startsWith(HistoryCache.aPrefix + dateStr)
							&& !s.startsWith(HistoryCache.ppPrefix + dateStr)
							&& !s.startsWith(HistoryCache.alarmPrefix + dateStr)
							&& !s.startsWith(HistoryCache.dPrefix + digitDateStr))
						f.delete();
				}
			}
		}
	}
	
	void checkCache(){
		System.out.println("1.检查缓存数据...");
		if(!isAll){
			long now = System.currentTimeMillis();
			String gsHome = Utils.trimPath(Utils.convertPath(SysProperty
					.getEnv("GS_HOME")));

			// Projects are the subdirectories of GS_HOME/project; plain files there are skipped,
			// and a missing project directory ends the check early.
			String prjDir = gsHome + "/project";
			File prjFile = new File(prjDir);
			if(!prjFile.exists())
				return;
			for (File prj : prjFile.listFiles()) {
				if (prj.isDirectory()) {
					purgeCache(prj.getAbsolutePath(), now);
				}			
			}
		}			
		System.out.println("\t缓存数据检查完成!");
		
	}
	
	public void checkTables(Connection conn,ConnectedDB db) {
		System.out.println("2.检查历史数据...");
		long now = System.currentTimeMillis();
		String snapStr = snapFormat.format(new Date(now));
		String digitStr = digitFormat.format(new Date(now));
		ArrayList<String> tableList = new ArrayList<String>();
		String command = "";
		String tini = "";
		try {
			// Outside isAll a name must equal SNAPSHOT or ENERGY plus the yyyyMMdd date, or DIGIT
			// plus yyyyMM, ignoring case; the descending order puts the newest names first.
			ResultSet rs = db.executeQuery("select table_name from INFORMATION_SCHEMA.tables where table_schema='history' order by table_name desc");
			if(rs!= null){
				while ( rs.next() ) {
					tini = rs.getString(1);
					if(isAll){
						if(!tini.toUpperCase().startsWith("SNAPSHOT") && !tini.toUpperCase().startsWith("ENERGY") && !tini.toUpperCase().startsWith("DIGIT"))
							continue;
						tableList.add(tini);
					}else{
						if(tini.equalsIgnoreCase("SNAPSHOT"+snapStr)
								|| tini.equalsIgnoreCase("ENERGY"+snapStr)
								|| tini.equalsIgnoreCase("DIGIT"+digitStr)){
							tableList.add(tini);
						}
					}
				}
			}
		} catch (SQLException e) {
			
		}
		int index = 0;
		System.out.println("\t"+tableList.size() + "个表数据需要检查.");		
		for(String table : tableList){
			index++;
			// A row here means the table already has a primary key, which updateTable adds as its
			// last step, so such tables count as already merged.
			command = "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLE_CONSTRAINTS WHERE CONSTRAINT_TYPE = 'PRIMARY KEY' AND TABLE_NAME='"+table+"'";		
			try {
				boolean haskey = false;
				ResultSet rs = db.executeQuery(command);
				if(rs!=null){
					if(rs.next()){
						haskey = true;
					}
					rs.close();
				}
				
				if(haskey==false){
					this.updateTable(table, conn ,db, index);
				}else{
					//清除表中无用数据					
					if(table.toUpperCase().startsWith("SNAPSHOT")){
						// Errors, such as the columns having been dropped by an earlier run, are
						// swallowed, and the finally still reports the table as checked.
						command = "ALTER TABLE " + table + " DROP COLUMN COUNTER,DROP COLUMN FLAG";
						try {
							db.executeCommand(command);
						} catch (Exception e) {
							
						}finally{
							System.out.println("\t第"+index+"个表"+table+"检查完成.");
						}				
						continue;
					}
					System.out.println("\t第"+index+"个表"+table+"检查完成.");
				}	
			} catch (SQLException e) {
				
						
			}	

		}
		System.out.println("\t历史数据检查完成!");
	}
	
	public boolean updateTable(String tableName,Connection conn,ConnectedDB db,int index){
		System.out.println("\t正在升级第"+index+"个表"+tableName+"数据...");
		
		String command = "";
		PreparedStatement insertStmt = null;
		PreparedStatement delstmt = null;
		
		try {
			// Autocommit stays off on this connection after the method returns; on MySQL each
			// ALTER TABLE commits implicitly, so the DROP COLUMN after the loop commits this
			// table's inserts and deletes.
			conn.setAutoCommit(false);
			
			command = "select DISTINCTROW HIGH_PRIORITY ID32 from " + tableName;
			//查所有ID32			
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(command);
			ArrayList<Integer> list = new ArrayList<Integer>();
			if(rs != null){
				while(rs.next()){
					list.add(rs.getInt(1));
				}
				rs.close();
				rs=null;
			}
			stmt.close();
			stmt = null;
			
			//添加FLAG域
			command = "ALTER TABLE " + tableName + " ADD COLUMN FLAG INT DEFAULT 0";	
			db.executeCommand(command);
			// GROUP_CONCAT cuts its result at group_concat_max_len (1024 bytes by default on MySQL,
			// 1 MB on MariaDB): allow the most that DATA, a MEDIUMBLOB, holds
			db.executeCommand("SET SESSION group_concat_max_len = 16777215");
			
			// 升级数据，合并分段数据，先插入合并后的整体数据，再删除FLAG为0的数据
			command = "insert into " + tableName + "(id32,data,flag)"
					+ " select ?,GROUP_CONCAT(data Separator ''),1 FROM "
					+ tableName + " WHERE ID32 = ?";	

			int id32 = 0;
			String delCommand = "delete FROM " + tableName + " where id32=? and flag=0";
			insertStmt = conn.prepareStatement(command,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			delstmt = conn.prepareStatement(delCommand,
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// 所有相同的ID32的数据做合并
			for (int id : list) {
				id32 = id;

				insertStmt.setInt(1, id32);
				insertStmt.setInt(2, id32);
				insertStmt.execute();

				delstmt.setInt(1, id32);
				delstmt.execute();

			}

			// 删除表结构中多余的数据，FLAG
			command = "ALTER TABLE " + tableName + " DROP COLUMN FLAG";
			db.executeCommand(command);
			// Turns the index named ID32 into the primary key, which the server accepts only
			// because the loop left a single row per ID32.
			command = "ALTER TABLE " + tableName
					+ " DROP KEY ID32,ADD PRIMARY KEY(ID32)";
			db.executeCommand(command);		
			
			System.out.println("\t第"+index+"个表"+tableName+"数据升级完成!");

			if (insertStmt != null) {
				insertStmt.close();
				insertStmt = null;
			}
			if (delstmt != null) {
				delstmt.close();
				delstmt = null;
			}
					
			return true;
		} catch (SQLException e) {		
			System.out.println(e);
			// Undo the merges not yet committed and drop the FLAG column added above, so that the
			// next table's commit keeps no half-merged rows and a rerun can add FLAG again.
			try {
				conn.rollback();
				if (insertStmt != null)
					db.executeCommand("ALTER TABLE " + tableName + " DROP COLUMN FLAG");
			} catch (SQLException e1) {
			}
		}
		return false;
	}
	
	public static void main(String[] args){
		UpgradeSampleData us = null;
		// Any single argument, whatever its value, selects the full upgrade; none or several
		// select the current day and month only.
		if(args == null || args.length!=1){
			us = new UpgradeSampleData(false);
		}else{
			us = new UpgradeSampleData(true);
		}
		us.action();
		System.exit(0);
	}

}
