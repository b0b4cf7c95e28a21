/*
 * Holds one fixed 32-byte table record of eight native-order ints. The record is either a view
 * onto a slot in a memory-mapped buffer or a set of values kept in the object until it is mapped.
 * Every typed getter and setter tests the same condition, a buffer present and an offset above
 * zero. When it holds, the int at recordOffset plus 4 times the field index is read or written
 * inside the critical section; otherwise id32 or the PendingValues holder is used. Index access,
 * name access, byte export, cloning and serialization all go through those accessors, so field
 * index i always means byte offset 4i. Setters on a mapped record mark the field dirty and may
 * push the value to WebGlobal, and clearDirty, getDirty and syncToMap let a caller collect changes
 * and write cached values into a newly attached buffer.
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

/**
 * Field indexes 0 to 7 are shared by getValue, setValue, dirtyFlags and the byte layout, in the
 * order ID32, lRelayID, lFlag, lRcHead, iNo, iSpanTime, iJumpNo, iTargetVal.
 */
public class Record_SCADA_RcStep implements Serializable, TableRecord
{

  /**
   * A new record starts unmapped with offset -1, so every accessor uses id32 and the lazily
   * created PendingValues until mapBuf, setCS and a positive offset are all in place.
   */
  public Record_SCADA_RcStep()
  {
    recordOffset = -1;
    mappedBuffer = null;
    criticalSection = null;
    id32 = 0;
    memoId = 0;
    // One flag per field index from 0 to 7; none of the setters here sets index 0, and getDirty
    // skips it.
    dirtyFlags = new boolean[8];
    dbTable = null;
    pendingValues = null;
  }

  /**
   * fieldType 0 to 4 selects one of the FieldTables lists, read by the same field index as
   * getValue; any other value returns null.
   */
  public String[] getFields(int fieldType)
  {
    String fields[] = null;
    switch(fieldType)
    {
    case 0:
      fields = FieldTables.SCADA_RcStep.names;
      break;

    case 1:
      fields = FieldTables.SCADA_RcStep.cnames;
      break;

    case 2:
      fields = FieldTables.SCADA_RcStep.types;
      break;

    case 3:
      fields = FieldTables.SCADA_RcStep.fieldIds;
      break;

    case 4:
      fields = FieldTables.SCADA_RcStep.fieldSizes;
      break;
    }
    return fields;
  }

  /**
   * Boxes the value of field index 0 to 7 through the typed getter, so a mapped record reflects
   * the buffer; any other index returns null.
   */
  public Object getValue(int index)
  {
    Object obj = null;
    switch(index)
    {
    case 0:
      obj = get_ID32();
      break;

    case 1:
      obj = get_lRelayID();
      break;

    case 2:
      obj = get_lFlag();
      break;

    case 3:
      obj = get_lRcHead();
      break;

    case 4:
      obj = get_iNo();
      break;

    case 5:
      obj = get_iSpanTime();
      break;

    case 6:
      obj = get_iJumpNo();
      break;

    case 7:
      obj = get_iTargetVal();
      break;
    }
    return obj;
  }

  /**
   * Returns null when no field name matches. nameType must be between 0 and 4, or getFields returns null
   * and the loop throws.
   */
  private Object lookupValue(String name, int nameType)
  {
    Object obj = null;
    String fields[] = getFields(nameType);
    for(int j = 0; j < fields.length; j++)
    {
      if(name.compareToIgnoreCase(fields[j]) != 0)
        continue;
      obj = getValue(j);
      break;
    }

    return obj;
  }

  public Object getValue(String name)
  {
    return lookupValue(name, 0);
  }

  public Object getValueByCName(String name)
  {
    return lookupValue(name, 1);
  }

  /**
   * The count comes from the name list, so the Vector holds every field in index order whatever
   * fieldType is; readState depends on this order when it calls setValues.
   */
  public Vector getValues(int fieldType)
  {
    Vector vector = new Vector();
    int j = getFields(0).length;
    for(int k = 0; k < j; k++)
      vector.addElement(getValue(k));

    return vector;
  }

