/*
 * Reads a point's stored history from per-day SNAPSHOT and ENERGY tables and per-month DIGIT
 * tables, where each BLOB row packs little-endian records, and turns the records into sorted
 * series for curves and report cells. loadSnapshotSeries and the digit loaders reshape raw records
 * into gap-filled series clipped to a window. queryCurve walks a time range day by day through
 * appendCurveData and resamples it at a fixed tick. getSeries puts a process-wide list of per-day
 * entries, guarded by one CriticalSection, in front of the database. fetchValueAt reads one minute
 * position from such a series, and fillReportRow drives getSeries and fetchValueAt across one to
 * three days to fill a report row.
 */
package com.zalnovia.hisjava.cache;

import com.zalnovia.hisjava.facade.CurveFileReader;
import com.zalnovia.hisjava.structure.SnapshotItem;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Utils;
import com.zalnovia.report.ReportView;
import com.zalnovia.report.date.DateUtils;
import com.zalnovia.report.render.DataRender;
import com.zalnovia.report.struct.RelativeTime;
import com.zalnovia.report.struct.ReportPoint;
import com.zalnovia.system.Global;
import com.zalnovia.toolkits.doubledb.ConnectedDB;
import com.zalnovia.toolkits.doubledb.DBFactory;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.univers.interfaces.CurveData;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 历史数据查询：加载 SNAPSHOT/ENERGY/DIGIT 数据；
 * 按日缓存；查询测点在给定分钟位置的数值。
 */
public class HistoryQuery {
/**
 * Milliseconds in one day (24 × 3,600,000 = 86,400,000). queryCurve adds it to step into the next
 * day and then snaps back with DateUtils.startOfDay.
 */
public static long dayMillis = 24 * 3600000L;      
/**
 * Gap threshold, read once when the class loads, so later changes to the Global setting are not
 * seen. For plain analog points, a value change after a gap longer than this gets an extra point
 * that holds the old value just before the change.
 */
public static int evenTime = Global.getInstance().getEvenTime();
/**
 * Builds the per-day table suffix: a table name is SNAPSHOT or ENERGY plus the yyyyMMdd digits of
 * the requested day. One formatter instance is shared by all static methods.
 */
public static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
/**
 * Builds the per-month suffix for DIGIT tables, so loadDigitItems reads a whole month in one
 * query.
 */
public static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyyMM");
/**
 * Record table consulted by isPlainAnalog, looked up once at class load.
 */
public static DBTable tabAnalog =JRDBSet.getInstance().getTable(2105);    
	/**
	 * 加载某一天 SNAPSHOT 表中测点的全部快照点
	 */
	public static ArrayList loadSnapshot(int id_point, java.util.Date day, ConnectedDB db) 
	{
		// Reads every stored record for one point on one day with no reshaping. Unlike
		// loadSnapshotSeries and getSeries, the result is neither sorted nor deduplicated.
		String strSQL;
		String strSqlHead = "SELECT DATA FROM " + "SNAPSHOT" + dayFormat.format(day);
		
		ArrayList dayList = new ArrayList();
		String strWhere =" WHERE ID32 = ?";
		strSQL = strSqlHead + strWhere;
		try {
			// The point id is bound as the only statement parameter; the table name comes from the
			// day.
			db.prepareStatement(strSQL);
			db.setInt(1, id_point);
			ResultSet rset = db.executeQuery();
			if( rset!=null ) {
				InputStream inputBinary = null;  
				long sblen = 0;  
				// Reusable 100 KB read buffer. Each BLOB is copied through it chunk by chunk into
				// sb, which is sized to the BLOB's full length up front.
				byte[] byteBlock = new byte[1024*100];  //100K
				ByteBuffer sb = null;  
				int nReal = 0;  
				int read_pos=0;
				
				while (rset.next()) {     
					Blob casBlob = rset.getBlob(1); 
					inputBinary = casBlob.getBinaryStream(); 
					sblen = casBlob.length();  
					// The allocation uses the BLOB length cast to int, so a whole BLOB must fit in
					// one heap array.
					sb = ByteBuffer.allocate((int)sblen);  
					sb.position(0);
					while ((nReal = inputBinary.read(byteBlock))!= -1)  
					{  
						sb.put(byteBlock, 0, nReal);
					}
					if (sb == null) continue;     
					// Wraps the filled backing array as little-endian. Each record is 8 bytes: a
					// 4-byte int offset followed by a 4-byte float.
					ByteBuffer buff = ByteBuffer.wrap(sb.array());
					buff.order(ByteOrder.LITTLE_ENDIAN);
					buff.position(0);
					while( buff.hasRemaining() ) {
						// A trailing fragment shorter than 8 bytes raises
						// BufferUnderflowException, which only ends decoding of this BLOB. Records
						// decoded before it are kept.
						try{
							int sec = buff.getInt();
							float v = buff.getFloat();
							dayList.add( new SnapshotItem(sec, v) );
					    } catch( java.nio.BufferUnderflowException e) {
					    	break;
					    }
					}
				}
				rset.close(); rset = null;
				byteBlock = null;
			}
		} 
		catch (IOException e) {
			// On an IO or SQL failure the exception is printed to standard output, and the records
			// decoded so far are still returned.
			System.out.println("io:" + e);
		} catch (SQLException e) {
			System.out.println("sql:" + e);
		}
		return dayList;
	}
	
	
	
	/**
	 * Returns true when no record exists for the id, or when the low byte of the record's data
	 * type is 0 or 36. Any other data type makes the step-filling rules in the loaders treat the
	 * point as non-plain.
	 */
	public static boolean isPlainAnalog(int id_point) 
	{
		Record_SCADA_Analog rec_a = (Record_SCADA_Analog)tabAnalog.findByKey(id_point);
		if( rec_a == null ) return true;
		// Masks to the low 8 bits, so only that byte of the data type decides the result.
		int iDataType = rec_a.get_iDataType()&0xff;
		if( iDataType == 0 || iDataType == 36) return true;
		return false;
	}
	
