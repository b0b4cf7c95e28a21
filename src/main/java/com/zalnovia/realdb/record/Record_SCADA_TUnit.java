/*
 * Stores one record of the SCADA_TUnit field table either in a fixed 176-byte slot of a
 * memory-mapped buffer or, while no slot is attached, as plain Java values in recordId and a
 * CachedValues object. Each typed getter and writer makes that choice on every call by testing
 * buffer != null and offset > 0. Mapped access sets the shared buffer position and reads or writes
 * inside the CriticalSection from setCS. Generic access by index, name or cname, vector copies,
 * serialization, equality, getBytes and clone all go through those accessors. The usual order is
 * setCS, mapBuf and offset, then syncToMap to move cached values into the slot; mapped writes set
 * dirty flags and may forward the value to WebGlobal.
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
 * An instance is detached or mapped only through the current buffer and offset; no separate mode
 * flag is kept, so attaching a buffer switches every later read from the cache to the slot at
 * once.
 */
public class Record_SCADA_TUnit implements Serializable, TableRecord{
   /**
    * Start of this record's slot in buffer; -1 until offset(int, boolean) is called. Mapped mode
    * needs a value above 0, so both 0 and -1 select the cache path.
    */
   private int offset = -1;
   /**
    * The buffer has one shared position, so every access sets the position and then does a
    * relative get or put while holding lock.
    */
   private MappedByteBuffer buffer = null;
   /**
    * Brackets each position-then-access pair on buffer; it is used without a null check, so setCS
    * must be called before any mapped access.
    */
   private CriticalSection lock = null;

   /**
    * Local copy of ID32. get_ID32 refreshes it from the slot when mapped, and it is the only field
    * value kept outside the cache when unmapped.
    */
   private int recordId = 0;
   /**
    * ID read from the slot when offset(ofs, true) runs; later ID writes do not change it.
    */
   private int memoId = 0;

   /**
    * Indexed like the field ids 0..19. Only the mapped write paths set these flags; cache-mode
    * writes leave them untouched.
    */
   private boolean[] dirtyFlags = new boolean[20];  //是否脏，对全部列的写操作

   private DBTable dbTable = null;
   /**
    * Holds fields 1..19 while unmapped. Getters and writers create it when first needed, and
    * syncToMap drops it after copying it into the slot.
    */
   private CachedValues cache = null;


  @Override
  public String[] getFields(int mode){
    String[] retValue = null;
    // Modes 0 to 4 select the names, cnames, types, fieldIds or fieldSizes array of
    // FieldTables.SCADA_TUnit; any other mode leaves the result null.
    switch(mode){
      case 0:
        retValue = FieldTables.SCADA_TUnit.names;
        break;
      case 1:
        retValue = FieldTables.SCADA_TUnit.cnames;
        break;
      case 2:
        retValue = FieldTables.SCADA_TUnit.types;
        break;
      case 3:
        retValue = FieldTables.SCADA_TUnit.fieldIds;
        break;
      case 4:
        retValue = FieldTables.SCADA_TUnit.fieldSizes;
        break;
    }
    return retValue;
  }

  @Override
  public Object getValue(int id) {
    Object rtn = null;
    // Maps a field index to its typed getter; int fields come back boxed as Integer and the four
    // text fields as String. An index outside 0..19 matches no case and returns null.
    switch (id) {

      case 0: //ID32
        rtn = this.get_ID32();
        break;
      case 1: //uStationID
        rtn = this.get_uStationID();
        break;
      case 2: //strID
        rtn = this.get_strID();
        break;
      case 3: //strName
        rtn = this.get_strName();
        break;
      case 4: //iType
        rtn = this.get_iType();
        break;
      case 5: //iCallP
        rtn = this.get_iCallP();
        break;
      case 6: //iSource
        rtn = this.get_iSource();
        break;
      case 7: //strGraphName
        rtn = this.get_strGraphName();
        break;
      case 8: //strAlarmWave
        rtn = this.get_strAlarmWave();
        break;
      case 9: //lFlag
        rtn = this.get_lFlag();
        break;
      case 10: //iStationAddr
        rtn = this.get_iStationAddr();
        break;
      case 11: //dvtype
        rtn = this.get_dvtype();
        break;
      case 12: //dvno
        rtn = this.get_dvno();
        break;
      case 13: //iStatus
        rtn = this.get_iStatus();
        break;
      case 14: //iStatusID
        rtn = this.get_iStatusID();
        break;
      case 15: //iJudgeType
        rtn = this.get_iJudgeType();
        break;
      case 16: //iJudgeGap
        rtn = this.get_iJudgeGap();
        break;
      case 17: //iRecordFlag
        rtn = this.get_iRecordFlag();
        break;
      case 18: //iRecordBegin
        rtn = this.get_iRecordBegin();
        break;
      case 19: //iRecordEnd
        rtn = this.get_iRecordEnd();
        break;
    }
    return rtn;
  }

  @Override
  public Object getValue(String fieldName) {
    // Looks the name up in the mode 0 names array, ignoring case.
    return findFieldValue(fieldName, 0);
  }

  @Override
  public Object getValueByCName(String fieldClass){
    // Same lookup against the mode 1 cnames array, so either naming reaches the same field.
    return findFieldValue(fieldClass, 1);
  }
   /**
    * 在指定模式下根据索引号获取对应的字段名的值
    * @param fieldName 字段名
    * @param mode 模式
    * @return 字段值
    */
  private Object findFieldValue(String fieldName, int mode) {
      Object temp = null;
      // The position of the matching name is used as the field index, so the names array must list
      // fields in the same order as the getValue switch. Example: if names[3] is "strName", the
      // argument "STRNAME" returns get_strName(); with no match the loop ends and null is
      // returned.
      String[] names = this.getFields(mode);
      for (int i = 0; i < names.length; i++) {
        if (fieldName.compareToIgnoreCase(names[i]) == 0) {
          temp = this.getValue(i);
          break;
        }
      }
      return temp;
    }

