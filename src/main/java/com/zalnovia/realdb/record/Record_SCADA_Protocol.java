/*
 * Holds one SCADA protocol entry as a 132-byte record: an int ID, three fixed-width strings and
 * two ints. When mapBuf has supplied a buffer and offset has set a positive offset, each getter
 * and setter reads or writes the bytes at that offset inside the CriticalSection given by setCS.
 * Otherwise the values live in a ProtocolValues holder until syncToMap copies them into the
 * buffer. Setters on a mapped record also set a per-field dirty flag and, when the web globals
 * enable it, forward the change through WebGlobal.setValue. Index-based and name-based accessors
 * share the same six field positions, and serialization saves the offset plus a Vector of the six
 * values.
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
 * Class for record SCADA_Protocol.
 */
public class Record_SCADA_Protocol implements Serializable, TableRecord
{
    /**
     * Offset of the record in memory-mapped file memory block.
     * -1 No offset.
     * >0 Has offset.
     */
    private int mapOffset = -1;
    
    /**
     * Memory-mapped file memory block buffer.
     */
    private MappedByteBuffer mapBuffer = null;
    
    /**
     * Lock/unlock object.
     */
    private CriticalSection lock = null;

    /**
     * id attribute.
     * Primary key.
     */
    private int id = 0;
    /**
     * ID remembered by offset when isSaved is true and returned by memoID; nothing else in this
     * class updates it.
     */
    private int memoIdCache = 0;
    
    /**
     * One flag per field index 0 to 5; mapped setters set entries 1 to 5, clearDirty resets all of
     * them, and getDirty reports only 1 to 5.
     */
    private boolean[] dirtyFlags = new boolean[6];
    
    /**
     * Table that the record belongs.
     */
    private DBTable dbTable = null;
    
    /**
     * Values held while the record is not mapped.
     */
    private ProtocolValues pending = null;
    
	/**
	 * Type 0 to 4 selects the names, cnames, types, fieldIds or fieldSizes table of
	 * FieldTables.SCADA_Protocol; any other type returns null. findValue and setValueFor treat a
	 * name's position in the returned array as its field index, so these tables must list fields
	 * in getValue's order: ID, name, DLL name, class name, type, subtype.
	 */
	public String[] getFields(int type)
	{
		String[] ret = null;
		switch (type)
		{
		case 0:
			ret = FieldTables.SCADA_Protocol.names;
			break;
		case 1:
			ret = FieldTables.SCADA_Protocol.cnames;
			break;
		case 2:
			ret = FieldTables.SCADA_Protocol.types;
			break;
		case 3:
			ret = FieldTables.SCADA_Protocol.fieldIds;
			break;
		case 4:
			ret = FieldTables.SCADA_Protocol.fieldSizes;
			break;
		}
		
		return ret;
	}
	
    /**
     * Each position goes through its getter, so a mapped record yields the current buffer
     * contents; int fields come back boxed as Integer, and an index outside 0 to 5 gives null.
     */
    public Object getValue(int index)
    {
    	Object ret = null;
    	switch (index)
    	{
    	case 0:
    		ret = get_ID32();
    		break;
    	case 1:
    		ret = get_strName();
    		break;
    	case 2:
    		ret = get_strDLLName();
    		break;
    	case 3:
    		ret = get_strClassName();
    		break;
    	case 4:
    		ret = get_iProtocolType();
    		break;
    	case 5:
    		ret = get_iProtocolSubType();
    		break;
    	}
    	
    	return ret;
    }

    /**
     * Case-insensitive linear search of the chosen table; the position of the first match is
     * passed to getValue, and no match gives null. For example, if position 1 of the names table
     * matches the argument ignoring case, the result is get_strName().
     */
    private Object findValue(String fieldName, int type)
    {
    	Object ret = null;
    	String[] flds = getFields(type);
    	for (int i = 0; i < flds.length; i++)
    	{
    		if (fieldName.compareToIgnoreCase(flds[i]) == 0)
    		{
    			ret = getValue(i);
    			break;
    		}
    	}
    	return ret;
    }
    
    public Object getValue(String fieldName)
    {
    	return findValue(fieldName, 0);
    }
    
    public Object getValueByCName(String fieldCName)
    {
    	return findValue(fieldCName, 1);
    }
    
