/*
 * Holds one switch-status record of 67 fields (an int ID, two fixed-width strings and 64 ints),
 * kept either in a private cache or at a byte offset inside a memory-mapped buffer. Every getter
 * and setter first checks whether buffer is set and mapOffset is positive. If so, it positions the
 * buffer and reads or writes inside the shared critical section; otherwise it works on the lazily
 * created CachedValues. Values built while detached reach the map only through syncToMap, which
 * writes the whole 348-byte layout and then drops the cache. Mapped writes set a dirty flag for
 * the field's index and, unless the call came from the web path, forward the value to WebGlobal.
 * getValue, storeValue, getBytes, syncToMap and equals all walk the same fixed field order, so a
 * field's index, its map offset and its entry in the FieldTables columns must stay in step.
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
 * Custom writeObject and readObject replace default serialization, so only the offset and the 67
 * field values are written; the buffer, lock, parent and cache are not.
 */
public class Record_SCADA_SwitchStatus implements Serializable, TableRecord {
  /**
   * Byte offset of this record inside buffer. The default is -1, and every accessor tests
   * mapOffset <= 0, so any value of 0 or less selects the cache instead of the map.
   */
  private int mapOffset = -1;
  /**
   * Mapped region set by mapBuf and never cleared here; together with a positive mapOffset it
   * switches every accessor from the cache to the map.
   */
  private MappedByteBuffer buffer = null;
  /**
   * Lock entered around each position-and-access pair on buffer, set through setCS. A mapped
   * access while this is still null throws NullPointerException, so setCS must come before the
   * first mapped call.
   */
  private CriticalSection criticalSection = null;
  /**
   * The ID is kept outside the cache because both modes need it: detached accessors return it,
   * get_ID32 refreshes it from the map, and syncToMap writes it even when no cache exists.
   */
  private int m_ID32 = 0;
  /**
   * ID captured by offset(..., true); it stays 0 until then and clone does not copy it.
   */
  private int memoID = 0;

  /**
   * Detached storage for fields 1 to 66, created on first use by any getter or apply method while
   * the record is unmapped. Strings start empty and ints start at 0, so an untouched record reads
   * as blank. syncToMap copies these values into the map and then discards the object.
   */
  class CachedValues {
    /**
     * Stored as applyStrName left it after the 47-character limit, but not trimmed; the mapped
     * getter, by contrast, trims what it decodes.
     */
    private String m_strName = "";
    /**
     * Holds the IP text while detached, limited to 39 characters by applyIP and bound for the
     * 40-byte slot at offset 52.
     */
    private String m_IP = "";
    /**
     * First of the 64 int fields: index 3, written at offset 92 once mapped, because 4 + 48 + 40 =
     * 92.
     */
    private int m_iAddr = 0;
    private int m_lFlag = 0;
    private int m_iSwitchType = 0;
    private int m_iPortNum = 0;
    /**
     * Twenty Status/PacketIn/PacketOut triples follow. Triple N uses field indices 7+3(N−1) to
     * 9+3(N−1) and map offsets 108+12(N−1) to 116+12(N−1); for example, triple 20 uses indices
     * 64–66 at offsets 336, 340 and 344.
     */
    private int m_iStatus1 = 0;
    private int m_iPacketIn1 = 0;
    private int m_iPacketOut1 = 0;
    private int m_iStatus2 = 0;
    private int m_iPacketIn2 = 0;
    private int m_iPacketOut2 = 0;
    private int m_iStatus3 = 0;
    private int m_iPacketIn3 = 0;
    private int m_iPacketOut3 = 0;
    private int m_iStatus4 = 0;
    private int m_iPacketIn4 = 0;
    private int m_iPacketOut4 = 0;
    private int m_iStatus5 = 0;
    private int m_iPacketIn5 = 0;
    private int m_iPacketOut5 = 0;
    private int m_iStatus6 = 0;
    private int m_iPacketIn6 = 0;
    private int m_iPacketOut6 = 0;
    private int m_iStatus7 = 0;
    private int m_iPacketIn7 = 0;
    private int m_iPacketOut7 = 0;
    private int m_iStatus8 = 0;
    private int m_iPacketIn8 = 0;
    private int m_iPacketOut8 = 0;
    private int m_iStatus9 = 0;
    private int m_iPacketIn9 = 0;
    private int m_iPacketOut9 = 0;
    private int m_iStatus10 = 0;
    private int m_iPacketIn10 = 0;
    private int m_iPacketOut10 = 0;
    private int m_iStatus11 = 0;
    private int m_iPacketIn11 = 0;
    private int m_iPacketOut11 = 0;
    private int m_iStatus12 = 0;
    private int m_iPacketIn12 = 0;
    private int m_iPacketOut12 = 0;
    private int m_iStatus13 = 0;
    private int m_iPacketIn13 = 0;
    private int m_iPacketOut13 = 0;
    private int m_iStatus14 = 0;
    private int m_iPacketIn14 = 0;
    private int m_iPacketOut14 = 0;
    private int m_iStatus15 = 0;
    private int m_iPacketIn15 = 0;
    private int m_iPacketOut15 = 0;
    private int m_iStatus16 = 0;
    private int m_iPacketIn16 = 0;
    private int m_iPacketOut16 = 0;
    private int m_iStatus17 = 0;
    private int m_iPacketIn17 = 0;
    private int m_iPacketOut17 = 0;
    private int m_iStatus18 = 0;
    private int m_iPacketIn18 = 0;
    private int m_iPacketOut18 = 0;
    private int m_iStatus19 = 0;
    private int m_iPacketIn19 = 0;
    private int m_iPacketOut19 = 0;
    private int m_iStatus20 = 0;
    private int m_iPacketIn20 = 0;
    private int m_iPacketOut20 = 0;
  }

  /**
   * One flag per field index 0–66. Only mapped writes made through the apply methods set a flag;
   * offset() and clearDirty reset them all, and getDirty reports them. Index 0 is never set,
   * because set_ID32 does not touch the flags.
   */
  private boolean[] dirtyFlags = new boolean[67];
  /**
   * Owning table, used only by broadcast; null until setDBTable is called.
   */
  private DBTable parent = null;
  /**
   * Detached cache; null after syncToMap has flushed it. Getters on the detached path recreate it,
   * so a record whose mapOffset later drops to 0 or below reads defaults, not its last mapped
   * values.
   */
  private CachedValues mv = null;

  /**
   * Returns a metadata column: 0 names, 1 cnames, 2 types, 3 fieldIds, 4 fieldSizes. Any other
   * type returns null, which lookupValue and storeNamedValue dereference at once, so callers must
   * keep type within 0–4.
   */
  public String[] getFields(int type) {
    switch (type) {
    case 0:
      return FieldTables.SCADA_SwitchStatus.names;
    case 1:
      return FieldTables.SCADA_SwitchStatus.cnames;
    case 2:
      return FieldTables.SCADA_SwitchStatus.types;
    case 3:
      return FieldTables.SCADA_SwitchStatus.fieldIds;
    case 4:
      return FieldTables.SCADA_SwitchStatus.fieldSizes;
    }

    return null;
  }

  /**
   * Maps an index 0–66 to its getter and autoboxes the result: Integer for ints, String for
   * indices 1 and 2. Any index outside that range leaves result null. The case order is the field
   * order used by storeValue, getBytes and the map layout.
   */
  public Object getValue(int index) {
    Object result = null;
    switch (index) {
    case 0:
      result = get_ID32();
      break;
    case 1:
      result = get_strName();
      break;
    case 2:
      result = get_IP();
      break;
    case 3:
      result = get_iAddr();
      break;
    case 4:
      result = get_lFlag();
      break;
    case 5:
      result = get_iSwitchType();
      break;
    case 6:
      result = get_iPortNum();
      break;
    // Index 7 starts the triples: index 7+3(N−1) is status N and the next two are its packet
    // counters, so N = 10 gives 34, 35 and 36.
    case 7:
      result = get_iStatus1();
      break;
    case 8:
      result = get_iPacketIn1();
      break;
    case 9:
      result = get_iPacketOut1();
      break;
    case 10:
      result = get_iStatus2();
      break;
    case 11:
      result = get_iPacketIn2();
      break;
    case 12:
      result = get_iPacketOut2();
      break;
    case 13:
      result = get_iStatus3();
      break;
    case 14:
      result = get_iPacketIn3();
      break;
    case 15:
      result = get_iPacketOut3();
      break;
    case 16:
      result = get_iStatus4();
      break;
    case 17:
      result = get_iPacketIn4();
      break;
    case 18:
      result = get_iPacketOut4();
      break;
    case 19:
      result = get_iStatus5();
      break;
    case 20:
      result = get_iPacketIn5();
      break;
    case 21:
      result = get_iPacketOut5();
      break;
    case 22:
      result = get_iStatus6();
      break;
    case 23:
      result = get_iPacketIn6();
      break;
    case 24:
      result = get_iPacketOut6();
      break;
    case 25:
      result = get_iStatus7();
      break;
    case 26:
      result = get_iPacketIn7();
      break;
    case 27:
      result = get_iPacketOut7();
      break;
    case 28:
      result = get_iStatus8();
      break;
    case 29:
      result = get_iPacketIn8();
      break;
    case 30:
      result = get_iPacketOut8();
      break;
    case 31:
      result = get_iStatus9();
      break;
    case 32:
      result = get_iPacketIn9();
      break;
    case 33:
      result = get_iPacketOut9();
      break;
    case 34:
      result = get_iStatus10();
      break;
    case 35:
      result = get_iPacketIn10();
      break;
    case 36:
      result = get_iPacketOut10();
      break;
    case 37:
      result = get_iStatus11();
      break;
    case 38:
      result = get_iPacketIn11();
      break;
    case 39:
      result = get_iPacketOut11();
      break;
    case 40:
      result = get_iStatus12();
      break;
    case 41:
      result = get_iPacketIn12();
      break;
    case 42:
      result = get_iPacketOut12();
      break;
    case 43:
      result = get_iStatus13();
      break;
    case 44:
      result = get_iPacketIn13();
      break;
    case 45:
      result = get_iPacketOut13();
      break;
    case 46:
      result = get_iStatus14();
      break;
    case 47:
      result = get_iPacketIn14();
      break;
    case 48:
      result = get_iPacketOut14();
      break;
    case 49:
      result = get_iStatus15();
      break;
    case 50:
      result = get_iPacketIn15();
      break;
    case 51:
      result = get_iPacketOut15();
      break;
    case 52:
      result = get_iStatus16();
      break;
    case 53:
      result = get_iPacketIn16();
      break;
    case 54:
      result = get_iPacketOut16();
      break;
    case 55:
      result = get_iStatus17();
      break;
    case 56:
      result = get_iPacketIn17();
      break;
    case 57:
      result = get_iPacketOut17();
      break;
    case 58:
      result = get_iStatus18();
      break;
    case 59:
      result = get_iPacketIn18();
      break;
    case 60:
      result = get_iPacketOut18();
      break;
    case 61:
      result = get_iStatus19();
      break;
    case 62:
      result = get_iPacketIn19();
      break;
    case 63:
      result = get_iPacketOut19();
      break;
    case 64:
      result = get_iStatus20();
      break;
    case 65:
      result = get_iPacketIn20();
      break;
    // 66 is the last index, which is why dirtyFlags holds 67 entries.
    case 66:
      result = get_iPacketOut20();
      break;
    }

    return result;
  }

