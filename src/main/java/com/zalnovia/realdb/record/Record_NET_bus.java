/*
 * Represents one row of a fixed 108-byte record. The row lives either in a memory-mapped table
 * shared across processes or, until a buffer and a positive offset are attached, in a private
 * RecordCache. Each typed getter and setter tests the same condition, a mapped buffer plus a
 * positive offset. If it holds, the accessor reads or writes its own byte slot under the shared
 * CriticalSection; otherwise it uses the cache. Position-based access, name-based access,
 * serialization, cloning and copying all go through these accessors, so positions 0 to 16 are the
 * common index for setValueCore, getValue, the dirty flags and the web notifications. syncToMap
 * pushes a cached record into the map once a buffer and offset are attached.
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

public class Record_NET_bus implements Serializable, TableRecord
{
	///////////////////////////////////////////////////////////////
	class RecordCache
	{
		private String recordId = "";
		private String idCode = "";
		private int vLimit = 0;
		private int iVLimit = 0;
		private float vWeight = 0;
		private int iNd = 0;
		private int iBs = 0;
		private int q = 0;
		private float v = 0;
		private float aValue = 0;
		private int rKv = 0;
		private int kv = 0;
		private int element = 0;
		private int analogVa = 0;
		private int analogA = 0;
		private int aor = 0;
	};

	///////////////////////////////////////////////////////////////
	// Private members ////////////////////////////////////////////
	///////////////////////////////////////////////////////////////
	// Offset for data shared in a JRTDB file
	private int				bufferOffset	= -1;
	// MappedByteBuffer for data sharing accross mutiple process
	private MappedByteBuffer mappedBuf = null;
	/**
	 * Must be supplied through setCS before any mapped access, because every mapped getter and
	 * setter calls enter and leave on it directly.
	 */
	private CriticalSection	lock = null;	// Cirtical section
	/**
	 * Key of the record; in mapped mode it mirrors the first four bytes of the slot and is
	 * refreshed every time get_ID32 runs.
	 */
	private int id32 = 0;
	/**
	 * Key captured by offset(..., true) when the record is attached; memoID keeps returning it
	 * even if the key changes later.
	 */
	private int memo = 0;

	// Dirty flags
	private boolean[] dirtyFlags = new boolean[17];

	/**
	 * Table that broadcast() hands this record to; while it is null, broadcast does nothing.
	 */
	private DBTable dbTable = null;
	/**
	 * Created lazily by the first unmapped getter or setter, and set back to null by syncToMap
	 * after its values are written into the map.
	 */
	private RecordCache cache = null;

	///////////////////////////////////////////////////////////////
	// Constructor ////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////
	public Record_NET_bus()
	{
	}

	///////////////////////////////////////////////////////////////
	// Methods ////////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////
	// Implement the interface from TableRecord
	public String[] getFields(int language_type)
	{
		String[] ret = null;
		// Selector 0 gives the field names, 1 the C++ names, and 2 to 4 the type, id and size
		// tables; any other value leaves the result null.
		switch (language_type)
		{
		case 0:
			ret = FieldTables.NET_bus.names;
			break;
		case 1:
			ret = FieldTables.NET_bus.cnames;
			break;
		case 2:
			ret = FieldTables.NET_bus.types;
			break;
		case 3:
			ret = FieldTables.NET_bus.fieldIds;
			break;
		case 4:
			ret = FieldTables.NET_bus.fieldSizes;
			break;
		}
		return ret;
	}

	// Get value according to the position
	public Object getValue(int position)
	{
		Object obj = null;
		// Positions follow the byte-layout order. findValue and setNamedValue rely on index i of
		// the field tables naming the value returned here, and an unknown position returns null.
		switch (position)
		{
		case 0:
			obj = get_ID32();
			break;
		case 1:
			obj = get_id();
			break;
		case 2:
			obj = get_idc();
			break;
		case 3:
			obj = get_vlimit();
			break;
		case 4:
			obj = get_i_vlimit();
			break;
		case 5:
			obj = get_vWeight();
			break;
		case 6:
			obj = get_i_nd();
			break;
		case 7:
			obj = get_i_bs();
			break;
		case 8:
			obj = get_q();
			break;
		case 9:
			obj = get_v();
			break;
		case 10:
			obj = get_a();
			break;
		case 11:
			obj = get_r_kv();
			break;
		case 12:
			obj = get_kv();
			break;
		case 13:
			obj = get_element();
			break;
		case 14:
			obj = get_analogva();
			break;
		case 15:
			obj = get_analoga();
			break;
		case 16:
			obj = get_AOR();
			break;
		}
		return obj;
	}

	// Get field value according to the field name
	private Object findValue(String fieldName, int position)
	{
		Object obj = null;

		// The name is matched case-insensitively against the chosen table and the first hit wins;
		// if nothing matches, the result stays null, the same as for an unknown position.
		String[] fields = getFields(position);
		for (int i = 0; i < fields.length; i++)
		{
			if (fieldName.compareToIgnoreCase(fields[i]) == 0)
			{
				obj = getValue(i);
				break;
			}
		}

		return obj;
	}
	// Get field value according to the field name
	public Object getValue(String fieldName)
	{
		return findValue(fieldName, 0);
	}

	// Get field value according to the field C++ name
	public Object getValueByCName(String name)
	{
		return findValue(name, 1);
	}
	// Get all of the values
	public Vector getValues(int language_type)
	{
		Vector v = new Vector();

		// The count comes from the name table whatever language_type is, so the vector holds one
		// value per field name, in position order.
		String[] fields = getFields(0);
		int length = fields.length;
		for (int i = 0; i < length; i++)
		{
			v.addElement(getValue(i));
		}

		return v;
	}
	
	// Set value according to the position
	public boolean setValue(int position, Object value)
	{
		return setValueCore(position, value, false);
	}
	
	/**
	 * Same as setValue(int, Object), but it marks the change as coming from the web, so the mapped
	 * setters skip the WebGlobal notification and do not echo the value back.
	 */
	public boolean updateWebValue(int position, Object value) {
		return setValueCore(position, value, true);
	}

	// Set value according to the position
	private boolean setValueCore(int position, Object value, boolean fromWeb)
	{
		boolean ret = false;
		// The casts require the exact wrapper type for each position: Integer, Float or String. A
		// wrong type throws ClassCastException, and a null Integer or Float throws
		// NullPointerException on unboxing, while a null String is ignored by the string setters.
		// Position 0 ignores fromWeb, and set_ID32 sets no dirty flag.
		switch (position)
		{
		case 0:
			set_ID32((Integer)value);
			ret = true;
			break;
		case 1:
			setIdValue((String)value, fromWeb);
			ret = true;
			break;
		case 2:
			setIdcValue((String)value, fromWeb);
			ret = true;
			break;
		case 3:
			setVlimitValue((Integer)value, fromWeb);
			ret = true;
			break;
		case 4:
			setIVlimitValue((Integer)value, fromWeb);
			ret = true;
			break;
		case 5:
			setVWeightValue((Float)value, fromWeb);
			ret = true;
			break;
		case 6:
			setINdValue((Integer)value, fromWeb);
			ret = true;
			break;
		case 7:
			setIBsValue((Integer)value, fromWeb);
			ret = true;
			break;
		case 8:
			setQValue((Integer)value, fromWeb);
			ret = true;
			break;
		case 9:
			setVValue((Float)value, fromWeb);
			ret = true;
			break;
		case 10:
			setAValue((Float)value, fromWeb);
			ret = true;
			break;
		case 11:
			setRKvValue((Integer)value, fromWeb);
			ret = true;
			break;
		case 12:
			setKvValue((Integer)value, fromWeb);
			ret = true;
			break;
		case 13:
			setElementValue((Integer)value, fromWeb);
			ret = true;
			break;
		case 14:
			setAnalogVaValue((Integer)value, fromWeb);
			ret = true;
			break;
		case 15:
			setAnalogAValue((Integer)value, fromWeb);
			ret = true;
			break;
		case 16:
			setAorValue((Integer)value, fromWeb);
			ret = true;
			break;
		}

		return ret;
	}

	// Set field value according to the field name or C++ name
	private boolean setNamedValue(String name, Object value, int position)
	{
		boolean ret = false;

		// Goes through setValue(int, Object), so a name-based update always counts as local and
		// may notify the web; it returns false when the name is not found.
		String[] fields = getFields(position);
		for (int i = 0; i < fields.length; i++)
		{
			if (name.compareToIgnoreCase(fields[i]) == 0)
			{
				ret = setValue(i, value);
				break;
			}
		}

		return ret;
	}
	// Set field value according to the field name
	public boolean setValue(String fieldName, Object value)
	{
		return setNamedValue(fieldName, value, 0);
	}

	// Set field value according to the field C++ name
	public boolean setValueByCName(String fieldName, Object value)
	{
		return setNamedValue(fieldName, value, 1);
	}
	// Set all of the values
	public boolean setValues(Vector valueVec)
	{
		// All of the values should be set
		int count = valueVec.size();
		boolean ret = true;

		// The && short-circuits, so after the first position that returns false no later element
		// is applied. For an 18-element vector, positions 0 to 16 are set, element 17 returns
		// false, and so does the method.
		for (int i = 0; i < count; i++)
		{
			ret = ret && setValue(i, valueVec.elementAt(i));
		}

		return ret;
	}
	// Interface implemented ends
	
	public int memoID()
	{
		return memo;
	}

	/**
	 * Reads through get_ID32, so in mapped mode this returns the key currently stored in the slot.
	 */
	public int key()
	{
		return get_ID32();
	}

	/**
	 * Only changes the local field; the mapped slot keeps its old key until syncToMap or set_ID32
	 * writes it.
	 */
	public void key(int key)
	{
		id32 = key;
	}

	public int offset()
	{
		return bufferOffset;
	}

	/**
	 * For initMemo to read the key from the slot, mapBuf and setCS must have been called first;
	 * without a buffer, memo simply copies the local id32.
	 */
	public void offset(int offset, boolean initMemo)
	{
		bufferOffset = offset;
		if (initMemo)
		{
			get_ID32();	// This statement will initialize id32 variable
			memo = id32;
		}
		// Attaching to a slot starts with no pending changes, so getDirty reports only edits made
		// afterwards.
		clearDirty();
	}

	/**
	 * The record holds the 4-byte key, 16 bytes of id, 32 bytes of idc and fourteen 4-byte
	 * numbers: 4 + 16 + 32 + 14 × 4 = 108. This matches the last slot offset, 104, plus 4.
	 */
	public int size()
	{
		// Should consider the byte alignment
		// ID is 4 byte aligned
		return 108;
	}

	/**
	 * Builds a detached copy in the same field order and sizes as the mapped layout, in the
	 * platform's native byte order. It uses the getters, so it works in both mapped and cached
	 * mode.
	 */
	public byte[] getBytes()
	{
		ByteBuffer bb = ByteBuffer.allocate(size());
		bb.order(ByteOrder.nativeOrder());

		bb.position(0);
		byte[] bytes = new byte[0];

		byte[] strBytes = bytes;
		// ID32
		bb.putInt(get_ID32());
		// id
		byte[] idBytes = new byte[16];
		// If the encoding is not supported, strBytes keeps the empty array and the id field is
		// written as 16 zero bytes.
		try
		{
			strBytes = get_id().getBytes(JRDBSet.RtdbEncoding);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// Bytes past the encoded string stay zero, which is the padding the readers stop at.
		for (int m = 0; m < strBytes.length; m++)
			idBytes[m] = strBytes[m];			
		bb.put(idBytes);

		// idc
		byte[] idcBytes = new byte[32];
		try
		{
			strBytes = get_idc().getBytes(JRDBSet.RtdbEncoding);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		for (int m = 0; m < strBytes.length; m++)
			idcBytes[m] = strBytes[m];	
		bb.put(idcBytes);

		// vlimit
		bb.putInt(get_vlimit());
		// i_vlimit
		bb.putInt(get_i_vlimit());
		// vWeight
		bb.putFloat(get_vWeight());
		// i_nd
		bb.putInt(get_i_nd());
		// i_bs
		bb.putInt(get_i_bs());
		// q
		bb.putInt(get_q());
		// v
		bb.putFloat(get_v());
		// a
		bb.putFloat(get_a());
		// r_kv
		bb.putInt(get_r_kv());
		// kv
		bb.putInt(get_kv());
		// element
		bb.putInt(get_element());
		// analogva
		bb.putInt(get_analogva());
		// analoga
		bb.putInt(get_analoga());
		// AOR
		bb.putInt(get_AOR());
		

		return bb.array();
	}

	public synchronized void syncToMap()
	{
		// Does nothing until a buffer and a positive offset are attached. After that, the key and,
		// if a cache exists, every cached value are written in layout order with relative puts, so
		// this sequence must match the offsets the getters use.
		if (mappedBuf != null && bufferOffset > 0)
		{
			// Atomic executation for operation on memmaped buffered
			byte[] bytes = new byte[0];
			byte[] strBytes = bytes;
			lock.enter();
			mappedBuf.position(bufferOffset);
			// The key is written even when there is no cache, which makes a key(int) change
			// visible in the slot.
			mappedBuf.putInt(id32);
			if (cache != null)
			{
				// id
				byte[] idBytes = new byte[16];
				try
				{
					strBytes = cache.recordId.getBytes(JRDBSet.RtdbEncoding);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				for (int m = 0; m < strBytes.length; m++)
					idBytes[m] = strBytes[m];			
				mappedBuf.put(idBytes);

				// idc
				byte[] idcBytes = new byte[32];
				try
				{
					strBytes = cache.idCode.getBytes(JRDBSet.RtdbEncoding);
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				for (int m = 0; m < strBytes.length; m++)
					idcBytes[m] = strBytes[m];			
				mappedBuf.put(idcBytes);

				mappedBuf.putInt(cache.vLimit);
				mappedBuf.putInt(cache.iVLimit);
				mappedBuf.putFloat(cache.vWeight);
				mappedBuf.putInt(cache.iNd);
				mappedBuf.putInt(cache.iBs);
				mappedBuf.putInt(cache.q);
				mappedBuf.putFloat(cache.v);
				mappedBuf.putFloat(cache.aValue);
				mappedBuf.putInt(cache.rKv);
				mappedBuf.putInt(cache.kv);
				mappedBuf.putInt(cache.element);
				mappedBuf.putInt(cache.analogVa);
				mappedBuf.putInt(cache.analogA);
				mappedBuf.putInt(cache.aor);

				// Dropping the cache means later getters read only from the map; a second call
				// writes just the key.
				cache = null;
			}
			lock.leave();
		}
	}
	// Only refreshes the key; the other fields are read from the map on access
	public synchronized void syncFromMap()
	{
		get_ID32();
	}

	/**
	 * Attaching the buffer does not move cached values into it; offset and setCS must also be
	 * called, then syncToMap. Until the offset is positive, the accessors keep using the cache.
	 */
	public void mapBuf(MappedByteBuffer buf)
	{
		mappedBuf = buf;
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only the offset and the 17 values, read through the getters, go into the stream; the
		// buffer, lock, table and dirty state are left out.
		out.writeInt(bufferOffset);
		out.writeObject(getValues(0));
	}

	private void readObject(ObjectInputStream in) throws IOException,	ClassNotFoundException
	{
		// Field initializers do not run when this class is deserialized, so without this line
		// dirtyFlags would be null.
		dirtyFlags = new boolean[17];
		bufferOffset = in.readInt();
		Vector vec = (Vector)in.readObject();
		// bufferOffset is restored but the buffer is not, so the values land in a new cache, ready
		// for syncToMap once the record is mapped again.
		setValues(vec);
	}
	
	@Override
	public Object clone()
	{
		// The copy is unmapped, with offset -1, no lock and no table, and carries every value in a
		// fresh cache. Its key is the id32 field as last read or set, not a fresh read of the
		// slot.
		Record_NET_bus ret = new Record_NET_bus();
		ret.cache = new RecordCache();
		ret.id32 = id32;
		ret.cache.recordId = get_id();
		ret.cache.idCode = get_idc();
		ret.cache.vLimit = get_vlimit();
		ret.cache.iVLimit = get_i_vlimit();
		ret.cache.vWeight = get_vWeight();
		ret.cache.iNd = get_i_nd();
		ret.cache.iBs = get_i_bs();
		ret.cache.q = get_q();
		ret.cache.v = get_v();
		ret.cache.aValue = get_a();
		ret.cache.rKv = get_r_kv();
		ret.cache.kv = get_kv();
		ret.cache.element = get_element();
		ret.cache.analogVa = get_analogva();
		ret.cache.analogA = get_analoga();
		ret.cache.aor = get_AOR();
		return ret;
	}

	public void setCS(CriticalSection cs)
	{
		lock = cs;
	}

	public void setRecord(Object record, boolean withKey)
	{
		// Copies through the public setters, so on a mapped target each field is written to the
		// slot, marked dirty and possibly sent to the web. With withKey false, the target keeps
		// its own key; the source key comes from its id32 field, not from its slot.
		Record_NET_bus sourceRecord = (Record_NET_bus)record;
		if (withKey)
		{
			set_ID32(sourceRecord.id32);
		}
		set_id(sourceRecord.get_id());
		set_idc(sourceRecord.get_idc());
		set_vlimit(sourceRecord.get_vlimit());
		set_i_vlimit(sourceRecord.get_i_vlimit());
		set_vWeight(sourceRecord.get_vWeight());
		set_i_nd(sourceRecord.get_i_nd());
		set_i_bs(sourceRecord.get_i_bs());
		set_q(sourceRecord.get_q());
		set_v(sourceRecord.get_v());
		set_a(sourceRecord.get_a());
		set_r_kv(sourceRecord.get_r_kv());
		set_kv(sourceRecord.get_kv());
		set_element(sourceRecord.get_element());
		set_analogva(sourceRecord.get_analogva());
		set_analoga(sourceRecord.get_analoga());
		set_AOR(sourceRecord.get_AOR());
		
		return;
	}

	@Override
	public boolean equals(Object obj)
	{
		// Compares the key field and every value through the getters. Floats use !=, so a NaN
		// value never equals itself and 0.0 equals -0.0.
		if (!(obj instanceof Record_NET_bus))
			return false;

		Record_NET_bus record = (Record_NET_bus) obj;

		if(id32 != record.id32) return false;
		if(!get_id().equals(record.get_id())) return false;
		if(!get_idc().equals(record.get_idc())) return false;
		if(get_vlimit() != record.get_vlimit()) return false;
		if(get_i_vlimit() != record.get_i_vlimit()) return false;
		if(get_vWeight() != record.get_vWeight()) return false;
		if(get_i_nd() != record.get_i_nd()) return false;
		if(get_i_bs() != record.get_i_bs()) return false;
		if(get_q() != record.get_q()) return false;
		if(get_v() != record.get_v()) return false;
		if(get_a() != record.get_a()) return false;
		if(get_r_kv() != record.get_r_kv()) return false;
		if(get_kv() != record.get_kv()) return false;
		if(get_element() != record.get_element()) return false;
		if(get_analogva() != record.get_analogva()) return false;
		if(get_analoga() != record.get_analoga()) return false;
		if(get_AOR() != record.get_AOR()) return false;		
		
			return true;
	}

	///////////////////////////////////////////////////////////////
	// Accessor ///////////////////////////////////////////////////
	///////////////////////////////////////////////////////////////
	public synchronized int get_ID32()
	{
		// In mapped mode, each call refreshes id32 from the first four bytes of the slot. The
		// synchronized method serializes threads on this object, while the CriticalSection guards
		// the shared slot.
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 0);
			id32 = mappedBuf.getInt();
			lock.leave();
		}
		return id32;
	}

	public synchronized void set_ID32(int value)
	{
		// Unlike the other setters, the key is never flagged dirty or sent to the web.
		id32 = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 0);
			mappedBuf.putInt(id32);
			lock.leave();
		}
		return;
	}

	public synchronized String get_id()
	{
		String value = "";
		if (mappedBuf != null && bufferOffset > 0)
		{
			// ID
			lock.enter();
			mappedBuf.position(bufferOffset + 4);
			byte[] bytes = new byte[16];
			byte[] bTrim = new byte[16];
			mappedBuf.get(bytes);
			// Bytes are copied up to the first zero, so anything after a terminator is ignored.
			// For a slot holding B, U, S, 1, 0, bTrim gets those four bytes followed by zeros.
			int index = 0;
			while (index < bytes.length)
			{
				if (bytes[index] != 0)
					bTrim[index] = bytes[index];
				else
					break;
				index++;
			}
			try
			{
				// trim() removes leading and trailing characters up to U+0020, which takes off the
				// zero padding as well as any spaces.
				value = new String(bTrim, JRDBSet.RtdbEncoding).trim();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			lock.leave();
		}
		else
		{
			// Unmapped reads create the cache on demand, so even a getter can allocate it.
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.recordId;
		}
		return value;
	}

	public synchronized void set_id(String value)
	{
		setIdValue(value, false);
	}

	private synchronized void setIdValue(String value, boolean fromWeb)
	{
		// A null value is ignored in both modes.
		if(value == null) return;
		// ID
		String newValue = Utils.getLimitString(value, 15);
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 4);
			// A fresh zeroed array lets a shorter new id fully overwrite a longer old one instead
			// of leaving its tail in the slot.
			byte[] bTrim = new byte[16];
			byte[] bytes = newValue.getBytes();
			for (int i = 0; i < bytes.length; i++)
				bTrim[i] = bytes[i];
			mappedBuf.put(bTrim);
			lock.leave();
			// Dirty flags are set only in mapped mode; cached edits never show up in getDirty.
			dirtyFlags[1] = true;
			// Notification needs both web mode and control mode, and is skipped for values that
			// arrived through updateWebValue. The record key and the field position identify the
			// change.
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						1, 13, newValue);
			}
		}
		else {
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.recordId = newValue;
		}
		return;
	}

	public synchronized String get_idc()
	{
		String value = "";
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			// idc starts right after the 4-byte key and the 16-byte id: 4 + 16 = 20.
			mappedBuf.position(bufferOffset + 20);
			byte[] bytes = new byte[32];
			byte[] bTrim = new byte[32];
			mappedBuf.get(bytes);
			int index = 0;
			while (index < bytes.length)
			{
				if (bytes[index] != 0)
					bTrim[index] = bytes[index];
				else
					break;
				index++;
			}
			try
			{
				value = new String(bTrim, JRDBSet.RtdbEncoding).trim();
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.idCode;
		}
		return value;
	}

	public synchronized void set_idc(String value)
	{
		setIdcValue(value, false);
	}

	private synchronized void setIdcValue(String value, boolean fromWeb)
	{
		if(value == null) return;
		// The limit here is 31, against 15 for id; each limit is one less than its 32- or 16-byte
		// slot.
		String newValue = Utils.getLimitString(value, 31);
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 20);
			byte[] bTrim = new byte[32];
			byte[] bytes = newValue.getBytes();
			for (int i = 0; i < bytes.length; i++)
				bTrim[i] = bytes[i];
			mappedBuf.put(bTrim);
			lock.leave();
			// Same pattern as the id setter, with dirty index 2 matching position 2.
			dirtyFlags[2] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						2, 13,
						newValue);
			}
		}
		else {
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.idCode = newValue;
		}
		return;
	}

	public synchronized int get_vlimit()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			// vlimit follows idc: 20 + 32 = 52.
			mappedBuf.position(bufferOffset + 52);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.vLimit;
		}
		return value;
	}

	public synchronized void set_vlimit(int value)
	{
		setVlimitValue(value, false);
	}

	private synchronized void setVlimitValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 52);
			mappedBuf.putInt(newValue);
			lock.leave();
			// Each mapped setter flags the dirty entry with the same index as its position, here
			// 3.
			dirtyFlags[3] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						3, 6,
						newValue);
			}
		}
		else {
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.vLimit = newValue;
		}
		return;
	}

	public synchronized int get_i_vlimit()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			// Each int slot is 4 bytes, so i_vlimit sits at 52 + 4 = 56.
			mappedBuf.position(bufferOffset + 56);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.iVLimit;
		}
		return value;
	}

	public synchronized void set_i_vlimit(int value)
	{
		setIVlimitValue(value, false);
	}

	private synchronized void setIVlimitValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 56);
			mappedBuf.putInt(newValue);
			lock.leave();
			dirtyFlags[4] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						4,
						5, newValue);
			}
		}
		else {
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.iVLimit = newValue;
		}
		return;
	}

	public synchronized float get_vWeight()
	{
		float value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 60);
			// vWeight is stored as a 4-byte float and read with getFloat, so its bits are not
			// taken as an int.
			value = mappedBuf.getFloat();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.vWeight;
		}
		return value;
	}

	public synchronized void set_vWeight(float value)
	{
		setVWeightValue(value, false);
	}

	private synchronized void setVWeightValue(float value, boolean fromWeb)
	{
		float newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 60);
			mappedBuf.putFloat(newValue);
			lock.leave();
			dirtyFlags[5] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						5,
						11, newValue);
			}
		}
		else {
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.vWeight = newValue;
		}
		return;
	}

	public synchronized int get_i_nd()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 64);
			// i_nd follows vWeight at 60 + 4 = 64.
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.iNd;
		}
		return value;
	}

	public synchronized void set_i_nd(int value)
	{
		setINdValue(value, false);
	}

	private synchronized void setINdValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 64);
			mappedBuf.putInt(newValue);
			lock.leave();
			dirtyFlags[6] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						6,
						5, newValue);
			}
		}
		else {
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.iNd = newValue;
		}
		return;
	}

	public synchronized int get_i_bs()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 68);
			// i_bs takes the next 4-byte slot, 68.
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.iBs;
		}
		return value;
	}

	public synchronized void set_i_bs(int value)
	{
		setIBsValue(value, false);
	}

	private synchronized void setIBsValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 68);
			mappedBuf.putInt(newValue);
			lock.leave();
			dirtyFlags[7] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						7,
						5, newValue);
			}
		}
		else {
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.iBs = newValue;
		}
		return;
	}

	public synchronized int get_q()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			// q is at 72, the last int before the two float slots.
			mappedBuf.position(bufferOffset + 72);
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.q;
		}
		return value;
	}

	public synchronized void set_q(int value)
	{
		setQValue(value, false);
	}

	private synchronized void setQValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 72);
			mappedBuf.putInt(newValue);
			lock.leave();
			dirtyFlags[8] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						8,
						5, newValue);
			}
		}
		else
		{
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.q = newValue;
		}
		return;
	}

	public synchronized float get_v()
	{
		float value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 76);
			// v is a float slot at 76; float and int slots have the same 4-byte width, so the
			// offsets keep stepping by 4.
			value = mappedBuf.getFloat();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.v;
		}
		return value;
	}

	public synchronized void set_v(float value)
	{
		setVValue(value, false);
	}

	private synchronized void setVValue(float value, boolean fromWeb)
	{
		float newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 76);
			mappedBuf.putFloat(newValue);
			lock.leave();
			// Dirty index 9 matches position 9, the same index getValue uses for get_v.
			dirtyFlags[9] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						9,
						11, newValue);
			}
		}
		else {
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.v = newValue;
		}
		return;
	}

	public synchronized float get_a()
	{
		float value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 80);
			// The value at 80 is held in the cache as aValue.
			value = mappedBuf.getFloat();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.aValue;
		}
		return value;
	}

	public synchronized void set_a(float value)
	{
		setAValue(value, false);
	}

	private synchronized void setAValue(float value, boolean fromWeb)
	{
		float newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 80);
			mappedBuf.putFloat(newValue);
			lock.leave();
			dirtyFlags[10] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						10,
						11, newValue);
			}
		}
		else {
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.aValue = newValue;
		}
		return;
	}

	public synchronized int get_r_kv()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 84);
			// r_kv resumes the int slots at 84.
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.rKv;
		}
		return value;
	}

	public synchronized void set_r_kv(int value)
	{
		setRKvValue(value, false);
	}

	private synchronized void setRKvValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 84);
			mappedBuf.putInt(newValue);
			lock.leave();
			dirtyFlags[11] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						11,
						5, newValue);
			}
		}
		else {
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.rKv = newValue;
		}
		return;
	}

	public synchronized int get_kv()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 88);
			// kv is at 88, the slot after r_kv.
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.kv;
		}
		return value;
	}

	public synchronized void set_kv(int value)
	{
		setKvValue(value, false);
	}

	private synchronized void setKvValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 88);
			mappedBuf.putInt(newValue);
			lock.leave();
			dirtyFlags[12] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						12, 6, newValue);
			}
		}
		else
		{
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.kv = newValue;
		}
		return;
	}

	public synchronized int get_element()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 92);
			// element is at 92.
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.element;
		}
		return value;
	}

	public synchronized void set_element(int value)
	{
		setElementValue(value, false);
	}

	private synchronized void setElementValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 92);
			mappedBuf.putInt(newValue);
			lock.leave();
			dirtyFlags[13] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						13,
						6, newValue);
			}
		}
		else
		{
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.element = newValue;
		}
		return;
	}

	public synchronized int get_analogva()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 96);
			// analogva is at 96.
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.analogVa;
		}
		return value;
	}

	public synchronized void set_analogva(int value)
	{
		setAnalogVaValue(value, false);
	}

	private synchronized void setAnalogVaValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 96);
			mappedBuf.putInt(newValue);
			lock.leave();
			dirtyFlags[14] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						14,
						6, newValue);
			}
		}
		else
		{
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.analogVa = newValue;
		}
		return;
	}

	public synchronized int get_analoga()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 100);
			// analoga is at 100, leaving one slot before the end of the record.
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.analogA;
		}
		return value;
	}

	public synchronized void set_analoga(int value)
	{
		setAnalogAValue(value, false);
	}

	private synchronized void setAnalogAValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 100);
			mappedBuf.putInt(newValue);
			lock.leave();
			dirtyFlags[15] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						15,
						6, newValue);
			}
		}
		else
		{
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.analogA = newValue;
		}
		return;
	}

	public synchronized int get_AOR()
	{
		int value = 0;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 104);
			// AOR is the last slot: 104 + 4 = 108, the value returned by size().
			value = mappedBuf.getInt();
			lock.leave();
		}
		else
		{
			if (cache == null)
			{
				cache = new RecordCache();
			}
			value = cache.aor;
		}
		return value;
	}

	public synchronized void set_AOR(int value)
	{
		setAorValue(value, false);
	}

	private synchronized void setAorValue(int value, boolean fromWeb)
	{
		int newValue = value;
		if (mappedBuf != null && bufferOffset > 0)
		{
			lock.enter();
			mappedBuf.position(bufferOffset + 104);
			mappedBuf.putInt(newValue);
			lock.leave();
			// Index 16 is the last entry; dirtyFlags has 17 entries, one for each position from 0
			// to 16.
			dirtyFlags[16] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
				WebGlobal.setValue(1106, get_ID32(),
						16,
						5, newValue);
			}
		}
		else
		{
			if (cache == null) {
				cache = new RecordCache();
			}
			cache.aor = newValue;
		}
		return;
	}
	
	public void clearDirty() {
		// Clears all 17 flags, including index 0, which no setter sets.
		for (int i = 0; i < 17; i++) {
			dirtyFlags[i] = false;
		}
	}
	
	public int[] getDirty() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		// The loop starts at 1, so the key position is never reported. After set_vlimit and set_v
		// on a mapped record the result is [3, 9]; an unmapped or untouched record gives an empty
		// array.
		for (int i = 1; i < 17; i++) {
			if (dirtyFlags[i]) {
				list.add(i);
			}
		}
		
		int[] ret = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ret[i] = list.get(i);
		}
		
		return ret;
	}

	public void setDBTable(DBTable table) {
		dbTable = table;
	}

	public void broadcast()
	{
		// Hands this record to the table set by setDBTable; without one, the call has no effect.
		if (dbTable != null) {
			dbTable.broadcast(this);
		}		
	}
}
