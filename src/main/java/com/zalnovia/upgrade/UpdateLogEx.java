/*
 * Widens and extends the log tables in the history database. Each table whose name starts with
 * TABLOGEX gets a SUBTYPE INT column if it lacks one, and its OBJECT column becomes VARCHAR(200)
 * when it is narrower or absent. action reads the table names from information_schema, switches
 * back to history, then inspects each table's columns through JDBC metadata. It issues only the
 * ALTERs that are needed, so a rerun on an upgraded table changes nothing.
 */
package com.zalnovia.upgrade;

import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class UpdateLogEx {
	
	public UpdateLogEx(){
		
	}
	
	public void action(){
		System.out.println("升级数据库日志表...");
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
		boolean upgradeFailed = false;
		try {
			factory = new ConnectionFactory(param, factoryParam);
			factory.init();
			conn = factory.getFreeConnection();
		} catch (SQLException e) {
		}
		if(conn != null){
			System.out.println("数据库连接成功");
			ConnectedDB db = new ConnectedDB(conn);
			ArrayList<String> tableList = new ArrayList<String>();
			String tini = "";
			try {
				DatabaseMetaData metaData = conn.getMetaData();
				// The unqualified tables in the next query resolves only while information_schema
				// is the current database; use history below restores the default for the ALTERs.
				db.executeCommand("use information_schema");
				ResultSet rs = db.executeQuery("select table_name from tables where table_schema='history'");
				if(rs!= null){
					while ( rs.next() ) {
						tini = rs.getString(1);
						String tiniUpper = tini.toUpperCase();
						// Names are upper-cased for the prefix test, so it matches however the
						// server stores the name's case; the stored name is kept as is.
						if(tiniUpper.startsWith("TABLOGEX")){
							tableList.add(tini);
						}
					}
				}
				db.executeCommand("use history");
				boolean faddObject;
				boolean faddLevel;
				for(String table : tableList){					
					// SUBTYPE is recognised by name alone, while OBJECT must also reach the size
					// checked below.
					rs = metaData.getColumns(null, "%", table, "%");
					String field;
					int fieldSize;
					faddObject = false;
					faddLevel = false;
					if(rs != null){
						while(rs.next()){
							field = rs.getString("COLUMN_NAME");
							if(field.toUpperCase().equals("SUBTYPE")){
								faddLevel = true;
							}else if(field.toUpperCase().equals("OBJECT")){
								fieldSize = rs.getInt("COLUMN_SIZE");
								// An OBJECT column of size 200 or more counts as done; a smaller
								// size, or no OBJECT column, makes the CHANGE below run.
								if(fieldSize >= 200){
									faddObject = true;
								}
							}
						}
						rs.close();
					}
					if(!faddObject || !faddLevel){
						System.out.print("升级表结构:" +  table + "...");
					}
					if(!faddObject){
						db.executeCommand("ALTER TABLE " + table + " CHANGE OBJECT OBJECT VARCHAR(200)");
					}
					if(!faddLevel){
						db.executeCommand("ALTER TABLE " + table + " ADD SUBTYPE INT DEFAULT 0");
					}
					if(!faddObject || !faddLevel){
						System.out.println("Done.");
					}
				}
			} catch (SQLException e) {
				// An SQL error stops the remaining tables; tables already altered stay altered, as
				// each ALTER takes effect when it runs.
				upgradeFailed = true;
				e.printStackTrace();
			}
			try {
				conn.close();
			} catch (SQLException e) {
			}
		}else{
			System.out.println("数据库连接失败");
			upgradeFailed = true;
		}
		try {
			factory.close();
		} catch (SQLException e1) {
		}
		if(upgradeFailed){
			System.out.println("升级失败");
		}else{
			System.out.println("升级完成");
		}
		// Status is 0 even after a failure, so only the printed message tells the outcome.
		System.exit(0);
	}
	
	public static void main(String[] args){		
		UpdateLogEx upgrader = new UpdateLogEx();
		upgrader.action();
	}
}
