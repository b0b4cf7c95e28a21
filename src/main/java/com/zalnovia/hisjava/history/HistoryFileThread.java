/*
 * Pooled task that tracks whether this node is the server and drains memory-mapped record files
 * into AnalogHistoryCache. switchRole compares the current Starter.isServer() with the value saved
 * in standby on the previous run, flushes or resets the cache when it changed, then calls
 * compactMapFiles. That method walks files named SF_Rtdb_<n> with n ≥ 2105000 in name order, each
 * holding a host name, read bounds and 16-byte records. On the server it copies unread records
 * into the cache, elsewhere it marks them read, and it deletes files that are too small, belong to
 * another host or are fully read.
 */
package com.zalnovia.hisjava.history;

import com.zalnovia.hisjava.Starter;
import com.zalnovia.hisjava.trend.AnalogHistoryCache;
import com.zalnovia.hisjava.cache.KeyedSample;
import com.zalnovia.hisjava.cache.TimedSample;
import com.zalnovia.hisjava.cache2.DataCache;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.toolkits.threadpool.PooledThread;
import com.zalnovia.toolkits.utils.SysProperty;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import sun.nio.ch.FileChannelImpl;

public class HistoryFileThread extends PooledThread {
	
	Calendar calendar;
	
	public static String mapPath = null;
	
	static {
		mapPath = new StringBuilder().append(JRDBSet.getInstance().ProjectPath)
					.append("/mapfile/").toString();
	}

	/**
	 * 48-byte header: host name in bytes 0-39, pStart at 40, pEnd at 44. Each 16-byte record holds
	 * the key, a packed date and a packed time as ints, then a float value.
	 */
	public static int headerSize = 6 * 8;
	public static int recordSize = 16;
	public static String hostname = SysProperty.getHostname();

	public static int maxRecords = 200000;
	boolean standby = false;

	Method unmapMethod = null;
	/**
	 * Looks up FileChannelImpl's private unmap reflectively; if that fails, unmapMethod stays null
	 * and unmapBuffer does nothing.
	 */
	public HistoryFileThread() {
		 try {
			 Method unmap = FileChannelImpl.class.getDeclaredMethod("unmap", new Class[] {MappedByteBuffer.class });
			 unmap.setAccessible(true);
			 unmapMethod = unmap;
		}
		catch (Exception e) {
		}
	}
	/**
	 * Releases the mapping at once rather than when the buffer is garbage collected, so the
	 * mapping is gone before the file is closed and perhaps deleted.
	 */
	public  void unmapBuffer(MappedByteBuffer bbuf) {
		if( unmapMethod != null ) {
			try {
				unmapMethod.invoke(FileChannelImpl.class, new Object[] {bbuf});
			}
			catch (Exception e) {
			}
		}
	}

	@Override
	public void run() {
		running = true;
		try {			
			switchRole();
		} catch (Exception e) {
			System.err.println(e);
		} finally {
			running = false;
		}
	}
	
	public void resetState(){
		
	}

	private  void switchRole(){
		// standby holds the isServer result of the previous run, so each change is acted on once:
		// leaving the server role calls flushPending(true, true) and reset(false), while gaining
		// it calls reset(true).
		boolean lastStandby = standby;
		boolean isServer = Starter.isServer();
		String timeStr;
		
		if( lastStandby ){
			if( !isServer ){//switch
				timeStr = new SimpleDateFormat("HH:mm:ss:SSS").format(new Date());
				System.out.println("switch to standby at "+timeStr);
				AnalogHistoryCache.getInstance().flushPending(true, true);
				AnalogHistoryCache.getInstance().reset(false);
				Starter.isBufferClean = false;
			}
		}
		else{
			if( isServer ){//switch
				timeStr = new SimpleDateFormat("HH:mm:ss:SSS").format(new Date());
				System.out.println("switch to primary at "+timeStr);
				AnalogHistoryCache.getInstance().reset(true);
				Starter.isBufferClean = false;
			}
		}
		standby = isServer;
		
		//trigger buffer clean
		boolean success = compactMapFiles(standby);
		// standby now holds the current isServer result, so only the server copies records;
		// isBufferClean, once false, turns true on the first run whose compaction drained every
		// file.
		if( standby ){
			if( !Starter.isBufferClean ) Starter.isBufferClean = success;
			AnalogHistoryCache.getInstance().flushPending(false, success);
		}
		else{
			System.gc();
		}
	}

	/**
	 * queue the current value of every digital point into the data cache
	 */
	private void queueCurrentValues() {
		long sampleTime = System.currentTimeMillis();
		
		DBTable table = JRDBSet.getInstance().getTable(21,
				2106);
		table.syncFromMap();

		for( int r = 0; r < table.getRecordCount(); ++r ) {
			Record_SCADA_Digit dbRecord = (Record_SCADA_Digit)table.getRecord(r);
			if( ( dbRecord.get_lFlag() & 0x40000000 ) != 0 ) continue;
			if( ( dbRecord.get_lDynaFlag() & 1 << 8 ) != 0 ) continue;
			
			int tag = dbRecord.key();
			DataCache.getInstance().addSeriesEntry( new KeyedSample(tag, sampleTime, (byte)dbRecord.get_iVal()));			
		}
	}

