/*
 * Holds one 204-byte set-point record, stored either in a memory-mapped buffer at a fixed offset
 * or in a lazily created in-memory SetPointState. The buffer is used only when a buffer is
 * attached and the offset is positive. Each typed getter and setter checks this on every call, so
 * the same object moves from cache to map as soon as mapBuf and offset are given. syncToMap then
 * copies any pending cache into the map and discards it. Access by column index, by name or
 * through a Vector all goes through the typed accessors. Mapped writes of columns 1 to 18 set
 * dirty flags and may forward the value through WebGlobal. Mapped access needs setCS first,
 * because every positioned read or write runs inside that critical section.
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
import java.util.Date;
import java.util.Vector;

/**
 * Column indexes 0 to 18 mean the same field everywhere in this class: in getValue, assignByIndex,
 * dirtyFlags and the field id passed to WebGlobal.setValue.
 */
public class Record_SCADA_SetPoint implements Serializable, TableRecord {

/**
 * Byte offset of this record inside mappedBuf, and -1 until offset(...) is called. Any value of
 * zero or below makes every accessor use the cache, so a record at offset 0 is never read from the
 * map.
 */
private int mapOffset = -1;
/**
 * Shared mapped storage, null until mapBuf is called; while null, every accessor uses the cache.
 */
private MappedByteBuffer mappedBuf = null;
/**
 * Brackets each position-then-get/put pair on mappedBuf, because the buffer position is mutable
 * and must not be moved by another user of the same buffer between the two steps. Mapped accessors
 * call enter() on it without a null check, so setCS must be called before any mapped access.
 */
private CriticalSection criticalSection = null;
/**
 * Last known record ID. get_ID32 refreshes it from the map when mapped; key(int) and set_ID32
 * assign it directly.
 */
private int recordId = 0;
	/**
	 * ID captured by offset(off, true), read from the record's slot at the time the offset was
	 * assigned.
	 */
	private int memoId = 0;
/**
 * One flag per column, set only by mapped writes. Index 0 is never set here and getDirty skips it.
 */
private boolean[] dirtyFlags = new boolean[19];
	