  public boolean setValue(int index, Object value)
  {
    return setValue(index, value, false);
  }

  /**
   * For values arriving from the web side: fromWeb stops the setters from calling
   * WebGlobal.setValue again.
   */
  public boolean updateWebValue(int index, Object value)
  {
    return setValue(index, value, true);
  }

  /**
   * Each value must be an Integer or the cast throws ClassCastException; an index outside 0 to 7
   * changes nothing and returns false. Index 0 goes through set_ID32, which neither marks dirty
   * nor notifies the web side.
   */
  private boolean setValue(int index, Object value, boolean fromWeb)
  {
    boolean ok = false;
    switch(index)
    {
    case 0:
      set_ID32(((Integer)value).intValue());
      ok = true;
      break;

    case 1:
      writeRelayId(((Integer)value).intValue(), fromWeb);
      ok = true;
      break;

    case 2:
      writeFlag(((Integer)value).intValue(), fromWeb);
      ok = true;
      break;

    case 3:
      writeRcHead(((Integer)value).intValue(), fromWeb);
      ok = true;
      break;

    case 4:
      writeNo(((Integer)value).intValue(), fromWeb);
      ok = true;
      break;

    case 5:
      writeSpanTime(((Integer)value).intValue(), fromWeb);
      ok = true;
      break;

    case 6:
      writeJumpNo(((Integer)value).intValue(), fromWeb);
      ok = true;
      break;

    case 7:
      writeTargetVal(((Integer)value).intValue(), fromWeb);
      ok = true;
      break;
    }
    return ok;
  }

  /**
   * Matching ignores case and the first match wins; its position is used as the field index, and
   * no match returns false.
   */
  private boolean setValue(String name, Object value, int nameType)
  {
    boolean ok = false;
    String fields[] = getFields(nameType);
    for(int j = 0; j < fields.length; j++)
    {
      if(name.compareToIgnoreCase(fields[j]) != 0)
        continue;
      ok = setValue(j, value);
      break;
    }

    return ok;
  }

  public boolean setValue(String name, Object value)
  {
    return setValue(name, value, 0);
  }

  public boolean setValueByCName(String name, Object value)
  {
    return setValue(name, value, 1);
  }

  /**
   * Element j is written to field index j. Because of the short-circuit, later elements are
   * skipped once a setValue returns false; a nine-element Vector writes fields 0 to 7 and returns
   * false at element 8.
   */
  public boolean setValues(Vector values)
  {
    int i = values.size();
    boolean ok = true;
    for(int j = 0; j < i; j++)
      ok = ok && setValue(j, values.elementAt(j));

    return ok;
  }

  public int memoID()
  {
    return memoId;
  }

  public int key()
  {
    return get_ID32();
  }

  /**
   * Sets only the cached id32; on a mapped record the buffer keeps its old ID, and the next
   * get_ID32 reads that back over this value.
   */
  public void key(int id)
  {
    id32 = id;
  }

  public int offset()
  {
    return recordOffset;
  }

  /**
   * Set isMemo only once the buffer is in place. get_ID32 then loads the stored ID into id32, and
   * that value is kept as memoId. The dirty marks are cleared in either case.
   */
  public void offset(int offset, boolean isMemo)
  {
    recordOffset = offset;
    if(isMemo)
    {
      get_ID32();
      memoId = id32;
    }
    clearDirty();
  }

  /**
   * Eight 4-byte ints, matching the offsets 0 to 28 used by the accessors.
   */
  public int size()
  {
    return 32;
  }

  public byte[] getBytes()
  {
    // Values come through the getters, so a mapped record exports its buffer contents and an
    // unmapped one its pending values, in native byte order at offsets 0, 4, up to 28.
    ByteBuffer bytebuffer = ByteBuffer.allocate(size());
    bytebuffer.order(ByteOrder.nativeOrder());
    bytebuffer.position(0);
    bytebuffer.putInt(get_ID32());
    bytebuffer.putInt(get_lRelayID());
    bytebuffer.putInt(get_lFlag());
    bytebuffer.putInt(get_lRcHead());
    bytebuffer.putInt(get_iNo());
    bytebuffer.putInt(get_iSpanTime());
    bytebuffer.putInt(get_iJumpNo());
    bytebuffer.putInt(get_iTargetVal());
    return bytebuffer.array();
  }

