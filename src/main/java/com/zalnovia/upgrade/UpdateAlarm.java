/*
 * Copies legacy monthly alarm tables, named TABALARMEXT followed by digits in the history schema,
 * into per-day ALARMyyyyMMdd tables. Each legacy table is then dropped if none of its days raised
 * an SQL error. action builds the connection settings, opens a pooled connection and lists the
 * matching tables from information_schema. It then walks each table one calendar day at a time: a
 * count query decides whether the day has rows, the day table is created if missing, and an
 * insert-select copies the rows. It finishes by closing the connection and pool and exiting the
 * JVM.
 */
package com.zalnovia.upgrade;

import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.report.date.DateUtils;
import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 将旧版本历史数据库的事项数据TABALARMEXT转换到现有的系统数据库
 */
public class UpdateAlarm {
	/**
	 * Formats a day's start time into the yyyyMMdd suffix of the target table name.
	 */
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd");
	
	public void action()
	{
		System.out.println("升级数据库事项表...");
		ConnectionParam root_param = new ConnectionParam();
		root_param.setName("数据库");
		root_param.setDbType(6);
		String sHost1 = "127.0.0.1";
		String sHost2 = "127.0.0.1";
		root_param.setServer1(sHost1);
		root_param.setServer2(sHost2);
		root_param.setUser("history");
		root_param.setPasswd("<db-password>");
		root_param.setPort("3306");
		root_param.setSID("history");
		FactoryParam pool_param = new FactoryParam(2, 1800000);
		
		Connection root_con = null;
		ConnectionFactory cf = null;
		try{
			cf = new ConnectionFactory(root_param, pool_param);
			cf.init();
			// Any SQLException during pool setup is swallowed and leaves root_con null, which
			// leads to the failure message below.
			root_con = cf.getFreeConnection();
		}catch(SQLException e){}
		
		if(root_con != null)
		{
			System.out.println("数据库连接成功");
			ConnectedDB cdb = new ConnectedDB(root_con);
			ArrayList<String> alarm_old_tables = new ArrayList<String>();
			String class_type = "";
			Date thisNow = new Date();
			try{
				root_con.getMetaData();
				cdb.executeCommand("use information_schema");
				// Descending name order means later-sorting tables, usually newer months, are
				// converted first.
				ResultSet res = cdb.executeQuery("select table_name from tables where table_schema='history' order by table_name desc");
				if(res != null){
					String ltable;
					while (res.next()) {
						ltable = res.getString(1);
						// Only the prefix followed by digits is accepted, because the suffix is
						// parsed as a 4-digit year and a month below.
						if(ltable.toUpperCase().matches("^TABALARMEXT[0-9]+"))
							alarm_old_tables.add(ltable);
					}
				}
				
				cdb.executeCommand("use history");
			}catch(SQLException e){}
			
			int temp_year,temp_month,temp_day;
			Calendar cal = Calendar.getInstance();
			long startT;
			String typeid = "1048576";
			
			for(String old_history_table: alarm_old_tables)
			{
				//表名后缀为4位年份加月份
				temp_year = Integer.parseInt(old_history_table.substring(11,15));
				// The month is everything after the 4-digit year: TABALARMEXT201103 and
				// TABALARMEXT20113 both give year 2011, month 3.
				temp_month = Integer.parseInt(old_history_table.substring(15));
				// Calendar months are zero-based, hence temp_month-1, so startT is midnight on the
				// first of the month.
				cal.set(temp_year, temp_month-1, 1,0,0,0);
				cal.set(Calendar.MILLISECOND,0);
				startT = cal.getTimeInMillis();
				
				long startTime,endTime;
				String tablename;
				ResultSet records,alarm_res;
				boolean convert_failed = false;
				for(int tindex=1 ; tindex <= DateUtils.daysInMonth(temp_year, temp_month); tindex++){
					startTime = DateUtils.startOfDay(startT);
					endTime = DateUtils.endOfDay(startT);
					// A startTime on 5 March 2011 gives ALARM20110305.
					tablename = "ALARM"+timeFormat.format(new Date(startTime));
					try{
						records = cdb.executeQuery("select count(LTIME) from "+ old_history_table
								 +" where LTIME >="+startTime
								 +" and LTIME <="+endTime);
						boolean data_ok = false;
						if(records != null){
							// Days whose count is zero are skipped, so no empty day tables are
							// created.
							if(records.next())
								data_ok = (records.getInt(1))>0;
							records.close();
						}
						if(data_ok){
							System.out.println("正在升级"+temp_year+"/"+temp_month+"/"+tindex+"数据...");
							// AOR and TYPE are left out of the insert column list, so every copied
							// row gets 0 and typeid from these defaults.
							if(!cdb.isTableExist(tablename))
								cdb.executeCommand("CREATE TABLE "+tablename+"("
										+"IID32 int NOT NULL,"
										+"ISTATIONID32 int,"
										+"IPOINTID32 int,"
										+"STRPOINT varchar(112) default NULL,"
										+"IMAINTYPE int,"
										+"ISUBTYPE int,"
										+"STRDISPLAY varchar(200),"
										+"IDEGREE int,"
										+"STRKNOWPERSON varchar(40),"
										+"LTIME bigint,"
										+"IDEVICE int,"
										+"AOR int default 0,"
										+"TYPE int default "+typeid+","
										+"KEY "+tablename+"_index (LTIME,ISTATIONID32,IDEVICE,IDEGREE,TYPE))");
							cdb.executeCommand("insert into "+ tablename
									 +"(IID32,ISTATIONID32,IPOINTID32,STRPOINT,IMAINTYPE,ISUBTYPE,STRDISPLAY,IDEGREE,STRKNOWPERSON,LTIME,IDEVICE) select "
									 +"IID32,ISTATIONID32,IPOINTID32,STRPOINT,IMAINTYPE,ISUBTYPE,STRDISPLAY,IDEGREE,STRKNOWPERSON,LTIME,IDEVICE from "
									 +old_history_table
									 +" where LTIME >="+startTime
									 +" and LTIME <="+endTime);
						}
					}catch(SQLException e){
						System.out.println(e);
						// A failing day only marks the table. The remaining days still run, but
						// the legacy table is then kept.
						convert_failed = true;
					}
					// Steps just past this day's end so that the next startOfDay/endOfDay pair
					// covers the following day.
					startT = endTime+10000;
				}
				try{
					if(!convert_failed)
						cdb.executeCommand("drop table "+ old_history_table);//删除已转换的老表
				}catch(SQLException e){}
				System.out.println("升级"+temp_year+"/"+temp_month+"完成。");
			}
			try{
				root_con.close();
			}catch(SQLException e){}
		}else System.out.println("数据库连接失败");
		
		try{
			cf.close();
		}catch(SQLException e){}
		if(root_con != null) System.out.println("全部数据升级完成。");
		// Exits the JVM in every case, including after a failed connection.
		System.exit(0);
	}

	public static void main(String[] args) {
		UpdateAlarm update = new UpdateAlarm();
		update.action();
	}

}
