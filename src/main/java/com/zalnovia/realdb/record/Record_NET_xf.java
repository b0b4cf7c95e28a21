/*
 * Holds one 156-byte NET_xf record and reads or writes its 36 fields either in a memory-mapped
 * buffer at mapOffset or, while no buffer and positive offset are attached, in a private
 * CachedFields object. Every getter and writer chooses its path by testing mappedBuf and
 * mapOffset, and on the mapped path brackets the position-then-read or position-then-write step
 * with the critical section given to setCS. Generic access goes by index, or by case-insensitive
 * name through the FieldTables column tables, and all index and name writes funnel into private
 * writers that on the mapped path also raise dirty flags and, in web control mode, forward the
 * value through WebGlobal. Values gathered in the cache reach the buffer only when syncToMap runs
 * after mapBuf and offset have been set; clone, getBytes and Java serialization copy values out in
 * the same field order.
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

// <p>Title: Record_NET_xf</p>
public class Record_NET_xf implements Serializable, TableRecord
{
/** ID32 definition
  * field size : 4 bytes
  */
  private int id32 = 0x0;

/** id definition
  * field size : 16 bytes
  */

/** i_nd definition
  * field size : 4 bytes
  */

/** z_nd definition
  * field size : 4 bytes
  */

/** i_trfm definition
  * field size : 4 bytes
  */

/** i_bs definition
  * field size : 4 bytes
  */

/** z_bs definition
  * field size : 4 bytes
  */

/** r1 definition
  * field size : 4 bytes
  */

/** x1 definition
  * field size : 4 bytes
  */

/** gt definition
  * field size : 4 bytes
  */

/** bt definition
  * field size : 4 bytes
  */

/** r0 definition
  * field size : 4 bytes
  */

/** x0 definition
  * field size : 4 bytes
  */

/** gt0 definition
  * field size : 4 bytes
  */

/** bt0 definition
  * field size : 4 bytes
  */

/** t definition
  * field size : 4 bytes
  */

/** ts definition
  * field size : 4 bytes
  */

/** tap definition
  * field size : 4 bytes
  */

/** taps definition
  * field size : 4 bytes
  */

/** st definition
  * field size : 4 bytes
  */

/** i_bus definition
  * field size : 4 bytes
  */

/** z_bus definition
  * field size : 4 bytes
  */

/** i_tapty definition
  * field size : 4 bytes
  */

/** q definition
  * field size : 4 bytes
  */

/** w definition
  * field size : 4 bytes
  */

/** r definition
  * field size : 4 bytes
  */

/** i definition
  * field size : 4 bytes
  */

/** ws definition
  * field size : 4 bytes
  */

/** rs definition
  * field size : 4 bytes
  */

/** js definition
  * field size : 4 bytes
  */

/** wz definition
  * field size : 4 bytes
  */

/** rz definition
  * field size : 4 bytes
  */

/** iz definition
  * field size : 4 bytes
  */

/** wzs definition
  * field size : 4 bytes
  */

/** rzs definition
  * field size : 4 bytes
  */

/** izs definition
  * field size : 4 bytes
  */
  

  private int memoIdValue = 0 ;

  /**
   * Byte position of this record inside mappedBuf; -1 until offset(...) is called. Any value of
   * zero or below makes every accessor use the cache instead of the buffer, so a record can never
   * be placed at position 0 of the buffer.
   */
  private int mapOffset = -1;
  /**
   * Memory-mapped storage holding this record's 156 bytes from mapOffset onward. It is set only
   * through mapBuf and is not written during serialization, so a deserialized record or a clone
   * has none.
   */
  private MappedByteBuffer mappedBuf = null;
  /**
   * Must be set through setCS before any mapped access, because every mapped getter and writer
   * calls enter() and leave() on it with no null check; the unmapped path never touches it.
   */
  private CriticalSection criticalSection = null ;
  /**
   * One flag per field index 0 to 35. Writers raise them only on the mapped path; offset(...) and
   * clearDirty reset them, and getDirty reports them.
   */
  private boolean [] dirtyFlags = new boolean[36] ;
