/*
 * Reads a binary wave recording file into Wave objects and gives each wave the Y-axis range it is
 * drawn with. open() maps the whole file read-only in native byte order, reads the start and end
 * timestamps, and finds the DPU from the recorded address. Each Wave constructor then consumes its
 * own header and skips its samples, so the next wave starts at the next header. applyScaling then
 * picks shared min/max ranges, first from a per-DPU group config, otherwise from an index-range
 * config or built-in defaults. The mapped buffer stays in use for the waves' sample reads until
 * close() unmaps it.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport;

import RalraVio.Base.X2;
import RalraVio.Utility.Utility;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.toolkits.utils.ConfigFile;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.toolkits.utils.Utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

// 实现了WaveProvider接口的文件录波(dat录波)
public final class FileWaveProvider extends WaveProvider {
	private RandomAccessFile file = null;

	private MappedByteBuffer buffer = null;

	private FileChannel channel = null;

	/**
	 * Only the file name is kept; the boolean argument is not used.
	 */
	public FileWaveProvider(String f, boolean isLocaldb) {
		filename = f;
	}

	@Override
	public boolean open() {
		try {
			file = new RandomAccessFile(filename, "r");
			channel = file.getChannel();
			int bufferSize = (int) channel.size();
			buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, bufferSize);
			// load() asks for the mapped content to be brought into memory before the headers and
			// samples are parsed.
			buffer = buffer.load();

			// Every short, int and float in the file is read in the machine's byte order.
			buffer.order(ByteOrder.nativeOrder());

			// The file starts with two 14-byte timestamps, then an int DPU address and an int wave
			// count, then one block per wave.
			buffer.position(0);
			readTimestamp(buffer, startTime);
			readTimestamp(buffer, endTime);
			
			SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss\nSSS");
			System.out.print("==>StartTime:"+format.format(startTime));
			System.out.print("==>EndTime:"+format.format(endTime));

			// 所属DPU
			int pt = buffer.getInt();
			// Scans the table of Record_SCADA_DPU records for the one whose address equals pt.
			// When none matches, dpuid stays 0, and both Wave and applyScaling treat that as a
			// new-style recording. Flag bit value 2 marks a TSX unit and switches the default
			// grouping.
			DBTable dpuTable = JRDBSet.getInstance().getTable(21, 2101);
			dpuid = 0;
			
			for (int i = 0; i < dpuTable.getRecordCount(); i++)
			{
				Record_SCADA_DPU r1 = (Record_SCADA_DPU) dpuTable.getRecord(i);
				if (r1.get_dpuAddr() == pt)
				{
					dpuid = r1.get_ID32();
					if ( (r1.get_lFlag() & 2) != 0 )	// TSX
						bSEDC = true;
					break;
				}
			}
			

			// 点个数
			points = buffer.getInt();

			// Each Wave reads its header at the current buffer position and leaves the position at
			// the next header, so waves must be built in file order.
			for (int i = 0; i < points; i++) {
				Wave wave = new Wave(buffer,dpuid);
				wave.dpuaddr = pt;

				try {
					// Pauses 5 ms per wave; an interrupt is ignored and reading goes on.
					Thread.sleep(5);
				} catch (InterruptedException e) {
				}

				waveList.add(wave);
				// length ends up as the sample count of the last wave read.
				length = wave.getsize();
			}

			applyScaling(dpuid);
			// Example: a start of 10:00:00.000 and an end of 10:00:00.250 give 250 ms, stored as
			// 250000 microseconds.
			LENGTH_IN_MICROSECOND = (int)(endTime.getTime()-startTime.getTime())*1000;
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns false when there is no config server, or when neither the section named by the DPU
	 * id nor the GROUP section defines GROUP_NUM. Otherwise keys GROUP0 to GROUP(n-1) each list
	 * comma-separated data ids; for example, GROUP_NUM=2 reads GROUP0 and GROUP1. The waves found
	 * for one key share their combined original min/max, and digital waves get -0.1..1.1.
	 * Returning true makes applyScaling skip its own grouping.
	 */
	private boolean applyGroupConfig(int dpuid) {
		if (X2.getConfServer() == null)
			return false;
		String str = X2.getConfServer().GetConfig(
				RM.gs("录波分组配置文件"));
		ConfigFile cf = new ConfigFile(str);
		String sectionName = dpuid + "";

		cf.getValueInt("GLOBAL", "GROUP_ENABLE", 1);
		{
			String strGroupNumber = cf.getValueString(sectionName, "GROUP_NUM", "NULL");
			if (strGroupNumber.equals("NULL")) {
				sectionName = "GROUP";
				strGroupNumber = cf.getValueString(sectionName, "GROUP_NUM",
						"NULL");
				if (strGroupNumber.equals("NULL"))
					return false;
			}
			// A non-numeric count or id throws NumberFormatException, which open() turns into
			// false.
			int groupCount = Integer.parseInt(strGroupNumber);
			Vector<Wave> vWaves = new Vector<Wave>();
			for (int i = 0; i < groupCount; i++) {
				String value = cf.getValueString(sectionName, ("GROUP" + i),
						"NULL");
				String[] aGroupStrings = Utility.SplitStrings(value, ",");
				vWaves.clear();
				for (int j = 0; j < aGroupStrings.length; j++) {
					// 以测点号查找波形
					Wave w = findWave(Integer.parseInt(aGroupStrings[j]));
					if (w != null)
						vWaves.add(w);
				}

				// Each group starts with an empty range; if no wave matched, the range stays NaN
				// but is never applied.
				MinMaxRange range = new MinMaxRange();

				for (Iterator<Wave> it = vWaves.iterator(); it.hasNext();) {
					Wave w = it.next();
					range.update(w.getOriginalmin(), w.getOriginalmax());
				}

				for (Iterator<Wave> it = vWaves.iterator(); it.hasNext();) {
					Wave w = it.next();
					if (w.bIsDigit) {
						w.setPublicMinMax(-0.1, 1.1);
					} else
						w.setPublicMinMax(range.getMin(), range.getMax());
				}
			}
			return true;
		}
	}
	/**
	 * Linear search returning the first wave whose data id equals id, or null.
	 */
	private Wave findWave(int id) {
		for(int i=0;i<waveList.size();++i){
			Wave w=(Wave)waveList.get(i);
			if(w.getdataid()==id)
				return w;
		}
		return null;
	}
	
	// 四条通道分组Y轴缩放
	private void applyScaling(int iDpuId) {
		if(applyGroupConfig(iDpuId)) return;
		IndexRange[] indexRanges = null;		// 指定要进行最大最小值调整的范围
		String str = "NULL";
		
		if (X2.getConfServer() != null)
			str = X2.getConfServer().GetConfig("FaultWave", "Group",
					"NULL");
		
		// Each "|" part needs two comma-separated integers; a part with fewer or non-numeric parts
		// throws, and open() then fails.
		if(!str.equals("NULL")){
			Vector<IndexRange> vRanges = new Vector<IndexRange>();
			String[] strGroupArray = Utility.SplitStrings(str, "|");
			
			for (String s : strGroupArray) {
				String[] group = Utility.SplitStrings(s, ",");
				vRanges.add(new IndexRange(Integer.parseInt(group[0]), Integer.parseInt(group[1])));
			}
			for (int i = 0; i < strGroupArray.length; i++){
				if(indexRanges == null) indexRanges = new IndexRange[strGroupArray.length];
				indexRanges[i] = vRanges.get(i);
			}
		}
		else{ 
			// Non-TSX recordings group waves 0-9, 10-13, 14-16 and 17-19; TSX recordings group
			// waves 0-4, 5-6, 7-12 and 13-14.
			if(!bSEDC)
				indexRanges = new IndexRange[] { new IndexRange(0, 9), new IndexRange(10, 13), new IndexRange(14, 16), new IndexRange(17, 19) };
			else
				indexRanges = new IndexRange[] { new IndexRange(0, 4), new IndexRange(5, 6), new IndexRange(7, 12), new IndexRange(13, 14) };
		}

		MinMaxRange range = new MinMaxRange();
		
		// With dpuid 0 the index ranges are ignored and every wave gets one range over all
		// originals; for example, waves of -5..5 and 0..100 both get -5..100.
		if(iDpuId == 0){ 
			// 新录波所有波形要求一致的放大方式
			for (int i = 0; i < waveList.size(); i++)
			{
				Wave w = (Wave) waveList.get(i);
				range.update(w.getOriginalmin(), w.getOriginalmax());
			}

			for (int j = 0; j < waveList.size(); j++)
			{
				Wave w = (Wave) waveList.get(j);
				w.setPublicMinMax(range.getMin(), range.getMax());
			}
		}
		else{
			//现有规约录波
			for (int index = 0; index < indexRanges.length; index++) {
				IndexRange r = indexRanges[index];
				// Cleared per range so one group's extremes do not leak into the next.
				range.reset();

				for (int waveNo = r.start; waveNo <= r.end; waveNo++) {
					// Indices beyond the wave count are skipped, so a range may reach past the
					// file's waves.
					if (waveNo < waveList.size()) {
						Wave w = (Wave) waveList.get(waveNo);
						range.update(w.getOriginalmin(), w.getOriginalmax());
					}
				}
				
				// Digital waves get -0.1..1.1 so their 0/1 steps sit inside the plot; analog waves
				// get the group's combined range.
				for (int waveNo = r.start; waveNo <= r.end; waveNo++) {
					if (waveNo < waveList.size()) {
						Wave w = (Wave) waveList.get(waveNo);
						// 多路开入图
						if (w.bIsDigit) {
							w.setPublicMinMax(-0.1, 1.1); //img不从0开始画
						} else
							w.setPublicMinMax(range.getMin(), range.getMax());
					}
				}
			}
		}

		// 开关量
		// 多路开入图
		for (int w = 20; w < waveList.size(); w++) {
			// This pass runs last, so waves from index 20 on replace any group range set above.
			// Digital waves get -0.1..1.1, and analog waves their own original min/max.
			Wave wave = (Wave) waveList.get(w);
			if (wave.bIsDigit) {
				wave.setPublicMinMax(-0.1, 1.1); //img不从0开始画
			} else
				wave.setPublicMinMax(wave.getOriginalmin(), wave.getOriginalmax());
		}

	}

	@Override
	public void close() {
		// After unmapping, the waves' sample reads through the shared buffer no longer apply. If
		// closing throws an IOException, it is ignored and the fields are not cleared.
		Utils.unmap(buffer);
		buffer = null;

		try {
			channel.close();
			file.close();
			channel = null;
			file = null;
		} catch (IOException e) {
		}
	}

	// 读取7个short组成的时间戳
	private static void readTimestamp(MappedByteBuffer buf, Date date) {
		// Consumes 14 bytes (year, month 1-12, day, hour, minute, second, millisecond) and writes
		// the result into the given Date in place, so startTime and endTime keep their objects.
		short year = buf.getShort();
		short month = buf.getShort();
		short day = buf.getShort();
		short hour = buf.getShort();
		short minute = buf.getShort();
		short second = buf.getShort();
		short milliseconds = buf.getShort();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		// Calendar months count from 0, so a stored month 3 becomes index 2, which is March.
		c.set(Calendar.MONTH, month - 1);
		c.set(Calendar.DATE, day);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, second);
		c.set(Calendar.MILLISECOND, milliseconds);
		date.setTime(c.getTimeInMillis());
	}
	
	@Override
	public String toString()
	{
		// Joins the wave descriptions, each followed by a comma, and prefixes the start time,
		// samples per wave and wave count.
		String text = "", tmp = "";

		for (Iterator it = waveList.iterator(); it.hasNext();)
		{
			Wave w = (Wave) it.next();
			tmp = text + w.toString();
			text = tmp + ",";
		}

		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss SSS");

		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(startTime.getTime());

		String startTimeString = format.format(date.getTime());

		String rstString = RM.gs("起始时间:");
		rstString += (startTimeString + RM.gs(" 数据点个数:") + length);
		rstString += (RM.gs(" 共包含") + waveList.size() + RM.gs("个采集点:") + text);
		return rstString;
	}
	
	@Override
	public String toDetailString()
	{
		// Writes one line each for the DPU id, start and end time, sample count and wave count,
		// then one line per wave with its description and original (min,max).
		StringBuilder rst = new StringBuilder();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss SSS");

		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(startTime.getTime());

		String startTimeString = format.format(date.getTime());
		rst.append("DPU ID:" + dpuid + "\n");
		rst.append(RM.gs("起始时间:") + startTimeString+"\n");
		date.setTimeInMillis(endTime.getTime());
		String endTimeString = format.format(date.getTime());
		rst.append(RM.gs("终了时间:") + endTimeString +"\n");
		rst.append(RM.gs("数据点个数:") + length+"\n");
		rst.append(RM.gs("共包含:") + waveList.size() + RM.gs("个采集点:") + "\n");
		
		for (Iterator it = waveList.iterator(); it.hasNext();)
		{
			Wave w = (Wave) it.next();
			rst.append(w.toString()+"("+w.getOriginalmin()+","+w.getOriginalmax()+")"+"\n");
		}

		return rst.toString();
	}
}
