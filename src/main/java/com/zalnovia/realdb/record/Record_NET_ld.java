/*
 * Stores one 30-field table record either in a 160-byte slot of a shared memory-mapped buffer or,
 * while unmapped, in an in-object CachedValues holder. Every typed getter and setter makes the
 * same test: with a buffer attached and an offset above zero it reads or writes the slot at a
 * fixed byte position inside the critical section, and setters also mark a dirty flag and may push
 * the change to WebGlobal. Otherwise it works on the cache. Index- and name-based access
 * (getValue, applyValue, lookupValue) looks names up in the FieldTables.NET_ld arrays and
 * dispatches to those same accessors. A record is placed by mapBuf, setCS and offset(int,
 * boolean), after which syncToMap copies cached values into the slot. Serialization, clone, equals
 * and getBytes all read through the getters.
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
 * <p>Description: 中台数据表类</p>
 */


public class Record_NET_ld implements Serializable, TableRecord {
  /**
   * Start of this record's slot in the mapped buffer, -1 until offset(int, boolean) sets it.
   * Accessors treat the record as mapped only when mappedBuf is set and this value is above zero,
   * so an offset of 0 behaves like -1.
   */
  private int offset = -1;
  /**
   * Shared buffer holding the slots. Each accessor sets its position and then does relative gets
   * or puts, so the buffer's position is shared mutable state that every access brackets with the
   * critical section.
   */
  private MappedByteBuffer mappedBuf = null;
  /**
   * Must be supplied through setCS before any mapped access, because each mapped path calls enter
   * and leave on it and would throw NullPointerException on null.
   */
  private CriticalSection criticalSection = null;

  //记录主键
  private int recordId = 0;

  //映射到实时库时记下的主键
  private int memoId = 0;

  /**
   * One flag per field index 0..29. Only a mapped setter sets its flag, after writing the slot,
   * and the index matches the field index. clearDirty resets them all, and so does every call to
   * offset(int, boolean).
   */
  private boolean[] dirtyFlags = new boolean[30];

  /**
   * Target for broadcast. While it is null, broadcast does nothing.
   */
  private DBTable dbTable = null;

  /**
   * Holds the field values while the record is unmapped. The first getter or setter that needs it
   * creates it, and syncToMap discards it after writing it out, so from then on values come only
   * from the mapped slot.
   */
  private CachedValues cache = null;

  /**
   * <p>
   * 获取表记录的字段名数组：
   * 0:字段名
   * 1:中文字段名
   * </p>
   * @param setIndex
   *            指定获取字段名的字段组的组号
   * @return 字段名数组
   */
  @Override
public String[] getFields(int setIndex) {
    // Indices 0 to 4 each pick one of five FieldTables.NET_ld string arrays. Any other index
    // leaves fldSet null, and callers that loop over the result would then throw
    // NullPointerException.
    String[] fldSet = null;
    switch (setIndex) {
      case 0:
        fldSet = FieldTables.NET_ld.names;
        break;
      case 1:
        fldSet = FieldTables.NET_ld.cnames;
        break;
      case 2:
        fldSet = FieldTables.NET_ld.types;
        break;
      case 3:
        fldSet = FieldTables.NET_ld.fieldIds;
        break;
      case 4:
        fldSet = FieldTables.NET_ld.fieldSizes;
        break;
    }
    return fldSet;
  }

  /**
   * 获取表记录字段值
   * @return 字段值
   */
  @Override
public Object getValue(int i) {
    // Index i is the field position shared by the name tables, applyValue, dirtyFlags and the
    // WebGlobal push. Each result is boxed as Integer, Float or String, and an index outside 0..29
    // returns null instead of throwing.
    Object value = null;
    switch (i) {
      case 0:
        value = get_ID32();
        break;
      case 1:
        value = get_id();
        break;
      case 2:
        value = get_idc();
        break;
      case 3:
        value = get_snorm();
        break;
      case 4:
        value = get_ldty();
        break;
      case 5:
        value = get_i_ldty();
        break;
      case 6:
        value = get_i_nd();
        break;
      case 7:
        value = get_i_bs();
        break;
      case 8:
        value = get_w();
        break;
      case 9:
        value = get_r();
        break;
      case 10:
        value = get_ws();
        break;
      case 11:
        value = get_rs();
        break;
      case 12:
        value = get_q();
        break;
      case 13:
        value = get_wm();
        break;
      case 14:
        value = get_rm();
        break;
      case 15:
        value = get_wmn();
        break;
      case 16:
        value = get_wmx();
        break;
      case 17:
        value = get_rmn();
        break;
      case 18:
        value = get_rmx();
        break;
      case 19:
        value = get_r_kv();
        break;
      case 20:
        value = get_kv();
        break;
      case 21:
        value = get_element();
        break;
      case 22:
        value = get_fd();
        break;
      case 23:
        value = get_analogp();
        break;
      case 24:
        value = get_analogq();
        break;
      case 25:
        value = get_analogs();
        break;
      case 26:
        value = get_analogva();
        break;
      case 27:
        value = get_analoga();
        break;
      case 28:
        value = get_plusep();
        break;
      case 29:
        value = get_pluseq();
        break;
    }
    return value;
  }

  /**
   * Linear, case-insensitive search of the chosen name set. The first matching position is used as
   * the field index for getValue(int), and no match gives null. For example, a name absent from
   * the set returns null without reading any field.
   */
  private Object lookupValue(String fieldName, int set) {
    Object value = null;
    String[] fldSet = getFields(set);
    for (int i = 0; i < fldSet.length; i++) {
      if (fieldName.compareToIgnoreCase(fldSet[i]) == 0) {
        value = getValue(i);
        break;
      }
    }
    return value;
  }

  /**
   * <p>
   * 根据字段名获取表记录的字段值
   * </p>
   * @param fieldName 字段名
   * @return 字段值
   */
  @Override
public Object getValue(String fieldName) {
    // Matches against the set-0 names, ignoring case.
    return lookupValue(fieldName, 0);
  }