// 在没有mapping的情况下，可以使用cache
  private CachedFields cache = null  ;

  /**
   * Table that broadcast hands this record to; while null, broadcast does nothing.
   */
  private DBTable dbTable = null ;

  /**
   * A new record is unmapped: mapOffset is -1 and there is no buffer, so the first accessor call
   * creates the cache and every field reads as zero or as the empty name.
   */
  public Record_NET_xf() {
  }

  /**
   * Returns one of five column tables of FieldTables.NET_xf: 0 names, 1 cnames, 2 types, 3
   * fieldIds, 4 fieldSizes; any other index yields null. findValue and assignValue treat the
   * position of a name in these tables as the index that getValue and applyValue switch on.
   */
  public String[] getFields(int index){
    String[] s = null ;
    switch(index){
      case 0 :
        s = FieldTables.NET_xf.names ;
        break ;
      case 1 :
        s = FieldTables.NET_xf.cnames ;
        break ;
      case 2 :
        s = FieldTables.NET_xf.types ;
        break ;
      case 3 :
        s = FieldTables.NET_xf.fieldIds ;
        break ;
      case 4 :
        s = FieldTables.NET_xf.fieldSizes ;
        break ;
    }
    return s ;
  }

  /**
   * Maps indices 0 to 35 to the typed getters in layout order, boxing ints to Integer, floats to
   * Float and the name to String; any other index returns null. Each call reads the live value,
   * from the buffer when mapped.
   */
  public Object getValue(int index){
  Object o = null ;
    switch (index){

      case 0:
        o = get_ID32() ;
        break ;

      case 1:
        o = get_id() ;
        break ;

      case 2:
        o = get_i_nd() ;
        break ;

      case 3:
        o = get_z_nd() ;
        break ;

      case 4:
        o = get_i_trfm() ;
        break ;

      case 5:
        o = get_i_bs() ;
        break ;

      case 6:
        o = get_z_bs() ;
        break ;

      case 7:
        o = get_r1() ;
        break ;

      case 8:
        o = get_x1() ;
        break ;

      case 9:
        o = get_gt() ;
        break ;

      case 10:
        o = get_bt() ;
        break ;

      case 11:
        o = get_r0() ;
        break ;

      case 12:
        o = get_x0() ;
        break ;

      case 13:
        o = get_gt0() ;
        break ;

      case 14:
        o = get_bt0() ;
        break ;

      case 15:
        o = get_t() ;
        break ;

      case 16:
        o = get_ts() ;
        break ;

      case 17:
        o = get_tap() ;
        break ;

      case 18:
        o = get_taps() ;
        break ;

      case 19:
        o = get_st() ;
        break ;

      case 20:
        o = get_i_bus() ;
        break ;

      case 21:
        o = get_z_bus() ;
        break ;

      case 22:
        o = get_i_tapty() ;
        break ;

      case 23:
        o = get_q() ;
        break ;

      case 24:
        o = get_w() ;
        break ;

      case 25:
        o = get_r() ;
        break ;

      case 26:
        o = get_i() ;
        break ;

      case 27:
        o = get_ws() ;
        break ;

      case 28:
        o = get_rs() ;
        break ;

      case 29:
        o = get_js() ;
        break ;

      case 30:
        o = get_wz() ;
        break ;

      case 31:
        o = get_rz() ;
        break ;

      case 32:
        o = get_iz() ;
        break ;

      case 33:
        o = get_wzs() ;
        break ;

      case 34:
        o = get_rzs() ;
        break ;

      case 35:
        o = get_izs() ;
        break ;

    }
  return o ;
  }

  /**
   * Scans the chosen table for the first entry equal to name ignoring case and returns the value
   * at that position; no match returns null, and a null name throws NullPointerException from
   * compareToIgnoreCase.
   */
  private Object findValue(String name, int index){
    String [] ss = getFields(index) ;
    Object o = null ;
    for(int i=0;i<ss.length;i++){
      if (name.compareToIgnoreCase(ss[i]) == 0 ){
        o =  getValue(i);
        break ;
      }
    }
    return o ;
  }

  /**
   * Lookup against the names table (index 0).
   */
  public Object getValue(String name){
    return findValue(name, 0);
  }

  /**
   * Lookup against the cnames table (index 1).
   */
  public Object getValueByCName(String name){
    return findValue(name, 1);
  }

  /**
   * Collects getValue(i) for each entry of the names table, so the vector's length and order
   * follow that table; writeRecord serializes this vector and setValues reads it back by position.
   */
  public Vector getValues(int index){
  Vector v = new Vector() ;
    int i, ii;
    ii = getFields(0).length ;
    for(i=0;i<ii;i++){
      v.addElement(getValue(i)) ;
    }
    return v;
  }

  /**
   * Public write by index: goes through applyValue with skipWeb false, so a mapped write may also
   * be forwarded to WebGlobal.
   */
  public boolean setValue(int index, Object value){
    return applyValue(index, value, false) ;
  }

  /**
   * Same write with skipWeb true: on the mapped path the value is stored and flagged dirty, but no
   * WebGlobal.setValue call is made.
   */
  public boolean updateWebValue(int index, Object value){
    return applyValue(index, value, true) ;
  }

  /**
   * Casts value to the boxed type the field stores and hands it to the private writer. A
   * mismatched type throws ClassCastException (for example a Double at index 7), and a null
   * numeric value throws NullPointerException on unboxing. Indices outside 0 to 35 match no case
   * and return false.
   */
  private boolean applyValue(int index, Object value, boolean skipWeb){
    boolean assigned = false ;
    switch (index){

    // ID32 is written through set_ID32, which takes no skipWeb and on either path neither raises a
    // dirty flag nor calls WebGlobal.
    case 0:
      set_ID32(((Integer)value).intValue()) ;
      assigned = true ;
      break ;

    case 1:
      // writeName receives skipWeb directly; a null value returns without any change, yet assigned
      // is still reported as true.
      writeName((String) value, skipWeb) ;
      assigned = true ;
      break ;

    case 2:
      // Indices 2 to 6 are ints, so value must be an Integer here.
      writeIndNd(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 3:
      writeZNd(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 4:
      writeITrfm(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 5:
      writeIBs(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 6:
      writeZBs(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 7:
      // Indices 7 to 16 are floats, so value must be a Float; passing an Integer throws
      // ClassCastException.
      writeR1(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 8:
      writeX1(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 9:
      writeGt(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 10:
      writeBt(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 11:
      writeR0(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 12:
      writeX0(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 13:
      writeGt0(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 14:
      writeBt0(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 15:
      writeT(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 16:
      writeTs(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 17:
      // Indices 17 to 23 switch back to ints and expect an Integer.
      writeTap(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 18:
      writeTaps(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 19:
      writeSt(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 20:
      writeIBus(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 21:
      writeZBus(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 22:
      writeITapty(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 23:
      writeQ(((Integer)value).intValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 24:
      // Indices 24 to 35 are all floats and expect a Float.
      writeW(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 25:
      writeR(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 26:
      writeI(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 27:
      writeWs(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 28:
      writeRs(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 29:
      writeJs(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 30:
      writeWz(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 31:
      writeRz(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 32:
      writeIz(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 33:
      writeWzs(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 34:
      writeRzs(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    case 35:
      writeIzs(((Float)value).floatValue(), skipWeb) ;
      assigned = true ;
      break ;

    }
    return assigned;
}

  /**
   * Finds the first table entry equal to name ignoring case and writes through setValue at that
   * position, so name-based writes use skipWeb false; returns false when the name is absent or
   * applyValue rejects the index.
   */
  private boolean assignValue(String name, Object value, int index){
    String[] ss = getFields(index);
    boolean complete = false;
    for (int a = 0; a < ss.length; a++) {
      if (name.compareToIgnoreCase(ss[a]) == 0) {
        complete = setValue(a, value);
        break;
      }
    }
    return complete;
  }

  /**
   * Name lookup against the names table.
   */
  public boolean setValue(String name, Object value){
    return assignValue(name, value, 0);
  }

  /**
   * Name lookup against the cnames table.
   */
  public boolean setValueByCName(String name, Object value){
    return assignValue(name, value, 1);
  }

  /**
   * Applies list elements to indices 0, 1, 2, ... in order. Because of the short-circuit &&, once
   * one setValue returns false no later element is written; a 37-element list writes indices 0 to
   * 35, then element 36 gets false and the result is false. A list shorter than 36 leaves the
   * later fields unchanged.
   */
  public boolean setValues(Vector list){
    int len = list.size() ;
    boolean assigned = true ;
    for(int i=0;i<len;i++){
      assigned = assigned && setValue(i, list.elementAt(i)) ;
    }
    return assigned ;
  }

  /**
   * Key remembered by the last offset(..., true) call; stays 0 otherwise and does not follow later
   * set_ID32 calls.
   */
  public int memoID() {
    return this.memoIdValue;
  }

  /**
   * Reads through get_ID32, so a mapped record returns the key currently in the buffer and
   * refreshes id32 on the way.
   */
  public int key(){
    return get_ID32() ;
  }
  /**
   * Sets only the in-memory id32 and never writes the buffer, so on a mapped record the next key()
   * or get_ID32 replaces it with the buffer's value.
   */
  public void key(int id){
    id32 = id;
  }

  /**
   * Current position in the buffer, -1 before placement.
   */
  public int offset(){
    return mapOffset ;
  }

  /**
   * Places the record at offs. With updateKey, get_ID32 pulls the key stored there into id32 (when
   * a buffer is attached and offs is positive) and memoIdValue keeps a copy; without a buffer it
   * just returns the current id32. Dirty flags are cleared in every case, so getDirty then reports
   * only writes made after the move.
   */
  public void offset( int offs, boolean updateKey){
    mapOffset = offs ;
    if( updateKey ){
      get_ID32() ;
      memoIdValue = this.id32 ;
    }
    clearDirty() ;
  }

  /**
   * 4-byte ID32 plus 16-byte name plus 34 four-byte fields: 4 + 16 + 34 × 4 = 156, which ends
   * right after the last field at offset 152.
   */
  public int size(){
    return 156 ;
  }

  /**
   * Builds a fresh 156-byte array in native byte order holding the current values in the same
   * order and widths as the offsets the getters use.
   */
  public byte[] getBytes(){
    ByteBuffer bb = ByteBuffer.allocate(size());
    bb.order(ByteOrder.nativeOrder());
    bb.position(0);
    byte[] bs = new byte[0];
    byte[] r1 = new byte[0];
    // get_ID32 is used so a mapped record contributes the key currently in the buffer.
    bb.putInt(get_ID32());

    // The name always takes exactly 16 bytes: encoded bytes are copied to the front and the rest
    // stay zero, the terminator get_id stops at. If the encoding is unsupported, r1 stays empty
    // and the slot is all zeros.
    bs = new byte[16] ;
    try{
      r1 = get_id().getBytes(JRDBSet.RtdbEncoding);
    }catch( UnsupportedEncodingException use ){
      use.printStackTrace() ;
    }
    for( int a=0;a<r1.length;a++) bs[a] = r1[a];
    bb.put(bs) ;

    // Each put advances the position by 4, so this sequence must match the getters' offsets: ints
    // at 20 to 36, floats at 40 to 76, ints at 80 to 104, floats at 108 to 152.
    bb.putInt(get_i_nd());
    bb.putInt(get_z_nd());
    bb.putInt(get_i_trfm());
    bb.putInt(get_i_bs());
    bb.putInt(get_z_bs());
    bb.putFloat(get_r1());
    bb.putFloat(get_x1());
    bb.putFloat(get_gt());
    bb.putFloat(get_bt());
    bb.putFloat(get_r0());
    bb.putFloat(get_x0());
    bb.putFloat(get_gt0());
    bb.putFloat(get_bt0());
    bb.putFloat(get_t());
    bb.putFloat(get_ts());
    bb.putInt(get_tap());
    bb.putInt(get_taps());
    bb.putInt(get_st());
    bb.putInt(get_i_bus());
    bb.putInt(get_z_bus());
    bb.putInt(get_i_tapty());
    bb.putInt(get_q());
    bb.putFloat(get_w());
    bb.putFloat(get_r());
    bb.putFloat(get_i());
    bb.putFloat(get_ws());
    bb.putFloat(get_rs());
    bb.putFloat(get_js());
    bb.putFloat(get_wz());
    bb.putFloat(get_rz());
    bb.putFloat(get_iz());
    bb.putFloat(get_wzs());
    bb.putFloat(get_rzs());
    bb.putFloat(get_izs());

    // The buffer was allocated with exactly size() bytes, so array() returns the whole record and
    // nothing more.
    return bb.array() ;
  }

  /**
   * Pushes an unmapped record's values into the buffer once mapBuf and a positive offset are in
   * place. Without a cache only id32 is written; with one, all cached fields follow in layout
   * order. No dirty flags are raised and WebGlobal is not called.
   */
  public synchronized void syncToMap(){
    byte[] bs;
    byte[] r1;

    // Returns before entering the critical section, so an unmapped record needs no setCS for this
    // call.
    if( mappedBuf == null || (mapOffset <= 0) ) return;
    r1 = new byte[0] ;
    bs = new byte[0] ;
    criticalSection.enter() ;
    mappedBuf.position(mapOffset);
    // id32 is written from the field, not re-read, so a key set with key(int) or set_ID32 before
    // mapping lands at offset 0 of the record.
    mappedBuf.putInt(id32);
    // Until this runs, mapped getters read the buffer and ignore the cache, so values set before
    // mapping are not visible through the getters in between.
    if( cache != null ) {
    // Relative puts continue from mapOffset + 4, so the 16-byte name slot and the 34 following
    // fields land on the offsets the getters read.
    bs = new byte[16] ;
    try{
      r1 = cache.name.getBytes(JRDBSet.RtdbEncoding);
    } catch( UnsupportedEncodingException use){
      use.printStackTrace() ;
    }
    for( int a=0;a<r1.length;a++) bs[a] = r1[a];
    this.mappedBuf.put(bs) ;
    mappedBuf.putInt(cache.indNd);
    mappedBuf.putInt(cache.zNd);
    mappedBuf.putInt(cache.iTrfm);
    mappedBuf.putInt(cache.iBs);
    mappedBuf.putInt(cache.zBs);
    mappedBuf.putFloat(cache.r1);
    mappedBuf.putFloat(cache.x1);
    mappedBuf.putFloat(cache.gt);
    mappedBuf.putFloat(cache.bt);
    mappedBuf.putFloat(cache.r0);
    mappedBuf.putFloat(cache.x0);
    mappedBuf.putFloat(cache.gt0);
    mappedBuf.putFloat(cache.bt0);
    mappedBuf.putFloat(cache.t);
    mappedBuf.putFloat(cache.ts);
    mappedBuf.putInt(cache.tap);
    mappedBuf.putInt(cache.taps);
    mappedBuf.putInt(cache.st);
    mappedBuf.putInt(cache.iBus);
    mappedBuf.putInt(cache.zBus);
    mappedBuf.putInt(cache.iTapty);
    mappedBuf.putInt(cache.q);
    mappedBuf.putFloat(cache.w);
    mappedBuf.putFloat(cache.r);
    mappedBuf.putFloat(cache.i);
    mappedBuf.putFloat(cache.ws);
    mappedBuf.putFloat(cache.rs);
    mappedBuf.putFloat(cache.js);
    mappedBuf.putFloat(cache.wz);
    mappedBuf.putFloat(cache.rz);
    mappedBuf.putFloat(cache.iz);
    mappedBuf.putFloat(cache.wzs);
    mappedBuf.putFloat(cache.rzs);
    mappedBuf.putFloat(cache.izs);
    // Dropping the cache means later reads come from the buffer; if the record is unmapped again,
    // a fresh zeroed cache is created rather than these values coming back.
    cache = null ;
    }
    criticalSection.leave() ;

  }

  /**
   * Refreshes only the in-memory id32; the other fields need no refresh because mapped getters
   * read the buffer directly every time.
   */
  public synchronized void syncFromMap(){
    get_ID32() ;
  }

  /**
   * Values of fields 1 to 35 while the record is unmapped; ID32 stays in id32 instead. Defaults of
   * zero and the empty name are what an unmapped record returns before any write. As an inner
   * class it is created with r.new in clone so it belongs to the new record.
   */
  class CachedFields {

    String name = "";
    int indNd = 0;
    int zNd = 0;
    int iTrfm = 0;
    int iBs = 0;
    int zBs = 0;
    float r1 = 0f;
    float x1 = 0f;
    float gt = 0f;
    float bt = 0f;
    float r0 = 0f;
    float x0 = 0f;
    float gt0 = 0f;
    float bt0 = 0f;
    float t = 0f;
    float ts = 0f;
    int tap = 0;
    int taps = 0;
    int st = 0;
    int iBus = 0;
    int zBus = 0;
    int iTapty = 0;
    int q = 0;
    float w = 0f;
    float r = 0f;
    float i = 0f;
    float ws = 0f;
    float rs = 0f;
    float js = 0f;
    float wz = 0f;
    float rz = 0f;
    float iz = 0f;
    float wzs = 0f;
    float rzs = 0f;
    float izs = 0f;

  }

  /**
   * Attaches the buffer only; mapping takes effect once offset(...) also sets a positive position,
   * and setCS is required before the first mapped access.
   */
  public void mapBuf( MappedByteBuffer buf){
    mappedBuf = buf ;
  }

  /**
   * Stream format: the int mapOffset followed by the Vector from getValues(0); readRecord reads
   * the same two items in the same order.
   */
  private void writeRecord(ObjectOutputStream oos) throws
            IOException{
    oos.writeInt(mapOffset) ;
    oos.writeObject(getValues(0)) ;
  }

  /**
   * Custom serialization without defaultWriteObject, so no field is written by the default
   * mechanism; buffer, critical section, cache and table do not travel with the object.
   */
  private void writeObject(ObjectOutputStream oos) throws IOException {
    writeRecord(oos) ;
  }

  /**
   * Deserialization does not run this class's field initializers, so dirtyFlags would otherwise be
   * null; it is recreated before readRecord so later writers and getDirty have their 36 slots.
   */
  private void readObject(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    dirtyFlags = new boolean[36] ;
    readRecord(ois) ;
  }

  private void readRecord(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
    // mapOffset comes back, but with mappedBuf null the record stays unmapped until mapBuf is
    // called, and setCS is then needed too.
    mapOffset = ois.readInt() ;
    // The Vector holds Integer, String and Float values in index order as getValue produced them,
    // matching the casts in applyValue; since the record is unmapped, setValues fills the cache
    // and id32.
    setValues( (Vector) ois.readObject()) ;
  }

  /**
   * Produces an unmapped snapshot: a new record whose cache is filled from this record's current
   * values, read from the buffer when this one is mapped. The copy has mapOffset -1 and no buffer,
   * critical section or table, so its writes never reach the buffer until it is mapped and
   * syncToMap runs.
   */
  @Override
  public Object clone(){

    Record_NET_xf r = new Record_NET_xf() ;
    r.cache = r.new CachedFields() ;
    // Copied from the field, not re-read from the buffer as the other values are.
    r.id32 = id32;
    r.cache.name = get_id() ;
    r.cache.indNd = get_i_nd() ;
    r.cache.zNd = get_z_nd() ;
    r.cache.iTrfm = get_i_trfm() ;
    r.cache.iBs = get_i_bs() ;
    r.cache.zBs = get_z_bs() ;
    r.cache.r1 = get_r1() ;
    r.cache.x1 = get_x1() ;
    r.cache.gt = get_gt() ;
    r.cache.bt = get_bt() ;
    r.cache.r0 = get_r0() ;
    r.cache.x0 = get_x0() ;
    r.cache.gt0 = get_gt0() ;
    r.cache.bt0 = get_bt0() ;
    r.cache.t = get_t() ;
    r.cache.ts = get_ts() ;
    r.cache.tap = get_tap() ;
    r.cache.taps = get_taps() ;
    r.cache.st = get_st() ;
    r.cache.iBus = get_i_bus() ;
    r.cache.zBus = get_z_bus() ;
    r.cache.iTapty = get_i_tapty() ;
    r.cache.q = get_q() ;
    r.cache.w = get_w() ;
    r.cache.r = get_r() ;
    r.cache.i = get_i() ;
    r.cache.ws = get_ws() ;
    r.cache.rs = get_rs() ;
    r.cache.js = get_js() ;
    r.cache.wz = get_wz() ;
    r.cache.rz = get_rz() ;
    r.cache.iz = get_iz() ;
    r.cache.wzs = get_wzs() ;
    r.cache.rzs = get_rzs() ;
    r.cache.izs = get_izs() ;

    return r ;
  }

  /**
   * The lock object every positioned buffer access enters and leaves; it must be set before the
   * first mapped access.
   */
  public void setCS(CriticalSection cs){
    criticalSection = cs ;
  }

	/**
	 * Copies every field of r into this record through the public setters, so on the mapped path
	 * each field is flagged dirty and may be forwarded to WebGlobal, and on the unmapped path
	 * values go to the cache. ID32 is copied from r's id32 field only when setPrimaryKey is true;
	 * otherwise this record keeps its key. r must be a Record_NET_xf or a ClassCastException is
	 * thrown.
	 */
	public void setRecord(Object r, boolean setPrimaryKey){
		Record_NET_xf re = (Record_NET_xf)r ;
    if( setPrimaryKey ) set_ID32(re.id32);
		// The name passes through writeName again, so it is limited to 15 by getLimitString before
		// storing.
		set_id(re.get_id()) ;
		set_i_nd(re.get_i_nd()) ;
		set_z_nd(re.get_z_nd()) ;
		set_i_trfm(re.get_i_trfm()) ;
		set_i_bs(re.get_i_bs()) ;
		set_z_bs(re.get_z_bs()) ;
		set_r1(re.get_r1()) ;
		set_x1(re.get_x1()) ;
		set_gt(re.get_gt()) ;
		set_bt(re.get_bt()) ;
		set_r0(re.get_r0()) ;
		set_x0(re.get_x0()) ;
		set_gt0(re.get_gt0()) ;
		set_bt0(re.get_bt0()) ;
		set_t(re.get_t()) ;
		set_ts(re.get_ts()) ;
		set_tap(re.get_tap()) ;
		set_taps(re.get_taps()) ;
		set_st(re.get_st()) ;
		set_i_bus(re.get_i_bus()) ;
		set_z_bus(re.get_z_bus()) ;
		set_i_tapty(re.get_i_tapty()) ;
		set_q(re.get_q()) ;
		set_w(re.get_w()) ;
		set_r(re.get_r()) ;
		set_i(re.get_i()) ;
		set_ws(re.get_ws()) ;
		set_rs(re.get_rs()) ;
		set_js(re.get_js()) ;
		set_wz(re.get_wz()) ;
		set_rz(re.get_rz()) ;
		set_iz(re.get_iz()) ;
		set_wzs(re.get_wzs()) ;
		set_rzs(re.get_rzs()) ;
		set_izs(re.get_izs()) ;
	}

  /**
   * Compares id32 and then every field through the getters, so a mapped and an unmapped record are
   * equal when their current values match. Floats compare with !=, so a field holding NaN makes
   * the result false and 0.0 matches -0.0.
   */
  @Override
  public boolean equals(Object o){
    if( !( o instanceof Record_NET_xf ) ) return false ;
    Record_NET_xf r1ning = ( Record_NET_xf )o ;
    // id32 is compared as stored in the fields, without re-reading the buffer.
    if( id32 != r1ning.id32 ) return false;
		if ( !get_id().equals(r1ning.get_id())) return false;
		if ( get_i_nd() != r1ning.get_i_nd()) return false;
		if ( get_z_nd() != r1ning.get_z_nd()) return false;
		if ( get_i_trfm() != r1ning.get_i_trfm()) return false;
		if ( get_i_bs() != r1ning.get_i_bs()) return false;
		if ( get_z_bs() != r1ning.get_z_bs()) return false;
		if ( get_r1() != r1ning.get_r1()) return false;
		if ( get_x1() != r1ning.get_x1()) return false;
		if ( get_gt() != r1ning.get_gt()) return false;
		if ( get_bt() != r1ning.get_bt()) return false;
		if ( get_r0() != r1ning.get_r0()) return false;
		if ( get_x0() != r1ning.get_x0()) return false;
		if ( get_gt0() != r1ning.get_gt0()) return false;
		if ( get_bt0() != r1ning.get_bt0()) return false;
		if ( get_t() != r1ning.get_t()) return false;
		if ( get_ts() != r1ning.get_ts()) return false;
		if ( get_tap() != r1ning.get_tap()) return false;
		if ( get_taps() != r1ning.get_taps()) return false;
		if ( get_st() != r1ning.get_st()) return false;
		if ( get_i_bus() != r1ning.get_i_bus()) return false;
		if ( get_z_bus() != r1ning.get_z_bus()) return false;
		if ( get_i_tapty() != r1ning.get_i_tapty()) return false;
		if ( get_q() != r1ning.get_q()) return false;
		if ( get_w() != r1ning.get_w()) return false;
		if ( get_r() != r1ning.get_r()) return false;
		if ( get_i() != r1ning.get_i()) return false;
		if ( get_ws() != r1ning.get_ws()) return false;
		if ( get_rs() != r1ning.get_rs()) return false;
		if ( get_js() != r1ning.get_js()) return false;
		if ( get_wz() != r1ning.get_wz()) return false;
		if ( get_rz() != r1ning.get_rz()) return false;
		if ( get_iz() != r1ning.get_iz()) return false;
		if ( get_wzs() != r1ning.get_wzs()) return false;
		if ( get_rzs() != r1ning.get_rzs()) return false;
		if ( get_izs() != r1ning.get_izs()) return false;
    return true ;
  }

/**  Returns the ID32 field
  * This field is part of primary key.
  */
  public synchronized int get_ID32( ) {
    // Unlike the other getters, the mapped path stores what it reads back into id32; key(),
    // offset(..., true) and syncFromMap rely on this to refresh the in-memory key. Unmapped, the
    // field itself is the value and the cache is not used.
    if( mappedBuf == null || mapOffset <= 0) return this.id32 ;
  	criticalSection.enter() ;
    // The key occupies bytes 0 to 3 of the record.
    mappedBuf.position(mapOffset + 0);
    this.id32 = mappedBuf.getInt();
    criticalSection.leave() ;
    return this.id32;
  }

/** Sets the ID32 field
  * This field is part of primary key.
  */
  public synchronized void set_ID32(int id32) {
    // The field is updated first in both modes, so an unmapped record keeps its key in id32, not
    // in the cache. Unlike the other writers, no dirty flag or WebGlobal call follows.
    this.id32 = id32 ;
    if( mappedBuf == null || mapOffset <= 0) return ;
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 0);
    mappedBuf.putInt(this.id32);
    criticalSection.leave() ;
  }

/**  Returns the id field
  * This field can be set/get.
  */
  public synchronized String get_id( ) {
    // The empty string is also what comes back when decoding fails, because the catch leaves name
    // untouched.
    String name = "" ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      // Returns whatever writeName last stored in the cache, already limited to 15 by
      // getLimitString.
      name = cache.name ;
    } else {
    // r2 starts as zeros and receives bytes up to the first zero in the 16-byte slot; slot bytes
    // 'A','B',0,'C',... give r2 = 'A','B' and 14 zeros, so anything after the terminator is
    // ignored.
    byte[] r1 = new byte[16];
    byte[] r2 = new byte[16];
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 4);
    mappedBuf.get(r1);
    for( int a = 0; a < r1.length; a++){
      if(  r1[a] == 0 ) break; // 如果遇到0x00不再拷贝
      r2[a] = r1[a] ;
    }
    try{
    // trim() removes characters up to U+0020 at both ends, which covers the NUL characters the
    // zero padding decodes to in ASCII-compatible encodings, so the example above yields "AB";
    // leading and trailing spaces are dropped as well.
    name = new String(r2, JRDBSet.RtdbEncoding).trim();
    }catch (UnsupportedEncodingException usne ){
      usne.printStackTrace() ;
    }
    criticalSection.leave() ;
    }
    return name ;
  }

/** Sets the id field
  * This field can be set/get.
  */
  public synchronized void set_id(String name) {
    // Public path: forwards with skipWeb false so a mapped write may reach WebGlobal.
    writeName(name, false) ;
  }

  /**
   * Stores the name in the cache when unmapped, otherwise as a 16-byte slot at mapOffset + 4. A
   * null name returns before any change, in either mode.
   */
  private synchronized void writeName(String name, boolean skipWeb){
    byte[] r1 ;
    if (name == null) return ;

    name = Utils.getLimitString(name, 15) ; // Here name is truncated if too long.

    // Unmapped: the limited name stays a String in the cache; it is encoded only when syncToMap or
    // getBytes writes it out.
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.name = name ;
    } else {
    // A fresh zeroed array overwrites the whole slot, so a shorter name clears the rest of a
    // longer one: writing "XY" over "ABCDEF" leaves 'X','Y' and 14 zeros, and get_id returns "XY".
    r1 = new byte[16];
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 4);
    byte[] r2 = new byte[0] ;
    try{
      r2 = name.getBytes(JRDBSet.RtdbEncoding) ;
    }catch( UnsupportedEncodingException use ){
      use.printStackTrace() ;
    }
    // Copies at most 16 bytes; any further encoded bytes are dropped.
    for( int a = 0; a < r2.length && a < r1.length; a++){
      r1[a] = r2[a] ;
    }
    mappedBuf.put(r1);
    criticalSection.leave() ;
    // The flag and the WebGlobal call happen only on the mapped path; names kept in the cache are
    // neither flagged nor forwarded.
    dirtyFlags[1] = true ;
    // Called after leave(), since get_ID32 enters the critical section itself and the two entries
    // are then not nested. The name passed on is the limited String, and 13 is the code this field
    // passes where int fields pass 5 and float fields 11.
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode )
      WebGlobal.setValue(1111, get_ID32(), 1, 13, name);
    }
  }

/**  Returns the i_nd field
  * This field can be set/get.
  */
  public synchronized int get_i_nd( ) {
    // Pattern of every numeric getter below: the mapped path reads the buffer and never consults
    // the cache, while the unmapped path creates the cache on first use, so a read before any
    // write returns 0.
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.indNd ;
    } else {
  	criticalSection.enter() ;
    // First int after the key and the 16-byte name: 4 + 16 = 20.
    mappedBuf.position(mapOffset + 20);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the i_nd field
  * This field can be set/get.
  */
  public synchronized void set_i_nd(int i_nd) {
    writeIndNd(i_nd, false) ;
  }

  /**
   * Pattern of every numeric writer below: unmapped writes go only to the cache, with no dirty
   * flag and no WebGlobal call; mapped writes go straight to the buffer, raise the flag at the
   * field's index and, when web and control modes are on and skipWeb is false, call
   * WebGlobal.setValue with the key, that index and a code that is 5 for int fields and 11 for
   * float fields.
   */
  private synchronized void writeIndNd(int indNd, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.indNd = indNd ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 20);
    // Must use the same offset as get_i_nd, or the writer and the getter would address different
    // bytes.
    mappedBuf.putInt(indNd);
    criticalSection.leave() ;
    // Index 2 matches this field's position in getValue, applyValue and getDirty.
    dirtyFlags[2] = true ;
    // get_ID32 runs after leave(), so the critical section is not entered twice at once.
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 2, 5, indNd);
    }
  }

/**  Returns the z_nd field
  * This field can be set/get.
  */
  public synchronized int get_z_nd( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.zNd ;
    } else {
  	criticalSection.enter() ;
    // i_nd's offset plus 4: 24.
    mappedBuf.position(mapOffset + 24);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the z_nd field
  * This field can be set/get.
  */
  public synchronized void set_z_nd(int z_nd) {
    writeZNd(z_nd, false) ;
  }

  private synchronized void writeZNd(int z_nd, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.zNd = z_nd ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 24);
    mappedBuf.putInt(z_nd);
    criticalSection.leave() ;
    dirtyFlags[3] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 3, 5, z_nd);
    }
  }

/**  Returns the i_trfm field
  * This field can be set/get.
  */
  public synchronized int get_i_trfm( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.iTrfm ;
    } else {
  	criticalSection.enter() ;
    // 24 + 4 = 28.
    mappedBuf.position(mapOffset + 28);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the i_trfm field
  * This field can be set/get.
  */
  public synchronized void set_i_trfm(int i_trfm) {
    writeITrfm(i_trfm, false) ;
  }

  private synchronized void writeITrfm(int iTrfm, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.iTrfm = iTrfm ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 28);
    mappedBuf.putInt(iTrfm);
    criticalSection.leave() ;
    // Flag 4 is the same index applyValue uses for i_trfm.
    dirtyFlags[4] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 4, 5, iTrfm);
    }
  }

/**  Returns the i_bs field
  * This field can be set/get.
  */
  public synchronized int get_i_bs( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.iBs ;
    } else {
  	criticalSection.enter() ;
    // 28 + 4 = 32.
    mappedBuf.position(mapOffset + 32);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the i_bs field
  * This field can be set/get.
  */
  public synchronized void set_i_bs(int i_bs) {
    writeIBs(i_bs, false) ;
  }

  private synchronized void writeIBs(int iBs, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.iBs = iBs ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 32);
    mappedBuf.putInt(iBs);
    criticalSection.leave() ;
    dirtyFlags[5] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode )
      WebGlobal.setValue(1111, get_ID32(), 5, 5, iBs);
    }
  }

/**  Returns the z_bs field
  * This field can be set/get.
  */
  public synchronized int get_z_bs( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.zBs ;
    } else {
  	criticalSection.enter() ;
    // Last of the five leading ints (20 to 36); the floats start right after at 40.
    mappedBuf.position(mapOffset + 36);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the z_bs field
  * This field can be set/get.
  */
  public synchronized void set_z_bs(int z_bs) {
    writeZBs(z_bs, false) ;
  }

  private synchronized void writeZBs(int zBs, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.zBs = zBs ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 36);
    mappedBuf.putInt(zBs);
    criticalSection.leave() ;
    // Flag 6 ends the first run of int fields; the next flags belong to float fields.
    dirtyFlags[6] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 6, 5, zBs);
    }
  }

/**  Returns the r1 field
  * This field can be set/get.
    attribute:R1
  */
  public synchronized float get_r1( ) {
    // The literal 0x0 widens to 0.0f; it is a placeholder overwritten on both paths.
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.r1 ;
    } else {
  	criticalSection.enter() ;
    // First float; the ten floats r1 to ts occupy 40 to 76.
    mappedBuf.position(mapOffset + 40);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the r1 field
  * This field can be set/get.
    attribute:R1
  */
  public synchronized void set_r1(float r1) {
    writeR1(r1, false) ;
  }

  private synchronized void writeR1(float r1, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.r1 = r1 ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 40);
    mappedBuf.putFloat(r1);
    criticalSection.leave() ;
    dirtyFlags[7] = true ;
    // Float fields pass code 11 where int fields pass 5; index 7 is this field's getValue index.
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 7, 11, r1);
    }
  }

/**  Returns the x1 field
  * This field can be set/get.
    attribute:X1
  */
  public synchronized float get_x1( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.x1 ;
    } else {
  	criticalSection.enter() ;
    // 40 + 4 = 44.
    mappedBuf.position(mapOffset + 44);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the x1 field
  * This field can be set/get.
    attribute:X1
  */
  public synchronized void set_x1(float x1) {
    writeX1(x1, false) ;
  }

  private synchronized void writeX1(float x1, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.x1 = x1 ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 44);
    mappedBuf.putFloat(x1);
    criticalSection.leave() ;
    dirtyFlags[8] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 8, 11, x1);
    }
  }

/**  Returns the gt field
  * This field can be set/get.
    attribute:GT
  */
  public synchronized float get_gt( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.gt ;
    } else {
  	criticalSection.enter() ;
    // 44 + 4 = 48.
    mappedBuf.position(mapOffset + 48);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the gt field
  * This field can be set/get.
    attribute:GT
  */
  public synchronized void set_gt(float gt) {
    writeGt(gt, false) ;
  }

  private synchronized void writeGt(float gt, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.gt = gt ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 48);
    mappedBuf.putFloat(gt);
    criticalSection.leave() ;
    dirtyFlags[9] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 9, 11, gt);
    }
  }

/**  Returns the bt field
  * This field can be set/get.
    attribute:BT
  */
  public synchronized float get_bt( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.bt ;
    } else {
  	criticalSection.enter() ;
    // 48 + 4 = 52.
    mappedBuf.position(mapOffset + 52);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the bt field
  * This field can be set/get.
    attribute:BT
  */
  public synchronized void set_bt(float bt) {
    writeBt(bt, false) ;
  }

  private synchronized void writeBt(float bt, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.bt = bt ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 52);
    mappedBuf.putFloat(bt);
    criticalSection.leave() ;
    dirtyFlags[10] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 10, 11, bt);
    }
  }

/**  Returns the r0 field
  * This field can be set/get.
    attribute:R0
  */
  public synchronized float get_r0( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.r0 ;
    } else {
  	criticalSection.enter() ;
    // 52 + 4 = 56.
    mappedBuf.position(mapOffset + 56);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the r0 field
  * This field can be set/get.
    attribute:R0
  */
  public synchronized void set_r0(float r0) {
    writeR0(r0, false) ;
  }

  private synchronized void writeR0(float r0, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.r0 = r0 ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 56);
    mappedBuf.putFloat(r0);
    criticalSection.leave() ;
    dirtyFlags[11] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 11, 11, r0);
    }
  }

/**  Returns the x0 field
  * This field can be set/get.
    attribute:X0
  */
  public synchronized float get_x0( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.x0 ;
    } else {
  	criticalSection.enter() ;
    // 56 + 4 = 60.
    mappedBuf.position(mapOffset + 60);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the x0 field
  * This field can be set/get.
    attribute:X0
  */
  public synchronized void set_x0(float x0) {
    writeX0(x0, false) ;
  }

  private synchronized void writeX0(float x0, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.x0 = x0 ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 60);
    mappedBuf.putFloat(x0);
    criticalSection.leave() ;
    dirtyFlags[12] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 12, 11, x0);
    }
  }

/**  Returns the gt0 field
  * This field can be set/get.
    attribute:GT0
  */
  public synchronized float get_gt0( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.gt0 ;
    } else {
  	criticalSection.enter() ;
    // 60 + 4 = 64.
    mappedBuf.position(mapOffset + 64);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the gt0 field
  * This field can be set/get.
    attribute:GT0
  */
  public synchronized void set_gt0(float gt0) {
    writeGt0(gt0, false) ;
  }

  private synchronized void writeGt0(float gt0, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.gt0 = gt0 ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 64);
    mappedBuf.putFloat(gt0);
    criticalSection.leave() ;
    dirtyFlags[13] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 13, 11, gt0);
    }
  }

/**  Returns the bt0 field
  * This field can be set/get.
    attribute:BT0
  */
  public synchronized float get_bt0( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.bt0 ;
    } else {
  	criticalSection.enter() ;
    // 64 + 4 = 68.
    mappedBuf.position(mapOffset + 68);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the bt0 field
  * This field can be set/get.
    attribute:BT0
  */
  public synchronized void set_bt0(float bt0) {
    writeBt0(bt0, false) ;
  }

  private synchronized void writeBt0(float bt0, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.bt0 = bt0 ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 68);
    mappedBuf.putFloat(bt0);
    criticalSection.leave() ;
    dirtyFlags[14] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 14, 11, bt0);
    }
  }

/**  Returns the t field
  * This field can be set/get.
    attribute:T
  */
  public synchronized float get_t( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.t ;
    } else {
  	criticalSection.enter() ;
    // 68 + 4 = 72.
    mappedBuf.position(mapOffset + 72);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the t field
  * This field can be set/get.
    attribute:T
  */
  public synchronized void set_t(float t) {
    writeT(t, false) ;
  }

  private synchronized void writeT(float t, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.t = t ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 72);
    mappedBuf.putFloat(t);
    criticalSection.leave() ;
    dirtyFlags[15] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 15, 11, t);
    }
  }