	//加载指定时间段内的快照曲线；isRAW 为 false 时补阶跃点、补齐首尾并插值截断
	public static ArrayList loadSnapshotSeries(int id_point, java.util.Date day, int start_pos_min, int end_pos_min, 
		ConnectedDB db, boolean isRAW) 
	{
		String strSQL;
		String strSqlHead = "SELECT DATA FROM " + "SNAPSHOT" + dayFormat.format(day);
		
		ArrayList dayList = new ArrayList();
		String strWhere =" WHERE ID32 = ?";
		strSQL = strSqlHead + strWhere;
		 // Decided once per call; it selects which step-fill rule runs below.
		 boolean isPlainAnalog = isPlainAnalog(id_point);
		 
		try {
			db.prepareStatement(strSQL);
			db.setInt(1, id_point);
			ResultSet rset = db.executeQuery();
			if( rset!=null ) {		  
				byte[] byteBlock = new byte[1024*100];  //100K
				InputStream inputBinary = null;  
				long sblen = 0;  
				ByteBuffer sb = null;  
				
				int nReal = 0;  
				int read_pos=0;
				
				while (rset.next()) {     
					Blob casBlob = rset.getBlob(1); 
					inputBinary = casBlob.getBinaryStream(); 
					sblen = casBlob.length();  
				    sb = ByteBuffer.allocate((int)sblen);  
					sb.position(0);
					while ((nReal = inputBinary.read(byteBlock))!= -1)  
					{  
						sb.put(byteBlock, 0, nReal);
					}
					if (sb == null) continue;     
					ByteBuffer buff = ByteBuffer.wrap(sb.array());
					buff.order(ByteOrder.LITTLE_ENDIAN);
					buff.position(0);
					while( buff.hasRemaining() ) {
						try{
							int sec = buff.getInt();
							float v = buff.getFloat();
							dayList.add( new SnapshotItem(sec, v) );
					    } catch( java.nio.BufferUnderflowException e) {
					    	break;
					    }
					}
				}
				rset.close(); rset = null;
				byteBlock = null;
			}
		} 
		catch (IOException e) {
		} catch (SQLException e) {
		}
		//加上近期积累的曲线数据
		Collections.sort(dayList);
		// When tail reading is enabled, recent samples held by CurveFileReader are merged in. The
		// span the reader holds is taken to run from now back by pointsPerBlock × intervalMillis.
		if( Global.getInstance().isTail==true) {	
		   
			long longStart = DateUtils.startOfDay(day.getTime());  //当天凌晨起点
			long curTime = System.currentTimeMillis();//当前时间
			long longStop = curTime - CurveFileReader.pointsPerBlock * CurveFileReader.intervalMillis; //最老点
			// Merges only if the requested window overlaps that span: the window start is not
			// after now, and its end is not before the oldest held time. Example: with day base B
			// and window [0, 3600000], the merge runs when now ≥ B and the oldest held time ≤ B +
			// 3600000.
			if( curTime >= start_pos_min+longStart && longStop <= end_pos_min + longStart ) {
				ArrayList curve = CurveFileReader.getInstance().readCurve(id_point); //读取近期积累的此点所有数据
				ArrayList temp = null;
				if (curve != null && curve.size() > 0) {
					// When stored records exist, only curve samples newer than the last stored
					// offset and not past the window end are appended, so stored data wins
					// wherever both cover a time. When nothing is stored, samples inside [start,
					// end] are taken.
					if( dayList.size() >0 ) {
						SnapshotItem si_laster = (SnapshotItem)dayList.get(dayList.size()-1);
						//用日志里的数据，填充到dayList 上
						for(CurveData cdd : (ArrayList<CurveData>) curve) { //循环数据日志中的所有点
							if( cdd.getTime() - longStart <= end_pos_min && cdd.getTime() -longStart > si_laster.lable ) {
								// This cast is where curve times become int offsets. Differences
								// fit while the sample lies within about 24.8 days of the base
								// (int max ≈ 2.1e9 ms).
								int t = (int)(cdd.getTime() - longStart);
								float f = (float)cdd.getValue();
								dayList.add(new SnapshotItem(t, f));
							} 
						}
					} else { 
						//用日志里的数据，填充到dayList 上
						for(CurveData cdd : (ArrayList<CurveData>) curve) { //循环数据日志中的所有点
							if( cdd.getTime() - longStart <= end_pos_min && cdd.getTime() -longStart >= start_pos_min ) {
								int t = (int)(cdd.getTime() - longStart);
								float f = (float)cdd.getValue();
								dayList.add(new SnapshotItem(t, f));
							} 
						}
					} 
					// Re-sorted so the merged list is ordered regardless of the curve's own order.
					Collections.sort(dayList);
				}
			}
		}
		// An empty list is returned as-is; everything below reads at least one element.
		if( dayList.size() ==0 ) return dayList;
		
		Iterator ir = dayList.iterator();
		boolean isFead = true;
		int last_pos = 0;
		float last_f=0;
		SnapshotItem si_temp = null;
		// Indices of duplicate positions. They are dropped in a second pass so that the loop's
		// index arithmetic is not disturbed.
		HashMap hmRemove = new HashMap();
		//去除重复位置，补充阶跃点
		for( int i=0; i<dayList.size(); i++ ) {
			// The loop re-reads the size on each pass because hold points are inserted in place.
			// After an insert at i the current point moves to i+1, and the i++ keeps the loop from
			// visiting it again.
			SnapshotItem si = (SnapshotItem)dayList.get(i);
			if( isFead ) {
				last_pos = si.lable;
				last_f = si.value;
				isFead = false;
			} else {  //非第一个点
				// An offset equal to the last kept point's offset is dropped, so the first record
				// wins. last_pos and last_f stay unchanged, so a run of three equal offsets all
				// compare against the first.
				if( si.lable == last_pos ) {   
					hmRemove.put(new Integer(i),new Integer(i));
					continue;
				}	
				if( !isRAW ) {
					// Plain analog example: with evenTime 60000, last kept (0, 3.0) and next
					// (120000, 5.0), the gap 120000 > 60000 and the values differ, so (119999,
					// 3.0) is inserted. The curve then holds 3.0 until just before the jump
					// instead of ramping.
					if( isPlainAnalog ) {
						if( si.lable - last_pos > evenTime && si.value != last_f) {
							//数值变化且间隔超过 evenTime 时，在变化前补一个旧值点
							dayList.add(i,new SnapshotItem(si.lable-1, last_f));
							i++;  
						}
					} else {
						// Non-plain points get the hold point on every value change, whatever the
						// gap. The exception is a new point exactly one unit after the previous
						// one, where the inserted point would land on last_pos.
						if( si.value != last_f && si.lable-1 != last_pos ) {
							dayList.add(i,new SnapshotItem(si.lable-1, last_f));
							i++;
						}
					}
				}
				last_pos = si.lable; //别忘了更新last_pos 
				last_f = si.value;
			} 
			
		}
		// Insertions only happen at the current index, which is after every index already
		// recorded. Recorded duplicate indices therefore still point at the same elements here.
		if( hmRemove.size() >0 ) {
			ArrayList temp = new ArrayList();
			for( int i=0; i< dayList.size(); i++ ) {
				Object o = hmRemove.get(new Integer(i));
				if( o==null ) temp.add(dayList.get(i));
			}
			dayList = temp;
		}
		// When not raw, both ends are padded with the nearest value so the window is covered edge
		// to edge. Example: window [0, 86399999] with the first record at 300000 holding 2.0 gets
		// (0, 2.0) in front.
		SnapshotItem si_first = (SnapshotItem)dayList.get(0);
		SnapshotItem si_end = (SnapshotItem)dayList.get(dayList.size()-1);

		//补齐首尾端点
			if( !isRAW && si_first.lable > start_pos_min ){
				dayList.add(0, new SnapshotItem(start_pos_min, si_first.value));
			}
			if( !isRAW && si_end.lable < end_pos_min ){
				dayList.add(new SnapshotItem(end_pos_min, si_end.value));
			}

		//头和尾巴，还需要截头去尾
		
		//判断头部是否有数据点越界到头部外了
		si_first = (SnapshotItem)dayList.get(0);
		// co_in holds the first point inside a boundary and co_out the nearest point outside it;
		// together they are used to interpolate the boundary value.
		int co_in_pos = 0;
		float co_in_f = 0;
		int co_out_pos = 0;
		float co_out_f = 0;
		// Only possible if a record lies before start_pos_min. In that case the front padding
		// above was skipped, because the first point was not after the start.
		if(  si_first.lable < start_pos_min ) {  //头部，有点越过了起点位置
			//拿到最后一个小于起点位置的点
			boolean done = false;
			int cut_i = 0;
			// Counts the leading points before the start and stops at the first point at or after
			// it. If every point is before the start, cut_i reaches the size and the list becomes
			// empty.
			for( int i=0; i< dayList.size(); i++ ) {
				si_first = (SnapshotItem)dayList.get(i);
				if( si_first.lable >= start_pos_min) {
					co_in_pos = si_first.lable;  //进来的点
					co_in_f = si_first.value;
					done = true;
					break;
				} else {
					co_out_pos = si_first.lable;  //出去的点
					co_out_f = si_first.value;
				}
				cut_i ++;
			}
			// Copying through an array removes the first cut_i elements in one pass.
			int sub_size = dayList.size() - cut_i ;  
			Object a[]=dayList.toArray();
			SnapshotItem b[] = new SnapshotItem[sub_size];
			System.arraycopy(a, cut_i, b, 0, sub_size);
			dayList.clear();
			for( int i=0; i< b.length; i++ ) {
				dayList.add(b[i]);
			}
			//补充第一根：
			if( !isRAW && co_in_pos != start_pos_min) {  //原始数据的话，不补充了   
				float v_start = interpolateFloat(start_pos_min, co_out_pos, co_out_f, co_in_pos, co_in_f);
				dayList.add(0, new SnapshotItem(start_pos_min, v_start)); //插入起点
			}
		}
		// The list can only be empty here when raw data lay wholly before the start and was cut
		// away.
		if( dayList.size() == 0 ) return dayList;
		//判断尾部是否有数据点越界到尾部外了
		si_first = (SnapshotItem)dayList.get(dayList.size() - 1);
		// Mirror of the head step: drops points past the end and, when not raw, adds an
		// interpolated end point.
		if(  si_first.lable > end_pos_min ) {  //越界了，尾巴，有点越过了终点右侧
			//拿到最后一个不大于终点位置的点
			boolean done = false;
			int cut_i = dayList.size() - 1;
			// Scans backward to the last point not after the end. cut_i ends as that point's
			// index, or -1 if there is none.
			for( int i= cut_i; i>=0; i-- ) {
				si_first = (SnapshotItem)dayList.get(i);
					if( si_first.lable <= end_pos_min) {
						co_in_pos = si_first.lable;
						co_in_f = si_first.value;
						done = true;
						break;
					} else {
						co_out_pos = si_first.lable;
						co_out_f = si_first.value;
					}
				    cut_i --;
			}
			// Keeps indices 0 through cut_i.
			int sub_size = cut_i + 1;
			Object a[]=dayList.toArray();
			SnapshotItem b[] = new SnapshotItem[sub_size];
			System.arraycopy(a, 0, b, 0, sub_size);
			dayList.clear();
			for( int i=0; i< b.length; i++ ) {
				dayList.add(b[i]);
			}
			//补充最后一根：
			if( !isRAW && co_in_pos != end_pos_min) {
				float v_end = interpolateFloat(end_pos_min, co_in_pos, co_in_f, co_out_pos, co_out_f);
				dayList.add(new SnapshotItem(end_pos_min, v_end)); //插入终点
			}
		}
		return dayList;
	}
	
