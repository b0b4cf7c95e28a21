/*
 * Represents one 16-byte record of an int key and three int pointers. While mapped, its values
 * live in a shared MappedByteBuffer at recordOffset. While unmapped, the key is kept in id32 and
 * the pointers in a PointerSetNd cache. Every typed accessor uses the buffer only when mappedBuf
 * is non-null and recordOffset is above zero, always inside criticalSection, so setCS must be
 * called before mapped use. The generic accessors are resolved by index or by field name into the
 * typed methods. Mapped pointer writes mark dirty flags and may call WebGlobal.setValue, and
 * syncToMap flushes cached values once a location exists.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

/**
 * KVND table record
 *
 */
public class Record_NET_r_kvnd implements Serializable, TableRecord
{
	/**
	 * The default -1, and also 0, mean the record is not backed by the buffer.
	 */
	private int recordOffset = -1;  // address of fields inside the real table
	// if address<=0, no backup in real table
	private MappedByteBuffer mappedBuf = null;
	/**
	 * Makes each position-then-get or position-then-put on mappedBuf one step; stays null until
	 * setCS.
	 */
	private CriticalSection criticalSection = null;
	/**
	 * Holds the key while unmapped; while mapped, get_ID32 overwrites it from offset 0 on every
	 * call.
	 */
	private int id32 = 0;  // cached key
	private int memoId = 0;  // memoized key
	/**
	 * Same index order as getValue; only mapped pointer writes set entries 1 to 3, and no shown
	 * code sets entry 0.
	 */
	private boolean dirtyFlags[] = new boolean[4]; // dirty indicator
	private DBTable dbTable = null;  // database table

	// pointer buffer if not mapped to the real table
	private PointerSetNd pointers = null;

	class PointerSetNd
	{
		private int kvPtr = 0;
		private int ndPtr = 0;
		private int fPtr = 0;
	}

	/**
	 * An index other than 0 to 4 returns null.
	 */
	public String[] getFields(int index)
	{
		String[] fields = null;
		switch (index)
		{
		case 0:
			{
				fields = FieldTables.NET_r_kvnd.names;
				break;
			}
		case 1:
			{
				fields = FieldTables.NET_r_kvnd.cnames;
				break;
			}
		case 2:
			{
				fields = FieldTables.NET_r_kvnd.types;
				break;
			}
		case 3:
			{
				fields = FieldTables.NET_r_kvnd.fieldIds;
				break;
			}
		case 4:
			{
				fields = FieldTables.NET_r_kvnd.fieldSizes;
				break;
			}
		}
		return fields;
	}

	/**
	 * Order matches getBytes: 0 key, 1 kvptr, 2 ndptr, 3 fptr; unknown indexes return null.
	 */
	public Object getValue(int index)
	{
		Object value = null;
		switch (index)
		{
		case 0:
			{
				value = get_ID32();
				break;
			}
		case 1:
			{
				value = get_kvptr();
				break;
			}
		case 2:
			{
				value = get_ndptr();
				break;
			}
		case 3:
			{
				value = get_fptr();
				break;
			}
		}
		return value;
	}

	/**
	 * The name is compared ignoring case, and its position in the chosen array becomes the value
	 * index; e.g. 'NDPTR' matching 'ndptr' at position 2 returns get_ndptr(). The first match
	 * wins, and no match gives null.
	 */
	private Object getValueInFields(String fieldName, int index)
	{
		Object value = null;
		String[] entries = getFields(index);
		for (int i = 0; i < entries.length; i++)
		{
			if (fieldName.compareToIgnoreCase(entries[i]) == 0)
			{
				value = getValue(i);
				break;
			}
		}
		return value;
	}

	public Object getValue(String fieldName)
	{
		return getValueInFields(fieldName, 0);
	}

	public Object getValueByCName(String fieldName)
	{
		return getValueInFields(fieldName, 1);
	}

	public Vector getValues(int index)
	{
		Vector values = new Vector();
		int len = getFields(0).length;
		for (int i = 0; i < len; i++)
		{
			values.addElement(getValue(i));
		}
		return values;
	}

	public boolean setValue(int index, Object value)
	{
		return setValue(index, value, false);
	}

	public boolean updateWebValue(int index, Object value)
	{
		return setValue(index, value, true);
	}