/**  Returns the ts field
  * This field can be set/get.
    attribute:TS
  */
  public synchronized float get_ts( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.ts ;
    } else {
  	criticalSection.enter() ;
    // Last of the ten floats: 40 + 9 × 4 = 76.
    mappedBuf.position(mapOffset + 76);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the ts field
  * This field can be set/get.
    attribute:TS
  */
  public synchronized void set_ts(float ts) {
    writeTs(ts, false) ;
  }

  private synchronized void writeTs(float ts, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.ts = ts ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 76);
    mappedBuf.putFloat(ts);
    criticalSection.leave() ;
    dirtyFlags[16] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 16, 11, ts);
    }
  }

/**  Returns the tap field
  * This field can be set/get.
    attribute:TAP
  */
  public synchronized int get_tap( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.tap ;
    } else {
  	criticalSection.enter() ;
    // First of seven ints after the floats: 40 + 10 × 4 = 80.
    mappedBuf.position(mapOffset + 80);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the tap field
  * This field can be set/get.
    attribute:TAP
  */
  public synchronized void set_tap(int tap) {
    writeTap(tap, false) ;
  }

  private synchronized void writeTap(int tap, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.tap = tap ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 80);
    // Same offset as get_tap; this int run returns to code 5 for WebGlobal.
    mappedBuf.putInt(tap);
    criticalSection.leave() ;
    dirtyFlags[17] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 17, 5, tap);
    }
  }