  public synchronized void syncToMap()
  {
    // Does nothing until the record is mapped. The ID and any pending values are written in one
    // pass from recordOffset, since each putInt moves the position on by 4. pendingValues is then
    // dropped so later reads come from the buffer.
    if(mappedBuffer == null || recordOffset <= 0)
      return;
    criticalSection.enter();
    mappedBuffer.position(recordOffset + 0);
    mappedBuffer.putInt(id32);
    if(pendingValues != null)
    {
      mappedBuffer.putInt(pendingValues.relayId);
      mappedBuffer.putInt(pendingValues.flag);
      mappedBuffer.putInt(pendingValues.rcHead);
      mappedBuffer.putInt(pendingValues.no);
      mappedBuffer.putInt(pendingValues.spanTime);
      mappedBuffer.putInt(pendingValues.jumpNo);
      mappedBuffer.putInt(pendingValues.targetVal);
      pendingValues = null;
    }
    criticalSection.leave();
  }

  /**
   * Only id32 needs refreshing, since once mapped the other fields are read from the buffer on
   * every get.
   */
  public synchronized void syncFromMap()
  {
    get_ID32();
  }

  /**
   * Only stores the buffer; accessors treat the record as mapped once an offset above zero is also
   * set.
   */
  public void mapBuf(MappedByteBuffer buf)
  {
    mappedBuffer = buf;
  }

  private void writeState(ObjectOutputStream oos)
    throws IOException
  {
    // Only the offset and the field values are written, not the buffer, lock, table or dirty
    // flags, so an object read back is unmapped.
    oos.writeInt(recordOffset);
    oos.writeObject(getValues(0));
  }

