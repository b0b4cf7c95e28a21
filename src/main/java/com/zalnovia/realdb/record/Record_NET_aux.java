/*
 * Holds one 84-byte record with eleven fields (a key, two fixed-width strings, seven ints and a
 * float) and reads or writes each field in one of two places. When a memory-mapped buffer is
 * attached and the offset is positive, every getter and setter goes straight to the buffer at that
 * offset inside the shared critical section. Otherwise values live in a lazily created snapshot
 * until syncToMap copies them into the buffer. Field access by index, by name (set 0) or by the
 * set 1 names all funnel into the same typed getters and setters. Mapped setters also mark dirty
 * flags and, in web control mode, forward the new value to WebGlobal. Before any mapped access,
 * mapBuf, setCS and a positive offset must all be set.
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

public class Record_NET_aux implements Serializable, TableRecord {
  /**
   * Byte position of this record inside the mapped buffer. Any value of 0 or below, including the
   * initial -1, is treated as unmapped, so every accessor then falls back to id32 or the snapshot.
   */
  private int offset = -1;
  private MappedByteBuffer buffer = null;
  private CriticalSection criticalSection = null;
  
  /**
   * Key value; get_ID32 refreshes it from the buffer whenever the record is mapped, so it can lag
   * the buffer only while unmapped.
   */
  private int id32 = 0;
  /**
   * Key captured by offset(int, true); it is not refreshed afterwards.
   */
  private int memoId = 0;
  
	/**
	 * One flag per field index 0..10, set only by setters that write to the mapped buffer.
	 */
	private boolean dirtyFlags[] = new boolean[11];
  private DBTable dbTable = null;
  
  /**
   * Values held while the record is unmapped; syncToMap flushes them and drops this reference so
   * later reads come from the buffer.
   */
  private RecordSnapshot cache = null;
  
  /**
   * Plain holder whose fields mirror the record layout after the key; it is created on the first
   * unmapped get or set.
   */
  class RecordSnapshot {
    private String id = "";
    private String idCode = "";
    private int type = 0;
    private int ind = 0;
    private int q = 0;
    private int iOther = 0;
    private float fOther = 0.0f;
    private int kvno = 0;
    private int iKv = 0;
    private int element = 0;
  }
  
  /**
   * Selects one of the FieldTables.NET_aux string arrays by set id 0..4; any other id yields null.
   */
  public String [] getFields(int s_id)
  {
    String[] strs = null;
    switch (s_id) {
      case 0:
        strs = FieldTables.NET_aux.names;
        break;
      case 1:
        strs = FieldTables.NET_aux.cnames;
        break;
      case 2:
        strs = FieldTables.NET_aux.types;
        break;
      case 3:
        strs = FieldTables.NET_aux.fieldIds;
        break;
      case 4:
        strs = FieldTables.NET_aux.fieldSizes;
        break;
    }
    return strs;
  }
  /**
   * Index order 0..10 matches the byte layout and the dirty flag indices; an index outside that
   * range returns null.
   */
  public Object getValue(int idx)
  {
    Object obj = null;
    switch (idx) {
      case 0:
        obj = get_ID32();
        break;
      case 1:
        obj = get_id();
        break;
      case 2:
        obj = get_idc();
        break;
      case 3:
        obj = get_type();
        break;
      case 4:
        obj = get_i_nd();
        break;
      case 5:
        obj = get_q();
        break;
      case 6:
        obj = get_iOther();
        break;
      case 7:
        obj = get_fOther();
        break;
      case 8:
        obj = get_kvno();
        break;
      case 9:
        obj = get_i_kv();
        break;
      case 10:
        obj = get_element();
        break;
    }
    return obj;
  }
  /**
   * Case-insensitive scan of the chosen name set; the first match's position is used as the field
   * index, and no match gives null.
   */
  private Object findValueByField(String a_field, int set)
  {
    Object obj = null;
    String[] strs = getFields(set);
    for (int i = 0; i < strs.length; i++) {
      if (a_field.compareToIgnoreCase(strs[i]) == 0) {
        obj = getValue(i);
        break;
      }
    }
    return obj;
  }
  public Object getValue(String a_fname)
  {
    return findValueByField(a_fname, 0);
  }
  public Object getValueByCName(String a_dbfname)
  {
    return findValueByField(a_dbfname, 1);
  }
  /**
   * Values are gathered in index order, and the count comes from the set 0 names table whatever
   * s_id is passed.
   */
  public Vector getValues(int s_id)
  {
    Vector<Object> objs = new Vector<Object>();
    int count = getFields(0).length;
    for(int idx=0; idx< count; idx++) {
      objs.addElement(getValue(idx) );
    }
    return objs;
  }

  public boolean setValue(int idx, Object val)
  {
    return setValueInternal(idx, val, true);
  }
  
  /**
   * Same as setValue except that the web echo in the typed setters is suppressed, so a value
   * arriving from the web is not sent back.
   */
  public boolean updateWebValue(int idx, Object val)
  {
    return setValueInternal(idx, val, false);
  }
  
  /**
   * Each case casts val to the field's boxed type, so a wrong type throws ClassCastException;
   * index 0 always goes through set_ID32, which has no web echo. Unknown indices return false.
   */
  private boolean  setValueInternal(int idx, Object val, boolean isRealDB)
  {
    boolean ret = false;
    switch (idx) {
      case 0:
        set_ID32(((Integer)val).intValue());
        ret = true;
        break;
      case 1:
        setIdInternal((String)val,isRealDB);
        ret = true;
        break;
      case 2:
        setIdcInternal((String)val,isRealDB);
        ret = true;
        break;
      case 3:
        setTypeInternal(((Integer)val).intValue(), isRealDB);
        ret = true;
        break;
      case 4:
        setIndInternal(((Integer)val).intValue(), isRealDB);
        ret = true;
        break;
      case 5:
        setQInternal(((Integer)val).intValue(), isRealDB);
        ret = true;
        break;
      case 6:
        setIOtherInternal(((Integer)val).intValue(), isRealDB);
        ret = true;
        break;
      case 7:
        setFOtherInternal(((Float)val).floatValue(), isRealDB);
        ret = true;
        break;
      case 8:
        setKvnoInternal(((Integer)val).intValue(), isRealDB);
        ret = true;
        break;
      case 9:
        setIKvInternal(((Integer)val).intValue(), isRealDB);
        ret = true;
        break;
      case 10:
        setElementInternal(((Integer)val).intValue(), isRealDB);
        ret = true;
        break;
    }
    return ret;
  }
  /**
   * A name match is written through the public setValue, so it always uses the path that may
   * notify WebGlobal.
   */
  private boolean findAndSetValueByField(String a_fname , Object val, int set)
  {
    boolean ret = false;
    String[] strs = getFields(set);
    for (int i = 0; i < strs.length; i++)
    {
      if( a_fname.compareToIgnoreCase(strs[i]) == 0 )
      {
        ret = setValue(i, val);
        break;
      }
    }
    return ret;
  }
  public boolean setValue(String a_fname , Object val)
  {
    return findAndSetValueByField(a_fname, val, 0);
  }
  public boolean setValueByCName(String a_dbfname , Object val)
  {
    return findAndSetValueByField(a_dbfname, val, 1);
  }
  /**
   * The && short-circuits: after the first index that returns false, the remaining elements are
   * not written at all. A 12-element vector, for example, stops at index 11 and returns false.
   */
  public boolean setValues(Vector vals)
  {
    boolean ret = true;
    for (int i = 0; i < vals.size(); i++)
      ret = ret && setValue(i, vals.elementAt(i));
    return ret;
  }

  public int memoID() { 
    return this.memoId; 
  }

  public int key() { 
    return get_ID32();
  }
  
  public void key(int id) {
    id32 = id;
  }

  public int offset() {
    return offset;
  }

  /**
   * memoId is read through get_ID32 after the new offset is stored, so with a buffer attached and
   * a positive offset it takes the key found in the buffer, not the old in-memory one. Dirty flags
   * are reset because the record now reflects that position.
   */
  public void offset(int offset, boolean useKey) {
    this.offset = offset;
    if ( useKey )
       this.memoId = get_ID32();
    clearDirty();
  }


  /**
   * 4 (key) + 16 (id) + 32 (idc) + 8 fields of 4 bytes = 84, matching the offsets used by the
   * accessors (last field at 80).
   */
  public int size() {
    return 84;
  }

  /**
   * Builds a standalone copy of the layout in native byte order from the current getter values.
   * Strings are encoded and copied into zero-filled fixed-width fields, so the unused tail bytes
   * stay zero, which is what get_id and get_idc rely on to find the end.
   */
  public byte[] getBytes() {
    ByteBuffer buf = ByteBuffer.allocate(size());
    buf.order(ByteOrder.nativeOrder());
    buf.position(0);
    
    byte [] field = new byte[0];
    byte [] buf_ = new byte[0];
    
    buf.putInt(get_ID32());
    
    field = new byte[16];
    try { buf_ = get_id().getBytes(JRDBSet.RtdbEncoding);} catch( UnsupportedEncodingException e ) { e.printStackTrace(); }
    for(int i=0; i<buf_.length; i++) field[i] = buf_[i]; 
    buf.put(field);
    
    field = new byte[32];
    try { buf_ = get_idc().getBytes(JRDBSet.RtdbEncoding);} catch( UnsupportedEncodingException e ) { e.printStackTrace(); }
    for(int i=0; i<buf_.length; i++) field[i] = buf_[i]; 
    buf.put(field);
    
    buf.putInt(get_type());
    buf.putInt(get_i_nd());
    buf.putInt(get_q());
    buf.putInt(get_iOther());
    buf.putFloat(get_fOther());
    buf.putInt(get_kvno());
    buf.putInt(get_i_kv());
    buf.putInt(get_element());
    
    return buf.array();
  }

  /**
   * Writes the key at offset 0, then, only if a snapshot exists, the remaining fields in layout
   * order. Each put advances the buffer position, so the sequence lands at 4, 20, 52 ... 80 with
   * no explicit repositioning.
   */
  public synchronized void syncToMap() {
    if ( buffer == null ) return;
    if ( offset <= 0 ) return;
    
    byte [] field = new byte[0];
    byte [] buf_ = new byte[0];
    
    criticalSection.enter();
    buffer.position(offset + 0);
    buffer.putInt(id32);
    if (cache != null) {
      field = new byte[16];
      try {buf_ = cache.id.getBytes(JRDBSet.RtdbEncoding); } catch( UnsupportedEncodingException e) { e.printStackTrace(); }

      for(int i=0; i<buf_.length; i++) field[i] = buf_[i];
      buffer.put(field);
      
      field = new byte[32];
      try {buf_ = cache.idCode.getBytes(JRDBSet.RtdbEncoding); } catch( UnsupportedEncodingException e) { e.printStackTrace(); }
      for(int i=0; i<buf_.length; i++) field[i] = buf_[i];
      buffer.put(field);
      
      buffer.putInt(cache.type);
      buffer.putInt(cache.ind);
      buffer.putInt(cache.q);
      buffer.putInt(cache.iOther);
      buffer.putFloat(cache.fOther);
      buffer.putInt(cache.kvno);
      buffer.putInt(cache.iKv);
      buffer.putInt(cache.element);
      
      // Dropping the snapshot makes later getters read from the buffer.
      cache = null;
    }
    criticalSection.leave();
  }

  /**
   * Only the key is refreshed, because the other getters already read the buffer live while
   * mapped.
   */
  public synchronized void syncFromMap() {
    get_ID32();
  }

  public void mapBuf(MappedByteBuffer mappedBuffer) {
    this.buffer = mappedBuffer;
  }

  /**
   * Serialized form is the offset plus the eleven values in index order; the buffer, critical
   * section and snapshot are not written.
   */
  private void writeState(ObjectOutputStream out) throws IOException {
    out.writeInt(offset);
    out.writeObject(getValues(0)); 
  }

  /**
   * The values are restored by index through setValues. The buffer is still null at this point, so
   * they land in the snapshot and no web echo or dirty flag is produced.
   */
  private void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
    offset = in.readInt();
    setValues((Vector) in.readObject());  
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
    writeState(out);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Deserialization does not run this class's field initializers, so dirtyFlags is rebuilt here
    // before any setter or clearDirty can touch it.
    dirtyFlags = new boolean[11];
    readState(in);
  }
  @Override
  public Object clone(){
    // The copy has no buffer and offset -1, so its values go into a fresh snapshot read through
    // this record's getters, whether those come from the buffer or from the cache.
    Record_NET_aux rec = new Record_NET_aux();
    
    rec.cache = new RecordSnapshot();
    
    {
      rec.id32 = this.id32;
      rec.cache.id = get_id();
      rec.cache.idCode = get_idc();
      rec.cache.type = get_type();
      rec.cache.ind = get_i_nd();
      rec.cache.q = get_q();
      rec.cache.iOther = get_iOther();
      rec.cache.fOther = get_fOther();
      rec.cache.kvno = get_kvno();
      rec.cache.iKv = get_i_kv();
      rec.cache.element = get_element();
    }
    return rec;
  };
  
  public void setCS(CriticalSection cs) {
    criticalSection = cs;
  }

  /**
   * Copies through the public setters, so a mapped target writes to its buffer, sets dirty flags
   * and may notify the web. The key is copied only when newKey is true, and it is taken from the
   * source's id32 field without refreshing it.
   */
  public void setRecord(Object rec, boolean newKey)
  {
    Record_NET_aux record = (Record_NET_aux) rec;
    {
      if(newKey) set_ID32(record.id32);
      set_id(record.get_id());
      set_idc(record.get_idc());
      set_type(record.get_type());
      set_i_nd(record.get_i_nd());
      set_q(record.get_q());
      set_iOther(record.get_iOther());
      set_fOther(record.get_fOther());
      set_kvno(record.get_kvno());
      set_i_kv(record.get_i_kv());
      set_element(record.get_element());
    }
    return;
  }
  @Override
  public boolean equals(Object obj)
  {
    if( !(obj instanceof Record_NET_aux) ) return false;
    Record_NET_aux record = (Record_NET_aux) obj;
    if(this.id32 != record.id32) return false;
    if( !get_id().equals(record.get_id())) return false;
    if( !get_idc().equals(record.get_idc())) return false;
    if( get_type() != record.get_type()) return false;
    if( get_i_nd() != record.get_i_nd()) return false;
    if( get_q() != record.get_q()) return false;
    if( get_iOther() != record.get_iOther()) return false;
    if( get_fOther() != record.get_fOther()) return false;
    if( get_kvno() != record.get_kvno()) return false;
    if( get_i_kv() != record.get_i_kv()) return false;
    if( get_element() != record.get_element()) return false;
    return true;
  }
  
  /**
   * Reading a mapped key also updates the id32 field, which key() and equals use.
   */
  public synchronized int get_ID32() {
    if ( buffer == null ) return id32;
    if ( offset <= 0 ) return id32;

    criticalSection.enter();
    buffer.position(offset + 0);
    id32 = buffer.getInt();
    criticalSection.leave();
    return id32;
  }

  /**
   * id32 is updated first, so the value survives even while unmapped; the buffer write happens
   * only when mapped.
   */
  public synchronized void set_ID32(int value) {
    id32 = value;
    if ( buffer == null ) return;
    if ( offset <= 0 ) return;
    criticalSection.enter();
    buffer.position(offset + 0);
    buffer.putInt(id32);
    criticalSection.leave();
  }

  /**
   * Reads the 16-byte field at offset 4 and copies bytes up to the first zero into a zero-filled
   * array. The result is then decoded and trimmed; trim strips the trailing NUL characters, since
   * they are below U+0020. For example, bytes 'A','B',0,'X'... give "AB", and anything after the
   * first zero is ignored.
   */
  public synchronized String get_id() {
    String ret = "";
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 4);
      
      byte [] field = new byte[16];
      byte [] buf_ = new byte[16];

      buffer.get(field);

      for (int i=0; (i<field.length) && (field[i]!=0); i++) buf_[i] = field[i];

      try { ret = (new String(buf_, JRDBSet.RtdbEncoding)).trim(); } catch( UnsupportedEncodingException e ) { e.printStackTrace(); }

      criticalSection.leave();
    } else {
      // Even a read creates the snapshot when unmapped, so a later syncToMap will write all
      // fields, not just the key.
      if ( cache == null ) cache = new RecordSnapshot();
      ret = cache.id;
    }

    return ret;
  }

  public synchronized void set_id(String value) {
    setIdInternal(value,true);
  }
  /**
   * A null value is ignored entirely. Otherwise the value is shortened with Utils.getLimitString
   * to 15 before encoding into the zero-filled 16-byte field.
   */
  private synchronized void setIdInternal(String value, boolean isRealDB) {
    if ( value == null ) return;
    value = Utils.getLimitString(value, 15);
    if ( buffer != null && offset > 0 ) {
      try
      {
        criticalSection.enter();
        buffer.position(offset + 4);
        
        byte [] field = new byte[16];
        byte [] buf_ = new byte[0];

        buf_ = value.getBytes(JRDBSet.RtdbEncoding) ;
        for(int i=0; i<buf_.length; i++) field[i] = buf_[i]; 

        buffer.put(field);
      } catch ( Exception e) { e.printStackTrace(); } finally 
      {
        // leave runs in finally so an encoding or buffer exception cannot keep the section held.
        criticalSection.leave();
      }
      // The flag index equals the getValue index for this field, so getDirty reports it as 1.
      dirtyFlags[ 1 ] = true;
      // The echo happens only for mapped writes, with isRealDB true, when both WebGlobal flags are
      // on. get_ID32 enters the critical section itself, so it is called after leave.
      if ( WebGlobal.isWeb && isRealDB && WebGlobal.isControlMode )
      {
        // The second argument is the record key, and the third is this field's index.
        WebGlobal.setValue(1114, get_ID32(), 1,
                         13, 
                         value);
      }
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      cache.id = value;
    }
  }

  public synchronized String get_idc() {
    String ret = "";
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 20);
      
      byte [] field = new byte[32];
      byte [] buf_ = new byte[32];

      buffer.get(field);

      for (int i=0; (i<field.length) && (field[i]!=0); i++) buf_[i] = field[i];

      try { ret = (new String(buf_, JRDBSet.RtdbEncoding)).trim(); } catch( UnsupportedEncodingException e ) { e.printStackTrace(); }

      criticalSection.leave();
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      ret = cache.idCode;
    }

    return ret;
  }

  public synchronized void set_idc(String value) {
    setIdcInternal(value,true);
  }
  /**
   * Same scheme as setIdInternal for the 32-byte field at offset 20, with the value limited to 31
   * before encoding.
   */
  private synchronized void setIdcInternal(String value, boolean isRealDB) {
    if ( value == null ) return;
    value = Utils.getLimitString(value, 31);
    if ( buffer != null && offset > 0 ) {
      try
      {
        criticalSection.enter();
        buffer.position(offset + 20);
        
        byte [] field = new byte[32];
        byte [] buf_ = new byte[0];

        buf_ = value.getBytes(JRDBSet.RtdbEncoding) ;
        for(int i=0; i<buf_.length; i++) field[i] = buf_[i]; 

        buffer.put(field);
      } catch ( Exception e) { e.printStackTrace(); } finally 
      {
        criticalSection.leave();
      }
      // Field index 2 in getValue order.
      dirtyFlags[ 2 ] = true;
      if ( WebGlobal.isWeb && isRealDB && WebGlobal.isControlMode )
      {
        WebGlobal.setValue(1114, get_ID32(), 2,
                         13, 
                         value);
      }
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      cache.idCode = value;
    }
  }

  public synchronized int get_type() {
    int ret = 0;
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 52);
      ret = buffer.getInt();
      criticalSection.leave();
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      ret = cache.type;
    }

    return ret;
  }

  public synchronized void set_type(int value) {
    setTypeInternal(value,true);
  }
  /**
   * Mapped writes put the int at offset 52, mark flag 3 and may echo it to the web. Unmapped
   * writes only update the snapshot and never mark a flag.
   */
  private synchronized void setTypeInternal(int value, boolean isRealDB) {
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 52);
      buffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[ 3 ] = true;
      if ( WebGlobal.isWeb && isRealDB && WebGlobal.isControlMode )
      {
        WebGlobal.setValue(1114, get_ID32(), 3,
                         5, 
                         value);
      }
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      cache.type = value;
    }
  }

  public synchronized int get_i_nd() {
    int ret = 0;
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 56);
      ret = buffer.getInt();
      criticalSection.leave();
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      ret = cache.ind;
    }

    return ret;
  }

  public synchronized void set_i_nd(int value) {
    setIndInternal(value,true);
  }
  /**
   * Offset 56, flag 4; same mapped and unmapped split as the other int setters.
   */
  private synchronized void setIndInternal(int value, boolean isRealDB) {
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 56);
      buffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[ 4 ] = true;
      if ( WebGlobal.isWeb && isRealDB && WebGlobal.isControlMode )
      {
        WebGlobal.setValue(1114, get_ID32(), 4,
                         5, 
                         value);
      }
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      cache.ind = value;
    }
  }

  public synchronized int get_q() {
    int ret = 0;
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 60);
      ret = buffer.getInt();
      criticalSection.leave();
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      ret = cache.q;
    }

    return ret;
  }

  public synchronized void set_q(int value) {
    setQInternal(value,true);
  }
  /**
   * Offset 60, flag 5.
   */
  private synchronized void setQInternal(int value, boolean isRealDB) {
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 60);
      buffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[ 5 ] = true;
      if ( WebGlobal.isWeb && isRealDB && WebGlobal.isControlMode )
      {
        WebGlobal.setValue(1114, get_ID32(), 5,
                         5, 
                         value);
      }
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      cache.q = value;
    }
  }

  public synchronized int get_iOther() {
    int ret = 0;
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 64);
      ret = buffer.getInt();
      criticalSection.leave();
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      ret = cache.iOther;
    }

    return ret;
  }

  public synchronized void set_iOther(int value) {
    setIOtherInternal(value,true);
  }
  /**
   * Offset 64, flag 6.
   */
  private synchronized void setIOtherInternal(int value, boolean isRealDB) {
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 64);
      buffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[ 6 ] = true;
      if ( WebGlobal.isWeb && isRealDB && WebGlobal.isControlMode )
      {
        WebGlobal.setValue(1114, get_ID32(), 6,
                         5, 
                         value);
      }
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      cache.iOther = value;
    }
  }

  public synchronized float get_fOther() {
    float ret = 0.0f;
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 68);
      ret = buffer.getFloat();
      criticalSection.leave();
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      ret = cache.fOther;
    }

    return ret;
  }

  public synchronized void set_fOther(float value) {
    setFOtherInternal(value,true);
  }
  /**
   * Offset 68, flag 7; the only float field, so it uses putFloat with a different code in the web
   * call.
   */
  private synchronized void setFOtherInternal(float value, boolean isRealDB) {
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 68);
      buffer.putFloat(value);
      criticalSection.leave();
      dirtyFlags[ 7 ] = true;
      if ( WebGlobal.isWeb && isRealDB && WebGlobal.isControlMode )
      {
        WebGlobal.setValue(1114, get_ID32(), 7,
                         11, 
                         value);
      }
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      cache.fOther = value;
    }
  }

  public synchronized int get_kvno() {
    int ret = 0;
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 72);
      ret = buffer.getInt();
      criticalSection.leave();
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      ret = cache.kvno;
    }

    return ret;
  }

  public synchronized void set_kvno(int value) {
    setKvnoInternal(value,true);
  }
  /**
   * Offset 72, flag 8.
   */
  private synchronized void setKvnoInternal(int value, boolean isRealDB) {
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 72);
      buffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[ 8 ] = true;
      if ( WebGlobal.isWeb && isRealDB && WebGlobal.isControlMode )
      {
        WebGlobal.setValue(1114, get_ID32(), 8,
                         6, 
                         value);
      }
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      cache.kvno = value;
    }
  }

  public synchronized int get_i_kv() {
    int ret = 0;
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 76);
      ret = buffer.getInt();
      criticalSection.leave();
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      ret = cache.iKv;
    }

    return ret;
  }

  public synchronized void set_i_kv(int value) {
    setIKvInternal(value,true);
  }
  /**
   * Offset 76, flag 9.
   */
  private synchronized void setIKvInternal(int value, boolean isRealDB) {
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 76);
      buffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[ 9 ] = true;
      if ( WebGlobal.isWeb && isRealDB && WebGlobal.isControlMode )
      {
        WebGlobal.setValue(1114, get_ID32(), 9,
                         5, 
                         value);
      }
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      cache.iKv = value;
    }
  }

  public synchronized int get_element() {
    int ret = 0;
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 80);
      ret = buffer.getInt();
      criticalSection.leave();
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      ret = cache.element;
    }

    return ret;
  }

  public synchronized void set_element(int value) {
    setElementInternal(value,true);
  }
  /**
   * Offset 80, the last 4 bytes of the 84-byte record, flag 10.
   */
  private synchronized void setElementInternal(int value, boolean isRealDB) {
    if ( buffer != null && offset > 0 ) {
      criticalSection.enter();
      buffer.position(offset + 80);
      buffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[ 10 ] = true;
      if ( WebGlobal.isWeb && isRealDB && WebGlobal.isControlMode )
      {
        WebGlobal.setValue(1114, get_ID32(), 10,
                         6, 
                         value);
      }
    } else {
      if ( cache == null ) cache = new RecordSnapshot();
      cache.element = value;
    }
  }

	/**
	 * Called from offset(...) whenever the record is repositioned.
	 */
	public void clearDirty()
	{
    for(int i=0; i<11; i++) dirtyFlags[i] = false;
  }
	/**
	 * Index 0 (the key) is never reported. For example, if flags 2 and 7 are set, the result is
	 * {2, 7}, in ascending order.
	 */
	public int[] getDirty()
	{
	  ArrayList<Integer> dirtyFs = new ArrayList<Integer>();
    for(int i = 1; i<11; i++) { // skip the ID32 dirty flag
      if( dirtyFlags[i] ) dirtyFs.add(i);
    }
	  
	  int[] ret = new int[dirtyFs.size()];
	  for(int i=0; i<dirtyFs.size(); i++) {
	    ret[i] = dirtyFs.get(i);
	  }
	  return ret;
	}
  
  public void setDBTable(DBTable dbtable)
  {
    dbTable = dbtable;
  }
  
  /**
   * Does nothing until setDBTable has been called; otherwise the table receives this record.
   */
  public void broadcast()
  {
    if(dbTable != null) dbTable.broadcast(this);
  }
}
