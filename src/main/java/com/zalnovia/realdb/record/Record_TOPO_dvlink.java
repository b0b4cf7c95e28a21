/*
 * Represents one 24-byte row holding a key and five int fields (lDeviceID, Terminal, rDeviceID,
 * rTerminal, q), kept either in place in a memory-mapped buffer or in a detached in-memory holder.
 * A record counts as mapped once mapBuf has supplied a buffer and offset has set a position above
 * 0. Until then the setters fill pendingValues, and syncToMap later copies the key and those
 * values into the buffer. Every mapped access positions the buffer and reads or writes inside the
 * CriticalSection from setCS, so setCS must come before the first mapped access. Mapped setters of
 * fields 1 to 5 set dirty flags, which getDirty reports and clearDirty or offset reset, and they
 * may forward the change through WebGlobal.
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

public class Record_TOPO_dvlink implements Serializable, TableRecord
{
  /**
   * Byte position of this record inside the mapped buffer, -1 until offset is called. Every
   * accessor treats the record as mapped only when a buffer is set and this value is greater than
   * 0, so a position of 0 is handled like an unmapped record.
   */
  private int bufOffset = -1;
  private MappedByteBuffer mappedBuf = null;
  /**
   * Entered and left around each position-then-access pair on the buffer, with no null check, so
   * it must be supplied through setCS before any mapped read or write. The synchronized methods
   * only guard this object, while the buffer's position belongs to the buffer itself.
   */
  private CriticalSection csLock = null;

  // fields
  private int id32 = 0;
  /**
   * Key captured by offset when its second argument is true; later key changes leave it untouched
   * until the next such call.
   */
  private int memoId = 0;
  /**
   * Indexed by field id; only the mapped branch of the setters for ids 1 to 5 sets an entry, so
   * index 0 stays false.
   */
  private boolean[] dirtyFlags = new boolean[6]; //设置是否被修改过
  /**
   * Table that broadcast hands this record to; while null, broadcast does nothing.
   */
  private DBTable dbTable = null;

  // values held while the record is not mapped to the shared buffer
  private DvlinkValues pendingValues = null;

  public Record_TOPO_dvlink()
  {
  }

  /**
   * Returns the FieldTables array for one of the five mode constants from TableRecord; any other
   * mode yields null.
   */
  public String[] getFields(int mode)
  {
    String[] fieldValues = null;
    switch(mode)
    {
      case name_mode:
        fieldValues = FieldTables.TOPO_dvlink.names;
        break;
      case cname_mode:
        fieldValues = FieldTables.TOPO_dvlink.cnames;
        break;
      case type_mode:
        fieldValues = FieldTables.TOPO_dvlink.types;
        break;
      case fieldId_mode:
        fieldValues = FieldTables.TOPO_dvlink.fieldIds;
        break;
      case fieldSize_mode:
        fieldValues = FieldTables.TOPO_dvlink.fieldSizes;
        break;
      default:
        break;
    }
    return fieldValues;
  }

  /**
   * Ids 0 to 5 follow the 24-byte layout order, each getter reads the buffer live when mapped, and
   * the int is boxed to Integer. Any other id returns null.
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
        fv = get_lDeviceID();
        break;
      case 2:
        fv = get_Terminal();
        break;
      case 3:
        fv = get_rDeviceID();
        break;
      case 4:
        fv = get_rTerminal();
        break;
      case 5:
        fv = get_q();
        break;
      default:
        break;
    }
    return fv;
  }

  /**
   * Linear, case-insensitive scan of the chosen name table. The matching index is used directly as
   * the field id, so the table order must match ids 0 to 5. Returns null when no name matches, and
   * throws if fieldName is null.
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

  /**
   * Builds a Vector with one value per entry of the name table, in field-id order; entries past id
   * 5 would come out as null.
   */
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

  /**
   * Same as setValue(int, Object) except that isWeb is true, so a mapped write made here is not
   * passed to WebGlobal.setValue.
   */
  public boolean updateWebValue(int fid, Object value)
  {
    return setValueAt(fid, value, true);
  }

  /**
   * Casts value to Integer and unboxes it, so a value of another type throws ClassCastException
   * and null throws NullPointerException. Returns true for ids 0 to 5 and false otherwise. Id 0
   * goes through set_ID32, which ignores isWeb and never notifies or marks dirty.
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
        storeLDeviceID((Integer) value, isWeb);
        retVal = true;
        break;
      case 2:
        storeTerminal((Integer) value, isWeb);
        retVal = true;
        break;
      case 3:
        storeRDeviceID((Integer) value, isWeb);
        retVal = true;
        break;
      case 4:
        storeRTerminal((Integer) value, isWeb);
        retVal = true;
        break;
      case 5:
      	storeQ((Integer) value, isWeb);
      	retVal = true;
      	break;        
      default:
        break;
    }
    ;
    return retVal;
  }

  /**
   * Resolves the name to an index as findValue does, then stores through setValue, so a change
   * made by name always counts as a local change for web notification.
   */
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
   * Assigns element i to field i. The && short-circuits, so after the first false no further
   * setValue call runs: with seven elements, ids 0 to 5 are stored and index 6 returns false, and
   * an eighth element would not be attempted.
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

  /**
   * Reads through get_ID32, so a mapped record returns the key currently in the buffer.
   */
  public int key()
  {
    return this.get_ID32();
  }

  /**
   * Sets only the cached key, not the buffer; on a mapped record the next get_ID32 replaces it
   * with the buffer value.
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
    // The position is stored first so that get_ID32 below reads the key at the new position when
    // the record is mapped. Dirty flags are cleared on every call.
    this.bufOffset = recordOffset;
    if (updatememo)
    {
      this.memoId = this.get_ID32();
    }
    this.clearDirty();
  }

  /**
   * Six 4-byte ints: the key at offset 0 and fields 1 to 5 at offsets 4, 8, 12, 16 and 20.
   */
  public int size()
  {
    return 24;
  }

  /**
   * Produces a detached 24-byte copy in native byte order. Values come from the buffer when mapped
   * and from pendingValues otherwise, and fields never set come out as 0.
   */
  public byte[] getBytes()
  {
    ByteBuffer buf = ByteBuffer.allocate(this.size());
    buf.order(ByteOrder.nativeOrder());
    buf.position(0);
    buf.putInt(this.get_ID32());
    buf.putInt(this.get_lDeviceID());
    buf.putInt(this.get_Terminal());
    buf.putInt(this.get_rDeviceID());
    buf.putInt(this.get_rTerminal());
    buf.putInt(this.get_q());
    return buf.array();
  }

  /**
   * Writes the cached key at the record position. If pending values exist, writes the five fields
   * with relative puts; each put advances the position 4 bytes, so they land at offsets 4 to 20.
   * The holder is then dropped, since mapped getters read only the buffer. Without pending values
   * only the key is written, and nothing happens while unmapped.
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
        mappedBuf.putInt(this.pendingValues.lDeviceID);
        mappedBuf.putInt(this.pendingValues.terminal);
        mappedBuf.putInt(this.pendingValues.rDeviceID);
        mappedBuf.putInt(this.pendingValues.rTerminal);
        mappedBuf.putInt(this.pendingValues.q);
        pendingValues = null;
      }
      csLock.leave();
    }
  }

  /**
   * Only the key is cached in this object, so refreshing it through get_ID32 is the whole sync;
   * the other fields are always read from the buffer.
   */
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

  /**
   * Writes the offset followed by the Vector from getValues, one boxed value per field.
   */
  private void writeData(ObjectOutputStream oos) throws IOException
  {
    oos.writeInt(this.bufOffset);
    Vector vctValues = null;
    vctValues = getValues(0);
    oos.writeObject(vctValues);
  }

  /**
   * Restores the offset, then the values through setValues. With no buffer attached they go into
   * pendingValues and reach the buffer only after mapBuf, setCS and syncToMap.
   */
  private void readData(ObjectInputStream ois) throws IOException,
      ClassNotFoundException
  {
    this.bufOffset = ois.readInt();
    Vector vctValues = (Vector) ois.readObject();
    this.setValues(vctValues);
  }

  /**
   * Returns a detached copy with no buffer, lock, table or offset. Its cached key is taken from
   * the key field and the five current values are placed in pendingValues. Mapping the copy needs
   * mapBuf, setCS and offset, then syncToMap to write the values.
   */
  @Override
  public Object clone()
  {
    Record_TOPO_dvlink record = new Record_TOPO_dvlink();
    record.pendingValues = new DvlinkValues();
    record.id32 = id32;

    record.pendingValues.lDeviceID = this.get_lDeviceID();
    record.pendingValues.terminal = this.get_Terminal();
    record.pendingValues.rDeviceID = this.get_rDeviceID();
    record.pendingValues.rTerminal = this.get_rTerminal();
     
    record.pendingValues.q = this.get_q();

    return record;
  }

  public void setCS(CriticalSection cs)
  {
    csLock = cs;
  }

  /**
   * Copies the five fields through the public setters, so on a mapped target each copy sets a
   * dirty flag and may notify WebGlobal. The key is copied only when switchKey is true. An
   * argument of another class makes the cast throw.
   */
  public void setRecord(Object o, boolean switchKey)
  {
    Record_TOPO_dvlink record = (Record_TOPO_dvlink) o;
    if (switchKey)
    {
      this.set_ID32(record.id32);
    }

    this.set_lDeviceID(record.get_lDeviceID());
    this.set_Terminal(record.get_Terminal());
    this.set_rDeviceID(record.get_rDeviceID());
    this.set_rTerminal(record.get_rTerminal());
     
    this.set_q(record.get_q());


  }

  /**
   * Compares the cached keys directly and the five fields through their getters, so a mapped and a
   * detached record with the same values are equal.
   */
  @Override
  public boolean equals(Object o)
  {
    if (! (o instanceof Record_TOPO_dvlink))
    {
      return false;
    }
    Record_TOPO_dvlink nary = (Record_TOPO_dvlink)o;
    if (this.id32 != nary.id32) { return false; };

    if (this.get_lDeviceID() != nary.get_lDeviceID())
    {
      return false;
    }
    if (this.get_Terminal() != nary.get_Terminal())
    {
      return false;
    }
    if (this.get_rDeviceID() != nary.get_rDeviceID())
    {
      return false;
    }
    if (this.get_rTerminal() != nary.get_rTerminal())
    {
      return false;
    }
    if (this.get_q() != nary.get_q())
    {
      return false;
    }
    return true;
  }

  /**
   * When mapped, refreshes the cached key from offset 0 of the record; otherwise returns the cache
   * as it is.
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

  /**
   * The cache is always updated, and the buffer too when mapped. Unlike the other setters, this
   * sets no dirty flag and sends nothing to WebGlobal.
   */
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
   * Reads offset 4 when mapped. Otherwise it creates the pending holder on first use, so a field
   * that was never set reads as 0.
   */
  public synchronized int get_lDeviceID()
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
        pendingValues = new DvlinkValues();
      }
      retVal = pendingValues.lDeviceID;
    }
    return retVal;
  }

  public synchronized void set_lDeviceID(int value)
  {
    storeLDeviceID(value, false);
  }

  /**
   * storeLDeviceID
   *
   * @param value int
   * @param isWeb boolean
   */
  private synchronized void storeLDeviceID(int value, boolean isWeb)
  {
    // Mapped writes go to offset 4 and set dirty flag 1. Unmapped writes only update
    // pendingValues, with no dirty flag and no notification.
    int newval = value;
    if (this.mappedBuf != null && this.bufOffset > 0)
    {
      csLock.enter();
      this.mappedBuf.position(this.bufOffset + 4);
      this.mappedBuf.putInt((newval));
      csLock.leave();
      dirtyFlags[1] = true;

      // Forwards the change only when both WebGlobal flags are on and the value did not arrive
      // through updateWebValue; the call passes the key, field id 1 and the new value.
      if (WebGlobal.isWeb && !isWeb && WebGlobal.isControlMode)
      {
        WebGlobal.setValue(1201, this.get_ID32(), 1, 5, newval);
      }
    }
    else
    {
      if (pendingValues == null)
      {
        pendingValues = new DvlinkValues();
      }
      pendingValues.lDeviceID = newval;
    }
  }

    /**
     * Field 2 at offset 8, with the same mapped and detached handling as get_lDeviceID.
     */
    public synchronized int get_Terminal()
    {
      int retVal = 0;
      if (this.mappedBuf != null && this.bufOffset > 0)
      {
        csLock.enter();
        this.mappedBuf.position(this.bufOffset + 8);
        retVal = this.mappedBuf.getInt();
        csLock.leave();
      }
      else
      {
      	if (pendingValues == null)
        {
          pendingValues = new DvlinkValues();
        }
        retVal = pendingValues.terminal;        
      }      
      return retVal;
    }

    public synchronized void set_Terminal(int value)
    {
      storeTerminal( value, false);
    }

    /**
     * Writes field 2 at offset 8, sets dirty flag 2 and notifies under the same conditions as
     * storeLDeviceID, passing field id 2.
     */
    private synchronized void storeTerminal(int value, boolean isWeb)
    {
    	int newval = value;
      if (this.mappedBuf != null && this.bufOffset > 0)
      {
        csLock.enter();
        this.mappedBuf.position(this.bufOffset + 8);
        this.mappedBuf.putInt((newval));
        csLock.leave();
        dirtyFlags[2] = true;

        if (WebGlobal.isWeb && ! isWeb && WebGlobal.isControlMode)
        {
          WebGlobal.setValue(1201, this.get_ID32(), 2, 5, newval);
        }
      }
      else
      {
      	if (pendingValues == null)
        {
          pendingValues = new DvlinkValues();
        }
      	pendingValues.terminal = newval;
      }
    }
    /**
     * Field 3 at offset 12, handled like get_lDeviceID.
     */
    public synchronized int get_rDeviceID()
    {
      int retVal = 0;
      if (this.mappedBuf != null && this.bufOffset > 0)
      {
        csLock.enter();
        this.mappedBuf.position(this.bufOffset + 12);
        retVal = this.mappedBuf.getInt();
        csLock.leave();
      }
      else
      {
      	if (pendingValues == null)
        {
          pendingValues = new DvlinkValues();
        }
        retVal = pendingValues.rDeviceID;        
      }      
      return retVal;
    }

    public synchronized void set_rDeviceID(int value)
    {
      storeRDeviceID( value, false);
    }

    /**
     * Writes field 3 at offset 12 and sets dirty flag 3; notification passes field id 3.
     */
    private synchronized void storeRDeviceID(int value, boolean isWeb)
    {
    	int newval = value;
      if (this.mappedBuf != null && this.bufOffset > 0)
      {
        csLock.enter();
        this.mappedBuf.position(this.bufOffset + 12);
        this.mappedBuf.putInt((newval));
        csLock.leave();
        dirtyFlags[3] = true;

        if (WebGlobal.isWeb && ! isWeb && WebGlobal.isControlMode)
        {
          WebGlobal.setValue(1201, this.get_ID32(), 3, 5, newval);
        }
      }
      else
      {
      	if (pendingValues == null)
        {
          pendingValues = new DvlinkValues();
        }
      	pendingValues.rDeviceID = newval;
      }
    }
    /**
     * Field 4 at offset 16, handled like get_lDeviceID.
     */
    public synchronized int get_rTerminal()
    {
      int retVal = 0;
      if (this.mappedBuf != null && this.bufOffset > 0)
      {
        csLock.enter();
        this.mappedBuf.position(this.bufOffset + 16);
        retVal = this.mappedBuf.getInt();
        csLock.leave();
      }
      else
      {
      	if (pendingValues == null)
        {
          pendingValues = new DvlinkValues();
        }
        retVal = pendingValues.rTerminal;        
      }      
      return retVal;
    }

    public synchronized void set_rTerminal(int value)
    {
      storeRTerminal( value, false);
    }

    /**
     * Writes field 4 at offset 16 and sets dirty flag 4; notification passes field id 4.
     */
    private synchronized void storeRTerminal(int value, boolean isWeb)
    {
    	int newval = value;
      if (this.mappedBuf != null && this.bufOffset > 0)
      {
        csLock.enter();
        this.mappedBuf.position(this.bufOffset + 16);
        this.mappedBuf.putInt((newval));
        csLock.leave();
        dirtyFlags[4] = true;

        if (WebGlobal.isWeb && ! isWeb && WebGlobal.isControlMode)
        {
          WebGlobal.setValue(1201, this.get_ID32(), 4, 5, newval);
        }
      }
      else
      {
      	if (pendingValues == null)
        {
          pendingValues = new DvlinkValues();
        }
      	pendingValues.rTerminal = newval;
      }
    }
    /**
     * Field 5 at offset 20, the last int of the 24-byte record.
     */
    public synchronized int get_q()
    {
      int retVal = 0;
      if (this.mappedBuf != null && this.bufOffset > 0)
      {
        csLock.enter();
        this.mappedBuf.position(this.bufOffset + 20);
        retVal = this.mappedBuf.getInt();
        csLock.leave();
      }
      else
      {
      	if (pendingValues == null)
        {
          pendingValues = new DvlinkValues();
        }
        retVal = pendingValues.q;        
      }      
      return retVal;
    }

    public synchronized void set_q(int value)
    {
      storeQ( value, false);
    }

    /**
     * Writes field 5 at offset 20 and sets dirty flag 5; notification passes field id 5.
     */
    private synchronized void storeQ(int value, boolean isWeb)
    {
    	int newval = value;
      if (this.mappedBuf != null && this.bufOffset > 0)
      {
        csLock.enter();
        this.mappedBuf.position(this.bufOffset + 20);
        this.mappedBuf.putInt((newval));
        csLock.leave();
        dirtyFlags[5] = true;

        if (WebGlobal.isWeb && ! isWeb && WebGlobal.isControlMode)
        {
          WebGlobal.setValue(1201, this.get_ID32(), 5, 5, newval);
        }
      }
      else
      {
      	if (pendingValues == null)
        {
          pendingValues = new DvlinkValues();
        }
      	pendingValues.q = newval;
      }
    }

    /**
     * Holder for the five non-key fields while the record is unmapped. Any getter or setter
     * creates it lazily, syncToMap drops it, and its fields start at 0.
     */
    class  DvlinkValues
  {
    private int lDeviceID = 0;
    private int terminal = 0;
    private int rDeviceID = 0;
    private int rTerminal = 0;
    private int q = 0;                            
    }
  /**
   * Resets all six flags; offset calls this whenever the record is given a position.
   */
  public void clearDirty()
  {
    for (int i = 0; i < 6; i++)
    {
      dirtyFlags[i] = false;
    }
  }

  /**
   * Lists the ids of set flags from 1 to 5 in ascending order; the key's flag is never reported.
   * Example: after mapped writes to Terminal and q the result is {2, 5}, and with nothing set it
   * is an empty array.
   */
  public int[] getDirty()
  {
    ArrayList dirtyFieldIds = new ArrayList();
    for (int i = 1; i < 6; i++)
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
   * Hands this record to the attached table; does nothing if setDBTable was never called.
   */
  public void broadcast()
  {
    if (dbTable != null)
    {
      dbTable.broadcast(this);
    }
  }
}
