/*
 * Runs a Swing window that converts legacy per-day snapshot tables (TABSNAPSHOT plus digits) and
 * energy tables (TABHOURENERGY plus digits) into SNAPSHOT and ENERGY tables. Those tables are
 * keyed by point ID and hold packed binary DATA. initialize lays out two progress bars and a
 * status label, then starts ActionThread, which runs action away from the event thread. action
 * lists the legacy tables, converts all snapshot tables before all energy tables and advances the
 * overall bar. updateSnapshot and updateEnergy pack each ID's rows as little-endian int/float
 * pairs, commit per ID and drop the legacy table only if no SQLException occurred. The worker and
 * window closing share hasFailed and isDone.
 */
package com.zalnovia.upgrade;

import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.DBField;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.db.TableDefine;
import com.zalnovia.hisjava.archive.DateUtils;
import com.zalnovia.hisjava.archive.ZipCodec;
import com.zalnovia.hisjava.cache.TimedValue;
import com.zalnovia.hisjava.structure.SnapshotItem;
import com.zalnovia.hisjava.trend.SwingingDoorTrend;
import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * 将旧版本历史数据库的历史数据TABSNAPSHOT，和统计数据TABHOURENERGY转换到现有的系统数据库
 */
public class UpdateHisData extends JFrame {
	/**
	 * Formats the current date so the table for today can be recognised by its suffix.
	 */
	public static SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMdd");
	
	JLabel info1 = new JLabel("升级进度:");
	JLabel info2 = new JLabel("当前进度:");
	JLabel info3 = new JLabel("状态:准备升级...");
	JProgressBar progress1 = new JProgressBar();
	JProgressBar progress2 = new JProgressBar();
	
	/**
	 * Set by the worker when action ends; until then, close requests are ignored.
	 */
	boolean isDone = false;
	/**
	 * Set by either update method on an SQLException; it chooses the final status text.
	 */
	boolean hasFailed = false;
	