/**  Returns the taps field
  * This field can be set/get.
    attribute:TAPS
  */
  public synchronized int get_taps( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.taps ;
    } else {
  	criticalSection.enter() ;
    // 80 + 4 = 84.
    mappedBuf.position(mapOffset + 84);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the taps field
  * This field can be set/get.
    attribute:TAPS
  */
  public synchronized void set_taps(int taps) {
    writeTaps(taps, false) ;
  }

  private synchronized void writeTaps(int taps, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.taps = taps ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 84);
    mappedBuf.putInt(taps);
    criticalSection.leave() ;
    dirtyFlags[18] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 18, 5, taps);
    }
  }

/**  Returns the st field
  * This field can be set/get.
  */
  public synchronized int get_st( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.st ;
    } else {
  	criticalSection.enter() ;
    // 84 + 4 = 88.
    mappedBuf.position(mapOffset + 88);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the st field
  * This field can be set/get.
  */
  public synchronized void set_st(int st) {
    writeSt(st, false) ;
  }

  private synchronized void writeSt(int st, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.st = st ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 88);
    mappedBuf.putInt(st);
    criticalSection.leave() ;
    dirtyFlags[19] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 19, 5, st);
    }
  }

/**  Returns the i_bus field
  * This field can be set/get.
  */
  public synchronized int get_i_bus( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.iBus ;
    } else {
  	criticalSection.enter() ;
    // 88 + 4 = 92.
    mappedBuf.position(mapOffset + 92);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the i_bus field
  * This field can be set/get.
  */
  public synchronized void set_i_bus(int i_bus) {
    writeIBus(i_bus, false) ;
  }

  private synchronized void writeIBus(int iBus, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.iBus = iBus ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 92);
    mappedBuf.putInt(iBus);
    criticalSection.leave() ;
    dirtyFlags[20] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 20, 5, iBus);
    }
  }