  /**
   * <p>
   * 根据中文字段名获取字段值
   * </p>
   * @param fieldName
   * @return
   */
  @Override
public Object getValueByCName(String fieldName) {
    // Same search against set 1, the display names.
    return lookupValue(fieldName, 1);
  }

  /**
   * <p>
   * 获取表记录字段值数组，vector数组sequence固定
   * </p>
   * @param FieldSetIndex
   *            字段群组号，未使用，总是按第0组字段取值
   * @return 字段值数组
   */
  @Override
  public Vector getValues(int FieldSetIndex) {
    // The argument is never read. The vector gets one entry per set-0 name, in index order, which
    // is the order setValues and readRecordState apply values back in.
    Vector vec = new Vector();
    int lens = getFields(0).length;
    for (int i = 0; i < lens; vec.addElement(getValue(i++)))
      ;
    return vec;
  }

  /**
   * <p>
   * 设置表记录字段值
   * </p>
   * @param i
   *            字段顺序索引号
   * @param value
   *            字段值
   */
  @Override
public boolean setValue(int i, Object value) {
    // Uses applyValue with internalSet false, so on a mapped record with web control mode on, the
    // change is also pushed through WebGlobal.setValue.
    return applyValue(i, value, false);
  }

  /**
   * Same dispatch, but internalSet true becomes each setter's inWeb flag. The mapped write and
   * dirty flag still happen and only the WebGlobal.setValue push is skipped.
   */
  @Override
public boolean updateWebValue(int i, Object value) {
    return applyValue(i, value, true);
  }

  /**
   * Returns true for each index 0..29 and false for any other, whether the write went to the
   * buffer or the cache. The value must be the boxed type the field holds. A wrong type throws
   * ClassCastException, and a null Integer or Float throws NullPointerException on unboxing. A
   * null String is silently ignored by the two name setters.
   */
  private boolean applyValue(int i, Object value, boolean internalSet) {
    boolean rtdbValue = false;
    switch (i) {
      case 0:
        // The key ignores internalSet: set_ID32 sets no dirty flag and makes no web push.
        set_ID32((Integer) value);
        rtdbValue = true;
        break;
      case 1:
        setNameInternal((String) value, internalSet);
        rtdbValue = true;
        break;
      case 2:
        setCNameInternal((String) value, internalSet);
        rtdbValue = true;
        break;
      case 3:
        setSnormInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 4:
        setLoadTypeInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 5:
        setInnerLoadTypeInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 6:
        setInnerNdInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 7:
        setInnerBsInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 8:
        setWeightInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 9:
        setRatioInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 10:
        setWeightSumInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 11:
        setRatioSumInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 12:
        setQualityInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 13:
        setWeightMeanInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 14:
        setRatioMeanInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 15:
        setWeightMinInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 16:
        setWeightMaxInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 17:
        setRatioMinInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 18:
        setRatioMaxInternal((Float) value, internalSet);
        rtdbValue = true;
        break;
      case 19:
        setRatioKvInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 20:
        setKvInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 21:
        setElementInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 22:
        setFeederInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 23:
        setAnalogPInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 24:
        setAnalogQInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 25:
        setAnalogSInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 26:
        setAnalogVaInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 27:
        setAnalogAInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 28:
        setPlusEpInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
      case 29:
        setPlusEqInternal((Integer) value, internalSet);
        rtdbValue = true;
        break;
    }
    return rtdbValue;
  }

  /**
   * Resolves the name to an index as lookupValue does, then calls setValue. Writes by name
   * therefore always take the path that may push to the web, and an unknown name returns false
   * with nothing written.
   */
  private boolean assignValueByName(String field, Object value, int setID) {
    boolean rtdbValue = false;
    String[] fields = getFields(setID);
    for (int i = 0; i < fields.length; i++) {
      if (field.compareToIgnoreCase(fields[i]) == 0) {
        rtdbValue = setValue(i, value);
        break;
      }
    }
    return rtdbValue;
  }

  /**
   * <p>
   * 根据字段名设置表记录字段值
   * </p>
   * @param fieldname
   *            字段名
   * @param value
   *            字段值
   */
  @Override
public boolean setValue(String fieldname, Object value) {
    // Matches set-0 names, ignoring case.
    return assignValueByName(fieldname, value, 0);
  }

  /**
   * Matches set-1 display names, ignoring case.
   */
  @Override
public boolean setValueByCName(String fieldName, Object value) {
    return assignValueByName(fieldName, value, 1);
  }

  /**
   * <p>
   * 修改表记录值
   * </p>
   * @param values
   *            字段值数组，sequence由getValues获取
   */
  @Override
  public boolean setValues(Vector values) {
    // Element i is applied to field i. Because of the short-circuit &&, once one setValue returns
    // false the later elements are skipped. For example, a 31-element vector applies indices
    // 0..29, gets false at index 30 and returns false. An empty vector returns true.
    boolean ret = true;
    int nlen = values.size();
    for (int i = 0; i < nlen; i++) {
      ret = ret && setValue(i, values.elementAt(i));
    }
    return ret;
  }

  /**
   * <p>
   * 获取表记录memo
   * </p>
   * @return memo in integer
   */
  @Override
public int memoID() {
    // Only offset(int, true) updates memoId, copying the key read at that moment.
    return this.memoId;
  }

  /**
   * @return key in integer
   */
  @Override
public int key() {
    // Goes through get_ID32, so on a mapped record this also refreshes recordId from the slot.
    return get_ID32();
  }

  /**
   * Sets only the in-object key and writes nothing to the slot. On a mapped record the next
   * get_ID32 replaces it with the buffer value.
   */
  @Override
public void key(int v) {
    this.recordId = v;
  }

  /**
   * return offset in database memory, -1 if the record is not mapped
   *
   * @return offset integer value
   */
  @Override
public int offset() {
    // Returns the stored offset as is. Accessors treat an offset of 0 the same as -1.
    return offset;
  }

