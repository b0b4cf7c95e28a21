/*
 * Holds one fixed-size 52-byte record (an int key, a 32-byte string, a float and three ints). Each
 * value is stored either in a region of a memory-mapped buffer or, while no region is bound, in an
 * in-memory RecordSnapshot. Every accessor checks whether mappedBuf is set and bufOffset is
 * positive. If so, it reads or writes at a fixed offset inside the critical section; otherwise it
 * uses the snapshot. The index- and name-based getValue and setValue methods dispatch to these
 * accessors by field position 0 to 5. Binding needs mapBuf and setCS before offset, because
 * offset(..., true) reads the key through the mapped path; syncToMap then copies snapshot values
 * into the region.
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

/**
 * The byte layout used by all accessors, getBytes and syncToMap is ID32 at +0, idc at +4 (32
 * bytes), step at +36, tapmin at +40, tapmax at +44 and nom at +48.
 */
public class Record_NET_tapty implements Serializable, TableRecord {
  /**
   * Starts at -1, meaning unbound; every accessor treats an offset of zero or less as unmapped and
   * falls back to the snapshot.
   */
  private int bufOffset = -1;
  private MappedByteBuffer mappedBuf = null;
  private CriticalSection criticalSection = null;

  // memory data
  private int recordId = 0;
  private int savedId = 0; // id read back when an existing record is remapped

  // 下标0为KEY字段, 不置脏标志
  private boolean dirtyFlags[] = new boolean[6];
  /**
   * Receives this record in broadcast; while null, broadcast does nothing.
   */
  private DBTable dbTable = null;

  // 未绑定映射文件时, 数据先放内存中
  private RecordSnapshot cache = null;

  /**
   * Returns the shared arrays from FieldTables.NET_tapty, whose positions match the indexes used
   * by getValue and setValueAt; any fieldType outside 0 to 4 gives null.
   */
  public String[] getFields(int fieldType) {
    switch (fieldType) {
    case 0:
      return FieldTables.NET_tapty.names;
    case 1:
      return FieldTables.NET_tapty.cnames;
    case 2:
      return FieldTables.NET_tapty.types;
    case 3:
      return FieldTables.NET_tapty.fieldIds;
    case 4:
      return FieldTables.NET_tapty.fieldSizes;
    default:
      return null;
    }
  }

  @SuppressWarnings("boxing")
  public Object getValue(int index) {
    Object val = null;
    switch (index) {
    case 0:
      val = this.get_ID32();
      break;
    case 1:
      val = this.get_idc();
      break;
    case 2:
      val = this.get_step();
      break;
    case 3:
      val = this.get_tapmin();
      break;
    case 4:
      val = this.get_tapmax();
      break;
    case 5:
      val = this.get_nom();
      break;
    default:
      break;
    }

    return val;
  }

  /**
   * Scans the chosen name array case-insensitively and reads the first matching position, so "IDC"
   * and "idc" both find index 1; no match returns null.
   */
  private Object findValue(String name, int dbType) {
    Object val = null;
    for (int i = 0, len = this.getFields(dbType).length; i < len; i++) {
      if (name.compareToIgnoreCase(this.getFields(dbType)[i]) == 0) {
        val = this.getValue(i);
        break;
      }
    }

    return val;
  }

  public Object getValue(String name) {
    return findValue(name, 0);
  }

  public Object getValueByCName(String name) {
    return findValue(name, 1);
  }

  // 取得所有字段的值
  public Vector getValues(int saveTime) {
    // Builds the values in index order 0 to n-1, the same order setValues expects, which lets
    // serialization round-trip through these two methods.
    Vector values = new Vector();
    int fieldCount = getFields(0).length;
    for (int i = 0; i < fieldCount; i++) {
      values.addElement(getValue(i));
    }

    return values;
  }

  public boolean setValue(int index, Object value) {
    return setValueAt(index, value, false);
  }

  // 从WEB更新某字段的值, 这种情况下不要再通知其它WEB客户端了
  public boolean updateWebValue(int index, Object value) {
    return setValueAt(index, value, true);
  }

