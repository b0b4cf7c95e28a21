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
 * A record for one row of 32 bytes that is either mapped, meaning mappedBuffer is set and
 * recordOffset is above 0, or unmapped. A mapped record reads and writes every field straight in
 * the buffer. An unmapped record keeps the ID in id32 and the other fields in pendingValues.
 */
public class Record_SCADA_RcStep implements Serializable, TableRecord
{

  public Record_SCADA_RcStep()
  {
    recordOffset = -1;
    mappedBuffer = null;
    criticalSection = null;
    id32 = 0;
    memoId = 0;
    // One mark for each field index from 0 to 7, matching getValue.
    dirtyFlags = new boolean[8];
    dbTable = null;
    pendingValues = null;
  }

  public String[] getFields(int i)
  {
    String as[] = null;
    switch(i)
    {
    case 0:
      as = FieldTables.SCADA_RcStep.names;
      break;

    case 1:
      as = FieldTables.SCADA_RcStep.cnames;
      break;

    case 2:
      as = FieldTables.SCADA_RcStep.types;
      break;

    case 3:
      as = FieldTables.SCADA_RcStep.fieldIds;
      break;

    case 4:
      as = FieldTables.SCADA_RcStep.fieldSizes;
      break;
    }
    return as;
  }

  public Object getValue(int i)
  {
    Object obj = null;
    switch(i)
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
   * Returns null when no field name matches. i must be between 0 and 4, or getFields returns null
   * and the loop throws.
   */
  private Object lookupValue(String s, int i)
  {
    Object obj = null;
    String as[] = getFields(i);
    for(int j = 0; j < as.length; j++)
    {
      if(s.compareToIgnoreCase(as[j]) != 0)
        continue;
      obj = getValue(j);
      break;
    }

    return obj;
  }

  public Object getValue(String s)
  {
    return lookupValue(s, 0);
  }

  public Object getValueByCName(String s)
  {
    return lookupValue(s, 1);
  }

  public Vector getValues(int i)
  {
    Vector vector = new Vector();
    int j = getFields(0).length;
    for(int k = 0; k < j; k++)
      vector.addElement(getValue(k));

    return vector;
  }

  public boolean setValue(int i, Object obj)
  {
    return setValue(i, obj, false);
  }

  public boolean updateWebValue(int i, Object obj)
  {
    return setValue(i, obj, true);
  }

  /**
   * The value must be an Integer, or the cast throws. An index outside 0 to 7 changes nothing and
   * returns false.
   */
  private boolean setValue(int i, Object obj, boolean flag)
  {
    boolean flag1 = false;
    switch(i)
    {
    case 0:
      set_ID32(((Integer)obj).intValue());
      flag1 = true;
      break;

    case 1:
      writeRelayId(((Integer)obj).intValue(), flag);
      flag1 = true;
      break;

    case 2:
      writeFlag(((Integer)obj).intValue(), flag);
      flag1 = true;
      break;

    case 3:
      writeRcHead(((Integer)obj).intValue(), flag);
      flag1 = true;
      break;

    case 4:
      writeNo(((Integer)obj).intValue(), flag);
      flag1 = true;
      break;

    case 5:
      writeSpanTime(((Integer)obj).intValue(), flag);
      flag1 = true;
      break;

    case 6:
      writeJumpNo(((Integer)obj).intValue(), flag);
      flag1 = true;
      break;

    case 7:
      writeTargetVal(((Integer)obj).intValue(), flag);
      flag1 = true;
      break;
    }
    return flag1;
  }

  /**
   * Names match case-insensitively, and the first match wins. A value set by name is never treated
   * as coming from the web side.
   */
  private boolean setValue(String s, Object obj, int i)
  {
    boolean flag = false;
    String as[] = getFields(i);
    for(int j = 0; j < as.length; j++)
    {
      if(s.compareToIgnoreCase(as[j]) != 0)
        continue;
      flag = setValue(j, obj);
      break;
    }

    return flag;
  }

  public boolean setValue(String s, Object obj)
  {
    return setValue(s, obj, 0);
  }

  public boolean setValueByCName(String s, Object obj)
  {
    return setValue(s, obj, 1);
  }

  /**
   * Element j goes to field j, and element 0 is the ID. After the first false result, && skips all
   * later elements.
   */
  public boolean setValues(Vector vector)
  {
    int i = vector.size();
    boolean flag = true;
    for(int j = 0; j < i; j++)
      flag = flag && setValue(j, vector.elementAt(j));

    return flag;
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
   * Sets only the cached ID. It does not write to the map.
   */
  public void key(int i)
  {
    id32 = i;
  }

  public int offset()
  {
    return recordOffset;
  }

  /**
   * Set flag only once the buffer is in place. get_ID32 then loads the stored ID into id32, and
   * that value is kept as memoId. The dirty marks are cleared in either case.
   */
  public void offset(int i, boolean flag)
  {
    recordOffset = i;
    if(flag)
    {
      // Called for its side effect of refreshing id32 from the map. The return value is not
      // needed.
      get_ID32();
      memoId = id32;
    }
    clearDirty();
  }

  /**
   * Eight 4-byte fields at offsets 0, 4, and so on up to 28.
   */
  public int size()
  {
    return 32;
  }

  /**
   * Eight ints of 4 bytes fill size() exactly, in native byte order. The order is the same as the
   * field offsets in the map.
   */
  public byte[] getBytes()
  {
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

  /**
   * Writes the ID, then any pending values, at recordOffset. Each putInt moves the position on by
   * 4, so the put order must match the offsets 4 to 28 used by the getters. Clearing pendingValues
   * afterwards lets the getters read only from the map.
   */
  public synchronized void syncToMap()
  {
    // An offset of 0 counts as unmapped here, the same as -1, so nothing is written.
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
   * Only id32 is cached, so refreshing it is enough. The other fields are always read live from
   * the map.
   */
  public synchronized void syncFromMap()
  {
    get_ID32();
  }

  public void mapBuf(MappedByteBuffer mappedbytebuffer)
  {
    mappedBuffer = mappedbytebuffer;
  }

  private void writeState(ObjectOutputStream oos)
    throws IOException
  {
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
    dirtyFlags = new boolean[8];
    readState(ois);
  }

  /**
   * The copy gets no buffer and no offset, so it is unmapped. Its field values sit in
   * pendingValues until it is mapped and syncToMap runs.
   */
  @Override
  public Object clone()
  {
    Record_SCADA_RcStep record_scada_rcstep = new Record_SCADA_RcStep();
    record_scada_rcstep.pendingValues = new PendingValues();
    record_scada_rcstep.id32 = id32;
    record_scada_rcstep.pendingValues.relayId = get_lRelayID();
    record_scada_rcstep.pendingValues.flag = get_lFlag();
    record_scada_rcstep.pendingValues.rcHead = get_lRcHead();
    record_scada_rcstep.pendingValues.no = get_iNo();
    record_scada_rcstep.pendingValues.spanTime = get_iSpanTime();
    record_scada_rcstep.pendingValues.jumpNo = get_iJumpNo();
    record_scada_rcstep.pendingValues.targetVal = get_iTargetVal();
    return record_scada_rcstep;
  }

  public void setCS(CriticalSection criticalsection)
  {
    criticalSection = criticalsection;
  }

  /**
   * flag decides whether the ID is copied too. The setters are used, so a mapped target marks
   * fields dirty and may notify the web side.
   */
  public void setRecord(Object obj, boolean flag)
  {
    Record_SCADA_RcStep record_scada_rcstep = (Record_SCADA_RcStep)obj;
    if(flag)
      set_ID32(record_scada_rcstep.id32);
    set_lRelayID(record_scada_rcstep.get_lRelayID());
    set_lFlag(record_scada_rcstep.get_lFlag());
    set_lRcHead(record_scada_rcstep.get_lRcHead());
    set_iNo(record_scada_rcstep.get_iNo());
    set_iSpanTime(record_scada_rcstep.get_iSpanTime());
    set_iJumpNo(record_scada_rcstep.get_iJumpNo());
    set_iTargetVal(record_scada_rcstep.get_iTargetVal());
  }

  @Override
  public boolean equals(Object obj)
  {
    if(!(obj instanceof Record_SCADA_RcStep))
      return false;
    Record_SCADA_RcStep record_scada_rcstep = (Record_SCADA_RcStep)obj;
    // Compares the cached id32 of both records without reading either one from the map again.
    if(id32 != record_scada_rcstep.id32)
      return false;
    if(get_lRelayID() != record_scada_rcstep.get_lRelayID())
      return false;
    if(get_lFlag() != record_scada_rcstep.get_lFlag())
      return false;
    if(get_lRcHead() != record_scada_rcstep.get_lRcHead())
      return false;
    if(get_iNo() != record_scada_rcstep.get_iNo())
      return false;
    if(get_iSpanTime() != record_scada_rcstep.get_iSpanTime())
      return false;
    if(get_iJumpNo() != record_scada_rcstep.get_iJumpNo())
      return false;
    return get_iTargetVal() == record_scada_rcstep.get_iTargetVal();
  }

  public synchronized int get_ID32()
  {
    // Positioning the buffer and reading from it must stay together in the critical section,
    // because the position is the buffer's own state. synchronized only guards this record.
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 0);
      id32 = mappedBuffer.getInt();
      criticalSection.leave();
    }
    return id32;
  }

  /**
   * The ID is not marked dirty and is not sent to the web side, unlike the other fields.
   */
  public synchronized void set_ID32(int i)
  {
    id32 = i;
    if(mappedBuffer == null || recordOffset <= 0)
      return;
    criticalSection.enter();
    mappedBuffer.position(recordOffset + 0);
    mappedBuffer.putInt(id32);
    criticalSection.leave();
  }

  public synchronized int get_lRelayID()
  {
    int i = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 4);
      i = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      // An unmapped record that was never written reads as 0 here.
      if(pendingValues == null)
        pendingValues = new PendingValues();
      i = pendingValues.relayId;
    }
    return i;
  }

