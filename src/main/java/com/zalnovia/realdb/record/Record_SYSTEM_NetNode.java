/*
 * Stores one 196-byte network-node record either in a shared memory-mapped table or, until a
 * buffer and a positive offset are attached, in an in-memory RecordCache. Each typed getter and
 * setter checks mappedBuf and mapOffset on every call. The same object therefore switches from the
 * cache to direct buffer access as soon as mapBuf and offset are set, and syncToMap later copies
 * any cached values into the buffer and drops the cache. Buffer access moves the buffer's shared
 * position, so each access is bracketed by the CriticalSection given through setCS, which must be
 * set before any mapped access. Mapped writes set a per-field dirty flag, read back through
 * getDirty, and may forward the change through WebGlobal unless it came from the web. Index-based
 * access through getValue, setValue and the FieldTables arrays uses the same 0–21 field order as
 * the byte layout.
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

/**
 * Byte layout relative to mapOffset: ID at 0, name 4, description 24, ip1 64, ip2 84, then 4-byte
 * ints at 104, 108 and 112. Two 16-byte timestamps follow at 116 and 132, then twelve more 4-byte
 * ints from 148 through 192.
 */
public class Record_SYSTEM_NetNode implements Serializable,  TableRecord
{
	/**
	 * -1 marks the record as unattached. Every accessor treats any value <= 0, including 0, as
	 * unmapped and falls back to the cache or to recordId.
	 */
	private int mapOffset = -1;
	/**
	 * The buffer's position is shared state: every access first sets the position, then reads or
	 * writes relative to it, all inside criticalSection.
	 */
	private MappedByteBuffer mappedBuf = null;
	/**
	 * Must be set through setCS before any mapped access, because it is dereferenced without a
	 * null check whenever mappedBuf is non-null and mapOffset is positive.
	 */
	private CriticalSection criticalSection = null;
	/**
	 * The last ID read from or written to the map, or the ID held while unattached. equals,
	 * setRecord, clone and syncToMap use this field directly without rereading the buffer.
	 */
	private int recordId = 0;
	/**
	 * A snapshot of the ID taken only in offset(…, true) and returned by memoID.
	 */
	private int memoId = 0;
	/**
	 * One flag per field index 0–21, matching getValue. Only the attached branch of each put
	 * method sets a flag, index 0 is never set, and offset() clears all of them.
	 */
	private boolean[] dirtyFlags = new boolean[22];
	private DBTable dbTable = null;
	/**
	 * Holds field values while the record has no usable map position. The defaults give both
	 * timestamps the moment the cache object was created. It is created lazily by the first getter
	 * or setter that takes the unattached branch, or by clone.
	 */
	class RecordCache
	{
		// 节点名称 ,char[20]
		private String	name = "";
		// 节点描述 ,char[40]
		private String	description = "";
		// 节点内网名称或IP ,char[20]
		private String	ip1 = "";
		// 节点外网名称或IP ,char[20]
		private String	ip2 = "";
		// 网络节点类型 ,long
		private int	type = 0;
		// 允许处理的功能块 ,long
		private int	allowProcess = 0;
		// 当前激活网络 ,long
		private int	activeNet = 0;
		// 系统启动时间 ,timestamp
		private Date	startTime = new Date(System.currentTimeMillis());
		// 主备切换时间 ,timestamp
		private Date	activeTime = new Date(System.currentTimeMillis());
		// 系统状态 ,long
		private int	status = 0;
		// 登录用户 ,ulong
		private int	loginUserId = 0;
		// 登录用户组 ,ulong
		private int	loginUserGroup = 0;
		// 间隔时间 ,ulong
		private int	checkRightTime = 0;
		// 最大消息编号 ,ulong
		private int	maxMsgId = 0;
		// 网络仲裁状态 ,long
		private int	aor = 0;
		// 操作站接口名子 ,long
		private int	watchNode1 = 0;
		// 操作站接口名子 ,long
		private int	watchNode2 = 0;
		// CPU使用率 ,long
		private int	cpu = 0;
		// DISK使用率 ,long
		private int	disk = 0;
		// Memory使用率 ,long
		private int	memory = 0;
		// 节点心跳 ,long
		private int	heart = 0;
	}
	/**
	 * Null until first needed. syncToMap sets it back to null after flushing, so if the record
	 * were ever unattached again, a new cache with default values would be created.
	 */
	private RecordCache cache = null;

	/**
	 * Returns one of the FieldTables.SYSTEM_NetNode arrays: 0 names, 1 cnames, 2 types, 3
	 * fieldIds, 4 fieldSizes. Any other index gives null; the callers here pass only 0 or 1.
	 */
	public String[] getFields(int index)
	{
		String[] ret = null;
		switch(index)
		{
			case 0:		ret = FieldTables.SYSTEM_NetNode.names; break;
			case 1:		ret = FieldTables.SYSTEM_NetNode.cnames; break;
			case 2:		ret = FieldTables.SYSTEM_NetNode.types; break;
			case 3:		ret = FieldTables.SYSTEM_NetNode.fieldIds; break;
			case 4:		ret = FieldTables.SYSTEM_NetNode.fieldSizes; break;
		}
		return ret;
	}

