/*
 * Keeps one record of four 32-bit ints (the key at byte 0, then three values at 4, 8 and 12)
 * either in a shared memory-mapped buffer or, until it has a buffer and a positive offset, in a
 * private pending holder. Every getter and setter checks that mapping: mapped calls move the
 * shared buffer position under the external lock and read or write in place, while unmapped calls
 * use the pending holder, which syncToMap later flushes into the buffer. Setters on a mapped
 * record mark a dirty flag and, in web control mode, report the change unless it came from the
 * web. Name lookups, Vector bulk access, byte export and serialization all route through the
 * indexed getters and setters.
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

public class Record_SCADA_PLD implements Serializable, TableRecord
{
	/**
	 * Any value of zero or less, including the initial -1, counts as not mapped, so every accessor
	 * then falls back to the cached key or the pending holder.
	 */
	private int bufOffset = -1;				// use it to get/set values from mappedByteBuffer
	private MappedByteBuffer buffer = null;	// must be set from external, need offset
	/**
	 * Must be set through setCS before the record is mapped, because every mapped path calls enter
	 * and leave on it; it guards the shared buffer position, which synchronized on this one record
	 * cannot.
	 */
	private CriticalSection lock = null;	// for mt safe

    private int id = 0;		// cached key value
    /**
     * Set only by offset() with sync true, to the key read from the buffer at that moment; later
     * key changes do not update it.
     */
    private int memoId = 0; // key remembered when the offset was synced

	/**
	 * Indexed like the fields; slot 0 (the key) is never set, because set_ID32 marks nothing, and
	 * getDirty skips it.
	 */
	private boolean[] dirtyFlags = new boolean[4]; // flags to remember the changed  record value
	private DBTable table = null;			   // which table it belongs

	/**
	 * Holds the three non-key values while the record is unmapped; getters and setters create it
	 * lazily and syncToMap drops it.
	 */
	private PendingPLDValues pending = null;

	public Record_SCADA_PLD() { }

	/**
	 * nType picks names (0), alternate names (1), types (2), field ids (3) or sizes (4); any other
	 * value returns null.
	 */
	public String[] getFields(int nType)
	{
		String[] out = null;
		switch (nType)
		{
			case 0:
				out = FieldTables.SCADA_PLD.names;
				break;
			case 1:
				out = FieldTables.SCADA_PLD.cnames;
				break;
			case 2:
				out = FieldTables.SCADA_PLD.types;
				break;
			case 3:
				out = FieldTables.SCADA_PLD.fieldIds;
				break;
			case 4:
				out = FieldTables.SCADA_PLD.fieldSizes;
			default:
				break;
		}
		return out;
	}

	/**
	 * Index order matches the field lists and the buffer layout; values come back boxed, and an
	 * index outside 0 to 3 gives null.
	 */
	public Object getValue(int iIndex)
	{
		Object out = null;
		switch (iIndex)
		{
			case 0:
				out = get_ID32();
				break;
			case 1:
				out = get_SPointID32();
				break;
			case 2:
				out = get_TPointID32();
				break;
			case 3:
				out = get_lFlag();
				break;
			default:
				break;
		}
		return out;
	}

	private Object findValue(String strName, int nType)
	{
		Object out = null;
		// first get the name list
		String[] names = getFields(nType);
		// Matching ignores case, and the position in the chosen list becomes the field index, so
		// every list must keep the same order as getValue; with no match the result is null.
		for (int i = 0; i < names.length; i++)
		{
			if (strName.compareToIgnoreCase(names[i]) == 0)
			{
				out = getValue(i);
				break;
			}
		}
		return out;
	}

	public Object getValue(String strName)
	{
		return findValue(strName, 0);
	}

	public Object getValueByCName(String strName)
	{
		return findValue(strName, 1);
	}

	/**
	 * nType is not used: the loop always walks the primary names, so the Vector holds one entry
	 * per field, key first.
	 */
	public Vector getValues(int nType)
	{
		Vector out = new Vector();
		String[] names = getFields(0);
		int nlen = names.length;
		for (int i = 0; i < nlen; i++)
			out.addElement(getValue(i));
		return out;
	}

	public boolean setValue(int iIndex, Object oValue)
	{
		return setByIndex(iIndex, oValue, false);
	}

	public boolean updateWebValue(int iIndex, Object oValue)
	{
		return setByIndex(iIndex, oValue, true);
	}

	/**
	 * Each value is cast to Integer, so any other type throws ClassCastException; bFromWeb true
	 * stops the setters from reporting back to the web.
	 */
	private boolean setByIndex(int iIndex, Object value, boolean bFromWeb)
	{
		boolean bOut = false;
		switch (iIndex)
		{
			case 0:
				set_ID32((Integer)value);
				bOut = true;
				break;
			case 1:
				setSPointIdInternal((Integer)value, bFromWeb);
				bOut = true;
				break;
			case 2:
				setTPointIdInternal((Integer)value, bFromWeb);
				bOut = true;
				break;
			case 3:
				setLFlagInternal((Integer)value, bFromWeb);
				bOut = true;
				break;
			default:
				break;
		}
		return bOut;
	}

	private boolean setByName(String strName, Object oValue, int nType)
	{
		boolean bOut = false;
		// first get the name list
		String[] names = getFields(nType);
		for (int i = 0; i < names.length; i++)
		{
			if (strName.compareToIgnoreCase(names[i]) == 0)
			{
				// Goes through setValue, so writes by name always count as local and may notify
				// the web.
				bOut = setValue(i, oValue);
				break;
			}
		}
		return bOut;
	}

	public boolean setValue(String strName, Object oValue)
	{
		return setByName(strName, oValue, 0);
	}

	public boolean setValueByCName(String strName, Object oValue)
	{
		return setByName(strName, oValue, 1);
	}

	/**
	 * Element i goes to field i, and the short-circuit skips every element after the first false;
	 * e.g. a five-element Vector sets fields 0 to 3, index 4 returns false, and the result is
	 * false.
	 */
	public boolean setValues(Vector data)
	{
		int nlen = data.size();
		boolean bOut = true;
		for (int i = 0; i < nlen; i++)
			bOut = bOut && setValue(i, data.elementAt(i));
		return bOut;
	}

	public int memoID() { return memoId; }
	public int key() { return get_ID32(); }
	public void key(int a_key) { id = a_key; }
	public int offset() { return bufOffset; }
	/**
	 * The offset is stored first so that, with bSync, get_ID32 reads the key at the new position
	 * into both id and memoId; the dirty flags are cleared either way.
	 */
	public void offset(int iOffset, boolean bSync) { bufOffset = iOffset; if (bSync) { get_ID32(); memoId = id; } clearDirty(); }
	public int size() { return 16; }
	/**
	 * Builds a separate 16-byte copy in platform byte order from the current values, mapped or
	 * pending, without moving the shared buffer position.
	 */
	public byte[] getBytes()
	{
		ByteBuffer out = ByteBuffer.allocate(size());
		out.order(ByteOrder.nativeOrder());
		out.position(0);
		out.putInt(get_ID32());
		out.putInt(get_SPointID32());
		out.putInt(get_TPointID32());
		out.putInt(get_lFlag());
		return out.array();
	}

	/**
	 * Writes the cached key at the offset and, only when values are pending, the three values
	 * right after it in layout order; clearing pending makes later getters read the buffer. With
	 * nothing pending only the key is written.
	 */
	public synchronized void syncToMap()
	{
		if (buffer == null || bufOffset <= 0)
			return;

		lock.enter();
		buffer.position(bufOffset);
		buffer.putInt(id);
		if (pending != null)
		{
			buffer.putInt(pending.spointId);
			buffer.putInt(pending.tpointId);
			buffer.putInt(pending.lFlag);
			pending = null;
        }
		lock.leave();
	}

	/**
	 * Only refreshes the cached key, since the other fields are read from the buffer on each call.
	 */
	public synchronized void syncFromMap()
	{
		get_ID32();
	}

	public void mapBuf(MappedByteBuffer buf) { buffer = buf; }

	/**
	 * Only the offset and the field values go out; the buffer, lock, table and dirty flags are not
	 * written.
	 */
	private void writeState(ObjectOutputStream out) throws java.io.IOException
	{
		out.writeInt(bufOffset);
		out.writeObject(getValues(0));
	}

	private void readState(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
	{
		// The buffer is null after deserialization, so setValues caches the key and parks the
		// other values in pending until the record is mapped and synced.
		bufOffset = in.readInt();
		setValues((Vector)in.readObject()); // restore the values into this record
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		writeState(out);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Field initializers do not run during deserialization, so the flags array must be created
		// before anything sets a flag.
		dirtyFlags = new boolean[4];
		readState(in);
	}

	@Override
	public Object clone()
	{
		// The copy has no buffer, offset, lock or table; it carries the key and the current values
		// in its pending holder, so it reads the same values until it is mapped.
		Record_SCADA_PLD out = new Record_SCADA_PLD();
		out.pending = new PendingPLDValues();
		out.id = this.id;
		out.pending.spointId = this.get_SPointID32();
		out.pending.tpointId = this.get_TPointID32();
		out.pending.lFlag = this.get_lFlag();
		return out;
	}

	public void setCS(CriticalSection plock) { lock = plock; }
	/**
	 * Copies through the public setters, so on a mapped record each value is written in place,
	 * marked dirty and may be reported to the web; the source key comes from its cached field, not
	 * from its buffer.
	 */
	public void setRecord(Object obj, boolean bOverWriteKey)
	{
		Record_SCADA_PLD record = (Record_SCADA_PLD)obj;
		if (bOverWriteKey)
			set_ID32(record.id);
		set_SPointID32(record.get_SPointID32());
		set_TPointID32(record.get_TPointID32());
		set_lFlag(record.get_lFlag());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Record_SCADA_PLD))
			return false;
		Record_SCADA_PLD record = (Record_SCADA_PLD)obj;
		// Keys are compared as cached, which can lag the buffer until get_ID32 or syncFromMap
		// refreshes them; the other fields are read through the getters.
		if (this.id != record.id)
			return false;
		if (this.get_SPointID32() != record.get_SPointID32())
			return false;
		if (this.get_TPointID32() != record.get_TPointID32())
			return false;
		if (this.get_lFlag() != record.get_lFlag())
			return false;
		return true;
	}


	public synchronized int get_ID32()
	{
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 0);
			id = buffer.getInt();
            lock.leave();
		}
		return id;
	}

	/**
	 * Always updates the cache and writes through when mapped, but sets no dirty flag and sends no
	 * web report.
	 */
	public synchronized void set_ID32(int value)
	{
		id = value;
		if (buffer == null || bufOffset <= 0)
            return;

        lock.enter();
        buffer.position(bufOffset + 0);
		buffer.putInt(id);
        lock.leave();
    }
	public synchronized int get_SPointID32()
	{
		int out = 0;
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 4);
			out = buffer.getInt();
			lock.leave();
		}
		else
		{
			// A new holder starts at zero, so an unmapped record that was never written reads 0.
			if (pending == null) pending = new PendingPLDValues();
			out = pending.spointId;
        }
		return out;
	}
	public synchronized void set_SPointID32(int value)
	{
		setSPointIdInternal(value, false);
	}

	/**
	 * Mapped: writes in place, marks field 1 dirty and, in web control mode, reports the key,
	 * field index and value unless bFromWeb is true. Unmapped: keeps the value in pending with no
	 * flag and no report.
	 */
	private synchronized void setSPointIdInternal(int val, boolean bFromWeb)
	{
		int iNew = val;
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 4);
			buffer.putInt(iNew);
			lock.leave();
			dirtyFlags[1] = true;
			if (WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2130, get_ID32(), 1, 5, iNew);
			}
		}
		else
		{
			// not sync to memory yet, hold on in-mem object
			if (pending == null) pending = new PendingPLDValues();
			pending.spointId = iNew;
		}
	}
	public synchronized int get_TPointID32()
	{
		int out = 0;
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 8);
			out = buffer.getInt();
			lock.leave();
		}
		else
		{
			if (pending == null) pending = new PendingPLDValues();
			out = pending.tpointId;
        }
		return out;
	}
	public synchronized void set_TPointID32(int value)
	{
		setTPointIdInternal(value, false);
	}

	/**
	 * Same pattern for field 2 at byte 8.
	 */
	private synchronized void setTPointIdInternal(int val, boolean bFromWeb)
	{
		int iNew = val;
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 8);
			buffer.putInt(iNew);
			lock.leave();
			dirtyFlags[2] = true;
			if (WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2130, get_ID32(), 2, 5, iNew);
			}
        }
		else
		{
			// not sync to memory yet, hold on in-mem object
			if (pending == null) pending = new PendingPLDValues();
			pending.tpointId = iNew;
        }
	}
	public synchronized int get_lFlag()
	{
		int out = 0;
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 12);
			out = buffer.getInt();
			lock.leave();
		}
		else
		{
			if (pending == null) pending = new PendingPLDValues();
			out = pending.lFlag;
        }
		return out;
	}
	public synchronized void set_lFlag(int value)
	{
		setLFlagInternal(value, false);
	}

	/**
	 * Same pattern for field 3 at byte 12.
	 */
	private synchronized void setLFlagInternal(int val, boolean bFromWeb)
	{
		int iNew = val;
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 12);
			buffer.putInt(iNew);
			lock.leave();
			dirtyFlags[3] = true;
			if (WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2130, get_ID32(), 3, 5, iNew);
			}
        }
		else
		{
			// not sync to memory yet, hold on in-mem object
			if (pending == null) pending = new PendingPLDValues();
			pending.lFlag = iNew;
        }
	}

	public void clearDirty()
	{
		for(int i = 0; i < 4; i++) { dirtyFlags[i] = false; }
	}
	/**
	 * Dirty indices come back in ascending order, key excluded; e.g. after writes to fields 1 and
	 * 3 the result is {1, 3}, and with none it is an empty array.
	 */
	public int[] getDirty()
	{
		ArrayList temp = new ArrayList();
		for(int i = 1; i < 4; i++) { if (dirtyFlags[i]) { temp.add(i); } }
		int[] out = new int[temp.size()];
		for(int i = 0; i < temp.size(); i++) { out[i] = (Integer)temp.get(i); }
		return out;
	}

	public void setDBTable(DBTable tab) { table = tab; }
	/**
	 * With no table set, nothing is published.
	 */
	public void broadcast()
	{
		// publish this record through its table
		if (table != null)
		{
			table.broadcast(this);
		}
	}
	/**
	 * Non-static inner class whose values start at zero.
	 */
	class PendingPLDValues
	{
		private int spointId = 0;
		private int tpointId = 0;
		private int lFlag = 0;
	}
}