	/**
	 * Reads a point's status records from the month table chosen by day. Each record is 5 bytes: a
	 * 4-byte offset and a 1-byte status. Each becomes a StatusSample whose time is longStart plus
	 * the offset passed through Utils.convertUInt2Long. Failures are swallowed, and whatever was
	 * decoded is returned.
	 */
	public static ArrayList loadDigitItems(int id_point, java.util.Date day, long longStart, ConnectedDB db) 
	{
		String strSQL;
		String strSqlHead = "select DATA from " + "DIGIT" + monthFormat.format(day);
		
		ArrayList dayList = new ArrayList();
		String strWhere =" where ID32 = ?";
		strSQL = strSqlHead + strWhere;
		try {
			db.prepareStatement(strSQL);
			db.setInt(1, id_point);
			ResultSet rset = db.executeQuery();
			if( rset!=null ) {
				InputStream inputBinary = null;  
				long sblen = 0;  
				byte[] byteBlock = new byte[1024*100];  //100K
				ByteBuffer sb = null;  
				int nReal = 0;  
				int read_pos=0;
				while (rset.next()) {     
					Blob casBlob = rset.getBlob(1); 
					inputBinary = casBlob.getBinaryStream(); 
					sblen = casBlob.length();  
					sb = ByteBuffer.allocate((int)sblen);  
					sb.position(0);
					while ((nReal = inputBinary.read(byteBlock))!= -1)  
					{  
						sb.put(byteBlock, 0, nReal);
					}
					if (sb == null) continue;     
					ByteBuffer buff = ByteBuffer.wrap(sb.array());
					buff.order(ByteOrder.LITTLE_ENDIAN);
					buff.position(0);
					while( buff.hasRemaining() ) {
						try{
							// A record cut short before its int or its status byte ends decoding
							// of this BLOB; earlier records stay.
							int sec = buff.getInt();
							byte v = buff.get();
							dayList.add( new StatusSample(longStart + Utils.convertUInt2Long(sec), v) );
					    } catch( java.nio.BufferUnderflowException e) {
					    	break;
					    }
					}
				}
				rset.close(); rset = null;
				byteBlock = null;
			}
		} 
		catch (IOException e) {
		} catch (SQLException e) {
		}
		
		if( dayList.size() ==0 ) return dayList;
		// Sorted with StatusSample's natural ordering; loadDigitSeries treats the first and last
		// elements as the earliest and latest.
		Collections.sort(dayList);
		return dayList;
	}
	
	/**
	 * Returns the status of the last sample after sorting, or (byte)-1 when the month holds none.
	 * loadDigitSeries tests for that marker and passes the previous month's date here to find the
	 * state carried into the current month.
	 */
	public  static byte lastDigitValue(int id_point, java.util.Date day, long longStart, ConnectedDB db) {
		ArrayList ilist = loadDigitItems( id_point,  day,  longStart,  db); //所有历史
		if( ilist.size() == 0 ) return (byte)-1;
		StatusSample ss = (StatusSample)ilist.get(ilist.size()-1); //最后一个
		
		byte val_last = ss.status;
		ilist.clear(); ilist = null;
		return val_last;
	}
	
	/**
	 * Builds a step series of a status point over [startTimeMillis, endTimeMillis] from the month
	 * read via longStart. It drops repeats, then makes the result begin exactly at the start and
	 * end exactly at the end. The state before the month's first change is looked up in the
	 * previous month through lastDigitValue.
	 */
	public static ArrayList loadDigitSeries(int id_point, java.util.Date day, long longStart, long startTimeMillis, long endTimeMillis, ConnectedDB db) 
	{
		ArrayList dayList = loadDigitItems(id_point, day, longStart, db);
		// If the previous month also yields nothing, the empty list is returned.
		if( dayList.size() ==0 ) { //开关量日志中完全空（1个点都没有），向前寻找开关量值，补上头，补上尾
			 byte val_last = lastDigitValue( id_point,  new java.util.Date(DateUtils.previousMonth(longStart)),  DateUtils.previousMonth(longStart),  db);
			 if( val_last != (byte)-1) {
 			    dayList.add(new StatusSample(startTimeMillis, val_last));
			    dayList.add(new StatusSample(endTimeMillis, val_last));
			 }
			 return dayList;
		}
		//去掉冗余点
		long last_t=0;
		byte last_v=0;
		boolean isFirst = true;
		StatusSample ss = null;
		// Keeps only changes: a sample whose status equals the last kept one is removed. Example:
		// statuses 1,1,0,0,1 leave 1,0,1, at the times of the first sample of each run.
		for(Iterator ir = dayList.iterator(); ir.hasNext();) {
			 ss = (StatusSample) ir.next();
			 if( isFirst ) {
				 last_t = ss.timestamp;
				 last_v = ss.status;
				 isFirst = false;
				 continue;
			 }
			 if( ss.status == last_v ) { ir.remove(); continue; } //删除
			 last_t = ss.timestamp;
			 last_v = ss.status;
		}
		// The list is nonempty here, because the first sample is never removed.
		StatusSample si_start = (StatusSample)dayList.get(0);
		StatusSample si_end = (StatusSample)dayList.get(dayList.size()-1);
		//日志中切换的起点和终点的标记
		if( startTimeMillis > si_end.timestamp ) { //日志整体早于起点
			//只保留最后一个点的数值，在起点和终点各补一个点
			dayList.clear();
			dayList.add( new StatusSample(startTimeMillis, si_end.status) );
			dayList.add( new StatusSample(endTimeMillis, si_end.status) );
			return dayList;
		}
		else 
		if( endTimeMillis < si_start.timestamp ) { //日志整体晚于终点
			  //必须考虑向前再查找数值
			 //先删除dayList 的所有，然后再加上头和尾
			 byte val_last = lastDigitValue(id_point, new java.util.Date(DateUtils.previousMonth(longStart)), DateUtils.previousMonth(longStart), db); 
			 dayList.clear();
			 if( val_last != (byte)-1) {
				  dayList.add( new StatusSample(startTimeMillis, val_last) );
				  dayList.add( new StatusSample(endTimeMillis, val_last) );
			 } else { //完全找不到任何除了第一个点之外的点值，应当填充相反数值
				 // With no earlier value, the state before the first change is taken to be the
				 // opposite of what it changed to.
				 dayList.add(new StatusSample(startTimeMillis, si_start.invertedStatus()));
				 dayList.add(new StatusSample(endTimeMillis, si_start.invertedStatus()));
			 }
			 
			 return dayList;
		}
		//如果有任意一个点越过了头，需要自己计算切割头，去尾巴
		byte val_last=-1;
		if( si_start.timestamp > startTimeMillis ) { //原起点未越界
			 // The first change comes after the start, so the start value is what held before it:
			 // the previous month's last status, or else the inverse of the first status.
			 val_last = lastDigitValue(id_point, new java.util.Date(DateUtils.previousMonth(longStart)), DateUtils.previousMonth(longStart), db); //先找到之前输入点上的值
			 if( val_last != (byte)-1 ) //之前点的值还有
 			    dayList.add(0, new StatusSample(startTimeMillis, val_last));
			 else  //完全找不到任何除了第一个点之外的点值，应当填充相反数值
 				 dayList.add(0, new StatusSample(startTimeMillis, si_start.invertedStatus()));
		}
		else 
		if( si_start.timestamp < startTimeMillis ) {  //剪切掉头
			 // The first change comes before the start: every sample before the start is dropped,
			 // and a start sample carrying the status of the last dropped one is inserted.
			 StatusSample si_first = null;
			 int cut_pos = 0;
			 for( int i=0; i< dayList.size(); i++ ) {
			 si_first = (StatusSample)dayList.get(i);
				 if( si_first.timestamp >= startTimeMillis) {
					 // i is at least 1 here. Sample 0 is before the start, and the earlier branch
					 // returned if every sample was before it, so some later sample reaches the
					 // start.
					 si_first = (StatusSample)dayList.get(i-1); //起点前的最后一个点
					 break;
				 } 
				    cut_pos ++;
			 }
			//起点之前的点，去除掉
			int sub_size = dayList.size() - cut_pos ;  
			Object a[]=dayList.toArray();
			StatusSample b[] = new StatusSample[sub_size];
			System.arraycopy(a, cut_pos, b, 0, b.length);
			dayList.clear();
			for( int i=0; i< b.length; i++ ) {
				dayList.add(b[i]);
			}
			// The start sample takes the status of the last sample before the window.
			if( si_first !=null && si_first.timestamp != startTimeMillis ) {
				 dayList.add(0, new StatusSample(startTimeMillis, si_first.status));
			}
		}
		// The list is nonempty here after the head step. The tail step either extends the last
		// status to the end, or cuts samples after the end and closes with the status of the last
		// sample inside.
		if( ( (StatusSample) dayList.get(dayList.size()-1) ).timestamp < endTimeMillis ) { 
				//原终点未越界
				si_end = (StatusSample) dayList.get(dayList.size()-1);
				dayList.add(new StatusSample(endTimeMillis, si_end.status));
		} else 
		if( ( (StatusSample) dayList.get(dayList.size()-1) ).timestamp > endTimeMillis ) {  //尾巴
			//终点之后的点被剪切
		 StatusSample si_end_last = null;
		 // Scans backward for the last sample not after the end. One exists because the first
		 // element is either the inserted start sample or a change no later than the end, so
		 // cut_pos stays at least 0.
		 int cut_pos = dayList.size()-1;
		 for( int i=dayList.size()-1; i>=0; i-- ) {
				si_end_last = (StatusSample)dayList.get(i);
				if( si_end_last.timestamp <= endTimeMillis) {
					 break;
				} 
			    cut_pos --;
		}
		 int sub_size = cut_pos +1;  //0,1,2,3 --> 1,2,3,4
		 Object a[]=dayList.toArray();
		 StatusSample b[] = new StatusSample[sub_size];
		 System.arraycopy(a,0,b,0,b.length);
		 dayList.clear();
		 for( int i=0; i< b.length; i++ ) {
			dayList.add(b[i]);
		}
		 // Adds the end sample unless the last kept sample already lies on the end.
		 if( si_end_last!=null && si_end_last.timestamp != endTimeMillis) {
			 dayList.add(new StatusSample(endTimeMillis, si_end_last.status));
		 }
		}
		return dayList;
	}