  /**
   * Scans the chosen column for the first entry equal to fieldName, ignoring case, and returns
   * getValue at that position; if nothing matches, the result is null. This relies on entry i of
   * the column naming the field at index i.
   */
  private Object lookupValue(String fieldName, int type) {
    Object result = null;
    String[] fieldNames = getFields(type);
    for (int i = 0; i < fieldNames.length; i++) {
      if (fieldName.compareToIgnoreCase(fieldNames[i]) == 0) {
        result = getValue(i);
        break;
      }
    }
    return result;
  }

  /**
   * Case-insensitive lookup in the names column.
   */
  public Object getValue(String fieldName) {
    return lookupValue(fieldName, 0);
  }

  /**
   * The same lookup, against the cnames column.
   */
  public Object getValueByCName(String fieldCName) {
    return lookupValue(fieldCName, 1);
  }

  /**
   * The type argument is ignored. The vector always holds getValue(0) to getValue(n−1), where n is
   * the length of the names column, so its order is the index order that setValues and readObject
   * expect.
   */
  public Vector getValues(int type) {
    Vector<Object> vObject = new Vector<Object>();
    for (int i = 0, max = getFields(0).length; i < max; i++) {
      vObject.addElement(getValue(i));
    }
    return vObject;
  }

  /**
   * Caller-side write: a change made while mapped is forwarded to WebGlobal when web and control
   * mode are both on.
   */
  public boolean setValue(int index, Object value) {
    return storeValue(index, value, false);
  }

  /**
   * Write coming from the web side: isWEB true stops the change from being echoed back to
   * WebGlobal, while the map write and the dirty flag still happen.
   */
  public boolean updateWebValue(int index, Object value) {
    return storeValue(index, value, true);
  }

