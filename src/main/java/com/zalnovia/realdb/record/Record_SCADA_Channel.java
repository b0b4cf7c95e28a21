/*
 * Stores one channel-table record as a fixed 600-byte slot. The slot is either backed by a
 * memory-mapped buffer or, before mapping, held in an inner cache of plain Java fields. Each typed
 * getter and setter checks whether a buffer is attached and the slot offset is positive. If so, it
 * positions the buffer at the offset plus the field's fixed byte position and reads or writes
 * while holding the CriticalSection; if not, it uses the lazily created ChannelFields cache.
 * Access by index, by name from either getFields list, or by a whole Vector goes through two index
 * switches into those same accessors. Mapped writes set a per-field dirty flag and may forward the
 * value to WebGlobal.setValue, and cached values reach the buffer only through syncToMap.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

//--------------------------------------------------------//
//description 信道定义表记录
//--------------------------------------------------------//

public class Record_SCADA_Channel implements Serializable,TableRecord{
	
	// 表映射位置索引
    private int   mapOffset = -1;
    /**
     * Buffer holding the record slots; stays null until mapBuf is called, and while it is null
     * every accessor uses the local cache. Accessors call position() and then a relative get or
     * put, so the buffer's position is state shared by every access.
     */
    private MappedByteBuffer mappedBuffer = null;
    /**
     * Entered around each position-then-transfer pair on the mapped buffer, so setCS must be
     * called before any mapped access; the synchronized methods guard only this one record object.
     */
    private CriticalSection lock = null;
   
    // ID编码
    private int id32 = 0; 

    // 映射时记下的ID编码
    private int memoValue = 0;

	// 字段的本地缓存（非映射域时使用）
	private ChannelFields localFields = null;
    
	// 24个字段的成员数据和访问、修改方法
	// 信道关键字ID32{4字节}
	// 信道名称{20字节}
	// 信道标志{4字节}
	// DPU编号{4字节}
	// 信道类型{4字节}
	// 通道协议ID{4字节}
	// 通道参数{128字节}
	// 协议参数{320字节}
	// 通信地址{4字节}
	// 运行主机{4字节}
	// 停运设置{4字节}
	// 出错比率{4字节}
	// 通道状态{4字节}
	// 运行主机{4字节}
	// 校验码数{4字节}
	// 出错帧数{4字节}
	// 完整码率{4字节}
	// 启动时间{16字节}
	// 传输记录{40字节}
	// 通道组ID{4字节}
	// 运行属性{4字节}
	// 备用1{4字节}
	// 备用2{4字节}
	// 备用3{4字节}
	
	// 占用字节数目
	private static final int RECORD_SIZE = 600;
	
	// 字段数目
	private static final int FIDLD_COUNT = 24;
	
	// 字段索引
	private static final int IDX_ID32 = 0x00;
	/**
	 * Each index is the field's position in the getFields name arrays: findValue and setNamedValue
	 * turn a name's array position straight into one of these values, so the two orders must
	 * match.
	 */
	private static final int IDX_NAME = 0x01;
	private static final int IDX_FLAG = 0x02;
	private static final int IDX_DPUID = 0x03;
	private static final int IDX_CHNTYPE = 0x04;
	private static final int IDX_PROTID = 0x05;
	private static final int IDX_CHNPARA = 0x06;
	private static final int IDX_PROTPARA = 0x07;
	private static final int IDX_COMADDR = 0x08;
	private static final int IDX_RNHOSTA = 0x09;
	private static final int IDX_STOPVAL = 0x0A;
	private static final int IDX_ERRMAX = 0x0B;
	private static final int IDX_STATUS = 0x0C;
	private static final int IDX_RNHOSTB = 0x0D;
	private static final int IDX_CHKCNT = 0x0E;
	private static final int IDX_ERRCNT = 0x0F;
	private static final int IDX_ERRRATE = 0x10;
	private static final int IDX_STARTT = 0x11;
	private static final int IDX_TSFILE = 0x12;
	private static final int IDX_GROUPID = 0x13;
	private static final int IDX_RUNATTR = 0x14;
	private static final int IDX_RSVD1 = 0x15;
	private static final int IDX_RSVD2 = 0x16;
	private static final int IDX_RSVD3= 0x17;
	
   
	/**
	 * One flag per field, set only by the mapped branch of a setter. getDirty reports them and
	 * clearDirty resets them; unmapped writes and set_ID32 never set a flag.
	 */
	private boolean [] dirtyFlags = new boolean[24];
	/**
	 * Table that broadcast hands this record to; broadcast does nothing while it is null.
	 */
	private DBTable dbTable = null;


	/**
	 * A new record starts unmapped with mapOffset -1, and its ChannelFields cache is created on
	 * the first getter or setter call.
	 */
	public Record_SCADA_Channel()
    {
	}

	// 通用方法
	public String [] getFields(int ColumnSide)
	{
		String [] pRet = null;
		FieldTables.SCADA_Channel pNames = null; 
		
		// Picks one of the five per-column string arrays from FieldTables.SCADA_Channel; sides 0
		// and 1 are the two name lists used by the lookups, and any side outside 0-4 returns null.
		switch(ColumnSide)
		{
			case 0:
				pRet = pNames.names;
				break;
			case 1:
				pRet = pNames.cnames;
				break;
			case 2:
				pRet = pNames.types;
				break;
			case 3:
				pRet = pNames.fieldIds;
				break;
			case 4:
				pRet = pNames.fieldSizes;
				break;
			default:
				break;
		}
		return pRet;
	}
	
	

	/**
	 * Dispatches an index from 0 to 23 to the matching getter, autoboxing the result: Integer for
	 * int fields, Float for the two float fields, String and Date as they are. Any other index
	 * returns null.
	 */
	public Object getValue(int index)
	{
		Object pRet = null;

		switch ( index )
		{
			case IDX_ID32: // ID编码
				pRet = get_ID32();
				break;
			case IDX_NAME:
				pRet = get_strName();
				break;
			case IDX_FLAG: // 信道标志
				pRet = get_iFlag();
				break;
			case IDX_DPUID: // DpuID
				pRet = get_uDPUID();
				break;
			case IDX_CHNTYPE: // 通道类型
				pRet = get_iChannelType();
				break;
			case IDX_PROTID: // 通道协议ID
				pRet = get_uProtocolID();
				break;
			case IDX_CHNPARA: // 通道参数					
				pRet = get_strChannelPara();
				break;
			case IDX_PROTPARA: // 协议参数				
				pRet = get_strProtocolPara();
				break;
			case IDX_COMADDR: // 通信地址
				pRet = get_iComAddr();
				break;
			case IDX_RNHOSTA: // 运行主机1
				pRet = get_uRunHostID();
				break;
			case IDX_STOPVAL: // 停运设置
				pRet = get_iStopValSet();
				break;
			case IDX_ERRMAX: // 出错比例设置
				pRet = get_fErrMaxSet();
				break;
			case IDX_STATUS: // 通道状态
				pRet = get_iChannelStatus();
				break;
			case IDX_RNHOSTB: // 运行主机2
				pRet = get_uRuningHostID();
				break;
			case IDX_CHKCNT: // 校验码数
				pRet = get_iCorrFrameNum();
				break;
			case IDX_ERRCNT: // 出错帧数
				pRet = get_iErrFrameNum();
				break;
			case IDX_ERRRATE: // 出错率记数
				pRet = get_fErrRateNum();
				break;
			case IDX_STARTT: // 启动时间
				pRet = get_tStartTime();
				break;
			case IDX_TSFILE: // 传输记录
				pRet = get_strTransFile();
				break;
			case IDX_GROUPID: // 通道组ID
				pRet = get_uGroupID();
				break;
			case IDX_RUNATTR: // 运行属性
				pRet = get_iRunAttr();
				break;
			case IDX_RSVD1: // 备用1-3
				pRet = get_iReserve1();
				break;
			case IDX_RSVD2:
				pRet = get_iReserve2();
				break;
			case IDX_RSVD3:
				pRet = get_iReserve3();
				break;
			default:
				break;
		}
		return pRet;
	}
	
	
	/**
	 * Compares Name case-insensitively against the chosen name list and reads the value at the
	 * first matching position. If no name matches, the result is null, the same as for an unknown
	 * index.
	 */
	private Object findValue(String Name, int NameCase)
	{
		Object pRet = null;		
		String [] pNames = getFields(NameCase);
		for(int i=0; i < pNames.length; i++)
		{
			if(Name.compareToIgnoreCase(pNames[i]) == 0)
			{
				pRet = getValue(i);
				break;
			}
		}
		return pRet;
	}
	
	
	public Object getValue(String Name)
	{
		// Side 0 is the first name list; getValueByCName below uses side 1.
		return findValue(Name, 0);
	}
	
	public Object getValueByCName(String Name)
	{
		return findValue(Name, 1);
	}
	
	


	/**
	 * Builds a Vector in index order, one entry per name in list 0, so element i is getValue(i).
	 * writeFields serializes this list and setValues can apply it back one index at a time.
	 */
	public Vector getValues(int ValueCase)
	{
		Vector vRet = new Vector();
		Object pTmp = null;
		int count = getFields(0).length;
		for (int i = 0; i < count; i++)
		{
			pTmp = getValue(i);
			vRet.addElement(pTmp);
		}
		return vRet;
	}
	

	// now define set methods.
	public boolean setValue(int Index, Object NewValue)
	{
		// Passes Web as false, so a mapped write made here may be forwarded to WebGlobal.
		return setValueInternal(Index, NewValue, false);
	}


	// web update call.
	public boolean updateWebValue(int Index, Object NewValue)
	{
		// Passes Web as true, so the field is written and marked dirty in mapped mode, but the
		// setter never calls WebGlobal.setValue for it.
		return setValueInternal(Index, NewValue, true);
	}


	// now define set methods.
	private boolean setValueInternal(int Index, Object NewValue, boolean Web)
	{
		boolean bRet = false;
		
		// NewValue must have the boxed type getValue returns for that index (Integer, Float,
		// String or Date), otherwise the cast throws. A null string or date makes the inner setter
		// return without change, yet this method still reports true.
		switch ( Index )
		{
			// The ID goes straight through set_ID32, so it takes no Web flag, sets no dirty flag
			// and is never forwarded to WebGlobal.
			case IDX_ID32: // ID编码
				// 直接赋值
				set_ID32(((Integer)NewValue).intValue());
				bRet = true;
				break;
			case IDX_NAME:
				setNameInternal((String)NewValue, Web);
				bRet = true;
				break;
			case IDX_FLAG:
				setFlagInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_DPUID:
				setDpuIdInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_CHNTYPE:
				setChannelTypeInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_PROTID:
				setProtocolIdInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_CHNPARA:
				setChannelParaInternal((String)NewValue, Web);
				bRet = true;
				break;
			case IDX_PROTPARA:
				setProtocolParaInternal((String)NewValue, Web);
				bRet = true;
				break;
			case IDX_COMADDR:
				setComAddrInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_RNHOSTA:
				setRunHostIdInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_STOPVAL:
				setStopValueInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_ERRMAX:
				// Both float fields, ERRMAX and ERRRATE, take a Float here; every other numeric
				// field takes an Integer.
				setErrMaxSetInternal(((Float)NewValue).floatValue(), Web);
				bRet = true;
				break;
			case IDX_STATUS:
				setChannelStatusInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_CHKCNT:
				setCorrFrameNumInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_ERRCNT:
				setErrFrameNumInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_ERRRATE:
				setErrRateNumInternal(((Float)NewValue).floatValue(), Web);
				bRet = true;
				break;
			case IDX_STARTT:
				setStartTimeInternal((Date)NewValue, Web);
				bRet = true;
				break;
			case IDX_TSFILE:
				setTransFileInternal((String)NewValue, Web);
				bRet = true;
				break;
			case IDX_GROUPID:
				setGroupIdInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_RUNATTR:
				setRunAttrInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_RNHOSTB:
				setRunningHostIdInternal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_RSVD1:
				setReserve1Internal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_RSVD2:
				setReserve2Internal(((Integer)NewValue).intValue(), Web);
				bRet = true;
				break;
			case IDX_RSVD3:
				setReserve3Internal(((Integer)NewValue).intValue(), Web);
				bRet = true;
			// Indexes outside 0-23 match no case and leave the result false.
			default:
				break;
		}
		
		return bRet;
	}
	
	
	/**
	 * Resolves the name the same way findValue does, then writes through setValue with Web false;
	 * an unknown name returns false without writing anything.
	 */
	private boolean setNamedValue(String Name, Object NewValue, int NameCase)
	{
		boolean bRet = false;		
		String [] pNames = getFields(NameCase);
		for(int i=0; i < pNames.length; i++)
		{
			if(Name.compareToIgnoreCase(pNames[i]) == 0)
			{
				bRet = setValue(i, NewValue);
				break;
			}
		}
		return bRet;
	}
	
	
	public boolean setValue(String Name, Object NewValue)
	{
		return setNamedValue(Name, NewValue, 0);
	}
	
	public boolean setValueByCName(String Name, Object NewValue)
	{
		return setNamedValue(Name, NewValue, 1);
	}
	
	
	public boolean setValues(Vector NewValue)
	{
		boolean bRet = true;
		int count = NewValue.size();
		for (int i = 0; i < count; i++)
		{
			// Because of the short-circuit, once one index fails no later element is applied at
			// all. For example, a 25-element vector applies indexes 0-23, and then index 24 hits
			// the default case and returns false.
			bRet = bRet && setValue(i, NewValue.elementAt(i));
		}
		return bRet;
	}
	
	
	/**
	 * Equals the sum of the field widths: the slot runs from offset 0 (ID) to offset 596 (third
	 * reserve int), and the last int is 4 bytes wide.
	 */
	public int size()
	{
		return RECORD_SIZE;
	}
	
	/**
	 * The ID captured by offset when it was called with Reserved true; it is 0 until then.
	 */
	public int memoID()
	{
		return memoValue;
	}
	
	/**
	 * Goes through get_ID32, so a mapped record returns the ID currently in the buffer, not the
	 * cached field.
	 */
	public int key()
	{
		return get_ID32();
	}
	
	/**
	 * Changes only the cached id32; the buffer keeps its old ID until set_ID32 or syncToMap writes
	 * it.
	 */
	public void key(int Value)
	{
		id32 = Value;
	}
	
	
	public int offset()
	{
		return mapOffset;
	}
	
	/**
	 * Attaches the record to slot FmIndex. Any value of 0 or below still leaves the record on the
	 * local cache.
	 */
	public void offset(int FmIndex, boolean Reserved)
	{
		mapOffset = FmIndex;
		if (Reserved)
		{
			// Refreshes id32 from the buffer before it is recorded as memoValue; with an unusable
			// offset, memoValue takes whatever id32 already held.
			get_ID32();
			memoValue = id32;
		}
		
		// A new slot starts with no pending changes, so getDirty returns an empty array right
		// after this call.
		clearDirty();
	}


	/**
	 * Builds a standalone 600-byte image of the record in the same field order and widths as the
	 * mapped slot, using the current getter values from either the buffer or the cache.
	 */
	public byte [] getBytes()
	{
		ByteBuffer buffer = ByteBuffer.allocate(RECORD_SIZE);
		// Native order matches the mapped buffer only if that buffer was given the same order,
		// since both use the same getInt and putInt calls.
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		byte [] bSrcName = new byte[0];
		byte [] bUnicodeText = new byte[0];

		// 赋值ID码
		buffer.putInt(get_ID32());
		
		
		// 信道名称		
		byte [] stmp = new byte[20];
		// Strings are copied into zero-filled fixed arrays, so a 3-byte name occupies bytes 4-6 of
		// the image, and bytes 7-23 stay zero for the readers to stop at.
		try
		{
			bUnicodeText = get_strName().getBytes(JRDBSet.RtdbEncoding);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < bUnicodeText.length; i++)
			stmp[i] = bUnicodeText[i];
		buffer.put(stmp);
		
		// 标志
		buffer.putInt(get_iFlag());
		
		// DPU编号
		buffer.putInt(get_uDPUID());
		
		// 通道类型
		buffer.putInt(get_iChannelType());
		
		// 通道协议
		buffer.putInt(get_uProtocolID());
		
		
		// 通道参数		
		byte [] stmp2 = new byte[128];
		try
		{
			bUnicodeText = get_strChannelPara().getBytes(JRDBSet.RtdbEncoding);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < bUnicodeText.length; i++)
			stmp2[i] = bUnicodeText[i];
		buffer.put(stmp2);
		
		
		// 通道协议参数		
		byte [] stmp3 = new byte[320];
		try
		{
			bUnicodeText = get_strProtocolPara().getBytes(JRDBSet.RtdbEncoding);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < bUnicodeText.length; i++)
			stmp3[i] = bUnicodeText[i];
		buffer.put(stmp3);
		
		
		// 通信地址
		buffer.putInt(get_iComAddr());
		
		// 运行主机A
		buffer.putInt(get_uRunHostID());
		
		// 停运值设置
		buffer.putInt(get_iStopValSet());
		
		// 出错率设置
		buffer.putFloat(get_fErrMaxSet());
		
		// 信道状态
		buffer.putInt(get_iChannelStatus());
		
		// 运行主机B
		buffer.putInt(get_uRuningHostID());
		
		// 校验正确帧数
		buffer.putInt(get_iCorrFrameNum());

		// 校验错误帧数
		buffer.putInt(get_iErrFrameNum());
		
		// 完整率
		buffer.putFloat(get_fErrRateNum());

		// The time writer must advance the position by exactly 16 bytes, because the
		// transfer-record text is expected at offset 540, straight after the start time at 524.
		Utils.setTimeToBuffer(buffer, get_tStartTime());

		// 传输记录
		byte [] stmp4 = new byte[40];
		try
		{
			bUnicodeText = get_strTransFile().getBytes(JRDBSet.RtdbEncoding);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < bUnicodeText.length; i++)
			stmp4[i] = bUnicodeText[i];
		buffer.put(stmp4);

		// 通道组ID
		buffer.putInt(get_uGroupID());
		
		// 运行属性
		buffer.putInt(get_iRunAttr());
		
		// 备用1-3
		buffer.putInt(get_iReserve1());
		buffer.putInt(get_iReserve2());
		buffer.putInt(get_iReserve3());
		
		// The backing array is returned whole; all 600 bytes are filled, since the last putInt
		// ends at offset 600.
		return buffer.array();
	}



	// 读写映射数据区
	public synchronized void syncToMap()
	{
		// With no buffer or a non-positive offset there is no slot to write, so any cached values
		// stay in localFields.
		if (mappedBuffer == null || mapOffset <= 0) return;			

		byte [] stmp;
		byte [] bUnicodeText = new byte[0];
		// Held for the whole write, so the ID and all cached fields are written as one sequence
		// starting at mapOffset.
		lock.enter();
		
		
		mappedBuffer.position(mapOffset);
		
		// 赋值ID码
		mappedBuffer.putInt(id32);

		// Without a cache only the ID is written. The relative puts then walk the slot in layout
		// order: name at +4, the four ints at +24 to +36, the parameter texts at +40 and +168, and
		// on to the third reserve at +596.
		if ( localFields != null )
		{
			// 信道名称			
			stmp = new byte[20];
			try
			{
				bUnicodeText = (localFields.name).getBytes(JRDBSet.RtdbEncoding);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			for (int i = 0; i < bUnicodeText.length; i++)
				stmp[i] = bUnicodeText[i];
			mappedBuffer.put(stmp);
			
			// 信道标志
			mappedBuffer.putInt(localFields.flag);
			
			// DPU编号
			mappedBuffer.putInt(localFields.dpuId);
			
			// 通道类型
			mappedBuffer.putInt(localFields.channelType);
			
			// 通道协议
			mappedBuffer.putInt(localFields.protocolId);
			
			
			// 通道参数			
			stmp = new byte[128];
			try
			{
				bUnicodeText = (localFields.channelPara).getBytes(JRDBSet.RtdbEncoding);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			for (int i = 0; i < bUnicodeText.length; i++)
				stmp[i] = bUnicodeText[i];
			mappedBuffer.put(stmp);
			
			
			// 通道协议参数			
			stmp = new byte[320];
			try
			{
				bUnicodeText = (localFields.protocolPara).getBytes(JRDBSet.RtdbEncoding);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			for (int i = 0; i < bUnicodeText.length; i++)
				stmp[i] = bUnicodeText[i];
			mappedBuffer.put(stmp);
			
			
			// 通信地址
			mappedBuffer.putInt(localFields.comAddr);
			
			// 运行主机A
			mappedBuffer.putInt(localFields.runHostId);
			
			// 停运值设置
			mappedBuffer.putInt(localFields.stopValue);
			
			// 出错率设置
			mappedBuffer.putFloat(localFields.errMaxSet);
			
			// 信道状态
			mappedBuffer.putInt(localFields.channelStatus);
			
			// 运行主机B
			mappedBuffer.putInt(localFields.runningHostId);
			
			// 校验正确帧数
			mappedBuffer.putInt(localFields.corrFrameNum);
			
			// 校验错误帧数
			mappedBuffer.putInt(localFields.errFrameNum);
			
			// 完整率
			mappedBuffer.putFloat(localFields.errRateNum);
			
			// Writes the start time at the current position, +524, and must leave the position at
			// +540 for the transfer-record bytes.
			Utils.setTimeToMap(mappedBuffer, localFields.startTime);
			
			// 传输记录
			stmp = new byte[40];
			try
			{
				bUnicodeText = (localFields.transFile).getBytes(JRDBSet.RtdbEncoding);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			for (int i = 0; i < bUnicodeText.length; i++)
				stmp[i] = bUnicodeText[i];
			mappedBuffer.put(stmp);
			
			// 通道组ID
			mappedBuffer.putInt(localFields.groupId);
			
				
			// 运行属性
			mappedBuffer.putInt(localFields.runAttr);
			
			// 备用1-3
			mappedBuffer.putInt(localFields.reserve1);
			mappedBuffer.putInt(localFields.reserve2);
			mappedBuffer.putInt(localFields.reserve3);			
						
			// 清空缓存
			localFields = null;
		}			
		// Once the cache has been dropped, every later getter reads the buffer, so a second call
		// writes only the ID.
		lock.leave();
	}



	/**
	 * Re-reads only the ID into id32; other fields are always read live from the buffer by their
	 * getters.
	 */
	public synchronized void syncFromMap()
	{
		get_ID32();
	}




    /**
     * Only stores the buffer reference; the record stays unmapped until offset gives it a positive
     * slot and setCS provides the lock.
     */
    public void mapBuf(MappedByteBuffer Value)
    {
		mappedBuffer = Value;
    }

    /**
     * Serialized form is the slot offset followed by the getValues vector; the buffer, lock, table
     * and dirty flags are not written.
     */
    private void writeFields(ObjectOutputStream out) throws IOException
    {
    	out.writeInt(mapOffset);            			
    	out.writeObject(getValues(0));
    }
    
    private void readFields(ObjectInputStream in)
		throws IOException, ClassNotFoundException
    {
    	// The offset is restored, but mappedBuffer is null after deserialization, so the setValues
    	// call below fills the local cache instead of a slot.
    	mapOffset = in.readInt();
    	setValues((Vector)in.readObject());
    }

    /**
     * Replaces default serialization; no field is written except through writeFields.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
    	writeFields(out);
    }

    private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
    {
    	// Deserialization does not run this class's field initializers and readFields does not
    	// restore the flags, so the array is rebuilt here; otherwise clearDirty and getDirty would
    	// hit a null array.
    	dirtyFlags = new boolean[FIDLD_COUNT];
    	readFields(in);
    }
    
	/**
	 * Returns a detached record: the copy has no buffer, lock or table, and its offset is -1, so
	 * all of its values live in the new ChannelFields cache filled from this record's getters.
	 */
	public Object clone()
	{
		Record_SCADA_Channel ret = new Record_SCADA_Channel();
		
		// The cache is created up front so the direct field assignments below land in it, instead
		// of relying on lazy creation by a getter.
		ret.localFields = new ChannelFields();
		
		// 赋值信道标识
		ret.id32 = id32; 
		
        // 信道名称
		ret.localFields.name = get_strName();
	
		// 信道标志
		ret.localFields.flag = get_iFlag();

		// DPU编号
		ret.localFields.dpuId = get_uDPUID();
		
		// 通道类型
		ret.localFields.channelType = get_iChannelType();
		
		// 信道协议ID
		ret.localFields.protocolId = get_uProtocolID();
		
		// 通道参数
		ret.localFields.channelPara = get_strChannelPara();

		// 协议参数
		ret.localFields.protocolPara = get_strProtocolPara();

		// 通信地址
		ret.localFields.comAddr = get_iComAddr();

		// 运行主机
		ret.localFields.runHostId = get_uRunHostID();

		// 停运设置
		ret.localFields.stopValue = get_iStopValSet();

		// 错帧比率
		ret.localFields.errMaxSet = get_fErrMaxSet();

		// 通道状态
		ret.localFields.channelStatus = get_iChannelStatus();

		// 运行主机
		ret.localFields.runningHostId = get_uRuningHostID();

		// 校验数
		ret.localFields.corrFrameNum = get_iCorrFrameNum();

		// 出错数
		ret.localFields.errFrameNum = get_iErrFrameNum();

		// 错帧率
		ret.localFields.errRateNum = get_fErrRateNum();
		
		// 开始时间
		ret.localFields.startTime = get_tStartTime();

		// 收发记录
		ret.localFields.transFile = get_strTransFile();
		
		// 组通道ID
		ret.localFields.groupId  = get_uGroupID();
		
		// 运行属性
		ret.localFields.runAttr = get_iRunAttr();
		
		// 备用1~3
		ret.localFields.reserve1 = get_iReserve1();
		ret.localFields.reserve2 = get_iReserve2();
		ret.localFields.reserve3 = get_iReserve3();		
		
		return ret;
	}


	public void setCS(CriticalSection Value)
	{
		lock = Value;
	}
	
	/**
	 * Copies every field from another record through the public setters, so in mapped mode each
	 * copied field is marked dirty and may be forwarded to WebGlobal. The ID is copied only when
	 * WithKey is true, so by default the target keeps its own key.
	 */
	public void setRecord(Object Value, boolean WithKey)
	{
		Record_SCADA_Channel rec = (Record_SCADA_Channel) Value;
		
		// Value must be a Record_SCADA_Channel, otherwise the cast above throws.
		if (WithKey)
		{
			set_ID32(rec.id32); 
		}
		
		// 信道名称
		set_strName(rec.get_strName());
		
		// 信道标志
		set_iFlag(rec.get_iFlag());

		// DPU ID
		set_uDPUID(rec.get_uDPUID());
		
		// 通道类型
		set_iChannelType(rec.get_iChannelType());
		
		// 通道协议ID
		set_uProtocolID(rec.get_uProtocolID());
		
		// 通道参数
		set_strChannelPara(rec.get_strChannelPara());
		
		// 通道协议参数
		set_strProtocolPara(rec.get_strProtocolPara());
		
		// 通道通信地址
		set_iComAddr(rec.get_iComAddr());

		// 通道运行主机A
		set_uRunHostID(rec.get_uRunHostID());

		// 停运设置
		set_iStopValSet(rec.get_iStopValSet());

		// 出错比率设置
		set_fErrMaxSet(rec.get_fErrMaxSet());

		// 信道状态
		set_iChannelStatus(rec.get_iChannelStatus());
		
		// 通道运行主机B
		set_uRuningHostID(rec.get_uRuningHostID());
	
		// 校验正确码数
		set_iCorrFrameNum(rec.get_iCorrFrameNum());

		// 出错帧数
		set_iErrFrameNum(rec.get_iErrFrameNum());

		// 错帧率设置
		set_fErrRateNum(rec.get_fErrRateNum());

		// 启动时间
		set_tStartTime(rec.get_tStartTime());

		// 传输记录
		set_strTransFile(rec.get_strTransFile());
		
		// 通道组ID
		set_uGroupID(rec.get_uGroupID());

		// 运行属性
		set_iRunAttr(rec.get_iRunAttr());

		// 备用1
		set_iReserve1(rec.get_iReserve1());

		// 备用2
		set_iReserve2(rec.get_iReserve2());

		// 备用3
		set_iReserve3(rec.get_iReserve3());
	}

	
	/**
	 * Field-by-field comparison that returns false at the first difference. Strings and the start
	 * time use equals, and numeric fields, including the two floats, use exact comparison.
	 */
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Record_SCADA_Channel))
			return false;
		
		Record_SCADA_Channel s = (Record_SCADA_Channel)obj;
		// Compares the cached id32 fields directly. For a mapped record this is the ID read or
		// written by the last get_ID32, set_ID32 or offset call, not necessarily the current
		// buffer content.
		if (id32 != s.id32)
			return false;
		
		// 信道名称
		if (!(get_strName().equals(s.get_strName()))) 
			return false;
		
		// 信道标志
		if (get_iFlag() != s.get_iFlag())
			return false;

		// DPU编号
		if (get_uDPUID() != s.get_uDPUID())
			return false;
		
		// 通道类型
		if (get_iChannelType() != s.get_iChannelType())
			return false;
		
		// 通道协议ID
		if (get_uProtocolID() != s.get_uProtocolID())
			return false;
		
		// 通道参数
		if (!(get_strChannelPara().equals(s.get_strChannelPara()))) 
			return false;
		
		// 协议参数
		if (!(get_strProtocolPara().equals(s.get_strProtocolPara()))) 
			return false;
		
		// 通信地址
		if (get_iComAddr() != s.get_iComAddr())
			return false;
		
		// 运行主机A
		if (get_uRunHostID() != s.get_uRunHostID())
			return false;
	
		// 停运设置
		if (get_iStopValSet() != s.get_iStopValSet())
			return false;
		
		// 出错比率设置
		if (get_fErrMaxSet() != s.get_fErrMaxSet())
			return false;		
		
		// 信道状态
		if (get_iChannelStatus() != s.get_iChannelStatus())
			return false;
		
		// 运行主机B
		if (get_uRuningHostID() != s.get_uRuningHostID())
			return false;
		
		// 校验正确帧数
		if (get_iCorrFrameNum() != s.get_iCorrFrameNum())
			return false;
		
		// 校验错误帧数
		if (get_iErrFrameNum() != s.get_iErrFrameNum())
			return false;
		
		// 完整率
		if (get_fErrRateNum() != s.get_fErrRateNum())
			return false;
		
		// 启动时间
		if (!(get_tStartTime().equals(s.get_tStartTime()))) 
			return false;
		
		// 收发帧记录
		if (!(get_strTransFile().equals(s.get_strTransFile()))) 
			return false;
		
		// 通道组ID
		if (get_uGroupID() != s.get_uGroupID())
			return false;
		
		// 运行属性
		if (get_iRunAttr() != s.get_iRunAttr())
			return false;
		
		// 保留1~3
		if (get_iReserve1() != s.get_iReserve1())
			return false;
		
		if (get_iReserve2() != s.get_iReserve2())
			return false;
		
		if (get_iReserve3() != s.get_iReserve3())
			return false;
		
		return true;
	}

	/**
	 * Refreshes the cached id32 from the first four bytes of the slot whenever the record is
	 * mapped; unmapped records return the cached value as it is.
	 */
	public synchronized int get_ID32()
	{
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 0);
			id32 = mappedBuffer.getInt();
			lock.leave();
		}
		
		return id32;
	}


	/**
	 * Updates the cache first and then the slot, so id32 and the buffer agree after a mapped
	 * write.
	 */
	public synchronized void set_ID32(int newValue)
	{
		int value = newValue;
		id32 = value;
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 0);
			mappedBuffer.putInt(id32);
			lock.leave();
		}
	}


	/**
	 * Reads the 20-byte name at slot offset +4 in mapped mode, or the cached name otherwise.
	 */
	public synchronized String get_strName()
	{
		String pRet = "";
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 4);
			byte [] tmp = new byte[20];
			byte [] real = new byte[20];
			mappedBuffer.get(tmp);
			int i;
			// Copies bytes only up to the first zero, so bytes left over from a longer earlier
			// value after that zero are ignored. The copy array stays zero-filled past that point.
			for (i = 0; i < tmp.length; i++)
			{
				if (tmp[i] == 0)
					break;
				real [i] = tmp[i];
			}
			try
			{
				// trim() removes leading and trailing characters at or below U+0020, which strips
				// the zero padding as well as blanks. For example, "AB" followed by 18 zero bytes
				// comes back as "AB".
				pRet = (new String(real, JRDBSet.RtdbEncoding)).trim();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			lock.leave();
		}
		else
		{
			// The cache is created on first use, so an unmapped record reads the defaults from
			// ChannelFields until a value is set.
			if (localFields == null)
				localFields = this.new ChannelFields();
			pRet = localFields.name;
		}
		
		return pRet;
	}


	public synchronized void set_strName(String newValue)
	{
		setNameInternal(newValue, false);
	}

	/**
	 * A null value is ignored in both modes. Otherwise the string is passed through
	 * Utils.getLimitString with 19, one less than the 20-byte slot, before being written to the
	 * slot or cache.
	 */
	private synchronized void setNameInternal(String newValue, boolean Web)
	{
		String value = newValue;		
		
		if ( value == null) return;
		value = Utils.getLimitString(value, 19);
		if (mappedBuffer != null && mapOffset > 0)
		{
			try
			{
				lock.enter();
				mappedBuffer.position(mapOffset + 4);
				// The whole 20-byte field is rewritten from a zero-filled array, so a shorter new
				// name also clears the tail of a longer previous one.
				byte [] tmp = new byte[20];
				byte [] bByte = value.getBytes(JRDBSet.RtdbEncoding);
				for (int i = 0; i < bByte.length; i++)
					tmp[i] = bByte[i];
				mappedBuffer.put(tmp);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				lock.leave();
			}
			// The dirty flag is set even if encoding failed and nothing was written, since the
			// exception is caught above.
			dirtyFlags[IDX_NAME] = true;
			// Forwarding happens only in mapped mode, only when both WebGlobal switches are on,
			// and only for calls not made through updateWebValue. The fourth argument varies with
			// the field's kind: 13 for the text fields, 5 for ints, 11 for floats, 0 for the start
			// time.
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_NAME, 13, value);				
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.name = value;
		}
	}



	/**
	 * Int getters all follow this pattern: position at the field's fixed offset (+24 for the
	 * flag), read four bytes under the lock, or else read the cache.
	 */
	public synchronized int get_iFlag()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 24);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.flag;
		}
		return nRet;
	}


	public synchronized void set_iFlag(int newValue)
	{
		setFlagInternal(newValue, false);
	}

	/**
	 * Int setters mirror the getter: write four bytes at the same offset, mark the field dirty,
	 * and forward the value unless Web is true; in unmapped mode they only update the cache.
	 */
	private synchronized void setFlagInternal(int newValue, boolean Web)
	{
		int value = newValue; 

		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 24);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_FLAG] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_FLAG, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.flag = value;
		}
	}


	/**
	 * DPU number at slot offset +28.
	 */
	public synchronized int get_uDPUID()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 28);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.dpuId;
		}
		
		return nRet;
	}


	public synchronized void set_uDPUID(int newValue)
	{
		setDpuIdInternal(newValue, false);
	}
	

	/**
	 * Writes offset +28 and marks IDX_DPUID dirty in mapped mode.
	 */
	private synchronized void setDpuIdInternal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 28);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_DPUID] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_DPUID, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.dpuId = value;
		}
	}


	/**
	 * Channel type at slot offset +32.
	 */
	public synchronized int get_iChannelType()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 32);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.channelType;
		}
		
		return nRet;
	}


	public synchronized void set_iChannelType(int newValue)
	{
		setChannelTypeInternal(newValue, false);
	}

	/**
	 * Writes offset +32 and marks IDX_CHNTYPE dirty in mapped mode.
	 */
	private synchronized void setChannelTypeInternal(int newValue, boolean Web)
	{
		int value = newValue; 

		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 32);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_CHNTYPE] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_CHNTYPE, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.channelType = value;
		}
	}


	/**
	 * Protocol ID at slot offset +36, the last int before the two text blocks.
	 */
	public synchronized int get_uProtocolID()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 36);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.protocolId;
		}
		
		return nRet;
	}


	public synchronized void set_uProtocolID(int newValue)
	{
		setProtocolIdInternal(newValue, false);
	}

	/**
	 * Writes offset +36 and marks IDX_PROTID dirty in mapped mode.
	 */
	private synchronized void setProtocolIdInternal(int newValue, boolean Web)
	{
		int value = newValue; 

		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 36);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_PROTID] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_PROTID, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.protocolId = value;
		}
	}


	/**
	 * Channel parameter text occupies slot bytes +40 to +167 (128 bytes), read up to the first
	 * zero and trimmed like the name.
	 */
	public synchronized String get_strChannelPara()
	{
		String pRet = "";
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 40);
			byte [] tmp = new byte[128];
			byte [] real = new byte[128];
			mappedBuffer.get(tmp);
			int i;
			for (i = 0; i < tmp.length; i++)
			{
				if (tmp[i] == 0)
					break;
				real [i] = tmp[i];
			}
			try
			{
				pRet = (new String(real, JRDBSet.RtdbEncoding)).trim();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			pRet = localFields.channelPara;
		}
		
		return pRet;
	}



	public synchronized void set_strChannelPara(String newValue)
	{
		setChannelParaInternal(newValue, false);
	}


	/**
	 * Limits the text with 127 against the 128-byte field and rewrites the whole field from a
	 * zero-filled array; a null value is ignored.
	 */
	private synchronized void setChannelParaInternal(String newValue, boolean Web)
	{
		String value = newValue; 

		if ( value == null) return;
		value = Utils.getLimitString(value, 127);
		if (mappedBuffer != null && mapOffset > 0)
		{
			try
			{
				lock.enter();
				mappedBuffer.position(mapOffset + 40);
				byte [] tmp = new byte[128];
				byte [] bByte = value.getBytes(JRDBSet.RtdbEncoding);
				for (int i = 0; i < bByte.length; i++)
					tmp[i] = bByte[i];
				mappedBuffer.put(tmp);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				lock.leave();
			}
			dirtyFlags[IDX_CHNPARA] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_CHNPARA, 13, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.channelPara = value;
		}
	}
	
	
	/**
	 * Protocol parameter text occupies slot bytes +168 to +487 (320 bytes), directly after the
	 * channel parameters (40 + 128 = 168).
	 */
	public synchronized String get_strProtocolPara()
	{
		String pRet = "";
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 168);
			byte [] tmp = new byte[320];
			byte [] real = new byte[320];
			mappedBuffer.get(tmp);
			int i;
			for (i = 0; i < tmp.length; i++)
			{
				if (tmp[i] == 0)
					break;
				real [i] = tmp[i];
			}
			try
			{
				pRet = (new String(real, JRDBSet.RtdbEncoding)).trim();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			pRet = localFields.protocolPara;
		}
		
		return pRet;
	}


	public synchronized void set_strProtocolPara(String newValue)
	{
		setProtocolParaInternal(newValue, false);
	}


	/**
	 * Limits the text with 319 against the 320-byte field; a null value leaves both slot and cache
	 * unchanged.
	 */
	private synchronized void setProtocolParaInternal(String newValue, boolean Web)
	{
		String value = newValue; 

		if ( value == null) return;
		value = Utils.getLimitString(value, 319);
		if (mappedBuffer != null && mapOffset > 0)
		{
			try
			{
				lock.enter();
				mappedBuffer.position(mapOffset + 168);
				byte [] tmp = new byte[320];
				byte [] bByte = value.getBytes(JRDBSet.RtdbEncoding);
				for (int i = 0; i < bByte.length; i++)
					tmp[i] = bByte[i];
				mappedBuffer.put(tmp);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				lock.leave();
			}
			dirtyFlags[IDX_PROTPARA] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_PROTPARA, 13, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.protocolPara = value;
		}
	}


	/**
	 * Communication address at +488, the first int after the protocol text (168 + 320 = 488).
	 */
	public synchronized int get_iComAddr()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 488);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.comAddr;
		}
		
		return nRet;
	}


	public synchronized void set_iComAddr(int newValue)
	{
		setComAddrInternal(newValue, false);
	}
	
	/**
	 * Writes offset +488 and marks IDX_COMADDR dirty in mapped mode.
	 */
	private synchronized void setComAddrInternal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 488);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_COMADDR] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_COMADDR, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.comAddr = value;
		}
	}


	/**
	 * First run-host int at offset +492.
	 */
	public synchronized int get_uRunHostID()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 492);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.runHostId;
		}
		
		return nRet;
	}


	public synchronized void set_uRunHostID(int newValue)
	{
		setRunHostIdInternal(newValue, false);
	}


	/**
	 * Writes offset +492 and marks IDX_RNHOSTA dirty in mapped mode.
	 */
	private synchronized void setRunHostIdInternal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 492);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_RNHOSTA] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_RNHOSTA, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.runHostId = value;
		}
	}


	/**
	 * Stop setting at offset +496.
	 */
	public synchronized int get_iStopValSet()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 496);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.stopValue;
		}
		
		return nRet;
	}


	public synchronized void set_iStopValSet(int newValue)
	{
		setStopValueInternal(newValue, false);
	}

	
	/**
	 * Writes offset +496 and marks IDX_STOPVAL dirty in mapped mode.
	 */
	private synchronized void setStopValueInternal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 496);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_STOPVAL] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_STOPVAL, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.stopValue = value;
		}
	}


	/**
	 * Reads a four-byte float, not an int, at offset +500; getBytes and syncToMap also use
	 * putFloat there.
	 */
	public synchronized float get_fErrMaxSet()
	{
		float fRet = 0.0f;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 500);
			fRet = mappedBuffer.getFloat();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			fRet = localFields.errMaxSet;
		}
		
		return fRet;
	}

	
	public synchronized void set_fErrMaxSet(float newValue)
	{
		setErrMaxSetInternal(newValue, false);
	}

	
	/**
	 * Writes the float at +500; the value is forwarded with kind argument 11 instead of the 5 used
	 * for ints.
	 */
	private synchronized void setErrMaxSetInternal(float newValue, boolean Web)
	{
		float value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 500);
			mappedBuffer.putFloat(value);
			lock.leave();
			dirtyFlags[IDX_ERRMAX] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_ERRMAX, 11, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.errMaxSet = value;
		}
	}


	/**
	 * Channel status at offset +504.
	 */
	public synchronized int get_iChannelStatus()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 504);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.channelStatus;
		}
		
		return nRet;
	}

	
	public synchronized void set_iChannelStatus(int newValue)
	{
		setChannelStatusInternal(newValue, false);
	}

	
	/**
	 * Writes offset +504 and marks IDX_STATUS dirty in mapped mode.
	 */
	private synchronized void setChannelStatusInternal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 504);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_STATUS] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_STATUS, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.channelStatus = value;
		}
	}


	/**
	 * Second run-host int at offset +508, stored in the cache as runningHostId and reached through
	 * index IDX_RNHOSTB.
	 */
	public synchronized int get_uRuningHostID()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 508);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.runningHostId;
		}
		
		return nRet;
	}


	public synchronized void set_uRuningHostID(int newValue)
	{
		setRunningHostIdInternal(newValue, false);
	}


	/**
	 * Writes offset +508 and marks IDX_RNHOSTB dirty in mapped mode.
	 */
	private synchronized void setRunningHostIdInternal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 508);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_RNHOSTB] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_RNHOSTB, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.runningHostId = value;
		}
	}


	/**
	 * Counter at offset +512, reached through index IDX_CHKCNT.
	 */
	public synchronized int get_iCorrFrameNum()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 512);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.corrFrameNum;
		}
		
		return nRet;
	}


	public synchronized void set_iCorrFrameNum(int newValue)
	{
		setCorrFrameNumInternal(newValue, false);
	}

	
	
	/**
	 * Writes offset +512 and marks IDX_CHKCNT dirty in mapped mode.
	 */
	private synchronized void setCorrFrameNumInternal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 512);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_CHKCNT] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_CHKCNT, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.corrFrameNum = value;
		}	
	}


	/**
	 * Error frame count at offset +516.
	 */
	public synchronized int get_iErrFrameNum()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 516);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.errFrameNum;
		}
		
		return nRet;
	}

	
	public synchronized void set_iErrFrameNum(int newValue)
	{
		setErrFrameNumInternal(newValue, false);
	}


	/**
	 * Writes offset +516 and marks IDX_ERRCNT dirty in mapped mode.
	 */
	private synchronized void setErrFrameNumInternal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 516);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_ERRCNT] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_ERRCNT, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.errFrameNum = value;
		}
	}


	/**
	 * Second float field, at offset +520.
	 */
	public synchronized float get_fErrRateNum()
	{
		float fRet = 0.0f;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 520);
			fRet = mappedBuffer.getFloat();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			fRet = localFields.errRateNum;
		}
		
		return fRet;
	}


	public synchronized void set_fErrRateNum(float newValue)
	{
		setErrRateNumInternal(newValue, false);
	}

	/**
	 * Writes the float at +520; the value is forwarded with kind argument 11.
	 */
	private synchronized void setErrRateNumInternal(float newValue, boolean Web)
	{
		float value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 520);
			mappedBuffer.putFloat(value);
			lock.leave();
			dirtyFlags[IDX_ERRRATE] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_ERRRATE, 11, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.errRateNum = value;
		}		
	}


	/**
	 * In mapped mode a fresh Date is passed to Utils.getTimeFromMap with the buffer at +524, and
	 * that same object is returned. In unmapped mode the cache's own Date object is returned, not
	 * a copy.
	 */
	public synchronized Date get_tStartTime()
	{
		Date tRet = new Date(System.currentTimeMillis());
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 524);
			Utils.getTimeFromMap(mappedBuffer, tRet);
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			tRet = localFields.startTime;
		}
		
		return tRet;
	}


	public synchronized void set_tStartTime(Date newValue)
	{
		setStartTimeInternal(newValue, false);
	}

	private synchronized void setStartTimeInternal(Date newValue, boolean Web)
	{
		Date value = newValue; 

		// A null date is ignored; otherwise Utils.setTimeToMap writes it into the 16 bytes from
		// +524 to +539.
		if ( value == null) return;
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 524);
			Utils.setTimeToMap(mappedBuffer, value);
			lock.leave();
			dirtyFlags[IDX_STARTT] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_STARTT, 0, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.startTime = value;
		}
	}


	/**
	 * Transfer-record text occupies slot bytes +540 to +579 (40 bytes), read up to the first zero
	 * and trimmed.
	 */
	public synchronized String get_strTransFile()
	{
		String pRet = "";
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 540);
			byte [] tmp = new byte[40];
			byte [] real = new byte[40];
			mappedBuffer.get(tmp);
			int i;
			for (i = 0; i < tmp.length; i++)
			{
				if (tmp[i] == 0)
					break;
				real [i] = tmp[i];
			}
			try
			{
				pRet = (new String(real, JRDBSet.RtdbEncoding)).trim();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			pRet = localFields.transFile;
		}
		
		return pRet;
	}




	public synchronized void set_strTransFile(String newValue)
	{
		setTransFileInternal(newValue, false);
	}


	/**
	 * Limits the text with 39 against the 40-byte field and rewrites all 40 bytes; a null value is
	 * ignored.
	 */
	private synchronized void setTransFileInternal(String newValue, boolean Web)
	{
		String value = newValue; 

		if ( value == null) return;
		value = Utils.getLimitString(value, 39);
		if (mappedBuffer != null && mapOffset > 0)
		{
			try
			{
				lock.enter();
				mappedBuffer.position(mapOffset + 540);
				byte [] tmp = new byte[40];
				byte [] bByte = value.getBytes(JRDBSet.RtdbEncoding);
				for (int i = 0; i < bByte.length; i++)
					tmp[i] = bByte[i];
				mappedBuffer.put(tmp);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				lock.leave();
			}
			dirtyFlags[IDX_TSFILE] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_TSFILE, 13, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.transFile = value;
		}
	}


	/**
	 * Group ID at +580, the first int after the transfer text (540 + 40 = 580).
	 */
	public synchronized int get_uGroupID()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 580);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.groupId;
		}
		
		return nRet;
	}



	public synchronized void set_uGroupID(int newValue)
	{
		setGroupIdInternal(newValue, false);
	}

	/**
	 * Writes offset +580 and marks IDX_GROUPID dirty in mapped mode.
	 */
	private synchronized void setGroupIdInternal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 580);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_GROUPID] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_GROUPID, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.groupId = value;
		}
	}


	/**
	 * Run attribute at offset +584.
	 */
	public synchronized int get_iRunAttr()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 584);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.runAttr;
		}
		
		return nRet;
	}


	public synchronized void set_iRunAttr(int newValue)
	{
		setRunAttrInternal(newValue, false);
	}

	/**
	 * Writes offset +584 and marks IDX_RUNATTR dirty in mapped mode.
	 */
	private synchronized void setRunAttrInternal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 584);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_RUNATTR] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_RUNATTR, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.runAttr = value;
		}
	}


	/**
	 * First reserve int at offset +588.
	 */
	public synchronized int get_iReserve1()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 588);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.reserve1;
		}
		
		return nRet;
	}


	public synchronized void set_iReserve1(int newValue)
	{
		setReserve1Internal(newValue, false);
	}


	/**
	 * Writes offset +588 and marks IDX_RSVD1 dirty in mapped mode.
	 */
	private synchronized void setReserve1Internal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 588);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_RSVD1] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_RSVD1, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.reserve1 = value;
		}	
	}
	
	

	/**
	 * Second reserve int at offset +592.
	 */
	public synchronized int get_iReserve2()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 592);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.reserve2;
		}
		
		return nRet;
	}

	public synchronized void set_iReserve2(int newValue)
	{
		setReserve2Internal(newValue, false);
	}
	
	/**
	 * Writes offset +592 and marks IDX_RSVD2 dirty in mapped mode.
	 */
	private synchronized void setReserve2Internal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 592);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_RSVD2] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_RSVD2, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.reserve2 = value;
		}		
	}


	/**
	 * Third reserve int at offset +596, the final four bytes of the 600-byte slot.
	 */
	public synchronized int get_iReserve3()
	{
		int nRet = 0;
		
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 596);
			nRet = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			nRet = localFields.reserve3;
		}
		
		return nRet;
	}


	public synchronized void set_iReserve3(int newValue)
	{
		setReserve3Internal(newValue, false);
	}
	
	
	/**
	 * Writes offset +596 and marks IDX_RSVD3 dirty in mapped mode.
	 */
	private synchronized void setReserve3Internal(int newValue, boolean Web)
	{
		int value = newValue; 
		if (mappedBuffer != null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset + 596);
			mappedBuffer.putInt(value);
			lock.leave();
			dirtyFlags[IDX_RSVD3] = true;
			if (WebGlobal.isWeb && !Web && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2110, get_ID32(), IDX_RSVD3, 5, value);						
			}										
		}
		else
		{
			if (localFields == null)
				localFields = this.new ChannelFields();
			localFields.reserve3 = value;
		}	
	}
	

	
	/**
	 * Resets all 24 flags; offset calls this each time the record is given a slot.
	 */
	public void clearDirty()
	{
		for (int i = 0; i < FIDLD_COUNT; i++)
			dirtyFlags[i] = false;
	}
	
	/**
	 * Returns the set flags in ascending index order, starting from 1, so the ID at index 0 is
	 * never reported. For example, a mapped record after set_strName and set_iFlag returns {1, 2}.
	 */
	public int [] getDirty()
	{
		ArrayList changing = new ArrayList();
		for (int i = 1; i < FIDLD_COUNT; i++)
		{
			if (dirtyFlags[i])
				changing.add(new Integer(i));
		}
		
		int [] changed = new int[changing.size()];
		for (int i = 0; i < changing.size(); i++)
			changed[i] = ((Integer)changing.get(i)).intValue();
		
		return changed;
	}

	
	/**
	 * Stores the table used by broadcast; the record keeps no other link to it.
	 */
	public void setDBTable(DBTable tab)
	{
		dbTable = tab;
	}
	
	
	/**
	 * Hands this record to its table; without a table set it does nothing.
	 */
	public void broadcast()
	{
		if (dbTable != null)
		{
			dbTable.broadcast(this);
		}
	}

	// 字段的本地缓存，仅在未映射到数据区时使用
	class ChannelFields
	{
		// 字段数据
		// 信道名称{20字节}
		private String name = "";
		// 信道标志{4字节}
		private int flag = 0;
		// DPU编号{4字节}
		private int dpuId = 0;
		// 信道类型{4字节}
		private int channelType = 0;
		// 通道协议ID{4字节}
		private int protocolId = 0;
		// 通道参数{128字节}
		private String channelPara = "";
		// 协议参数{320字节}
		private String protocolPara = "";
		// 通信地址{4字节}
		private int comAddr = 0;
		// 运行主机{4字节}
		private int runHostId = 0;
		// 停运设置{4字节}
		private int stopValue = 0;
		// 出错比率{4字节}
		private float errMaxSet = 0;
		// 通道状态{4字节}
		private int channelStatus = 0;
		// 运行主机{4字节}
		private int runningHostId = 0;
		// 校验码数{4字节}
		private int corrFrameNum = 0;
		// 出错帧数{4字节}
		private int errFrameNum = 0;
		// 完整码率{4字节}
		private float errRateNum = 0;
		// 启动时间{16字节}
		private Date startTime = new Date(System.currentTimeMillis());
		// 传输记录{40字节}
		private String transFile = "";
		// 通道组ID{4字节}
		private int groupId  = 0;
		// 运行属性{4字节}
		private int runAttr = 0;
		// 备用1{4字节}
		private int reserve1 = 0;
		// 备用2{4字节}
		private int reserve2 = 0;
		// 备用3{4字节}
		private int reserve3 = 0;
	}	
			

}