	/**
	 * 按测点、类型和日期缓存的序列，减少对历史库的查询次数
	 */
	static class CacheEntry {
		/**
		 * Point id; together with isSnapshot and the day of timePos it forms the lookup key.
		 */
		int i_id;
		/**
		 * True for SNAPSHOT series, false for ENERGY series.
		 */
		boolean isSnapshot;
		/**
		 * Any time within the cached day; lookups compare DateUtils.startOfDay of it.
		 */
		long timePos;
		/**
		 * The series itself, shared with callers. clearCache empties it in place, so callers still
		 * holding it see it cleared.
		 */
		ArrayList ilist;
	}

	/**
	 * Unbounded list of entries shared by all threads. Entries are appended by putCache and only
	 * removed by clearCache, and each access in this class goes through lock.
	 */
	public static ArrayList cache = new ArrayList();
	/**
	 * Guards cache across findCached, putCache and clearCache.
	 */
	public static CriticalSection lock = new CriticalSection();

	/**
	 * Straight-line interpolation through (lowerX, lowerY) and (upperX, upperY), evaluated at _x.
	 * Example: _x = 5 between (0, 10) and (10, 20) gives slope 1 and result 15. Equal X values
	 * divide by float zero, which yields infinity or NaN rather than an exception.
	 */
	static public float interpolateFloat(int _x, int lowerX, float lowerY, int upperX, float upperY)
	{
		float H = (upperY - lowerY) / (upperX - lowerX);
		return H * (_x - lowerX) + lowerY;
	}
	/**
	 * Same formula in long and double, used by queryCurve and resampleCurve on millisecond times.
	 */
	public static double interpolateDouble(long _x, long lowerX, double lowerY, long upperX, double upperY)
	{
		double H = (upperY - lowerY) / (upperX - lowerX);
		return H * (_x - lowerX) + lowerY;
	}
	//查询测点在时间段内按 tick 秒重采样的曲线
	public static ArrayList queryCurve(int id_point, long timePosStart, long timePosEnd, int tick,  ConnectedDB db, boolean useResample) {
		// Splits [timePosStart, timePosEnd] into day pieces. The first piece starts at
		// timePosStart, middle pieces run to DateUtils.endOfDay, and the last stops at timePosEnd.
		// appendCurveData loads each piece and reports when a piece reached the present, so later
		// days are skipped.
		long cur_time = timePosStart;
		long end_time = timePosEnd;
		
		// tick is in seconds. Example: tick 60 gives a 60000 ms spacing between samples.
		long timePosStartResample = tick*1000; //采样间隔，秒转毫秒
		long timePosStart0 = 0;
		long timePosEnd0 = 0;
		long cur_timetmp = System.currentTimeMillis();
	       
		//整段数据一次重采样
		if (!useResample) {
			// Without per-day resampling, all days are gathered first and resampled once across
			// the whole range, with no min or max points added.
			ArrayList ilistAll = new ArrayList();
			while (true) {
				if (DateUtils.endOfDay(cur_time)  >= timePosEnd) {
					//最后一天
					long p_start = cur_time;
					long p_stop = end_time;
					timePosStart0 =DateUtils.startOfDay(cur_time);
					boolean oko = appendCurveData( id_point, db, p_start , p_stop, timePosStart0, ilistAll );
					break;
				}
				long p_start = cur_time;
				long p_stop = DateUtils.endOfDay(cur_time);
				timePosStart0 = DateUtils.startOfDay(cur_time);
				boolean oko = appendCurveData( id_point, db, p_start , p_stop, timePosStart0, ilistAll ); //返回false表示已到当前时间，无须再查找
				if( oko == false ) {
					break;
				}
				//下一天零点
				cur_time = DateUtils.startOfDay(cur_time + dayMillis);
			}
			// The sort relies on CurveData's natural ordering to put the day pieces in time order.
			Collections.sort(ilistAll);
			
			ArrayList resampList = new ArrayList();
			if (ilistAll.size() > 1) {
				CurveData d1 = (CurveData)ilistAll.get(0);
				CurveData d2 = (CurveData)ilistAll.get(ilistAll.size()-1);
				int cp_in = 0;
				// Sample times run from timePosStart by the tick and stop once past timePosEnd or
				// past the last loaded point. cp_in remembers where the previous search stopped,
				// so the list is walked about once overall.
				for (long q = timePosStart; q <= timePosEnd && d2.getTime() >= q; q += timePosStartResample) {
					if (d1.getTime() <= q) {
						for (int m = cp_in; m < ilistAll.size(); m++) {
							CurveData cc = (CurveData)ilistAll.get(m);
							if (cc.getTime() == q) {
								resampList.add(new CurveData(q, cc.getValue()));
								cp_in = m+1;
								break;
							}
							// The first point later than q means q lies between the previous point
							// and this one. m-1 is never negative: at m = 0 the first point is not
							// later than q by the check above, and any later cp_in is at least 1.
							if (cc.getTime() > q) {
								CurveData prev = (CurveData)ilistAll.get(m-1);
								double v = interpolateDouble(q, prev.getTime(), prev.getValue(), cc.getTime(), cc.getValue());
								resampList.add(new CurveData(q, v));
								cp_in = m;
								break;
							}
						}
					} else {
						//采样位置早于第一个点，用第一个点的值
						resampList.add(new CurveData(q, d1.getValue()));
					}
				}
			}
			return resampList;
		}

		// 逐日重采样，并附上每日的最小、最大值点
		ArrayList ilist = new ArrayList();
        
		// Per-day mode: each day's points go into a fresh tmpList and are resampled into ilist
		// with that day's min and max appended. The final sort merges those extra points into time
		// order.
		while (true) {
			if (DateUtils.endOfDay(cur_time) >= timePosEnd) {
				//最后一天
				long p_start = cur_time;
				long p_stop = end_time;
				timePosStart0 = DateUtils.startOfDay(cur_time);
				boolean oko =true;
				ArrayList tmpList = new ArrayList();
                oko = appendCurveData( id_point, db, p_start , p_stop, timePosStart0, tmpList);
                resampleCurve(p_start, p_stop, timePosStartResample, tmpList, ilist );
				break;
			}
			long p_start = cur_time;
			long p_stop = DateUtils.endOfDay(cur_time);
			timePosStart0 = DateUtils.startOfDay(cur_time);
			boolean oko = true;
			ArrayList tmpList = new ArrayList();
            oko = appendCurveData( id_point, db, p_start , p_stop, timePosStart0, tmpList);
            // The piece reached the present: resample what this day produced and stop.
            if( oko == false ) {
            	resampleCurve(p_start, p_stop, timePosStartResample, tmpList, ilist );  
				break;
			}
			resampleCurve(p_start, p_stop, timePosStartResample, tmpList, ilist);
			//下一天零点
			cur_time = DateUtils.startOfDay(cur_time + dayMillis);
		}
		// The sort places each day's min and max points among the resampled points by CurveData's
		// natural ordering.
		Collections.sort(ilist);
		return ilist;
		 
	}
	//把一天内指定时段的快照加入 ilist；返回 false 表示已到当前时间，无需再往后查
	private static boolean appendCurveData(int id_point, ConnectedDB db, long timePosStart, long timePosStop,  long timePosStart0,  ArrayList ilist) {
		// Converts the piece to offsets from timePosStart0 for loadSnapshotSeries, with padding
		// and clipping on, then adds timePosStart0 back to get absolute CurveData times. Example:
		// timePosStart0 = B and piece [B+3600000, B+7200000] give window [3600000, 7200000], and
		// an item at 3600000 becomes CurveData at B+3600000.
		CurveData[] curve = null;
		java.util.Calendar c = java.util.Calendar.getInstance();
		// The table for the piece is chosen from the day of timePosStart.
		c.setTimeInMillis(timePosStart);
		boolean nPosStart_about_today = true;
		long cur_timetmp = System.currentTimeMillis();
		// A piece entirely in the future adds nothing and returns false, which ends the caller's
		// loop.
		if( timePosStart > cur_timetmp ) return false; //未到的时间段，不进行后面的分析
		if( timePosStop > cur_timetmp ) { //不看未来事
			timePosStop = cur_timetmp;
			nPosStart_about_today = false;   //最后一次，停止
		}
		ArrayList snapList = loadSnapshotSeries(id_point, c.getTime(), (int)(timePosStart-timePosStart0), (int)(timePosStop - timePosStart0), db, false);
		if( snapList.size() >0 ) {
			for( int g =0; g < snapList.size(); g++ ) {
				SnapshotItem si_g = (SnapshotItem)snapList.get(g);
				ilist.add(new CurveData(si_g.lable+timePosStart0, si_g.value));
			}
		}
		return nPosStart_about_today;
	}
	 //按固定间隔重采样 ilist，结果追加到 resampList，最后附上最小值点和最大值点
	 static void resampleCurve(long timePosStart, long timePosEnd, long timePosStartResample, ArrayList ilist, ArrayList resampList) 
	 {
	 // With zero or one point, the points are copied through unchanged and no min or max points
	 // are added.
	 int cp_in=0; //当前读取位置
	 
	 if(ilist.size()<=1) {
		 for (Iterator ir = ilist.iterator(); ir.hasNext();) {
			 CurveData cdd = (CurveData) ir.next();	
			 resampList.add(cdd);
		 }
		 return;
	 }
	 
	 long resample_pos1 = 0;
	 long cur_pos1 = 0;
	 
	 double rv1 = 0; 
	 double cv1 = 0;
	 
	 
	 // d_min and d_max start at the first point and track the lowest and highest values among the
	 // points the scan visits. Both are appended after the samples, so resampList gets two extra
	 // entries per call even when they are the same point.
	 CurveData d1 = (CurveData)ilist.get(0);
	 CurveData d2 = (CurveData)ilist.get(ilist.size()-1);
	 CurveData d_min = d1;
	 CurveData d_max = d1;
	  
	 // Sampling starts at timePosStart even if the first point is later; those early samples take
	 // the first point's value. The loop ends once q passes the last point's time.
	 for( long q = timePosStart; q <=timePosEnd; q += timePosStartResample ) {
	 if( d2.getTime() < q ) { break; }
	  if( d1.getTime() <= q ) {
	     for( int m=cp_in; m < ilist.size(); m++ ) {
	        CurveData cc = (CurveData)ilist.get(m);
	  
	        if( cc.getValue() < d_min.getValue() ) {
	 	       d_min = cc;
	      }
	      if( cc.getValue() > d_max.getValue() ) {
	 	       d_max = cc;
	      }
	      if( cc.getTime() == q ) {
	         resampList.add(new CurveData(q, cc.getValue()));
	   	 	   cp_in = m+1;
	      break;
	      } else if( cc.getTime() > q ) {
	        // m-1 is never negative, for the same reason as in queryCurve: the point at cp_in = 0
	        // is not later than q.
	        CurveData ast_i1 = (CurveData)ilist.get(m-1);	   
	   	   double v = HistoryQuery.interpolateDouble(q, ast_i1.getTime(), ast_i1.getValue(), cc.getTime(), cc.getValue());
	   	   resampList.add(new CurveData(q, v));
	   	   cp_in = m;
	      break;
	      }
	    }
	  } else {  //采样位置早于第一个点，用第一个点的值
	    resampList.add( new CurveData(q, d1.getValue()) );
	  }
	}    
	 resampList.add(d_min);
	 resampList.add(d_max);
	  }
	 
	
	/**
	 * 按测点、类型和日期查找缓存，未命中返回 null
	 */
	public static ArrayList findCached(int id_point, boolean isSnapshot, long timePos) {
		// Linear scan for the first entry with the same id, kind and day; an entry holding a null
		// list counts as a miss. The lock is held only during the scan, and the returned list is
		// the cached object itself.
		CacheEntry t_entry = null;
		lock.enter(); //for preventing multi-thread accessing conflicts
		
		for (Iterator ir = cache.iterator(); ir.hasNext();) {
			CacheEntry te = (CacheEntry) ir.next();
			if ( te.i_id != id_point || te.isSnapshot != isSnapshot)
				continue;
			

			if( DateUtils.startOfDay(te.timePos) == DateUtils.startOfDay(timePos) ) { 
				t_entry = te;
				break;
			}
		}
		lock.leave();
		if ( t_entry == null ||  ( t_entry.ilist==null )) {
			return null;
		}
		return t_entry.ilist;
	}

