/*
 * Holds one 13-field alarm-setting record. The record lives either in a caller-supplied
 * memory-mapped buffer or, until one is attached, in a private CachedValues copy. Every typed
 * getter and put* writer first checks whether a buffer and a positive offset are set. If so, it
 * moves the buffer position to the field's fixed offset inside an 80-byte slot under the
 * CriticalSection; otherwise it reads or fills the cache. The index-, name- and Vector-based
 * accessors, serialization, clone, setRecord and equals all go through those getters and setters,
 * and mapped writes also raise dirty flags and may push the value through WebGlobal.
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
import java.util.Vector;

/**
 * Fields 0 through 12 share one numbering everywhere: getValue, setFieldAt, the dirty flags and
 * the field index passed to WebGlobal.setValue all use the same index for the same field.
 */
public class Record_NET_ca_fault implements Serializable, TableRecord {

	/**
	 * Start of this record's 80-byte slot in mappedBuf. Mapped access happens only while it is
	 * greater than zero, so the constructor's -1, and also 0, keep the record in cached mode.
	 */
	private int mapOffset;			// 在内存变量中的偏移量
	private MappedByteBuffer mappedBuf; // 数据缓冲区
	/**
	 * Must be supplied through setCS before any mapped access, since every mapped read and write
	 * calls enter and leave on it directly.
	 */
	private CriticalSection criticalSection;

	/**
	 * In mapped mode this is a copy refreshed by each get_ID32 call; clone and equals read the
	 * member directly.
	 */
	private int id32;				// 32位的ID
	/**
	 * Filled only by offset(offset, true), from the key read out of the slot at that moment.
	 */
	private int memoId;				// 内存编号

	/**
	 * Created on demand by any unmapped getter or setter. syncToMap copies it into the slot and
	 * then drops it.
	 */
	private CachedValues cachedValues;	// 当映射内存区未初始化时，用于存放数据库的值

	/**
	 * One flag per field index. Only the mapped write paths of the put* methods set them, for
	 * indexes 1 to 12; offset and clearDirty reset them.
	 */
	private boolean[] dirtyFlags = new boolean[13];
	/**
	 * Set through setDBTable and used only by broadcast.
	 */
	private DBTable dbTable = null;

	/**
	 * Unmapped storage for fields 1 to 12, starting from an empty name and zero numbers.
	 */
	class CachedValues {
		private String recordName = "";  // 变量名
		private int    groupId = 0;  // 变量组号
		private int    num = 0;  // 编号
		private int    pViol = 0;  // 越限报警标志
		private int    vViol = 0;  // 突变报警标志
		private float  pValue = 0.0f;  // 越限报警设定值
		private float  vValue = 0.0f;  // 突变报警设定值
		private int    pOrder = 0;  // 越限报警优先级
		private int    vOrder = 0;  // 突变报警优先级
		private int    alarmIndex = 0;  // 报警序号
		private int    alarmNum = 0;  // 报警顺序号
		private int    flag = 0;  // 标志位（已越限）
	}

	/**
	 * Starts unmapped with no cache; the first getter or setter call builds the cache.
	 */
	public Record_NET_ca_fault() {
		mapOffset = -1;
		mappedBuf = null;
		criticalSection = null;

		id32 = 0;
		memoId = 0;

		cachedValues = null;
		dirtyFlags[0] = false;
		
		dbTable = null;
	}
	
	/**
	 * 获取成员分量的字段名称列表
	 * @param type 类型组号
	 */
	public String[] getFields(int type) {
		
		// Groups 0 to 4 each pick one of the FieldTables.NET_ca_fault arrays; any other group
		// returns null.
		String[] names = null;

		switch (type) {
		case 0: // FIELD_NAMES:  字段名称(英文)
			names = FieldTables.NET_ca_fault.names;
			break;

		case 1: // FIELD_CNAMES: 字段名称(中文)
			names = FieldTables.NET_ca_fault.cnames;
			break;

		case 2: // FIELD_TITLES: Tip显示名称
			names = FieldTables.NET_ca_fault.types;
			break;

		case 3: // FIELD_TYPES:  类型描述
			names = FieldTables.NET_ca_fault.fieldIds;
			break;

		case 4: // FIELD_DESC:   解释说明文字
			names = FieldTables.NET_ca_fault.fieldSizes;
			break;

		}

		return names;
	}
	