	/**
	 * Boxes the field at position 0–21 through its getter, so an attached record is read live from
	 * the buffer. An index outside that range yields null.
	 */
	public Object getValue(int index)
	{
		Object ret = null;
		switch(index)
		{
			case 0: 		ret = get_ID32(); break;
			case 1: 		ret = get_strName(); break;
			case 2: 		ret = get_strDescription(); break;
			case 3: 		ret = get_strIP1(); break;
			case 4: 		ret = get_strIP2(); break;
			case 5: 		ret = get_iType(); break;
			case 6: 		ret = get_iAllowProcess(); break;
			case 7: 		ret = get_iActiveNet(); break;
			case 8: 		ret = get_tStartTime(); break;
			case 9: 		ret = get_tActiveTime(); break;
			case 10: 		ret = get_iStatus(); break;
			case 11: 		ret = get_uLoginUserID(); break;
			case 12: 		ret = get_uLoginUserGroup(); break;
			case 13: 		ret = get_tCheckRightTime(); break;
			case 14: 		ret = get_uMaxMsgID(); break;
			case 15: 		ret = get_AOR(); break;
			case 16: 		ret = get_lWatchNode1(); break;
			case 17: 		ret = get_lWatchNode2(); break;
			case 18: 		ret = get_iCPU(); break;
			case 19: 		ret = get_iDisk(); break;
			case 20: 		ret = get_iMemory(); break;
			case 21: 		ret = get_iHeart(); break;
		}
		return ret;
	}    

	/**
	 * Linear case-insensitive search of the chosen name array. The matching position becomes the
	 * getValue index, so the FieldTables arrays must list the fields in the same order as
	 * getValue. No match returns null.
	 */
	private Object findValue(String name, int iType){
		String[] names = getFields(iType);
		Object ret = null;
		for(int i = 0; i < names.length; i++){
			if(name.compareToIgnoreCase(names[i]) == 0){
				ret = getValue(i);
				break;
			}
		}
		return ret;
	}

	public Object getValue(String name)
	{
		return findValue(name, 0);
	}

	public Object getValueByCName(String name)
	{
		return findValue(name, 1);
	}

	/**
	 * Ignores iType and always walks every index of the names array, so the vector length equals
	 * getFields(0).length. Serialization depends on this order, because readRecord feeds the same
	 * vector back through setValues.
	 */
	public Vector getValues(int iType)
	{
		Vector vec = new Vector();
		int count = getFields(0).length;
		for(int i = 0; i < count ; i++)
			vec.addElement(getValue(i));
		return vec;
	}  

	/**
	 * Treated as a local update, so a write to an attached record can be forwarded through
	 * WebGlobal.
	 */
	public boolean setValue(int index, Object value)
	{
		return setValueInternal(index, value, false);
	}

	/** 
	 *  直接更新从服务器收到的记录
	 */  
	public boolean updateWebValue(int index, Object value)
	{
		// Passes bFromWeb as true, so the write still updates the buffer and its dirty flag but is
		// never sent back out through WebGlobal.
		return setValueInternal(index, value, true);
	}      

	/**
	 * Casts value to the field's Java type. Index 0 and the int fields need an Integer; a null
	 * there fails on unboxing with NullPointerException. Strings and Dates may be null, and the
	 * put method then ignores them. A wrong type throws ClassCastException. Returns false only for
	 * an index outside 0–21.
	 */
	private boolean setValueInternal(int index, Object value, boolean bFromWeb)
	{
		boolean ret = true;
		switch(index)
		{
			case 0: 		set_ID32((Integer) value); break;
			case 1: 		putStrName((String) value, bFromWeb); break;
			case 2: 		putStrDescription((String) value, bFromWeb); break;
			case 3: 		putStrIP1((String) value, bFromWeb); break;
			case 4: 		putStrIP2((String) value, bFromWeb); break;
			case 5: 		putIType((Integer) value, bFromWeb); break;
			case 6: 		putIAllowProcess((Integer) value, bFromWeb); break;
			case 7: 		putIActiveNet((Integer) value, bFromWeb); break;
			case 8: 		putTStartTime((Date) value, bFromWeb); break;
			case 9: 		putTActiveTime((Date) value, bFromWeb); break;
			case 10: 		putIStatus((Integer) value, bFromWeb); break;
			case 11: 		putULoginUserID((Integer) value, bFromWeb); break;
			case 12: 		putULoginUserGroup((Integer) value, bFromWeb); break;
			case 13: 		putTCheckRightTime((Integer) value, bFromWeb); break;
			case 14: 		putUMaxMsgID((Integer) value, bFromWeb); break;
			case 15: 		putAOR((Integer) value, bFromWeb); break;
			case 16: 		putLWatchNode1((Integer) value, bFromWeb); break;
			case 17: 		putLWatchNode2((Integer) value, bFromWeb); break;
			case 18: 		putICPU((Integer) value, bFromWeb); break;
			case 19: 		putIDisk((Integer) value, bFromWeb); break;
			case 20: 		putIMemory((Integer) value, bFromWeb); break;
			case 21: 		putIHeart((Integer) value, bFromWeb); break;
			default: ret = false; break;
		}
		return ret;
	}

	/**
	 * Resolves the name to an index the same way findValue does, then writes through setValue, so
	 * name-based writes always count as local. An unknown name returns false without writing
	 * anything.
	 */
	private boolean setValueByName(String name, Object value, int iType)
	{
		String[] names = getFields(iType);
		boolean ret = false;
		for(int i = 0; i < names.length; i++)
		{
			if(name.compareToIgnoreCase(names[i]) == 0)
			{
				ret = setValue(i, value);
				break;
			}
		}
		return ret;
	}    

	public boolean setValue(String name, Object value)
	{
		return setValueByName(name, value, 0);
	}      
                     

	public boolean setValueByCName(String name, Object value)
	{
		return setValueByName(name, value, 1);
	}

	/**
	 * Applies element i of the vector to field i. Because && short-circuits, once one setValue
	 * returns false the remaining elements are skipped. For example, a 23-element vector writes
	 * all 22 fields and then returns false for index 22. Cast exceptions propagate to the caller.
	 */
	public boolean setValues(Vector vt)
	{
		int len = vt.size();
		boolean ret = true;
		for(int i = 0; i < len; i++)
			ret = ret && setValue(i, vt.elementAt(i));
		return ret;
	}   