  /**
   * The offset is stored first so that, with a buffer attached, get_ID32 reads the key from the
   * new slot before it is copied into memoId. Cached values are not moved into the slot here;
   * syncToMap does that.
   */
  @Override
public void offset(int v, boolean callSetWebField) {
    this.offset = v;
    if (callSetWebField)
      this.memoId = get_ID32();
    clearDirty();
  }

  /**
   * 4-byte key + 16-byte name + 32-byte display name + 27 four-byte numeric fields = 4 + 16 + 32 +
   * 108 = 160, ending just after the last field at offset 156.
   */
  @Override
public int size() {
    return 160;
  }

  /**
   * <p>
   * 将表记录转换成byte数组
   * </p>
   * @return 表记录对应的字节数组
   */
  @Override
public byte[] getBytes() {
    // Builds the same layout as the mapped slot, reading each value through its getter. A mapped
    // record therefore yields the buffer contents and an unmapped one its cache. Native byte order
    // is used, and the whole backing array is returned.
    ByteBuffer buf = ByteBuffer.allocate(size());
    buf.order(ByteOrder.nativeOrder());
    buf.position(0);

    byte[] vec = new byte[0];
    byte[] vv = new byte[0];
    buf.putInt(get_ID32());

    // 16-byte name field starting at byte 4. Encoded bytes are copied from index 0 and the rest
    // stay zero, which is where get_id stops when decoding.
    vec = new byte[16];
    try {
      vv = get_id().getBytes(JRDBSet.RtdbEncoding);
    } catch (UnsupportedEncodingException ex7) {
      ex7.printStackTrace();
    }
    // Java evaluates the left-hand vec[i] before the i++ on the right, so each pass copies vv[i]
    // into vec[i] and then advances i.
    for (int i = 0; i < vv.length; vec[i] = vv[i++])
      ;
    buf.put(vec);

    // 32-byte display-name field starting at byte 20, zero-filled after the encoded bytes.
    vec = new byte[32];
    try {
      vv = get_idc().getBytes(JRDBSet.RtdbEncoding);
    } catch (UnsupportedEncodingException ex8) {
      ex8.printStackTrace();
    }
    for (int i = 0; i < vv.length; vec[i] = vv[i++])
      ;
    buf.put(vec);

    // Numeric fields follow in index order at 4-byte steps from byte 52. This put sequence must
    // match the getters' fixed offsets, or every later field would shift.
    buf.putFloat(get_snorm());
    buf.putInt(get_ldty());
    buf.putInt(get_i_ldty());
    buf.putInt(get_i_nd());
    buf.putInt(get_i_bs());
    buf.putFloat(get_w());
    buf.putFloat(get_r());
    buf.putFloat(get_ws());
    buf.putFloat(get_rs());
    buf.putInt(get_q());
    buf.putFloat(get_wm());
    buf.putFloat(get_rm());
    buf.putFloat(get_wmn());
    buf.putFloat(get_wmx());
    buf.putFloat(get_rmn());
    buf.putFloat(get_rmx());
    buf.putInt(get_r_kv());
    buf.putInt(get_kv());
    buf.putInt(get_element());
    buf.putInt(get_fd());
    buf.putInt(get_analogp());
    buf.putInt(get_analogq());
    buf.putInt(get_analogs());
    buf.putInt(get_analogva());
    buf.putInt(get_analoga());
    buf.putInt(get_plusep());
    buf.putInt(get_pluseq());
    return buf.array();
  }

  /**
   * 将表记录实例的值写入实时库内存区
   */
  @Override
public synchronized void syncToMap() {
    // Writes the key and the cached values into the slot in layout order, then drops the cache. It
    // does nothing when the record is unmapped. The key always comes from recordId. If no cache
    // exists, only the key's 4 bytes are written and the other 156 bytes keep their contents.
    if (mappedBuf == null || offset <= 0)
      return;
    byte[] vec = new byte[0];
    byte[] vv = new byte[0];
    criticalSection.enter();
    // One absolute position and then relative puts. Each put advances by its width (4, 16 or 32
    // bytes), so the writes land at 0, 4, 20, 52, 56 and on up to 156.
    mappedBuf.position(offset);
    mappedBuf.putInt(recordId);
    if (cache != null) {
      vec = new byte[16];
      try {
        vv = cache.name.getBytes(JRDBSet.RtdbEncoding);
      } catch (UnsupportedEncodingException ex11) {
        ex11.printStackTrace();
      }
      // Same zero-padded fixed-width copy as in getBytes.
      for (int i = 0; i < vv.length; vec[i] = vv[i++])
        ;
      mappedBuf.put(vec);

      vec = new byte[32];
      try {
        vv = cache.cName.getBytes(JRDBSet.RtdbEncoding);
      } catch (UnsupportedEncodingException ex12) {
        ex12.printStackTrace();
      }
      for (int i = 0; i < vv.length; vec[i] = vv[i++])
        ;
      mappedBuf.put(vec);

      mappedBuf.putFloat(cache.snorm);
      mappedBuf.putInt(cache.loadType);
      mappedBuf.putInt(cache.innerLoadType);
      mappedBuf.putInt(cache.innerNd);
      mappedBuf.putInt(cache.innerBs);
      mappedBuf.putFloat(cache.weight);
      mappedBuf.putFloat(cache.ratio);
      mappedBuf.putFloat(cache.weightSum);
      mappedBuf.putFloat(cache.ratioSum);
      mappedBuf.putInt(cache.quality);
      mappedBuf.putFloat(cache.weightMean);
      mappedBuf.putFloat(cache.ratioMean);
      mappedBuf.putFloat(cache.weightMin);
      mappedBuf.putFloat(cache.weightMax);
      mappedBuf.putFloat(cache.ratioMin);
      mappedBuf.putFloat(cache.ratioMax);
      mappedBuf.putInt(cache.ratioKv);
      mappedBuf.putInt(cache.kv);
      mappedBuf.putInt(cache.element);
      mappedBuf.putInt(cache.feeder);
      mappedBuf.putInt(cache.analogP);
      mappedBuf.putInt(cache.analogQ);
      mappedBuf.putInt(cache.analogS);
      mappedBuf.putInt(cache.analogVa);
      mappedBuf.putInt(cache.analogA);
      mappedBuf.putInt(cache.plusEp);
      mappedBuf.putInt(cache.plusEq);
      // 写完内存缓存,清空
      cache = null;
    }
    // Leaves the section only after the cache is cleared, still inside this synchronized method.
    criticalSection.leave();
  }

