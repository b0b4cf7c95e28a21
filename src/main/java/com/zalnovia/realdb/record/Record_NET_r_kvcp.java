/*
 * Holds one 16-byte record made of four ints: the id at byte 0 and three pointer fields at bytes
 * 4, 8 and 12. Once mapBuf supplies a MappedByteBuffer and offset sets a position above 0, the
 * getters and setters read and write that buffer directly while holding the shared
 * CriticalSection. Before that, values live in recordId and a lazily created PointerBlock, and
 * syncToMap later copies them into the buffer. Index- and name-based access goes through the
 * FieldTables arrays and a switch on field index 0 to 3. In mapped mode, pointer setters set dirty
 * flags and may report the change to WebGlobal.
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

public class Record_NET_r_kvcp implements Serializable, TableRecord {
	/**
	 * The default -1 and the value 0 both leave the record detached, because every accessor uses
	 * the buffer only when this is above 0.
	 */
	private int fileOffset = -1;
	private MappedByteBuffer mappedBuf =null;
	private CriticalSection criticalSection = null;
	private int recordId=0;
	/**
	 * Set only by offset(..., true), so later set_ID32 calls leave it holding the id the record
	 * had when it was placed.
	 */
	private int memoId=0;
	/**
	 * Detached storage for the three pointer fields; it is created on first use and dropped by
	 * syncToMap once its values are in the buffer.
	 */
	class PointerBlock {
        private int kvPtr;
        private int cpPtr;
        private int fPtr;
        PointerBlock() {
        	kvPtr=0;
        	cpPtr=0;
        	fPtr=0;
        }
    }
	/**
	 * Indexed by field number, but only 1 to 3 are ever set, by the pointer setters in mapped
	 * mode; index 0 stays false because set_ID32 marks nothing.
	 */
	private boolean[] dirtyFlags = new boolean[4];
	
	private DBTable dbTable = null;
	private PointerBlock pointers =null;
	/**
	 * Selects one of five parallel FieldTables arrays by type 0 to 4; any other type returns null,
	 * and a name lookup on null would throw.
	 */
	public String[] getFields(int type) {
		String[] s=null;
		switch (type) {
			case 0:
				s=FieldTables.NET_r_kvcp.names;
				break;
			case 1:
				s=FieldTables.NET_r_kvcp.cnames;
				break;
			case 2:
				s=FieldTables.NET_r_kvcp.types;
				break;
			case 3:
				s=FieldTables.NET_r_kvcp.fieldIds;
				break;
			case 4:
				s=FieldTables.NET_r_kvcp.fieldSizes;
				break;
			default:
				break;
		}
		return s;
	}
	public Object getValue(int fieldIndex) {
		Object o=null;
		switch (fieldIndex) {
			case 0:
				o=get_ID32();
				break;
			case 1:
				o=get_kvptr();
				break;
			case 2:
				o=get_cpptr();
				break;
			case 3:
				o=get_fptr();
				break;
			default:
				break;
		}
		return o;
	}
	/**
	 * Case-insensitive linear search that uses the matching position as the field index, so the
	 * arrays must list fields in getValue order; returns null when no name matches.
	 */
	private Object findValue(String fieldName, int names) {
		Object o=null;
		String[] s=getFields(names);
		for (int i=0; i<s.length; i++) {
			if (fieldName.compareToIgnoreCase(s[i])==0) {
				o=getValue(i);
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
	 * The names argument is ignored; the count always comes from the names array, and values are
	 * listed in index order, which setValues relies on when reading them back.
	 */
	public Vector getValues(int names) {
		Vector v = new Vector();
		int totalFields = getFields(0).length;
		for (int i=0; i<totalFields; i++) {
			v.addElement(getValue(i));
		}
		return v;
	}
	
	public boolean setValue(int fieldIdx, Object obj) {
		return setValueInternal(fieldIdx,obj,false);
	}
	/**
	 * Passes updateWeb true, so a value that came from the web side is not echoed back to
	 * WebGlobal.
	 */
	public boolean updateWebValue(int fieldIdx, Object obj) {
		return setValueInternal(fieldIdx,obj,true);
	}
	/**
	 * A value that is not an Integer throws ClassCastException, and null throws on unboxing; false
	 * is returned only for an index outside 0 to 3.
	 */
	private boolean setValueInternal(int fieldIdx, Object obj, boolean updateWeb) {
		boolean used=false;
		switch(fieldIdx) {
			case 0:
				set_ID32(((Integer) obj).intValue());
				used=true;
				break;
			case 1:
				setKvPtrInternal(((Integer) obj).intValue(),updateWeb);
				used=true;
			    break;
			case 2:
				setCpPtrInternal(((Integer) obj).intValue(),updateWeb);
				used=true;
			    break;
			case 3:
				setFPtrInternal(((Integer) obj).intValue(),updateWeb);
				used=true;
			    break;
			default:
				break;
		}
		return used;
	}
	private boolean setNamedValue(String fieldName, Object obj, int names) {
		boolean success=false;
		String[] s=getFields(names);
		for (int i=0; i<s.length; i++) {
			if (fieldName.compareToIgnoreCase(s[i])==0) {
				success=setValue(i,obj);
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
	 * The && short-circuits, so once one setValue returns false no later element is written; a
	 * 5-element vector sets indexes 0 to 3, then index 4 yields false.
	 */
	public boolean setValues(Vector newValues) {
		int size=newValues.size();
		boolean success = true;
		for (int i=0; i<size; i++) {
			success = success && setValue(i, newValues.elementAt(i));
		}
		return(success);
	}
	
	public int memoID() {return memoId;}
	public int key() {return get_ID32();}
	/**
	 * Changes only the cached id without writing the buffer, so the next get_ID32 on an attached
	 * record overwrites it.
	 */
	public void key(int keyValue) { recordId=keyValue; }
	public int offset() { return fileOffset; }
	/**
	 * With allowMemo the id is read at the new position before memoId is copied, so memoId holds
	 * the stored id, not the old cache; dirty flags are reset in both cases.
	 */
	public void offset(int fOffset, boolean allowMemo) {
		fileOffset=fOffset;
		if (allowMemo) {
			get_ID32(); // retrieve record id, save to memo id
			memoId=recordId;
		}
		clearDirty();
	}
	public int size() {
		return 16;
	}
	public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.allocate(size());
		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		buf.putInt(get_ID32());
		buf.putInt(get_kvptr());
        buf.putInt(get_cpptr());
        buf.putInt(get_fptr());
        return buf.array();
	}
	/**
	 * Writes the cached id, and the pointers if a PointerBlock exists, from fileOffset onward,
	 * then drops the block so later reads come from the buffer. Call it after mapBuf and offset
	 * when the record was filled while detached.
	 */
	public synchronized void syncToMap() {
		if (mappedBuf!=null && fileOffset>0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset);
			mappedBuf.putInt(recordId);
			if (pointers!=null) {
				mappedBuf.putInt(pointers.kvPtr);
				mappedBuf.putInt(pointers.cpPtr);
				mappedBuf.putInt(pointers.fPtr);
				pointers=null;
			}
			criticalSection.leave();
		}
	}
	/**
	 * Only the id is cached; attached pointer reads always go to the buffer, so refreshing
	 * recordId is enough.
	 */
	public synchronized void syncFromMap() {
		get_ID32();
	}
	public void mapBuf(MappedByteBuffer buf) { mappedBuf=buf; }
	private void writeObject(ObjectOutputStream oos) throws IOException {
		writeRecord(oos);
	}
	/**
	 * Field initializers do not run on deserialization and default field reading is skipped, so
	 * dirtyFlags would be null without this line; mappedBuf stays null, so setValues fills the
	 * detached fields.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		dirtyFlags = new boolean[4];
		readRecord(ois);
	}
	private void writeRecord(ObjectOutputStream oos) throws IOException {
		oos.writeInt(fileOffset);
		Vector v=getValues(0);
		oos.writeObject(v);
	}
	private void readRecord(ObjectInputStream ois) throws IOException, ClassNotFoundException {
		fileOffset=ois.readInt();
		Vector v=(Vector) ois.readObject();
		setValues(v);
	}
	/**
	 * The copy is detached (no buffer, offset -1, no critical section), with the current values
	 * placed in a new PointerBlock; memoId and dbTable are not copied.
	 */
	@Override
	public Object clone() {
		Record_NET_r_kvcp copy = new Record_NET_r_kvcp();
		copy.pointers = new PointerBlock();
		copy.recordId=recordId;
		copy.pointers.kvPtr=get_kvptr();
		copy.pointers.cpPtr=get_cpptr();
		copy.pointers.fPtr=get_fptr();
		return copy;
	}
	public void setCS(CriticalSection cs) { criticalSection=cs; }
	/**
	 * Uses the public setters, so in mapped mode each copied pointer marks its dirty flag and may
	 * be reported to WebGlobal.
	 */
	public void setRecord(Object o, boolean updateId) {
		Record_NET_r_kvcp rec=(Record_NET_r_kvcp) o;
		if (updateId) { set_ID32(rec.get_ID32()); }  // update also the primary index
		set_kvptr(rec.get_kvptr());
		set_cpptr(rec.get_cpptr());
		set_fptr(rec.get_fptr());
	}
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Record_NET_r_kvcp)) { return false; }
		Record_NET_r_kvcp rec=(Record_NET_r_kvcp) o;
		if (recordId!=rec.recordId) { return false; }
		if (get_kvptr()!=rec.get_kvptr()) { return false; }
		if (get_cpptr()!=rec.get_cpptr()) { return false; }
		if (get_fptr()!=rec.get_fptr()) { return false; }
		return true;
	}
	public synchronized int get_ID32() {
		if (mappedBuf!=null && fileOffset>0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset+0);
		    recordId = mappedBuf.getInt();
		    criticalSection.leave();
		}
		return recordId;
	}
	/**
	 * The cache is updated first so the value holds even when detached.
	 */
	public synchronized void set_ID32(int ID32) {
		recordId=ID32;
		if (mappedBuf!=null && fileOffset>0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset+0);
		    mappedBuf.putInt(recordId);
		    criticalSection.leave();
		}
	}
	/**
	 * Reads bytes 4 to 7 when attached; otherwise it creates a zeroed PointerBlock on first use,
	 * so a fresh record reads 0.
	 */
	public synchronized int get_kvptr() {
		int v=0;
		if (mappedBuf!=null && fileOffset>0) {
			criticalSection.enter();
		    mappedBuf.position(fileOffset+4);
		    v=mappedBuf.getInt();
		    criticalSection.leave();
		} else {
			if (pointers==null) { pointers = new PointerBlock(); }
			v=pointers.kvPtr;
		}
		return v;
	}
	public synchronized void set_kvptr(int kvptr) {
		setKvPtrInternal(kvptr, false);
	}
	/**
	 * In mapped mode this writes bytes 4 to 7 and marks dirty index 1. When both web flags are set
	 * and the call did not come from the web, it passes the record id, field index 1 and the new
	 * value to WebGlobal. In detached mode it only stores the value.
	 */
	private synchronized void setKvPtrInternal(int kvptr, boolean updateWeb) {
	   	int v=kvptr;
		if (mappedBuf!=null && fileOffset>0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset+4);
		    mappedBuf.putInt(v);
		    criticalSection.leave();
		    dirtyFlags[1]=true;
		    if (WebGlobal.isWeb && !updateWeb && WebGlobal.isControlMode) {
		    	WebGlobal.setValue(1141, get_ID32(), 1, 5, v);
		    }
		} else {
			if (pointers==null) { pointers = new PointerBlock(); }
			pointers.kvPtr=v;
		}
	}
	public synchronized int get_cpptr() {
		int v=0;
		if (mappedBuf!=null && fileOffset>0) {
			criticalSection.enter();
		    mappedBuf.position(fileOffset+8);
		    v=mappedBuf.getInt();
		    criticalSection.leave();
		} else {
			if (pointers==null) { pointers = new PointerBlock(); }
			v=pointers.cpPtr;
		}
		return v;
	}
	public synchronized void set_cpptr(int cpptr) {
		setCpPtrInternal(cpptr, false);
	}
	/**
	 * Same steps as setKvPtrInternal, but for bytes 8 to 11 and dirty index 2.
	 */
	private synchronized void setCpPtrInternal(int cpptr, boolean updateWeb) {
	   	int v=cpptr;
		if (mappedBuf!=null && fileOffset>0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset+8);
		    mappedBuf.putInt(v);
		    criticalSection.leave();
		    dirtyFlags[2]=true;
		    if (WebGlobal.isWeb && !updateWeb && WebGlobal.isControlMode) {
		    	WebGlobal.setValue(1141, get_ID32(), 2, 5, v);
		    }
		} else {
			if (pointers==null) { pointers = new PointerBlock(); }
			pointers.cpPtr=v;
		}
	}
	public synchronized int get_fptr() {
		int v=0;
		if (mappedBuf!=null && fileOffset>0) {
			criticalSection.enter();
		    mappedBuf.position(fileOffset+12);
		    v=mappedBuf.getInt();
		    criticalSection.leave();
		} else {
			if (pointers==null) { pointers = new PointerBlock(); }
			v=pointers.fPtr;
		}
		return v;
	}
	public synchronized void set_fptr(int fptr) {
		setFPtrInternal(fptr, false);
	}
	/**
	 * Same steps for bytes 12 to 15 and dirty index 3.
	 */
	private synchronized void setFPtrInternal(int fptr, boolean updateWeb) {
	   	int v=fptr;
		if (mappedBuf!=null && fileOffset>0) {
			criticalSection.enter();
			mappedBuf.position(fileOffset+12);
		    mappedBuf.putInt(v);
		    criticalSection.leave();
		    dirtyFlags[3]=true;
		    if (WebGlobal.isWeb && !updateWeb && WebGlobal.isControlMode) {
		    	WebGlobal.setValue(1141, get_ID32(), 3, 5, v);
		    }
		} else {
			if (pointers==null) { pointers = new PointerBlock(); }
			pointers.fPtr=v;
		}
	}

	public void clearDirty() {
		for (int i=0; i<4; i++) { dirtyFlags[i]=false; }
	}
	/**
	 * Lists changed field indexes in ascending order and leaves the flags set; after set_kvptr and
	 * set_fptr on an attached record it returns {1, 3}.
	 */
	public int[] getDirty() {
		ArrayList ar = new ArrayList();
		for (int i=1; i<4; i++) {
			if (dirtyFlags[i]) { ar.add(Integer.valueOf(i)); }
		}
		int[] dr = new int[ar.size()];
		for (int i=0; i<ar.size(); i++) {
			dr[i]=((Integer) ar.get(i)).intValue();
		}
		return dr;
	}
	public void setDBTable(DBTable t) { dbTable=t; }
  	/**
  	 * Does nothing until setDBTable has supplied a table.
  	 */
  	public void broadcast() { 
  		if (dbTable!=null) {
  			dbTable.broadcast(this);
  		}
  	}

}