  /** Sets a field by index; isWEB suppresses forwarding the change to the web layer. */
  private boolean storeValue(int index, Object value, boolean isWEB) {
    // Stays false only for an index outside 0–66. Every listed case reports true, even when
    // applyStrName or applyIP ignore a null string.
    boolean status = false;
    switch (index) {
    case 0:
      // Index 0 ignores the web flag: set_ID32 writes the ID in both modes but never marks it
      // dirty or forwards it. A null value here throws NullPointerException on unboxing.
      set_ID32((Integer) value);
      status = true;
      break;
    case 1:
      // The value must be a String; any other type throws ClassCastException. A null is accepted
      // but leaves the name unchanged.
      applyStrName((String) value, isWEB);
      status = true;
      break;
    case 2:
      applyIP((String) value, isWEB);
      status = true;
      break;
    case 3:
      // From here on each cast needs an Integer, and a null fails when it is unboxed into the int
      // parameter.
      applyIAddr((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 4:
      applyLFlag((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 5:
      applyISwitchType((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 6:
      applyIPortNum((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 7:
      applyIStatus1((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 8:
      applyIPacketIn1((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 9:
      applyIPacketOut1((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 10:
      applyIStatus2((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 11:
      applyIPacketIn2((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 12:
      applyIPacketOut2((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 13:
      applyIStatus3((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 14:
      applyIPacketIn3((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 15:
      applyIPacketOut3((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 16:
      applyIStatus4((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 17:
      applyIPacketIn4((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 18:
      applyIPacketOut4((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 19:
      applyIStatus5((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 20:
      applyIPacketIn5((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 21:
      applyIPacketOut5((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 22:
      applyIStatus6((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 23:
      applyIPacketIn6((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 24:
      applyIPacketOut6((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 25:
      applyIStatus7((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 26:
      applyIPacketIn7((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 27:
      applyIPacketOut7((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 28:
      applyIStatus8((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 29:
      applyIPacketIn8((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 30:
      applyIPacketOut8((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 31:
      applyIStatus9((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 32:
      applyIPacketIn9((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 33:
      applyIPacketOut9((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 34:
      applyIStatus10((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 35:
      applyIPacketIn10((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 36:
      applyIPacketOut10((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 37:
      applyIStatus11((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 38:
      applyIPacketIn11((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 39:
      applyIPacketOut11((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 40:
      applyIStatus12((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 41:
      applyIPacketIn12((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 42:
      applyIPacketOut12((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 43:
      applyIStatus13((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 44:
      applyIPacketIn13((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 45:
      applyIPacketOut13((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 46:
      applyIStatus14((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 47:
      applyIPacketIn14((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 48:
      applyIPacketOut14((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 49:
      applyIStatus15((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 50:
      applyIPacketIn15((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 51:
      applyIPacketOut15((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 52:
      applyIStatus16((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 53:
      applyIPacketIn16((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 54:
      applyIPacketOut16((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 55:
      applyIStatus17((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 56:
      applyIPacketIn17((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 57:
      applyIPacketOut17((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 58:
      applyIStatus18((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 59:
      applyIPacketIn18((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 60:
      applyIPacketOut18((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 61:
      applyIStatus19((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 62:
      applyIPacketIn19((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 63:
      applyIPacketOut19((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 64:
      applyIStatus20((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 65:
      applyIPacketIn20((java.lang.Integer) value, isWEB);
      status = true;
      break;
    case 66:
      applyIPacketOut20((java.lang.Integer) value, isWEB);
      status = true;
      break;
    }

    return status;
  }

  /**
   * Resolves fieldName in the chosen column and writes through setValue, so the change is treated
   * as caller-side, not web-side. An unmatched name returns false without writing anything.
   */
  private boolean storeNamedValue(String fieldName, Object value, int type) {
    int i;
    String tempFieldNames[] = getFields(type);

    boolean bResult = false;
    for (i = 0; i < tempFieldNames.length; i++) {
      if (fieldName.compareToIgnoreCase(tempFieldNames[i]) == 0) {
        bResult = setValue(i, value);
        break;
      }
    }
    return bResult;
  }

  /**
   * Name-based write against the names column.
   */
  public boolean setValue(String fieldName, Object value) {
    return storeNamedValue(fieldName, value, 0);
  }

  /**
   * cname-based write; it still uses the non-web path, so it may be forwarded to WebGlobal.
   */
  public boolean setValueByCName(String fieldCName, Object value) {
    return storeNamedValue(fieldCName, value, 1);
  }

  /**
   * Applies element i of the vector to index i in order and ANDs the results. Because &&
   * short-circuits, writing stops at the first false: a 70-element vector writes indices 0–66,
   * gets false at 67 and never calls setValue for 68 or 69. Cast failures throw instead of
   * returning false.
   */
  public boolean setValues(Vector vReceivedData) {
    int col = 0;
    boolean bResult = true;
    for (col = 0; col < vReceivedData.size(); col++) {
      bResult = bResult && setValue(col, vReceivedData.elementAt(col));
    }
    return bResult;
  }

  /**
   * Returns the ID captured when offset was last called with backup true, or 0 if it never was; it
   * does not follow later ID changes.
   */
  public int memoID() {
    return memoID;
  }

  /**
   * Reads through get_ID32, so a mapped record answers with the ID currently stored in the map.
   */
  public int key() {
    return get_ID32();
  }

  /**
   * Sets only the field, not the map. On a mapped record the next get_ID32 overwrites it with the
   * map's ID, so set_ID32 is the call that changes a mapped ID.
   */
  public void key(int key) {
    this.m_ID32 = key;
  }

  public int offset() {
    return mapOffset;
  }

  /**
   * Re-points the record. With backup true it reads the ID at the new position (from the map when
   * buffer is set and the offset is positive, otherwise the current field) into both m_ID32 and
   * memoID. Dirty flags are always cleared, so flags raised at the old position are not reported
   * for the new one.
   */
  public void offset(int offset, boolean backup) {
    mapOffset = offset;

    if (backup) {
      m_ID32 = get_ID32();
      memoID = m_ID32;
    }

    clearDirty();
  }

  // ID (4) + strName (48) + IP (40) + 64 int fields (256)
  public int size() {
    // syncToMap writes exactly this many bytes and getBytes allocates exactly this many; the last
    // int, iPacketOut20 at offset 344, ends at byte 348.
    return 348;
  }

  /**
   * Builds a standalone 348-byte image of the record, with the same field order and offsets as the
   * map. Every value comes from the getters, so a mapped record is copied from the map and a
   * detached one from its cache.
   */
  public byte[] getBytes() {
    int itemSize = size();
    ByteBuffer bb = ByteBuffer.allocate(itemSize);
    // Native byte order lays out ints as the platform stores them; on a little-endian host, an ID
    // of 1 becomes the bytes 01 00 00 00.
    bb.order(ByteOrder.nativeOrder()); 
    bb.position(0);
    byte[] nullBuf = new byte[0];
    byte[] fixed = nullBuf;
    bb.putInt(get_ID32());
    // A zero-filled 48-byte slot. The encoded name is copied from the front and the rest stays 0,
    // so "SW1" in a single-byte encoding leaves 45 zero bytes. The copy needs the encoded name to
    // fit in 48 bytes, or the loop throws ArrayIndexOutOfBoundsException.
    fixed = new byte[48];
    byte[] writldn = nullBuf;
    try{
      // If the encoding is unsupported, the exception is printed and writldn stays empty, so the
      // name slot is written as all zeros.
      writldn = get_strName().getBytes(JRDBSet.RtdbEncoding);
    }catch(UnsupportedEncodingException e){
      e.printStackTrace();
    }
    for(int i = 0; i<writldn.length; i++){
      fixed[i] = writldn[i];
    }
    bb.put(fixed);
    // The IP gets its 40-byte slot at offset 52 and is filled the same way as the name.
    fixed = new byte[40];
    try{
      writldn = get_IP().getBytes(JRDBSet.RtdbEncoding);
    }catch(UnsupportedEncodingException e){
      e.printStackTrace();
    }
    for(int i = 0; i<writldn.length; i++){
      fixed[i] = writldn[i];
    }
    bb.put(fixed);
    // From offset 92 the 64 ints follow back to back in index order 3–66, four bytes each, ending
    // at 348.
    bb.putInt(get_iAddr());
    bb.putInt(get_lFlag());
    bb.putInt(get_iSwitchType());
    bb.putInt(get_iPortNum());
    bb.putInt(get_iStatus1());
    bb.putInt(get_iPacketIn1());
    bb.putInt(get_iPacketOut1());
    bb.putInt(get_iStatus2());
    bb.putInt(get_iPacketIn2());
    bb.putInt(get_iPacketOut2());
    bb.putInt(get_iStatus3());
    bb.putInt(get_iPacketIn3());
    bb.putInt(get_iPacketOut3());
    bb.putInt(get_iStatus4());
    bb.putInt(get_iPacketIn4());
    bb.putInt(get_iPacketOut4());
    bb.putInt(get_iStatus5());
    bb.putInt(get_iPacketIn5());
    bb.putInt(get_iPacketOut5());
    bb.putInt(get_iStatus6());
    bb.putInt(get_iPacketIn6());
    bb.putInt(get_iPacketOut6());
    bb.putInt(get_iStatus7());
    bb.putInt(get_iPacketIn7());
    bb.putInt(get_iPacketOut7());
    bb.putInt(get_iStatus8());
    bb.putInt(get_iPacketIn8());
    bb.putInt(get_iPacketOut8());
    bb.putInt(get_iStatus9());
    bb.putInt(get_iPacketIn9());
    bb.putInt(get_iPacketOut9());
    bb.putInt(get_iStatus10());
    bb.putInt(get_iPacketIn10());
    bb.putInt(get_iPacketOut10());
    bb.putInt(get_iStatus11());
    bb.putInt(get_iPacketIn11());
    bb.putInt(get_iPacketOut11());
    bb.putInt(get_iStatus12());
    bb.putInt(get_iPacketIn12());
    bb.putInt(get_iPacketOut12());
    bb.putInt(get_iStatus13());
    bb.putInt(get_iPacketIn13());
    bb.putInt(get_iPacketOut13());
    bb.putInt(get_iStatus14());
    bb.putInt(get_iPacketIn14());
    bb.putInt(get_iPacketOut14());
    bb.putInt(get_iStatus15());
    bb.putInt(get_iPacketIn15());
    bb.putInt(get_iPacketOut15());
    bb.putInt(get_iStatus16());
    bb.putInt(get_iPacketIn16());
    bb.putInt(get_iPacketOut16());
    bb.putInt(get_iStatus17());
    bb.putInt(get_iPacketIn17());
    bb.putInt(get_iPacketOut17());
    bb.putInt(get_iStatus18());
    bb.putInt(get_iPacketIn18());
    bb.putInt(get_iPacketOut18());
    bb.putInt(get_iStatus19());
    bb.putInt(get_iPacketIn19());
    bb.putInt(get_iPacketOut19());
    bb.putInt(get_iStatus20());
    bb.putInt(get_iPacketIn20());
    bb.putInt(get_iPacketOut20());

    // The backing array is exactly 348 bytes, since allocate sized it and every position up to the
    // end has been written.
    return bb.array();
  }

  /**
   * Flushes the record into the map once it is mapped. It writes m_ID32 at the offset and, if a
   * detached cache exists, all 66 cached fields after it, then drops the cache so later reads come
   * from the map. An unmapped record returns without writing and keeps its cache.
   */
  public synchronized void syncToMap() {
    if (buffer == null || mapOffset <= 0) {
      return;
    }

    byte[] nullBuf = new byte[0];
    byte[] fixed = nullBuf;

    // Entered before the writes because every put advances the buffer's position; another thread
    // moving that position midway would scatter the record across wrong offsets.
    criticalSection.enter();

    buffer.position(mapOffset + 0);
    buffer.putInt(m_ID32); 
    // With no cache only the ID is written, because the other fields are already read from and
    // written to the map directly.
    if (mv != null) {
      // Relies on relative puts: after the 4-byte ID the position is offset+4, the name fills to
      // offset+52, the IP to offset+92, and the 64 ints end at offset+348.
      fixed = new byte[48];
      byte[] writldn = nullBuf;
      try{
        writldn = mv.m_strName.getBytes(JRDBSet.RtdbEncoding);
      }catch(UnsupportedEncodingException e){
        e.printStackTrace();
      }
      for(int i = 0; i<writldn.length; i++){
        fixed[i] = writldn[i];
      }
      buffer.put(fixed);
      fixed = new byte[40];
      try{
        writldn = mv.m_IP.getBytes(JRDBSet.RtdbEncoding);
      }catch(UnsupportedEncodingException e){
        e.printStackTrace();
      }
      for(int i = 0; i<writldn.length; i++){
        fixed[i] = writldn[i];
      }
      buffer.put(fixed);
      // The ints go out in index order 3 to 66, matching the absolute offsets the getters use,
      // e.g. iStatus1 lands at offset+108.
      buffer.putInt(mv.m_iAddr);
      buffer.putInt(mv.m_lFlag);
      buffer.putInt(mv.m_iSwitchType);
      buffer.putInt(mv.m_iPortNum);
      buffer.putInt(mv.m_iStatus1);
      buffer.putInt(mv.m_iPacketIn1);
      buffer.putInt(mv.m_iPacketOut1);
      buffer.putInt(mv.m_iStatus2);
      buffer.putInt(mv.m_iPacketIn2);
      buffer.putInt(mv.m_iPacketOut2);
      buffer.putInt(mv.m_iStatus3);
      buffer.putInt(mv.m_iPacketIn3);
      buffer.putInt(mv.m_iPacketOut3);
      buffer.putInt(mv.m_iStatus4);
      buffer.putInt(mv.m_iPacketIn4);
      buffer.putInt(mv.m_iPacketOut4);
      buffer.putInt(mv.m_iStatus5);
      buffer.putInt(mv.m_iPacketIn5);
      buffer.putInt(mv.m_iPacketOut5);
      buffer.putInt(mv.m_iStatus6);
      buffer.putInt(mv.m_iPacketIn6);
      buffer.putInt(mv.m_iPacketOut6);
      buffer.putInt(mv.m_iStatus7);
      buffer.putInt(mv.m_iPacketIn7);
      buffer.putInt(mv.m_iPacketOut7);
      buffer.putInt(mv.m_iStatus8);
      buffer.putInt(mv.m_iPacketIn8);
      buffer.putInt(mv.m_iPacketOut8);
      buffer.putInt(mv.m_iStatus9);
      buffer.putInt(mv.m_iPacketIn9);
      buffer.putInt(mv.m_iPacketOut9);
      buffer.putInt(mv.m_iStatus10);
      buffer.putInt(mv.m_iPacketIn10);
      buffer.putInt(mv.m_iPacketOut10);
      buffer.putInt(mv.m_iStatus11);
      buffer.putInt(mv.m_iPacketIn11);
      buffer.putInt(mv.m_iPacketOut11);
      buffer.putInt(mv.m_iStatus12);
      buffer.putInt(mv.m_iPacketIn12);
      buffer.putInt(mv.m_iPacketOut12);
      buffer.putInt(mv.m_iStatus13);
      buffer.putInt(mv.m_iPacketIn13);
      buffer.putInt(mv.m_iPacketOut13);
      buffer.putInt(mv.m_iStatus14);
      buffer.putInt(mv.m_iPacketIn14);
      buffer.putInt(mv.m_iPacketOut14);
      buffer.putInt(mv.m_iStatus15);
      buffer.putInt(mv.m_iPacketIn15);
      buffer.putInt(mv.m_iPacketOut15);
      buffer.putInt(mv.m_iStatus16);
      buffer.putInt(mv.m_iPacketIn16);
      buffer.putInt(mv.m_iPacketOut16);
      buffer.putInt(mv.m_iStatus17);
      buffer.putInt(mv.m_iPacketIn17);
      buffer.putInt(mv.m_iPacketOut17);
      buffer.putInt(mv.m_iStatus18);
      buffer.putInt(mv.m_iPacketIn18);
      buffer.putInt(mv.m_iPacketOut18);
      buffer.putInt(mv.m_iStatus19);
      buffer.putInt(mv.m_iPacketIn19);
      buffer.putInt(mv.m_iPacketOut19);
      buffer.putInt(mv.m_iStatus20);
      buffer.putInt(mv.m_iPacketIn20);
      buffer.putInt(mv.m_iPacketOut20);
      // Dropping the cache makes every getter read the map from now on; if the record is later
      // detached, it gets a fresh empty cache, not these values.
      mv = null;
    }

    // Unlike the setters, the flush sets no dirty flag and sends nothing to WebGlobal.
    criticalSection.leave();
  }

  /**
   * While mapped, the ID is the only value held in a field, so refreshing m_ID32 through get_ID32
   * is all a map read needs; every other getter reads the map on each call.
   */
  public synchronized void syncFromMap() {
    get_ID32(); 
  }

  /**
   * Attaches the buffer without touching mapOffset or the cache; the record reads the map only
   * once offset has also been given a positive value.
   */
  public void mapBuf(MappedByteBuffer buffer) {
    this.buffer = buffer;
  }

  /**
   * Writes mapOffset, then a Vector of all 67 values read through the getters, so a mapped record
   * serializes its map contents. defaultWriteObject is not called, so no field is written by
   * default serialization.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    oos.writeInt(mapOffset);
    oos.writeObject(getValues(0));
  }

  /**
   * Java runs no field initializers when this class is deserialized, so buffer, criticalSection,
   * parent, mv and even dirtyFlags start out null here; dirtyFlags is recreated first. Only
   * mapOffset and the 67 values are restored. With buffer null, setValues fills the cache rather
   * than the map, even when the restored mapOffset is positive. The reads must follow
   * writeObject's order: the int first, then the Vector.
   */
  private void readObject(ObjectInputStream ois)
      throws IOException, ClassNotFoundException {
    dirtyFlags = new boolean[67];
    mapOffset = ois.readInt();
    // setValue casts each element, so the Vector must hold an Integer at 0, Strings at 1 and 2,
    // and Integers at 3–66. The restored object stays unmapped until mapBuf and setCS supply a
    // buffer and a lock.
    setValues((Vector) ois.readObject());
  }

  /**
   * Makes a detached copy: the new record has no buffer, lock or parent, mapOffset is -1, and its
   * cache is filled from this record's getters, so later edits to the copy never reach the map.
   * m_ID32 is copied from the field rather than through get_ID32, and memoID stays 0.
   */
  @Override
  public Object clone() {
    Record_SCADA_SwitchStatus clonedObj = new Record_SCADA_SwitchStatus();
    clonedObj.mv = new CachedValues();
    clonedObj.m_ID32 = this.m_ID32;
    clonedObj.mv.m_strName = this.get_strName();
    clonedObj.mv.m_IP = this.get_IP();
    clonedObj.mv.m_iAddr = this.get_iAddr();
    clonedObj.mv.m_lFlag = this.get_lFlag();
    clonedObj.mv.m_iSwitchType = this.get_iSwitchType();
    clonedObj.mv.m_iPortNum = this.get_iPortNum();
    clonedObj.mv.m_iStatus1 = this.get_iStatus1();
    clonedObj.mv.m_iPacketIn1 = this.get_iPacketIn1();
    clonedObj.mv.m_iPacketOut1 = this.get_iPacketOut1();
    clonedObj.mv.m_iStatus2 = this.get_iStatus2();
    clonedObj.mv.m_iPacketIn2 = this.get_iPacketIn2();
    clonedObj.mv.m_iPacketOut2 = this.get_iPacketOut2();
    clonedObj.mv.m_iStatus3 = this.get_iStatus3();
    clonedObj.mv.m_iPacketIn3 = this.get_iPacketIn3();
    clonedObj.mv.m_iPacketOut3 = this.get_iPacketOut3();
    clonedObj.mv.m_iStatus4 = this.get_iStatus4();
    clonedObj.mv.m_iPacketIn4 = this.get_iPacketIn4();
    clonedObj.mv.m_iPacketOut4 = this.get_iPacketOut4();
    clonedObj.mv.m_iStatus5 = this.get_iStatus5();
    clonedObj.mv.m_iPacketIn5 = this.get_iPacketIn5();
    clonedObj.mv.m_iPacketOut5 = this.get_iPacketOut5();
    clonedObj.mv.m_iStatus6 = this.get_iStatus6();
    clonedObj.mv.m_iPacketIn6 = this.get_iPacketIn6();
    clonedObj.mv.m_iPacketOut6 = this.get_iPacketOut6();
    clonedObj.mv.m_iStatus7 = this.get_iStatus7();
    clonedObj.mv.m_iPacketIn7 = this.get_iPacketIn7();
    clonedObj.mv.m_iPacketOut7 = this.get_iPacketOut7();
    clonedObj.mv.m_iStatus8 = this.get_iStatus8();
    clonedObj.mv.m_iPacketIn8 = this.get_iPacketIn8();
    clonedObj.mv.m_iPacketOut8 = this.get_iPacketOut8();
    clonedObj.mv.m_iStatus9 = this.get_iStatus9();
    clonedObj.mv.m_iPacketIn9 = this.get_iPacketIn9();
    clonedObj.mv.m_iPacketOut9 = this.get_iPacketOut9();
    clonedObj.mv.m_iStatus10 = this.get_iStatus10();
    clonedObj.mv.m_iPacketIn10 = this.get_iPacketIn10();
    clonedObj.mv.m_iPacketOut10 = this.get_iPacketOut10();
    clonedObj.mv.m_iStatus11 = this.get_iStatus11();
    clonedObj.mv.m_iPacketIn11 = this.get_iPacketIn11();
    clonedObj.mv.m_iPacketOut11 = this.get_iPacketOut11();
    clonedObj.mv.m_iStatus12 = this.get_iStatus12();
    clonedObj.mv.m_iPacketIn12 = this.get_iPacketIn12();
    clonedObj.mv.m_iPacketOut12 = this.get_iPacketOut12();
    clonedObj.mv.m_iStatus13 = this.get_iStatus13();
    clonedObj.mv.m_iPacketIn13 = this.get_iPacketIn13();
    clonedObj.mv.m_iPacketOut13 = this.get_iPacketOut13();
    clonedObj.mv.m_iStatus14 = this.get_iStatus14();
    clonedObj.mv.m_iPacketIn14 = this.get_iPacketIn14();
    clonedObj.mv.m_iPacketOut14 = this.get_iPacketOut14();
    clonedObj.mv.m_iStatus15 = this.get_iStatus15();
    clonedObj.mv.m_iPacketIn15 = this.get_iPacketIn15();
    clonedObj.mv.m_iPacketOut15 = this.get_iPacketOut15();
    clonedObj.mv.m_iStatus16 = this.get_iStatus16();
    clonedObj.mv.m_iPacketIn16 = this.get_iPacketIn16();
    clonedObj.mv.m_iPacketOut16 = this.get_iPacketOut16();
    clonedObj.mv.m_iStatus17 = this.get_iStatus17();
    clonedObj.mv.m_iPacketIn17 = this.get_iPacketIn17();
    clonedObj.mv.m_iPacketOut17 = this.get_iPacketOut17();
    clonedObj.mv.m_iStatus18 = this.get_iStatus18();
    clonedObj.mv.m_iPacketIn18 = this.get_iPacketIn18();
    clonedObj.mv.m_iPacketOut18 = this.get_iPacketOut18();
    clonedObj.mv.m_iStatus19 = this.get_iStatus19();
    clonedObj.mv.m_iPacketIn19 = this.get_iPacketIn19();
    clonedObj.mv.m_iPacketOut19 = this.get_iPacketOut19();
    clonedObj.mv.m_iStatus20 = this.get_iStatus20();
    clonedObj.mv.m_iPacketIn20 = this.get_iPacketIn20();
    clonedObj.mv.m_iPacketOut20 = this.get_iPacketOut20();

    return clonedObj;
  }

  public void setCS(CriticalSection cs) {
    this.criticalSection = cs;
  }

  /**
   * Copies another record's fields into this one through the public setters, so on a mapped target
   * each field is written to the map, flagged dirty and possibly forwarded to WebGlobal. The ID is
   * copied only when aIsIncludeID is true, and it is taken from the source's field. An aInstObj of
   * another class throws ClassCastException.
   */
  public void setRecord(Object aInstObj, boolean aIsIncludeID) {
    Record_SCADA_SwitchStatus _obj = (Record_SCADA_SwitchStatus) aInstObj;
    if (aIsIncludeID) {
      this.set_ID32(_obj.m_ID32);
    }
    // Source values are read through its getters, so a mapped source supplies what its map holds
    // right now.
    this.set_strName(_obj.get_strName());
    this.set_IP(_obj.get_IP());
    this.set_iAddr(_obj.get_iAddr());
    this.set_lFlag(_obj.get_lFlag());
    this.set_iSwitchType(_obj.get_iSwitchType());
    this.set_iPortNum(_obj.get_iPortNum());
    this.set_iStatus1(_obj.get_iStatus1());
    this.set_iPacketIn1(_obj.get_iPacketIn1());
    this.set_iPacketOut1(_obj.get_iPacketOut1());
    this.set_iStatus2(_obj.get_iStatus2());
    this.set_iPacketIn2(_obj.get_iPacketIn2());
    this.set_iPacketOut2(_obj.get_iPacketOut2());
    this.set_iStatus3(_obj.get_iStatus3());
    this.set_iPacketIn3(_obj.get_iPacketIn3());
    this.set_iPacketOut3(_obj.get_iPacketOut3());
    this.set_iStatus4(_obj.get_iStatus4());
    this.set_iPacketIn4(_obj.get_iPacketIn4());
    this.set_iPacketOut4(_obj.get_iPacketOut4());
    this.set_iStatus5(_obj.get_iStatus5());
    this.set_iPacketIn5(_obj.get_iPacketIn5());
    this.set_iPacketOut5(_obj.get_iPacketOut5());
    this.set_iStatus6(_obj.get_iStatus6());
    this.set_iPacketIn6(_obj.get_iPacketIn6());
    this.set_iPacketOut6(_obj.get_iPacketOut6());
    this.set_iStatus7(_obj.get_iStatus7());
    this.set_iPacketIn7(_obj.get_iPacketIn7());
    this.set_iPacketOut7(_obj.get_iPacketOut7());
    this.set_iStatus8(_obj.get_iStatus8());
    this.set_iPacketIn8(_obj.get_iPacketIn8());
    this.set_iPacketOut8(_obj.get_iPacketOut8());
    this.set_iStatus9(_obj.get_iStatus9());
    this.set_iPacketIn9(_obj.get_iPacketIn9());
    this.set_iPacketOut9(_obj.get_iPacketOut9());
    this.set_iStatus10(_obj.get_iStatus10());
    this.set_iPacketIn10(_obj.get_iPacketIn10());
    this.set_iPacketOut10(_obj.get_iPacketOut10());
    this.set_iStatus11(_obj.get_iStatus11());
    this.set_iPacketIn11(_obj.get_iPacketIn11());
    this.set_iPacketOut11(_obj.get_iPacketOut11());
    this.set_iStatus12(_obj.get_iStatus12());
    this.set_iPacketIn12(_obj.get_iPacketIn12());
    this.set_iPacketOut12(_obj.get_iPacketOut12());
    this.set_iStatus13(_obj.get_iStatus13());
    this.set_iPacketIn13(_obj.get_iPacketIn13());
    this.set_iPacketOut13(_obj.get_iPacketOut13());
    this.set_iStatus14(_obj.get_iStatus14());
    this.set_iPacketIn14(_obj.get_iPacketIn14());
    this.set_iPacketOut14(_obj.get_iPacketOut14());
    this.set_iStatus15(_obj.get_iStatus15());
    this.set_iPacketIn15(_obj.get_iPacketIn15());
    this.set_iPacketOut15(_obj.get_iPacketOut15());
    this.set_iStatus16(_obj.get_iStatus16());
    this.set_iPacketIn16(_obj.get_iPacketIn16());
    this.set_iPacketOut16(_obj.get_iPacketOut16());
    this.set_iStatus17(_obj.get_iStatus17());
    this.set_iPacketIn17(_obj.get_iPacketIn17());
    this.set_iPacketOut17(_obj.get_iPacketOut17());
    this.set_iStatus18(_obj.get_iStatus18());
    this.set_iPacketIn18(_obj.get_iPacketIn18());
    this.set_iPacketOut18(_obj.get_iPacketOut18());
    this.set_iStatus19(_obj.get_iStatus19());
    this.set_iPacketIn19(_obj.get_iPacketIn19());
    this.set_iPacketOut19(_obj.get_iPacketOut19());
    this.set_iStatus20(_obj.get_iStatus20());
    this.set_iPacketIn20(_obj.get_iPacketIn20());
    this.set_iPacketOut20(_obj.get_iPacketOut20());
  }

  /**
   * Two records are equal when their m_ID32 fields match and all 66 other values, read through the
   * getters, match, whether or not either record is mapped. The string getters fall back to "" and
   * never return null, so calling equals on their results cannot fail.
   */
  @Override
  public boolean equals(Object aInstObj) {
    if (!(aInstObj instanceof Record_SCADA_SwitchStatus))
      return false;
    Record_SCADA_SwitchStatus _obj = (Record_SCADA_SwitchStatus) aInstObj;
    // Compares the ID fields directly rather than through get_ID32, so a mapped record compares
    // with the ID it last read.
    if (this.m_ID32 != _obj.m_ID32)
      return false;
    if (!this.get_strName().equals(_obj.get_strName()))
      return false;
    if (!this.get_IP().equals(_obj.get_IP()))
      return false;
    if (this.get_iAddr() != _obj.get_iAddr())
      return false;
    if (this.get_lFlag() != _obj.get_lFlag())
      return false;
    if (this.get_iSwitchType() != _obj.get_iSwitchType())
      return false;
    if (this.get_iPortNum() != _obj.get_iPortNum())
      return false;
    if (this.get_iStatus1() != _obj.get_iStatus1())
      return false;
    if (this.get_iPacketIn1() != _obj.get_iPacketIn1())
      return false;
    if (this.get_iPacketOut1() != _obj.get_iPacketOut1())
      return false;
    if (this.get_iStatus2() != _obj.get_iStatus2())
      return false;
    if (this.get_iPacketIn2() != _obj.get_iPacketIn2())
      return false;
    if (this.get_iPacketOut2() != _obj.get_iPacketOut2())
      return false;
    if (this.get_iStatus3() != _obj.get_iStatus3())
      return false;
    if (this.get_iPacketIn3() != _obj.get_iPacketIn3())
      return false;
    if (this.get_iPacketOut3() != _obj.get_iPacketOut3())
      return false;
    if (this.get_iStatus4() != _obj.get_iStatus4())
      return false;
    if (this.get_iPacketIn4() != _obj.get_iPacketIn4())
      return false;
    if (this.get_iPacketOut4() != _obj.get_iPacketOut4())
      return false;
    if (this.get_iStatus5() != _obj.get_iStatus5())
      return false;
    if (this.get_iPacketIn5() != _obj.get_iPacketIn5())
      return false;
    if (this.get_iPacketOut5() != _obj.get_iPacketOut5())
      return false;
    if (this.get_iStatus6() != _obj.get_iStatus6())
      return false;
    if (this.get_iPacketIn6() != _obj.get_iPacketIn6())
      return false;
    if (this.get_iPacketOut6() != _obj.get_iPacketOut6())
      return false;
    if (this.get_iStatus7() != _obj.get_iStatus7())
      return false;
    if (this.get_iPacketIn7() != _obj.get_iPacketIn7())
      return false;
    if (this.get_iPacketOut7() != _obj.get_iPacketOut7())
      return false;
    if (this.get_iStatus8() != _obj.get_iStatus8())
      return false;
    if (this.get_iPacketIn8() != _obj.get_iPacketIn8())
      return false;
    if (this.get_iPacketOut8() != _obj.get_iPacketOut8())
      return false;
    if (this.get_iStatus9() != _obj.get_iStatus9())
      return false;
    if (this.get_iPacketIn9() != _obj.get_iPacketIn9())
      return false;
    if (this.get_iPacketOut9() != _obj.get_iPacketOut9())
      return false;
    if (this.get_iStatus10() != _obj.get_iStatus10())
      return false;
    if (this.get_iPacketIn10() != _obj.get_iPacketIn10())
      return false;
    if (this.get_iPacketOut10() != _obj.get_iPacketOut10())
      return false;
    if (this.get_iStatus11() != _obj.get_iStatus11())
      return false;
    if (this.get_iPacketIn11() != _obj.get_iPacketIn11())
      return false;
    if (this.get_iPacketOut11() != _obj.get_iPacketOut11())
      return false;
    if (this.get_iStatus12() != _obj.get_iStatus12())
      return false;
    if (this.get_iPacketIn12() != _obj.get_iPacketIn12())
      return false;
    if (this.get_iPacketOut12() != _obj.get_iPacketOut12())
      return false;
    if (this.get_iStatus13() != _obj.get_iStatus13())
      return false;
    if (this.get_iPacketIn13() != _obj.get_iPacketIn13())
      return false;
    if (this.get_iPacketOut13() != _obj.get_iPacketOut13())
      return false;
    if (this.get_iStatus14() != _obj.get_iStatus14())
      return false;
    if (this.get_iPacketIn14() != _obj.get_iPacketIn14())
      return false;
    if (this.get_iPacketOut14() != _obj.get_iPacketOut14())
      return false;
    if (this.get_iStatus15() != _obj.get_iStatus15())
      return false;
    if (this.get_iPacketIn15() != _obj.get_iPacketIn15())
      return false;
    if (this.get_iPacketOut15() != _obj.get_iPacketOut15())
      return false;
    if (this.get_iStatus16() != _obj.get_iStatus16())
      return false;
    if (this.get_iPacketIn16() != _obj.get_iPacketIn16())
      return false;
    if (this.get_iPacketOut16() != _obj.get_iPacketOut16())
      return false;
    if (this.get_iStatus17() != _obj.get_iStatus17())
      return false;
    if (this.get_iPacketIn17() != _obj.get_iPacketIn17())
      return false;
    if (this.get_iPacketOut17() != _obj.get_iPacketOut17())
      return false;
    if (this.get_iStatus18() != _obj.get_iStatus18())
      return false;
    if (this.get_iPacketIn18() != _obj.get_iPacketIn18())
      return false;
    if (this.get_iPacketOut18() != _obj.get_iPacketOut18())
      return false;
    if (this.get_iStatus19() != _obj.get_iStatus19())
      return false;
    if (this.get_iPacketIn19() != _obj.get_iPacketIn19())
      return false;
    if (this.get_iPacketOut19() != _obj.get_iPacketOut19())
      return false;
    if (this.get_iStatus20() != _obj.get_iStatus20())
      return false;
    if (this.get_iPacketIn20() != _obj.get_iPacketIn20())
      return false;
    if (this.get_iPacketOut20() != _obj.get_iPacketOut20())
      return false;
    return true;
  }

  /**
   * When mapped, reads the first four bytes of the record and stores them in m_ID32 as a side
   * effect; this is how syncFromMap, offset(..., true) and key() refresh the field. When unmapped,
   * it returns the field.
   */
  public synchronized int get_ID32() {
    if (buffer == null || mapOffset <= 0) {
      return this.m_ID32;
    }
    criticalSection.enter();

    buffer.position(mapOffset + 0);
    this.m_ID32 = buffer.getInt(); 

    criticalSection.leave();

    return this.m_ID32;
  }

  /**
   * Always updates the field and, when mapped, the first four bytes at mapOffset. Unlike the other
   * setters, it sets no dirty flag and sends nothing to WebGlobal, whichever path called it.
   */
  public synchronized void set_ID32(int aInt) {
    this.m_ID32 = aInt;

    if (buffer == null || mapOffset <= 0) {
      return;
    }
    
    criticalSection.enter();

    buffer.position(mapOffset + 0);
    buffer.putInt(this.m_ID32); 

    criticalSection.leave();
  }

  /**
   * When detached, returns the cached name, creating the cache if needed; when mapped, decodes the
   * 48-byte slot at offset+4.
   */
  public synchronized String get_strName() {
    String result = "";

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_strName;
    } else {
      criticalSection.enter();

      // +4 skips the ID, so the name slot runs from offset+4 through offset+51.
      buffer.position(mapOffset + 4);
      byte[] data = new byte[48];
      // Bytes are copied only up to the first zero, and the rest of this zero-filled array stays
      // 0, so anything after a terminator in the map is ignored: slot bytes A B 0 C decode as A B
      // followed by zeros.
      byte[] reverbs = new byte[48];
      buffer.get(data); 
      for(int i = 0; i<data.length; i++){
        if(data[i] == 0){
          break;
        }
        reverbs[i]=data[i];
      }
      try{
      // trim strips leading and trailing characters at or below U+0020, which removes zero padding
      // decoded as U+0000 and also any spaces the writer stored. So " SW1 " reads back as "SW1"
      // from the map, while a detached cache returns it unchanged.
      result = new String(reverbs,JRDBSet.RtdbEncoding).trim();
      }catch(UnsupportedEncodingException e){
        // On a decoding failure the exception is printed and the initial empty string is returned.
        e.printStackTrace();
      }

      criticalSection.leave();
    }

    return result;
  }

  /**
   * Caller-side path: passes isWEB false, so a mapped change may be forwarded to WebGlobal.
   */
  public synchronized void set_strName(String aStr) {
    applyStrName(aStr, false);
  }

  /**
   * Writes the name to the cache when detached, or to the 48-byte slot when mapped; a mapped write
   * then flags index 1 and may be forwarded. A null name is ignored in both modes.
   */
  private synchronized void applyStrName(String aStr, boolean isWEB) {
    if (aStr == null) {
      return;
    }
    // The limit is 47 characters while the slot is 48 bytes; the copy below needs the encoded form
    // to fit in 48 bytes.
    aStr = Utils.getLimitString(aStr, 47);

    // Detached writes stop here with no dirty flag and no web forwarding, since nothing in the map
    // changed.
    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_strName = aStr;
      return;
    }

    try {
      criticalSection.enter();

      buffer.position(mapOffset + 4);
      // A fresh zero-filled array, so a shorter new name also clears the tail of a longer old one:
      // writing "AB" over "ABCDE" leaves A, B and 46 zero bytes.
      byte[] data = new byte[48];
      byte[] reverbs = aStr.getBytes(JRDBSet.RtdbEncoding);
      for(int i = 0; i<reverbs.length; i++){
        data[i] = reverbs[i];
      }
      buffer.put(data); 
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // finally pairs leave with enter even when encoding or copying fails, so the section is not
      // left held.
      criticalSection.leave();
    }

    // Index 1 is the name's position in getValue and storeValue; it is flagged only on the mapped
    // path, after the write.
    dirtyFlags[1] = true;

    // Forwarded only when the web layer is active, in control mode, and the call did not come from
    // updateWebValue. The ID is read after leave, so get_ID32 enters the section on its own.
    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      // 2125 is passed for every field of this record; the third argument is the field index, and
      // the fourth is 13 for both strings and 5 for every int.
      WebGlobal.setValue(2125, get_ID32(), 1, 13, aStr);
    }
  }

  /**
   * Same scheme as get_strName, for the 40-byte IP slot at offset+52, right after the 4-byte ID
   * and the 48-byte name.
   */
  public synchronized String get_IP() {
    String result = "";

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_IP;
    } else {
      criticalSection.enter();

      buffer.position(mapOffset + 52);
      byte[] data = new byte[40];
      // Copied up to the first zero byte, as for the name; a full 40-byte slot with no zero
      // decodes all 40 bytes.
      byte[] reverbs = new byte[40];
      buffer.get(data); 
      for(int i = 0; i<data.length; i++){
        if(data[i] == 0){
          break;
        }
        reverbs[i]=data[i];
      }
      try{
      result = new String(reverbs,JRDBSet.RtdbEncoding).trim();
      }catch(UnsupportedEncodingException e){
        e.printStackTrace();
      }

      criticalSection.leave();
    }

    return result;
  }

  /**
   * Caller-side path with isWEB false.
   */
  public synchronized void set_IP(String aStr) {
    applyIP(aStr, false);
  }

  /**
   * Mirrors applyStrName: a null is ignored, the limit is 39 characters for the 40-byte slot, and
   * the value goes to the cache when detached; when mapped, it is written, flagged as index 2 and
   * optionally forwarded with 13.
   */
  private synchronized void applyIP(String aStr, boolean isWEB) {
    if (aStr == null) {
      return;
    }
    aStr = Utils.getLimitString(aStr, 39);

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_IP = aStr;
      return;
    }

    try {
      criticalSection.enter();

      buffer.position(mapOffset + 52);
      // Zero-filled on each write, so stale IP bytes beyond the new length are cleared.
      byte[] data = new byte[40];
      byte[] reverbs = aStr.getBytes(JRDBSet.RtdbEncoding);
      for(int i = 0; i<reverbs.length; i++){
        data[i] = reverbs[i];
      }
      buffer.put(data); 
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      criticalSection.leave();
    }

    // Index 2 matches the IP's position in getValue, storeValue and the web call.
    dirtyFlags[2] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 2, 13, aStr);
    }
  }

  /**
   * Index 3 is the first int. Mapped reads go to the buffer on every call, so a value another
   * holder of the map writes is seen at once; nothing is kept in a field.
   */
  public synchronized int get_iAddr() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iAddr;
    } else {
      criticalSection.enter();

      // 92 = 4 (ID) + 48 (name) + 40 (IP).
      buffer.position(mapOffset + 92);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iAddr(int aInt) {
    applyIAddr(aInt, false);
  }

  /**
   * Detached: stores the value in the cache and returns without flagging. Mapped: writes four
   * bytes at offset+92 under the lock, flags index 3, and forwards with 5 unless isWEB is true.
   */
  private synchronized void applyIAddr(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iAddr = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 92);
    buffer.putInt(_value); 

    criticalSection.leave();

    // The flag is raised only after the map write, so getDirty never lists a field whose write was
    // not attempted.
    dirtyFlags[3] = true;

    // The same three conditions as for the strings; updateWebValue passes isWEB true, so values
    // arriving from the web are not sent back.
    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 3, 5, _value);
    }
  }

  public synchronized int get_lFlag() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_lFlag;
    } else {
      criticalSection.enter();

      // Second int, index 4, four bytes after iAddr: 92 + 4 = 96.
      buffer.position(mapOffset + 96);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_lFlag(int aInt) {
    applyLFlag(aInt, false);
  }

  /**
   * Same pattern as applyIAddr, for index 4 at offset 96.
   */
  private synchronized void applyLFlag(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_lFlag = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 96);
    buffer.putInt(_value); 

    criticalSection.leave();

    dirtyFlags[4] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 4, 5, _value);
    }
  }

  /**
   * Index 5, read from offset 100 when mapped.
   */
  public synchronized int get_iSwitchType() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iSwitchType;
    } else {
      criticalSection.enter();

      // 92 + 4×(5−3) = 100.
      buffer.position(mapOffset + 100);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iSwitchType(int aInt) {
    applyISwitchType(aInt, false);
  }

  private synchronized void applyISwitchType(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iSwitchType = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 100);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 5 in the dirty set and in the web call.
    dirtyFlags[5] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 5, 5, _value);
    }
  }

  /**
   * Index 6, the last int before the triples, at offset 104.
   */
  public synchronized int get_iPortNum() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPortNum;
    } else {
      criticalSection.enter();

      // 92 + 4×(6−3) = 104; the triples start right after, at 108.
      buffer.position(mapOffset + 104);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPortNum(int aInt) {
    applyIPortNum(aInt, false);
  }

  private synchronized void applyIPortNum(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPortNum = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 104);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 6 flagged; detached writes never reach this line.
    dirtyFlags[6] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 6, 5, _value);
    }
  }

  public synchronized int get_iStatus1() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus1;
    } else {
      criticalSection.enter();

      // Status of triple 1: 108 + 12×0 = 108, equal to 92 + 4×(7−3).
      buffer.position(mapOffset + 108);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus1(int aInt) {
    applyIStatus1(aInt, false);
  }

  /**
   * Writes triple 1's status, index 7, to the cache or to offset 108, with 5 as the web type code.
   */
  private synchronized void applyIStatus1(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus1 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 108);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 7 = 7 + 3×0, the first index of triple 1.
    dirtyFlags[7] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 7, 5, _value);
    }
  }

  public synchronized int get_iPacketIn1() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn1;
    } else {
      criticalSection.enter();

      // Triple 1's first counter sits 4 bytes after its status: 108 + 4 = 112.
      buffer.position(mapOffset + 112);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn1(int aInt) {
    applyIPacketIn1(aInt, false);
  }

  private synchronized void applyIPacketIn1(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn1 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 112);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 8 is triple 1's middle field.
    dirtyFlags[8] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 8, 5, _value);
    }
  }

  public synchronized int get_iPacketOut1() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut1;
    } else {
      criticalSection.enter();

      // Triple 1's last field: 108 + 8 = 116, ending where triple 2 starts at 120.
      buffer.position(mapOffset + 116);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut1(int aInt) {
    applyIPacketOut1(aInt, false);
  }

  private synchronized void applyIPacketOut1(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut1 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 116);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 9 closes triple 1; the next index, 10, begins triple 2.
    dirtyFlags[9] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 9, 5, _value);
    }
  }

  public synchronized int get_iStatus2() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus2;
    } else {
      criticalSection.enter();

      // Triple 2's status: 108 + 12×1 = 120.
      buffer.position(mapOffset + 120);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus2(int aInt) {
    applyIStatus2(aInt, false);
  }

  private synchronized void applyIStatus2(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus2 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 120);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 10 = 7 + 3×1.
    dirtyFlags[10] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 10, 5, _value);
    }
  }

  public synchronized int get_iPacketIn2() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn2;
    } else {
      criticalSection.enter();

      // 120 + 4 = 124 inside triple 2.
      buffer.position(mapOffset + 124);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn2(int aInt) {
    applyIPacketIn2(aInt, false);
  }

  private synchronized void applyIPacketIn2(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn2 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 124);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 11, the middle field of triple 2.
    dirtyFlags[11] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 11, 5, _value);
    }
  }

  public synchronized int get_iPacketOut2() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut2;
    } else {
      criticalSection.enter();

      // 120 + 8 = 128, the last int of triple 2.
      buffer.position(mapOffset + 128);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut2(int aInt) {
    applyIPacketOut2(aInt, false);
  }

  private synchronized void applyIPacketOut2(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut2 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 128);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 12 = 9 + 3×1.
    dirtyFlags[12] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 12, 5, _value);
    }
  }

  public synchronized int get_iStatus3() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus3;
    } else {
      criticalSection.enter();

      // Triple 3's status: 108 + 12×2 = 132.
      buffer.position(mapOffset + 132);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus3(int aInt) {
    applyIStatus3(aInt, false);
  }

  private synchronized void applyIStatus3(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus3 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 132);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 13 = 7 + 3×2; the web call receives the same 13 as its field argument.
    dirtyFlags[13] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 13, 5, _value);
    }
  }

  public synchronized int get_iPacketIn3() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn3;
    } else {
      criticalSection.enter();

      // 132 + 4 = 136.
      buffer.position(mapOffset + 136);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn3(int aInt) {
    applyIPacketIn3(aInt, false);
  }

  private synchronized void applyIPacketIn3(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn3 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 136);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 14 in dirtyFlags, getValue and storeValue alike.
    dirtyFlags[14] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 14, 5, _value);
    }
  }

  public synchronized int get_iPacketOut3() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut3;
    } else {
      criticalSection.enter();

      // 132 + 8 = 140, the end of triple 3.
      buffer.position(mapOffset + 140);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut3(int aInt) {
    applyIPacketOut3(aInt, false);
  }

  private synchronized void applyIPacketOut3(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut3 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 140);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 15 = 9 + 3×2.
    dirtyFlags[15] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 15, 5, _value);
    }
  }

  public synchronized int get_iStatus4() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus4;
    } else {
      criticalSection.enter();

      // Triple 4's status: 108 + 12×3 = 144.
      buffer.position(mapOffset + 144);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus4(int aInt) {
    applyIStatus4(aInt, false);
  }

  private synchronized void applyIStatus4(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus4 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 144);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 16 = 7 + 3×3.
    dirtyFlags[16] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 16, 5, _value);
    }
  }

  public synchronized int get_iPacketIn4() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn4;
    } else {
      criticalSection.enter();

      // 144 + 4 = 148.
      buffer.position(mapOffset + 148);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn4(int aInt) {
    applyIPacketIn4(aInt, false);
  }

  private synchronized void applyIPacketIn4(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn4 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 148);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 17 is triple 4's middle field.
    dirtyFlags[17] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 17, 5, _value);
    }
  }

  public synchronized int get_iPacketOut4() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut4;
    } else {
      criticalSection.enter();

      // 144 + 8 = 152.
      buffer.position(mapOffset + 152);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut4(int aInt) {
    applyIPacketOut4(aInt, false);
  }

  private synchronized void applyIPacketOut4(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut4 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 152);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 18 = 9 + 3×3.
    dirtyFlags[18] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 18, 5, _value);
    }
  }

  public synchronized int get_iStatus5() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus5;
    } else {
      criticalSection.enter();

      // Triple 5's status: 108 + 12×4 = 156.
      buffer.position(mapOffset + 156);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus5(int aInt) {
    applyIStatus5(aInt, false);
  }

  private synchronized void applyIStatus5(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus5 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 156);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 19 = 7 + 3×4.
    dirtyFlags[19] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 19, 5, _value);
    }
  }

  public synchronized int get_iPacketIn5() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn5;
    } else {
      criticalSection.enter();

      // 156 + 4 = 160.
      buffer.position(mapOffset + 160);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn5(int aInt) {
    applyIPacketIn5(aInt, false);
  }

  private synchronized void applyIPacketIn5(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn5 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 160);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 20, triple 5's middle field.
    dirtyFlags[20] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 20, 5, _value);
    }
  }

  public synchronized int get_iPacketOut5() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut5;
    } else {
      criticalSection.enter();

      // 156 + 8 = 164.
      buffer.position(mapOffset + 164);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut5(int aInt) {
    applyIPacketOut5(aInt, false);
  }

  private synchronized void applyIPacketOut5(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut5 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 164);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 21 = 9 + 3×4.
    dirtyFlags[21] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 21, 5, _value);
    }
  }

  public synchronized int get_iStatus6() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus6;
    } else {
      criticalSection.enter();

      // Triple 6's status: 108 + 12×5 = 168.
      buffer.position(mapOffset + 168);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus6(int aInt) {
    applyIStatus6(aInt, false);
  }

  private synchronized void applyIStatus6(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus6 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 168);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 22 = 7 + 3×5.
    dirtyFlags[22] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 22, 5, _value);
    }
  }

  public synchronized int get_iPacketIn6() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn6;
    } else {
      criticalSection.enter();

      // 168 + 4 = 172.
      buffer.position(mapOffset + 172);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn6(int aInt) {
    applyIPacketIn6(aInt, false);
  }

  private synchronized void applyIPacketIn6(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn6 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 172);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 23, triple 6's middle field.
    dirtyFlags[23] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 23, 5, _value);
    }
  }

  public synchronized int get_iPacketOut6() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut6;
    } else {
      criticalSection.enter();

      // 168 + 8 = 176.
      buffer.position(mapOffset + 176);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut6(int aInt) {
    applyIPacketOut6(aInt, false);
  }

  private synchronized void applyIPacketOut6(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut6 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 176);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 24 = 9 + 3×5.
    dirtyFlags[24] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 24, 5, _value);
    }
  }

  public synchronized int get_iStatus7() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus7;
    } else {
      criticalSection.enter();

      // Triple 7's status: 108 + 12×6 = 180.
      buffer.position(mapOffset + 180);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus7(int aInt) {
    applyIStatus7(aInt, false);
  }

  private synchronized void applyIStatus7(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus7 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 180);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 25 = 7 + 3×6.
    dirtyFlags[25] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 25, 5, _value);
    }
  }

  public synchronized int get_iPacketIn7() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn7;
    } else {
      criticalSection.enter();

      // 180 + 4 = 184.
      buffer.position(mapOffset + 184);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn7(int aInt) {
    applyIPacketIn7(aInt, false);
  }

  private synchronized void applyIPacketIn7(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn7 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 184);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 26, triple 7's middle field.
    dirtyFlags[26] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 26, 5, _value);
    }
  }

  public synchronized int get_iPacketOut7() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut7;
    } else {
      criticalSection.enter();

      // 180 + 8 = 188.
      buffer.position(mapOffset + 188);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut7(int aInt) {
    applyIPacketOut7(aInt, false);
  }

  private synchronized void applyIPacketOut7(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut7 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 188);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 27 = 9 + 3×6.
    dirtyFlags[27] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 27, 5, _value);
    }
  }

  public synchronized int get_iStatus8() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus8;
    } else {
      criticalSection.enter();

      // Triple 8's status: 108 + 12×7 = 192.
      buffer.position(mapOffset + 192);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus8(int aInt) {
    applyIStatus8(aInt, false);
  }

  private synchronized void applyIStatus8(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus8 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 192);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 28 = 7 + 3×7.
    dirtyFlags[28] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 28, 5, _value);
    }
  }

  public synchronized int get_iPacketIn8() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn8;
    } else {
      criticalSection.enter();

      // 192 + 4 = 196.
      buffer.position(mapOffset + 196);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn8(int aInt) {
    applyIPacketIn8(aInt, false);
  }

  private synchronized void applyIPacketIn8(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn8 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 196);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 29, triple 8's middle field.
    dirtyFlags[29] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 29, 5, _value);
    }
  }

  public synchronized int get_iPacketOut8() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut8;
    } else {
      criticalSection.enter();

      // 192 + 8 = 200.
      buffer.position(mapOffset + 200);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut8(int aInt) {
    applyIPacketOut8(aInt, false);
  }

  private synchronized void applyIPacketOut8(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut8 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 200);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 30 = 9 + 3×7.
    dirtyFlags[30] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 30, 5, _value);
    }
  }

  public synchronized int get_iStatus9() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus9;
    } else {
      criticalSection.enter();

      // Triple 9's status: 108 + 12×8 = 204.
      buffer.position(mapOffset + 204);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus9(int aInt) {
    applyIStatus9(aInt, false);
  }

  private synchronized void applyIStatus9(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus9 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 204);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 31 = 7 + 3×8.
    dirtyFlags[31] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 31, 5, _value);
    }
  }

  public synchronized int get_iPacketIn9() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn9;
    } else {
      criticalSection.enter();

      // 204 + 4 = 208.
      buffer.position(mapOffset + 208);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn9(int aInt) {
    applyIPacketIn9(aInt, false);
  }

  private synchronized void applyIPacketIn9(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn9 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 208);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 32, triple 9's middle field.
    dirtyFlags[32] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 32, 5, _value);
    }
  }

  public synchronized int get_iPacketOut9() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut9;
    } else {
      criticalSection.enter();

      // 204 + 8 = 212.
      buffer.position(mapOffset + 212);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut9(int aInt) {
    applyIPacketOut9(aInt, false);
  }

  private synchronized void applyIPacketOut9(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut9 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 212);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 33 = 9 + 3×8.
    dirtyFlags[33] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 33, 5, _value);
    }
  }

  public synchronized int get_iStatus10() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus10;
    } else {
      criticalSection.enter();

      // Triple 10's status: 108 + 12×9 = 216.
      buffer.position(mapOffset + 216);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus10(int aInt) {
    applyIStatus10(aInt, false);
  }

  private synchronized void applyIStatus10(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus10 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 216);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 34 = 7 + 3×9.
    dirtyFlags[34] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 34, 5, _value);
    }
  }

  public synchronized int get_iPacketIn10() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn10;
    } else {
      criticalSection.enter();

      // 216 + 4 = 220.
      buffer.position(mapOffset + 220);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn10(int aInt) {
    applyIPacketIn10(aInt, false);
  }

  private synchronized void applyIPacketIn10(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn10 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 220);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 35, triple 10's middle field.
    dirtyFlags[35] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 35, 5, _value);
    }
  }

  public synchronized int get_iPacketOut10() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut10;
    } else {
      criticalSection.enter();

      // 216 + 8 = 224.
      buffer.position(mapOffset + 224);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut10(int aInt) {
    applyIPacketOut10(aInt, false);
  }

  private synchronized void applyIPacketOut10(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut10 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 224);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 36 = 9 + 3×9.
    dirtyFlags[36] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 36, 5, _value);
    }
  }

  public synchronized int get_iStatus11() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus11;
    } else {
      criticalSection.enter();

      // Triple 11's status: 108 + 12×10 = 228.
      buffer.position(mapOffset + 228);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus11(int aInt) {
    applyIStatus11(aInt, false);
  }

  private synchronized void applyIStatus11(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus11 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 228);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 37 = 7 + 3×10.
    dirtyFlags[37] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 37, 5, _value);
    }
  }

  public synchronized int get_iPacketIn11() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn11;
    } else {
      criticalSection.enter();

      // 228 + 4 = 232.
      buffer.position(mapOffset + 232);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn11(int aInt) {
    applyIPacketIn11(aInt, false);
  }

  private synchronized void applyIPacketIn11(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn11 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 232);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 38, triple 11's middle field.
    dirtyFlags[38] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 38, 5, _value);
    }
  }

  public synchronized int get_iPacketOut11() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut11;
    } else {
      criticalSection.enter();

      // 228 + 8 = 236.
      buffer.position(mapOffset + 236);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut11(int aInt) {
    applyIPacketOut11(aInt, false);
  }

  private synchronized void applyIPacketOut11(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut11 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 236);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 39 = 9 + 3×10.
    dirtyFlags[39] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 39, 5, _value);
    }
  }

  public synchronized int get_iStatus12() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus12;
    } else {
      criticalSection.enter();

      // Triple 12's status: 108 + 12×11 = 240.
      buffer.position(mapOffset + 240);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus12(int aInt) {
    applyIStatus12(aInt, false);
  }

  private synchronized void applyIStatus12(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus12 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 240);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 40 = 7 + 3×11.
    dirtyFlags[40] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 40, 5, _value);
    }
  }

  public synchronized int get_iPacketIn12() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn12;
    } else {
      criticalSection.enter();

      // 240 + 4 = 244.
      buffer.position(mapOffset + 244);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn12(int aInt) {
    applyIPacketIn12(aInt, false);
  }

  private synchronized void applyIPacketIn12(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn12 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 244);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 41, triple 12's middle field.
    dirtyFlags[41] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 41, 5, _value);
    }
  }

