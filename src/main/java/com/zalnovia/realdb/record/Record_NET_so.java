/*
 * Stores one fixed-layout 164-byte record of 31 fields, either in an in-memory cache created on
 * first use or directly inside a memory-mapped buffer at a given offset. Every accessor chooses
 * its store on each call: with no buffer attached or with an offset that is not positive it uses
 * the cache, otherwise it positions the buffer and reads or writes under the CriticalSection.
 * Index- and name-based access maps field indices 0 to 30 onto the typed accessors, with
 * FieldTables.NET_so supplying the name tables. Mapped writes set per-field dirty flags and may
 * forward the change to WebGlobal, while syncToMap copies the cache into the buffer once and then
 * drops it.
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
import java.util.ArrayList;
import java.util.Vector;

/**
 * Field index i means the same field everywhere in this class (getValue, setFieldValue, the dirty
 * flags and the WebGlobal calls), from 0 for the key to 30 for pulsep. A record counts as mapped
 * only when mapBuffer is set and mapOffset is above zero.
 */
public class Record_NET_so implements Serializable, TableRecord {
	/**
	 * Key held in memory. In mapped mode it is a copy that each get_ID32 call refreshes from bytes
	 * 0-3 of the record, and key(int) changes only this copy, not the map.
	 */
	private int id32 = 0;

	/**
	 * Key remembered when offset is called with updateKey true; it stays 0 otherwise, and nothing
	 * else in this class assigns it.
	 */
	private int memoId = 0;

	// *****************************************************************
	// configurable stuff
	// 1. allocate dirty flags
	//
	private boolean dirty[] = new boolean[31];

	// DBTable associated
	private DBTable dbTable = null;

	// caching
	private CachedValues cache = null;

	/**
	 * Holds the 30 non-key fields while the record is not mapped. Accessors create it on first
	 * use, clone fills one for the copy, and syncToMap discards it after writing it out; if the
	 * record later becomes unmapped again, a fresh instance starts from the constructor defaults.
	 */
	class CachedValues {
		private String id;
		private String idc;
		private float capability;
		private float inertia;
		private int q;
		private float wmx;
		private float rmx;
		private float wmn;
		private float rmn;
		private float vmx;
		private float vmn;
		private float vtarget;
		private int iBs;
		private int iNd;
		private float w;
		private float r;
		private float v;
		private int iIsl;
		private float ws;
		private float rs;
		private float vs;
		private int rKv;
		private int kv;
		private int element;
		private int analogp;
		private int analogq;
		private int analogs;
		private int analogva;
		private int analoga;
		private int pulsep;

		/**
		 * Strings start empty rather than null so get_id, get_idc, getBytes and equals can call
		 * methods on them for a new record; all numbers start at zero.
		 */
		public CachedValues() {
			id = "";
			idc = "";
			capability = 0;
			inertia = 0;
			q = 0;
			wmx = 0;
			rmx = 0;
			wmn = 0;
			rmn = 0;
			vmx = 0;
			vmn = 0;
			vtarget = 0;
			iBs = 0;
			iNd = 0;
			w = 0;
			r = 0;
			v = 0;
			iIsl = 0;
			ws = 0;
			rs = 0;
			vs = 0;
			rKv = 0;
			kv = 0;
			element = 0;
			analogp = 0;
			analogq = 0;
			analogs = 0;
			analogva = 0;
			analoga = 0;
			pulsep = 0;
		}
	}

	/**
	 * Byte position of this record inside mapBuffer. The default -1 and also 0 fail the mapped
	 * test, so a record placed at offset 0 is handled as unmapped by every accessor and by
	 * syncToMap.
	 */
	private int mapOffset = -1;
	
	// mapped memory holding the record at mapOffset
	private java.nio.MappedByteBuffer mapBuffer = null;
	
	/**
	 * Guards the buffer's position between a position() call and the relative get or put that
	 * follows. synchronized only excludes other calls on this record, so other users of the same
	 * buffer must share this CriticalSection. It has to be supplied through setCS before any
	 * mapped access, because every mapped path calls enter and leave on it.
	 */
	private CriticalSection lock = null;
	

	/**
	 * Returns one of the FieldTables.NET_so arrays: 0 names, 1 cnames, 2 types, 3 fieldIds, 4
	 * fieldSizes. Any other t yields null. Callers in this class only pass 0 or 1.
	 */
	public String[] getFields(int t) {
		String[] value = null;
		switch (t) {
		case 0:
			value = FieldTables.NET_so.names;
			break;
		case 1:
			value = FieldTables.NET_so.cnames;
			break;
		case 2:
			value = FieldTables.NET_so.types;
			break;
		case 3:
			value = FieldTables.NET_so.fieldIds;
			break;
		case 4:
			value = FieldTables.NET_so.fieldSizes;
			break;
		}
		return value;
	}

	/**
	 * Boxes the typed getter result for index t, so the value comes from the map or the cache just
	 * as a direct getter call would. Index 0 gives the key as an Integer, float fields give Float,
	 * int fields give Integer, and any index outside 0-30 gives null.
	 */
	public Object getValue(int t) {
		Object value = null;
		switch (t) {
		case 0:
			value = new Integer(get_ID32());
			break;
		case 1:
			value = get_id();
			break;
		case 2:
			value = get_idc();
			break;
		case 3:
			value = new Float(get_capability());
			break;
		case 4:
			value = new Float(get_inertia());
			break;
		case 5:
			value = new Integer(get_q());
			break;
		case 6:
			value = new Float(get_wmx());
			break;
		case 7:
			value = new Float(get_rmx());
			break;
		case 8:
			value = new Float(get_wmn());
			break;
		case 9:
			value = new Float(get_rmn());
			break;
		case 10:
			value = new Float(get_vmx());
			break;
		case 11:
			value = new Float(get_vmn());
			break;
		case 12:
			value = new Float(get_vtarget());
			break;
		case 13:
			value = new Integer(get_i_bs());
			break;
		case 14:
			value = new Integer(get_i_nd());
			break;
		case 15:
			value = new Float(get_w());
			break;
		case 16:
			value = new Float(get_r());
			break;
		case 17:
			value = new Float(get_v());
			break;
		case 18:
			value = new Integer(get_i_isl());
			break;
		case 19:
			value = new Float(get_ws());
			break;
		case 20:
			value = new Float(get_rs());
			break;
		case 21:
			value = new Float(get_vs());
			break;
		case 22:
			value = new Integer(get_r_kv());
			break;
		case 23:
			value = new Integer(get_kv());
			break;
		case 24:
			value = new Integer(get_element());
			break;
		case 25:
			value = new Integer(get_analogp());
			break;
		case 26:
			value = new Integer(get_analogq());
			break;
		case 27:
			value = new Integer(get_analogs());
			break;
		case 28:
			value = new Integer(get_analogva());
			break;
		case 29:
			value = new Integer(get_analoga());
			break;
		case 30:
			value = new Integer(get_pulsep());
			break;
		}
		return value;
	}

