/*
 * Presents one 124-byte record of a mapped table slot as typed fields, and keeps the values in
 * memory while the record is unbound. A record counts as bound only when mapBuf has supplied a
 * buffer and offset has set a positive recordOffset. Bound reads and writes go straight to the
 * buffer at fixed byte positions inside the CriticalSection from setCS. Unbound reads and writes
 * use the lazily created RecordData instead, and syncToMap later copies those values into the
 * slot. Bound setters also set a per-field dirty flag and may notify WebGlobal. The flags are
 * reported by getDirty and cleared by offset or clearDirty.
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

public class Record_NET_fd implements Serializable, TableRecord
{
    /**
     * Start of this record's slot in the mapped buffer. The initial -1, or any value of zero or
     * below, sends every accessor down the in-memory RecordData branch.
     */
    private int recordOffset = -1;
    /**
     * Shared mapped region set by mapBuf. Each access moves its position before reading or
     * writing, so every access is made while the CriticalSection is held.
     */
    private MappedByteBuffer buffer = null;
    /**
     * Lock supplied through setCS. Every bound read and write runs between enter and leave, so
     * setCS must be called before a record with a buffer and a positive offset is used, or the
     * first access fails on a null lock.
     */
    private CriticalSection lock = null;
    /**
     * The ID32 key. It is kept here in both modes rather than in RecordData, and each bound call
     * to get_ID32 overwrites it with the value read from the buffer.
     */
    private int keyValue = 0;
    /**
     * Copied from keyValue when offset is called with updateKey set, so it keeps the key that was
     * read at bind time, even if keyValue changes later.
     */
    private int memoId = 0;
    /**
     * One flag per field index 0 to 20, matching the getValue and setValue positions. Only the
     * bound branch of a setter raises a flag, and index 0 is never set by set_ID32.
     */
    private boolean[] dirtyFlags = new boolean[21];
    /**
     * Optional table that broadcast forwards this record to. It stays null until setDBTable is
     * called.
     */
    private DBTable table = null;

    // Holds the field values while the record is not bound to the mapped buffer
    private RecordData cache = null;
    /**
     * Mirrors the 20 non-key fields in the same order as the mapped layout, with empty strings and
     * zeros as defaults. The key has no entry here because keyValue holds it.
     */
    class RecordData
    {
        private String id = "";
        private String idc = "";
        private int iSt = 0;
        private int iNd = 0;
        private int cb = 0;
        private int sec = 0;
        private int iBs = 0;
        private float w = 0;
        private float r = 0;
        private float ws = 0;
        private float rs = 0;
        private float wm = 0;
        private float rm = 0;
        private float wlim = 0;
        private float rlim = 0;
        private int q = 0;
        private int rKv = 0;
        private int kv = 0;
        private int analogP = 0;
        private int analogQ = 0;
    }

    /**
     * Selects the name table used for lookups: 0 gives the raw names and 1 the cnames, while 2, 3
     * and 4 give the type, id and size tables. Any other set number returns null.
     */
    public String[] getFields(int set) {
        String[] names = null;
        switch (set) {
            case 0:
                names = FieldTables.NET_fd.names;
                break;
            case 1:
                names = FieldTables.NET_fd.cnames;
                break;
            case 2:
                names = FieldTables.NET_fd.types;
                break;
            case 3:
                names = FieldTables.NET_fd.fieldIds;
                break;
            case 4:
                names = FieldTables.NET_fd.fieldSizes;
                break;
        }
        return names;
    }

    /**
     * Maps a position from 0 to 20 to its typed getter and boxes the result, so ints come back as
     * Integer and floats as Float. A position outside that range returns null.
     */
    public Object getValue(int offset) {
        Object value = null;
        switch (offset) {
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
                value = get_i_st();
                break;
            case 4:
                value = get_i_nd();
                break;
            case 5:
                value = get_cb();
                break;
            case 6:
                value = get_sec();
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
                value = get_wm();
                break;
            case 13:
                value = get_rm();
                break;
            case 14:
                value = get_wlim();
                break;
            case 15:
                value = get_rlim();
                break;
            case 16:
                value = get_q();
                break;
            case 17:
                value = get_r_kv();
                break;
            case 18:
                value = get_kv();
                break;
            case 19:
                value = get_analogp();
                break;
            case 20:
                value = get_analogq();
                break;
        }
        return value;
    }

    /**
     * Compares names without regard to case and returns the value at the first matching position
     * in the chosen table. If no name matches, the result is null.
     */
    private Object lookupValue(String name, int set) {
        Object value = null;
        String[] names = getFields(set);
        for (int i = 0; i < names.length; i++) {
            if (name.compareToIgnoreCase(names[i]) == 0) {
                value = getValue(i);
                break;
            }
        }
        return value;
    }

    public Object getValue(String rawname) {
        return lookupValue(rawname, 0);
    }

    public Object getValueByCName(String name) {
        return lookupValue(name, 1);
    }

    /**
     * Builds a Vector of all values in position order. The count is taken from the set 0 name
     * table, whatever set is passed.
     */
    public Vector getValues(int set) {
        Vector values = new Vector();
        int max = getFields(0).length;
        for (int i = 0; i < max; i++) {
            values.addElement(getValue(i));
        }
        return values;
    }

    /**
     * Local write path. Bound writes still notify WebGlobal when web control mode is on.
     */
    public boolean setValue(int offset, Object newValue) {
        return setFieldValue(offset, newValue, false);
    }

    /**
     * Write path for values that arrive from the web side. The fromWeb flag suppresses the
     * WebGlobal notification, while the buffer write and the dirty flag happen as usual.
     */
    public boolean updateWebValue(int offset, Object newValue) {
        return setFieldValue(offset, newValue, true);
    }

    /**
     * Casts the value to Integer or Float to match the field type, so a value of the wrong box
     * type throws ClassCastException. Position 0 calls set_ID32, which has no fromWeb variant. A
     * position outside 0 to 20 writes nothing and returns false.
     */
    private boolean setFieldValue(int offset, Object newValue, boolean fromWeb) {
        boolean ret = false;
        switch (offset) {
            case 0:
                set_ID32(((Integer) newValue).intValue());
                ret = true;
                break;
            case 1:
                setIdInternal((String) newValue, fromWeb);
                ret = true;
                break;
            case 2:
                setIdcInternal((String) newValue, fromWeb);
                ret = true;
                break;
            case 3:
                setStInternal(((Integer) newValue).intValue(), fromWeb);
                ret = true;
                break;
            case 4:
                setNdInternal(((Integer) newValue).intValue(), fromWeb);
                ret = true;
                break;
            case 5:
                setCbInternal(((Integer) newValue).intValue(), fromWeb);
                ret = true;
                break;
            case 6:
                setSecInternal(((Integer) newValue).intValue(), fromWeb);
                ret = true;
                break;
            case 7:
                setBsInternal(((Integer) newValue).intValue(), fromWeb);
                ret = true;
                break;
            case 8:
                setWInternal(((Float) newValue).floatValue(), fromWeb);
                ret = true;
                break;
            case 9:
                setRInternal(((Float) newValue).floatValue(), fromWeb);
                ret = true;
                break;
            case 10:
                setWsInternal(((Float) newValue).floatValue(), fromWeb);
                ret = true;
                break;
            case 11:
                setRsInternal(((Float) newValue).floatValue(), fromWeb);
                ret = true;
                break;
            case 12:
                setWmInternal(((Float) newValue).floatValue(), fromWeb);
                ret = true;
                break;
            case 13:
                setRmInternal(((Float) newValue).floatValue(), fromWeb);
                ret = true;
                break;
            case 14:
                setWlimInternal(((Float) newValue).floatValue(), fromWeb);
                ret = true;
                break;
            case 15:
                setRlimInternal(((Float) newValue).floatValue(), fromWeb);
                ret = true;
                break;
            case 16:
                setQInternal(((Integer) newValue).intValue(), fromWeb);
                ret = true;
                break;
            case 17:
                setRKvInternal(((Integer) newValue).intValue(), fromWeb);
                ret = true;
                break;
            case 18:
                setKvInternal(((Integer) newValue).intValue(), fromWeb);
                ret = true;
                break;
            case 19:
                setAnalogPInternal(((Integer) newValue).intValue(), fromWeb);
                ret = true;
                break;
            case 20:
                setAnalogQInternal(((Integer) newValue).intValue(), fromWeb);
                ret = true;
                break;

        }
        return ret;
    }
    /**
     * Resolves the name against the chosen table and writes through setValue. Writes made by name
     * therefore always take the local, notifying path, and an unknown name returns false without
     * writing anything.
     */
    private boolean setNamedValue(String fieldname, Object newValue, int set) {
        boolean ret = false;
        String[] names = getFields(set);
        for (int i = 0; i < names.length; i++) {
            if (fieldname.compareToIgnoreCase(names[i]) == 0) {
                ret = setValue(i, newValue);
                break;
            }
        }
        return ret;
    }
    public boolean setValue(String fieldname, Object newValue) {
        return setNamedValue(fieldname, newValue, 0);
    }
    public boolean setValueByCName(String fieldname, Object newValue) {
        return setNamedValue(fieldname, newValue, 1);
    }
    /**
     * Writes the elements in position order. Because of the short-circuit &&, once one write
     * returns false, no later element is written. With 22 elements, for example, positions 0 to 20
     * are written, index 21 returns false, and the result is false.
     */
    public boolean setValues(Vector values) {
        int max = values.size();
        boolean ret = true;
        for (int i=0;i<max;i++) {
            ret = ret && setValue(i,values.elementAt(i));
        }
        return ret;
    }
    /**
     * Returns the key captured by the last offset call that had updateKey set. It is 0 before any
     * such call.
     */
    public int memoID() {
       return memoId;
    }
    /**
     * Returns the live key. For a bound record this rereads the buffer and refreshes keyValue.
     */
    public int key() {
      return get_ID32();
    }
    /**
     * Changes only the in-memory key. A bound record's buffer keeps its old ID32 until set_ID32 or
     * syncToMap writes it.
     */
    public void key(int keyValue) {
      this.keyValue = keyValue;
    }
    public int offset() {
      return recordOffset;
    }
    /**
     * The offset is set first so that get_ID32 reads the key from the new slot into keyValue
     * before memoId copies it. Dirty flags are then cleared, so they only cover changes made since
     * the last bind.
     */
    public void offset(int newOffset, boolean updateKey) {
        recordOffset = newOffset;
        if (updateKey) {
          get_ID32();
          memoId = keyValue;
        }
        this.clearDirty();
    }
    /**
     * Slot length: 4 key bytes, 16 and 32 string bytes, then 18 four-byte numbers (5 ints, 8
     * floats, 5 ints), giving 4 + 16 + 32 + 72 = 124.
     */
    public int size() {
      return 124;
    }
    /**
     * Serialises the current values into a new array laid out like the mapped slot. The values
     * come from the getters, so a bound record is read from the buffer and an unbound one from
     * RecordData.
     */
    public byte[] getBytes() {
        byte[] stripBytes;
        ByteBuffer buffer = ByteBuffer.allocate(size());
        // This heap buffer uses native byte order, which fixes how the numeric fields are laid out
        // in the returned array.
        buffer.order(ByteOrder.nativeOrder());

        buffer.position(0);
        byte[] tmp = new byte[0];
        stripBytes = new byte[0];
        buffer.putInt(get_ID32());
        // Strings occupy fixed 16- and 32-byte areas. Encoded bytes are copied to the front and
        // the remainder stays zero, which is what the getters stop at when they read the text
        // back.
        stripBytes = new byte[16];
        try {
          tmp = get_id().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        for (int i=0;i<tmp.length;i++){
          stripBytes[i]=tmp[i];
        }
        buffer.put(stripBytes);

        stripBytes = new byte[32];
        try {
          tmp = get_idc().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
          e.printStackTrace();
        }
        for (int i=0;i<tmp.length;i++){
          stripBytes[i]=tmp[i];
        }
        buffer.put(stripBytes);

        buffer.putInt(get_i_st());

        buffer.putInt(get_i_nd());

        buffer.putInt(get_cb());

        buffer.putInt(get_sec());

        buffer.putInt(get_i_bs());

        buffer.putFloat(get_w());

        buffer.putFloat(get_r());

        buffer.putFloat(get_ws());

        buffer.putFloat(get_rs());

        buffer.putFloat(get_wm());

        buffer.putFloat(get_rm());

        buffer.putFloat(get_wlim());

        buffer.putFloat(get_rlim());

        buffer.putInt(get_q());

        buffer.putInt(get_r_kv());

        buffer.putInt(get_kv());

        buffer.putInt(get_analogp());

        buffer.putInt(get_analogq());

      return buffer.array();
    }
    /**
     * Writes the key and, if RecordData exists, every cached field into the slot in layout order,
     * starting at recordOffset. Nothing is written unless a buffer is mapped and the offset is
     * positive.
     */
    public synchronized void syncToMap() {
        if (buffer!=null && recordOffset > 0) {
          byte[] stripBytes;
          byte[] tmp = new byte[0];
          stripBytes = new byte[0];
          lock.enter();
          buffer.position(recordOffset);
          // The key is written even when there is no cache, so a key set while unbound through
          // key(int) or set_ID32 reaches the slot.
          buffer.putInt(keyValue);
          // Without a cache only the key is written. The position after the key is then left
          // alone, and the remaining fields keep whatever the slot already held.
          if (cache != null) {
            stripBytes = new byte[16];
            try {
              tmp = cache.id.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            // The id and idc here are encoded with JRDBSet.RtdbEncoding into zero-filled arrays of
            // the field widths, the same way getBytes builds them.
            for (int i = 0; i < tmp.length; i++) {
              stripBytes[i] = tmp[i];
            }
            buffer.put(stripBytes);

            stripBytes = new byte[32];
            try {
              tmp = cache.idc.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
            for (int i = 0; i < tmp.length; i++) {
              stripBytes[i] = tmp[i];
            }
            buffer.put(stripBytes);

            buffer.putInt(cache.iSt);
            buffer.putInt(cache.iNd);
            buffer.putInt(cache.cb);
            buffer.putInt(cache.sec);
            buffer.putInt(cache.iBs);
            buffer.putFloat(cache.w);
            buffer.putFloat(cache.r);
            buffer.putFloat(cache.ws);
            buffer.putFloat(cache.rs);
            buffer.putFloat(cache.wm);
            buffer.putFloat(cache.rm);
            buffer.putFloat(cache.wlim);
            buffer.putFloat(cache.rlim);
            buffer.putInt(cache.q);
            buffer.putInt(cache.rKv);
            buffer.putInt(cache.kv);
            buffer.putInt(cache.analogP);
            buffer.putInt(cache.analogQ);
            // Dropping the cache after the copy makes the following accessor calls read the buffer
            // rather than stale in-memory values.
            cache = null;
          }
          lock.leave();
        }
    }
  /**
   * Refreshes only keyValue from the slot. The other fields need no refresh because bound getters
   * always read the buffer directly.
   */
  public synchronized void syncFromMap() {
      get_ID32();
  }
  /**
   * Only stores the buffer. The record stays unbound until offset supplies a positive position,
   * and setCS must supply the lock before then.
   */
  public void mapBuf(MappedByteBuffer mappedBuffer) {
    this.buffer = mappedBuffer;
  }
  /**
   * Writes the slot offset followed by the Vector from getValues. readRecord expects exactly this
   * order.
   */
  private void writeRecord(ObjectOutputStream out) throws IOException {
      out.writeInt(recordOffset);
      out.writeObject(getValues(0));
  }
  /**
   * Reads back the offset and Vector in the order writeRecord wrote them. The values are applied
   * through setValues, so their types and positions must match the field list.
   */
  private void readRecord(ObjectInputStream in) throws IOException, ClassNotFoundException {
      recordOffset = in.readInt();
      setValues((Vector)in.readObject());
  }
  /**
   * Produces an unbound copy with no buffer, lock or offset. Every field is read through the
   * getters, so a bound source is copied from the buffer at this moment, while keyValue is copied
   * as currently held, without a fresh read.
   */
  @Override
  public Object clone() {
    Record_NET_fd record = new Record_NET_fd();
    record.cache = new RecordData();
    record.keyValue = keyValue;
      record.cache.id = get_id();
      record.cache.idc = get_idc();
      record.cache.iSt = get_i_st();
      record.cache.iNd = get_i_nd();
      record.cache.cb = get_cb();
      record.cache.sec = get_sec();
      record.cache.iBs = get_i_bs();
      record.cache.w = get_w();
      record.cache.r = get_r();
      record.cache.ws = get_ws();
      record.cache.rs = get_rs();
      record.cache.wm = get_wm();
      record.cache.rm = get_rm();
      record.cache.wlim = get_wlim();
      record.cache.rlim = get_rlim();
      record.cache.q = get_q();
      record.cache.rKv = get_r_kv();
      record.cache.kv = get_kv();
      record.cache.analogP = get_analogp();
      record.cache.analogQ = get_analogq();
    return record;
  }
  /**
   * The same lock object guards every buffer access of this record, and it can also be handed to
   * other objects that touch the same buffer.
   */
  public void setCS(CriticalSection lock) {
    this.lock = lock;
  }
  /**
   * Copies all fields from another record of this type through the public setters. On a bound
   * target this marks each field dirty and may notify WebGlobal for each one.
   */
  public void setRecord(Object fullrecord, boolean updateKey) {
    Record_NET_fd record = (Record_NET_fd) fullrecord;
    // Only the key assignment depends on updateKey. The source's key is taken from its keyValue
    // field without a fresh buffer read.
    if (updateKey)
      set_ID32(record.keyValue);
      set_id(record.get_id());
      set_idc(record.get_idc());
      set_i_st(record.get_i_st());
      set_i_nd(record.get_i_nd());
      set_cb(record.get_cb());
      set_sec(record.get_sec());
      set_i_bs(record.get_i_bs());
      set_w(record.get_w());
      set_r(record.get_r());
      set_ws(record.get_ws());
      set_rs(record.get_rs());
      set_wm(record.get_wm());
      set_rm(record.get_rm());
      set_wlim(record.get_wlim());
      set_rlim(record.get_rlim());
      set_q(record.get_q());
      set_r_kv(record.get_r_kv());
      set_kv(record.get_kv());
      set_analogp(record.get_analogp());
      set_analogq(record.get_analogq());
  }
  /**
   * Compares the stored keyValue fields directly, without rereading ID32, and then every other
   * field through the getters. A bound and an unbound record can therefore be equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Record_NET_fd))
      return false;
    Record_NET_fd record = (Record_NET_fd) obj;
    if (keyValue != record.keyValue)
      return false;
      if (!get_id().equals(record.get_id()))
        return false;
      if (!get_idc().equals(record.get_idc()))
        return false;
      if (get_i_st() != record.get_i_st())
        return false;
      if (get_i_nd() != record.get_i_nd())
        return false;
      if (get_cb() != record.get_cb())
        return false;
      if (get_sec() != record.get_sec())
        return false;
      if (get_i_bs() != record.get_i_bs())
        return false;
      // Float fields are compared with !=, so a NaN in both records makes them unequal, while 0.0
      // and -0.0 count as equal.
      if (get_w() != record.get_w())
        return false;
      if (get_r() != record.get_r())
        return false;
      if (get_ws() != record.get_ws())
        return false;
      if (get_rs() != record.get_rs())
        return false;
      if (get_wm() != record.get_wm())
        return false;
      if (get_rm() != record.get_rm())
        return false;
      if (get_wlim() != record.get_wlim())
        return false;
      if (get_rlim() != record.get_rlim())
        return false;
      if (get_q() != record.get_q())
        return false;
      if (get_r_kv() != record.get_r_kv())
        return false;
      if (get_kv() != record.get_kv())
        return false;
      if (get_analogp() != record.get_analogp())
        return false;
      if (get_analogq() != record.get_analogq())
        return false;

    return true;
  }
  /**
   * The bound branch reads 4 bytes at the slot start. With recordOffset 1000, for example, bytes
   * 1000 to 1003 are read and stored into keyValue as well as returned.
   */
  public synchronized int get_ID32() { // addr=0, size=4
    if (buffer == null || recordOffset <= 0)
      return keyValue;
    lock.enter();
    buffer.position(recordOffset + 0);
    keyValue=buffer.getInt();
    lock.leave();
    return keyValue;
  }
  /**
   * keyValue is updated before the bound check, so an unbound record keeps the new key for
   * syncToMap or for a later bind.
   */
  public synchronized void set_ID32(int ID32) {
    keyValue = ID32;
    if (buffer == null || recordOffset <= 0)
      return;

    lock.enter();
    buffer.position(recordOffset + 0);
    buffer.putInt(keyValue);
    lock.leave();
  }
/*
 * @return java.lang.String
 */
  public synchronized String get_id() { // addr=4, size=16
    // Unbound records return the cached string. Bound records read the 16 bytes at slot offset 4
    // and decode them with JRDBSet.RtdbEncoding.
    String str = "";
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        str = cache.id;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 4);
        byte[] stripBytes = new byte[16];
        byte[] finalBytes = new byte[16];

        buffer.get(stripBytes);
        // Stops at the first zero byte, so anything after the terminator is ignored. The rest of
        // finalBytes stays zero.
        for (int i=0; i<stripBytes.length; i++) {
            if (stripBytes[i] == 0)
                   break;
            finalBytes[i]=stripBytes[i];
        }
        try {
            // The trailing zero bytes decode to U+0000 characters, which String.trim removes. For
            // example, 'A','B' followed by 14 zeros gives "AB".
            str = new String(finalBytes, JRDBSet.RtdbEncoding).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        lock.leave();
    }
    return str;
  }
  /**
   * Local setter. It notifies WebGlobal when the record is bound and web control mode is active.
   */
  public synchronized void set_id(String id) {
        setIdInternal(id,false);
  }
  /**
   * A null id is ignored, with no change and no dirty flag. Otherwise the text is cut to 15
   * characters before it is cached or written, and the slot width is 16 bytes.
   */
  private synchronized void setIdInternal(String id, boolean fromWeb) {
      if (id == null)
        return;
      id = Utils.getLimitString(id, 15);
      if (buffer == null || recordOffset <= 0) {
          if (cache == null)
              cache = new RecordData();
          cache.id = id;
      }
      else {
        lock.enter();
        buffer.position(recordOffset + 4);
        byte[] fixBytes = new byte[16];
        // These bytes come from getBytes() with no encoding argument and go into a zero-filled
        // 16-byte array, so the unused tail stays zero.
        byte[] idBytes = id.getBytes();
        for (int i=0;i<idBytes.length;i++)
          fixBytes[i] = idBytes[i];
        buffer.put(fixBytes);
        lock.leave();

        // The index 1 matches this field's position in getValue and setValue. getDirty reports the
        // flag until clearDirty or the next offset call.
        dirtyFlags[1] = true;
        // Runs after lock.leave, so get_ID32 can take the lock again to read the key passed along
        // with the field index 1 and the new text.
        if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 1, 13, id);
        }
      }
  }
