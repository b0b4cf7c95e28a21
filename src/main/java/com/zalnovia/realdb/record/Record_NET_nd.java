/*
 * Holds one row of thirteen int fields, index 0 being the key, either inside a shared
 * memory-mapped buffer or, while no buffer and positive offset are set, in a private RecordValues
 * cache. Each getter and setter picks its path on every call. When mapped, it seeks to mapOffset
 * plus four bytes per field index and reads or writes under both the object monitor and the shared
 * CriticalSection; otherwise it uses keyValue or the lazily created cache. Mapped writes mark the
 * field in dirtyFlags and may forward the value to WebGlobal, while cache writes do neither.
 * Access by index, by name, by Vector, as a byte array and through Java serialization all route
 * through these accessors, and syncToMap moves a cached row into the buffer once mapBuf, setCS and
 * a positive offset have been supplied.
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

public class Record_NET_nd implements Serializable, TableRecord {

	/**
	 * Byte position of this row in mappedBuffer; -1 means unpositioned, and every accessor treats
	 * the row as mapped only when this offset is above zero and a buffer is set.
	 */
	private int mapOffset = -1;
	private MappedByteBuffer mappedBuffer = null;
	/**
	 * Lock shared with other users of the buffer; mapped accessors call enter and leave on it, so
	 * it must be supplied through setCS before any mapped read or write.
	 */
	private CriticalSection criticalSection = null;
	/**
	 * Local copy of the key (field 0); get_ID32 refreshes it from the buffer when mapped, and an
	 * unmapped row keeps its key only here.
	 */
	private int keyValue = 0;
	/**
	 * Key captured by offset(nOff, true) right after repositioning; memoID returns it unchanged
	 * even if the key in the buffer later changes.
	 */
	private int memoId = 0;
	//各字段的修改标志，下标与字段序号一致
	private boolean[] dirtyFlags = new boolean[13];
	/**
	 * Used only by broadcast; nothing is sent while it is null.
	 */
	private DBTable table = null;
	/**
	 * Values of fields 1 to 12 while the row is unmapped; created with zeros on first access and
	 * dropped by syncToMap after being copied into the buffer.
	 */
	private RecordValues cache = null;
	
	/**
	 * Selects one FieldTables.NET_nd array by code: 0 names, 1 cnames, 2 types, 3 fieldIds, 4
	 * fieldSizes; any other code yields null.
	 */
	public String[] getFields(int nWhat)
	{
		String pss[] = null;
		switch (nWhat)
		{
		case 0:
			pss = FieldTables.NET_nd.names;
			break;
		case 1:
			pss = FieldTables.NET_nd.cnames;
			break;
		case 2:
			pss = FieldTables.NET_nd.types;
			break;
		case 3:
			pss = FieldTables.NET_nd.fieldIds;
			break;
		case 4:
			pss = FieldTables.NET_nd.fieldSizes;
			break;
			default:
				break;
		}
		return pss;
	}
	
	/**
	 * Index 0 is the key read through get_ID32, and 1 to 12 follow the layout order; each value is
	 * boxed as Integer, and an index outside 0 to 12 returns null.
	 */
	public Object getValue(int nWhat)
	{
		Object obj = null;
		switch (nWhat)
		{
		case 0:
			obj = Integer.valueOf(get_ID32());
			break;
		case 1:
			obj = Integer.valueOf(get_fch());
			break;
		case 2:
			obj = Integer.valueOf(get_q());
			break;
		case 3:
			obj = Integer.valueOf(get_i_bs());
			break;
		case 4:
			obj = Integer.valueOf(get_i_bus());
			break;
		case 5:
			obj = Integer.valueOf(get_r_kv());
			break;
		case 6:
			obj = Integer.valueOf(get_r_cb());
			break;
		case 7:
			obj = Integer.valueOf(get_r_ln());
			break;
		case 8:
			obj = Integer.valueOf(get_r_xf());
			break;
		case 9:
			obj = Integer.valueOf(get_r_zbr());
			break;
		case 10:
			obj = Integer.valueOf(get_r_sec());
			break;
		case 11:
			obj = Integer.valueOf(get_r_ld());
			break;
		case 12:
			obj = Integer.valueOf(get_r_cp());
			break;
			default:
				break;
		}
		return obj;
	}
	
	/**
	 * Case-insensitive linear search; the position of the first matching name is used as the field
	 * index for getValue, so the name tables must list fields in layout order. Returns null when
	 * no name matches.
	 */
	private Object findValue(String sName, int nWhat)
	{
		int i;
		Object obj = null;
		String cnames[] = getFields(nWhat);
		for(i = 0; i < cnames.length; i++)
		{
			if (sName.compareToIgnoreCase(cnames[i]) == 0)
			{
				obj = getValue(i);
				break;
			}
		}
		return obj;
	}
	
	public Object getValue(String sFieldName)
	{
		return findValue(sFieldName, 0);
	}
	
	public Object getValueByCName(String sChnName)
	{
		return findValue(sChnName, 1);
	}
	
	/**
	 * nWhat is not used. The count always comes from FieldTables.NET_nd.names, and any index past 12 adds
	 * a null entry.
	 */
	public Vector getValues(int nWhat)
	{
		Vector vec = new Vector();
		int nLen = getFields(0).length;
		int i;
		for(i = 0; i < nLen; i++)
			vec.addElement(getValue(i));
		return vec;
	}
	
	/**
	 * Goes through assignValue with web forwarding allowed, so a write on a mapped row may reach
	 * WebGlobal.
	 */
	public boolean setValue(int nWhere, Object obj)
	{
		return assignValue(nWhere, obj, false);
	}
	
	/**
	 * Same as setValue(int, Object) but passes bNoWeb true, so the value is stored and marked
	 * dirty without being forwarded to WebGlobal.
	 */
	public boolean updateWebValue(int nWhere, Object obj)
	{
		return assignValue(nWhere, obj, true);
	}
	
	/**
	 * obj must be an Integer: another type throws ClassCastException and null throws
	 * NullPointerException on unboxing. Index 0 goes to set_ID32, which ignores bNoWeb and marks
	 * nothing dirty; 1 to 12 go to the matching put method. Returns true for 0 to 12, and false,
	 * with nothing stored, for any other index.
	 */
	private boolean assignValue(int nWhat, Object obj, boolean bNoWeb)
	{
		boolean bRet = false;
		switch (nWhat)
		{
		case 0:
			set_ID32(((Integer)obj).intValue());
			bRet = true;
			break;
		case 1:
			putFch(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 2:
			putQ(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 3:
			putIBs(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 4:
			putIBus(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 5:
			putRKv(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 6:
			putRCb(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 7:
			putRLn(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 8:
			putRXf(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 9:
			putRZbr(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 10:
			putRSec(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 11:
			putRLd(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
		case 12:
			putRCp(((Integer)obj).intValue(), bNoWeb);
			bRet = true;
			break;
			default:
				break;
		}
		return bRet;
	}
		
	/**
	 * Matches names like findValue but always writes through setValue, so name-based writes can
	 * notify WebGlobal; an unknown name returns false and stores nothing.
	 */
	private boolean assignByName(String sName, Object obj, int nWhat)
	{
		int i;
		boolean bRet = false;
		String cnames[] = getFields(nWhat);
		for(i = 0; i < cnames.length; i++)
		{
			if (sName.compareToIgnoreCase(cnames[i]) == 0)
			{
				bRet = setValue(i, obj);
				break;
			}
		}
		return bRet;
	}
	
	public boolean setValue(String sFieldName, Object obj)
	{
		return assignByName(sFieldName, obj, 0);
	}
	
	public boolean setValueByCName(String sChnName, Object obj)
	{
		return assignByName(sChnName, obj, 1);
	}
	
	/**
	 * Element i goes to field i. Because && short-circuits, setValue is not called again once one
	 * element fails, and only indices above 12 fail. A 13-element vector sets every field and
	 * returns true, while a 14-element one sets fields 0 to 12 and returns false. An empty vector
	 * returns true.
	 */
	public boolean setValues(Vector v)
	{
		int nSize = v.size();
		boolean bRet = true;
		for (int i = 0; i < nSize; i++)
		{
			bRet = bRet && setValue(i, v.elementAt(i));
		}
		return bRet;
	}
	
	public int memoID()
	{
		return memoId;
	}
	
	/**
	 * Reads the key through get_ID32, so a mapped row reports the value currently in the buffer.
	 */
	public int key()
	{
		return get_ID32();
	}
	
	/**
	 * Changes only the local keyValue, never the buffer; on a mapped row the next get_ID32
	 * overwrites it with the stored key.
	 */
	public void key(int nVal)
	{
		keyValue = nVal;
	}
	
	public int offset()
	{
		return mapOffset;
	}
	
	/**
	 * Moves the row to a new buffer position. With bAll, the key is read from that position
	 * through get_ID32 and kept as memoId. In both cases all dirty flags are cleared, so flags
	 * raised at the old position do not carry over.
	 */
	public void offset(int nOff, boolean bAll)
	{
		mapOffset = nOff;
		if (bAll)
		{
			get_ID32();
			memoId = keyValue;
		}
		clearDirty();
	}
	
    public int size()
    {
        // Thirteen ints of 32 bits at 8 bits per byte: 13 * 32 / 8 = 52 bytes per row.
        int nLen = 0 +
                13 * Integer.SIZE / Byte.SIZE;
        return nLen;
    }
	
	/**
	 * Fills the same 52-byte layout used in the buffer, field n at byte 4 * n. Every value is read
	 * through its getter, so a mapped row is read from the buffer and an unmapped one from
	 * keyValue and the cache.
	 */
	public byte[] getBytes()
	{
		ByteBuffer bb = ByteBuffer.allocate(size());
		// Native order, so the byte image depends on the platform it is produced on.
		bb.order(ByteOrder.nativeOrder());
		bb.position(0);
		bb.putInt(get_ID32());//0
		bb.putInt(get_fch());//1
		bb.putInt(get_q());//2
		bb.putInt(get_i_bs());//3
		bb.putInt(get_i_bus());//4
		bb.putInt(get_r_kv());//5
		bb.putInt(get_r_cb());//6
		bb.putInt(get_r_ln());//7
		bb.putInt(get_r_xf());//8
		bb.putInt(get_r_zbr());//9
		bb.putInt(get_r_sec());//10
		bb.putInt(get_r_ld());//11
		bb.putInt(get_r_cp());//12
		return bb.array();
	}
	
	//将主键及缓存的字段值写入映射文件，写完后丢弃缓存。
	public synchronized void syncToMap()
	{
		// Does nothing unless mapped; an unmapped row keeps its cache, so the buffer, the lock and
		// a positive offset must be set first.
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset);
			// The key always goes first; each putInt advances the position by four, so the twelve
			// cached values that follow land at offsets 4 through 48, matching the getters.
			mappedBuffer.putInt(keyValue);
			// While mapped, getters read the buffer rather than the cache, so cached values stay
			// invisible until this copy runs; with no cache, only the key is written.
			if (cache != null)
			{
				mappedBuffer.putInt(cache.fch);//1
				mappedBuffer.putInt(cache.q);//2
				mappedBuffer.putInt(cache.i_bs);//3
				mappedBuffer.putInt(cache.i_bus);//4
				mappedBuffer.putInt(cache.r_kv);//5
				mappedBuffer.putInt(cache.r_cb);//6
				mappedBuffer.putInt(cache.r_ln);//7
				mappedBuffer.putInt(cache.r_xf);//8
				mappedBuffer.putInt(cache.r_zbr);//9
				mappedBuffer.putInt(cache.r_sec);//10
				mappedBuffer.putInt(cache.r_ld);//11
				mappedBuffer.putInt(cache.r_cp);//12
				// After this the buffer holds the only copy; if the row is later unmapped, getters
				// start again from a fresh cache of zeros.
				cache = null;
			}
			criticalSection.leave();
		}
	}
	
	/**
	 * Only the key needs refreshing, since field getters already read the buffer directly on each
	 * call.
	 */
	public synchronized void syncFromMap()
	{
		get_ID32();
	}
	
	public void mapBuf(MappedByteBuffer buf)
	{
		mappedBuffer = buf;
	}

	/**
	 * Writes the offset followed by a Vector of all thirteen boxed values; the buffer, lock,
	 * table, memo id and dirty flags are not written.
	 */
	private void writeState(ObjectOutputStream s) throws IOException
	{
        s.writeInt(mapOffset);
        s.writeObject(getValues(0));
	}

	/**
	 * Restores the offset and values. With no buffer after deserialization, setValues stores field
	 * 0 in keyValue and fields 1 to 12 in a new cache, marking nothing dirty and sending nothing
	 * to WebGlobal.
	 */
	private void readState(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		mapOffset = s.readInt();
		setValues((Vector)s.readObject());
	}

	private void writeObject(ObjectOutputStream s) throws IOException
	{
		writeState(s);
	}

	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		// Deserialization does not run field initializers for this class, so without this line
		// dirtyFlags would be null and clearDirty or getDirty would fail.
		dirtyFlags = new boolean[13];
		readState(s);
	}
	
	@Override
	public Object clone()
	{
		// The copy is unmapped and holds all values in its own cache; its key is taken from the
		// keyValue field as it stands rather than reread from the buffer.
		Record_NET_nd record = new Record_NET_nd();
		record.cache = new RecordValues();
		record.keyValue = keyValue;
		record.cache.fch = get_fch();
		record.cache.q = get_q();
		record.cache.i_bs = get_i_bs();
		record.cache.i_bus = get_i_bus();
		record.cache.r_kv = get_r_kv();
		record.cache.r_cb = get_r_cb();
		record.cache.r_ln = get_r_ln();
		record.cache.r_xf = get_r_xf();
		record.cache.r_zbr = get_r_zbr();
		record.cache.r_sec = get_r_sec();
		record.cache.r_ld = get_r_ld();
		record.cache.r_cp = get_r_cp();
		return record;
	}
	
	public void setCS(CriticalSection cs)
	{
		criticalSection = cs;
	}
	
	/**
	 * r must be a Record_NET_nd. Each field is copied through its setter, so on a mapped target
	 * every copied field is marked dirty and may be sent to WebGlobal. The key is copied from the
	 * source's keyValue field only when bAll is true.
	 */
	public void setRecord(Object r, boolean bAll)
	{
		Record_NET_nd record = (Record_NET_nd)r;
		if (bAll)
			set_ID32(record.keyValue);
		set_fch(record.get_fch());
		set_q(record.get_q());
		set_i_bs(record.get_i_bs());
		set_i_bus(record.get_i_bus());
		set_r_kv(record.get_r_kv());
		set_r_cb(record.get_r_cb());
		set_r_ln(record.get_r_ln());
		set_r_xf(record.get_r_xf());
		set_r_zbr(record.get_r_zbr());
		set_r_sec(record.get_r_sec());
		set_r_ld(record.get_r_ld());
		set_r_cp(record.get_r_cp());
	}
	
	/**
	 * Compares the key fields directly and the twelve values through getters, so a mapped row and
	 * an unmapped clone holding the same values compare equal.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Record_NET_nd))
			return false;
		Record_NET_nd r = (Record_NET_nd)o;
		if (keyValue != r.keyValue)
			return false;
		if (get_fch() != r.get_fch())
			return false;
		if (get_q() != r.get_q())
			return false;
		if (get_i_bs() != r.get_i_bs())
			return false;
		if (get_i_bus() != r.get_i_bus())
			return false;
		if (get_r_kv() != r.get_r_kv())
			return false;
		if (get_r_cb() != r.get_r_cb())
			return false;
		if (get_r_ln() != r.get_r_ln())
			return false;
		if (get_r_xf() != r.get_r_xf())
			return false;
		if (get_r_zbr() != r.get_r_zbr())
			return false;
		if (get_r_sec() != r.get_r_sec())
			return false;
		if (get_r_ld() != r.get_r_ld())
			return false;
		if (get_r_cp() != r.get_r_cp())
			return false;
		return true;
	}
	
	/**
	 * When mapped, refreshes keyValue from the first four bytes of the row and returns it;
	 * otherwise returns keyValue unchanged.
	 */
	public synchronized int get_ID32()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 0);
			keyValue = mappedBuffer.getInt();
			criticalSection.leave();
		}
		nRet = keyValue;
		return nRet;
	}
	
	/**
	 * Updates keyValue in every case, and also the buffer when mapped; unlike the field setters,
	 * it sets no dirty flag and sends nothing to WebGlobal.
	 */
	public synchronized void set_ID32(int nValue)
	{
		keyValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 0);
			mappedBuffer.putInt(keyValue);
			criticalSection.leave();
		}
	}
	
	/**
	 * Field 1 at byte mapOffset + 4. When mapped, it is read under both this object's monitor and
	 * the shared lock; an unmapped row answers from the cache, creating it with zeros if needed.
	 */
	public synchronized int get_fch()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 4);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.fch;
		}
		return nRet;
	}
	
	public synchronized void set_fch(int nValue)
	{
		putFch(nValue, false);
	}
	
	/**
	 * Shared body of set_fch and assignValue. Unmapped, the value only goes into the cache, and
	 * the method returns before the dirty flag and web step. Mapped, it writes byte 4 and marks
	 * field 1 dirty. When web mode and control mode are on and bNoWeb is false, it also passes the
	 * current key, field index 1 and the value to WebGlobal.setValue.
	 */
	private synchronized void putFch(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 4);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.fch = nNewValue;
			return;
		}
		dirtyFlags[1] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 1, 5, nNewValue);
		}
	}

	/**
	 * Field 2 at mapOffset + 8, following the rule of 4 bytes per field index; read the same way
	 * as get_fch.
	 */
	public synchronized int get_q()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 8);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.q;
		}
		return nRet;
	}
	
	public synchronized void set_q(int nValue)
	{
		putQ(nValue, false);
	}
	
	/**
	 * Same steps as putFch for field 2, writing byte 8 and raising dirtyFlags[2] only on the
	 * mapped path.
	 */
	private synchronized void putQ(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 8);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.q = nNewValue;
			return;
		}
		dirtyFlags[2] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 2, 5, nNewValue);
		}
	}

	/**
	 * Field 3 at mapOffset + 12.
	 */
	public synchronized int get_i_bs()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 12);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.i_bs;
		}
		return nRet;
	}
	
	public synchronized void set_i_bs(int nValue)
	{
		putIBs(nValue, false);
	}
	
	/**
	 * Same steps as putFch for field 3 at byte 12.
	 */
	private synchronized void putIBs(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 12);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.i_bs = nNewValue;
			return;
		}
		dirtyFlags[3] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 3, 5, nNewValue);
		}
	}

	/**
	 * Field 4 at mapOffset + 16.
	 */
	public synchronized int get_i_bus()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 16);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.i_bus;
		}
		return nRet;
	}
	
	public synchronized void set_i_bus(int nValue)
	{
		putIBus(nValue, false);
	}
	
	private synchronized void putIBus(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 16);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.i_bus = nNewValue;
			return;
		}
		dirtyFlags[4] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 4, 5, nNewValue);
		}
	}

	/**
	 * Field 5 at mapOffset + 20.
	 */
	public synchronized int get_r_kv()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 20);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.r_kv;
		}
		return nRet;
	}
	
	public synchronized void set_r_kv(int nValue)
	{
		putRKv(nValue, false);
	}
	
	private synchronized void putRKv(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 20);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.r_kv = nNewValue;
			return;
		}
		dirtyFlags[5] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 5, 5, nNewValue);
		}
	}

	/**
	 * Field 6 at mapOffset + 24.
	 */
	public synchronized int get_r_cb()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 24);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.r_cb;
		}
		return nRet;
	}
	
	public synchronized void set_r_cb(int nValue)
	{
		putRCb(nValue, false);
	}
	
	private synchronized void putRCb(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 24);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.r_cb = nNewValue;
			return;
		}
		dirtyFlags[6] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 6, 5, nNewValue);
		}
	}

	/**
	 * Field 7 at mapOffset + 28.
	 */
	public synchronized int get_r_ln()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 28);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.r_ln;
		}
		return nRet;
	}
	
	public synchronized void set_r_ln(int nValue)
	{
		putRLn(nValue, false);
	}
	
	private synchronized void putRLn(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 28);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.r_ln = nNewValue;
			return;
		}
		dirtyFlags[7] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 7, 5, nNewValue);
		}
	}

	/**
	 * Field 8 at mapOffset + 32.
	 */
	public synchronized int get_r_xf()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 32);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.r_xf;
		}
		return nRet;
	}
	
	public synchronized void set_r_xf(int nValue)
	{
		putRXf(nValue, false);
	}
	
	private synchronized void putRXf(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 32);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.r_xf = nNewValue;
			return;
		}
		dirtyFlags[8] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 8, 5, nNewValue);
		}
	}

	/**
	 * Field 9 at mapOffset + 36.
	 */
	public synchronized int get_r_zbr()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 36);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.r_zbr;
		}
		return nRet;
	}
	
	public synchronized void set_r_zbr(int nValue)
	{
		putRZbr(nValue, false);
	}
	
	private synchronized void putRZbr(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 36);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.r_zbr = nNewValue;
			return;
		}
		dirtyFlags[9] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 9, 5, nNewValue);
		}
	}

	/**
	 * Field 10 at mapOffset + 40.
	 */
	public synchronized int get_r_sec()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 40);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.r_sec;
		}
		return nRet;
	}
	
	public synchronized void set_r_sec(int nValue)
	{
		putRSec(nValue, false);
	}
	
	private synchronized void putRSec(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 40);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.r_sec = nNewValue;
			return;
		}
		dirtyFlags[10] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 10, 5, nNewValue);
		}
	}

	/**
	 * Field 11 at mapOffset + 44.
	 */
	public synchronized int get_r_ld()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 44);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.r_ld;
		}
		return nRet;
	}
	
	public synchronized void set_r_ld(int nValue)
	{
		putRLd(nValue, false);
	}
	
	private synchronized void putRLd(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 44);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.r_ld = nNewValue;
			return;
		}
		dirtyFlags[11] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 11, 5, nNewValue);
		}
	}

	/**
	 * Field 12, the last, at mapOffset + 48; it ends at byte 52, the row size.
	 */
	public synchronized int get_r_cp()
	{
		int nRet = 0;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 48);
			nRet = mappedBuffer.getInt();
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			nRet = cache.r_cp;
		}
		return nRet;
	}
	
	public synchronized void set_r_cp(int nValue)
	{
		putRCp(nValue, false);
	}
	
	private synchronized void putRCp(int nValue, boolean bNoWeb)
	{
		int nNewValue = nValue;
		if (mappedBuffer != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuffer.position(mapOffset + 48);
			mappedBuffer.putInt(nNewValue);
			criticalSection.leave();
		}
		else
		{
			if (cache == null)
				cache = new RecordValues();
			cache.r_cp = nNewValue;
			return;
		}
		// Reached only on the mapped path; index 12 is the last entry of the 13-entry flag array.
		dirtyFlags[12] = true;
		if (WebGlobal.isWeb && !bNoWeb)
		{
			if (WebGlobal.isControlMode)
				WebGlobal.setValue(1122, get_ID32(), 12, 5, nNewValue);
		}
	}

	/**
	 * Resets all thirteen flags, including index 0, which no setter raises.
	 */
	public void clearDirty()
	{
		for (int i = 0; i < dirtyFlags.length; i++)
			dirtyFlags[i] = false;
	}
	
	/**
	 * Returns the indices of fields 1 to 12 whose flag is set, in ascending order; index 0 is
	 * skipped. For example, after set_q and set_r_cp on a mapped row it returns {2, 12}. On an
	 * unmapped row setters raise no flags, so it returns an empty array.
	 */
	public int[] getDirty()
	{
		ArrayList al = new ArrayList();
		for (int i = 1; i < dirtyFlags.length; i++)
		{
			if (dirtyFlags[i])
				al.add(Integer.valueOf(i));
		}
		int[] result = new int[al.size()];
		for (int i = 0; i < al.size(); i++)
			result[i] = ((Integer)al.get(i)).intValue();
		return result;
	}
	
	public void setDBTable(DBTable t)
	{
		table = t;
	}
	
	/**
	 * Hands this record to the table set by setDBTable; without a table, the call does nothing.
	 */
	public void broadcast()
	{
		if (table != null)
			table.broadcast(this);
	}
	
	/**
	 * Non-static inner class holding fields 1 to 12 for an unmapped row; every value starts at
	 * zero, which is what the getters return before anything is set.
	 */
	class RecordValues {
		private int fch = 0;
		private int q = 0;
		private int i_bs = 0;
		private int i_bus = 0;
		private int r_kv = 0;
		private int r_cb = 0;
		private int r_ln = 0;
		private int r_xf = 0;
		private int r_zbr = 0;
		private int r_sec = 0;
		private int r_ld = 0;
		private int r_cp = 0;
	}
}
