/*
 * Keeps one 24-byte record of a key at byte 0 followed by three ints at 4, 8 and 12, a float at 16
 * and an int at 20, stored either in a shared memory-mapped buffer or, until it gets a buffer and
 * a positive offset, in a private pending holder. Each accessor checks that mapping on every call:
 * mapped calls position the shared buffer under the external lock and read or write in place, and
 * unmapped calls use the pending holder, which syncToMap flushes into the buffer once the record
 * is mapped. Mapped setters mark per-field dirty flags and, in web control mode, report local
 * changes to the web layer. Name lookups, Vector bulk access, byte export, cloning and
 * serialization all go through the same indexed accessors.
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

public class Record_SCADA_Period implements Serializable, TableRecord
{
	/**
	 * Zero or less, including the initial -1, means unmapped, so byte offset 0 of the buffer is
	 * never used for a record.
	 */
	private int bufOffset = -1;				// use it to get/set values from mappedByteBuffer
	private MappedByteBuffer buffer = null;	// must be set from external, need offset
	/**
	 * Must be set through setCS before mapping, because every mapped read and write calls enter
	 * and leave on it; it keeps the position-then-get pair on the shared buffer from interleaving
	 * with other records.
	 */
	private CriticalSection lock = null;	// for mt safe

    private int id = 0;		// cached key value
    /**
     * Assigned only in offset() when bSync is true; it keeps the key found at that moment even if
     * the key changes later.
     */
    private int memoId = 0; // key remembered when the offset was synced

	/**
	 * Six slots, one per field index; slot 0 stays false because set_ID32 marks nothing, and
	 * getDirty starts at 1.
	 */
	private boolean[] dirtyFlags = new boolean[6]; // flags to remember the changed  record value
	private DBTable table = null;			   // which table it belongs

	/**
	 * Exists only while the record is unmapped, or was unmapped when it was last read or written;
	 * syncToMap sets it back to null.
	 */
	private PendingPeriodValues pending = null;

	public Record_SCADA_Period() { }

	/**
	 * An nType outside 0 to 4 returns null.
	 */
	public String[] getFields(int nType)
	{
		String[] out = null;
		switch (nType)
		{
			case 0:
				out = FieldTables.SCADA_Period.names;
				break;
			case 1:
				out = FieldTables.SCADA_Period.cnames;
				break;
			case 2:
				out = FieldTables.SCADA_Period.types;
				break;
			case 3:
				out = FieldTables.SCADA_Period.fieldIds;
				break;
			case 4:
				out = FieldTables.SCADA_Period.fieldSizes;
			default:
				break;
		}
		return out;
	}

	/**
	 * Same order as the field lists and the byte layout; the coefficient comes back boxed as a
	 * Float, the others as Integer.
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
				out = get_iBeginMinuteID();
				break;
			case 2:
				out = get_iMinuteID();
				break;
			case 3:
				out = get_iType();
				break;
			case 4:
				out = get_fCoeff();
				break;
			case 5:
				out = get_iGroupID();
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
		// Case-insensitive scan; the matched position is used directly as the getValue index, so
		// the name lists must follow the same field order.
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
	 * nType is ignored: one entry per primary field name, key first, in getValue order.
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
	 * Fields 0 to 3 and 5 must be given an Integer and field 4 a Float; any other type throws
	 * ClassCastException. bFromWeb only controls whether the setter reports back to the web.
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
				setBeginMinuteIdInternal((Integer)value, bFromWeb);
				bOut = true;
				break;
			case 2:
				setMinuteIdInternal((Integer)value, bFromWeb);
				bOut = true;
				break;
			case 3:
				setTypeInternal((Integer)value, bFromWeb);
				bOut = true;
				break;
			case 4:
				setCoeffInternal((Float)value, bFromWeb);
				bOut = true;
				break;
			case 5:
				setGroupIdInternal((Integer)value, bFromWeb);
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
				// Always counted as a local change, since setValue passes bFromWeb false.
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
	 * Stops setting at the first false because of the short-circuit; e.g. a seven-element Vector
	 * sets all six fields, then index 6 returns false and the result is false.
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
	 * Storing the offset before get_ID32 lets a sync read the key at the new position into id and
	 * memoId; dirty flags are cleared whether or not it syncs.
	 */
	public void offset(int iOffset, boolean bSync) { bufOffset = iOffset; if (bSync) { get_ID32(); memoId = id; } clearDirty(); }
	public int size() { return 24; }
	/**
	 * Gives a separate 24-byte image in platform byte order, with the float written at byte 16
	 * between the ints, matching the buffer layout.
	 */
	public byte[] getBytes()
	{
		ByteBuffer out = ByteBuffer.allocate(size());
		out.order(ByteOrder.nativeOrder());
		out.position(0);
		out.putInt(get_ID32());
		out.putInt(get_iBeginMinuteID());
		out.putInt(get_iMinuteID());
		out.putInt(get_iType());
		out.putFloat(get_fCoeff());
		out.putInt(get_iGroupID());
		return out.array();
	}

	/**
	 * Writes the cached key, then, if values are pending, the five values in layout order (four
	 * ints around one float); nulling pending makes every later getter read the buffer. With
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
			buffer.putInt(pending.beginMinuteId);
			buffer.putInt(pending.minuteId);
			buffer.putInt(pending.type);
			buffer.putFloat(pending.coeff);
			buffer.putInt(pending.groupId);
			pending = null;
        }
		lock.leave();
	}

	/**
	 * The other fields need no refresh because their getters read the buffer directly.
	 */
	public synchronized void syncFromMap()
	{
		get_ID32();
	}

	public void mapBuf(MappedByteBuffer buf) { buffer = buf; }

	/**
	 * The stream holds only the offset and a Vector of the six values; the mapping, lock, table
	 * and dirty state are not saved.
	 */
	private void writeState(ObjectOutputStream out) throws java.io.IOException
	{
		out.writeInt(bufOffset);
		out.writeObject(getValues(0));
	}

	private void readState(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException
	{
		// With no buffer after deserialization, the key goes to the cache and the rest into
		// pending until the record is mapped and synced again.
		bufOffset = in.readInt();
		setValues((Vector)in.readObject()); // restore the values into this record
	}

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		writeState(out);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Deserialization skips field initializers, so without this the flags array would be null
		// when a setter marks a field.
		dirtyFlags = new boolean[6];
		readState(in);
	}

	@Override
	public Object clone()
	{
		// The clone is unmapped and has no lock or table; its pending holder takes the current
		// values, read through this record's getters, so it matches this record until either one
		// changes.
		Record_SCADA_Period out = new Record_SCADA_Period();
		out.pending = new PendingPeriodValues();
		out.id = this.id;
		out.pending.beginMinuteId = this.get_iBeginMinuteID();
		out.pending.minuteId = this.get_iMinuteID();
		out.pending.type = this.get_iType();
		out.pending.coeff = this.get_fCoeff();
		out.pending.groupId = this.get_iGroupID();
		return out;
	}

	public void setCS(CriticalSection plock) { lock = plock; }
	/**
	 * Each value passes through a public setter, so a mapped target writes in place, marks the
	 * field dirty and may notify the web; the key is copied from the source's cache only when
	 * bOverWriteKey is true.
	 */
	public void setRecord(Object obj, boolean bOverWriteKey)
	{
		Record_SCADA_Period record = (Record_SCADA_Period)obj;
		if (bOverWriteKey)
			set_ID32(record.id);
		set_iBeginMinuteID(record.get_iBeginMinuteID());
		set_iMinuteID(record.get_iMinuteID());
		set_iType(record.get_iType());
		set_fCoeff(record.get_fCoeff());
		set_iGroupID(record.get_iGroupID());
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Record_SCADA_Period))
			return false;
		Record_SCADA_Period record = (Record_SCADA_Period)obj;
		// Uses the cached keys, which may be stale until get_ID32 refreshes them, while the values
		// come from the getters.
		if (this.id != record.id)
			return false;
		if (this.get_iBeginMinuteID() != record.get_iBeginMinuteID())
			return false;
		if (this.get_iMinuteID() != record.get_iMinuteID())
			return false;
		if (this.get_iType() != record.get_iType())
			return false;
		// Compared with !=, so a NaN coefficient never matches, even on the same record.
		if (this.get_fCoeff() != record.get_fCoeff())
			return false;
		if (this.get_iGroupID() != record.get_iGroupID())
			return false;
		return true;
	}


	/**
	 * Rereads the key when mapped and updates the cache; unmapped, it returns the last cached or
	 * set key.
	 */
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
	 * The cache is updated even when unmapped, but no dirty flag is set and no web report is sent.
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
	public synchronized int get_iBeginMinuteID()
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
			// The holder is created on first read, so an unmapped record never written returns 0.
			if (pending == null) pending = new PendingPeriodValues();
			out = pending.beginMinuteId;
        }
		return out;
	}
	public synchronized void set_iBeginMinuteID(int value)
	{
		setBeginMinuteIdInternal(value, false);
	}

	/**
	 * Mapped: writes field 1 at byte 4, marks it dirty and, in web control mode, reports the key,
	 * field index and value unless bFromWeb is true. Unmapped: only pending changes, with no flag
	 * and no report.
	 */
	private synchronized void setBeginMinuteIdInternal(int val, boolean bFromWeb)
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
				WebGlobal.setValue(2131, get_ID32(), 1, 5, iNew);
			}
		}
		else
		{
			// not sync to memory yet, hold on in-mem object
			if (pending == null) pending = new PendingPeriodValues();
			pending.beginMinuteId = iNew;
		}
	}
	public synchronized int get_iMinuteID()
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
			if (pending == null) pending = new PendingPeriodValues();
			out = pending.minuteId;
        }
		return out;
	}
	public synchronized void set_iMinuteID(int value)
	{
		setMinuteIdInternal(value, false);
	}

	/**
	 * Same pattern for field 2 at byte 8.
	 */
	private synchronized void setMinuteIdInternal(int val, boolean bFromWeb)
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
				WebGlobal.setValue(2131, get_ID32(), 2, 5, iNew);
			}
        }
		else
		{
			// not sync to memory yet, hold on in-mem object
			if (pending == null) pending = new PendingPeriodValues();
			pending.minuteId = iNew;
        }
	}
	public synchronized int get_iType()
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
			if (pending == null) pending = new PendingPeriodValues();
			out = pending.type;
        }
		return out;
	}
	public synchronized void set_iType(int value)
	{
		setTypeInternal(value, false);
	}

	/**
	 * Same pattern for field 3 at byte 12.
	 */
	private synchronized void setTypeInternal(int val, boolean bFromWeb)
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
				WebGlobal.setValue(2131, get_ID32(), 3, 5, iNew);
			}
        }
		else
		{
			// not sync to memory yet, hold on in-mem object
			if (pending == null) pending = new PendingPeriodValues();
			pending.type = iNew;
        }
	}
	public synchronized float get_fCoeff()
	{
		float out = 0.0f;
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 16);
			out = buffer.getFloat();
			lock.leave();
		}
		else
		{
			if (pending == null) pending = new PendingPeriodValues();
			out = pending.coeff;
		}
		return out;
	}
	public synchronized void set_fCoeff(float value)
	{
		setCoeffInternal(value, false);
	}

	/**
	 * Same pattern for the float at byte 16, except that its web report passes a different fixed
	 * code from the int fields.
	 */
	private synchronized void setCoeffInternal(float val, boolean bFromWeb)
	{
		float fNew = val;
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 16);
			buffer.putFloat(fNew);
			lock.leave();
			dirtyFlags[4] = true;
			if (WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2131, get_ID32(), 4, 11, fNew);
			}
        }
		else
		{
			// not sync to memory yet, hold on in-mem object
			if (pending == null) pending = new PendingPeriodValues();
			pending.coeff = fNew;
        }
	}
	public synchronized int get_iGroupID()
	{
		int out = 0;
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 20);
			out = buffer.getInt();
			lock.leave();
		}
		else
		{
			if (pending == null) pending = new PendingPeriodValues();
			out = pending.groupId;
        }
		return out;
	}
	public synchronized void set_iGroupID(int value)
	{
		setGroupIdInternal(value, false);
	}

	/**
	 * Same pattern for field 5 at byte 20.
	 */
	private synchronized void setGroupIdInternal(int val, boolean bFromWeb)
	{
		int iNew = val;
		if (buffer != null && bufOffset > 0)
		{
			lock.enter();
			buffer.position(bufOffset + 20);
			buffer.putInt(iNew);
			lock.leave();
			dirtyFlags[5] = true;
			if (WebGlobal.isWeb && !bFromWeb && WebGlobal.isControlMode)
			{
				WebGlobal.setValue(2131, get_ID32(), 5, 5, iNew);
			}
        }
		else
		{
			// not sync to memory yet, hold on in-mem object
			if (pending == null) pending = new PendingPeriodValues();
			pending.groupId = iNew;
        }
	}

	public void clearDirty()
	{
		for(int i = 0; i < 6; i++) { dirtyFlags[i] = false; }
	}
	/**
	 * Collects set flags from index 1 up; e.g. after writing the coefficient and the group the
	 * result is {4, 5}, and after clearDirty it is empty.
	 */
	public int[] getDirty()
	{
		ArrayList temp = new ArrayList();
		for(int i = 1; i < 6; i++) { if (dirtyFlags[i]) { temp.add(i); } }
		int[] out = new int[temp.size()];
		for(int i = 0; i < temp.size(); i++) { out[i] = (Integer)temp.get(i); }
		return out;
	}

	public void setDBTable(DBTable tab) { table = tab; }
	/**
	 * Does nothing when no table is set.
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
	 * Non-static inner class whose five values start at zero, matching what an unwritten record
	 * reads.
	 */
	class PendingPeriodValues
	{
		private int beginMinuteId = 0;
		private int minuteId = 0;
		private int type = 0;
		private float coeff = 0;
		private int groupId = 0;
	}
}
