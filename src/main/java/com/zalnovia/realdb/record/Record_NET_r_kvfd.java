/*
 * Stores one 16-byte record of four ints: the id at byte 0, then kvptr, fdptr and fptr at bytes 4,
 * 8 and 12. A record becomes attached once mapBuf gives it a MappedByteBuffer and offset gives it
 * a position above 0. From then on, each accessor reads or writes the buffer inside the
 * CriticalSection set through setCS. Until then, values sit in recordId and a PointerBlock made on
 * demand, and syncToMap moves them into the buffer. Field access by index, by name or by cname all
 * ends in one switch over indexes 0 to 3. Attached pointer writes record dirty flags for getDirty
 * and can notify WebGlobal.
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

public class Record_NET_r_kvfd implements Serializable, TableRecord {
	/**
	 * Only values above 0 count as attached, so both this default and 0 keep every accessor on the
	 * local fields.
	 */
	private int fileOffset = -1;
	private MappedByteBuffer mappedBuf = null;
	/**
	 * Must be set through setCS before any access while attached, since each buffer access calls
	 * enter and leave on it.
	 */
	private CriticalSection criticalSection = null;
	private int recordId = 0;
	/**
	 * Keeps the id read by offset(..., true); later id changes do not touch it.
	 */
	private int memoId = 0;
	/**
	 * Local copy of the three pointers while detached; syncToMap nulls it after writing so reads
	 * switch to the buffer.
	 */
	class PointerBlock {
        private int kvPtr;
        private int fdPtr;
        private int fPtr;

        PointerBlock() {
        	kvPtr = 0;
        	fdPtr = 0;
        	fPtr = 0;
        }
    }

	/**
	 * Slot i matches field index i; only slots 1 to 3 are written, and only by attached pointer
	 * setters.
	 */
	private boolean[] dirtyFlags = new boolean[4];

	private DBTable dbTable = null;
	private PointerBlock pointers =null;
	/**
	 * Type 0 gives names, 1 cnames, 2 types, 3 fieldIds and 4 fieldSizes; other types return null.
	 */
	public String[] getFields(int type) {
		String[] s = null;
		switch (type) {
			case 0:
				s = FieldTables.NET_r_kvfd.names;
				break;
			case 1:
				s = FieldTables.NET_r_kvfd.cnames;
				break;
			case 2:
				s = FieldTables.NET_r_kvfd.types;
				break;
			case 3:
				s = FieldTables.NET_r_kvfd.fieldIds;
				break;
			case 4:
				s = FieldTables.NET_r_kvfd.fieldSizes;
				break;
			default:
				break;
		}
		return s;
	}
	/**
	 * Returns a boxed Integer for indexes 0 to 3 and null for any other index.
	 */
	public Object getValue(int fieldIndex) {
		Object o = null;
		switch (fieldIndex) {
			case 0:
				o = get_ID32();
				break;
			case 1:
				o = get_kvptr();
				break;
			case 2:
				o = get_fdptr();
				break;
			case 3:
				o = get_fptr();
				break;
			default:
				break;
		}
		return o;
	}
	/**
	 * Matches ignoring case and takes the array position as the field index, so every FieldTables
	 * array must follow the getValue order; no match returns null.
	 */
	private Object findValue(String fieldName, int names) {
		Object o = null;
		String[] s = getFields(names);
		for (int i = 0; i < s.length; i++) {
			if (fieldName.compareToIgnoreCase(s[i])==0) {
				o = getValue(i);
				break;
			}
		}

		return o;
	}
	public Object getValue(String fieldName) {
		return findValue(fieldName, 0);
	}
	public Object getValueByCName(String cName) {
		return findValue(cName, 1);

	}
	/**
	 * Always sized by the names array whatever names is, giving the id, kvptr, fdptr and fptr in
	 * that order.
	 */
	public Vector getValues(int names) {
		Vector v = new Vector();
		int totalFields = getFields(0).length;
		for (int i = 0; i < totalFields; i++) {
			v.addElement(getValue(i));
		}
		return v;
	}

	public boolean setValue(int fieldIdx, Object obj) {
		return setValueInternal(fieldIdx, obj, false);
	}
	/**
	 * The true flag suppresses the WebGlobal call, so changes applied from the web are not sent
	 * back.
	 */
	public boolean updateWebValue(int fieldIdx, Object obj) {
		return setValueInternal(fieldIdx,obj,true);
	}
	/**
	 * Values must be Integer objects; a wrong type or null throws, while an unknown index just
	 * returns false.
	 */
	private boolean setValueInternal(int fieldIdx, Object obj, boolean updateWeb) {
		boolean used = false;
		switch(fieldIdx) {
			case 0:
				set_ID32(((Integer) obj).intValue());
				used = true;
				break;
			case 1:
				setKvPtrInternal(((Integer) obj).intValue(), updateWeb);
				used = true;
			    break;
			case 2:
				setFdPtrInternal(((Integer) obj).intValue(), updateWeb);
				used = true;
			    break;
			case 3:
				setFPtrInternal(((Integer) obj).intValue(), updateWeb);
				used = true;
			    break;
			default:
				break;
		}
		return used;
	}
	/**
	 * Writes through setValue, so name-based changes can still notify WebGlobal.
	 */
	private boolean setNamedValue(String fieldName, Object obj, int names) {
		boolean success = false;
		String[] s = getFields(names);
		for (int i = 0; i < s.length; i++) {
			if (fieldName.compareToIgnoreCase(s[i])==0) {
				success = setValue(i, obj);
				break;
			}
		}
		return success;
	}
	public boolean setValue(String fieldName, Object obj) {
		return setNamedValue(fieldName,obj, 0);
	}
	public boolean setValueByCName(String cName, Object obj) {
		return setNamedValue(cName,obj, 1);
	}
	/**
	 * Applies elements by position and stops writing after the first false result; an empty vector
	 * returns true and changes nothing.
	 */
	public boolean setValues(Vector newValues) {
		int size = newValues.size();
		boolean success = true;
		for (int i = 0; i < size; i++) {
			success = success && setValue(i, newValues.elementAt(i));
		}
		return(success);
	}

	public int memoID() {return memoId;}
	public int key() {return get_ID32();}
	/**
	 * Touches only the cache; the buffer is unchanged, and an attached record rereads the stored
	 * id on the next get_ID32.
	 */
	public void key(int keyValue) {
 recordId = keyValue; 
}
	public int offset() { return fileOffset; }
	/**
	 * Reading the id at the new offset before copying it makes memoId hold the stored id; flags
	 * are always cleared, so the record starts with no dirty fields.
	 */
	public void offset(int fOffset, boolean allowMemo) {
		fileOffset = fOffset;
		if (allowMemo) {
			get_ID32(); // retrieve record id, save to memo id
			memoId = recordId;
		}
		clearDirty();
	}
	public int size() {
		return 16;
	}
	/**
	 * Builds a separate 16-byte array in native byte order with the fields at the same offsets as
	 * the mapped layout.
	 */
	public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.allocate(size());
		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		buf.putInt(get_ID32());
		buf.putInt(get_kvptr());
        buf.putInt(get_fdptr());
        buf.putInt(get_fptr());
        return buf.array();
	}
	/**
	 * Flushes recordId and, when present, the PointerBlock values in layout order starting at
	 * fileOffset; the block is then discarded. Without a block only the id is written.
	 */
	public synchronized void syncToMap() {
		if (mappedBuf != null && fileOffset > 0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset);
			mappedBuf.putInt(recordId);
			if (pointers != null) {
				mappedBuf.putInt(pointers.kvPtr);
				mappedBuf.putInt(pointers.fdPtr);
				mappedBuf.putInt(pointers.fPtr);
				pointers = null;
			}
			criticalSection.leave();
		}
	}
	/**
	 * Pointer fields are never cached while attached, so rereading the id brings the whole record
	 * up to date.
	 */
	public synchronized void syncFromMap() {
		get_ID32();
	}
	public void mapBuf(MappedByteBuffer mappedBuf) { this.mappedBuf = mappedBuf; }
	/**
	 * Writes the int offset and then the value Vector; readRecord reads them back in that order.
	 */
	private void writeRecord(ObjectOutputStream oos) throws IOException {
		oos.writeInt(fileOffset);
		Vector v = getValues(0);
		oos.writeObject(v);
	}
	private void writeObject(ObjectOutputStream oos) throws IOException {
		writeRecord(oos);
	}
	/**
	 * Custom reading skips field initializers and default field data, so the flags array is
	 * recreated here; the buffer stays null, leaving the restored record detached.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		dirtyFlags = new boolean[4];
		readRecord(ois);
	}
	private void readRecord(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		fileOffset = ois.readInt();
		Vector v = (Vector) ois.readObject();
		setValues(v);
	}
	/**
	 * Returns a detached copy whose pointers sit in a fresh PointerBlock filled through the
	 * getters, so an attached source gives its buffer values; memoId, dbTable and the offset are
	 * not carried over.
	 */
	@Override
	public Object clone() {
		Record_NET_r_kvfd copy = new Record_NET_r_kvfd();
		copy.pointers = new PointerBlock();
		copy.recordId = recordId;
		copy.pointers.kvPtr = get_kvptr();
		copy.pointers.fdPtr = get_fdptr();
		copy.pointers.fPtr = get_fptr();
		return copy;
	}
	public void setCS(CriticalSection criticalSection) { this.criticalSection = criticalSection; }
	/**
	 * Each pointer is copied through the public setter, so an attached target marks dirty slots
	 * and may notify WebGlobal; the id changes only when updateId is true.
	 */
	public void setRecord(Object o, boolean updateId) {
		Record_NET_r_kvfd rec = (Record_NET_r_kvfd) o;
		if (updateId) { set_ID32(rec.get_ID32()); }  // update also the primary index
		set_kvptr(rec.get_kvptr());
		set_fdptr(rec.get_fdptr());
		set_fptr(rec.get_fptr());
	}
	/**
	 * The id is compared through the cached field and the pointers through the getters, so
	 * attached records are compared on their buffer contents.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Record_NET_r_kvfd)) { return false; }
		Record_NET_r_kvfd rec = (Record_NET_r_kvfd) o;
		if (recordId != rec.recordId) { return false; }
		if (get_kvptr() != rec.get_kvptr()) { return false; }
		if (get_fdptr() != rec.get_fdptr()) { return false; }
		if (get_fptr() != rec.get_fptr()) { return false; }
		return true;
	}
	/**
	 * When attached, refreshes recordId from bytes 0 to 3 before returning it.
	 */
	public synchronized int get_ID32() {
		if (mappedBuf != null && fileOffset > 0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset + 0);
		    recordId = mappedBuf.getInt();
		    criticalSection.leave();
		}
		return recordId;
	}
	/**
	 * Sets the cache before the optional buffer write; no dirty flag or WebGlobal call follows.
	 */
	public synchronized void set_ID32(int recordId) {
		this.recordId = recordId;
		if (mappedBuf != null && fileOffset > 0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset + 0);
		    mappedBuf.putInt(this.recordId);
		    criticalSection.leave();
		}
	}
	/**
	 * Attached reads use bytes 4 to 7; detached reads return 0 until a value is stored.
	 */
	public synchronized int get_kvptr() {
		int v = 0;
		if (mappedBuf != null && fileOffset > 0) {
			criticalSection.enter();
		    mappedBuf.position(fileOffset + 4);
		    v = mappedBuf.getInt();
		    criticalSection.leave();
		} else {
			if (pointers == null) { pointers = new PointerBlock(); }
			v = pointers.kvPtr;
		}
		return v;
	}
	public synchronized void set_kvptr(int kvptr) {
		setKvPtrInternal(kvptr, false);
	}
	/**
	 * The attached path writes bytes 4 to 7, sets slot 1 and, if both web flags are set and
	 * updateWeb is false, calls WebGlobal.setValue with the record id, field index 1 and the new
	 * value. The detached path only updates the PointerBlock.
	 */
	private synchronized void setKvPtrInternal(int kvptr, boolean updateWeb) {
	   	int v = kvptr;
		if (mappedBuf != null && fileOffset > 0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset + 4);
		    mappedBuf.putInt(v);
		    criticalSection.leave();
		    dirtyFlags[1] = true;
		    if (WebGlobal.isWeb && !updateWeb && WebGlobal.isControlMode) {
		    	WebGlobal.setValue(1154, get_ID32(), 1, 5, v);
		    }
		} else {
			if (pointers == null) { pointers = new PointerBlock(); }
			pointers.kvPtr = v;
		}
	}
	/**
	 * Bytes 8 to 11 when attached, otherwise the PointerBlock value.
	 */
	public synchronized int get_fdptr() {
		int v = 0;
		if (mappedBuf != null && fileOffset > 0) {
			criticalSection.enter();
		    mappedBuf.position(fileOffset + 8);
		    v = mappedBuf.getInt();
		    criticalSection.leave();
		} else {
			if (pointers == null) { pointers = new PointerBlock(); }
			v = pointers.fdPtr;
		}
		return v;
	}
	public synchronized void set_fdptr(int fdptr) {
		setFdPtrInternal(fdptr, false);
	}
	/**
	 * Mirrors setKvPtrInternal for bytes 8 to 11, slot 2 and field index 2.
	 */
	private synchronized void setFdPtrInternal(int fdptr, boolean updateWeb) {
	   	int v = fdptr;
		if (mappedBuf != null && fileOffset > 0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset + 8);
		    mappedBuf.putInt(v);
		    criticalSection.leave();
		    dirtyFlags[2] = true;
		    if (WebGlobal.isWeb && !updateWeb && WebGlobal.isControlMode) {
		    	WebGlobal.setValue(1154, get_ID32(), 2, 5, v);
		    }
		} else {
			if (pointers == null) { pointers = new PointerBlock(); }
			pointers.fdPtr = v;
		}
	}
	/**
	 * Bytes 12 to 15 when attached, otherwise the PointerBlock value.
	 */
	public synchronized int get_fptr() {
		int v = 0;
		if (mappedBuf != null && fileOffset > 0) {
			criticalSection.enter();
		    mappedBuf.position(fileOffset + 12);
		    v = mappedBuf.getInt();
		    criticalSection.leave();
		} else {
			if (pointers == null) { pointers = new PointerBlock(); }
			v = pointers.fPtr;
		}
		return v;
	}
	public synchronized void set_fptr(int fptr) {
		setFPtrInternal(fptr, false);
	}
	/**
	 * Mirrors setKvPtrInternal for bytes 12 to 15, slot 3 and field index 3.
	 */
	private synchronized void setFPtrInternal(int fptr, boolean updateWeb) {
	   	int v = fptr;
		if (mappedBuf != null && fileOffset > 0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset + 12);
		    mappedBuf.putInt(v);
		    criticalSection.leave();
		    dirtyFlags[3] = true;
		    if (WebGlobal.isWeb && !updateWeb && WebGlobal.isControlMode) {
		    	WebGlobal.setValue(1154, get_ID32(), 3, 5, v);
		    }
		} else {
			if (pointers == null) { pointers = new PointerBlock(); }
			pointers.fPtr = v;
		}
	}

	public void clearDirty() {
		for (int i = 0; i < 4; i++) { dirtyFlags[i] = false; }
	}
	/**
	 * Collects the set slots from 1 to 3 in order without clearing them; after writes to fdptr and
	 * fptr it returns {2, 3}.
	 */
	public int[] getDirty() {
		ArrayList ar = new ArrayList();
		for (int i = 1; i < 4; i++) {
			if (dirtyFlags[i]) { ar.add(Integer.valueOf(i)); }
		}
		int[] dr = new int[ar.size()];
		for (int i = 0; i < ar.size(); i++) {
			dr[i] = ((Integer) ar.get(i)).intValue();
		}
		return dr;
	}
	public void setDBTable(DBTable t) {this.dbTable = t; }
  	/**
  	 * Hands this record to the table set by setDBTable; it is a no-op when no table is set.
  	 */
  	public void broadcast() {
  		if (dbTable != null) {
  			dbTable.broadcast(this);
  		}
  	}

}