	/**
	 * A non-Integer value throws on the cast; fromWeb goes only to the pointer setters, so
	 * updateWebValue keeps them from calling WebGlobal.setValue.
	 */
	private boolean setValue(int index, Object value, boolean fromWeb)
	{
		boolean valueOK = false;
		switch (index)
		{
		case 0:
			{
				set_ID32(((Integer) value).intValue());
				valueOK = true;
				break;
			}
		case 1:
			{
				set_kvptr(((Integer) value).intValue(), fromWeb);
				valueOK = true;
				break;
			}
		case 2:
			{
				set_ndptr(((Integer) value).intValue(), fromWeb);
				valueOK = true;
				break;
			}
		case 3:
			{
				set_fptr(((Integer) value).intValue(), fromWeb);
				valueOK = true;
				break;
			}
		}
		return valueOK;
	}

	/**
	 * Uses setValue(int, Object), so the write is never marked as coming from the web; an unknown
	 * name returns false.
	 */
	private boolean setValueInFields(String fieldName, Object value, int index)
	{
		boolean valueOK = false;
		String[] entries = getFields(index);
		for (int i = 0; i < entries.length; i++)
		{
			if (fieldName.compareToIgnoreCase(entries[i]) == 0)
			{
				valueOK = setValue(i, value);
				break;
			}
		}
		return valueOK;
	}

	public boolean setValue(String fieldName, Object value)
	{
		return setValueInFields(fieldName, value, 0);
	}

	public boolean setValueByCName(String fieldName, Object value)
	{
		return setValueInFields(fieldName, value, 1);
	}

	/**
	 * After the first false, && skips the remaining setValue calls; e.g. with six elements, index
	 * 4 fails and index 5 is not written.
	 */
	public boolean setValues(Vector values)
	{
		int len = values.size();
		boolean valueOK = true;
		for (int i = 0; i < len; i++)
		{
			valueOK = valueOK && setValue(i, values.elementAt(i));
		}
		return valueOK;
	}

	public int memoID()
	{
		return memoId;
	}

	// KEY
	public int key()
	{
		return get_ID32(); // id32
	}

	/**
	 * Touches only the cached key; syncToMap writes it later, unless a mapped get_ID32 first
	 * replaces it with the stored key.
	 */
	public void key(int key)
	{
		id32 = key;
	}

	// RECORD OFFSET
	public int offset()
	{
		return recordOffset;
	}

	/**
	 * isMemo copies the key found at the new location into memoId; clearing the flags makes
	 * dirtiness relative to this call.
	 */
	public void offset(int n, boolean isMemo)
	{
		recordOffset = n;
		if (isMemo)
		{
			get_ID32();
			memoId = id32;
		}
		clearDirty();
	}

	// RECORD SIZE (bytes)
	public int size()
	{
		// Four ints of 4 bytes, at offsets 0, 4, 8 and 12.
		return 16;
	}

	/**
	 * Uses native byte order, e.g. on a little-endian machine key 7 starts as 07 00 00 00.
	 */
	public byte[] getBytes()
	{
		ByteBuffer buf = ByteBuffer.allocate(size());
		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		buf.putInt(get_ID32());
		buf.putInt(get_kvptr());
		buf.putInt(get_ndptr());
		buf.putInt(get_fptr());
		return buf.array();
	}

	/**
	 * Flushes the cached key, plus the pointers if a cache exists, then drops the cache so reads
	 * go to the map; no effect while unmapped.
	 */
	public synchronized void syncToMap()
	{
		if ((mappedBuf != null) && (recordOffset > 0))
		{
			criticalSection.enter();
			mappedBuf.position(recordOffset);
			mappedBuf.putInt(id32);
			// Relative putInt moves the position 4 bytes per call, placing the pointers at offsets
			// 4, 8 and 12.
			if (pointers != null)
			{
				// copy pointers in local cache buffer to map buffer
				mappedBuf.putInt(pointers.kvPtr);
				mappedBuf.putInt(pointers.ndPtr);
				mappedBuf.putInt(pointers.fPtr);
				// destroy cache buffer after sync
				pointers = null;
			}
			criticalSection.leave();
		}
	}