	/**
	 * Looks s up case-insensitively in the table chosen by t and uses the position of the first
	 * match as the field index, so each table must list fields in the order of getValue's switch.
	 * Example: a match at position 5 returns getValue(5), the boxed q. No match returns null.
	 */
	private Object getValueFor(String s, int t) {
		Object value = null;
		String[] fields = getFields(t);
		for (int i = 0; i < fields.length; i++) {
			if (s.compareToIgnoreCase(fields[i]) == 0) {
				value = getValue(i);
				break;
			}
		}
		return value;
	}

	/**
	 * Matches against the names table (t = 0).
	 */
	public Object getValue(String s) {
		return getValueFor(s, 0);
	}

	/**
	 * Same lookup against the cnames table (t = 1); only the table differs from getValue(String).
	 */
	public Object getValueByCName(String s) {
		return getValueFor(s, 1);
	}

	/**
	 * Parameter t is not consulted: the length of the names table decides how many indices 0..n-1
	 * are read, and any index past 30 adds null. writeState depends on this order, because
	 * readState feeds the vector back through setValues by position.
	 */
	public Vector getValues(int t) {
		Vector vTemp = new Vector();
		String[] fields = getFields(0);
		int size = fields.length;

		for (int i = 0; i < size; i++) {
			vTemp.addElement(getValue(i));
		}
		return vTemp;
	}

	/**
	 * setValue
	 * 
	 * @param i
	 *            int
	 * @param value
	 *            Object
	 */
	public boolean setValue(int i, Object value) {
		// Passes fromWeb false, so a mapped write may be forwarded to WebGlobal.
		return setFieldValue(i, value, false);
	}

	public boolean updateWebValue(int i, Object value) {
		// Passes fromWeb true, which suppresses the WebGlobal forwarding; dirty flags are still
		// set on the mapped path. Index 0 ignores the flag entirely.
		return setFieldValue(i, value, true);
	}

	/**
	 * Dispatches index i to the matching internal setter, passing updateWeb as fromWeb. The value
	 * must already be the boxed type getValue returns for that index: a wrong type throws
	 * ClassCastException, a null Integer or Float throws NullPointerException when unboxed, and a
	 * null String is ignored by the string setters while this still reports true.
	 */
	private boolean setFieldValue(int i, Object value, boolean updateWeb) {
		boolean res = false;
		switch (i) {
		case 0:
			// The key goes through set_ID32, which neither sets a dirty flag nor notifies the web,
			// whatever updateWeb is.
			set_ID32(((Integer) value).intValue());
			res = true;
			break;
		case 1:
			setIdInternal((String) value, updateWeb);
			res = true;
			break;
		case 2:
			setIdcInternal((String) value, updateWeb);
			res = true;
			break;
		case 3:
			// The Float is unboxed into the float parameter here; the other float cases below work
			// the same way.
			setCapabilityInternal((Float) value, updateWeb);
			res = true;
			break;
		case 4:
			setInertiaInternal((Float) value, updateWeb);
			res = true;
			break;
		case 5:
			setQInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 6:
			setWmxInternal((Float) value, updateWeb);
			res = true;
			break;
		case 7:
			setRmxInternal((Float) value, updateWeb);
			res = true;
			break;
		case 8:
			setWmnInternal((Float) value, updateWeb);
			res = true;
			break;
		case 9:
			setRmnInternal((Float) value, updateWeb);
			res = true;
			break;
		case 10:
			setVmxInternal((Float) value, updateWeb);
			res = true;
			break;
		case 11:
			setVmnInternal((Float) value, updateWeb);
			res = true;
			break;
		case 12:
			setVtargetInternal((Float) value, updateWeb);
			res = true;
			break;
		case 13:
			setIBsInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 14:
			setINdInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 15:
			setWInternal((Float) value, updateWeb);
			res = true;
			break;
		case 16:
			setRInternal((Float) value, updateWeb);
			res = true;
			break;
		case 17:
			setVInternal((Float) value, updateWeb);
			res = true;
			break;
		case 18:
			setIIslInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 19:
			setWsInternal((Float) value, updateWeb);
			res = true;
			break;
		case 20:
			setRsInternal((Float) value, updateWeb);
			res = true;
			break;
		case 21:
			setVsInternal((Float) value, updateWeb);
			res = true;
			break;
		case 22:
			setRKvInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 23:
			setKvInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 24:
			setElementInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 25:
			setAnalogpInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 26:
			setAnalogqInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 27:
			setAnalogsInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 28:
			setAnalogvaInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 29:
			setAnalogaInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		case 30:
			setPulsepInternal(((Integer) value).intValue(), updateWeb);
			res = true;
			break;
		}
		// Stays false only for indices outside 0-30; every handled index reports true, even when a
		// string setter ignored a null value.
		return res;
	}

	/**
	 * Resolves the name like getValueFor, then writes through setValue, so name-based writes are
	 * always treated as not coming from the web. An unknown name returns false and changes
	 * nothing.
	 */
	private boolean setValueFor(String s, Object value, int t) {
		boolean res = false;
		String[] fields = getFields(t);
		for (int i = 0; i < fields.length; i++) {
			if (s.compareToIgnoreCase(fields[i]) == 0) {
				res = this.setValue(i, value);
				break;
			}
		}
		return res;
	}

	public boolean setValue(String s, Object value) {
		return setValueFor(s, value, 0);
	}

	public boolean setValueByCName(String s, Object value) {
		return setValueFor(s, value, 1);
	}