/*
 * @return java.lang.String
 */
  public synchronized String get_idc() { // addr=20, size=32
    String str = "";
    // Same scheme as get_id, but with the 32-byte area at slot offset 20, and the result is
    // trimmed after decoding.
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        str = cache.idc;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 20);
        byte[] stripBytes = new byte[32];
        byte[] finalBytes = new byte[32];

        buffer.get(stripBytes);
        for (int i=0; i<stripBytes.length; i++) {
            if (stripBytes[i] == 0)
                   break;
            finalBytes[i]=stripBytes[i];
        }
        try {
            str = new String(finalBytes, JRDBSet.RtdbEncoding).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        lock.leave();
    }
    return str;
  }
  public synchronized void set_idc(String idc) {
        setIdcInternal(idc,false);
  }
  /**
   * Cuts the text to 31 characters and writes it into the 32-byte area at offset 20. A null
   * argument leaves the record unchanged.
   */
  private synchronized void setIdcInternal(String idc, boolean fromWeb) {
      if (idc == null)
        return;
      idc = Utils.getLimitString(idc, 31);
      if (buffer == null || recordOffset <= 0) {
          if (cache == null)
              cache = new RecordData();
          cache.idc = idc;
      }
      else {
        lock.enter();
        buffer.position(recordOffset + 20);
        byte[] fixBytes = new byte[32];
        byte[] idBytes = idc.getBytes();
        for (int i=0;i<idBytes.length;i++)
          fixBytes[i] = idBytes[i];
        buffer.put(fixBytes);
        lock.leave();

        dirtyFlags[2] = true;
        if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 2, 13, idc);
        }
      }
  }
