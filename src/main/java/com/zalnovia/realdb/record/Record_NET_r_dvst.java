/*
 * Represents one 16-byte table record of four ints: an identifier and three pointer values. The
 * record lives in a shared memory-mapped buffer once mapped, and in plain fields before that.
 * Every typed getter and setter checks for a buffer and a positive offset. If both are present, it
 * positions the buffer under the critical section and reads or writes the int there; otherwise it
 * uses recordId and a lazily created pointer holder. Generic access by index, by name or by Vector
 * goes through these same accessors, and syncToMap copies held values into the buffer once the
 * record is mapped.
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

public class Record_NET_r_dvst implements Serializable, TableRecord {
	// Holds the pointer values while the record is not backed by the mapped buffer
	class DvstPointers {
		private int dvptr = 0;
		private int stptr = 0;
		private int fptr = 0;
	}

	/**
	 * -1 marks an unmapped record; the accessors treat any offset of 0 or less as unmapped, so a
	 * record at byte 0 of the buffer would keep using the in-memory fields.
	 */
	private int mapOffset = -1;
	private MappedByteBuffer mapBuffer = null;
	private CriticalSection lock = null;

	private int recordId = 0;
	private int memoId = 0;
	/**
	 * Indexed by field number; only indices 1 to 3 are ever set, by pointer writes that reach the
	 * buffer, and getDirty reports just those.
	 */
	private boolean[] dirtyFlags = new boolean[4];

	private DBTable dbTable = null;
	private DvstPointers pointers = null;

	/**
	 * Selects one of five parallel per-field tables; any other reftype gives null, which makes the
	 * name lookups below throw NullPointerException on fields.length.
	 */
	public String[] getFields(int reftype) {
		String[] fields = null;

		switch(reftype) {
			case 0:
				fields = FieldTables.NET_r_dvst.names;
				break;
			case 1:
				fields = FieldTables.NET_r_dvst.cnames;
				break;
			case 2:
				fields = FieldTables.NET_r_dvst.types;
				break;
			case 3:
				fields = FieldTables.NET_r_dvst.fieldIds;
				break;
			case 4:
				fields = FieldTables.NET_r_dvst.fieldSizes;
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
			case 2:		//stptr
				retval = get_stptr();
				break;
			case 3:		//fptr
				retval = get_fptr();
				break;

		}
		return(retval);
	}

	/**
	 * The position of the first case-insensitive match is the field index passed to getValue, so a
	 * match at the table's third entry returns get_stptr(); with no match the result is null.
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
	 * Always reads every field in index order, sized by the names table whatever reftype is;
	 * writeObject relies on this order and setValues consumes it.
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
	 * The value must be an Integer: null fails on unboxing with NullPointerException, and another
	 * type fails the cast. Indices beyond 3 return false. fromweb is true only via updateWebValue,
	 * which suppresses the web notification in the pointer setters.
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
			case 2:		//stptr
				setStptrInternal((Integer)value, fromweb);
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
	 * Because of the short-circuit, once one element fails no later element is assigned: with a
	 * six-element Vector, indices 0 to 3 are written, index 4 returns false, and index 5 is
	 * skipped.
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
	/**
	 * Sets only the cached identifier; a mapped record's next get_ID32 replaces it with the buffer
	 * value.
	 */
	public void key(int key) {
		recordId = key;
	}
	public int offset() {
		return mapOffset;
	}
	/**
	 * With cache set, the identifier is read from the new position and remembered as memoId; the
	 * dirty flags are reset either way, so changes made at the old location are no longer
	 * reported.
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
	public byte[] getBytes()
	{
		// Each value comes through its getter, so this works mapped or not; four native-order ints
		// at offsets 0, 4, 8 and 12 fill the 16 bytes.
		ByteBuffer buffer = ByteBuffer.allocate(size());
		buffer.order(ByteOrder.nativeOrder());
		buffer.position(0);
		buffer.putInt(get_ID32());
		buffer.putInt(get_dvptr());
		buffer.putInt(get_stptr());
		buffer.putInt(get_fptr());
		return buffer.array();
	}

	/**
	 * The identifier is always written, the pointers only if a holder exists; dropping the holder
	 * afterwards leaves the buffer as the only copy.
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

	/**
	 * Only the offset and the four values are written, not the buffer, lock or table, so a
	 * read-back record keeps its values in memory until mapBuf supplies a buffer.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(mapOffset);
		out.writeObject(getValues(0));
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		mapOffset = in.readInt();
		setValues((Vector)in.readObject());
	}
	@Override
	public Object clone() {
		// The copy gets no buffer, lock or offset, so it is a detached in-memory record holding
		// this record's current values.
		Record_NET_r_dvst rec =new Record_NET_r_dvst();
		rec.pointers = new DvstPointers();
		rec.recordId = recordId;
		rec.pointers.dvptr = get_dvptr();
		rec.pointers.stptr = get_stptr();
		rec.pointers.fptr = get_fptr();
		return rec;
	}

	public void setCS(CriticalSection cs) {
		lock = cs;
	}

	/**
	 * Goes through the public setters, so on a mapped record this writes the buffer, marks dirty
	 * flags and may notify the web layer; the identifier comes from the target's cached field, not
	 * from its buffer.
	 */
	public void setRecord(Object crecord, boolean copyIdentifier) {
		Record_NET_r_dvst target = (Record_NET_r_dvst)crecord;
		if(copyIdentifier)
			set_ID32(target.recordId);
		set_dvptr(target.get_dvptr());
		set_stptr(target.get_stptr());
		set_fptr(target.get_fptr());
	}

	@Override
	public boolean equals(Object object) {
		if (object instanceof Record_NET_r_dvst == false)
			return false;
		Record_NET_r_dvst target = (Record_NET_r_dvst)object;

		// The identifier is compared through the cached fields, while the pointers are reread
		// through the getters.
		if (recordId != target.recordId)
			return false;
		if (get_dvptr() != target.get_dvptr())
			return false;
		if (get_stptr() != target.get_stptr())
			return false;
		if (get_fptr() != target.get_fptr())
			return false;

		return true;
	}

	public synchronized int get_ID32() {
		if(mapBuffer != null && mapOffset > 0) {
			// Positioning and the relative getInt both use the buffer's single cursor, so the lock
			// spans both steps; setCS must have supplied the lock.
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
			// The pointer sits 4 bytes into the record: at mapOffset 1600 it is read from bytes
			// 1604 to 1607.
			_T += 4;
			mapBuffer.position(mapOffset+_T);
			value = mapBuffer.getInt();
			lock.leave();
		} else {
			if(pointers == null)
				pointers = new DvstPointers();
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
			// Dirty marking and web notification happen only on the mapped path; unmapped writes
			// record neither.
			dirtyFlags[1] = true;
			// Only when web and control modes are both on, and the write did not come from the
			// web, is the new value pushed with this table code, the record's identifier and field
			// index 1.
			if(WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode)
				WebGlobal.setValue(1136, get_ID32(), 1, 5, _value);
		} else {
			if(pointers == null)
				pointers = new DvstPointers();
			pointers.dvptr = value;
		}
	}


	public synchronized int get_stptr() {
		int value;
		if(mapBuffer != null && mapOffset > 0) {
			lock.enter();
			int _T = 0;
			_T += 8;
			mapBuffer.position(mapOffset+_T);
			value = mapBuffer.getInt();
			lock.leave();
		} else {
			if(pointers == null)
				pointers = new DvstPointers();
			value = pointers.stptr;
		}
		return value;
	}

	public synchronized void set_stptr(int value) {
		setStptrInternal(value, false);
	}

	private synchronized void setStptrInternal(int value, boolean fromweb) {
		int _value;
		_value = value;
		if(mapBuffer != null && mapOffset > 0) {
			lock.enter();
			int _T = 0;
			_T += 8;
			mapBuffer.position(mapOffset+_T);
			mapBuffer.putInt(_value);
			lock.leave();
			dirtyFlags[2] = true;
			if(WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode)
				WebGlobal.setValue(1136, get_ID32(), 2, 5, _value);
		} else {
			if(pointers == null)
				pointers = new DvstPointers();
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
				pointers = new DvstPointers();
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
			// fptr is the last int, 12 bytes in; its index 3 is what getDirty reports.
			dirtyFlags[3] = true;
			if(WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode)
				WebGlobal.setValue(1136, get_ID32(), 3, 5, _value);
		} else {
			if(pointers == null)
				pointers = new DvstPointers();
			pointers.fptr = value;
		}
	}

	public void clearDirty() {
		for(int i = 0; i < 4; i++)
			dirtyFlags[i] = false;
	}
	public int[] getDirty() {
		ArrayList alist = new ArrayList();
		// Starts at 1 because the identifier is never marked; after writing stptr and fptr on a
		// mapped record the result is {2, 3}.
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
		// Without a table set via setDBTable, the call does nothing.
		if(dbTable != null)
			dbTable.broadcast(this);
	}
}
