/*
 * Holds one 48-byte device-group row, either inside a memory-mapped buffer or, while unbound, in
 * an in-object cache. Each typed getter and setter checks for an attached buffer and a positive
 * offset. If both are present it reads or writes fixed positions inside the critical section;
 * otherwise it uses RecordCache. Index-based setValue and getValue dispatch to those accessors.
 * Setters on a bound record mark dirty flags and may report to WebGlobal, and syncToMap moves
 * cached values into the buffer once the record is bound.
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
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

public class Record_TOPO_DeviceGroup implements Serializable, TableRecord{
	/**
	 * Byte position of this row in mappedBuf, -1 until offset(...) is called; any value of zero or
	 * below makes every accessor fall back to the held ID and cache.
	 */
	private int mapOffset = -1;
	private MappedByteBuffer mappedBuf = null;
	private CriticalSection criticalSection = null;
	private int id32 = 0;
	private int memoId = 0;
	/**
	 * One flag per field index (0 ID, 1 name, 2 subject), set by the name and subject setters on a
	 * bound record and cleared by offset(...) and clearDirty.
	 */
	private boolean[] dirtyFlags = new boolean[3];

	private DBTable dbTable = null;

	public Record_TOPO_DeviceGroup() {
	}
	
	// Holds field values while the record is not bound to a mapped buffer
	class RecordCache{
		private String name = "";
		private int subject = 0;
	}	
	/**
	 * Created lazily by the first unbound get or set; syncToMap writes it out and then drops it.
	 */
	private RecordCache cache = null;

	public String[] getFields(int type){
		String [] fieldNames = null;
		FieldTables.TOPO_DeviceGroup columnNames = null;
		switch(type){
			case 0:
				columnNames = null;
				fieldNames = columnNames.names;
				break;
			case 1:
				columnNames = null;
				fieldNames = columnNames.cnames;
				break;
			case 2:
				columnNames = null;
				fieldNames = columnNames.types;
				break;
			case 3:
				columnNames = null;
				fieldNames = columnNames.fieldIds;
				break;
			case 4:
				columnNames = null;
				fieldNames = columnNames.fieldSizes;
				break;
		}

		return fieldNames;
	}

	public Object getValue(int valueIndex) {

		Object value = null;;
		
						
		switch(valueIndex) {
			case 0:	//get value for ID32
				value = get_ID32();
				break;
			case 1:	//get value for strName
				value = get_strName();
				break;
			case 2:	//get value for lSubject
				value = get_lSubject();
				break;		
		}
		
		return value;
	}
	private Object findValue(String key, int type) {
		Object value = null;
		String fieldstr[] = getFields(type);
		for(int i = 0; i < fieldstr.length; i ++){
			if(key.compareToIgnoreCase(fieldstr[i])==0){
				value = getValue(i);
				break;
			}
		}
		return value;
	}
	public Object getValue(String key){
		return findValue(key, 0);
	}
	public Object getValueByCName(String key){
		return findValue(key, 1);
	}
	public Vector getValues(int type) {
		Vector values = new Vector();
		int n = getFields(0).length;
		for(int i = 0; i < n; i ++){
			values.addElement(getValue(i));
		}
		return values;
	}

	public boolean setValue(int valueIndex, Object value) {
		return applyValue(valueIndex, value, false);
	}
	/**
	 * Same as setValue, but marks the change as coming from the web side, so the name and subject
	 * setters do not report it back to WebGlobal.
	 */
	public boolean updateWebValue(int valueIndex, Object value){
		return applyValue(valueIndex, value, true);
	}

	/**
	 * Indexes follow the field order 0 ID, 1 name, 2 subject; the value must be an Integer or
	 * String matching that field or the cast throws ClassCastException, and any other index
	 * returns false with nothing changed.
	 */
	private boolean applyValue(int valueIndex, Object value, boolean isWebUpdate) {
						
		boolean ret = false;		
		switch(valueIndex) {
			case 0:	//set value for ID32
				set_ID32((Integer)value);
				ret = true;
				break;
			case 1:	//set value for strName
				setNameInternal((String)value, isWebUpdate );
				ret = true;
				break;
			case 2:	//set value for lSubject
				setSubjectInternal((Integer)value, isWebUpdate);
				ret = true;
				break;
		}
		
		return ret;
	}
	private boolean applyNamedValue(String key, Object value, int type){
		boolean ret = false;
		String fieldstr[] = getFields(type);
		for(int i = 0; i < fieldstr.length; i ++){
			if(key.compareToIgnoreCase(fieldstr[i])==0){
				ret = setValue(i, value);
				break;
			}
		}		
		return ret;
	}	
	public boolean setValue(String key, Object value){
		return applyNamedValue(key, value, 0);
	}
	public boolean setValueByCName(String key, Object value){
		return applyNamedValue(key, value, 1);
	}		
	public boolean setValues(Vector values) {
		// Element i goes to field i, so a vector longer than three elements makes the result
		// false.
		int n = values.size();
		boolean ret = true;
		for(int i = 0; i < n; i++){
			ret = ret && setValue(i, values.elementAt(i));
		}		
		return ret;
	}

	/**
	 * ID captured by the last offset(..., true) call; it can differ from key() after the ID is
	 * changed.
	 */
	public int memoID() {
		
		return memoId;
	}
	public int key() {
		
		return get_ID32();
	}
	/**
	 * Sets only the held ID; the buffer is not written.
	 */
	public void key(int in_key) {
		this.id32 = in_key;
	}
	public int offset() {
		return mapOffset;
	}
	/**
	 * With updateField set, get_ID32 reloads the ID from the buffer at the new offset when bound,
	 * and that ID is kept as memoID; dirty flags are cleared either way.
	 */
	public void offset(int recOffset, boolean updateField) {
		this.mapOffset = recOffset;
		if(updateField){
			get_ID32();
			memoId = id32;
		}
		clearDirty();
	}
	/**
	 * Row layout: 4-byte ID at offset 0, 40-byte zero-padded name at 4, 4-byte subject at 44, 48
	 * bytes in total.
	 */
	public int size() {		
		return 48;
	}

	public byte[] getBytes() {		
		// Built in native byte order from the getters, so it reflects the buffer when bound and
		// the cache otherwise.
		ByteBuffer byteBuffer = ByteBuffer.allocate(size());
		byteBuffer.order(ByteOrder.nativeOrder());
		
		byteBuffer.position(0);
		
		byte[] B1 = new byte[0];
		byte[] B2 = new byte[0];

		byteBuffer.putInt(get_ID32());
		//write string get_strName zero-padded to 40 bytes.
		B1 = new byte[40];
		try {
			B2 = get_strName().getBytes(JRDBSet.RtdbEncoding); 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		for(int i = 0; i < B2.length; i++) { B1[i] = B2[i]; }
		byteBuffer.put(B1);
		
		byteBuffer.putInt(get_lSubject());
		
		return byteBuffer.array();
	}
	
	/**
	 * Pushes an unbound record's values into the buffer once mapBuf and a positive offset are set:
	 * the held ID always, name and subject only if a cache exists, after which the cache is
	 * dropped so later reads come from the buffer.
	 */
	public synchronized void syncToMap() {
		if(mappedBuf == null || mapOffset <= 0)
			return;
		byte[] B1 = new byte[0];
		byte[] B2 = new byte[0];
		
		criticalSection.enter();		
		
		mappedBuf.position(mapOffset);
			
		mappedBuf.putInt(id32);
		if(cache != null){
			//write string strName zero-padded to 40 bytes.
			B1 = new byte[40];
			try {
				B2 = cache.name.getBytes(JRDBSet.RtdbEncoding); 
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			for(int i = 0; i < B2.length; i++) { B1[i] = B2[i]; }
			mappedBuf.put(B1);
			mappedBuf.putInt(cache.subject);
			cache = null;			
		}
			
		criticalSection.leave();
			
	}
	
	/**
	 * Only the held ID is refreshed; name and subject are read from the buffer on every call
	 * anyway.
	 */
	public synchronized void syncFromMap() {
		get_ID32();
		return;
	}

	public void mapBuf(MappedByteBuffer mbuf) {
		this.mappedBuf = mbuf;
	}

	private void writeFields(ObjectOutputStream out) throws IOException {
		out.writeInt(mapOffset);
		out.writeObject(getValues(0));
	}
	
	private void readFields(ObjectInputStream in) throws IOException, ClassNotFoundException {
		mapOffset = in.readInt();
		setValues((Vector) in.readObject());
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		writeFields(out);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// Field initializers do not run on deserialization, so dirtyFlags would otherwise be null;
		// buffer, section and cache stay unset, so the record comes back unbound.
		dirtyFlags = new boolean[3];
		readFields(in);
	}
	
	@Override
	public Object clone() {
		// The copy is unbound: its values sit in its cache, and it has no buffer, critical section
		// or table.
		Record_TOPO_DeviceGroup rec = new Record_TOPO_DeviceGroup();
		rec.cache = new RecordCache();
		
		rec.id32 = this.id32;
		rec.cache.name = this.get_strName();
		rec.cache.subject = this.get_lSubject();
		return rec;
	}	
	
	/**
	 * Must be called before a buffer and positive offset are in place, since every mapped read and
	 * write enters this section.
	 */
	public void setCS(CriticalSection criticalSection){
		this.criticalSection = criticalSection;
	}
	
	/**
	 * The ID comes from the source's held field rather than its getter; each setter writes through
	 * to this record's buffer when bound.
	 */
	public void setRecord(Object rec, boolean includingID) {
		Record_TOPO_DeviceGroup c = (Record_TOPO_DeviceGroup)rec;
		if(includingID) set_ID32(c.id32);
		set_strName(c.get_strName());
		set_lSubject(c.get_lSubject());
	}	
	
	@Override
	public boolean equals(Object rec){
		if(!(rec instanceof Record_TOPO_DeviceGroup))
            return false;
		Record_TOPO_DeviceGroup c = (Record_TOPO_DeviceGroup) rec;
		if(this.id32 != c.id32)
			return false;
		if(!this.get_strName().equals(c.get_strName()))
			return false;
		if(this.get_lSubject() != c.get_lSubject())
			return false;
		return true;		
	}	
	

	/**
	 * When bound, refreshes the held id32 from the buffer before returning it; offset and
	 * syncFromMap rely on this side effect.
	 */
	public synchronized int get_ID32(){
		if(mappedBuf != null && mapOffset > 0){
			criticalSection.enter();
			mappedBuf.position(mapOffset + 0);
			id32 = mappedBuf.getInt();
			criticalSection.leave();
		}
		
		return (id32);
	}
	public synchronized void set_ID32(int id32){
		
		this.id32 = id32;
	
		if(mappedBuf == null || mapOffset <= 0)
			return;
		
		criticalSection.enter();		
		mappedBuf.position(mapOffset + 0);
		mappedBuf.putInt(this.id32);
		criticalSection.leave();
		
	}
	
	public synchronized String get_strName(){
		String ret = "";
		if(mappedBuf != null && mapOffset > 0){
			criticalSection.enter();
			mappedBuf.position(mapOffset + 4);
			byte[] B1 = new byte[40];
			byte[] B2 = new byte[40];
			mappedBuf.get(B1);
			// Copies bytes up to the first zero; for a stored "Pump", bytes 0 to 3 are copied and
			// the rest of B2 stays zero, and trim() then strips those NUL characters from the
			// decoded string.
			for(int i = 0; i < B1.length; i++) {
				if(B1[i] == 0) break;
				B2[i] = B1[i];
			}		
			try {
				ret = new String(B2, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}		
			criticalSection.leave();			
		}else{
			// Unbound reads return the cached value, which is "" for a fresh cache.
			if(cache == null) cache = new RecordCache();
			ret = cache.name;	
		}
		
		return ret;
		
	}
	public synchronized void set_strName(String strName){
		setNameInternal(strName, false);
	}	
	private synchronized void setNameInternal(String strName, boolean webUpdated){
		// A null name is ignored and the old value is kept.
		if(strName == null) return;
		
		// Limited through Utils.getLimitString to 39 before encoding; B1 starts all zero, so a
		// shorter name is zero-padded and an older, longer name is fully overwritten.
		strName =Utils.getLimitString(strName, 39);		
		
		if(mappedBuf != null && mapOffset > 0){	
			//write string strName zero-padded to 40 bytes.
			byte[] B1 = new byte[40];
			byte[] B2 = new byte[0];

			try {
				
				criticalSection.enter();
				mappedBuf.position(mapOffset + 4);
				B2 = strName.getBytes(JRDBSet.RtdbEncoding); 
				for(int i = 0; i < B2.length; i++) { B1[i] = B2[i]; }
				mappedBuf.put(B1);
				
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				criticalSection.leave();
			}

			// Dirty flag and WebGlobal report happen only on the bound path; the report is skipped
			// when web or control mode is off, or when the change came through updateWebValue.
			dirtyFlags[1] = true;
			if(WebGlobal.isWeb)
			if(!webUpdated && WebGlobal.isControlMode)
				WebGlobal.setValue(1204, get_ID32(), 1, 13, strName);			
		}else{
			if(cache == null) cache = new RecordCache();
			cache.name = strName;	
		}		

	}	
	
	public synchronized int get_lSubject(){
		int ret = 0;
		if(mappedBuf != null && mapOffset > 0){
			criticalSection.enter();
			mappedBuf.position(mapOffset + 44);
			ret = mappedBuf.getInt();
			criticalSection.leave();			
		}else{
			if(cache == null) cache = new RecordCache();
			// Unbound reads return the cached value, which is 0 for a fresh cache.
			ret = cache.subject;	
		}
		
		
		return ret;
	}
	public synchronized void set_lSubject(int lSubject){
		setSubjectInternal(lSubject, false);
	}	
	private synchronized void setSubjectInternal(int lSubject, boolean webUpdated){
		int ret = lSubject;
		if(mappedBuf != null && mapOffset > 0){
			criticalSection.enter();
			mappedBuf.position(mapOffset + 44);
			mappedBuf.putInt(ret);
			criticalSection.leave();	
			// Same dirty and report rule as the name setter, here for field index 2.
			dirtyFlags[2] = true;
			if(WebGlobal.isWeb)
			if(!webUpdated && WebGlobal.isControlMode)
				WebGlobal.setValue(1204, get_ID32(), 2, 6, ret);		
		}else{
			if(cache == null) cache = new RecordCache();
			cache.subject = ret;	
		}
				
	}		
	
	public void clearDirty(){
		for(int i = 0; i < 3; i++){
			dirtyFlags[i] = false;
		}
	}
	/**
	 * Index 0 is skipped, so an ID change is never reported; after setting name and subject on a
	 * bound record, this returns {1, 2}.
	 */
	public int[] getDirty(){
		ArrayList a = new ArrayList();
		for(int i = 1; i < 3; i++){
			if(dirtyFlags[i]) a.add(i);
		}
		int[] ret = new int[a.size()];
		for(int i = 0; i < a.size(); i++){
			ret[i] = (Integer)a.get(i);
		}
		return ret;
	}	
	
	public void setDBTable(DBTable dbTable){
		this.dbTable = dbTable;
	}
	
	/**
	 * Does nothing until setDBTable has been called.
	 */
	public void broadcast(){
		if(dbTable != null) dbTable.broadcast(this);
	}		
}