  /**
   * Casts val to the type of the field, so a wrong type throws ClassCastException and a null
   * Integer or Float fails on unboxing, while a null String is ignored by setIdcInternal. Example:
   * setValueAt(3, 7, false) on a mapped record writes 7 at bufOffset+40 and sets dirtyFlags[3].
   */
  @SuppressWarnings("boxing")
  private boolean setValueAt(int index, Object val, boolean fromWeb) {
    boolean ret = false;

    switch (index) {
    case 0:
      this.set_ID32((Integer) val);
      ret = true;
      break;
    case 1:
      this.setIdcInternal((String) val, fromWeb);
      ret = true;
      break;
    case 2:
      this.setStepInternal((Float) val, fromWeb);
      ret = true;
      break;
    case 3:
      this.setTapminInternal((Integer) val, fromWeb);
      ret = true;
      break;
    case 4:
      this.setTapmaxInternal((Integer) val, fromWeb);
      ret = true;
      break;
    case 5:
      this.setNomInternal((Integer) val, fromWeb);
      ret = true;
      break;
    default:
      break;
    }

    return ret;
  }

  /**
   * Goes through setValue, so name-based writes are always treated as local and may notify web
   * clients.
   */
  private boolean setValueFor(String name, Object value, int dbType) {
    boolean ok = false;

    for (int i = 0, len = this.getFields(dbType).length; i < len; i++) {
      if (name.compareToIgnoreCase(this.getFields(dbType)[i]) == 0) {
        ok = setValue(i, value);
        break;
      }
    }

    return ok;
  }

  public boolean setValue(String name, Object value) {
    return setValueFor(name, value, 0);
  }

  public boolean setValueByCName(String name, Object value) {
    return setValueFor(name, value, 1);
  }

  // 所有字段依次赋值
  public boolean setValues(Vector values) {
    // The && short-circuits, so after the first false no further fields are written; a Vector
    // longer than six stops at index 6 and returns false.
    int end = values.size();
    boolean ok = true;
    for (int i = 0; i < end; i++) {
      ok = ok && setValue(i, values.elementAt(i));
    }

    return ok;
  }

  /**
   * Only set by offset(..., true), so it stays 0 for records never rebound from an existing
   * region.
   */
  public int memoID() {
    return this.savedId;
  }

  public int key() {
    return this.get_ID32();
  }

  /**
   * Changes only the in-memory key; on a mapped record the next get_ID32 overwrites it with the
   * value stored in the buffer.
   */
  public void key(int value) {
    this.recordId = value;
  }

  public int offset() {
    return this.bufOffset;
  }

  /**
   * Rebinding clears all dirty flags so that changes made before the move are not reported
   * afterwards.
   */
  public void offset(int offset, boolean isOld) {
    this.bufOffset = offset;

    // 如果是重新恢复, 则从mappedBuf中取出key值并保存
    if (isOld) {
      // Pulls the stored key into recordId; this only reads the buffer when mappedBuf was set
      // beforehand and offset is positive.
      this.get_ID32();
      this.savedId = this.recordId;
    }

    clearDirty();
  }

  // size in file(binary)
  public int size() {
    // 4 + 32 + 4 + 4 + 4 + 4 = 52.
    return 52;
  }

