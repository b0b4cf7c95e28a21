/*
 * Rewrites each not yet processed row (FLAG 0 or 1) of today's snapshot table as a thinned series.
 * upgradeSnapshots opens one pooled connection and hands it to upgradeTodaySnapshot. That method
 * gathers the pending ID32 values and, for each one, gets sorted, de-duplicated samples from
 * loadSnapshotItems. It feeds them to a SwingingDoorTrend as absolute times and stores the trend's
 * output through saveSnapshot. Stored labels are millisecond offsets from the day start, so time0
 * is added on the way in and subtracted on the way out, and rewritten rows get FLAG 2.
 */
package com.zalnovia.upgrade;

import com.zalnovia.db.ConnectionFactory;
import com.zalnovia.db.ConnectionParam;
import com.zalnovia.db.FactoryParam;
import com.zalnovia.hisjava.archive.DateUtils;
import com.zalnovia.hisjava.archive.ZipCodec;
import com.zalnovia.hisjava.cache.TimedValue;
import com.zalnovia.hisjava.structure.SnapshotItem;
import com.zalnovia.hisjava.trend.SwingingDoorTrend;
import com.zalnovia.toolkits.doubledb.ConnectedDB;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * 升级当日快照表中未处理的快照数据：读取、排序过滤、压缩后写回
 */

public class SnapshotUpgrader {
	/**
	 * Supplies the yyyyMMdd suffix appended to SNAPSHOT, so the table worked on is the one named
	 * for the current date.
	 */
	public static SimpleDateFormat snapshotDayFormat = new SimpleDateFormat("yyyyMMdd");
	
	public void upgradeSnapshots() {
		System.out.println("升级当日快照数据...");
		// 连接数据库
		ConnectionParam curConnParam = new ConnectionParam();
		curConnParam.setName("数据库");
		curConnParam.setDbType(6);

		String serverCur1 = "127.0.0.1";
		String serverCur2 = "127.0.0.1";
		curConnParam.setServer1(serverCur1);
		curConnParam.setServer2(serverCur2);
		curConnParam.setUser("history");
		curConnParam.setPasswd("<db-password>");
		curConnParam.setPort("3306");
		curConnParam.setSID("history");

		FactoryParam factoryParam = new FactoryParam(2, 1800000);

		Connection conn = null;
		ConnectionFactory factory = null;
		try {
			factory = new ConnectionFactory(curConnParam, factoryParam);
			factory.init();
			conn = factory.getFreeConnection();
		} catch (SQLException e) {
		}
		if (conn != null) {
			System.out.println("数据库连接成功");
			ConnectedDB db = new ConnectedDB(conn);

			
			//升级当日快照表
			System.out.println("正在升级表...");
			upgradeTodaySnapshot(conn,db);
						
			try {
				conn.close();
			} catch (SQLException e) {
			}
			
		} else {
			System.out.println("数据库连接失败");
		}
		try {
			factory.close();
		} catch (SQLException e1) {
		}
		if (conn != null)
			System.out.println("升级完成");
		// Ends the JVM with status 0 whether or not the connection or the upgrade succeeded.
		System.exit(0);
	}

	
	// 加载Snapshot表某一ID的数据段，排序后过滤
	@SuppressWarnings("unchecked")
	public static ArrayList loadSnapshotItems(String tableName, int id32,
			ConnectedDB conn) {
		ArrayList<SnapshotItem> sis = new ArrayList<SnapshotItem>();
		String sql = "select FLAG,DATA from " + tableName + " where ID32 = ?";
		int curIdx = 0;
		try {
			ByteBuffer buf = null;
			int compressFlag = 0;
			conn.prepareStatement(sql);
			conn.setInt(++curIdx, id32);
			ResultSet rs = conn.executeQuery();
			// Only the first row returned for the ID is read; any further rows with the same ID32
			// are ignored.
			if (rs != null && rs.next()) {
				InputStream in = null;
				int offset = 0;
				int len;
				byte[] b = new byte[102400];
				Blob aBlob = null;
				int i = 0;
				compressFlag = rs.getInt(1);
				aBlob = rs.getBlob(2);
				in = aBlob.getBinaryStream();
				// The buffer is sized to the blob's full length, so the copy loop fills it exactly
				// and buf.array() below is the whole payload.
				buf = ByteBuffer.allocate((int) aBlob.length());
				buf.position(0);
				while ((len = in.read(b)) != -1) {
					buf.put(b, 0, len);
				}
				rs.close();
				rs = null;
			}

			// FLAG values other than 0 and 1, or an ID with no row, leave sis empty, and it is
			// returned as is.
			if (buf != null && (compressFlag == 0 || compressFlag == 1)) {
				byte[] result = ZipCodec.decompress(buf.array());
				if (result != null) {
					ByteBuffer rebuf = ByteBuffer.wrap(result);
					rebuf.order(ByteOrder.LITTLE_ENDIAN);
					rebuf.position(0);
					// Each record is 8 little-endian bytes, an int label then a float value, so a
					// 24-byte payload yields three items; with flag 1 a label of 90 becomes 90000.
					while (rebuf.hasRemaining()) {
						int lable = rebuf.getInt();
						// 由于老数据中，可能存在快照按秒存储的情况，所以进行转换
						if (compressFlag == 1)
							lable *= 1000;
						float value = rebuf.getFloat();
						sis.add(new SnapshotItem(lable, value));
					}
				}
			}
		} catch (IOException e) {
			// A null result makes upgradeTodaySnapshot skip this ID and leave its row untouched.
			return null;
		} catch (SQLException e1) {
			return null;
		}
		if (sis.size() == 0)
			return sis;
		// 多个数据段中的数据进行排序，并过滤掉相同值的数据
		Collections.sort(sis);
		Iterator<SnapshotItem> it = sis.iterator();
		boolean isFirst = true;
		int lastLable = 0;
		float lastV = 0;
		while (it.hasNext()) {
			SnapshotItem item = it.next();
			if (isFirst) {
				lastLable = item.lable;
				lastV = item.value;
				isFirst = false;
			} else {
				// An item survives only if both its label and its value differ from the last kept
				// item, so (0,1.0),(1000,1.0),(2000,2.0) keeps the first and third; removal goes
				// through the iterator, as ArrayList requires while iterating.
				if (item.lable != lastLable && item.value != lastV) {
					lastLable = item.lable;
					lastV = item.value;
				} else {
					it.remove();
				}
			}
		}
		return sis;
	}