	/**
	 * 获取指定分量的值(即:ID32,recordName,groupId,..)
	 */
	public Object getValue(int index) {
		// An index outside 0 to 12 matches no case and returns null. Numbers are boxed, so callers
		// get Integer or Float objects, and index 1 gives a String.
		Object retval = null;
		
		switch (index) {
		
		case 0:  // 32位的ID
			retval = Integer.valueOf(this.get_ID32());
			break;
		
		case 1:  // 变量名
			retval = get_id();
			break;

		case 2:  // 变量组号
			retval = Integer.valueOf(this.get_iGroupID());
			break;

		case 3:  // 编号
			retval = Integer.valueOf(this.get_iNum());
			break;

		case 4:  // 越限报警标志
			retval = Integer.valueOf(this.get_iPViol());
			break;

		case 5:  // 突变报警标志
			retval = Integer.valueOf(this.get_iVViol());
			break;

		case 6:  // 越限报警设定值
			retval = Float.valueOf(this.get_fPValue());
			break;

		case 7:  // 突变报警设定值
			retval = Float.valueOf(this.get_fVValue());
			break;

		case 8:  // 越限报警优先级
			retval = Integer.valueOf(this.get_iPOrder());
			break;

		case 9:  // 突变报警优先级
			retval = Integer.valueOf(this.get_iVOrder());
			break;

		case 10:  // 报警序号
			retval = Integer.valueOf(this.get_iAlarmIndex());
			break;

		case 11:  // 报警顺序号
			retval = Integer.valueOf(this.get_iAlarmNum());
			break;

		case 12:  // 标志位（已越限）
			retval = Integer.valueOf(this.get_iFlag());
			break;

		}
		
		return retval;
	}
	
	/**
	 * 按照group对应的名称表来寻找名称对应的索引，再调用getValue(index)来取值
	 */
	private Object findValue(String key, int group) {
		
		Object retval = null;
		String[] nameList = this.getFields(group);
		
		// Case-insensitive linear search in which the position found in the chosen table is used
		// as the field index, so table order decides which field a name reaches. Returns null when
		// no name matches.
		for(int i=0; i<nameList.length; i++) {
			if( key.compareToIgnoreCase(nameList[i]) == 0 ) {
				retval = this.getValue(i);
				break;
			}
		}
		
		return retval;
	}

	/**
	 * @param key 为数据字典中的字段名称(该名称对应分量索引位置在FIELD_NAMES表中)
	 */
	public Object getValue(String key) {

		return findValue(key, 0);
	}
	
	/**
	 * @param key 该名称对应分量索引位置在FIELD_CNAMES表中
	 */
	public Object getValueByCName(String key) {

		return findValue(key, 1);
	}
	
	/**
	 * 以Vector返回分量数组
	 * @param rType 暂不用管
	 */
	public Vector getValues(int rType) {
		
		// The count comes from the English name table, so the Vector holds one boxed value per
		// name in index order. writeFields serializes this Vector and readFields feeds it back
		// through setValues.
		Vector retval = new Vector();
		int count = this.getFields(0).length;
		
		for(int i=0; i<count; i++) {
			Object o = this.getValue(i);
			retval.addElement(o);
		}
		
		return retval;
	}
	
	/**
	 * @param index 为该分量对应的索引(内部使用,同getValue)
	 */
	public boolean setValue(int index, Object data) {
		return setFieldAt(index, data, false);
	}
	
	/**
	 * Same write as setValue, but with contorlable true, so the put* methods do not push the
	 * change to WebGlobal.
	 */
	public boolean updateWebValue(int index, Object data) {
		return setFieldAt(index, data, true);
	}

