/*
 * Keeps one analog measurement record of a real-time database in a fixed 568-byte slot of a
 * memory-mapped buffer. While no slot is bound it keeps the values in an in-object AnalogValues
 * copy instead. Every typed getter and setter tests the same condition, a non-null buffer and an
 * offset above zero. It then either works at a fixed byte position inside the critical section or
 * uses the lazily created shadow. Access by index, by name or by alternate name passes through
 * getValue and assignValue, whose 54 cases follow the byte layout's field order. Bound writes set
 * a per-field dirty flag and, in web control mode, forward the value through WebGlobal unless it
 * came from the web; syncToMap moves a shadow into a newly bound slot, and getBytes builds the
 * same layout in a standalone array.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

public class Record_SCADA_Analog implements java.io.Serializable, TableRecord {
  /**
   * Byte position of this record's slot in the mapped buffer. The initial -1, like any value of
   * zero or below, makes every accessor use the shadow instead of the buffer, so a slot starting
   * at byte 0 is treated as unbound. It is assigned by offset(int, boolean) and restored from the
   * stream on deserialization.
   */
  private int offset = -1;

  /**
   * Buffer read and written by absolute positioning: each access sets its position and then gets
   * or puts. The position is mutable state of the buffer itself, so every position-then-access
   * pair runs inside the critical section, keeping two accessors from moving it under each other.
   */
  private MappedByteBuffer mappedBuffer = null;
  /**
   * Lock supplied through setCS. The mapped branches call enter and leave on it with no null
   * check, so it must be set before a buffer and a positive offset are both in place.
   */
  private CriticalSection criticalSection = null;
  /**
   * Cached record ID, the only field value held in the object while bound. get_ID32 refreshes it
   * from the first four bytes of the slot, and set_ID32 and key(int) assign it. equals, clone and
   * syncToMap use it directly without reading the buffer.
   */
  private int id32 = 0;
  /**
   * ID captured when offset was last called with updateMemoID true. For example, after offset(568,
   * true) on a slot holding ID 17 it is 17, and a later set_ID32(18) leaves it at 17.
   */
  private int memoId = 0;
  /**
   * One flag per field index 0 to 53, matching the getValue cases. Bound store methods set the
   * flag of their own index. set_ID32 never touches entry 0, and getDirty never reports it.
   */
  private boolean [] dirtyFlags = new boolean [ 54 ];
  /**
   * Owning table, used only by broadcast; null until setDBTable is called.
   */
  private DBTable dbTable = null;

  /**
   * In-object copy of fields 1 to 53 used while unbound. Any unbound getter or setter creates it
   * on first use, so even a read leaves one behind. syncToMap clears it after copying it into the
   * buffer.
   */
  private AnalogValues shadow = null;

  /**
   * Holder for every field except the ID, declared in the same order as the byte layout. Strings
   * start empty, numbers start at zero, and the three Dates start at the holder's creation time.
   * An unbound record whose times were never set therefore reports when its shadow was created.
   */
  class AnalogValues {
    private int tuId  = 0;
    private String stringId = "";
    private String name = "";
    private String kksCode = "";
    private float value = 0.0f;
    private int type = 0;
    private String unit = "";
    private float rawValue = 0.0f;
    private float coefficient = 0.0f;
    private float offsetValue = 0.0f;
    private float lowLimit = 0.0f;
    private float highLimit = 0.0f;
    private float lowLimit2 = 0.0f;
    private float highLimit2 = 0.0f;
    private float deadband = 0.0f;
    private float varianceBand = 0.0f;
    private float limitBand = 0.0f;
    private float validLow = 0.0f;
    private float validHigh = 0.0f;
    private float variator = 0.0f;
    private float rawLow = 0.0f;
    private float rawHigh = 0.0f;
    private float dayMax = 0.0f;
    private float dayMin = 0.0f;
    private float dayAverage = 0.0f;
    private Date dayMaxTime = new Date(System.currentTimeMillis());
    private Date dayMinTime = new Date(System.currentTimeMillis());
    private String lowWaveName = "";
    private String highWaveName = "";
    private String lowWaveName2 = "";
    private String highWaveName2 = "";
    private String normalWaveName = "";
    private int flag = 0;
    private int alarmClass = 0;
    private int alarmClass2 = 0;
    private int sameTimeSpan = 0;
    private Date snapTime = new Date(System.currentTimeMillis());
    private int dvType = 0;
    private int dvNumber = 0;
    private int formulaId = 0;
    private int dynaFlag = 0;
    private int savePeriod = 0;
    private int variatorCount = 0;
    private int dpuId = 0;
    private int noInDpu = 0;
    private int ioOrder = 0;
    private int dataType = 0;
    private int index = 0;
    private int aor = 0;
    private int online = 0;
    private String extra1 = "";
    private String extra2 = "";
    private String extra3 = "";
  }

  /**
   * Leaves the record unbound, with offset -1, no buffer, no lock and no shadow yet. All values go
   * to a shadow created on first access.
   */
  public Record_SCADA_Analog() {

  }

  /**
   * Returns one of the parallel metadata arrays of FieldTables.SCADA_Analog by selector: 0 names,
   * 1 cnames, 2 types, 3 fieldIds, 4 fieldSizes. Any other selector gives null. A position in
   * these arrays is treated as the field index of getValue and assignValue, so the name lookups
   * below rely on that shared order.
   */
  public String[] getFields(int startIdx) {
    String[] name;

    switch(startIdx) {
      case 0: name = FieldTables.SCADA_Analog.names; break;
      case 1: name = FieldTables.SCADA_Analog.cnames; break;
      case 2: name = FieldTables.SCADA_Analog.types; break;
      case 3: name = FieldTables.SCADA_Analog.fieldIds; break;
      case 4: name = FieldTables.SCADA_Analog.fieldSizes; break;
      default: name = null; break;
    }
    return name;
  }

  /**
   * Maps a field index to its typed getter: ints come back boxed as Integer, floats as Float, and
   * Strings and Dates as returned. An index outside 0 to 53 hits no case and yields null. Each
   * call reads afresh, so reading all 54 indices of a bound record enters the critical section 54
   * times.
   */
  public Object getValue(int idx) {
    Object val = null;

    switch (idx) {
      case  0: val = get_ID32(); break;
      case  1: val = get_uTuID(); break;
      case  2: val = get_strID(); break;
      case  3: val = get_strName(); break;
      case  4: val = get_KKS(); break;
      case  5: val = get_fVal(); break;
      case  6: val = get_iType(); break;
      case  7: val = get_strUnit(); break;
      case  8: val = get_fRaw(); break;
      case  9: val = get_fCoeff(); break;
      case 10: val = get_fOffset(); break;
      case 11: val = get_fLowL(); break;
      case 12: val = get_fHighL(); break;
      case 13: val = get_fLowL2(); break;
      case 14: val = get_fHighL2(); break;
      case 15: val = get_fDeadSec(); break;
      case 16: val = get_fVarSec(); break;
      case 17: val = get_fLimitSec(); break;
      case 18: val = get_fValidLL(); break;
      case 19: val = get_fValidHL(); break;
      case 20: val = get_fVariator(); break;
      case 21: val = get_fRawLL(); break;
      case 22: val = get_fRawHL(); break;
      case 23: val = get_fDayMaxV(); break;
      case 24: val = get_fDayMinV(); break;
      case 25: val = get_fDayAveV(); break;
      case 26: val = get_tDayMaxTime(); break;
      case 27: val = get_tDayMinTime(); break;
      case 28: val = get_strLLWav(); break;
      case 29: val = get_strHLWav(); break;
      case 30: val = get_strLLWav2(); break;
      case 31: val = get_strHLWav2(); break;
      case 32: val = get_strNorWav(); break;
      case 33: val = get_lFlag(); break;
      case 34: val = get_iAlmClass(); break;
      case 35: val = get_iAlmClass2(); break;
      case 36: val = get_iSameTimeSpan(); break;
      case 37: val = get_tSnapTime(); break;
      case 38: val = get_dvtype(); break;
      case 39: val = get_dvno(); break;
      case 40: val = get_FormulaID32(); break;
      case 41: val = get_lDynaFlag(); break;
      case 42: val = get_iSavePeriod(); break;
      case 43: val = get_iVariatorNum(); break;
      case 44: val = get_lDPUID(); break;
      case 45: val = get_iNoInDPU(); break;
      case 46: val = get_iIOOrder(); break;
      case 47: val = get_iDataType(); break;
      case 48: val = get_iIndex(); break;
      case 49: val = get_AOR(); break;
      case 50: val = get_iOnline(); break;
      case 51: val = get_noname1(); break;
      case 52: val = get_noname2(); break;
      case 53: val = get_noname3(); break;
    }
    return val;
  }

  /**
   * Scans the array chosen by nameIdx and returns the value at the first position whose entry
   * equals name ignoring case. No getter for 0 to 53 returns null, so a null result means no entry
   * matched. For example, a name matching the entry at position 5 returns get_fVal() boxed as a
   * Float. A null name throws from compareToIgnoreCase.
   */
  private Object lookupValue(String name, int nameIdx) {
    int n;
    Object val = null;
    String [] names = getFields(nameIdx);
    for (n = 0; n < names.length; n++) {
      if (name.compareToIgnoreCase(names[n])==0) {
        val = getValue(n);
        break;
      }
    }
    return val;

  }

  /**
   * Lookup against the names array, selector 0.
   */
  public Object getValue(String name) {
    return lookupValue(name, 0);
  }

  /**
   * Lookup against the cnames array, selector 1, through the same case-insensitive scan.
   */
  public Object getValueByCName(String name) {
    return lookupValue(name, 1);
  }

  /**
   * Builds a Vector with one value per entry of the names array, in index order, so element n is
   * case n of getValue. setValues and readState rely on this order when the vector is fed back.
   */
  public Vector getValues(int cat) {
    Vector val = new Vector();
    int n;
    for (n = 0; n < getFields(0).length; n++)
    {
      val.addElement(getValue(n));
    }
    return val;
  }

  /**
   * Local write path with fromWeb false. On a bound record in web control mode, each field write
   * is forwarded through WebGlobal.
   */
  public boolean setValue(int idx, Object value) {
    return assignValue(idx, value, false);
  }

  /**
   * Write path for values that arrived from the web. fromWeb true suppresses the WebGlobal forward
   * in every store method, while the buffer write and the dirty flag still happen.
   */
  public boolean updateWebValue(int idx, Object value) {
    return assignValue(idx, value, true);
  }

  /**
   * Casts value to the field's Java type and calls its store method with fromWeb. A value of the
   * wrong type throws ClassCastException, and null for an int or float field throws
   * NullPointerException while unboxing. Null for a String or Date field reaches a store method
   * that returns without change, and bOk is still true. Only an index outside 0 to 53 gives false.
   */
  private boolean assignValue(int idx, Object value, boolean fromWeb) {
    boolean bOk = false;
    switch (idx) {
      // The ID ignores fromWeb: set_ID32 writes the cache and the buffer, with no dirty flag and
      // no forward.
      case 0: set_ID32((Integer) value); bOk = true; break;
      case 1: storeUTuId((Integer) value, fromWeb); bOk = true; break;
      case 2: storeStrId((String) value, fromWeb); bOk = true; break;
      case 3: storeStrName((String) value, fromWeb); bOk = true; break;
      case 4: storeKks((String) value, fromWeb); bOk = true; break;
      case 5: storeFVal((Float) value, fromWeb); bOk = true; break;
      case 6: storeIType((Integer) value, fromWeb); bOk = true; break;
      case 7: storeStrUnit((String) value, fromWeb); bOk = true; break;
      case 8: storeFRaw((Float) value, fromWeb); bOk = true; break;
      case 9: storeFCoeff((Float) value, fromWeb); bOk = true; break;
      case 10: storeFOffset((Float) value, fromWeb); bOk = true; break;
      case 11: storeFLowL((Float) value, fromWeb); bOk = true; break;
      case 12: storeFHighL((Float) value, fromWeb); bOk = true; break;
      case 13: storeFLowL2((Float) value, fromWeb); bOk = true; break;
      case 14: storeFHighL2((Float) value, fromWeb); bOk = true; break;
      case 15: storeFDeadSec((Float) value, fromWeb); bOk = true; break;
      case 16: storeFVarSec((Float) value, fromWeb); bOk = true; break;
      case 17: storeFLimitSec((Float) value, fromWeb); bOk = true; break;
      case 18: storeFValidLL((Float) value, fromWeb); bOk = true; break;
      case 19: storeFValidHL((Float) value, fromWeb); bOk = true; break;
      case 20: storeFVariator((Float) value, fromWeb); bOk = true; break;
      case 21: storeFRawLL((Float) value, fromWeb); bOk = true; break;
      case 22: storeFRawHL((Float) value, fromWeb); bOk = true; break;
      case 23: storeFDayMaxV((Float) value, fromWeb); bOk = true; break;
      case 24: storeFDayMinV((Float) value, fromWeb); bOk = true; break;
      case 25: storeFDayAveV((Float) value, fromWeb); bOk = true; break;
      case 26: storeTDayMaxTime((Date) value, fromWeb); bOk = true; break;
      case 27: storeTDayMinTime((Date) value, fromWeb); bOk = true; break;
      case 28: storeStrLLWav((String) value, fromWeb); bOk = true; break;
      case 29: storeStrHLWav((String) value, fromWeb); bOk = true; break;
      case 30: storeStrLLWav2((String) value, fromWeb); bOk = true; break;
      case 31: storeStrHLWav2((String) value, fromWeb); bOk = true; break;
      case 32: storeStrNorWav((String) value, fromWeb); bOk = true; break;
      case 33: storeLFlag((Integer) value, fromWeb); bOk = true; break;
      case 34: storeIAlmClass((Integer) value, fromWeb); bOk = true; break;
      case 35: storeIAlmClass2((Integer) value, fromWeb); bOk = true; break;
      case 36: storeISameTimeSpan((Integer) value, fromWeb); bOk = true; break;
      case 37: storeTSnapTime((Date) value, fromWeb); bOk = true; break;
      case 38: storeDvType((Integer) value, fromWeb); bOk = true; break;
      case 39: storeDvNumber((Integer) value, fromWeb); bOk = true; break;
      case 40: storeFormulaId((Integer) value, fromWeb); bOk = true; break;
      case 41: storeLDynaFlag((Integer) value, fromWeb); bOk = true; break;
      case 42: storeISavePeriod((Integer) value, fromWeb); bOk = true; break;
      case 43: storeIVariatorNum((Integer) value, fromWeb); bOk = true; break;
      case 44: storeLDpuId((Integer) value, fromWeb); bOk = true; break;
      case 45: storeINoInDpu((Integer) value, fromWeb); bOk = true; break;
      case 46: storeIIoOrder((Integer) value, fromWeb); bOk = true; break;
      case 47: storeIDataType((Integer) value, fromWeb); bOk = true; break;
      case 48: storeIIndex((Integer) value, fromWeb); bOk = true; break;
      case 49: storeAor((Integer) value, fromWeb); bOk = true; break;
      case 50: storeIOnline((Integer) value, fromWeb); bOk = true; break;
      case 51: storeExtra1((String) value, fromWeb); bOk = true; break;
      case 52: storeExtra2((String) value, fromWeb); bOk = true; break;
      case 53: storeExtra3((String) value, fromWeb); bOk = true; break;
    }
    return bOk;
  }

  /**
   * Finds the first entry equal to name ignoring case and writes through setValue. Name-based
   * writes therefore always take the local path with fromWeb false, whichever public method was
   * used. Returns false when nothing matches.
   */
  private boolean assignValueByName(String name, Object value, int nameIdx) {
    int n;
    boolean bOk = false;
    String [] names = getFields(nameIdx);
    for (n = 0; n < names.length; n++) {
      if (name.compareToIgnoreCase(names[n])==0) {
        bOk = setValue(n, value);
        break;
      }
    }
    return bOk;
  }

  /**
   * Write by names array entry; false if the name isn't there or the index isn't one of the 54
   * cases.
   */
  public boolean setValue(String name, Object value) {
    return assignValueByName(name, value, 0);
  }

  /**
   * Write by cnames array entry, with the same rules as setValue(String, Object).
   */
  public boolean setValueByCName(String name, Object value) {
    return assignValueByName(name, value, 1);
  }

  /**
   * Applies element n to field n. Because && short-circuits, once a setValue returns false the
   * later elements are skipped. Only indices above 53 fail, so a 56-element vector still applies
   * all 54 fields and returns false. A vector shorter than 54 leaves the fields past its end
   * unchanged and returns true.
   */
  public boolean setValues(java.util.Vector val) {
    int n, cnt = val.size();
    boolean bOk = true;

    for (n = 0; n < cnt; n++) {
      // A cast failure inside setValue throws out of this loop and leaves the fields before it
      // already written.
      bOk = bOk && setValue(n, val.elementAt(n));
    }
    return bOk;
  }

  /**
   * Returns 0 until an offset call with updateMemoID true has happened.
   */
  public int memoID(){
    return memoId;
  }

  /**
   * Goes through get_ID32, so a bound record reports the ID now stored in its slot and refreshes
   * the cache.
   */
  public int key() {
    return get_ID32();
  }

  /**
   * Changes only the cached ID and doesn't write the buffer. On a bound record, the next get_ID32
   * replaces it with the stored value.
   */
  public void key(int id32) {
    this.id32 = id32;
  }

  public int offset() {
    return offset;
  }

  /**
   * Sets the record's position in the mapped buffer; optionally refreshes the memo id
   * from the stored ID.
   */
  public void offset(int offset, boolean updateMemoID) {
    this.offset = offset;
    if (updateMemoID) {
      // With a buffer set and the new offset above zero, this loads the four bytes at the new
      // position into id32, so memoId takes the stored ID. Otherwise memoId takes the cached ID
      // unchanged.
      get_ID32();
      memoId = id32;
    }
    // The flags describe writes made at the previous position, so they are reset on every move,
    // whether or not the memo id is refreshed.
    clearDirty();
  }

  /**
   * Slot width, 568 bytes. 4+4+32+80+20 reaches 140, the value, type and unit add 4+4+12 to reach
   * 160, and 18 floats add 72 to reach 232. Two 16-byte times reach 264, five 20-byte wave names
   * 364, four ints 380, the snapshot time 396, 13 ints 448, and three 40-byte strings end at 568.
   * Every offset in the getters, setters and syncToMap follows from this sum, so changing a width
   * here means changing those positions too.
   */
  public int size() {
    return 4/*ID*/+4/*tuID*/+32/*StringID*/+80/*Name*/+20/*KKS*/+4/*fVal*/+4/*iType*/+12/*unit*/+(4*18)/*float elements*/+
        16/*Day MaxTime*/+16/*Day MinTime*/+20/*LowWaveFile*/+20/*HighWaveFile*/+20/*LowWaveFile2*/+20/*HighWaveFile2*/+
        20/*Normal Wave File*/+(4*4)+
        16/*SnapTime*/+(4*13)+
        40/*noname1 field*/+40/*noname2 field*/+40/*noname3 field*/;
  }

  /**
   * Serializes the current values into a fresh heap buffer of size() bytes, in the mapped layout's
   * field order, and returns its backing array. Values come from the getters, so a bound record is
   * copied from its slot and an unbound one from its shadow.
   */
  public byte [] getBytes() {
    byte[] b;
    ByteBuffer buf;
    int i;
    byte [] sb = new byte[0];
    byte [] str = new byte[0];

    buf = ByteBuffer.allocate(size());
    // A new ByteBuffer writes big-endian; after this call, every putInt and putFloat below uses
    // the platform's native order instead.
    buf.order(ByteOrder.nativeOrder());
    buf.position(0);

    // Bytes 0 to 7: the ID, read afresh through get_ID32, then the tuId.
    buf.putInt(get_ID32());
    buf.putInt(get_uTuID());

    // Each string is placed in a zero-filled array of its slot width, here 32 bytes, so shorter
    // text is padded with zeros. It uses JRDBSet.RtdbEncoding, the encoding the getters decode
    // with. A failed encoding lookup is printed and serialization goes on.
    b = new byte[32];
    try {
      str = get_strID().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    // Copies the encoded bytes to the front of the zeroed array; bytes past the text stay zero.
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    b = new byte[80];
    try {
      str = get_strName().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    b = new byte[20];
    try {
      str = get_KKS().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    // Bytes 140 to 147, the value float and the type int, followed by the 12-byte unit at 148.
    buf.putFloat(get_fVal());
    buf.putInt(get_iType());

    b = new byte[12];
    try {
      str = get_strUnit().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    // Eighteen floats in a row, fields 8 to 25, filling bytes 160 to 231.
    buf.putFloat(get_fRaw());
    buf.putFloat(get_fCoeff());
    buf.putFloat(get_fOffset());
    buf.putFloat(get_fLowL());
    buf.putFloat(get_fHighL());
    buf.putFloat(get_fLowL2());
    buf.putFloat(get_fHighL2());
    buf.putFloat(get_fDeadSec());
    buf.putFloat(get_fVarSec());
    buf.putFloat(get_fLimitSec());
    buf.putFloat(get_fValidLL());
    buf.putFloat(get_fValidHL());
    buf.putFloat(get_fVariator());
    buf.putFloat(get_fRawLL());
    buf.putFloat(get_fRawHL());
    buf.putFloat(get_fDayMaxV());
    buf.putFloat(get_fDayMinV());
    buf.putFloat(get_fDayAveV());

    // size() reserves 16 bytes per time, placing the two day times at 232 and 248 and the first
    // wave name at 264.
    Utils.setTimeToBuffer(buf, get_tDayMaxTime());
    Utils.setTimeToBuffer(buf, get_tDayMinTime());

    // Five 20-byte wave-name slots, fields 28 to 32, at bytes 264 to 363.
    b = new byte[20];
    try {
      str = get_strLLWav().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    b = new byte[20];
    try {
      str = get_strHLWav().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    b = new byte[20];
    try {
      str = get_strLLWav2().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    b = new byte[20];
    try {
      str = get_strHLWav2().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    b = new byte[20];
    try {
      str = get_strNorWav().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    // Four ints, fields 33 to 36, at 364 to 379.
    buf.putInt(get_lFlag());
    buf.putInt(get_iAlmClass());
    buf.putInt(get_iAlmClass2());
    buf.putInt(get_iSameTimeSpan());

    // Snapshot time at 380, leaving 396 for the next int.
    Utils.setTimeToBuffer(buf, get_tSnapTime());

    // Thirteen ints, fields 38 to 50, at 396 to 447.
    buf.putInt(get_dvtype());
    buf.putInt(get_dvno());
    buf.putInt(get_FormulaID32());
    buf.putInt(get_lDynaFlag());
    buf.putInt(get_iSavePeriod());
    buf.putInt(get_iVariatorNum());
    buf.putInt(get_lDPUID());
    buf.putInt(get_iNoInDPU());
    buf.putInt(get_iIOOrder());
    buf.putInt(get_iDataType());
    buf.putInt(get_iIndex());
    buf.putInt(get_AOR());
    buf.putInt(get_iOnline());

    // The three 40-byte strings fill 448 to 567, so the buffer is exactly full when array() is
    // returned.
    b = new byte[40];
    try {
      str = get_noname1().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    b = new byte[40];
    try {
      str = get_noname2().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    b = new byte[40];
    try {
      str = get_noname3().getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    buf.put(b);

    // array() returns the heap buffer's whole backing array, all size() bytes, regardless of
    // position.
    return buf.array();
  }

  /**
   * Writes a record built while unbound into its slot once a buffer and a positive offset are set.
   * It uses the same order and widths as getBytes but reads the shadow directly, because once
   * bound the getters would read the buffer instead. The critical section is held for the whole
   * copy, so anything that also enters it never sees the slot half written. It sets no dirty flags
   * and forwards nothing.
   */
  public synchronized void syncToMap() {
    int i;
    byte [] b = new byte[0]; // 只用于分配空间，并不实际用于任何内容
    byte [] str = new byte[0];

    // Unbound, there is nowhere to write; returning here keeps the shadow for a later call.
    if (mappedBuffer==null ||offset<=0) {
      return;
    }

    // Positions once at the slot start; every put below advances the position, so the fields must
    // be written strictly in layout order.
    criticalSection.enter();
    mappedBuffer.position(offset);
    // The cached ID is written even when no shadow exists.
    mappedBuffer.putInt(id32);

    // With no shadow only the ID is written, and the lock is released before returning. The other
    // 564 bytes of the slot keep whatever the buffer already held.
    if (shadow == null) {
      criticalSection.leave();
      return;
    }
    // Position is now offset + 4, where get_uTuID reads.
    mappedBuffer.putInt(shadow.tuId);

    b = new byte[32];
    try {
      str = shadow.stringId.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    b = new byte[80];
    try {
      str = shadow.name.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    b = new byte[20];
    try {
      str = shadow.kksCode.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    // At offset + 140, after the three string slots of 32, 80 and 20 bytes.
    mappedBuffer.putFloat(shadow.value);
    mappedBuffer.putInt(shadow.type);

    b = new byte[12];
    try {
      str = shadow.unit.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    // rawValue through dayAverage, 18 floats at 160 to 231.
    mappedBuffer.putFloat(shadow.rawValue);
    mappedBuffer.putFloat(shadow.coefficient);
    mappedBuffer.putFloat(shadow.offsetValue);
    mappedBuffer.putFloat(shadow.lowLimit);
    mappedBuffer.putFloat(shadow.highLimit);
    mappedBuffer.putFloat(shadow.lowLimit2);
    mappedBuffer.putFloat(shadow.highLimit2);
    mappedBuffer.putFloat(shadow.deadband);
    mappedBuffer.putFloat(shadow.varianceBand);
    mappedBuffer.putFloat(shadow.limitBand);
    mappedBuffer.putFloat(shadow.validLow);
    mappedBuffer.putFloat(shadow.validHigh);
    mappedBuffer.putFloat(shadow.variator);
    mappedBuffer.putFloat(shadow.rawLow);
    mappedBuffer.putFloat(shadow.rawHigh);
    mappedBuffer.putFloat(shadow.dayMax);
    mappedBuffer.putFloat(shadow.dayMin);
    mappedBuffer.putFloat(shadow.dayAverage);
    // The position is at offset + 232 here and moves to offset + 248 for the minimum time,
    // matching the time getters.
    Utils.setTimeToMap(mappedBuffer, shadow.dayMaxTime);
    Utils.setTimeToMap(mappedBuffer, shadow.dayMinTime);

    b = new byte[20];
    try {
      str = shadow.lowWaveName.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    b = new byte[20];
    try {
      str = shadow.highWaveName.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    b = new byte[20];
    try {
      str = shadow.lowWaveName2.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    b = new byte[20];
    try {
      str = shadow.highWaveName2.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    b = new byte[20];
    try {
      str = shadow.normalWaveName.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    // After the five wave names the position is offset + 364.
    mappedBuffer.putInt(shadow.flag);
    mappedBuffer.putInt(shadow.alarmClass);
    mappedBuffer.putInt(shadow.alarmClass2);
    mappedBuffer.putInt(shadow.sameTimeSpan);
    // Snapshot time at offset + 380.
    Utils.setTimeToMap(mappedBuffer, shadow.snapTime);

    // dvType through online, 13 ints from offset + 396.
    mappedBuffer.putInt(shadow.dvType);
    mappedBuffer.putInt(shadow.dvNumber);
    mappedBuffer.putInt(shadow.formulaId);
    mappedBuffer.putInt(shadow.dynaFlag);
    mappedBuffer.putInt(shadow.savePeriod);
    mappedBuffer.putInt(shadow.variatorCount);
    mappedBuffer.putInt(shadow.dpuId);
    mappedBuffer.putInt(shadow.noInDpu);
    mappedBuffer.putInt(shadow.ioOrder);
    mappedBuffer.putInt(shadow.dataType);
    mappedBuffer.putInt(shadow.index);
    mappedBuffer.putInt(shadow.aor);
    mappedBuffer.putInt(shadow.online);

    // Extra strings at offset + 448, 488 and 528.
    b = new byte[40];
    try {
      str = shadow.extra1.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    b = new byte[40];
    try {
      str = shadow.extra2.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);

    b = new byte[40];
    try {
      str = shadow.extra3.getBytes(JRDBSet.RtdbEncoding);
    }
    catch ( java.io.UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    for (i = 0; i < str.length; i++) {
      b[i] = str[i];
    }
    mappedBuffer.put(b);
    // The shadow is cleared only after a complete copy. If the record later becomes unbound, for
    // example through offset(0, false), its getters build a fresh shadow holding defaults.
    shadow = null;

    // Released only after the shadow is cleared, so both the slot write and the shadow drop happen
    // inside one hold of the lock.
    criticalSection.leave();
  }

  /**
   * Refreshes only the cached ID from the slot. Every other field is read from the buffer by its
   * getter on each call anyway.
   */
  public synchronized void syncFromMap() {
    get_ID32();
  }

  /**
   * Attaches the buffer. It is used only once offset is also above zero, and setCS must come
   * before that point.
   */
  public void mapBuf(MappedByteBuffer val) {
    mappedBuffer = val;
  }

  /**
   * Writes the offset and then the full value vector from getValues(0). The buffer, lock, table,
   * memo id and dirty flags are not written.
   */
  private void writeState(java.io.ObjectOutputStream os) throws IOException {
    os.writeInt(offset);
    os.writeObject(getValues(0));
  }
  /**
   * Reads in the order written: offset first, then the vector applied through setValues. No buffer
   * exists after deserialization, so the values land in id32 and a new shadow, and the offset
   * waits for a buffer to be attached.
   */
  private void readState(java.io.ObjectInputStream is) throws IOException,ClassNotFoundException {
    offset = is.readInt();
    setValues((Vector)is.readObject());
  }

  /**
   * defaultWriteObject isn't called, so no field is written by default serialization, including
   * the shadow, whose AnalogValues class isn't Serializable.
   */
  private void writeObject(java.io.ObjectOutputStream os) throws IOException {
    writeState(os);
  }

  /**
   * Field initializers don't run when a Serializable class is deserialized, so fields come back as
   * null or zero unless set here or in readState.
   */
  private void readObject(java.io.ObjectInputStream is) throws IOException,ClassNotFoundException {
    // Allocated before readState so that clearDirty, getDirty and later bound writes have an array
    // to index.
    dirtyFlags = new boolean [ 54 ];
    readState(is);
  }

  /**
   * Makes an unbound copy: the new record has no buffer and offset -1, and its shadow is filled
   * from this record's current values through the getters. When this record is unbound, the copy
   * shares its Date objects, because those getters return the shadow's references; when bound,
   * they build new Dates. Memo id, dirty flags, lock and table are not carried over.
   */
  @Override
  public Object clone(){
    Record_SCADA_Analog copyObject = new Record_SCADA_Analog();
    // Assigned directly so the copy's values go into the new shadow without passing through the
    // store methods and their length limits.
    copyObject.shadow = new AnalogValues();

    // Taken from the cached field, not get_ID32, so a bound record's copy gets the last value read
    // or set rather than a fresh read.
    copyObject.id32 = this.id32;
    copyObject.shadow.tuId = this.get_uTuID();
    copyObject.shadow.stringId = this.get_strID();
    copyObject.shadow.name = this.get_strName();
    copyObject.shadow.kksCode = this.get_KKS();
    copyObject.shadow.value = this.get_fVal();
    copyObject.shadow.type = this.get_iType();
    copyObject.shadow.unit = this.get_strUnit();
    copyObject.shadow.rawValue = this.get_fRaw();
    copyObject.shadow.coefficient = this.get_fCoeff();
    copyObject.shadow.offsetValue = this.get_fOffset();
    copyObject.shadow.lowLimit = this.get_fLowL();
    copyObject.shadow.highLimit = this.get_fHighL();
    copyObject.shadow.lowLimit2 = this.get_fLowL2();
    copyObject.shadow.highLimit2 = this.get_fHighL2();
    copyObject.shadow.deadband = this.get_fDeadSec();
    copyObject.shadow.varianceBand = this.get_fVarSec();
    copyObject.shadow.limitBand = this.get_fLimitSec();
    copyObject.shadow.validLow = this.get_fValidLL();
    copyObject.shadow.validHigh = this.get_fValidHL();
    copyObject.shadow.variator = this.get_fVariator();
    copyObject.shadow.rawLow = this.get_fRawLL();
    copyObject.shadow.rawHigh = this.get_fRawHL();
    copyObject.shadow.dayMax = this.get_fDayMaxV();
    copyObject.shadow.dayMin = this.get_fDayMinV();
    copyObject.shadow.dayAverage = this.get_fDayAveV();
    copyObject.shadow.dayMaxTime = this.get_tDayMaxTime();
    copyObject.shadow.dayMinTime = this.get_tDayMinTime();
    copyObject.shadow.lowWaveName = this.get_strLLWav();
    copyObject.shadow.highWaveName = this.get_strHLWav();
    copyObject.shadow.lowWaveName2 = this.get_strLLWav2();
    copyObject.shadow.highWaveName2 = this.get_strHLWav2();
    copyObject.shadow.normalWaveName = this.get_strNorWav();
    copyObject.shadow.flag = this.get_lFlag();
    copyObject.shadow.alarmClass = this.get_iAlmClass();
    copyObject.shadow.alarmClass2 = this.get_iAlmClass2();
    copyObject.shadow.sameTimeSpan = this.get_iSameTimeSpan();
    copyObject.shadow.snapTime = this.get_tSnapTime();
    copyObject.shadow.dvType = this.get_dvtype();
    copyObject.shadow.dvNumber = this.get_dvno();
    copyObject.shadow.formulaId = this.get_FormulaID32();
    copyObject.shadow.dynaFlag = this.get_lDynaFlag();
    copyObject.shadow.savePeriod = this.get_iSavePeriod();
    copyObject.shadow.variatorCount = this.get_iVariatorNum();
    copyObject.shadow.dpuId = this.get_lDPUID();
    copyObject.shadow.noInDpu = this.get_iNoInDPU();
    copyObject.shadow.ioOrder = this.get_iIOOrder();
    copyObject.shadow.dataType = this.get_iDataType();
    copyObject.shadow.index = this.get_iIndex();
    copyObject.shadow.aor = this.get_AOR();
    copyObject.shadow.online = this.get_iOnline();
    copyObject.shadow.extra1 = this.get_noname1();
    copyObject.shadow.extra2 = this.get_noname2();
    copyObject.shadow.extra3 = this.get_noname3();

    return copyObject;
  }

  /**
   * Supplies the lock used around every bound access, including syncToMap.
   */
  public void setCS(CriticalSection cs) {
    criticalSection = cs;
  }

  /**
   * Copies another record of this class through the public setters, so each field takes the local
   * write path. On a bound target every field is written to the buffer, marked dirty and, in web
   * control mode, forwarded, even when unchanged. Any other class throws ClassCastException.
   */
  public void setRecord(Object val, boolean bIncId) {
    Record_SCADA_Analog o = (Record_SCADA_Analog) val;

    // The ID is copied only on request and comes from the source's cached field, not a fresh read
    // of its slot.
    if (bIncId) {
      set_ID32(o.id32);
    }

    // Null strings or Dates from the source would be skipped by the store methods, but the getters
    // never return null.
    this.set_uTuID(o.get_uTuID());
    this.set_strID(o.get_strID());
    this.set_strName(o.get_strName());
    this.set_KKS(o.get_KKS());
    this.set_fVal(o.get_fVal());
    this.set_iType(o.get_iType());
    this.set_strUnit(o.get_strUnit());
    this.set_fRaw(o.get_fRaw());
    this.set_fCoeff(o.get_fCoeff());
    this.set_fOffset(o.get_fOffset());
    this.set_fLowL(o.get_fLowL());
    this.set_fHighL(o.get_fHighL());
    this.set_fLowL2(o.get_fLowL2());
    this.set_fHighL2(o.get_fHighL2());
    this.set_fDeadSec(o.get_fDeadSec());
    this.set_fVarSec(o.get_fVarSec());
    this.set_fLimitSec(o.get_fLimitSec());
    this.set_fValidLL(o.get_fValidLL());
    this.set_fValidHL(o.get_fValidHL());
    this.set_fVariator(o.get_fVariator());
    this.set_fRawLL(o.get_fRawLL());
    this.set_fRawHL(o.get_fRawHL());
    this.set_fDayMaxV(o.get_fDayMaxV());
    this.set_fDayMinV(o.get_fDayMinV());
    this.set_fDayAveV(o.get_fDayAveV());
    this.set_tDayMaxTime(o.get_tDayMaxTime());
    this.set_tDayMinTime(o.get_tDayMinTime());
    this.set_strLLWav(o.get_strLLWav());
    this.set_strHLWav(o.get_strHLWav());
    this.set_strLLWav2(o.get_strLLWav2());
    this.set_strHLWav2(o.get_strHLWav2());
    this.set_strNorWav(o.get_strNorWav());
    this.set_lFlag(o.get_lFlag());
    this.set_iAlmClass(o.get_iAlmClass());
    this.set_iAlmClass2(o.get_iAlmClass2());
    this.set_iSameTimeSpan(o.get_iSameTimeSpan());
    this.set_tSnapTime(o.get_tSnapTime());
    this.set_dvtype(o.get_dvtype());
    this.set_dvno(o.get_dvno());
    this.set_FormulaID32(o.get_FormulaID32());
    this.set_lDynaFlag(o.get_lDynaFlag());
    this.set_iSavePeriod(o.get_iSavePeriod());
    this.set_iVariatorNum(o.get_iVariatorNum());
    this.set_lDPUID(o.get_lDPUID());
    this.set_iNoInDPU(o.get_iNoInDPU());
    this.set_iIOOrder(o.get_iIOOrder());
    this.set_iDataType(o.get_iDataType());
    this.set_iIndex(o.get_iIndex());
    this.set_AOR(o.get_AOR());
    this.set_iOnline(o.get_iOnline());
    this.set_noname1(o.get_noname1());
    this.set_noname2(o.get_noname2());
    this.set_noname3(o.get_noname3());

  }
  /**
   * Compares the cached ID, then every other field in layout order, stopping at the first
   * difference. Floats use !=, so two NaN values compare unequal and 0.0f equals -0.0f; strings
   * and Dates use equals. On bound records each getter reads the buffer, so one comparison can
   * take 53 reads per side.
   */
  @Override
  public boolean equals(Object obj) {
    if (! (obj instanceof Record_SCADA_Analog)) {
      return false;
    }

    Record_SCADA_Analog rec = (Record_SCADA_Analog) obj;

    // The cached ID is compared without reading either buffer.
    if (this.id32 != rec.id32) {
      return false;
    }
    if (this.get_uTuID() != rec.get_uTuID()) {
      return false;
    }
    if (!this.get_strID().equals(rec.get_strID())){
      return false;
    }
    if (!this.get_strName().equals(rec.get_strName())){
      return false;
    }
    if (!this.get_KKS().equals(rec.get_KKS())){
      return false;
    }
    // Exact float comparison, with no tolerance.
    if (this.get_fVal() != rec.get_fVal()) {
      return false;
    }
    if (this.get_iType() != rec.get_iType()) {
      return false;
    }
    if (!this.get_strUnit().equals(rec.get_strUnit())){
      return false;
    }
    if (this.get_fRaw() != rec.get_fRaw()) {
      return false;
    }
    if (this.get_fCoeff() != rec.get_fCoeff()) {
      return false;
    }
    if (this.get_fOffset() != rec.get_fOffset()) {
      return false;
    }
    if (this.get_fLowL() != rec.get_fLowL()) {
      return false;
    }
    if (this.get_fHighL() != rec.get_fHighL()) {
      return false;
    }
    if (this.get_fLowL2() != rec.get_fLowL2()) {
      return false;
    }
    if (this.get_fHighL2() != rec.get_fHighL2()) {
      return false;
    }
    if (this.get_fDeadSec() != rec.get_fDeadSec()) {
      return false;
    }
    if (this.get_fVarSec() != rec.get_fVarSec()) {
      return false;
    }
    if (this.get_fLimitSec() != rec.get_fLimitSec()) {
      return false;
    }
    if (this.get_fValidLL() != rec.get_fValidLL()) {
      return false;
    }
    if (this.get_fValidHL() != rec.get_fValidHL()) {
      return false;
    }
    if (this.get_fVariator() != rec.get_fVariator()) {
      return false;
    }
    if (this.get_fRawLL() != rec.get_fRawLL()) {
      return false;
    }
    if (this.get_fRawHL() != rec.get_fRawHL()) {
      return false;
    }
    if (this.get_fDayMaxV() != rec.get_fDayMaxV()) {
      return false;
    }
    if (this.get_fDayMinV() != rec.get_fDayMinV()) {
      return false;
    }
    if (this.get_fDayAveV() != rec.get_fDayAveV()) {
      return false;
    }
    // Date.equals compares millisecond values, so the buffer's decoded time must match to the
    // millisecond.
    if (!this.get_tDayMaxTime().equals(rec.get_tDayMaxTime())) {
      return false;
    }
    if (!this.get_tDayMinTime().equals(rec.get_tDayMinTime())) {
      return false;
    }
    if (!this.get_strLLWav().equals(rec.get_strLLWav())) {
      return false;
    }
    if (!this.get_strHLWav().equals(rec.get_strHLWav())) {
      return false;
    }
    if (!this.get_strLLWav2().equals(rec.get_strLLWav2())) {
      return false;
    }
    if (!this.get_strHLWav2().equals(rec.get_strHLWav2())) {
      return false;
    }
    if (!this.get_strNorWav().equals(rec.get_strNorWav())) {
      return false;
    }
    if (this.get_lFlag() != rec.get_lFlag()) {
      return false;
    }
    if (this.get_iAlmClass() != rec.get_iAlmClass()) {
      return false;
    }
    if (this.get_iAlmClass2() != rec.get_iAlmClass2()) {
      return false;
    }
    if (this.get_iSameTimeSpan() != rec.get_iSameTimeSpan()) {
      return false;
    }
    if (!this.get_tSnapTime().equals(rec.get_tSnapTime())) {
      return false;
    }
    if (this.get_dvtype() != rec.get_dvtype()) {
      return false;
    }
    if (this.get_dvno() != rec.get_dvno()) {
      return false;
    }
    if (this.get_FormulaID32() != rec.get_FormulaID32()) {
      return false;
    }
    if (this.get_lDynaFlag() != rec.get_lDynaFlag()) {
      return false;
    }
    if (this.get_iSavePeriod() != rec.get_iSavePeriod()) {
      return false;
    }
    if (this.get_iVariatorNum() != rec.get_iVariatorNum()) {
      return false;
    }
    if (this.get_lDPUID() != rec.get_lDPUID()) {
      return false;
    }
    if (this.get_iNoInDPU() != rec.get_iNoInDPU()) {
      return false;
    }
    if (this.get_iIOOrder() != rec.get_iIOOrder()) {
      return false;
    }
    if (this.get_iDataType() != rec.get_iDataType()) {
      return false;
    }
    if (this.get_iIndex() != rec.get_iIndex()) {
      return false;
    }
    if (this.get_AOR() != rec.get_AOR()) {
      return false;
    }
    if (this.get_iOnline() != rec.get_iOnline()) {
      return false;
    }
    if (!this.get_noname1().equals(rec.get_noname1())) {
      return false;
    }
    if (!this.get_noname2().equals(rec.get_noname2())) {
      return false;
    }
    if (!this.get_noname3().equals(rec.get_noname3())) {
      return false;
    }
    return true;
  }

  /**
   * Refreshes the cache from the first four bytes of the slot and returns it. Unbound, it returns
   * the cache as it is. Every forwarding store method calls it, so a forward carries the ID now in
   * the slot.
   */
  public synchronized int get_ID32() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+0);
      id32 = mappedBuffer.getInt();
      criticalSection.leave();
    }
    return id32;
  }

  /**
   * Sets the cache first, so the value is kept even while unbound, then writes it at offset + 0.
   */
  public synchronized void set_ID32(int val) {
    id32 = val;
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+0);
      mappedBuffer.putInt(id32);
      criticalSection.leave();
    }
  }

  /**
   * Bound, reads the int at offset + 4. Unbound, it returns the shadow value, creating the shadow
   * first if needed.
   */
  public synchronized int get_uTuID() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+4);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      // Lazy creation means the first unbound read or write supplies the defaults from
      // AnalogValues.
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.tuId;
    }
  }

  /**
   * Local setter, fromWeb false; generic writes by index reach the same store method.
   */
  public synchronized void set_uTuID(int val) {
    storeUTuId(val, false);
  }

  /**
   * Pattern shared by all store methods. A bound write goes to a fixed offset inside the critical
   * section, then sets the field's dirty flag. It forwards to WebGlobal only when web mode and
   * control mode are both on and the value didn't come from the web. An unbound write changes only
   * the shadow, with no flag and no forward.
   */
  private synchronized void storeUTuId(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+4);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      // The flag index equals the field index of getValue, here 1, and getDirty reports it.
      dirtyFlags[1] = true;
      // The forward passes the fixed 2105, the current ID, the field index and a per-field code,
      // here 6. get_ID32 runs after the lock was released, so the critical section is entered
      // again rather than nested.
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 1, 6, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.tuId = v;
    }
  }

  /**
   * Reads the 32-byte slot at offset + 8, copies bytes up to the first zero into a zeroed array,
   * decodes with RtdbEncoding and trims. For stored bytes A, B, 0, C, D the result is "AB". trim
   * also drops the zero characters decoded from the padding, along with leading or trailing
   * spaces.
   */
  public synchronized String get_strID() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+8);
      byte [] tmp1 = new byte [ 32 ];
      byte [] tmp2 = new byte[ 32 ];
      mappedBuffer.get(tmp1);
      // Stops at the first zero byte, so anything stored after a terminator is ignored.
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        // If decoding fails the exception is printed and "" is returned; the lock is still
        // released below.
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.stringId;
    }
    return val;
  }

  public synchronized void set_strID(String val) {
    storeStrId(val, false);
  }

  /**
   * Null is ignored. The text is cut by Utils.getLimitString with limit 31, one less than the
   * 32-byte slot, and an unbound write stores that cut text in the shadow.
   */
  private synchronized void storeStrId(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    // The cut happens before both branches, so the shadow and the buffer receive the same text.
    String v = Utils.getLimitString(val, 31);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        // Entering inside try and leaving in finally releases the lock even if encoding or copying
        // throws. Such an exception is printed, and the dirty flag and forward below still run.
        criticalSection.enter();
        mappedBuffer.position(offset+8);
        b = new byte[32];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        // All 32 bytes are rewritten, so the tail of a longer earlier value is cleared to zero.
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      // Strings forward with code 13 in every string store method.
      dirtyFlags[2] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 2, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.stringId = v;
    }
  }

  /**
   * Same decoding as get_strID, over the 80-byte slot at offset + 40, right after the ID, the tuId
   * and the 32-byte string ID.
   */
  public synchronized String get_strName() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+40);
      byte [] tmp1 = new byte [ 80 ];
      byte [] tmp2 = new byte[ 80 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.name;
    }
    return val;
  }

  public synchronized void set_strName(String val) {
    storeStrName(val, false);
  }

  /**
   * Limit 79 for the 80-byte slot at offset + 40; dirty index 3.
   */
  private synchronized void storeStrName(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 79);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+40);
        b = new byte[80];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[3] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 3, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.name = v;
    }
  }

  /**
   * 20-byte slot at offset + 120, the sum of 40 and the 80-byte name.
   */
  public synchronized String get_KKS() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+120);
      byte [] tmp1 = new byte [ 20 ];
      byte [] tmp2 = new byte[ 20 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.kksCode;
    }
    return val;
  }

  public synchronized void set_KKS(String val) {
    storeKks(val, false);
  }

  /**
   * Limit 19 for the 20-byte slot at offset + 120; dirty index 4.
   */
  private synchronized void storeKks(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 19);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+120);
        b = new byte[20];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[4] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 4, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.kksCode = v;
    }
  }

  /**
   * Float at offset + 140, the first byte after the KKS slot (120 + 20).
   */
  public synchronized float get_fVal() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+140);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.value;
    }
  }

  public synchronized void set_fVal(float val) {
    storeFVal(val, false);
  }

  /**
   * Every float field forwards with code 11; dirty index 5.
   */
  private synchronized void storeFVal(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+140);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[5] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 5, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.value = v;
    }
  }

  /**
   * Int at offset + 144.
   */
  public synchronized int get_iType() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+144);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.type;
    }
  }

  public synchronized void set_iType(int val) {
    storeIType(val, false);
  }

  /**
   * Type forwards with code 6; dirty index 6.
   */
  private synchronized void storeIType(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+144);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[6] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 6, 6, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.type = v;
    }
  }

  /**
   * 12-byte slot at offset + 148, after the value float and the type int.
   */
  public synchronized String get_strUnit() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+148);
      byte [] tmp1 = new byte [ 12 ];
      byte [] tmp2 = new byte[ 12 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.unit;
    }
    return val;
  }

  public synchronized void set_strUnit(String val) {
    storeStrUnit(val, false);
  }

  /**
   * Limit 11 for 12 bytes; the slot ends at offset + 160, where the float block starts.
   */
  private synchronized void storeStrUnit(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 11);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+148);
        b = new byte[12];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[7] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 7, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.unit = v;
    }
  }

  /**
   * First of 18 consecutive floats: field k from 8 to 25 sits at offset + 160 + 4 * (k - 8). For
   * example, index 15 is at 188.
   */
  public synchronized float get_fRaw() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+160);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.rawValue;
    }
  }

  public synchronized void set_fRaw(float val) {
    storeFRaw(val, false);
  }

  private synchronized void storeFRaw(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+160);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[8] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 8, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.rawValue = v;
    }
  }

  /**
   * Field 9 at 160 + 4 = 164.
   */
  public synchronized float get_fCoeff() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+164);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.coefficient;
    }
  }

  public synchronized void set_fCoeff(float val) {
    storeFCoeff(val, false);
  }

  private synchronized void storeFCoeff(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+164);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[9] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 9, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.coefficient = v;
    }
  }

  /**
   * Field 10 at 168.
   */
  public synchronized float get_fOffset() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+168);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.offsetValue;
    }
  }

  public synchronized void set_fOffset(float val) {
    storeFOffset(val, false);
  }

  private synchronized void storeFOffset(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+168);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[10] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 10, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.offsetValue = v;
    }
  }

  /**
   * Field 11 at 172.
   */
  public synchronized float get_fLowL() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+172);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.lowLimit;
    }
  }

  public synchronized void set_fLowL(float val) {
    storeFLowL(val, false);
  }

  private synchronized void storeFLowL(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+172);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[11] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 11, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.lowLimit = v;
    }
  }

  /**
   * Field 12 at 176.
   */
  public synchronized float get_fHighL() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+176);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.highLimit;
    }
  }

  public synchronized void set_fHighL(float val) {
    storeFHighL(val, false);
  }

  private synchronized void storeFHighL(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+176);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[12] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 12, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.highLimit = v;
    }
  }

  /**
   * Field 13 at 180.
   */
  public synchronized float get_fLowL2() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+180);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.lowLimit2;
    }
  }

  public synchronized void set_fLowL2(float val) {
    storeFLowL2(val, false);
  }

  private synchronized void storeFLowL2(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+180);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[13] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 13, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.lowLimit2 = v;
    }
  }

  /**
   * Field 14 at 184.
   */
  public synchronized float get_fHighL2() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+184);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.highLimit2;
    }
  }

  public synchronized void set_fHighL2(float val) {
    storeFHighL2(val, false);
  }

  private synchronized void storeFHighL2(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+184);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[14] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 14, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.highLimit2 = v;
    }
  }

  /**
   * Field 15 at 188.
   */
  public synchronized float get_fDeadSec() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+188);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.deadband;
    }
  }

  public synchronized void set_fDeadSec(float val) {
    storeFDeadSec(val, false);
  }

  private synchronized void storeFDeadSec(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+188);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[15] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 15, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.deadband = v;
    }
  }

  /**
   * Field 16 at 192.
   */
  public synchronized float get_fVarSec() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+192);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.varianceBand;
    }
  }

  public synchronized void set_fVarSec(float val) {
    storeFVarSec(val, false);
  }

  private synchronized void storeFVarSec(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+192);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[16] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 16, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.varianceBand = v;
    }
  }

  /**
   * Field 17 at 196.
   */
  public synchronized float get_fLimitSec() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+196);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.limitBand;
    }
  }

  public synchronized void set_fLimitSec(float val) {
    storeFLimitSec(val, false);
  }

  private synchronized void storeFLimitSec(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+196);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[17] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 17, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.limitBand = v;
    }
  }

  /**
   * Field 18 at 200.
   */
  public synchronized float get_fValidLL() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+200);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.validLow;
    }
  }

  public synchronized void set_fValidLL(float val) {
    storeFValidLL(val, false);
  }

  private synchronized void storeFValidLL(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+200);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[18] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 18, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.validLow = v;
    }
  }

  /**
   * Field 19 at 204.
   */
  public synchronized float get_fValidHL() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+204);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.validHigh;
    }
  }

  public synchronized void set_fValidHL(float val) {
    storeFValidHL(val, false);
  }

  private synchronized void storeFValidHL(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+204);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[19] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 19, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.validHigh = v;
    }
  }

  /**
   * Field 20 at 208.
   */
  public synchronized float get_fVariator() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+208);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.variator;
    }
  }

  public synchronized void set_fVariator(float val) {
    storeFVariator(val, false);
  }

  private synchronized void storeFVariator(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+208);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[20] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 20, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.variator = v;
    }
  }

  /**
   * Field 21 at 212.
   */
  public synchronized float get_fRawLL() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+212);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.rawLow;
    }
  }

  public synchronized void set_fRawLL(float val) {
    storeFRawLL(val, false);
  }

  private synchronized void storeFRawLL(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+212);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[21] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 21, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.rawLow = v;
    }
  }

  /**
   * Field 22 at 216.
   */
  public synchronized float get_fRawHL() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+216);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.rawHigh;
    }
  }

  public synchronized void set_fRawHL(float val) {
    storeFRawHL(val, false);
  }

  private synchronized void storeFRawHL(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+216);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[22] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 22, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.rawHigh = v;
    }
  }

  /**
   * Field 23 at 160 + 4 * 15 = 220.
   */
  public synchronized float get_fDayMaxV() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+220);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.dayMax;
    }
  }

  public synchronized void set_fDayMaxV(float val) {
    storeFDayMaxV(val, false);
  }

  private synchronized void storeFDayMaxV(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+220);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[23] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 23, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.dayMax = v;
    }
  }

  /**
   * Field 24 at 224.
   */
  public synchronized float get_fDayMinV() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+224);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.dayMin;
    }
  }

  public synchronized void set_fDayMinV(float val) {
    storeFDayMinV(val, false);
  }

  private synchronized void storeFDayMinV(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+224);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[24] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 24, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.dayMin = v;
    }
  }

  /**
   * Field 25, the last float, at 228; the time block starts 4 bytes later at 232.
   */
  public synchronized float get_fDayAveV() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+228);
      float val = mappedBuffer.getFloat();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.dayAverage;
    }
  }

  public synchronized void set_fDayAveV(float val) {
    storeFDayAveV(val, false);
  }

  private synchronized void storeFDayAveV(float val, boolean bWeb) {
    float v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+228);
      mappedBuffer.putFloat(v);
      criticalSection.leave();
      dirtyFlags[25] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 25, 11, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.dayAverage = v;
    }
  }

  /**
   * A new Date is made on every call and passed to Utils.getTimeFromMap, positioned at offset +
   * 232, and that same object is returned. Unbound, the shadow's own Date is returned, so changing
   * the returned object changes the shadow.
   */
  public synchronized Date get_tDayMaxTime() {
    Date val = new Date(System.currentTimeMillis());
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+232);
      // The helper reads at the current position, so the position set just above decides which
      // time is read.
      Utils.getTimeFromMap(mappedBuffer, val);
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.dayMaxTime;
    }
    return val;
  }

  public synchronized void set_tDayMaxTime(Date val) {
    storeTDayMaxTime(val, false);
  }

  /**
   * Null is ignored. Unbound, the caller's Date is stored by reference, not copied. Bound,
   * Utils.setTimeToMap writes it at offset + 232. Every time field forwards with code 0.
   */
  private synchronized void storeTDayMaxTime(Date val, boolean bWeb) {
    if (val==null) {
      return;
    }

    Date v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+232);
      Utils.setTimeToMap(mappedBuffer, v);
      criticalSection.leave();
      dirtyFlags[26] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 26, 0, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.dayMaxTime = v;
    }
  }

  /**
   * Offset + 248, the 16 bytes after the maximum time that size() reserves.
   */
  public synchronized Date get_tDayMinTime() {
    Date val = new Date(System.currentTimeMillis());
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+248);
      Utils.getTimeFromMap(mappedBuffer, val);
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.dayMinTime;
    }
    return val;
  }

  public synchronized void set_tDayMinTime(Date val) {
    storeTDayMinTime(val, false);
  }

  /**
   * Same rules as storeTDayMaxTime, at offset + 248 with dirty index 27.
   */
  private synchronized void storeTDayMinTime(Date val, boolean bWeb) {
    if (val==null) {
      return;
    }

    Date v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+248);
      Utils.setTimeToMap(mappedBuffer, v);
      criticalSection.leave();
      dirtyFlags[27] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 27, 0, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.dayMinTime = v;
    }
  }

  /**
   * First wave-name slot: the five 20-byte slots sit at 264, 284, 304, 324 and 344.
   */
  public synchronized String get_strLLWav() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+264);
      byte [] tmp1 = new byte [ 20 ];
      byte [] tmp2 = new byte[ 20 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.lowWaveName;
    }
    return val;
  }

  public synchronized void set_strLLWav(String val) {
    storeStrLLWav(val, false);
  }

  /**
   * Limit 19, dirty index 28.
   */
  private synchronized void storeStrLLWav(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 19);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+264);
        b = new byte[20];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[28] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 28, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.lowWaveName = v;
    }
  }

  /**
   * Slot at 284 = 264 + 20.
   */
  public synchronized String get_strHLWav() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+284);
      byte [] tmp1 = new byte [ 20 ];
      byte [] tmp2 = new byte[ 20 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.highWaveName;
    }
    return val;
  }

  public synchronized void set_strHLWav(String val) {
    storeStrHLWav(val, false);
  }

  private synchronized void storeStrHLWav(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 19);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+284);
        b = new byte[20];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[29] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 29, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.highWaveName = v;
    }
  }

  /**
   * Slot at 304.
   */
  public synchronized String get_strLLWav2() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+304);
      byte [] tmp1 = new byte [ 20 ];
      byte [] tmp2 = new byte[ 20 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.lowWaveName2;
    }
    return val;
  }

  public synchronized void set_strLLWav2(String val) {
    storeStrLLWav2(val, false);
  }

  private synchronized void storeStrLLWav2(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 19);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+304);
        b = new byte[20];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[30] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 30, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.lowWaveName2 = v;
    }
  }

  /**
   * Slot at 324.
   */
  public synchronized String get_strHLWav2() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+324);
      byte [] tmp1 = new byte [ 20 ];
      byte [] tmp2 = new byte[ 20 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.highWaveName2;
    }
    return val;
  }

  public synchronized void set_strHLWav2(String val) {
    storeStrHLWav2(val, false);
  }

  private synchronized void storeStrHLWav2(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 19);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+324);
        b = new byte[20];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[31] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 31, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.highWaveName2 = v;
    }
  }

  /**
   * Last wave-name slot at 344, ending at 364.
   */
  public synchronized String get_strNorWav() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+344);
      byte [] tmp1 = new byte [ 20 ];
      byte [] tmp2 = new byte[ 20 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.normalWaveName;
    }
    return val;
  }

  public synchronized void set_strNorWav(String val) {
    storeStrNorWav(val, false);
  }

  /**
   * Limit 19, dirty index 32, code 13 like every string.
   */
  private synchronized void storeStrNorWav(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 19);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+344);
        b = new byte[20];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[32] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 32, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.normalWaveName = v;
    }
  }

  /**
   * Int at 364, right after the last wave-name slot.
   */
  public synchronized int get_lFlag() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+364);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.flag;
    }
  }

  public synchronized void set_lFlag(int val) {
    storeLFlag(val, false);
  }

  /**
   * Forwards with code 5, while fields 34 and 35 use 6, so the code is set per field and not per
   * Java type.
   */
  private synchronized void storeLFlag(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+364);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[33] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 33, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.flag = v;
    }
  }

  /**
   * Int at 368.
   */
  public synchronized int get_iAlmClass() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+368);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.alarmClass;
    }
  }

  public synchronized void set_iAlmClass(int val) {
    storeIAlmClass(val, false);
  }

  /**
   * Code 6, dirty index 34.
   */
  private synchronized void storeIAlmClass(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+368);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[34] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 34, 6, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.alarmClass = v;
    }
  }

  public synchronized int get_iAlmClass2() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+372);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.alarmClass2;
    }
  }

  public synchronized void set_iAlmClass2(int val) {
    storeIAlmClass2(val, false);
  }

  private synchronized void storeIAlmClass2(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+372);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[35] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 35, 6, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.alarmClass2 = v;
    }
  }

  /**
   * Int at 376, the last before the snapshot time.
   */
  public synchronized int get_iSameTimeSpan() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+376);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.sameTimeSpan;
    }
  }

  public synchronized void set_iSameTimeSpan(int val) {
    storeISameTimeSpan(val, false);
  }

  private synchronized void storeISameTimeSpan(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+376);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[36] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 36, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.sameTimeSpan = v;
    }
  }

  /**
   * Time at 380, after the four ints at 364, 368, 372 and 376. As with the day times, a bound read
   * returns a new Date on every call.
   */
  public synchronized Date get_tSnapTime() {
    Date val = new Date(System.currentTimeMillis());
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+380);
      Utils.getTimeFromMap(mappedBuffer, val);
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.snapTime;
    }
    return val;
  }

  public synchronized void set_tSnapTime(Date val) {
    storeTSnapTime(val, false);
  }

  /**
   * Null is ignored; bound writes go to offset + 380, with dirty index 37 and code 0.
   */
  private synchronized void storeTSnapTime(Date val, boolean bWeb) {
    if (val==null) {
      return;
    }

    Date v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+380);
      Utils.setTimeToMap(mappedBuffer, v);
      criticalSection.leave();
      dirtyFlags[37] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 37, 0, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.snapTime = v;
    }
  }

  /**
   * First of 13 ints: field k from 38 to 50 sits at 396 + 4 * (k - 38). For example, index 44 is
   * at 420.
   */
  public synchronized int get_dvtype() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+396);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.dvType;
    }
  }

  public synchronized void set_dvtype(int val) {
    storeDvType(val, false);
  }

  /**
   * Codes 6 for fields 38 and 39, then 5 for fields 40 to 50.
   */
  private synchronized void storeDvType(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+396);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[38] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 38, 6, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.dvType = v;
    }
  }

  public synchronized int get_dvno() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+400);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.dvNumber;
    }
  }

  public synchronized void set_dvno(int val) {
    storeDvNumber(val, false);
  }

  private synchronized void storeDvNumber(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+400);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[39] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 39, 6, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.dvNumber = v;
    }
  }

  /**
   * Int at 404.
   */
  public synchronized int get_FormulaID32() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+404);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.formulaId;
    }
  }

  public synchronized void set_FormulaID32(int val) {
    storeFormulaId(val, false);
  }

  /**
   * Code 5, dirty index 40.
   */
  private synchronized void storeFormulaId(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+404);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[40] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 40, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.formulaId = v;
    }
  }

  public synchronized int get_lDynaFlag() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+408);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.dynaFlag;
    }
  }

  public synchronized void set_lDynaFlag(int val) {
    storeLDynaFlag(val, false);
  }

  private synchronized void storeLDynaFlag(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+408);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[41] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 41, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.dynaFlag = v;
    }
  }

  public synchronized int get_iSavePeriod() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+412);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.savePeriod;
    }
  }

  public synchronized void set_iSavePeriod(int val) {
    storeISavePeriod(val, false);
  }

  private synchronized void storeISavePeriod(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+412);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[42] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 42, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.savePeriod = v;
    }
  }

  public synchronized int get_iVariatorNum() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+416);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.variatorCount;
    }
  }

  public synchronized void set_iVariatorNum(int val) {
    storeIVariatorNum(val, false);
  }

  private synchronized void storeIVariatorNum(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+416);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[43] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 43, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.variatorCount = v;
    }
  }

  /**
   * Field 44 at 420.
   */
  public synchronized int get_lDPUID() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+420);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.dpuId;
    }
  }

  public synchronized void set_lDPUID(int val) {
    storeLDpuId(val, false);
  }

  private synchronized void storeLDpuId(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+420);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[44] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 44, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.dpuId = v;
    }
  }

  public synchronized int get_iNoInDPU() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+424);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.noInDpu;
    }
  }

  public synchronized void set_iNoInDPU(int val) {
    storeINoInDpu(val, false);
  }

  private synchronized void storeINoInDpu(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+424);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[45] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 45, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.noInDpu = v;
    }
  }

  public synchronized int get_iIOOrder() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+428);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.ioOrder;
    }
  }

  public synchronized void set_iIOOrder(int val) {
    storeIIoOrder(val, false);
  }

  private synchronized void storeIIoOrder(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+428);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[46] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 46, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.ioOrder = v;
    }
  }

  public synchronized int get_iDataType() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+432);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.dataType;
    }
  }

  public synchronized void set_iDataType(int val) {
    storeIDataType(val, false);
  }

  private synchronized void storeIDataType(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+432);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[47] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 47, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.dataType = v;
    }
  }

  public synchronized int get_iIndex() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+436);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.index;
    }
  }

  public synchronized void set_iIndex(int val) {
    storeIIndex(val, false);
  }

  private synchronized void storeIIndex(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+436);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[48] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 48, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.index = v;
    }
  }

  /**
   * Field 49 at 440.
   */
  public synchronized int get_AOR() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+440);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.aor;
    }
  }

  public synchronized void set_AOR(int val) {
    storeAor(val, false);
  }

  private synchronized void storeAor(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+440);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[49] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 49, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.aor = v;
    }
  }

  /**
   * Field 50, the last int, at 444; the extra strings start at 448.
   */
  public synchronized int get_iOnline() {
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+444);
      int val = mappedBuffer.getInt();
      criticalSection.leave();
      return val;
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      return shadow.online;
    }
  }

  public synchronized void set_iOnline(int val) {
    storeIOnline(val, false);
  }

  private synchronized void storeIOnline(int val, boolean bWeb) {
    int v = val;

    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+444);
      mappedBuffer.putInt(v);
      criticalSection.leave();
      dirtyFlags[50] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 50, 5, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.online = v;
    }
  }

  /**
   * 40-byte slot at 448. The three extra strings occupy 448, 488 and 528 and end at 568, the value
   * of size().
   */
  public synchronized String get_noname1() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+448);
      byte [] tmp1 = new byte [ 40 ];
      byte [] tmp2 = new byte[ 40 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.extra1;
    }
    return val;
  }

  public synchronized void set_noname1(String val) {
    storeExtra1(val, false);
  }

  /**
   * Limit 39 for the 40-byte slot; dirty index 51.
   */
  private synchronized void storeExtra1(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 39);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+448);
        b = new byte[40];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[51] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 51, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.extra1 = v;
    }
  }

  /**
   * Slot at 488.
   */
  public synchronized String get_noname2() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+488);
      byte [] tmp1 = new byte [ 40 ];
      byte [] tmp2 = new byte[ 40 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.extra2;
    }
    return val;
  }

  public synchronized void set_noname2(String val) {
    storeExtra2(val, false);
  }

  private synchronized void storeExtra2(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 39);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+488);
        b = new byte[40];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[52] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 52, 13, v);
      }
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.extra2 = v;
    }
  }

  /**
   * Slot at 528, the last bytes of the record.
   */
  public synchronized String get_noname3() {
    String val = "";
    if (mappedBuffer != null && offset > 0) {
      criticalSection.enter();
      mappedBuffer.position(offset+528);
      byte [] tmp1 = new byte [ 40 ];
      byte [] tmp2 = new byte[ 40 ];
      mappedBuffer.get(tmp1);
      for (int i = 0; i < tmp1.length && tmp1[i] != 0; i++) {
        tmp2[i] = tmp1[i];
      }
      try {
        val = new String(tmp2, JRDBSet.RtdbEncoding).trim();
      }
      catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
      criticalSection.leave();
    } else {
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      val = shadow.extra3;
    }
    return val;
  }

  public synchronized void set_noname3(String val) {
    storeExtra3(val, false);
  }

  /**
   * Limit 39, dirty index 53, the highest flag getDirty reports.
   */
  private synchronized void storeExtra3(String val, boolean bWeb) {
    if (val==null) {
      return;
    }

    String v = Utils.getLimitString(val, 39);

    if (mappedBuffer != null && offset > 0) {
      byte[] b;
      try {
        criticalSection.enter();
        mappedBuffer.position(offset+528);
        b = new byte[40];
        byte[] tmpArr = v.getBytes(JRDBSet.RtdbEncoding);

        for (int i = 0; i < tmpArr.length; i++) {
          b[i] = tmpArr[i];
        }
        mappedBuffer.put(b);
      }
      catch (Exception ex) {
        ex.printStackTrace();
      }
      finally {
        criticalSection.leave();
      }
      dirtyFlags[53] = true;
      if (WebGlobal.isWeb && !bWeb && WebGlobal.isControlMode) {
        WebGlobal.setValue(2105, this.get_ID32(), 53, 13, v);
      }
    } else {
      // 虚存
      if (shadow==null) {
        shadow = new AnalogValues();
      }
      shadow.extra3 = v;
    }
  }

  /**
   * Resets all 54 flags, index 0 included. offset calls it whenever the slot position changes.
   */
  public void clearDirty() {
    int n;

    for (n = 0; n < 54; n++) {
      dirtyFlags[n] = false;
    }
  }

  /**
   * Returns the set indices 1 to 53 in ascending order, never 0. For example, after bound writes
   * to the name and the value it returns {3, 5}. Flags stay set until clearDirty or offset resets
   * them, and unbound writes never set them.
   */
  public int[] getDirty() {
    int n;
    int ids[];
    ArrayList list = new ArrayList();

    // Starts at 1 because index 0, the ID, has no flag that is ever set.
    for (n = 1; n < 54; n++) {
      if (dirtyFlags[n]) {
        list.add(Integer.valueOf(n));
      }
    }

    // Unboxes into an array of exactly the found count; it is empty when nothing changed.
    ids = new int[list.size()];
    for (n = 0; n < list.size(); n++) {
      ids[n] = ((Integer)list.get(n)).intValue();
    }

    return ids;
  }

  /**
   * Sets the table used by broadcast; null disables broadcasting.
   */
  public void setDBTable(DBTable val) {
    this.dbTable = val;
  }

  /**
   * Hands this record to the owning table; with no table set it does nothing. The dirty flags are
   * left as they are.
   */
  public void broadcast() {
    if (dbTable!=null) {
      dbTable.broadcast(this);
    }
  }
}
