/*
 * Keeps one fixed 60-byte record of fifteen 4-byte fields (an int id, then ints and floats at
 * offsets 0 to 56) either inside a shared memory-mapped buffer or, while unbound, in a lazily
 * created IslandState. The record counts as bound when mappedBuf is set and mapOffset is above
 * zero; each field getter and store method then positions the shared buffer and reads or writes
 * inside the critical section, and otherwise falls back to the held state. Bound stores mark a
 * per-field dirty flag and, in web control mode, forward the change to WebGlobal unless it came
 * from the web side. syncToMap copies held state into the buffer once bound. Index-, name- and
 * vector-based accessors all dispatch by field index 0 to 14.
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

public class Record_NET_island implements Serializable, TableRecord {

	/**
	 * -1 means unbound; every buffer path also requires mapOffset > 0, so an offset of 0 is
	 * treated as unbound too.
	 */
	private int mapOffset = -1;
	/**
	 * The buffer's position is shared mutable state, so every access sets the position and reads
	 * or writes while holding criticalSection.
	 */
	private MappedByteBuffer mappedBuf = null;
	/**
	 * Must be supplied through setCS before a bound access, since enter() on a null reference
	 * throws NullPointerException.
	 */
	private CriticalSection criticalSection = null;
	/**
	 * Cached id; get_ID32 refreshes it from offset 0 whenever the record is bound.
	 */
	private int recordId = 0;
	private int memoId = 0;
	/**
	 * One flag per field index 0 to 14, set only by the bound store methods; flag 0 is never set
	 * because set_ID32 does not mark it.
	 */
	private boolean[] dirtyFlags = new boolean[15];
	private DBTable dbTable = null;
	/** 
	 *  Field values held while the record is not bound to a mapped buffer;
	 *  written into the buffer by syncToMap.
	 */
	private IslandState state = null;

	/**
	 * Field order matches the buffer layout, so syncToMap can write the fields back to back
	 * starting at offset 4.
	 */
	class IslandState {
		private int iSo = 0;
		private int refbs = 0;
		private float vref = 0;
		private float f = 0;
		private float wload = 0;
		private float rload = 0;
		private float wgen = 0;
		private float rgen = 0;
		private int q = 0;
		private int buses = 0;
		private int soes = 0;
		private int bches = 0;
		private int ldes = 0;
		private int firstbs = 0;
	}

	/**
	 * 0 selects names, 1 cnames, 2 types, 3 ids and 4 sizes; any other value returns null.
	 */
	public String[] getFields(int fieldType)
	{
		String[] f = null;
		switch(fieldType)
		{
		case 0:	f = FieldTables.NET_island.names;
				break;
		case 1: f = FieldTables.NET_island.cnames;
				break;
		case 2: f = FieldTables.NET_island.types;
				break;
		case 3: f = FieldTables.NET_island.fieldIds;
				break;
		case 4: f = FieldTables.NET_island.fieldSizes;
				break;
		}
		return f;
	}
	
	/**
	 * The index is also the field's position in the FieldTables arrays, which findByName relies
	 * on; an index outside 0 to 14 returns null.
	 */
	public Object getValue(int n)
	{
		Number v = null;
		switch(n)
		{
		case 0: v = get_ID32();
				break;
		case 1: v = get_i_so();
				break;
		case 2: v = get_refbs();
				break;
		case 3: v = get_vref();
				break;
		case 4: v = get_f();
				break;
		case 5: v = get_wload();
				break;
		case 6: v = get_rload();
				break;
		case 7: v = get_wgen();
				break;
		case 8: v = get_rgen();
				break;
		case 9: v = get_q();
				break;
		case 10: v = get_buses();
				break;
		case 11: v = get_soes();
				break;
		case 12: v = get_bches();
				break;
		case 13: v = get_ldes();
				break;
		case 14: v = get_firstbs();
				break;
		default: ;
		}
		return v;
	}

	/**
	 * Case-insensitive linear scan where the first match wins and its array position becomes the
	 * field index. For example, a match at position 3 returns get_vref(). A name that is not found
	 * returns null.
	 */
	private Object findByName(String name, int nameType)
	{
		Object v = null;
		int i = -1;
		String[] f = getFields(nameType);
		for(i=0; i<f.length; i++)
		{
			if(name.compareToIgnoreCase(f[i]) == 0)
			{
				v = getValue(i);
				break;
			}
		}
		return v;
	}
	
	@Override
	public Object getValue(String name) {
		return findByName(name, 0);
	}
	
	@Override
	public Object getValueByCName(String cName) {
		return findByName(cName, 1);
	}

	@Override
	public Vector getValues(int fieldType) {
		Vector v = new Vector();
		int n = getFields(0).length;
		for(int i=0; i< n; i++)
		{
			v.addElement(getValue(i));
		}
		return v;
	}

	@Override
	public boolean setValue(int n, Object v) {
		return assignValue(n, v, false);
	}
	
	@Override
	public boolean updateWebValue(int n, Object v) {
		return assignValue(n, v, true);
	}

	/**
	 * v is cast to Integer or Float by index, so a value of the wrong type throws
	 * ClassCastException and null throws NullPointerException on unboxing. Index 0 goes to
	 * set_ID32, which takes no web flag. Indexes 0 to 14 return true and any other index returns
	 * false and changes nothing.
	 */
	private boolean assignValue(int n, Object v, boolean isFromWeb)
	{
		boolean b = false;
		switch(n)
		{
		case 0: b = true;
				set_ID32((Integer) v);
				break;
		case 1: b = true;
				storeISo((Integer) v, isFromWeb);
				break;
		case 2: b = true;
				storeRefbs((Integer) v, isFromWeb);
				break;
		case 3: b = true;
				storeVref((Float) v, isFromWeb);
				break;
		case 4: b = true;
				storeF((Float) v, isFromWeb);
				break;
		case 5: b = true;
				storeWload((Float) v, isFromWeb);
				break;
		case 6: b = true;
				storeRload((Float) v, isFromWeb);
				break;
		case 7: b = true;
				storeWgen((Float) v, isFromWeb);
				break;
		case 8: b = true;
				storeRgen((Float) v, isFromWeb);
				break;
		case 9: b = true;
				storeQ((Integer) v, isFromWeb);
				break;
		case 10: b = true;
				storeBuses((Integer) v, isFromWeb);
				break;
		case 11: b = true;
				storeSoes((Integer) v, isFromWeb);
				break;
		case 12: b = true;
				storeBches((Integer) v, isFromWeb);
				break;
		case 13: b = true;
				storeLdes((Integer) v, isFromWeb);
				break;
		case 14: b = true;
				storeFirstbs((Integer) v, isFromWeb);
				break;
		default: ;
		}
		return b;
	}

	/**
	 * Goes through setValue, so name-based assignment always takes the non-web path.
	 */
	private boolean assignByName(String name, Object v, int nameType)
	{
		boolean b = false;
		int i = -1;
		String[] f = getFields(nameType);
		for(i=0; i<f.length; i++)
		{
			if(name.compareToIgnoreCase(f[i]) == 0)
			{
				b = setValue(i, v);
				break;
			}
		}
		return b;
	}

	@Override
	public boolean setValue(String name, Object v) {
		return assignByName(name, v, 0);
	}

	@Override
	public boolean setValueByCName(String cName, Object v) {
		return assignByName(cName, v, 1);
	}

	/**
	 * Elements are applied by position. Because && short-circuits, once one setValue returns false
	 * the later elements are not applied at all. For a 16-element vector, elements 0 to 14 are
	 * stored and element 15 makes the result false. An empty vector returns true.
	 */
	@Override
	public boolean setValues(Vector v) {
		int n = v.size();
		boolean b = true;
		for(int i = 0; i < n; i++)
		{
			b = b && setValue(i, v.elementAt(i));
		}
		return b;
	}

	@Override
	public int memoID() {
		// Set only by offset(..., true), from the id read at that moment.
		return memoId;
	}

	@Override
	public int key() {
		// Goes through get_ID32, so a bound record answers with the id currently in the buffer.
		return get_ID32();
	}

	@Override
	public void key(int recordId) {
		// Changes only the cached id, not the buffer; the next get_ID32 on a bound record
		// overwrites it.
		this.recordId = recordId;
	}

	@Override
	public int offset() {
		return mapOffset;
	}

	@Override
	public void offset(int offset, boolean getNow) {
		mapOffset = offset;
		if(getNow)
		{
			get_ID32();
			memoId = recordId;
		}
		clearDirty();
	}

	@Override
	public int size() {
		// 15 fields of 4 bytes each: the last field starts at offset 56 and ends at 60.
		return 60;
	}

	@Override
	public byte[] getBytes() {
		ByteBuffer b = ByteBuffer.allocate(size());
		b.order(ByteOrder.nativeOrder());
		b.position(0);
		b.putInt(get_ID32());
		b.putInt(get_i_so());
		b.putInt(get_refbs());
		b.putFloat(get_vref());
		b.putFloat(get_f());
		b.putFloat(get_wload());
		b.putFloat(get_rload());
		b.putFloat(get_wgen());
		b.putFloat(get_rgen());
		b.putInt(get_q());
		b.putInt(get_buses());
		b.putInt(get_soes());
		b.putInt(get_bches());
		b.putInt(get_ldes());
		b.putInt(get_firstbs());
		return b.array();
	}

	@Override
	public synchronized void syncToMap() {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset);
			mappedBuf.putInt(recordId);

			if(state != null) {
				mappedBuf.putInt(state.iSo);
				mappedBuf.putInt(state.refbs);
				mappedBuf.putFloat(state.vref);
				mappedBuf.putFloat(state.f);
				mappedBuf.putFloat(state.wload);
				mappedBuf.putFloat(state.rload);
				mappedBuf.putFloat(state.wgen);
				mappedBuf.putFloat(state.rgen);
				mappedBuf.putInt(state.q);
				mappedBuf.putInt(state.buses);
				mappedBuf.putInt(state.soes);
				mappedBuf.putInt(state.bches);
				mappedBuf.putInt(state.ldes);
				mappedBuf.putInt(state.firstbs);
				state = null;
			}

			criticalSection.leave();
		}
	}

	@Override
	public synchronized void syncFromMap() {
		get_ID32();
	}

	@Override
	public void mapBuf(MappedByteBuffer buf) {
		mappedBuf = buf;
	}
	
	/**
	 * Only the offset and the value vector are written; the buffer, critical section, dirty flags
	 * and table are not.
	 */
	private void writeState(ObjectOutputStream os)
	throws java.io.IOException
	{
		os.writeInt(mapOffset);
		os.writeObject((Object)getValues(0));
	}
	
	private void readState(ObjectInputStream is)
	throws java.io.IOException, ClassNotFoundException
	{
		mapOffset = is.readInt();
		setValues((Vector)is.readObject());
	}

	private void writeObject(ObjectOutputStream os)
	throws java.io.IOException
	{
		writeState(os);
	}

	private void readObject(ObjectInputStream is)
	throws java.io.IOException, ClassNotFoundException
	{
		// Deserialization does not run this class's field initializers, so dirtyFlags would
		// otherwise stay null and clearDirty or getDirty would throw.
		dirtyFlags = new boolean[15];
		readState(is);
	}

	@Override
	public Object clone() {
		Record_NET_island r = new Record_NET_island();
		r.state = r.new IslandState();
		r.recordId = recordId;
		r.state.iSo = get_i_so();
		r.state.refbs = get_refbs();
		r.state.vref = get_vref();
		r.state.f = get_f();
		r.state.wload = get_wload();
		r.state.rload = get_rload();
		r.state.wgen = get_wgen();
		r.state.rgen = get_rgen();
		r.state.q = get_q();
		r.state.buses = get_buses();
		r.state.soes = get_soes();
		r.state.bches = get_bches();
		r.state.ldes = get_ldes();
		r.state.firstbs = get_firstbs();
		return r;
	}

	@Override
	public void setCS(CriticalSection cs) {
		criticalSection = cs;
	}
	
	public void setRecord(Object record, boolean isSlave)
	{
		Record_NET_island r = (Record_NET_island)record;

		if(isSlave) set_ID32(r.recordId);
		set_i_so(r.get_i_so());
		set_refbs(r.get_refbs());
		set_vref(r.get_vref());
		set_f(r.get_f());
		set_wload(r.get_wload());
		set_rload(r.get_rload());
		set_wgen(r.get_wgen());
		set_rgen(r.get_rgen());
		set_q(r.get_q());
		set_buses(r.get_buses());
		set_soes(r.get_soes());
		set_bches(r.get_bches());
		set_ldes(r.get_ldes());
		set_firstbs(r.get_firstbs());
	}
		
	@Override
	public boolean equals(Object r)
	{
		if(!(r instanceof Record_NET_island)) return false;
		Record_NET_island x = (Record_NET_island)r;
		if(recordId != x.recordId) return false;
		if(get_i_so() != x.get_i_so()) return false;
		if(get_refbs() != x.get_refbs()) return false;
		if(get_vref() != x.get_vref()) return false;
		if(get_f() != x.get_f()) return false;
		if(get_wload() != x.get_wload()) return false;
		if(get_rload() != x.get_rload()) return false;
		if(get_wgen() != x.get_wgen()) return false;
		if(get_rgen() != x.get_rgen()) return false;
		if(get_q() != x.get_q()) return false;
		if(get_buses() != x.get_buses()) return false;
		if(get_soes() != x.get_soes()) return false;
		if(get_bches() != x.get_bches()) return false;
		if(get_ldes() != x.get_ldes()) return false;
		if(get_firstbs() != x.get_firstbs()) return false;
		
		return true;
	}

	/**
	 * A bound read also updates the cached recordId; an unbound record returns the cache
	 * unchanged.
	 */
	public synchronized int get_ID32() {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+0);
			recordId = mappedBuf.getInt();
			criticalSection.leave();
		}
		return recordId;
	}

	/**
	 * Updates the cache and, when bound, the buffer, with no dirty flag and no web forwarding.
	 */
	public synchronized void set_ID32(int recordId) {
		this.recordId = recordId;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+0);
			mappedBuf.putInt(this.recordId);
			criticalSection.leave();
		}
	}
	

	/**
	 * This getter pattern repeats for every field, each with its own offset. An unbound read
	 * creates empty state on demand, so unset fields read as 0.
	 */
	public synchronized int get_i_so() {
		int v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+4);
			v = mappedBuf.getInt();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.iSo;
		}
		return v;
	}

	public synchronized void set_i_so(int iSo) {
		storeISo(iSo, false);
	}
	
	/**
	 * The bound path writes at offset 4, marks flag 1 and, when web and control mode are on and
	 * the change did not come from the web, forwards the record id (re-read from the buffer), the
	 * field index and the value. The unbound path only updates state, with no flag and no
	 * forwarding.
	 */
	private synchronized void storeISo(int iSo, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+4);
			mappedBuf.putInt(iSo);
			criticalSection.leave();
			dirtyFlags[1] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 1, 5, iSo);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.iSo = iSo;
		}
	}

	/**
	 * Int at offset 8, field index 2.
	 */
	public synchronized int get_refbs() {
		int v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+8);
			v = mappedBuf.getInt();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.refbs;
		}
		return v;
	}

	public synchronized void set_refbs(int refbs) {
		storeRefbs(refbs, false);
	}
	
	/**
	 * Same pattern as storeISo, for index 2; int fields pass 5 as the fourth argument to
	 * WebGlobal.setValue.
	 */
	private synchronized void storeRefbs(int refbs, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+8);
			mappedBuf.putInt(refbs);
			criticalSection.leave();
			dirtyFlags[2] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 2, 5, refbs);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.refbs = refbs;
		}
	}

	/**
	 * Float at offset 12, read as 4 bytes in the buffer's own byte order.
	 */
	public synchronized float get_vref() {
		float v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+12);
			v = mappedBuf.getFloat();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.vref;
		}
		return v;
	}

	public synchronized void set_vref(float vref) {
		storeVref(vref, false);
	}
	
	/**
	 * Float fields pass 11 instead of 5 to WebGlobal.setValue.
	 */
	private synchronized void storeVref(float vref, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+12);
			mappedBuf.putFloat(vref);
			criticalSection.leave();
			dirtyFlags[3] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 3, 11, vref);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.vref = vref;
		}
	}

	/**
	 * Float at offset 16, field index 4.
	 */
	public synchronized float get_f() {
		float v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+16);
			v = mappedBuf.getFloat();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.f;
		}
		return v;
	}

	public synchronized void set_f(float f) {
		storeF(f, false);
	}
	
	private synchronized void storeF(float f, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+16);
			mappedBuf.putFloat(f);
			criticalSection.leave();
			dirtyFlags[4] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 4, 11, f);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.f = f;
		}
	}

	/**
	 * Float at offset 20, field index 5.
	 */
	public synchronized float get_wload() {
		float v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+20);
			v = mappedBuf.getFloat();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.wload;
		}
		return v;
	}

	public synchronized void set_wload(float wload) {
		storeWload(wload, false);
	}
	
	private synchronized void storeWload(float wload, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+20);
			mappedBuf.putFloat(wload);
			criticalSection.leave();
			dirtyFlags[5] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 5, 11, wload);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.wload = wload;
		}
	}

	/**
	 * Float at offset 24, field index 6.
	 */
	public synchronized float get_rload() {
		float v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+24);
			v = mappedBuf.getFloat();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.rload;
		}
		return v;
	}

	public synchronized void set_rload(float rload) {
		storeRload(rload, false);
	}
	
	private synchronized void storeRload(float rload, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+24);
			mappedBuf.putFloat(rload);
			criticalSection.leave();
			dirtyFlags[6] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 6, 11, rload);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.rload = rload;
		}
	}

	/**
	 * Float at offset 28, field index 7.
	 */
	public synchronized float get_wgen() {
		float v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+28);
			v = mappedBuf.getFloat();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.wgen;
		}
		return v;
	}

	public synchronized void set_wgen(float wgen) {
		storeWgen(wgen, false);
	}
	
	private synchronized void storeWgen(float wgen, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+28);
			mappedBuf.putFloat(wgen);
			criticalSection.leave();
			dirtyFlags[7] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 7, 11, wgen);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.wgen = wgen;
		}
	}

	/**
	 * Float at offset 32, field index 8.
	 */
	public synchronized float get_rgen() {
		float v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+32);
			v = mappedBuf.getFloat();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.rgen;
		}
		return v;
	}

	public synchronized void set_rgen(float rgen) {
		storeRgen(rgen, false);
	}
	
	private synchronized void storeRgen(float rgen, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+32);
			mappedBuf.putFloat(rgen);
			criticalSection.leave();
			dirtyFlags[8] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 8, 11, rgen);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.rgen = rgen;
		}
	}

	/**
	 * Int at offset 36, field index 9.
	 */
	public synchronized int get_q() {
		int v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+36);
			v = mappedBuf.getInt();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.q;
		}
		return v;
	}

	public synchronized void set_q(int q) {
		storeQ(q, false);
	}
	
	private synchronized void storeQ(int q, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+36);
			mappedBuf.putInt(q);
			criticalSection.leave();
			dirtyFlags[9] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 9, 5, q);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.q = q;
		}
	}

	/**
	 * Int at offset 40, field index 10.
	 */
	public synchronized int get_buses() {
		int v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+40);
			v = mappedBuf.getInt();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.buses;
		}
		return v;
	}

	public synchronized void set_buses(int buses) {
		storeBuses(buses, false);
	}
	
	private synchronized void storeBuses(int buses, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+40);
			mappedBuf.putInt(buses);
			criticalSection.leave();
			dirtyFlags[10] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 10, 5, buses);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.buses = buses;
		}
	}

	/**
	 * Int at offset 44, field index 11.
	 */
	public synchronized int get_soes() {
		int v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+44);
			v = mappedBuf.getInt();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.soes;
		}
		return v;
	}

	public synchronized void set_soes(int soes) {
		storeSoes(soes, false);
	}
	
	private synchronized void storeSoes(int soes, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+44);
			mappedBuf.putInt(soes);
			criticalSection.leave();
			dirtyFlags[11] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 11, 5, soes);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.soes = soes;
		}
	}

	/**
	 * Int at offset 48, field index 12.
	 */
	public synchronized int get_bches() {
		int v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+48);
			v = mappedBuf.getInt();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.bches;
		}
		return v;
	}

	public synchronized void set_bches(int bches) {
		storeBches(bches, false);
	}
	
	private synchronized void storeBches(int bches, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+48);
			mappedBuf.putInt(bches);
			criticalSection.leave();
			dirtyFlags[12] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 12, 5, bches);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.bches = bches;
		}
	}

	/**
	 * Int at offset 52, field index 13.
	 */
	public synchronized int get_ldes() {
		int v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+52);
			v = mappedBuf.getInt();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.ldes;
		}
		return v;
	}

	public synchronized void set_ldes(int ldes) {
		storeLdes(ldes, false);
	}
	
	private synchronized void storeLdes(int ldes, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+52);
			mappedBuf.putInt(ldes);
			criticalSection.leave();
			dirtyFlags[13] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 13, 5, ldes);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.ldes = ldes;
		}
	}

	/**
	 * Int at offset 56, the last 4 bytes of the 60-byte record, field index 14.
	 */
	public synchronized int get_firstbs() {
		int v = 0;
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+56);
			v = mappedBuf.getInt();	
			criticalSection.leave();
		}
		else
		{
			if(state == null) state = new IslandState();
			v = state.firstbs;
		}
		return v;
	}

	public synchronized void set_firstbs(int firstbs) {
		storeFirstbs(firstbs, false);
	}
	
	private synchronized void storeFirstbs(int firstbs, boolean isFromWeb) {
		if(mappedBuf != null && mapOffset > 0)
		{
			criticalSection.enter();
			mappedBuf.position(mapOffset+56);
			mappedBuf.putInt(firstbs);
			criticalSection.leave();
			dirtyFlags[14] = true;
			if(WebGlobal.isWeb && !isFromWeb && WebGlobal.isControlMode)
				WebGlobal.setValue(1124, get_ID32(), 14, 5, firstbs);
		}
		else
		{
			if(state == null) state = new IslandState();
			state.firstbs = firstbs;
		}
	}

	@Override
	public void clearDirty() {
		for(int i = 0; i < 15; i++)
			dirtyFlags[i] = false;
	}

	@Override
	public int[] getDirty() {
		ArrayList<Integer> a = new ArrayList<Integer>();
		
		for(int i = 1; i < 15; i++)
		{
			if(dirtyFlags[i]) a.add(i);
		}
		
		int[] d = new int[a.size()];
		for(int i = 0; i < a.size(); i++) d[i] = a.get(i);
		
		return d;
	}

	@Override
	public void setDBTable(DBTable table) {
		dbTable = table;
	}

	@Override
	public void broadcast() {
		if(dbTable != null)
			dbTable.broadcast(this);
	}
	
}