  /**
   * 只从实时库刷新记录主键
   */
  @Override
public synchronized void syncFromMap() {
    // Refreshes only recordId. Mapped getters already read the buffer on every call, so the other
    // fields need no refresh.
    get_ID32();
  }

  /**
   * Only stores the buffer. The record counts as mapped once an offset above zero is also set, and
   * setCS must have been called before then.
   */
  @Override
public void mapBuf(MappedByteBuffer buf) {
    this.mappedBuf = buf;
  }

  /**
   * Custom format: just the offset and the getValues(0) vector. Buffer, cache, memoId, dirty
   * flags, critical section and table are not written.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    writeRecordState(out);
  }

  /**
   * Deserialization does not run this class's field initializers, so dirtyFlags would be null
   * without this allocation. The buffer and critical section are also null afterwards.
   */
  private void readObject(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    dirtyFlags = new boolean[30];
    readRecordState(in);
  }

  // 只写出offset和数据内容
  private void writeRecordState(ObjectOutputStream out) throws IOException {
    // Reads every value through the getters, so a mapped record writes its current buffer
    // contents.
    out.writeInt(offset);
    out.writeObject(getValues(0));
  }

  // 对应writeRecordState,从读入的字段中读出数据赋予该实体对象
  private void readRecordState(ObjectInputStream in) throws IOException,
      ClassNotFoundException {
    // The offset comes back first, but mappedBuf is still null, so setValues stores the values in
    // a fresh cache. Once mapBuf and setCS are called, reads switch to the slot at the restored
    // offset.
    offset = in.readInt();
    setValues((Vector) in.readObject());
  }

  /**
   * The copy is unmapped: offset -1, no buffer, section or table. recordId is copied from the
   * field, and every other value is read through the getters into a new cache, so it matches the
   * buffer when this record is mapped. memoId and the dirty flags start at their defaults.
   */
  @Override
public Object clone() {
    Record_NET_ld n = new Record_NET_ld();
    n.cache = new CachedValues();
    n.recordId = this.recordId;
    n.cache.name = this.get_id();
    n.cache.cName = this.get_idc();
    n.cache.snorm = this.get_snorm();
    n.cache.loadType = this.get_ldty();
    n.cache.innerLoadType = this.get_i_ldty();
    n.cache.innerNd = this.get_i_nd();
    n.cache.innerBs = this.get_i_bs();
    n.cache.weight = this.get_w();
    n.cache.ratio = this.get_r();
    n.cache.weightSum = this.get_ws();
    n.cache.ratioSum = this.get_rs();
    n.cache.quality = this.get_q();
    n.cache.weightMean = this.get_wm();
    n.cache.ratioMean = this.get_rm();
    n.cache.weightMin = this.get_wmn();
    n.cache.weightMax = this.get_wmx();
    n.cache.ratioMin = this.get_rmn();
    n.cache.ratioMax = this.get_rmx();
    n.cache.ratioKv = this.get_r_kv();
    n.cache.kv = this.get_kv();
    n.cache.element = this.get_element();
    n.cache.feeder = this.get_fd();
    n.cache.analogP = this.get_analogp();
    n.cache.analogQ = this.get_analogq();
    n.cache.analogS = this.get_analogs();
    n.cache.analogVa = this.get_analogva();
    n.cache.analogA = this.get_analoga();
    n.cache.plusEp = this.get_plusep();
    n.cache.plusEq = this.get_pluseq();
    return n;
  }

  /**
   * <p>
   * 设置临界区对象。
   * </p>
   * @param cs
   */
  @Override
public void setCS(CriticalSection cs) {
    // Must be set before the record is used as mapped; see the criticalSection field.
    criticalSection = cs;
  }

  /**
   * <p>
   * 设置数据表记录
   * </p>
   * @param o
   * @param keepKey
   *            是否同时复制记录的主键值（key字段值）
   */
  @Override
public void setRecord(Object o, boolean keepKey) {
    // Copies each field of o through this record's public setters. A mapped target therefore
    // writes the slot, sets every dirty flag from 1 to 29 and may push each change to the web. An
    // argument of another class throws ClassCastException. With keepKey, the key comes from o's
    // recordId field, the value o last stored or read, not from a fresh get_ID32.
    Record_NET_ld other = (Record_NET_ld) o;
    if (keepKey)
      set_ID32(other.recordId);

    this.set_id(other.get_id());
    this.set_idc(other.get_idc());
    this.set_snorm(other.get_snorm());
    this.set_ldty(other.get_ldty());
    this.set_i_ldty(other.get_i_ldty());
    this.set_i_nd(other.get_i_nd());
    this.set_i_bs(other.get_i_bs());
    this.set_w(other.get_w());
    this.set_r(other.get_r());
    this.set_ws(other.get_ws());
    this.set_rs(other.get_rs());
    this.set_q(other.get_q());
    this.set_wm(other.get_wm());
    this.set_rm(other.get_rm());
    this.set_wmn(other.get_wmn());
    this.set_wmx(other.get_wmx());
    this.set_rmn(other.get_rmn());
    this.set_rmx(other.get_rmx());
    this.set_r_kv(other.get_r_kv());
    this.set_kv(other.get_kv());
    this.set_element(other.get_element());
    this.set_fd(other.get_fd());
    this.set_analogp(other.get_analogp());
    this.set_analogq(other.get_analogq());
    this.set_analogs(other.get_analogs());
    this.set_analogva(other.get_analogva());
    this.set_analoga(other.get_analoga());
    this.set_plusep(other.get_plusep());
    this.set_pluseq(other.get_pluseq());
  }

