/*
 * Holds one record of 21 int fields. The record lives either in a slot of a shared memory-mapped
 * buffer or, while unmapped, in an in-object Snapshot. A record counts as mapped only when a
 * buffer has been given through mapBuf and its offset is greater than zero. When mapped, every
 * getter and setter reads or writes the int at mapOffset plus four times the field index, inside
 * the critical section given through setCS; otherwise they fall back to recordId and the Snapshot.
 * Setters on a mapped record raise a per-field dirty flag and, in web control mode, forward the
 * value through WebGlobal. Index and name based access, serialization, cloning and copying are
 * built on these accessors, and syncToMap moves Snapshot values into the slot once a record
 * becomes mapped.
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

/**
 * The field index is the same number in getValue, setValueAt, the dirty flags and the WebGlobal
 * calls, and a field's slot offset is four times that index. Adding or reordering a field means
 * changing all of them together with getBytes, syncToMap and size().
 */
public class Record_SCADA_Global implements Serializable, TableRecord {
	
	public Record_SCADA_Global() {
		super();
		// One flag per field index 0 to 20. readObject recreates this array because custom
		// deserialization does not run this constructor.
		dirtyFlags = new boolean[21];
	}
	
	/**
	 * Stays -1 until offset() is called. Zero or below means unmapped to every accessor, so a slot
	 * at buffer position 0 is never read or written.
	 */
	private int mapOffset = -1;
	private MappedByteBuffer mapBuffer = null;
	/**
	 * Must be set through setCS before the record is mapped, because every mapped access calls
	 * enter() and leave() on it without a null check.
	 */
	private CriticalSection criticalSection = null;

	/**
	 * Record key. While mapped, get_ID32 refreshes it from the first four bytes of the slot and
	 * set_ID32 writes it there; while unmapped it is the only copy.
	 */
	private int recordId = 0;
	/**
	 * Key read from the slot when offset() is called with loadMemo. Later key changes leave it as
	 * it was, and memoID returns it.
	 */
	private int memoId = 0;

	/**
	 * Set only by setters that write to a mapped slot. Index 0 is never set, because set_ID32 does
	 * not mark it.
	 */
	private boolean[] dirtyFlags = null;
	
	/**
	 * Returns one of the FieldTables.SCADA_Global arrays, chosen by type 0 to 4; any other type
	 * gives null. The name lookups use only types 0 and 1, and a name's array position is the
	 * field index used by getValue and setValue.
	 */
	public String[] getFields(int type){
		String[] colNames = null;
		switch(type){
			case 0:
				colNames = FieldTables.SCADA_Global.names;
				break;
			case 1:
				colNames = FieldTables.SCADA_Global.cnames;
				break;
			case 2:
				colNames = FieldTables.SCADA_Global.types;
				break;
			case 3:
				colNames = FieldTables.SCADA_Global.fieldIds;
				break;
			case 4:
				colNames = FieldTables.SCADA_Global.fieldSizes;
				break;
		}
		return colNames;
	}
	
	/**
	 * Maps a field index to its getter and boxes the int. An index outside 0 to 20 returns null
	 * rather than throwing. For example, index 17 calls get_q, which on a mapped record reads the
	 * int at mapOffset + 68.
	 */
	public Object getValue( int f ){
		Integer v = null;	
		switch(f){
			case 0:	v = get_ID32(); break;
			case 1:	v = get_iSafeYear(); break;
			case 2:	v = get_iSafeMonth(); break;
			case 3:	v = get_iSafeDay(); break;
			case 4:	v = get_iSumPower(); break;
			case 5:	v = get_iFrequence(); break;
			case 6:	v = get_iSysAlarmClass(); break;
			case 7:	v = get_iRepairAlarmClass(); break;
			case 8:	v = get_iSOEAlarmClass(); break;
			case 9:	v = get_iPDRBeforeFault(); break;
			case 10:	v = get_iPDRBSaveSpan(); break;
			case 11:	v = get_iPDRAfterFault(); break;
			case 12:	v = get_iPDRASaveSpan(); break;
			case 13:	v = get_iDeadDataPeriod(); break;
			case 14:	v = get_iOldDataPeriod(); break;
			case 15:	v = get_iFormulaPeriod(); break;
			case 16:	v = get_iTopoPeriod(); break;
			case 17:	v = get_q(); break;
			case 18:	v = get_iAlarmAC(); break;
			case 19:	v = get_iProtAC(); break;
			case 20:	v = get_iRunAC(); break;
		}	
		return v;
	}

