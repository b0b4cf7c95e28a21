/*
 * Holds one fixed 16-byte table row of four ints (ID32, coptr, dvptr, fptr) that lives either in a
 * shared MappedByteBuffer or, when detached, in recordId and a lazily created Pointers holder.
 * Each accessor picks the mode the same way: the map is used only when it is set and mapOffset is
 * above zero, and then each int sits at mapOffset plus 0, 4, 8 or 12 and is accessed between
 * lock.enter and lock.leave. setCS must come before any call that finds the map attached, offset
 * included, because lock is used without a null check. Access by name, by index and by Vector all
 * routes through the same id switches, and mapped pointer writes set dirty flags and may push the
 * value to WebGlobal.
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

public class Record_NET_r_codv implements Serializable, TableRecord {

	/**
	 * Type code 0 gives names, 1 cnames, 2 types, 3 fieldIds and 4 fieldSizes; any other code
	 * returns null.
	 */
	public String[] getFields(int f_type) {
		String[] s = null;
		switch (f_type) {
		case 0:
			s = FieldTables.NET_r_codv.names;
			break;
		case 1:
			s = FieldTables.NET_r_codv.cnames;
			break;
		case 2:
			s = FieldTables.NET_r_codv.types;
			break;
		case 3:
			s = FieldTables.NET_r_codv.fieldIds;
			break;
		case 4:
			s = FieldTables.NET_r_codv.fieldSizes;
			break;
		default:
			break;
		}
		return s;
	}

	/**
	 * Ids follow the row layout, so id 2 reads the int at mapOffset+8; any other id returns null.
	 */
	public Object getValue(int f_id) {
		Object obj = null;
		switch (f_id) {
		case 0:
				obj = this.get_ID32();
			break;
		case 1:
				obj = this.get_coptr();
			break;
		case 2:
				obj = this.get_dvptr();
			break;
		case 3:
				obj = this.get_fptr();
			break;
		default:
			break;
		}
		return obj;
	}

	/**
	 * The index of the case-insensitive match is used as the field id, so the name lists must be
	 * in getValue's id order; no match returns null.
	 */
	private Object findValue(String s, int f_type) {
		Object obj = null;
		String[] getfields = getFields(f_type);
		for (int i = 0; i < getfields.length; i++) {
			if (s.compareToIgnoreCase(getfields[i]) == 0) {
				obj = getValue(i);
				break;
			}
		}
		return obj;
	}

	public Object getValue(String s) {
		return findValue(s, 0);
	}

	public Object getValueByCName(String s) {
		return findValue(s, 1);
	}

	/**
	 * f_type is ignored: the count comes from the names list and values are taken by id from 0, so
	 * a list longer than four would add nulls.
	 */
	public Vector getValues(int f_type) {
		Vector v = new Vector();
		int num = getFields(0).length;
		for (int i = 0; i < num; i++) {
			v.addElement(getValue(i));
		}
		return v;
	}

	public boolean setValue(int f_id, Object obj) {
		return assignValue(f_id, obj, false);
	}

	public boolean updateWebValue(int f_id, Object obj) {
		return assignValue(f_id, obj, true);
	}

	/**
	 * bWeb reaches the store methods as notOnline, so updateWebValue stores without a WebGlobal
	 * push. A non-Integer value throws ClassCastException, and a null throws NullPointerException
	 * on unboxing.
	 */
	private boolean assignValue(int f_id, Object obj, boolean bWeb) {
		boolean b = false;
		switch (f_id) {
		case 0:
				this.set_ID32((Integer)obj);
			b = true;	
			break;
		case 1:
				this.storeCoptr((Integer)obj, bWeb);
			b = true;	
			break;
		case 2:
				this.storeDvptr((Integer)obj, bWeb);
			b = true;	
			break;
		case 3:
				this.storeFptr((Integer)obj, bWeb);
			b = true;	
			break;
		default:
			break;
		}
		return b;
	}

	/**
	 * A matched name is written through setValue, so web pushes stay enabled; an unknown name
	 * returns false.
	 */
	private boolean assignByName(String s, Object obj, int f_type) {
		boolean b= false;
		String[] putfields = getFields(f_type);
		for (int i = 0; i < putfields.length; i++) {
			if (s.compareToIgnoreCase(putfields[i]) == 0) {
				b = setValue(i, obj);
				break;
			}
		}
		return b;
	}

	public boolean setValue(String s, Object obj) {
		return assignByName(s, obj, 0);
	}

	public boolean setValueByCName(String s, Object obj) {
		return assignByName(s, obj, 1);
	}
	/**
	 * Element i becomes field i. After the first false result, the short-circuit && skips all
	 * later stores: with five elements, ids 0 to 3 are stored, id 4 hits the default case, and the
	 * result is false.
	 */
	public boolean setValues(Vector v) {
		int n = v.size();
		boolean b = true;
		for (int i = 0; i < n; i++) {
			b= b && setValue(i, v.elementAt(i));
		}
		return b;
	}

	public int memoID () {
		return this.memo;
	}

	public int key() {
		return this.get_ID32();
	}

	/**
	 * Sets only the cached id; while mapped, the next get_ID32 or key() reloads recordId from the
	 * map.
	 */
	public void key(int key_id) {
		this.recordId = key_id;
	}

	public int offset() {
		return this.mapOffset;
	}

	/**
	 * With update_memo, the id at the new position is read into memo for memoID. Dirty flags are
	 * cleared either way, so getDirty reports only later changes.
	 */
	public void offset(int m_pos, boolean update_memo) {
		this.mapOffset = m_pos;
		if (update_memo) {
			get_ID32();
			this.memo = this.recordId;
		}
		this.clearDirty();
	}

	public int size() {
		return 16;
	}

	/**
	 * Values are read through the getters, so a mapped row gives the map's contents, and they are
	 * written in layout order with native byte order; on a little-endian machine an ID32 of 7
	 * starts the array with 07 00 00 00.
	 */
	public byte [] getBytes() {
		ByteBuffer buf = ByteBuffer.allocate(this.size());
		buf.order(ByteOrder.nativeOrder());
		buf.position(0);
		buf.putInt(this.get_ID32());
		buf.putInt(this.get_coptr());
		buf.putInt(this.get_dvptr());
		buf.putInt(this.get_fptr());
		return buf.array();
	}

	/**
	 * Each putInt advances the position by four, so the writes land at offsets 0, 4, 8 and 12.
	 * Pointers is then dropped so the getters read from the map; if it was never created, only the
	 * id is written.
	 */
	public synchronized void syncToMap () {
		if (this.map == null || this.mapOffset <= 0) {
			return;
		}
		lock.enter();
		this.map.position(this.mapOffset);
		this.map.putInt(this.recordId);
		if (this.pointers != null) {
			this.map.putInt(pointers.coptr);
			this.map.putInt(pointers.dvptr);
			this.map.putInt(pointers.fptr);
			this.pointers = null;					
		}
		lock.leave();
	}

	/**
	 * Only the id needs refreshing, since mapped pointer getters always read the map.
	 */
	public synchronized void syncFromMap () {
		this.get_ID32();
	}

	public void mapBuf (MappedByteBuffer map_buf) {
		this.map = map_buf;
	}

	/**
	 * Only mapOffset and the four values go into the stream; map, lock, memo, table and dirty do
	 * not.
	 */
	private void writeState(ObjectOutputStream out) throws IOException {
		out.writeInt(this.mapOffset);
		out.writeObject(this.getValues(0));
	}

	/**
	 * map is null at this point, so the values land in recordId and a new Pointers despite the
	 * restored mapOffset, with no dirty flags or pushes.
	 */
	private void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
		this.mapOffset = in.readInt();
		this.setValues((Vector)in.readObject());
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		writeState(out);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Deserialisation does not run this class's field initialisers, so dirty would otherwise
		// be null.
		this.dirty = new boolean[4];
		readState(in);
	}

	/**
	 * The copy is detached (map null, mapOffset -1) and gets current pointer values; recordId is
	 * copied from the cache without a map read, and memo, lock and table are left unset.
	 */
	public Object clone() {
		Record_NET_r_codv r_obj = new Record_NET_r_codv();
		r_obj.pointers = new Pointers();
		r_obj.recordId = this.recordId;
		r_obj.pointers.coptr = this.get_coptr();
		r_obj.pointers.dvptr = this.get_dvptr();
		r_obj.pointers.fptr = this.get_fptr();
		return r_obj;
	}
	
	public void setCS (CriticalSection cs) {
		this.lock = cs;
	}
	
	/**
	 * Uses the public setters, so on a mapped row the pointer writes set dirty flags and may push
	 * to WebGlobal; the id is copied only when update_id is true.
	 */
	public void setRecord(Object in_obj, boolean update_id) {
		Record_NET_r_codv obj = (Record_NET_r_codv)in_obj;
		if (update_id) {
			this.set_ID32(obj.recordId);
		}
		this.set_coptr(obj.get_coptr());
		this.set_dvptr(obj.get_dvptr());
		this.set_fptr(obj.get_fptr());
	}

	/**
	 * The id is compared from the cached fields, while the pointers go through the getters and may
	 * come from the map.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Record_NET_r_codv)) {
			return false;
		}
		Record_NET_r_codv op_r = (Record_NET_r_codv)obj;
		if (this.recordId != op_r.recordId) {
			return false;
		}
		if (this.get_coptr() != op_r.get_coptr()) {
			return false;
		}
		if (this.get_dvptr() != op_r.get_dvptr()) {
			return false;
		}
		if (this.get_fptr() != op_r.get_fptr()) {
			return false;
		}
		return true;
	}

	
	/**
	 * Detached storage for the three pointers, zero until set.
	 */
	class Pointers {
		private int coptr;
		private int dvptr;
		private int fptr;
		Pointers() {
			coptr = 0;
			dvptr = 0;
			fptr = 0;
		}
	}
	
	/**
	 * -1 means no position; any value up to 0 counts as unmapped, so offset 0 is never read from
	 * the map.
	 */
	private int mapOffset = -1;
	private MappedByteBuffer map = null;
	private CriticalSection lock = null;
	private int recordId = 0;
	private int memo = 0;
	/**
	 * Indexed by field id; index 0 is never set.
	 */
	private boolean[] dirty = new boolean[4];
	private DBTable table = null;
	private Pointers pointers = null;

	/**
	 * position() changes the buffer's own state, which synchronizing on this record does not
	 * protect, so the positioned read sits inside the lock; it also refreshes recordId.
	 */
	public synchronized int get_ID32() {
		if (this.map != null && this.mapOffset > 0) {
			lock.enter();
			this.map.position(this.mapOffset + 0);
			this.recordId = this.map.getInt();
			lock.leave();
		} 
		return this.recordId;
	}

	/**
	 * The cache is written first so the id survives when detached; the id never sets a dirty flag
	 * or pushes.
	 */
	public synchronized void set_ID32(int in_val) {
		this.recordId = in_val;
		if (this.map != null && this.mapOffset > 0) {
			lock.enter();
			this.map.position(this.mapOffset + 0);
			this.map.putInt(this.recordId);
			lock.leave();
		} 
	}

	public synchronized int get_coptr() {
		int val = 0;
		if (this.map != null && this.mapOffset > 0) {
			lock.enter();
			this.map.position(this.mapOffset + 0x4);
			val = this.map.getInt();
			lock.leave();
		} else {
			if (this.pointers == null) {
				this.pointers = new Pointers();
			}
			val = this.pointers.coptr;
		}
		return val;
	}

	public synchronized void set_coptr(int in_val) {
		storeCoptr(in_val, false);
	}
	
	/**
	 * Dirty marking and the push happen only on the mapped path; the push also needs isWeb and
	 * isControlMode and a false notOnline, and it rereads the id from the map.
	 */
	private synchronized void storeCoptr(int in_val, boolean notOnline) {
		int store2web = in_val;
		if (this.map != null && this.mapOffset > 0) {
			lock.enter();
			this.map.position(this.mapOffset + 0x4);
			this.map.putInt(store2web);
			lock.leave();
			this.dirty[1] = true;
		// SET WEB UPDATE
			if (WebGlobal.isWeb && !notOnline && WebGlobal.isControlMode) {
				WebGlobal.setValue(1135, this.get_ID32(), 0x1, 0x5, store2web);
			}
		} else {
			if (this.pointers == null) {
				this.pointers = new Pointers();
			}
			this.pointers.coptr = store2web;			
		}
	}

	public synchronized int get_dvptr() {
		int val = 0;
		if (this.map != null && this.mapOffset > 0) {
			lock.enter();
			this.map.position(this.mapOffset + 0x8);
			val = this.map.getInt();
			lock.leave();
		} else {
			if (this.pointers == null) {
				this.pointers = new Pointers();
			}
			val = this.pointers.dvptr;
		}
		return val;
	}

	public synchronized void set_dvptr(int in_val) {
		storeDvptr(in_val, false);
	}
	
	private synchronized void storeDvptr(int in_val, boolean notOnline) {
		int store2web = in_val;
		if (this.map != null && this.mapOffset > 0) {
			lock.enter();
			this.map.position(this.mapOffset + 0x8);
			this.map.putInt(store2web);
			lock.leave();
			this.dirty[2] = true;
		// SET WEB UPDATE
			if (WebGlobal.isWeb && !notOnline && WebGlobal.isControlMode) {
				WebGlobal.setValue(1135, this.get_ID32(), 0x2, 0x5, store2web);
			}
		} else {
			if (this.pointers == null) {
				this.pointers = new Pointers();
			}
			this.pointers.dvptr = store2web;			
		}
	}

	public synchronized int get_fptr() {
		int val = 0;
		if (this.map != null && this.mapOffset > 0) {
			lock.enter();
			this.map.position(this.mapOffset + 0xc);
			val = this.map.getInt();
			lock.leave();
		} else {
			if (this.pointers == null) {
				this.pointers = new Pointers();
			}
			val = this.pointers.fptr;
		}
		return val;
	}

	public synchronized void set_fptr(int in_val) {
		storeFptr(in_val, false);
	}
	
	private synchronized void storeFptr(int in_val, boolean notOnline) {
		int store2web = in_val;
		if (this.map != null && this.mapOffset > 0) {
			lock.enter();
			this.map.position(this.mapOffset + 0xc);
			this.map.putInt(store2web);
			lock.leave();
			this.dirty[3] = true;
		// SET WEB UPDATE
			if (WebGlobal.isWeb && !notOnline && WebGlobal.isControlMode) {
				WebGlobal.setValue(1135, this.get_ID32(), 0x3, 0x5, store2web);
			}
		} else {
			if (this.pointers == null) {
				this.pointers = new Pointers();
			}
			this.pointers.fptr = store2web;			
		}
	}

	public void clearDirty() {
		for (int i = 0; i < 4; i++) {
			this.dirty[i] = false;
		}
	}
	
	/**
	 * Returns the set flags among ids 1 to 3 in ascending order; after set_fptr and then set_coptr
	 * on a mapped row, it returns {1, 3}.
	 */
	public int[] getDirty() {
		ArrayList list = new ArrayList();
		for (int i = 1; i < 4; i++) {
			if (this.dirty[i]) {
				list.add(Integer.valueOf(i));
			}
		}
		int[] lint = new int[list.size()];
		for (int i = 0; i < list.size();i++) {
			lint[i] = ((Integer)list.get(i)).intValue();
		}
		return lint;
	}
	
	public void setDBTable(DBTable in_table) {
		this.table = in_table;
	}
	
	/**
	 * Does nothing until setDBTable has supplied a table.
	 */
	public void broadcast() {
		if (this.table != null) {
			this.table.broadcast(this);
		}
	}
}