	/**
	 * Appends without checking for an existing entry with the same key. findCached returns the
	 * first match, so an earlier entry for that day keeps being used.
	 */
	public static void putCache(int id_point, boolean isSnapshot, long timePos, ArrayList ilist) {
		 lock.enter();
		CacheEntry entry = null;
		entry = new CacheEntry();
		entry.i_id = id_point; 
		entry.isSnapshot = isSnapshot;
		entry.timePos = timePos;
		entry.ilist = ilist;
		cache.add(entry);
		lock.leave();
	}

	/**
	 * Empties each cached list in place before dropping the entries, so lists already handed to
	 * callers become empty too.
	 */
	public static void clearCache() {
	  lock.enter();
	  for (Iterator ir = cache.iterator(); ir.hasNext();) {
		CacheEntry te = (CacheEntry) ir.next();
		te.ilist.clear();
	  }
	  cache.clear();
	  lock.leave();
	}
	
	/**
	 * Mutable out-parameter. getSeries writes the source kind into it: 2 for SNAPSHOT, 1 for
	 * ENERGY. fetchValueAt uses it to choose between interpolating and holding; the default is 0.
	 */
	static class SourceKind { int kind = 0; }
	/**
	 * 读取测点某日的快照或电度序列，先查缓存，未命中时从库中加载并放入缓存
	 */

	public static ArrayList getSeries(int id_point, java.util.Calendar day, ConnectedDB db, boolean isSnapshot,
		SourceKind sk) {
		// Cache lookup keyed on the day's start; a hit returns the shared list directly.
		ArrayList items = findCached(id_point, isSnapshot, day.getTimeInMillis());
		if (items != null) {
			sk.kind = isSnapshot ? 2 : 1;
			return items;
		}

		ArrayList ilist = null;
	    // The day's yyyyMMdd digits select the table, for example ENERGY plus those digits for an
	    // energy request.
	    String strToper = dayFormat.format(new java.sql.Date(day.getTimeInMillis()));
	    String s_head = isSnapshot ? "SNAPSHOT" : "ENERGY";
		 
	    boolean isPlainAnalog = true;
		// sk.kind is set the same way on a cache hit above, so both paths report the same
		// kind.
		if( isSnapshot ) { sk.kind = 2; isPlainAnalog = isPlainAnalog(id_point); }
		else { sk.kind = 1; isPlainAnalog = true; } 
		String strSQL;

		String strSqlHead = "select DATA from " + s_head+ strToper;
		ilist = new ArrayList();  //最终结果列表
		// Set on an IO or SQL failure. A failed load is returned but not cached, so the next call
		// tries the database again; an empty but successful load is cached.
		boolean loadFailed = false;
		String strWhere =" where ID32 = ?";
		strSQL = strSqlHead + strWhere;

		try {
				db.prepareStatement(strSQL);
				db.setInt(1, id_point);
				ResultSet rset = db.executeQuery();
				if( rset!=null ) {
					InputStream inputBinary = null;  
					long sblen = 0;  
					byte[] byteBlock = new byte[1024*100];  //100K
					ByteBuffer sb = null;  
					int nReal = 0;  
					int read_pos=0;
					
					while (rset.next()) {     
						Blob casBlob = rset.getBlob(1); 
						inputBinary = casBlob.getBinaryStream(); 
						sblen = casBlob.length();  
						sb = ByteBuffer.allocate((int)sblen);  
						sb.position(0);
						while ((nReal = inputBinary.read(byteBlock))!= -1)  
						{  
							sb.put(byteBlock, 0, nReal);
						}
						if (sb == null) continue;     
						ByteBuffer buff = ByteBuffer.wrap(sb.array());
						buff.order(ByteOrder.LITTLE_ENDIAN);
						buff.position(0);
						while( buff.hasRemaining() ) {
							try{
								int sec = buff.getInt();
								float v = buff.getFloat();
								ilist.add( new SnapshotItem(sec, v) );
						    } catch( java.nio.BufferUnderflowException e) {
						    	break;
						    }
						}
					}
					rset.close(); rset = null;
					byteBlock = null;
				}
		} 
		catch (IOException e) {
			loadFailed = true;
		} catch (SQLException e) {
			loadFailed = true;
		}
		// The sort relies on SnapshotItem's natural ordering placing equal offsets next to each
		// other, which the duplicate check below needs.
		Collections.sort(ilist);
		
		boolean isFead = true;
		int last_pos = 0;
		float last_f=0;
		HashMap hmRemove = new HashMap();
		
		//去除重复位置，补充阶跃点
		for( int i=0; i<ilist.size(); i++ ) { 
			SnapshotItem si = (SnapshotItem)ilist.get(i);
			if( isFead ) {
				last_pos = si.lable;
				last_f = si.value;
				isFead = false;
			} else {  //非第一个点
				if( si.lable == last_pos ) {   
					hmRemove.put(new Integer(i),new Integer(i));
					continue;
				}	
				// Snapshot points get the same step-fill rules as loadSnapshotSeries, while ENERGY
				// data always counts as plain analog. The day is kept whole, with no end padding
				// and no clipping.
				if( isPlainAnalog ) {
					if( si.lable - last_pos > evenTime && si.value != last_f) {
						//数值变化且间隔超过 evenTime 时，在变化前补一个旧值点
						ilist.add(i,new SnapshotItem(si.lable-1, last_f) ); //1个点
						i++;
					}
				} else {
					if( si.value != last_f && si.lable-1 != last_pos ) {
						ilist.add(i,new SnapshotItem(si.lable-1, last_f) ); //1个点
						i++;
					}
				}
				last_pos = si.lable; //别忘了更新last_pos 
				last_f = si.value;
			} 
		}
		if( hmRemove.size() >0 ) {
			ArrayList temp = new ArrayList();
			for( int i=0; i< ilist.size(); i++ ) {
				Object o = hmRemove.get(new Integer(i));
				if( o==null ) temp.add(ilist.get(i));
			}
			ilist = temp;
		}
		 
	   // The list cached is the one returned, so changes a caller makes to it also reach the
	   // cache.
	   if( !loadFailed ) putCache(id_point, isSnapshot, day.getTimeInMillis(), ilist);
	   return ilist;
	}
	
	
// 装入数据到内存
	
