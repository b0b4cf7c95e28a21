/*
 * Represents one fixed-size 104-byte record. The record lives either in a memory-mapped table
 * buffer or, while unattached, in the key field and a private RecordCache. Every getter and setter
 * first checks whether a buffer is set and the offset is positive. If so, it moves the buffer
 * position to the field's fixed offset inside the CriticalSection; otherwise it uses the key or
 * the cache, which syncToMap later copies into the buffer. Setters on the mapped path mark a
 * per-field dirty flag and, unless the change came from the web side, forward the new value to
 * WebGlobal. Index-based and name-based access, getBytes, serialization, clone and equals all go
 * through these per-field accessors.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

public class Record_NET_dv implements java.io.Serializable, TableRecord {
/**
 * Maps attr 0 to 4 to the names, cnames, types, fieldIds and fieldSizes tables of
 * FieldTables.NET_dv. Any other attr returns null, so the name lookups below must only be called
 * with one of these values.
 */
public String[] getFields(int attr){
	String[] ret = null;
	switch(attr){
		 case 0: ret = FieldTables.NET_dv.names; break;
		 case 1: ret = FieldTables.NET_dv.cnames; break;
		 case 2: ret = FieldTables.NET_dv.types; break; 
		 case 3: ret = FieldTables.NET_dv.fieldIds; break; 
		 case 4: ret = FieldTables.NET_dv.fieldSizes; break; 

	}
	return ret; 			
}
	/**
	 * Field indices 0 to 15 follow the byte layout order, with the ID first. Primitives come back
	 * boxed as Integer, String or Float, and an index outside that range returns null.
	 */
	public Object getValue(int field){
		Object ret = null;
		switch(field){
		 case 0: ret = get_ID32(); break;
		 case 1: ret = get_id(); break;
		 case 2: ret = get_idc(); break;
		 case 3: ret = get_wgen(); break;
		 case 4: ret = get_rgen(); break;
		 case 5: ret = get_wload(); break;
		 case 6: ret = get_rload(); break;
		 case 7: ret = get_wloss(); break;
		 case 8: ret = get_rloss(); break;
		 case 9: ret = get_cap(); break;
		 case 10: ret = get_reac(); break;
		 case 11: ret = get_r_co(); break;
		 case 12: ret = get_r_st(); break;
		 case 13: ret = get_r_ln(); break;
		 case 14: ret = get_r_zbr(); break;
		 case 15: ret = get_co(); break;
	}
	return ret;
	}
	
	/**
	 * Case-insensitive linear search of the chosen name table. The position of the first match is
	 * used as the field index, so the tables must list fields in the same order as getValue. When
	 * no name matches, null is returned.
	 */
	private Object findValue(String name,int attr){
		Object ret = null;
		String[] names = getFields(attr);
		for(int i=0;i<names.length;i++){
			if(name.compareToIgnoreCase(names[i]) == 0 ){
				ret = getValue(i);
				break;
			}
		}
		return ret;		
	}
	
	public Object getValue(String name){
		return findValue(name,0);
	}
	
	public Object getValueByCName(String name){
		return findValue(name,1);
	}
	
	/**
	 * Collects getValue(i) for each position of the names table, so the Vector holds one boxed
	 * value per field in index order. writeState writes this order and readState feeds it back
	 * through setValues.
	 */
	public Vector getValues(int attr){
		Vector ret = new Vector();
		String[] ids = getFields(0);
		for(int i=0;i<ids.length;i++){			
			ret.addElement(getValue(i));
		}
		return ret;
	}	

	public boolean setValue(int field,Object val){
		return setValueAt(field,val,false);
	}
	
	/**
	 * Passes web=true, meaning the value arrived from the web side, so a mapped write is not
	 * echoed back to WebGlobal the way setValue's writes are.
	 */
	public boolean updateWebValue(int field,Object val){
		return setValueAt(field,val,true);
	}
	/**
	 * Casts val to the field's boxed type: Integer for the ID and the five ints, String for the
	 * two texts, Float for the eight floats. A value of another type throws ClassCastException.
	 * Index 0 goes to set_ID32, which takes no web flag, and an out-of-range index returns false
	 * with nothing written.
	 */
	private boolean setValueAt(int field,Object val,boolean web){
		boolean ret = false;
		switch(field){
		 case 0: set_ID32((Integer)val); ret=true; break;
		 case 1: setNameText((String)val,web ); ret=true; break;
		 case 2: setCodeText((String)val,web ); ret=true; break;
		 case 3: writeWgen((Float)val,web ); ret=true; break;
		 case 4: writeRgen((Float)val,web ); ret=true; break;
		 case 5: writeWload((Float)val,web ); ret=true; break;
		 case 6: writeRload((Float)val,web ); ret=true; break;
		 case 7: writeWloss((Float)val,web ); ret=true; break;
		 case 8: writeRloss((Float)val,web ); ret=true; break;
		 case 9: writeCap((Float)val,web ); ret=true; break;
		 case 10: writeReac((Float)val,web ); ret=true; break;
		 case 11: writeRCo((Integer)val,web ); ret=true; break;
		 case 12: writeRSt((Integer)val,web ); ret=true; break;
		 case 13: writeRLn((Integer)val,web ); ret=true; break;
		 case 14: writeRZbr((Integer)val,web ); ret=true; break;
		 case 15: writeCo((Integer)val,web ); ret=true; break;
	}		
	return ret;
	}
	
	/**
	 * Looks up the name as findValue does, then writes through setValue, so the web flag is false
	 * here. An unknown name returns false and writes nothing.
	 */
	private boolean setFieldValue(String name,Object val,int attr){
		boolean ret = false;
		String[] names = getFields(attr);
		for(int i=0;i<names.length;i++){
			if(name.compareToIgnoreCase(names[i]) == 0 ){
				ret = setValue(i,val);
				break;
			}
		}
		return ret;		
	}
	
	public boolean setValue(String name,Object val){
		return setFieldValue(name,val,0);
	}
	
	public boolean setValueByCName(String name,Object val){
		return setFieldValue(name,val,1);
	}
	
	/**
	 * Element i is written to field i. Because of &&, once one write returns false no later
	 * element is attempted. Example: a 17-element Vector writes fields 0 to 15, then index 16
	 * returns false, and that false becomes the result.
	 */
	public boolean setValues(Vector values ){
		boolean ret = true;
		int i,iCount;
		iCount = values.size();
		for(i=0;i<iCount;i++ ){
			ret = ret && setValue(i,values.elementAt(i));
		}
		
		return ret;
	}

	/**
	 * Holds the ID captured by offset(..., true); it stays 0 until such a call.
	 */
	private int memoId = 0;
	public int memoID(){return memoId;}
		 
	/**
	 * Byte position of this record in the mapped buffer. Only a value greater than zero, together
	 * with a non-null buffer, switches the accessors to the mapped path; -1 and 0 both leave the
	 * record detached.
	 */
	private int recordOffset = -1;
	private MappedByteBuffer buffer = null;
	/**
	 * Must be supplied through setCS before any mapped access, since every mapped read and write
	 * calls enter and leave on it.
	 */
	private CriticalSection lock = null;
	/**
	 * Holds the ID while detached and the last ID read or written while mapped. key() reads
	 * through get_ID32 instead, and key(int) sets only this field without touching the buffer.
	 */
	private int key;
	public int key(){return get_ID32();}
	public void key(int keyVal){this.key = keyVal;}
	public int offset() {
		return recordOffset;
	}
	/**
	 * When resetMemo is set, the ID is read at the new offset (from the buffer if mapped) and kept
	 * as memoId. Dirty flags are cleared in every case, so getDirty reports only writes made after
	 * this call.
	 */
	public void offset(int offset,boolean resetMemo) {
		this.recordOffset = offset;
		if(resetMemo){
			int id = get_ID32();
			memoId = id;
		}
		clearDirty();
	}
	/**
	 * Adds up to 104 bytes: a 4-byte ID at 0, the name at 4 (16 bytes), the code at 20 (32 bytes),
	 * eight floats at 52 to 80 and five ints at 84 to 100, ending exactly at 104.
	 */
	private  final static int recordSize1 =   8 + 16 * 1 + 32 * 1 + 4 * 12 ;
	public int size() { return recordSize1;}
	/**
	 * Builds a standalone copy of the record in the same layout as the mapped slot, in native byte
	 * order, from the current getter values, whether mapped or cached. Each text is copied into a
	 * zero-filled slot of its fixed size, so unused bytes stay zero and every later field keeps
	 * its offset.
	 */
	public byte[] getBytes(){
		ByteBuffer tmpBuffer = ByteBuffer.allocate(size());
		tmpBuffer.order(ByteOrder.nativeOrder());
		tmpBuffer.position(0);
		byte[] bs = new byte[0];
		byte[] strbs = new byte[0];;

		{ 
			tmpBuffer.putInt(get_ID32());
		} 
		{ 
			byte[] strs = new byte[16];
			try {
				strbs = get_id().getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for (int i=0; i < strbs.length; i++) strs[i] = strbs[i];
			tmpBuffer.put(strs);
		} 
		{ 
			byte[] strs = new byte[32];
			try {
				strbs = get_idc().getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for (int i=0; i < strbs.length; i++) strs[i] = strbs[i];
			tmpBuffer.put(strs);
		} 
		{ 
			tmpBuffer.putFloat(get_wgen()); 
		} 
		{ 
			tmpBuffer.putFloat(get_rgen()); 
		} 
		{ 
			tmpBuffer.putFloat(get_wload()); 
		} 
		{ 
			tmpBuffer.putFloat(get_rload()); 
		} 
		{ 
			tmpBuffer.putFloat(get_wloss()); 
		} 
		{ 
			tmpBuffer.putFloat(get_rloss()); 
		} 
		{ 
			tmpBuffer.putFloat(get_cap()); 
		} 
		{ 
			tmpBuffer.putFloat(get_reac()); 
		} 
		{ 
			tmpBuffer.putInt(get_r_co()); 
		} 
		{ 
			tmpBuffer.putInt(get_r_st()); 
		} 
		{ 
			tmpBuffer.putInt(get_r_ln()); 
		} 
		{ 
			tmpBuffer.putInt(get_r_zbr()); 
		} 
		{ 
			tmpBuffer.putInt(get_co()); 
		} 
		return tmpBuffer.array();
	}
	
	 
	/**
	 * Holds every field except the ID while the record is not mapped. Getters and setters create
	 * it on first use, clone fills it, and syncToMap drains it.
	 */
	class RecordCache {
		private String name = "";
		private String code = "";
		private float wgen = 0.0f;
		private float rgen = 0.0f;
		private float wload = 0.0f;
		private float rload = 0.0f;
		private float wloss = 0.0f;
		private float rloss = 0.0f;
		private float cap = 0.0f;
		private float reac = 0.0f;
		private int rCo = 0;
		private int rSt = 0;
		private int rLn = 0;
		private int rZbr = 0;
		private int co = 0;
	}
	
	private RecordCache cache = null;
	/**
	 * Copies a detached record into its slot once the buffer and offset are set. The key goes to
	 * offset 0 and, if a cache exists, all cached fields follow in layout order; then the cache is
	 * dropped. Without a cache, only the ID is written. Until this runs, getters on an attached
	 * record read the buffer, not the cached values. Dirty flags and WebGlobal are not touched.
	 */
	public synchronized void syncToMap(){
		if(buffer == null || recordOffset <= 0) return;
		

		byte[] bs = new byte[0];
		byte[] strbs = new byte[0];;
		lock.enter();
		// The position is set once and each relative put advances it, so the blocks below must
		// stay in layout order to land at the right offsets.
		buffer.position(recordOffset);
		{ 
			buffer.putInt(key);
		} 
		if(cache != null ){
		{ 
			byte[] strs = new byte[16];
			try {
				strbs = cache.name.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for (int i=0; i < strbs.length; i++) strs[i] = strbs[i];
			buffer.put(strs);
		} 
		{ 
			byte[] strs = new byte[32];
			try {
				strbs = cache.code.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for (int i=0; i < strbs.length; i++) strs[i] = strbs[i];
			buffer.put(strs);
		} 
		{ 
			buffer.putFloat(cache.wgen); 
		} 
		{ 
			buffer.putFloat(cache.rgen); 
		} 
		{ 
			buffer.putFloat(cache.wload); 
		} 
		{ 
			buffer.putFloat(cache.rload); 
		} 
		{ 
			buffer.putFloat(cache.wloss); 
		} 
		{ 
			buffer.putFloat(cache.rloss); 
		} 
		{ 
			buffer.putFloat(cache.cap); 
		} 
		{ 
			buffer.putFloat(cache.reac); 
		} 
		{ 
			buffer.putInt(cache.rCo); 
		} 
		{ 
			buffer.putInt(cache.rSt); 
		} 
		{ 
			buffer.putInt(cache.rLn); 
		} 
		{ 
			buffer.putInt(cache.rZbr); 
		} 
		{ 
			buffer.putInt(cache.co); 
		} 
			cache = null;
		} 
		lock.leave();
	}

	/**
	 * Only re-reads the ID from the buffer, which refreshes key. The other fields need no refresh,
	 * because mapped getters always read the buffer directly.
	 */
	public synchronized void syncFromMap(){		
			get_ID32();
			}
 
	
	/**
	 * Only stores the buffer. The record stays detached until offset is also given a positive
	 * value, and cached values reach the buffer only through syncToMap.
	 */
	public void mapBuf(MappedByteBuffer buffer){
		this.buffer = buffer;
	}
	
	/**
	 * No defaultWriteObject call is made, so only the offset and the value Vector go into the
	 * stream; buffer, lock, cache and table are not carried over.
	 */
	private void writeObject(java.io.ObjectOutputStream s)
			    throws java.io.IOException {
		writeState(s);
	}

	private void readObject(java.io.ObjectInputStream s)
			    throws java.io.IOException, ClassNotFoundException {
		// Since the stream holds no default fields, the dirty array would be null after
		// deserialization; it is recreated before readState applies values through the setters.
		dirtyFlags = new boolean[16];
		readState(s);
	}

	/**
	 * Writes the offset first, then the values Vector; readState reads them back in the same
	 * order.
	 */
	private void writeState(java.io.ObjectOutputStream s)
			    throws java.io.IOException {
	s.writeInt(recordOffset);
	
	s.writeObject(getValues(0));
	
	
	}
	
	private void readState(java.io.ObjectInputStream s)
			    throws java.io.IOException, ClassNotFoundException {
	// The buffer is still null at this point, so the record stays detached. setValues fills key
	// and the cache even though recordOffset is restored.
	recordOffset = s.readInt();
	
	Vector val =  (Vector)s.readObject();

	setValues(val);
	
	}
	
	@Override
	public Object clone(){
		// The copy is detached, with no buffer, offset or lock, and its values sit in a new cache
		// taken from this record's getters. The ID comes from the key field rather than a fresh
		// buffer read.
		Record_NET_dv rc = new Record_NET_dv();		
			rc.cache = new RecordCache();			
			rc.key = key ;
			rc.cache.name = this.get_id() ;						
			rc.cache.code = this.get_idc() ;						
			rc.cache.wgen = this.get_wgen() ;						
			rc.cache.rgen = this.get_rgen() ;						
			rc.cache.wload = this.get_wload() ;						
			rc.cache.rload = this.get_rload() ;						
			rc.cache.wloss = this.get_wloss() ;						
			rc.cache.rloss = this.get_rloss() ;						
			rc.cache.cap = this.get_cap() ;						
			rc.cache.reac = this.get_reac() ;						
			rc.cache.rCo = this.get_r_co() ;						
			rc.cache.rSt = this.get_r_st() ;						
			rc.cache.rLn = this.get_r_ln() ;						
			rc.cache.rZbr = this.get_r_zbr() ;						
			rc.cache.co = this.get_co() ;						
			 
	return rc;
	}

	public void setCS(CriticalSection cs) {
		this.lock = cs;
	}
	
	/**
	 * Copies every value of rc through the public setters, so on a mapped record each write marks
	 * its dirty flag and may notify WebGlobal. The ID is taken from rc's key field only when
	 * useKey is true; otherwise this record keeps its own ID.
	 */
	public void setRecord(Object rc,boolean useKey){
		Record_NET_dv rec = (Record_NET_dv)rc;
		if(useKey) set_ID32(rec.key) ;
		set_id(rec.get_id()) ;
		set_idc(rec.get_idc()) ;
		set_wgen(rec.get_wgen()) ;
		set_rgen(rec.get_rgen()) ;
		set_wload(rec.get_wload()) ;
		set_rload(rec.get_rload()) ;
		set_wloss(rec.get_wloss()) ;
		set_rloss(rec.get_rloss()) ;
		set_cap(rec.get_cap()) ;
		set_reac(rec.get_reac()) ;
		set_r_co(rec.get_r_co()) ;
		set_r_st(rec.get_r_st()) ;
		set_r_ln(rec.get_r_ln()) ;
		set_r_zbr(rec.get_r_zbr()) ;
		set_co(rec.get_co()) ;
	}
	
	@Override
	public boolean equals(Object rc){
		if(!(rc instanceof Record_NET_dv)) return false;
		Record_NET_dv rec = (Record_NET_dv)rc;
		if(this.key != rec.key) return false;
		if(!this.get_id().equals(rec.get_id())) return false;
		if(!this.get_idc().equals(rec.get_idc())) return false;
		if(this.get_wgen() != rec.get_wgen()) return false;
		if(this.get_rgen() != rec.get_rgen()) return false;
		if(this.get_wload() != rec.get_wload()) return false;
		if(this.get_rload() != rec.get_rload()) return false;
		if(this.get_wloss() != rec.get_wloss()) return false;
		if(this.get_rloss() != rec.get_rloss()) return false;
		if(this.get_cap() != rec.get_cap()) return false;
		if(this.get_reac() != rec.get_reac()) return false;
		if(this.get_r_co() != rec.get_r_co()) return false;
		if(this.get_r_st() != rec.get_r_st()) return false;
		if(this.get_r_ln() != rec.get_r_ln()) return false;
		if(this.get_r_zbr() != rec.get_r_zbr()) return false;
		if(this.get_co() != rec.get_co()) return false;
		return true;
	}


	
	/**
	 * When mapped, reads the int at offset 0 and stores it in key. When detached, returns key,
	 * which is 0 for a new record.
	 */
	public synchronized int get_ID32(){
	int ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		// Setting the buffer position and reading from it are two steps, so both run inside the
		// lock; no other holder of the same CriticalSection can move the position between them.
		lock.enter();
		buffer.position(recordOffset+0); 
		ret = buffer.getInt(); 
		key = ret;
		lock.leave();
	}
	else 
	{
		ret = key;
	}
	return ret;
	}

	/**
	 * key is updated first, so the ID is kept even while the record is detached. No dirty flag or
	 * web notice is raised for the ID.
	 */
	public synchronized void set_ID32(int val){
	key = val;	
	if(buffer != null && recordOffset > 0){ 		
		lock.enter();
		buffer.position(recordOffset+0); 
		buffer.putInt(key); 
		lock.leave();
	}
	}

	/**
	 * Reads the 16-byte slot at offset 4 and copies bytes only up to the first zero. Example: a
	 * slot holding A, B, 0, Z yields "AB". trim() also drops the zero chars decoded from the
	 * padding, since it strips every leading and trailing char at or below U+0020. When detached,
	 * returns the cached name, "" by default.
	 */
	public synchronized String get_id(){
	String ret = "";
	if(buffer != null && recordOffset > 0){ 		
		int offset = 4;
		lock.enter();
		buffer.position(recordOffset+offset); 
		byte[] strs = new byte[16];		
		byte[] strs2 = new byte[16];		
		buffer.get(strs); 
		for(int i=0; i<strs.length && strs[i] != 0 ;i++){
			strs2[i] = strs[i];
		}
		try {
			ret = new String(strs2,JRDBSet.RtdbEncoding).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.name;
	}
	return ret;
	}
	

	/**
	 * A null value is ignored. The text goes through Utils.getLimitString with a limit one below
	 * the slot size before being encoded. A mapped write marks dirty flag 1, while a detached
	 * write only updates the cache.
	 */
	private synchronized void setNameText(String val,boolean isWeb) {
		if(val == null) return;
		String val2 = Utils.getLimitString(val, 16-1);
		if(buffer != null && recordOffset > 0){ 		
			int offset = 4;
			lock.enter();
			buffer.position(recordOffset+offset); 
			// The array is zero-filled so a shorter name overwrites the tail left by a longer
			// earlier one. Encoded bytes beyond the 16-byte slot are dropped.
			byte[] strs = new byte[16];
			byte[] strs2 = new byte[0];
			try {
				strs2 = val2.getBytes(JRDBSet.RtdbEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
				for (int i=0; i < strs2.length && i < strs.length; i++) strs[i] = strs2[i];
			buffer.put(strs); 
			lock.leave();
			dirtyFlags[1] = true;	
			// Sent only for local changes (isWeb false) while WebGlobal is in both web and control
			// mode, passing the current ID and field index 1. It runs after lock.leave because
			// get_ID32 enters the lock again.
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
				WebGlobal.setValue(1102,get_ID32(),1,13,val2);
			}	
			
		}
		else 
		{
			if(cache == null) cache = new RecordCache();	

			cache.name = val2;
		}		
	}

	public synchronized void set_id(String val){
		setNameText(val,false);
	}
	

	/**
	 * Decodes like get_id, but from the 32-byte slot at offset 20.
	 */
	public synchronized String get_idc(){
	String ret = "";
	if(buffer != null && recordOffset > 0){ 		
		int offset = 20;
		lock.enter();
		buffer.position(recordOffset+offset); 
		byte[] strs = new byte[32];		
		byte[] strs2 = new byte[32];		
		buffer.get(strs); 
		for(int i=0; i<strs.length && strs[i] != 0 ;i++){
			strs2[i] = strs[i];
		}
		try {
			ret = new String(strs2,JRDBSet.RtdbEncoding).trim();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.code;
	}
	return ret;
	}
	

	/**
	 * Follows setNameText for the 32-byte code slot at offset 20, marking dirty flag 2 and sending
	 * field index 2.
	 */
	private synchronized void setCodeText(String val,boolean isWeb) {
		if(val == null) return;
		String val2 = Utils.getLimitString(val, 32-1);
		if(buffer != null && recordOffset > 0){ 		
			int offset = 20;
			lock.enter();
			buffer.position(recordOffset+offset); 
			byte[] strs = new byte[32];
			byte[] strs2 = val2.getBytes();
				for (int i=0; i < strs2.length; i++) strs[i] = strs2[i];
			buffer.put(strs); 
			lock.leave();
			dirtyFlags[2] = true;	
			if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
				WebGlobal.setValue(1102,get_ID32(),2,13,val2);
			}	
			
		}
		else 
		{
			if(cache == null) cache = new RecordCache();	

			cache.code = val2;
		}		
	}

	public synchronized void set_idc(String val){
		setCodeText(val,false);
	}
	

	/**
	 * A mapped read takes the float at offset 52, and a detached read returns the cached value, 0
	 * by default. The other numeric getters below follow this pattern with their own offsets.
	 */
	public synchronized float get_wgen(){
	float ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 52;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getFloat(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.wgen;
	}
	return ret;
	}
	
	public synchronized void set_wgen(float val){	
		writeWgen(val,false);
	}
	
	/**
	 * A mapped write stores the value at offset 52, sets dirty flag 3 and notifies WebGlobal for
	 * local changes. A detached write only updates the cache. The other numeric writers below
	 * follow this pattern with their own offset and flag index.
	 */
	private synchronized void writeWgen(float val,boolean isWeb){
		float val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 52;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putFloat(val2); 
		lock.leave();
		dirtyFlags[3] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),3,11,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.wgen = val2;
	}
	
	}
	

	public synchronized float get_rgen(){
	float ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 56;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getFloat(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.rgen;
	}
	return ret;
	}
	
	public synchronized void set_rgen(float val){	
		writeRgen(val,false);
	}
	
	private synchronized void writeRgen(float val,boolean isWeb){
		float val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 56;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putFloat(val2); 
		lock.leave();
		dirtyFlags[4] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),4,11,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.rgen = val2;
	}
	
	}
	

	public synchronized float get_wload(){
	float ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 60;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getFloat(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.wload;
	}
	return ret;
	}
	
	public synchronized void set_wload(float val){	
		writeWload(val,false);
	}
	
	private synchronized void writeWload(float val,boolean isWeb){
		float val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 60;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putFloat(val2); 
		lock.leave();
		dirtyFlags[5] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),5,11,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.wload = val2;
	}
	
	}
	

	public synchronized float get_rload(){
	float ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 64;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getFloat(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.rload;
	}
	return ret;
	}
	
	public synchronized void set_rload(float val){	
		writeRload(val,false);
	}
	
	private synchronized void writeRload(float val,boolean isWeb){
		float val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 64;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putFloat(val2); 
		lock.leave();
		dirtyFlags[6] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),6,11,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.rload = val2;
	}
	
	}
	

	public synchronized float get_wloss(){
	float ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 68;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getFloat(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.wloss;
	}
	return ret;
	}
	
	public synchronized void set_wloss(float val){	
		writeWloss(val,false);
	}
	
	private synchronized void writeWloss(float val,boolean isWeb){
		float val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 68;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putFloat(val2); 
		lock.leave();
		dirtyFlags[7] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),7,11,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.wloss = val2;
	}
	
	}
	

	public synchronized float get_rloss(){
	float ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 72;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getFloat(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.rloss;
	}
	return ret;
	}
	
	public synchronized void set_rloss(float val){	
		writeRloss(val,false);
	}
	
	private synchronized void writeRloss(float val,boolean isWeb){
		float val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 72;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putFloat(val2); 
		lock.leave();
		dirtyFlags[8] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),8,11,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.rloss = val2;
	}
	
	}
	

	public synchronized float get_cap(){
	float ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 76;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getFloat(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.cap;
	}
	return ret;
	}
	
	public synchronized void set_cap(float val){	
		writeCap(val,false);
	}
	
	private synchronized void writeCap(float val,boolean isWeb){
		float val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 76;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putFloat(val2); 
		lock.leave();
		dirtyFlags[9] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),9,11,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.cap = val2;
	}
	
	}
	

	public synchronized float get_reac(){
	float ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 80;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getFloat(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.reac;
	}
	return ret;
	}
	
	public synchronized void set_reac(float val){	
		writeReac(val,false);
	}
	
	private synchronized void writeReac(float val,boolean isWeb){
		float val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 80;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putFloat(val2); 
		lock.leave();
		dirtyFlags[10] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),10,11,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.reac = val2;
	}
	
	}
	

	/**
	 * The int fields start at 84, right after the eight floats (52 + 8 * 4).
	 */
	public synchronized int get_r_co(){
	int ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 84;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getInt(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.rCo;
	}
	return ret;
	}
	
	public synchronized void set_r_co(int val){	
		writeRCo(val,false);
	}
	
	private synchronized void writeRCo(int val,boolean isWeb){
		int val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 84;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putInt(val2); 
		lock.leave();
		dirtyFlags[11] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),11,5,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.rCo = val2;
	}
	
	}
	

	public synchronized int get_r_st(){
	int ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 88;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getInt(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.rSt;
	}
	return ret;
	}
	
	public synchronized void set_r_st(int val){	
		writeRSt(val,false);
	}
	
	private synchronized void writeRSt(int val,boolean isWeb){
		int val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 88;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putInt(val2); 
		lock.leave();
		dirtyFlags[12] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),12,5,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.rSt = val2;
	}
	
	}
	

	public synchronized int get_r_ln(){
	int ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 92;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getInt(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.rLn;
	}
	return ret;
	}
	
	public synchronized void set_r_ln(int val){	
		writeRLn(val,false);
	}
	
	private synchronized void writeRLn(int val,boolean isWeb){
		int val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 92;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putInt(val2); 
		lock.leave();
		dirtyFlags[13] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),13,5,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.rLn = val2;
	}
	
	}
	

	public synchronized int get_r_zbr(){
	int ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 96;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getInt(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.rZbr;
	}
	return ret;
	}
	
	public synchronized void set_r_zbr(int val){	
		writeRZbr(val,false);
	}
	
	private synchronized void writeRZbr(int val,boolean isWeb){
		int val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 96;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putInt(val2); 
		lock.leave();
		dirtyFlags[14] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),14,5,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.rZbr = val2;
	}
	
	}
	

	public synchronized int get_co(){
	int ret = 0;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 100;
		lock.enter();
		buffer.position(recordOffset+offset); 
		ret = buffer.getInt(); 
		lock.leave();
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		ret = cache.co;
	}
	return ret;
	}
	
	public synchronized void set_co(int val){	
		writeCo(val,false);
	}
	
	/**
	 * The last field sits at offset 100, and its 4 bytes end the 104-byte record.
	 */
	private synchronized void writeCo(int val,boolean isWeb){
		int val2 = val;
	if(buffer != null && recordOffset > 0){ 		
		int offset = 100;
		lock.enter();
		buffer.position(recordOffset+offset); 
		buffer.putInt(val2); 
		lock.leave();
		dirtyFlags[15] = true;
		if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode ){
			WebGlobal.setValue(1102,get_ID32(),15,6,val2);	
		}
	}
	else 
	{
		if(cache == null) cache = new RecordCache();	

		cache.co = val2;
	}
	
	}
	
	/**
	 * Holds one flag per field index. They are set only by mapped writes of fields 1 to 15 and
	 * cleared by offset or clearDirty.
	 */
	private boolean[] dirtyFlags = new boolean[16];
		public void clearDirty(){
			for(int i=0;i<16;i++){
				dirtyFlags[i] = false;
			}
		}
		/**
		 * Returns, in ascending order, the indices of fields 1 to 15 written since the last clear;
		 * index 0 is never reported. Example: after set_wgen and set_co on a mapped record, the
		 * result is {3, 15}.
		 */
		public int[] getDirty(){				
			ArrayList list = new ArrayList();
			for(int i=1;i<16;i++){
				if(dirtyFlags[i]){
					list.add(i);
				}
			}			
			int[] dirty = new int[list.size()];
			for(int i=0;i<list.size();i++){
				dirty[i] = (Integer)list.get(i);
			}
			return dirty;
		}

		private DBTable table = null;
		public void setDBTable(DBTable value) {
			this.table = value;
		}		
		/**
		 * Hands this record to the DBTable given through setDBTable, and does nothing when none
		 * was set.
		 */
		public void broadcast() {
			if (table != null)
				table.broadcast(this);
		}
	 
}