	/**
	 * Applies element i of vValues to field i. Because of the short-circuit &&, once a setValue
	 * returns false the later elements are not applied at all. Example: with 33 elements, indices
	 * 0-30 are written, index 31 returns false and index 32 is skipped; the result is false. An
	 * empty vector returns true.
	 */
	public boolean setValues(Vector vValues) {
		int size = vValues.size();
		boolean res = true;
		for (int i = 0; i < size; i++) {
			res = res && this.setValue(i, vValues.elementAt(i));
		}
		return res;
	}

	/**
	 * Returns the key captured by the last offset(arg, true) call, or 0 if there was none.
	 */
	public int memoID() {
		return this.memoId;
	}

	/**
	 * Reads through get_ID32, so a mapped record reports the key currently stored in the map
	 * rather than the in-memory copy.
	 */
	public int key() {
		return get_ID32();
	}

	/**
	 * Changes only the in-memory key: the map is not written, and in mapped mode the next get_ID32
	 * call overwrites it with the map's value.
	 */
	public void key(int arg) {
		this.id32 = arg;
	}

	public int offset() {
		return this.mapOffset;
	}

	/**
	 * Moves the record to a new map position. With updateKey true, get_ID32 reads the key at that
	 * position into id32 and memoId, replacing any key held only in memory. Dirty flags are
	 * cleared in both cases. Cached values are not copied, and once mapped the accessors ignore
	 * the cache, so syncToMap must run to carry them over.
	 */
	public void offset(int arg, boolean updateKey) {
		this.mapOffset = arg;
		if (updateKey) {
			// Called for its side effect: it loads id32 from the map when a buffer is attached and
			// the new offset is positive; otherwise id32 is left as it was and memoId takes that
			// value.
			get_ID32();
			this.memoId = this.id32;
		}
		// everything has to be clear as well
		clearDirty();
	}

	/**
	 * Bytes per record: 4 for the key, 16 for id, 32 for idc, then 28 four-byte numbers, so 4 + 16
	 * + 32 + 28 * 4 = 164, which is also where pulsep ends (offset 160 + 4).
	 */
	public int size() {
		return 164;
	}