	public static ArrayList loadSeriesFromDb(int id_point, java.util.Calendar day, ConnectedDB db, boolean isSnapshot, boolean bFillSnapshotUpperPoint) 
	{
		// Same read and duplicate/hold handling as getSeries, but the cache is never consulted or
		// filled. bFillSnapshotUpperPoint turns off the gap hold points for plain analog points
		// only; non-plain points get a hold point on every change either way.
		String s_head = null;
		String strSQL;
		boolean isPlainAnalog = true;
		
		String strToper = dayFormat.format(new java.sql.Date(day.getTimeInMillis()));
		
		s_head = isSnapshot ? "SNAPSHOT" : "ENERGY";
		if( isSnapshot )
			isPlainAnalog = isPlainAnalog(id_point);
		else
			isPlainAnalog = true;

		String strSqlHead = "select DATA from " + s_head+ strToper;
		ArrayList ilist = new ArrayList();  //最终结果列表
		String strWhere =" where ID32 = ?";
		strSQL = strSqlHead + strWhere;

		try {
				db.prepareStatement(strSQL);
				db.setInt(1, id_point);
				ResultSet rset = db.executeQuery();
				if( rset!=null ) {
					InputStream inputBinary = null;  
					long sblen = 0;  
					byte[] byteBlock = new byte[1024*100];  //100K
					ByteBuffer sb = null;  
					int nReal = 0;  
					int read_pos=0;
					
					while (rset.next()) {     
						Blob casBlob = rset.getBlob(1); 
						inputBinary = casBlob.getBinaryStream(); 
						sblen = casBlob.length();  
						sb = ByteBuffer.allocate((int)sblen);  
						sb.position(0);
						while ((nReal = inputBinary.read(byteBlock))!= -1)  
						{  
							sb.put(byteBlock, 0, nReal);
						}
						if (sb == null) continue;     
						ByteBuffer buff = ByteBuffer.wrap(sb.array());
						buff.order(ByteOrder.LITTLE_ENDIAN);
						buff.position(0);
						while( buff.hasRemaining() ) {
							try{
								int sec = buff.getInt();
								float v = buff.getFloat();
								ilist.add( new SnapshotItem(sec, v) );
						    } catch( java.nio.BufferUnderflowException e) {
						    	break;
						    }
						}
					}
					rset.close(); rset = null;
					byteBlock = null;
				}
		} 
		catch (IOException e) {
		} catch (SQLException e) {
		}
		Collections.sort(ilist);
		
		boolean isFead = true;
		int last_pos = 0;
		float last_f=0;
		HashMap hmRemove = new HashMap();
		
		//去除重复位置，补充阶跃点
		for( int i=0; i<ilist.size(); i++ ) { 
			SnapshotItem si = (SnapshotItem)ilist.get(i);
			if( isFead ) {
				last_pos = si.lable;
				last_f = si.value;
				isFead = false;
			} else {  //非第一个点
				if( si.lable == last_pos ) {   
					hmRemove.put(new Integer(i),new Integer(i));
					continue;
				}	
				if( isPlainAnalog ) {
					if( bFillSnapshotUpperPoint ) {
						if( si.lable - last_pos > evenTime && si.value != last_f) {
							//数值变化且间隔超过 evenTime 时，在变化前补一个旧值点
							ilist.add(i,new SnapshotItem(si.lable-1, last_f) ); //1个点
							i++;
						}
					}
				} else {
					if( si.value != last_f && si.lable-1 != last_pos ) {
						ilist.add(i,new SnapshotItem(si.lable-1, last_f) ); //1个点
						i++;
					}
				}
				last_pos = si.lable; //别忘了更新last_pos 
				last_f = si.value;
			} 
		}
		if( hmRemove.size() >0 ) {
			ArrayList temp = new ArrayList();
			for( int i=0; i< ilist.size(); i++ ) {
				Object o = hmRemove.get(new Integer(i));
				if( o==null ) temp.add(ilist.get(i));
			}
			ilist = temp;
		}
		return ilist;
	}
	
		/**
		 * 从给定的当日序列中，得到 targetMin 分钟处的测点值，结果写入 holder
		 * 
		 * @return 取值是否成功
		 */
	static public boolean fetchValueAt(ArrayList snapshotList, int source_kind, int targetMin, FloatHolder holder, boolean isSnapshot)
	{
		    // targetMin becomes the same offset units as lable, for example 90 gives 5,400,000.
		    // The last minute of a day, 1439, gives 86,340,000, well within int range.
		    int target_pos = targetMin * 60*1000; //分钟转毫秒
		    
		    if (snapshotList.size() > 0) {
		    	// Interpolation applies only to snapshot data with kind 2. Kind 0 or 1, or
		    	// non-snapshot data, holds the last value. A snapshot request with any other kind
		    	// returns false.
		    	if( isSnapshot && source_kind != 0 && source_kind != 1) {
		    		if( source_kind == 2 ) { //快照：插值
		    		SnapshotItem firstItem = (SnapshotItem) snapshotList.get(0);
		    		SnapshotItem lastItem = (SnapshotItem) snapshotList
					    .get(snapshotList.size() - 1);
		    		// Before the first point or after the last, the nearest end value is used;
		    		// there is no extrapolation.
		    		if (firstItem.lable > target_pos) {
		    			holder.value = firstItem.value;
		    			return true;
		    		}
		    		if (lastItem.lable < target_pos) {
		    			holder.value = lastItem.value;
		    			return true;
		    		}
		    		// 寻找跨越段
		    		for (int i = 0; i < snapshotList.size(); i++) {
		    			SnapshotItem item = (SnapshotItem) snapshotList.get(i);
		    			if (item.lable == target_pos) {
		    				holder.value = item.value;
		    				return true;
		    			}
		    			// i is at least 1 here, because the first point is not after target_pos.
		    			// Example: points (3600000, 10) and (7200000, 20) with target minute 90
		    			// (5400000) give 15.
		    			if (item.lable > target_pos) {
		    				SnapshotItem prevItem = (SnapshotItem) snapshotList
						    .get(i - 1);
		    				holder.value = interpolateFloat(target_pos,
						prevItem.lable, prevItem.value, 
						item.lable, item.value);
		    				return true;
		    			}
		    		}
		    		}
		    	} else { //保持数值
		    		SnapshotItem firstItem = (SnapshotItem) snapshotList.get(0);
		    		SnapshotItem lastItem = (SnapshotItem) snapshotList
					    .get(snapshotList.size() - 1);
		    		if (firstItem.lable > target_pos) { 
		    			holder.value = firstItem.value;
		    			return true;
		    		}
		    		if (lastItem.lable < target_pos) {
		    			holder.value = lastItem.value;
		    			return true;
		    		}
		    		// 寻找跨越段
		    		for (int i = 0; i < snapshotList.size(); i++) {
		    			SnapshotItem item = (SnapshotItem) snapshotList.get(i);
		    			if (item.lable == target_pos) {
		    				holder.value = item.value;
		    				return true;
		    			}
		    			// Example: points (3600000, 10) and (7200000, 20) with minute 90 give 10,
		    			// the value held since the earlier point.
		    			if (item.lable > target_pos) {   //取上一个点的值
		    				SnapshotItem prevItem = (SnapshotItem) snapshotList.get(i - 1);
		    				holder.value = prevItem.value;
		    				return true;
		    			}
		    		}
		    	}
		    }
		// Reached for an empty list, or for snapshot data with a kind other than 0, 1 or 2.
		return false;
	}