  /**
   * Compares the recordId fields directly and every other field through its getter, returning at
   * the first difference. Floats use !=, so NaN never matches itself and 0.0f matches -0.0f.
   * offset, memoId and dirty flags are ignored.
   */
  @Override
public boolean equals(Object o) {
    if (!(o instanceof Record_NET_ld))
      return false;
    Record_NET_ld other = (Record_NET_ld) o;
    if (this.recordId != other.recordId)
      return false;
    if (!this.get_id().equals(other.get_id()))
      return false;
    if (!this.get_idc().equals(other.get_idc()))
      return false;
    if (this.get_snorm() != other.get_snorm())
      return false;
    if (this.get_ldty() != other.get_ldty())
      return false;
    if (this.get_i_ldty() != other.get_i_ldty())
      return false;
    if (this.get_i_nd() != other.get_i_nd())
      return false;
    if (this.get_i_bs() != other.get_i_bs())
      return false;
    if (this.get_w() != other.get_w())
      return false;
    if (this.get_r() != other.get_r())
      return false;
    if (this.get_ws() != other.get_ws())
      return false;
    if (this.get_rs() != other.get_rs())
      return false;
    if (this.get_q() != other.get_q())
      return false;
    if (this.get_wm() != other.get_wm())
      return false;
    if (this.get_rm() != other.get_rm())
      return false;
    if (this.get_wmn() != other.get_wmn())
      return false;
    if (this.get_wmx() != other.get_wmx())
      return false;
    if (this.get_rmn() != other.get_rmn())
      return false;
    if (this.get_rmx() != other.get_rmx())
      return false;
    if (this.get_r_kv() != other.get_r_kv())
      return false;
    if (this.get_kv() != other.get_kv())
      return false;
    if (this.get_element() != other.get_element())
      return false;
    if (this.get_fd() != other.get_fd())
      return false;
    if (this.get_analogp() != other.get_analogp())
      return false;
    if (this.get_analogq() != other.get_analogq())
      return false;
    if (this.get_analogs() != other.get_analogs())
      return false;
    if (this.get_analogva() != other.get_analogva())
      return false;
    if (this.get_analoga() != other.get_analoga())
      return false;
    if (this.get_plusep() != other.get_plusep())
      return false;
    if (this.get_pluseq() != other.get_pluseq())
      return false;
    return true;
  }