/*
 * @return int
 */
  public synchronized int get_i_st() { // addr=52, size=4
    int st = 0;
    // Every numeric getter follows this pattern: the cached value while unbound, otherwise a
    // 4-byte read at a fixed offset. For i_st with recordOffset 1000, for example, bytes 1052 to
    // 1055 are read.
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        st = cache.iSt;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 52);
        st=buffer.getInt();
        lock.leave();
    }
    return st;
  }
  public synchronized void set_i_st(int st) {
    setStInternal(st,false);
  }
  private synchronized void setStInternal(int st, boolean fromWeb) {
    // Every numeric setter follows this pattern. While unbound it only updates RecordData, with no
    // dirty flag and no WebGlobal call, and these values reach the slot only through syncToMap.
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.iSt = st;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 52);
      buffer.putInt(st);
      lock.leave();

       // Raised after the lock is released. It records that position 3 changed since the last
       // offset or clearDirty call.
       dirtyFlags[3] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 3, 5, st);
       }
    }
  }
/*
 * @return int
 */
  public synchronized int get_i_nd() { // addr=56, size=4
    int nd = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        nd = cache.iNd;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 56);
        nd=buffer.getInt();
        lock.leave();
    }
    return nd;
  }
  public synchronized void set_i_nd(int nd) {
    setNdInternal(nd,false);
  }
  private synchronized void setNdInternal(int nd, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.iNd = nd;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 56);
      buffer.putInt(nd);
      lock.leave();

       dirtyFlags[4] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 4, 5, nd);
       }
    }
  }