  /**
   * Reads through the accessors, so it works both mapped and unmapped, and uses native byte order
   * like the mapped region.
   */
  public byte[] getBytes() {
    final ByteBuffer buffer = ByteBuffer.allocate(size());

    buffer.order(ByteOrder.nativeOrder());
    buffer.position(0);

    final byte[] arr = new byte[0];
    byte[] strByte = new byte[0];
    buffer.putInt(this.get_ID32());

    // The string goes into a zero-filled 32-byte block, so unused bytes stay zero, which get_idc
    // treats as the end of the text.
    final byte[] padded = new byte[32];
    try {
      strByte = this.get_idc().getBytes(JRDBSet.RtdbEncoding);
    }
    catch (final UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (int j = 0; j < strByte.length; j++) {
      padded[j] = strByte[j];
    }
    buffer.put(padded);

    buffer.putFloat(this.get_step());

    buffer.putInt(this.get_tapmin());

    buffer.putInt(this.get_tapmax());

    buffer.putInt(this.get_nom());

    return buffer.array();
  }

  /**
   * Writes the key even without a snapshot; the other fields are copied only when a snapshot
   * exists, which is then dropped so later reads use the buffer.
   */
  public synchronized void syncToMap() {
    if ((mappedBuf == null) || (bufOffset <= 0))
      return;

    final byte[] arr = new byte[0];
    byte[] strByte = new byte[0];

    // Positioning and writing must stay inside enter and leave, because the buffer position is
    // shared state and any move between them would land the writes elsewhere.
    criticalSection.enter();

    mappedBuf.position(bufOffset);

    mappedBuf.putInt(this.recordId);

    if (cache != null) {
      final byte[] padded = new byte[32];
      try {
        strByte = this.cache.idc.getBytes(JRDBSet.RtdbEncoding);
      }
      catch (final UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      for (int j = 0; j < strByte.length; j++) {
        padded[j] = strByte[j];
      }
      mappedBuf.put(padded);

      mappedBuf.putFloat(this.cache.step);

      mappedBuf.putInt(this.cache.tapmin);

      mappedBuf.putInt(this.cache.tapmax);

      mappedBuf.putInt(this.cache.nom);

      cache = null;
    }

    criticalSection.leave();
  }

  /**
   * Only the key is refreshed; the other getters read the buffer directly on each call.
   */
  public synchronized void syncFromMap() {
    this.get_ID32();
  }

  public void mapBuf(MappedByteBuffer buf) {
    this.mappedBuf = buf;
  }

  /**
   * Custom serialization writes just the offset and the value Vector; the buffer, critical
   * section, snapshot and table are not written.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    writeFields(out);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    // Field initializers do not run when deserializing, so the flag array has to be rebuilt here
    // before any setter touches it.
    this.dirtyFlags = new boolean[6];
    readFields(in);
  }

  private void writeFields(ObjectOutputStream out) throws IOException {
    out.writeInt(bufOffset);

    out.writeObject(this.getValues(0));
  }

  @SuppressWarnings("unchecked")
  private void readFields(ObjectInputStream in) throws IOException, ClassNotFoundException {
    this.bufOffset = in.readInt();

    // mappedBuf is null after deserialization, so these values land in the snapshot, with index 0
    // going to recordId.
    this.setValues((Vector) in.readObject());
  }

  @Override
  public Object clone() {
    // The copy is unbound, with offset -1 and clean flags, and holds the values read through this
    // record's accessors in its snapshot.
    final Record_NET_tapty newRecord = new Record_NET_tapty();

    newRecord.cache = new RecordSnapshot();

    newRecord.recordId = this.recordId;

    newRecord.cache.idc = this.get_idc();

    newRecord.cache.step = this.get_step();

    newRecord.cache.tapmin = this.get_tapmin();

    newRecord.cache.tapmax = this.get_tapmax();

    newRecord.cache.nom = this.get_nom();

    return newRecord;
  }

  public void setCS(CriticalSection cs) {
    this.criticalSection = cs;
  }

  @SuppressWarnings("cast")
  public void setRecord(Object record, boolean retainKeyId) {
    // Copies through the public setters, so on a mapped target each field is marked dirty and may
    // be sent to web clients; the key comes from dst's in-memory recordId field.
    final Record_NET_tapty dst = (Record_NET_tapty) record;

    // keep index
    if (retainKeyId)
      this.set_ID32(dst.recordId);

    this.set_idc(dst.get_idc());

    this.set_step(dst.get_step());

    this.set_tapmin(dst.get_tapmin());

    this.set_tapmax(dst.get_tapmax());

    this.set_nom(dst.get_nom());
  }

  @Override
  @SuppressWarnings("cast")
  public boolean equals(Object b) {
    if (!(b instanceof Record_NET_tapty))
      return false;
    final Record_NET_tapty a = (Record_NET_tapty) b;

    if (this.recordId != a.recordId)
      return false;

    if (!this.get_idc().equals(a.get_idc()))
      return false;

    if (this.get_step() != a.get_step())
      return false;

    if (this.get_tapmin() != a.get_tapmin())
      return false;

    if (this.get_tapmax() != a.get_tapmax())
      return false;

    if (this.get_nom() != a.get_nom())
      return false;

    return true;
  }

  // field accessors

  public synchronized int get_ID32() {
    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 0);
      this.recordId = mappedBuf.getInt();
      criticalSection.leave();
    }

    return this.recordId;
  }

  public synchronized void set_ID32(int val) {
    this.recordId = val;

    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 0);
      mappedBuf.putInt(this.recordId);
      criticalSection.leave();
    }
  }

  /**
   * The unmapped path creates the snapshot lazily, so an empty record returns "" instead of null.
   */
  public synchronized String get_idc() {
    String val = "";
    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 4);
      final byte[] tmp = new byte[32];
      final byte[] value = new byte[32];
      mappedBuf.get(tmp);

      // 去除尾部空格和0
      for (int i = 0; (i < tmp.length) && (tmp[i] != 0); i++) {
        value[i] = tmp[i];
      }

      try {
        // Decoding the full 32 bytes includes trailing zeros; trim() strips them, since it removes
        // every char at or below a space.
        val = (new String(value, JRDBSet.RtdbEncoding)).trim();
      }
      catch (final UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (cache == null)
        cache = new RecordSnapshot();
      val = cache.idc;
    }

    return val;
  }

  public synchronized void set_idc(String val) {
    setIdcInternal(val, false);
  }

  /**
   * A null value is ignored and leaves the field unchanged.
   */
  private synchronized void setIdcInternal(String val, boolean fromWeb) {
    if (val == null)
      return;

    // fix string legth
    val = Utils.getLimitString(val, 31);

    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 4);
      final byte[] arr = new byte[32];
      byte[] value = new byte[0];
      try {
        value = val.getBytes(JRDBSet.RtdbEncoding);
      }
      catch (final UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      // The copy stops at 32 bytes, so a longer encoded string is cut off, while a shorter one
      // leaves the rest zero.
      for (int j = 0; (j < value.length) && (j < arr.length); j++) {
        arr[j] = value[j];
      }
      mappedBuf.put(arr);
      criticalSection.leave();

      // Dirty flags are set only on the mapped path; writes to the snapshot are not reported by
      // getDirty.
      dirtyFlags[1] = true;

      // Web clients are told only in web and control mode and only for changes not coming from the
      // web, which keeps a web update from echoing back.
      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(1118, this.get_ID32(), 1 /* IdcName */, 13, val);
      }
    } else {
      if (cache == null)
        cache = new RecordSnapshot();
      cache.idc = val;
    }

  }

  public synchronized float get_step() {
    float val = 0;
    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 36);
      val = mappedBuf.getFloat();
      criticalSection.leave();
    } else {
      if (cache == null)
        cache = new RecordSnapshot();
      val = cache.step;
    }

    return val;
  }

  public synchronized void set_step(float val) {
    setStepInternal(val, false);
  }

  /**
   * Same pattern as setIdcInternal: on a mapped record it writes at +36, sets dirtyFlags[2] and
   * may notify the web; otherwise it stores into the snapshot.
   */
  private synchronized void setStepInternal(float val, boolean fromWeb) {
    float saveVal = val;

    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 36);
      mappedBuf.putFloat(saveVal);
      criticalSection.leave();

      dirtyFlags[2] = true;

      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(1118, this.get_ID32(), 2 /* stepName */, 11, saveVal);
      }
    } else {
      if (cache == null)
        cache = new RecordSnapshot();
      cache.step = saveVal;
    }

  }

  public synchronized int get_tapmin() {
    int val = 0;
    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 40);
      val = mappedBuf.getInt();
      criticalSection.leave();
    } else {
      if (cache == null)
        cache = new RecordSnapshot();
      val = cache.tapmin;
    }

    return val;
  }

  public synchronized void set_tapmin(int val) {
    setTapminInternal(val, false);
  }

  /**
   * Writes at +40 and flags index 3 when mapped; otherwise it only updates the snapshot.
   */
  private synchronized void setTapminInternal(int val, boolean fromWeb) {
    int saveVal = val;

    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 40);
      mappedBuf.putInt(saveVal);
      criticalSection.leave();

      dirtyFlags[3] = true;

      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(1118, this.get_ID32(), 3 /* tapminName */, 5, saveVal);
      }
    } else {
      if (cache == null)
        cache = new RecordSnapshot();
      cache.tapmin = saveVal;
    }

  }

  public synchronized int get_tapmax() {
    int val = 0;
    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 44);
      val = mappedBuf.getInt();
      criticalSection.leave();
    } else {
      if (cache == null)
        cache = new RecordSnapshot();
      val = cache.tapmax;
    }

    return val;
  }

  public synchronized void set_tapmax(int val) {
    setTapmaxInternal(val, false);
  }

  /**
   * Writes at +44 and flags index 4 when mapped; otherwise it only updates the snapshot.
   */
  private synchronized void setTapmaxInternal(int val, boolean fromWeb) {
    int saveVal = val;

    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 44);
      mappedBuf.putInt(saveVal);
      criticalSection.leave();

      dirtyFlags[4] = true;

      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(1118, this.get_ID32(), 4 /* tapmaxName */, 5, saveVal);
      }
    } else {
      if (cache == null)
        cache = new RecordSnapshot();
      cache.tapmax = saveVal;
    }

  }

  public synchronized int get_nom() {
    int val = 0;
    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 48);
      val = mappedBuf.getInt();
      criticalSection.leave();
    } else {
      if (cache == null)
        cache = new RecordSnapshot();
      val = cache.nom;
    }

    return val;
  }

  public synchronized void set_nom(int val) {
    setNomInternal(val, false);
  }

  /**
   * Writes at +48 and flags index 5 when mapped; otherwise it only updates the snapshot.
   */
  private synchronized void setNomInternal(int val, boolean fromWeb) {
    int saveVal = val;

    if ((mappedBuf != null) && (bufOffset > 0)) {
      criticalSection.enter();
      mappedBuf.position(bufOffset + 48);
      mappedBuf.putInt(saveVal);
      criticalSection.leave();

      dirtyFlags[5] = true;

      if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(1118, this.get_ID32(), 5 /* nomName */, 5, saveVal);
      }
    } else {
      if (cache == null)
        cache = new RecordSnapshot();
      cache.nom = saveVal;
    }

  }

  /**
   * Holds values while the record is unbound; its defaults of "" and 0 are what unbound getters
   * return before any set.
   */
  class RecordSnapshot {
    private String idc = "";
    private float step = 0;
    private int tapmin = 0;
    private int tapmax = 0;
    private int nom = 0;

  }

  /**
   * Resets index 0 as well, though the key setter never marks it.
   */
  public void clearDirty() {
    for (int i = 0; i < 6; i++) {
      dirtyFlags[i] = false;
    }
  }

  /**
   * Skips index 0 and returns the dirty indexes in ascending order. Example: after set_step and
   * set_nom on a mapped record, it returns {2, 5}.
   */
  public int[] getDirty() {
    final ArrayList<Integer> a = new ArrayList<Integer>();
    for (int i = 1; i < 6; i++) {
      if (dirtyFlags[i]) {
        a.add(Integer.valueOf(i));
      }
    }
    int[] r = new int[a.size()];
    for (int i = 0; i < a.size(); i++) {
      r[i] = a.get(i);
    }

    return r;
  }

  public void setDBTable(DBTable tb) {
    this.dbTable = tb;
  }

  /**
   * Hands this record to the table, if one has been set via setDBTable.
   */
  public void broadcast() {
    if (dbTable != null) {
      dbTable.broadcast(this);
    }
  }
}