  /**
   * 读取数据，已映射时从实时库读取
   * @return int
   */
  public synchronized int get_ID32() {
    // When mapped, reads the 4 bytes at the start of the slot and stores them in recordId. When
    // unmapped, returns recordId unchanged. Unlike the other getters it never touches the cache.
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 0);
      recordId = mappedBuf.getInt();
      criticalSection.leave();
    }
    return recordId;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_ID32(int value) {
    // recordId is always updated, and the slot only when mapped. The key gets no dirty flag and no
    // web push.
    recordId = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 0);
      mappedBuf.putInt(recordId);
      criticalSection.leave();
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return String
   */
  public synchronized String get_id() {
    // When mapped, reads the 16 bytes at offset+4, copies them up to the first zero into a zeroed
    // array, decodes with RtdbEncoding and trims. For example, bytes 'A','B',0,… give "AB" plus
    // trailing padding that trim strips. If the encoding is unsupported, the stack trace is
    // printed and "" is returned.
    String ret = "";
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 4);
      byte[] vec = new byte[16];
      byte[] vv = new byte[16];
      mappedBuf.get(vec);
      for (int i = 0; i < vec.length; i++) {
        if (vec[i] == 0)
          break;
        vv[i] = vec[i];
      }
      try {
        ret = new String(vv, JRDBSet.RtdbEncoding).trim();
      } catch (UnsupportedEncodingException ex24) {
        ex24.printStackTrace();
      }
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.name;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value String 要写入的值
   */
  public synchronized void set_id(String name) {
     // Uses the path that may push to the web.
     setNameInternal(name, false);
  }

  /**
   * A null name is ignored. The name is limited by Utils.getLimitString before use, so the slot,
   * the cache and the web push all get the same shortened text. When mapped, all 16 bytes are
   * rewritten, so leftover bytes of a longer earlier name become zeros. The write sets dirty flag
   * 1 and may push field index 1.
   */
  private synchronized void setNameInternal(String name, boolean inWeb) {
    if( name == null) return;
    String name1 = Utils.getLimitString(name,15);
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 4);
      byte[] vec = new byte[16];
      // This encodes with JRDBSet.RtdbEncoding, as get_id and getBytes do. Encoded bytes beyond
      // the 16-byte slot are dropped.
      byte[] vv = new byte[0];
      try {
        vv = name1.getBytes(JRDBSet.RtdbEncoding);
      } catch (UnsupportedEncodingException ex26) {
        ex26.printStackTrace();
      }
      for (int i = 0; i < vv.length && i < vec.length; vec[i] = vv[i++])
        ;
      mappedBuf.put(vec);
      criticalSection.leave();
      // The flag index equals the field index reported by getDirty.
      dirtyFlags[1] = true;

      // The push comes after leave because get_ID32, called for the key, enters the critical
      // section itself.
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(), 1, 13, name1);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.name = name1;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return String
   */
  public synchronized String get_idc() {
    // Same decoding as get_id, over the 32 bytes at offset+20.
    String ret = "";
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 20);
      byte[] vec = new byte[32];
      byte[] vv = new byte[32];
      mappedBuf.get(vec);
      for (int i = 0; i < vec.length; i++) {
        if (vec[i] == 0)
          break;
        vv[i] = vec[i];
      }
      try {
        ret = new String(vv, JRDBSet.RtdbEncoding).trim();
      } catch (UnsupportedEncodingException ex25) {
        ex25.printStackTrace();
      }
      criticalSection.leave();
    }
    else {
       if( cache == null) cache = new CachedValues();
       ret = cache.cName;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value String 要写入的值
   */
  public synchronized void set_idc(String cname) {
     // Uses the path that may push to the web.
     setCNameInternal(cname, false);
  }

  /**
   * The parameter is replaced by its limited form, so the slot, cache and web push all see the
   * same text. The whole 32-byte field is written, clearing any earlier longer text. The write
   * sets dirty flag 2 and may push field index 2.
   */
  private synchronized void setCNameInternal(String title, boolean inWeb) {
    if( title == null) return;
    title = Utils.getLimitString(title,31);
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 20);
      byte[] vec = new byte[32];
      byte[] vv = title.getBytes();
      for (int i = 0; i < vv.length; vec[i] = vv[i++])
        ;
      mappedBuf.put(vec);
      criticalSection.leave();

      dirtyFlags[2] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),2, 13, title);
      }
    }
    else {
      if( cache == null) cache = new CachedValues();
      cache.cName = title;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_snorm() {
    // Field 3, the first numeric field, at byte 52 = 4 + 16 + 32. Each later field k sits at 52 +
    // 4 × (k − 3).
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 52);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.snorm;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_snorm(float value) {
      setSnormInternal(value,false);
  }

  /**
   * Pattern shared by every numeric setter below. When mapped it writes the slot at the getter's
   * offset, sets dirty flag k and, unless inWeb, may push field index k. When unmapped it only
   * updates the cache, with no flag and no push.
   */
  private synchronized void setSnormInternal(float value, boolean inWeb) {
    float temp2 = value  ;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 52);
      mappedBuf.putFloat(temp2);
      criticalSection.leave();
      dirtyFlags[3] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),3, 11, temp2);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.snorm = temp2;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_ldty() {
    // Field 4, an int at byte 56.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 56);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.loadType;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_ldty(int value) {
    setLoadTypeInternal(value,false);
  }

  /**
   * Writes byte 56 and sets flag 4.
   */
  private synchronized void setLoadTypeInternal(int value, boolean inWeb) {
    int ldtype = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 56);
      mappedBuf.putInt(ldtype);
      criticalSection.leave();
      dirtyFlags[4] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(), 4, 5, ldtype);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.loadType = ldtype;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_i_ldty() {
    // Field 5, an int at byte 60.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 60);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.innerLoadType;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_i_ldty(int value) {
    setInnerLoadTypeInternal(value, false);
  }

 /**
  * Writes byte 60 and sets flag 5.
  */
 private synchronized void setInnerLoadTypeInternal(int value, boolean inWeb) {
    int i_ldtype = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 60);
      mappedBuf.putInt(i_ldtype);
      criticalSection.leave();
      dirtyFlags[5] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(), 5, 5, i_ldtype);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.innerLoadType = i_ldtype;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_i_nd() {
    // Field 6, an int at byte 64.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 64);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.innerNd;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_i_nd(int value) {
    setInnerNdInternal(value,false);
  }

  /**
   * Writes byte 64 and sets flag 6. This method's flag is named iniWeb, with the same meaning as
   * inWeb.
   */
  private synchronized void setInnerNdInternal(int value, boolean iniWeb) {
    int i_nd = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 64);
      mappedBuf.putInt(i_nd);
      criticalSection.leave();
      dirtyFlags[6] = true;
      if( WebGlobal.isWeb && !iniWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),6, 5, i_nd);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.innerNd = i_nd;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_i_bs() {
    // Field 7, an int at byte 68.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 68);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.innerBs;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_i_bs(int value) {
       this.setInnerBsInternal(value,false);
  }

  /**
   * Writes byte 68 and sets flag 7.
   */
  private synchronized void setInnerBsInternal(int value, boolean iniWeb) {
    int i_bs = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 68);
      mappedBuf.putInt(i_bs);
      criticalSection.leave();
      dirtyFlags[7] = true;
      if( WebGlobal.isWeb && !iniWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),7, 5, i_bs);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.innerBs = i_bs;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_w() {
    // Field 8, a float at byte 72.
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 72);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.weight;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_w(float value) {
    setWeightInternal(value, false);
  }

  /**
   * Writes byte 72 and sets flag 8.
   */
  private synchronized void setWeightInternal(float value, boolean inWeb) {
    float w = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 72);
      mappedBuf.putFloat(w);
      criticalSection.leave();
      dirtyFlags[8] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),8, 11, w);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.weight = w;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_r() {
    // Field 9, a float at byte 76.
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 76);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.ratio;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_r(float value) {
    setRatioInternal(value,false);
  }

 /**
  * Writes byte 76 and sets flag 9.
  */
 private synchronized void setRatioInternal(float value,boolean inWeb) {
    float r = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 76);
      mappedBuf.putFloat(r);
      criticalSection.leave();
      dirtyFlags[9] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),9, 11, r);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.ratio = r;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_ws() {
    // Field 10, a float at byte 80.
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 80);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.weightSum;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_ws(float value) {
    setWeightSumInternal(value,false);
  }

  /**
   * Writes byte 80 and sets flag 10.
   */
  private synchronized void setWeightSumInternal(float value, boolean inWeb) {
    float ws = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 80);
      mappedBuf.putFloat(ws);
      criticalSection.leave();
      dirtyFlags[10] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),10, 11, ws);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.weightSum = ws;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_rs() {
    // Field 11, a float at byte 84.
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 84);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.ratioSum;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_rs(float value) {
    setRatioSumInternal(value,false);
  }

  /**
   * Writes byte 84 and sets flag 11.
   */
  private synchronized void setRatioSumInternal(float value, boolean inWeb) {
    float r = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 84);
      mappedBuf.putFloat(r);
      criticalSection.leave();
      dirtyFlags[11] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),11, 11, r);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.ratioSum = r;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_q() {
    // Field 12, an int at byte 88, between the float fields.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 88);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.quality;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_q(int q) {
    setQualityInternal(q,false);
  }

  /**
   * Writes byte 88 and sets flag 12.
   */
  private synchronized void setQualityInternal(int value, boolean inWeb) {
    int q = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 88);
      mappedBuf.putInt(q);
      criticalSection.leave();
      dirtyFlags[12] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),12, 5, q);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.quality = q;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_wm() {
    // Field 13, a float at byte 92.
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 92);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.weightMean;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_wm(float value) {
      setWeightMeanInternal(value,false);
  }

  /**
   * Writes byte 92 and sets flag 13.
   */
  private synchronized void setWeightMeanInternal(float value, boolean inWeb) {
    float wm = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 92);
      mappedBuf.putFloat(wm);
      criticalSection.leave();
      dirtyFlags[13] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),13, 11, wm);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.weightMean = wm;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_rm() {
    // Field 14, a float at byte 96.
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 96);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.ratioMean;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_rm(float value) {
    setRatioMeanInternal(value,false);
  }

  /**
   * Writes byte 96 and sets flag 14.
   */
  private synchronized void setRatioMeanInternal(float value, boolean inWeb) {
    float rm = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 96);
      mappedBuf.putFloat(rm);
      criticalSection.leave();
      dirtyFlags[14] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),14, 11, rm);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.ratioMean = rm;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_wmn() {
    // Field 15, a float at byte 100.
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 100);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.weightMin;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_wmn(float value) {
    setWeightMinInternal(value,false);
  }

  /**
   * Writes byte 100 and sets flag 15.
   */
  private synchronized void setWeightMinInternal(float value, boolean inWeb) {
    float wmn = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 100);
      mappedBuf.putFloat(wmn);
      criticalSection.leave();
      dirtyFlags[15] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),15, 11, wmn);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.weightMin = wmn;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_wmx() {
    // Field 16, a float at byte 104.
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 104);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.weightMax;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_wmx(float value) {
    setWeightMaxInternal(value,false);
  }

  /**
   * Writes byte 104 and sets flag 16.
   */
  private synchronized void setWeightMaxInternal(float value, boolean inWeb) {
    float wmx = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 104);
      mappedBuf.putFloat(wmx);
      criticalSection.leave();
      dirtyFlags[16] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),16, 11,wmx);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.weightMax = wmx;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_rmn() {
    // Field 17, a float at byte 108.
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 108);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.ratioMin;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_rmn(float value) {
    setRatioMinInternal(value, false);
  }

 /**
  * Writes byte 108 and sets flag 17.
  */
 private synchronized void setRatioMinInternal(float value, boolean inWeb) {
    float rmn = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 108);
      mappedBuf.putFloat(rmn);
      criticalSection.leave();
      dirtyFlags[17] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),17, 11,rmn);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.ratioMin = rmn;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return float
   */
  public synchronized float get_rmx() {
    // Field 18, a float at byte 112, the last float in the layout.
    float ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 112);
      ret = mappedBuf.getFloat();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.ratioMax;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value float 要写入的值
   */
  public synchronized void set_rmx(float value) {
      setRatioMaxInternal(value,false);
  }

  /**
   * Writes byte 112 and sets flag 18.
   */
  private synchronized void setRatioMaxInternal(float value, boolean inWeb) {
    float rmx = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 112);
      mappedBuf.putFloat(rmx);
      criticalSection.leave();
      dirtyFlags[18] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),18, 11,rmx);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.ratioMax = rmx;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_r_kv() {
    // Field 19, an int at byte 116.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 116);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.ratioKv;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_r_kv(int value) {
      setRatioKvInternal(value, false);
  }

  /**
   * Writes byte 116 and sets flag 19.
   */
  private synchronized void setRatioKvInternal(int value, boolean inWeb) {
    int r_kv = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 116);
      mappedBuf.putInt(r_kv);
      criticalSection.leave();
      dirtyFlags[19] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),19, 5,r_kv);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.ratioKv = r_kv;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_kv() {
    // Field 20, an int at byte 120 = 52 + 4 × 17. From here to field 29 every field is an int.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 120);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.kv;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_kv(int value) {
    setKvInternal(value, false);
  }

  /**
   * Writes byte 120 and sets flag 20.
   */
  private synchronized void setKvInternal(int value, boolean inWeb) {
    int kv = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 120);
      mappedBuf.putInt(kv);
      criticalSection.leave();
      dirtyFlags[20] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),20, 6, kv);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.kv = kv;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_element() {
    // Field 21, an int at byte 124.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 124);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.element;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_element(int value) {
    this.setElementInternal(value, false);
  }

  /**
   * Writes byte 124 and sets flag 21.
   */
  private synchronized void setElementInternal(int value, boolean inWeb) {
    int element = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 124);
      mappedBuf.putInt(element);
      criticalSection.leave();
      dirtyFlags[21] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),21, 6, element);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.element = element;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_fd() {
    // Field 22, an int at byte 128.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 128);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.feeder;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_fd(int value) {
   setFeederInternal(value, false);
  }