/**  Returns the z_bus field
  * This field can be set/get.
  */
  public synchronized int get_z_bus( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.zBus ;
    } else {
  	criticalSection.enter() ;
    // 92 + 4 = 96.
    mappedBuf.position(mapOffset + 96);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the z_bus field
  * This field can be set/get.
  */
  public synchronized void set_z_bus(int z_bus) {
    writeZBus(z_bus, false) ;
  }

  private synchronized void writeZBus(int zBus, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.zBus = zBus ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 96);
    mappedBuf.putInt(zBus);
    criticalSection.leave() ;
    dirtyFlags[21] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 21, 5, zBus);
    }
  }

/**  Returns the i_tapty field
  * This field can be set/get.
  */
  public synchronized int get_i_tapty( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.iTapty ;
    } else {
  	criticalSection.enter() ;
    // 96 + 4 = 100.
    mappedBuf.position(mapOffset + 100);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the i_tapty field
  * This field can be set/get.
  */
  public synchronized void set_i_tapty(int i_tapty) {
    writeITapty(i_tapty, false) ;
  }

  private synchronized void writeITapty(int iTapty, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.iTapty = iTapty ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 100);
    mappedBuf.putInt(iTapty);
    criticalSection.leave() ;
    dirtyFlags[22] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 22, 5, iTapty);
    }
  }

