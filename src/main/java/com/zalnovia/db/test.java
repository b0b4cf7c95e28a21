/*
 * Shows a small Swing window whose buttons drive database experiments, either through a
 * ConnectionFactory pool kept in cf or through a JDBC wrapper built from cp. Private routines
 * create tables, bulk-insert rows, and pack (int, float) pairs little-endian into byte arrays that
 * are stored as blobs, sometimes zipped by the static compress and decompress pair. main uses the
 * test(int) constructor, which fills cp and wires only btn1 and btn2. The no-arg constructor wires
 * the three connection buttons and calls initialize, which stores a pool in cf. actionPerformed
 * dispatches on the event source, and returns before the pool branches whenever cf is null.
 */
package com.zalnovia.db;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class test extends JFrame implements ActionListener {
	JButton btnGetConnect = new JButton("获得连接");
	JButton btnGetConnect2 = new JButton("获得连接2");
	JButton btnValid = new JButton("检查连接");
	/**
	 * Filled with fixed settings only by test(int); actionPerformed hands it to JDBC. Under the
	 * no-arg constructor it stays default-constructed, because initialize works on its own local
	 * instance.
	 */
	ConnectionParam cp = new ConnectionParam();
	int db_type = 6;
	/**
	 * Set only by initialize. It stays null in the test(int) window, or when the factory
	 * constructor throws, and actionPerformed then ignores the pool buttons.
	 */
	ConnectionFactory cf = null;

	JButton btn1 = new JButton("Link");
	JButton btn2 = new JButton("release");
	/**
	 * Created on the first btn1 click and reused on later clicks; btn2 closes it but keeps the
	 * reference.
	 */
	JDBC jdbc = null;

	public test() {
		super("JDBC");

		getContentPane().setLayout(new FlowLayout());
		getContentPane().add(btnGetConnect);
		getContentPane().add(btnGetConnect2);
		getContentPane().add(btnValid);
		btnGetConnect.addActionListener(this);
		btnGetConnect2.addActionListener(this);
		btnValid.addActionListener(this);

		// Runs before pack and setVisible, so cf is already built or left null by the time a
		// button can fire.
		initialize();

		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		pack();
		setVisible(true);
	}

	/**
	 * The type argument is not read. No pool is built here, so only the Link and release buttons
	 * do anything.
	 */
	public test(int type) {
		super("JDBC");
		cp = new ConnectionParam();
		// This local shadows the field of the same name; both hold 6.
		int db_type = 6;

		cp.setName("数据库");
		cp.setDbType(db_type);

		String ip1 = "192.168.1.99";
		String ip2 = "127.0.0.1";
		cp.setServer1(ip1);
		cp.setServer2(ip2);
		cp.setUser("history");
		cp.setPasswd("<password>");
		cp.setPort("3306");
		cp.setSID("history");

		getContentPane().setLayout(new FlowLayout());
		getContentPane().add(btn1);
		getContentPane().add(btn2);
		btn1.addActionListener(this);
		btn2.addActionListener(this);

		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		pack();
		setVisible(true);
	}

	public void initialize() {
		// This local shadows the field cp, so the settings built here reach only the pool stored
		// in cf.
		ConnectionParam cp = new ConnectionParam();
		int db_type = 6;

		cp.setName("备数据库");
		cp.setDbType(db_type);

		// db_type is fixed at 6, so this branch is always taken.
		if (db_type >= 0) {
			String ip1 = "127.0.0.1";
			String ip2 = "127.0.0.1";

			// Turns the literal text null, or an empty string, into a real null before it is
			// stored as a server.
			if ((ip1 != null) && ((ip1.equals("null")) || (ip1.length() == 0)))
				ip1 = null;
			if ((ip2 != null) && ((ip2.equals("null")) || (ip2.length() == 0)))
				ip2 = null;
			cp.setServer1(ip1);
			cp.setServer2(ip2);
			cp.setUser("history");
			cp.setPasswd("<password>");
			cp.setPort("3306");
			cp.setSID("history");

			FactoryParam fp = new FactoryParam(2, 1800000);

			// Errors from creating or initialising the factory are printed, and cf stays null if
			// the constructor fails.
			try {
				cf = new ConnectionFactory(cp, fp);
				cf.init();
			} catch (SQLException ex) {
				System.out.println(ex);
			}
		}
	}

	/**
	 * Creates the snapshot table and its index, then inserts 100000 rows in one transaction,
	 * sending the batch in chunks.
	 */
	private void test(Connection conn) throws Exception {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			Statement dbStmt = conn.createStatement();
			String command = "CREATE TABLE snapshot(p_id int,a_rval float,dt int)";
			// Any SQLException in this block, such as an existing table on CREATE, is printed and
			// swallowed. The outer catch therefore only sees a failure of createStatement.
			try {
				dbStmt.executeUpdate(command);
				dbStmt.executeUpdate("create index snapshot_index on snapshot (p_id)");
				conn.setAutoCommit(false);

				long time = System.currentTimeMillis();
				System.out.println(time);
				PreparedStatement dbPrepstmt = null;
				command = "insert into snapshot values(?,?,?)";
				dbPrepstmt = conn.prepareStatement(command);
				for (int i = 0; i < 100000; i++) {
					dbPrepstmt.setInt(1, i);
					dbPrepstmt.setFloat(2, (float) (i * 1.1));
					dbPrepstmt.setInt(3, i);
					dbPrepstmt.addBatch();
					// The first flush happens at i=100 and sends rows 0..100 (101 rows). Later
					// flushes send 100 rows each, and the final executeBatch sends the remaining
					// 99 rows, 99901..99999.
					if (i != 0 && i % 100 == 0) {
						dbPrepstmt.executeBatch();
						dbPrepstmt.clearBatch();
					}
				}
				dbPrepstmt.executeBatch();
				// All 100000 rows become visible in this single commit, because autocommit was
				// switched off before the inserts.
				conn.commit();

				long end = System.currentTimeMillis();
				System.out.println(time);
				System.out.println("elapse=" + (end - time));

				if (dbPrepstmt != null) {
					dbPrepstmt.close();
					dbPrepstmt = null;
				}
				conn.setAutoCommit(true);
			} catch (SQLException ex1) {
				System.out.println("创建表失败。");
			}
		} catch (SQLException sqle) {
			System.out.println("SQLException when querying on the database connection; " + sqle);
			throw sqle;
		} finally {
			if (rs != null)
				rs.close();
			if (stmt != null)
				stmt.close();

		}
	}

	/**
	 * Builds a one-server pool, borrows a connection, runs test on it, then closes the connection
	 * and the pool.
	 */
	public void testLink() {
		ConnectionParam cp = new ConnectionParam();
		int db_type = 6;

		cp.setName("备数据库");
		cp.setDbType(db_type);

		int isOK = 0;

		if (db_type >= 0) {
			String ip1 = "127.0.0.1";
			// With no second server, only server1 is configured.
			String ip2 = null;

			if ((ip1 != null) && ((ip1.equals("null")) || (ip1.length() == 0)))
				ip1 = null;
			if ((ip2 != null) && ((ip2.equals("null")) || (ip2.length() == 0)))
				ip2 = null;
			cp.setServer1(ip1);
			cp.setServer2(ip2);
			cp.setUser("history");
			cp.setPasswd("<password>");
			cp.setPort("3306");
			cp.setSID("history");

			FactoryParam fp = new FactoryParam(2, 1800000);

			try {
				ConnectionFactory cf = new ConnectionFactory(cp, fp);
				cf.init();
				Connection conn = cf.getFreeConnection();
				if (conn != null) {
					try {
						// Exceptions from test are swallowed here, so the connection and the pool
						// are still closed afterwards.
						test(conn);
					} catch (Exception ex) {

					}
					conn.close();
					isOK = 1;
				} else {
					isOK = -1;
				}
				cf.close();
			} catch (SQLException ex) {
			}
		}
	}

	public static void main(String[] args) {
		new test(0);
	}

	/**
	 * Writes data as a single zip entry named 0. The array is taken after closeEntry but before
	 * close, so it holds the entry's local header and deflated bytes. It lacks the central
	 * directory that close writes. decompress reads entries in sequence with ZipInputStream, which
	 * does not need that directory.
	 */
	public static final byte[] compress(byte[] data) {
		ByteArrayOutputStream out = null;
		ZipOutputStream zout = null;
		try {
			out = new ByteArrayOutputStream();
			zout = new ZipOutputStream(out);
			ZipEntry entry = new ZipEntry("0");
			zout.putNextEntry(entry);
			zout.write(data);
			zout.closeEntry();
			byte[] compressed = out.toByteArray();
			return compressed;
		} catch (IOException ex) {
			return null;
		} finally {
			if (zout != null) {
				try {
					zout.close();
				} catch (IOException ex) {

				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {

				}
			}
		}
	}

	/**
	 * A null input returns null, and an IOException also yields null. Otherwise the bytes of the
	 * first entry are collected in 1024-byte chunks.
	 */
	public static final byte[] decompress(byte[] compressed) {
		if (compressed == null)
			return null;
		ByteArrayOutputStream out = null;
		ByteArrayInputStream in = null;
		ZipInputStream zin = null;
		byte[] decompressed = null;
		try {
			out = new ByteArrayOutputStream();
			in = new ByteArrayInputStream(compressed);
			zin = new ZipInputStream(in);
			// Only the first entry is read, which matches the single entry that compress writes.
			zin.getNextEntry();
			byte[] buffer = new byte[1024];
			int offset = -1;
			while ((offset = zin.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			decompressed = out.toByteArray();
		} catch (IOException ex) {
			decompressed = null;
		} finally {
			if (zin != null) {
				try {
					zin.close();
				} catch (IOException ex) {

				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {

				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {

				}
			}
		}
		return decompressed;
	}

	/**
	 * Builds the CREATE statement for the pool's database type through TableDefine, so cf must be
	 * non-null. A failed CREATE is printed and ignored, so an existing table is reused. One row is
	 * then inserted and every row is printed.
	 */
	private void oracleTest(Connection conn) {
		try {
			TableDefine td = new TableDefine("testblob", null);
			td.addField(new DBField("ID32", 1, 40, true));
			td.addField(new DBField("LTIME", 6, 24, true));
			td.key = "ID32";
			int db_type = cf.getDBType();
			Statement dbStmt = conn.createStatement();
			String strSQL = td.getCreateSQL(db_type, "testblob");
			System.out.println(strSQL);
			try {
				dbStmt.executeUpdate(strSQL);
			} catch (SQLException ex) {
				System.out.println(ex);
			} finally {
				dbStmt.close();
			}

			PreparedStatement psInsert = conn.prepareStatement("insert into testblob values(?,?)");

			
			psInsert.setInt(1, 0x01010100);
			long time = System.currentTimeMillis();
			psInsert.setLong(2, time);
			System.out.println("insert time=" + time);
			psInsert.executeUpdate();
			psInsert.close();
			
			PreparedStatement psSelect = conn.prepareStatement("select * from testblob");
			ResultSet rs = psSelect.executeQuery();
			if(rs!=null){
				while(rs.next()){
					int key = rs.getInt(1);
					time = rs.getLong(2);
					System.out.println("key="+key+" time="+time);
				}
			}
		} catch (SQLException ex) {
			System.out.println(ex);
		}
	}
	/**
	 * Stores 24 (int, float) pairs as one raw binary value under a fixed key. The value is not
	 * passed through compress.
	 */
	private void energydata(Connection conn) {
		try {
			TableDefine td = new TableDefine("ENERGY20091218", null);
			td.addField(new DBField("ID32", 1, 40, false));
			td.addField(new DBField("DATA", 7, 24, true));
			td.key = "ID32";
			int db_type = cf.getDBType();
			Statement dbStmt = conn.createStatement();
			String strSQL = td.getCreateSQL(db_type, "ENERGY20091218");
			System.out.println(strSQL);
			try {
				dbStmt.executeUpdate(strSQL);
			} catch (SQLException ex) {
				System.out.println(ex);
			} finally {
				dbStmt.close();
			}
			
			PreparedStatement psInsert = conn.prepareStatement("insert into ENERGY20091218 values(?,?)");
			psInsert.setInt(1, 0x01010100);
			// Each pair takes 8 bytes, a 4-byte int and a 4-byte float, so the buffer is 192
			// bytes. For i=1 the pair is 3600000 and 26.0.
			ByteBuffer buf = ByteBuffer.allocate(24*8);
			// Readers must also use LITTLE_ENDIAN to decode these pairs, as blobTest does.
			buf.order(ByteOrder.LITTLE_ENDIAN);
			buf.position(0);
			for(int i=0; i<24; i++){
				buf.putInt(i*60*60*1000);
				buf.putFloat((float)(25+i));
			}
			byte[] compressed = buf.array();
			ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
			psInsert.setBinaryStream(2, bis, compressed.length);
			psInsert.executeUpdate();
		} catch (SQLException ex) {
			System.out.println(ex);
		}
	}
	/**
	 * First decodes every DATA blob in TAB3 as (int, float) pairs. Then it appends one 8-byte pair
	 * to the blob of the row whose ID32 is 6.
	 */
	private void blobTest(Connection conn) {
		try {

			String sql = "select ID32,DATA from TAB3";
			PreparedStatement ps = conn.prepareStatement(sql);
			long t1 = System.currentTimeMillis();
			ResultSet rs = ps.executeQuery();
			if (rs != null) {
				while (rs.next()) {
					int col1 = rs.getInt(1);
					Blob blob = rs.getBlob(2);
					InputStream input = blob.getBinaryStream();
					long length = blob.length();
					// The buffer is sized to the blob length cast to int. The read loop stops at
					// the first read that returns 0 or -1.
					ByteBuffer buf = ByteBuffer.allocate((int) length);
					buf.position(0);
					int bs = 0;
					byte[] rb = new byte[1024];
					try {
						while ((bs = input.read(rb)) > 0) {
							buf.put(rb, 0, bs);
						}
					} catch (IOException ex) {

					}
					buf.order(ByteOrder.LITTLE_ENDIAN);
					buf.position(0);
					// Each pass consumes 8 bytes, so a blob whose length is not a multiple of 8
					// makes getInt or getFloat throw BufferUnderflowException on the tail.
					while(buf.hasRemaining()){
						int in = buf.getInt();
						float f = buf.getFloat();
						System.out.println(in+","+f);
					}
				}
				rs.close();
				rs = null;
			}

			conn.setAutoCommit(true);
			PreparedStatement stmt = conn.prepareStatement("SELECT ID32,DATA FROM TAB3 WHERE ID32 = 6 FOR UPDATE",
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_UPDATABLE);

			long pos = 0;
			ResultSet rset = stmt.executeQuery();
			if (rset != null && rset.next()) {
				// Writes ID32 back with its existing value 6 and calls updateRow on the locked
				// row.
				rset.updateInt(1, 6);
				rset.updateRow();

				Blob dest_loc = rset.getBlob(2);
				// write the new BLOB data into existing BLOB
				pos = dest_loc.length();
				ByteBuffer buf = ByteBuffer.allocate(8);
				buf.order(ByteOrder.LITTLE_ENDIAN);
				buf.position(0);
				buf.putInt(500);
				buf.putFloat(555.55f);
				byte[] compressed = buf.array();
				// Blob positions are 1-based, so pos+1 starts just past the last byte. For a
				// 192-byte blob, the new pair fills bytes 193 to 200.
				dest_loc.setBytes(pos + 1, compressed);
				conn.commit();
			}
			conn.setAutoCommit(true);
		} catch (SQLException ex) {
			System.out.println(ex);
		}
	}

	/**
	 * Orders items by lable alone, ascending; equal lables compare as 0. Collections.sort is
	 * stable, so tied items keep their decoded order.
	 */
	class SnapshotItem implements Comparable {
		public int lable;
		public float value;
		public SnapshotItem(int lable, float value) {
			this.lable = lable;
			this.value = value;
		}
		public int compareTo(Object object) {
			SnapshotItem ssi = (SnapshotItem)object;
			return lable < ssi.lable ? -1 : (lable == ssi.lable ? 0 : 1);
		}
	}
	
	/**
	 * Reads one zipped blob and unzips it into pairs, then sorts them by label. Every value after
	 * the first is replaced by its difference from the first value. For example, 10.0, 12.5, 11.0
	 * become 10.0, 2.5, 1.0. The pairs are then rewritten and re-zipped, and the new size is
	 * printed.
	 */
	private void zipTest(Connection conn) {
		try {

			String sql = "select HIGH_PRIORITY DATA from snapshot20091030 where ID32=419561475";
			PreparedStatement ps = conn.prepareStatement(sql);
			ByteBuffer buffer = null;
			int length = 0;
			ResultSet rs = ps.executeQuery();
			if (rs != null && rs.next()) {
				Blob blob = rs.getBlob(1);
				InputStream input = blob.getBinaryStream();
				length = (int) blob.length();
				buffer = ByteBuffer.allocate(length);
				buffer.position(0);
				int bs = 0;
				byte[] rb = new byte[1024];
				while ((bs = input.read(rb)) != -1) {
					buffer.put(rb, 0, bs);
				}
				rs.close();
				rs = null;
			}
			if(buffer!=null){
				byte[] bytes = buffer.array();
				System.out.println("original length="+bytes.length);
				byte[] decompressed = decompress(bytes);
				if(decompressed!=null){
					buffer = ByteBuffer.wrap(decompressed);
					buffer.order(ByteOrder.LITTLE_ENDIAN);
					buffer.position(0);
					ArrayList<SnapshotItem> datas = new ArrayList<SnapshotItem>();
					while(buffer.hasRemaining()){
						datas.add(new SnapshotItem(buffer.getInt(),buffer.getFloat()));
					}
					Collections.sort(datas);
					// An empty decompressed array leaves datas empty, and get(0) then throws
					// IndexOutOfBoundsException, which neither catch handles.
					SnapshotItem ssi = datas.get(0);
					float v = ssi.value;
					for(int i=1; i<datas.size(); i++){
						ssi = datas.get(i);
						ssi.value -= v;
					}
					// Rewriting into the same wrapped buffer fits because the count of 8-byte
					// pairs is unchanged, and the buffer keeps the LITTLE_ENDIAN order set above.
					buffer.position(0);
					for(SnapshotItem s : datas){
						buffer.putInt(s.lable);
						buffer.putFloat(s.value);
					}
					byte[] compressed = compress(buffer.array());
					System.out.println("compressed="+compressed.length);
				}
			}
		} catch (SQLException ex) {
		} catch (IOException ex) {
			
		}
	}

	/**
	 * Collects the distinct A_ID32 values. For each id it packs that id's DT and A_RVAL rows into
	 * 8-byte pairs, zips them, and inserts one TAB1 row, committing after each id.
	 */
	private void transTest(Connection conn) {
		try {

			conn.setAutoCommit(false);

			// //////////////////////////////////////////////////////////////
			// //获得存在的测量点ID
			// //////////////////////////////////////////////////////////////
			String sql = "select DISTINCTROW HIGH_PRIORITY A_ID32 from tabsnapshot20090902";
			Statement dbStmt = conn.createStatement();

			ResultSet rs = dbStmt.executeQuery(sql);
			ArrayList<Integer> ids = new ArrayList<Integer>();
			if (rs != null) {
				rs.setFetchSize(1000);
				while (rs.next()) {
					ids.add(rs.getInt(1));
				}
				rs.close();
				rs = null;
			}
			dbStmt.close();
			PreparedStatement psInsert = conn.prepareStatement("insert into TAB1 values(?,?)");

			sql = "select HIGH_PRIORITY DT,A_RVAL from tabsnapshot20090902 where A_ID32= ?";
			// A scroll-insensitive cursor is requested so that last and first can be used to count
			// rows before reading.
			PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ps.setFetchSize(1000);
			ByteBuffer buffer = null;
			int bufsize = 0;

			for (int id : ids) {
				ps.setInt(1, id);
				long t1 = System.currentTimeMillis();
				rs = ps.executeQuery();
				long t2 = System.currentTimeMillis();
				System.out.println(id + " is queryed,elapse " + (t2 - t1) + ",processing...");
				if (rs != null) {
					// //////////////////////////////////////////////////////////////
					// //获得记录长度
					// //////////////////////////////////////////////////////////////
					rs.setFetchSize(1000);
					rs.last();
					// On the last row, getRow equals the row count, so 1440 rows give an
					// 11520-byte buffer. With no rows, getRow gives 0 and the getInt below throws
					// SQLException on the unpositioned cursor, which ends the whole loop through
					// the outer catch.
					bufsize = rs.getRow() * 8;
					rs.first();
					buffer = ByteBuffer.allocate(bufsize);
					buffer.order(ByteOrder.LITTLE_ENDIAN);
					buffer.position(0);
					// first already placed the cursor on row 1, so it is read here and next
					// continues from row 2.
					buffer.putInt(rs.getInt(1));
					buffer.putFloat(rs.getFloat(2));
					while (rs.next()) {
						buffer.putInt(rs.getInt(1));
						buffer.putFloat(rs.getFloat(2));
					}
					rs.close();
					rs = null;

					long t3 = System.currentTimeMillis();
					System.out.println(id + " is rectrived,elapse " + (t3 - t2));

					psInsert.setInt(1, id);
					byte[] compressed = compress(buffer.array());
					ByteArrayInputStream bis = new ByteArrayInputStream(compressed);
					psInsert.setBinaryStream(2, bis, compressed.length);
					psInsert.executeUpdate();
					// Each id's insert is committed on its own, so a later failure leaves the
					// earlier ids' rows stored.
					conn.commit();
					long t4 = System.currentTimeMillis();

					System.out.println(id + " is processed,elapse " + (t4 - t3));

				}

			}
			conn.setAutoCommit(true);

		} catch (SQLException ex1) {
			System.out.println(ex1);
		}
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Connects the JDBC wrapper, then walks a two-entry synchronized map twice. The first pass
		// prints each id as true and sets it to false.
		if (source == btn1) {
			if (jdbc == null)
				jdbc = new JDBC(cp);
			jdbc.connect();
			
			Map<Integer, Boolean> dirtyTables = Collections.synchronizedMap(new HashMap());
			dirtyTables.put(100, true);
			dirtyTables.put(200, true);
			Iterator iter = dirtyTables.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry entry = (Map.Entry)iter.next();
				int table_id = (Integer)entry.getKey();
				boolean isDirty = (Boolean)entry.getValue();
				System.out.println(table_id+","+isDirty);
				// setValue writes through to the backing map, so the second pass prints 100 and
				// 200 with false.
				entry.setValue(false);
			}
			iter = dirtyTables.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry entry = (Map.Entry)iter.next();
				int table_id = (Integer)entry.getKey();
				boolean isDirty = (Boolean)entry.getValue();
				System.out.println(table_id+","+isDirty);
			}

		} else if ((source == btn2) && (jdbc != null)) {
			jdbc.close();
		}
		// The btn1 and btn2 paths also reach this check; in the test(int) window cf is null, so
		// the method returns here.
		if (cf == null) {
			return;
		}
		// Holds a borrowed connection with autocommit off for 2*60*1000 = 120000 ms before closing
		// it. The sleep runs on the thread delivering the event.
		if (source == btnGetConnect2) {
			try {
				Connection conn = cf.getFreeConnection();
				if (conn != null) {
					conn.setAutoCommit(false);
					try {
						Thread.sleep(2 * 60 * 1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					conn.close();
				}
			} catch (SQLException ex) {
				System.out.println(ex);
			}
		} else if (source == btnGetConnect) {
			try {
				Connection conn = cf.getFreeConnection();
				if (conn != null) {
					conn.setAutoCommit(false);
				}
			} catch (SQLException ex) {
				System.out.println(ex);
			}
		} else if (source == btnValid) {

			try {
				Connection conn = cf.getFreeConnection();
				if (conn != null) {
					PreparedStatement dbPrepstmt = null;
					try {
						long start = System.currentTimeMillis();
						conn.setAutoCommit(false);
						// Queues 10000 three-column rows and sends them as one batch under a
						// single commit, timing the whole run.
						dbPrepstmt = conn.prepareStatement("insert DELAYED into tabsnapshot20090730 values(?,?,?)");
						float f = 0;
						for (int i = 0; i < 10000; i++) {
							dbPrepstmt.setInt(1, i);
							dbPrepstmt.setInt(2, i);
							f = (float) (i * 1.1);
							dbPrepstmt.setFloat(3, f);
							dbPrepstmt.addBatch();
						}
						dbPrepstmt.executeBatch();
						conn.commit();
						dbPrepstmt.clearBatch();
						conn.setAutoCommit(true);
						long end = System.currentTimeMillis();
						System.out.println("time=" + (end - start));
					} catch (Exception ex) {
						System.out.println(ex);
						// Autocommit is still false only if the failure came before it was
						// restored, so the rollback undoes that uncommitted batch.
						if (!conn.getAutoCommit()) {
							conn.rollback();
							conn.setAutoCommit(true);
						}
					}
					if (dbPrepstmt != null) {
						dbPrepstmt.close();
						dbPrepstmt = null;
					}
					// Runs whether or not the batch failed. An SQLException from close, rollback
					// or getFreeConnection is swallowed by the outer catch.
					conn.close();
				}
			} catch (SQLException ex) {

			}
		}
	}
}