	/**
	 * When contorlable is true, the put* methods skip the WebGlobal.setValue push, while dirty
	 * flags are still raised in mapped mode. data must be an Integer, a Float or a String matching
	 * the field, or the cast throws ClassCastException. An unknown index returns false with
	 * nothing changed.
	 */
	private boolean setFieldAt(int index, Object data, boolean contorlable) {
		boolean retval = false;

		switch (index) {

		// The key goes through set_ID32, which raises no dirty flag and sends nothing to
		// WebGlobal, whatever contorlable says.
		case 0: // ID32
			this.set_ID32(((Integer)data).intValue() );
			retval = true;
			break;

		case 1: // recordName
			putRecordName((String)data, contorlable);
			retval = true;
			break;

		case 2: // groupId
			putGroupId(((Integer)data).intValue(), contorlable);
			retval = true;
			break;

		case 3: // num
			putNum(((Integer)data).intValue(), contorlable);
			retval = true;
			break;

		case 4: // pViol
			putPViol(((Integer)data).intValue(), contorlable);
			retval = true;
			break;

		case 5: // vViol
			putVViol(((Integer)data).intValue(), contorlable);
			retval = true;
			break;

		case 6: // pValue
			putPValue(((Float)data).floatValue(), contorlable);
			retval = true;
			break;

		case 7: // vValue
			putVValue(((Float)data).floatValue(), contorlable);
			retval = true;
			break;

		case 8: // pOrder
			putPOrder(((Integer)data).intValue(), contorlable);
			retval = true;
			break;

		case 9: // vOrder
			putVOrder(((Integer)data).intValue(), contorlable);
			retval = true;
			break;

		case 10: // alarmIndex
			putAlarmIndex(((Integer)data).intValue(), contorlable);
			retval = true;
			break;

		case 11: // alarmNum
			putAlarmNum(((Integer)data).intValue(), contorlable);
			retval = true;
			break;

		case 12: // flag
			putFlag(((Integer)data).intValue(), contorlable);
			retval = true;
			break;

		}

		return retval;
	}
	
	/**
	 * Name lookup works as in findValue, but the write always goes through setValue with
	 * contorlable false, so a change made by name is pushed to WebGlobal when web control mode is
	 * on. Returns false if no name matches.
	 */
	private boolean setFieldByName(String key, Object data, int group) {
		
		boolean retval = false;
		String[] nameList = this.getFields(group);
		
		for(int i=0; i<nameList.length; i++) {
			if( key.compareToIgnoreCase(nameList[i]) == 0 ) {
				retval = this.setValue(i, data);
				break;
			}
		}

		return retval;
	}
	
	/**
	 * @param key 为数据字典中的字段名称(该名称对应分量索引位置在FIELD_NAMES表中)
	 */
	public boolean setValue(String key, Object data) {

		return setFieldByName(key, data, 0);
	}
	
	/**
	 * @param key 该名称对应分量索引位置在FIELD_CNAMES表中
	 */
	public boolean setValueByCName(String key, Object data) {

		return setFieldByName(key, data, 1);
	}
	
	/**
	 * 从Vector取得分量数据并装入成员中
	 */
	public boolean setValues(Vector dat) {

		int vCount = dat.size();
		boolean retval = true;

		// The && short-circuits: with a Vector of 15 elements, index 13 makes setValue return
		// false and index 14 is never written. An element of the wrong type throws instead.
		for(int i=0; i<vCount; i++) {
			retval = retval && this.setValue(i, dat.elementAt(i));
		}
		
		return retval;
	}
	
	/**
	 * 预分配的表的内存空间的元素标识(memory_id)
	 */
	public int memoID() {
		return this.memoId;
	}
	
	/**
	 * key 标识
	 */
	public int key() {
		return get_ID32();
	}

	/**
	 * 设置 key
	 */
	public void key(int key) {
		// Only the member changes and the mapped slot is not written. In mapped mode the next
		// get_ID32 call replaces this value with the slot's key.
		this.id32 = key;
	}
	
	/**
	 * 该记录在内存区域中的地址偏移量
	 */
	public int offset() {
		return mapOffset;
	}