	/**
	 * The table name chooses the kind: tabhourenergy selects ENERGY, and anything else, including
	 * tabsnapshot, reads SNAPSHOT. A minute later than now returns false before any database
	 * access.
	 */
	public static boolean fetchValue(ConnectedDB db, String strTab, java.util.Calendar c, int id_point, int targetMin, FloatHolder holder) 
	{
		boolean isSnapshot = true;
		if( strTab.compareToIgnoreCase("tabsnapshot") == 0 ) 
			isSnapshot = true;
		else if (strTab.compareToIgnoreCase("tabhourenergy") == 0) 
			isSnapshot = false;
		
		long cur_timestamp = System.currentTimeMillis();
		long c_timestamp = DateUtils.startOfDay(c.getTimeInMillis());
		// Example: day base B and targetMin 600 ask for B + 36,000,000; if that is after now,
		// nothing is read.
		if( c_timestamp + targetMin*60*1000 > cur_timestamp ) return false;  //不看未来事
		
		SourceKind sk = new SourceKind();
		ArrayList ilist = getSeries(id_point, c, db, isSnapshot, sk);
		return fetchValueAt(ilist, sk.kind, targetMin, holder, isSnapshot);
	}

	/**
	 * 按报表测点的起止时间，把各时刻的取值填入 rowData
	 */
	public static void fillReportRow(ConnectedDB db, java.util.Date date, String tabName, ReportPoint targetPoint, String[] rowData) 
	{
		// How many days are read depends on whether the start and end times use CURRENT mode. Both
		// CURRENT reads the previous, given and next day (day index 0, 1, 2); start only reads
		// previous and given (3, 4); end only reads given and next (5, 6); neither reads the given
		// day alone (7). The day index goes to ReportView.parsePosition to place columns.
		boolean isSnapshot = true;
		if( tabName.compareToIgnoreCase("tabsnapshot") == 0 ) 
			isSnapshot = true;
		else if (tabName.compareToIgnoreCase("tabhourenergy") == 0) 
			isSnapshot = false;
		
		long cur_timestamp = System.currentTimeMillis();
		long c_timestamp = 0;
		long t= 0;
		FloatHolder holder = new FloatHolder();
		java.util.Calendar c = java.util.Calendar.getInstance();
		
		// Shared out-parameter: each getSeries call overwrites it before the matching fetchValueAt
		// calls read it.
		SourceKind sk = new SourceKind();
	//判断起点、终点是否为当前时间模式
	if( targetPoint.startTime.mode == RelativeTime.CURRENT ) {
	  if( targetPoint.endTime.mode == RelativeTime.CURRENT ) {
	    for(int i_d=0; i_d < 3; i_d++ ) {
	      t = date.getTime(); //传入日期的长整数值
	      if( i_d == 0 ) {  //前一天
	        t = DateUtils.previousDay(t);
	        c.setTimeInMillis(t);
	        ArrayList snapList = getSeries(targetPoint.pointKey, c, db, isSnapshot, sk);
	        
	        // Positions are minutes of the day, starting at (startTime.offset - 1) × 60 (offset 9
	        // gives minute 480) and advancing by step. A position later than now ends that day; a
	        // position with no value just leaves its cell unset.
	        for( int pos=(targetPoint.startTime.offset-1)*60; pos < 1440; pos += targetPoint.step ) {
	       	if( DateUtils.startOfDay(t) +pos *60*1000 > cur_timestamp ) break;  //没将来数据
	        if( fetchValueAt(snapList, sk.kind, pos, holder, isSnapshot) == false) continue;
	          int col_offset = ReportView.parsePosition(targetPoint, i_d, pos, 0);
	          String str_value = DataRender.parseFloat(holder.value, targetPoint.sortIndex);
	            // Alarm labels: when enabled, a value above lowLimit shows labelA; when inverted,
	            // a value below highLimit shows labelB. The second test runs last, so labelB wins
	            // when both hold.
	            if( targetPoint.alarmSettings.enabled ) { //有限定
	              if( holder.value > targetPoint.alarmSettings.lowLimit ) str_value = targetPoint.alarmSettings.labelA;
	            }
	            if( targetPoint.alarmSettings.inverted ) { //有限定
	              if( holder.value < targetPoint.alarmSettings.highLimit ) str_value = targetPoint.alarmSettings.labelB;
	            }
	        // The column index is parsePosition's result minus shift or minus offset, depending on
	        // flag, and it must land inside rowData.
	        if( targetPoint.flag )
	            rowData[col_offset - targetPoint.shift] = str_value;
	        else
	            rowData[col_offset - targetPoint.offset] =  str_value;
	      }
	      } else if( i_d == 1 ) {  //当天
	        c_timestamp = DateUtils.startOfDay(t);
	        c.setTimeInMillis(c_timestamp);
	        ArrayList snapList = getSeries(targetPoint.pointKey, c, db, isSnapshot, sk);
	        
	        // Example: start offset 9 (minute 480) and step 100 make the loop run 480, 580, …,
	        // 1380, 1480. Subtracting 1440 makes the given day start at minute 40, continuing the
	        // stride across midnight.
	        int start_pos;
	        for( start_pos=(targetPoint.startTime.offset-1)*60; start_pos < 1440; start_pos += targetPoint.step ) {} //沿步长推进到跨日后的首个位置
	        start_pos -= 1440;
	        for( int pos=start_pos; pos < 1440; pos += targetPoint.step ) {
	      if( DateUtils.startOfDay(c_timestamp) +pos *60*1000 > cur_timestamp ) break; //没将来数据
	        if( fetchValueAt(snapList, sk.kind, pos, holder, isSnapshot) == false) continue;
	          int col_offset = ReportView.parsePosition(targetPoint, i_d, pos, 0);
	          String str_value = DataRender.parseFloat(holder.value, targetPoint.sortIndex);
	            if( targetPoint.alarmSettings.enabled ) { //有限定
	              if( holder.value > targetPoint.alarmSettings.lowLimit ) str_value = targetPoint.alarmSettings.labelA;
	            }
	            if( targetPoint.alarmSettings.inverted ) { //有限定
	              if( holder.value < targetPoint.alarmSettings.highLimit ) str_value = targetPoint.alarmSettings.labelB;
	            }
	        if( targetPoint.flag )
	            rowData[col_offset - targetPoint.shift] = str_value;
	        else
	            rowData[col_offset - targetPoint.offset] =  str_value;
	      }
	      } else {  //后一天
	        t = DateUtils.nextDay(t);
	        c.setTimeInMillis(t);
	        ArrayList snapList = getSeries(targetPoint.pointKey, c, db, isSnapshot, sk);
	        // The same idea across two days: start 480 with step 70 reaches 2930, so the next day
	        // begins at minute 50. That day runs only to endTime.offset × 60 - 1, for example
	        // minute 479 for offset 8.
	        int start_pos;
	        for( start_pos=(targetPoint.startTime.offset-1)*60; start_pos < 2880; start_pos += targetPoint.step ) {} //沿步长推进到两日后的首个位置
	        start_pos -= 2880;
	        for( int pos=start_pos; pos <= targetPoint.endTime.offset * 60 - 1; pos += targetPoint.step ) {
	       if( DateUtils.startOfDay(t) +pos *60*1000 > cur_timestamp ) break;//没将来数据
	        if( fetchValueAt(snapList, sk.kind, pos, holder, isSnapshot) == false) continue;
	          int col_offset = ReportView.parsePosition(targetPoint, i_d, pos, 0);
	          String str_value = DataRender.parseFloat(holder.value, targetPoint.sortIndex);
	            if( targetPoint.alarmSettings.enabled ) { //有限定
	              if( holder.value > targetPoint.alarmSettings.lowLimit ) str_value = targetPoint.alarmSettings.labelA;
	            }
	            if( targetPoint.alarmSettings.inverted ) { //有限定
	              if( holder.value < targetPoint.alarmSettings.highLimit ) str_value = targetPoint.alarmSettings.labelB;
	            }
	        if( targetPoint.flag )
	            rowData[col_offset - targetPoint.shift] = str_value;
	        else
	            rowData[col_offset - targetPoint.offset] =  str_value;
	      }
	      }
	}
	  } else {
	    // End not CURRENT: the previous day runs from the start minute up to minute 1439, and the
	    // given day continues the stride up to endTime.offset × 60 - 1.
	    for(int i_d=0; i_d < 2; i_d++ ) {
	      t = date.getTime(); //传入日期的长整数值
	      if( i_d == 0 ) {  //前一天
	        t = DateUtils.previousDay(t);
	        c.setTimeInMillis(t);
	        ArrayList snapList = getSeries(targetPoint.pointKey, c, db, isSnapshot, sk);
	        for( int pos=(targetPoint.startTime.offset-1)*60; pos < 1440; pos += targetPoint.step ) {
	                 if( DateUtils.startOfDay(t) +pos *60*1000 > cur_timestamp ) break;
	        if( fetchValueAt(snapList, sk.kind, pos, holder, isSnapshot) == false) continue;
	          int col_offset = ReportView.parsePosition(targetPoint, 3 + i_d, pos, 0);
	          String str_value = DataRender.parseFloat(holder.value, targetPoint.sortIndex);
	            if( targetPoint.alarmSettings.enabled ) { //有限定
	              if( holder.value > targetPoint.alarmSettings.lowLimit ) str_value = targetPoint.alarmSettings.labelA;
	            }
	            if( targetPoint.alarmSettings.inverted ) { //有限定
	              if( holder.value < targetPoint.alarmSettings.highLimit ) str_value = targetPoint.alarmSettings.labelB;
	            }
	        if( targetPoint.flag )
	            rowData[col_offset - targetPoint.shift] = str_value;
	        else
	            rowData[col_offset - targetPoint.offset] =  str_value;
	      }
	      } else if( i_d == 1 ) {  //当天
	        c_timestamp = DateUtils.startOfDay(t);
	        c.setTimeInMillis(c_timestamp);
	        ArrayList snapList = getSeries(targetPoint.pointKey, c, db, isSnapshot, sk);
	        
	        int start_pos;
	        for( start_pos=(targetPoint.startTime.offset-1)*60; start_pos < 1440; start_pos += targetPoint.step ) {} //沿步长推进到跨日后的首个位置
	        start_pos -= 1440;
	        for( int pos=start_pos; pos <= targetPoint.endTime.offset * 60 - 1; pos += targetPoint.step ) {
	      if( DateUtils.startOfDay(c_timestamp) +pos *60*1000 > cur_timestamp ) break;
	        if( fetchValueAt(snapList, sk.kind, pos, holder, isSnapshot) == false) continue;
	          int col_offset = ReportView.parsePosition(targetPoint, 3 + i_d, pos, 0);
	          String str_value = DataRender.parseFloat(holder.value, targetPoint.sortIndex);
	            if( targetPoint.alarmSettings.enabled ) { //有限定
	              if( holder.value > targetPoint.alarmSettings.lowLimit ) str_value = targetPoint.alarmSettings.labelA;
	            }
	            if( targetPoint.alarmSettings.inverted ) { //有限定
	              if( holder.value < targetPoint.alarmSettings.highLimit ) str_value = targetPoint.alarmSettings.labelB;
	            }
	        if( targetPoint.flag )
	            rowData[col_offset - targetPoint.shift] = str_value;
	        else
	            rowData[col_offset - targetPoint.offset] =  str_value;
	      }
	      }
	}
	 }
	} else if( targetPoint.endTime.mode == RelativeTime.CURRENT ) {
	    // Start not CURRENT: the given day runs from the start minute up to minute 1439, and the
	    // next day continues the stride up to the end minute.
	    for( int i_d=0; i_d < 2; i_d++ ) {
	      t = date.getTime(); //传入日期的长整数值
	      if( i_d == 0 ) { //当天
	        c_timestamp = DateUtils.startOfDay(t);
	        c.setTimeInMillis(c_timestamp);
	        ArrayList snapList = getSeries(targetPoint.pointKey, c, db, isSnapshot, sk);
	        
	        for( int pos=(targetPoint.startTime.offset-1)*60; pos < 1440; pos += targetPoint.step ) {
	          if( DateUtils.startOfDay(c_timestamp) +pos *60*1000 > cur_timestamp ) break;
	             if( fetchValueAt(snapList, sk.kind, pos, holder,isSnapshot)==false) continue;
	          
	          int col_offset = ReportView.parsePosition(targetPoint, 5 + i_d, pos, 0);
	          String str_value = DataRender.parseFloat(holder.value, targetPoint.sortIndex);
	            if( targetPoint.alarmSettings.enabled ) { //有限定
	              if( holder.value > targetPoint.alarmSettings.lowLimit ) str_value = targetPoint.alarmSettings.labelA;
	            }
	            if( targetPoint.alarmSettings.inverted ) { //有限定
	              if( holder.value < targetPoint.alarmSettings.highLimit ) str_value = targetPoint.alarmSettings.labelB;
	            }
	        if( targetPoint.flag )
	            rowData[col_offset - targetPoint.shift] = str_value;
	        else
	            rowData[col_offset - targetPoint.offset] =  str_value;
	    }
	      } else {  //后一天
	        t = DateUtils.nextDay(t);
	        c.setTimeInMillis(t);
	        ArrayList snapList = getSeries(targetPoint.pointKey, c, db, isSnapshot, sk);
	        int start_pos;
	        for( start_pos=(targetPoint.startTime.offset-1)*60; start_pos < 1440; start_pos += targetPoint.step ) {} //沿步长推进到跨日后的首个位置
	        start_pos -= 1440;
	        for( int pos=start_pos; pos <= targetPoint.endTime.offset * 60 - 1; pos += targetPoint.step ) {
	          if( DateUtils.startOfDay(t) +pos *60*1000 > cur_timestamp ) break;
	             if( fetchValueAt(snapList, sk.kind, pos, holder, isSnapshot)==false ) continue;
	          
	          int col_offset = ReportView.parsePosition(targetPoint, 5 + i_d, pos, 0);
	          String str_value = DataRender.parseFloat(holder.value, targetPoint.sortIndex);
	            if( targetPoint.alarmSettings.enabled ) { //有限定
	              if( holder.value > targetPoint.alarmSettings.lowLimit ) str_value = targetPoint.alarmSettings.labelA;
	            }
	            if( targetPoint.alarmSettings.inverted ) { //有限定
	              if( holder.value < targetPoint.alarmSettings.highLimit ) str_value = targetPoint.alarmSettings.labelB;
	            }
	        if( targetPoint.flag )
	            rowData[col_offset - targetPoint.shift] = str_value;
	        else
	            rowData[col_offset - targetPoint.offset] =  str_value;
	      }
	      }
	}
	  } else {
	    // Neither CURRENT: one day, from minute (startTime.offset - 1) × 60 through endTime.offset
	    // × 60 - 1 inclusive; offsets 1 and 24 cover minutes 0 to 1439.
	    t = date.getTime(); //传入日期的长整数值
	      c_timestamp = DateUtils.startOfDay(t);
	      c.setTimeInMillis(c_timestamp);
	      ArrayList snapList = getSeries(targetPoint.pointKey, c, db, isSnapshot, sk);
	      for( int pos=(targetPoint.startTime.offset-1)*60; pos <= targetPoint.endTime.offset * 60 - 1; pos += targetPoint.step ) {
	        if( DateUtils.startOfDay(c_timestamp) +pos *60*1000 > cur_timestamp ) break;
	        if( fetchValueAt(snapList, sk.kind, pos, holder, isSnapshot) ==false) continue;
	      
	     int col_offset = ReportView.parsePosition(targetPoint, 7,pos, 0);
	     String str_value = DataRender.parseFloat(holder.value, targetPoint.sortIndex);
	       if( targetPoint.alarmSettings.enabled ) { //有限定
	         if( holder.value > targetPoint.alarmSettings.lowLimit ) str_value = targetPoint.alarmSettings.labelA;
	       }
	       if( targetPoint.alarmSettings.inverted ) { //有限定
	         if( holder.value < targetPoint.alarmSettings.highLimit ) str_value = targetPoint.alarmSettings.labelB;
	       }
	   if( targetPoint.flag )
	       rowData[col_offset - targetPoint.shift] = str_value;
	   else
	       rowData[col_offset - targetPoint.offset] =  str_value;
	      }
	  }
	}

