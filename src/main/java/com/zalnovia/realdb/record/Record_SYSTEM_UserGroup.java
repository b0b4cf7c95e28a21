/*
 * Represents one user-group row as a fixed 32-byte slot: a 4-byte ID, a 16-byte name, then three
 * 4-byte integers at offsets 20, 24 and 28. Every getter and setter goes to a shared
 * MappedByteBuffer at bufOffset when one is attached and bufOffset is positive, and otherwise to a
 * private ValueCache. To attach a record, call mapBuf, setCS and offset; every mapped access runs
 * inside the CriticalSection, so setCS must come before it. Mapped writes mark dirty flags and, in
 * web control mode, forward the value through WebGlobal.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

public class Record_SYSTEM_UserGroup implements Serializable, TableRecord {

	/**
	 * Picks a column-metadata array from FieldTables by type code 0 to 4; any other code returns
	 * null.
	 */
	public String [] getFields(int ColumnNames_type) {
		String [] fields = null;
		switch (ColumnNames_type) {
		case 0:
			fields = ((FieldTables.SYSTEM_UserGroup) null).names;
			break;
		case 1:
			fields = ((FieldTables.SYSTEM_UserGroup) null).cnames;
			break;
		case 2:
			fields = ((FieldTables.SYSTEM_UserGroup) null).types;
			break;
		case 3:
			fields = ((FieldTables.SYSTEM_UserGroup) null).fieldIds;
			break;
		case 4:
			fields = ((FieldTables.SYSTEM_UserGroup) null).fieldSizes;
			break;
		}
		return fields;
	}
	
    public Object getValue(int fieldIndex) {
         Object obj = null;
         // The index order here matches the slot layout and the dirty-flag indices used by the
         // setters.
         switch (fieldIndex) {
			case 0:					//32位ID
				obj = this.get_ID32();
				break;
			case 1:					//用户组名
				obj = this.get_strName();
				break;
			case 2:					//用户组类型
				obj = this.get_iClass();
				break;
			case 3:					//组织权限
				obj = this.get_AOR();
				break;
			case 4:					//主题权限
				obj = this.get_lSubject();
				break;
         }
         return obj;
         
    }

	/**
	 * Matches the name case-insensitively and stops at the first hit; an unknown name yields null
	 * rather than an exception.
	 */
	private Object lookupValue(String field, int ColumnNames_type) {
		Object value = null;
		String [] fields = this.getFields(ColumnNames_type);
		for(int i = 0; i < fields.length; i++) {
			if (field.compareToIgnoreCase(fields[i]) == 0) {
				value = this.getValue(i);
				break;
			}
		}
		return value;
	}

	public Object getValue(String field) {
		return this.lookupValue(field, 0);
	}

	public Object getValueByCName(String field) {
		return this.lookupValue(field, 1);
	}

	/**
	 * Builds the values in field-index order, one entry per type-0 name, so the Vector lines up
	 * with setValues and readFields.
	 */
	public Vector getValues(int ColumnNames_type) {		
		Vector values = new Vector();
		int nFields = this.getFields(0).length;
		for (int i = 0; i < nFields; i++)
			values.addElement(getValue(i));
		return values;
	}
	
    public boolean setValue(int fieldIndex, Object value) {
    	return setFieldValue(fieldIndex, value, false);
    }
    
    public boolean updateWebValue(int fieldIndex, Object value) {
    	return setFieldValue(fieldIndex, value, true);
    }
     
    /**
     * With isWebValue true, the write is not forwarded to WebGlobal, so a value that came from the
     * web is not echoed back. Non-Integer values for indices 0, 2, 3 and 4 throw
     * ClassCastException; an index outside 0 to 4 returns false.
     */
    private boolean setFieldValue(int fieldIndex, Object value, boolean isWebValue) {
		boolean success = false;
        switch (fieldIndex) {
			case 0:					//32位ID
				this.set_ID32(((Integer) value).intValue());
				success = true;
				break;
			case 1:					//用户组名
				this.setStrNameInternal((String) value, isWebValue);
				success = true;
				break;
			case 2:					//用户组类型
				this.setIClassInternal(((Integer) value).intValue(), isWebValue);
				success = true;
				break;
			case 3:					//组织权限
				this.setAORInternal(((Integer) value).intValue(), isWebValue);
				success = true;
				break;
			case 4:					//主题权限
				this.setLSubjectInternal(((Integer) value).intValue(), isWebValue);
				success = true;
				break;
         }
        return success;
    }
        
    /**
     * Goes through setValue, so name-based writes are always treated as local changes, not web
     * values.
     */
    private boolean setValueByField(String field, Object value, int ColumnNames_type) {
		boolean success = false;
		String [] fields = this.getFields(ColumnNames_type);
		for(int i = 0; i < fields.length; i++) {
			if (field.compareToIgnoreCase(fields[i]) == 0) {
				success = this.setValue(i, value);
				break;
			}
		}
		return success;
    }

    public boolean setValue(String field, Object value) {
        return this.setValueByField(field, value, 0);
    }

    public boolean setValueByCName(String field, Object value) {
        return this.setValueByField(field, value, 1);
    }

    /**
     * The && short-circuits, so once one element fails, the later elements are not applied at all.
     */
    public boolean setValues(Vector values) {
    	int n = values.size();
    	boolean success = true;
    	for (int i = 0; i < n; i++)
    		success = success && this.setValue(i, values.elementAt(i));
    	return success;
    }
     
    public int memoID() {
    	return this.memoId;
    }
    
    public int key() {
		return this.get_ID32();
	}

	/**
	 * Sets only the in-memory ID; it does not write to the mapped buffer the way set_ID32 does.
	 */
	public void key(int keyValue) {
		this.recordId = keyValue;
	}
	
	public int offset() {
		return this.bufOffset;
	}

	/**
	 * When recordValue is true, get_ID32 reloads the ID from the map before memoId copies it, so
	 * memoId holds the key found at attach time. The dirty flags are cleared because earlier
	 * writes belonged to the previous slot.
	 */
	public void offset(int offsetValue, boolean recordValue) {
		this.bufOffset = offsetValue;
		if (recordValue) {
			get_ID32();
			this.memoId = this.recordId;
		}
		clearDirty();
	}

	/**
	 * 4 (ID) + 16 (name) + 4 + 4 + 4 = 32 bytes.
	 */
	public int size() {
		return 32;
	}

	/**
	 * Uses the same native byte order and offsets as the mapped slot. The zeroed 16-byte array
	 * pads short names with NULs; a name whose encoded bytes exceed 16 would throw
	 * ArrayIndexOutOfBoundsException in the copy loop.
	 */
	public byte[] getBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(size());
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		byte encode[] = new byte[0];
		byte[] src = new byte[0];
		// 32位ID
		buffer.putInt(this.get_ID32());
		// 用户组名
		encode = new byte[16];
		try {
			src = this.get_strName().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < src.length; i++)
			encode[i] = src[i];
		buffer.put(encode);
		// 用户组类型
		buffer.putInt(this.get_iClass());
		// 组织权限
		buffer.putInt(this.get_AOR());
		// 主题权限
		buffer.putInt(this.get_lSubject());
		
		return buffer.array();
	}

	/**
	 * Flushes values collected while unmapped. The puts advance the position from bufOffset+4
	 * through +20, +24 and +28 in slot order. Setting cache to null afterwards makes later getters
	 * read the map. With no cache, only the ID is written.
	 */
	public synchronized void syncToMap() {
		if (mappedBuffer == null || bufOffset <= 0)
			return;
		byte encode[] = new byte[0];
		byte[] src = new byte[0];
		criticalSection.enter();
		mappedBuffer.position(bufOffset);
		mappedBuffer.putInt(this.recordId);
		if (cache != null) {			
			encode = new byte[16];
			try {
				src = cache.strName.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				
				e.printStackTrace();
			}
			for (int i = 0; i < src.length; i++)
				encode[i] = src[i];
			mappedBuffer.put(encode);
			mappedBuffer.putInt(cache.iClass);
			mappedBuffer.putInt(cache.aor);
			mappedBuffer.putInt(cache.lSubject);
			cache = null;
		}
		criticalSection.leave();
	}

	/**
	 * Refreshes only the cached recordId; the other fields are read from the map on each call
	 * anyway.
	 */
	public synchronized void syncFromMap() {
		this.get_ID32();
	}

	public void mapBuf(MappedByteBuffer mapBuf) {
		this.mappedBuffer = mapBuf;
	}

	private void writeFields(java.io.ObjectOutputStream out) throws IOException {
		out.writeInt(this.bufOffset);
		out.writeObject(this.getValues(0));
	}

	private void readFields(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		bufOffset = in.readInt();
		Vector values = (Vector) in.readObject();
	    this.setValues(values);
	}

	private void writeObject(java.io.ObjectOutputStream out) throws IOException {
		writeFields(out);
	}

	/**
	 * Custom deserialization does not run field initializers, so dirtyFlags must be recreated
	 * before setValues can touch it. mappedBuffer is null here, so the restored values land in the
	 * cache.
	 */
	private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
		dirtyFlags = new boolean[5];
		readFields(in);
	}

	@Override
	public Object clone() {
		Record_SYSTEM_UserGroup newRec = new Record_SYSTEM_UserGroup();
		newRec.cache = newRec.new ValueCache();
		newRec.recordId = this.recordId;
		
		// 用户组名
		newRec.cache.strName = this.get_strName();	
		// 用户组类型
		newRec.cache.iClass = this.get_iClass();	
		// 组织权限
		newRec.cache.aor = this.get_AOR();	
		// 主题权限
		newRec.cache.lSubject = this.get_lSubject();	
		return newRec;
	}

	public void setCS(CriticalSection cs) {
		this.criticalSection = cs;
	}

	/**
	 * Uses the public setters, so on a mapped target each field is marked dirty and may be
	 * forwarded to the web. The key is copied from the source's stored recordId, not re-read from
	 * its map.
	 */
	public void setRecord(Object sourceObj, boolean setKey) {
		Record_SYSTEM_UserGroup rec = (Record_SYSTEM_UserGroup) sourceObj;
		if (setKey)
		    this.set_ID32(rec.recordId);	
		// 用户组名
		this.set_strName(rec.get_strName());	
		// 用户组类型
		this.set_iClass(rec.get_iClass());	
		// 组织权限
		this.set_AOR(rec.get_AOR());	
		// 主题权限
		this.set_lSubject(rec.get_lSubject());	
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Record_SYSTEM_UserGroup)) { 
			return false;
		}
		Record_SYSTEM_UserGroup rec = (Record_SYSTEM_UserGroup) obj;
		// Compares the stored recordId field directly, while the other fields go through the
		// getters, which read the map when attached.
		if (this.recordId != rec.recordId)
			return false;
		// 用户组名
		if (!this.get_strName().equals(rec.get_strName()))	
			return false;
		// 用户组类型
		if (this.get_iClass() != rec.get_iClass())
			return false;
		// 组织权限
		if (this.get_AOR() != rec.get_AOR())
			return false;
		// 主题权限
		if (this.get_lSubject() != rec.get_lSubject())
			return false;
		return true;	
	}

	public synchronized int get_ID32() {
		// A bufOffset of 0 counts as unmapped too, so only positive offsets are ever read from the
		// map.
		if (mappedBuffer == null || bufOffset <= 0)
			return this.recordId;
		criticalSection.enter();		
		mappedBuffer.position(bufOffset + 0);
		this.recordId = mappedBuffer.getInt();
		criticalSection.leave();
		return this.recordId;
	}
	
	/**
	 * The ID is kept in recordId even when mapped, and no dirty flag is set for it.
	 */
	public synchronized void set_ID32(int objectID) {
		this.recordId = objectID;
		if (mappedBuffer == null || bufOffset <= 0)
			return;
		criticalSection.enter();		
		mappedBuffer.position(bufOffset + 0);
		mappedBuffer.putInt(this.recordId);
		criticalSection.leave();
	}

	public synchronized String get_strName() {	
		String _value = "";
		if (mappedBuffer != null && bufOffset > 0) {
			criticalSection.enter();		
			mappedBuffer.position(bufOffset + 4);
			byte[] encode = new byte[16];
			byte[] tmp = new byte[16];
			mappedBuffer.get(encode);
			// Bytes after the first NUL stay zero in tmp, and trim then strips those trailing NUL
			// characters, since trim drops anything at or below a space.
			for (int i = 0; i < encode.length; i++) {
				if (encode[i] == '\0')
					break;
				tmp[i] = encode[i];
			}								
			try {
				_value = new String(tmp, JRDBSet.RtdbEncoding);
				_value = _value.trim();
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			}
		    criticalSection.leave();
		} else {
			if (cache == null) {
				cache = new ValueCache();
			}
			_value = cache.strName;
		}
	    return _value;
	}

	public synchronized void set_strName(String value) {
		setStrNameInternal(value, false);
	}
	
	private synchronized void setStrNameInternal(String value, boolean isWebValue) {
		if (value == null)
			return;
		// The limit is 15, so at least one zero byte always ends the name inside its 16-byte
		// field, which get_strName relies on to find the end.
		String str = Utils.getLimitString(value, 16 - 1);		
		if (mappedBuffer != null && bufOffset > 0) {
			try {
				// enter sits inside the try so that the finally block always releases the section,
				// even when encoding fails.
				criticalSection.enter();		
				mappedBuffer.position(bufOffset + 4);
				byte[] encode = new byte[16];
				byte[] src = str.getBytes(JRDBSet.RtdbEncoding);
				for (int i = 0; i < src.length; i++)
					encode[i] = src[i];
				mappedBuffer.put(encode);
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				criticalSection.leave();				
			}
			// Dirty marking and web forwarding happen only on the mapped path; cached writes are
			// neither marked nor forwarded. The third argument to WebGlobal.setValue equals this
			// field's index in getValue.
			dirtyFlags[1] = true;
			
		    if (WebGlobal.isWeb && !isWebValue && WebGlobal.isControlMode) 
		    	WebGlobal.setValue(104, this.get_ID32(), 
		    			1, 13, str);		    
		} else {
			if (cache == null) {
				cache = new ValueCache();
			}
			cache.strName = str;
		}
	}

	public synchronized int get_iClass() {	
		int _value = 0;
		// The integer getters and setters below differ only in offset (20, 24, 28) and in dirty
		// index (2, 3, 4).
		if (mappedBuffer != null && bufOffset > 0) {
			criticalSection.enter();		
			mappedBuffer.position(bufOffset + 20);
			_value = mappedBuffer.getInt();
			criticalSection.leave();
		} else {
			if (cache == null) {
				cache = new ValueCache();
			}
			_value = cache.iClass;
		}
	    return _value;
	}

	public synchronized void set_iClass(int value) {
		setIClassInternal(value, false);
	}
	
	private synchronized void setIClassInternal(int value, boolean isWebValue) {
		int _value = value;			
		if (mappedBuffer != null && bufOffset > 0) {
			criticalSection.enter();		
			mappedBuffer.position(bufOffset + 20);
			mappedBuffer.putInt(_value);
			criticalSection.leave();
			dirtyFlags[2] = true;
			
		    if (WebGlobal.isWeb && !isWebValue && WebGlobal.isControlMode) 
		    	WebGlobal.setValue(104, this.get_ID32(), 
		    			2, 5, _value);			
		} else {
			if (cache == null) {
				cache = new ValueCache();
			}
			cache.iClass = _value;
		}
	}

	public synchronized int get_AOR() {	
		int _value = 0;
		if (mappedBuffer != null && bufOffset > 0) {
			criticalSection.enter();		
			mappedBuffer.position(bufOffset + 24);
			_value = mappedBuffer.getInt();
			criticalSection.leave();
		} else {
			if (cache == null) {
				cache = new ValueCache();
			}
			_value = cache.aor;
		}
	    return _value;
	}

	public synchronized void set_AOR(int value) {
		setAORInternal(value, false);
	}
	
	private synchronized void setAORInternal(int value, boolean isWebValue) {
		int _value = value;			
		if (mappedBuffer != null && bufOffset > 0) {
			criticalSection.enter();		
			mappedBuffer.position(bufOffset + 24);
			mappedBuffer.putInt(_value);
			criticalSection.leave();
			dirtyFlags[3] = true;
			
		    if (WebGlobal.isWeb && !isWebValue && WebGlobal.isControlMode) 
		    	WebGlobal.setValue(104, this.get_ID32(), 
		    			3, 5, _value);
		} else {
			if (cache == null) {
				cache = new ValueCache();
			}
			cache.aor = _value;
		}
	}

	public synchronized int get_lSubject() {	
		int _value = 0;
		if (mappedBuffer != null && bufOffset > 0) {
			criticalSection.enter();		
			mappedBuffer.position(bufOffset + 28);
			_value = mappedBuffer.getInt();
			criticalSection.leave();
		} else {
			if (cache == null) {
				cache = new ValueCache();
			}
			_value = cache.lSubject;
		}
	    return _value;
	}

	public synchronized void set_lSubject(int value) {
		setLSubjectInternal(value, false);
	}
	
	private synchronized void setLSubjectInternal(int value, boolean isWebValue) {
		int _value = value;			
		if (mappedBuffer != null && bufOffset > 0) {
			criticalSection.enter();		
			mappedBuffer.position(bufOffset + 28);
			mappedBuffer.putInt(_value);
			criticalSection.leave();
			dirtyFlags[4] = true;
			
		    if (WebGlobal.isWeb && !isWebValue && WebGlobal.isControlMode) 
		    	WebGlobal.setValue(104, this.get_ID32(), 
		    			4, 5, _value);
		} else {
			if (cache == null) {
				cache = new ValueCache();
			}
			cache.lSubject = _value;
		}
	}

    /**
     * -1 means no slot assigned; every accessor treats any value at or below zero as unmapped.
     */
    private int bufOffset = -1;
    private java.nio.MappedByteBuffer mappedBuffer = null;
    private CriticalSection criticalSection = null;
    private int recordId = 0;
    private int memoId = 0;
    /**
     * One flag per field index 0 to 4, set only by mapped writes.
     */
    private boolean dirtyFlags[] = new boolean[5];
    private DBTable dbTable = null;
	
	public void clearDirty() {
		for (int i = 0; i < dirtyFlags.length; i++)
			dirtyFlags[i] = false;
	}
	
	/**
	 * Starts at index 1, so the ID is never reported. For example, after set_iClass and
	 * set_lSubject on a mapped record, it returns {2, 4}.
	 */
	public int [] getDirty() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for (int i = 1; i < dirtyFlags.length; i++) {
			if (dirtyFlags[i])
				list.add(i);
		}
		int [] dirties = new int[list.size()];
		for (int i = 0; i < list.size(); i++)
			dirties[i] = list.get(i);
		return dirties;
	}

	public void setDBTable(DBTable tbl) {
		this.dbTable = tbl;
	}
	
	/**
	 * Hands this record to its table for broadcast; without setDBTable it does nothing.
	 */
	public void broadcast() {
		if (this.dbTable != null)
			this.dbTable.broadcast(this);
	}

	private ValueCache cache = null;

	/**
	 * Holds field values while the record is unmapped, for example after clone or deserialization,
	 * until syncToMap writes them out. A fresh cache reads as an empty name and zeros.
	 */
	class ValueCache {
		
		private String strName = "";
		
		private int iClass = 0;
		
		private int aor = 0;
		
		private int lSubject = 0;
		
	}
}
