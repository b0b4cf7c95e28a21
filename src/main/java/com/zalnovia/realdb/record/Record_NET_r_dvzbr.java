/*
 * Models one 16-byte record of four ints: identifier, dvptr, zbrptr and fptr. Values are stored in
 * a shared memory-mapped buffer once the record is mapped, and in plain fields before that. Each
 * typed accessor tests for a buffer and a positive offset. It then either moves the buffer cursor
 * under the critical section and reads or writes at a fixed offset, or falls back to recordId and
 * a lazily made pointer holder. Index, name and Vector based access all route through these
 * accessors, and syncToMap moves held values into the buffer after mapping; setCS must provide the
 * lock before the buffer and a positive offset are both in place.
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

public class Record_NET_r_dvzbr implements Serializable, TableRecord {
	// Holds the pointer values while the record is not backed by the mapped buffer
	class DvzbrPointers {
		private int dvptr = 0;
		private int stptr = 0;
		private int fptr = 0;
	}

	/**
	 * -1 until offset() is called; the accessors use the buffer only for a positive offset, so 0
	 * also counts as unmapped.
	 */
	private int mapOffset = -1;
	private MappedByteBuffer mapBuffer = null;
	private CriticalSection lock = null;

	private int recordId = 0;
	private int memoId = 0;
	/**
	 * Only slots 1 to 3 are ever set, and only by writes that reach the buffer.
	 */
	private boolean[] dirtyFlags = new boolean[4];

	private DBTable dbTable = null;
	private DvzbrPointers pointers = null;

	/**
	 * The tables are parallel arrays indexed by field number; an unknown reftype returns null, and
	 * the name lookups then throw NullPointerException.
	 */
	public String[] getFields(int reftype) {
		String[] fields = null;

		switch(reftype) {
			case 0:
				fields = FieldTables.NET_r_dvzbr.names;
				break;
			case 1:
				fields = FieldTables.NET_r_dvzbr.cnames;
				break;
			case 2:
				fields = FieldTables.NET_r_dvzbr.types;
				break;
			case 3:
				fields = FieldTables.NET_r_dvzbr.fieldIds;
				break;
			case 4:
				fields = FieldTables.NET_r_dvzbr.fieldSizes;
				break;
		}
		return fields;
	}

	public Object getValue(int fieldflag) {
		Object retval = null;
		switch(fieldflag) {
			case 0:		//ID32
				retval = get_ID32();
				break;
			case 1:		//dvptr
				retval = get_dvptr();
				break;
			case 2:		//zbrptr
				retval = get_zbrptr();
				break;
			case 3:		//fptr
				retval = get_fptr();
				break;

		}
		return(retval);
	}

	/**
	 * The index of the first case-insensitive match is passed to getValue; an unmatched name
	 * yields null rather than an error.
	 */
	private Object findValue(String field, int reftype) {
		Object retval = null;
		String[] fields = getFields(reftype);
		for(int i = 0; i < fields.length; i++) {
			if (field.compareToIgnoreCase(fields[i]) == 0) {
				retval = getValue(i);
				break;
			}
		}
		return retval;
	}

	public Object getValue(String field) {
		return findValue(field, 0);
	}

	public Object getValueByCName(String field) {
		return findValue(field, 1);
	}

	/**
	 * reftype does not affect the result: every field is returned in index order, counted from the
	 * names table.
	 */
	public Vector getValues(int reftype) {
		Vector values = new Vector();
		int len = getFields(0).length;
		for(int i = 0; i< len; i++) {
			values.addElement(getValue(i));
		}
		return values;
	}

	public boolean setValue(int fieldflag, Object value) {
		return assignValue(fieldflag, value, false);
	}

	public boolean updateWebValue(int fieldflag, Object value) {
		return assignValue(fieldflag, value, true);
	}

	
	/**
	 * Returns true for indices 0 to 3 and false otherwise. A non-Integer value throws
	 * ClassCastException, and null throws NullPointerException on unboxing. The identifier setter
	 * has no web path, so fromweb matters only for indices 1 to 3.
	 */
	private boolean assignValue(int fieldflag, Object value, boolean fromweb) {
		boolean rc = false;
		switch(fieldflag) {
		case 0:		//ID32
				set_ID32((Integer)value);
				rc = true;
				break;
			case 1:		//dvptr
				setDvptrInternal((Integer)value, fromweb);
				rc = true;
				break;
			case 2:		//zbrptr
				setZbrptrInternal((Integer)value, fromweb);
				rc = true;
				break;
			case 3:		//fptr
				setFptrInternal((Integer)value, fromweb);
				rc = true;
				break;

		}
		return rc;
	}

	private boolean assignByField(String field, Object value, int reftype) {
		boolean rc = false;
		String[] fields = getFields(reftype);
		for (int i = 0; i < fields.length; i++) {
			if (field.compareToIgnoreCase(fields[i]) == 0) {
				rc = setValue(i, value);
				break;
			}
		}
		return rc;
	}

	public boolean setValue(String field, Object value) {
		return assignByField(field, value, 0);
	}

	public boolean setValueByCName(String field, Object value) {
		return assignByField(field, value, 1);
	}

	/**
	 * Elements map to field indices by position; the && stops assigning after the first false,
	 * such as at a fifth element with index 4.
	 */
	public boolean setValues(Vector values) {
		int size = values.size();
		boolean rc = true;
		for(int i = 0; i< size; i++) {
			rc = rc && setValue(i, values.elementAt(i));
		}
		return rc;
	}

	public int memoID() {
		return memoId;
	}
	public int key() {
		return get_ID32();
	}
	public void key(int key) {
		recordId = key;
	}
	public int offset() {
		return mapOffset;
	}
	/**
	 * Moving a record to a new offset resets dirty tracking; with cache true, the identifier at
	 * the new position becomes both recordId and memoId.
	 */
	public void offset(int offset, boolean cache) {
		mapOffset = offset;
		if(cache) {
			get_ID32();
			memoId = recordId;
		}
		clearDirty();
	}
	public int size() {
		return 16;
	}
	/**
	 * Built from the getters, so a mapped record yields its buffer contents and an unmapped one
	 * its held values, as native-order ints.
	 */
	public byte[] getBytes()
	{
		ByteBuffer buffer = ByteBuffer.allocate(size());
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		buffer.putInt(get_ID32());
		buffer.putInt(get_dvptr());
		buffer.putInt(get_zbrptr());
		buffer.putInt(get_fptr());
		return buffer.array();
	}

	/**
	 * Without a holder only the identifier is written, and the three pointer ints already in the
	 * buffer are left as they are.
	 */
	public synchronized void syncToMap() {
		if(mapBuffer == null || mapOffset <= 0)
			return;
		lock.enter();
		mapBuffer.position(mapOffset);
		mapBuffer.putInt(recordId);
		if(pointers != null) {
			mapBuffer.putInt(pointers.dvptr);
			mapBuffer.putInt(pointers.stptr);
			mapBuffer.putInt(pointers.fptr);
			pointers = null;
		}
		lock.leave();
	}
	public synchronized void syncFromMap() {
		get_ID32(); //lazy
	}
	public void mapBuf(MappedByteBuffer mappedBuffer) {
		mapBuffer = mappedBuffer;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(mapOffset);
		out.writeObject(getValues(0));
	}
	/**
	 * Field initializers of a Serializable class do not run during deserialization, so the flag
	 * array is allocated here; buffer and lock stay null, so setValues stores into the pointer
	 * holder.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		mapOffset = in.readInt();
		dirtyFlags = new boolean[4];
		setValues((Vector)in.readObject());
	}
	@Override
	public Object clone() {
		// The new record is unmapped and its stptr slot receives zbrptr, matching how the getters
		// and syncToMap use that slot.
		Record_NET_r_dvzbr rec =new Record_NET_r_dvzbr();
		rec.pointers = new DvzbrPointers();
		rec.recordId = recordId;
		rec.pointers.dvptr = get_dvptr();
		rec.pointers.stptr = get_zbrptr();
		rec.pointers.fptr = get_fptr();
		return rec;
	}

	public void setCS(CriticalSection cs) {
		lock = cs;
	}

	/**
	 * Uses the public setters, so a mapped target of this call has its buffer written, dirty flags
	 * set and possibly the web layer notified; the identifier is read from the source's cached
	 * field.
	 */
	public void setRecord(Object crecord, boolean copyIdentifier) {
		Record_NET_r_dvzbr target = (Record_NET_r_dvzbr)crecord;
		if(copyIdentifier)
			set_ID32(target.recordId);
		set_dvptr(target.get_dvptr());
		set_zbrptr(target.get_zbrptr());
		set_fptr(target.get_fptr());
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof Record_NET_r_dvzbr == false)
			return false;
		Record_NET_r_dvzbr target = (Record_NET_r_dvzbr)object;

		// recordId is compared as cached, while the three pointers are fetched through the getters
		// and may come from the buffer.
		if (recordId != target.recordId)
			return false;
		if (get_dvptr() != target.get_dvptr())
			return false;
		if (get_zbrptr() != target.get_zbrptr())
			return false;
		if (get_fptr() != target.get_fptr())
			return false;

		return true;
	}

	public synchronized int get_ID32() {
		// A mapped read also updates recordId, keeping key(), equals and syncToMap in step with
		// the buffer.
		if(mapBuffer != null && mapOffset > 0) {
			// The lock covers both the position call and the relative read, because they share one
			// cursor on the buffer.
			lock.enter();
			int _T = 0;
			_T += 0;
			mapBuffer.position(mapOffset+_T);
			recordId = mapBuffer.getInt();
			lock.leave();
		}
		return recordId;
	}

	public synchronized void set_ID32(int value) {


		recordId = value;


		if(mapBuffer != null && mapOffset > 0) {
			lock.enter();
			int _T = 0;
			_T += 0;
			mapBuffer.position(mapOffset+_T);
			mapBuffer.putInt(recordId);
			lock.leave();
		}
	}


	public synchronized int get_dvptr() {
		int value;
		if(mapBuffer != null && mapOffset > 0) {
			lock.enter();
			int _T = 0;
			_T += 4;
			mapBuffer.position(mapOffset+_T);
			value = mapBuffer.getInt();
			lock.leave();
		} else {
			if(pointers == null)
				pointers = new DvzbrPointers();
			value = pointers.dvptr;
		}
		return value;
	}

	public synchronized void set_dvptr(int value) {
		setDvptrInternal(value, false);
	}

	private synchronized void setDvptrInternal(int value, boolean fromweb) {
		int _value;
		_value = value;
		if(mapBuffer != null && mapOffset > 0) {
			lock.enter();
			int _T = 0;
			_T += 4;
			mapBuffer.position(mapOffset+_T);
			mapBuffer.putInt(_value);
			lock.leave();
			dirtyFlags[1] = true;
			if(WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode)
				WebGlobal.setValue(1138, get_ID32(), 1, 5, _value);
		} else {
			if(pointers == null)
				pointers = new DvzbrPointers();
			pointers.dvptr = value;
		}
	}


	public synchronized int get_zbrptr() {
		int value;
		if(mapBuffer != null && mapOffset > 0) {
			lock.enter();
			int _T = 0;
			// zbrptr is the third int, 8 bytes in: for mapOffset 320 it occupies bytes 328 to 331.
			_T += 8;
			mapBuffer.position(mapOffset+_T);
			value = mapBuffer.getInt();
			lock.leave();
		} else {
			if(pointers == null)
				pointers = new DvzbrPointers();
			value = pointers.stptr;
		}
		return value;
	}

	public synchronized void set_zbrptr(int value) {
		setZbrptrInternal(value, false);
	}

	private synchronized void setZbrptrInternal(int value, boolean fromweb) {
		int _value;
		_value = value;
		if(mapBuffer != null && mapOffset > 0) {
			lock.enter();
			int _T = 0;
			_T += 8;
			mapBuffer.position(mapOffset+_T);
			mapBuffer.putInt(_value);
			lock.leave();
			// Marks field 2 and, unless the update came from the web, reports it with this table
			// code when web and control modes are both on.
			dirtyFlags[2] = true;
			if(WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode)
				WebGlobal.setValue(1138, get_ID32(), 2, 5, _value);
		} else {
			if(pointers == null)
				pointers = new DvzbrPointers();
			// Unmapped writes go to the stptr slot, the same slot get_zbrptr reads.
			pointers.stptr = value;
		}
	}


	public synchronized int get_fptr() {
		int value;
		if(mapBuffer != null && mapOffset > 0) {
			lock.enter();
			int _T = 0;
			_T += 12;
			mapBuffer.position(mapOffset+_T);
			value = mapBuffer.getInt();
			lock.leave();
		} else {
			if(pointers == null)
				pointers = new DvzbrPointers();
			value = pointers.fptr;
		}
		return value;
	}

	public synchronized void set_fptr(int value) {
		setFptrInternal(value, false);
	}

	private synchronized void setFptrInternal(int value, boolean fromweb) {
		int _value;
		_value = value;
		if(mapBuffer != null && mapOffset > 0) {
			lock.enter();
			int _T = 0;
			_T += 12;
			mapBuffer.position(mapOffset+_T);
			mapBuffer.putInt(_value);
			lock.leave();
			// fptr sits at byte 12, the end of the 16-byte record, and is reported as field 3.
			dirtyFlags[3] = true;
			if(WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode)
				WebGlobal.setValue(1138, get_ID32(), 3, 5, _value);
		} else {
			if(pointers == null)
				pointers = new DvzbrPointers();
			pointers.fptr = value;
		}
	}

	public void clearDirty() {
		for(int i = 0; i < 4; i++)
			dirtyFlags[i] = false;
	}
	/**
	 * Copies the set flags among indices 1 to 3 into an array in ascending order; a record with
	 * only dvptr written gives {1}, and after clearDirty the array is empty.
	 */
	public int[] getDirty() {
		ArrayList alist = new ArrayList();
		for(int i = 1; i < 4; i++) {
			if(dirtyFlags[i])
				alist.add(i);
		}
		int[] table = new int[alist.size()];
		for(int i = 0; i < alist.size(); i++) {
			table[i] =(Integer)alist.get(i);
		}
		return table;
	}
	public void setDBTable(DBTable db) {
		dbTable = db;
	}
	public void broadcast() {
		// Without a table set via setDBTable, nothing is broadcast.
		if(dbTable != null)
			dbTable.broadcast(this);
	}
}