/**  Returns the q field
  * This field can be set/get.
  */
  public synchronized int get_q( ) {
    int readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.q ;
    } else {
  	criticalSection.enter() ;
    // Last of the seven ints: 80 + 6 × 4 = 104.
    mappedBuf.position(mapOffset + 104);
    readData = mappedBuf.getInt() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the q field
  * This field can be set/get.
  */
  public synchronized void set_q(int q) {
    writeQ(q, false) ;
  }

  private synchronized void writeQ(int q, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.q = q ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 104);
    mappedBuf.putInt(q);
    criticalSection.leave() ;
    dirtyFlags[23] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 23, 5, q);
    }
  }

/**  Returns the w field
  * This field can be set/get.
    attribute:W
  */
  public synchronized float get_w( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.w ;
    } else {
  	criticalSection.enter() ;
    // 80 + 7 × 4 = 108, the first of twelve floats ending at 152.
    mappedBuf.position(mapOffset + 108);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the w field
  * This field can be set/get.
    attribute:W
  */
  public synchronized void set_w(float w) {
    writeW(w, false) ;
  }

  private synchronized void writeW(float w, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.w = w ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 108);
    mappedBuf.putFloat(w);
    criticalSection.leave() ;
    // Flag 24 opens the final run of float fields, indices 24 to 35.
    dirtyFlags[24] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 24, 11, w);
    }
  }