    /**
     * Collects every field in index order, taking the count from the names table; the reserved
     * argument is not read. writeFields stores this Vector and readFields replays it by position
     * through setValues.
     */
    public Vector getValues(int reserved)
    {
    	Vector vct = new Vector();
    	int count = getFields(0).length;
    	for (int i = 0; i < count; i++)
    	{
    		vct.addElement(getValue(i));
    	}
    	
    	return vct;
    }
    
    /**
     * Non-web path: on a mapped record, a change made here is also forwarded through
     * WebGlobal.setValue when the web globals allow it.
     */
    public boolean setValue(int index, Object value)
    {
    	return setValueAt(index, value, false);
    }
    
    /**
     * Passes isWeb true, which the writers receive as record_web, so the change is written and
     * flagged dirty but not sent back through WebGlobal.setValue.
     */
    public boolean updateWebValue(int index, Object value)
    {
    	return setValueAt(index, value, true);
    }

    /**
     * Indices 0, 4 and 5 need an Integer and 1 to 3 need a String; any other type throws
     * ClassCastException, and a null Integer throws NullPointerException on unboxing. A null
     * String reaches its writer, which ignores it, yet true is still returned. Index 0 goes
     * through set_ID32, which takes no isWeb flag and never forwards to the web. An index outside
     * 0 to 5 returns false.
     */
    private boolean setValueAt(int index, Object value, boolean isWeb)
    {
    	boolean ret = false;
    	
    	switch (index)
    	{
    	case 0:
    		set_ID32(((Integer)value).intValue());
    		ret = true;
    		break;
    	case 1:
    		writeStrName( (String)value, isWeb);
    		ret = true;
    		break;
    	case 2:
    		writeStrDLLName( (String)value, isWeb);
    		ret = true;
    		break;
    	case 3:
    		writeStrClassName( (String)value, isWeb);
    		ret = true;
    		break;
    	case 4:
    		writeProtocolType(((Integer)value).intValue(), isWeb);
    		ret = true;
    		break;
    	case 5:
    		writeProtocolSubType(((Integer)value).intValue(), isWeb);
    		ret = true;
    		break;
    	}

    	return ret;
    }

    /**
     * Resolves the name to an index the same way findValue does, then calls setValue, so
     * name-based writes always take the non-web path; no match returns false.
     */
    private boolean setValueFor(String fieldName, Object value, int type)
    {
    	boolean ret = false;
    	String[] flds = getFields(type);
    	for (int i = 0; i < flds.length; i++)
    	{
    		if (fieldName.compareToIgnoreCase(flds[i]) == 0)
    		{
    			ret = setValue(i, value);
    			break;
    		}
    	}
    	return ret;
    }
    
    public boolean setValue(String fieldName, Object value)
    {
    	return setValueFor(fieldName, value, 0);
    }
    
    public boolean setValueByCName(String fieldCName, Object value)
    {
    	return setValueFor(fieldCName, value, 1);
    }
    
    public boolean setValues(Vector vct)
    {
    	boolean ret = true;
    	int count = vct.size();
    	for (int i = 0; i < count; i++)
    	{
    		// With the short-circuiting &&, the remaining elements are not applied once one fails.
    		// For example, a Vector of 7 elements sets indices 0 to 5, and then index 6 returns
    		// false.
    		ret = ret && setValue(i, vct.elementAt(i));
    	}
    	return ret;
    }
    
    public int memoID()
    {
    	return memoIdCache;
    }
    
    /**
     * Goes through get_ID32, so on a mapped record the cached id is refreshed from the buffer as
     * well.
     */
    public int key()
    {
    	return get_ID32();
    }
    
    /**
     * Changes only the cached field. While the record is mapped, the next get_ID32 replaces it
     * with the ID stored in the buffer; set_ID32 or syncToMap is what writes an ID into the
     * buffer.
     */
    public void key(int newKey)
    {
    	id = newKey;
    }
    
    public int offset()
    {
    	return this.mapOffset;
    }
    
    /**
     * An offset of 0 or less leaves the record unmapped. With isSaved, the ID is re-read at the
     * new offset and kept as the memo ID. The dirty flags are cleared in every case, so changes
     * made before this call are no longer reported.
     */
    public void offset(int newOffset, boolean isSaved)
    {
    	mapOffset = newOffset;
    	
    	if (isSaved)
    	{
    		get_ID32();
    		memoIdCache = id;
    	}
    	
    	clearDirty();
    }