	public synchronized void syncFromMap()
	{
		// Pointers are always read live from the map, so only the key needs refreshing.
		get_ID32(); // this will update id32 in record
	}

	/**
	 * The mapped path also requires recordOffset above zero and setCS.
	 */
	public void mapBuf(MappedByteBuffer buf)
	{
		mappedBuf = buf;
	}

	private void writeFields(ObjectOutputStream out) throws IOException
	{
		out.writeInt(recordOffset);
		Vector values = getValues(0);
		out.writeObject(values);
	}

	private void readFields(ObjectInputStream in) throws IOException,
			ClassNotFoundException
	{
		recordOffset = in.readInt();
		Vector values = (Vector) in.readObject();
		setValues(values);
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		writeFields(out);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException
	{
		// Fields are neither read by default nor initialized during this deserialization, so
		// dirtyFlags must be created here. With no buffer, the restored values go into id32 and
		// the cache.
		dirtyFlags = new boolean[4];
		readFields(in);
	}

	// CLONE
	@Override
	public Object clone()
	{
		// The copy is unmapped with offset -1 and holds values in its own cache; the key is taken
		// from the cached field.
		Record_NET_r_kvnd self = new Record_NET_r_kvnd();
		self.pointers = new PointerSetNd();
		self.id32 = id32;

		self.pointers.kvPtr = get_kvptr();
		self.pointers.ndPtr = get_ndptr();
		self.pointers.fPtr = get_fptr();
		return self;
	}

	public void setCS(CriticalSection cs)
	{
		criticalSection = cs;
	}

	// copies the other record's values, its key too if isCopy is set
	public void setRecord(Object rec, boolean isCopy)
	{
		// The key is read from the cached field, the pointers through getters; the public setters
		// mark dirty flags and may notify WebGlobal on mapped writes.
		Record_NET_r_kvnd rec1 = (Record_NET_r_kvnd) rec;
		if (isCopy)
		{
			set_ID32(rec1.id32);
		}
		set_kvptr(rec1.get_kvptr());
		set_ndptr(rec1.get_ndptr());
		set_fptr(rec1.get_fptr());
	}

	@Override
	public boolean equals(Object rec)
	{
		// Cached keys are compared, then live pointer values, so mapped and cached records with
		// equal values are equal.
		if (!(rec instanceof Record_NET_r_kvnd))
		{
			return false;
		}
		else
		{
			Record_NET_r_kvnd rec1 = (Record_NET_r_kvnd) rec;
			if (id32 != rec1.id32)
			{
				return false;
			}
			else if (get_kvptr() != rec1.get_kvptr())
			{
				return false;
			}
			else if (get_ndptr() != rec1.get_ndptr())
			{
				return false;
			}
			else if (get_fptr() != rec1.get_fptr())
			{
				return false;
			}
		}
		return true;
	}

	// ------------------  get & set for each value  -----------------------
	// synchronized on object "this"
	// key field: id32
	public synchronized int get_ID32()
	{
		// A mapped read also refreshes id32; an unmapped read returns it unchanged.
		if ((mappedBuf != null) && (recordOffset > 0))
		{
			criticalSection.enter();
			mappedBuf.position(recordOffset + 0);
			id32 = mappedBuf.getInt();
			criticalSection.leave();
		}
		return id32;
	}
	
	public synchronized void set_ID32(int n)
	{
		// The cached key is set before the optional map write; the key gets no dirty flag and no
		// WebGlobal call.
		id32 = n;
		if ((mappedBuf != null) && (recordOffset > 0))
		{
			criticalSection.enter();
			mappedBuf.position(recordOffset + 0);
			mappedBuf.putInt(id32);
			criticalSection.leave();
		}
	}

	// kvptr
	public synchronized int get_kvptr()
	{
		int val = 0;
		if ((mappedBuf != null) && (recordOffset > 0))
		{
			criticalSection.enter();
			mappedBuf.position(recordOffset + 4);
			val = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			// if not mapped to real table, try get from local cache buffer
			if (pointers == null)
			{
				// A zero-filled cache is created lazily, so pointers never set read as 0.
				pointers = new PointerSetNd();
			}
			val = pointers.kvPtr;
		}
		return val;
	}

	public synchronized void set_kvptr(int n)
	{
		set_kvptr(n, false);
	}

	/**
	 * A mapped write sets dirty flag 1 and, if WebGlobal.isWeb and isControlMode are true and
	 * fromWeb is false, sends the value with the current key and field index 1; an unmapped write
	 * only updates the cache.
	 */
	private synchronized void set_kvptr(int n, boolean fromWeb)
	{
		int val = 0;
		val = n;
		if ((mappedBuf != null) && (recordOffset > 0))
		{
			criticalSection.enter();
			mappedBuf.position(recordOffset + 4);
			mappedBuf.putInt(val);
			criticalSection.leave();
			dirtyFlags[1] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(1143, get_ID32(), 1, 5, val);
			}
		}
		else
		{
			if (pointers == null)
			{
				pointers = new PointerSetNd();
			}
			pointers.kvPtr = val;
		}
	}