	/**
	 * Linear, case-insensitive search of the chosen name array. The first matching position wins
	 * and goes to getValue, so a name that matches nothing returns null, just like an out-of-range
	 * index.
	 */
	private Object findFieldValue(String fieldName, int type){
		int size;
		Object obj = null;
		
		String[] names = this.getFields(type);
		size = names.length;
		for( int i = 0; i < size; i++){
			if( fieldName.compareToIgnoreCase( names[i]) == 0 ){
				obj = this.getValue( i );
				break;
			}
		}
		return obj;
	}
	
	public Object getValue(String fieldName){
		return findFieldValue( fieldName, 0);
	}

	/**
	 * Same lookup as getValue(String) but against the cnames array, so a column name reaches the
	 * same index as the matching field name.
	 */
	public Object getValueByCName(String colName){
		return findFieldValue( colName, 1 );
	}

	/**
	 * The model_type argument is not used. The vector holds one boxed value per entry of the type
	 * 0 name array, in index order, which is the form writeState serializes and setValues reads
	 * back.
	 */
	public Vector getValues( int model_type){
		Vector v = new Vector();
		int size = this.getFields( 0 ).length;
		for( int i = 0; i < size; i++){
			v.addElement( this.getValue( i ) );
		}
		return v;
	}

	/**
	 * Normal setter path: the web-direct flag is false, so a mapped write may be forwarded to
	 * WebGlobal.
	 */
	public boolean setValue( int f, Object v ){
		return setValueAt(f, v, false);
	}
	
	/**
	 * Passing true writes the value and marks it dirty but skips the WebGlobal.setValue call, so a
	 * value that arrives from the web side is not sent back out.
	 */
	public boolean updateWebValue( int f, Object v ) {
		return setValueAt(f, v, true);
	}

	/**
	 * Dispatches by field index and returns true for 0 to 20; any other index returns false and
	 * changes nothing. v must be an Integer: another type fails the cast with ClassCastException,
	 * and null fails unboxing with NullPointerException. Index 0 goes to set_ID32, which neither
	 * marks a dirty flag nor notifies WebGlobal.
	 */
	private boolean setValueAt( int f, Object v, boolean isWebDirect ){
		boolean sessionSuccess = false;	
		
		switch(f){
			case 0:
				this.set_ID32( (java.lang.Integer)v ); 
				sessionSuccess = true;
				break;
			case 1:
				this.setSafeYearCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 2:
				this.setSafeMonthCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 3:
				this.setSafeDayCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 4:
				this.setSumPowerCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 5:
				this.setFrequenceCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 6:
				this.setSysAlarmClassCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 7:
				this.setRepairAlarmClassCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 8:
				this.setSoeAlarmClassCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 9:
				this.setPdrBeforeFaultCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 10:
				this.setPdrBSaveSpanCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 11:
				this.setPdrAfterFaultCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 12:
				this.setPdrASaveSpanCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 13:
				this.setDeadDataPeriodCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 14:
				this.setOldDataPeriodCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 15:
				this.setFormulaPeriodCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 16:
				this.setTopoPeriodCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 17:
				this.setQCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 18:
				this.setAlarmACCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 19:
				this.setProtACCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
			case 20:
				this.setRunACCore((java.lang.Integer)v, isWebDirect);
				sessionSuccess = true;
				break;
		}	
		return sessionSuccess;
	}
	
	/**
	 * Resolves the name the same way as findFieldValue, then always writes through setValue, so
	 * name-based writes are never web-direct. An unknown name returns false.
	 */
	private boolean setFieldValue( String fieldName, Object v, int type) {
		int size;
		boolean success = false;
		
		String[] names = this.getFields(type);
		size = names.length;
		for( int i = 0; i < size; i++){
			if( fieldName.compareToIgnoreCase( names[i]) == 0 ){
				success = this.setValue( i,v);
				break;
			}
		}
		return success;
	}
	