  public synchronized int get_iPacketOut12() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut12;
    } else {
      criticalSection.enter();

      // 240 + 8 = 248.
      buffer.position(mapOffset + 248);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut12(int aInt) {
    applyIPacketOut12(aInt, false);
  }

  private synchronized void applyIPacketOut12(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut12 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 248);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 42 = 9 + 3×11.
    dirtyFlags[42] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 42, 5, _value);
    }
  }

  public synchronized int get_iStatus13() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus13;
    } else {
      criticalSection.enter();

      // Triple 13's status: 108 + 12×12 = 252.
      buffer.position(mapOffset + 252);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus13(int aInt) {
    applyIStatus13(aInt, false);
  }

  private synchronized void applyIStatus13(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus13 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 252);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 43 = 7 + 3×12.
    dirtyFlags[43] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 43, 5, _value);
    }
  }

  public synchronized int get_iPacketIn13() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn13;
    } else {
      criticalSection.enter();

      // 252 + 4 = 256.
      buffer.position(mapOffset + 256);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn13(int aInt) {
    applyIPacketIn13(aInt, false);
  }

  private synchronized void applyIPacketIn13(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn13 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 256);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 44, triple 13's middle field.
    dirtyFlags[44] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 44, 5, _value);
    }
  }

  public synchronized int get_iPacketOut13() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut13;
    } else {
      criticalSection.enter();

      // 252 + 8 = 260.
      buffer.position(mapOffset + 260);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut13(int aInt) {
    applyIPacketOut13(aInt, false);
  }

  private synchronized void applyIPacketOut13(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut13 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 260);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 45 = 9 + 3×12.
    dirtyFlags[45] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 45, 5, _value);
    }
  }

  public synchronized int get_iStatus14() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus14;
    } else {
      criticalSection.enter();

      // Triple 14's status: 108 + 12×13 = 264.
      buffer.position(mapOffset + 264);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus14(int aInt) {
    applyIStatus14(aInt, false);
  }

  private synchronized void applyIStatus14(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus14 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 264);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 46 = 7 + 3×13.
    dirtyFlags[46] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 46, 5, _value);
    }
  }

  public synchronized int get_iPacketIn14() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn14;
    } else {
      criticalSection.enter();

      // 264 + 4 = 268.
      buffer.position(mapOffset + 268);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn14(int aInt) {
    applyIPacketIn14(aInt, false);
  }

  private synchronized void applyIPacketIn14(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn14 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 268);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 47, triple 14's middle field.
    dirtyFlags[47] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 47, 5, _value);
    }
  }

  public synchronized int get_iPacketOut14() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut14;
    } else {
      criticalSection.enter();

      // 264 + 8 = 272.
      buffer.position(mapOffset + 272);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut14(int aInt) {
    applyIPacketOut14(aInt, false);
  }

  private synchronized void applyIPacketOut14(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut14 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 272);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 48 = 9 + 3×13.
    dirtyFlags[48] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 48, 5, _value);
    }
  }

  public synchronized int get_iStatus15() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus15;
    } else {
      criticalSection.enter();

      // Triple 15's status: 108 + 12×14 = 276.
      buffer.position(mapOffset + 276);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus15(int aInt) {
    applyIStatus15(aInt, false);
  }

  private synchronized void applyIStatus15(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus15 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 276);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 49 = 7 + 3×14.
    dirtyFlags[49] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 49, 5, _value);
    }
  }

  public synchronized int get_iPacketIn15() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn15;
    } else {
      criticalSection.enter();

      // 276 + 4 = 280.
      buffer.position(mapOffset + 280);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn15(int aInt) {
    applyIPacketIn15(aInt, false);
  }

  private synchronized void applyIPacketIn15(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn15 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 280);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 50, triple 15's middle field.
    dirtyFlags[50] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 50, 5, _value);
    }
  }

  public synchronized int get_iPacketOut15() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut15;
    } else {
      criticalSection.enter();

      // 276 + 8 = 284.
      buffer.position(mapOffset + 284);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut15(int aInt) {
    applyIPacketOut15(aInt, false);
  }

  private synchronized void applyIPacketOut15(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut15 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 284);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 51 = 9 + 3×14.
    dirtyFlags[51] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 51, 5, _value);
    }
  }

  public synchronized int get_iStatus16() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus16;
    } else {
      criticalSection.enter();

      // Triple 16's status: 108 + 12×15 = 288.
      buffer.position(mapOffset + 288);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus16(int aInt) {
    applyIStatus16(aInt, false);
  }

  private synchronized void applyIStatus16(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus16 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 288);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 52 = 7 + 3×15.
    dirtyFlags[52] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 52, 5, _value);
    }
  }

  public synchronized int get_iPacketIn16() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn16;
    } else {
      criticalSection.enter();

      // 288 + 4 = 292.
      buffer.position(mapOffset + 292);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn16(int aInt) {
    applyIPacketIn16(aInt, false);
  }

  private synchronized void applyIPacketIn16(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn16 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 292);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 53, triple 16's middle field.
    dirtyFlags[53] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 53, 5, _value);
    }
  }

  public synchronized int get_iPacketOut16() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut16;
    } else {
      criticalSection.enter();

      // 288 + 8 = 296.
      buffer.position(mapOffset + 296);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut16(int aInt) {
    applyIPacketOut16(aInt, false);
  }

  private synchronized void applyIPacketOut16(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut16 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 296);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 54 = 9 + 3×15.
    dirtyFlags[54] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 54, 5, _value);
    }
  }

  public synchronized int get_iStatus17() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus17;
    } else {
      criticalSection.enter();

      // Triple 17's status: 108 + 12×16 = 300.
      buffer.position(mapOffset + 300);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus17(int aInt) {
    applyIStatus17(aInt, false);
  }

  private synchronized void applyIStatus17(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus17 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 300);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 55 = 7 + 3×16.
    dirtyFlags[55] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 55, 5, _value);
    }
  }

  public synchronized int get_iPacketIn17() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn17;
    } else {
      criticalSection.enter();

      // 300 + 4 = 304.
      buffer.position(mapOffset + 304);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn17(int aInt) {
    applyIPacketIn17(aInt, false);
  }

  private synchronized void applyIPacketIn17(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn17 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 304);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 56, triple 17's middle field.
    dirtyFlags[56] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 56, 5, _value);
    }
  }

  public synchronized int get_iPacketOut17() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut17;
    } else {
      criticalSection.enter();

      // 300 + 8 = 308.
      buffer.position(mapOffset + 308);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut17(int aInt) {
    applyIPacketOut17(aInt, false);
  }

  private synchronized void applyIPacketOut17(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut17 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 308);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 57 = 9 + 3×16.
    dirtyFlags[57] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 57, 5, _value);
    }
  }

  public synchronized int get_iStatus18() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus18;
    } else {
      criticalSection.enter();

      // Triple 18's status: 108 + 12×17 = 312.
      buffer.position(mapOffset + 312);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus18(int aInt) {
    applyIStatus18(aInt, false);
  }

  private synchronized void applyIStatus18(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus18 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 312);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 58 = 7 + 3×17.
    dirtyFlags[58] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 58, 5, _value);
    }
  }

  public synchronized int get_iPacketIn18() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn18;
    } else {
      criticalSection.enter();

      // 312 + 4 = 316.
      buffer.position(mapOffset + 316);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn18(int aInt) {
    applyIPacketIn18(aInt, false);
  }

  private synchronized void applyIPacketIn18(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn18 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 316);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 59, triple 18's middle field.
    dirtyFlags[59] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 59, 5, _value);
    }
  }

  public synchronized int get_iPacketOut18() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut18;
    } else {
      criticalSection.enter();

      // 312 + 8 = 320.
      buffer.position(mapOffset + 320);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut18(int aInt) {
    applyIPacketOut18(aInt, false);
  }

  private synchronized void applyIPacketOut18(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut18 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 320);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 60 = 9 + 3×17.
    dirtyFlags[60] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 60, 5, _value);
    }
  }

  public synchronized int get_iStatus19() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus19;
    } else {
      criticalSection.enter();

      // Triple 19's status: 108 + 12×18 = 324.
      buffer.position(mapOffset + 324);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus19(int aInt) {
    applyIStatus19(aInt, false);
  }

  private synchronized void applyIStatus19(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus19 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 324);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 61 = 7 + 3×18.
    dirtyFlags[61] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 61, 5, _value);
    }
  }

  public synchronized int get_iPacketIn19() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn19;
    } else {
      criticalSection.enter();

      // 324 + 4 = 328.
      buffer.position(mapOffset + 328);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn19(int aInt) {
    applyIPacketIn19(aInt, false);
  }

  private synchronized void applyIPacketIn19(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn19 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 328);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 62, triple 19's middle field.
    dirtyFlags[62] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 62, 5, _value);
    }
  }

  public synchronized int get_iPacketOut19() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut19;
    } else {
      criticalSection.enter();

      // 324 + 8 = 332.
      buffer.position(mapOffset + 332);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut19(int aInt) {
    applyIPacketOut19(aInt, false);
  }

  private synchronized void applyIPacketOut19(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut19 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 332);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 63 = 9 + 3×18.
    dirtyFlags[63] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 63, 5, _value);
    }
  }

  public synchronized int get_iStatus20() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iStatus20;
    } else {
      criticalSection.enter();

      // Triple 20's status: 108 + 12×19 = 336.
      buffer.position(mapOffset + 336);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iStatus20(int aInt) {
    applyIStatus20(aInt, false);
  }

  private synchronized void applyIStatus20(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iStatus20 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 336);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 64 = 7 + 3×19.
    dirtyFlags[64] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 64, 5, _value);
    }
  }

  public synchronized int get_iPacketIn20() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketIn20;
    } else {
      criticalSection.enter();

      // 336 + 4 = 340.
      buffer.position(mapOffset + 340);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketIn20(int aInt) {
    applyIPacketIn20(aInt, false);
  }

  private synchronized void applyIPacketIn20(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketIn20 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 340);
    buffer.putInt(_value); 

    criticalSection.leave();

    // Index 65, triple 20's middle field.
    dirtyFlags[65] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 65, 5, _value);
    }
  }

  /**
   * Last field of the record: index 66 at offset 344, whose four bytes end at 348, the value
   * size() returns.
   */
  public synchronized int get_iPacketOut20() {
    int result = 0;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      result = mv.m_iPacketOut20;
    } else {
      criticalSection.enter();

      // 336 + 8 = 344, equal to 92 + 4×(66−3).
      buffer.position(mapOffset + 344);
      result = buffer.getInt(); 

      criticalSection.leave();
    }

    return result;
  }

  public synchronized void set_iPacketOut20(int aInt) {
    applyIPacketOut20(aInt, false);
  }

  /**
   * Same pattern as every int setter, for the last index; a write here touches the final four
   * bytes of the record's 348.
   */
  private synchronized void applyIPacketOut20(int aInt, boolean isWEB) {
    int _value = aInt;

    if (buffer == null || mapOffset <= 0) {
      if (mv == null) {
        mv = new CachedValues();
      }

      mv.m_iPacketOut20 = _value;
      return;
    }

    criticalSection.enter();

    buffer.position(mapOffset + 344);
    buffer.putInt(_value); 

    criticalSection.leave();

    // 66 = 9 + 3×19, the highest index in dirtyFlags.
    dirtyFlags[66] = true;

    if (WebGlobal.isWeb && !isWEB && WebGlobal.isControlMode) {
      WebGlobal.setValue(2125, get_ID32(), 66, 5, _value);
    }
  }

  /**
   * Resets every flag, index 0 included; offset() calls this each time the record is re-pointed.
   */
  public void clearDirty() {
    for (int i = 0; i < dirtyFlags.length; i++) {
      dirtyFlags[i] = false;
    }
  }

  /**
   * Returns, in ascending order, the indices whose mapped value was written since the last reset.
   * For example, set_iAddr then set_iStatus1 on a mapped record gives [3, 7]. Writes made while
   * detached, through syncToMap, or through set_ID32 never appear.
   */
  public int[] getDirty() {
    ArrayList<Integer> aList = new ArrayList<Integer>();

    // Starts at 1 because index 0, the ID, is never flagged by set_ID32.
    for (int i = 1; i < dirtyFlags.length; i++) {
      if (dirtyFlags[i]) {
        aList.add(i);
      }
    }

    int[] result = new int[aList.size()];

    // Unboxes the collected Integers into a plain int array the same length as the list; with no
    // flags set the result is an empty array, not null.
    for (int i = 0; i < aList.size(); i++) {
      result[i] = aList.get(i);
    }

    return result;
  }

  /**
   * Stores the owning table so that broadcast has something to notify.
   */
  public void setDBTable(DBTable parent) {
    this.parent = parent;
  }

  /**
   * Hands this record to the parent table's broadcast; does nothing until setDBTable has supplied
   * a parent.
   */
  public void broadcast() {
    if (parent != null)
      parent.broadcast(this);
  }
}