	public void upgradeTodaySnapshot(Connection conn,ConnectedDB db) {
		// 取当日的快照表
		String table = "SNAPSHOT" + snapshotDayFormat.format(new Date(System.currentTimeMillis()));

		if (!db.isTableExist(table)) {
			return;
		}
		// 读取未处理快照记录，进行合并、压缩、存储等；
		
		String sql = "select ID32 from " + table + " where flag = 0 or flag = 1";
		ArrayList<Integer> ids = new ArrayList<Integer>();
		try {
			Statement stmt = conn.createStatement();
			ResultSet rs = stmt.executeQuery(sql);
			if (rs != null) {
				while (rs.next()) {
					ids.add(rs.getInt(1));
				}
				rs.close();
				rs = null;
			}
			stmt.close();
			stmt = null;
		} catch (SQLException e1) {

		}

		// Start of the current day from DateUtils; the stored labels are offsets from it.
		long time0 = DateUtils.getDayStart(System.currentTimeMillis());
		
		for (int id : ids) {
			ArrayList<SnapshotItem> sis = loadSnapshotItems(table, id, db);
			if (sis == null)
				continue;

			SwingingDoorTrend trend = new SwingingDoorTrend();
			for (int i = 0; i < sis.size(); i++) {
				SnapshotItem si = sis.get(i);
				trend.addSample(si.lable+time0, si.value);
			}
			// The list returned by takeOutput, not sis, is what gets stored, so the saved row can
			// hold fewer points than were loaded.
			ArrayList<TimedValue> list = trend.takeOutput(true);
			saveSnapshot(table, list, id, time0,db,conn);
		}
	}
	
	public void saveSnapshot(String table,ArrayList<TimedValue> list, int id32,long time0,ConnectedDB db,Connection conn) {
		// COUNTER gets the record count, and FLAG 2 takes the row out of the flag 0/1 selection of
		// later runs.
		String updateStr = "update " + table
				+ " set COUNTER=?,DATA=?,FLAG=2 where ID32=?";
		// 更新快照
		PreparedStatement upStmt = null;
		try {
			upStmt = conn.prepareStatement(updateStr);
		} catch (SQLException e) {
			return;
		}

		ByteBuffer buf = null;
		byte[] dataArray = null;
		InputStream inputStream = null;
		TimedValue tv = null;
		int len = 0;
		// Records are written without ZipCodec, in the same 8-byte little-endian layout the loader
		// parses; a value at time0 + 3600000 is stored with label 3600000.
		buf = ByteBuffer.allocate(list.size() * 8);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.position(0);
		for (int j = 0; j < list.size(); j++) {
			tv = list.get(j);
			buf.putInt((int) (tv.timestamp - time0));
			buf.putFloat(tv.value);
		}
		dataArray = buf.array();
		try {
			upStmt.setInt(3, id32);
			inputStream = new ByteArrayInputStream(dataArray);
			len = dataArray.length;
			upStmt.setBinaryStream(2, inputStream, len);
			upStmt.setInt(1, list.size());
			upStmt.executeUpdate();
		} catch (SQLException e1) {
			return;
		}
		try {
			if (upStmt != null) {
				upStmt.close();
				upStmt = null;
			}
		} catch (SQLException e) {
		}
	}
	
	public static void main(String[] args){
		SnapshotUpgrader upgrader = new SnapshotUpgrader();
		upgrader.upgradeSnapshots();
	}
}