  private void readState(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
  {
    recordOffset = ois.readInt();
    setValues((Vector)ois.readObject());
  }

  private void writeObject(ObjectOutputStream oos)
    throws IOException
  {
    writeState(oos);
  }

  private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
  {
    // Deserialization does not run this class's constructor, so dirtyFlags would be null here. It
    // is created before readState, whose setValues lands in id32 and pendingValues because
    // mappedBuffer is null.
    dirtyFlags = new boolean[8];
    readState(ois);
  }

  @Override
  public Object clone()
  {
    // The copy has no buffer and offset -1, so the current values, read through the getters, go
    // into its pendingValues; once the copy is mapped, syncToMap can write them to its slot.
    Record_SCADA_RcStep copy = new Record_SCADA_RcStep();
    copy.pendingValues = new PendingValues();
    copy.id32 = id32;
    copy.pendingValues.relayId = get_lRelayID();
    copy.pendingValues.flag = get_lFlag();
    copy.pendingValues.rcHead = get_lRcHead();
    copy.pendingValues.no = get_iNo();
    copy.pendingValues.spanTime = get_iSpanTime();
    copy.pendingValues.jumpNo = get_iJumpNo();
    copy.pendingValues.targetVal = get_iTargetVal();
    return copy;
  }

  /**
   * Must be set before the record is mapped, because every mapped read or write calls enter and
   * leave on it.
   */
  public void setCS(CriticalSection cs)
  {
    criticalSection = cs;
  }

  /**
   * copyKey decides whether the ID is copied too. The setters are used, so a mapped target marks
   * fields dirty and may notify the web side.
   */
  public void setRecord(Object record, boolean copyKey)
  {
    // The source's cached id32 is copied without rereading its buffer.
    Record_SCADA_RcStep source = (Record_SCADA_RcStep)record;
    if(copyKey)
      set_ID32(source.id32);
    set_lRelayID(source.get_lRelayID());
    set_lFlag(source.get_lFlag());
    set_lRcHead(source.get_lRcHead());
    set_iNo(source.get_iNo());
    set_iSpanTime(source.get_iSpanTime());
    set_iJumpNo(source.get_iJumpNo());
    set_iTargetVal(source.get_iTargetVal());
  }

  @Override
  public boolean equals(Object obj)
  {
    // id32 is compared as cached while the other fields go through the getters, so mapped records
    // are compared by their buffer contents apart from the ID.
    if(!(obj instanceof Record_SCADA_RcStep))
      return false;
    Record_SCADA_RcStep other = (Record_SCADA_RcStep)obj;
    if(id32 != other.id32)
      return false;
    if(get_lRelayID() != other.get_lRelayID())
      return false;
    if(get_lFlag() != other.get_lFlag())
      return false;
    if(get_lRcHead() != other.get_lRcHead())
      return false;
    if(get_iNo() != other.get_iNo())
      return false;
    if(get_iSpanTime() != other.get_iSpanTime())
      return false;
    if(get_iJumpNo() != other.get_iJumpNo())
      return false;
    return get_iTargetVal() == other.get_iTargetVal();
  }

  public synchronized int get_ID32()
  {
    // On a mapped record the ID is reread on every call and cached in id32, which is how offset
    // and syncFromMap refresh the cache.
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 0);
      id32 = mappedBuffer.getInt();
      criticalSection.leave();
    }
    return id32;
  }

  public synchronized void set_ID32(int id)
  {
    // The cache is updated first so an unmapped record keeps the ID and syncToMap can write it
    // later.
    id32 = id;
    if(mappedBuffer == null || recordOffset <= 0)
      return;
    criticalSection.enter();
    mappedBuffer.position(recordOffset + 0);
    mappedBuffer.putInt(id32);
    criticalSection.leave();
  }

  public synchronized int get_lRelayID()
  {
    int value = 0;
    // Unmapped, the value comes from pendingValues, created here if absent so a field never set
    // reads as 0.
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 4);
      value = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      value = pendingValues.relayId;
    }
    return value;
  }

  public synchronized void set_lRelayID(int value)
  {
    writeRelayId(value, false);
  }

  // fromWeb is true when the value comes from the web side and must not be sent back
  private synchronized void writeRelayId(int value, boolean fromWeb)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 4);
      mappedBuffer.putInt(value);
      criticalSection.leave();
      // The dirty mark and web notification apply only to mapped records; pending values are
      // neither marked nor sent.
      dirtyFlags[1] = true;
      // Sent only when web and control mode are both on and the value did not come from the web
      // side; the record ID from the buffer and field index 1 go with the value.
      if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 1, 6, value);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.relayId = value;
    }
  }

  public synchronized int get_lFlag()
  {
    int value = 0;
    // Field index 2 lives at byte 8; the lock is held only around the position and read so the two
    // stay paired.
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 8);
      value = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      value = pendingValues.flag;
    }
    return value;
  }

  public synchronized void set_lFlag(int value)
  {
    writeFlag(value, false);
  }

  private synchronized void writeFlag(int value, boolean fromWeb)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 8);
      mappedBuffer.putInt(value);
      criticalSection.leave();
      // Marks index 2 so getDirty reports this field until clearDirty runs.
      dirtyFlags[2] = true;
      if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 2, 6, value);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.flag = value;
    }
  }

  public synchronized int get_lRcHead()
  {
    int value = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 12);
      value = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      value = pendingValues.rcHead;
    }
    return value;
  }

  public synchronized void set_lRcHead(int value)
  {
    writeRcHead(value, false);
  }

  /**
   * Same pattern for field index 3 at byte 12; a write to an unmapped record only changes
   * pendingValues.
   */
  private synchronized void writeRcHead(int value, boolean fromWeb)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 12);
      mappedBuffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[3] = true;
      if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 3, 6, value);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.rcHead = value;
    }
  }

  public synchronized int get_iNo()
  {
    int value = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 16);
      value = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      value = pendingValues.no;
    }
    return value;
  }

  public synchronized void set_iNo(int value)
  {
    writeNo(value, false);
  }

  /**
   * Field index 4 at byte 16, following the same mapped or pending rule.
   */
  private synchronized void writeNo(int value, boolean fromWeb)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 16);
      mappedBuffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[4] = true;
      if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 4, 6, value);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.no = value;
    }
  }

  public synchronized int get_iSpanTime()
  {
    int value = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 20);
      value = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      value = pendingValues.spanTime;
    }
    return value;
  }

  public synchronized void set_iSpanTime(int value)
  {
    writeSpanTime(value, false);
  }

  /**
   * Field index 5 at byte 20; the web call passes index 5 along with the ID and value.
   */
  private synchronized void writeSpanTime(int value, boolean fromWeb)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 20);
      mappedBuffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[5] = true;
      if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 5, 6, value);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.spanTime = value;
    }
  }

  public synchronized int get_iJumpNo()
  {
    int value = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 24);
      value = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      value = pendingValues.jumpNo;
    }
    return value;
  }

  public synchronized void set_iJumpNo(int value)
  {
    writeJumpNo(value, false);
  }

  /**
   * Field index 6 at byte 24, marked dirty at index 6.
   */
  private synchronized void writeJumpNo(int value, boolean fromWeb)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 24);
      mappedBuffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[6] = true;
      if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 6, 6, value);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.jumpNo = value;
    }
  }

  public synchronized int get_iTargetVal()
  {
    int value = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 28);
      value = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      value = pendingValues.targetVal;
    }
    return value;
  }

  public synchronized void set_iTargetVal(int value)
  {
    writeTargetVal(value, false);
  }

  /**
   * Last field, index 7 at byte 28, the end of the 32-byte slot.
   */
  private synchronized void writeTargetVal(int value, boolean fromWeb)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 28);
      mappedBuffer.putInt(value);
      criticalSection.leave();
      dirtyFlags[7] = true;
      if(WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 7, 5, value);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.targetVal = value;
    }
  }

  /**
   * Called from offset, so a record newly placed at a slot starts with no dirty fields.
   */
  public void clearDirty()
  {
    for(int i = 0; i < 8; i++)
      dirtyFlags[i] = false;

  }

  public int[] getDirty()
  {
    ArrayList dirty = new ArrayList();
    // Starts at 1, so only fields 1 to 7 are reported; after set_lFlag and set_iJumpNo on a mapped
    // record the result is {2, 6}.
    for(int i = 1; i < 8; i++)
      if(dirtyFlags[i])
        dirty.add(new Integer(i));

    int indexes[] = new int[dirty.size()];
    for(int j = 0; j < dirty.size(); j++)
      indexes[j] = ((Integer)dirty.get(j)).intValue();

    return indexes;
  }

  public void setDBTable(DBTable table)
  {
    dbTable = table;
  }

  /**
   * Passes this record to the table given by setDBTable; with no table it does nothing.
   */
  public void broadcast()
  {
    if(dbTable != null)
      dbTable.broadcast(this);
  }

  /**
   * Byte offset of this record's slot in the buffer; zero or below counts as unmapped.
   */
  private int recordOffset;
  private MappedByteBuffer mappedBuffer;
  private CriticalSection criticalSection;
  /**
   * Cached ID, the only value kept outside pendingValues while unmapped, and reread from the
   * buffer by get_ID32 once mapped.
   */
  private int id32;
  /**
   * ID captured by offset when isMemo is true, and returned by memoID.
   */
  private int memoId;
  private boolean dirtyFlags[];
  private DBTable dbTable;
  /**
   * Created on first unmapped access, and cleared by syncToMap once its values reach the buffer.
   */
  private PendingValues pendingValues;

  // Field values held while the record is not mapped to shared memory
  class PendingValues
  {

    private int relayId;
    private int flag;
    private int rcHead;
    private int no;
    private int spanTime;
    private int jumpNo;
    private int targetVal;

    /**
     * Every field starts at 0, which is what unmapped getters return for fields never set.
     */
    PendingValues()
    {
      relayId = 0;
      flag = 0;
      rcHead = 0;
      no = 0;
      spanTime = 0;
      jumpNo = 0;
      targetVal = 0;
    }
  }

}