	/**
	 * 设置记录在内存表中的偏移量
	 * @param offset 记录在内存表中的偏移量
	 * @param clearKey true - 读取记录key并设置memoID
	 */
	public void offset(int offset, boolean clearKey) {
		// The dirty flags are cleared whether or not the key is read, so changes recorded at the
		// previous offset are not reported for this one.
		mapOffset = offset;
		if ( clearKey ) {
			// Called for its side effect: when a buffer is attached and the new offset is
			// positive, it reloads id32 from the slot. Otherwise id32 keeps its current value, and
			// that value becomes memoId.
			this.get_ID32();
			memoId = id32;
		}
		clearDirty();
	}

	/**
	 * 返回记录占用的空间大小(用于对该记录分配内存空间的大小)
	 */
	public int size() {
		// 4-byte key + 32-byte name + eleven 4-byte ints and floats = 4 + 32 + 44 = 80, which
		// matches the field offsets 0 through 76 used by the getters.
		return 80;
	}

	/**
	 * 将该记录转成byte数组
	 */
	public byte[] getBytes() {
		// Lays out the fields in the same order and widths as the mapped slot, in native byte
		// order, from whatever the getters return in the current mode.
		ByteBuffer rText = ByteBuffer.allocate(size());
		rText.order(ByteOrder.nativeOrder());
		rText.position(0);
		byte[] tmp0 = new byte[0], tmp1 = new byte[0];

		rText.putInt(get_ID32());
		// The encoded name is copied into a zero-filled 32-byte field. Names stored through
		// putRecordName have already passed through Utils.getLimitString with limit 31.
		tmp1 = new byte[32];

		try {
			tmp0 = get_id().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		for(int i=0; i<tmp0.length; i++) {
			tmp1[i] = tmp0[i];
		}

		rText.put(tmp1);
		rText.putInt(get_iGroupID());
		rText.putInt(get_iNum());
		rText.putInt(get_iPViol());
		rText.putInt(get_iVViol());
		rText.putFloat(get_fPValue());
		rText.putFloat(get_fVValue());
		rText.putInt(get_iPOrder());
		rText.putInt(get_iVOrder());
		rText.putInt(get_iAlarmIndex());
		rText.putInt(get_iAlarmNum());
		rText.putInt(get_iFlag());

		return rText.array();
	}

	public synchronized void syncToMap() {
		// Same mapped-mode test as the getters. With no buffer or a non-positive offset nothing is
		// written and the cache is kept.
		if ( mappedBuf != null && mapOffset > 0 ) {
			byte[] tmp0 = new byte[0],
					tmp1 = new byte[0];

			// The section is held for the whole write, so the key and all cached fields are
			// written as one step relative to other holders of the section.
			criticalSection.enter();
			mappedBuf.position(mapOffset);
			// The key is written from the member, not read from the slot, so a value set earlier
			// through set_ID32 or key(int) reaches the buffer here.
			mappedBuf.putInt(this.id32);
			// Without a cache only the key is written, and the other slot fields keep their
			// contents. With one, the fields follow back to back from mapOffset + 4, in the same
			// order and widths as getBytes.
			if ( null != cachedValues ) {
				// 将缓存数据保存到映射内存
				tmp1 = new byte[32];

				try {
					tmp0 = cachedValues.recordName.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				for(int i=0; i<tmp0.length; i++) {
					tmp1[i] = tmp0[i];
				}

				mappedBuf.put(tmp1);
				mappedBuf.putInt(cachedValues.groupId);
				mappedBuf.putInt(cachedValues.num);
				mappedBuf.putInt(cachedValues.pViol);
				mappedBuf.putInt(cachedValues.vViol);
				mappedBuf.putFloat(cachedValues.pValue);
				mappedBuf.putFloat(cachedValues.vValue);
				mappedBuf.putInt(cachedValues.pOrder);
				mappedBuf.putInt(cachedValues.vOrder);
				mappedBuf.putInt(cachedValues.alarmIndex);
				mappedBuf.putInt(cachedValues.alarmNum);
				mappedBuf.putInt(cachedValues.flag);

				// Once mapped, the getters never read the cache, so it is released here. If the
				// record later becomes unmapped, a new zeroed cache is created on demand.
				cachedValues = null;  // 释放临时缓冲区
			}
			criticalSection.leave();
		}
	}

	public synchronized void syncFromMap() {
		// Only the key is refreshed; the other fields are read from the buffer on each getter call
		// anyway.
		this.get_ID32();
	}

	public void mapBuf(MappedByteBuffer buf) {
		mappedBuf = buf;
	}

	/**
	 * Only the offset and the boxed field values are written. Because writeObject never calls
	 * defaultWriteObject, the buffer, critical section, cache, flags and table are not serialized.
	 */
	private void writeFields(ObjectOutputStream out) throws IOException {
		out.writeInt(mapOffset);
		out.writeObject(this.getValues(0));
	}

	/**
	 * A deserialized object has no buffer, so setValues stores the values in a new cache even
	 * though mapOffset is restored. The record stays unmapped until mapBuf is called, and needs
	 * setCS before mapped use.
	 */
	private void readFields(ObjectInputStream in) throws IOException, ClassNotFoundException {
		mapOffset = in.readInt();
		this.setValues((Vector)in.readObject());
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		writeFields(out);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Deserialization does not run this class's field initializers, so without this line the
		// array would be null when a mapped write sets a flag.
		dirtyFlags = new boolean[13];
		readFields(in);
	}

	/**
	 * 克隆该记录对象到一个新对象(字段值保存在新对象的缓存中)
	 */
	@Override
	public Object clone() {
		// The copy starts unmapped with all values in its cache, and has no buffer, critical
		// section or table. Writes to it never reach this record's slot until it is mapped and
		// synced.
		Record_NET_ca_fault rObj = new Record_NET_ca_fault();

		rObj.cachedValues = new CachedValues();

		rObj.id32 = id32;
		rObj.cachedValues.recordName = this.get_id();
		rObj.cachedValues.groupId = this.get_iGroupID();
		rObj.cachedValues.num = this.get_iNum();
		rObj.cachedValues.pViol = this.get_iPViol();
		rObj.cachedValues.vViol = this.get_iVViol();
		rObj.cachedValues.pValue = this.get_fPValue();
		rObj.cachedValues.vValue = this.get_fVValue();
		rObj.cachedValues.pOrder = this.get_iPOrder();
		rObj.cachedValues.vOrder = this.get_iVOrder();
		rObj.cachedValues.alarmIndex = this.get_iAlarmIndex();
		rObj.cachedValues.alarmNum = this.get_iAlarmNum();
		rObj.cachedValues.flag = this.get_iFlag();

		return rObj;
	}

	public void setCS(CriticalSection cs) {
		criticalSection = cs;
	}

	/**
	 * @param id32_also true - 也更新key
	 */
	public void setRecord(Object value, boolean id32_also) {
		Record_NET_ca_fault rObj = 
				(Record_NET_ca_fault)value;

		// The other fields go through the public set_* methods. In mapped mode each copied field
		// therefore raises its dirty flag and, in web control mode, is pushed to WebGlobal one by
		// one.
		if (id32_also) set_ID32(rObj.id32);
		set_id(rObj.get_id());
		set_iGroupID(rObj.get_iGroupID());
		set_iNum(rObj.get_iNum());
		set_iPViol(rObj.get_iPViol());
		set_iVViol(rObj.get_iVViol());
		set_fPValue(rObj.get_fPValue());
		set_fVValue(rObj.get_fVValue());
		set_iPOrder(rObj.get_iPOrder());
		set_iVOrder(rObj.get_iVOrder());
		set_iAlarmIndex(rObj.get_iAlarmIndex());
		set_iAlarmNum(rObj.get_iAlarmNum());
		set_iFlag(rObj.get_iFlag());
	}

	@Override
	public boolean equals(Object value) {
		// Also returns false for null, since instanceof is false for null.
		if ( !(value instanceof Record_NET_ca_fault) ) return false;

		Record_NET_ca_fault rObj = 
				(Record_NET_ca_fault)value;

		// Keys are compared through the id32 members as they stand, without rereading a slot. The
		// remaining fields use the getters, so a mapped record and an unmapped one can compare
		// equal.
		if (id32 != rObj.id32) return false;
		if (!get_id().equals(rObj.get_id())) return false;
		if (get_iGroupID() != rObj.get_iGroupID()) return false;
		if (get_iNum() != rObj.get_iNum()) return false;
		if (get_iPViol() != rObj.get_iPViol()) return false;
		if (get_iVViol() != rObj.get_iVViol()) return false;
		if (get_fPValue() != rObj.get_fPValue()) return false;
		if (get_fVValue() != rObj.get_fVValue()) return false;
		if (get_iPOrder() != rObj.get_iPOrder()) return false;
		if (get_iVOrder() != rObj.get_iVOrder()) return false;
		if (get_iAlarmIndex() != rObj.get_iAlarmIndex()) return false;
		if (get_iAlarmNum() != rObj.get_iAlarmNum()) return false;
		if (get_iFlag() != rObj.get_iFlag()) return false;

		return true;
	}
	
	/********************************************************************/
	/*                       基本 SET,GET                               */
	/********************************************************************/

	public synchronized int get_ID32() {
		// Mapped, the key at offset 0 is reloaded into the member on each call, so the member
		// follows changes made to the slot elsewhere. Unmapped, the stored member is returned.
		if ( mappedBuf != null && mapOffset > 0 ) {
			// Positioning and reading must happen together: the position belongs to the buffer
			// object, so another holder of the same section could otherwise move it between the
			// two calls.
			criticalSection.enter();
			mappedBuf.position(mapOffset + 0);
			id32 = mappedBuf.getInt();
			criticalSection.leave();
		}
		return id32;
	}

	public synchronized void set_ID32(int v) {
		// The member is updated even when unmapped, which is how clone, equals and syncToMap see
		// the new key.
		id32 = v;
		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 0);
			mappedBuf.putInt(id32);
			criticalSection.leave();
		}
	}

