/*
 * Holds one recorded channel: its name, unit, sample count, and both the raw (original) and
 * displayed (real) value ranges. The buffer constructor parses one wave header from a mapped file
 * buffer that all waves of a file share. It looks up the name and unit in the real-time database,
 * remembers where the float samples begin and moves past them, so samples are later read by index
 * from that offset. The other constructors and the comtrade setters instead build waves from
 * screen items, bindings or a list of Float samples, which the comtrade accessors read.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport;

import com.zalnovia.DCSHMI.PlugIn.comtrade.CurveNames;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.Binding;
import com.zalnovia.DCSHMI.PlugIn.screen.layout.ScreenItem;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.univers.interfaces.CurveData;

import java.nio.MappedByteBuffer;
import java.util.ArrayList;

// 单个波形
public final class Wave {
	private MappedByteBuffer buffer = null;
	private String description = "";
	private String unit = ""; //单位

	private static CurveData curveData = new CurveData();
	/**
	 * Index used by the comtrade batch reads; the file batch reads follow the buffer position
	 * instead.
	 */
	private int cursor = 0;

	private int ioAddr;
	/**
	 * Stays 0 unless lookupName finds an analog or digital record for the derived key;
	 * FileWaveProvider's group config matches waves on this value.
	 */
	private int dataId = 0; // 测点号
	private int channelId;
	/**
	 * Byte offset of sample 0 in the shared buffer.
	 */
	private int dataOffset;
	
	public int size = 0;
	public int step = 0;

	/**
	 * Display range, replaced by setPublicMinMax during scaling.
	 */
	private double realMax = 0.0f;
	private double realMin = 0.0f;

	/**
	 * Raw header range, from which shared group ranges are combined.
	 */
	private double originalMax = 0.0f;
	private double originalMin = 0.0f;

	/**
	 * Set when the key is found in the digital table; such a wave displays 0..1 or the -0.1..1.1
	 * scaling range.
	 */
	public boolean bIsDigit = false;
	public int dpuid;
	public int dpuaddr;
	
	private ArrayList comtradeData; //小录波数据
	private int ino; //记录是几号IO信息
	
	public int getIOAddr(){
		return ioAddr;
	}
	
	public int getChannelId(){
		return channelId;
	}
	
	/**
	 * The header is int ioAddr, int channelId, int step, int size, float max and float min,
	 * followed by size float samples.
	 */
	public Wave(MappedByteBuffer buf,int dpu){
		buffer = buf;
		dpuid = dpu;
		ioAddr = buffer.getInt();
		
		channelId = buffer.getInt(); // 测点号

		// When both ids are 0, the name comes from CurveNames by channel id, with no database
		// lookup and no unit.
		if (0 == dpuid && 0 == ioAddr) // 新录波
			description = CurveNames.getInstance().getName(channelId);
		else {
			description = lookupName();
			// 为单位赋值
			unit = lookupUnit();
		}

		step = buffer.getInt(); // 每一个step前有一个步长
		size = buffer.getInt(); // 向量的个数

		// 二次值
		realMax = buffer.getFloat();
		realMin = buffer.getFloat();
		
		// An empty wave keeps every range at 0.
		if(size == 0){
			realMax = 0.0f;
			realMin = 0.0f;
		}
		else{
			// 原始(一次)值
			originalMax = realMax;
			// 防止出现小于像素的极小值
			if (realMax < 1.0e-14 && realMax > -1.0e-14)
			{
				// Magnitudes below 1e-14 are displayed as 0 while the original keeps the raw
				// value; for example, 3e-15 becomes 0.
				realMax = 0.0f;
			}
			originalMin = realMin;
			// 防止出现小于像素的极小值
			if (realMin < 1.0e-14 && realMin > -1.0e-14)
			{
				realMin = 0.0f;
			}
	
			// lookupName has already run at this point, so a digital channel with samples displays
			// 0..1 whatever its header range.
			if (bIsDigit)	// 数字量
			{
				realMax = 1.0f;
				realMin = 0.0f;
			}
		}
		
		// 保存当前数据指针 以后只取
		dataOffset = buffer.position();
		// Example: dataOffset 100 and size 250 put the next header at 1100. If that lies beyond
		// the buffer's limit, position() throws, the exception is ignored and the buffer stays at
		// the sample start.
		try {
			// 下一个波形的前4个字节为ioAddr
			buffer.position(dataOffset + size * 4);
		} catch (Exception e) {
		}
	}

	// 读取模拟量描述名 例如 [线路名]_UA
	private String lookupName() {
		// Builds the key dpuid<<24 + iNo<<16 + channelId, where iNo comes from the first IO record
		// with this ioAddr and DPU, or 0 if none. Example: dpuid 3, iNo 2 and channelId 5 give
		// 50462725. The key is tried in the analog table, then the digital table, which also marks
		// the wave digital. If neither has it, the key's decimal text becomes the name and dataId
		// stays 0.
		int ID32 = 0;
		int tag = dpuid; // 不能使0xFFFFFFFF
		int tableId = 2102;

		ID32 += tag << 24;

		DBTable table = JRDBSet.getInstance().getTable(21, tableId);
		int iNo = 0;

		for (int index = 0; index < table.getRecordCount(); ++index) {
			Record_SCADA_IO r = (Record_SCADA_IO) table.getRecord(index);
			if (r.get_ioAddr() == ioAddr && r.get_lDPU() == dpuid) {
				iNo = r.get_iNo();
				break;
			}
		}

		ID32 += iNo << 16;
		ID32 += channelId;
		tableId = 2105;
		table = JRDBSet.getInstance().getTable(21, tableId);

		Record_SCADA_Analog record = (Record_SCADA_Analog) table.findByKey(ID32);
		if (record != null) {
			dataId = ID32;
			return record.get_strName();
		}

		tableId = 2106;
		table = JRDBSet.getInstance().getTable(21, tableId);
		Record_SCADA_Digit r2 = (Record_SCADA_Digit) table.findByKey(ID32);
		if (r2 != null) {
			bIsDigit = true;
			dataId = ID32;
			return r2.get_strName();
		}

		return String.valueOf(ID32);
	}
	
	// 读取模拟量单位
	private String lookupUnit() {
		// Derives the same key as lookupName and returns the analog record's unit; digital and
		// unknown points get an empty unit.
		int ID32 = 0;
		int tag = dpuid; // 不能使0xFFFFFFFF
		int tableId = 2102;

		ID32 += tag << 24;

		DBTable table = JRDBSet.getInstance().getTable(21, tableId);
		int iNo = 0;

		for (int index = 0; index < table.getRecordCount(); ++index) {
			Record_SCADA_IO r = (Record_SCADA_IO) table.getRecord(index);
			if (r.get_ioAddr() == ioAddr && r.get_lDPU() == dpuid) {
				iNo = r.get_iNo();
				break;
			}
		}

		ID32 += iNo << 16;
		ID32 += channelId;
		tableId = 2105;
		table = JRDBSet.getInstance().getTable(21, tableId);

		Record_SCADA_Analog record = (Record_SCADA_Analog) table.findByKey(ID32);
		if (record != null) {
			return record.get_strUnit();
		}

		tableId = 2106;
		table = JRDBSet.getInstance().getTable(21, tableId);
		Record_SCADA_Digit r2 = (Record_SCADA_Digit) table.findByKey(ID32);
		if (r2 != null) {
			bIsDigit = true;
			return "";
		}

		return "";
	}

	@Override
	public String toString() {
		return description;
	}
	
	public int getsize(){
		return size;
	}
	
	public int getdataid(){
		return dataId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String d) {
		description = d;
	}

	public String getUnit() {
		return unit;
	}
	
	public double getDataByIndex(int i) {
		// Sample i lies at dataOffset + 4*i; for example, i 3 with offset 100 reads bytes 112-115.
		// An index outside the buffer throws inside the try and yields 0. The call also moves the
		// buffer position shared with the file's other waves.
		int pos = dataOffset + i * 4;

		try {
			buffer.position(pos);
			return buffer.getFloat();
		} catch (Exception e) {
			return 0;
		}
	}
	
	//每批开始调用一次
	public float batchGetDataBegin(int i)
	{
		// Positions the shared buffer at sample i and returns it, leaving the position at sample
		// i+1 for batchGetDataNext.
		cursor = i;
		int pos = dataOffset + cursor*4;
		cursor++;
		try
		{
			buffer.position(pos);
			return buffer.getFloat();
		}
		catch(Exception e)
		{
			return 0;
		}
	}
	//从第二点开始,调用状态随着改变
	public float batchGetDataNext()
	{
		try
		{
			// Reads at the buffer's current position, so it continues this wave's run only if no
			// other read on the shared buffer came in between; at the buffer's end it yields 0.
			return buffer.getFloat();
		}
		catch(Exception e)
		{
			return 0;
		}
	}
	

	public double getOriginalmax()
	{
		return originalMax;
	}

	public double getOriginalmin()
	{
		return originalMin;
	}

	public double getRealmax()
	{
		return realMax;
	}

	public double getRealmin()
	{
		return realMin;
	}

	/**
	 * d1 becomes the displayed minimum and d2 the maximum; the originals are left unchanged.
	 */
	public void setPublicMinMax(double d1,double d2 ){
		if((d1 == 0.0)&&(d2 == 0.0))
		{realMax=d2;}
		realMax=d2;
		realMin=d1;
	}
	
	public Wave(ScreenItem si){
		description=si.getLabel();
		unit=si.getSource();
		// ScreenLoader keeps the channel's min and max fields (9th and 10th of the cfg line) in y
		// and width.
		originalMin=si.getY();
		originalMax=si.getWidth();
		realMin=si.getY();
		realMax=si.getWidth();
		bIsDigit=false;
	}
	
	/**
	 * Binding waves are digital with a fixed 0..1 range.
	 */
	public Wave(Binding b){
		description=b.getName();
		originalMax=1;
		originalMin=0;
		realMax=1;
		realMin=0;
		bIsDigit=true;
	}
	
	public double getComtradeDataByIndex(int i) {
		// comtradeData must have been set by setComtradeData; an index outside the list yields 0.
		if(i>=0&&i<comtradeData.size()){
			return ((Float)comtradeData.get(i)).floatValue();
		}else return 0d;
        	
	}
    
	//每批开始调用一次
	public float batchGetComtradeDataBegin(int i) {
		// Begin returns sample i and sets cursor to i+1; each Next returns the cursor sample and
		// advances, with 0 outside the list.
		cursor = i;
		cursor++;
		if(i>=0&&i<comtradeData.size()){
			return ((Float)comtradeData.get(i)).floatValue();
		}
		else return 0f;

	}
    //从第二点开始,调用状态随着改变
	public float batchGetComtradeDataNext() {
		int i = cursor;
		cursor++;
		if(i>=0&&i<comtradeData.size()){
			return ((Float)comtradeData.get(i)).floatValue();
		}
		else return 0f;
	}
		
	public ArrayList getComtradeData() {
		return comtradeData;
	}

	public void setComtradeData(ArrayList comtradeData) {
		this.comtradeData = comtradeData;
		// size follows the list length, so getsize() reports the comtrade sample count.
		this.size=comtradeData.size();
	}
	
	public void setStep(int i) {
		step = i;
	}

	public int getIno() {
		return ino;
	}

	public void setIno(int ino) {
		this.ino = ino;
	}

	public void setRealMin(double realMin) {
		this.realMin = realMin;
	}

	public void setRealMax(double realMax) {
		this.realMax = realMax;
	}

	public void setOriginalMin(double originalMin) {
		this.originalMin = originalMin;
	}

	public void setOriginalMax(double originalMax) {
		this.originalMax = originalMax;
	}
	
	/**
	 * Reads the comtrade list or the mapped buffer, depending on which source filled this wave.
	 */
	public double getDataByIndex(int cursor, boolean isComtrade) {
		if(isComtrade){
			return getComtradeDataByIndex(cursor);
		}else  return getDataByIndex(cursor);
	}
}