	public int memoID()
	{
		return memoId;
	}
	/**
	 * Reads through get_ID32, so an attached record returns the ID currently stored in the buffer.
	 */
	public int key()
	{
		return get_ID32();
	}       
	/**
	 * Sets only the recordId field and does not write the buffer. On an attached record, the next
	 * get_ID32 overwrites this value with the stored ID.
	 */
	public void key(int key)
	{
		recordId = key;
	}
	public int offset()
	{
		return mapOffset;
	}
	/**
	 * Attaches the record at a byte position in mappedBuf. With update set to true, the ID is
	 * reloaded from the new position and saved as memoId. If no buffer is set or the offset is not
	 * positive, get_ID32 keeps the current recordId instead. Dirty flags are cleared either way,
	 * so getDirty starts empty for the new position.
	 */
	public void offset(int offset, boolean update)
	{
		mapOffset = offset;
		if (update)
		{
			get_ID32();
			memoId = recordId;
		}
		clearDirty();	
	}
	/**
	 * The fixed record length: the 4-byte ID plus 20 + 40 + 20 + 20 string bytes gives 104; three
	 * ints bring it to 116; two 16-byte timestamps bring it to 148; twelve ints (48 bytes) bring
	 * it to 196.
	 */
	public int size()
	{
		return 196;
	}    

