/*
 * Holds one record of a fixed-layout table whose bytes live either in a shared memory-mapped
 * buffer or in a local AnalogValues cache. Every field accessor makes the same test. With no
 * buffer, or an offset of zero or below, it reads or writes the lazily created cache. Otherwise it
 * positions the buffer at the offset plus the field's byte position and reads or writes inside the
 * critical section. Index, name and cname access all go through getValue(int) and assignValue, and
 * mapped writes set per-field dirty flags that getDirty reports. Mapped access calls
 * criticalSection.enter() with no null check, so setCS must come before a buffer and a positive
 * offset are set.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Record_SCADA_AnalogHisData implements Serializable, TableRecord {

	/**
	 * Start of this record in the mapped buffer; -1 until offset(int, boolean) sets it, and any
	 * value of zero or below keeps every accessor on the local cache.
	 */
	private int mappedOffset = -1;
	private java.nio.MappedByteBuffer mappedBuffer = null;
	/**
	 * Entered around each positioned access so that setting position() and the get or put that
	 * follows act as one step.
	 */
	private com.zalnovia.toolkits.utils.CriticalSection criticalSection = null;

	/**
	 * Local copy of the key. It is kept even while mapped, refreshed by get_ID32 and written by
	 * set_ID32 and syncToMap.
	 */
	private int id32 = 0;  //ID
	/**
	 * Key captured by offset(..., true) and returned by memoID until the next memoizing offset
	 * call.
	 */
	private int memoId = 0;

	/**
	 * One flag per field index 0..4; only mapped writes set them, and getDirty never reports index
	 * 0.
	 */
	private boolean[] dirtyFlags = new boolean[5];
	private com.zalnovia.realdb.DBTable dbTable = null;

	/**
	 * Cache for the non-key fields while unmapped; syncToMap copies its three ints into the buffer
	 * and then drops it.
	 */
	class AnalogValues {
		private int spanTime = 0;
		private int writePos = 0;
		private int time = 0;
		private byte[] fValue = null;
	}
	//write之cache
	private AnalogValues values = null;
	
	
	/**
	 * Picks one of the parallel FieldTables arrays: 0 names, 1 cnames, 2 types, 3 fieldIds, 4
	 * fieldSizes; any other fieldSet returns null.
	 */
	public String[] getFields(int fieldSet) {
		String[] dbName = null;
		switch( fieldSet ) {
			case 0: 
				dbName = FieldTables.SCADA_AnalogHisData.names;
				break;
			case 1:
				dbName = FieldTables.SCADA_AnalogHisData.cnames;
				break;
			case 2:
				dbName = FieldTables.SCADA_AnalogHisData.types;
				break;
			case 3:
				dbName = FieldTables.SCADA_AnalogHisData.fieldIds;
				break;
			case 4:
				dbName = FieldTables.SCADA_AnalogHisData.fieldSizes;
				break;
		}
		return dbName;
	}
	
	/**
	 * The index is the position in the getFields arrays: 0 key, 1 span time, 2 write position, 3
	 * time; index 4 and out-of-range indexes return null.
	 */
	public Object getValue(int fieldIndex) {
		Object value = null;
		
		//according to record object 
		switch ( fieldIndex ) {
			case 0:
				value = get_ID32();
				break;
			case 1:
				value = get_iSpanTime();
				break;
			case 2:
				value = get_iWritePos();
				break;
			case 3:
				value = get_iTime();
				break;
			case 4:
				value = null;
				break;
		}
		return value;
	}
	
	/**
	 * Case-insensitive linear search; the first matching index goes to getValue, and no match
	 * returns null. A fieldSet outside 0..4 yields a null array and a NullPointerException on
	 * dbName.length.
	 */
	private Object lookupValue(String key, int fieldSet) {
		Object value = null;
		String[] dbName = null;
		dbName = getFields(fieldSet);
		for ( int i = 0; i < dbName.length; i++ ) {
			if ( key.compareToIgnoreCase(dbName[i]) == 0 ) {
			  value = getValue( i );
				break;
			}
		}
		return value;
	}
	
	public Object getValue(String fieldName) {
		return lookupValue(fieldName, 0);
	}
	
	public Object getValueByCName(String cName) {
		return lookupValue(cName, 1);
	}
	
	/**
	 * The length of the names array sets how many values are collected, in index order, which is
	 * the order setValues reads them back in.
	 */
	public java.util.Vector getValues(int fieldSet) {
		java.util.Vector values = new java.util.Vector();
		int fieldCount = getFields(0).length;
		for ( int i = 0; i < fieldCount; i++ ) {
			values.addElement(getValue(i));
		}
		return values;
	}
	
	public boolean setValue(int i, Object value) {
		return assignValue(i, value, false);
	}
	
	/**
	 * Same as setValue, but passes isWebUpd so mapped writes do not forward the change through
	 * WebGlobal.setValue.
	 */
	public boolean updateWebValue(int i, Object value) {
		return assignValue(i, value, true);
	}
	
	/**
	 * Casts value to the field's type, so a wrong type throws ClassCastException and a null for an
	 * int field throws NullPointerException on unboxing; only an index outside 0..4 returns false.
	 */
	private boolean assignValue(int i, Object value, boolean isWebUpd) {
		boolean success = false;
		
		switch ( i ) {
			case 0:
				set_ID32((Integer)value); 
				success = true;
				break;
			case 1:
				putSpanTime((Integer)value, isWebUpd); 
				success = true;
				break;
			case 2:
				putWritePos((Integer)value, isWebUpd); 
				success = true;
				break;
			case 3:
				putTime((Integer)value, isWebUpd); 
				success = true;
				break;
			case 4:
				set_fValue(null); 
				success = true;
				break;
		}
		return success;
	}
	
	/**
	 * Resolves the name to an index, then writes through setValue, so named writes are never
	 * marked as web updates; no match returns false.
	 */
	private boolean assignNamedValue(String fieldName, Object value, int fieldSet) {
		boolean success = false;
		String[] dbName = getFields(fieldSet);
		for (int i = 0; i < dbName.length; i++) {
			if (fieldName.compareToIgnoreCase(dbName[i]) == 0) {
				success = setValue(i, value);
				break;
			}
		}
		return success;
	}
	
	public boolean setValue(String fieldName, Object value) {	
		return assignNamedValue(fieldName, value, 0);
	}
	
	public boolean setValueByCName(String cName, Object value) {
		return assignNamedValue(cName, value, 1);
	}
	
	/**
	 * Writes element i to field i. After one write fails, the && short-circuits and later elements
	 * are not written; for example, a sixth element hits index 5 and makes the result false.
	 */
	public boolean setValues(java.util.Vector values) {
		int count = values.size();
		boolean success = true;
		for ( int i = 0; i < count; i++ ) {
	    success = success && setValue( i, values.elementAt( i) );
	  }
	  return success;
	}
	
	public int memoID() {
		return memoId;
	}
	
	public int key() {
		return get_ID32();
	}

	public void key(int id) {
		id32 = id;
	}

	public int offset() {
		return mappedOffset;
	}
	
  /**
   * With memoize true, the key is reread from the new position (or the local one is kept when
   * unmapped) and stored as memoId; dirty flags are cleared either way.
   */
  public void offset(int offset, boolean memoize) {
    mappedOffset = offset;
    if (memoize) {
    	id32 = this.get_ID32();		
    	memoId = id32;
    }
    clearDirty();
  }  
  
  /**
   * Four 4-byte ints at 0, 4, 8 and 12 plus a 60000-byte block at 16: 16 + 60000 = 60016.
   */
  public int size() {
  	return 60016;
  }
  /**
   * Lays the fields out at the same offsets the mapped accessors use, in native byte order, with
   * the 60000-byte block written as zeros.
   */
  public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.allocate(size());
		byte[] idt432 = new byte[0];
		byte[] iSpanTime = new byte[0];

		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		buf.putInt(this.get_ID32());
		buf.putInt(this.get_iSpanTime());
		buf.putInt(this.get_iWritePos());
		buf.putInt(this.get_iTime());
		buf.put(new byte[60000]);
		return buf.array();
	}

  /**
   * Always writes the key, and writes the three cached ints only if a cache exists. Each relative
   * putInt advances 4 bytes, so they land at 0, 4, 8 and 12. Clearing the cache afterwards makes
   * later reads come from the buffer.
   */
  public synchronized void syncToMap() {
  	if ((mappedBuffer == null) || (mappedOffset <= 0)) return;
  	criticalSection.enter();
  	mappedBuffer.position(mappedOffset);
		mappedBuffer.putInt(id32);
       if (values != null) {
               mappedBuffer.putInt(values.spanTime); 
               mappedBuffer.putInt(values.writePos); 
               mappedBuffer.putInt(values.time); 
			   values = null;
       }
		criticalSection.leave();
  }

  /**
   * Refreshes only the local key; the other fields are read from the buffer on demand.
   */
  public synchronized void syncFromMap() {
  	if ((mappedBuffer == null) || (mappedOffset <= 0)) return;
		id32 = get_ID32(); //从映射文件读取ID
  }


  public void mapBuf(java.nio.MappedByteBuffer buf) {
  	mappedBuffer = buf;
  }

  /**
   * Writes only the offset and the value vector. A deserialized record therefore has no buffer,
   * and setValues fills the local cache.
   */
  private void writeState(java.io.ObjectOutputStream os) throws java.io.IOException {
    os.writeInt(mappedOffset);
    os.writeObject(getValues(0)); 
  }

  private void readState(java.io.ObjectInputStream is) throws java.io.IOException, ClassNotFoundException {
    mappedOffset = is.readInt();
    // Deserialization does not run this class's field initializers, so without this line
    // dirtyFlags would be null.
    dirtyFlags = new boolean[5];
    java.util.Vector values = (java.util.Vector)is.readObject(); 
  	this.setValues(values);
  }

  private void writeObject(java.io.ObjectOutputStream os) throws java.io.IOException {
    writeState(os);
  }

  private void readObject(java.io.ObjectInputStream is) throws java.io.IOException, ClassNotFoundException {
    readState(is);
  }

  /**
   * Reads each value through the getters (from the buffer when mapped) into a fresh cache, so the
   * copy is unmapped and shares no buffer or lock.
   */
  public Object clone() {
  	Record_SCADA_AnalogHisData record = new Record_SCADA_AnalogHisData();
		record.values = record.new AnalogValues();
		record.id32 = id32;
		record.values.spanTime = get_iSpanTime() ;
		record.values.writePos = get_iWritePos() ;
		record.values.time = get_iTime() ;
		record.values.fValue = get_fValue() ;
	return record;

  }
  
  public void setCS(com.zalnovia.toolkits.utils.CriticalSection critPtr) {
  	criticalSection = critPtr;
  }

  /**
   * Copies through the setters, so a mapped target marks dirty flags and may notify the web side;
   * the key is copied only when keepID is true, and a record of another class throws
   * ClassCastException.
   */
  public void setRecord(Object record, boolean keepID) {
  	Record_SCADA_AnalogHisData t = (Record_SCADA_AnalogHisData)record;
  	if (keepID) set_ID32(t.id32 );
	set_iSpanTime(t.get_iSpanTime());
	set_iWritePos(t.get_iWritePos());
	set_iTime(t.get_iTime());
	set_fValue(t.get_fValue());
  }
  
  /**
   * Compares the key field directly and the three ints through their getters; the 60000-byte block
   * is not compared.
   */
  public boolean equals(Object obj) {
  	if (!(obj instanceof Record_SCADA_AnalogHisData)) return false;
  	Record_SCADA_AnalogHisData rec = (Record_SCADA_AnalogHisData)obj;
  	if (this.id32 != rec.id32 ) return false;
	if (this.get_iSpanTime() != rec.get_iSpanTime()) return false;
	if (this.get_iWritePos() != rec.get_iWritePos()) return false;
	if (this.get_iTime() != rec.get_iTime()) return false;
  	return true;
  }
  
	/**
	 * When mapped, rereads bytes 0..3 and refreshes id32 as a side effect.
	 */
	public synchronized int get_ID32() {
		if ((mappedBuffer == null) || (mappedOffset <= 0))
			return id32; //本地
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 0);  // 从映射文件获得值
		id32 = mappedBuffer.getInt();
		criticalSection.leave();
		return id32;
	}


	/**
	 * The local copy is set first, so the key holds even when unmapped; key writes set no dirty
	 * flag and send no web notice.
	 */
	public synchronized void set_ID32(int value) {
		id32 = value;
		if ((mappedBuffer == null) || (mappedOffset <= 0)) return;
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 0);  //为0startwrite to file
		mappedBuffer.putInt(id32);
		criticalSection.leave();
	}


	/**
	 * Creating the cache on the first unmapped read makes the default 0 come back instead of a
	 * null dereference.
	 */
	public synchronized int get_iSpanTime() {
		int v = 0; 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new AnalogValues();
			v = values.spanTime; 
			return v;
		}
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 4);
		v = mappedBuffer.getInt();
		criticalSection.leave();
		return v;
	}


	public synchronized void set_iSpanTime(int value)  {
		putSpanTime(value, false);
	}
	
	/**
	 * On the mapped path, writes bytes 4..7 and marks index 1 dirty. When WebGlobal.isWeb and
	 * isControlMode are both true and the write did not come from updateWebValue, it forwards the
	 * value together with the current key.
	 */
	private synchronized void putSpanTime(int value, boolean isWebUpd) {
		int v = value; 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new AnalogValues();
			values.spanTime = v;
			return;
		}
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 4);
		mappedBuffer.putInt(v);
		criticalSection.leave();
		dirtyFlags[1] = true;
		if ((com.zalnovia.web.WebGlobal.isWeb) && (!isWebUpd) && (com.zalnovia.web.WebGlobal.isControlMode)) com.zalnovia.web.WebGlobal.setValue(2120, get_ID32(), 1, 5, v); 
	}


	/**
	 * Same pattern as the span-time getter, at offset 8.
	 */
	public synchronized int get_iWritePos() {
		int v = 0; 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new AnalogValues();
			v = values.writePos; 
			return v;
		}
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 8);
		v = mappedBuffer.getInt();
		criticalSection.leave();
		return v;
	}


	public synchronized void set_iWritePos(int value)  {
		putWritePos(value, false);
	}
	
	/**
	 * Mapped writes go to bytes 8..11 and mark index 2 dirty, with the same web forwarding rule as
	 * putSpanTime.
	 */
	private synchronized void putWritePos(int value, boolean isWebUpd) {
		int v = value; 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new AnalogValues();
			values.writePos = v;
			return;
		}
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 8);
		mappedBuffer.putInt(v);
		criticalSection.leave();
		dirtyFlags[2] = true;
		if ((com.zalnovia.web.WebGlobal.isWeb) && (!isWebUpd) && (com.zalnovia.web.WebGlobal.isControlMode)) com.zalnovia.web.WebGlobal.setValue(2120, get_ID32(), 2, 5, v); 
	}


	/**
	 * Same pattern as the span-time getter, at offset 12.
	 */
	public synchronized int get_iTime() {
		int v = 0; 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new AnalogValues();
			v = values.time; 
			return v;
		}
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 12);
		v = mappedBuffer.getInt();
		criticalSection.leave();
		return v;
	}


	public synchronized void set_iTime(int value)  {
		putTime(value, false);
	}
	
	/**
	 * Mapped writes go to bytes 12..15 and mark index 3 dirty, with the same web forwarding rule
	 * as putSpanTime.
	 */
	private synchronized void putTime(int value, boolean isWebUpd) {
		int v = value; 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new AnalogValues();
			values.time = v;
			return;
		}
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 12);
		mappedBuffer.putInt(v);
		criticalSection.leave();
		dirtyFlags[3] = true;
		if ((com.zalnovia.web.WebGlobal.isWeb) && (!isWebUpd) && (com.zalnovia.web.WebGlobal.isControlMode)) com.zalnovia.web.WebGlobal.setValue(2120, get_ID32(), 3, 5, v); 
	}
	
	/**
	 * Mapped reads copy all 60000 bytes from offset 16 into a new array on every call. Unmapped
	 * reads return the cached array, which is null unless clone filled it.
	 */
	public synchronized byte[] get_fValue() {
		byte[] v = null; 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new AnalogValues();
			v = values.fValue; 
			return v;
		}
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 16);
		v = new byte[60000];
		mappedBuffer.get(v);
		criticalSection.leave();
		return v;
	}


	public synchronized void set_fValue(byte[] value) {
	}

  
	public void clearDirty() {
		for ( int i = 0; i < 5; i++ ) dirtyFlags[i] = false;
	}
	
	/**
	 * Returns the dirty indexes in ascending order. For example, after set_iTime and then
	 * set_iSpanTime on a mapped record, the result is {1, 3}.
	 */
	public int[] getDirty() {
		java.util.ArrayList dirty = new java.util.ArrayList();
		for ( int i = 1; i < 5; i++ ) {
			if ( dirtyFlags[i] ) dirty.add( new Integer(i) );
		}
		int[] dirtyFields = new int[dirty.size()];
		for ( int i = 0; i < dirty.size(); i++ ) {
			dirtyFields[i] = ((Integer)dirty.get(i)).intValue();
		}
		return dirtyFields;
	}
	
	/**
	 * 设置表
	 */
	public void setDBTable( DBTable t ) {
		dbTable = t;
	}
	
	/**
	 * Does nothing until setDBTable has supplied a table.
	 */
	public void broadcast() {
		if ( dbTable != null ) dbTable.broadcast( this );
	}
}
