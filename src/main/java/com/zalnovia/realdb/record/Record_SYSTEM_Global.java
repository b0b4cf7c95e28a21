/*
 * Holds one SYSTEM_Global record of five ints, a key and four period or time values, kept either
 * in a slot of a memory-mapped buffer or, while unmapped, in the key field plus a lazily created
 * HeartPeriods cache. Each typed getter and setter picks the path by checking for an attached
 * buffer and an offset above zero, then reads or writes at offset plus a fixed byte position under
 * the shared CriticalSection. Index, name and column-name access, serialization, cloning and
 * copying all route through those typed accessors. After mapBuf, setCS and offset are set,
 * syncToMap moves the key and any cached values into the buffer.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.util.Vector;

public class Record_SYSTEM_Global implements java.io.Serializable, TableRecord {
	/**
	 * Byte position of the slot; -1 and 0 both leave the record unmapped because every accessor
	 * requires offset > 0.
	 */
	private int offset = -1;
	private java.nio.MappedByteBuffer mappedBuffer = null;
	/**
	 * Must be supplied through setCS before any accessor runs against a mapped buffer, since
	 * lock.enter is then called without a null check.
	 */
	private CriticalSection lock = null;
	private int id32 = 0;
	private int memoId = 0;
	/**
	 * One flag per field index 0-4; only the mapped setters for indexes 1-4 set them.
	 */
	private boolean[] dirtyFlags = new boolean[5];
	private DBTable table = null;
	/**
	 * Stays null until first accessed and is dropped again by syncToMap.
	 */
	private HeartPeriods cache = null;

	/* Getters */
	public String[] getFields(int table) {
		// Selector 0 gives field names, 1 column names, 2 types, 3 field ids, 4 sizes; any other
		// selector returns null.
		String[] fld = null;
		switch (table) {
			case 0:
				fld = FieldTables.SYSTEM_Global.names;
				break;
			case 1:
				fld = FieldTables.SYSTEM_Global.cnames;
				break;
			case 2:
				fld = FieldTables.SYSTEM_Global.types;
				break;
			case 3:
				fld = FieldTables.SYSTEM_Global.fieldIds;
				break;
			case 4:
				fld = FieldTables.SYSTEM_Global.fieldSizes;
				break;
			default:
				break;
		}
		return fld;
	}

	public Object getValue(int fld) {
		Object retVal = null;
		switch (fld) {
			case 0:
				retVal = get_ID32();
				break;
			case 1:
				retVal = get_iNetHeartPeriod();
				break;
			case 2:
				retVal = get_iNodeHeartPeriod();
				break;
			case 3:
				retVal = get_iProcessHeartPeriod();
				break;
			case 4:
				retVal = get_iLogoutTime();
				break;
			default:
				break;
		}
		return retVal;
	}

	private Object lookupValue(String fld, int fieldType) {
		Object retVal = null;
		// Callers pass 0 or 1; the first case-insensitive match decides the index, and no match
		// returns null.
		String lst[] = getFields(fieldType);
		int len = lst.length;
		for (int i = 0; i < len; i++) {
			if (fld.compareToIgnoreCase(lst[i]) == 0) {
				retVal = getValue(i);
				break;
			}
		}
		return retVal;
	}

	public Object getValue(String fld) {
		return lookupValue(fld, 0);
	}

	public Object getValueByCName(String fld) {
		return lookupValue(fld, 1);
	}

	public Vector getValues(int fieldType) {
		Vector vec = new Vector();
		// fieldType is not used: the result always has one entry per selector-0 name, in index
		// order.
		int len = getFields(0).length;
		for (int i = 0; i < len; i++) {
			vec.addElement(getValue(i));
		}
		return vec;
	}

	/* Setters */
	public boolean setValue(int fld, Object newValue) {
		return setFieldValue(fld, newValue, false);
	}

	public boolean updateWebValue(int fld, Object newValue) {
		return setFieldValue(fld, newValue, true);
	}

	/**
	 * fromWeb true only skips the WebGlobal.setValue call in the mapped setters; the key case
	 * ignores it. Each case casts to Integer, so other value types throw.
	 */
	private boolean setFieldValue(int fld, Object newValue, boolean fromWeb) {
		boolean retVal = false;
		switch (fld) {
			case 0:
				set_ID32((Integer)newValue);
				retVal = true;
				break;
			case 1:
				setNetHeartPeriodInternal((Integer)newValue, fromWeb);
				retVal = true;
				break;
			case 2:
				setNodeHeartPeriodInternal((Integer)newValue, fromWeb);
				retVal = true;
				break;
			case 3:
				setProcessHeartPeriodInternal((Integer)newValue, fromWeb);
				retVal = true;
				break;
			case 4:
				setLogoutTimeInternal((Integer)newValue, fromWeb);
				retVal = true;
				break;
			default:
				break;
		}
		return retVal;
	}

	/**
	 * An unknown name returns false and changes nothing; a match goes through setValue, so the
	 * WebGlobal call stays enabled.
	 */
	private boolean setFieldByName(String fld, Object newValue, int fieldType) {
		boolean retVal = false;
		String lst[] = getFields(fieldType);
		int len = lst.length;
		for (int i = 0; i < len; i++) {
			if (fld.compareToIgnoreCase(lst[i]) == 0) {
				retVal = setValue(i, newValue);
				break;
			}
		}
		return retVal;
	}

	public boolean setValue(String fld, Object newValue) {
		return setFieldByName(fld, newValue, 0);
	}

	public boolean setValueByCName(String fld, Object newValue) {
		return setFieldByName(fld, newValue, 1);
	}

	public boolean setValues(Vector vec) {
		int len = vec.size();
		boolean retVal = true;
		for (int i = 0; i < len; i++) {
			// Because of &&, once one setValue fails the rest are skipped; with a 7-element
			// vector, indexes 0-4 are written, 5 returns false and 6 is never attempted.
			retVal = retVal && setValue(i, vec.elementAt(i));
		}
		return retVal;
	}

	public int memoID() {
		return memoId;
	}

	public int key() {
		return get_ID32();
	}

	/**
	 * Sets only the in-memory key; a mapped slot keeps its old key until set_ID32 or syncToMap
	 * writes it.
	 */
	public void key(int key) {
		id32 = key;
	}

	public int offset() {
		return offset;
	}

	/**
	 * With sync true, memoId comes through get_ID32, so it is read from the buffer at the new
	 * offset when a buffer is attached and off > 0.
	 */
	public void offset(int off, boolean sync) {
		offset = off;
		if (sync) {
			memoId = get_ID32();
		}
		clearDirty();
	}

	public int size() {
		// Key at +0, net +4, node +8, process +12, logout +16: 20 bytes.
		return 0 + 4 + 4 + 4 + 4 + 4;
	}

	/* ByteBuffer */
	public byte[] getBytes() {
		// Same 20-byte layout in native byte order, filled through the getters so it reflects the
		// buffer when mapped and the cache otherwise.
		java.nio.ByteBuffer buff = java.nio.ByteBuffer.allocate(size());
		buff.order(java.nio.ByteOrder.nativeOrder());
		buff.position(0);
		buff.putInt(get_ID32());
		buff.putInt(get_iNetHeartPeriod());
		buff.putInt(get_iNodeHeartPeriod());
		buff.putInt(get_iProcessHeartPeriod());
		buff.putInt(get_iLogoutTime());
		return buff.array();
	}

	/* Sync data with mapped file */
	public synchronized void syncToMap() {
		// The key always comes from id32; the four values are written only if a cache exists, and
		// the cache is then discarded so later getters read the buffer.
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			mappedBuffer.position(offset);
			mappedBuffer.putInt(id32);
			if (cache != null) {
				mappedBuffer.putInt(cache.netHeartPeriod);
				mappedBuffer.putInt(cache.nodeHeartPeriod);
				mappedBuffer.putInt(cache.processHeartPeriod);
				mappedBuffer.putInt(cache.logoutTime);
				cache = null;
			}
			lock.leave();
		}
	}

	public synchronized void syncFromMap() {
		// Refreshes only id32; mapped getters for the four values always read the buffer directly.
		get_ID32();
	}

	public void mapBuf(java.nio.MappedByteBuffer buff) {
		mappedBuffer = buff;
	}

	private void writeFields(java.io.ObjectOutputStream os) throws java.io.IOException {
		os.writeInt(offset);
		os.writeObject(getValues(0));
	}

	private void writeObject(java.io.ObjectOutputStream os) throws java.io.IOException {
		writeFields(os);
	}

	private void readObject(java.io.ObjectInputStream is) throws java.io.IOException, ClassNotFoundException {
		// Field initializers do not run on deserialization, so the flag array is recreated;
		// buffer, lock, cache and table stay null.
		dirtyFlags = new boolean[5];
		readFields(is);
	}

	private void readFields(java.io.ObjectInputStream is) throws java.io.IOException, ClassNotFoundException {
		// With no buffer after reading, setValues puts the four values into the cache even though
		// a positive offset may be restored.
		offset = is.readInt();
		Vector vec = (Vector)is.readObject();
		setValues(vec);
	}

	@Override
	public Object clone() {
		// The copy has no buffer, lock or table and offset -1, so it holds the current values in
		// its own cache.
		Record_SYSTEM_Global copyObj = new Record_SYSTEM_Global();
		copyObj.cache = new HeartPeriods();
		copyObj.id32 = id32;
		copyObj.cache.netHeartPeriod = get_iNetHeartPeriod();
		copyObj.cache.nodeHeartPeriod = get_iNodeHeartPeriod();
		copyObj.cache.processHeartPeriod = get_iProcessHeartPeriod();
		copyObj.cache.logoutTime = get_iLogoutTime();
		return copyObj;
	}

	public void setCS(CriticalSection criticalSection) {
		lock = criticalSection;
	}

	public void setRecord(Object srcobj, boolean bUpdateKey) {
		// Uses the public setters, so on a mapped record each of the four values is written,
		// flagged dirty and may be sent to WebGlobal.
		Record_SYSTEM_Global src = (Record_SYSTEM_Global)srcobj;
		if (bUpdateKey) {
			set_ID32(src.id32);
		}
		set_iNetHeartPeriod(src.get_iNetHeartPeriod());
		set_iNodeHeartPeriod(src.get_iNodeHeartPeriod());
		set_iProcessHeartPeriod(src.get_iProcessHeartPeriod());
		set_iLogoutTime(src.get_iLogoutTime());
		return;
	}

	@Override
	public boolean equals(Object obj) {
		boolean retVal = false;
		if (obj instanceof Record_SYSTEM_Global) {
			Record_SYSTEM_Global aObj = (Record_SYSTEM_Global)obj;
			// The key is compared from the stored id32 field, not re-read from the buffer; the
			// four values go through the getters.
			if (id32 != aObj.id32) {
				retVal = false;
				return retVal;
			}
			if (get_iNetHeartPeriod() != aObj.get_iNetHeartPeriod()) {
				retVal = false;
				return retVal;
			}
			if (get_iNodeHeartPeriod() != aObj.get_iNodeHeartPeriod()) {
				retVal = false;
				return retVal;
			}
			if (get_iProcessHeartPeriod() != aObj.get_iProcessHeartPeriod()) {
				retVal = false;
				return retVal;
			}
			if (get_iLogoutTime() != aObj.get_iLogoutTime()) {
				retVal = false;
				return retVal;
			}
			retVal = true;
		}
		return retVal;
	}

	public synchronized int get_ID32() {
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			mappedBuffer.position(offset + (0));
			id32 = mappedBuffer.getInt();
			lock.leave();
		}
		return id32;
	}

	public synchronized void set_ID32(int newValue) {
		// The field is set before the mapped write, so an unmapped record keeps the new key for a
		// later syncToMap.
		id32 = newValue;
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			mappedBuffer.position(offset + (0));
			mappedBuffer.putInt(id32);
			lock.leave();
		}
	}

	public synchronized int get_iNetHeartPeriod() {
		int retVal = 0;
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			// For a slot at offset 40 the key is bytes 40-43 and this value bytes 44-47.
			mappedBuffer.position(offset + (0 + 4));
			retVal = mappedBuffer.getInt();
			lock.leave();
		}
		else {
			// Creating the cache on first read means an unmapped record with nothing set reads 0.
			if (cache == null) {
				cache = new HeartPeriods();
			}
			retVal = cache.netHeartPeriod;
		}
		return retVal;
	}

	public synchronized void set_iNetHeartPeriod(int newValue) {
		setNetHeartPeriodInternal(newValue, false);
	}

	private synchronized void setNetHeartPeriodInternal(int newValue, boolean fromWeb) {
		int newValue_iNetHeartPeriod = newValue;
		// Only the mapped path marks index 1 dirty and, in web control mode and not via
		// updateWebValue, reports field index 1 with the new value; the unmapped path just updates
		// the cache.
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			mappedBuffer.position(offset + (0 + 4));
			mappedBuffer.putInt(newValue_iNetHeartPeriod);
			lock.leave();
			dirtyFlags[1] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(106, get_ID32(), 1, 5, newValue_iNetHeartPeriod);
			}
		}
		else {
			if (cache == null) {
				cache = new HeartPeriods();
			}
			cache.netHeartPeriod = newValue_iNetHeartPeriod;
		}
	}

	public synchronized int get_iNodeHeartPeriod() {
		int retVal = 0;
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			mappedBuffer.position(offset + (0 + 4 + 4));
			retVal = mappedBuffer.getInt();
			lock.leave();
		}
		else {
			if (cache == null) {
				cache = new HeartPeriods();
			}
			retVal = cache.nodeHeartPeriod;
		}
		return retVal;
	}

	public synchronized void set_iNodeHeartPeriod(int newValue) {
		setNodeHeartPeriodInternal(newValue, false);
	}

	private synchronized void setNodeHeartPeriodInternal(int newValue, boolean fromWeb) {
		int newValue_iNodeHeartPeriod = newValue;
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			// Same pattern as the net period, at offset + 8 with field index 2.
			mappedBuffer.position(offset + (0 + 4 + 4));
			mappedBuffer.putInt(newValue_iNodeHeartPeriod);
			lock.leave();
			dirtyFlags[2] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(106, get_ID32(), 2, 5, newValue_iNodeHeartPeriod);
			}
		}
		else {
			if (cache == null) {
				cache = new HeartPeriods();
			}
			cache.nodeHeartPeriod = newValue_iNodeHeartPeriod;
		}
	}

	public synchronized int get_iProcessHeartPeriod() {
		int retVal = 0;
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			mappedBuffer.position(offset + (0 + 4 + 4 + 4));
			retVal = mappedBuffer.getInt();
			lock.leave();
		}
		else {
			if (cache == null) {
				cache = new HeartPeriods();
			}
			retVal = cache.processHeartPeriod;
		}
		return retVal;
	}

	public synchronized void set_iProcessHeartPeriod(int newValue) {
		setProcessHeartPeriodInternal(newValue, false);
	}

	private synchronized void setProcessHeartPeriodInternal(int newValue, boolean fromWeb) {
		int newValue_iProcessHeartPeriod = newValue;
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			// Offset + 12, field index 3.
			mappedBuffer.position(offset + (0 + 4 + 4 + 4));
			mappedBuffer.putInt(newValue_iProcessHeartPeriod);
			lock.leave();
			dirtyFlags[3] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(106, get_ID32(), 3, 5, newValue_iProcessHeartPeriod);
			}
		}
		else {
			if (cache == null) {
				cache = new HeartPeriods();
			}
			cache.processHeartPeriod = newValue_iProcessHeartPeriod;
		}
	}

	public synchronized int get_iLogoutTime() {
		int retVal = 0;
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			mappedBuffer.position(offset + (0 + 4 + 4 + 4 + 4));
			retVal = mappedBuffer.getInt();
			lock.leave();
		}
		else {
			if (cache == null) {
				cache = new HeartPeriods();
			}
			retVal = cache.logoutTime;
		}
		return retVal;
	}

	public synchronized void set_iLogoutTime(int newValue) {
		setLogoutTimeInternal(newValue, false);
	}

	private synchronized void setLogoutTimeInternal(int newValue, boolean fromWeb) {
		int newValue_iLogoutTime = newValue;
		if (mappedBuffer != null && offset > 0) {
			lock.enter();
			// Offset + 16, the last int of the slot, field index 4.
			mappedBuffer.position(offset + (0 + 4 + 4 + 4 + 4));
			mappedBuffer.putInt(newValue_iLogoutTime);
			lock.leave();
			dirtyFlags[4] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(106, get_ID32(), 4, 5, newValue_iLogoutTime);
			}
		}
		else {
			if (cache == null) {
				cache = new HeartPeriods();
			}
			cache.logoutTime = newValue_iLogoutTime;
		}
	}

	public void clearDirty() {
		int len = dirtyFlags.length;
		for (int i = 0; i < len; i++) {
			dirtyFlags[i] = false;
		}
	}

	public int[] getDirty() {
		java.util.ArrayList<Integer> result = new java.util.ArrayList<Integer>();
		// Starts at 1, so the key is never reported; after mapped sets of the node period and
		// logout time the result is {2, 4}.
		for (int i = 1; i < 5; i++) {
			if (dirtyFlags[i]) {
				result.add(i);
			}
		}
		int[] retVal = new int[result.size()];
		for (int i = 0; i < result.size(); i++) {
			retVal[i] = result.get(i);
		}
		return retVal;
	}

	public void setDBTable(DBTable dbt) {
		table = dbt;
	}

	/**
	 * Unmapped storage for the four non-key values, each starting at 0.
	 */
	class HeartPeriods {
		private int netHeartPeriod = 0;
		private int nodeHeartPeriod = 0;
		private int processHeartPeriod = 0;
		private int logoutTime = 0;
	}

	public void broadcast() {
		// Does nothing until setDBTable has supplied a table.
		if (table != null) {
			table.broadcast(this);
		}
	}

}