	/**
	 * Builds a standalone copy of the record in the same field layout, reading every field through
	 * its getter. Strings are encoded with JRDBSet.RtdbEncoding and copied into zero-filled fixed
	 * slots, so shorter values are padded with zero bytes.
	 */
	public byte[] getBytes()
	{
		ByteBuffer buf = ByteBuffer.allocate(size());
		// Byte order here is the platform's native order; the map buffer keeps whatever order its
		// owner configured.
		buf.order(ByteOrder.nativeOrder());
		 buf.position(0);
		byte[] temp = new byte[0];
		byte[] temp1 = new byte[0];
		// ID
		buf.putInt(get_ID32());
		// 节点名称
		//	char[20]
		temp = new byte[20];
		try {
		temp1 = get_strName().getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
		// Copies the encoded bytes to the front of the slot. The remaining bytes stay zero and act
		// as the terminator that get_strName stops at.
		for(int i = 0; i < temp1.length; i++)
		temp[i] = temp1[i];
		buf.put(temp);
		// 节点描述
		//	char[40]
		temp = new byte[40];
		try {
		temp1 = get_strDescription().getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
		for(int i = 0; i < temp1.length; i++)
		temp[i] = temp1[i];
		buf.put(temp);
		// 节点内网名称或IP
		//	char[20]
		temp = new byte[20];
		try {
		temp1 = get_strIP1().getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
		for(int i = 0; i < temp1.length; i++)
		temp[i] = temp1[i];
		buf.put(temp);
		// 节点外网名称或IP
		//	char[20]
		temp = new byte[20];
		try {
		temp1 = get_strIP2().getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
		for(int i = 0; i < temp1.length; i++)
		temp[i] = temp1[i];
		buf.put(temp);
		// 网络节点类型
		//	long
		buf.putInt(get_iType());
		// 允许处理的功能块
		//	long
		buf.putInt(get_iAllowProcess());
		// 当前激活网络
		//	long
		buf.putInt(get_iActiveNet());
		// 系统启动时间
		//	timestamp
		Utils.setTimeToBuffer(buf, get_tStartTime());
		// 主备切换时间
		//	timestamp
		Utils.setTimeToBuffer(buf, get_tActiveTime());
		// 系统状态
		//	long
		buf.putInt(get_iStatus());
		// 登录用户
		//	ulong
		buf.putInt(get_uLoginUserID());
		// 登录用户组
		//	ulong
		buf.putInt(get_uLoginUserGroup());
		// 间隔时间
		//	ulong
		buf.putInt(get_tCheckRightTime());
		// 最大消息编号
		//	ulong
		buf.putInt(get_uMaxMsgID());
		// 网络仲裁状态
		//	long
		buf.putInt(get_AOR());
		// 操作站接口名子
		//	long
		buf.putInt(get_lWatchNode1());
		// 操作站接口名子
		//	long
		buf.putInt(get_lWatchNode2());
		// CPU使用率
		//	long
		buf.putInt(get_iCPU());
		// DISK使用率
		//	long
		buf.putInt(get_iDisk());
		// Memory使用率
		//	long
		buf.putInt(get_iMemory());
		// 节点心跳
		//	long
		buf.putInt(get_iHeart());
		// allocate created a heap buffer, so array() is available and returns all 196 bytes
		// regardless of the current position.
		return buf.array();
	}

	/**
	 * Flushes cached values into the buffer once the record is attached. It writes the ID from
	 * recordId first and then, only if a cache exists, every other field sequentially. Each put
	 * advances the position, so the write order must follow the layout exactly: after the 4-byte
	 * ID the position is mapOffset+4, where the name slot starts. These writes set no dirty flags
	 * and forward nothing through WebGlobal.
	 */
	public synchronized void syncToMap()
	{
		// With nothing to flush into, the cache is kept for a later call.
		if(mappedBuf == null || mapOffset <= 0)
			return;
		byte[] temp = new byte[0];
		byte[] temp1 = new byte[0];
		// The whole sequence runs inside one critical section, so no other buffer user can move
		// the shared position between the puts.
		criticalSection.enter();
		// 写入当前ID
		mappedBuf.position(mapOffset  +  0);
		mappedBuf.putInt(recordId);
		// Without a cache only the ID is written, and the values already in the buffer stay as
		// they are.
		if(cache != null) {
		// 写入缓冲区
		// 节点名称
		//	char[20]
		temp = new byte[20];
		try {
		temp1 = cache.name.getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
		for(int i = 0; i < temp1.length; i++)
		temp[i] = temp1[i];
		mappedBuf.put(temp);
		// 节点描述
		//	char[40]
		temp = new byte[40];
		try {
		temp1 = cache.description.getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
		for(int i = 0; i < temp1.length; i++)
		temp[i] = temp1[i];
		mappedBuf.put(temp);
		// 节点内网名称或IP
		//	char[20]
		temp = new byte[20];
		try {
		temp1 = cache.ip1.getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
		for(int i = 0; i < temp1.length; i++)
		temp[i] = temp1[i];
		mappedBuf.put(temp);
		// 节点外网名称或IP
		//	char[20]
		temp = new byte[20];
		try {
		temp1 = cache.ip2.getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
		}
		for(int i = 0; i < temp1.length; i++)
		temp[i] = temp1[i];
		mappedBuf.put(temp);
		// 网络节点类型
		//	long
		mappedBuf.putInt(cache.type);
		// 允许处理的功能块
		//	long
		mappedBuf.putInt(cache.allowProcess);
		// 当前激活网络
		//	long
		mappedBuf.putInt(cache.activeNet);
		// 系统启动时间
		//	timestamp
		Utils.setTimeToMap(mappedBuf, cache.startTime);
		// 主备切换时间
		//	timestamp
		Utils.setTimeToMap(mappedBuf, cache.activeTime);
		// 系统状态
		//	long
		mappedBuf.putInt(cache.status);
		// 登录用户
		//	ulong
		mappedBuf.putInt(cache.loginUserId);
		// 登录用户组
		//	ulong
		mappedBuf.putInt(cache.loginUserGroup);
		// 间隔时间
		//	ulong
		mappedBuf.putInt(cache.checkRightTime);
		// 最大消息编号
		//	ulong
		mappedBuf.putInt(cache.maxMsgId);
		// 网络仲裁状态
		//	long
		mappedBuf.putInt(cache.aor);
		// 操作站接口名子
		//	long
		mappedBuf.putInt(cache.watchNode1);
		// 操作站接口名子
		//	long
		mappedBuf.putInt(cache.watchNode2);
		// CPU使用率
		//	long
		mappedBuf.putInt(cache.cpu);
		// DISK使用率
		//	long
		mappedBuf.putInt(cache.disk);
		// Memory使用率
		//	long
		mappedBuf.putInt(cache.memory);
		// 节点心跳
		//	long
		mappedBuf.putInt(cache.heart);
		// Dropping the cache after the flush leaves the buffer as the only copy of the values;
		// from here on, getters read mapped data.
		cache = null;
		}	
		criticalSection.leave();
	}    

	/**
	 * Only the ID is held in a field. Every other getter reads the buffer on each call when
	 * attached, so refreshing recordId is all this has to do.
	 */
	public synchronized void syncFromMap()
	{
		// 读取ID
		get_ID32();
	}  

	/**
	 * Only stores the buffer; no data moves here. Once offset() also gives a positive position,
	 * accessors read and write the buffer directly, and values still in the cache stay invisible
	 * until syncToMap.
	 */
	public void mapBuf(MappedByteBuffer buf)
	{
		mappedBuf = buf;
	}	

	/**
	 * Custom serialized form: the offset followed by the 22 field values from getValues, which are
	 * read live from the map if the record is attached. The buffer, critical section, dirty flags,
	 * memoId and dbTable are not written.
	 */
	private void writeRecord(ObjectOutputStream oos) throws IOException
	{
		oos.writeInt(mapOffset);
		oos.writeObject(getValues(0) );
	}

	/**
	 * Restores mapOffset and feeds the vector back through setValues. No buffer is attached after
	 * deserialization, so every value lands in recordId (through set_ID32) or in the cache.
	 */
	private void readRecord(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		mapOffset = ois.readInt();
		setValues((Vector) ois.readObject() );
	} 

	private void writeObject(ObjectOutputStream oos) throws IOException
	{
		writeRecord(oos);
	}

	/**
	 * Deserialization does not run this class's field initializers, so dirtyFlags would otherwise
	 * stay null while mappedBuf, cache and criticalSection start as null.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
	{
		dirtyFlags = new boolean[22];
		readRecord(ois);
	}

	/**
	 * Builds an unattached copy. Values are read through this record's getters, live from the
	 * buffer if mapped, into a new cache, while recordId is copied from the field as it was last
	 * read. The copy has no buffer, offset -1, no critical section and clear dirty flags. When
	 * this record is unattached, the copy shares its two Date instances.
	 */
	public Object clone() 
	{
		Record_SYSTEM_NetNode t = new Record_SYSTEM_NetNode();
		t.cache = t.new RecordCache();
		t.recordId = recordId;
		t.cache.name = get_strName();
		t.cache.description = get_strDescription();
		t.cache.ip1 = get_strIP1();
		t.cache.ip2 = get_strIP2();
		t.cache.type = get_iType();
		t.cache.allowProcess = get_iAllowProcess();
		t.cache.activeNet = get_iActiveNet();
		t.cache.startTime = get_tStartTime();
		t.cache.activeTime = get_tActiveTime();
		t.cache.status = get_iStatus();
		t.cache.loginUserId = get_uLoginUserID();
		t.cache.loginUserGroup = get_uLoginUserGroup();
		t.cache.checkRightTime = get_tCheckRightTime();
		t.cache.maxMsgId = get_uMaxMsgID();
		t.cache.aor = get_AOR();
		t.cache.watchNode1 = get_lWatchNode1();
		t.cache.watchNode2 = get_lWatchNode2();
		t.cache.cpu = get_iCPU();
		t.cache.disk = get_iDisk();
		t.cache.memory = get_iMemory();
		t.cache.heart = get_iHeart();
		return t;
	}   

	/**
	 * Must be called before the record is used with a buffer and a positive offset.
	 */
	public void setCS(CriticalSection cs)
	{
		criticalSection = cs;
	}     

	/**
	 * 从同类型的对象中取出各自的数据到本对象
	 */

	public void setRecord(Object object, boolean bWithID)
	{
		Record_SYSTEM_NetNode t = (Record_SYSTEM_NetNode)object;
		if(bWithID)
			set_ID32(t.recordId);
		set_strName(t.get_strName());
		set_strDescription(t.get_strDescription());
		set_strIP1(t.get_strIP1());
		set_strIP2(t.get_strIP2());
		set_iType(t.get_iType());
		set_iAllowProcess(t.get_iAllowProcess());
		set_iActiveNet(t.get_iActiveNet());
		set_tStartTime(t.get_tStartTime());
		set_tActiveTime(t.get_tActiveTime());
		set_iStatus(t.get_iStatus());
		set_uLoginUserID(t.get_uLoginUserID());
		set_uLoginUserGroup(t.get_uLoginUserGroup());
		set_tCheckRightTime(t.get_tCheckRightTime());
		set_uMaxMsgID(t.get_uMaxMsgID());
		set_AOR(t.get_AOR());
		set_lWatchNode1(t.get_lWatchNode1());
		set_lWatchNode2(t.get_lWatchNode2());
		set_iCPU(t.get_iCPU());
		set_iDisk(t.get_iDisk());
		set_iMemory(t.get_iMemory());
		set_iHeart(t.get_iHeart());
	}     

	/**
	 * Compares the recordId fields, then each value through the getters. Attached records are
	 * therefore compared by their current buffer contents, while the ID comparison uses the values
	 * last read or set.
	 */
	public boolean equals(Object object)
	{
		if(!(object instanceof Record_SYSTEM_NetNode))
			return false;
		Record_SYSTEM_NetNode t = (Record_SYSTEM_NetNode) object;
		// ID比较
		if(recordId != t.recordId)
			return false;
		// 节点名称 比较
		if(!get_strName().equals(t.get_strName()))
			return false;
		// 节点描述 比较
		if(!get_strDescription().equals(t.get_strDescription()))
			return false;
		// 节点内网名称或IP 比较
		if(!get_strIP1().equals(t.get_strIP1()))
			return false;
		// 节点外网名称或IP 比较
		if(!get_strIP2().equals(t.get_strIP2()))
			return false;
		// 网络节点类型 比较
		if(get_iType() != t.get_iType())
			return false;
		// 允许处理的功能块 比较
		if(get_iAllowProcess() != t.get_iAllowProcess())
			return false;
		// 当前激活网络 比较
		if(get_iActiveNet() != t.get_iActiveNet())
			return false;
		// 系统启动时间 比较
		if(!get_tStartTime().equals(t.get_tStartTime()))
			return false;
		// 主备切换时间 比较
		if(!get_tActiveTime().equals(t.get_tActiveTime()))
			return false;
		// 系统状态 比较
		if(get_iStatus() != t.get_iStatus())
			return false;
		// 登录用户 比较
		if(get_uLoginUserID() != t.get_uLoginUserID())
			return false;
		// 登录用户组 比较
		if(get_uLoginUserGroup() != t.get_uLoginUserGroup())
			return false;
		// 间隔时间 比较
		if(get_tCheckRightTime() != t.get_tCheckRightTime())
			return false;
		// 最大消息编号 比较
		if(get_uMaxMsgID() != t.get_uMaxMsgID())
			return false;
		// 网络仲裁状态 比较
		if(get_AOR() != t.get_AOR())
			return false;
		// 操作站接口名子 比较
		if(get_lWatchNode1() != t.get_lWatchNode1())
			return false;
		// 操作站接口名子 比较
		if(get_lWatchNode2() != t.get_lWatchNode2())
			return false;
		// CPU使用率 比较
		if(get_iCPU() != t.get_iCPU())
			return false;
		// DISK使用率 比较
		if(get_iDisk() != t.get_iDisk())
			return false;
		// Memory使用率 比较
		if(get_iMemory() != t.get_iMemory())
			return false;
		// 节点心跳 比较
		if(get_iHeart() != t.get_iHeart())
			return false;
		return true;
	}                   


/**
 *  ID
 */
	synchronized public int get_ID32()
	{
		// An attached record rereads the ID at offset 0 on every call and refreshes recordId; an
		// unattached record returns the field unchanged.
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  +  0);
			recordId = mappedBuf.getInt();
			criticalSection.leave();
		}
		return recordId;
	}

	/**
	 * Sets the field first so the ID is kept even while unattached. Unlike the other setters, it
	 * sets no dirty flag and forwards nothing.
	 */
	synchronized public void set_ID32(int id)
	{
		recordId = id;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  +  0);
			mappedBuf.putInt(recordId);
			criticalSection.leave();
		}
	}
/**
 *  节点名称
 */
/**
* 	@return char[20]
*/
	synchronized public String get_strName()
	{
		// Decodes the 20-byte slot at offset 4. Bytes up to the first zero are copied into a
		// zeroed array, and the rest are discarded. Example: stored bytes 'N', '1', 0, 'x' give
		// 'N', '1' followed by 18 zeros; decoding yields "N1" plus NUL characters, which trim
		// removes because they sort below a space. Leading and trailing spaces are trimmed as
		// well.
		String ret = "";
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			//	char[20]
			mappedBuf.position(mapOffset  + 4);
			byte[] temp = new byte[20];
			byte[] temp1 = new byte[20];
			mappedBuf.get(temp);
			for(int i = 0; i < temp.length; i++){
			 if(temp[i] != 0)
			  temp1[i] = temp[i];
			 else
			  break;
			}
			try {
			ret = new String(temp1, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			}
			criticalSection.leave();
		}
		else
		{
			// Unattached: creates the cache on first use, so a new record reads the default empty
			// string.
			if(cache == null)
				cache = new RecordCache();
			ret = cache.name;
		}
		return ret;
	}

	/**
	 * Local write; see putStrName.
	 */
	synchronized public void set_strName(String value)
	{
		putStrName(value, false);
	}

	/**
	 * Null is ignored. The value goes through Utils.getLimitString with 19, one under the 20-byte
	 * slot, before encoding. When attached, the encoded bytes are placed in a zero-filled 20-byte
	 * array, so a shorter value also clears the old tail. When unattached, only the cache is
	 * updated and no dirty flag is set.
	 */
	synchronized private void putStrName(String value, boolean bFromWeb)
	{
		if(value == null)
			return;
		value = Utils.getLimitString(value, 19);
		if(mappedBuf != null && mapOffset > 0)
		{
			try{
			criticalSection.enter();
			mappedBuf.position(mapOffset  +  4);
			//	char[20]
			byte[] temp = new byte[20];
			byte[] temp1 = new byte[0];
			temp1 = value.getBytes(JRDBSet.RtdbEncoding);
			for(int i = 0; i < temp1.length; i++)
			temp[i] = temp1[i];
			mappedBuf.put(temp);
			}catch(Exception ex){
			ex.printStackTrace();
			}finally{
			criticalSection.leave();
			}
			// Index 1 is this field's position in getValue and getDirty.
			dirtyFlags[1] = true;
			// get_ID32 enters the critical section itself, so it is called only after the section
			// has been left. It supplies the record ID sent with the field index, and bFromWeb
			// stops a server update from being sent back.
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 1, 13, value);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.name = value;
		}
	}
/**
 *  节点描述
 */
/**
* 	@return char[40]
*/
	synchronized public String get_strDescription()
	{
		// Same decoding as get_strName, over 40 bytes at offset 24 (the 4-byte ID plus the 20-byte
		// name).
		String ret = "";
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			//	char[40]
			mappedBuf.position(mapOffset  + 24);
			byte[] temp = new byte[40];
			byte[] temp1 = new byte[40];
			mappedBuf.get(temp);
			for(int i = 0; i < temp.length; i++){
			 if(temp[i] != 0)
			  temp1[i] = temp[i];
			 else
			  break;
			}
			try {
			ret = new String(temp1, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			}
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.description;
		}
		return ret;
	}

	synchronized public void set_strDescription(String value)
	{
		putStrDescription(value, false);
	}

	/**
	 * Same steps as putStrName, with a limit of 39, a 40-byte slot at offset 24 and dirty flag 2.
	 */
	synchronized private void putStrDescription(String value, boolean bFromWeb)
	{
		if(value == null)
			return;
		value = Utils.getLimitString(value, 39);
		if(mappedBuf != null && mapOffset > 0)
		{
			try{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 24);
			//	char[40]
			byte[] temp = new byte[40];
			byte[] temp1 = new byte[0];
			temp1 = value.getBytes(JRDBSet.RtdbEncoding);
			for(int i = 0; i < temp1.length; i++)
			temp[i] = temp1[i];
			mappedBuf.put(temp);
			}catch(Exception ex){
			ex.printStackTrace();
			}finally{
			criticalSection.leave();
			}
			dirtyFlags[2] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 2, 13, value);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.description = value;
		}
	}
/**
 *  节点内网名称或IP
 */
/**
* 	@return char[20]
*/
	synchronized public String get_strIP1()
	{
		// A 20-byte slot at offset 64, which is 24 plus the 40-byte description.
		String ret = "";
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			//	char[20]
			mappedBuf.position(mapOffset  + 64);
			byte[] temp = new byte[20];
			byte[] temp1 = new byte[20];
			mappedBuf.get(temp);
			for(int i = 0; i < temp.length; i++){
			 if(temp[i] != 0)
			  temp1[i] = temp[i];
			 else
			  break;
			}
			try {
			ret = new String(temp1, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			}
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.ip1;
		}
		return ret;
	}