/*
 * @return int
 */
  public synchronized int get_cb() { // addr=60, size=4
    int cb = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cb = cache.cb;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 60);
        cb=buffer.getInt();
        lock.leave();
    }
    return cb;
  }
  public synchronized void set_cb(int cb) {
    setCbInternal(cb,false);
  }
  private synchronized void setCbInternal(int cb, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.cb = cb;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 60);
      buffer.putInt(cb);
      lock.leave();

       dirtyFlags[5] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 5, 6, cb);
       }
    }
  }
/*
 * @return int
 */
  public synchronized int get_sec() { // addr=64, size=4
    int sec = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        sec = cache.sec;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 64);
        sec=buffer.getInt();
        lock.leave();
    }
    return sec;
  }
  public synchronized void set_sec(int sec) {
    setSecInternal(sec,false);
  }
  private synchronized void setSecInternal(int sec, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.sec = sec;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 64);
      buffer.putInt(sec);
      lock.leave();

       dirtyFlags[6] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 6, 6, sec);
       }
    }
  }
/*
 * @return int
 */
  public synchronized int get_i_bs() { // addr=68, size=4
    int bs = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        bs = cache.iBs;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 68);
        bs=buffer.getInt();
        lock.leave();
    }
    return bs;
  }
  public synchronized void set_i_bs(int bs) {
    setBsInternal(bs,false);
  }
  private synchronized void setBsInternal(int bs, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.iBs = bs;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 68);
      buffer.putInt(bs);
      lock.leave();

       dirtyFlags[7] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 7, 5, bs);
       }
    }
  }