  public synchronized void set_lRelayID(int i)
  {
    writeRelayId(i, false);
  }

  // flag is true when the value comes from the web side and must not be sent back
  private synchronized void writeRelayId(int i, boolean flag)
  {
    // Only mapped writes set a dirty mark or notify the web side. Unmapped writes just update
    // pendingValues.
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 4);
      mappedBuffer.putInt(i);
      criticalSection.leave();
      dirtyFlags[1] = true;
      // get_ID32 reads the ID again from the map, so the notice carries the stored ID, not a
      // cached one.
      if(WebGlobal.isWeb && !flag && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 1, 6, i);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.relayId = i;
    }
  }

  public synchronized int get_lFlag()
  {
    int i = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 8);
      i = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      i = pendingValues.flag;
    }
    return i;
  }

  public synchronized void set_lFlag(int i)
  {
    writeFlag(i, false);
  }

  private synchronized void writeFlag(int i, boolean flag)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 8);
      mappedBuffer.putInt(i);
      criticalSection.leave();
      dirtyFlags[2] = true;
      if(WebGlobal.isWeb && !flag && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 2, 6, i);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.flag = i;
    }
  }

  public synchronized int get_lRcHead()
  {
    int i = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 12);
      i = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      i = pendingValues.rcHead;
    }
    return i;
  }

  public synchronized void set_lRcHead(int i)
  {
    writeRcHead(i, false);
  }

  private synchronized void writeRcHead(int i, boolean flag)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 12);
      mappedBuffer.putInt(i);
      criticalSection.leave();
      dirtyFlags[3] = true;
      if(WebGlobal.isWeb && !flag && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 3, 6, i);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.rcHead = i;
    }
  }

  public synchronized int get_iNo()
  {
    int i = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 16);
      i = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      i = pendingValues.no;
    }
    return i;
  }

  public synchronized void set_iNo(int i)
  {
    writeNo(i, false);
  }

  private synchronized void writeNo(int i, boolean flag)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 16);
      mappedBuffer.putInt(i);
      criticalSection.leave();
      dirtyFlags[4] = true;
      if(WebGlobal.isWeb && !flag && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 4, 6, i);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.no = i;
    }
  }

  public synchronized int get_iSpanTime()
  {
    int i = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 20);
      i = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      i = pendingValues.spanTime;
    }
    return i;
  }

  public synchronized void set_iSpanTime(int i)
  {
    writeSpanTime(i, false);
  }

  private synchronized void writeSpanTime(int i, boolean flag)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 20);
      mappedBuffer.putInt(i);
      criticalSection.leave();
      dirtyFlags[5] = true;
      if(WebGlobal.isWeb && !flag && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 5, 6, i);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.spanTime = i;
    }
  }

  public synchronized int get_iJumpNo()
  {
    int i = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 24);
      i = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      i = pendingValues.jumpNo;
    }
    return i;
  }

  public synchronized void set_iJumpNo(int i)
  {
    writeJumpNo(i, false);
  }

  private synchronized void writeJumpNo(int i, boolean flag)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 24);
      mappedBuffer.putInt(i);
      criticalSection.leave();
      dirtyFlags[6] = true;
      if(WebGlobal.isWeb && !flag && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 6, 6, i);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.jumpNo = i;
    }
  }

  public synchronized int get_iTargetVal()
  {
    int i = 0;
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 28);
      i = mappedBuffer.getInt();
      criticalSection.leave();
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      i = pendingValues.targetVal;
    }
    return i;
  }

  public synchronized void set_iTargetVal(int i)
  {
    writeTargetVal(i, false);
  }

  private synchronized void writeTargetVal(int i, boolean flag)
  {
    if(mappedBuffer != null && recordOffset > 0)
    {
      criticalSection.enter();
      mappedBuffer.position(recordOffset + 28);
      mappedBuffer.putInt(i);
      criticalSection.leave();
      dirtyFlags[7] = true;
      if(WebGlobal.isWeb && !flag && WebGlobal.isControlMode)
        WebGlobal.setValue(2116, get_ID32(), 7, 5, i);
    } else
    {
      if(pendingValues == null)
        pendingValues = new PendingValues();
      pendingValues.targetVal = i;
    }
  }

  public void clearDirty()
  {
    for(int i = 0; i < 8; i++)
      dirtyFlags[i] = false;

  }

  /**
   * Index 0, the ID, is skipped, because no writer ever marks it.
   */
  public int[] getDirty()
  {
    ArrayList arraylist = new ArrayList();
    for(int i = 1; i < 8; i++)
      if(dirtyFlags[i])
        arraylist.add(new Integer(i));

    int ai[] = new int[arraylist.size()];
    for(int j = 0; j < arraylist.size(); j++)
      ai[j] = ((Integer)arraylist.get(j)).intValue();

    return ai;
  }

  public void setDBTable(DBTable dbtable)
  {
    dbTable = dbtable;
  }

  /**
   * Does nothing until setDBTable has given the record a table.
   */
  public void broadcast()
  {
    if(dbTable != null)
      dbTable.broadcast(this);
  }

  private int recordOffset;
  private MappedByteBuffer mappedBuffer;
  private CriticalSection criticalSection;
  private int id32;
  private int memoId;
  private boolean dirtyFlags[];
  private DBTable dbTable;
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