	synchronized public void set_strIP1(String value)
	{
		putStrIP1(value, false);
	}

	/**
	 * Same steps as putStrName, at offset 64 with dirty flag 3.
	 */
	synchronized private void putStrIP1(String value, boolean bFromWeb)
	{
		if(value == null)
			return;
		value = Utils.getLimitString(value, 19);
		if(mappedBuf != null && mapOffset > 0)
		{
			try{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 64);
			//	char[20]
			byte[] temp = new byte[20];
			byte[] temp1 = new byte[0];
			temp1 = value.getBytes(JRDBSet.RtdbEncoding);
			for(int i = 0; i < temp1.length; i++)
			temp[i] = temp1[i];
			mappedBuf.put(temp);
			}catch(Exception ex){
			ex.printStackTrace();
			}finally{
			criticalSection.leave();
			}
			dirtyFlags[3] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 3, 13, value);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.ip1 = value;
		}
	}
/**
 *  节点外网名称或IP
 */
/**
* 	@return char[20]
*/
	synchronized public String get_strIP2()
	{
		// A 20-byte slot at offset 84, which is 64 + 20.
		String ret = "";
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			//	char[20]
			mappedBuf.position(mapOffset  + 84);
			byte[] temp = new byte[20];
			byte[] temp1 = new byte[20];
			mappedBuf.get(temp);
			for(int i = 0; i < temp.length; i++){
			 if(temp[i] != 0)
			  temp1[i] = temp[i];
			 else
			  break;
			}
			try {
			ret = new String(temp1, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			}
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.ip2;
		}
		return ret;
	}

	synchronized public void set_strIP2(String value)
	{
		putStrIP2(value, false);
	}

	/**
	 * Same steps as putStrName, at offset 84 with dirty flag 4.
	 */
	synchronized private void putStrIP2(String value, boolean bFromWeb)
	{
		if(value == null)
			return;
		value = Utils.getLimitString(value, 19);
		if(mappedBuf != null && mapOffset > 0)
		{
			try{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 84);
			//	char[20]
			byte[] temp = new byte[20];
			byte[] temp1 = new byte[0];
			temp1 = value.getBytes(JRDBSet.RtdbEncoding);
			for(int i = 0; i < temp1.length; i++)
			temp[i] = temp1[i];
			mappedBuf.put(temp);
			}catch(Exception ex){
			ex.printStackTrace();
			}finally{
			criticalSection.leave();
			}
			dirtyFlags[4] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 4, 13, value);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.ip2 = value;
		}
	}
