/*
 * Stores one 16-byte record of four ints, a key and then three pointer fields, either in a
 * memory-mapped buffer at a byte offset or, while unmapped, in local fields. Each accessor first
 * checks for an attached buffer and a positive offset. If both are present it reads or writes the
 * field's slot while holding the object monitor and a CriticalSection; otherwise it uses the
 * cached key and a lazily created holder. A write to a mapped slot marks the field dirty and, in
 * web control mode, forwards the new value through WebGlobal. syncToMap flushes cached values once
 * a buffer and offset exist, and name lookups, serialization and cloning all go through the same
 * accessors.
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
import java.util.ArrayList;
import java.util.Vector;

public class Record_NET_r_ndcb implements Serializable, TableRecord {
  /**
   * Byte position of this record's slot; the default -1 and also 0 count as unmapped, since every
   * accessor tests recordOffset <= 0.
   */
  private int recordOffset = -1;
  private java.nio.MappedByteBuffer buf = null;
  /**
   * Must be supplied through setCS before a buffer and a positive offset are in place, because
   * every mapped path calls enter and leave on it.
   */
  private CriticalSection cs = null;
  private int tableID32 = 0;
  /**
   * Key captured by offset(offs, true); later key changes leave it as it was.
   */
  private int memoID = 0;
  /**
   * One flag per field index, but only indices 1 to 3 are ever set, because key writes never touch
   * a flag.
   */
  private boolean[] isDirty = new boolean[4];
  private DBTable dbTable = null;
  private CbPointers cbpointers = null;

  public String[] getFields(int tableID) {
    String[] fields = null;
    switch (tableID) {
      case 0:
        fields = FieldTables.NET_r_ndcb.names;
        break;
      case 1:
        fields = FieldTables.NET_r_ndcb.cnames;
        break;
      case 2:
        fields = FieldTables.NET_r_ndcb.types;
        break;
      case 3:
        fields = FieldTables.NET_r_ndcb.fieldIds;
        break;
      case 4:
        fields = FieldTables.NET_r_ndcb.fieldSizes;
        break;
    }
    return fields;
  }

  /**
   * Boxes the field at index 0 to 3 through its getter, so a mapped record reads the buffer; any
   * other index yields null.
   */
  public Object getValue(int tableID) {
    Object value = null;
    switch (tableID) {
      case 0:
        value = get_ID32();
        break;
      case 1:
        value = get_ndptr();
        break;
      case 2:
        value = get_cbptr();
        break;
      case 3:
        value = get_fptr();
        break;
    }
    return value;
  }

  private Object getValue(String fieldName, int caseID) {
    Object value = null;

    int tableid = -1;
    String[] fields = getFields(caseID);
    // The first name matching regardless of case gives the field index; an unmatched name returns
    // null.
    for (int i = 0; i < fields.length; i++) {
      if (fieldName.compareToIgnoreCase(fields[i]) == 0) {
        tableid = i;
        value = getValue(tableid);
        break;
      }
    }

    return value;
  }

  public Object getValue(String fieldName) {
    return getValue(fieldName, 0);
  }

  public Object getValueByCName(String cName) {
    return getValue(cName, 1);
  }

  public Vector getValues(int caseID) {
    Vector v = new Vector();
    int size = getFields(0).length;
    for (int i = 0; i < size; i++) {
      Object x = getValue(i);
      v.addElement(x);
    }
    return v;
  }

  public boolean setValue(int tableID, Object data) {
    return setValue(tableID, data, false);
  }

  /**
   * Marks the write as coming from the web side, so it is stored but not forwarded back through
   * WebGlobal.
   */
  public boolean updateWebValue(int tableID, Object data) {
    return setValue(tableID, data, true);
  }

  private boolean setValue(int tableID, Object data, boolean set) {
    boolean success = false;
    Integer myField = null;

    switch (tableID) {
      case 0: // id32
        // A non-Integer argument throws ClassCastException and null throws NullPointerException;
        // only an index outside 0 to 3 returns false.
        myField = (Integer) data;
        set_ID32(myField.intValue());
        success = true;
        break;
      case 1:
        myField = (Integer) data;
        writeNdptr(myField.intValue(), set);
        success = true;
        break;
      case 2:
        myField = (Integer) data;
        writeCbptr(myField.intValue(), set);
        success = true;
        break;
      case 3:
        myField = (Integer) data;
        writeFptr(myField.intValue(), set);
        success = true;
        break;
    }

    return success;
  }

  private boolean setValue(String fieldName, Object data, int caseID) {
    boolean success = false;

    int tableID = -1;
    String[] fields = getFields(caseID);
    for (int i = 0; i < fields.length; i++) {
      if (fieldName.compareToIgnoreCase(fields[i]) == 0) {
        tableID = i;
        success = setValue(tableID, data);
        break;
      }
    }

    return success;
  }

  public boolean setValue(String fieldName, Object data) {
    return setValue(fieldName, data, 0);
  }

  public boolean setValueByCName(String cName, Object data) {
    return setValue(cName, data, 1);
  }

  public boolean setValues(Vector v) {
    int vsize = v.size();
    Object x;
    boolean ok = true;

    for (int i = 0; i < vsize; i++) {
      x = v.elementAt(i);
      // Element i goes to field i; after a false result the && skips every later set, so a fifth
      // element makes the result false.
      ok = ok && setValue(i, x);
    }
    return ok;
  }

  public int memoID() {
    return memoID;
  }

  public int key() {
    return get_ID32();
  }

  /**
   * Changes only the cached key; on a mapped record the next get_ID32 replaces it with the stored
   * value.
   */
  public void key(int id) {
    this.tableID32 = id;
  }

  public int offset() {
    return recordOffset;
  }

  /**
   * With readkey the key comes from the slot, or from the cache if offs is not positive, and is
   * kept as memoID; dirty flags are cleared in both cases.
   */
  public void offset(int offs, boolean readkey) {
    recordOffset = offs;
    if (readkey) {
      tableID32 = get_ID32();
      memoID = tableID32;
    }
    clearDirty();
  }

  public int size() {
    // Four 4-byte ints: key at +0, ndptr at +4, cbptr at +8, fptr at +12.
    return 16;
  }

  public byte[] getBytes() {
    // Detached copy in native byte order with the slot's layout, built through the getters.
    ByteBuffer buf = ByteBuffer.allocate(size());
    buf.order(ByteOrder.nativeOrder());
    buf.position(0);
    buf.putInt(get_ID32());
    buf.putInt(get_ndptr());
    buf.putInt(get_cbptr());
    buf.putInt(get_fptr());
    return buf.array();
  }

  public synchronized void syncToMap() {
    if (buf == null || recordOffset <= 0) {
      return;
    }

    cs.enter();
    buf.position(recordOffset);
    buf.putInt(tableID32);
    // flush the values cached while the record was not mapped
    if (cbpointers != null) {
      buf.putInt(cbpointers.ndptr);
      buf.putInt(cbpointers.cbptr);
      buf.putInt(cbpointers.fptr);
      // Cleared so a later syncToMap writes only the key and cannot overwrite newer buffer values
      // with these old ones.
      cbpointers = null;
    }
    cs.leave();
  }

  public synchronized void syncFromMap() {
    tableID32 = get_ID32();
  }

  public void mapBuf(java.nio.MappedByteBuffer buf) {
    this.buf = buf;
  }

  private void writeState(ObjectOutputStream oos) throws IOException {
    // Only the offset and the value vector are written, with no default field data, so buf, cs and
    // dbTable are not serialized.
    oos.writeInt(recordOffset);
    Vector v = getValues(0);
    oos.writeObject(v);
  }

  private void readState(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    recordOffset = ois.readInt();
    Vector v = (Vector) ois.readObject();
    // The restored object has no buffer, so these values land in the cached key and holder even
    // when the stored offset is positive.
    setValues(v);
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    writeState(oos);
  }

  private void readObject(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    // Field initializers do not run on deserialization, so the flag array is recreated before
    // readState.
    isDirty = new boolean[4];
    readState(ois);
  }

  public Object clone() {
    // The copy gets its own holder filled with the current values but keeps offset -1 and no
    // buffer, so it stays unmapped until offset and mapBuf are called.
    Record_NET_r_ndcb obj = new Record_NET_r_ndcb();
    obj.cbpointers = obj.new CbPointers();

    obj.tableID32 = tableID32;
    obj.cbpointers.ndptr = get_ndptr();
    obj.cbpointers.cbptr = get_cbptr();
    obj.cbpointers.fptr = get_fptr();
    return obj;
  }

  public void setCS(CriticalSection cs) {
    this.cs = cs;
  }

  /**
   * Copies through the setters, so on a mapped target each pointer write sets its dirty flag and
   * may be forwarded to the web.
   */
  public void setRecord(Object object, boolean setKey) {
    Record_NET_r_ndcb rec = (Record_NET_r_ndcb) object;
    if (setKey)
      set_ID32(rec.tableID32);
    set_ndptr(rec.get_ndptr());
    set_cbptr(rec.get_cbptr());
    set_fptr(rec.get_fptr());
  }

  public boolean equals(Object object) {
    if (!(object instanceof Record_NET_r_ndcb)) return false;
    Record_NET_r_ndcb rec = (Record_NET_r_ndcb) object;

    // Compares the cached key fields directly, then the three pointers through their getters.
    if (tableID32 != rec.tableID32)
      return false;

    if (this.get_ndptr() != rec.get_ndptr())
      return false;

    if (this.get_cbptr() != rec.get_cbptr())
      return false;

    if (this.get_fptr() != rec.get_fptr())
      return false;

    return true;
  }

  public synchronized int get_ID32() {
    if(buf == null || recordOffset <= 0)
      return tableID32;

    cs.enter();
    buf.position(recordOffset + 0);
    // A mapped read also refreshes the cached key.
    tableID32 = buf.getInt();
    cs.leave();
    return tableID32;
  }

  public synchronized void set_ID32(int data) {
    // The cache is set first, so an unmapped record keeps the key for a later syncToMap.
    tableID32 = data;
    if(buf == null || recordOffset <= 0)
      return;

    cs.enter();
    buf.position(recordOffset + 0);
    buf.putInt(tableID32);
    cs.leave();
  }

  public synchronized int get_ndptr() {
    if(buf == null || recordOffset <= 0) {
      // The holder is created on demand, so an untouched field reads as 0.
      if(cbpointers == null)
        cbpointers = new CbPointers();
      return cbpointers.ndptr;
    }

    int ret = 0;
    cs.enter();
    buf.position(recordOffset + 4);
    ret = buf.getInt();
    cs.leave();
    return ret;
  }

  public synchronized void set_ndptr(int data) {
    writeNdptr(data, false);
  }

  private synchronized void writeNdptr(int data, boolean fromweb) {
    if(buf == null || recordOffset <= 0) {
      if(cbpointers == null)
        cbpointers = new CbPointers();
      cbpointers.ndptr = data;
      return;
    }
    cs.enter();
    buf.position(recordOffset + 4);
    buf.putInt(data);
    cs.leave();

    // Only mapped writes set the flag; writes cached before mapping are not reported by getDirty.
    isDirty[1] = true;

    // Forwarded only in web control mode and only for writes that did not come through
    // updateWebValue; the third argument is this field's index.
    if (WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1145, get_ID32(), 1, 5, data);
    }

    return;
  }

  public synchronized int get_cbptr() {
    if(buf == null || recordOffset <= 0) {
      if(cbpointers == null)
        cbpointers = new CbPointers();
      return cbpointers.cbptr;
    }

    int ret = 0;
    cs.enter();
    buf.position(recordOffset + 8);
    ret = buf.getInt();
    cs.leave();
    return ret;
  }

  public synchronized void set_cbptr(int data) {
    writeCbptr(data, false);
  }

  private synchronized void writeCbptr(int data, boolean fromweb) {
    if(buf == null || recordOffset <= 0) {
      if(cbpointers == null)
        cbpointers = new CbPointers();
      cbpointers.cbptr = data;
      return;
    }
    cs.enter();
    buf.position(recordOffset + 8);
    buf.putInt(data);
    cs.leave();

    isDirty[2] = true;

    if (WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1145, get_ID32(), 2, 5, data);
    }

    return;
  }

  public synchronized int get_fptr() {
    if(buf == null || recordOffset <= 0) {
      if(cbpointers == null)
        cbpointers = new CbPointers();
      return cbpointers.fptr;
    }

    int ret = 0;
    cs.enter();
    buf.position(recordOffset + 12);
    ret = buf.getInt();
    cs.leave();
    return ret;
  }

  public synchronized void set_fptr(int data) {
    writeFptr(data, false);
  }

  private synchronized void writeFptr(int data, boolean fromweb) {
    if(buf == null || recordOffset <= 0) {
      if(cbpointers == null)
        cbpointers = new CbPointers();
      cbpointers.fptr = data;
      return;
    }
    cs.enter();
    buf.position(recordOffset + 12);
    buf.putInt(data);
    cs.leave();

    isDirty[3] = true;

    if (WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1145, get_ID32(), 3, 5, data);
    }

    return;
  }

  public void clearDirty() {
    for (int i = 0; i < 4; i++) {
      isDirty[i] = false;
    }
  }

  /**
   * Lists the set flags from index 1 up; for example, after writes to ndptr and fptr it returns
   * {1, 3}.
   */
  public int[] getDirty() {
    ArrayList isDirtyVector = new ArrayList();
    for (int i = 1; i < 4; i++) {
      if (isDirty[i])
        isDirtyVector.add(new Integer(i));
    }

    int[] dirtyField = new int[isDirtyVector.size()];
    for (int i = 0; i < isDirtyVector.size(); i++) {
      dirtyField[i] = ((Integer)isDirtyVector.get(i)).intValue();
    }

    return dirtyField;
  }

  public void setDBTable(DBTable table) {
    dbTable = table;
  }

  /**
   * Does nothing until setDBTable has supplied a table.
   */
  public void broadcast() {
    if (dbTable != null)
      dbTable.broadcast(this);
  }

  // field values held while the record is not mapped
  class CbPointers {
    private int ndptr = 0;
    private int cbptr = 0;
    private int fptr = 0;
  }

}
