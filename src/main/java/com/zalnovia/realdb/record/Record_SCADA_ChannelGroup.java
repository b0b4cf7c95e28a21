/*
 * Holds one record of a 32-byte table row (a key, a 24-byte encoded name and an int) either in a
 * shared memory-mapped buffer or in a local GroupValues cache. Each accessor makes the same test.
 * With no buffer, or an offset of zero or below, it uses the cache. Otherwise it does a positioned
 * read or write inside the critical section. Index, name and cname access all route through
 * getValue(int) and assignValue, and mapped writes set dirty flags that getDirty reports. Name
 * bytes use JRDBSet.RtdbEncoding in getBytes, syncToMap and the mapped accessors alike, and a name
 * is always stored zero-padded to 24 bytes.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Record_SCADA_ChannelGroup implements Serializable, TableRecord {

	/**
	 * Start of this record in the mapped buffer; -1 until offset(int, boolean) sets it, and zero
	 * or below keeps every accessor on the local cache.
	 */
	private int mappedOffset = -1;
	private java.nio.MappedByteBuffer mappedBuffer = null;
	/**
	 * Entered around each positioned access so that setting position() and the get or put that
	 * follows act as one step; it must be set before mapped access, since enter() is called with
	 * no null check.
	 */
	private com.zalnovia.toolkits.utils.CriticalSection criticalSection = null;

	private int id32 = 0;  //ID
	private int memoId = 0;

	/**
	 * Flags for indexes 0..2; mapped writes set 1 and 2, and getDirty never reports 0.
	 */
	private boolean[] dirtyFlags = new boolean[3];
	private com.zalnovia.realdb.DBTable dbTable = null;

	/**
	 * Cache for name and group property while unmapped; name starts as an empty string, so an
	 * unmapped get_strName does not return null on a fresh record.
	 */
	class GroupValues {
		private String name = "";
		private int groupProperty = 0;
	}
	//write之cache
	private GroupValues values = null;
	
	
	/**
	 * Picks a FieldTables array: 0 names, 1 cnames, 2 types, 3 fieldIds, 4 fieldSizes; any other
	 * fieldSet returns null.
	 */
	public String[] getFields(int fieldSet) {
		String[] dbName = null;
		switch( fieldSet ) {
			case 0: 
				dbName = FieldTables.SCADA_ChannelGroup.names;
				break;
			case 1:
				dbName = FieldTables.SCADA_ChannelGroup.cnames;
				break;
			case 2:
				dbName = FieldTables.SCADA_ChannelGroup.types;
				break;
			case 3:
				dbName = FieldTables.SCADA_ChannelGroup.fieldIds;
				break;
			case 4:
				dbName = FieldTables.SCADA_ChannelGroup.fieldSizes;
				break;
		}
		return dbName;
	}
	
	/**
	 * Index 0 key, 1 name, 2 group property; any other index returns null.
	 */
	public Object getValue(int fieldIndex) {
		Object value = null;
		
		//according to record object 
		switch ( fieldIndex ) {
			case 0:
				value = get_ID32();
				break;
			case 1:
				value = get_strName();
				break;
			case 2:
				value = get_iGroupProperty();
				break;
		}
		return value;
	}
	
	/**
	 * Case-insensitive search; the first match goes to getValue, and no match returns null.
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
	 * Values are collected in names-array order, which matches the indexes setValues writes to.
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
	
	public boolean updateWebValue(int i, Object value) {
		return assignValue(i, value, true);
	}
	
	/**
	 * Index 1 casts to String and indexes 0 and 2 unbox an Integer, so a wrong type throws; only
	 * an index outside 0..2 returns false.
	 */
	private boolean assignValue(int i, Object value, boolean isWebUpd) {
		boolean success = false;
		
		switch ( i ) {
			case 0:
				set_ID32((Integer)value); 
				success = true;
				break;
			case 1:
				putName((String)value, isWebUpd); 
				success = true;
				break;
			case 2:
				putGroupProperty((Integer)value, isWebUpd); 
				success = true;
				break;
		}
		return success;
	}
	
	/**
	 * Named writes go through setValue and are never marked as web updates; no match returns
	 * false.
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
	 * Stops writing after the first failure because of the && short-circuit; a fourth element hits
	 * index 3 and makes the result false.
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
   * With memoize true, rereads the key at the new offset and stores it as memoId; dirty flags are
   * always cleared.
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
   * Key at 0..3, name at 4..27, property at 28..31: 4 + 24 + 4 = 32.
   */
  public int size() {
  	return 32;
  }
  /**
   * The encoded name is copied into a zero-filled 24-byte field, and the unused tail stays zero,
   * which is where get_strName stops reading. If encoding throws, name stays empty and all 24
   * bytes are zero.
   */
  public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.allocate(size());
		byte[] idt432 = new byte[0];
		byte[] name = new byte[0];

		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		buf.putInt(this.get_ID32());
		byte[] name1 = new byte[24];
		try{
			name = this.get_strName().getBytes(JRDBSet.RtdbEncoding);
		} catch(java.io.UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		for(int i = 0; i < name.length; i++) {
			name1[i] = name[i];
		}
		buf.put(name1);
		buf.putInt(this.get_iGroupProperty());
		return buf.array();
	}

  /**
   * Relative puts place the key at 0, the padded 24-byte name at 4 and the property at 28. The
   * cache is discarded afterwards, so cached values are written only once and later reads come
   * from the buffer.
   */
  public synchronized void syncToMap() {
  	if ((mappedBuffer == null) || (mappedOffset <= 0)) return;
		
		byte[] name = new byte[0];

  	criticalSection.enter();
  	mappedBuffer.position(mappedOffset);
		mappedBuffer.putInt(id32);
       if (values != null) {
					byte[] name1 = new byte[24];
					try{
						name = values.name .getBytes(JRDBSet.RtdbEncoding);
					} catch(java.io.UnsupportedEncodingException ex) {
						ex.printStackTrace();
					}
					for(int i = 0; i < name.length; i++) {
						name1[i] = name[i];
					}
				   mappedBuffer.put(name1); 
               mappedBuffer.putInt(values.groupProperty); 
			   values = null;
       }
		criticalSection.leave();
  }

  /**
   * Refreshes only the local key; the name and property are read from the buffer on demand.
   */
  public synchronized void syncFromMap() {
  	if ((mappedBuffer == null) || (mappedOffset <= 0)) return;
		id32 = get_ID32(); //从映射文件读取ID
  }


  public void mapBuf(java.nio.MappedByteBuffer buf) {
  	mappedBuffer = buf;
  }

  /**
   * Writes only the offset and the value vector, so after reading, the record has no buffer and
   * setValues fills the cache.
   */
  private void writeState(java.io.ObjectOutputStream os) throws java.io.IOException {
    os.writeInt(mappedOffset);
    os.writeObject(getValues(0)); 
  }

  private void readState(java.io.ObjectInputStream is) throws java.io.IOException, ClassNotFoundException {
    mappedOffset = is.readInt();
    java.util.Vector values = (java.util.Vector)is.readObject(); 
  	this.setValues(values);
  }

  private void writeObject(java.io.ObjectOutputStream os) throws java.io.IOException {
    writeState(os);
  }

  private void readObject(java.io.ObjectInputStream is) throws java.io.IOException, ClassNotFoundException {
    // Deserialization does not run this class's field initializers, so dirtyFlags is recreated
    // before readState calls setValues.
    dirtyFlags = new boolean[3];
    readState(is);
  }

  /**
   * Builds an unmapped copy whose cache is filled through the getters, so it shares no buffer or
   * lock.
   */
  public Object clone() {
  	Record_SCADA_ChannelGroup record = new Record_SCADA_ChannelGroup();
		record.values = record.new GroupValues();
		record.id32 = id32;
		record.values.name = get_strName() ;
		record.values.groupProperty = get_iGroupProperty() ;
	return record;

  }
  
  public void setCS(com.zalnovia.toolkits.utils.CriticalSection critPtr) {
  	criticalSection = critPtr;
  }

  /**
   * Copies through the setters, so a mapped target marks dirty flags and may notify the web side;
   * the key is copied only when keepID is true.
   */
  public void setRecord(Object record, boolean keepID) {
  	Record_SCADA_ChannelGroup t = (Record_SCADA_ChannelGroup)record;
  	if (keepID) set_ID32(t.id32 );
	set_strName(t.get_strName());
	set_iGroupProperty(t.get_iGroupProperty());
  }
  
  /**
   * Name comparison is exact and case-sensitive on the getter results; mapped names have already
   * been trimmed.
   */
  public boolean equals(Object obj) {
  	if (!(obj instanceof Record_SCADA_ChannelGroup)) return false;
  	Record_SCADA_ChannelGroup rec = (Record_SCADA_ChannelGroup)obj;
  	if (this.id32 != rec.id32 ) return false;
	if (!this.get_strName().equals(rec.get_strName())) return false;
	if (this.get_iGroupProperty() != rec.get_iGroupProperty()) return false;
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
	 * The local key is set first so that it holds when unmapped; key writes set no dirty flag and
	 * send no web notice.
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
	 * Copies bytes up to the first zero into a zero-filled array, decodes it, then trims the
	 * padding and any edge whitespace. If decoding throws, the empty string is returned and the
	 * critical section is still left.
	 */
	public synchronized String get_strName() {
		String v = ""; 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new GroupValues();
			v = values.name; 
			return v;
		}
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 4);
		byte[] name = new byte[24];
		byte[] name1 = new byte[24];
		mappedBuffer.get(name);
		for(int i = 0; i < name.length; i++) {
			if(name[i] == 0)
			{
				break;
			}
			name1[i] = name[i];
		}
		try{
			v = new String(name1, JRDBSet.RtdbEncoding).trim();
		} catch(java.io.UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		criticalSection.leave();
		return v;
	}


	public synchronized void set_strName(String value)  {
		putName(value, false);
	}
	
	/**
	 * A null value is ignored, and the limit is applied before choosing a path, so both paths
	 * store the same string. The finally releases the critical section even when encoding or
	 * copying throws; the dirty flag and web notice still follow afterwards.
	 */
	private synchronized void putName(String value, boolean isWebUpd) {
		if (value == null) return;
		value = Utils.getLimitString(value, 23); 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new GroupValues();
				values.name = value;
				return;
		}
		try{
			criticalSection.enter();
			mappedBuffer.position(mappedOffset + 4);
			byte[] name = new byte[24];
			byte[] name1 = value.getBytes(JRDBSet.RtdbEncoding);
			for(int i = 0; i < name1.length; i++) {
				name[i] = name1[i];
			}
			mappedBuffer.put(name);
		} catch(Exception ex) {
			ex.printStackTrace();
		} finally {
			criticalSection.leave();
		}
		dirtyFlags[1] = true;
		// Sent only when WebGlobal.isWeb and isControlMode are both true and the write did not
		// come from updateWebValue.
		if ((com.zalnovia.web.WebGlobal.isWeb) && (!isWebUpd) && (com.zalnovia.web.WebGlobal.isControlMode)) com.zalnovia.web.WebGlobal.setValue(2127, get_ID32(), 1, 13, value); 
	}


	/**
	 * Reads bytes 28..31 when mapped; when unmapped, returns the cached value, which is 0 on a
	 * fresh cache.
	 */
	public synchronized int get_iGroupProperty() {
		int v = 0; 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new GroupValues();
			v = values.groupProperty; 
			return v;
		}
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 28);
		v = mappedBuffer.getInt();
		criticalSection.leave();
		return v;
	}


	public synchronized void set_iGroupProperty(int value)  {
		putGroupProperty(value, false);
	}
	
	/**
	 * Mapped writes go to bytes 28..31 and mark index 2 dirty, with the same web forwarding rule
	 * as putName.
	 */
	private synchronized void putGroupProperty(int value, boolean isWebUpd) {
		int v = value; 
		if ((mappedBuffer == null) || (mappedOffset <= 0)) {
			if (values == null) values = new GroupValues();
			values.groupProperty = v;
			return;
		}
		criticalSection.enter();
		mappedBuffer.position(mappedOffset + 28);
		mappedBuffer.putInt(v);
		criticalSection.leave();
		dirtyFlags[2] = true;
		if ((com.zalnovia.web.WebGlobal.isWeb) && (!isWebUpd) && (com.zalnovia.web.WebGlobal.isControlMode)) com.zalnovia.web.WebGlobal.setValue(2127, get_ID32(), 2, 5, v); 
	}

  
	public void clearDirty() {
		for ( int i = 0; i < 3; i++ ) dirtyFlags[i] = false;
	}
	
	/**
	 * Returns the dirty indexes in ascending order; for example, {2} after only set_iGroupProperty
	 * on a mapped record.
	 */
	public int[] getDirty() {
		java.util.ArrayList dirty = new java.util.ArrayList();
		for ( int i = 1; i < 3; i++ ) {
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