/**
 *  网络节点类型
 */
	synchronized public int get_iType()
	{
		// A plain 4-byte int at offset 104, the first byte after the last string slot (84 + 20),
		// read in the buffer's configured byte order.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 104);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.type;
		}
		return ret;
	}

	synchronized public void set_iType(int value)
	{
		putIType(value, false);
	}

	/**
	 * Every int setter follows this pattern. When attached, it writes 4 bytes at the field offset
	 * under the critical section, leaves the section, sets the field's dirty flag, then forwards
	 * the change unless bFromWeb is set. When unattached, it stores the value in the cache only.
	 */
	synchronized private void putIType(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 104);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[5] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 5, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.type = temp;
		}
	}
/**
 *  允许处理的功能块
 */
	synchronized public int get_iAllowProcess()
	{
		// Offset 108 = 104 + 4.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 108);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.allowProcess;
		}
		return ret;
	}

	synchronized public void set_iAllowProcess(int value)
	{
		putIAllowProcess(value, false);
	}

	/**
	 * Offset 108, dirty flag 6.
	 */
	synchronized private void putIAllowProcess(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 108);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[6] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 6, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.allowProcess = temp;
		}
	}
/**
 *  当前激活网络
 */
	synchronized public int get_iActiveNet()
	{
		// Offset 112, the last int before the timestamps.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 112);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.activeNet;
		}
		return ret;
	}

	synchronized public void set_iActiveNet(int value)
	{
		putIActiveNet(value, false);
	}

	/**
	 * Offset 112, dirty flag 7.
	 */
	synchronized private void putIActiveNet(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 112);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[7] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 7, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.activeNet = temp;
		}
	}