	public synchronized String get_id() {
		String rStr = "";

		// The name field is 32 bytes at offset 4. Bytes are copied up to the first zero, and the
		// rest of tmp1 stays zero.
		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 4);
			byte tmp0[] = new byte[32];
			byte tmp1[] = new byte[32];
			mappedBuf.get(tmp0);
			// Anything after the first zero byte is ignored. Example: stored bytes 'A','B',0,'C'
			// yield only "AB".
			for(int i=0; i<tmp0.length; i++) {
				if ( tmp0[i] != 0 ) tmp1[i] = tmp0[i];
				else break;
			}
			try {
				rStr = new String(tmp1, JRDBSet.RtdbEncoding);
				// With an encoding that maps byte 0 to the NUL character, trim removes the zero
				// padding along with surrounding spaces.
				rStr = rStr.trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			criticalSection.leave();
		} else {
			// Reading an unmapped record creates the cache, so even a getter can allocate state.
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rStr = cachedValues.recordName;
		}
		return rStr;
	}
	
	public synchronized void set_id(String v) {
		putRecordName(v, false);
	}

	private synchronized void putRecordName(String v, boolean contorlable) {
		// A null name is ignored and leaves the stored name unchanged. Otherwise the name passes
		// through Utils.getLimitString with limit 31 before either storage path.
		if ( v == null ) return;
		v = Utils.getLimitString(v, 31);

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 4);
			byte[] tmp0 = new byte[32];
			byte[] tmp1 = new byte[0];
			try {
				tmp1 = v.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Encoded bytes beyond 32 are dropped, and a shorter name leaves the rest of the field
			// zero, which get_id relies on to find the end.
			for(int i=0; i<tmp1.length && i<tmp0.length; i++) {
				tmp0[i] = tmp1[i];
			}
			mappedBuf.put(tmp0);
			criticalSection.leave();
			// The flag is raised only in mapped mode; an unmapped write changes just the cache and
			// reports nothing.
			dirtyFlags[1] = true;

			// The push runs after leave, so the nested get_ID32 call that supplies the key enters
			// the section on its own. It is skipped when contorlable is true, which in this class
			// happens only through updateWebValue. The third argument is this field's index.
			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  1,
						13,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.recordName = v;
		}
	}
	
	/**
	 * Every numeric getter follows this pattern with its own offset: 36, then 4-byte steps up to
	 * 76, matching getBytes and syncToMap.
	 */
	public synchronized int get_iGroupID() {
		int rValue = 0;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 36);
			rValue = mappedBuf.getInt();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.groupId;
		}
		return rValue;
	}
	
	public synchronized void set_iGroupID(int v) {
		putGroupId(v, false);
	}

	/**
	 * Each numeric put* writer follows putRecordName. Mapped, it writes at the field's offset,
	 * raises that field's flag and may push to WebGlobal; unmapped, it updates only the cache.
	 */
	private synchronized void putGroupId(int v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 36);
			mappedBuf.putInt(v);
			criticalSection.leave();
			dirtyFlags[2] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  2,
						6,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.groupId = v;
		}
	}

	public synchronized int get_iNum() {
		int rValue = 0;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 40);
			rValue = mappedBuf.getInt();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.num;
		}
		return rValue;
	}
	
	public synchronized void set_iNum(int v) {
		putNum(v, false);
	}

	private synchronized void putNum(int v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 40);
			mappedBuf.putInt(v);
			criticalSection.leave();
			dirtyFlags[3] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  3,
						5,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.num = v;
		}
	}
	
	public synchronized int get_iPViol() {
		int rValue = 0;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 44);
			rValue = mappedBuf.getInt();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.pViol;
		}
		return rValue;
	}
	
	public synchronized void set_iPViol(int v) {
		putPViol(v, false);
	}

	private synchronized void putPViol(int v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 44);
			mappedBuf.putInt(v);
			criticalSection.leave();
			dirtyFlags[4] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  4,
						5,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.pViol = v;
		}
	}
	
	public synchronized int get_iVViol() {
		int rValue = 0;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 48);
			rValue = mappedBuf.getInt();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.vViol;
		}
		return rValue;
	}
	
	public synchronized void set_iVViol(int v) {
		putVViol(v, false);
	}

	private synchronized void putVViol(int v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 48);
			mappedBuf.putInt(v);
			criticalSection.leave();
			dirtyFlags[5] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  5,
						5,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.vViol = v;
		}
	}
	
	public synchronized float get_fPValue() {
		float rValue = 0.0f;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 52);
			rValue = mappedBuf.getFloat();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.pValue;
		}
		return rValue;
	}
	
	public synchronized void set_fPValue(float v) {
		putPValue(v, false);
	}

	/**
	 * Same as the integer writers, but written with putFloat; WebGlobal.setValue receives the
	 * float value.
	 */
	private synchronized void putPValue(float v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 52);
			mappedBuf.putFloat(v);
			criticalSection.leave();
			dirtyFlags[6] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  6,
						11,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.pValue = v;
		}
	}
	
	public synchronized float get_fVValue() {
		float rValue = 0.0f;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 56);
			rValue = mappedBuf.getFloat();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.vValue;
		}
		return rValue;
	}
	
	public synchronized void set_fVValue(float v) {
		putVValue(v, false);
	}

	private synchronized void putVValue(float v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 56);
			mappedBuf.putFloat(v);
			criticalSection.leave();
			dirtyFlags[7] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  7,
						11,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.vValue = v;
		}
	}
	
	public synchronized int get_iPOrder() {
		int rValue = 0;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 60);
			rValue = mappedBuf.getInt();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.pOrder;
		}
		return rValue;
	}
	
	public synchronized void set_iPOrder(int v) {
		putPOrder(v, false);
	}

	private synchronized void putPOrder(int v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 60);
			mappedBuf.putInt(v);
			criticalSection.leave();
			dirtyFlags[8] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  8,
						6,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.pOrder = v;
		}
	}
	
	public synchronized int get_iVOrder() {
		int rValue = 0;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 64);
			rValue = mappedBuf.getInt();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.vOrder;
		}
		return rValue;
	}
	
	public synchronized void set_iVOrder(int v) {
		putVOrder(v, false);
	}

	private synchronized void putVOrder(int v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 64);
			mappedBuf.putInt(v);
			criticalSection.leave();
			dirtyFlags[9] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  9,
						6,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.vOrder = v;
		}
	}
	
	public synchronized int get_iAlarmIndex() {
		int rValue = 0;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 68);
			rValue = mappedBuf.getInt();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.alarmIndex;
		}
		return rValue;
	}
	
	public synchronized void set_iAlarmIndex(int v) {
		putAlarmIndex(v, false);
	}

	private synchronized void putAlarmIndex(int v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 68);
			mappedBuf.putInt(v);
			criticalSection.leave();
			dirtyFlags[10] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  10,
						5,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.alarmIndex = v;
		}
	}
	
	public synchronized int get_iAlarmNum() {
		int rValue = 0;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 72);
			rValue = mappedBuf.getInt();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.alarmNum;
		}
		return rValue;
	}
	
	public synchronized void set_iAlarmNum(int v) {
		putAlarmNum(v, false);
	}

	private synchronized void putAlarmNum(int v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 72);
			mappedBuf.putInt(v);
			criticalSection.leave();
			dirtyFlags[11] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  11,
						5,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.alarmNum = v;
		}
	}
	
	public synchronized int get_iFlag() {
		int rValue = 0;

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 76);
			rValue = mappedBuf.getInt();
			criticalSection.leave();
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			rValue = cachedValues.flag;
		}
		return rValue;
	}
	
	public synchronized void set_iFlag(int v) {
		putFlag(v, false);
	}

	private synchronized void putFlag(int v, boolean contorlable) {

		if ( mappedBuf != null && mapOffset > 0 ) {
			criticalSection.enter();
			mappedBuf.position(mapOffset + 76);
			mappedBuf.putInt(v);
			criticalSection.leave();
			dirtyFlags[12] = true;

			if ( WebGlobal.isWeb && !contorlable && WebGlobal.isControlMode ) {
				// 向服务器更新该值（不控制输出）
				WebGlobal.setValue(
						1131,
						get_ID32(),  12,
						6,
						v);
			}
		} else {
			if ( null == cachedValues ) {
				cachedValues = new CachedValues();
			}
			cachedValues.flag = v;
		}
	}
	
	/********************************************************************/
	/*                            脏标志处理                            */
	/********************************************************************/

	public void clearDirty() {
		// Resets all 13 flags, index 0 included, though only indexes 1 to 12 are ever set.
		for(int i=0; i<this.dirtyFlags.length; i++) {
			this.dirtyFlags[i] = false;
		}
	}

	public int[] getDirty() {
		int[] retval;

		ArrayList tmpList = new ArrayList();

		// Starts at 1 and returns the set indexes in ascending order, for example [2, 6] after
		// mapped writes through putGroupId and putPValue. The result is empty when nothing
		// changed, and the flags are not cleared here.
		for(int i=1; i<this.dirtyFlags.length; i++) {
			if ( this.dirtyFlags[i] ) {
				tmpList.add(Integer.valueOf(i));
			}
		}

		retval = new int[tmpList.size()];
		for(int i=0; i<tmpList.size(); i++) {
			retval[i] = ((Integer)tmpList.get(i)).intValue();
		}

		return retval;
	}
	
	/**
	 * Until a table is set, broadcast does nothing.
	 */
	public void setDBTable(DBTable table) {
		dbTable = table;
	}

	/**
	 * Without a table nothing happens; otherwise the record itself is handed to dbTable.broadcast.
	 */
	public void broadcast() {
		if ( this.dbTable != null ) {
			dbTable.broadcast(this);
		}
	}
	
}
