/*
 * Reads fault data stored under the JRDBSet project path. PDR holds one fault_<number> directory
 * per fault, with a pdr_info or info header and per-sample record_<n> text files or snap_<n>
 * binary files, while RECALL holds record_<n> binary files. getFaultList and getFaultString browse
 * the fault directories. getFault and getRecall build a ThresholdCounter whose samples are the
 * sorted numeric file suffixes. The load methods then fill ValueTables from the file picked by a
 * sample index, so a counter from getFault or getRecall must exist before any load call.
 */
package com.zalnovia.pdr;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class ReviewManager {
	
	public static int STATE_RUNING = 0;
	public static int STATE_PDR = 1;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public ReviewDataProvider provider = null;

	public HashMap point_list = new HashMap();
	
	/**
	 * Removes the whole fault_<ts> directory with its files, and does nothing when that path is
	 * missing or is a plain file.
	 */
	public void deleteFault(long ts) {
		String path = JRDBSet.getInstance().ProjectPath + "/PDR/" + "fault_" + ts;
		File pp = new File(path);
		if (pp.exists() && pp.isDirectory()){
			Utils.removeDir(path);
		}
	}

	public String[] getFaultList(long d1, long d2) {
		String path = JRDBSet.getInstance().ProjectPath + "/PDR";
		File pp = new File(path);
		String[] result = null;
		
		if (pp.exists()){
			File[] list = pp.listFiles();
			ArrayList names = new ArrayList();
			long tick = 0;
			String dirName = "";
			for (File ff : list){
				if (!ff.exists() || !ff.isDirectory()){
					continue;
				}
				dirName = ff.getName();
				// Directories with only an info header are skipped here, so every listed fault has
				// the pdr_info file that getFault reads.
				if (!dirName.startsWith("fault_") || !new File(ff, "pdr_info").exists()){
					continue;
				}
				// Filtering applies only when both bounds are positive and is inclusive: with
				// d1=1000 and d2=2000, fault_1500 is kept and fault_2500 dropped, while a zero
				// bound lists every fault.
				if (d1 > 0 && d2 > 0){
					int pos = dirName.indexOf("_");
					// The text after the first underscore must parse as a long, otherwise
					// NumberFormatException reaches the caller.
					long index = Long.parseLong(dirName.substring(pos + 1));
					if (index >= d1 && index <= d2){
						names.add(dirName);
					}
				}
				else{
					names.add(dirName);
				}
			}
			// Gives null when the PDR directory is missing and an empty array when nothing
			// matches; entries follow the order returned by listFiles.
			result = new String[names.size()];
			for (int i = 0; i < names.size(); i++){
				result[i] = (String)names.get(i);
			}
		}
		return result;
	}

	/**
	 * Prefers info over pdr_info and reads only the first line's second field, so a first line
	 * "7,Trip A" yields "Trip A". A one-field line, a read error or a missing header leaves
	 * "NoNamePDR".
	 */
	public String getFaultString(String name) {
		String result = "NoNamePDR"; 
		String path = JRDBSet.getInstance().ProjectPath + "/PDR/" + name;
		File pp = new File(path);
		
		if (pp.exists()){
			FileChannel mapChannel = null;
			FileReader mapFile = null;
			BufferedReader mapReader = null;
			
			path = JRDBSet.getInstance().ProjectPath + "/PDR/" + name + "/info";
			pp = new File(path);
			if (pp.exists()){
				try{
					mapFile = new FileReader(pp);
					mapReader = new BufferedReader(mapFile);
					String line = mapReader.readLine();
					String[] parts = Utils.seperateString(line, ",");
					if (parts.length > 1){
						result = parts[1];
					}
					mapReader.close(); mapReader = null;
					mapFile.close(); mapFile = null;
				}catch(IOException e) {
					
				}
			}
			else{
				path = JRDBSet.getInstance().ProjectPath + "/PDR/" + name + "/pdr_info";
				pp = new File(path);
				if (pp.exists()){
					try{
						mapFile = new FileReader(pp);
						mapReader = new BufferedReader(mapFile);
						String line = mapReader.readLine();
						String[] parts = Utils.seperateString(line, ",");
						if (parts.length > 1){
							result = parts[1];
						}
						mapReader.close(); mapReader = null;
						mapFile.close(); mapFile = null;
					}catch(IOException e) {
						
					}
				}
			}
		}
		return result;
	}

	public ThresholdCounter getFault(String name) {
		ThresholdCounter result = null;
		String path = JRDBSet.getInstance().ProjectPath + "/PDR/" + name;
		File pp = new File(path);
		
		if (pp.exists()){
			FileChannel mapChannel = null;
			FileReader mapFile = null;
			BufferedReader mapReader = null;
			String[] parts = null;
			String tempStr = "";
			File[] thresholds;
			int pos;
			
			thresholds = pp.listFiles();
			path = JRDBSet.getInstance().ProjectPath + "/PDR/" + name + "/pdr_info";
			pp = new File(path);
			if (pp.exists()){
				try{
					mapFile = new FileReader(pp);
					mapReader = new BufferedReader(mapFile);
					String line = mapReader.readLine();
					parts = Utils.seperateString(line, ",");
					tempStr = "NoNamePDR";
					if (parts.length > 1){
						tempStr = parts[1];
					}
					
					// The counter's number is the text after the first underscore of the directory
					// name, so "fault_1500" gives 1500.
					result = new ThresholdCounter(tempStr, Long.parseLong(name.substring(name.indexOf("_") + 1)));
					mapReader.close(); mapReader = null;
					mapFile.close(); mapFile = null;
				}catch(IOException e) {
					
				}
				ArrayList itemList = new ArrayList();
				long itemVal;
				// Only snap_ entries become samples, even though loadRecord tries a record_<n>
				// text file first for each of them.
				for (File thresh : thresholds){
					tempStr = thresh.getName();
					if (tempStr.startsWith("snap_")) {
						itemList.add(tempStr.substring(tempStr.indexOf("_") + 1));
					}
				}
				long[] ii = new long[itemList.size()];
				for (int i = 0; i < itemList.size(); i++){
					ii[i] = Long.parseLong((String)itemList.get(i));
				}
				// The sort is numeric: snap_20 and snap_5 give samples 5 then 20, where a string
				// sort would put "20" first. Index 0 is therefore the smallest suffix, which
				// loadBaseRecord reads.
				Arrays.sort(ii);
				for(int i = 0; i < ii.length; i++){
					result.addSample(ii[i]);
				}
			}
		}
		return result;
	}

	/**
	 * Names the counter RECALL and passes the current time in epoch seconds. When the RECALL
	 * directory is missing, listFiles returns null and the counter comes back with no samples.
	 */
	public ThresholdCounter getRecall() {
		ThresholdCounter result = new ThresholdCounter("RECALL", System.currentTimeMillis() / 1000);
		String path = JRDBSet.getInstance().ProjectPath + "/RECALL";
		File pp = new File(path);
		
		FileChannel mapChannel = null;
		FileReader mapFile = null;
		BufferedReader mapReader = null;
		String[] parts = null;
		String tempStr = "";
		File[] thresholds;
		int pos;
			
		thresholds = pp.listFiles();
		
		ArrayList itemList = new ArrayList();
		long itemVal;
		if (thresholds == null){
			return result;
		}
		for (File thresh : thresholds){
			tempStr = thresh.getName();
			// Suffixes are sorted numerically as in getFault, so the remoteId given to loadRecall
			// indexes them in ascending order.
			if (tempStr.startsWith("record_")) {
				itemList.add(tempStr.substring(tempStr.indexOf("_") + 1));
			}
		}
		long[] ii = new long[itemList.size()];
		for (int i = 0; i < itemList.size(); i++){
			ii[i] = Long.parseLong((String)itemList.get(i));
		}
		Arrays.sort(ii);
		for(int i = 0; i < ii.length; i++){
			result.addSample(ii[i]);
		}
		return result;
	}
	
	public void clearPDR(ThresholdCounter counter) {
		counter.reset();
		// Only the local parameter is cleared; the caller's reference still points to the reset
		// counter.
		counter = null;
	}
	
	/**
	 * Reads the text record of the counter's first sample into the tables passed in, not into the
	 * counter's own tables. It needs at least one sample, because samples.get(0) is called before
	 * any file check.
	 */
	public void loadBaseRecord(ThresholdCounter counter, ValueTable analog, ValueTable digit) {
		FileChannel mapChannel = null;
		FileReader mapFile = null;
		BufferedReader mapReader = null;
		File pp;
		String line = "";
		String[] parts = null;

		String recordName = "record_" + counter.samples.get(0);
		String path = JRDBSet.getInstance().ProjectPath + "/PDR/fault_" + counter.threshold + "/" + recordName;
		
		pp = new File(path);
		if (!pp.exists()){
			return;
		}
		
		int dataType = -1;
		int lineNo = 0;
		try{
			mapFile = new FileReader(pp);
			mapReader = new BufferedReader(mapFile);

			line = mapReader.readLine();
			AnalogRecord a0 = null;
			DigitalRecord d0 = null;
			while (line != null){
				// A header line switches the section. Lines before any header keep dataType -1,
				// match no case and are dropped.
				if (line.startsWith("analog")){
					dataType = 0;
					line = mapReader.readLine();
					lineNo += 1;
					continue;
				}
				else if (line.startsWith("digit")){
					dataType = 1;
					line = mapReader.readLine();
					lineNo += 1;
					continue;
				}
				
				switch(dataType){
				case 0:
				{
					a0 = new AnalogRecord(line);
					if (!a0.valid){
						break;
					}
					// Records are keyed by channel, so a later line for the same channel replaces
					// the earlier one.
					analog.records.put(a0.channel, a0);
					break;
				}
				case 1:
				{
					d0 = new DigitalRecord(line);
					if (!d0.valid) {
						break;
					}
					digit.records.put(d0.channel, d0);
					break;
				}
				}
				
				line = mapReader.readLine();
				lineNo += 1;
			}
		}catch(Exception e){
			System.out.println("reviewManager:" + e.toString());
		}
		finally {
			try{
				mapReader.close();
				mapReader = null;
				mapFile.close();
				mapFile = null;
			} catch (IOException e) {

			}
		}
	}
	
	/**
	 * Loads the binary RECALL file of the sample at remoteId into the counter's own analog and
	 * digital tables, and returns silently when the file is missing.
	 */
	public void loadRecall(ThresholdCounter counter, int remoteId) {
		FileChannel mapChannel = null;
		FileReader mapFile = null;
		BufferedReader mapReader = null;
		File pp;
		String line = "";
		String[] parts = null;

		String recordName = "record_" + counter.samples.get(remoteId);
		String path = JRDBSet.getInstance().ProjectPath + "/RECALL/" + recordName;
		
		pp = new File(path);
		if (!pp.exists()){
			return;
		}
		
		RandomAccessFile ff = null;
		MappedByteBuffer mbb = null;
		
		try{
			ff = new RandomAccessFile(pp, "rw");
		}catch(FileNotFoundException e){
			
		}
		
		FileChannel fc = ff.getChannel();
		
		try{
			// READ_WRITE mapping needs the file opened in "rw" mode above; the buffer spans the
			// whole file.
			mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0, fc.size());
		}catch(IOException e){
			try{
				fc.close();
				ff.close();
				fc = null;
				ff = null;
			}
			catch(IOException ee){
				
			}
			return;
		}
		// Native byte order is used here, while the snap_ reader in loadRecord fixes
		// little-endian.
		mbb.order(ByteOrder.nativeOrder());
		mbb.position(0);
		
		// The layout is two int counts, then ai analog records of 16 bytes (channel, float value,
		// code, extra), then di digital records of four ints. For ai=2 and di=1 that is 8 + 32 +
		// 16 = 56 bytes. Counts larger than the file allows raise BufferUnderflowException.
		int ai = mbb.getInt();
		int di = mbb.getInt();
		ValueTable analog = counter.analogStats;
		AnalogRecord a0 = null;
		for(int i = 0; i < ai; i++){
			a0 = new AnalogRecord();
			a0.channel = mbb.getInt();
			a0.value = mbb.getFloat();
			a0.code = mbb.getInt();
			a0.extra = mbb.getInt();
			analog.records.put(new Integer(a0.channel), a0);
		}
		ValueTable digit = counter.digitalStats;
		DigitalRecord d0 = null;
		for (int i = 0; i < di; i++){
			d0 = new DigitalRecord();
			d0.channel = mbb.getInt();
			d0.reading = mbb.getInt();
			d0.upperLimit = mbb.getInt();
			d0.lowerLimit = mbb.getInt();
			digit.records.put(new Integer(d0.channel), d0);
		}
		
		try{
			// The mapping is released through Utils.unmap before the channel and file are closed.
			Utils.unmap(mbb);
			mbb = null;
			fc.close();
			fc = null;
			ff.close();
			ff = null;
		}
		catch(IOException e){
			
		}
	}

	/**
	 * Tries the text file record_<n> first and falls back to the binary file snap_<n>, where n is
	 * the sample at snapId. It returns silently when neither file exists.
	 */
	public void loadRecord(ThresholdCounter counter, int snapId) {
		FileChannel mapChannel = null;
		FileReader mapFile = null;
		BufferedReader mapReader = null;
		File pp;
		String line = "";
		String[] parts = null;

		String recordName = "record_" + counter.samples.get(snapId);
		
		String path = JRDBSet.getInstance().ProjectPath + "/PDR/fault_" + counter.threshold + "/" + recordName;
		
		pp = new File(path);
		if (!pp.exists()){
			String recordNAEE = "snap_" + counter.samples.get(snapId);
			
			path = JRDBSet.getInstance().ProjectPath + "/PDR/fault_" + counter.threshold + "/" + recordNAEE;
			
			pp = new File(path);
			if (!pp.exists()){
				return;
			}
			else{
				RandomAccessFile ff = null;
				MappedByteBuffer mbb = null;
				
				try{
					ff = new RandomAccessFile(pp, "rw");
				}catch(FileNotFoundException e){
					
				}
				
				FileChannel fc = ff.getChannel();
				
				try{
					mbb = fc.map(FileChannel.MapMode.READ_WRITE, 0, fc.size());
				}catch(IOException e){
					try{
						fc.close();
						ff.close();
						fc = null;
						ff = null;
					}
					catch(IOException ee){
						
					}
					return;
				}
				// Uses the same layout as loadRecall, but always read little-endian whatever the
				// platform order.
				mbb.order(ByteOrder.LITTLE_ENDIAN);
				mbb.position(0);
				
				int ai = mbb.getInt();
				int di = mbb.getInt();
				ValueTable analog = counter.analogStats;
				AnalogRecord a0 = null;
				for(int i = 0; i < ai; i++){
					a0 = new AnalogRecord();
					a0.channel = mbb.getInt();
					a0.value = mbb.getFloat();
					a0.code = mbb.getInt();
					a0.extra = mbb.getInt();
					analog.records.put(new Integer(a0.channel), a0);
				}
				ValueTable digit = counter.digitalStats;
				DigitalRecord d0 = null;
				for (int i = 0; i < di; i++){
					d0 = new DigitalRecord();
					d0.channel = mbb.getInt();
					d0.reading = mbb.getInt();
					d0.upperLimit = mbb.getInt();
					d0.lowerLimit = mbb.getInt();
					digit.records.put(new Integer(d0.channel), d0);
				}
				
				try{
					fc.close();
					fc = null;
					ff.close();
					ff = null;
					mbb = null;
					// The buffer is not passed to Utils.unmap here; the reference is dropped and
					// System.gc is requested so the mapping can be freed by collection.
					System.gc();
				}
				catch(IOException e){
					
				}
				
				
				
				return;
			}
		}
		
		// The text parsing matches loadBaseRecord, but results go into the counter's own
		// analogStats and digitalStats.
		int dataType = -1;
		int lineNo = 0;
		try{
			mapFile = new FileReader(pp);
			mapReader = new BufferedReader(mapFile);

			line = mapReader.readLine();
			AnalogRecord a0 = null;
			DigitalRecord d0 = null;
			while (line != null){
				if (line.startsWith("analog")){
					dataType = 0;
					line = mapReader.readLine();
					lineNo += 1;
					continue;
				}
				else if (line.startsWith("digit")){
					dataType = 1;
					line = mapReader.readLine();
					lineNo += 1;
					continue;
				}
				
				switch(dataType){
				case 0:
				{
					a0 = new AnalogRecord(line);
					if (!a0.valid){
						break;
					}
					counter.analogStats.records.put(new Integer(a0.channel), a0);
					break;
				}
				case 1:
				{
					d0 = new DigitalRecord(line);
					if (!d0.valid) {
						break;
					}
					counter.digitalStats.records.put(new Integer(d0.channel), d0);
					break;
				}
				}
				
				line = mapReader.readLine();
				lineNo += 1;
			}
		}catch(Exception e){
			System.out.println("reviewManager:" + e.toString());
		}
		finally {
			try{
				mapReader.close();
				mapReader = null;
				mapFile.close();
				mapFile = null;
			} catch (IOException e) {

			}
		}
	}
}