/*
 * @return float
 */
  public synchronized float get_w() { // addr=72, size=4
    float w = 0;
    // Float fields use getFloat and putFloat on the same 4-byte slots. Their bytes are read and
    // written in the mapped buffer's own byte order.
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        w = cache.w;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 72);
        w=buffer.getFloat();
        lock.leave();
    }
    return w;
  }
  public synchronized void set_w(float w) {
    setWInternal(w,false);
  }
  private synchronized void setWInternal(float w, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.w = w;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 72);
      buffer.putFloat(w);
      lock.leave();

       // Index 8 is reported by getDirty and passed as the field position to WebGlobal.setValue
       // together with the key and the new float.
       dirtyFlags[8] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 8, 11, w);
       }
    }
  }
/*
 * @return float
 */
  public synchronized float get_r() { // addr=76, size=4
    float r = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        r = cache.r;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 76);
        r=buffer.getFloat();
        lock.leave();
    }
    return r;
  }
  public synchronized void set_r(float r) {
    setRInternal(r,false);
  }
  private synchronized void setRInternal(float r, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.r = r;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 76);
      buffer.putFloat(r);
      lock.leave();

       dirtyFlags[9] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 9, 11, r);
       }
    }
  }
/*
 * @return float
 */
  public synchronized float get_ws() { // addr=80, size=4
    float ws = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        ws = cache.ws;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 80);
        ws=buffer.getFloat();
        lock.leave();
    }
    return ws;
  }
  public synchronized void set_ws(float ws) {
    setWsInternal(ws,false);
  }
  private synchronized void setWsInternal(float ws, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.ws = ws;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 80);
      buffer.putFloat(ws);
      lock.leave();

       dirtyFlags[10] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 10, 11, ws);
       }
    }
  }
