/*
 * Reads one point's sampled curve out of a memory-mapped binary file and returns it as a list of
 * CurveData. The singleton maps the file read-only once, in its constructor. readCurve then parses
 * the file header and decodes the point's block header and float samples. It keeps a cached map
 * from point id to block slot, rebuilt only when the header's version changes. readCurve is
 * synchronized because it moves the shared buffer position and may rewrite that cached map.
 */
package com.zalnovia.hisjava.facade;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.univers.interfaces.CurveData;

import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class CurveFileReader {

  RandomAccessFile randomFile = null;
  MappedByteBuffer mappedBuffer = null;
  FileChannel fileChannel = null;
  public static CurveFileReader instance = null;
  
  int fileVersion = 0;
  /**
   * Maps each id found in the index table to its block slot; filled by readCurve and valid only
   * for the version held in fileVersion.
   */
  HashMap offsetIndex = null;
  int maxSize = 0;

  /**
   * Each block stores this many float samples spaced intervalMillis apart, so a block is 28 + 60 *
   * 4 = 268 bytes.
   */
  public static int pointsPerBlock = 60;
  public static int intervalMillis = 1 * 1000;
  
  public static CurveFileReader getInstance(){
	  if( instance==null)
		  instance = new CurveFileReader();
	  return instance;
  }
  
  /**
   * If opening or mapping fails, the exception is dropped and mappedBuffer stays null, so
   * readCurve returns null for every id.
   */
  private CurveFileReader(){
		offsetIndex = new HashMap();
		DBTable ao = JRDBSet.getInstance().getTable(21, 2105);
		this.maxSize = ao.getMaxSize();
		try {
			String path = JRDBSet.ProjectPath + "/mapfile/SF_Rtdb_2105";
			randomFile = new RandomAccessFile(path, "r");
			fileChannel = randomFile.getChannel();
			mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0,
					fileChannel.size());
			mappedBuffer.order(ByteOrder.nativeOrder());
		} catch (Exception e) {
			return;
		}
	}
  /**
   * Returns null when the file is not mapped, the header check fails, the id is not indexed, the
   * block holds another id or any read throws; a slot outside 0..maxSize-1 yields an empty list.
   */
  public synchronized ArrayList readCurve(int id) {
	  if(mappedBuffer==null)
		  return null;
		ArrayList al = new ArrayList();
		byte[] recordHeadBuf = new byte[8];
		byte[] dataHeadBuf = new byte[28];
		byte[] dataBodyBuf = new byte[pointsPerBlock * 4];

		Calendar cd = Calendar.getInstance();
		long lastTime = 0;
		try {
			// file header: capacity, a field that must be 0, version
			mappedBuffer.position(0);
			int curPos = 0;
			int capacity = mappedBuffer.getInt();
			int CCC = mappedBuffer.getInt();
			if (CCC != 0)
				return null;
			int version = mappedBuffer.getInt();
			if (capacity > maxSize)
				return null;

			// rebuild the id -> slot index when the file version changed
			if (version != fileVersion) {
				offsetIndex.clear();
				for (int i = 0; i < capacity; i++) {
					// Index entries are 8 bytes (id, slot) after the 12-byte header; entries with
					// id 0 or a negative slot are skipped.
					curPos = (12 + i * 8);
					mappedBuffer.position(curPos);
					int VV = mappedBuffer.getInt();
					int RRR = mappedBuffer.getInt();
					if (VV != 0 && RRR >= 0)
						offsetIndex.put(Integer.valueOf(VV),
								Integer.valueOf(RRR));
				}
				fileVersion = version;
			}
			if (!offsetIndex.containsKey(id))
				return null;

			int offset = ((Integer) offsetIndex.get(id)).intValue();
			if (offset < 0 || offset >= this.maxSize)
				return al;
			// Blocks follow an index table sized by maxSize, not capacity: with maxSize 1000 and
			// slot 2 the block starts at 12 + 8000 + 2 * 268 = 8548.
			int position = 12 + this.maxSize * 8 + offset
					* (28 + pointsPerBlock * 4);

			mappedBuffer.position(position);

			int curID = mappedBuffer.getInt();
			if (curID != id)
				return null;
			
			int VALID = mappedBuffer.getInt();
			int CONTINUOUS = mappedBuffer.getInt();
			short year = mappedBuffer.getShort();
			short month = mappedBuffer.getShort();
			short dayOfWeek = mappedBuffer.getShort();
			short day = mappedBuffer.getShort();
			short hour = mappedBuffer.getShort();
			short minute = mappedBuffer.getShort();
			short second = mappedBuffer.getShort();
			short millisec = mappedBuffer.getShort();
			// Calendar months are zero-based, hence month - 1; this stamp becomes the time of the
			// newest sample.
			cd.set(year, month - 1, day, hour, minute, second);
			cd.set(Calendar.MILLISECOND, millisec);
			lastTime = cd.getTimeInMillis();
 
			// With VALID 3 the samples get lastTime - 2000, lastTime - 1000 and lastTime.
			if (CONTINUOUS == 0)
				for (int i = 0; i < VALID; i++) {
					
					CurveData data = new CurveData( (lastTime - (VALID - 1 - i) * intervalMillis),
							mappedBuffer.getFloat());
					al.add(data);
				}
			else
				// ring buffer: points past VALID belong to the previous round
				for (int i = 0; i < pointsPerBlock; i++) {
					long time = 0;					
					if( i < VALID ) 
						time = lastTime - (VALID - 1 - i) * intervalMillis;
					else {
						// With VALID 3, slot 3 gets lastTime - 59000 and slot 59 gets lastTime -
						// 3000, so the 60 slots span the last minute.
						time = lastTime - (pointsPerBlock + VALID - 1 - i) * intervalMillis; 
					}
					CurveData data = new CurveData(time, mappedBuffer.getFloat());
					al.add(data);
				}
		}

		catch (Exception e) {
			return null;
		}
		// Sorted by CurveData's natural ordering, so ring-buffer slots no longer appear in storage
		// order.
		Collections.sort(al);
		return al;
	}

	public static void main(String[] args) {
		int id = 83951621;
		SimpleDateFormat sdf = new SimpleDateFormat("hh:mm:ss");
		Date day = new Date();
		ArrayList arCurve = CurveFileReader.getInstance().readCurve(id);
		Collections.sort(arCurve);
		Iterator it = arCurve.iterator();

		while( it.hasNext()){
			CurveData data = (CurveData)it.next();
			day.setTime(data.getTime());
			System.out.println("time="+sdf.format(day)+"\tvalue="+data.getValue());
		}
	}

}