	public boolean setValue(String fieldName, Object v){
		return setFieldValue( fieldName, v, 0 );
	}

	public boolean setValueByCName(String colName, Object v){
		return setFieldValue( colName, v, 1 );
	}

	/**
	 * Writes element i to field i. With a vector of 22 elements, elements 0 to 20 are set and
	 * element 21 makes setValue return false, so the result is false. An empty vector returns
	 * true.
	 */
	public boolean setValues( Vector v ){
		boolean success = true;	
		int size = v.size();
		for( int i = 0; i < size; i++){
			// stops setting further values after the first failure
			success = success && this.setValue( i,v.elementAt( i ));
		}
		return success;
	}

	public int memoID(){
		return memoId;
	}
	
	/**
	 * Reads through get_ID32, so on a mapped record the key comes from the slot.
	 */
	public int key(){
		return get_ID32();
	}

	/**
	 * Sets only the recordId field and writes nothing to the slot. The next get_ID32 on a mapped
	 * record replaces it with the slot's value; set_ID32 is the call that stores a key.
	 */
	public void key(int id){
		this.recordId = id;
	}

	/**
	 * Returns -1 until offset(int, boolean) has been called.
	 */
	public int offset(){
		return mapOffset;
	}

	/**
	 * Attaches the record to a slot. With loadMemo, the key is read from the new slot and kept as
	 * memoId; for an offset above zero this needs mapBuf and setCS called first. Dirty flags are
	 * cleared in every case, so changes made before the remap are no longer reported.
	 */
	public void offset(int offset, boolean loadMemo){
		this.mapOffset = offset;
		if( loadMemo ){
			get_ID32();
			memoId = recordId;
		}
		clearDirty();
	}

	/**
	 * 21 four-byte ints, so a slot spans mapOffset to mapOffset + 83.
	 */
	public int size(){
			return 84;
	}
	
	/**
	 * Builds an 84-byte copy with field index i at byte 4*i, the same layout as the slot, in the
	 * platform's native byte order. Values come through the getters, so the source is the slot
	 * when mapped and recordId plus the Snapshot otherwise.
	 */
	public byte[] getBytes() {
		ByteBuffer buf = ByteBuffer.allocate(size());
		buf.order(ByteOrder.nativeOrder());
	
		buf.position( 0 );

		buf.putInt(get_ID32());

		buf.putInt(get_iSafeYear());

		buf.putInt(get_iSafeMonth());

		buf.putInt(get_iSafeDay());

		buf.putInt(get_iSumPower());

		buf.putInt(get_iFrequence());

		buf.putInt(get_iSysAlarmClass());

		buf.putInt(get_iRepairAlarmClass());

		buf.putInt(get_iSOEAlarmClass());

		buf.putInt(get_iPDRBeforeFault());

		buf.putInt(get_iPDRBSaveSpan());

		buf.putInt(get_iPDRAfterFault());

		buf.putInt(get_iPDRASaveSpan());

		buf.putInt(get_iDeadDataPeriod());

		buf.putInt(get_iOldDataPeriod());

		buf.putInt(get_iFormulaPeriod());

		buf.putInt(get_iTopoPeriod());

		buf.putInt(get_q());

		buf.putInt(get_iAlarmAC());

		buf.putInt(get_iProtAC());

		buf.putInt(get_iRunAC());

		return buf.array();
	}
	
