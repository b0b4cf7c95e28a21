/*
 * Mirrors one fixed-layout 112-byte statistics row that lives either in a shared memory-mapped
 * buffer or, before the row is placed there, in an in-object cache. Each typed getter and store
 * method checks whether a buffer is attached and the offset is positive. If so, it moves the
 * buffer position under the CriticalSection and reads or writes at a fixed byte offset; otherwise
 * it uses the lazily created CachedValues. The id-, name- and vector-based accessors all route
 * through one switch on field ids 0 to 21. Mapped writes set a per-field dirty flag and, in web
 * control mode, forward the value through WebGlobal. syncToMap copies the cache into the buffer
 * once an offset is assigned, and Java serialization carries only the offset and the value vector.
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
import java.util.Date;
import java.util.Vector;

public class Record_SCADA_DigitStat implements Serializable, TableRecord {
  /**
   * Byte offset of this row inside mappedBuf. The initial -1, and also 0, count as not mapped,
   * because every accessor requires baseOffset > 0 before touching the buffer.
   */
  private int baseOffset = -1;
  /**
   * Stays null after deserialization, because writeObject writes only the offset and the values. A
   * read-back record therefore works from the cache until mapBuf is called again.
   */
  private MappedByteBuffer mappedBuf = null;
  /**
   * Must be set through setCS before any mapped access, since every mapped branch calls
   * lock.enter() with no null check. It is held across each position-then-read or
   * position-then-write pair, so no other code entering the same CriticalSection can move the
   * shared buffer position between the two calls and make them hit the wrong bytes.
   */
  private CriticalSection lock = null;

  
  /**
   * Last known record key. It is refreshed from the buffer whenever get_ID32 runs in mapped mode,
   * and it is the only key source when unmapped. equals, clone, setRecord and syncToMap read this
   * field directly, so in mapped mode it can lag the buffer until get_ID32 is called.
   */
  private int keyId = 0;
  /**
   * Snapshot of keyId taken by offset(..., true); nothing else in this class writes it, so it
   * stays 0 until then.
   */
  private int memoId = 0;
  /**
   * One slot per field id 0 to 21, set only by the mapped branch of each store method. Slot 0 is
   * never set, because set_ID32 marks nothing, and getDirty skips it anyway.
   */
  private boolean []dirtyFlags = new boolean[22];//字段是否被脏赋值
  
  /**
   * Set by setDBTable; broadcast does nothing while it is null.
   */
  private DBTable dbTable = null; //广播用的DB.Table
  
  //缓存数据
  private CachedValues cache = null;

  
  /**
   * Holds the field values while the record has no mapped position. It is created on first access
   * by any getter or store method, filled wholesale by clone, and written out then dropped by
   * syncToMap. The two dates default to the moment this object is built, and the numbers default
   * to zero.
   */
  class CachedValues{
	  private Date time=new Date(System.currentTimeMillis());//时间
	  private Date startTime=new Date(System.currentTimeMillis());//统计开始时间

      private int dayNormal=0;//日记录次数                 
      private int dayStop=0;//日停运次数                 
      private float dayNorRatio=0;//日上报率               
      private int monthNormal=0;//月记录次数                
      private int monthStop=0;//月停运次数                
      private float monthNorRatio=0;//月上报率              
      private int yearNormal=0;//年记录次数                 
      private int yearStop=0;//年停运次数                 
      private float yearNorRatio=0;//年上报率              
      private int ocTime=0;//变位总次数                
      private int ocMaxNum=0;//变位最大次数               
      private int timeSpan=0;//统计时段加长               
      private int ocNum=0;//变化频率                 
      private int maxRunTime=0;//最大运行时间               
      private int runTime=0;//运行时间                 
      private int overNumClass=0;//遥测越限级别               
      private int overTimeClass=0;//遥测越限时间               
      private int delayMax=0;//遥测延时最大值              
      private int delayTime=0;//遥测上报延时           
  }
  
  /********************************************************************
  函数名称：getFields
          功能：API
  ********************************************************************/
  public String[] getFields(int whichSet)
  {
     // Any selector outside 0 to 4 returns null. Position i in each array is field id i as used by
     // getValue and applyValue, which is how lookupValue and storeByName turn a name into an id,
     // so the arrays and the switches must keep the same order.
     String[] fs = null;
     switch(whichSet){
       case 0:
         fs=FieldTables.SCADA_DigitStat.names;
         break;
       case 1:
         fs=FieldTables.SCADA_DigitStat.cnames;
         break;
       case 2:
         fs=FieldTables.SCADA_DigitStat.types;
         break;
       case 3:
         fs=FieldTables.SCADA_DigitStat.fieldIds;
         break;
       case 4:
         fs=FieldTables.SCADA_DigitStat.fieldSizes;
         break;       
     }
     return fs;
  }
  
  public Object getValue(int id)
  {
      // Ids follow the byte layout order. Numbers come back boxed as Integer or Float, times as
      // Date, and any id outside 0 to 21 gives null. Id 0 goes through get_ID32, so reading it
      // also refreshes keyId in mapped mode.
      Object va = null;
      switch (id) {
          case 0:
            va=this.get_ID32();
            break;
          case 1:
          	va=this.get_tTime();
          	break;
          case 2:
          	va=this.get_tStartTime();
          	break;
          case 3:
          	va=this.get_ulDayNormal();
          	break;
          case 4:
          	va=this.get_ulDayStop();
          	break;
          case 5:
          	va=this.get_fDayNorRatio();
          	break;
          case 6:
          	va=this.get_ulMonthNormal();
          	break;
          case 7:
          	va=this.get_ulMonthStop();
          	break;
          case 8:
          	va=this.get_fMonthNorRatio();
          	break;
          case 9:
          	va=this.get_ulYearNormal();
          	break;
          case 10:
          	va=this.get_ulYearStop();
          	break;
          case 11:
          	va=this.get_fYearNorRatio();
          	break;
          case 12:
          	va=this.get_iOCTime();
          	break;
          case 13:
          	va=this.get_iOCMaxNum();
          	break;
          case 14:
          	va=this.get_iTimeSpan();
          	break;
          case 15:
          	va=this.get_iOCNum();
          	break;
          case 16:
          	va=this.get_iMaxRunTime();
          	break;
          case 17:
          	va=this.get_iRunTime();
          	break;
          case 18:
          	va=this.get_iOverNumClass();
          	break;
          case 19:
          	va=this.get_iOverTimeClass();
          	break;
          case 20:
          	va=this.get_iDelayMax();
          	break;
          case 21:
          	va=this.get_iDelayTime();
          	break;

          default:
            break;
      }
      return va;
  }
  
  private Object lookupValue(String fieldName, int whichSet) {
    // Case-insensitive linear search over the chosen name set, and the first matching index is
    // used as the field id. A null result means no name matched, since every valid id yields a
    // non-null value: neither time getter can return null.
    Object o = null;
    String fs[]=this.getFields(whichSet);
    for(int i=0;i<fs.length;i++){
      if(fieldName.compareToIgnoreCase(fs[i])==0){
        o=this.getValue(i);
        break;
      }
    }
    return o;
  }

  public Object getValue(String fieldName) {
    // Set 0 is the plain name set, searched in the same id order as getValue(int).
    return lookupValue(fieldName, 0);
  }

  /**
   * getValueByCName
   *
   * @param fieldName String
   * @return Object
   */
  public Object getValueByCName(String fieldName) {
    // Same search over set 1, so either naming can reach the same field id.
    return lookupValue(fieldName, 1);
  }

  /**
   * getValues
   * 注意此时要返回所有的字段值
   * @param whichSet int
   * @return Vector
   */
  public Vector getValues(int whichSet) {
    // whichSet is not consulted here; the count always comes from set 0. The vector therefore
    // holds one boxed value per field in id order, which is the shape setValues and readRecord
    // expect.
    Vector vs = new Vector();

    int size = this.getFields(0).length;

    for (int i = 0; i < size; i++) {
      vs.addElement(this.getValue(i));
    }

    return vs;
  }
  
  public boolean setValue(int id, Object value)
  {
  	// Passes isUpdate false, so a mapped write to any field except the key is echoed to WebGlobal
  	// when web and control mode are both on.
  	return applyValue(id, value, false);
  }  
  public boolean updateWebValue(int index,Object value){
  	// Same dispatch with isUpdate true. Only the WebGlobal echo is skipped; the buffer write and
  	// the dirty flag still happen in mapped mode.
  	return applyValue(index, value, true);
  }
  private boolean applyValue(int id, Object value,boolean isUpdate){
    // Casts value to the type the field id needs. Ids 0, 3-4, 6-7, 9-10 and 12-21 take Integer,
    // ids 5, 8 and 11 take Float, and ids 1 and 2 take Date. A wrong type throws
    // ClassCastException, and a null Integer or Float throws NullPointerException. A null Date is
    // dropped by the store method yet still reports true. False comes back only for an id outside
    // 0 to 21. Example: applyValue(5, 0.5f, false) on a mapped record writes the float at
    // baseOffset+44 and sets dirty flag 5.
    boolean bTrue = false;
    switch (id) {
        case 0:
            // Id 0 always goes through set_ID32 whatever isUpdate is, so key writes are never
            // dirty-marked or echoed.
            this.set_ID32(((Integer) value).intValue());
            bTrue = true;
            break;
        case 1:
        	this.storeTime((Date)value, isUpdate);
        	bTrue = true;
        	break;
        case 2:
        	this.storeStartTime((Date)value, isUpdate);
        	bTrue = true;
        	break;
        case 3:
        	this.storeDayNormal(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 4:
        	this.storeDayStop(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 5:
        	this.storeDayNorRatio(((Float)value).floatValue(), isUpdate);
        	bTrue = true;
        	break;
        case 6:
        	this.storeMonthNormal(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 7:
        	this.storeMonthStop(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 8:
        	this.storeMonthNorRatio(((Float)value).floatValue(), isUpdate);
        	bTrue = true;
        	break;
        case 9:
        	this.storeYearNormal(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 10:
        	this.storeYearStop(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 11:
        	this.storeYearNorRatio(((Float)value).floatValue(), isUpdate);
        	bTrue = true;
        	break;
        case 12:
        	this.storeOCTime(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 13:
        	this.storeOCMaxNum(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 14:
        	this.storeTimeSpan(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 15:
        	this.storeOCNum(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 16:
        	this.storeMaxRunTime(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 17:
        	this.storeRunTime(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 18:
        	this.storeOverNumClass(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 19:
        	this.storeOverTimeClass(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 20:
        	this.storeDelayMax(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;
        case 21:
        	this.storeDelayTime(((Integer)value).intValue(), isUpdate);
        	bTrue = true;
        	break;

        default:
          break;
    }
    return bTrue;
  }
  /**
   * storeByName
   * 注意此时id应该是全局的
   * @param which String
   * @param value Object
   * @param prop int
   * @return boolean
   */
  private boolean storeByName(String which, Object value, int prop) {
    // Resolves the name by case-insensitive match in the chosen set and writes through setValue,
    // so name-based writes are never marked as updates and can be echoed. An unknown name returns
    // false without writing anything.
    boolean bTrue = false;
    String[] cols = this.getFields(prop);
    for (int i = 0; i < cols.length; i++) {
      if (which.compareToIgnoreCase(cols[i]) == 0) {
        bTrue = setValue(i, value);
        break;
      }
    }
    return bTrue;
  }
  /**
   * setValue
   * 注意此时id应该是全局的
   * @param which String
   * @param value Object
   * @return boolean
   */
  public boolean setValue(String which, Object value) {
    // Looks the name up in set 0, the plain field names.
    return storeByName(which,value,0);
  }

  /**
   * setValueByCName
   *
   * @param which String
   * @param value Object
   * @return boolean
   */
  public boolean setValueByCName(String which, Object value) {
    // Looks the name up in set 1; otherwise identical to setValue(String, Object).
    return storeByName(which, value, 1);
  }

  /**
   * setValues
   *
   * @param vs Vector
   * @return boolean
   */
  public boolean setValues(Vector vs) {
    // Element i is written to field id i. Because of the && short-circuit, once one setValue
    // returns false the remaining elements are not attempted. The only false case is an index
    // above 21: with 24 elements, ids 0 to 21 are written, element 22 yields false, and element 23
    // is never tried. A cast failure throws and leaves the earlier fields already written.
    boolean bTrue = true;
    int size = vs.size();
    for (int i = 0; i < size; i++) {
      bTrue = bTrue && this.setValue(i, vs.elementAt(i));
    }

    return bTrue;
  }
  /********************************************************************
  函数名称：memory ID
          功能：获取相对id
  ********************************************************************/
  public int memoID() {
      // Returns the key snapshot taken by offset(..., true), or 0 if that has not happened.
      return this.memoId;
  }
  /********************************************************************
  函数名称：key & key
          功能：结构体中KEY 值存取
  ********************************************************************/
  public int key() {
      // Reads through get_ID32, so in mapped mode this is the key stored in the buffer, not
      // necessarily the value last passed to key(int).
      return this.get_ID32();
  }
  public void key(int keyn) {
     // Changes only the in-object keyId and leaves the buffer untouched. In mapped mode, a
     // following key() or get_ID32 rereads the buffer and overwrites this value, unless syncToMap
     // has written it out first.
     this.keyId=keyn;
  }

  /********************************************************************
  函数名称：offset
          功能：获取
  ********************************************************************/
  public int offset() {
      // Returns -1 until an offset has been assigned.
      return baseOffset;
  }

  public void offset(int various, boolean val) {
      // If mapBuf has been called and the value is positive, every accessor switches to buffer
      // mode at once. Values still held in the cache stay invisible to the getters until syncToMap
      // writes them.
      this.baseOffset = various;
      // When val is true, get_ID32 first reloads keyId from the buffer at the new offset (mapped
      // mode only), and that key is then kept in memoId. Copying before the reload would keep the
      // previous key instead.
      if (val) {
          //备份keyid
           this.get_ID32();
           this.memoId = this.keyId;
      }

      // Flags left over from writes at a previous offset would otherwise be reported by getDirty
      // for the new row.
      this.clearDirty();//把所有脏标志位清0
  }

  public int size() {
      // 112 = 4 for the key + 2 × 16 for the times at +4 and +20 + 19 × 4 for the numbers from +36
      // to +108, so the last field ends exactly at 108 + 4.
      return 112;
  }

  public byte[] getBytes() {
      // Builds a standalone copy of the row in the same field order as the mapped layout. Each
      // value is read through its getter, so this works in either mode. The array is exactly
      // size() bytes, so the 19 four-byte values fit only if each of the two time writes takes 16
      // bytes, as the mapped offsets do.
      ByteBuffer bb = ByteBuffer.allocate(this.size());

      bb.order(ByteOrder.nativeOrder());

      bb.position(0);

      // The key comes through get_ID32, so in mapped mode this also refreshes keyId.
      bb.putInt(this.get_ID32());
      Utils.setTimeToBuffer(bb,this.get_tTime());
      Utils.setTimeToBuffer(bb,this.get_tStartTime());
      bb.putInt(this.get_ulDayNormal());
      bb.putInt(this.get_ulDayStop());
      bb.putFloat(this.get_fDayNorRatio());
      bb.putInt(this.get_ulMonthNormal());
      bb.putInt(this.get_ulMonthStop());
      bb.putFloat(this.get_fMonthNorRatio());
      bb.putInt(this.get_ulYearNormal());
      bb.putInt(this.get_ulYearStop());
      bb.putFloat(this.get_fYearNorRatio());
      bb.putInt(this.get_iOCTime());
      bb.putInt(this.get_iOCMaxNum());
      bb.putInt(this.get_iTimeSpan());
      bb.putInt(this.get_iOCNum());
      bb.putInt(this.get_iMaxRunTime());
      bb.putInt(this.get_iRunTime());
      bb.putInt(this.get_iOverNumClass());
      bb.putInt(this.get_iOverTimeClass());
      bb.putInt(this.get_iDelayMax());
      bb.putInt(this.get_iDelayTime());

      return bb.array();
  }

  //把keyid及缓存的字段写入映射内存，写完后清空缓存
  public synchronized void syncToMap() {
    // Does nothing unless a buffer is attached and the offset is positive; a record still at
    // offset -1 or 0 keeps its cache intact.
    if (this.mappedBuf == null || this.baseOffset <= 0) {
      return;
    }

    // The lock is held for the whole burst so the sequential puts stay contiguous and no other
    // user of the CriticalSection can move the position midway.
    lock.enter();

    // The key goes first, at the row start. The cached values then follow in strict layout order,
    // relying on each put advancing the position: the key ends at +4, time spans +4 to +20, start
    // time +20 to +36, and then 4 bytes per field up to +112. Reordering any of these lines would
    // misplace fields against the getters' fixed offsets.
    mappedBuf.position(this.baseOffset);//定位到ID
    mappedBuf.putInt(this.keyId);


    //写缓存字段
    if (this.cache != null) {
    	Utils.setTimeToMap(this.mappedBuf,this.cache.time);
    	Utils.setTimeToMap(this.mappedBuf,this.cache.startTime);
    	mappedBuf.putInt(this.cache.dayNormal);
    	mappedBuf.putInt(this.cache.dayStop);
    	mappedBuf.putFloat(this.cache.dayNorRatio);
    	mappedBuf.putInt(this.cache.monthNormal);
    	mappedBuf.putInt(this.cache.monthStop);
    	mappedBuf.putFloat(this.cache.monthNorRatio);
    	mappedBuf.putInt(this.cache.yearNormal);
    	mappedBuf.putInt(this.cache.yearStop);
    	mappedBuf.putFloat(this.cache.yearNorRatio);
    	mappedBuf.putInt(this.cache.ocTime);
    	mappedBuf.putInt(this.cache.ocMaxNum);
    	mappedBuf.putInt(this.cache.timeSpan);
    	mappedBuf.putInt(this.cache.ocNum);
    	mappedBuf.putInt(this.cache.maxRunTime);
    	mappedBuf.putInt(this.cache.runTime);
    	mappedBuf.putInt(this.cache.overNumClass);
    	mappedBuf.putInt(this.cache.overTimeClass);
    	mappedBuf.putInt(this.cache.delayMax);
    	mappedBuf.putInt(this.cache.delayTime);

        // After this, the record lives only in the buffer; mapped getters never read the cache,
        // and mapped store methods never recreate it.
        cache = null;
    }

    lock.leave();
  }

  public synchronized void syncFromMap() {
      // Only the key needs reloading, because mapped getters always read field values straight
      // from the buffer.
      this.get_ID32();
  }

  public void mapBuf(MappedByteBuffer mappedBuf) {
      // Attaching a buffer alone does not switch modes; the offset must also be positive.
      this.mappedBuf = mappedBuf;
  }

  /********************************************************************
  函数名称：writeRecord
          功能：写出偏移及所有字段值
  ********************************************************************/
  private void writeRecord(ObjectOutputStream oos) throws IOException {
      // Writes the offset and then a Vector of all 22 boxed values in id order. The buffer, lock,
      // cache, dirty flags, memoId and table are not written, so readRecord must read these two
      // items in the same order.
      oos.writeInt(this.baseOffset);
      oos.writeObject(this.getValues(0));
  }

  /********************************************************************
  函数名称：readRecord
          功能：读入偏移及所有字段值
  ********************************************************************/
  private void readRecord(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
      // The offset is restored, but mappedBuf is still null after reading, so setValues fills the
      // cache and the key lands in keyId only.
      this.baseOffset = ois.readInt();
      this.setValues((Vector) ois.readObject());
  }

  private void writeObject(ObjectOutputStream oos) throws IOException {
      // Takes over serialization fully, with no defaultWriteObject call, so the default mechanism
      // writes none of the fields.
      writeRecord(oos);
  }

  private void readObject(ObjectInputStream ois) throws IOException,
      ClassNotFoundException {
      // Field initializers do not run when a Serializable class is deserialized, so dirtyFlags
      // would be null without this line. It is recreated before readRecord runs.
      this.dirtyFlags = new boolean[22];
      readRecord(ois);
  }
  @Override
  public Object clone(){
    // Produces an unmapped copy: offset -1, and no buffer, lock, table or memoId. Every field
    // value goes into a new cache, and keyId is copied as a field rather than through get_ID32.
    // When the source is itself unmapped, the two Date objects are the same instances its cache
    // holds, so changing one changes both. To place the copy in the map, call mapBuf, setCS and
    // offset with val false, then syncToMap; val true would first overwrite the copied keyId with
    // whatever key the buffer holds there.
    Record_SCADA_DigitStat rec = new Record_SCADA_DigitStat();
    rec.cache =new CachedValues();
    rec.keyId=this.keyId;
    
    rec.cache.time=this.get_tTime();
    rec.cache.startTime=this.get_tStartTime();
    rec.cache.dayNormal=this.get_ulDayNormal();
    rec.cache.dayStop=this.get_ulDayStop();
    rec.cache.dayNorRatio=this.get_fDayNorRatio();
    rec.cache.monthNormal=this.get_ulMonthNormal();
    rec.cache.monthStop=this.get_ulMonthStop();
    rec.cache.monthNorRatio=this.get_fMonthNorRatio();
    rec.cache.yearNormal=this.get_ulYearNormal();
    rec.cache.yearStop=this.get_ulYearStop();
    rec.cache.yearNorRatio=this.get_fYearNorRatio();
    rec.cache.ocTime=this.get_iOCTime();
    rec.cache.ocMaxNum=this.get_iOCMaxNum();
    rec.cache.timeSpan=this.get_iTimeSpan();
    rec.cache.ocNum=this.get_iOCNum();
    rec.cache.maxRunTime=this.get_iMaxRunTime();
    rec.cache.runTime=this.get_iRunTime();
    rec.cache.overNumClass=this.get_iOverNumClass();
    rec.cache.overTimeClass=this.get_iOverTimeClass();
    rec.cache.delayMax=this.get_iDelayMax();
    rec.cache.delayTime=this.get_iDelayTime();
    return rec;
  }
  public void setCS(CriticalSection cs) {
    // Must be called before any mapped access; see the lock field.
    this.lock=cs;
  }
  public void setRecord(Object rec, boolean isWeb) {
    // Throws ClassCastException for any other record type. All 21 non-key fields go through the
    // public setters, so in mapped mode each one sets its dirty flag and may be echoed to
    // WebGlobal.
    Record_SCADA_DigitStat lRec=(Record_SCADA_DigitStat)rec;
    // The key is copied only when isWeb is true, and then from the source's keyId field, which is
    // not reread from the source's buffer.
    if(isWeb==true){
      this.set_ID32(lRec.keyId);
    }
    this.set_tTime(lRec.get_tTime());
    this.set_tStartTime(lRec.get_tStartTime());
    this.set_ulDayNormal(lRec.get_ulDayNormal());
    this.set_ulDayStop(lRec.get_ulDayStop());
    this.set_fDayNorRatio(lRec.get_fDayNorRatio());
    this.set_ulMonthNormal(lRec.get_ulMonthNormal());
    this.set_ulMonthStop(lRec.get_ulMonthStop());
    this.set_fMonthNorRatio(lRec.get_fMonthNorRatio());
    this.set_ulYearNormal(lRec.get_ulYearNormal());
    this.set_ulYearStop(lRec.get_ulYearStop());
    this.set_fYearNorRatio(lRec.get_fYearNorRatio());
    this.set_iOCTime(lRec.get_iOCTime());
    this.set_iOCMaxNum(lRec.get_iOCMaxNum());
    this.set_iTimeSpan(lRec.get_iTimeSpan());
    this.set_iOCNum(lRec.get_iOCNum());
    this.set_iMaxRunTime(lRec.get_iMaxRunTime());
    this.set_iRunTime(lRec.get_iRunTime());
    this.set_iOverNumClass(lRec.get_iOverNumClass());
    this.set_iOverTimeClass(lRec.get_iOverTimeClass());
    this.set_iDelayMax(lRec.get_iDelayMax());
    this.set_iDelayTime(lRec.get_iDelayTime());
  }
  
  /********************************************************************
  函数名称：equals
          功能：比较keyid及所有字段
  ********************************************************************/
  @Override
  public boolean equals(Object o) {
      // A null argument fails this instanceof test and returns false.
      if (!(o instanceof Record_SCADA_DigitStat)) {
          return false;
      }
      Record_SCADA_DigitStat  RecordTemp=(Record_SCADA_DigitStat)o;
      // keyId is compared as a field, while the 21 values go through the getters, so in mapped
      // mode the values compared are the current buffer contents. Offset, buffer, cache and dirty
      // flags play no part.
      if(this.keyId != RecordTemp.keyId){
       	return false;
      }
      // get_tTime never returns null: the cached time starts non-null, storeTime drops nulls and
      // mapped reads build a new Date, so this call cannot throw.
      if(!this.get_tTime().equals(RecordTemp.get_tTime())){
       	return false;
      }
      if(!this.get_tStartTime().equals(RecordTemp.get_tStartTime())){
       	return false;
      }
      if(this.get_ulDayNormal() != RecordTemp.get_ulDayNormal()){
       	return false;
      }
      if(this.get_ulDayStop() != RecordTemp.get_ulDayStop()){
       	return false;
      }
      // Floats are compared with !=, so a NaN ratio makes two records unequal even to themselves,
      // while 0.0f and -0.0f compare equal.
      if(this.get_fDayNorRatio() != RecordTemp.get_fDayNorRatio()){
       	return false;
      }
      if(this.get_ulMonthNormal() != RecordTemp.get_ulMonthNormal()){
       	return false;
      }
      if(this.get_ulMonthStop() != RecordTemp.get_ulMonthStop()){
       	return false;
      }
      if(this.get_fMonthNorRatio() != RecordTemp.get_fMonthNorRatio()){
       	return false;
      }
      if(this.get_ulYearNormal() != RecordTemp.get_ulYearNormal()){
       	return false;
      }
      if(this.get_ulYearStop() != RecordTemp.get_ulYearStop()){
       	return false;
      }
      if(this.get_fYearNorRatio() != RecordTemp.get_fYearNorRatio()){
       	return false;
      }
      if(this.get_iOCTime() != RecordTemp.get_iOCTime()){
       	return false;
      }
      if(this.get_iOCMaxNum() != RecordTemp.get_iOCMaxNum()){
       	return false;
      }
      if(this.get_iTimeSpan() != RecordTemp.get_iTimeSpan()){
       	return false;
      }
      if(this.get_iOCNum() != RecordTemp.get_iOCNum()){
       	return false;
      }
      if(this.get_iMaxRunTime() != RecordTemp.get_iMaxRunTime()){
       	return false;
      }
      if(this.get_iRunTime() != RecordTemp.get_iRunTime()){
       	return false;
      }
      if(this.get_iOverNumClass() != RecordTemp.get_iOverNumClass()){
       	return false;
      }
      if(this.get_iOverTimeClass() != RecordTemp.get_iOverTimeClass()){
       	return false;
      }
      if(this.get_iDelayMax() != RecordTemp.get_iDelayMax()){
       	return false;
      }
      if(this.get_iDelayTime() != RecordTemp.get_iDelayTime()){
       	return false;
      }
      
      return true;
  }//.....end of  equals
  /***************************************************************
   * 取keyid
   * @return int
  ***************************************************************/
   public synchronized int get_ID32(){
     // Mapped mode reads the 4 bytes at the row start under the lock and stores them in keyId, so
     // later uses of the field see the buffer's key. Unmapped, it just returns keyId.
     int va = 0;
     if(mappedBuf!=null && baseOffset>0){
       lock.enter();
       mappedBuf.position(this.baseOffset+0);
       va = mappedBuf.getInt();
       keyId=va;
       lock.leave();
     }
     else{
       va=keyId;
     }
     return va;
   }
   /***************************************************************
    * 设置keyid
   ***************************************************************/
    public synchronized void set_ID32(int va){
      // keyId is updated even when unmapped; the buffer is written only in mapped mode. There is
      // no dirty flag and no WebGlobal call for the key.
      this.keyId=va;
      if(mappedBuf!=null && baseOffset>0){
        lock.enter();
        mappedBuf.position(this.baseOffset+0);
        mappedBuf.putInt(keyId);
        lock.leave();
      }

    }
   /***************************************************************
    * 计数时间
    * @return Date
   ***************************************************************/
    public synchronized Date get_tTime(){
      // In mapped mode a fresh Date is made and handed to Utils.getTimeFromMap to be filled from
      // the 16 bytes at +4, so each call returns a new object. Unmapped, the cached Date instance
      // itself is returned, not a copy.
      Date va = new Date(System.currentTimeMillis());
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+4);
        //读取数据
        Utils.getTimeFromMap(mappedBuf,va);
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.time;
      }
      return va;
    }
   /***************************************************************
    * 计数时间
   ***************************************************************/
    public synchronized void set_tTime(Date va){
    	// The public path always passes isUpdate false.
    	storeTime(va, false);
    }
    private synchronized void storeTime(Date va,boolean isUpdate){
    	// A null time is dropped in both modes, leaving the old value in place.
    	if(va == null){
    		return;
    	}
    	// Mapped mode writes at +4 and marks flag 1. It then echoes to WebGlobal only when web
    	// mode and control mode are on and the call did not come from updateWebValue. The echo
    	// reads the key through get_ID32 after the lock has been released.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+4);
           //写数据
          Utils.setTimeToMap(mappedBuf,va);
          lock.leave();
          dirtyFlags[1]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	// The third argument is the field id, matching the dirty flag index. The fourth
    	  	// differs by value kind across the setters: 0 for both times, 5 for integers and 11
    	  	// for floats.
    	  	WebGlobal.setValue(2119,this.get_ID32(),1, 0, va);
    	  }
        }
        else{
        	// Unmapped writes just replace the cached Date, with no flag and no echo.
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.time=va;
        }
      }
   /***************************************************************
    * 统计开始时间
    * @return Date
   ***************************************************************/
    public synchronized Date get_tStartTime(){
      // Same pattern as get_tTime, but at +20, which is +4 plus the 16 bytes of the first time.
      Date va = new Date(System.currentTimeMillis());
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+20);
        //读取数据
        Utils.getTimeFromMap(mappedBuf,va);
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.startTime;
      }
      return va;
    }
   /***************************************************************
    * 统计开始时间
   ***************************************************************/
    public synchronized void set_tStartTime(Date va){
    	// Public path with isUpdate false.
    	storeStartTime(va, false);
    }
    private synchronized void storeStartTime(Date va,boolean isUpdate){
    	// A null start time is dropped in both modes.
    	if(va == null){
    		return;
    	}
    	// Mapped writes go to +20, mark flag 2 and echo as field 2.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+20);
           //写数据
          Utils.setTimeToMap(mappedBuf,va);
          lock.leave();
          dirtyFlags[2]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),2, 0, va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.startTime=va;
        }
      }
   /***************************************************************
    * 日记录次数
    * @return int
   ***************************************************************/
    public synchronized int get_ulDayNormal(){
      // First four-byte field, at +36, right after the second time (+20 + 16). Unmapped, it
      // returns the cached value, which is zero by default.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+36);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.dayNormal;
      }
      return va;
    }
   /***************************************************************
    * 日记录次数
   ***************************************************************/
    public synchronized void set_ulDayNormal(int va){
    	storeDayNormal(va, false);
    }
    private synchronized void storeDayNormal(int va,boolean isUpdate){
    	// Writes at +36, sets dirty flag 3 and echoes as field 3. Unlike the time setters there is
    	// no null check, because the value is a primitive.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+36);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[3]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),3,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.dayNormal=va;
        }
      }
   /***************************************************************
    * 日停运次数
    * @return int
   ***************************************************************/
    public synchronized int get_ulDayStop(){
      // Four bytes after the previous field: +36 + 4 = +40.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+40);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.dayStop;
      }
      return va;
    }
   /***************************************************************
    * 日停运次数
   ***************************************************************/
    public synchronized void set_ulDayStop(int va){
    	storeDayStop(va, false);
    }
    private synchronized void storeDayStop(int va,boolean isUpdate){
    	// Mapped writes set dirty flag 4; unmapped writes only touch the cache and report no
    	// change.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+40);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[4]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),4,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.dayStop=va;
        }
      }
   /***************************************************************
    * 日上报率
    * @return float
   ***************************************************************/
    public synchronized float get_fDayNorRatio(){
      // Floats share the four-byte slots, so the day ratio sits at +44 and is read with getFloat
      // in the buffer's own byte order.
      float va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+44);
        //读取数据
        va = mappedBuf.getFloat();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.dayNorRatio;
      }
      return va;
    }
   /***************************************************************
    * 日上报率
   ***************************************************************/
    public synchronized void set_fDayNorRatio(float va){
    	storeDayNorRatio(va, false);
    }
    private synchronized void storeDayNorRatio(float va,boolean isUpdate){
    	// Sets dirty flag 5 and echoes as field 5, with the same fourth argument (11) as every
    	// float field.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+44);
           //写数据
          mappedBuf.putFloat(va);
          lock.leave();
          dirtyFlags[5]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),5,11,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.dayNorRatio=va;
        }
      }
   /***************************************************************
    * 月记录次数
    * @return int
   ***************************************************************/
    public synchronized int get_ulMonthNormal(){
      // +48, the first of the three month slots.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+48);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.monthNormal;
      }
      return va;
    }
   /***************************************************************
    * 月记录次数
   ***************************************************************/
    public synchronized void set_ulMonthNormal(int va){
    	storeMonthNormal(va, false);
    }
    private synchronized void storeMonthNormal(int va,boolean isUpdate){
    	// Dirty flag 6 and echo field 6 both equal the getValue id.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+48);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[6]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),6,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.monthNormal=va;
        }
      }
   /***************************************************************
    * 月停运次数
    * @return int
   ***************************************************************/
    public synchronized int get_ulMonthStop(){
      // +52 = +48 + 4.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+52);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.monthStop;
      }
      return va;
    }
   /***************************************************************
    * 月停运次数
   ***************************************************************/
    public synchronized void set_ulMonthStop(int va){
    	storeMonthStop(va, false);
    }
    private synchronized void storeMonthStop(int va,boolean isUpdate){
    	// Sets dirty flag 7 only in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+52);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[7]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),7,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.monthStop=va;
        }
      }
   /***************************************************************
    * 月上报率
    * @return float
   ***************************************************************/
    public synchronized float get_fMonthNorRatio(){
      // Month ratio, a float at +56.
      float va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+56);
        //读取数据
        va = mappedBuf.getFloat();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.monthNorRatio;
      }
      return va;
    }
   /***************************************************************
    * 月上报率
   ***************************************************************/
    public synchronized void set_fMonthNorRatio(float va){
    	storeMonthNorRatio(va, false);
    }
    private synchronized void storeMonthNorRatio(float va,boolean isUpdate){
    	// Sets dirty flag 8; echoed as a float field.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+56);
           //写数据
          mappedBuf.putFloat(va);
          lock.leave();
          dirtyFlags[8]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),8,11,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.monthNorRatio=va;
        }
      }
   /***************************************************************
    * 年记录次数
    * @return int
   ***************************************************************/
    public synchronized int get_ulYearNormal(){
      // +60, the first of the three year slots.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+60);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.yearNormal;
      }
      return va;
    }
   /***************************************************************
    * 年记录次数
   ***************************************************************/
    public synchronized void set_ulYearNormal(int va){
    	storeYearNormal(va, false);
    }
    private synchronized void storeYearNormal(int va,boolean isUpdate){
    	// Sets dirty flag 9 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+60);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[9]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),9,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.yearNormal=va;
        }
      }
   /***************************************************************
    * 年停运次数
    * @return int
   ***************************************************************/
    public synchronized int get_ulYearStop(){
      // +64 = +60 + 4.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+64);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.yearStop;
      }
      return va;
    }
   /***************************************************************
    * 年停运次数
   ***************************************************************/
    public synchronized void set_ulYearStop(int va){
    	storeYearStop(va, false);
    }
    private synchronized void storeYearStop(int va,boolean isUpdate){
    	// Sets dirty flag 10 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+64);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[10]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),10,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.yearStop=va;
        }
      }
   /***************************************************************
    * 年上报率
    * @return float
   ***************************************************************/
    public synchronized float get_fYearNorRatio(){
      // Year ratio, the last float, at +68.
      float va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+68);
        //读取数据
        va = mappedBuf.getFloat();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.yearNorRatio;
      }
      return va;
    }
   /***************************************************************
    * 年上报率
   ***************************************************************/
    public synchronized void set_fYearNorRatio(float va){
    	storeYearNorRatio(va, false);
    }
    private synchronized void storeYearNorRatio(float va,boolean isUpdate){
    	// Sets dirty flag 11; this is the last field echoed with the float kind.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+68);
           //写数据
          mappedBuf.putFloat(va);
          lock.leave();
          dirtyFlags[11]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),11,11,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.yearNorRatio=va;
        }
      }
   /***************************************************************
    * 变位总次数
    * @return int
   ***************************************************************/
    public synchronized int get_iOCTime(){
      // +72, the first of the ten trailing integer fields.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+72);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.ocTime;
      }
      return va;
    }
   /***************************************************************
    * 变位总次数
   ***************************************************************/
    public synchronized void set_iOCTime(int va){
    	storeOCTime(va, false);
    }
    private synchronized void storeOCTime(int va,boolean isUpdate){
    	// Sets dirty flag 12 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+72);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[12]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),12,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.ocTime=va;
        }
      }
   /***************************************************************
    * 变位最大次数
    * @return int
   ***************************************************************/
    public synchronized int get_iOCMaxNum(){
      // +76 = +72 + 4.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+76);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.ocMaxNum;
      }
      return va;
    }
   /***************************************************************
    * 变位最大次数
   ***************************************************************/
    public synchronized void set_iOCMaxNum(int va){
    	storeOCMaxNum(va, false);
    }
    private synchronized void storeOCMaxNum(int va,boolean isUpdate){
    	// Sets dirty flag 13 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+76);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[13]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),13,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.ocMaxNum=va;
        }
      }
   /***************************************************************
    * 统计时段加长
    * @return int
   ***************************************************************/
    public synchronized int get_iTimeSpan(){
      // +80.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+80);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.timeSpan;
      }
      return va;
    }
   /***************************************************************
    * 统计时段加长
   ***************************************************************/
    public synchronized void set_iTimeSpan(int va){
    	storeTimeSpan(va, false);
    }
    private synchronized void storeTimeSpan(int va,boolean isUpdate){
    	// Sets dirty flag 14 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+80);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[14]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),14,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.timeSpan=va;
        }
      }
   /***************************************************************
    * 变化频率
    * @return int
   ***************************************************************/
    public synchronized int get_iOCNum(){
      // +84.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+84);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.ocNum;
      }
      return va;
    }
   /***************************************************************
    * 变化频率
   ***************************************************************/
    public synchronized void set_iOCNum(int va){
    	storeOCNum(va, false);
    }
    private synchronized void storeOCNum(int va,boolean isUpdate){
    	// Sets dirty flag 15 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+84);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[15]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),15,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.ocNum=va;
        }
      }
   /***************************************************************
    * 最大运行时间
    * @return int
   ***************************************************************/
    public synchronized int get_iMaxRunTime(){
      // +88.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+88);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.maxRunTime;
      }
      return va;
    }
   /***************************************************************
    * 最大运行时间
   ***************************************************************/
    public synchronized void set_iMaxRunTime(int va){
    	storeMaxRunTime(va, false);
    }
    private synchronized void storeMaxRunTime(int va,boolean isUpdate){
    	// Sets dirty flag 16 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+88);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[16]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),16,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.maxRunTime=va;
        }
      }
   /***************************************************************
    * 运行时间
    * @return int
   ***************************************************************/
    public synchronized int get_iRunTime(){
      // +92.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+92);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.runTime;
      }
      return va;
    }
   /***************************************************************
    * 运行时间
   ***************************************************************/
    public synchronized void set_iRunTime(int va){
    	storeRunTime(va, false);
    }
    private synchronized void storeRunTime(int va,boolean isUpdate){
    	// Sets dirty flag 17 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+92);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[17]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),17,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.runTime=va;
        }
      }
   /***************************************************************
    * 遥测越限级别
    * @return int
   ***************************************************************/
    public synchronized int get_iOverNumClass(){
      // +96.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+96);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.overNumClass;
      }
      return va;
    }
   /***************************************************************
    * 遥测越限级别
   ***************************************************************/
    public synchronized void set_iOverNumClass(int va){
    	storeOverNumClass(va, false);
    }
    private synchronized void storeOverNumClass(int va,boolean isUpdate){
    	// Sets dirty flag 18 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+96);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[18]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),18,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.overNumClass=va;
        }
      }
   /***************************************************************
    * 遥测越限时间
    * @return int
   ***************************************************************/
    public synchronized int get_iOverTimeClass(){
      // +100.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+100);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.overTimeClass;
      }
      return va;
    }
   /***************************************************************
    * 遥测越限时间
   ***************************************************************/
    public synchronized void set_iOverTimeClass(int va){
    	storeOverTimeClass(va, false);
    }
    private synchronized void storeOverTimeClass(int va,boolean isUpdate){
    	// Sets dirty flag 19 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+100);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[19]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),19,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.overTimeClass=va;
        }
      }
   /***************************************************************
    * 遥测延时最大值
    * @return int
   ***************************************************************/
    public synchronized int get_iDelayMax(){
      // +104.
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+104);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.delayMax;
      }
      return va;
    }
   /***************************************************************
    * 遥测延时最大值
   ***************************************************************/
    public synchronized void set_iDelayMax(int va){
    	storeDelayMax(va, false);
    }
    private synchronized void storeDelayMax(int va,boolean isUpdate){
    	// Sets dirty flag 20 in mapped mode.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+104);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[20]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),20,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.delayMax=va;
        }
      }
   /***************************************************************
    * 遥测上报延时
    * @return int
   ***************************************************************/
    public synchronized int get_iDelayTime(){
      // +108, the last slot; it ends at 112, which is size().
      int va = 0;
      if(mappedBuf != null && baseOffset > 0){
        lock.enter();
        //偏移到指定位置
        mappedBuf.position(this.baseOffset+108);
        //读取数据
        va = mappedBuf.getInt();
        lock.leave();
      }
      else{
      	if(this.cache == null){
          cache = new CachedValues();
        }
        va=this.cache.delayTime;
      }
      return va;
    }
   /***************************************************************
    * 遥测上报延时
   ***************************************************************/
    public synchronized void set_iDelayTime(int va){
    	storeDelayTime(va, false);
    }
    private synchronized void storeDelayTime(int va,boolean isUpdate){
    	// Sets dirty flag 21, the highest index getDirty scans.
    	if(mappedBuf != null && baseOffset > 0){
          lock.enter();
          //偏移到指定位置
          mappedBuf.position(this.baseOffset+108);
           //写数据
          mappedBuf.putInt(va);
          lock.leave();
          dirtyFlags[21]=true;
    	  if(WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode==true ){
    	  	WebGlobal.setValue(2119,this.get_ID32(),21,5,va);
    	  }
        }
        else{
        	if(this.cache == null){
          	cache = new CachedValues();
          }
          cache.delayTime=va;
        }
      }

      /**
       * 清除所有字段的dirty标志
       */
      public void clearDirty(){
        // Resets all 22 slots, including slot 0, which nothing sets. offset() calls this on every
        // reassignment.
        for (int i = 0; i < 22; i++)
        {
          dirtyFlags[i]=false;
        }
      }
      /**
       * 获取脏字段
       * @return 脏字段序号
       */
      public int[] getDirty(){
        // Collects the ids 1 to 21 whose flag is set, in ascending order. Example: mapped writes
        // to id 4, then id 17, then id 4 again return {4, 17}, because repeats only re-set the
        // same flag. The result is an empty array when no mapped write has happened since the last
        // clearDirty.
        ArrayList saveflag = new ArrayList();
        for (int i = 1; i < 22; i++)
        {
          if(dirtyFlags[i] == true)
          	saveflag.add(i);
        }
        int[] array = new int[saveflag.size()];
        for (int i = 0; i < saveflag.size(); i++)
        {
          // The raw list holds autoboxed Integers, which are unboxed here.
          array[i] = ((Integer) saveflag.get(i)).intValue();
        }
        return array;
      }
      
      /**
       * 设置表实例
       * @param table DBTable
       */
      public void setDBTable(DBTable table) {
        this.dbTable = table;
      }

      /**
       * 向本记录所属表广播自身
       */
      public void broadcast() {
        // Does nothing without a table. The table receives this record object itself, not a copy.
        if(dbTable != null)
          dbTable.broadcast(this);
      }

    
}
