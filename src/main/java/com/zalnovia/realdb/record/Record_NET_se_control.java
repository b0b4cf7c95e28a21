/*
 * Keeps one fixed-size row of seventeen fields. The row lives in a shared memory-mapped buffer, or
 * in a private ValueCache until it is placed there. Each typed getter and writer checks
 * mappedBuffer and mapOffset: when both are usable it reads or writes the buffer at a fixed byte
 * offset inside the CriticalSection, and otherwise it uses the cache. Generic access by numeric
 * field id or by case-insensitive name goes through the switch dispatchers, and serialization,
 * clone, getBytes and equals all reuse the typed getters. Buffer writes of fields other than the
 * ID set a dirty flag and, in web control mode, forward the value through WebGlobal. syncToMap
 * flushes a cached row into the buffer once a buffer and offset are assigned.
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
import java.util.Date;
import java.util.Vector;

/**
 * A record is treated as mapped only when mappedBuffer is non-null and mapOffset is greater than
 * zero, so offset 0 and the initial -1 both mean "use the cache".
 */
public class Record_NET_se_control
    implements Serializable, TableRecord {
  /**
   * Byte position of this row inside mappedBuffer; -1 until offset() assigns one. Every field
   * offset below is added to it.
   */
  private int mapOffset = -1;
  /**
   * Shared buffer that holds many rows; its position is moved by every access, which is why each
   * access sets the position under the critical section first.
   */
  private MappedByteBuffer mappedBuffer = null;
  /**
   * Must be supplied through setCS before any mapped access, because every mapped path calls enter
   * and leave on it without a null check.
   */
  private CriticalSection criticalSection = null;
  /**
   * Key of the row. It is kept in this field in both modes and refreshed from offset 0 of the row
   * whenever get_ID32 runs in mapped mode.
   */
  private int _ID32 = 0;
  /**
   * ID seen in the buffer when offset() was last called with map set to true; memoID returns it
   * unchanged afterwards.
   */
  private int memoID32 = 0;
  /**
   * One flag per field id 0 to 16, set only by writes that reach the mapped buffer and cleared by
   * clearDirty and offset().
   */
  private boolean[] dirty = new boolean[ 17 ];
  private DBTable dbTable = null;
  /**
   * Created lazily by the first unmapped read or write and set back to null by syncToMap after its
   * values are copied into the buffer.
   */
  private ValueCache value_cache = null;
  
  /**
   * Table 0 is searched by getValue(String) and setValue(String, Object), and table 1 by the CName
   * variants; index 2, 3 and 4 are returned here but not searched in this class.
   */
  public String[] getFields(int fieldTable) {
    switch(fieldTable) {
      case 0 :
        return FieldTables.NET_se_control.names;
      case 1 :
        return FieldTables.NET_se_control.cnames;
      case 2 :
        return FieldTables.NET_se_control.types;
      case 3 :
        return FieldTables.NET_se_control.fieldIds;
      case 4 :
        return FieldTables.NET_se_control.fieldSizes;
    }
    // Any other table index yields null, so a caller that iterates the result must pass 0 to 4.
    return null;
  }
  
  /**
   * Field ids match the positions in the name table and the dirty array, for example id 4 reads
   * eprecision as a boxed Float. An id outside 0 to 16 leaves value null.
   */
  public Object getValue(int fieldID) {
    Object value = null;
    switch(fieldID) {
      case 0 :  //! ID32  INTEGER
              value = get_ID32();
              break;
      case 1 :  //! period  INTEGER
              value = get_period();
              break;
      case 2 :  //! tmp_period  INTEGER
              value = get_tmp_period();
              break;
      case 3 :  //! model  INTEGER
              value = get_model();
              break;
      case 4 :  //! eprecision  REAL
              value = get_eprecision();
              break;
      case 5 :  //! prec  REAL
              value = get_prec();
              break;
      case 6 :  //! maxstep  INTEGER
              value = get_maxstep();
              break;
      case 7 :  //! sestep  INTEGER
              value = get_sestep();
              break;
      case 8 :  //! kest  INTEGER
              value = get_kest();
              break;
      case 9 :  //! succeed  INTEGER
              value = get_succeed();
              break;
      case 10 :  //! error  REAL
              value = get_error();
              break;
      case 11 :  //! cputime  INTEGER
              value = get_cputime();
              break;
      case 12 :  //! q  INTEGER
              value = get_q();
              break;
      case 13 :  //! cmptm  DATE
              value = get_cmptm();
              break; 
      case 14 :  //! scadatm  DATE
              value = get_scadatm();
              break; 
      case 15 :  //! yc_eligibleRatio  REAL
              value = get_yc_eligibleRatio();
              break;
      case 16 :  //! other  REAL
              value = get_other();
              break;
    }
    return value;
  }
  
  /**
   * Linear, case-insensitive search; the first matching name wins and its position is used as the
   * field id. An unknown name returns null, and a null fieldName throws.
   */
  private Object lookupValue(String fieldName, int table) {
    Object value = null;
    String[] names = getFields(table);
    for(int id = 0; id < names.length; id++) {
      if(fieldName.compareToIgnoreCase(names[id]) == 0) {
        value = getValue(id);
        break;
      }
    }
    return value;
  }

  public Object getValue(String fieldName) {
    return lookupValue(fieldName, 0);
  }

  public Object getValueByCName(String cname) {
    return lookupValue(cname, 1);
  }

  /**
   * Builds one entry per name in table 0, in field-id order, so index i of the result can be fed
   * straight back to setValue(i, ...) by setValues.
   */
  public Vector getValues(int version) {
    Vector values = new Vector();
    int count = getFields(0).length;
    for(int id = 0; id < count; id++) {
      values.addElement(getValue(id));
    }
    return values;
  }

  /**
   * Local writes pass isWeb false, so in web control mode the change is forwarded through
   * WebGlobal once it reaches the buffer.
   */
  public boolean setValue(int fieldID, Object value) {
    return setValueInternal(fieldID, value, false);
  }
  /**
   * Same dispatch with isWeb true; the writers then skip the WebGlobal.setValue call, so a value
   * that arrived this way is not sent back out.
   */
  public boolean updateWebValue(int fieldID, Object value) {
    return setValueInternal(fieldID, value, true);
  }

  /**
   * Casts the Object to the field's boxed type, so a value of the wrong type throws
   * ClassCastException and a null Integer or Float throws NullPointerException on unboxing. A null
   * Date reaches writeCmptm or writeScadatm and is ignored there. Only ids outside 0 to 16 return
   * false.
   */
  private boolean setValueInternal(int fieldID, Object value, boolean isWeb) {
    boolean ok = false;
    switch (fieldID) {
        case 0: //! _ID32  INTEGER
                // The ID always goes through set_ID32, which has no isWeb variant and never sets a
                // dirty flag or calls WebGlobal.
                set_ID32((Integer)value);
                ok = true;
                break;
        case 1: //! period  INTEGER
                writePeriod((Integer)value, isWeb);
                ok = true;
                break;
        case 2: //! tmp_period  INTEGER
                writeTmpPeriod((Integer)value, isWeb);
                ok = true;
                break;
        case 3: //! model  INTEGER
                writeModel((Integer)value, isWeb);
                ok = true;
                break;
        case 4: //! eprecision  REAL
                writeEprecision((Float)value, isWeb);
                ok = true;
                break;
        case 5: //! prec  REAL
                writePrec((Float)value, isWeb);
                ok = true;
                break;
        case 6: //! maxstep  INTEGER
                writeMaxstep((Integer)value, isWeb);
                ok = true;
                break;
        case 7: //! sestep  INTEGER
                writeSestep((Integer)value, isWeb);
                ok = true;
                break;
        case 8: //! kest  INTEGER
                writeKest((Integer)value, isWeb);
                ok = true;
                break;
        case 9: //! succeed  INTEGER
                writeSucceed((Integer)value, isWeb);
                ok = true;
                break;
        case 10: //! error  REAL
                writeError((Float)value, isWeb);
                ok = true;
                break;
        case 11: //! cputime  INTEGER
                writeCputime((Integer)value, isWeb);
                ok = true;
                break;
        case 12: //! q  INTEGER
                writeQ((Integer)value, isWeb);
                ok = true;
                break; 
        case 13: //! cmptm  DATE
                // Example: setValue(13, someDate) lands here and, when mapped, writes at mapOffset
                // + 52 and sets dirty[13].
                writeCmptm((Date)value, isWeb);
                ok = true;
                break; 
        case 14: //! scadatm  DATE
                writeScadatm((Date)value, isWeb);
                ok = true;
                break; 
        case 15: //! yc_eligibleRatio  REAL
                writeYcEligibleRatio((Float)value, isWeb);
                ok = true;
                break;
        case 16: //! other  REAL
                writeOther((Float)value, isWeb);
                ok = true;
                break;
    }
    return ok;
  }

  /**
   * Routes through setValue, so name-based writes are always treated as local (isWeb false). An
   * unknown name returns false without changing anything.
   */
  private boolean setNamedValue(String fieldName, Object value, int table) {
    boolean ok = false;
    String[] names = getFields(table);
    for(int id = 0; id < names.length; id++) {
      if(fieldName.compareToIgnoreCase(names[id]) == 0) {
        ok = setValue(id, value);
        break;
      }
    }
    return ok;
  }

  public boolean setValue(String name, Object value) {
    return setNamedValue(name, value, 0);
  }

  public boolean setValueByCName(String cname, Object value) {
    return setNamedValue(cname, value, 1);
  }

  /**
   * Because of the short-circuit in ok && setValue, the first id that fails stops all later
   * writes. With a vector of 18 entries, ids 0 to 16 are written, id 17 returns false and the
   * method returns false. An empty vector returns true.
   */
  public boolean setValues(Vector values) {
    boolean ok = true;
    int count = values.size();
    for(int id = 0; id < count; id++ ) {
      ok = ok && setValue(id, values.elementAt(id));
    }
    return ok;
  }

  /**
   * Returns the ID captured by offset(off, true), not the current key.
   */
  public int memoID() {
    return memoID32;
  }
  
  /**
   * In mapped mode this re-reads the ID from the buffer, so it can differ from a value set earlier
   * through key(int).
   */
  public int key() {
    return get_ID32();
  }
  
  /**
   * Changes only the in-memory key and never touches the buffer; in mapped mode the next get_ID32
   * overwrites it with the stored value.
   */
  public void key(int key) {
    _ID32 = key;
  }

  public int offset() {
    return mapOffset;
  }
  
  /**
   * mapOffset is assigned before get_ID32 runs, so the ID is read from the new position. If the
   * buffer is absent or off is 0 or less, memoID32 just takes the current in-memory key.
   */
  public void offset(int off, boolean map) {
    mapOffset = off;
    if(map) {
      get_ID32();
      memoID32 = _ID32;
    }
    // Dirty flags describe changes at the previous position, so they are reset whenever the row
    // moves.
    clearDirty();
  }
  
  /**
   * 92 bytes: ID, period, tmp_period and model at 0 to 12, two floats at 16 and 20, four ints at
   * 24 to 36, error at 40, cputime at 44, q at 48, two 16-byte time slots at 52 and 68, and two
   * floats at 84 and 88 ending at 92.
   */
  public int size() {
    return 92; // record size;
  }
  
  /**
   * Serializes the current values in the same order as the map offsets, reading through the
   * getters so it works in both modes. The result is the heap buffer's backing array of length 92.
   */
  public byte[] getBytes() {
    ByteBuffer buf = ByteBuffer.allocate(size());
    // Native order is used here rather than the ByteBuffer default of big-endian.
    buf.order(ByteOrder.nativeOrder());
    buf.position(0);
    buf.putInt(get_ID32());
    buf.putInt(get_period());
    buf.putInt(get_tmp_period());
    buf.putInt(get_model());
    buf.putFloat(get_eprecision());
    buf.putFloat(get_prec());
    buf.putInt(get_maxstep());
    buf.putInt(get_sestep());
    buf.putInt(get_kest());
    buf.putInt(get_succeed());
    buf.putFloat(get_error());
    buf.putInt(get_cputime());
    buf.putInt(get_q());
    // The two time fields take the 16-byte slots between offsets 52 and 84 in the layout that
    // size() describes.
    Utils.setTimeToBuffer(buf, get_cmptm());
    Utils.setTimeToBuffer(buf, get_scadatm());
    buf.putFloat(get_yc_eligibleRatio());
    buf.putFloat(get_other());
    return buf.array();
  }
  
  /**
   * Flushes a cached row into the buffer with relative puts starting at mapOffset. The put order
   * must therefore follow the field offsets exactly: 4 bytes each up to q at +48, then the two
   * time slots, then the two trailing floats. Does nothing until both the buffer and a positive
   * offset exist.
   */
  public synchronized void syncToMap() {
     if(mappedBuffer == null) {
       return;
     }
     if(mapOffset <= 0) {
       return;
     }
     criticalSection.enter();
    // The ID is written even when no cache exists, so a key set through key(int) reaches the
    // buffer here.
    mappedBuffer.position(mapOffset);
    mappedBuffer.putInt(_ID32);
    // Any unmapped read also creates the cache, so its default values (zeros and creation-time
    // dates) are written here as well.
    if(value_cache != null) {
      mappedBuffer.putInt(value_cache.period);
      mappedBuffer.putInt(value_cache.tmpPeriod);
      mappedBuffer.putInt(value_cache.model);
      mappedBuffer.putFloat(value_cache.eprecision);
      mappedBuffer.putFloat(value_cache.prec);
      mappedBuffer.putInt(value_cache.maxstep);
      mappedBuffer.putInt(value_cache.sestep);
      mappedBuffer.putInt(value_cache.kest);
      mappedBuffer.putInt(value_cache.succeed);
      mappedBuffer.putFloat(value_cache.error);
      mappedBuffer.putInt(value_cache.cputime);
      mappedBuffer.putInt(value_cache.q);
      Utils.setTimeToMap(mappedBuffer, value_cache.cmptm);
      Utils.setTimeToMap(mappedBuffer, value_cache.scadatm);
      mappedBuffer.putFloat(value_cache.ycEligibleRatio);
      mappedBuffer.putFloat(value_cache.other);
      // Dropping the cache makes every later getter read the buffer directly, which is what keeps
      // cache and buffer from diverging.
      value_cache = null;
    }
    criticalSection.leave();
  }
  
  /**
   * Refreshes only the in-memory ID; every other field is read from the buffer on each access
   * anyway.
   */
  public synchronized void syncFromMap() {
    get_ID32();
  }
  
  /**
   * Attaching a buffer alone does not move cached values into it; syncToMap must still run once a
   * positive offset is set.
   */
  public void mapBuf(MappedByteBuffer buf) {
    mappedBuffer = buf;
  }
  
   /**
    * Stream format is the offset followed by a Vector of all seventeen values in field-id order;
    * readRecord reads them back in the same order.
    */
   private void writeRecord(ObjectOutputStream objWrite) throws IOException {
     objWrite.writeInt(mapOffset);
     objWrite.writeObject(getValues(0));
   }

   /**
    * After deserialization mappedBuffer and criticalSection are null, so setValues stores every
    * value in a fresh ValueCache even though mapOffset is restored.
    */
   private void readRecord(ObjectInputStream objRead) throws IOException, ClassNotFoundException {
     mapOffset = objRead.readInt();
     Vector values = (Vector)objRead.readObject();
     setValues(values);
   }

   private void writeObject(ObjectOutputStream out) throws IOException {
     writeRecord(out);
   }

   /**
    * Field initializers do not run for a deserialized Serializable object, so dirty has to be
    * allocated here before readRecord and setValues can write through the setters.
    */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
     dirty = new boolean[ 17 ];
     readRecord(in);
   }

   /**
    * Produces a detached copy: the clone has no buffer, offset -1 and no critical section, and
    * holds every value in its own cache. An unmapped source hands over its own Date instances for
    * the two time fields.
    */
   @Override
   public Object clone() {
     Record_NET_se_control clone = new Record_NET_se_control();
     clone.value_cache = new ValueCache();
     // The ID is copied from the field rather than through get_ID32, so in mapped mode it is the
     // last value read, not a fresh read.
     clone._ID32 = this._ID32;
     clone.value_cache.period = get_period();
     clone.value_cache.tmpPeriod = get_tmp_period();
     clone.value_cache.model = get_model();
     clone.value_cache.eprecision = get_eprecision();
     clone.value_cache.prec = get_prec();
     clone.value_cache.maxstep = get_maxstep();
     clone.value_cache.sestep = get_sestep();
     clone.value_cache.kest = get_kest();
     clone.value_cache.succeed = get_succeed();
     clone.value_cache.error = get_error();
     clone.value_cache.cputime = get_cputime();
     clone.value_cache.q = get_q();
     clone.value_cache.cmptm = get_cmptm();
     clone.value_cache.scadatm = get_scadatm();
     clone.value_cache.ycEligibleRatio = get_yc_eligibleRatio();
     clone.value_cache.other = get_other();
     return clone;
   }
   
   public void setCS(CriticalSection cs) {
     criticalSection = cs;
   }
 
  /**
   * Copies through the public setters, so in mapped mode every field sets its dirty flag and, in
   * web control mode, is forwarded through WebGlobal. The cast throws if record is of another
   * class.
   */
  public void setRecord(Object record, boolean includeID) {
    Record_NET_se_control r = (Record_NET_se_control)record;
    // With includeID false this row keeps its own key and only the sixteen data fields are
    // replaced.
    if(includeID) set_ID32(r._ID32);
    set_period(r.get_period());
    set_tmp_period(r.get_tmp_period());
    set_model(r.get_model());
    set_eprecision(r.get_eprecision());
    set_prec(r.get_prec());
    set_maxstep(r.get_maxstep());
    set_sestep(r.get_sestep());
    set_kest(r.get_kest());
    set_succeed(r.get_succeed());
    set_error(r.get_error());
    set_cputime(r.get_cputime());
    set_q(r.get_q());
    set_cmptm(r.get_cmptm());
    set_scadatm(r.get_scadatm());
    set_yc_eligibleRatio(r.get_yc_eligibleRatio());
    set_other(r.get_other());
    
  }
   /**
    * Compares the ID field directly and every other field through the getters, so a mapped record
    * and a cached record with the same values compare equal.
    */
   @Override
   public boolean equals(Object obj) {
     if(!(obj instanceof Record_NET_se_control)) {
       return false;
     }
     Record_NET_se_control r = (Record_NET_se_control)obj;
     if( _ID32 != r._ID32) return false;
     if( get_period() != r.get_period()) return false;
     if( get_tmp_period() != r.get_tmp_period()) return false;
     if( get_model() != r.get_model()) return false;
     if( get_eprecision() != r.get_eprecision()) return false;
     if( get_prec() != r.get_prec()) return false;
     if( get_maxstep() != r.get_maxstep()) return false;
     if( get_sestep() != r.get_sestep()) return false;
     if( get_kest() != r.get_kest()) return false;
     if( get_succeed() != r.get_succeed()) return false;
     if( get_error() != r.get_error()) return false;
     if( get_cputime() != r.get_cputime()) return false;
     if( get_q() != r.get_q()) return false;
     // The getters here do not return null: the cache starts with dates and the date writers
     // ignore null, while the mapped read always returns a new Date.
     if( !get_cmptm().equals(r.get_cmptm())) return false;
     if( !get_scadatm().equals(r.get_scadatm())) return false;
     if( get_yc_eligibleRatio() != r.get_yc_eligibleRatio()) return false;
     if( get_other() != r.get_other()) return false;
     
     return true;
  }
  
  //-- get/set
  public synchronized int get_ID32() {
    // Both unmapped cases return the in-memory key without touching the cache.
    if ( mappedBuffer == null) {
      return _ID32;
    }
    if ( mapOffset <= 0) {
      return _ID32;
    }
    // The ID lives at offset 0 of the row; the value read also replaces the in-memory key.
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 0 );
    _ID32 =  mappedBuffer.getInt();
    criticalSection.leave();
    return _ID32;
  }
  /**
   * The in-memory key is updated first, so the change survives in unmapped mode and is picked up
   * later by syncToMap.
   */
  public synchronized void set_ID32( int newVal ) {
    _ID32 = newVal;
    if( mappedBuffer == null) {
      return;
    }
    if( mapOffset <= 0) {
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 0 );
    mappedBuffer.putInt(  _ID32 );    
    criticalSection.leave();
  }
  public synchronized int get_period() {
    // The same template serves every int and float getter: cache when unmapped, otherwise a read
    // at mapOffset plus the field's fixed offset under the critical section. period sits at +4.
    int real = 0;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.period;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.period;
    }
    // Position and read must both happen inside the critical section, since other rows share the
    // same buffer position.
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 4);
    real =  mappedBuffer.getInt();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_period( int newVal ) {
    writePeriod(newVal, false);
  }
  /**
   * In unmapped mode the value goes only to the cache, with no dirty flag and no web call. Those
   * two happen only after a write reaches the buffer.
   */
  private synchronized void writePeriod( int newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.period = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.period = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 4 );
    mappedBuffer.putInt(  newVal );    
    criticalSection.leave();
    // Index 1 matches the field id used by getValue, setValue and getDirty.
    dirty[1] = true;
    // Forwards only when the process runs in web control mode and the write is local. The
    // arguments are 1128, the current ID, the field id and a per-field code: 6 for period,
    // tmp_period, model and cputime, 5 for maxstep, sestep, kest, succeed and q, 11 for the REAL
    // fields and 0 for the dates.
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 1, 6, newVal );
    }
  }
  public synchronized int get_tmp_period() {
    int real = 0;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.tmpPeriod;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.tmpPeriod;
    }
    criticalSection.enter();
    // tmp_period is the third 4-byte slot, at mapOffset + 8.
    mappedBuffer.position( mapOffset + 8);
    real =  mappedBuffer.getInt();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_tmp_period( int newVal ) {
    writeTmpPeriod(newVal, false);
  }
  private synchronized void writeTmpPeriod( int newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.tmpPeriod = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.tmpPeriod = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 8 );
    mappedBuffer.putInt(  newVal );    
    criticalSection.leave();
    dirty[2] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 2, 6, newVal );
    }
  }
  public synchronized int get_model() {
    int real = 0;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.model;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.model;
    }
    criticalSection.enter();
    // model follows at +12, completing the first four ints before the floats begin.
    mappedBuffer.position( mapOffset + 12);
    real =  mappedBuffer.getInt();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_model( int newVal ) {
    writeModel(newVal, false);
  }
  private synchronized void writeModel( int newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.model = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.model = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 12 );
    mappedBuffer.putInt(  newVal );    
    criticalSection.leave();
    dirty[3] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 3, 6, newVal );
    }
  }
  public synchronized float get_eprecision() {
    float real = 0.0f;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.eprecision;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.eprecision;
    }
    criticalSection.enter();
    // eprecision is stored as a 4-byte float at +16; prec follows at +20.
    mappedBuffer.position( mapOffset + 16);
    real =  mappedBuffer.getFloat();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_eprecision( float newVal ) {
    writeEprecision(newVal, false);
  }
  private synchronized void writeEprecision( float newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.eprecision = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.eprecision = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 16 );
    mappedBuffer.putFloat(  newVal );    
    criticalSection.leave();
    dirty[4] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      // The REAL fields pass code 11 where the int fields pass 5 or 6.
      WebGlobal.setValue(1128, get_ID32(), 4, 11, newVal );
    }
  }
  public synchronized float get_prec() {
    float real = 0.0f;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.prec;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.prec;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 20);
    real =  mappedBuffer.getFloat();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_prec( float newVal ) {
    writePrec(newVal, false);
  }
  private synchronized void writePrec( float newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.prec = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.prec = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 20 );
    mappedBuffer.putFloat(  newVal );    
    criticalSection.leave();
    dirty[5] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 5, 11, newVal );
    }
  }
  public synchronized int get_maxstep() {
    int real = 0;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.maxstep;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.maxstep;
    }
    criticalSection.enter();
    // maxstep starts the second run of ints at +24; sestep, kest and succeed follow at +28, +32
    // and +36.
    mappedBuffer.position( mapOffset + 24);
    real =  mappedBuffer.getInt();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_maxstep( int newVal ) {
    writeMaxstep(newVal, false);
  }
  private synchronized void writeMaxstep( int newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.maxstep = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.maxstep = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 24 );
    mappedBuffer.putInt(  newVal );    
    criticalSection.leave();
    dirty[6] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 6, 5, newVal );
    }
  }
  public synchronized int get_sestep() {
    int real = 0;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.sestep;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.sestep;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 28);
    real =  mappedBuffer.getInt();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_sestep( int newVal ) {
    writeSestep(newVal, false);
  }
  private synchronized void writeSestep( int newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.sestep = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.sestep = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 28 );
    mappedBuffer.putInt(  newVal );    
    criticalSection.leave();
    dirty[7] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 7, 5, newVal );
    }
  }
  public synchronized int get_kest() {
    int real = 0;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.kest;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.kest;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 32);
    real =  mappedBuffer.getInt();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_kest( int newVal ) {
    writeKest(newVal, false);
  }
  private synchronized void writeKest( int newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.kest = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.kest = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 32 );
    mappedBuffer.putInt(  newVal );    
    criticalSection.leave();
    dirty[8] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 8, 5, newVal );
    }
  }
  public synchronized int get_succeed() {
    int real = 0;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.succeed;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.succeed;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 36);
    real =  mappedBuffer.getInt();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_succeed( int newVal ) {
    writeSucceed(newVal, false);
  }
  private synchronized void writeSucceed( int newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.succeed = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.succeed = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 36 );
    mappedBuffer.putInt(  newVal );    
    criticalSection.leave();
    dirty[9] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 9, 5, newVal );
    }
  }
  public synchronized float get_error() {
    float real = 0.0f;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.error;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.error;
    }
    criticalSection.enter();
    // error is a float at +40, between succeed at +36 and cputime at +44.
    mappedBuffer.position( mapOffset + 40);
    real =  mappedBuffer.getFloat();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_error( float newVal ) {
    writeError(newVal, false);
  }
  private synchronized void writeError( float newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.error = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.error = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 40 );
    mappedBuffer.putFloat(  newVal );    
    criticalSection.leave();
    dirty[10] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 10, 11, newVal );
    }
  }
  public synchronized int get_cputime() {
    int real = 0;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.cputime;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.cputime;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 44);
    real =  mappedBuffer.getInt();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_cputime( int newVal ) {
    writeCputime(newVal, false);
  }
  private synchronized void writeCputime( int newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.cputime = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.cputime = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 44 );
    mappedBuffer.putInt(  newVal );    
    criticalSection.leave();
    dirty[11] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 11, 6, newVal );
    }
  }
  public synchronized int get_q() {
    int real = 0;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.q;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.q;
    }
    criticalSection.enter();
    // q at +48 is the last 4-byte slot before the time fields start at +52.
    mappedBuffer.position( mapOffset + 48);
    real =  mappedBuffer.getInt();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_q( int newVal ) {
    writeQ(newVal, false);
  }
  private synchronized void writeQ( int newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.q = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.q = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 48 );
    mappedBuffer.putInt(  newVal );    
    criticalSection.leave();
    dirty[12] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 12, 5, newVal );
    }
  }
  public synchronized Date get_cmptm() {
    // The mapped path returns this freshly created Date after Utils.getTimeFromMap has filled it
    // from the buffer. The unmapped path returns the cache's own instance, so changing that Date
    // changes the cached value.
    Date real = new Date( System.currentTimeMillis() );
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.cmptm;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.cmptm;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 52);
    Utils.getTimeFromMap(mappedBuffer, real);
    criticalSection.leave();
    return real;
  }
  public synchronized void set_cmptm( Date newVal ) {
    writeCmptm(newVal, false);
  }
  private synchronized void writeCmptm( Date newVal, boolean isWeb) {
    // A null date is dropped before any mode check, so neither the cache nor the buffer is changed
    // and no dirty flag is set.
    if( newVal == null) {
      return;
    }
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.cmptm = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.cmptm = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 52 );
    // The time value occupies the 16-byte slot from +52 up to scadatm at +68.
    Utils.setTimeToMap(mappedBuffer, newVal);    
    criticalSection.leave();
    dirty[13] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      // Dates are forwarded with code 0.
      WebGlobal.setValue(1128, get_ID32(), 13, 0, newVal );
    }
  }
  public synchronized Date get_scadatm() {
    Date real = new Date( System.currentTimeMillis() );
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.scadatm;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.scadatm;
    }
    criticalSection.enter();
    // The second time slot runs from +68 to +84, where ycEligibleRatio begins.
    mappedBuffer.position( mapOffset + 68);
    Utils.getTimeFromMap(mappedBuffer, real);
    criticalSection.leave();
    return real;
  }
  public synchronized void set_scadatm( Date newVal ) {
    writeScadatm(newVal, false);
  }
  private synchronized void writeScadatm( Date newVal, boolean isWeb) {
    // Same null rule as writeCmptm: a null value is ignored in both modes.
    if( newVal == null) {
      return;
    }
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.scadatm = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.scadatm = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 68 );
    Utils.setTimeToMap(mappedBuffer, newVal);    
    criticalSection.leave();
    dirty[14] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 14, 0, newVal );
    }
  }
  public synchronized float get_yc_eligibleRatio() {
    float real = 0.0f;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.ycEligibleRatio;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.ycEligibleRatio;
    }
    criticalSection.enter();
    // ycEligibleRatio is the float at +84, just after the second 16-byte time slot.
    mappedBuffer.position( mapOffset + 84);
    real =  mappedBuffer.getFloat();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_yc_eligibleRatio( float newVal ) {
    writeYcEligibleRatio(newVal, false);
  }
  private synchronized void writeYcEligibleRatio( float newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.ycEligibleRatio = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.ycEligibleRatio = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 84 );
    mappedBuffer.putFloat(  newVal );    
    criticalSection.leave();
    dirty[15] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1128, get_ID32(), 15, 11, newVal );
    }
  }
  public synchronized float get_other() {
    float real = 0.0f;
    if ( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.other;
    }
    if ( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      return value_cache.other;
    }
    criticalSection.enter();
    // other at +88 is the last field; 88 + 4 = 92 matches size().
    mappedBuffer.position( mapOffset + 88);
    real =  mappedBuffer.getFloat();
    criticalSection.leave();
    return real;
  }
  public synchronized void set_other( float newVal ) {
    writeOther(newVal, false);
  }
  private synchronized void writeOther( float newVal, boolean isWeb) {
    if( mappedBuffer == null) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.other = newVal;
      return;
    }
    if( mapOffset <= 0) {
      if(value_cache == null) {
        value_cache = new ValueCache();
      }
      value_cache.other = newVal;
      return;
    }
    criticalSection.enter();
    mappedBuffer.position( mapOffset + 88 );
    mappedBuffer.putFloat(  newVal );    
    criticalSection.leave();
    dirty[16] = true;
    if(WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
      // Field id 16 is the highest index in dirty, whose length is 17.
      WebGlobal.setValue(1128, get_ID32(), 16, 11, newVal );
    }
  }
  //--  dirty
  public void clearDirty() {
    // Resets all seventeen flags, including index 0, which no setter ever sets.
    for( int i = 0; i < 17; i++) {
      dirty[i] = false;
    }
  }
  /**
   * Reports only data fields 1 to 16 in ascending order, never the ID at index 0. With dirty[3]
   * and dirty[13] set the result is {3, 13}, and with no flags set it is an empty array.
   */
  public int[] getDirty() {
    ArrayList arr = new ArrayList();
    for( int i = 1; i < 17; i++) {
      if( dirty[i] ) {
        arr.add( Integer.valueOf(i) );
      }
    }
    int[] ids = new int[ arr.size() ];
    for( int i = 0; i < arr.size(); i++) {
      ids[i] = ((Integer)arr.get(i)).intValue();
    }
    return ids;
  }
  //-- dbtable
  public void setDBTable(DBTable db) {
    // Needed before broadcast can do anything; without a table broadcast silently does nothing.
    dbTable = db;
  }
  /**
   * Passes this record itself, not a copy, to the table.
   */
  public void broadcast() {
    if(dbTable != null) {
      dbTable.broadcast(this);
    }    
  }
  // Holds field values while the record is not backed by the mapped buffer.
  class ValueCache {
    /**
     * Fields start at zero and are changed only by the writers while the record is unmapped.
     */
    private int period = 0;
    private int tmpPeriod = 0;
    private int model = 0;
    private float eprecision = 0;
    private float prec = 0;
    private int maxstep = 0;
    private int sestep = 0;
    private int kest = 0;
    private int succeed = 0;
    private float error = 0;
    private int cputime = 0;
    private int q = 0;
    /**
     * Each cache records the time it was created as the default for both dates, so a new unmapped
     * record reports that moment rather than null.
     */
    private Date cmptm = new Date( System.currentTimeMillis() );
    private Date scadatm = new Date( System.currentTimeMillis() );
    private float ycEligibleRatio = 0;
    private float other = 0;
  }
}