	private boolean compactMapFiles(boolean syncHis) {
		// first check list of map tables

		if( syncHis && DataCache.getInstance().overflowed ) return false;
		
		String fileName = null;
		File directory = new File(mapPath);
		File[] list = directory.listFiles();
		if( list == null || list.length == 0 ) return true;		
		
		ArrayList<String> mapList = new ArrayList<String>();
		for( File file : list ) {
			if( !file.exists() ) continue;
			if( file.isDirectory() ) continue;
			if( !file.getName().startsWith("SF_Rtdb_") ) continue;
			try {
				// substring(8) drops the 8-character prefix: "SF_Rtdb_2105003" gives 2105003,
				// which is kept; non-numeric suffixes are skipped.
				int ncsid = Integer.parseInt(file.getName().substring(8));
				if( ncsid >= 2105000 )
					mapList.add(file.getName());
			} catch (NumberFormatException ignore) {}
		}
		if( mapList.size() == 0 ) return true;
		// Names sort as strings, which matches numeric order only while the suffixes have equal
		// length.
		Collections.sort(mapList);

		String pHostname = "";
		int pStart = 0;			
		int pEnd = 0;			
		//offset in head
		int posOfPEnd = 44;
		
		boolean lastOneFull = false;
		int recordCount = 0;
		Calendar calendar = Calendar.getInstance();
		
		for( int iFile = 0; iFile < mapList.size(); ++iFile ) {
			// While syncing, an overflowed DataCache stops the scan with false; the same test runs
			// once before the folder is listed.
			if( syncHis && DataCache.getInstance().overflowed ) return false;
			fileName = mapList.get(iFile);
			boolean deleteFile = false;

			RandomAccessFile randomFile = null;
			try {
				randomFile = new RandomAccessFile(mapPath + fileName, "rw");				
			} 
			catch (FileNotFoundException e1) {
				continue;
			}			
			
			MappedByteBuffer mmdb = null;
			FileChannel fc = null;
			try {
				fc = randomFile.getChannel();								
				mmdb = fc.map(FileChannel.MapMode.READ_WRITE, 0, fc.size());
			} 
			catch (IOException e) {
				try {
					randomFile.close();
				} catch (IOException ignore) {
				}
				continue;
			}// end of catch

			mmdb.order(ByteOrder.nativeOrder());
			// check hostname                     
			mmdb.position(0);
			// 1600048 is headerSize plus 100000 records of recordSize; smaller files are marked
			// for deletion without being read.
			if( mmdb.capacity() < 1600048 ) {
				try {
					randomFile.close();
				} catch (IOException ignore) {
				}
				deleteFile = true;
			} 
			else {
				byte[] hn = new byte[40];
				mmdb.get(hn);
				try {
					pHostname = new String(hn, JRDBSet.RtdbEncoding).trim();
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}					
				// delete if hostname not matched
				if( pHostname.compareToIgnoreCase(hostname) != 0 )
					deleteFile = true;
				
			} // end of hostname matching
			
			if( !deleteFile ){
				if( mmdb.position() < mmdb.capacity() ) {
					pStart = mmdb.getInt();
					pEnd = mmdb.getInt();
				}
				
				// When syncing, records are consumed from index pEnd up to pStart, and pEnd is
				// written back after each one, so the next run resumes after the last copied
				// record.
				if( syncHis ) {
					// copy records in this file
					while( pStart != pEnd) {
						//if extracted more than max allowed, we stop the circle
						if( recordCount >= maxRecords ){
							// maxRecords counts records across all files of one call; reaching it
							// ends the scan and makes the method return false.
							lastOneFull = true;
							break;
						}

						// extract one record
						mmdb.position(headerSize + recordSize * pEnd);
						
						int key = mmdb.getInt();
						int ymd = mmdb.getInt();
						int hms = mmdb.getInt();
						float value = mmdb.getFloat();
						int year = ymd >>> 16;
						int month = ymd >> 8 & 0xff;
						int day = ymd & 0xff;
						int hour = hms >>> 24;
						int minute = (hms >> 16) & 0xff;
						// hms holds the hour in the top byte, the minute in the next byte, and
						// seconds times 1000 plus milliseconds in the low 16 bits: 12345 gives
						// second 12, millisecond 345.
						int second = (hms & 0xffff) / 1000;
						int msecond = (hms & 0xffff) % 1000;

						// Fields are read in the default time zone; the month is stored 1-based,
						// while Calendar counts from 0.
						calendar.set(year, month - 1, day, hour, minute, second);
						calendar.set(Calendar.MILLISECOND, msecond);
						
						TimedSample sample = new TimedSample(key, calendar.getTimeInMillis(), value);
						AnalogHistoryCache.getInstance().addSample(sample);
						recordCount++;
						// advance the read position
						pEnd++;

						// persist the read position to mark the record consumed
						mmdb.position(posOfPEnd);
						mmdb.putInt(pEnd);
					} // end of while
				} // end of syncHis
				// discard pending records if not sync his
				else if( pStart != pEnd ) {
					// Off the server, pending records are dropped by moving the read position up
					// to pStart.
					pEnd = pStart;
					mmdb.position(posOfPEnd);
					mmdb.putInt(pEnd);
				} // end of not syncHis
				// a file whose records are all consumed is deleted
				if( pEnd == 100000 ) deleteFile = true;
			} //end of deleteFile==false

			try {
				unmapBuffer(mmdb);
				mmdb = null;
				fc.close();
				randomFile.close();
			} catch (final IOException d) {
			}
			// delete the map file unless it is the last one
			if( deleteFile && iFile != (mapList.size() - 1)) {
				// A file is deleted when it was too small, belonged to another host or reached
				// read position 100000 (every slot consumed), except the last file in name order.
				new File(mapPath+fileName).delete();
			}

			// check if the loop is broken
			if( lastOneFull ) break;
		}
		return !lastOneFull;
	}
}