/**  Returns the r field
  * This field can be set/get.
    attribute:R
  */
  public synchronized float get_r( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.r ;
    } else {
  	criticalSection.enter() ;
    // 108 + 4 = 112.
    mappedBuf.position(mapOffset + 112);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the r field
  * This field can be set/get.
    attribute:R
  */
  public synchronized void set_r(float r) {
    writeR(r, false) ;
  }

  private synchronized void writeR(float r, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.r = r ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 112);
    mappedBuf.putFloat(r);
    criticalSection.leave() ;
    dirtyFlags[25] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 25, 11, r);
    }
  }

/**  Returns the i field
  * This field can be set/get.
    attribute:I
  */
  public synchronized float get_i( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.i ;
    } else {
  	criticalSection.enter() ;
    // 112 + 4 = 116.
    mappedBuf.position(mapOffset + 116);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the i field
  * This field can be set/get.
    attribute:I
  */
  public synchronized void set_i(float i) {
    writeI(i, false) ;
  }

  private synchronized void writeI(float i, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.i = i ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 116);
    mappedBuf.putFloat(i);
    criticalSection.leave() ;
    dirtyFlags[26] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 26, 11, i);
    }
  }

/**  Returns the ws field
  * This field can be set/get.
    attribute:WS
  */
  public synchronized float get_ws( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.ws ;
    } else {
  	criticalSection.enter() ;
    // 116 + 4 = 120.
    mappedBuf.position(mapOffset + 120);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the ws field
  * This field can be set/get.
    attribute:WS
  */
  public synchronized void set_ws(float ws) {
    writeWs(ws, false) ;
  }

  private synchronized void writeWs(float ws, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.ws = ws ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 120);
    mappedBuf.putFloat(ws);
    criticalSection.leave() ;
    dirtyFlags[27] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 27, 11, ws);
    }
  }