/*
 * @return float
 */
  public synchronized float get_rs() { // addr=84, size=4
    float rs = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        rs = cache.rs;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 84);
        rs=buffer.getFloat();
        lock.leave();
    }
    return rs;
  }
  public synchronized void set_rs(float rs) {
    setRsInternal(rs,false);
  }
  private synchronized void setRsInternal(float rs, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.rs = rs;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 84);
      buffer.putFloat(rs);
      lock.leave();

       dirtyFlags[11] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 11, 11, rs);
       }
    }
  }
/*
 * @return float
 */
  public synchronized float get_wm() { // addr=88, size=4
    float wm = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        wm = cache.wm;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 88);
        wm=buffer.getFloat();
        lock.leave();
    }
    return wm;
  }
  public synchronized void set_wm(float wm) {
    setWmInternal(wm,false);
  }
  private synchronized void setWmInternal(float wm, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.wm = wm;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 88);
      buffer.putFloat(wm);
      lock.leave();

       dirtyFlags[12] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 12, 11, wm);
       }
    }
  }
/*
 * @return float
 */
  public synchronized float get_rm() { // addr=92, size=4
    float rm = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        rm = cache.rm;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 92);
        rm=buffer.getFloat();
        lock.leave();
    }
    return rm;
  }
  public synchronized void set_rm(float rm) {
    setRmInternal(rm,false);
  }
  private synchronized void setRmInternal(float rm, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.rm = rm;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 92);
      buffer.putFloat(rm);
      lock.leave();

       dirtyFlags[13] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 13, 11, rm);
       }
    }
  }