  @Override
  public Vector getValues(int mode) {
    // Values are gathered in index order, and the length of the mode 0 names array decides how
    // many indices are read.
    Vector ret = new Vector();
    int size = this.getFields(0).length;
    for (int i = 0; i < size; i++) {
      ret.addElement(this.getValue(i));
    }
    return ret;
  }

    /**
     * 设置字段值，WEB控制模式下同时发送到WEB
     * @param id 字段索引
     * @param value  字段值
     * @return 设置是否成功
     */
    @Override
    public boolean setValue(int id, Object value) {
        // Passing false lets a mapped write also be forwarded to WebGlobal when it is in web
        // control mode.
        return updateField(id, value, false);
    }

  /**
   * 由WEB更新字段值，不再发送到WEB
   * @param id 字段索引
   * @param value 字段值
   * @return 是否设置成功
   */
    @Override
    public boolean updateWebValue(int id, Object value) {
        // Passing true stops the writer from sending the value back to WebGlobal; in mapped mode
        // the dirty flag is still set.
        return updateField(id, value, true);
    }
  /**
   * 外部指定对象更新字段值，如果isWeb=false则在WEB控制模式下同时发送到WEB
   * @param id 字段索引
   * @param value 字段值
   * @return 设置是否成功
   */
  private boolean updateField(int id, Object value, boolean isWeb) {
        boolean rtn = false;
        // The value is cast by field type, so a value of the wrong type throws ClassCastException
        // before anything is written. A null Integer throws on unboxing, and a null String is
        // ignored by the string writers while true is still returned. Only ids 0..19 return true.
        switch (id) {
          case 0: //ID32
                 // ID32 goes through set_ID32, which sets no dirty flag and sends nothing to the
                 // web, whatever isWeb is.
                 this.set_ID32((Integer) value);
                 rtn = true;
                 break;
          case 1: //uStationID
                 this.writeStationId((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 2: //strID
                 this.writeStrId((String) value, isWeb);
                 rtn = true;
                 break;
          case 3: //strName
                 this.writeStrName((String) value, isWeb);
                 rtn = true;
                 break;
          case 4: //iType
                 this.writeIType((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 5: //iCallP
                 this.writeICallP((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 6: //iSource
                 this.writeISource((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 7: //strGraphName
                 this.writeStrGraphName((String) value, isWeb);
                 rtn = true;
                 break;
          case 8: //strAlarmWave
                 this.writeStrAlarmWave((String) value, isWeb);
                 rtn = true;
                 break;
          case 9: //lFlag
                 this.writeLFlag((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 10: //iStationAddr
                 this.writeIStationAddr((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 11: //dvtype
                 this.writeDvtype((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 12: //dvno
                 this.writeDvno((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 13: //iStatus
                 this.writeIStatus((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 14: //iStatusID
                 this.writeIStatusId((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 15: //iJudgeType
                 this.writeIJudgeType((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 16: //iJudgeGap
                 this.writeIJudgeGap((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 17: //iRecordFlag
                 this.writeIRecordFlag((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 18: //iRecordBegin
                 this.writeIRecordBegin((Integer) value, isWeb);
                 rtn = true;
                 break;
          case 19: //iRecordEnd
                 this.writeIRecordEnd((Integer) value, isWeb);
                 rtn = true;
                 break;
        }
        return rtn;
  }


    /**
     * 内部方法，由外部setValue()调用
     * @param fieldName
     * @param value
     * @param mode
     * @return
     */
    private boolean applyNamedValue(String fieldName, Object value, int mode) {
      boolean ret = false;
      // Resolves the name to an index ignoring case and delegates to setValue(int, Object), so a
      // named write always takes the web-forwarding path. An unknown name returns false and writes
      // nothing.
      String[] names = this.getFields(mode);
        for (int i = 0; i < names.length; i++) {
          if (fieldName.compareToIgnoreCase(names[i]) == 0) {
            ret = this.setValue(i, value);
            break;
          }
        }
        return ret;
      }

    /**
     * 由外部调用，设置指定名称字段的值
     * @param fieldName
     * @param value
     * @return
     */
    @Override
    public boolean setValue(String fieldName, Object value) {
        // Matches against the plain field names (mode 0).
        return applyNamedValue(fieldName, value, 0);
    }
    /**
     * 根据指定字段类名来设置字段的值，主要用于具有多重名称的情况。
     * 即不管对应的字段名是什么，通过class名也可以定位到对应的的字段名上去进行赋值操作
     *
     * @param fieldClass java.lang.String
     * @param value java.lang.Object
     */
    @Override
    public boolean setValueByCName(String fieldClass, Object value) {
      // Matches against the cnames array (mode 1).
      return applyNamedValue(fieldClass, value, 1);
    }
    /**
     * 由外部调用,设置整条记录的值
     * @param values
     * @return
     */
    public boolean setValues(Vector values) {
      boolean ret = true;
      // Element i is written to field i. Because && short-circuits, the first setValue that
      // returns false stops all later writes: with a 21-element vector, elements 0..19 are
      // written, element 20 returns false, and the result is false.
      int count = values.size();
      for (int i = 0; i < count; i++) {
        ret = ret && this.setValue(i, values.elementAt(i));
      }
      return ret;
    }

    public int memoID() {
      return this.memoId;
  }

    public int key() {
      // Goes through get_ID32, so in mapped mode this also refreshes recordId from the slot.
      return this.get_ID32();
  }
  public void key(int id) {
      // Changes only the local recordId. The slot is not written, so a later mapped get_ID32
      // replaces this value with the stored one.
      recordId = id;
  }

    public int offset() {
      return this.offset;
   }
    public void offset(int ofs, boolean putKey) {
      // The offset must be stored before get_ID32 runs so the ID comes from the new slot; with
      // putKey, a slot holding 57 gives memoId 57. Dirty flags are then cleared, so getDirty
      // reports only writes made after the move.
      this.offset = ofs;
      if (putKey) {
            this.get_ID32();
            memoId = recordId;
      }
      this.clearDirty();
    }

    public int size() {
      // 176 bytes in total: the last field, iRecordEnd, starts at 172 and is 4 bytes long, which
      // matches the offsets used by the getters and by getBytes.
      return 44 + 132;
  }

    public byte[] getBytes() {
    // Builds a detached copy in the same 176-byte layout as the slot, in native byte order. Values
    // come from the getters, so they are read from the slot when mapped and from the cache
    // otherwise.
    ByteBuffer buf = ByteBuffer.allocate(size());
    buf.order(ByteOrder.nativeOrder());
    buf.position(0);

    byte[] retVal = new byte[0];
    byte[] toWriteBytes = new byte[0];
   //按字段顺序将属性写入到缓冲区当中


        int theRecordId = this.get_ID32();
       // Fields are written with relative puts, so this order alone fixes each field's position in
       // the result and must follow the slot layout.
       buf.putInt(theRecordId);

        int theStationId = this.get_uStationID();
       buf.putInt(theStationId);

        // Each text field is encoded with JRDBSet.RtdbEncoding and copied into a zero-filled array
        // of the slot width (20 here), so shorter text is zero-padded up to the next field.
        byte[] theStrId = new byte[20];
        try{
          toWriteBytes = this.get_strID().getBytes(JRDBSet.RtdbEncoding);
        }catch(UnsupportedEncodingException uex){
          uex.printStackTrace();
        }
        //不超过limit的实际字符串长度
        for(int i = 0; i< toWriteBytes.length; i++){
          theStrId[i] = toWriteBytes[i];
        }
       buf.put(theStrId);

        // 40-byte slot, padded the same way; it fills positions 28..67.
        byte[] theStrName = new byte[40];
        try{
          toWriteBytes = this.get_strName().getBytes(JRDBSet.RtdbEncoding);
        }catch(UnsupportedEncodingException uex){
          uex.printStackTrace();
        }
        //不超过limit的实际字符串长度
        for(int i = 0; i< toWriteBytes.length; i++){
          theStrName[i] = toWriteBytes[i];
        }
       buf.put(theStrName);

        // iType, iCallP and iSource take positions 68, 72 and 76, directly after the 40-byte name.
        int theIType = this.get_iType();
       buf.putInt(theIType);

        int theICallP = this.get_iCallP();
       buf.putInt(theICallP);

        int theISource = this.get_iSource();
       buf.putInt(theISource);

        // 32-byte slot at 80..111; the 20-byte slot after it ends at 131.
        byte[] theStrGraphName = new byte[32];
        try{
          toWriteBytes = this.get_strGraphName().getBytes(JRDBSet.RtdbEncoding);
        }catch(UnsupportedEncodingException uex){
          uex.printStackTrace();
        }
        //不超过limit的实际字符串长度
        for(int i = 0; i< toWriteBytes.length; i++){
          theStrGraphName[i] = toWriteBytes[i];
        }
       buf.put(theStrGraphName);

        byte[] theStrAlarmWave = new byte[20];
        try{
          toWriteBytes = this.get_strAlarmWave().getBytes(JRDBSet.RtdbEncoding);
        }catch(UnsupportedEncodingException uex){
          uex.printStackTrace();
        }
        //不超过limit的实际字符串长度
        for(int i = 0; i< toWriteBytes.length; i++){
          theStrAlarmWave[i] = toWriteBytes[i];
        }
       buf.put(theStrAlarmWave);

        // Eleven ints follow in field order, from lFlag to iRecordEnd, and fill positions
        // 132..175.
        int theLFlag = this.get_lFlag();
       buf.putInt(theLFlag);

        int theIStationAddr = this.get_iStationAddr();
       buf.putInt(theIStationAddr);

        int theDvtype = this.get_dvtype();
       buf.putInt(theDvtype);

        int theDvno = this.get_dvno();
       buf.putInt(theDvno);

        int theIStatus = this.get_iStatus();
       buf.putInt(theIStatus);

        int theIStatusID = this.get_iStatusID();
       buf.putInt(theIStatusID);

        int theIJudgeType = this.get_iJudgeType();
       buf.putInt(theIJudgeType);

        int theIJudgeGap = this.get_iJudgeGap();
       buf.putInt(theIJudgeGap);

        int theIRecordFlag = this.get_iRecordFlag();
       buf.putInt(theIRecordFlag);

        int theIRecordBegin = this.get_iRecordBegin();
       buf.putInt(theIRecordBegin);

        int theIRecordEnd = this.get_iRecordEnd();
       buf.putInt(theIRecordEnd);

    // array() returns the whole backing array of the heap buffer, which is exactly size() bytes.
    retVal = buf.array();

    buf = null;
    toWriteBytes = null;
    return retVal;
  }
  /**
   * 把缓存中的新值写入到内存文件当中
   */
  public synchronized void syncToMap() {
    // While unmapped there is nothing to do; the values stay in the cache until a buffer and a
    // positive offset are both present.
    if((buffer == null) || (offset <= 0)){ return;}

     byte[] toWriteBytes = new byte[0]; //用于字段数组的转换

    lock.enter();

    //按字段顺序将属性写入到缓冲区当中
    buffer.position(offset);
    // recordId is written first, even when there is no cache, so an ID assigned while unmapped
    // still reaches the slot.
    buffer.putInt(recordId);


    // With no cache there are no pending field values; the lock has to be released on this early
    // return as well.
    if(this.cache == null){
      lock.leave();
      return;
    }

         // The cached fields follow with relative puts, so their order here must match the fixed
         // start offsets used by the getters (4, 8, 28, 68 and so on).
         buffer.putInt(this.cache.stationId);

        // Cached text is encoded and zero-padded to the full slot width, as in getBytes, so no
        // bytes of an older, longer value remain.
        byte[] cacheStrId = new byte[20];
        try{
          toWriteBytes = this.cache.strId.getBytes(JRDBSet.RtdbEncoding);
        }catch(UnsupportedEncodingException uex){
          uex.printStackTrace();
        }
        //不超过limit的实际字符串长度
        for(int i = 0; i< toWriteBytes.length; i++){
          cacheStrId[i] = toWriteBytes[i];
        }
         buffer.put(cacheStrId);

        byte[] cacheStrName = new byte[40];
        try{
          toWriteBytes = this.cache.strName.getBytes(JRDBSet.RtdbEncoding);
        }catch(UnsupportedEncodingException uex){
          uex.printStackTrace();
        }
        //不超过limit的实际字符串长度
        for(int i = 0; i< toWriteBytes.length; i++){
          cacheStrName[i] = toWriteBytes[i];
        }
         buffer.put(cacheStrName);

         // Reaching this point means the 20-byte and 40-byte text slots have moved the position to
         // 68, where iType starts.
         buffer.putInt(this.cache.iType);

         buffer.putInt(this.cache.iCallP);

         buffer.putInt(this.cache.iSource);

        byte[] cacheStrGraphName = new byte[32];
        try{
          toWriteBytes = this.cache.strGraphName.getBytes(JRDBSet.RtdbEncoding);
        }catch(UnsupportedEncodingException uex){
          uex.printStackTrace();
        }
        //不超过limit的实际字符串长度
        for(int i = 0; i< toWriteBytes.length; i++){
          cacheStrGraphName[i] = toWriteBytes[i];
        }
         buffer.put(cacheStrGraphName);

        byte[] cacheStrAlarmWave = new byte[20];
        try{
          toWriteBytes = this.cache.strAlarmWave.getBytes(JRDBSet.RtdbEncoding);
        }catch(UnsupportedEncodingException uex){
          uex.printStackTrace();
        }
        //不超过limit的实际字符串长度
        for(int i = 0; i< toWriteBytes.length; i++){
          cacheStrAlarmWave[i] = toWriteBytes[i];
        }
         buffer.put(cacheStrAlarmWave);

         // Position is 132 here, after the two later text slots; the eleven trailing ints follow.
         buffer.putInt(this.cache.lFlag);

         buffer.putInt(this.cache.iStationAddr);

         buffer.putInt(this.cache.dvtype);

         buffer.putInt(this.cache.dvno);

         buffer.putInt(this.cache.iStatus);

         buffer.putInt(this.cache.iStatusID);

         buffer.putInt(this.cache.iJudgeType);

         buffer.putInt(this.cache.iJudgeGap);

         buffer.putInt(this.cache.iRecordFlag);

         buffer.putInt(this.cache.iRecordBegin);

         buffer.putInt(this.cache.iRecordEnd);

    // Once the cache is dropped, getters on this mapped record read only the slot.
    this.cache = null;
    lock.leave();
  }
  /**
   *  更新本地内存记录缓存
   */
   public synchronized void syncFromMap() {
    // Only the ID has a local copy to refresh; every other getter reads the slot directly when
    // mapped.
    this.get_ID32();
  }


  public void mapBuf(MappedByteBuffer buf) {
    // A buffer alone does not switch to mapped mode; offset must also be above 0.
    this.buffer = buf;
  }





  /**
   *序列化方法，写出当前对象的数据属性到流中。<br>
   */
   private void writeFields(ObjectOutputStream s) throws IOException{
    //将对象的行索引输出到流当中
    s.writeInt(this.offset);

    //按字段顺序将属性写入到输出流当中
    Vector val = this.getValues(0); //写入字段值
    // The offset and this Vector are the whole serialized state; buffer, lock, cache, dbTable and
    // dirtyFlags are not written, so a restored record starts detached.
    s.writeObject(val);
  }
  /**
   *反序列化方法，从流中读入对象的数据属性<br>
   */
   private void readFields(ObjectInputStream s) throws IOException,
      ClassNotFoundException{
    //先读记录行索引
    this.offset = s.readInt();
    // Read in the same order writeFields used: first the offset, then the value vector.
    Vector val = (Vector) s.readObject();
    // buffer is null after deserialization, so even with a positive offset setValues puts the
    // values into recordId and a new cache. They reach a slot only after mapBuf and syncToMap.
    this.setValues(val);
  }

  private void writeObject(ObjectOutputStream s) throws IOException{
    // defaultWriteObject is not called, so no field of this class is written by default
    // serialization; only writeFields output is.
    writeFields(s);
  }

  private void readObject(ObjectInputStream s) throws IOException,
      ClassNotFoundException{
    // Field initializers do not run when an object is deserialized, so dirtyFlags must be
    // allocated here or clearDirty and getDirty would hit a null array.
    this.dirtyFlags = new boolean[20];
    readFields(s);
  }


    @Override
    public Object clone() {
    // The copy is detached: it has no buffer, lock or offset, and every value sits in its cache.
    // Those values come from this record's getters, so they are read from the slot when this
    // record is mapped; mapping the copy and calling syncToMap writes them into its slot.
    Record_SCADA_TUnit record = new Record_SCADA_TUnit();
    record.cache = new CachedValues();
    // Copies the ID held in the field from the last read; the slot is not read again for it.
    record.recordId = this.recordId;
     record.cache.stationId = this.get_uStationID();
     record.cache.strId = this.get_strID();
     record.cache.strName = this.get_strName();
     record.cache.iType = this.get_iType();
     record.cache.iCallP = this.get_iCallP();
     record.cache.iSource = this.get_iSource();
     record.cache.strGraphName = this.get_strGraphName();
     record.cache.strAlarmWave = this.get_strAlarmWave();
     record.cache.lFlag = this.get_lFlag();
     record.cache.iStationAddr = this.get_iStationAddr();
     record.cache.dvtype = this.get_dvtype();
     record.cache.dvno = this.get_dvno();
     record.cache.iStatus = this.get_iStatus();
     record.cache.iStatusID = this.get_iStatusID();
     record.cache.iJudgeType = this.get_iJudgeType();
     record.cache.iJudgeGap = this.get_iJudgeGap();
     record.cache.iRecordFlag = this.get_iRecordFlag();
     record.cache.iRecordBegin = this.get_iRecordBegin();
     record.cache.iRecordEnd = this.get_iRecordEnd();
    return (Object) record;
  }
  public void setCS(CriticalSection newVal) {
    lock = newVal;
  }
  //对象属性赋值
   public void setRecord(Object val, boolean putKey) {
    // Throws ClassCastException if val is not this type. With putKey false the ID is left as it
    // is; with true the source's local recordId field is used and its slot is not read. In mapped
    // mode each public setter also forwards the value to WebGlobal when that is in web control
    // mode.
    Record_SCADA_TUnit record = (Record_SCADA_TUnit) val;
    //使用set 方法来赋值，这样每次赋值都会将dirty数组中的相应项设为true
    if(putKey){
      this.set_ID32(record.recordId);
    }
     this.set_uStationID(record.get_uStationID()); //uStationID
     this.set_strID(record.get_strID()); //strID
     this.set_strName(record.get_strName()); //strName
     this.set_iType(record.get_iType()); //iType
     this.set_iCallP(record.get_iCallP()); //iCallP
     this.set_iSource(record.get_iSource()); //iSource
     this.set_strGraphName(record.get_strGraphName()); //strGraphName
     this.set_strAlarmWave(record.get_strAlarmWave()); //strAlarmWave
     this.set_lFlag(record.get_lFlag()); //lFlag
     this.set_iStationAddr(record.get_iStationAddr()); //iStationAddr
     this.set_dvtype(record.get_dvtype()); //dvtype
     this.set_dvno(record.get_dvno()); //dvno
     this.set_iStatus(record.get_iStatus()); //iStatus
     this.set_iStatusID(record.get_iStatusID()); //iStatusID
     this.set_iJudgeType(record.get_iJudgeType()); //iJudgeType
     this.set_iJudgeGap(record.get_iJudgeGap()); //iJudgeGap
     this.set_iRecordFlag(record.get_iRecordFlag()); //iRecordFlag
     this.set_iRecordBegin(record.get_iRecordBegin()); //iRecordBegin
     this.set_iRecordEnd(record.get_iRecordEnd()); //iRecordEnd
  }

   @Override
   public boolean equals(Object obj){
    // Returns false for null and for other types. recordId is compared as a field, and every other
    // field through the getters, so a mapped record is compared by its current slot contents and
    // an unmapped one by its cache.
    if(!(obj instanceof Record_SCADA_TUnit)){ return false; }

     Record_SCADA_TUnit that = (Record_SCADA_TUnit)obj;

    //属性比较
    if((this.recordId != that.recordId)) {return false; }
    if((this.get_uStationID() != that.get_uStationID())) {return false; } //uStationID
    if((!(this.get_strID().equals(that.get_strID())))) {return false; } //strID
    if((!(this.get_strName().equals(that.get_strName())))) {return false; } //strName
    if((this.get_iType() != that.get_iType())) {return false; } //iType
    if((this.get_iCallP() != that.get_iCallP())) {return false; } //iCallP
    if((this.get_iSource() != that.get_iSource())) {return false; } //iSource
    if((!(this.get_strGraphName().equals(that.get_strGraphName())))) {return false; } //strGraphName
    if((!(this.get_strAlarmWave().equals(that.get_strAlarmWave())))) {return false; } //strAlarmWave
    if((this.get_lFlag() != that.get_lFlag())) {return false; } //lFlag
    if((this.get_iStationAddr() != that.get_iStationAddr())) {return false; } //iStationAddr
    if((this.get_dvtype() != that.get_dvtype())) {return false; } //dvtype
    if((this.get_dvno() != that.get_dvno())) {return false; } //dvno
    if((this.get_iStatus() != that.get_iStatus())) {return false; } //iStatus
    if((this.get_iStatusID() != that.get_iStatusID())) {return false; } //iStatusID
    if((this.get_iJudgeType() != that.get_iJudgeType())) {return false; } //iJudgeType
    if((this.get_iJudgeGap() != that.get_iJudgeGap())) {return false; } //iJudgeGap
    if((this.get_iRecordFlag() != that.get_iRecordFlag())) {return false; } //iRecordFlag
    if((this.get_iRecordBegin() != that.get_iRecordBegin())) {return false; } //iRecordBegin
    if((this.get_iRecordEnd() != that.get_iRecordEnd())) {return false; } //iRecordEnd

    return true;
  }

                public synchronized int get_ID32() {
          // When mapped, reads the int at slot offset 0 and stores it in recordId; otherwise
          // returns the last local value, which is 0 for a fresh record.
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 0); //定位到字段起始位置
            this.recordId = buffer.getInt();
            lock.leave();
          }
           return this.recordId;
        }
        public synchronized void set_ID32(int val) {
          this.recordId = val; //总是将ID记录到本地内存当中
          // Unlike the other writers, this sets no dirty flag, sends nothing to the web and never
          // touches the cache.
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 0); //定位到字段起始位置
            buffer.putInt(recordId);
            lock.leave();
        }
    }
                public synchronized int get_uStationID() {
          // Slot layout by start offset: ID32 0, uStationID 4, strID 8 (20 bytes), strName 28
          // (40), iType 68, iCallP 72, iSource 76, strGraphName 80 (32), strAlarmWave 112 (20),
          // then 4-byte ints from lFlag at 132 to iRecordEnd at 172.
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            buffer.position(offset + 4); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          // An unmapped read creates the cache if needed, so a field that was never written reads
          // as the CachedValues default of 0.
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.stationId;
        }
                public synchronized void set_uStationID(int val) {
          // Every public setter passes isToWeb false, so a mapped write may be forwarded to
          // WebGlobal.
          writeStationId(val, false);
        }
        private synchronized void writeStationId(int val, boolean isToWeb) {
                  int writeValue = val;
          // Mapped path: write the int at offset 4 under lock, set dirty flag 1, and forward the
          // value when WebGlobal is in web and control mode and the write did not come from the
          // web. The unmapped path only updates the cache, with no flag and no notification.
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 4); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[1] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              // get_ID32 enters the lock again to read the ID, so the notification carries the ID
              // currently in the slot. The first two arguments here are the field index and the
              // int code 6 that this field passes.
              WebGlobal.setValue(2132, this.get_ID32(), 1, 6, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.stationId = val;
          }
        }
                public synchronized String get_strID() {
          if((buffer != null) && (offset > 0)){
            // This empty value is what the method returns if decoding with the encoding fails.
            String ret = "";
            lock.enter();
            buffer.position(offset + 8); //定位到字段起始位置
            byte[] limByte = new byte[20];
            // Bytes are copied up to the first zero, and the rest of toTransByte stays zero. For
            // slot bytes 'A','B',0,'C' the 'C' is dropped, and trim() then removes the trailing
            // NUL characters, which are below U+0020, giving "AB". trim also strips leading and
            // trailing spaces.
            byte[] toTransByte = new byte[20];
            buffer.get(limByte);
            //不超过limit的实际字符串长度
            for(int i = 0; i<limByte.length; i++){
              if(limByte[i] != 0)
                toTransByte[i] = limByte[i];
              else
                break;
            }
            try{
              ret = new String(toTransByte, JRDBSet.RtdbEncoding).trim();
            }catch(UnsupportedEncodingException uex){
              uex.printStackTrace();
            }
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.strId;
        }
                public synchronized void set_strID(String val) {
          writeStrId(val, false);
        }
        private synchronized void writeStrId(String val, boolean isToWeb) {
                    // A null value is ignored in both modes, leaving the field and its dirty flag
                    // unchanged.
                    if(val == null){return;}
        String writeValue = val;
          // The limit is one below the 20-byte slot width. The limited text is the value written
          // to the slot or cache and the value sent to the web.
          int limit = 19;
          writeValue = Utils.getLimitString(writeValue, limit);

          if((buffer != null) && (offset > 0)){
            try{
              lock.enter();
              buffer.position(offset + 8); //定位到字段起始位置
              // The encoded bytes go over a zero-filled array of the full width, so the whole slot
              // is overwritten and no tail of a longer earlier value survives.
              byte[] limByte = new byte[20];
              byte[] toTransByte = writeValue.getBytes(JRDBSet.RtdbEncoding);
              //不超过limit的实际字符串长度
              for(int i = 0; i<toTransByte.length; i++){
                limByte[i] = toTransByte[i];
              }
              //写入字段值
              buffer.put(limByte);
             }catch(Exception ex){
              ex.printStackTrace();
            }finally{
              // The lock is released in finally even if encoding or the put throws.
              lock.leave();
            }

            this.dirtyFlags[2] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              // Text fields pass code 13, where int fields pass 5 and uStationID passes 6.
              WebGlobal.setValue(2132, this.get_ID32(), 2, 13, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.strId = writeValue;
          }
        }
                public synchronized String get_strName() {
          if((buffer != null) && (offset > 0)){
            String ret = "";
            lock.enter();
            // Spans bytes 28..67, directly after the 20 bytes of strID (8 + 20).
            buffer.position(offset + 28); //定位到字段起始位置
            byte[] limByte = new byte[40];
            byte[] toTransByte = new byte[40];
            buffer.get(limByte);
            //不超过limit的实际字符串长度
            for(int i = 0; i<limByte.length; i++){
              if(limByte[i] != 0)
                toTransByte[i] = limByte[i];
              else
                break;
            }
            try{
              ret = new String(toTransByte, JRDBSet.RtdbEncoding).trim();
            }catch(UnsupportedEncodingException uex){
              uex.printStackTrace();
            }
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.strName;
        }
                public synchronized void set_strName(String val) {
          writeStrName(val, false);
        }
        private synchronized void writeStrName(String val, boolean isToWeb) {
                    if(val == null){return;}
        String writeValue = val;
          // Limit 39 for the 40-byte slot; strings then follow the same limit, pad and notify
          // sequence with field index 3.
          int limit = 39;
          writeValue = Utils.getLimitString(writeValue, limit);

          if((buffer != null) && (offset > 0)){
            try{
              lock.enter();
              buffer.position(offset + 28); //定位到字段起始位置
              byte[] limByte = new byte[40];
              byte[] toTransByte = writeValue.getBytes(JRDBSet.RtdbEncoding);
              //不超过limit的实际字符串长度
              for(int i = 0; i<toTransByte.length; i++){
                limByte[i] = toTransByte[i];
              }
              //写入字段值
              buffer.put(limByte);
             }catch(Exception ex){
              ex.printStackTrace();
            }finally{
              lock.leave();
            }

            this.dirtyFlags[3] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 3, 13, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.strName = writeValue;
          }
        }
                public synchronized int get_iType() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // Offset 68 is 28 + 40, right after strName.
            buffer.position(offset + 68); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iType;
        }
                public synchronized void set_iType(int val) {
          writeIType(val, false);
        }
        private synchronized void writeIType(int val, boolean isToWeb) {
                  int writeValue = val;
          // Same pattern as writeStationId, with field index 4 used for both the dirty flag and
          // the notification; that index must match the getValue and updateField switches.
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 68); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[4] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 4, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iType = val;
          }
        }
                public synchronized int get_iCallP() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 72 = 68 + 4.
            buffer.position(offset + 72); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iCallP;
        }
                public synchronized void set_iCallP(int val) {
          writeICallP(val, false);
        }
        private synchronized void writeICallP(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 72); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[5] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 5, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iCallP = val;
          }
        }
                public synchronized int get_iSource() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 76 = 72 + 4; the last int before the text slots.
            buffer.position(offset + 76); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iSource;
        }
                public synchronized void set_iSource(int val) {
          writeISource(val, false);
        }
        private synchronized void writeISource(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 76); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[6] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 6, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iSource = val;
          }
        }
                public synchronized String get_strGraphName() {
          if((buffer != null) && (offset > 0)){
            String ret = "";
            lock.enter();
            // Spans 80..111.
            buffer.position(offset + 80); //定位到字段起始位置
            byte[] limByte = new byte[32];
            byte[] toTransByte = new byte[32];
            buffer.get(limByte);
            //不超过limit的实际字符串长度
            for(int i = 0; i<limByte.length; i++){
              if(limByte[i] != 0)
                toTransByte[i] = limByte[i];
              else
                break;
            }
            try{
              ret = new String(toTransByte, JRDBSet.RtdbEncoding).trim();
            }catch(UnsupportedEncodingException uex){
              uex.printStackTrace();
            }
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.strGraphName;
        }
                public synchronized void set_strGraphName(String val) {
          writeStrGraphName(val, false);
        }
        private synchronized void writeStrGraphName(String val, boolean isToWeb) {
                    if(val == null){return;}
        String writeValue = val;
          // Limit 31 for the 32-byte slot.
          int limit = 31;
          writeValue = Utils.getLimitString(writeValue, limit);

          if((buffer != null) && (offset > 0)){
            try{
              lock.enter();
              buffer.position(offset + 80); //定位到字段起始位置
              byte[] limByte = new byte[32];
              byte[] toTransByte = writeValue.getBytes(JRDBSet.RtdbEncoding);
              //不超过limit的实际字符串长度
              for(int i = 0; i<toTransByte.length; i++){
                limByte[i] = toTransByte[i];
              }
              //写入字段值
              buffer.put(limByte);
             }catch(Exception ex){
              ex.printStackTrace();
            }finally{
              lock.leave();
            }

            this.dirtyFlags[7] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 7, 13, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.strGraphName = writeValue;
          }
        }
                public synchronized String get_strAlarmWave() {
          if((buffer != null) && (offset > 0)){
            String ret = "";
            lock.enter();
            // 112 = 80 + 32; spans 112..131.
            buffer.position(offset + 112); //定位到字段起始位置
            byte[] limByte = new byte[20];
            byte[] toTransByte = new byte[20];
            buffer.get(limByte);
            //不超过limit的实际字符串长度
            for(int i = 0; i<limByte.length; i++){
              if(limByte[i] != 0)
                toTransByte[i] = limByte[i];
              else
                break;
            }
            try{
              ret = new String(toTransByte, JRDBSet.RtdbEncoding).trim();
            }catch(UnsupportedEncodingException uex){
              uex.printStackTrace();
            }
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.strAlarmWave;
        }
                public synchronized void set_strAlarmWave(String val) {
          writeStrAlarmWave(val, false);
        }
        private synchronized void writeStrAlarmWave(String val, boolean isToWeb) {
                    if(val == null){return;}
        String writeValue = val;
          // Limit 19 for the 20-byte slot, as for strID.
          int limit = 19;
          writeValue = Utils.getLimitString(writeValue, limit);

          if((buffer != null) && (offset > 0)){
            try{
              lock.enter();
              buffer.position(offset + 112); //定位到字段起始位置
              byte[] limByte = new byte[20];
              byte[] toTransByte = writeValue.getBytes(JRDBSet.RtdbEncoding);
              //不超过limit的实际字符串长度
              for(int i = 0; i<toTransByte.length; i++){
                limByte[i] = toTransByte[i];
              }
              //写入字段值
              buffer.put(limByte);
             }catch(Exception ex){
              ex.printStackTrace();
            }finally{
              lock.leave();
            }

            this.dirtyFlags[8] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 8, 13, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.strAlarmWave = writeValue;
          }
        }
                public synchronized int get_lFlag() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 132 = 112 + 20, the first of the eleven trailing ints.
            buffer.position(offset + 132); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.lFlag;
        }
                public synchronized void set_lFlag(int val) {
          writeLFlag(val, false);
        }
        private synchronized void writeLFlag(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 132); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[9] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 9, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.lFlag = val;
          }
        }
                public synchronized int get_iStationAddr() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 136 = 132 + 4.
            buffer.position(offset + 136); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iStationAddr;
        }
                public synchronized void set_iStationAddr(int val) {
          writeIStationAddr(val, false);
        }
        private synchronized void writeIStationAddr(int val, boolean isToWeb) {
                  int writeValue = val;
          // Dirty flag and notification use index 10, matching this field's position in the field
          // switches.
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 136); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[10] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 10, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iStationAddr = val;
          }
        }
                public synchronized int get_dvtype() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 140 = 136 + 4.
            buffer.position(offset + 140); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.dvtype;
        }
                public synchronized void set_dvtype(int val) {
          writeDvtype(val, false);
        }
        private synchronized void writeDvtype(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 140); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[11] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 11, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.dvtype = val;
          }
        }
                public synchronized int get_dvno() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 144 = 140 + 4.
            buffer.position(offset + 144); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.dvno;
        }
                public synchronized void set_dvno(int val) {
          writeDvno(val, false);
        }
        private synchronized void writeDvno(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 144); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[12] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 12, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.dvno = val;
          }
        }
                public synchronized int get_iStatus() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 148 = 144 + 4.
            buffer.position(offset + 148); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iStatus;
        }
                public synchronized void set_iStatus(int val) {
          writeIStatus(val, false);
        }
        private synchronized void writeIStatus(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 148); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[13] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 13, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iStatus = val;
          }
        }
                public synchronized int get_iStatusID() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 152 = 148 + 4.
            buffer.position(offset + 152); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iStatusID;
        }
                public synchronized void set_iStatusID(int val) {
          writeIStatusId(val, false);
        }
        private synchronized void writeIStatusId(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 152); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[14] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 14, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iStatusID = val;
          }
        }
                public synchronized int get_iJudgeType() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 156 = 152 + 4.
            buffer.position(offset + 156); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iJudgeType;
        }
                public synchronized void set_iJudgeType(int val) {
          writeIJudgeType(val, false);
        }
        private synchronized void writeIJudgeType(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 156); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[15] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 15, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iJudgeType = val;
          }
        }
                public synchronized int get_iJudgeGap() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 160 = 156 + 4.
            buffer.position(offset + 160); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iJudgeGap;
        }
                public synchronized void set_iJudgeGap(int val) {
          writeIJudgeGap(val, false);
        }
        private synchronized void writeIJudgeGap(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 160); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[16] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 16, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iJudgeGap = val;
          }
        }
                public synchronized int get_iRecordFlag() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 164 = 160 + 4.
            buffer.position(offset + 164); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iRecordFlag;
        }
                public synchronized void set_iRecordFlag(int val) {
          writeIRecordFlag(val, false);
        }
        private synchronized void writeIRecordFlag(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 164); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[17] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 17, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iRecordFlag = val;
          }
        }
                public synchronized int get_iRecordBegin() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // 168 = 164 + 4.
            buffer.position(offset + 168); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iRecordBegin;
        }
                public synchronized void set_iRecordBegin(int val) {
          writeIRecordBegin(val, false);
        }
        private synchronized void writeIRecordBegin(int val, boolean isToWeb) {
                  int writeValue = val;
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 168); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[18] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 18, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iRecordBegin = val;
          }
        }
                public synchronized int get_iRecordEnd() {
          if((buffer != null) && (offset > 0)){
            int ret;
            lock.enter();
            // The last field; its 4 bytes end at 176, the value of size().
            buffer.position(offset + 172); //定位到字段起始位置
            ret = buffer.getInt();
            lock.leave();
            return ret;
          }
          if(this.cache == null){ cache = new CachedValues();}
          return this.cache.iRecordEnd;
        }
                public synchronized void set_iRecordEnd(int val) {
          writeIRecordEnd(val, false);
        }
        private synchronized void writeIRecordEnd(int val, boolean isToWeb) {
                  int writeValue = val;
          // As in the other int writers, a cache-mode write only updates the cache, so it sets no
          // dirty flag and sends nothing to the web until syncToMap copies it.
          if((buffer != null) && (offset > 0)){
            lock.enter();
            buffer.position(offset + 172); //定位到字段起始位置
            buffer.putInt(writeValue);
           lock.leave();
            //写入字段值

            this.dirtyFlags[19] = true;
            if(WebGlobal.isWeb && !isToWeb && WebGlobal.isControlMode){
              WebGlobal.setValue(2132, this.get_ID32(), 19, 5, writeValue);
            }
          }else{
            if(cache == null){ cache = new CachedValues();}
            cache.iRecordEnd = val;
          }
        }

    /**
     * Unmapped store for fields 1..19; ID32 is kept in recordId instead. The defaults of 0 and
     * empty strings are what a fresh unmapped record reports.
     */
    class CachedValues{
      private int stationId = 0;
      private String strId = "";
      private String strName = "";
      private int iType = 0;
      private int iCallP = 0;
      private int iSource = 0;
      private String strGraphName = "";
      private String strAlarmWave = "";
      private int lFlag = 0;
      private int iStationAddr = 0;
      private int dvtype = 0;
      private int dvno = 0;
      private int iStatus = 0;
      private int iStatusID = 0;
      private int iJudgeType = 0;
      private int iJudgeGap = 0;
      private int iRecordFlag = 0;
      private int iRecordBegin = 0;
      private int iRecordEnd = 0;
    }

  public void clearDirty(){
    // Resets all 20 flags, including index 0, which no writer sets.
    for(int i=0;i<20;i++){ dirtyFlags[i] = false;}
  }

  public int[] getDirty(){
    ArrayList tmpList = new ArrayList();
    // Starts at 1, so index 0 (ID32) is never reported. Example: after mapped writes to strName
    // and dvno the result is [3, 12]; with no writes it is an empty array.
    for(int i=1; i <20; i++){
      if(dirtyFlags[i]){tmpList.add(i);}
    }
    int[] rs = new int[tmpList.size()];
    for(int i=0; i<tmpList.size(); i++){
      rs[i] = (Integer) tmpList.get(i);
    }
    return rs;
  }


  public void setDBTable(DBTable table){
    this.dbTable = table;
  }

  public void broadcast(){
    // Does nothing until setDBTable has been called; after that, the table is passed this record.
    if(dbTable != null){ dbTable.broadcast(this); }
  }
}