/**  Returns the rs field
  * This field can be set/get.
    attribute:RS
  */
  public synchronized float get_rs( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.rs ;
    } else {
  	criticalSection.enter() ;
    // 120 + 4 = 124.
    mappedBuf.position(mapOffset + 124);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the rs field
  * This field can be set/get.
    attribute:RS
  */
  public synchronized void set_rs(float rs) {
    writeRs(rs, false) ;
  }

  private synchronized void writeRs(float rs, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.rs = rs ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 124);
    mappedBuf.putFloat(rs);
    criticalSection.leave() ;
    dirtyFlags[28] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 28, 11, rs);
    }
  }

/**  Returns the js field
  * This field can be set/get.
    attribute:JS
  */
  public synchronized float get_js( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.js ;
    } else {
  	criticalSection.enter() ;
    // 124 + 4 = 128.
    mappedBuf.position(mapOffset + 128);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the js field
  * This field can be set/get.
    attribute:JS
  */
  public synchronized void set_js(float js) {
    writeJs(js, false) ;
  }

  private synchronized void writeJs(float js, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.js = js ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 128);
    mappedBuf.putFloat(js);
    criticalSection.leave() ;
    dirtyFlags[29] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 29, 11, js);
    }
  }

/**  Returns the wz field
  * This field can be set/get.
    attribute:WZ
  */
  public synchronized float get_wz( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.wz ;
    } else {
  	criticalSection.enter() ;
    // 128 + 4 = 132.
    mappedBuf.position(mapOffset + 132);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the wz field
  * This field can be set/get.
    attribute:WZ
  */
  public synchronized void set_wz(float wz) {
    writeWz(wz, false) ;
  }

  private synchronized void writeWz(float wz, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.wz = wz ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 132);
    mappedBuf.putFloat(wz);
    criticalSection.leave() ;
    dirtyFlags[30] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 30, 11, wz);
    }
  }

/**  Returns the rz field
  * This field can be set/get.
    attribute:RZ
  */
  public synchronized float get_rz( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.rz ;
    } else {
  	criticalSection.enter() ;
    // 132 + 4 = 136.
    mappedBuf.position(mapOffset + 136);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the rz field
  * This field can be set/get.
    attribute:RZ
  */
  public synchronized void set_rz(float rz) {
    writeRz(rz, false) ;
  }

  private synchronized void writeRz(float rz, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.rz = rz ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 136);
    mappedBuf.putFloat(rz);
    criticalSection.leave() ;
    dirtyFlags[31] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 31, 11, rz);
    }
  }

/**  Returns the iz field
  * This field can be set/get.
    attribute:IZ
  */
  public synchronized float get_iz( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.iz ;
    } else {
  	criticalSection.enter() ;
    // 136 + 4 = 140.
    mappedBuf.position(mapOffset + 140);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the iz field
  * This field can be set/get.
    attribute:IZ
  */
  public synchronized void set_iz(float iz) {
    writeIz(iz, false) ;
  }

  private synchronized void writeIz(float iz, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.iz = iz ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 140);
    mappedBuf.putFloat(iz);
    criticalSection.leave() ;
    dirtyFlags[32] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 32, 11, iz);
    }
  }

/**  Returns the wzs field
  * This field can be set/get.
    attribute:WZS
  */
  public synchronized float get_wzs( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.wzs ;
    } else {
  	criticalSection.enter() ;
    // 140 + 4 = 144.
    mappedBuf.position(mapOffset + 144);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the wzs field
  * This field can be set/get.
    attribute:WZS
  */
  public synchronized void set_wzs(float wzs) {
    writeWzs(wzs, false) ;
  }

  private synchronized void writeWzs(float wzs, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.wzs = wzs ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 144);
    mappedBuf.putFloat(wzs);
    criticalSection.leave() ;
    dirtyFlags[33] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 33, 11, wzs);
    }
  }

/**  Returns the rzs field
  * This field can be set/get.
    attribute:RZS
  */
  public synchronized float get_rzs( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.rzs ;
    } else {
  	criticalSection.enter() ;
    // 144 + 4 = 148.
    mappedBuf.position(mapOffset + 148);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the rzs field
  * This field can be set/get.
    attribute:RZS
  */
  public synchronized void set_rzs(float rzs) {
    writeRzs(rzs, false) ;
  }

  private synchronized void writeRzs(float rzs, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.rzs = rzs ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 148);
    mappedBuf.putFloat(rzs);
    criticalSection.leave() ;
    dirtyFlags[34] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 34, 11, rzs);
    }
  }

/**  Returns the izs field
  * This field can be set/get.
    attribute:IZS
  */
  public synchronized float get_izs( ) {
    float readData = 0x0 ;
  	if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况
      if( cache == null) cache = new CachedFields() ;
      readData = cache.izs ;
    } else {
  	criticalSection.enter() ;
    // Last field: 152 + 4 = 156 = size(), so nothing follows it in the record.
    mappedBuf.position(mapOffset + 152);
    readData = mappedBuf.getFloat() ;
    criticalSection.leave() ;
    }
    return readData ;
  }

/** Sets the izs field
  * This field can be set/get.
    attribute:IZS
  */
  public synchronized void set_izs(float izs) {
    writeIzs(izs, false) ;
  }

  private synchronized void writeIzs(float izs, boolean skipWeb){
    if( mappedBuf == null || mapOffset <= 0) {
      // 没有mapping的情况, 需要记录在cache中
      if( cache == null) cache = new CachedFields() ;
      cache.izs = izs ;
    } else {
  	criticalSection.enter() ;
    mappedBuf.position(mapOffset + 152);
    mappedBuf.putFloat(izs);
    criticalSection.leave() ;
    // Flag 35 is the highest index; dirtyFlags has exactly 36 slots.
    dirtyFlags[35] = true ;
    if( WebGlobal.isWeb && !skipWeb && WebGlobal.isControlMode)
      WebGlobal.setValue(1111, get_ID32(), 35, 11, izs);
    }
  }

  /**
   * Resets all 36 flags; offset(...) calls this so a record placed at a new position starts with
   * nothing pending.
   */
  public void clearDirty(){
    for( int a=0;a<dirtyFlags.length;a++ ){
      dirtyFlags[a] = false ;
    }
  }

  /**
   * Lists raised flags in ascending index order; after mapped set_r1 and set_q, the result is {7,
   * 23}, and with nothing raised it is an empty array.
   */
  public int [] getDirty(){
    ArrayList<Integer> li = new ArrayList<Integer>() ;
    int a;

    // Starts at 1, so index 0 (ID32) is never reported; set_ID32 never raises it anyway.
    for(a=1;a<dirtyFlags.length;a++){
      if (dirtyFlags[a] ) li.add(a);
    }
    int [] b = new int [li.size()];
    for(a=0;a<li.size();a++){
      b[a] = li.get(a);
    }
    return b ;
  }
  
  /**
   * Stores the table that broadcast hands this record to.
   */
  public void setDBTable( DBTable table){
    dbTable = table ;
  }
  
  /**
   * Passes this record to the table's broadcast, or does nothing when no table is set; none of the
   * writers here call it.
   */
  public void broadcast(){
    if( dbTable != null ) dbTable.broadcast(this) ; 
  }
}