	/**
	 * Does nothing while unmapped. When mapped, the key is always written. The other fields are
	 * written only when a Snapshot exists, in index order from mapOffset + 4, relying on each
	 * putInt moving the position forward by four. With no Snapshot, slot fields 1 to 20 keep
	 * whatever they held.
	 */
	public synchronized void syncToMap(){
		if( (mapBuffer == null) || (mapOffset <= 0) ) return;
		criticalSection.enter();
	
		mapBuffer.position( mapOffset + 0 );
		mapBuffer.putInt(recordId);
		// write the values held while unmapped, then drop them
		if( cache != null ){
			mapBuffer.putInt(cache.safeYear);
			mapBuffer.putInt(cache.safeMonth);
			mapBuffer.putInt(cache.safeDay);
			mapBuffer.putInt(cache.sumPower);
			mapBuffer.putInt(cache.frequence);
			mapBuffer.putInt(cache.sysAlarmClass);
			mapBuffer.putInt(cache.repairAlarmClass);
			mapBuffer.putInt(cache.soeAlarmClass);
			mapBuffer.putInt(cache.pdrBeforeFault);
			mapBuffer.putInt(cache.pdrBSaveSpan);
			mapBuffer.putInt(cache.pdrAfterFault);
			mapBuffer.putInt(cache.pdrASaveSpan);
			mapBuffer.putInt(cache.deadDataPeriod);
			mapBuffer.putInt(cache.oldDataPeriod);
			mapBuffer.putInt(cache.formulaPeriod);
			mapBuffer.putInt(cache.topoPeriod);
			mapBuffer.putInt(cache.q);
			mapBuffer.putInt(cache.alarmAC);
			mapBuffer.putInt(cache.protAC);
			mapBuffer.putInt(cache.runAC);
			// Once mapped, the getters never read the Snapshot. If the record later gets an offset
			// of zero or less, the first access creates a fresh Snapshot of zeros.
			cache = null;
		}
		criticalSection.leave();
	}

	/**
	 * Refreshes only recordId from the slot. The other fields need no refresh because their
	 * getters read the slot on every call.
	 */
	public synchronized void syncFromMap(){
		this.get_ID32();
	}

	/**
	 * Stores the buffer without positioning or reading it. The record stays unmapped until
	 * offset() also supplies an offset above zero.
	 */
	public void mapBuf( java.nio.MappedByteBuffer mapBuf){
		mapBuffer = mapBuf;
	}

	/**
	 * Writes mapOffset and then the value vector. The buffer, critical section, table, memoId and
	 * dirty flags are not part of the stream.
	 */
	private void writeState(ObjectOutputStream s) throws IOException {
		s.writeInt(mapOffset);
		s.writeObject( getValues(0));
	}

	/**
	 * Restores the offset and replays the values through setValues. The buffer is still null here,
	 * so the key lands in recordId and the other fields in a new Snapshot; syncToMap writes them
	 * out once the record is mapped again.
	 */
	private void readState(ObjectInputStream s) throws IOException, ClassNotFoundException {
		mapOffset = s.readInt();
		setValues( (Vector)s.readObject() );
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		writeState(s);
	}

	/**
	 * Because this method replaces default deserialization, neither the constructor nor field
	 * initializers of this class run. dirtyFlags therefore has to be created here before
	 * clearDirty or getDirty is used on the restored object.
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
		dirtyFlags = new boolean[21];
		readState(s);
	}

	/**
	 * Returns an unmapped copy whose values sit in its own Snapshot; r.new makes that Snapshot
	 * belong to the copy. The key comes from the recordId field as last read or set, without
	 * rereading the slot. The copy has no buffer, critical section or table; mapping it and
	 * calling syncToMap writes these values into a slot.
	 */
	@Override
	public Object clone(){
		Record_SCADA_Global r = new Record_SCADA_Global();
		r.cache = r.new Snapshot();
		r.recordId = this.recordId;
		r.cache.safeYear = this.get_iSafeYear();
		r.cache.safeMonth = this.get_iSafeMonth();
		r.cache.safeDay = this.get_iSafeDay();
		r.cache.sumPower = this.get_iSumPower();
		r.cache.frequence = this.get_iFrequence();
		r.cache.sysAlarmClass = this.get_iSysAlarmClass();
		r.cache.repairAlarmClass = this.get_iRepairAlarmClass();
		r.cache.soeAlarmClass = this.get_iSOEAlarmClass();
		r.cache.pdrBeforeFault = this.get_iPDRBeforeFault();
		r.cache.pdrBSaveSpan = this.get_iPDRBSaveSpan();
		r.cache.pdrAfterFault = this.get_iPDRAfterFault();
		r.cache.pdrASaveSpan = this.get_iPDRASaveSpan();
		r.cache.deadDataPeriod = this.get_iDeadDataPeriod();
		r.cache.oldDataPeriod = this.get_iOldDataPeriod();
		r.cache.formulaPeriod = this.get_iFormulaPeriod();
		r.cache.topoPeriod = this.get_iTopoPeriod();
		r.cache.q = this.get_q();
		r.cache.alarmAC = this.get_iAlarmAC();
		r.cache.protAC = this.get_iProtAC();
		r.cache.runAC = this.get_iRunAC();
		return r;
	}