/**
 * Writes byte 128 and sets flag 22.
 */
private synchronized void setFeederInternal(int value, boolean inWeb) {
    int fd = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 128);
      mappedBuf.putInt(fd);
      criticalSection.leave();
      dirtyFlags[22] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(), 22, 6, fd);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.feeder = fd;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_analogp() {
    // Field 23, an int at byte 132.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 132);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.analogP;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_analogp(int value) {
    setAnalogPInternal(value, false);
  }

  /**
   * Writes byte 132 and sets flag 23.
   */
  private synchronized void setAnalogPInternal(int value, boolean inWeb) {
    int analogp = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 132);
      mappedBuf.putInt(analogp);
      criticalSection.leave();
      dirtyFlags[23] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),23, 6, analogp);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.analogP = analogp;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_analogq() {
    // Field 24, an int at byte 136.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 136);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.analogQ;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_analogq(int value) {
    setAnalogQInternal(value, false);
  }

/**
 * Writes byte 136 and sets flag 24.
 */
private synchronized void setAnalogQInternal(int value, boolean inWeb) {
    int analogq = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 136);
      mappedBuf.putInt(analogq);
      criticalSection.leave();
      dirtyFlags[24] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(), 24, 6, analogq);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.analogQ = analogq;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_analogs() {
    // Field 25, an int at byte 140.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 140);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.analogS;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_analogs(int value) {
    setAnalogSInternal(value, false);
  }

  /**
   * Writes byte 140 and sets flag 25.
   */
  private synchronized void setAnalogSInternal(int value, boolean inWeb) {
    int analogs = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 140);
      mappedBuf.putInt(analogs);
      criticalSection.leave();
      dirtyFlags[25] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(),25, 6, analogs);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.analogS = analogs;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_analogva() {
    // Field 26, an int at byte 144.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 144);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.analogVa;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_analogva(int value) {
    setAnalogVaInternal(value, false);
  }

 /**
  * Writes byte 144 and sets flag 26.
  */
 private synchronized void setAnalogVaInternal(int value, boolean inWeb) {
    int analogva = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 144);
      mappedBuf.putInt(analogva);
      criticalSection.leave();
      dirtyFlags[26] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107, get_ID32(),26, 6, analogva );
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.analogVa = analogva;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_analoga() {
    // Field 27, an int at byte 148.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 148);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.analogA;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_analoga(int value) {
      setAnalogAInternal(value, false);
  }

  /**
   * Writes byte 148 and sets flag 27.
   */
  private synchronized void setAnalogAInternal(int value, boolean inWeb) {
    int analoga = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 148);
      mappedBuf.putInt(analoga);
      criticalSection.leave();
      dirtyFlags[27] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107, get_ID32(), 27, 6, analoga );
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.analogA = analoga;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_plusep() {
    // Field 28, an int at byte 152.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 152);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.plusEp;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_plusep(int value) {
    setPlusEpInternal(value, false);
  }

