/*
 * Holds one fault-group row of three fields (a 32-bit key, a text id and an integer flag) either
 * in object fields or in a 40-byte slot of a shared memory-mapped buffer. Each getter and setter
 * picks its storage at call time. When a buffer is attached and the offset is above zero, it reads
 * or writes the slot at byte offsets 0, 4 and 36 under the CriticalSection given by setCS;
 * otherwise it uses id32 and the RecordCache. Index-based and name-based accessors all lead to the
 * same per-field methods, so field order 0, 1, 2 is shared by getValue, setValueInternal, the
 * dirty flags and the serialized vector. A detached copy made by clone can be written into a slot
 * with syncToMap once a buffer, offset and lock are set.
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

public class Record_NET_ca_faultgroup implements Serializable, TableRecord
{
	/**
	 * Backing store for id and iFlag while the record is not attached to a mapped slot; the
	 * getters and setters create it lazily and syncToMap drops it after flushing.
	 */
	class RecordCache
	{
		private String id = "";
		private int iFlag = 0;
	}
	/**
	 * In mapped mode this mirrors the slot's first int and is refreshed on each get_ID32 call.
	 */
	private int id32 = 0;

	/**
	 * Both -1 and 0 mean unmapped, since every access checks for a value above zero.
	 */
	private int mapOffset = -1;
	private MappedByteBuffer mappedBuffer = null;
	private CriticalSection lock = null;
	/**
	 * Key captured when offset is set with readNow; later key writes leave it unchanged.
	 */
	private int memoId = 0;
	private RecordCache cache = null;
	private DBTable dbTable = null;
	/**
	 * One flag per field index; index 0 is never set because set_ID32 marks nothing.
	 */
	private boolean[] dirtyFlags = new boolean[3];
	public Record_NET_ca_faultgroup()
	{
	}
	/**
	 * Style 0 to 4 selects names, cnames, types, field ids or sizes; any other style yields null.
	 */
	public String[] getFields(int style)
	{
		String[] names = null;
		switch (style)
		{
			case 0:
				names = FieldTables.NET_ca_faultgroup.names;
				break;
			case 1:
				names = FieldTables.NET_ca_faultgroup.cnames;
				break;
			case 2:
				names = FieldTables.NET_ca_faultgroup.types;
				break;
			case 3:
				names = FieldTables.NET_ca_faultgroup.fieldIds;
				break;
			case 4:
				names = FieldTables.NET_ca_faultgroup.fieldSizes;
				break;
		}
		return names;
	}
	/**
	 * Field order is 0 key, 1 id, 2 iFlag; any other index returns null.
	 */
	public Object getValue(int index)
	{
		Object value = null;
		switch (index)
		{
			case 0:
				value = get_ID32(); // ID32
				break;
			case 1:
				value = get_id(); // id
				break;
			case 2:
				value = get_iFlag(); // iFlag
				break;
		}
		return value;
	}
	/**
	 * Case-insensitive match in the chosen name column; the first match's position becomes the
	 * field index, and no match gives null.
	 */
	private Object findValue(String key, int style)
	{
		Object value = null;
		String[] names = getFields(style);
		int count = names.length;
		for( int i=0;i<count;i++)
		{
			if(key.compareToIgnoreCase(names[i])==0)
			{
				value = getValue(i);
				break;
			}
		}
		return value;
	}
	public Object getValue(String key)
	{
		return findValue(key, 0);
	}
	public Object getValueByCName(String key)
	{
		return findValue(key, 1);
	}
	/**
	 * The style argument is not used; the count comes from the style 0 names, so the vector lists
	 * every field value in index order.
	 */
	public Vector getValues(int style)
	{
		Vector vs = new Vector();
		int count = getFields(0).length;
		for (int i=0;i<count;i++)
			vs.addElement(getValue(i));
		return vs;
	}
	public boolean setValue(int index, Object value)
	{
		return setValueInternal(index,value,false);
	}
	public boolean updateWebValue(int index, Object value)
	{
		return setValueInternal(index,value,true);
	}
	/**
	 * Index 0 and 2 need an Integer and index 1 a String, or the cast throws. fromWeb is passed
	 * down so a change that came from the web layer is not sent back to it.
	 */
	private boolean setValueInternal(int index, Object value, boolean fromWeb)
	{
		boolean result = false;
		switch(index)
		{
			case 0:
				set_ID32(((Integer)value).intValue());
				result = true;
				break;
			case 1:
				setIdInternal((String) value,fromWeb);
				result = true;
				break;
			case 2:
				setIFlagInternal(((Integer)value).intValue(),fromWeb);
				result = true;
				break;
		}
		return result;
	}
	private boolean setValueByField(String key, Object value, int style)
	{
		boolean result = false;
		String[] names = getFields(style);
		int count = names.length;
		for(int i =0;i<count;i++)
		{
			if(key.compareToIgnoreCase(names[i])==0)
			{
				result = setValue(i, value);
				break;
			}
		}
		return result;
	}
	public boolean setValue(String key, Object value)
	{
		return setValueByField(key, value, 0);
	}
	public boolean setValueByCName(String key, Object value)
	{
		return setValueByField(key, value, 1);
	}
	/**
	 * Element i goes to field i; because of the short-circuit &&, once one assignment returns
	 * false the remaining elements are not assigned.
	 */
	public boolean setValues(Vector vs)
	{
		int count = vs.size();
		boolean setFlag = true;
		for (int i=0;i<count;i++)
			setFlag = setFlag && setValue(i, vs.elementAt(i));
		return setFlag;
	}
	public int memoID()
	{
		return memoId;
	}
	public int key()
	{
		return get_ID32();
	}
	/**
	 * Sets only the in-memory key; unlike set_ID32 it does not write the slot, so a later get_ID32
	 * on a mapped record returns the slot's value instead.
	 */
	public void key(int key)
	{
		id32 = key;
	}
	public int offset()
	{
		return mapOffset;
	}
	/**
	 * With readNow the key is read from the slot when mapped and kept as memoId; dirty flags are
	 * cleared in either case, so earlier changes are not reported.
	 */
	public void offset(int offset, boolean readNow)
	{
		mapOffset = offset;
		if(readNow)
		{
			get_ID32();
			memoId = id32;
		}
		clearDirty();
	}
	public int size()
	{
		// 4-byte key + 32-byte id + 4-byte flag = 40, matching the slot layout the accessors use.
		return 40;
	}
	/**
	 * Lays the three fields out as in the slot, in native byte order, with the id zero-padded to
	 * 32 bytes.
	 */
	public byte[] getBytes()
	{
		ByteBuffer byteBuffer = ByteBuffer.allocate(size());
		byteBuffer.order(ByteOrder.nativeOrder());
		byteBuffer.position(0);
		byte[] bBuffer=new byte[0];
		byte[] TempBuffer=new byte[0];
		byteBuffer.putInt(get_ID32());
		bBuffer = new byte[32];
		try { TempBuffer=get_id().getBytes(JRDBSet.RtdbEncoding); } catch ( UnsupportedEncodingException e) { e.printStackTrace(); }
		for (int i = 0; i < TempBuffer.length ; i++ ) bBuffer[i] = TempBuffer[i];
		byteBuffer.put(bBuffer);
		byteBuffer.putInt(get_iFlag());
		return byteBuffer.array();
	}
	/**
	 * Flushes a detached record into its slot. The key is always written, but the cached id and
	 * flag only if a cache exists; the cache is then discarded so later reads come from the map.
	 */
	public synchronized void syncToMap()
	{
		if(mappedBuffer==null || mapOffset <=0) return;
		byte[] bBuffer=new byte[0];
		byte[] TempBuffer=new byte[0];
		lock.enter();
		mappedBuffer.position(mapOffset);
		mappedBuffer.putInt(id32);
		if(cache!= null)
		{
			bBuffer = new byte[32];
			try { TempBuffer=cache.id.getBytes(JRDBSet.RtdbEncoding); } catch ( UnsupportedEncodingException e) { e.printStackTrace(); }
			for (int i = 0; i < TempBuffer.length ; i++ ) bBuffer[i] = TempBuffer[i];
			mappedBuffer.put(bBuffer);
			mappedBuffer.putInt(cache.iFlag);
			cache = null;
		}
		lock.leave();
	}
	/**
	 * In mapped mode id and iFlag are read from the slot on every get, so re-reading the key is
	 * the only refresh needed.
	 */
	public synchronized void syncFromMap()
	{
		get_ID32();
	}
	public void mapBuf(MappedByteBuffer buffer) { mappedBuffer = buffer;	}
	/**
	 * Only the offset and the value vector are written; buffer, lock and table are not.
	 */
	private void writeObject(ObjectOutputStream stream) throws IOException
	{
		stream.writeInt(mapOffset);
		stream.writeObject(getValues(0));
	}
	/**
	 * The buffer is not restored, so the record is unmapped and setValues fills id32 and the
	 * cache.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
	{
		mapOffset = stream.readInt();
		setValues((Vector)stream.readObject());
	}
	/**
	 * The copy is detached, with no buffer, lock or table; the current values, read from the map
	 * if this record is mapped, go into its cache.
	 */
	@Override
	public Object clone()
	{
		Record_NET_ca_faultgroup newRecord = new Record_NET_ca_faultgroup();
		newRecord.cache = new RecordCache();
		newRecord.id32 = id32;
		newRecord.cache.id = get_id();
		newRecord.cache.iFlag = get_iFlag();
		return newRecord;
	}
	/**
	 * Must be called before any mapped access, because every mapped read and write enters this
	 * lock.
	 */
	public void setCS(CriticalSection aCS) {    lock = aCS; }
	/**
	 * The key is copied only when nameOnly is true. id and iFlag go through the setters, so in
	 * mapped mode they set dirty flags and may notify the web layer.
	 */
	public void setRecord(Object in, boolean nameOnly)
	{
		Record_NET_ca_faultgroup record = (Record_NET_ca_faultgroup)in;
		if(nameOnly) set_ID32(record.id32);
		set_id(record.get_id());
		set_iFlag(record.get_iFlag());
	}
	/**
	 * Compares the key field as held, without re-reading the slot, and compares id and iFlag
	 * through the getters.
	 */
	@Override
	public boolean equals(Object target)
	{
		if(!(target instanceof Record_NET_ca_faultgroup)) return false;
		Record_NET_ca_faultgroup record = (Record_NET_ca_faultgroup)target;
		if(id32!=record.id32) return false;
		if(!get_id().equals(record.get_id())) return false;
		if(get_iFlag()!=record.get_iFlag()) return false;
		return true;
	}
	public synchronized int get_ID32()
	{
		if(mappedBuffer==null || mapOffset <= 0) return id32;
		lock.enter();
		mappedBuffer.position(mapOffset+0);
		id32 = mappedBuffer.getInt();
		lock.leave();
		return id32;
	}
	public synchronized void set_ID32(int in)
	{
		id32 = in;
		if(mappedBuffer!=null && mapOffset > 0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset+0);
			mappedBuffer.putInt(id32);
			lock.leave();
		}
	}
	/**
	 * Bytes up to the first zero are copied into a zeroed array, decoded and trimmed; trim also
	 * strips the trailing NULs, so a slot starting with "AB" and a zero yields "AB".
	 */
	public synchronized String get_id()
	{
		String value = "";
		if(mappedBuffer!=null && mapOffset >0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset+4);
			byte [] bBuffer = new byte[32];
			byte [] tempBuffer= new byte[32];
			mappedBuffer.get(bBuffer);
			for (int i = 0; i < bBuffer.length && bBuffer[i] != 0 ; i++ ) tempBuffer[i] = bBuffer[i];
			try { value = (new String(tempBuffer, JRDBSet.RtdbEncoding)).trim(); } catch ( UnsupportedEncodingException e) { e.printStackTrace(); }
			lock.leave();
		}
		else
		{
			if(cache==null) cache = new RecordCache();
			value = cache.id;
		}
		return value;
	}
	public synchronized void set_id(String in)
	{
		setIdInternal(in,false);
	}
	/**
	 * A null value is ignored. In mapped mode all 32 bytes are written with zeros after the text,
	 * so a shorter value leaves no tail of the old one. Only mapped writes set the dirty flag and,
	 * in web control mode, forward the change unless it came from the web.
	 */
	private synchronized void setIdInternal(String newValue, boolean fromWeb)
	{
		if(newValue == null) return;
		String limitString = Utils.getLimitString(newValue,31);
		if(mappedBuffer!=null && mapOffset >0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset+4);
			byte[] bBuffer=new byte[32];
			byte[] TempBuffer=new byte[0];
			try { TempBuffer=limitString.getBytes(JRDBSet.RtdbEncoding); } catch ( UnsupportedEncodingException e) { e.printStackTrace(); }
			for (int i = 0; i < TempBuffer.length && i < bBuffer.length; i++ ) bBuffer[i] = TempBuffer[i];
			mappedBuffer.put(bBuffer);
			lock.leave();
			dirtyFlags[1] = true;
			if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(1133,get_ID32(),1, 13, limitString);
			}
		}
		else
		{
			if(cache==null) cache = new RecordCache();
			cache.id = limitString;
		}
	}
	/**
	 * The flag follows the 4-byte key and 32-byte id, at slot offset 36.
	 */
	public synchronized int get_iFlag()
	{
		int value = 0;
		if(mappedBuffer!=null && mapOffset >0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset+36);
			value = mappedBuffer.getInt();
			lock.leave();
		}
		else
		{
			if(cache==null) cache = new RecordCache();
			value = cache.iFlag;
		}
		return value;
	}
	public synchronized void set_iFlag(int in)
	{
		setIFlagInternal(in,false);
	}
	/**
	 * Same pattern as setIdInternal: mapped writes mark field 2 dirty and may be forwarded to the
	 * web layer, while unmapped writes only touch the cache.
	 */
	private synchronized void setIFlagInternal(int newValue, boolean fromWeb)
	{
		int in = newValue;
		if(mappedBuffer!=null && mapOffset >0)
		{
			lock.enter();
			mappedBuffer.position(mapOffset+36);
			mappedBuffer.putInt(in);
			lock.leave();
			dirtyFlags[2] = true;
			if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(1133,get_ID32(),2, 6, in);
			}
		}
		else
		{
			if(cache==null) cache = new RecordCache();
			cache.iFlag = in;
		}
	}
	public void clearDirty()
	{
		for(int i =0;i<3;i++)
			dirtyFlags[i] = false;
	}
	/**
	 * Lists dirty field indexes starting at 1; for example, after only set_iFlag on a mapped
	 * record it returns {2}.
	 */
	public int[] getDirty()
	{
		ArrayList<Integer> list = new ArrayList<Integer>();
		for(int i =1;i<3;i++) if(dirtyFlags[i]) list.add(i);
		int[] array = new int[list.size()];
		for(int i =0;i<list.size();i++) array[i] = list.get(i);
		return array;
	}
	public void setDBTable(DBTable db)
	{
		dbTable = db;
	}
	/**
	 * Does nothing until setDBTable has supplied a table.
	 */
	public void broadcast()
	{
		if(dbTable!= null)
			dbTable.broadcast(this);
	}
}