	/**
	 * Serializes all 31 fields into a fresh 164-byte array in the same order and at the same
	 * offsets the mapped accessors use, reading each field through its getter so the bytes come
	 * from the map or the cache.
	 */
	public byte[] getBytes() {
		ByteBuffer bTemp = ByteBuffer.allocate(this.size());
		// Native byte order applies to this array only; the order of mapBuffer is whatever its
		// creator set.
		bTemp.order(ByteOrder.nativeOrder());
		bTemp.position(0);

		byte[] raw = new byte[0];
		byte[] buf = new byte[0];

		// ID32 is int
		bTemp.putInt(get_ID32());
		/*********/
		// id is char[]
		raw = new byte[16];
		try {
			// If the encoding is unsupported, buf stays empty and the 16-byte id slot is written
			// as zeros.
			buf = get_id().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Bytes after the encoded string stay zero, giving the padding that get_id stops at when
		// reading back.
		for (int i = 0; i < buf.length; i++) {
			raw[i] = buf[i];
		}
		// Putting the whole raw array advances the position by exactly 16, so idc starts at offset
		// 20.
		bTemp.put(raw);
		/*********/
		// idc is char[]
		raw = new byte[32];
		try {
			buf = get_idc().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < buf.length; i++) {
			raw[i] = buf[i];
		}
		// After this put the position is 52, where capability begins; the remaining fields follow
		// in four-byte steps up to 164.
		bTemp.put(raw);
		/*********/
		// capabilty is float
		bTemp.putFloat(get_capability());
		/*********/
		// inertia is float
		bTemp.putFloat(get_inertia());
		/*********/
		// q is int
		bTemp.putInt(get_q());
		/*********/
		// wmx is float
		bTemp.putFloat(get_wmx());
		/*********/
		// rmx is float
		bTemp.putFloat(get_rmx());
		/*********/
		// wmn is float
		bTemp.putFloat(get_wmn());
		/*********/
		// rmn is float
		bTemp.putFloat(get_rmn());
		/*********/
		// vmx is float
		bTemp.putFloat(get_vmx());
		/*********/
		// vmn is float
		bTemp.putFloat(get_vmn());
		/*********/
		// vtarget is float
		bTemp.putFloat(get_vtarget());
		/*********/
		// i_bs is int
		bTemp.putInt(get_i_bs());
		/*********/
		// i_nd is int
		bTemp.putInt(get_i_nd());
		/*********/
		// w is float
		bTemp.putFloat(get_w());
		/*********/
		// r is float
		bTemp.putFloat(get_r());
		/*********/
		// v is float
		bTemp.putFloat(get_v());
		/*********/
		// i_isl is int
		bTemp.putInt(get_i_isl());
		/*********/
		// ws is float
		bTemp.putFloat(get_ws());
		/*********/
		// rs is float
		bTemp.putFloat(get_rs());
		/*********/
		// vs is float
		bTemp.putFloat(get_vs());
		/*********/
		// r_kv is int
		bTemp.putInt(get_r_kv());
		/*********/
		// kv is int
		bTemp.putInt(get_kv());
		/*********/
		// element is int
		bTemp.putInt(get_element());
		/*********/
		// analogp is int
		bTemp.putInt(get_analogp());
		/*********/
		// analogq is int
		bTemp.putInt(get_analogq());
		/*********/
		// analogs is int
		bTemp.putInt(get_analogs());
		/*********/
		// analogva is int
		bTemp.putInt(get_analogva());
		/*********/
		// analoga is int
		bTemp.putInt(get_analoga());
		/*********/
		// pulsep is int
		bTemp.putInt(get_pulsep());
		/*********/
		return bTemp.array();
	}

	/**
	 * Writes the key and then, if a cache exists, every cached field in layout order from
	 * mapOffset onward, and drops the cache so later accessors use the map alone. Does nothing
	 * while unmapped. Needs mapBuf, offset and setCS to have been called first; values set while
	 * unmapped reach the map only through this method.
	 */
	public synchronized void syncToMap() {
		if (this.mapBuffer == null || this.mapOffset <= 0)
			return;
		byte[] raw = new byte[0];
		byte[] buf = new byte[0];
		// The writes below are relative puts starting at mapOffset, so their order must match the
		// offsets the getters use: key 0, id 4, idc 20, capability 52, and so on up to pulsep at
		// 160.
		this.lock.enter();
		mapBuffer.position(this.mapOffset);
		// key always needs to be written out
		mapBuffer.putInt(this.id32);
		// only sync if cache is still active
		if (this.cache != null) {

			// id as string needs to be sync back
			raw = new byte[16];
			try {
				// An unsupported encoding leaves buf empty here, so the id slot is written as
				// zeros.
				buf = this.cache.id.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < buf.length; i++) {
				raw[i] = buf[i];
			}
			// Sixteen bytes are always put, so idc lands at mapOffset + 20 regardless of the id's
			// length.
			mapBuffer.put(raw);
		
			// idc as string needs to be sync back
			raw = new byte[32];
			try {
				buf = this.cache.idc.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < buf.length; i++) {
				raw[i] = buf[i];
			}
			mapBuffer.put(raw);
		
			// capability float needs to be sync back
			mapBuffer.putFloat(this.cache.capability);
		
			// inertia float needs to be sync back
			mapBuffer.putFloat(this.cache.inertia);
		
			// q int needs to be sync back
			mapBuffer.putInt(this.cache.q);
		
			// wmx float needs to be sync back
			mapBuffer.putFloat(this.cache.wmx);
		
			// rmx float needs to be sync back
			mapBuffer.putFloat(this.cache.rmx);
		
			// wmn float needs to be sync back
			mapBuffer.putFloat(this.cache.wmn);
		
			// rmn float needs to be sync back
			mapBuffer.putFloat(this.cache.rmn);
		
			// vmx float needs to be sync back
			mapBuffer.putFloat(this.cache.vmx);
		
			// vmn float needs to be sync back
			mapBuffer.putFloat(this.cache.vmn);
		
			// vtarget float needs to be sync back
			mapBuffer.putFloat(this.cache.vtarget);
		
			// i_bs int needs to be sync back
			mapBuffer.putInt(this.cache.iBs);
		
			// i_nd int needs to be sync back
			mapBuffer.putInt(this.cache.iNd);
		
			// w float needs to be sync back
			mapBuffer.putFloat(this.cache.w);
		
			// r float needs to be sync back
			mapBuffer.putFloat(this.cache.r);
		
			// v float needs to be sync back
			mapBuffer.putFloat(this.cache.v);
		
			// i_isl int needs to be sync back
			mapBuffer.putInt(this.cache.iIsl);
		
			// ws float needs to be sync back
			mapBuffer.putFloat(this.cache.ws);
		
			// rs float needs to be sync back
			mapBuffer.putFloat(this.cache.rs);
		
			// vs float needs to be sync back
			mapBuffer.putFloat(this.cache.vs);
		
			// r_kv int needs to be sync back
			mapBuffer.putInt(this.cache.rKv);
		
			// kv int needs to be sync back
			mapBuffer.putInt(this.cache.kv);
		
			// element int needs to be sync back
			mapBuffer.putInt(this.cache.element);
		
			// analogp int needs to be sync back
			mapBuffer.putInt(this.cache.analogp);
		
			// analogq int needs to be sync back
			mapBuffer.putInt(this.cache.analogq);
		
			// analogs int needs to be sync back
			mapBuffer.putInt(this.cache.analogs);
		
			// analogva int needs to be sync back
			mapBuffer.putInt(this.cache.analogva);
		
			// analoga int needs to be sync back
			mapBuffer.putInt(this.cache.analoga);
		
			// pulsep int needs to be sync back
			mapBuffer.putInt(this.cache.pulsep);
		
			// the cache is no longer needed once written to the map
			this.cache = null;
		}
		lock.leave();
	}

	/**
	 * Only refreshes id32 from the map when mapped; the other fields need no refresh because
	 * mapped getters read the map on every call.
	 */
	public synchronized void syncFromMap() {
		get_ID32();
		   
	}

	/**
	 * Attaches the buffer without touching mapOffset, the cache or the dirty flags; together with
	 * a positive offset it switches every accessor to the map.
	 */
	public void mapBuf(java.nio.MappedByteBuffer arg) {
		this.mapBuffer = arg;
		
	}

	/**
	 * Writes mapOffset and the boxed values from getValues(0). The buffer, lock, table and dirty
	 * flags are not written, since writeObject does not call defaultWriteObject.
	 */
	private void writeState(ObjectOutputStream stream) throws IOException {
		  stream.writeInt(this.mapOffset);
		  stream.writeObject(this.getValues(0));
	}

	/**
	 * Restores mapOffset, then applies the values with setValues. Because mapBuffer is null after
	 * deserialization, each value lands in the cache and index 0 goes to id32. The restored offset
	 * takes effect only once mapBuf attaches a buffer, and from then on the cache is ignored until
	 * syncToMap runs.
	 */
	private void readState(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		this.mapOffset = stream.readInt();
		this.setValues((Vector<?>) stream.readObject());
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		writeState(stream);
	}

	/**
	 * Deserialization hook. The restored record is unmapped and has no lock or DBTable until
	 * setCS, mapBuf and setDBTable are called.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		// field initializers do not run on deserialization
		this.dirty = new boolean[31];
		readState(stream);
	}

    @Override
    public Object clone()
    {
        // Builds an unmapped copy: every non-key field is read through its getter into a new
        // cache, so a mapped source yields a snapshot of its current map values. The copy has no
        // buffer, offset, lock or table, and its dirty flags are all false.
        Record_NET_so x = new Record_NET_so();
        x.cache = new CachedValues ();
        // The key is copied from the field rather than through get_ID32, so it is the value last
        // loaded or set in memory.
        x.id32 = id32;
        x.cache.id = get_id();
        x.cache.idc = get_idc();
        x.cache.capability = get_capability();
        x.cache.inertia = get_inertia();
        x.cache.q = get_q();
        x.cache.wmx = get_wmx();
        x.cache.rmx = get_rmx();
        x.cache.wmn = get_wmn();
        x.cache.rmn = get_rmn();
        x.cache.vmx = get_vmx();
        x.cache.vmn = get_vmn();
        x.cache.vtarget = get_vtarget();
        x.cache.iBs = get_i_bs();
        x.cache.iNd = get_i_nd();
        x.cache.w = get_w();
        x.cache.r = get_r();
        x.cache.v = get_v();
        x.cache.iIsl = get_i_isl();
        x.cache.ws = get_ws();
        x.cache.rs = get_rs();
        x.cache.vs = get_vs();
        x.cache.rKv = get_r_kv();
        x.cache.kv = get_kv();
        x.cache.element = get_element();
        x.cache.analogp = get_analogp();
        x.cache.analogq = get_analogq();
        x.cache.analogs = get_analogs();
        x.cache.analogva = get_analogva();
        x.cache.analoga = get_analoga();
        x.cache.pulsep = get_pulsep();
        return x;
    }

	/**
	 * Must be called before any mapped access, since every mapped getter and setter calls enter
	 * and leave on this object.
	 */
	public  void setCS(CriticalSection cs)	{
		this.lock = cs;
	}

    /**
     * Copies all non-key fields from rec through the public setters, so in mapped mode each one
     * sets its dirty flag and may be forwarded to WebGlobal. rec must be a Record_NET_so,
     * otherwise the cast throws ClassCastException.
     */
    public void setRecord(Object rec, boolean bUpdateKey) {
        Record_NET_so x = (Record_NET_so) rec;
        if (bUpdateKey) {
            // The key is copied only on request, and then also written to the map when mapped; it
            // comes from rec's in-memory id32 field directly.
            set_ID32(x.id32);
        }
	set_id(x.get_id());
	set_idc(x.get_idc());
	set_capability(x.get_capability());
	set_inertia(x.get_inertia());
	set_q(x.get_q());
	set_wmx(x.get_wmx());
	set_rmx(x.get_rmx());
	set_wmn(x.get_wmn());
	set_rmn(x.get_rmn());
	set_vmx(x.get_vmx());
	set_vmn(x.get_vmn());
	set_vtarget(x.get_vtarget());
	set_i_bs(x.get_i_bs());
	set_i_nd(x.get_i_nd());
	set_w(x.get_w());
	set_r(x.get_r());
	set_v(x.get_v());
	set_i_isl(x.get_i_isl());
	set_ws(x.get_ws());
	set_rs(x.get_rs());
	set_vs(x.get_vs());
	set_r_kv(x.get_r_kv());
	set_kv(x.get_kv());
	set_element(x.get_element());
	set_analogp(x.get_analogp());
	set_analogq(x.get_analogq());
	set_analogs(x.get_analogs());
	set_analogva(x.get_analogva());
	set_analoga(x.get_analoga());
	set_pulsep(x.get_pulsep());
    } 

    @Override
    public boolean equals(Object obj)
    {
        // Anything that is not a Record_NET_so, including null, is unequal.
        if (!(obj instanceof Record_NET_so))
        {
            return false;
        }

        Record_NET_so x = (Record_NET_so) obj;
        // Keys are compared through the in-memory fields, the other 30 fields through the getters,
        // so mapped records compare their current map contents.
        if (id32 != x.id32)
        {
            return false;
        }
    if (!get_id().equals(x.get_id())) {
        return false;
    }
    if (!get_idc().equals(x.get_idc())) {
        return false;
    }
    // Floats use !=, so NaN in any float field makes a record unequal even to itself, while 0.0
    // and -0.0 compare equal.
    if (get_capability() != x.get_capability()) {
        return false;
    }
    if (get_inertia() != x.get_inertia()) {
        return false;
    }
    if (get_q() != x.get_q()) {
        return false;
    }
    if (get_wmx() != x.get_wmx()) {
        return false;
    }
    if (get_rmx() != x.get_rmx()) {
        return false;
    }
    if (get_wmn() != x.get_wmn()) {
        return false;
    }
    if (get_rmn() != x.get_rmn()) {
        return false;
    }
    if (get_vmx() != x.get_vmx()) {
        return false;
    }
    if (get_vmn() != x.get_vmn()) {
        return false;
    }
    if (get_vtarget() != x.get_vtarget()) {
        return false;
    }
    if (get_i_bs() != x.get_i_bs()) {
        return false;
    }
    if (get_i_nd() != x.get_i_nd()) {
        return false;
    }
    if (get_w() != x.get_w()) {
        return false;
    }
    if (get_r() != x.get_r()) {
        return false;
    }
    if (get_v() != x.get_v()) {
        return false;
    }
    if (get_i_isl() != x.get_i_isl()) {
        return false;
    }
    if (get_ws() != x.get_ws()) {
        return false;
    }
    if (get_rs() != x.get_rs()) {
        return false;
    }
    if (get_vs() != x.get_vs()) {
        return false;
    }
    if (get_r_kv() != x.get_r_kv()) {
        return false;
    }
    if (get_kv() != x.get_kv()) {
        return false;
    }
    if (get_element() != x.get_element()) {
        return false;
    }
    if (get_analogp() != x.get_analogp()) {
        return false;
    }
    if (get_analogq() != x.get_analogq()) {
        return false;
    }
    if (get_analogs() != x.get_analogs()) {
        return false;
    }
    if (get_analogva() != x.get_analogva()) {
        return false;
    }
    if (get_analoga() != x.get_analoga()) {
        return false;
    }
    if (get_pulsep() != x.get_pulsep()) {
        return false;
    }
	return true;
    }

	// getters and setters
	public synchronized int get_ID32() {

		// Unmapped, the in-memory key is returned. Mapped, bytes 0-3 of the record are read and
		// stored in id32, so every call refreshes the copy.
		if (this.mapBuffer == null || this.mapOffset <= 0)
			return this.id32;
		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 0);
		this.id32 = this.mapBuffer.getInt();

		this.lock.leave();
		return this.id32;
	}

