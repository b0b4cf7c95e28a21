/*
 * Stores one 16-byte record, a key followed by the ndptr, cpptr and fptr ints, in a memory-mapped
 * buffer slot or, before mapping, in a cached key and a lazily built holder. Every getter and
 * setter chooses between the two by testing for a buffer and a positive offset. Mapped access
 * happens under the object monitor and the shared CriticalSection, so each position-then-read or
 * position-then-write pair runs as one step. Mapped pointer writes set dirty flags and may be
 * mirrored to the web layer. syncToMap carries cached values into the slot after mapping, and
 * field-name lookup, serialization, cloning and copying reuse the same accessors.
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

public class Record_NET_r_ndcp implements Serializable, TableRecord {
  /**
   * Starts at -1; an offset of 0 is also treated as unmapped.
   */
  private int recordOffset = -1;
  private java.nio.MappedByteBuffer buf = null;
  private CriticalSection cs = null;
  /**
   * Cached key, read back from the slot on each mapped get_ID32.
   */
  private int tableID32 = 0;
  private int memoID = 0;
  private boolean[] isDirty = new boolean[4];
  private DBTable dbTable = null;
  private CpPointers cppointers = null;

  /**
   * Selectors 0 to 4 pick parallel metadata tables indexed by field number; other selectors give
   * null.
   */
  public String[] getFields(int tableID) {
    String[] fields = null;
    switch (tableID) {
      case 0:
        fields = FieldTables.NET_r_ndcp.names;
        break;
      case 1:
        fields = FieldTables.NET_r_ndcp.cnames;
        break;
      case 2:
        fields = FieldTables.NET_r_ndcp.types;
        break;
      case 3:
        fields = FieldTables.NET_r_ndcp.fieldIds;
        break;
      case 4:
        fields = FieldTables.NET_r_ndcp.fieldSizes;
        break;
    }
    return fields;
  }

  /**
   * Index 0 is the key, and indices 1 to 3 are ndptr, cpptr and fptr, matching their slot offsets
   * 4, 8 and 12.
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
        value = get_cpptr();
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

  /**
   * Returns all four values in index order; the count comes from the names table.
   */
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
   * Stores the value without echoing it to WebGlobal, because fromweb is passed as true.
   */
  public boolean updateWebValue(int tableID, Object data) {
    return setValue(tableID, data, true);
  }

  private boolean setValue(int tableID, Object data, boolean set) {
    boolean success = false;
    Integer myField = null;

    switch (tableID) {
      case 0: // id32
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
        writeCpptr(myField.intValue(), set);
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

  /**
   * Resolves the name to an index ignoring case, then writes with fromweb false; an unknown name
   * returns false.
   */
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
      // A failed set stops later elements from being applied, since && short-circuits.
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

  public void key(int id) {
    this.tableID32 = id;
  }

  public int offset() {
    return recordOffset;
  }

  /**
   * Sets the slot position, optionally reads the key into memoID, and resets every dirty flag so a
   * newly placed record reports no changes.
   */
  public void offset(int offs, boolean readkey) {
    recordOffset = offs;
    if (readkey) {
      tableID32 = get_ID32();
      memoID = tableID32;
    }
    clearDirty();
  }

  /**
   * Four ints of 4 bytes; for example, a slot at offset 32 holds fptr at bytes 44 to 47.
   */
  public int size() {
    return 16;
  }

  public byte[] getBytes() {
    ByteBuffer buf = ByteBuffer.allocate(size());
    buf.order(ByteOrder.nativeOrder());
    buf.position(0);
    buf.putInt(get_ID32());
    buf.putInt(get_ndptr());
    buf.putInt(get_cpptr());
    buf.putInt(get_fptr());
    return buf.array();
  }

  public synchronized void syncToMap() {
    // Returns until both a buffer and a positive offset exist, leaving any cached values in place.
    if (buf == null || recordOffset <= 0) {
      return;
    }

    cs.enter();
    buf.position(recordOffset);
    buf.putInt(tableID32);
    // flush the values cached while the record was not mapped
    if (cppointers != null) {
      buf.putInt(cppointers.ndptr);
      buf.putInt(cppointers.cpptr);
      buf.putInt(cppointers.fptr);
      // Dropped once written so a repeated sync cannot overwrite newer slot values with stale
      // ones.
      cppointers = null;
    }
    cs.leave();
  }

  public synchronized void syncFromMap() {
    tableID32 = get_ID32();
  }

  public void mapBuf(java.nio.MappedByteBuffer buf) {
    this.buf = buf;
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
    writeState(oos);
  }

  private void readObject(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    isDirty = new boolean[4];
    readState(ois);
  }

  /**
   * Writes the offset and then a Vector of four boxed values, read back in the same order by
   * readState.
   */
  private void writeState(ObjectOutputStream oos) throws IOException {
    oos.writeInt(recordOffset);
    Vector v = getValues(0);
    oos.writeObject(v);
  }

  private void readState(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    recordOffset = ois.readInt();
    Vector v = (Vector) ois.readObject();
    // With no buffer yet, setValues fills the cached key and holder.
    setValues(v);
  }

  public Object clone() {
    // The copy is unmapped, with offset -1 and no buffer, and holds the current values in its own
    // holder.
    Record_NET_r_ndcp obj = new Record_NET_r_ndcp();
    obj.cppointers = obj.new CpPointers();

    obj.tableID32 = tableID32;
    obj.cppointers.ndptr = get_ndptr();
    obj.cppointers.cpptr = get_cpptr();
    obj.cppointers.fptr = get_fptr();
    return obj;
  }

  public void setCS(CriticalSection cs) {
    this.cs = cs;
  }

  /**
   * The key is copied only when setKey is true; the pointer setters may mark dirty flags and
   * notify the web on a mapped target.
   */
  public void setRecord(Object object, boolean setKey) {
    Record_NET_r_ndcp rec = (Record_NET_r_ndcp) object;
    if (setKey)
      set_ID32(rec.tableID32);
    set_ndptr(rec.get_ndptr());
    set_cpptr(rec.get_cpptr());
    set_fptr(rec.get_fptr());
  }

  public boolean equals(Object object) {
    if (!(object instanceof Record_NET_r_ndcp)) return false;
    Record_NET_r_ndcp rec = (Record_NET_r_ndcp) object;

    // The key is compared through the cached field, not a fresh slot read.
    if (tableID32 != rec.tableID32)
      return false;

    if (this.get_ndptr() != rec.get_ndptr())
      return false;

    if (this.get_cpptr() != rec.get_cpptr())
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
    tableID32 = buf.getInt();
    cs.leave();
    return tableID32;
  }

  public synchronized void set_ID32(int data) {
    // Stored in the cache first, so it survives until syncToMap when unmapped.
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
      // An unmapped record reads 0 from a fresh holder until a value is written.
      if(cppointers == null)
        cppointers = new CpPointers();
      return cppointers.ndptr;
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
      if(cppointers == null)
        cppointers = new CpPointers();
      cppointers.ndptr = data;
      return;
    }
    cs.enter();
    buf.position(recordOffset + 4);
    buf.putInt(data);
    cs.leave();

    // Cached writes skip this, so only changes made in the mapped slot are reported.
    isDirty[1] = true;

    // Echoed only in web control mode and not for values from updateWebValue; the third argument
    // is the field index.
    if (WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1150, get_ID32(), 1, 5, data);
    }

    return;
  }

  public synchronized int get_cpptr() {
    if(buf == null || recordOffset <= 0) {
      if(cppointers == null)
        cppointers = new CpPointers();
      return cppointers.cpptr;
    }

    int ret = 0;
    cs.enter();
    buf.position(recordOffset + 8);
    ret = buf.getInt();
    cs.leave();
    return ret;
  }

  public synchronized void set_cpptr(int data) {
    writeCpptr(data, false);
  }

  private synchronized void writeCpptr(int data, boolean fromweb) {
    if(buf == null || recordOffset <= 0) {
      if(cppointers == null)
        cppointers = new CpPointers();
      cppointers.cpptr = data;
      return;
    }
    cs.enter();
    buf.position(recordOffset + 8);
    buf.putInt(data);
    cs.leave();

    isDirty[2] = true;

    if (WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1150, get_ID32(), 2, 5, data);
    }

    return;
  }

  public synchronized int get_fptr() {
    if(buf == null || recordOffset <= 0) {
      if(cppointers == null)
        cppointers = new CpPointers();
      return cppointers.fptr;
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
      if(cppointers == null)
        cppointers = new CpPointers();
      cppointers.fptr = data;
      return;
    }
    cs.enter();
    buf.position(recordOffset + 12);
    buf.putInt(data);
    cs.leave();

    isDirty[3] = true;

    if (WebGlobal.isWeb && !fromweb && WebGlobal.isControlMode) {
      WebGlobal.setValue(1150, get_ID32(), 3, 5, data);
    }

    return;
  }

  public void clearDirty() {
    for (int i = 0; i < 4; i++) {
      isDirty[i] = false;
    }
  }

  /**
   * Index 0 is never reported; for example, a write to cpptr alone yields {2}.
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
   * Sends nothing until setDBTable has been called.
   */
  public void broadcast() {
    if (dbTable != null)
      dbTable.broadcast(this);
  }

  // field values held while the record is not mapped
  class CpPointers {
    private int ndptr = 0;
    private int fptr = 0;
    private int cpptr = 0;
  }

}