/**
 *  系统启动时间
 */
/**
 * 	@return timestamp
*/
	synchronized public Date get_tStartTime()
	{
		// When attached, a fresh Date is handed to Utils.getTimeFromMap with the position at 116,
		// and that same object is returned; this timestamp slot spans 16 bytes, up to 132. When
		// unattached, the cache's own Date instance is returned, so changing it changes the cached
		// value.
		Date ret = new Date(System.currentTimeMillis());
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 116);
			//	timestamp
			Utils.getTimeFromMap(mappedBuf,ret);
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.startTime;
		}
		return ret;
	}
/**
 * 	@param value timestamp
*/
	synchronized public void set_tStartTime(Date value)
	{
		putTStartTime(value, false);
	}

	/**
	 * Null is ignored. The attached branch writes the 16-byte timestamp at offset 116 through
	 * Utils.setTimeToMap and sets dirty flag 8. The unattached branch stores the caller's Date
	 * object itself.
	 */
	synchronized private void putTStartTime(Date value, boolean bFromWeb)
	{
		if(value == null)
			return;
		Date temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 116);
			//	timestamp
			Utils.setTimeToMap(mappedBuf,temp);
			criticalSection.leave();
			dirtyFlags[8] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 8, 0, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.startTime = temp;
		}
	}
/**
 *  主备切换时间
 */
/**
 * 	@return timestamp
*/
	synchronized public Date get_tActiveTime()
	{
		// Same as get_tStartTime, for the second timestamp at offset 132 = 116 + 16.
		Date ret = new Date(System.currentTimeMillis());
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 132);
			//	timestamp
			Utils.getTimeFromMap(mappedBuf,ret);
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.activeTime;
		}
		return ret;
	}
/**
 * 	@param value timestamp
*/
	synchronized public void set_tActiveTime(Date value)
	{
		putTActiveTime(value, false);
	}

	/**
	 * Offset 132, dirty flag 9. When unattached, the caller's Date is kept by reference.
	 */
	synchronized private void putTActiveTime(Date value, boolean bFromWeb)
	{
		if(value == null)
			return;
		Date temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 132);
			//	timestamp
			Utils.setTimeToMap(mappedBuf,temp);
			criticalSection.leave();
			dirtyFlags[9] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 9, 0, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.activeTime = temp;
		}
	}
/**
 *  系统状态
 */
	synchronized public int get_iStatus()
	{
		// Offset 148 = 132 + 16, the first int after the two timestamps.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 148);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.status;
		}
		return ret;
	}

	synchronized public void set_iStatus(int value)
	{
		putIStatus(value, false);
	}

	/**
	 * Offset 148, dirty flag 10.
	 */
	synchronized private void putIStatus(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 148);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[10] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 10, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.status = temp;
		}
	}
/**
 *  登录用户
 */
	synchronized public int get_uLoginUserID()
	{
		// Offset 152.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 152);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.loginUserId;
		}
		return ret;
	}

	synchronized public void set_uLoginUserID(int value)
	{
		putULoginUserID(value, false);
	}

	/**
	 * Offset 152, dirty flag 11.
	 */
	synchronized private void putULoginUserID(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 152);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[11] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 11, 6, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.loginUserId = temp;
		}
	}
/**
 *  登录用户组
 */
	synchronized public int get_uLoginUserGroup()
	{
		// Offset 156.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 156);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.loginUserGroup;
		}
		return ret;
	}

	synchronized public void set_uLoginUserGroup(int value)
	{
		putULoginUserGroup(value, false);
	}

	/**
	 * Offset 156, dirty flag 12.
	 */
	synchronized private void putULoginUserGroup(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 156);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[12] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 12, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.loginUserGroup = temp;
		}
	}