	public void setCS(CriticalSection cs){
		criticalSection = cs;
	}

	/**
	 * Copies every field of o through this record's setters, so on a mapped record each write
	 * marks a dirty flag and may be forwarded to WebGlobal. The key is copied only when setID is
	 * true, taken from o's recordId field. o must be a Record_SCADA_Global, or the cast throws.
	 */
	public void setRecord(Object o, boolean setID){
		Record_SCADA_Global r = (Record_SCADA_Global)o;
		if(setID) this.set_ID32(r.recordId);
		this.set_iSafeYear(r.get_iSafeYear());
		this.set_iSafeMonth(r.get_iSafeMonth());
		this.set_iSafeDay(r.get_iSafeDay());
		this.set_iSumPower(r.get_iSumPower());
		this.set_iFrequence(r.get_iFrequence());
		this.set_iSysAlarmClass(r.get_iSysAlarmClass());
		this.set_iRepairAlarmClass(r.get_iRepairAlarmClass());
		this.set_iSOEAlarmClass(r.get_iSOEAlarmClass());
		this.set_iPDRBeforeFault(r.get_iPDRBeforeFault());
		this.set_iPDRBSaveSpan(r.get_iPDRBSaveSpan());
		this.set_iPDRAfterFault(r.get_iPDRAfterFault());
		this.set_iPDRASaveSpan(r.get_iPDRASaveSpan());
		this.set_iDeadDataPeriod(r.get_iDeadDataPeriod());
		this.set_iOldDataPeriod(r.get_iOldDataPeriod());
		this.set_iFormulaPeriod(r.get_iFormulaPeriod());
		this.set_iTopoPeriod(r.get_iTopoPeriod());
		this.set_q(r.get_q());
		this.set_iAlarmAC(r.get_iAlarmAC());
		this.set_iProtAC(r.get_iProtAC());
		this.set_iRunAC(r.get_iRunAC());
	}
	
