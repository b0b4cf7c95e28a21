/*
 * Holds one 44-byte table row. The row lives either in a slot of a shared memory-mapped buffer
 * starting at bufOffset, or in a PendingValues holder when no buffer is set or the offset is not
 * positive. Every getter and setter makes that choice the same way: the mapped path positions the
 * buffer inside the CriticalSection at a fixed field offset, and the unmapped path creates
 * PendingValues on first use. Mapped writes set a per-field dirty flag and, when the web flags
 * allow, forward the change through WebGlobal unless it came from updateWebValue. setCS must
 * supply the lock before mapBuf and a positive offset turn on mapped access, because every mapped
 * access enters that lock.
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
import java.util.List;
import java.util.Vector;

@SuppressWarnings("unused")
public class Record_NET_measion implements Serializable, TableRecord {

	/**
	 * Selector 0 gives the field names and 1 the names matched by getValueByCName; 2 to 4 give
	 * further FieldTables arrays, and any other selector gives null.
	 */
	public String[] getFields(int i) {
		String[] fields = null;
		switch(i) {
		case 0: fields = FieldTables.NET_measion.names; break;
		case 1: fields = FieldTables.NET_measion.cnames; break;
		case 2: fields = FieldTables.NET_measion.types; break;
		case 3: fields = FieldTables.NET_measion.fieldIds; break;
		case 4: fields = FieldTables.NET_measion.fieldSizes; break;
		}
		return fields;
	}

	/**
	 * Indexes follow the byte layout: 0 id, 1 name, 2 to 4 floats, 5 the int q, 6 weight. An index
	 * out of range returns null instead of throwing.
	 */
	public Object getValue(int index) {
		Object value = null;
		switch(index) {
		case  0: value = get_ID32();
			break;
		case  1: value = get_strName();
			break;
		case  2: value = get_fVal();
			break;
		case  3: value = get_o_fVal();
			break;
		case  4: value = get_fFake();
			break;
		case  5: value = get_q();
			break;
		case  6: value = get_weight();
			break;
		}
		return value;
	}

	/**
	 * The position of the first case-insensitive match is used as the field index, so each name
	 * array must list fields in getValue order. No match returns null.
	 */
	private Object findValueByName(String fieldName, int fieldType) {
		Object value = null;
		String[] fields = getFields(fieldType);
		for(int i = 0; i < fields.length; i ++) {
			if(fieldName.compareToIgnoreCase(fields[i]) == 0) {
				value = getValue(i);
				break;
			}
		}
		return value;
	}

	public Object getValue(String fieldName) {
		return findValueByName(fieldName, 0);
	}

	public Object getValueByCName(String fieldCName) {
		return findValueByName(fieldCName, 1);
	}

	/**
	 * The lang argument is ignored. The count comes from the name array, so seven names give seven
	 * values in index order.
	 */
	public Vector getValues(int lang) {
		Vector values = new Vector();
        int numbrs = getFields(0).length;
		for(int i = 0; i < numbrs; i ++) values.addElement(getValue(i));
		return values;
	}

	public boolean setValue(int index, Object value) {
		return setValueAt(index, value, false);
	}

	public boolean updateWebValue(int index, Object value) {
		return setValueAt(index, value, true);
	}

	/**
	 * The casts need the boxed type to match the field: Integer for 0 and 5, String for 1 and
	 * Float for the rest, or a ClassCastException is thrown. isWeb true stops the WebGlobal
	 * forward; the id at index 0 is never forwarded.
	 */
	private boolean setValueAt(int index, Object value, boolean isWeb) {
		boolean bReturn = false;
		switch(index) {
		case  0: set_ID32((Integer) value);
			bReturn = true;
			break;
		case  1: applyStrName((String) value, isWeb);
			bReturn = true;
			break;
		case  2: applyFVal((Float) value, isWeb);
			bReturn = true;
			break;
		case  3: applyOFVal((Float) value, isWeb);
			bReturn = true;
			break;
		case  4: applyFFake((Float) value, isWeb);
			bReturn = true;
			break;
		case  5: applyQ((Integer) value, isWeb);
			bReturn = true;
			break;
		case  6: applyWeight((Float) value, isWeb);
			bReturn = true;
			break;
		}
		return bReturn;
	}

	/**
	 * Name lookups go through setValue, so writes made by name are always treated as not coming
	 * from the web.
	 */
	private boolean setValueByName(String fieldName, Object value, int fieldType) {
		boolean bReturn = false;
		String[] fields = getFields(fieldType);
		for(int i = 0; i < fields.length; i ++) {
			if(fieldName.compareToIgnoreCase(fields[i]) == 0) {
				bReturn = setValue(i, value);
				break;
			}
		}
		return bReturn;
	}

	public boolean setValue(String fieldName, Object value) {
		return setValueByName(fieldName, value, 0);
	}

	public boolean setValueByCName(String fieldCName, Object value) {
		return setValueByName(fieldCName, value, 1);
	}

	/**
	 * The && short-circuits, so after the first failed setValue the later elements are not
	 * applied. With nine elements, index 7 returns false and index 8 is skipped.
	 */
	public boolean setValues(Vector values) {
		int i, count = values.size();
		boolean bOK = true;
		for(i = 0; i < count; i ++) {
            bOK = bOK && setValue(i, values.elementAt(i));
		}
		return bOK;
	}

	/**
	 * savedID is taken only in offset(..., true); key(int) does not change it.
	 */
	public int memoID() {
		return savedID;
	}

	public int key() {
		return get_ID32();
	}

	/**
	 * Sets only the cached id, not the mapped slot. On a mapped record the next get_ID32 reloads
	 * the slot value over it.
	 */
	public void key(int key) {
		id32 = key;
	}

	public int offset() {
		return bufOffset;
	}

	/**
	 * With copy set, get_ID32 first reloads id32 from the new slot so savedID holds the stored id.
	 * Dirty flags are cleared either way because the record now points at another slot.
	 */
	public void offset(int offset, boolean copy) {
		bufOffset = offset;
		if(copy) {
			get_ID32();
			savedID = id32;
		}
		clearDirty();
	}

	/**
	 * 4-byte id, 20-byte name, then five 4-byte values (fVal, o_fVal, fFake, q, weight): 4 + 20 +
	 * 20 = 44.
	 */
	public int size() {
        return 44;
	}

	/**
	 * Builds the same layout in native byte order whether or not the record is mapped. The name
	 * goes into a zero-filled 20-byte slot.
	 */
	public byte[] getBytes() {
		ByteBuffer bb = ByteBuffer.allocate(size());
		bb.order(ByteOrder.nativeOrder());
		bb.position(0);
		byte[] tmp = new byte[0], buf = new byte[0];
        bb.putInt(get_ID32());
		buf = new byte[20];
		try {
			tmp = get_strName().getBytes(JRDBSet.RtdbEncoding);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for(int i = 0; i < tmp.length; i ++) buf[i] = tmp[i];
		bb.put(buf);
		bb.putFloat(get_fVal());
		bb.putFloat(get_o_fVal());
		bb.putFloat(get_fFake());
		bb.putInt(get_q());
		bb.putFloat(get_weight());
		return bb.array();
	}

	// 把当前值拷贝到MappedByteBuffer
	synchronized public void syncToMap() {
		// Does nothing until both a buffer and a positive offset exist. putInt leaves the position
		// at bufOffset + 4, so the later puts follow the layout without repositioning. Clearing
		// pendingValues afterwards makes later reads come from the slot.
		if(mappedBuf == null || bufOffset <= 0) return;
		byte[] tmp = new byte[0], buf = new byte[0];
		lock.enter();
		mappedBuf.position(bufOffset);
		mappedBuf.putInt(id32);
		if(pendingValues != null) {
			buf = new byte[20];
			try {
				tmp = pendingValues.strName.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for(int i = 0; i < tmp.length; i ++) buf[i] = tmp[i];
			mappedBuf.put(buf);
			mappedBuf.putFloat(pendingValues.fVal);
			mappedBuf.putFloat(pendingValues.oFVal);
			mappedBuf.putFloat(pendingValues.fFake);
			mappedBuf.putInt(pendingValues.q);
			mappedBuf.putFloat(pendingValues.weight);
			pendingValues = null;
		}
		lock.leave();
	}

	// 从MappedByteBuffer重新读取id32
	synchronized public void syncFromMap() {
        // Only the id is cached; the other fields are read from the slot on every call.
        get_ID32();
    }

	/**
	 * Only stores the reference. Mapped access also needs a positive offset from offset() and a
	 * lock from setCS.
	 */
	public void mapBuf(MappedByteBuffer buf) {
		mappedBuf = buf;

	}

	// 注意, 本行之后为Serializable 接口相关的函数
	private void writeObject(ObjectOutputStream os) throws IOException {
		// Only the offset and the value vector are written; the buffer, lock and table are not. A
		// deserialized record therefore stays unmapped, and its values land in pendingValues.
		os.writeInt(bufOffset);
		os.writeObject(getValues(0));
	}

	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
		bufOffset = is.readInt();
		// Must be recreated here because deserialization does not run field initializers, and
		// mapped setters index this array.
		dirtyFlags = new boolean[7];
		setValues((Vector) is.readObject());
	}

	// 注意, 本行之前为Serializable 接口相关的函数
	@Override
	public Object clone() {
		// The copy shares no buffer, lock or offset. Its offset stays -1 and its values sit in its
		// own PendingValues, so changes to it never reach the mapped slot.
		Record_NET_measion c = new Record_NET_measion();
		c.pendingValues = new PendingValues();
		c.id32 = id32;
		c.pendingValues.strName = get_strName();
		c.pendingValues.fVal = get_fVal();
		c.pendingValues.oFVal = get_o_fVal();
		c.pendingValues.fFake = get_fFake();
		c.pendingValues.q = get_q();
		c.pendingValues.weight = get_weight();
		return c;
	}

	public void setCS(CriticalSection cs) {
		lock = cs;
	}

	/**
	 * Goes through the public setters, so a mapped target sets dirty flags and may forward each
	 * field. The id comes from the source's cached id32 field, not from get_ID32.
	 */
	public void setRecord(Object obj, boolean includeID) {
		Record_NET_measion rec = (Record_NET_measion) obj;
		if(includeID) set_ID32(rec.id32);
		set_strName(rec.get_strName());
		set_fVal(rec.get_fVal());
		set_o_fVal(rec.get_o_fVal());
		set_fFake(rec.get_fFake());
		set_q(rec.get_q());
		set_weight(rec.get_weight());
	}

	@Override
	public boolean equals(Object obj) {
		// The id is compared through the cached field and the rest through getters, so a mapped
		// and an unmapped record with the same values compare equal.
		if(!(obj instanceof Record_NET_measion)) return false;
        Record_NET_measion rec = (Record_NET_measion) obj;
        if(id32 != rec.id32) return false;
		if(!get_strName().equals(rec.get_strName())) return false;
		if(get_fVal() != rec.get_fVal()) return false;
		if(get_o_fVal() != rec.get_o_fVal()) return false;
		if(get_fFake() != rec.get_fFake()) return false;
		if(get_q() != rec.get_q()) return false;
		if(get_weight() != rec.get_weight()) return false;
		return true;
	}


	////////////////////////////////////////////////////////////////////////
	// 以下为各种数值的读取与设置, 在读取时, 设置缓冲区有效则从缓冲区读取,
	// 当前值不做改变, 无效则从当前值读取;
	// 在设置时, 设置缓冲区有效则把当前值拷贝到设置缓冲区, 当前值不改变;
	// 无效则设置当前值
	public synchronized int get_ID32() {
		// Reloads the cache on every mapped read, so id32 follows other writers of the shared
		// slot.
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			mappedBuf.position(0 + bufOffset);
			id32 = mappedBuf.getInt();
    		lock.leave();
		}
		return id32;
	}

	synchronized public void set_ID32(int id32) {
		// The cache is set first because an unmapped record keeps its id only in id32;
		// PendingValues has no id.
		this.id32 = id32;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			mappedBuf.position(0 + bufOffset);
			mappedBuf.putInt(this.id32);
    		lock.leave();
		}
	}

	synchronized public String get_strName() {
		String s = "";
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			mappedBuf.position(4 + bufOffset);
			// Bytes are copied up to the first zero, and buf stays zero past that point. trim()
			// then drops the trailing NULs, since it removes characters up to the space character.
			byte[] b = new byte[20];
			byte[] buf = new byte[20];
			mappedBuf.get(b);
			for(int i = 0; i < b.length; i ++) {
				if(b[i] == 0) {
					break;
				}
				buf[i] = b[i];
			}
			try {
				s = new String(buf, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	lock.leave();
		} else {
			// An unmapped record reads "" and zeros until something is set.
			if(pendingValues == null) pendingValues = new PendingValues();
			s = pendingValues.strName;
		}
		return s;
	}

	synchronized public void set_strName(String strName) {
		applyStrName(strName, false);
	}

	synchronized private void applyStrName(String strName, boolean isWeb) {
		if(strName == null) return;
		// The limit passed is one less than the 20-byte slot. The copy loop below also stops at 20
		// bytes, so a longer encoding is cut at the end of the slot.
		String s = Utils.getLimitString(strName, 20 - 1);
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			mappedBuf.position(4 + bufOffset);
			byte[] buf = new byte[20];
			byte[] bs = new byte[0];
			try {
				bs = s.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for(int i = 0; i < bs.length && i < buf.length; i ++) buf[i] = bs[i];
			mappedBuf.put(buf);
			lock.leave();
			// Flags are set only by mapped writes, so getDirty reports only changes made to the
			// slot.
			dirtyFlags[1] = true;
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				// The third argument is this field's getValue index; the same call shape appears
				// in each apply method.
				WebGlobal.setValue(1125, get_ID32(), 1, 13, s);
			}
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			pendingValues.strName = s;
		}
	}

	synchronized public float get_fVal() {
		float v = 0f;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			mappedBuf.position(24 + bufOffset);
			v = mappedBuf.getFloat();
	    	lock.leave();
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			v = pendingValues.fVal;
		}
		return v;
	}

	synchronized public void set_fVal(float fVal) {
		applyFVal(fVal, false);
	}

	synchronized private void applyFVal(float fVal, boolean isWeb) {
		float v = fVal;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			// 24 is the 4-byte id plus the 20-byte name.
			mappedBuf.position(24 + bufOffset);
			mappedBuf.putFloat(v);
			lock.leave();
			dirtyFlags[2] = true;
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1125, get_ID32(), 2, 11, v);
			}
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			pendingValues.fVal = v;
		}
	}

	synchronized public float get_o_fVal() {
		float v = 0f;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			// o_fVal follows fVal at 24 + 4.
			mappedBuf.position(28 + bufOffset);
			v = mappedBuf.getFloat();
	    	lock.leave();
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			v = pendingValues.oFVal;
		}
		return v;
	}

	synchronized public void set_o_fVal(float o_fVal) {
		applyOFVal(o_fVal, false);
	}

	synchronized private void applyOFVal(float o_fVal, boolean isWeb) {
		float v = o_fVal;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			mappedBuf.position(28 + bufOffset);
			mappedBuf.putFloat(v);
			lock.leave();
			dirtyFlags[3] = true;
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1125, get_ID32(), 3, 11, v);
			}
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			pendingValues.oFVal = v;
		}
	}

	synchronized public float get_fFake() {
		float v = 0f;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			mappedBuf.position(32 + bufOffset);
			v = mappedBuf.getFloat();
	    	lock.leave();
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			v = pendingValues.fFake;
		}
		return v;
	}

	synchronized public void set_fFake(float fFake) {
		applyFFake(fFake, false);
	}

	synchronized private void applyFFake(float fFake, boolean isWeb) {
		float v = fFake;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			mappedBuf.position(32 + bufOffset);
			mappedBuf.putFloat(v);
			lock.leave();
			dirtyFlags[4] = true;
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1125, get_ID32(), 4, 11, v);
			}
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			pendingValues.fFake = v;
		}
	}

	synchronized public int get_q() {
		int v = 0;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			// q is the only field after the id stored as an int rather than a float.
			mappedBuf.position(36 + bufOffset);
			v = mappedBuf.getInt();
	    	lock.leave();
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			v = pendingValues.q;
		}
		return v;
	}

	synchronized public void set_q(int q) {
		applyQ(q, false);
	}

	synchronized private void applyQ(int q, boolean isWeb) {
		int v = q;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			mappedBuf.position(36 + bufOffset);
			mappedBuf.putInt(v);
			lock.leave();
			dirtyFlags[5] = true;
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1125, get_ID32(), 5, 6, v);
			}
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			pendingValues.q = v;
		}
	}

	synchronized public float get_weight() {
		float v = 0f;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			// The last 4 bytes of the 44-byte row.
			mappedBuf.position(40 + bufOffset);
			v = mappedBuf.getFloat();
	    	lock.leave();
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			v = pendingValues.weight;
		}
		return v;
	}

	synchronized public void set_weight(float weight) {
		applyWeight(weight, false);
	}

	synchronized private void applyWeight(float weight, boolean isWeb) {
		float v = weight;
		if(mappedBuf != null && bufOffset > 0) {
			lock.enter();
			mappedBuf.position(40 + bufOffset);
			mappedBuf.putFloat(v);
			lock.leave();
			dirtyFlags[6] = true;
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1125, get_ID32(), 6, 11, v);
			}
		} else {
			if(pendingValues == null) pendingValues = new PendingValues();
			pendingValues.weight = v;
		}
	}

	private DBTable dbTable = null;
	/**
	 * -1 means no slot. Every check requires a value above 0, so an offset of 0 is also handled
	 * through pendingValues.
	 */
	private int bufOffset = -1;
	private int id32 = 0;
	private int savedID = 0;
	private MappedByteBuffer mappedBuf = null;
	private CriticalSection lock = null;

	private PendingValues pendingValues = null; // 未映射缓冲区时, 值存放在此处

	/**
	 * One flag per getValue index; index 0 is never set.
	 */
	private boolean[] dirtyFlags = new boolean[7];

	public void clearDirty() {
		for(int i = 0; i < dirtyFlags.length; i ++) {
			dirtyFlags[i] = false;
		}
	}

	public int[] getDirty() {
		int[] flags;
		List<Integer> dList = new ArrayList<Integer>();
		// Starts at 1, so the id is never reported. After set_fVal and set_q on a mapped record
		// this returns {2, 5}.
		for(int i = 1; i < dirtyFlags.length; i ++) {
			if(dirtyFlags[i]) dList.add(Integer.valueOf(i));
		}
		flags = new int[dList.size()];
		for(int i = 0; i < dList.size(); i ++) {
			flags[i] = dList.get(i);
		}
		return flags;
	}

	public void setDBTable(DBTable dbt) {
		dbTable = dbt;
	}

	/**
	 * Does nothing when no table has been assigned.
	 */
	public void broadcast() {
		if(dbTable != null) dbTable.broadcast(this);
	}

	/**
	 * Its defaults are what a fresh unmapped record reports.
	 */
	class PendingValues {
		private String strName = "";
		private float fVal = 0f;
		private float oFVal = 0f;
		private float fFake = 0f;
		private int q = 0;
		private float weight = 0f;
	}
}