/**
 * Writes byte 152 and sets flag 28.
 */
private synchronized void setPlusEpInternal(int value, boolean inWeb) {
    int plusep = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 152);
      mappedBuf.putInt(plusep);
      criticalSection.leave();
      dirtyFlags[28] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(), 28, 6, plusep);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.plusEp = plusep;
    }
  }

  /**
   * 读取数据，已映射时从实时库读取，否则从缓存读取
   * @return int
   */
  public synchronized int get_pluseq() {
    // Field 29, the last field, at byte 156. Its 4 bytes end the 160-byte slot.
    int ret = 0;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 156);
      ret = mappedBuf.getInt();
      criticalSection.leave();
    }
    else {
      if (cache == null) cache = new CachedValues();
      ret = cache.plusEq;
    }
    return ret;
  }

  /**
   * 写入数据
   * @param value int 要写入的值
   */
  public synchronized void set_pluseq(int value) {
    setPlusEqInternal(value, false);
  }

  /**
   * Writes byte 156 and sets flag 29.
   */
  private synchronized void setPlusEqInternal(int value, boolean inWeb) {
    int pluseq = value;
    if (mappedBuf != null && offset > 0) {
      criticalSection.enter();
      mappedBuf.position(offset + 156);
      mappedBuf.putInt(pluseq);
      criticalSection.leave();
      dirtyFlags[29] = true;
      if( WebGlobal.isWeb && !inWeb && WebGlobal.isControlMode){
        WebGlobal.setValue(1107,get_ID32(), 29,6,pluseq);
      }
    }
    else {
      if (cache == null) cache = new CachedValues();
      cache.plusEq = pluseq;
    }
  }


  /* (non-Javadoc)
   * @see com.zalnovia.realdb.record.TableRecord#clearDirty()
   */
  @Override
  public void clearDirty() {
    // offset(int, boolean) also calls this each time it places the record.
    for(int i=0 ;i<dirtyFlags.length ;i++)
      dirtyFlags[i] = false;
  }

  /* (non-Javadoc)
   * @see com.zalnovia.realdb.record.TableRecord#getDirty()
   */
  @Override
  public int[] getDirty() {
    // Collects set flags from index 1 upward, so the key's index 0 is never reported; set_ID32
    // never sets it anyway. The indices come back in ascending order. For example, flags set at 3
    // and 20 give {3, 20}, and no set flags give an empty array.
    ArrayList dirtyList = new ArrayList();

    for(int i=1 ;i<dirtyFlags.length ;i++) {
      if( dirtyFlags[i] ) dirtyList.add(i);
    }
    int[] dirtys = new int[dirtyList.size()];
    for(int i=0 ;i<dirtyList.size(); i++)
      dirtys[i] = (Integer)dirtyList.get(i);

    return dirtys;
  }

  /**
   * Stores the table that broadcast hands this record to.
   */
  @Override
  public void setDBTable(DBTable table){
    this.dbTable =  table;
  }

  /**
   * Passes this record to the table, or does nothing when no table is set.
   */
  @Override
  public void broadcast(){
    if( dbTable != null ) {
      dbTable.broadcast(this);
    }
  }

  /**
   * One member for each of fields 1 to 29; the key lives in recordId instead. The defaults, "" and
   * 0, are what unmapped getters return before anything is set.
   */
  class CachedValues {
    private String name = "";
    private String cName = "";
    private float snorm = 0;
    private int loadType = 0;
    private int innerLoadType = 0;
    private int innerNd = 0;
    private int innerBs = 0;
    private float weight = 0;
    private float ratio = 0;
    private float weightSum = 0;
    private float ratioSum = 0;
    private int quality = 0;
    private float weightMean = 0;
    private float ratioMean = 0;
    private float weightMin = 0;
    private float weightMax = 0;
    private float ratioMin = 0;
    private float ratioMax = 0;
    private int ratioKv = 0;
    private int kv = 0;
    private int element = 0;
    private int feeder = 0;
    private int analogP = 0;
    private int analogQ = 0;
    private int analogS = 0;
    private int analogVa = 0;
    private int analogA = 0;
    private int plusEp = 0;
    private int plusEq = 0;
  }

}