	/**
	 * Compares the recordId fields directly and the other 20 fields through the getters. A mapped
	 * record and an unmapped one holding the same values in its Snapshot therefore compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if(! (o instanceof Record_SCADA_Global))return false;
		Record_SCADA_Global r = (Record_SCADA_Global)o;
		if(recordId != r.recordId) return false;
		if(get_iSafeYear() != r.get_iSafeYear()) return false;
		if(get_iSafeMonth() != r.get_iSafeMonth()) return false;
		if(get_iSafeDay() != r.get_iSafeDay()) return false;
		if(get_iSumPower() != r.get_iSumPower()) return false;
		if(get_iFrequence() != r.get_iFrequence()) return false;
		if(get_iSysAlarmClass() != r.get_iSysAlarmClass()) return false;
		if(get_iRepairAlarmClass() != r.get_iRepairAlarmClass()) return false;
		if(get_iSOEAlarmClass() != r.get_iSOEAlarmClass()) return false;
		if(get_iPDRBeforeFault() != r.get_iPDRBeforeFault()) return false;
		if(get_iPDRBSaveSpan() != r.get_iPDRBSaveSpan()) return false;
		if(get_iPDRAfterFault() != r.get_iPDRAfterFault()) return false;
		if(get_iPDRASaveSpan() != r.get_iPDRASaveSpan()) return false;
		if(get_iDeadDataPeriod() != r.get_iDeadDataPeriod()) return false;
		if(get_iOldDataPeriod() != r.get_iOldDataPeriod()) return false;
		if(get_iFormulaPeriod() != r.get_iFormulaPeriod()) return false;
		if(get_iTopoPeriod() != r.get_iTopoPeriod()) return false;
		if(get_q() != r.get_q()) return false;
		if(get_iAlarmAC() != r.get_iAlarmAC()) return false;
		if(get_iProtAC() != r.get_iProtAC()) return false;
		if(get_iRunAC() != r.get_iRunAC()) return false;
		return true;
	}

	
	/**
	 * When mapped, refreshes recordId from the slot's first four bytes so the field follows
	 * changes other writers make to the buffer. When unmapped, returns the field as last set.
	 */
	public synchronized int get_ID32() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			// The buffer's position belongs to the buffer and is shared by every record that uses
			// it. Positioning and reading must therefore happen inside the critical section;
			// synchronized only excludes other threads working on this one record.
			criticalSection.enter();
			mapBuffer.position( mapOffset + 0 );
			recordId = mapBuffer.getInt();
			criticalSection.leave();
		}
		return recordId;
	}
	/**
	 * Updates the field first so the key survives while unmapped, then writes it to the slot when
	 * mapped. No dirty flag or WebGlobal call follows.
	 */
	public synchronized void set_ID32(int v) {
		recordId = v;
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 0 );
			mapBuffer.putInt(recordId);
			criticalSection.leave();
		}
	}
	
	/**
	 * Field index 1, at byte 4 of the slot. An unmapped read creates an all-zero Snapshot on first
	 * use, so an unmapped record reads 0 for any field never set.
	 */
	public synchronized int get_iSafeYear() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 4 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.safeYear;
		}
	}
	public synchronized void set_iSafeYear(int v) {
		setSafeYearCore(v, false);
	}

	/**
	 * Shared by set_iSafeYear and the index-based paths. When mapped, it writes the slot, marks
	 * dirty flag 1 and, if the write is not web-direct and both WebGlobal.isWeb and isControlMode
	 * are true, forwards field index 1 with the current key. When unmapped, it stores into the
	 * Snapshot only, with no dirty flag.
	 */
	private synchronized void setSafeYearCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 4 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[1] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					// get_ID32 is called after leave(), so its own enter() is not nested inside
					// this write.
					WebGlobal.setValue(2123, get_ID32(), 1, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.safeYear = v;
		}
	}

	/**
	 * Field index 2, at byte 8.
	 */
	public synchronized int get_iSafeMonth() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 8 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.safeMonth;
		}
	}
	public synchronized void set_iSafeMonth(int v) {
		setSafeMonthCore(v, false);
	}
	
	private synchronized void setSafeMonthCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 8 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[2] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 2, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.safeMonth = v;
		}
	}

	public synchronized int get_iSafeDay() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 12 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.safeDay;
		}
	}
	
	public synchronized void set_iSafeDay(int v) {
		setSafeDayCore(v, false);
	}

	/**
	 * Dirty flag 3 and the web field index 3 match the index getValue and setValueAt use for this
	 * field.
	 */
	private synchronized void setSafeDayCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 12 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[3] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 3, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.safeDay = v;
		}
	}
	
	/**
	 * Field index 4, at byte 16 (4 × 4).
	 */
	public synchronized int get_iSumPower() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 16 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.sumPower;
		}
	}
	
	public synchronized void set_iSumPower(int v) {
		setSumPowerCore(v, false);
	}
	
	private synchronized void setSumPowerCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 16 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[4] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 4, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.sumPower = v;
		}
	}
	
	public synchronized int get_iFrequence() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 20 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.frequence;
		}
	}
	
	public synchronized void set_iFrequence(int v) {
		setFrequenceCore(v, false);
	}
	
	private synchronized void setFrequenceCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 20 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[5] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 5, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.frequence = v;
		}
	}
	
	public synchronized int get_iSysAlarmClass() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 24 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.sysAlarmClass;
		}
	}
	
	public synchronized void set_iSysAlarmClass(int v) {
		setSysAlarmClassCore(v, false);
	}
	
	private synchronized void setSysAlarmClassCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 24 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[6] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 6, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.sysAlarmClass = v;
		}
	}
	
	public synchronized int get_iRepairAlarmClass() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 28 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.repairAlarmClass;
		}
	}
	
	public synchronized void set_iRepairAlarmClass(int v) {
		setRepairAlarmClassCore(v, false);
	}
	
	private synchronized void setRepairAlarmClassCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 28 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[7] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 7, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.repairAlarmClass = v;
		}
	}
	
	public synchronized int get_iSOEAlarmClass() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 32 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.soeAlarmClass;
		}
	}
	
	public synchronized void set_iSOEAlarmClass(int v) {
		setSoeAlarmClassCore(v, false);
	}
	
	private synchronized void setSoeAlarmClassCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 32 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[8] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 8, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.soeAlarmClass = v;
		}
	}
	
	public synchronized int get_iPDRBeforeFault() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 36 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.pdrBeforeFault;
		}
	}
	
	public synchronized void set_iPDRBeforeFault(int v) {
		setPdrBeforeFaultCore(v, false);
	}
	
	private synchronized void setPdrBeforeFaultCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 36 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[9] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 9, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.pdrBeforeFault = v;
		}
	}
	
	public synchronized int get_iPDRBSaveSpan() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 40 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.pdrBSaveSpan;
		}
	}
	
	public synchronized void set_iPDRBSaveSpan(int v) {
		setPdrBSaveSpanCore(v, false);
	}
	
	private synchronized void setPdrBSaveSpanCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 40 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[10] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 10, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.pdrBSaveSpan = v;
		}
	}
	
	public synchronized int get_iPDRAfterFault() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 44 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.pdrAfterFault;
		}
	}
	
	public synchronized void set_iPDRAfterFault(int v) {
		setPdrAfterFaultCore(v, false);
	}
	
	private synchronized void setPdrAfterFaultCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 44 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[11] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 11, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.pdrAfterFault = v;
		}
	}
	
	public synchronized int get_iPDRASaveSpan() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 48 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.pdrASaveSpan;
		}
	}
	
	public synchronized void set_iPDRASaveSpan(int v) {
		setPdrASaveSpanCore(v, false);
	}
	
	private synchronized void setPdrASaveSpanCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 48 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[12] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 12, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.pdrASaveSpan = v;
		}
	}
	
	public synchronized int get_iDeadDataPeriod() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 52 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.deadDataPeriod;
		}
	}
	
	public synchronized void set_iDeadDataPeriod(int v) {
		setDeadDataPeriodCore(v, false);
	}
	
	/**
	 * Field index 13, at byte 52 (13 × 4).
	 */
	private synchronized void setDeadDataPeriodCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 52 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[13] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 13, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.deadDataPeriod = v;
		}
	}
	
	public synchronized int get_iOldDataPeriod() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 56 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.oldDataPeriod;
		}
	}
	
	public synchronized void set_iOldDataPeriod(int v) {
		setOldDataPeriodCore(v, false);
	}
	
	private synchronized void setOldDataPeriodCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 56 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[14] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 14, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.oldDataPeriod = v;
		}
	}
	
	public synchronized int get_iFormulaPeriod() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 60 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.formulaPeriod;
		}
	}
	
	public synchronized void set_iFormulaPeriod(int v) {
		setFormulaPeriodCore(v, false);
	}
	
	private synchronized void setFormulaPeriodCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 60 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[15] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 15, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.formulaPeriod = v;
		}
	}
	
	public synchronized int get_iTopoPeriod() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 64 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.topoPeriod;
		}
	}
	
	public synchronized void set_iTopoPeriod(int v) {
		setTopoPeriodCore(v, false);
	}
	
	private synchronized void setTopoPeriodCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 64 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[16] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 16, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.topoPeriod = v;
		}
	}
	
	/**
	 * Field index 17, at byte 68, the eighteenth int of the slot.
	 */
	public synchronized int get_q() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 68 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.q;
		}
	}
	
	public synchronized void set_q(int v) {
		setQCore(v, false);
	}
	
	/**
	 * A mapped write marks flag 17, which getDirty reports as 17, and forwards 17 as the web field
	 * index.
	 */
	private synchronized void setQCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 68 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[17] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 17, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.q = v;
		}
	}
	
	public synchronized int get_iAlarmAC() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 72 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.alarmAC;
		}
	}
	
	public synchronized void set_iAlarmAC(int v) {
		setAlarmACCore(v, false);
	}
	
	/**
	 * A mapped write marks flag 18, and the WebGlobal call passes 18 as the field index.
	 */
	private synchronized void setAlarmACCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 72 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[18] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 18, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.alarmAC = v;
		}
	}
	
	public synchronized int get_iProtAC() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 76 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.protAC;
		}
	}
	
	public synchronized void set_iProtAC(int v) {
		setProtACCore(v, false);
	}
	
	private synchronized void setProtACCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 76 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[19] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 19, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.protAC = v;
		}
	}
	
	/**
	 * Field index 20, the last int of the slot at bytes 80 to 83, ending exactly at size().
	 */
	public synchronized int get_iRunAC() {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 80 );
			int v = mapBuffer.getInt();
			criticalSection.leave();
			return v;
		}else{
			if(cache == null )cache = new Snapshot();
			return cache.runAC;
		}
	}
	
	public synchronized void set_iRunAC(int v) {
		setRunACCore(v, false);
	}
	
	private synchronized void setRunACCore(int v, boolean isWebDirect) {
		if( (mapBuffer != null) && (mapOffset > 0) ){
			criticalSection.enter();
			mapBuffer.position( mapOffset + 80 );
			mapBuffer.putInt(v);
			criticalSection.leave();
			dirtyFlags[20] = true;
			if(WebGlobal.isWeb && !isWebDirect) {
				if(WebGlobal.isControlMode){
					WebGlobal.setValue(2123, get_ID32(), 20, 5, v);
				}
			}
		}else{
			if(cache == null )cache = new Snapshot();
			cache.runAC = v;
		}
	}
	
	// field values held while the record is not mapped
	private Snapshot cache = null;
	
	/**
	 * A non-static inner class, so each instance belongs to the record that created it. Its 20
	 * fields mirror slot fields 1 to 20 in order and all start at zero.
	 */
	class Snapshot {
	
			private int safeYear = 0;
	
			private int safeMonth = 0;
	
			private int safeDay = 0;
	
			private int sumPower = 0;
	
			private int frequence = 0;
	
			private int sysAlarmClass = 0;
	
			private int repairAlarmClass = 0;
	
			private int soeAlarmClass = 0;
	
			private int pdrBeforeFault = 0;
	
			private int pdrBSaveSpan = 0;
	
			private int pdrAfterFault = 0;
	
			private int pdrASaveSpan = 0;
	
			private int deadDataPeriod = 0;
	
			private int oldDataPeriod = 0;
	
			private int formulaPeriod = 0;
	
			private int topoPeriod = 0;
	
			private int q = 0;
	
			private int alarmAC = 0;
	
			private int protAC = 0;
	
			private int runAC = 0;
	
	}

	/**
	 * Resets all 21 flags. offset() calls this, so a freshly attached record reports nothing
	 * dirty.
	 */
	public void clearDirty(){
		for(int i = 0; i < dirtyFlags.length; i++){
			dirtyFlags[i] = false;
		}
	}

	/**
	 * Returns the indices of set flags in ascending order, skipping index 0. For example, after
	 * set_iSumPower and set_q on a mapped record it returns {4, 17}; unmapped writes never appear.
	 * Flags stay set until clearDirty or offset() runs.
	 */
	public int[] getDirty(){
		ArrayList<Integer> dirty = new ArrayList<Integer>();
		for(int i = 1; i < dirtyFlags.length; i++){
			if(dirtyFlags[i]) dirty.add(i);
		}
		int[] dirtyId = new int[dirty.size()];
		for(int i = 0; i < dirty.size(); i++){
			dirtyId[i] = dirty.get(i);
		}
		return dirtyId;
	}

	/**
	 * Table notified by broadcast. It is not written during serialization.
	 */
	private DBTable dbTable = null;
	
	public void setDBTable(DBTable dbTable){
		this.dbTable = dbTable;
	}
	
	/**
	 * Hands this record to the table's broadcast; with no table set, it does nothing.
	 */
	public void broadcast() {
		if( dbTable != null ) dbTable.broadcast( this );
	}

}
