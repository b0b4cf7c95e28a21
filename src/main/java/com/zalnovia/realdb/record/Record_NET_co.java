/*
 * Holds one 88-byte NET_co record: a 4-byte int key, a 16-byte and a 32-byte text slot, eight
 * floats and a trailing int, readable by index, by name, by column name or through typed get_/set_
 * pairs. While a MappedByteBuffer is attached and the offset is positive, every accessor reads or
 * writes the buffer directly inside the shared CriticalSection; otherwise values sit in a lazily
 * created RecordValues cache that syncToMap later copies into the buffer. Mapped writes set a
 * per-field dirty flag that getDirty reports and clearDirty resets, and they can notify WebGlobal
 * unless the write itself came from the web. Custom serialization writes the offset plus the value
 * vector.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.util.Vector;

/**
 * Record of the NET_co table. Values live in a memory-mapped buffer (88 bytes per record)
 * when one is attached, otherwise in a local cache.
 */
public class Record_NET_co
	implements java.io.Serializable, TableRecord {
  /**
   * Byte position of this record inside mappedBuffer; -1 until offset() is called, and any value
   * of 0 or below keeps every accessor in cache mode.
   */
  private int recordOffset = -1;
  private java.nio.MappedByteBuffer mappedBuffer = null;
  /**
   * Must be set through setCS before a buffer is mapped, because every mapped read and write calls
   * enter() and leave() on it.
   */
  private com.zalnovia.toolkits.utils.CriticalSection criticalSection = null;

  /**
   * Last key read from or written to the buffer, or the only copy of the key while unmapped.
   */
  private int id32 = 0;
  /**
   * Key captured by offset() when called with isKey; clone and readObject leave it at 0.
   */
  private int memoId = 0;

  /**
   * Per-field storage used only while the record is unmapped; syncToMap writes it out and then
   * drops it.
   */
  class RecordValues {
    private String name = "";
    private String code = "";

    private float wGen = 0;
    private float rGen = 0;
    private float wLoad = 0;
    private float rLoad = 0;
    private float wLoss = 0;
    private float rLoss = 0;
    private float cap = 0;
    private float reac = 0;

    private int rDv = 0;
  }

  /**
   * One flag per getValue index 0..11; only mapped-mode setters for indices 1..11 raise a flag.
   */
  private boolean dirtyFlags[] = new boolean[12];
  private DBTable dbTable = null;

  /**
   * Created on first access by any getter or setter running in cache mode.
   */
  private RecordValues cache = null;

  /**
   * indx picks one of five parallel FieldTables.NET_co arrays; any other value returns null.
   */
  public String[] getFields(int indx) {
	  String[] retStr = null;
	  switch (indx) {
      case 0:
    	  retStr = FieldTables.NET_co.names;
    	  break;
      case 1:
    	  retStr = FieldTables.NET_co.cnames;
    	  break;
      case 2:
    	  retStr = FieldTables.NET_co.types;
    	  break;
      case 3:
    	  retStr = FieldTables.NET_co.fieldIds;
    	  break;
      case 4:
    	  retStr = FieldTables.NET_co.fieldSizes;
    	  break;
      default:
    	  break;
	  }
	  return retStr;
  }

  /**
   * Index order is the storage order: 0 key, 1 and 2 text fields, 3..10 floats, 11 the trailing
   * int. Primitives come back boxed, and an index outside 0..11 yields null.
   */
  public Object getValue(int indx) {
	  Object res = null;
	  switch (indx) {
	  case 0: res = get_ID32();break;
	  case 1: res = get_id();break;
	  case 2: res = get_idc();break;
	  case 3: res = get_wgen();break;
	  case 4: res = get_rgen();break;
	  case 5: res = get_wload();break;
	  case 6: res = get_rload();break;
	  case 7: res = get_wloss();break;
	  case 8: res = get_rloss();break;
	  case 9: res = get_cap();break;
	  case 10: res = get_reac();break;
	  case 11: res = get_r_dv();break;
	  default:break;
      }
	  return res;
  }
  
  /**
   * Matches name case-insensitively against the array chosen by nSet and returns getValue of the
   * matching position, so the FieldTables arrays must list columns in the same order as getValue;
   * no match returns null.
   */
  private Object findValue(String name, int nSet) {
	  Object res = null;
	  String[] fl = getFields(nSet);
	  for (int i = 0; i < fl.length; i++) {
		  if (name.compareToIgnoreCase(fl[i]) == 0) {
			  res = getValue(i);
			  break;
		  }
	  }
	  return res;
  }
  
  public Object getValue(String name) {
		  return findValue(name, 0);
  }
	  
  public Object getValueByCName(String cName) {
	  return findValue(cName, 1);
  }
  
  /**
   * Always walks the names array, so the vector holds all twelve values in index order whatever
   * nSet is passed.
   */
  public Vector getValues(int nSet) {
	  Vector retV;
	  retV = new Vector();
	  String[] flds = getFields(0);
	  for (int i = 0; i < flds.length; i++) {
		  retV.addElement(getValue(i));
	  }
	  return retV;
  }
  
  public boolean setValue(int indx, Object value) {
	  return applyValue(indx, value, false);
  }
  
  /**
   * Passes webCall true, so a mapped setter stores the value and raises its dirty flag but does
   * not call WebGlobal.setValue.
   */
  public boolean updateWebValue(int indx, Object value) {
	  return applyValue(indx, value, true);
  }
  
  /**
   * The value must already be boxed as the field's type (Integer for 0 and 11, String for 1 and 2,
   * Float for 3..10); any other type throws ClassCastException. The key at index 0 goes through
   * set_ID32, which raises no dirty flag and sends no web notice.
   */
  private boolean applyValue(int indx, Object value, boolean webCall) {
	  boolean retVal = false;
	  switch (indx) {
	  case 0: 
		  set_ID32(((Integer)value).intValue());retVal = true;break;
	  case 1: 
		  setNameInternal((String)value, webCall); retVal = true;break;
	  case 2: 
		  setCodeInternal((String)value, webCall); retVal = true;break;
	  case 3: 
		  setWGenInternal(((Float)value).floatValue(), webCall); retVal = true;break;
	  case 4: 
		  setRGenInternal(((Float)value).floatValue(), webCall); retVal = true;break;
	  case 5: 
		  setWLoadInternal(((Float)value).floatValue(), webCall); retVal = true;break;
	  case 6: 
		  setRLoadInternal(((Float)value).floatValue(), webCall); retVal = true;break;
	  case 7: 
		  setWLossInternal(((Float)value).floatValue(), webCall); retVal = true;break;
	  case 8: 
		  setRLossInternal(((Float)value).floatValue(), webCall); retVal = true;break;
	  case 9: 
		  setCapInternal(((Float)value).floatValue(), webCall); retVal = true;break;
	  case 10: 
		  setReacInternal(((Float)value).floatValue(), webCall); retVal = true;break;
	  case 11: 
		  setRDvInternal(((Integer)value).intValue(), webCall); retVal = true;break;
	  default:break;
      }
	  
	  return retVal;  
  }
  
  /**
   * Name lookup as in findValue, but the assignment always goes through setValue, so it is never
   * marked as coming from the web; unknown names return false.
   */
  private boolean assignValue(String name, Object value, int nSet) {
	  boolean retVal = false;
	  String[] fl = getFields(nSet);
	  for (int i = 0; i < fl.length; i++) {
		  if (name.compareToIgnoreCase(fl[i]) == 0) {
			  retVal = setValue(i, value);
			  break;
		  }
	  }
	  return retVal;  
  }
  
  public boolean setValue(String name, Object value) {
	  return assignValue(name, value, 0);
  }
	  
  public boolean setValueByCName(String cName, Object value) {
	  return assignValue(cName, value, 1);
  }
  
  /**
   * Applies element i to index i. Because of &&, once one setValue returns false, such as for a
   * thirteenth element, setValue is not called for any later element.
   */
  public boolean setValues(Vector values) {
	  boolean retB = true;
	  int nSize = values.size();
	  for (int i = 0; i < nSize; i++) {
		   retB = retB && setValue(i, values.elementAt(i));
	  }
	  return retB;
  }
  
  public int memoID() {
	  return memoId;
  }

  /**
   * Goes through get_ID32, so a mapped record returns the key currently in the buffer.
   */
  public int key() {
    return get_ID32();
  }

  /**
   * Changes only the field; a mapped record's buffer still holds the previous key.
   */
  public void key(int id) {
    id32 = id;
  }

  public int offset() {
    return recordOffset;
  }

  /**
   * Must come after mapBuf and setCS when isKey is true, since get_ID32 then reads the buffer at
   * the new offset to fill id32 before it is copied into memoId. Dirty flags are reset because the
   * record now points at fresh storage.
   */
  public void offset(int _offset, boolean isKey) {
    recordOffset = _offset;
    if(isKey) {
      get_ID32();
      memoId = id32;
    }
    clearDirty();
  }

  /**
   * 4 key + 16 + 32 text bytes reach offset 52; eight floats of 4 bytes reach 84; the final int
   * gives 88.
   */
  public int size() {
    return 88;
  }

  /**
   * Builds a standalone 88-byte image in native byte order with the same layout the mapped
   * accessors use, reading every value through its getter so it works in either mode. Each text
   * slot starts zero-filled, so a shorter string leaves trailing zeros.
   */
  public byte[] getBytes() {
    java.nio.ByteBuffer bfs = java.nio.ByteBuffer.allocate(size());

    bfs.order(java.nio.ByteOrder.nativeOrder());
    bfs.position(0);
    byte[] bufValue = new byte[0];
    byte[] sByte = new byte[0];

    bfs.putInt(get_ID32());
    bufValue = new byte[16];
    try {
       sByte = get_id().getBytes(com.zalnovia.realdb.JRDBSet.RtdbEncoding);
    }
    catch (UnsupportedEncodingException ex) {
       ex.printStackTrace();
    }
    for (int i = 0; i < sByte.length; i++) {
       bufValue[i] = sByte[i];
    }
    bfs.put(bufValue);

    bufValue = new byte[32];
    try {
       sByte = get_idc().getBytes(com.zalnovia.realdb.JRDBSet.RtdbEncoding);
    }
    catch (UnsupportedEncodingException ex1) {
       ex1.printStackTrace();
    }
    for (int i = 0; i < sByte.length; i++) {
       bufValue[i] = sByte[i];
    }
    bfs.put(bufValue);

    bfs.putFloat(get_wgen());
    bfs.putFloat(get_rgen());
    bfs.putFloat(get_wload());
    bfs.putFloat(get_rload());
    bfs.putFloat(get_wloss());
    bfs.putFloat(get_rloss());
    bfs.putFloat(get_cap());
    bfs.putFloat(get_reac());
    bfs.putInt(get_r_dv());

    return bfs.array();
  }

  /**
   * Does nothing unless mapped. The key is always written; the other fields are written only if a
   * cache exists. The relative put calls advance the position, so their order must match the
   * 4/16/32/4x8/4 layout. Clearing the cache afterwards makes later getters read the buffer.
   */
  public synchronized void syncToMap() {
    if((mappedBuffer == null) || (recordOffset <= 0))
      return;

    byte[] bufValue = new byte[0];
    byte[] sByte = new byte[0];
    //Write all data to the buffer
    criticalSection.enter();

    mappedBuffer.position(recordOffset);
    mappedBuffer.putInt(id32);

    if(cache != null) {
      bufValue = new byte[16];
      try {
         sByte = cache.name.getBytes(com.zalnovia.realdb.JRDBSet.RtdbEncoding);
      }
      catch (UnsupportedEncodingException ex) {
         ex.printStackTrace();
      }
      for (int i = 0; i < sByte.length; i++) {
         bufValue[i] = sByte[i];
      }
      mappedBuffer.put(bufValue);

      bufValue = new byte[32];
      try {
         sByte = cache.code.getBytes(com.zalnovia.realdb.JRDBSet.RtdbEncoding);
      }
      catch (UnsupportedEncodingException ex1) {
         ex1.printStackTrace();
      }
      for (int i = 0; i < sByte.length; i++) {
         bufValue[i] = sByte[i];
      }
      mappedBuffer.put(bufValue);

      mappedBuffer.putFloat(cache.wGen);
      mappedBuffer.putFloat(cache.rGen);
      mappedBuffer.putFloat(cache.wLoad);
      mappedBuffer.putFloat(cache.rLoad);
      mappedBuffer.putFloat(cache.wLoss);
      mappedBuffer.putFloat(cache.rLoss);
      mappedBuffer.putFloat(cache.cap);
      mappedBuffer.putFloat(cache.reac);
      mappedBuffer.putInt(cache.rDv);

      cache = null;
    }

    //Release control
    criticalSection.leave();
  }

  /**
   * Only the key is held in a field while mapped, so refreshing id32 is all this needs.
   */
  public synchronized void syncFromMap() {
    // Other fields are read from the buffer by their getters
    get_ID32();
  }

  public void mapBuf(MappedByteBuffer bf) {
    mappedBuffer = bf;
  }

  /**
   * Stream layout is the int offset followed by the twelve-value vector; readRecord must read them
   * in the same order.
   */
  private void writeRecord(java.io.ObjectOutputStream out) throws IOException {
    out.writeInt(recordOffset);
    out.writeObject(getValues(0));
  }

  private void readRecord(java.io.ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    recordOffset = in.readInt();
    // After deserialization no buffer is attached, so setValues fills the cache even though an
    // offset was restored.
    setValues((Vector)in.readObject());
  }

  /**
   * defaultWriteObject is not called, so only the offset and values reach the stream.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws IOException {
    writeRecord(out);
  }

  private void readObject(java.io.ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    // Field initializers do not run for a deserialized Serializable class and dirtyFlags is not in
    // the stream, so the array is rebuilt before setValues runs.
    dirtyFlags = new boolean[12];
    readRecord(in);
  }

  @Override
  public Object clone() {
    Record_NET_co newObj = new Record_NET_co();
    newObj.cache = newObj.new RecordValues();
    newObj.id32 = id32;

    newObj.cache.name = get_id();
    newObj.cache.code = get_idc();
    newObj.cache.wGen = get_wgen();
    newObj.cache.rGen = get_rgen();
    newObj.cache.wLoad = get_wload();
    newObj.cache.rLoad = get_rload();
    newObj.cache.wLoss = get_wloss();
    newObj.cache.rLoss = get_rloss();
    newObj.cache.cap = get_cap();
    newObj.cache.reac = get_reac();
    newObj.cache.rDv = get_r_dv();
    return newObj;
  }

  public void setCS(com.zalnovia.toolkits.utils.CriticalSection cs) {
    criticalSection = cs;
  }

  /**
   * Copies every non-key field through the public setters, so a mapped target raises dirty flags
   * and may notify the web. The key is copied only when fromKM is true, and it is taken from the
   * source's id32 field, not from its buffer.
   */
  public void setRecord(Object obj, boolean fromKM) {
    Record_NET_co newObj = (Record_NET_co)obj;
    if(fromKM) {
      set_ID32(newObj.id32);
    }

    set_id(newObj.get_id());
    set_idc(newObj.get_idc());
    set_wgen(newObj.get_wgen());
    set_rgen(newObj.get_rgen());
    set_wload(newObj.get_wload());
    set_rload(newObj.get_rload());
    set_wloss(newObj.get_wloss());
    set_rloss(newObj.get_rloss());
    set_cap(newObj.get_cap());
    set_reac(newObj.get_reac());
    set_r_dv(newObj.get_r_dv());
  }

  /**
   * The key is compared by field rather than through get_ID32, so it reflects the last value read
   * or set; every other field is compared through its getter, so a mapped record and a cached one
   * with equal contents compare equal. Float comparison uses !=, so NaN never matches and 0.0
   * matches -0.0.
   */
  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof Record_NET_co))
      return false;

    Record_NET_co comObj = (Record_NET_co)obj;
    if(id32 != comObj.id32)
      return false;

    if(!get_id().equals(comObj.get_id()))
      return false;

    if(!get_idc().equals(comObj.get_idc()))
      return false;

    if(get_wgen() != comObj.get_wgen())
      return false;
    if(get_rgen() != comObj.get_rgen())
      return false;
    if(get_wload() != comObj.get_wload())
      return false;
    if(get_rload() != comObj.get_rload())
      return false;
    if(get_wloss() != comObj.get_wloss())
      return false;
    if(get_rloss() != comObj.get_rloss())
      return false;
    if(get_cap() != comObj.get_cap())
      return false;
    if(get_reac() != comObj.get_reac())
      return false;
    if(get_r_dv() != comObj.get_r_dv())
      return false;

    return true;
  }

  /**
   * As a side effect, a mapped read refreshes the id32 field, which offset(), syncFromMap and
   * equals depend on.
   */
  public synchronized int get_ID32() {
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 0);
      id32 = mappedBuffer.getInt();
      criticalSection.leave();
    }
    return id32;
  }

  /**
   * The field is updated in both modes; no dirty flag or web notice is produced for the key.
   */
  public synchronized void set_ID32(int id32) {
    this.id32 = id32;

    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 0);
      mappedBuffer.putInt(this.id32);
      criticalSection.leave();
    }
  }

  /**
   * Copies bytes up to the first zero into a zero-filled array, decodes all 16 bytes and trims.
   * trim strips characters up to U+0020, which includes the trailing NULs, so "AB" followed by
   * fourteen zero bytes returns "AB".
   */
  public synchronized String get_id() {
    String strValue = "";

    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 4);

      byte[] bufValue = new byte[16];
      byte[] fillZero = new byte[16];
      mappedBuffer.get(bufValue);

      for (int i = 0; i < bufValue.length; i++) {
        if(bufValue[i] == 0)
          break;

        fillZero[i] = bufValue[i];
      }
      try {
        strValue = new String(fillZero, com.zalnovia.realdb.JRDBSet.RtdbEncoding);
        strValue = strValue.trim();
      }
      catch (UnsupportedEncodingException ex) {
        ex.printStackTrace();
      }
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      strValue = cache.name;
    }
    return strValue;
  }

  public synchronized void set_id(String id) {
    setNameInternal(id, false);
  }

  /**
   * A null value is ignored. The string passes through Utils.getLimitString with 15, one less than
   * the 16-byte slot. In mapped mode the encoded bytes are copied into a zero-filled 16-byte
   * array, so a short value clears the old text and any encoded bytes past 16 are dropped; cache
   * mode stores the string as is, with no dirty flag or web notice.
   */
  private synchronized void setNameInternal(String id, boolean fromWeb) {
    if(id == null)
      return;

    id = Utils.getLimitString(id, 15);
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 4);

      byte[] bufValue = new byte[16];
      byte[] strValue = new byte[0];
      try {
        strValue = id.getBytes(com.zalnovia.realdb.JRDBSet.RtdbEncoding);
      }
      catch (UnsupportedEncodingException ex) {
        ex.printStackTrace();
      }

      for (int i = 0; i < strValue.length && i < bufValue.length; i++) {
        bufValue[i] = strValue[i];
      }
      mappedBuffer.put(bufValue);
      criticalSection.leave();
      dirtyFlags[1] = true;
      // Runs after leave(), so the get_ID32 call it makes takes the critical section again instead
      // of nesting.
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 1, 13,id);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      cache.name = id;
    }
  }

  /**
   * Same zero-terminated read as get_id, over the 32-byte slot at offset 20 (4 + 16).
   */
  public synchronized String get_idc() {
    String strValue = "";

    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 20);

      byte[] bufValue = new byte[32];
      byte[] fillZero = new byte[32];
      mappedBuffer.get(bufValue);

      for (int i = 0; i < bufValue.length; i++) {
        if(bufValue[i] == 0)
          break;

        fillZero[i] = bufValue[i];
      }
      try {
        strValue = new String(fillZero, com.zalnovia.realdb.JRDBSet.RtdbEncoding);
        strValue = strValue.trim();
      }
      catch (UnsupportedEncodingException ex) {
        ex.printStackTrace();
      }
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      strValue = cache.code;
    }
    return strValue;
  }

  public synchronized void set_idc(String id) {
    setCodeInternal(id, false);
  }

  /**
   * Same rules as setNameInternal but for the 32-byte slot at offset 20, with a limit of 31 passed
   * to getLimitString; it raises dirty flag 2.
   */
  private synchronized void setCodeInternal(String id, boolean fromWeb) {
    if(id == null)
      return;

    id = Utils.getLimitString(id, 31);
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 20);

      byte[] bufValue = new byte[32];
      byte[] strValue = new byte[0];
      try {
        strValue = id.getBytes(com.zalnovia.realdb.JRDBSet.RtdbEncoding);
      }
      catch (UnsupportedEncodingException ex) {
        ex.printStackTrace();
      }

      for (int i = 0; i < strValue.length && i < bufValue.length; i++) {
        bufValue[i] = strValue[i];
      }
      mappedBuffer.put(bufValue);
      criticalSection.leave();
      dirtyFlags[2] = true;
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 2, 13,id);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      cache.code = id;
    }
  }

  /**
   * Each float getter reads 4 bytes at its fixed offset in mapped mode or the cached field
   * otherwise; the eight floats sit at 52, 56, 60 and so on up to 80.
   */
  public synchronized float get_wgen() {
    float vRet = 0;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 52);
      vRet = mappedBuffer.getFloat();
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      vRet = cache.wGen;
    }

    return vRet;
  }

  public synchronized void set_wgen(float value) {
	  setWGenInternal(value, false);
  }
  
  /**
   * Each float setter follows this pattern: in mapped mode write at the field's offset, raise the
   * flag with its getValue index and, unless fromWeb, forward the value through WebGlobal.setValue
   * with the record key and that index; in cache mode only the cache changes.
   */
  private synchronized void setWGenInternal(float value, boolean fromWeb) {

    float tmpValue = value;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 52);
      mappedBuffer.putFloat(tmpValue);
      criticalSection.leave();
      dirtyFlags[3] = true;
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 3, 11,tmpValue);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      cache.wGen = tmpValue;
    }
  }

  public synchronized float get_rgen() {
    float vRet = 0;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 56);
      vRet = mappedBuffer.getFloat();
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      vRet = cache.rGen;
    }

    return vRet;
  }

  public synchronized void set_rgen(float value) {
	  setRGenInternal(value, false);
  }
  
  private synchronized void setRGenInternal(float value, boolean fromWeb) {

    float tmpValue = value;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 56);
      mappedBuffer.putFloat(tmpValue);
      criticalSection.leave();
      dirtyFlags[4] = true;
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 4, 11,tmpValue);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      cache.rGen = tmpValue;
    }
  }

  public synchronized float get_wload() {
    float vRet = 0;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 60);
      vRet = mappedBuffer.getFloat();
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      vRet = cache.wLoad;
    }

    return vRet;
  }

  public synchronized void set_wload(float value) {
	  setWLoadInternal(value, false);
  }
  
  private synchronized void setWLoadInternal(float value, boolean fromWeb) {

    float tmpValue = value;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 60);
      mappedBuffer.putFloat(tmpValue);
      criticalSection.leave();
      dirtyFlags[5] = true;
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 5, 11,tmpValue);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      cache.wLoad = tmpValue;
    }
  }

  public synchronized float get_rload() {
    float vRet = 0;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 64);
      vRet = mappedBuffer.getFloat();
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      vRet = cache.rLoad;
    }

    return vRet;
  }

  public synchronized void set_rload(float value) {
	  setRLoadInternal(value, false);
  }
  
  private synchronized void setRLoadInternal(float value, boolean fromWeb) {

    float tmpValue = value;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 64);
      mappedBuffer.putFloat(tmpValue);
      criticalSection.leave();
      dirtyFlags[6] = true;
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 6, 11,tmpValue);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      cache.rLoad = tmpValue;
    }
  }

  public synchronized float get_wloss() {
    float vRet = 0;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 68);
      vRet = mappedBuffer.getFloat();
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      vRet = cache.wLoss;
    }

    return vRet;
  }

  public synchronized void set_wloss(float value) {
	  setWLossInternal(value, false);
  }
  
  private synchronized void setWLossInternal(float value, boolean fromWeb) {

    float tmpValue = value;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 68);
      mappedBuffer.putFloat(tmpValue);
      criticalSection.leave();
      dirtyFlags[7] = true;
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 7, 11,tmpValue);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      cache.wLoss = tmpValue;
    }
  }

  public synchronized float get_rloss() {
    float vRet = 0;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 72);
      vRet = mappedBuffer.getFloat();
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      vRet = cache.rLoss;
    }

    return vRet;
  }

  public synchronized void set_rloss(float value) {
	  setRLossInternal(value, false);
  }
  
  private synchronized void setRLossInternal(float value, boolean fromWeb) {

    float tmpValue = value;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 72);
      mappedBuffer.putFloat(tmpValue);
      criticalSection.leave();
      dirtyFlags[8] = true;
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 8, 11,tmpValue);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      cache.rLoss = tmpValue;
    }
  }

  public synchronized float get_cap() {
    float vRet = 0;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 76);
      vRet = mappedBuffer.getFloat();
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      vRet = cache.cap;
    }

    return vRet;
  }

  public synchronized void set_cap(float value) {
	  setCapInternal(value, false);
  }
  
  private synchronized void setCapInternal(float value, boolean fromWeb) {

    float tmpValue = value;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 76);
      mappedBuffer.putFloat(tmpValue);
      criticalSection.leave();
      dirtyFlags[9] = true;
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 9, 11,tmpValue);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      cache.cap = tmpValue;
    }
  }

  public synchronized float get_reac() {
    float vRet = 0;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 80);
      vRet = mappedBuffer.getFloat();
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      vRet = cache.reac;
    }

    return vRet;
  }

  public synchronized void set_reac(float value) {
	  setReacInternal(value, false);
  }
  
  private synchronized void setReacInternal(float value, boolean fromWeb) {

    float tmpValue = value;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 80);
      mappedBuffer.putFloat(tmpValue);
      criticalSection.leave();
      dirtyFlags[10] = true;
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 10, 11,tmpValue);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      cache.reac = tmpValue;
    }
  }

  /**
   * Last 4 bytes of the record, at 84 = 52 + 8 floats x 4 bytes.
   */
  public synchronized int get_r_dv() {
    int vRet = 0;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 84);
      vRet = mappedBuffer.getInt();
      criticalSection.leave();
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();

      vRet = cache.rDv;
    }

    return vRet;
  }

  public synchronized void set_r_dv(int value) {
	  setRDvInternal(value, false);
  }

  /**
   * Same pattern as the float setters, writing an int at 84 and raising flag 11.
   */
  private synchronized void setRDvInternal(int value, boolean fromWeb) {
    int tmpValue = value;
    if((mappedBuffer != null) && (recordOffset > 0)) {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 84);
      mappedBuffer.putInt(tmpValue);
      criticalSection.leave();
      dirtyFlags[11] = true;
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)  WebGlobal.setValue(1101, get_ID32(), 11, 5,tmpValue);
    }
    else {
      if(cache == null)
        cache = this.new RecordValues();
      cache.rDv = tmpValue;
    }
  }

  /**
   * Resets all twelve flags, including index 0, which no setter raises.
   */
  public void clearDirty() {
	  for (int i=0; i<12; i++) dirtyFlags[i] = false; 
  }

  /**
   * Returns the raised indices in ascending order starting at 1; for example, if only wload and
   * r_dv were set while mapped, the result is {5, 11}. Nothing changed gives an empty array.
   */
  public int[] getDirty() {
	  java.util.ArrayList alDt = new java.util.ArrayList();
	  for (int i=1; i<12; i++) {
		  if (dirtyFlags[i]) alDt.add(i);  
	  }
	  int []chgs = new int[alDt.size()];
	  for (int i=0; i<alDt.size(); i++) {
		  chgs[i] = ((Integer)alDt.get(i)).intValue();
	  }
	  return chgs;
  }
  
  public void setDBTable(DBTable tb) {
	  dbTable = tb;
  }
  
  /**
   * Hands this record to the owning table set by setDBTable; without a table the call does
   * nothing.
   */
  public void broadcast() {
	  if(dbTable != null)  dbTable.broadcast(this);
  }
 
}