/*
 * @return float
 */
  public synchronized float get_wlim() { // addr=96, size=4
    float wlim = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        wlim = cache.wlim;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 96);
        wlim=buffer.getFloat();
        lock.leave();
    }
    return wlim;
  }
  public synchronized void set_wlim(float wlim) {
    setWlimInternal(wlim,false);
  }
  private synchronized void setWlimInternal(float wlim, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.wlim = wlim;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 96);
      buffer.putFloat(wlim);
      lock.leave();

       dirtyFlags[14] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 14, 11, wlim);
       }
    }
  }
/*
 * @return float
 */
  public synchronized float get_rlim() { // addr=100, size=4
    float rlim = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        rlim = cache.rlim;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 100);
        rlim=buffer.getFloat();
        lock.leave();
    }
    return rlim;
  }
  public synchronized void set_rlim(float rlim) {
    setRlimInternal(rlim,false);
  }
  private synchronized void setRlimInternal(float rlim, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.rlim = rlim;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 100);
      buffer.putFloat(rlim);
      lock.leave();

       dirtyFlags[15] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 15, 11, rlim);
       }
    }
  }
/*
 * @return int
 */
  public synchronized int get_q() { // addr=104, size=4
    int q = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        q = cache.q;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 104);
        q=buffer.getInt();
        lock.leave();
    }
    return q;
  }
  public synchronized void set_q(int q) {
    setQInternal(q,false);
  }
  private synchronized void setQInternal(int q, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.q = q;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 104);
      buffer.putInt(q);
      lock.leave();

       // The flag index and the position given to WebGlobal match the setValue position, 16 for q.
       dirtyFlags[16] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 16, 6, q);
       }
    }
  }