	// ndptr
	public synchronized int get_ndptr()
	{
		int val = 0;
		if ((mappedBuf != null) && (recordOffset > 0))
		{
			criticalSection.enter();
			mappedBuf.position(recordOffset + 8);
			val = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if (pointers == null)
			{
				pointers = new PointerSetNd();
			}
			val = pointers.ndPtr;
		}
		return val;
	}

	public synchronized void set_ndptr(int n)
	{
		set_ndptr(n, false);
	}

	/**
	 * As set_kvptr, but at offset 8 with dirty flag 2 and field index 2.
	 */
	private synchronized void set_ndptr(int n, boolean fromWeb)
	{
		int val = 0;
		val = n;
		if ((mappedBuf != null) && (recordOffset > 0))
		{
			criticalSection.enter();
			mappedBuf.position(recordOffset + 8);
			mappedBuf.putInt(val);
			criticalSection.leave();
			dirtyFlags[2] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(1143, get_ID32(), 2, 5, val);
			}
		}
		else
		{
			if (pointers == null)
			{
				pointers = new PointerSetNd();
			}
			pointers.ndPtr = val;
		}
	}

	// fptr
	public synchronized int get_fptr()
	{
		int val = 0;
		if ((mappedBuf != null) && (recordOffset > 0))
		{
			criticalSection.enter();
			mappedBuf.position(recordOffset + 12);
			val = mappedBuf.getInt();
			criticalSection.leave();
		}
		else
		{
			if (pointers == null)
			{
				pointers = new PointerSetNd();
			}
			val = pointers.fPtr;
		}
		return val;
	}

	public synchronized void set_fptr(int n)
	{
		set_fptr(n, false);
	}

	/**
	 * Offset 12, dirty flag 3 and field index 3.
	 */
	private synchronized void set_fptr(int n, boolean fromWeb)
	{
		int val = 0;
		val = n;
		if ((mappedBuf != null) && (recordOffset > 0))
		{
			criticalSection.enter();
			mappedBuf.position(recordOffset + 12);
			mappedBuf.putInt(val);
			criticalSection.leave();
			dirtyFlags[3] = true;
			if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(1143, get_ID32(), 3, 5, val);
			}
		}
		else
		{
			if (pointers == null)
			{
				pointers = new PointerSetNd();
			}
			pointers.fPtr = val;
		}
	}

	// ----------------------- change management ---------------------------

	public void clearDirty()
	{
		for (int i = 0; i < 4; i++)
		{
			dirtyFlags[i] = false;
		}
	}

	/**
	 * Collects flagged indexes 1 to 3 in ascending order, e.g. mapped writes to fptr then kvptr
	 * give {1, 3}; a record written only while unmapped gives an empty array.
	 */
	public int[] getDirty()
	{
		ArrayList list = new ArrayList();
		for (int i = 1; i < 4; i++)
		{
			if (dirtyFlags[i] == true)
			{
				list.add(new Integer(i));
			}
		}
		int ints[] = new int[list.size()];
		for (int i = 0; i < ints.length; i++)
		{
			ints[i] = ((Integer) list.get(i)).intValue();
		}
		return ints;
	}

	// ---------------------- for Broadcast --------------------------------
	public void setDBTable(DBTable table)
	{
		dbTable = table;
	}

	/**
	 * Without a table from setDBTable, nothing is broadcast.
	 */
	public void broadcast()
	{
		if (dbTable != null)
		{
			dbTable.broadcast(this);
		}
	}
}