	/**
	 * Target of broadcast(); while it is null, broadcast does nothing.
	 */
	private DBTable dbTable = null;

/**
 * Selects one of the FieldTables.SCADA_SetPoint arrays: 0 names, 1 cnames, 2 types, 3 fieldIds, 4
 * fieldSizes. Any other index returns null.
 */
public String[] getFields(int nameIndex){
	String[] fieldsNames = null;
	switch(nameIndex){
	case 0:fieldsNames = FieldTables.SCADA_SetPoint.names; break;
	case 1:fieldsNames = FieldTables.SCADA_SetPoint.cnames; break;
	case 2:fieldsNames = FieldTables.SCADA_SetPoint.types; break;
	case 3:fieldsNames = FieldTables.SCADA_SetPoint.fieldIds; break;
	case 4:fieldsNames = FieldTables.SCADA_SetPoint.fieldSizes; break;
	}
	return fieldsNames;
}

/**
 * Boxes the value of column colIndex, reading from the map or the cache as each getter decides. An
 * index outside 0..18 returns null.
 */
public Object getValue(int colIndex){
	Object value = null;
	switch(colIndex){
	case 0: value=get_ID32(); break;
	case 1: value=get_uTuID(); break;
	case 2: value=get_strID(); break;
	case 3: value=get_strName(); break;
	case 4: value=get_iIndex(); break;
	case 5: value=get_ulYCID32(); break;
	case 6: value=get_LogicalID64(); break;
	case 7: value=get_iCurrentState(); break;
	case 8: value=get_iHigh(); break;
	case 9: value=get_iLow(); break;
	case 10: value=get_lFlag(); break;
	case 11: value=get_dvtype(); break;
	case 12: value=get_dvno(); break;
	case 13: value=get_last2time(); break;
	case 14: value=get_lasttime(); break;
	case 15: value=get_lDPUID(); break;
	case 16: value=get_iNoInDPU(); break;
	case 17: value=get_iIOOrder(); break;
	case 18: value=get_iDataType(); break;
	}
	return value;
}

/**
 * Case-insensitive linear scan that treats position i of the chosen name table as column i and
 * returns getValue(i) for the first match. If no name matches, it returns null.
 */
private Object findFieldValue(String name,int nameIndex){
	Object value = null;
	String[] fieldsNames = getFields(nameIndex);
	for(int i=0;i<fieldsNames.length;i++){
		if(name.compareToIgnoreCase(fieldsNames[i])==0){
			value = getValue(i);
			break;
		}
	}
	return value;
}
public Object getValue(String name){
	return findFieldValue(name, 0);
}
public Object getValueByCName(String name){
	return findFieldValue(name, 1);
}
/**
 * nameIndex is ignored. The length always comes from the names table, so the Vector holds one
 * value per column in column order, which is what readCache and setValues expect.
 */
public Vector getValues(int nameIndex){
	Vector values = new Vector();
	int len = getFields(0).length;
	for(int i=0; i<len; i++){
		values.addElement(getValue(i));
	}
	return values;
}
/**
 * Local write: in mapped mode it may forward the value to WebGlobal.
 */
public boolean setValue(int colIndex,Object value){
	return assignByIndex(colIndex,value,false);
}
/**
 * Passes webUpdate=true, which suppresses the WebGlobal.setValue call in every apply method while
 * still writing and marking the field dirty.
 */
public boolean updateWebValue(int colIndex,Object value){
	return assignByIndex(colIndex,value,true);
}
/**
 * Casts value to the type of the column. A wrong type throws ClassCastException, and a null where
 * an Integer is expected fails when unboxed. A null String or Date is silently ignored by the
 * apply method. It returns true for every column 0..18, even when the value was ignored, and false
 * for any other index. Column 0 goes to set_ID32, which neither marks dirty nor forwards to
 * WebGlobal.
 */
private boolean assignByIndex(int colIndex,Object value,boolean webUpdate){
	boolean succeeded = false;
	switch(colIndex){
	case 0: set_ID32((Integer)value); succeeded=true; break;
	case 1: applyUTuID((Integer)value,webUpdate); succeeded=true; break;
	case 2: applyStrID((String)value,webUpdate); succeeded=true; break;
	case 3: applyStrName((String)value,webUpdate); succeeded=true; break;
	case 4: applyIIndex((Integer)value,webUpdate); succeeded=true; break;
	case 5: applyUlYCID32((Integer)value,webUpdate); succeeded=true; break;
	case 6: applyLogicalID64((Integer)value,webUpdate); succeeded=true; break;
	case 7: applyICurrentState((Integer)value,webUpdate); succeeded=true; break;
	case 8: applyIHigh((Integer)value,webUpdate); succeeded=true; break;
	case 9: applyILow((Integer)value,webUpdate); succeeded=true; break;
	case 10: applyLFlag((Integer)value,webUpdate); succeeded=true; break;
	case 11: applyDvType((Integer)value,webUpdate); succeeded=true; break;
	case 12: applyDvNo((Integer)value,webUpdate); succeeded=true; break;
	case 13: applyLast2Time((Date)value,webUpdate); succeeded=true; break;
	case 14: applyLastTime((Date)value,webUpdate); succeeded=true; break;
	case 15: applyLDPUID((Integer)value,webUpdate); succeeded=true; break;
	case 16: applyINoInDPU((Integer)value,webUpdate); succeeded=true; break;
	case 17: applyIIOOrder((Integer)value,webUpdate); succeeded=true; break;
	case 18: applyIDataType((Integer)value,webUpdate); succeeded=true; break;
	}
	return succeeded;
}
/**
 * Resolves the name exactly as findFieldValue does, then writes through setValue, so name-based
 * writes behave like local writes (webUpdate=false).
 */
private boolean assignByName(String name,Object value,int nameIndex){
	boolean succeeded = false;
	String[] fieldsNames = getFields(nameIndex);
	for(int i=0;i<fieldsNames.length;i++){
		if(name.compareToIgnoreCase(fieldsNames[i])==0){
			succeeded = setValue(i,value);
			break;
		}
	}
	return succeeded;
}
public boolean setValue(String name,Object value){
	return assignByName(name,value,0);
}
public boolean setValueByCName(String name,Object value){
	return assignByName(name,value,1);
}
/**
 * The && short-circuits, so after the first failed element no later element is applied. For
 * example, a 21-element Vector sets columns 0..18, index 19 returns false, and index 20 is never
 * attempted. Element 0 sets the record ID.
 */
public boolean setValues(Vector v){
	int len = v.size();
	boolean succeeded = true;
	for(int i=0; i<len; i++){
		succeeded = succeeded && setValue(i, v.elementAt(i));
	}
	return succeeded;
}

