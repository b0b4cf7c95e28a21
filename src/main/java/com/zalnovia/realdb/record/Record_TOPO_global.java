/*
 * Represents an 8-byte row holding a key and one int field, dvlink, that lives either in place in
 * a memory-mapped buffer or in a detached holder. The record is mapped once mapBuf has set a
 * buffer and offset has set a position above 0. Before that, set_dvlink fills pendingValues, which
 * syncToMap copies into the buffer. Mapped reads and writes run inside the CriticalSection from
 * setCS, so setCS must come first. Custom serialization writes only the offset and the values, so
 * a deserialized record starts detached.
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

public class Record_TOPO_global implements Serializable, TableRecord
{
  /**
   * Record position in the buffer, -1 until offset is called; every accessor also treats a
   * position of 0 as unmapped.
   */
  private int bufOffset = -1;
  private MappedByteBuffer mappedBuf = null;
  /**
   * Used without null checks around each buffer access, so setCS must precede any mapped read or
   * write.
   */
  private CriticalSection csLock = null;

  // fields
  private int id32 = 0;
  private int memoId = 0;
  /**
   * Index 1 is set by a mapped write of dvlink; index 0 is never set.
   */
  private boolean[] dirtyFlags = new boolean[2]; //设置是否被修改过
  private DBTable dbTable = null;

  // values held while the record is not mapped to the shared buffer
  private GlobalValues pendingValues = null;

  public Record_TOPO_global()
  {
  }

  public String[] getFields(int mode)
  {
    String[] fieldValues = null;
    switch(mode)
    {
      case name_mode:
        fieldValues = FieldTables.TOPO_global.names;
        break;
      case cname_mode:
        fieldValues = FieldTables.TOPO_global.cnames;
        break;
      case type_mode:
        fieldValues = FieldTables.TOPO_global.types;
        break;
      case fieldId_mode:
        fieldValues = FieldTables.TOPO_global.fieldIds;
        break;
      case fieldSize_mode:
        fieldValues = FieldTables.TOPO_global.fieldSizes;
        break;
      default:
        break;
    }
    return fieldValues;
  }

  /**
   * Id 0 is the key and id 1 is dvlink, read live from the buffer when mapped; any other id
   * returns null.
   */
  public Object getValue(int id)
  {
    Integer fv = null;
    switch(id)
    {
      case 0:
        fv = get_ID32();
        break;
      case 1:
        fv = get_dvlink();
        break;
      default:
        break;
    }
    return fv;
  }

  /**
   * Case-insensitive scan whose matching index becomes the field id; returns null when nothing
   * matches.
   */
  private Object findValue(String fieldName, int fieldmode)
  {
    Object retVal = null;
    String[] fields = getFields(fieldmode);
    for (int i = 0; i < fields.length; i++)
    {
      if (fieldName.compareToIgnoreCase(fields[i]) == 0)
      {
        retVal = getValue(i);
        break;
      }
    }
    return retVal;
  }

  public Object getValue(String fieldName)
  {
    return findValue(fieldName, TableRecord.name_mode);
  }

  public Object getValueByCName(String fieldCName)
  {
    return findValue(fieldCName, TableRecord.cname_mode);
  }

  public Vector getValues(int fieldmode)
  {
    Vector vctValues = new Vector();
    int len1 = getFields(TableRecord.name_mode).length;
    for (int i = 0; i < len1; i++)
    {
      vctValues.addElement(getValue(i));
    }
    return vctValues;
  }

  /**
   * setValue
   *
   * @param fid int
   * @param value Object
   * @return boolean
   */
  public boolean setValue(int fid, Object value)
  {
    return setValueAt(fid, value, false);
  }

  public boolean updateWebValue(int fid, Object value)
  {
    return setValueAt(fid, value, true);
  }

  /**
   * A non-Integer value throws ClassCastException and null throws NullPointerException. With isWeb
   * true, the dvlink write is not sent to WebGlobal.
   */
  private boolean setValueAt(int fid, Object value, boolean isWeb)
  {
    boolean retVal = false;
    switch(fid)
    {
      case 0:
        set_ID32((Integer) value);
        retVal = true;
        break;
      case 1:
        storeDvlink((Integer) value, isWeb);
        retVal = true;
        break;
      default:
        break;
    }
    ;
    return retVal;
  }

  private boolean assignByName(String fieldName, Object value, int fieldmode)
  {
    boolean retVal = false;
    String[] fields = getFields(fieldmode);
    for (int i = 0; i < fields.length; i++)
    {
      if (fieldName.compareToIgnoreCase(fields[i]) == 0)
      {
        retVal = setValue(i, value);
        break;
      }
    }
    return retVal;
  }

  public boolean setValue(String fieldName, Object value)
  {
    return assignByName(fieldName, value, TableRecord.name_mode);
  }

  public boolean setValueByCName(String fieldCName, Object value)
  {
    return assignByName(fieldCName, value, TableRecord.cname_mode);
  }

  /**
   * The short-circuit stops calling setValue after the first false, so with three elements ids 0
   * and 1 are stored and the third returns false.
   */
  public boolean setValues(Vector values)
  {
    int len1 = values.size();
    boolean retVal = true;
    for (int i = 0; i < len1; i++)
    {
      retVal = retVal && setValue(i, values.elementAt(i));
    }
    return retVal;
  }

  public int memoID()
  {
    return this.memoId;
  }

  public int key()
  {
    return this.get_ID32();
  }

  /**
   * Sets only the cached key; a mapped record's next get_ID32 overwrites it from the buffer.
   */
  public void key(int value)
  {
    this.id32 = value;
  }

  public int offset()
  {
    return this.bufOffset;
  }

  /**
   * offset
   *
   * @param recordOffset int
   * @param updatememo boolean
   */
  public void offset(int recordOffset, boolean updatememo)
  {
    // Set before reading the memo key so that a mapped get_ID32 reads the new position; dirty
    // flags are reset on every call.
    this.bufOffset = recordOffset;
    if (updatememo)
    {
      this.memoId = this.get_ID32();
    }
    this.clearDirty();
  }

  /**
   * Two 4-byte ints: the key at offset 0 and dvlink at offset 4.
   */
  public int size()
  {
    return 8;
  }

  public byte[] getBytes()
  {
    ByteBuffer buf = ByteBuffer.allocate(this.size());
    buf.order(ByteOrder.nativeOrder());
    buf.position(0);
    buf.putInt(this.get_ID32());
    buf.putInt(this.get_dvlink());
    return buf.array();
  }

  /**
   * Writes the cached key, then the pending dvlink if there is one; the relative put lands it at
   * offset 4. The holder is dropped afterwards.
   */
  public synchronized void syncToMap()
  {
    if (this.mappedBuf != null && this.bufOffset > 0)
    {
      csLock.enter();
      mappedBuf.position(this.bufOffset);
      mappedBuf.putInt(this.id32);
      if (pendingValues != null)
      {
        mappedBuf.putInt(this.pendingValues.dvlink);
        pendingValues = null;
      }
      csLock.leave();
    }
  }

  public synchronized void syncFromMap()
  {
    if (this.mappedBuf != null && this.bufOffset > 0)
    {
      this.get_ID32();
    }
  }

  public void mapBuf(MappedByteBuffer buf)
  {
    this.mappedBuf = buf;
  }

  private void writeData(ObjectOutputStream oos) throws IOException
  {
    oos.writeInt(this.bufOffset);
    Vector vctValues = null;
    vctValues = getValues(0);
    oos.writeObject(vctValues);
  }

  /**
   * Replaces default serialization, so the buffer, lock and table are never written.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException
  {
    writeData(oos);
  }

  private void readObject(ObjectInputStream ois) throws IOException,
      ClassNotFoundException
  {
    // Field initializers do not run during deserialization, so the flag array is recreated before
    // readData. The buffer, lock and table stay null, which leaves the record detached with its
    // value in pendingValues.
    this.dirtyFlags = new boolean[2];
    readData(ois);
  }

  private void readData(ObjectInputStream ois) throws IOException,
      ClassNotFoundException
  {
    this.bufOffset = ois.readInt();
    Vector vctValues = (Vector) ois.readObject();
    this.setValues(vctValues);
  }

  /**
   * Detached copy holding the cached key and the current dvlink in pendingValues; it has no
   * buffer, lock, table or offset.
   */
  @Override
  public Object clone()
  {
    Record_TOPO_global record = new Record_TOPO_global();
    record.pendingValues = new GlobalValues();
    record.id32 = id32;

    record.pendingValues.dvlink = this.get_dvlink();

    return record;
  }

  public void setCS(CriticalSection cs)
  {
    csLock = cs;
  }

  /**
   * Copies dvlink through set_dvlink, which on a mapped target sets the dirty flag and may notify
   * WebGlobal. The key is copied only when switchKey is true.
   */
  public void setRecord(Object o, boolean switchKey)
  {
    Record_TOPO_global record = (Record_TOPO_global) o;
    if (switchKey)
    {
      this.set_ID32(record.get_ID32());
    }

    this.set_dvlink(record.get_dvlink());


  }

  /**
   * Compares the cached keys directly and dvlink through its getter, so mapped and detached copies
   * can be equal.
   */
  @Override
  public boolean equals(Object o)
  {
    if (! (o instanceof Record_TOPO_global))
    {
      return false;
    }
    Record_TOPO_global nary = (Record_TOPO_global)o;
    if (this.id32 != nary.id32) { return false; };

    if (this.get_dvlink() != nary.get_dvlink())
    {
      return false;
    }
    return true;
  }

  /**
   * When mapped, refreshes the cached key from offset 0; otherwise returns the cache as it is.
   */
  public synchronized int get_ID32()
  {
    int retVal = 0;
    if (this.mappedBuf != null && this.bufOffset > 0)
    {
      csLock.enter();
      this.mappedBuf.position(this.bufOffset + 0);
      this.id32 = this.mappedBuf.getInt();
      csLock.leave();
    }
    retVal = this.id32;
    return retVal;

  }

  public synchronized void set_ID32(int id32)
  {
    this.id32 = id32;
    if (this.mappedBuf != null && this.bufOffset > 0)
    {
      csLock.enter();
      this.mappedBuf.position(this.bufOffset + 0);
      this.mappedBuf.putInt((this.id32));
      csLock.leave();
    }
  }

  /**
   * Reads offset 4 when mapped. Otherwise it creates the holder on first use, so an unset value
   * reads as 0.
   */
  public synchronized int get_dvlink()
    {
    int retVal = 0;
    if (this.mappedBuf != null && this.bufOffset > 0)
    {
      csLock.enter();
      this.mappedBuf.position(this.bufOffset + 4);
      retVal = this.mappedBuf.getInt();
      csLock.leave();
    }
    else
    {
      if (pendingValues == null)
      {
        pendingValues = new GlobalValues();
      }
      retVal = pendingValues.dvlink;
    }
    return retVal;
  }

  public synchronized void set_dvlink(int value)
  {
    storeDvlink(value, false);
  }

  /**
   * Mapped writes go to offset 4 and set dirty flag 1. Unmapped writes only update pendingValues,
   * with no flag and no notification.
   */
  private synchronized void storeDvlink(int value, boolean isWeb)
  {
    int newval = value;
    if (this.mappedBuf != null && this.bufOffset > 0)
    {
      csLock.enter();
      this.mappedBuf.position(this.bufOffset + 4);
      this.mappedBuf.putInt((newval));
      csLock.leave();
      dirtyFlags[1] = true;

      // Forwards only when both WebGlobal flags are on and the value did not come through
      // updateWebValue; the call passes the key, field id 1 and the new value.
      if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode)
      {
        WebGlobal.setValue(1203, this.get_ID32(), 1, 5, newval);
      }
    }
    else
    {
      if (pendingValues == null)
      {
        pendingValues = new GlobalValues();
      }
      pendingValues.dvlink = newval;
    }
  }

  /**
   * Detached holder for dvlink, created lazily and dropped by syncToMap.
   */
  class  GlobalValues
  {
    private int dvlink = 0;

    }
    public void clearDirty()
  {
    for (int i = 0; i < 2; i++)
    {
      dirtyFlags[i] = false;
    }
  }

  /**
   * Returns {1} if dvlink was written while mapped since the last clearDirty, otherwise an empty
   * array.
   */
  public int[] getDirty()
  {
    ArrayList dirtyFieldIds = new ArrayList();
    for (int i = 1; i < 2; i++)
    {
      if (dirtyFlags[i] == true)
      {
        dirtyFieldIds.add(Integer.valueOf(i));
      }
    }
    int[] fields = new int[dirtyFieldIds.size()];
    for (int i = 0; i < dirtyFieldIds.size(); i++)
    {
      fields[i] = (Integer)dirtyFieldIds.get(i);
    }
    return fields;
  }

  public void setDBTable(DBTable table)
  {
    this.dbTable = table;
  }

  /**
   * Passes this record to the attached table; does nothing without one.
   */
  public void broadcast()
  {
    if (dbTable != null)
    {
      dbTable.broadcast(this);
    }
  }
}