    /**
     * Sum of the slots in order: 4-byte ID, 24-byte name, 48-byte DLL name, 48-byte class name and
     * two 4-byte ints, 4+24+48+48+4+4 = 132. The accessor offsets 0, 4, 28, 76, 124 and 128 follow
     * from this order.
     */
    public int size()
    {
    	return 132;
    }
    
    /**
     * Get the bytes of the record.
     * @return The bytes of the record.
     */
    public byte[] getBytes()
    {
    	// Builds the mapped layout in a heap buffer using the platform's native byte order;
    	// buffer.array() then returns the full 132-byte backing array.
    	ByteBuffer buffer = ByteBuffer.allocate(size());
    	buffer.order(ByteOrder.nativeOrder());
    	buffer.position(0);
    	
    	byte [] bytes = new byte[] {};
    	byte [] buff = new byte[] {};
	
		buffer.putInt(get_ID32());
	
		// Each string is encoded and copied into a zero-filled array of its slot width, so a
		// shorter value is followed by zero padding, which the getters stop at.
		buff = new byte[24];
		try {
			bytes = get_strName().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < bytes.length; i++)
		{
			buff[i] = bytes[i];
		}
		buffer.put(buff);

		buff = new byte[48];
		try {
			bytes = get_strDLLName().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < bytes.length; i++)
		{
			buff[i] = bytes[i];
		}
		buffer.put(buff);

		buff = new byte[48];
		try {
			bytes = get_strClassName().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < bytes.length; i++)
		{
			buff[i] = bytes[i];
		}
		buffer.put(buff);

		
		buffer.putInt(get_iProtocolType());
	
		
		buffer.putInt(get_iProtocolSubType());

    	return buffer.array();
    }

