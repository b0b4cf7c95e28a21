/*
 * Holds one seven-integer record, either in a memory-mapped store or in a local cache, and exposes
 * its fields by index, by name and as bytes. A record counts as mapped only when a buffer has been
 * linked with mapBuf and its offset is positive; until then every getter and setter works on the
 * lazily created ValueCache. Each field sits at a fixed slot of 4 bytes: the key at offset 0 and
 * the six other fields at 4 through 24. syncToMap copies cached values into the map once it is
 * linked. While mapped, setters mark dirty flags for getDirty and may notify WebGlobal.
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

public class Record_SCADA_RCConfig implements Serializable, TableRecord {
  /**
   * -1 leaves the record unmapped; the mapped paths need a value above zero.
   */
  private int bufOffset = -1; // offset of persistent store record
  private MappedByteBuffer mappedBuffer = null;
  /**
   * Every mapped read or write enters this, so setCS must be called before a positive offset and a
   * buffer are in use.
   */
  private CriticalSection criticalSection = null;
  private int id32 = 0;
  /**
   * Captured from the stored key only when offset(i, true) is called.
   */
  private int memoId = 0;
  /**
   * Indexed by field number 0–6; slot 0 is never set by a setter and getDirty skips it.
   */
  private boolean[] dirtyFlags = new boolean[7];
  private DBTable dbTable = null;
  private ValueCache valueCache = null;

  /**
   * FieldSet 0–4 picks names, cnames, types, fieldIds or fieldSizes; any other value returns null.
   */
  public String[] getFields(int FieldSet) {
    String[] strArray = null;
    switch (FieldSet) {
      case 0: strArray = FieldTables.SCADA_RCConfig.names; break;
      case 1: strArray = FieldTables.SCADA_RCConfig.cnames; break;
      case 2: strArray = FieldTables.SCADA_RCConfig.types; break;
      case 3: strArray = FieldTables.SCADA_RCConfig.fieldIds; break;
      case 4: strArray = FieldTables.SCADA_RCConfig.fieldSizes; break;
    }
    return strArray;
  }

  /**
   * Field numbers follow the storage order, so field n is read from offset n*4; a number outside
   * 0–6 returns null.
   */
  public Object getValue(int field) {
    Object value = null;
    switch (field) {
      case 0: value = get_ID32(); break;
      case 1: value = get_iWatchNetNode1(); break;
      case 2: value = get_iWatchNetNode2(); break;
      case 3: value = get_iMaxSelectTime(); break;
      case 4: value = get_iMaxExecuteTime(); break;
      case 5: value = get_iMaxYTSpan(); break;
      case 6: value = get_q(); break;
    }
    return value;
  }

  /**
   * Matches case-insensitively against the chosen name list and reads the field at the matching
   * index; no match returns null.
   */
  private Object lookupValue(String sField_i, int FieldSet) {
      Object value = null;
      String[] s = getFields(FieldSet);
      for (int i=0; i<s.length; i++) {
          if (sField_i.compareToIgnoreCase(s[i]) == 0) {
              value = getValue(i);
              break;
          }
      }
      return value;
  }

  public Object getValue(String s) {
      return lookupValue(s, 0);
  }

  public Object getValueByCName(String s) {
      return lookupValue(s, 1);
  }

  /**
   * Builds one element per entry in the name list, each from getValue by index, so the vector
   * order matches the field numbers.
   */
  public Vector getValues(int FieldSet) {
      Vector vec = new Vector();
      String[] s = getFields(0); // FieldSet 0
      for (int i=0; i<s.length; i++) {
          vec.addElement(getValue(i));
      }
      return vec;
  }

  public boolean setValue(int field, Object val) {
      return setFieldValue(field, val, false);
  }

  /**
   * Same as setValue, except that a mapped write passes isWeb so no WebGlobal.setValue call is
   * made for it.
   */
  public boolean updateWebValue(int field, Object val) {
      return setFieldValue(field, val, true);
  }

  /**
   * val must be an Integer for fields 0–6; a field number outside that range changes nothing and
   * returns false.
   */
  private boolean setFieldValue(int field, Object val, boolean isWeb) {
      boolean bb = false;
      switch (field) {
        case 0:
            set_ID32(((Integer)val).intValue());
            bb = true;
            break;
        case 1:
            setWatchNetNode1Internal(((Integer)val).intValue(), isWeb);
            bb = true;
            break;
        case 2:
            setWatchNetNode2Internal(((Integer)val).intValue(), isWeb);
            bb = true;
            break;
        case 3:
            setMaxSelectTimeInternal(((Integer)val).intValue(), isWeb);
            bb = true;
            break;
        case 4:
            setMaxExecuteTimeInternal(((Integer)val).intValue(), isWeb);
            bb = true;
            break;
        case 5:
            setMaxYTSpanInternal(((Integer)val).intValue(), isWeb);
            bb = true;
            break;
        case 6:
            setQInternal(((Integer)val).intValue(), isWeb);
            bb = true;
            break;
      }
      return bb;
  }

  /**
   * Name lookup is case-insensitive; a name that matches nothing returns false without writing.
   */
  private boolean setNamedValue(String s, Object val, int FieldSet) {
      boolean bb = false;
      String[] sa = getFields(FieldSet);
      for (int i=0; i<sa.length; i++) {
          if (s.compareToIgnoreCase(sa[i]) == 0) {
              bb = setValue(i, val);
              break;
          }
      }
      return bb;
  }

  public boolean setValue(String s, Object val) {
      return setNamedValue(s, val, 0);
  }

  public boolean setValueByCName(String s, Object val) {
      return setNamedValue(s, val, 1);
  }

  /**
   * Element i goes to field i; because of the short-circuit, once one setValue returns false the
   * later elements are not written, e.g. an eighth element (index 7) returns false.
   */
  public boolean setValues(Vector vec) {
      int size = vec.size();
      boolean bb = true;
      for (int i=0; i<size; i++) {
          bb = bb && setValue(i, vec.elementAt(i));
      }
      return bb;
  }

  public int memoID() {
    return memoId;
  }

  public int key() {
    return get_ID32();
  }

  public void key(int n) {
    id32 = n;
  }

  public int offset() {
    return bufOffset;
  }

  /**
   * With write set, the key is reread from the new offset before memoId copies it, so memoId holds
   * the stored key rather than the cached one; dirty flags are cleared in either case.
   */
  public void offset(int i, boolean write) {
    bufOffset = i;
    if (write) {
        get_ID32();
        memoId = id32;
    }
    clearDirty();
  }

  public int size() {
    // Must match getBytes and the offsets used by the accessors: seven ints, the last at offset
    // 24.
    return 7 * 4; // # fields (7) times 4 bytes each: 28
  }

  /**
   * Reads each field through its getter, so a mapped record yields stored values and an unmapped
   * one yields cached values, in native byte order.
   */
  public byte[] getBytes() {
    ByteBuffer byteBuffer = ByteBuffer.allocate(size());
    byteBuffer.order(ByteOrder.nativeOrder());
    byteBuffer.position(0);
    byteBuffer.putInt(get_ID32());
    byteBuffer.putInt(get_iWatchNetNode1());
    byteBuffer.putInt(get_iWatchNetNode2());
    byteBuffer.putInt(get_iMaxSelectTime());
    byteBuffer.putInt(get_iMaxExecuteTime());
    byteBuffer.putInt(get_iMaxYTSpan());
    byteBuffer.putInt(get_q());
    return byteBuffer.array();
  }

  // Move memory into mapped file
  public synchronized void syncToMap() {
    // Nothing is flushed while unmapped; the cache keeps the values until a buffer and a positive
    // offset are present.
    if (mappedBuffer == null || bufOffset <= 0) return;
    criticalSection.enter();
    // The six puts that follow advance the position by 4 each, landing on offsets 4 to 24 in field
    // order.
    mappedBuffer.position(bufOffset + 0); // position at ID32
    mappedBuffer.putInt(id32); // do not use set_ID32(id32) here.
    if (valueCache != null) {
        mappedBuffer.putInt(valueCache.watchNetNode1);
        mappedBuffer.putInt(valueCache.watchNetNode2);
        mappedBuffer.putInt(valueCache.maxSelectTime);
        mappedBuffer.putInt(valueCache.maxExecuteTime);
        mappedBuffer.putInt(valueCache.maxYTSpan);
        mappedBuffer.putInt(valueCache.qValue);
        // Dropping the cache after the flush means later getters on the mapped path read only the
        // store.
        valueCache = null;
    }
    criticalSection.leave();
  }

  // Refresh from mapped file
  public synchronized void syncFromMap() {
      get_ID32(); // reload ID32 from mapped file
  }

  // Link to mapped file
  public void mapBuf(MappedByteBuffer byteBuf) {
    mappedBuffer = byteBuf;
  }

  private void writeObject(ObjectOutputStream out)
      throws IOException {
    // readObject reads the offset and then the vector, so the write order here must stay the same.
    out.writeInt(bufOffset);
    out.writeObject(getValues(0));
  }

  private void readObject(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    // Field initialisers do not run during deserialisation, so the flag array must be allocated
    // here before any setter runs.
    dirtyFlags = new boolean[7];
    bufOffset = in.readInt();
    // No buffer is linked after deserialisation, so these values land in the cache until mapBuf,
    // setCS and an offset are supplied.
    setValues((Vector)in.readObject());
  }

  @Override
  public Object clone() {
    Record_SCADA_RCConfig o = new Record_SCADA_RCConfig();
    o.valueCache = new ValueCache();
    o.id32 = id32;
    o.valueCache.watchNetNode1 = get_iWatchNetNode1();
    o.valueCache.watchNetNode2 = get_iWatchNetNode2();
    o.valueCache.maxSelectTime = get_iMaxSelectTime();
    o.valueCache.maxExecuteTime = get_iMaxExecuteTime();
    o.valueCache.maxYTSpan = get_iMaxYTSpan();
    o.valueCache.qValue = get_q();
    return o;
  }

  public void setCS(CriticalSection critSec) {
    criticalSection = critSec;
  }

  // copy values from another record
  public void setRecord(Object obj, boolean isNew) {
      Record_SCADA_RCConfig archRec = (Record_SCADA_RCConfig) obj;
      // Only a new record takes the other key; otherwise this record keeps its own key and copies
      // the six other fields, which on a mapped record sets their dirty flags and may notify
      // WebGlobal.
      if (isNew) this.set_ID32(archRec.id32);
      this.set_iWatchNetNode1(archRec.get_iWatchNetNode1());
      this.set_iWatchNetNode2(archRec.get_iWatchNetNode2());
      this.set_iMaxSelectTime(archRec.get_iMaxSelectTime());
      this.set_iMaxExecuteTime(archRec.get_iMaxExecuteTime());
      this.set_iMaxYTSpan(archRec.get_iMaxYTSpan());
      this.set_q(archRec.get_q());
  }

  @Override
  public boolean equals(Object o) {
      if (!(o instanceof Record_SCADA_RCConfig))
          return false;
      Record_SCADA_RCConfig arg = (Record_SCADA_RCConfig) o;
      if (this.id32 != arg.id32) return false;
      if (this.get_iWatchNetNode1() != arg.get_iWatchNetNode1()) return false;
      if (this.get_iWatchNetNode2() != arg.get_iWatchNetNode2()) return false;
      if (this.get_iMaxSelectTime() != arg.get_iMaxSelectTime()) return false;
      if (this.get_iMaxExecuteTime() != arg.get_iMaxExecuteTime()) return false;
      if (this.get_iMaxYTSpan() != arg.get_iMaxYTSpan()) return false;
      if (this.get_q() != arg.get_q()) return false;
      return true;
  }

  public synchronized int get_ID32() {
      // On the mapped path the stored key overwrites the in-memory one, so mapped reads always
      // reflect the store.
      if (mappedBuffer != null && bufOffset > 0) { // read from persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 0);
          id32 = mappedBuffer.getInt();
          criticalSection.leave();
      } // else it has been set by put, take from cache
      return id32;
  }

  public synchronized void set_ID32(int val) {
      // The in-memory key is updated in both modes, and the store too when mapped; no dirty flag
      // is set for the key.
      id32 = val;
      if (mappedBuffer != null && bufOffset > 0) { // update persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 0);
          mappedBuffer.putInt(id32);
          criticalSection.leave();
      } // else it will be set by put, hold in cache
  }

  public synchronized int get_iWatchNetNode1() {
      // In cache mode an unset field reads as 0, since the cache is created with all fields at 0.
      int val = 0;
      if (mappedBuffer != null && bufOffset > 0) { // read from persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 4);
          val = mappedBuffer.getInt();
          criticalSection.leave();
      } else { // read from cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          val = valueCache.watchNetNode1;
      }
      return val;
  }

  public synchronized void set_iWatchNetNode1(int val) {
      setWatchNetNode1Internal(val, false);
  }

  /**
   * For example, with bufOffset 100 this writes bytes 104–107 and sets dirtyFlags[1]; the
   * WebGlobal call runs only when web and control mode are both on and the write did not come from
   * updateWebValue.
   */
  private synchronized void setWatchNetNode1Internal(int val, boolean isWeb) {
      if (mappedBuffer != null && bufOffset > 0) { // update persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 4);
          mappedBuffer.putInt(val);
          criticalSection.leave();
          dirtyFlags[1] = true;
          if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
              // The third argument is the field number, matching the dirty flag index; the key is
              // reread from the store for the second argument.
              WebGlobal.setValue(2117, get_ID32(), 1, 5, val);
          }
      } else { // hold in cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          valueCache.watchNetNode1 = val;
      }
  }

  public synchronized int get_iWatchNetNode2() {
      int val = 0;
      if (mappedBuffer != null && bufOffset > 0) { // read from persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 8);
          val = mappedBuffer.getInt();
          criticalSection.leave();
      } else { // read from cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          val = valueCache.watchNetNode2;
      }
      return val;
  }

  public synchronized void set_iWatchNetNode2(int val) {
      setWatchNetNode2Internal(val, false);
  }

  /**
   * Same pattern as field 1, writing at offset 8 and marking dirtyFlags[2].
   */
  private synchronized void setWatchNetNode2Internal(int val, boolean isWeb) {
      if (mappedBuffer != null && bufOffset > 0) { // update persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 8);
          mappedBuffer.putInt(val);
          criticalSection.leave();
          dirtyFlags[2] = true;
          if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(2117, get_ID32(), 2, 5, val);
          }
      } else { // hold in cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          valueCache.watchNetNode2 = val;
      }
  }

  public synchronized int get_iMaxSelectTime() {
      int val = 0;
      if (mappedBuffer != null && bufOffset > 0) { // read from persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 12);
          val = mappedBuffer.getInt();
          criticalSection.leave();
      } else { // read from cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          val = valueCache.maxSelectTime;
      }
      return val;
  }

  public synchronized void set_iMaxSelectTime(int val) {
      setMaxSelectTimeInternal(val, false);
  }

  /**
   * Writes at offset 12 and marks dirtyFlags[3]; with bufOffset 100 that is bytes 112–115.
   */
  private synchronized void setMaxSelectTimeInternal(int val, boolean isWeb) {
      if (mappedBuffer != null && bufOffset > 0) { // update persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 12);
          mappedBuffer.putInt(val);
          criticalSection.leave();
          dirtyFlags[3] = true;
          if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(2117, get_ID32(), 3, 5, val);
          }
      } else { // hold in cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          valueCache.maxSelectTime = val;
      }
  }

  public synchronized int get_iMaxExecuteTime() {
      int val = 0;
      if (mappedBuffer != null && bufOffset > 0) { // read from persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 16);
          val = mappedBuffer.getInt();
          criticalSection.leave();
      } else { // read from cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          val = valueCache.maxExecuteTime;
      }
      return val;
  }

  public synchronized void set_iMaxExecuteTime(int val) {
      setMaxExecuteTimeInternal(val, false);
  }

  /**
   * Writes at offset 16 and marks dirtyFlags[4]; a cache-mode write sets no flag.
   */
  private synchronized void setMaxExecuteTimeInternal(int val, boolean isWeb) {
      if (mappedBuffer != null && bufOffset > 0) { // update persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 16);
          mappedBuffer.putInt(val);
          criticalSection.leave();
          dirtyFlags[4] = true;
          if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(2117, get_ID32(), 4, 5, val);
          }
      } else { // hold in cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          valueCache.maxExecuteTime = val;
      }
  }

  public synchronized int get_iMaxYTSpan() {
      int val = 0;
      if (mappedBuffer != null && bufOffset > 0) { // read from persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 20);
          val = mappedBuffer.getInt();
          criticalSection.leave();
      } else { // read from cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          val = valueCache.maxYTSpan;
      }
      return val;
  }

  public synchronized void set_iMaxYTSpan(int val) {
      setMaxYTSpanInternal(val, false);
  }

  /**
   * Writes at offset 20 and marks dirtyFlags[5].
   */
  private synchronized void setMaxYTSpanInternal(int val, boolean isWeb) {
      if (mappedBuffer != null && bufOffset > 0) { // update persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 20);
          mappedBuffer.putInt(val);
          criticalSection.leave();
          dirtyFlags[5] = true;
          if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(2117, get_ID32(), 5, 5, val);
          }
      } else { // hold in cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          valueCache.maxYTSpan = val;
      }
  }

  public synchronized int get_q() {
      int val = 0;
      if (mappedBuffer != null && bufOffset > 0) { // read from persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 24);
          val = mappedBuffer.getInt();
          criticalSection.leave();
      } else { // read from cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          val = valueCache.qValue;
      }
      return val;
  }

  public synchronized void set_q(int val) {
      setQInternal(val, false);
  }

  /**
   * Writes the last slot at offset 24, which ends at byte 28, the value returned by size(), and
   * marks dirtyFlags[6].
   */
  private synchronized void setQInternal(int val, boolean isWeb) {
      if (mappedBuffer != null && bufOffset > 0) { // update persistent store
          criticalSection.enter();
          mappedBuffer.position(bufOffset + 24);
          mappedBuffer.putInt(val);
          criticalSection.leave();
          dirtyFlags[6] = true;
          if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(2117, get_ID32(), 6, 5, val);
          }
      } else { // hold in cache
          if (valueCache == null) {
              valueCache = new ValueCache();
          }
          valueCache.qValue = val;
      }
  }

  /**
   * Resets all seven flags, so getDirty reports only writes made after this call.
   */
  public void clearDirty() {
      for (int i=0; i<7; i++) {
          dirtyFlags[i] = false;
      }
  }

  /**
   * Returns the field numbers 1–6 written on the mapped path since the last clearDirty, ascending;
   * e.g. after set_iMaxSelectTime and set_q it returns {3, 6}, and with nothing written an empty
   * array.
   */
  public int[] getDirty() { // ignore ID32 field
      ArrayList out = new ArrayList();
      for (int i=1; i<7; i++) {
          if (dirtyFlags[i]) out.add(Integer.valueOf(i));
      }
      int[] iOut = new int[out.size()];
      for (int i=0; i<out.size(); i++) {
          iOut[i] = ((Integer)out.get(i)).intValue();
      }
      return iOut;
  }

  public void setDBTable(DBTable table) {
      dbTable = table;
  }

  /**
   * Without a table set through setDBTable this does nothing.
   */
  public void broadcast() {
      if (dbTable != null) dbTable.broadcast(this);
  }

  /**
   * Holds the six non-key fields while the record is unmapped; each defaults to 0 and is written
   * to offsets 4–24 by syncToMap.
   */
  class ValueCache {
    private int watchNetNode1 = 0;
    private int watchNetNode2 = 0;
    private int maxSelectTime = 0;
    private int maxExecuteTime = 0;
    private int maxYTSpan = 0;
    private int qValue = 0;
  }
}