/**
 *  间隔时间
 */
	synchronized public int get_tCheckRightTime()
	{
		// Offset 160, stored as a plain int.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 160);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.checkRightTime;
		}
		return ret;
	}

	synchronized public void set_tCheckRightTime(int value)
	{
		putTCheckRightTime(value, false);
	}

	/**
	 * Offset 160, dirty flag 13.
	 */
	synchronized private void putTCheckRightTime(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 160);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[13] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 13, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.checkRightTime = temp;
		}
	}
/**
 *  最大消息编号
 */
	synchronized public int get_uMaxMsgID()
	{
		// Offset 164.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 164);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.maxMsgId;
		}
		return ret;
	}

	synchronized public void set_uMaxMsgID(int value)
	{
		putUMaxMsgID(value, false);
	}

	/**
	 * Offset 164, dirty flag 14.
	 */
	synchronized private void putUMaxMsgID(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 164);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[14] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 14, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.maxMsgId = temp;
		}
	}
/**
 *  网络仲裁状态
 */
	synchronized public int get_AOR()
	{
		// Offset 168.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 168);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.aor;
		}
		return ret;
	}

	synchronized public void set_AOR(int value)
	{
		putAOR(value, false);
	}

	/**
	 * Offset 168, dirty flag 15.
	 */
	synchronized private void putAOR(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 168);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[15] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 15, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.aor = temp;
		}
	}
/**
 *  操作站接口名子
 */
	synchronized public int get_lWatchNode1()
	{
		// Offset 172.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 172);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.watchNode1;
		}
		return ret;
	}

	synchronized public void set_lWatchNode1(int value)
	{
		putLWatchNode1(value, false);
	}

	/**
	 * Offset 172, dirty flag 16.
	 */
	synchronized private void putLWatchNode1(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 172);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[16] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 16, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.watchNode1 = temp;
		}
	}
/**
 *  操作站接口名子
 */
	synchronized public int get_lWatchNode2()
	{
		// Offset 176.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 176);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.watchNode2;
		}
		return ret;
	}

	synchronized public void set_lWatchNode2(int value)
	{
		putLWatchNode2(value, false);
	}

	/**
	 * Offset 176, dirty flag 17.
	 */
	synchronized private void putLWatchNode2(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 176);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[17] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 17, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.watchNode2 = temp;
		}
	}
/**
 *  CPU使用率
 */
	synchronized public int get_iCPU()
	{
		// Offset 180.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 180);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.cpu;
		}
		return ret;
	}

	synchronized public void set_iCPU(int value)
	{
		putICPU(value, false);
	}

	/**
	 * Offset 180, dirty flag 18.
	 */
	synchronized private void putICPU(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 180);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[18] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 18, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.cpu = temp;
		}
	}
/**
 *  DISK使用率
 */
	synchronized public int get_iDisk()
	{
		// Offset 184.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 184);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.disk;
		}
		return ret;
	}

	synchronized public void set_iDisk(int value)
	{
		putIDisk(value, false);
	}

	/**
	 * Offset 184, dirty flag 19.
	 */
	synchronized private void putIDisk(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 184);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[19] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 19, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.disk = temp;
		}
	}
/**
 *  Memory使用率
 */
	synchronized public int get_iMemory()
	{
		// Offset 188.
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 188);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.memory;
		}
		return ret;
	}

	synchronized public void set_iMemory(int value)
	{
		putIMemory(value, false);
	}

	/**
	 * Offset 188, dirty flag 20.
	 */
	synchronized private void putIMemory(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 188);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[20] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 20, 5, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.memory = temp;
		}
	}
/**
 *  节点心跳
 */
	synchronized public int get_iHeart()
	{
		// Offset 192; its 4 bytes end at 196, which is exactly size().
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 192);
			ret = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			ret = cache.heart;
		}
		return ret;
	}

	synchronized public void set_iHeart(int value)
	{
		putIHeart(value, false);
	}

	/**
	 * Offset 192, dirty flag 21.
	 */
	synchronized private void putIHeart(int value, boolean bFromWeb)
	{
		int temp = value;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset  + 192);
			mappedBuf.putInt(temp);
			criticalSection.leave();
			dirtyFlags[21] = true;
			if(WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)	// 发送更新记录
				WebGlobal.setValue(101, get_ID32(), 21, 6, temp);
		}
		else
		{
			if(cache == null)
				cache = new RecordCache();
			cache.heart = temp;
		}
	}

	/**
	 * Resets all 22 flags. offset() calls this on every attach.
	 */
	public void clearDirty()
	{
		for(int i = 0; i < 22; i++)
			dirtyFlags[i] = false;
	}

	/**
	 * Lists, in ascending order, the indices of fields written while attached since the last
	 * clearDirty, including writes that came from the web. It starts at 1 because the ID at index
	 * 0 is never flagged. Example: set_iCPU then set_strName on an attached record gives [1, 18].
	 */
	public int[] getDirty(){
		ArrayList list = new ArrayList();
		for(int i = 1; i < 22; i++)
			if(dirtyFlags[i])
				list.add(Integer.valueOf(i));
		int[] ret = new int[list.size()];
		for(int i = 0; i < list.size(); i++)
			ret[i] = ((Integer)list.get(i)).intValue();
		return ret;
	}       
	public void setDBTable(DBTable dbTable)
	{
		this.dbTable = dbTable;
	}       


	/**
	 * Hands this record to its table when setDBTable has been called; otherwise it does nothing.
	 */
	public void broadcast()
	{
		if(dbTable != null)
			dbTable.broadcast(this);
	}
}