    /**
     * Write the pending data into memory-mapped file.
     */
    public synchronized void syncToMap()
    {
    	// Writes only when the record is mapped; otherwise pending keeps the values. The ID is
    	// always written from the cached id field, and the other fields are written only when
    	// pending exists.
    	if (mapBuffer != null && mapOffset > 0)
    	{
    		
    		byte [] bytes = new byte[] {};
    		byte [] buff = new byte[] {};
    		
    		// The whole sequence runs between lock.enter and lock.leave, so another holder of the
    		// same lock cannot move the shared buffer position partway through.
    		lock.enter();
    		
    		// Each put advances the buffer position, so the fields land one after another at
    		// offsets 0, 4, 28, 76, 124 and 128 from mapOffset with no further repositioning.
    		mapBuffer.position(mapOffset);
    		mapBuffer.putInt(id);
    		
    		if (pending != null)
    		{
	    		buff = new byte[24];
				try {
					bytes = pending.name.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				for (int i = 0; i < bytes.length; i++)
				{
					buff[i] = bytes[i];
				}
				mapBuffer.put(buff);

	    		buff = new byte[48];
				try {
					bytes = pending.dllName.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				for (int i = 0; i < bytes.length; i++)
				{
					buff[i] = bytes[i];
				}
				mapBuffer.put(buff);

	    		buff = new byte[48];
				try {
					bytes = pending.className.getBytes(JRDBSet.RtdbEncoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				for (int i = 0; i < bytes.length; i++)
				{
					buff[i] = bytes[i];
				}
				mapBuffer.put(buff);

	    		
				mapBuffer.putInt(pending.protocolType);
			
				
				mapBuffer.putInt(pending.protocolSubType);
				// The holder is discarded once written, so a later syncToMap writes only the ID
				// and leaves newer buffer contents in place.
				pending = null;
    		}
    		
    		lock.leave();
    	}
    }

    /**
     * Read data from the memory-mapped file.
     */
    public synchronized void syncFromMap()
    {
    	// Only the ID is cached in a field, so refreshing it is all that is needed; while mapped,
    	// the other getters read the buffer on every call.
    	get_ID32();
    }
    
    public void mapBuf(MappedByteBuffer buf)
    {
    	mapBuffer = buf;
    }
    
    /**
     * Write all the fields that need to be saved into the stream.
     * @param out The stream to which the fields are written.
     * @throws IOException If any I/O error occurs.
     */
    private void writeFields(ObjectOutputStream out) throws IOException
    {
    	// Saves the offset and the six values as read through the getters; the buffer, lock and
    	// table are not written.
    	out.writeInt(mapOffset);
    	out.writeObject(getValues(0));
    }
    
    /**
     * Read all the fields that have been saved from the stream.
     * @param in The stream from which the fields are read.
     * @throws IOException If any I/O error occurs.
     * @throws ClassNotFoundException If the class is not found.
     */
    private void readFields(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    	mapOffset = in.readInt();
    	// After deserialization mapBuffer is null, so setValues puts the ID into the id field and
    	// the other values into pending, even though mapOffset is restored.
    	setValues((Vector)in.readObject());
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
    	writeFields(out);
    }
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    	// Field initializers do not run when a Serializable object is read back, so dirtyFlags
    	// would otherwise be null; it is recreated before the fields are restored.
    	dirtyFlags = new boolean[6];
    	readFields(in);
    }
    
    /**
     * Deep clone an record.
     * @return The cloned record.
     */
    public Object clone()
    {
    	// The copy has no buffer and carries its values in pending, so changing it never touches
    	// this record's buffer.
    	Record_SCADA_Protocol rec = new Record_SCADA_Protocol();
    	rec.pending = new ProtocolValues();
    	// The ID comes from the cached id field directly, while the other values are read through
    	// the getters.
    	rec.id = id;
		rec.pending.name = get_strName();
		rec.pending.dllName = get_strDLLName();
		rec.pending.className = get_strClassName();
		rec.pending.protocolType = get_iProtocolType();
		rec.pending.protocolSubType = get_iProtocolSubType();
    	return rec;
    }
    
    public void setCS(CriticalSection cs)
    {
    	lock = cs;
    }
    
    /**
     * Copy a deep cloned record to this one.
     * @param rec The record with data to copy.
     */
    public void setRecord(Object rec, boolean copyKey)
    {
    	// Applies the values through the public setters. On a mapped target, each field is written
    	// to the buffer, flagged dirty and possibly forwarded to the web; on an unmapped target,
    	// the values go into pending.
    	Record_SCADA_Protocol support = (Record_SCADA_Protocol)rec;
    	if (copyKey)
    	{
    		// support.id is the source's cached field, not a fresh read of its buffer.
    		set_ID32(support.id);
    	}
		set_strName(support.get_strName());
		set_strDLLName(support.get_strDLLName());
		set_strClassName(support.get_strClassName());
		set_iProtocolType(support.get_iProtocolType());
		set_iProtocolSubType(support.get_iProtocolSubType());
    }
    
    /**
     * Checks whether the fields of a record are the same.
     * @param obj A record to check with.
     * @return <code>true</code> if the fields of two records are the same,
     *         <code>false</code> otherwise.
     */
    public boolean equals(Object obj)
    {
    	if (!(obj instanceof Record_SCADA_Protocol))
    	{
    		return false;
    	}
    	
    	Record_SCADA_Protocol rec = (Record_SCADA_Protocol)obj;
    	// The IDs are compared through the cached fields, while the other fields go through the
    	// getters, which read the buffer for mapped records.
    	if (id != rec.id)
    	{
    		return false;
    	}
		if (!get_strName().equals(rec.get_strName()))
		{
			return false;
		}
		if (!get_strDLLName().equals(rec.get_strDLLName()))
		{
			return false;
		}
		if (!get_strClassName().equals(rec.get_strClassName()))
		{
			return false;
		}
		if (get_iProtocolType() != rec.get_iProtocolType())
		{
			return false;
		}
		if (get_iProtocolSubType() != rec.get_iProtocolSubType())
		{
			return false;
		}
    	
    	return true;
    }
    
    /**
     * Get a int attribute value.
     * @return The attribute value.
     */
    public synchronized int get_ID32()
    {
    	// Mapped mode needs both a buffer and an offset above 0, so an offset of 0 counts as
    	// unmapped. Every mapped access calls lock.enter, so setCS must supply the lock before a
    	// record is mapped.
    	if (mapBuffer != null && mapOffset > 0)
    	{
    		lock.enter();
    		mapBuffer.position(mapOffset + 0);
			id = mapBuffer.getInt();
			lock.leave();
    	}
		return id;
    }
    
    /**
     * Set a int attribute value.
     * @param value The attribute value.
     */
    public synchronized void set_ID32(int value)
    {
		// The field is updated first so that the cached ID is right whether or not the record is
		// mapped. Unlike the other setters, this one neither sets a dirty flag nor forwards to the
		// web.
		id = value;
    	if (mapBuffer != null && mapOffset > 0)
    	{
    		lock.enter();
    		mapBuffer.position(mapOffset + 0);
			mapBuffer.putInt(id);
			lock.leave();
    	}
    }
    
    /**
     * Get a string attribute value.
     * @return The attribute value.
     */
    public synchronized String get_strName()
    {
    	String rtn = "";
    	
    	if (mapBuffer != null && mapOffset > 0)
    	{
    		lock.enter();
    		mapBuffer.position(mapOffset + 4);

    		// strBytes starts zero-filled and only the bytes before the first zero in the slot are
    		// copied, so anything after that terminator is ignored.
    		byte[] srcBuff = new byte[24];
    		byte[] strBytes = new byte[24];
    		
    		mapBuffer.get(srcBuff);
    		
    		for (int i = 0; i < srcBuff.length; i++)
    		{
    			if (srcBuff[i] == 0)
    			{
    				break;
    			}
    			strBytes[i] = srcBuff[i];
    		}
    		
    		try {
				// Decoding the whole 24-byte array yields the text followed by NUL characters,
				// which trim removes. trim also strips spaces at either end, so such spaces in a
				// stored name are not returned.
				rtn = new String(strBytes, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		lock.leave();
    	}
    	else
    	{
    		// Unmapped reads create the holder on demand, so a fresh unmapped record returns an
    		// empty string or 0.
    		if (pending == null)
    		{
    			pending = new ProtocolValues();
    		}
    		
    		rtn = pending.name;
    	}
    	
		return rtn;
    }
    
    /**
     * Set a string attribute value.
     * @param value The attribute value.
     */
    public synchronized void set_strName(String value)
    {
    	writeStrName(value, false);
    }
    
    /**
     * Set the attribute value; record_web suppresses forwarding the change to the web.
     */
	private synchronized void writeStrName(
            String value, boolean record_web)
	{
    	// A null value is dropped without changing anything, either in the buffer or in pending.
    	if (value == null)
    	{
    		return;
    	}
		// The limit passed is 23, one less than the 24-byte slot width.
		value = Utils.getLimitString(value, 23);

    	if (mapBuffer != null && mapOffset > 0)
    	{
    		try {
    		lock.enter();
    		mapBuffer.position(mapOffset + 4);
    		
    		// destBuff is zero-filled and covers the full slot, so a shorter new value leaves no
    		// bytes of an older, longer one behind.
    		byte[] destBuff = new byte[24];
			byte[] strBytes = value.getBytes(JRDBSet.RtdbEncoding);
			for (int i = 0; i < strBytes.length; i++)
			{
				destBuff[i] = strBytes[i];
			}
    		
    		mapBuffer.put(destBuff);
    		
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    		finally
    		{
    		    // The finally block releases the lock even if encoding or copying throws.
    		    lock.leave();
    		}
    		
    		// Dirty flags are set only on the mapped path; values held in pending are never
    		// flagged.
    		dirtyFlags[1] = true;
    		
        	// Web control.
    		if (WebGlobal.isWeb && !record_web && WebGlobal.isControlMode)
    		{
    			// Forwarded only when the web globals enable it and the change did not come
    			// through updateWebValue. The ID is re-read through get_ID32, and the third
    			// argument is this field's index, 1.
    			WebGlobal.setValue(2111, get_ID32(), 1, 13, value);
    		}
    	}
    	else
    	{
    		if (pending == null)
    		{
    			pending = new ProtocolValues();
    		}
    		
    		pending.name = value;
    	}
	}
    
    public synchronized String get_strDLLName()
    {
    	String rtn = "";
    	
    	if (mapBuffer != null && mapOffset > 0)
    	{
    		lock.enter();
    		// The DLL name slot starts after the 4-byte ID and the 24-byte name, 4+24 = 28, and is
    		// 48 bytes wide.
    		mapBuffer.position(mapOffset + 28);

    		byte[] srcBuff = new byte[48];
    		byte[] strBytes = new byte[48];
    		
    		mapBuffer.get(srcBuff);
    		
    		for (int i = 0; i < srcBuff.length; i++)
    		{
    			if (srcBuff[i] == 0)
    			{
    				break;
    			}
    			strBytes[i] = srcBuff[i];
    		}
    		
    		try {
				rtn = new String(strBytes, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		lock.leave();
    	}
    	else
    	{
    		if (pending == null)
    		{
    			pending = new ProtocolValues();
    		}
    		
    		rtn = pending.dllName;
    	}
    	
		return rtn;
    }
    
    /**
     * Set a string attribute value.
     * @param value The attribute value.
     */
    public synchronized void set_strDLLName(String value)
    {
    	writeStrDLLName(value, false);
    }
    
	private synchronized void writeStrDLLName(
            String value, boolean record_web)
	{
    	if (value == null)
    	{
    		return;
    	}
		// Limit of 47 against the 48-byte slot, one less than its width, as for the name.
		value = Utils.getLimitString(value, 47);

    	if (mapBuffer != null && mapOffset > 0)
    	{
    		try {
    		lock.enter();
    		mapBuffer.position(mapOffset + 28);
    		
    		byte[] destBuff = new byte[48];
			byte[] strBytes = value.getBytes(JRDBSet.RtdbEncoding);
			for (int i = 0; i < strBytes.length; i++)
			{
				destBuff[i] = strBytes[i];
			}
    		
    		mapBuffer.put(destBuff);
    		
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    		finally
    		{
    		    lock.leave();
    		}
    		
    		dirtyFlags[2] = true;
    		
        	// Web control.
    		if (WebGlobal.isWeb && !record_web && WebGlobal.isControlMode)
    		{
    			// Forwarded with this field's index, 2.
    			WebGlobal.setValue(2111, get_ID32(), 2, 13, value);
    		}
    	}
    	else
    	{
    		if (pending == null)
    		{
    			pending = new ProtocolValues();
    		}
    		
    		pending.dllName = value;
    	}
	}
    
    public synchronized String get_strClassName()
    {
    	String rtn = "";
    	
    	if (mapBuffer != null && mapOffset > 0)
    	{
    		lock.enter();
    		// The class name slot follows the DLL name, 4+24+48 = 76, and is also 48 bytes wide.
    		mapBuffer.position(mapOffset + 76);

    		byte[] srcBuff = new byte[48];
    		byte[] strBytes = new byte[48];
    		
    		mapBuffer.get(srcBuff);
    		
    		for (int i = 0; i < srcBuff.length; i++)
    		{
    			if (srcBuff[i] == 0)
    			{
    				break;
    			}
    			strBytes[i] = srcBuff[i];
    		}
    		
    		try {
				rtn = new String(strBytes, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
    		lock.leave();
    	}
    	else
    	{
    		if (pending == null)
    		{
    			pending = new ProtocolValues();
    		}
    		
    		rtn = pending.className;
    	}
    	
		return rtn;
    }
    
    /**
     * Set a string attribute value.
     * @param value The attribute value.
     */
    public synchronized void set_strClassName(String value)
    {
    	writeStrClassName(value, false);
    }
    
	private synchronized void writeStrClassName(
            String value, boolean record_web)
	{
    	if (value == null)
    	{
    		return;
    	}
		value = Utils.getLimitString(value, 47);

    	if (mapBuffer != null && mapOffset > 0)
    	{
    		try {
    		lock.enter();
    		mapBuffer.position(mapOffset + 76);
    		
    		byte[] destBuff = new byte[48];
			byte[] strBytes = value.getBytes(JRDBSet.RtdbEncoding);
			for (int i = 0; i < strBytes.length; i++)
			{
				destBuff[i] = strBytes[i];
			}
    		
    		mapBuffer.put(destBuff);
    		
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
    		finally
    		{
    		    lock.leave();
    		}
    		
    		dirtyFlags[3] = true;
    		
        	// Web control.
    		if (WebGlobal.isWeb && !record_web && WebGlobal.isControlMode)
    		{
    			// Forwarded with this field's index, 3.
    			WebGlobal.setValue(2111, get_ID32(), 3, 13, value);
    		}
    	}
    	else
    	{
    		if (pending == null)
    		{
    			pending = new ProtocolValues();
    		}
    		
    		pending.className = value;
    	}
	}
    
    public synchronized int get_iProtocolType()
    {
    	int rtn = 0;
    	
    	if (mapBuffer != null && mapOffset > 0)
    	{
    		lock.enter();
    		// The first int slot comes after the three strings, 76+48 = 124, and is read in the
    		// buffer's current byte order.
    		mapBuffer.position(mapOffset + 124);
			
			rtn = mapBuffer.getInt();
    		lock.leave();
    	}
    	else
    	{
    		if (pending == null)
    		{
    			pending = new ProtocolValues();
    		}
    		
    		rtn = pending.protocolType;
    	}
    	
		return rtn;
    }
    
    /**
     * Set a int attribute value.
     * @param value The attribute value.
     */
    public synchronized void set_iProtocolType(int value)
    {
    	writeProtocolType(value, false);
    }
    
	private synchronized void writeProtocolType(
            int value, boolean record_web)
	{
    	// Int writers have no null check and no try/finally; the value is stored in the buffer's
    	// current byte order.
    	if (mapBuffer != null && mapOffset > 0)
    	{
    		lock.enter();
    		mapBuffer.position(mapOffset + 124);
    		mapBuffer.putInt(value);
    		lock.leave();
    		dirtyFlags[4] = true;
    		
        	// Web control.
    		if (WebGlobal.isWeb && !record_web && WebGlobal.isControlMode)
    		{
    			// Forwarded with this field's index, 4.
    			WebGlobal.setValue(2111, get_ID32(), 4, 5, value);
    		}
    	}
    	else
    	{
    		if (pending == null)
    		{
    			pending = new ProtocolValues();
    		}
    		
    		pending.protocolType = value;
    	}
	}
    
    public synchronized int get_iProtocolSubType()
    {
    	int rtn = 0;
    	
    	if (mapBuffer != null && mapOffset > 0)
    	{
    		lock.enter();
    		// The last slot, 124+4 = 128, ends at the record size of 132.
    		mapBuffer.position(mapOffset + 128);
			
			rtn = mapBuffer.getInt();
    		lock.leave();
    	}
    	else
    	{
    		if (pending == null)
    		{
    			pending = new ProtocolValues();
    		}
    		
    		rtn = pending.protocolSubType;
    	}
    	
		return rtn;
    }
    
    /**
     * Set a int attribute value.
     * @param value The attribute value.
     */
    public synchronized void set_iProtocolSubType(int value)
    {
    	writeProtocolSubType(value, false);
    }
    
	private synchronized void writeProtocolSubType(
            int value, boolean record_web)
	{
    	if (mapBuffer != null && mapOffset > 0)
    	{
    		lock.enter();
    		mapBuffer.position(mapOffset + 128);
    		mapBuffer.putInt(value);
    		lock.leave();
    		dirtyFlags[5] = true;
    		
        	// Web control.
    		if (WebGlobal.isWeb && !record_web && WebGlobal.isControlMode)
    		{
    			// Forwarded with this field's index, 5.
    			WebGlobal.setValue(2111, get_ID32(), 5, 5, value);
    		}
    	}
    	else
    	{
    		if (pending == null)
    		{
    			pending = new ProtocolValues();
    		}
    		
    		pending.protocolSubType = value;
    	}
	}
    
    public void clearDirty()
    {
    	// Resets all six flags, including index 0, which getDirty never reports.
    	for (int i = 0; i < 6; i++)
    	{
    		dirtyFlags[i] = false;
    	}
    }
    
    public int[] getDirty()
    {
    	ArrayList arr = new ArrayList();
    	// The loop starts at 1, so the ID never appears. For example, after set_strName and
    	// set_iProtocolSubType on a mapped record, the result is {1, 5}.
    	for (int i = 1; i < 6; i++)
    	{
    		if (dirtyFlags[i])
    		{
    			arr.add(Integer.valueOf(i));
    		}
    	}
    	
    	int[] ret = new int[arr.size()];
    	for (int i = 0; i < arr.size(); i++)
    	{
    		ret[i] = ((Integer)arr.get(i)).intValue();
    	}
    	
    	return ret;
    }
    
    public void setDBTable(DBTable table)
    {
    	dbTable = table;
    }
    
    /**
     * Does nothing until setDBTable has supplied a table.
     */
    public void broadcast()
    {
    	if (dbTable != null)
    	{
    		dbTable.broadcast(this);
    	}
    }

    /**
     * Holds the five non-key fields while the record has no mapped buffer or positive offset. Its
     * defaults are what an unmapped record reads before anything is set, and syncToMap copies it
     * into the buffer and then discards it.
     */
    class ProtocolValues
    {
	    /** 协议名称
	     */
	    private String name = "";
	    
	    /** 协议动态链接库名称
	     */
	    private String dllName = "";
	    
	    /** 协议定义类的名称
	     */
	    private String className = "";
	    
	    /** 协议类型
	     */
	    private int protocolType = 0;
	    
	    /** 协议子类型
	     */
	    private int protocolSubType = 0;
    }
	
}