	public UpdateHisData()
	{
		super("CyberControl历史数据升级模块");
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e)
	{
		// super is never called, so every window event is dropped, and closing works only once
		// isDone is true.
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			if(isDone)System.exit(0);
		}
	}
	
	public void initialize()
	{
		progress1.setStringPainted(true);
		progress2.setStringPainted(true);
		getContentPane().setLayout(new GridLayout(3,1,2,5));
		
		JPanel pane_info1 = new JPanel(new BorderLayout());
		pane_info1.add(info1,BorderLayout.WEST);
		pane_info1.add(progress1,BorderLayout.CENTER);
		getContentPane().add(pane_info1);
		
		JPanel pane_info2 = new JPanel(new BorderLayout());
		pane_info2.add(info2,BorderLayout.WEST);
		pane_info2.add(progress2,BorderLayout.CENTER);
		getContentPane().add(pane_info2);
		
		getContentPane().add(info3);
		info3.setForeground(Color.red);
		info3.setHorizontalAlignment(SwingConstants.LEADING);
		
		setPreferredSize(new Dimension(400, 100));
		JideSwingUtilities.centerWindow(this);
		setResizable(false);
		
		// The worker starts before pack and setVisible and updates the labels and bars directly
		// from its own thread.
		new ActionThread().start();
		pack();
		setVisible(true);
	}
	
	class ActionThread extends Thread
	{
		@Override
		public void run()
		{
			action();
		}
	}
	
	public void action()
	{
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
			root_con = cf.getFreeConnection();
		}catch(SQLException e){}
		
		if(root_con != null)
		{
			info3.setText("状态:数据库连接成功,正在获取升级信息...");
			ConnectedDB cdb = new ConnectedDB(root_con);
			ArrayList<String> snapshot_tables = new ArrayList<String>();
			ArrayList<String> energy_tables = new ArrayList<String>();
			String class_type = "";
			try{
				root_con.getMetaData();
				cdb.executeCommand("use information_schema");
				ResultSet res = cdb.executeQuery("select table_name from tables where table_schema='history' order by table_name desc");
				if(res != null){
					String ltable;
					while (res.next()) {
						ltable = res.getString(1);
						if(ltable.toUpperCase().matches("^TABSNAPSHOT[0-9]+"))
							snapshot_tables.add(ltable);
						if(ltable.toUpperCase().matches("^TABHOURENERGY[0-9]+"))
							energy_tables.add(ltable);
					}
				}
				// The overall bar advances one step per legacy table, snapshot and energy tables
				// counted together.
				progress1.setMaximum(snapshot_tables.size()+energy_tables.size());
				progress1.setMinimum(0);
				int pcounter = 0;
				// Switches back to the history schema, where both the legacy and the target tables
				// live.
				cdb.executeCommand("use history");
				for(String old_history_table: snapshot_tables)
				{
					info3.setText("状态:正在升级表"+old_history_table+"...");
					progress2.setValue(0);
					// 6 is passed to TableDefine.getCreateSQL as the database type, matching the
					// type set on the connection parameters.
					updateSnapshot(old_history_table,root_con,cdb,6);
					pcounter++;
					progress1.setValue(pcounter);
				}
				for(String old_energy_table: energy_tables)
				{
					info3.setText("状态:正在升级表"+old_energy_table+"...");
					progress2.setValue(0);
					updateEnergy(old_energy_table,root_con,cdb,6);
					pcounter++;
					progress1.setValue(pcounter);
				}
				
			}catch(SQLException e){}
			try{
				root_con.close();
			}catch(SQLException e){}
		}else info3.setText("状态:数据库连接失败");
		
		try{
			cf.close();
		}catch(SQLException e){}
		// hasFailed decides between the failed and the completed status text.
		if(root_con != null) info3.setText(hasFailed?"状态:升级失败":"状态:升级完成");
		isDone = true;
	}
	
	public void updateSnapshot(String old_history_table, Connection con, ConnectedDB cdb, int dbType)
	{
		// The suffix follows the 11-character prefix: TABSNAPSHOT20110305 gives 20110305. It is
		// compared with today's yyyyMMdd to set isToday.
		String suffix = old_history_table.substring(11);
		boolean isToday = false;
		long thisNow = System.currentTimeMillis();
		// Midnight of today, used as the time base for the trend compression in the today path.
		long startT = DateUtils.startOfDay(thisNow);
		if(suffix.equals(timeFormat.format(new Date(thisNow))))isToday = true;
		String tablename = "SNAPSHOT"+suffix;
		if(!cdb.isTableExist(tablename))
		{
			TableDefine tableDefine = new TableDefine(tablename,null);
			
			// DBField interprets the type and length codes. ID32 is the key, so each point has at
			// most one row per day table.
			tableDefine.addField(new DBField("ID32", 1, 40,false));
			tableDefine.addField(new DBField("FLAG", 1, 40,false));
			tableDefine.addField(new DBField("COUNTER", 1, 40,false));
			tableDefine.addField(new DBField("DATA",7,24,true));
			tableDefine.key = "ID32";
			String table_sql = tableDefine.getCreateSQL(dbType, tablename);
			try{
				cdb.executeCommand(table_sql);
			}catch(SQLException e){return;}
		}
		
		PreparedStatement checkInsertStatement = null;
		PreparedStatement checkSelectStatement = null;
		PreparedStatement checkUpdateStatement = null;
		// Today's table may already hold a row for an ID, so the today path prepares a select and
		// an update for appending; other days only insert.
		if(isToday)
		{
			String checkidsql = "select COUNTER from "+ tablename
			 +" where ID32 = ?";
			try{
				checkSelectStatement = con.prepareStatement(checkidsql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			}catch(SQLException e){return;}
			try{
				checkUpdateStatement = con.prepareStatement("update "+ tablename
						             +" set COUNTER=?,DATA=concat(DATA,?) where ID32=?");
			}catch(SQLException e){return;}
			
			String checkinsertsql = "insert into "+ tablename
								   +" values(?,?,?,?)";
			try{
				checkInsertStatement = con.prepareStatement(checkinsertsql);
			}catch(SQLException e){return;}
		}else{
			String checkinsertsql = "insert into "+ tablename
									   										 +" values(?,?,?,?)";
			try{
				checkInsertStatement = con.prepareStatement(checkinsertsql);
			}catch(SQLException e){return;}
		}
		
		try{
			// Manual commit makes each ID's write commit separately. A later failure rolls back
			// only the uncommitted ID.
			con.setAutoCommit(false);
			String collectsql = "select DISTINCTROW HIGH_PRIORITY A_ID32 from "+old_history_table;
			Statement cs = con.createStatement();
			ResultSet collect_id = cs.executeQuery(collectsql);
			ArrayList<Integer> idlist = new ArrayList<Integer>();
			int affects = 0;
			if(collect_id != null){
				while(collect_id.next()){
					idlist.add(collect_id.getInt(1));
				}
				collect_id.close();
			}
			cs.close();
			progress2.setMinimum(0);
			progress2.setMaximum(idlist.size());
			String sql = "select HIGH_PRIORITY DT,A_RVAL from "+old_history_table+" where A_ID32= ?";
			// A scrollable result lets last() count the rows before first() rewinds for reading.
			PreparedStatement ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setFetchSize(1000);
			ResultSet rs = null;
			ByteBuffer bb;
			int id,offset,prev_offset,prev_count,num,pcounter = 0;
			for(int iid: idlist)
			{
				id = iid;
				ps.setInt(1, id);
				rs = ps.executeQuery();
				if(rs != null){
					rs.setFetchSize(1000);
					rs.last();
					// Each sample takes 8 bytes, a 4-byte int time plus a 4-byte float, so 100
					// rows need an 800-byte buffer.
					num = rs.getRow();
					affects = num;
					int size = num*8;
					rs.first();
					// For past days the raw DT and value pairs are packed unchanged, then
					// compressed with ZipCodec further down.
					if(!isToday){
						bb = ByteBuffer.allocate(size);
						bb.order(ByteOrder.LITTLE_ENDIAN);
						bb.position(0);
						bb.putInt(rs.getInt(1));
						bb.putFloat(rs.getFloat(2));
						while(rs.next()){
							bb.putInt(rs.getInt(1));
							bb.putFloat(rs.getFloat(2));
						}
						rs.close();
					}else{
						ArrayList<SnapshotItem> output = new ArrayList<SnapshotItem>();
						// For today, DT is multiplied by 1000, the items are sorted, and startT is
						// added before trend compression. A DT of 3600 becomes 3,600,000, enters
						// the trend as startT+3,600,000 and is stored again as the offset
						// 3,600,000.
						int dt = rs.getInt(1)*1000;
						float value = rs.getFloat(2);
						output.add(new SnapshotItem(dt,value));
						while(rs.next()){
							dt = rs.getInt(1)*1000;
							value = rs.getFloat(2);
							output.add(new SnapshotItem(dt,value));
						}
						rs.close();
						Collections.sort(output);
						
						SwingingDoorTrend sdt = new SwingingDoorTrend();
						for(int i=0; i<output.size(); i++)
						{
							SnapshotItem item = output.get(i);
							sdt.addSample(item.lable+startT, item.value);
						}
						
						// The trend output can contain fewer points than the rows read, so its
						// size sets both the buffer length and COUNTER.
						ArrayList<TimedValue> result = sdt.takeOutput(true);
						bb = ByteBuffer.allocate(result.size()*8);
						bb.order(ByteOrder.LITTLE_ENDIAN);
						bb.position(0);
						
						for(TimedValue tv: result)
						{
							bb.putInt((int)(tv.timestamp-startT));
							bb.putFloat(tv.value);
						}
						
						affects = result.size();
					}
					
					if(isToday){
						boolean exist = false;
						try{
							//check whether a row for this ID already exists
							checkSelectStatement.setInt(1, id);
							rs = checkSelectStatement.executeQuery();
							if(rs != null)
							{
								if(rs.next())exist = true;
							}
						}catch(SQLException e){throw e;}
						
						if(exist)
						{
							try{//get prev counter
								prev_count = rs.getInt(1);
								rs.close();
								checkUpdateStatement.setInt(3, id);
								byte[] bb_array = bb.array();
								ByteArrayInputStream dataStream = new ByteArrayInputStream(bb_array);
								checkUpdateStatement.setBinaryStream(2, dataStream, bb_array.length);
								// The new COUNTER is the appended points plus the old count: 40
								// stored and 12 new gives 52. DATA is extended with the new
								// uncompressed bytes.
								checkUpdateStatement.setInt(1, affects+prev_count);
								int affNum =  checkUpdateStatement.executeUpdate();
						    	affects = affNum;
							}catch(SQLException e){throw e;}
						}else{
							try{//first record for this ID
								checkInsertStatement.setInt(1, id);
								// Today's rows are written with FLAG 2 and uncompressed DATA; past
								// days get FLAG 1 and compressed DATA.
								checkInsertStatement.setInt(2,2);
								checkInsertStatement.setInt(3, affects);
								byte[] bb_array = bb.array();
								ByteArrayInputStream dataStream = new ByteArrayInputStream(bb_array);
								checkInsertStatement.setBinaryStream(4, dataStream, bb_array.length);
								int affNum =  checkInsertStatement.executeUpdate();
						    	affects = affNum;
							}catch(SQLException e){throw e;}
						}
					}else{
						checkInsertStatement.setInt(1, id);
						checkInsertStatement.setInt(2,1);
						checkInsertStatement.setInt(3, affects);
						byte[] bb_array = ZipCodec.compress(bb.array());
						ByteArrayInputStream dataStream = new ByteArrayInputStream(bb_array);
						checkInsertStatement.setBinaryStream(4, dataStream, bb_array.length);
						int affNum =  checkInsertStatement.executeUpdate();
				    	affects = affNum;
				    }
				}
				// Commits after every ID, and the per-table bar advances once per ID.
				con.commit();
				pcounter++;
				progress2.setValue(pcounter);
			}
			con.setAutoCommit(true);
			if(checkInsertStatement != null) checkInsertStatement.close();
			if(ps != null) ps.close();
			if(checkUpdateStatement != null) checkUpdateStatement.close();
			if(checkSelectStatement != null) checkSelectStatement.close();
			// This drop runs only after every ID for the table has been written without an
			// SQLException.
			cdb.executeCommand("drop table "+ old_history_table);//删除已转换的老表
		}catch(SQLException e){
			// The rollback affects only the current ID. Earlier IDs stay committed and the legacy
			// table is kept.
			hasFailed = true;
			try{
				con.rollback();
				con.setAutoCommit(true);
			}catch(SQLException e2){}
			
		}
	}
	
	public void updateEnergy(String old_energy_table, Connection con, ConnectedDB cdb, int dbType)
	{
		// TABHOURENERGY is 13 characters long, so the suffix is the digits after it, compared with
		// today's yyyyMMdd.
		String suffix = old_energy_table.substring(13);
		boolean isToday = false;
		long thisNow = System.currentTimeMillis();
		if(suffix.equals(timeFormat.format(new Date(thisNow))))isToday = true;
		String tablename = "ENERGY"+suffix;
		if(!cdb.isTableExist(tablename))
		{
			TableDefine tableDefine = new TableDefine(tablename,null);
			
			// The energy table has only ID32 and DATA, with no FLAG or COUNTER columns.
			tableDefine.addField(new DBField("ID32", 1, 40,false));
			tableDefine.addField(new DBField("DATA",7,24,true));
			tableDefine.key = "ID32";
			String table_sql = tableDefine.getCreateSQL(dbType, tablename);
			try{
				cdb.executeCommand(table_sql);
			}catch(SQLException e){return;}
		}
		
		PreparedStatement checkInsertStatement = null;
		PreparedStatement checkSelectStatement = null;
		PreparedStatement checkUpdateStatement = null;
		if(isToday)
		{
			String checkidsql = "select ID32 from "+ tablename
			 +" where ID32 = ?";
			try{
				// Used only to test whether a row for the ID already exists; the selected value
				// itself is not read.
				checkSelectStatement = con.prepareStatement(checkidsql,ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
			}catch(SQLException e){return;}
			
			try{
				checkUpdateStatement = con.prepareStatement("update "+ tablename
						             +" set DATA=concat(DATA,?) where ID32=?");
			}catch(SQLException e){return;}
			
			String checkinsertsql = "insert into "+ tablename
								   +" values(?,?)";
			try{
				checkInsertStatement = con.prepareStatement(checkinsertsql);
			}catch(SQLException e){return;}
		}else{
			String checkinsertsql = "insert into "+ tablename
									   										 +" values(?,?)";
			try{
				checkInsertStatement = con.prepareStatement(checkinsertsql);
			}catch(SQLException e){return;}
		}
		
		try{
			con.setAutoCommit(false);
			String collectsql = "select DISTINCTROW HIGH_PRIORITY P_ID32 from "+old_energy_table;
			Statement cs = con.createStatement();
			ResultSet collect_id = cs.executeQuery(collectsql);
			ArrayList<Integer> idlist = new ArrayList<Integer>();
			int affects = 0;
			if(collect_id != null){
				while(collect_id.next()){
					idlist.add(collect_id.getInt(1));
				}
				collect_id.close();
			}
			cs.close();
			progress2.setMinimum(0);
			progress2.setMaximum(idlist.size());
			String sql = "select HIGH_PRIORITY DT,P_RENERGY from "+old_energy_table+" where P_ID32= ?";
			PreparedStatement ps = con.prepareStatement(sql,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			ps.setFetchSize(1000);
			ResultSet rs = null;
			ByteBuffer bb;
			int id,offset,prev_offset,prev_count,num,pcounter = 0;
			for(int iid: idlist)
			{
				id = iid;
				ps.setInt(1, id);
				rs = ps.executeQuery();
				if(rs != null){
					rs.setFetchSize(1000);
					rs.last();
					num = rs.getRow();
					affects = num;
					int size = num*8;
					rs.first();
					bb = ByteBuffer.allocate(size);
					bb.order(ByteOrder.LITTLE_ENDIAN);
					bb.position(0);
					// Energy DT is always multiplied by 1000 and stored without trend compression
					// or ZipCodec, in both the today and past paths.
					bb.putInt(rs.getInt(1)*1000);
					bb.putFloat(rs.getFloat(2));
					while(rs.next()){
						bb.putInt(rs.getInt(1)*1000);
						bb.putFloat(rs.getFloat(2));
					}
					rs.close();
					
					if(isToday){
						boolean exist = false;
						try{
							//check whether a row for this ID already exists
							checkSelectStatement.setInt(1, id);
							rs = checkSelectStatement.executeQuery();
							if(rs != null)
							{
								if(rs.next())exist = true;
							}
						}catch(SQLException e){throw e;}
						
						if(exist)
						{
							try{
								rs.close();
								checkUpdateStatement.setInt(2, id);
								byte[] bb_array = bb.array();
								ByteArrayInputStream dataStream = new ByteArrayInputStream(bb_array);
								// Appends the new bytes to the existing DATA for today's row.
								checkUpdateStatement.setBinaryStream(1, dataStream, bb_array.length);
								int affNum =  checkUpdateStatement.executeUpdate();
						    	affects = affNum;
							}catch(SQLException e){throw e;}
						}else{
							try{//first record for this ID
								checkInsertStatement.setInt(1, id);
								byte[] bb_array = bb.array();
								ByteArrayInputStream dataStream = new ByteArrayInputStream(bb_array);
								checkInsertStatement.setBinaryStream(2, dataStream, bb_array.length);
								int affNum =  checkInsertStatement.executeUpdate();
						    	affects = affNum;
							}catch(SQLException e){throw e;}
						}
					}else{
						checkInsertStatement.setInt(1, id);
						byte[] bb_array = bb.array();
						ByteArrayInputStream dataStream = new ByteArrayInputStream(bb_array);
						checkInsertStatement.setBinaryStream(2, dataStream, bb_array.length);
						int affNum =  checkInsertStatement.executeUpdate();
				    	affects = affNum;
				    }
				}
				con.commit();
				pcounter++;
				progress2.setValue(pcounter);
			}
			con.setAutoCommit(true);
			if(checkInsertStatement != null) checkInsertStatement.close();
			if(ps != null) ps.close();
			if(checkUpdateStatement != null) checkUpdateStatement.close();
			if(checkSelectStatement != null) checkSelectStatement.close();
			// The legacy energy table is dropped only when every ID converted without an
			// SQLException.
			cdb.executeCommand("drop table "+ old_energy_table);//删除已转换的老表
		}catch(SQLException e){
			// Rolls back the current ID only; IDs committed earlier remain in the ENERGY table.
			hasFailed = true;
			try{
				con.rollback();
				con.setAutoCommit(true);
			}catch(SQLException e2){}

		}
	}

	public static void main(String[] args) {
		try {
		    // Uses the platform look-and-feel. If it cannot be set, the program exits before any
		    // window is shown.
		    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		  } catch (Exception e) { 
			  System.exit(0);
		  }
		UpdateHisData update = new UpdateHisData();
		// initialize starts the worker and shows the window; main then returns while the worker
		// keeps running.
		update.initialize();
	}

}