/*
 * @return int
 */
  public synchronized int get_r_kv() { // addr=108, size=4
    int rKv = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        rKv = cache.rKv;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 108);
        rKv=buffer.getInt();
        lock.leave();
    }
    return rKv;
  }
  public synchronized void set_r_kv(int rKv) {
    setRKvInternal(rKv,false);
  }
  private synchronized void setRKvInternal(int rKv, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.rKv = rKv;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 108);
      buffer.putInt(rKv);
      lock.leave();

       dirtyFlags[17] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 17, 5, rKv);
       }
    }
  }
/*
 * @return int
 */
  public synchronized int get_kv() { // addr=112, size=4
    int kv = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        kv = cache.kv;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 112);
        kv=buffer.getInt();
        lock.leave();
    }
    return kv;
  }
  public synchronized void set_kv(int kv) {
    setKvInternal(kv,false);
  }
  private synchronized void setKvInternal(int kv, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.kv = kv;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 112);
      buffer.putInt(kv);
      lock.leave();

       dirtyFlags[18] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 18, 6, kv);
       }
    }
  }
/*
 * @return int
 */
  public synchronized int get_analogp() { // addr=116, size=4
    int analogP = 0;
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        analogP = cache.analogP;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 116);
        analogP=buffer.getInt();
        lock.leave();
    }
    return analogP;
  }
  public synchronized void set_analogp(int analogP) {
    setAnalogPInternal(analogP,false);
  }
  private synchronized void setAnalogPInternal(int analogP, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.analogP = analogP;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 116);
      buffer.putInt(analogP);
      lock.leave();

       dirtyFlags[19] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 19, 6, analogP);
       }
    }
  }
/*
 * @return int
 */
  public synchronized int get_analogq() { // addr=120, size=4
    int analogQ = 0;
    // The last field ends at slot offset 124, which is exactly size(). Any new field would need
    // size, getBytes, syncToMap, clone, equals and the name tables changed together.
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        analogQ = cache.analogQ;
    }
    else {
        lock.enter();
        buffer.position(recordOffset + 120);
        analogQ=buffer.getInt();
        lock.leave();
    }
    return analogQ;
  }
  public synchronized void set_analogq(int analogQ) {
    setAnalogQInternal(analogQ,false);
  }
  private synchronized void setAnalogQInternal(int analogQ, boolean fromWeb) {
    if (buffer == null || recordOffset <= 0) {
        if (cache == null)
            cache = new RecordData();
        cache.analogQ = analogQ;
    }
    else {
      lock.enter();
      buffer.position(recordOffset + 120);
      buffer.putInt(analogQ);
      lock.leave();

       // Position 20 is the highest flag index. The 21-entry dirtyFlags array has no room for
       // another field without being enlarged.
       dirtyFlags[20] = true;
       if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
            WebGlobal.setValue(1115,get_ID32(), 20, 6, analogQ);
       }
    }
  }

    /**
     * Resets all 21 flags, including index 0, which no setter raises.
     */
    public void clearDirty() {
        for(int i=0;i<dirtyFlags.length;i++)
            dirtyFlags[i] = false;
    }
    /**
     * Returns the positions of the changed fields in ascending order. After set_w and set_q on a
     * bound record, for example, the result is {8, 16}.
     */
    public int[] getDirty() {
        ArrayList dirty = new ArrayList();
        // The loop starts at 1, so the key position is never reported even when its flag is set.
        for(int i=1;i<dirtyFlags.length;i++) {
            if (dirtyFlags[i])
                dirty.add(i);
        }
        int[] result = new int[dirty.size()];
        for(int i=0;i<dirty.size();i++) {
            // The list holds boxed Integers from autoboxing, which this cast unboxes into the int
            // array.
            result[i] = (Integer)dirty.get(i);
        }
        return result;
    }
    public void setDBTable(DBTable table) { this.table = table; }
    /**
     * Passes this record to the table's broadcast when setDBTable has supplied a table, and
     * otherwise does nothing.
     */
    public void broadcast() {
        if (table != null) table.broadcast(this);
    }
}