	/**
	 * Standalone check: sets up the history connection from the project's config file and loads
	 * one point's raw records for a fixed calendar date with loadSnapshot. It prints each record's
	 * time and value, then the load time and record count.
	 */
	public static void main(String[] args) {
		System.out.println( JRDBSet.getInstance().ProjectPath );
	    DBFactory.getInstance().init(JRDBSet.getInstance().ProjectPath +"/config/SysConfig.ini", "历史库参数", JRDBSet.getInstance().ProjectPath);
		Connection conn = DBFactory.getInstance().pdb.getFreeConnection("queryData2");
		ConnectedDB db=null;
	
		if( conn!=null ) db = new ConnectedDB(conn);
		else System.exit(0);
		java.util.Calendar c = java.util.Calendar.getInstance();
		// Only year, month and day are set; the time-of-day fields keep the current time, while
		// the table name uses only the day.
		c.set(2013,9,13);
		long t = c.getTimeInMillis();
		
		long tt_s = System.currentTimeMillis();
		ArrayList list = loadSnapshot( 100, new java.sql.Date(c.getTimeInMillis()), db);
		long tt_e = System.currentTimeMillis();
		long p = DateUtils.startOfDay(t);
		
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("HH:mm:ss:SSS");
		java.sql.Date dd = new java.sql.Date(0l);
		for( Iterator ir = list.iterator(); ir.hasNext(); ) {
			SnapshotItem si = (SnapshotItem)ir.next();
			// Each record's offset is added to the day base p to print a clock time.
			dd.setTime(p + si.lable);
			System.out.println( sdf.format(dd) + "\t" + si.value );
		}
		System.out.println("gap="+(tt_e-tt_s) + " points="+list.size());
		System.out.println("-------------");
        System.exit(0);
	} 
	 //把快照点按 t 起点换算成绝对时间，写成 CSV
	 public static void exportCsv(long t, ArrayList list, String file_name) {
	    // Writes one line per item: the absolute time t + lable, then the value. An IOException
	    // ends the export silently.
	    try{
	      FileWriter fw = new FileWriter(file_name);
	      for( Iterator ir = list.iterator(); ir.hasNext(); ) {
	         SnapshotItem cd = (SnapshotItem)ir.next();
	         fw.write( (t+cd.lable) + "," + cd.value + "\n" );
	      }    
	      fw.close();
	    }	catch (IOException e) {
	    }
	 }
}