	/**
	 * id32 is updated first in both modes, and the map is written only when mapped. No dirty flag
	 * or web notification is produced for the key.
	 */
	public synchronized void set_ID32(int value) {
		this.id32 = value;
		if (this.mapBuffer == null || this.mapOffset <= 0)
			return;
		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 0);
		this.mapBuffer.putInt(this.id32);
		this.lock.leave();
	}

	/**
	 * Unmapped reads create the cache on demand and return its string, which starts empty.
	 */
	public synchronized String get_id() {

		String value = "";
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.id;
			return value;
		}

		this.lock.enter();
		// id occupies bytes 4-19, right after the four-byte key.
		this.mapBuffer.position(this.mapOffset + 4);

		byte[] raw = new byte[16];
		byte[] buf = new byte[raw.length];
		this.mapBuffer.get(raw);
		int i = 0;
		// Copies up to the first zero byte; anything after it in the slot is ignored even if
		// non-zero.
		for (; i < raw.length; i++) {
			if (raw[i] == 0)
				break;
			buf[i] = raw[i];
		}

		try {
			// buf is 16 bytes with zeros after the copied part, and trim removes them because it
			// strips characters up to U+0020. Example: a slot holding a 2-byte encoded name then
			// 14 zeros decodes to the name plus 14 NUL characters, which trim drops. Leading or
			// trailing spaces in a stored id are removed as well.
			value = new String(buf, JRDBSet.RtdbEncoding).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.lock.leave();
		return value;
	}

	/**
	 * Local callers get fromWeb false, so a mapped change may be forwarded to WebGlobal.
	 */
	public synchronized void set_id(String value) {
		this.setIdInternal(value, false);
	}

	/**
	 * Stores id in the cache or in the 16-byte map slot after passing it through
	 * Utils.getLimitString with 15. Only the mapped path marks dirty[1] and may notify WebGlobal.
	 */
	private synchronized void setIdInternal(String value, boolean fromWeb) {
		// A null id is ignored and the old value stays; setFieldValue still reports true for it.
		if (null == value)
			return;
		value = Utils.getLimitString(value, 15);

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.id = value;
			return;
		}

		this.lock.enter();
		try {
			this.mapBuffer.position(this.mapOffset + 4);

			// A fresh zeroed 16-byte array, so a short name leaves zero padding and a previous,
			// longer value is fully overwritten.
			byte[] raw = new byte[16];
			byte[] buf = new byte[0];
			try {
				buf = value.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Stops at 16 bytes whatever the encoded length; with exactly 16 bytes there is no
			// zero terminator and get_id reads the whole slot.
			for (int i = 0; i < buf.length && i < raw.length; i++) {
				raw[i] = buf[i];
			}
			this.mapBuffer.put(raw);
		} finally {
			this.lock.leave();
		}
		// Set after the lock is released and only on the mapped path; unmapped writes never mark a
		// field dirty.
		this.dirty[1] = true;
		
		// If not from the web, running as a web server and in control mode
		if ((WebGlobal.isWeb) && (!fromWeb) && WebGlobal.isControlMode) {
			// Runs outside the CriticalSection. The third argument is this field's index, 1, the
			// same number getDirty reports; get_ID32 here re-reads the key from the map.
			WebGlobal.setValue(1104, this.get_ID32(), 1, 13, value);
		}
	}

	/**
	 * Same scheme as get_id over the 32-byte slot at bytes 20-51, where 20 = 4 + 16.
	 */
	public synchronized String get_idc() {

		String value = "";
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.idc;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 20);

		byte[] raw = new byte[32];
		byte[] buf = new byte[raw.length];
		this.mapBuffer.get(raw);
		int i = 0;
		for (; i < raw.length; i++) {
			// Reading stops at the first zero, so bytes left after a shorter name do not leak into
			// the result.
			if (raw[i] == 0)
				break;
			buf[i] = raw[i];
		}

		try {
			value = new String(buf, JRDBSet.RtdbEncoding).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.lock.leave();
		return value;
	}

	public synchronized void set_idc(String value) {
		this.setIdcInternal(value, false);
	}

	/**
	 * Works like setIdInternal with limit 31 and a 32-byte slot; both the dirty index and the
	 * field index passed to WebGlobal are 2.
	 */
	private synchronized void setIdcInternal(String value, boolean fromWeb) {
		if (null == value)
			return;
		value = Utils.getLimitString(value, 31);

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.idc = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 20);

		byte[] raw = new byte[32];
		byte[] buf = new byte[0];
		try {
			buf = value.getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The copy stops at 32 bytes, the width of the slot, so the write never reaches capability
		// at offset 52.
		for (int i = 0; i < buf.length && i < raw.length; i++) {
			raw[i] = buf[i];
		}
		this.mapBuffer.put(raw);
		this.lock.leave();
		this.dirty[2] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 2, 13, value);
		}
	}

	/**
	 * First four-byte field, at 52 = 4 + 16 + 32. From here on, field index i lives at 52 + 4 * (i
	 * - 3); for capability, i = 3 gives 52.
	 */
	public synchronized float get_capability() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.capability;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 52);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_capability(float value) {
		this.setCapabilityInternal(value, false);
	}

	/**
	 * Every numeric setter follows this pattern: cache when unmapped; otherwise put at the field's
	 * offset under the lock, then set the dirty flag, then make the optional WebGlobal call with
	 * the field index.
	 */
	private synchronized void setCapabilityInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.capability = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 52);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		// Index 3 matches capability's case in setFieldValue and getValue.
		this.dirty[3] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 3, 11, value);
		}
	}

	/**
	 * Offset 56 = 52 + 4 * (4 - 3), the slot right after capability.
	 */
	public synchronized float get_inertia() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.inertia;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 56);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_inertia(float value) {
		this.setInertiaInternal(value, false);
	}

	/**
	 * Writes bytes 56-59 when mapped and marks dirty[4]; unmapped, only the cache changes.
	 */
	private synchronized void setInertiaInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.inertia = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 56);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[4] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 4, 11, value);
		}
	}

	/**
	 * First int field, at 60 = 52 + 4 * (5 - 3); read with getInt, so the bytes are taken as a
	 * signed 32-bit value.
	 */
	public synchronized int get_q() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.q;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 60);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_q(int value) {
		this.setQInternal(value, false);
	}

	/**
	 * Stores the int unchanged with putInt and marks dirty[5]; no range check is made on the
	 * value.
	 */
	private synchronized void setQInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.q = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 60);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[5] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 5, 5, value);
		}
	}

	/**
	 * Offset 64 = 52 + 4 * (6 - 3).
	 */
	public synchronized float get_wmx() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.wmx;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 64);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_wmx(float value) {
		this.setWmxInternal(value, false);
	}

	/**
	 * Writes bytes 64-67 and marks dirty[6] when mapped.
	 */
	private synchronized void setWmxInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.wmx = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 64);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[6] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 6, 11, value);
		}
	}

	/**
	 * Offset 68 = 52 + 4 * (7 - 3).
	 */
	public synchronized float get_rmx() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.rmx;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 68);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_rmx(float value) {
		this.setRmxInternal(value, false);
	}

	/**
	 * Writes bytes 68-71 and marks dirty[7] when mapped.
	 */
	private synchronized void setRmxInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.rmx = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 68);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[7] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 7, 11, value);
		}
	}

	/**
	 * Offset 72 = 52 + 4 * (8 - 3).
	 */
	public synchronized float get_wmn() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.wmn;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 72);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_wmn(float value) {
		this.setWmnInternal(value, false);
	}

	/**
	 * Writes bytes 72-75 and marks dirty[8] when mapped.
	 */
	private synchronized void setWmnInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.wmn = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 72);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[8] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 8, 11, value);
		}
	}

	/**
	 * Offset 76 = 52 + 4 * (9 - 3).
	 */
	public synchronized float get_rmn() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.rmn;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 76);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_rmn(float value) {
		this.setRmnInternal(value, false);
	}

	/**
	 * Writes bytes 76-79 and marks dirty[9] when mapped.
	 */
	private synchronized void setRmnInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.rmn = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 76);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[9] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 9, 11, value);
		}
	}

	/**
	 * Offset 80 = 52 + 4 * (10 - 3).
	 */
	public synchronized float get_vmx() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.vmx;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 80);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_vmx(float value) {
		this.setVmxInternal(value, false);
	}

	/**
	 * Writes bytes 80-83 and marks dirty[10] when mapped.
	 */
	private synchronized void setVmxInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.vmx = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 80);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[10] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 10, 11, value);
		}
	}

	/**
	 * Offset 84 = 52 + 4 * (11 - 3).
	 */
	public synchronized float get_vmn() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.vmn;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 84);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_vmn(float value) {
		this.setVmnInternal(value, false);
	}

	/**
	 * Writes bytes 84-87 and marks dirty[11] when mapped.
	 */
	private synchronized void setVmnInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.vmn = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 84);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[11] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 11, 11, value);
		}
	}

	/**
	 * Offset 88 = 52 + 4 * (12 - 3).
	 */
	public synchronized float get_vtarget() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.vtarget;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 88);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_vtarget(float value) {
		this.setVtargetInternal(value, false);
	}

	/**
	 * Writes bytes 88-91 and marks dirty[12]; this is the last float before the run of int fields
	 * starting at 92.
	 */
	private synchronized void setVtargetInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.vtarget = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 88);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[12] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 12, 11, value);
		}
	}

	/**
	 * Int field at 92 = 52 + 4 * (13 - 3).
	 */
	public synchronized int get_i_bs() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.iBs;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 92);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_i_bs(int value) {
		this.setIBsInternal(value, false);
	}

	/**
	 * Writes bytes 92-95 with putInt and marks dirty[13] when mapped.
	 */
	private synchronized void setIBsInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.iBs = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 92);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[13] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 13, 5, value);
		}
	}

	/**
	 * Int field at 96 = 52 + 4 * (14 - 3).
	 */
	public synchronized int get_i_nd() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.iNd;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 96);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_i_nd(int value) {
		this.setINdInternal(value, false);
	}

	/**
	 * Writes bytes 96-99 and marks dirty[14] when mapped.
	 */
	private synchronized void setINdInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.iNd = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 96);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[14] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 14, 5, value);
		}
	}

	/**
	 * Float at 100 = 52 + 4 * (15 - 3).
	 */
	public synchronized float get_w() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.w;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 100);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_w(float value) {
		this.setWInternal(value, false);
	}

	/**
	 * Writes bytes 100-103 and marks dirty[15] when mapped.
	 */
	private synchronized void setWInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.w = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 100);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[15] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 15, 11, value);
		}
	}

	/**
	 * Float at 104 = 52 + 4 * (16 - 3).
	 */
	public synchronized float get_r() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.r;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 104);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_r(float value) {
		this.setRInternal(value, false);
	}

	/**
	 * Writes bytes 104-107 and marks dirty[16] when mapped.
	 */
	private synchronized void setRInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.r = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 104);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[16] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 16, 11, value);
		}
	}

	/**
	 * Float at 108 = 52 + 4 * (17 - 3).
	 */
	public synchronized float get_v() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.v;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 108);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_v(float value) {
		this.setVInternal(value, false);
	}

	/**
	 * Writes bytes 108-111 and marks dirty[17] when mapped.
	 */
	private synchronized void setVInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.v = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 108);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[17] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 17, 11, value);
		}
	}

	/**
	 * Int field at 112 = 52 + 4 * (18 - 3).
	 */
	public synchronized int get_i_isl() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.iIsl;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 112);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_i_isl(int value) {
		this.setIIslInternal(value, false);
	}

	/**
	 * Writes bytes 112-115 and marks dirty[18] when mapped.
	 */
	private synchronized void setIIslInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.iIsl = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 112);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[18] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 18, 5, value);
		}
	}

	/**
	 * Float at 116 = 52 + 4 * (19 - 3).
	 */
	public synchronized float get_ws() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.ws;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 116);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_ws(float value) {
		this.setWsInternal(value, false);
	}

	/**
	 * Writes bytes 116-119 and marks dirty[19] when mapped.
	 */
	private synchronized void setWsInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.ws = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 116);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[19] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 19, 11, value);
		}
	}

	/**
	 * Float at 120 = 52 + 4 * (20 - 3).
	 */
	public synchronized float get_rs() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.rs;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 120);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_rs(float value) {
		this.setRsInternal(value, false);
	}

	/**
	 * Writes bytes 120-123 and marks dirty[20] when mapped.
	 */
	private synchronized void setRsInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.rs = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 120);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[20] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 20, 11, value);
		}
	}

	/**
	 * Float at 124 = 52 + 4 * (21 - 3), the last float in the record.
	 */
	public synchronized float get_vs() {

		float value = 0f;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.vs;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 124);

		value = this.mapBuffer.getFloat();
		this.lock.leave();
		return value;
	}

	public synchronized void set_vs(float value) {
		this.setVsInternal(value, false);
	}

	/**
	 * Writes bytes 124-127 and marks dirty[21] when mapped.
	 */
	private synchronized void setVsInternal(float value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.vs = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 124);

		this.mapBuffer.putFloat(value);
		this.lock.leave();
		this.dirty[21] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 21, 11, value);
		}
	}

	/**
	 * Int field at 128 = 52 + 4 * (22 - 3); every field from here to the end is an int.
	 */
	public synchronized int get_r_kv() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.rKv;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 128);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_r_kv(int value) {
		this.setRKvInternal(value, false);
	}

	/**
	 * Writes bytes 128-131 and marks dirty[22] when mapped.
	 */
	private synchronized void setRKvInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.rKv = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 128);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[22] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 22, 5, value);
		}
	}

	/**
	 * Int field at 132 = 52 + 4 * (23 - 3).
	 */
	public synchronized int get_kv() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.kv;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 132);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_kv(int value) {
		this.setKvInternal(value, false);
	}

	/**
	 * Writes bytes 132-135 and marks dirty[23]; unlike r_kv above, its WebGlobal call passes 6
	 * rather than 5 as the fourth argument.
	 */
	private synchronized void setKvInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.kv = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 132);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[23] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 23, 6, value);
		}
	}

	/**
	 * Int field at 136 = 52 + 4 * (24 - 3).
	 */
	public synchronized int get_element() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.element;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 136);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_element(int value) {
		this.setElementInternal(value, false);
	}

	/**
	 * Writes bytes 136-139 and marks dirty[24] when mapped.
	 */
	private synchronized void setElementInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.element = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 136);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[24] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 24, 6, value);
		}
	}

	/**
	 * Int field at 140 = 52 + 4 * (25 - 3).
	 */
	public synchronized int get_analogp() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.analogp;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 140);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_analogp(int value) {
		this.setAnalogpInternal(value, false);
	}

	/**
	 * Writes bytes 140-143 and marks dirty[25] when mapped.
	 */
	private synchronized void setAnalogpInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.analogp = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 140);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[25] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 25, 6, value);
		}
	}

	/**
	 * Int field at 144 = 52 + 4 * (26 - 3).
	 */
	public synchronized int get_analogq() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.analogq;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 144);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_analogq(int value) {
		this.setAnalogqInternal(value, false);
	}

	/**
	 * Writes bytes 144-147 and marks dirty[26] when mapped.
	 */
	private synchronized void setAnalogqInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.analogq = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 144);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[26] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 26, 6, value);
		}
	}

	/**
	 * Int field at 148 = 52 + 4 * (27 - 3).
	 */
	public synchronized int get_analogs() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.analogs;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 148);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_analogs(int value) {
		this.setAnalogsInternal(value, false);
	}

	/**
	 * Writes bytes 148-151 and marks dirty[27] when mapped.
	 */
	private synchronized void setAnalogsInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.analogs = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 148);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[27] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 27, 6, value);
		}
	}

	/**
	 * Int field at 152 = 52 + 4 * (28 - 3).
	 */
	public synchronized int get_analogva() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.analogva;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 152);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_analogva(int value) {
		this.setAnalogvaInternal(value, false);
	}

	/**
	 * Writes bytes 152-155 and marks dirty[28] when mapped.
	 */
	private synchronized void setAnalogvaInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.analogva = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 152);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[28] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 28, 6, value);
		}
	}

	/**
	 * Int field at 156 = 52 + 4 * (29 - 3).
	 */
	public synchronized int get_analoga() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.analoga;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 156);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_analoga(int value) {
		this.setAnalogaInternal(value, false);
	}

	/**
	 * Writes bytes 156-159 and marks dirty[29] when mapped.
	 */
	private synchronized void setAnalogaInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.analoga = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 156);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[29] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 29, 6, value);
		}
	}

	/**
	 * Last field, at 160 = 52 + 4 * (30 - 3); its four bytes end the record at 164, matching
	 * size().
	 */
	public synchronized int get_pulsep() {

		int value = 0;
		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			value = this.cache.pulsep;
			return value;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 160);

		value = this.mapBuffer.getInt();
		this.lock.leave();
		return value;
	}

	public synchronized void set_pulsep(int value) {
		this.setPulsepInternal(value, false);
	}

	/**
	 * Writes bytes 160-163 and marks dirty[30], the highest flag index.
	 */
	private synchronized void setPulsepInternal(int value, boolean fromWeb) {

		if (this.mapBuffer == null || this.mapOffset <= 0) {
			if (this.cache == null)
				this.cache = new CachedValues();
			this.cache.pulsep = value;
			return;
		}

		this.lock.enter();
		this.mapBuffer.position(this.mapOffset + 160);

		this.mapBuffer.putInt(value);
		this.lock.leave();
		this.dirty[30] = true;
		
		// If not from the web, running as a web server and in control mode
		if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
			WebGlobal.setValue(1104, this.get_ID32(), 30, 6, value);
		}
	}


	// clear dirty flag
	public void clearDirty() {
		// Resets all 31 flags, including index 0; offset calls this so a record moved to a new
		// position starts with no pending changes.
		for (int i = 0; i < this.dirty.length; i++) {
			this.dirty[i] = false;
		}
	}

	// get dirty flag
	public int[] getDirty() {
		// Collects the indices 1-30 whose flag is set, in ascending order. Example: after set_q
		// and set_w on a mapped record the result is {5, 15}; unmapped writes add nothing because
		// only mapped writes set flags.
		ArrayList<Integer> arrayTempDirty = new ArrayList<Integer>();
		// loop starts with one, since index 0 is the ID32
		for (int i = 1; i < this.dirty.length; i++) {
			if (this.dirty[i])
				arrayTempDirty.add(new Integer(i));
		}
		// A second pass is needed because the count is only known after the scan.
		int[] data = new int[arrayTempDirty.size()];
		for (int i = 0; i < arrayTempDirty.size(); i++) {
			data[i] = arrayTempDirty.get(i).intValue();
		}
		return data;
	}

	/**
	 * The table that broadcast hands this record to; with null, broadcast does nothing.
	 */
	public void setDBTable(DBTable arg) {
		this.dbTable = arg;
	}

	/**
	 * Passes this record to the table when one is set. No setter here calls it, so callers decide
	 * when changes are announced, typically after reading getDirty.
	 */
	public void broadcast() {
		if (this.dbTable != null) {
			this.dbTable.broadcast(this);
		}
	}
}