	/**
	 * Returns the ID captured by offset(off, true), not the current one.
	 */
	public int memoID(){
		return memoId;
	}

	/**
	 * Reads through get_ID32, so when mapped this returns the ID stored in the map, not a value
	 * given to key(int).
	 */
	public int key(){
	return get_ID32();
}

/**
 * Changes only the field. When mapped, the next get_ID32 overwrites it from the map. When unmapped
 * it stays, and syncToMap writes it once a buffer and offset are set.
 */
public void key(int id){
	this.recordId = id;
}

public int offset(){
	return mapOffset;
}

/**
 * mapOffset must be assigned before get_ID32 runs, so that the ID is read from the new slot (when
 * a buffer is attached and off > 0). The dirty flags are cleared whether or not init is true.
 */
public void offset(int off,boolean init){
	mapOffset = off;
	if(true==init){
		get_ID32();
		memoId = recordId;
	}
	clearDirty();
}

/**
 * Fixed byte length of one record in the map and in getBytes.
 */
public int size(){
	return SetPointState.LEN;
}

/**
 * Builds a native-order 204-byte image from the current values, mapped or cached. Layout: ID at 0,
 * uTuID at 4, strID in 32 bytes at 8, strName in 80 bytes at 40, nine ints from 120 to 152, two
 * 16-byte times at 156 and 172, four ints from 188 to 200. It follows the same offsets the
 * accessors use.
 */
public byte[] getBytes(){
	ByteBuffer buffer = ByteBuffer.allocate(size());
	buffer.order(ByteOrder.nativeOrder());
	buffer.position(0);
	byte[] str = new byte[0];
	byte[] strByte = new byte[0];
	buffer.putInt(get_ID32());
	buffer.putInt(get_uTuID());

	// The new zero-filled array pads the string. For example, an ID encoding to 2 bytes is
	// followed by 30 zero bytes.
	str = new byte[32];
	try {
		strByte = get_strID().getBytes(JRDBSet.RtdbEncoding);
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	for(int i=0; i<strByte.length; i++){
		str[i] = strByte[i];
	}
	buffer.put(str);

	str = new byte[80];
	try {
		strByte = get_strName().getBytes(JRDBSet.RtdbEncoding);
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	for(int i=0; i<strByte.length; i++){
		str[i] = strByte[i];
	}
	buffer.put(str);

	buffer.putInt(get_iIndex());
	buffer.putInt(get_ulYCID32());
	buffer.putInt(get_LogicalID64());
	buffer.putInt(get_iCurrentState());
	buffer.putInt(get_iHigh());
	buffer.putInt(get_iLow());
	buffer.putInt(get_lFlag());
	buffer.putInt(get_dvtype());
	buffer.putInt(get_dvno());
	Utils.setTimeToBuffer(buffer,get_last2time());
	Utils.setTimeToBuffer(buffer,get_lasttime());
	buffer.putInt(get_lDPUID());
	buffer.putInt(get_iNoInDPU());
	buffer.putInt(get_iIOOrder());
	buffer.putInt(get_iDataType());

	return buffer.array();
}

/**
 * No-op when unmapped. The ID is always written. Cached fields are written only if a cache exists,
 * using consecutive puts that rely on the buffer position advancing, so their order must match the
 * fixed offsets the accessors use. It neither marks dirty flags nor forwards anything to
 * WebGlobal.
 */
public synchronized void syncToMap(){
	if( (null==mappedBuf) || (mapOffset<=0) ) return;
	byte[] str = new byte[0];
	byte[] strByte = new byte[0];
	criticalSection.enter();
	mappedBuf.position(mapOffset);
	mappedBuf.putInt(recordId);
	if (null!=cache) {
	mappedBuf.putInt(cache.uTuID);
	str = new byte[32];
	try {
		strByte = cache.strID.getBytes(JRDBSet.RtdbEncoding);
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	for(int i=0; i<strByte.length; i++){
		str[i] = strByte[i];
	}
	mappedBuf.put(str);

	str = new byte[80];
	try {
		strByte = cache.strName.getBytes(JRDBSet.RtdbEncoding);
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
	for(int i=0; i<strByte.length; i++){
		str[i] = strByte[i];
	}
	mappedBuf.put(str);

	mappedBuf.putInt(cache.iIndex);
	mappedBuf.putInt(cache.ulYCID32);
	mappedBuf.putInt(cache.LogicalID64);
	mappedBuf.putInt(cache.iCurrentState);
	mappedBuf.putInt(cache.iHigh);
	mappedBuf.putInt(cache.iLow);
	mappedBuf.putInt(cache.lFlag);
	mappedBuf.putInt(cache.dvtype);
	mappedBuf.putInt(cache.dvno);
	Utils.setTimeToMap(mappedBuf,cache.last2time);
	Utils.setTimeToMap(mappedBuf,cache.lasttime);
	mappedBuf.putInt(cache.lDPUID);
	mappedBuf.putInt(cache.iNoInDPU);
	mappedBuf.putInt(cache.iIOOrder);
	mappedBuf.putInt(cache.iDataType);
	// Dropping the cache makes the map the only source for mapped reads from here on. If the
	// record is later unmapped again, a fresh cache with defaults is created.
	cache = null;
}
	criticalSection.leave();
}

/**
 * Refreshes only recordId. Every other field is read live from the map on each get.
 */
public synchronized void syncFromMap(){
	get_ID32();
}

/**
 * From now on, accessors go to this buffer whenever mapOffset is positive. An existing cache is
 * kept, unread, until syncToMap writes it.
 */
public void mapBuf(MappedByteBuffer mapBuf){
	mappedBuf = mapBuf;
}

/**
 * Writes the offset and the column values in column order. The buffer, critical section, dbTable,
 * dirty flags and memoId are not written.
 */
private void writeCache(ObjectOutputStream out) throws IOException{
	out.writeInt(mapOffset);
	out.writeObject(getValues(0));
}

/**
 * At this point mappedBuf is null, so setValues stores every value into a new cache and set_ID32
 * sets recordId. mapOffset is restored, but the record stays unmapped until mapBuf is called.
 */
private void readCache(ObjectInputStream in) throws IOException, ClassNotFoundException{
	mapOffset = in.readInt();
	setValues((Vector)in.readObject());
}

private void writeObject(ObjectOutputStream out) throws IOException{
	writeCache(out);
}

private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
	// This readObject does not call defaultReadObject, and the class's own constructor does not
	// run during deserialization, so field initializers are skipped. dirtyFlags must therefore be
	// recreated here before anything can mark it.
	dirtyFlags = new boolean[19];
	readCache(in);
}

@Override
public Object clone() {
	Record_SCADA_SetPoint record = new Record_SCADA_SetPoint();
	record.cache = new SetPointState();
	record.recordId = recordId;
	record.cache.uTuID = get_uTuID();
	record.cache.strID = get_strID();
	record.cache.strName = get_strName();
	record.cache.iIndex = get_iIndex();
	record.cache.ulYCID32 = get_ulYCID32();
	record.cache.LogicalID64 = get_LogicalID64();
	record.cache.iCurrentState = get_iCurrentState();
	record.cache.iHigh = get_iHigh();
	record.cache.iLow = get_iLow();
	record.cache.lFlag = get_lFlag();
	record.cache.dvtype = get_dvtype();
	record.cache.dvno = get_dvno();
	record.cache.last2time = get_last2time();
	record.cache.lasttime = get_lasttime();
	record.cache.lDPUID = get_lDPUID();
	record.cache.iNoInDPU = get_iNoInDPU();
	record.cache.iIOOrder = get_iIOOrder();
	record.cache.iDataType = get_iDataType();
	
	return record;
}

public void setCS(CriticalSection cs){
	criticalSection = cs; 
}

/**
 * Copies every field through the public setters, so on a mapped target each copy marks a dirty
 * flag and may forward to WebGlobal. The ID is copied only when isNew is true, and it is taken
 * from the source's recordId field without re-reading its map.
 */
public void setRecord(Object o, boolean isNew){
	Record_SCADA_SetPoint s = (Record_SCADA_SetPoint)o; 
	if( isNew ){
	set_ID32(s.recordId);
	}
	set_uTuID(s.get_uTuID());
	set_strID(s.get_strID());
	set_strName(s.get_strName());
	set_iIndex(s.get_iIndex());
	set_ulYCID32(s.get_ulYCID32());
	set_LogicalID64(s.get_LogicalID64());
	set_iCurrentState(s.get_iCurrentState());
	set_iHigh(s.get_iHigh());
	set_iLow(s.get_iLow());
	set_lFlag(s.get_lFlag());
	set_dvtype(s.get_dvtype());
	set_dvno(s.get_dvno());
	set_last2time(s.get_last2time());
	set_lasttime(s.get_lasttime());
	set_lDPUID(s.get_lDPUID());
	set_iNoInDPU(s.get_iNoInDPU());
	set_iIOOrder(s.get_iIOOrder());
	set_iDataType(s.get_iDataType());
}

@Override
public boolean equals(Object obj){
	if( !(obj instanceof Record_SCADA_SetPoint) ){
		return false;
	}
	Record_SCADA_SetPoint s = (Record_SCADA_SetPoint)obj;
	if( recordId != s.recordId ){
		return false;
	}
	if( get_uTuID() != s.get_uTuID() ){
		return false;
	}
	if( !get_strID().equals(s.get_strID()) ){
		return false;
	}
	if( !get_strName().equals(s.get_strName()) ){
		return false;
	}
	if( get_iIndex() != s.get_iIndex() ){
		return false;
	}
	if( get_ulYCID32() != s.get_ulYCID32() ){
		return false;
	}
	if( get_LogicalID64() != s.get_LogicalID64() ){
		return false;
	}
	if( get_iCurrentState() != s.get_iCurrentState() ){
		return false;
	}
	if( get_iHigh() != s.get_iHigh() ){
		return false;
	}
	if( get_iLow() != s.get_iLow() ){
		return false;
	}
	if( get_lFlag() != s.get_lFlag() ){
		return false;
	}
	if( get_dvtype() != s.get_dvtype() ){
		return false;
	}
	if( get_dvno() != s.get_dvno() ){
		return false;
	}
	if( !get_last2time().equals(s.get_last2time()) ){
		return false;
	}
	if( !get_lasttime().equals(s.get_lasttime()) ){
		return false;
	}
	if( get_lDPUID() != s.get_lDPUID() ){
		return false;
	}
	if( get_iNoInDPU() != s.get_iNoInDPU() ){
		return false;
	}
	if( get_iIOOrder() != s.get_iIOOrder() ){
		return false;
	}
	if( get_iDataType() != s.get_iDataType() ){
		return false;
	}
	
	return true;
}

/**
 * In-memory form of every column except the ID, used while the record is unmapped. LEN is the byte
 * size of one mapped record.
 */
class SetPointState {
static final int LEN = 204;
private int uTuID = 0;
private String strID = "";
private String strName = "";
private int iIndex = 0;
private int ulYCID32 = 0;
private int LogicalID64 = 0;
private int iCurrentState = 0;
private int iHigh = 0;
private int iLow = 0;
private int lFlag = 0;
private int dvtype = 0;
private int dvno = 0;
/**
 * Both times default to the moment the cache object is created.
 */
private Date last2time = new Date(System.currentTimeMillis());
private Date lasttime = new Date(System.currentTimeMillis());
private int lDPUID = 0;
private int iNoInDPU = 0;
private int iIOOrder = 0;
private int iDataType = 0;
}
/**
 * Null until the first unmapped get or set creates it. syncToMap sets it back to null after
 * writing it.
 */
private SetPointState cache = null;

/**
 * Unmapped, returns recordId. Mapped, re-reads the ID and stores it in recordId as a side effect,
 * which offset, key and syncFromMap rely on.
 */
public synchronized int get_ID32(){
	if( (null==mappedBuf) || (mapOffset<=0) ){
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+0);
	recordId = mappedBuf.getInt();
	criticalSection.leave();
	}
	return recordId;
}

/**
 * Updates the field and, when mapped, the map. Unlike the other setters it marks no dirty flag and
 * never forwards to WebGlobal.
 */
public synchronized void set_ID32(int newVal){
	recordId = newVal;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+0);
	mappedBuf.putInt(recordId);
	criticalSection.leave();
	}
}

/**
 * uTuID occupies the 4 bytes at offset 4, directly after the ID.
 */
public synchronized int get_uTuID(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.uTuID;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+4);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_uTuID(int value){
	applyUTuID(value, false);
}
/**
 * A cache write marks nothing and forwards nothing. A mapped write sets flag 1 and, when
 * WebGlobal.isWeb and isControlMode hold and webUpdate is false, sends table 2109, this record's
 * ID, field id 1 and type code 6. The other apply methods use code 13 for strings, 0 for times and
 * 5 for the remaining ints.
 */
private synchronized void applyUTuID(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.uTuID = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+4);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[1] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	// This local shadows the field. get_ID32 re-reads the ID from the map.
	int recordId = get_ID32();
	int fieldId = 1;
	int fieldType = 6;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * Reads the 32-byte slot at offset 8 and copies bytes up to the first zero. For example, bytes
 * "AB" followed by zeros give c = A,B,0,...,0, and the decoded string is trimmed to "AB".
 */
public synchronized String get_strID(){
	String value = "";
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.strID;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+8);
	byte[] b = new byte[32];
	byte[] c = new byte[32];
	mappedBuf.get(b);
	for(int i=0; i<b.length; i++){
		if( b[i] == 0 ) break;
		c[i] = b[i];
	}
	try {
		// c is always 32 bytes, so the decoded string carries trailing NUL characters. trim()
		// removes them, because it strips every character at or below U+0020, and it also drops
		// any leading or trailing spaces in the stored value.
		value = new String(c,JRDBSet.RtdbEncoding).trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_strID(String value){
	applyStrID(value, false);
}
/**
 * A null value is ignored. The value is capped with Utils.getLimitString at 31, one below the
 * 32-byte slot. Copying into a fresh zero-filled block also clears the tail of any longer previous
 * value. The finally block always leaves the critical section, even if encoding or the put throws.
 */
private synchronized void applyStrID(String value,boolean webUpdate){
	String newVal = value;
	if( null==newVal ) return;
	newVal = Utils.getLimitString(newVal,31);
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.strID = newVal;
	}else{
		try{
		criticalSection.enter();
		mappedBuf.position(mapOffset+8);
	byte[] b = new byte[32];
	byte[] c = newVal.getBytes(JRDBSet.RtdbEncoding);
	for(int i=0; i<c.length; i++){
		b[i] = c[i];
	}
	mappedBuf.put(b);
	}catch (Exception e){
		e.printStackTrace();
	}finally{
		criticalSection.leave();
	}
	dirtyFlags[2] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 2;
	int fieldType = 13;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * Same decoding as get_strID, applied to the 80-byte slot at offset 40.
 */
public synchronized String get_strName(){
	String value = "";
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.strName;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+40);
	byte[] b = new byte[80];
	byte[] c = new byte[80];
	mappedBuf.get(b);
	for(int i=0; i<b.length; i++){
		if( b[i] == 0 ) break;
		c[i] = b[i];
	}
	try {
		value = new String(c,JRDBSet.RtdbEncoding).trim();
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_strName(String value){
	applyStrName(value, false);
}
/**
 * Same rules as applyStrID, with a limit of 79 for the 80-byte slot at offset 40. The mapped write
 * marks flag 3.
 */
private synchronized void applyStrName(String value,boolean webUpdate){
	String newVal = value;
	if( null==newVal ) return;
	newVal = Utils.getLimitString(newVal,79);
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.strName = newVal;
	}else{
		try{
		criticalSection.enter();
		mappedBuf.position(mapOffset+40);
	byte[] b = new byte[80];
	byte[] c = newVal.getBytes(JRDBSet.RtdbEncoding);
	for(int i=0; i<c.length; i++){
		b[i] = c[i];
	}
	mappedBuf.put(b);
	}catch (Exception e){
		e.printStackTrace();
	}finally{
		criticalSection.leave();
	}
	dirtyFlags[3] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 3;
	int fieldType = 13;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * iIndex sits at offset 120, right after the 80 bytes of strName that start at 40.
 */
public synchronized int get_iIndex(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.iIndex;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+120);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_iIndex(int value){
	applyIIndex(value, false);
}
/**
 * Mapped writes mark flag 4 and may forward field 4. Cache writes only update the cache.
 */
private synchronized void applyIIndex(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.iIndex = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+120);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[4] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 4;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * ulYCID32 is the int at offset 124.
 */
public synchronized int get_ulYCID32(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.ulYCID32;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+124);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_ulYCID32(int value){
	applyUlYCID32(value, false);
}
private synchronized void applyUlYCID32(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.ulYCID32 = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+124);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[5] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 5;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * LogicalID64 is read as a 4-byte int at offset 128, like the other int columns.
 */
public synchronized int get_LogicalID64(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.LogicalID64;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+128);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_LogicalID64(int value){
	applyLogicalID64(value, false);
}
private synchronized void applyLogicalID64(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.LogicalID64 = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+128);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[6] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 6;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * iCurrentState is the int at offset 132.
 */
public synchronized int get_iCurrentState(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.iCurrentState;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+132);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_iCurrentState(int value){
	applyICurrentState(value, false);
}
private synchronized void applyICurrentState(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.iCurrentState = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+132);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[7] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 7;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * iHigh and iLow are adjacent ints at offsets 136 and 140.
 */
public synchronized int get_iHigh(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.iHigh;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+136);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_iHigh(int value){
	applyIHigh(value, false);
}
private synchronized void applyIHigh(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.iHigh = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+136);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[8] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 8;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

public synchronized int get_iLow(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.iLow;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+140);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_iLow(int value){
	applyILow(value, false);
}
private synchronized void applyILow(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.iLow = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+140);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[9] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 9;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * lFlag is the int at offset 144, stored as a plain int like every other int column.
 */
public synchronized int get_lFlag(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.lFlag;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+144);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_lFlag(int value){
	applyLFlag(value, false);
}
private synchronized void applyLFlag(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.lFlag = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+144);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[10] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 10;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * dvtype and dvno are adjacent ints at offsets 148 and 152, the last ints before the two time
 * slots.
 */
public synchronized int get_dvtype(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.dvtype;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+148);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_dvtype(int value){
	applyDvType(value, false);
}
private synchronized void applyDvType(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.dvtype = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+148);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[11] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 11;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

public synchronized int get_dvno(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.dvno;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+152);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_dvno(int value){
	applyDvNo(value, false);
}
private synchronized void applyDvNo(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.dvno = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+152);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[12] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 12;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * last2time fills the 16 bytes from 156 to 171, since the next field starts at 172. Unmapped, it
 * returns the cached Date object itself, so changing the returned Date changes the cache. Mapped,
 * it returns the new Date it handed to Utils.getTimeFromMap.
 */
public synchronized Date get_last2time(){
	Date value = new Date(System.currentTimeMillis());
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.last2time;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+156);
		Utils.getTimeFromMap(mappedBuf,value);
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_last2time(Date value){
	applyLast2Time(value, false);
}
/**
 * A null value is ignored. The cache keeps the caller's Date reference rather than a copy. Mapped
 * writes mark flag 13.
 */
private synchronized void applyLast2Time(Date value,boolean webUpdate){
	Date newVal = value;
	if( null==newVal ) return;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.last2time = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+156);
		Utils.setTimeToMap(mappedBuf,newVal);
	criticalSection.leave();
	dirtyFlags[13] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 13;
	int fieldType = 0;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * lasttime fills the 16 bytes from 172 to 187. It behaves like get_last2time, including returning
 * the cached object when unmapped.
 */
public synchronized Date get_lasttime(){
	Date value = new Date(System.currentTimeMillis());
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.lasttime;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+172);
		Utils.getTimeFromMap(mappedBuf,value);
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_lasttime(Date value){
	applyLastTime(value, false);
}
/**
 * A null value is ignored. The mapped write goes through Utils.setTimeToMap at offset 172 and
 * marks flag 14.
 */
private synchronized void applyLastTime(Date value,boolean webUpdate){
	Date newVal = value;
	if( null==newVal ) return;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.lasttime = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+172);
		Utils.setTimeToMap(mappedBuf,newVal);
	criticalSection.leave();
	dirtyFlags[14] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 14;
	int fieldType = 0;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * lDPUID is the int at offset 188, the first field after the two time slots.
 */
public synchronized int get_lDPUID(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.lDPUID;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+188);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_lDPUID(int value){
	applyLDPUID(value, false);
}
private synchronized void applyLDPUID(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.lDPUID = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+188);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[15] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 15;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * iNoInDPU is the int at offset 192.
 */
public synchronized int get_iNoInDPU(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.iNoInDPU;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+192);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_iNoInDPU(int value){
	applyINoInDPU(value, false);
}
private synchronized void applyINoInDPU(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.iNoInDPU = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+192);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[16] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 16;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * iIOOrder is the int at offset 196.
 */
public synchronized int get_iIOOrder(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.iIOOrder;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+196);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_iIOOrder(int value){
	applyIIOOrder(value, false);
}
private synchronized void applyIIOOrder(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.iIOOrder = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+196);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[17] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 17;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * iDataType is the last int, at offset 200, and ends exactly at LEN = 204.
 */
public synchronized int get_iDataType(){
	int value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	value = cache.iDataType;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+200);
	value = mappedBuf.getInt();
	criticalSection.leave();
	}
	return value;
}

public synchronized void set_iDataType(int value){
	applyIDataType(value, false);
}
private synchronized void applyIDataType(int value,boolean webUpdate){
	int newVal = value;
	if( (null==mappedBuf) || (mapOffset<=0) ){
	if (null==cache) {
		cache = new SetPointState();
	}
	cache.iDataType = newVal;
	}else{
		criticalSection.enter();
		mappedBuf.position(mapOffset+200);
	mappedBuf.putInt(newVal);
	criticalSection.leave();
	dirtyFlags[18] = true;
	if(WebGlobal.isWeb&&!webUpdate&&WebGlobal.isControlMode){
	int tableId = 2109;
	int recordId = get_ID32();
	int fieldId = 18;
	int fieldType = 5;
	Object oVal = newVal;
	WebGlobal.setValue(tableId,recordId,fieldId,fieldType,oVal);
	}
	}
}

/**
 * Resets all 19 flags. offset(...) calls this every time a new offset is assigned.
 */
public void clearDirty(){
	for(int i=0;i<19;i++){
		dirtyFlags[i] = false;
	}
}

/**
 * Collects the set flags for columns 1 to 18 in ascending order. For example, mapped writes to
 * iHigh and strName give {3, 8}. If nothing was written since the last clear, the array is empty.
 */
public int[] getDirty(){
	ArrayList<Integer> dc = new ArrayList<Integer>();
	for(int i=1;i<19;i++){
		if(dirtyFlags[i]){
			dc.add(i);
		}
	}
	
	int[] ret = new int[dc.size()];
	for(int i=0;i<dc.size();i++){
		ret[i] = dc.get(i);
	}
	return ret;
}

public void setDBTable(DBTable dbTable){
	this.dbTable = dbTable;
}

/**
 * Hands this record to the attached DBTable. If setDBTable was never called, it does nothing.
 */
public void broadcast(){
	if(null!=dbTable){
		dbTable.broadcast(this);
	}
}

}
