/*
 * Holds one table record of an int key, a 32-byte code string and nine floats, kept either in a
 * shared MappedByteBuffer at a byte offset or, while unmapped, in a PendingValues holder. Every
 * typed getter and setter picks its storage the same way: when mappedBuffer is set and mapOffset
 * is above zero it reads or writes a fixed slot inside criticalSection enter/leave; otherwise it
 * uses pending. Index- and name-based access (getValue, setValue, findValue, setNamedValue)
 * dispatch to those accessors by field position. mapBuf, setCS and offset must all be called
 * before mapped access, and syncToMap moves pending values into the buffer.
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

public class Record_NET_lnty implements Serializable, TableRecord {
   /**
    * Byte position of this record inside mappedBuffer; both the initial -1 and 0 count as
    * unmapped, because every accessor requires a value above zero.
    */
   private int mapOffset = -1;
   /**
    * Set by mapBuf; every mapped access moves its position before reading or writing, which is why
    * each access runs inside the critical section.
    */
   private MappedByteBuffer mappedBuffer = null;
   /**
    * Must be supplied through setCS before any mapped access, since the accessors call enter and
    * leave without a null check.
    */
   private CriticalSection criticalSection = null;

   /**
    * Cached key; get_ID32 refreshes it from the buffer when mapped, and it is the key source while
    * unmapped.
    */
   private int recordId = 0;
   /**
    * Snapshot of the key taken only when offset is called with sync true.
    */
   private int memoId = 0;
   /**
    * One flag per field index 0 to 10; only the mapped setters for indexes 1 to 10 set them, and
    * set_ID32 never touches index 0.
    */
   private boolean[] dirtyFlags = new boolean[11];
   private DBTable dbTable = null;

   public Record_NET_lnty() {

   }


   /**
    * Type 0 gives the name list used by setValue and getValue by name, 1 the cname list, 2 to 4
    * further metadata lists; any other type returns null, and findValue or setNamedValue would
    * then throw NullPointerException.
    */
   public String[] getFields(int type) {
      String[] fields = null;
      switch (type) {
         case 0:
            fields = FieldTables.NET_lnty.names;
            break;
         case 1:
            fields = FieldTables.NET_lnty.cnames;
            break;
         case 2:
            fields = FieldTables.NET_lnty.types;
            break;
         case 3:
            fields = FieldTables.NET_lnty.fieldIds;
            break;
         case 4:
            fields = FieldTables.NET_lnty.fieldSizes;
            break;
      }

      return fields;
   }

   /**
    * Index order matches the storage layout in size(): 0 is a boxed Integer, 1 a String, 2 to 10
    * boxed Floats; an index outside 0 to 10 returns null.
    */
   public Object getValue(int fn) {
      Object obj = null;

      switch(fn) {
         case 0:
            obj = Integer.valueOf(get_ID32());
            break;
         case 1:
            obj = get_idc();
            break;
         case 2:
            obj = Float.valueOf(get_rpl());
            break;
         case 3:
            obj = Float.valueOf(get_xpl());
            break;
         case 4:
            obj = Float.valueOf(get_gpl());
            break;
         case 5:
            obj = Float.valueOf(get_bpl());
            break;
         case 6:
            obj = Float.valueOf(get_r0pl());
            break;
         case 7:
            obj = Float.valueOf(get_x0pl());
            break;
         case 8:
            obj = Float.valueOf(get_b0pl());
            break;
         case 9:
            obj = Float.valueOf(get_fIlimit());
            break;
         case 10:
            obj = Float.valueOf(get_fPlimit());
            break;

      }

      return obj;
   }

   // looks up a value by a name from the field list of the given type
   private Object findValue(String name, int type) {
      Object obj = null;

      String[] fields = getFields(type);

      // Case-insensitive linear scan; the position of the first matching name is used as the field
      // index, and no match leaves the result null.
      for (int i = 0; i < fields.length; i++) {
         if (name.compareToIgnoreCase(fields[i]) == 0) {
            obj = getValue(i);
            break;
         }
      }

      return obj;
   }

   // looks up a value by column name
   public Object getValue(String colname) {
      return findValue(colname, 0);
   }

   // looks up a value by a name from the cname list
   public Object getValueByCName(String cname) {
      return findValue(cname, 1);
   }

   // returns all values
   public Vector getValues(int type) {
      // The element count comes from the name list, so the vector holds every field value in index
      // order, the form that setValues and readState consume.
      Vector<Object> v = new Vector<Object>();
      int max =getFields(0).length;

      for (int i = 0; i < max; i++) {
         v.addElement(getValue(i));
      }

      return v;
   }

   public boolean setValue(int fn, Object obj) {
      return applyValue(fn, obj, false);
   }

   /**
    * Same dispatch as setValue but with fromWeb true, so the value is stored without being sent on
    * to WebGlobal.setValue.
    */
   public boolean updateWebValue(int fn, Object obj) {
      return applyValue(fn, obj, true);
   }

   /**
    * Casts obj to Integer for index 0, String for 1 and Float for 2 to 10; a wrong type throws
    * ClassCastException and a null number throws NullPointerException. A null code still returns
    * true because setCodeInternal ignores it. Index 0 goes to set_ID32, which sets no dirty flag
    * and sends nothing to WebGlobal; an index outside 0 to 10 returns false.
    */
   private boolean applyValue(int fn, Object obj, boolean fromWeb) {
      boolean ret = false;

      switch (fn) {
         case 0:
            set_ID32(((Integer) obj).intValue());
            ret = true;
            break;
         case 1:
            setCodeInternal((String) obj, fromWeb);
            ret = true;
            break;
         case 2:
            setRollPosLimitInternal(((Float) obj).floatValue(), fromWeb);
            ret = true;
            break;
         case 3:
            setXPosLimitInternal(((Float) obj).floatValue(), fromWeb);
            ret = true;
            break;
         case 4:
            setGainPosLimitInternal(((Float) obj).floatValue(), fromWeb);
            ret = true;
            break;
         case 5:
            setBiasPosLimitInternal(((Float) obj).floatValue(), fromWeb);
            ret = true;
            break;
         case 6:
            setRollNegLimitInternal(((Float) obj).floatValue(), fromWeb);
            ret = true;
            break;
         case 7:
            setXNegLimitInternal(((Float) obj).floatValue(), fromWeb);
            ret = true;
            break;
         case 8:
            setBiasNegLimitInternal(((Float) obj).floatValue(), fromWeb);
            ret = true;
            break;
         case 9:
            setForceLowLimitInternal(((Float) obj).floatValue(), fromWeb);
            ret = true;
            break;
         case 10:
            setForceHighLimitInternal(((Float) obj).floatValue(), fromWeb);
            ret = true;
            break;
      }
      return ret;
   }

   /**
    * Resolves the name to a position like findValue, then applies through setValue, so the web
    * push stays enabled; an unmatched name returns false without changing anything.
    */
   private boolean setNamedValue(String colname, Object obj, int type) {
      boolean ret = false;

      String[] fields = getFields(type);
      for (int i = 0; i < fields.length; i++) {
         if (colname.compareToIgnoreCase(fields[i]) == 0) {
            ret = setValue(i, obj);
            break;
         }
      }

      return ret;
   }

   public boolean setValue(String colname, Object obj) {
      return setNamedValue(colname, obj, 0);
   }

   public boolean setValueByCName(String cname, Object obj) {
      return setNamedValue(cname, obj, 1);
   }

   public boolean setValues(Vector v) {
      int n = v.size();
      boolean ok = true;

      for (int i = 0; i < n; i++) {
         // The && short-circuits, so once one element fails the rest are not applied; an empty
         // vector returns true.
         ok = ok && setValue(i, v.elementAt(i));
      }

      return ok;
   }

   public int memoID() {
      return memoId;
   }

   public int key() {
      // Reads through get_ID32, so a mapped record returns the key stored in the buffer rather
      // than a value passed to key(int).
      return get_ID32();
   }

   public void key(int key) {
      // Only updates the cache; on a mapped record the next get_ID32 overwrites it with the
      // buffer's key.
      recordId = key;
   }

   public int offset(){
      return mapOffset;
   }

   /**
    * With sync true the key is reloaded from the new position (when it is above zero) and copied
    * into memoId; in both cases the dirty flags are cleared, so changes tracked at the old
    * position are dropped.
    */
   public void offset(int position,boolean sync) {
      mapOffset = position;

      if (sync == true) {
         get_ID32();
         memoId = recordId;
      }

      clearDirty()  ;
   }

   // record layout: ID32 int, idc 32 bytes, then nine floats
   public int size() {
      // Total is 4 + 32 + 9 × 4 = 72 bytes, and the getters' offsets 0, 4, 36, 40 and so on up to
      // 68 follow this sum.
      int sz = 0;
      sz += 4; // ID32 0
      sz += 32; // idc 1
      sz += 4; // rpl 2
      sz += 4; // xpl 3
      sz += 4; // gpl 4
      sz += 4; // bpl 5
      sz += 4; // r0pl 6
      sz += 4; // x0pl 7
      sz += 4; // b0pl 8
      sz += 4; // fIlimit 9
      sz += 4; // fPlimit 10
      return sz;
   }

   /**
    * Builds a 72-byte array in native byte order from the current values, read live from the
    * buffer when mapped or from pending otherwise, in the same order as the layout.
    */
   public byte[] getBytes() {
      ByteBuffer bb = ByteBuffer.allocate(size());
      bb.order(ByteOrder.nativeOrder());
      int offset = 0;
      bb.position(offset);
      byte[] b = new byte[0];

      bb.putInt(get_ID32());

      byte[] bc = new byte[32];
            byte[] c = new byte[0];
            try {
               c = get_idc().getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
            }
            // Slot bytes past the encoded code stay zero, which get_idc uses to find the end of
            // the string.
            for (int i = 0; i < c.length; i++) bc[i] = c[i];
      bb.put(bc);

      bb.putFloat(get_rpl());

      bb.putFloat(get_xpl());

      bb.putFloat(get_gpl());

      bb.putFloat(get_bpl());

      bb.putFloat(get_r0pl());

      bb.putFloat(get_x0pl());

      bb.putFloat(get_b0pl());

      bb.putFloat(get_fIlimit());

      bb.putFloat(get_fPlimit());
      return bb.array();

   }

   /**
    * Does nothing unless mapped; writes the cached key at the record start, then, if values are
    * pending, the code slot and nine floats follow in layout order because each put advances the
    * position.
    */
   public synchronized void syncToMap() {
      if ((mappedBuffer == null) || (mapOffset <=0))
         return;

      byte[] b = new byte[0];

      criticalSection.enter();
      mappedBuffer.position(mapOffset);
      mappedBuffer.putInt(recordId);
      // Pending exists when values were read or set before mapping, or when the record came from
      // clone.
      if (pending != null) {
               byte[] bc = new byte[32];
                     byte[] c = new byte[0];
                     try {
                        c = pending.code.getBytes(JRDBSet.RtdbEncoding);
                     } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                     }
                     for (int i = 0; i < c.length; i++) bc[i] = c[i];
               mappedBuffer.put(bc);

               mappedBuffer.putFloat(pending.rollPosLimit);

               mappedBuffer.putFloat(pending.xPosLimit);

               mappedBuffer.putFloat(pending.gainPosLimit);

               mappedBuffer.putFloat(pending.biasPosLimit);

               mappedBuffer.putFloat(pending.rollNegLimit);

               mappedBuffer.putFloat(pending.xNegLimit);

               mappedBuffer.putFloat(pending.biasNegLimit);

               mappedBuffer.putFloat(pending.forceLowLimit);

               mappedBuffer.putFloat(pending.forceHighLimit);
             // Dropping pending makes later getters read the buffer; this write sets no dirty
             // flags and sends nothing to WebGlobal.
             pending = null;
      }

      criticalSection.leave();
   }

   public synchronized void syncFromMap() {
       // Only the key is cached; the other fields are always read live from the buffer, so there
       // is nothing else to refresh.
       get_ID32();
   }

   public void mapBuf(MappedByteBuffer mbb) {
      // Does not change mapOffset, so accessors keep using pending until offset sets a position
      // above zero.
      mappedBuffer = mbb;
   }

   /**
    * Only the offset and the value vector are written; the buffer, critical section, table, memoId
    * and dirty flags are not, so a read copy must be rebound with mapBuf and setCS.
    */
   private void writeState(ObjectOutputStream os) throws IOException {
      os.writeInt(mapOffset);
      os.writeObject(getValues(0));
   }

   private void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
      mapOffset=in.readInt();
      // After deserialization mappedBuffer is null, so these setters store the values in pending
      // and the key in recordId even though mapOffset was restored.
      setValues((Vector)in.readObject());
   }

   private void writeObject(ObjectOutputStream os) throws IOException {
      writeState(os);
   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      // Field initializers do not run when a Serializable object is read, so the dirty array has
      // to be created here before any setter uses it.
      dirtyFlags = new boolean[11];
      readState(in);
   }

   /**
    * Values of an unmapped record, one per layout slot after the key; the empty code and zero
    * defaults are what getters return on a fresh record.
    */
   class PendingValues {
     private String code="";
     private float rollPosLimit=0;
     private float xPosLimit=0;
     private float gainPosLimit=0;
     private float biasPosLimit=0;
     private float rollNegLimit=0;
     private float xNegLimit=0;
     private float biasNegLimit=0;
     private float forceLowLimit=0;
     private float forceHighLimit=0;
   }
   /**
    * Created lazily by any unmapped getter or setter and cleared by syncToMap.
    */
   private PendingValues pending = null;

   @Override
   public Object clone() {
      Record_NET_lnty nObj = new Record_NET_lnty();
      nObj.pending = new PendingValues();
      nObj.recordId = recordId;
      nObj.pending.code = get_idc();
      nObj.pending.rollPosLimit = get_rpl();
      nObj.pending.xPosLimit = get_xpl();
      nObj.pending.gainPosLimit = get_gpl();
      nObj.pending.biasPosLimit = get_bpl();
      nObj.pending.rollNegLimit = get_r0pl();
      nObj.pending.xNegLimit = get_x0pl();
      nObj.pending.biasNegLimit = get_b0pl();
      nObj.pending.forceLowLimit = get_fIlimit();
      nObj.pending.forceHighLimit = get_fPlimit();
      return nObj;
   }

   public void setCS(CriticalSection CS) {
         criticalSection = CS;
   }

   /**
    * Copies through the public setters, so on a mapped target each non-key field sets its dirty
    * flag and may be pushed to WebGlobal; the key is taken from the source's cached field, and
    * only when modifyKey is true.
    */
   public void setRecord(Object obj, boolean modifyKey) {
      Record_NET_lnty src = (Record_NET_lnty) obj;
      if (modifyKey == true) set_ID32(src.recordId);
      set_idc(src.get_idc());
      set_rpl(src.get_rpl());
      set_xpl(src.get_xpl());
      set_gpl(src.get_gpl());
      set_bpl(src.get_bpl());
      set_r0pl(src.get_r0pl());
      set_x0pl(src.get_x0pl());
      set_b0pl(src.get_b0pl());
      set_fIlimit(src.get_fIlimit());
      set_fPlimit(src.get_fPlimit());

   }

   @Override
   public boolean equals(Object o) {
      if (!(o instanceof Record_NET_lnty)) return false;
      Record_NET_lnty r=(Record_NET_lnty)o;
      if (recordId!=r.recordId) return false;

      if (!get_idc().equals(r.get_idc())) return false;
      if (get_rpl()!=r.get_rpl()) return false;
      if (get_xpl()!=r.get_xpl()) return false;
      if (get_gpl()!=r.get_gpl()) return false;
      if (get_bpl()!=r.get_bpl()) return false;
      if (get_r0pl()!=r.get_r0pl()) return false;
      if (get_x0pl()!=r.get_x0pl()) return false;
      if (get_b0pl()!=r.get_b0pl()) return false;
      if (get_fIlimit()!=r.get_fIlimit()) return false;
      if (get_fPlimit()!=r.get_fPlimit()) return false;
      return true;
   }

  /**
   * When mapped, reads the int at the record start and caches it in recordId; otherwise returns
   * the cache.
   */
  public synchronized int get_ID32() {
     if ((mappedBuffer == null) || (mapOffset <=0))
         return recordId;

     criticalSection.enter();
     mappedBuffer.position(mapOffset+0);
     recordId = mappedBuffer.getInt();
     criticalSection.leave();
     return recordId;
  }

  /**
   * The cache is updated first so an unmapped record keeps the new key; the buffer write sets no
   * dirty flag and sends nothing to WebGlobal.
   */
  public synchronized void set_ID32(int n) {
     recordId = n;
     if ((mappedBuffer == null) || (mapOffset <=0))
         return;
     criticalSection.enter();
     mappedBuffer.position(mapOffset+0);
     mappedBuffer.putInt(recordId);
     criticalSection.leave();
  }

  /**
   * Reads the 32-byte slot at offset 4, copies bytes up to the first zero into a zero-filled array
   * and decodes it; the remaining zero characters and any leading or trailing spaces are removed
   * by trim. An encoding failure leaves the result empty.
   */
  public synchronized String get_idc() {
     String retValue = "";

      if ((mappedBuffer != null) && (mapOffset > 0))  {
         criticalSection.enter();
         mappedBuffer.position(mapOffset+4);
         byte[] b = new byte[32];
         byte[] c = new byte[32];
         mappedBuffer.get(b);
         int i = 0;
         while ((i < b.length) && (!(b[i]==0))) {
            c[i] = b[i];
             i++;
         }
         try {
            retValue = new String(c,JRDBSet.RtdbEncoding).trim();
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
         criticalSection.leave();
      } else {
         // Unmapped reads create pending on demand, so a fresh record returns an empty code.
         if (pending == null) pending = new PendingValues();
         retValue = pending.code;
      }
      return retValue;
  }

  public synchronized void set_idc(String value) {
      setCodeInternal(value, false);
   }

   /**
    * A null value is ignored; otherwise the text is limited through Utils.getLimitString with 31,
    * and the encoded bytes are copied into a zero-filled 32-byte slot with the copy capped at 32,
    * so the next field at offset 36 is never overwritten.
    */
   private synchronized void setCodeInternal(String value, boolean fromWeb) {
      String newValue = value;
      if (newValue == null) return;
      newValue = Utils.getLimitString(newValue, 31);

       if ((mappedBuffer != null) && (mapOffset > 0))  {
          criticalSection.enter();
          mappedBuffer.position(mapOffset+4);
          byte[] bc = new byte[32];
          byte[] c = new byte[0];
          try {
             c = newValue.getBytes(JRDBSet.RtdbEncoding);
          } catch (UnsupportedEncodingException e) {
             e.printStackTrace();
          }
          for (int i = 0; i < c.length && i < bc.length; i++) {
              bc[i] = c[i];
          }
          mappedBuffer.put(bc);
          criticalSection.leave();
          // Dirty index 1 matches the code's getValue index; the WebGlobal push happens after
          // leave, and its get_ID32 call enters the critical section again on its own.
          dirtyFlags[1] = true;
          // Only a mapped write that did not come through updateWebValue is pushed, and only while
          // both WebGlobal flags are on; unmapped writes are never pushed.
          if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(1119, get_ID32(), 1, 13, newValue);
          }
       } else {
          if (pending == null) pending = new PendingValues();
          pending.code = newValue;
       }
   }

  /**
   * First float, at offset 36 = 4 for the key plus 32 for the code slot.
   */
  public synchronized float get_rpl() {
     float retValue = 0.0F;
     if ((mappedBuffer != null) && (mapOffset > 0))  {
         criticalSection.enter();
         mappedBuffer.position(mapOffset+36);
         retValue = mappedBuffer.getFloat();
         criticalSection.leave();
      } else {
         if (pending == null) pending = new PendingValues();
         retValue = pending.rollPosLimit;
      }
     return retValue;
  }

  public synchronized void set_rpl(float value) {
      setRollPosLimitInternal(value, false);
   }

   /**
    * Same pattern as setCodeInternal: a mapped write sets dirty flag 2, matching this field's
    * getValue index, and passes that index to WebGlobal.setValue; an unmapped write only updates
    * pending.
    */
   private synchronized void setRollPosLimitInternal(float value, boolean fromWeb) {
      float newValue = value;
       if ((mappedBuffer != null) && (mapOffset > 0))  {
          criticalSection.enter();
          mappedBuffer.position(mapOffset+36);
          mappedBuffer.putFloat(newValue);
          criticalSection.leave();
          dirtyFlags[2] = true;
          if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(1119, get_ID32(), 2, 11, newValue);
          }
       } else {
          if (pending == null) pending = new PendingValues();
          pending.rollPosLimit = newValue;
       }
   }

  /**
   * Second float, at offset 40.
   */
  public synchronized float get_xpl() {
     float retValue = 0.0F;
     if ((mappedBuffer != null) && (mapOffset > 0))  {
         criticalSection.enter();
         mappedBuffer.position(mapOffset+40);
         retValue = mappedBuffer.getFloat();
         criticalSection.leave();
      } else {
         if (pending == null) pending = new PendingValues();
         retValue = pending.xPosLimit;
      }
     return retValue;
  }

  public synchronized void set_xpl(float value) {
      setXPosLimitInternal(value, false);
   }

   /**
    * Mapped writes set dirty flag 3 and pass index 3 to WebGlobal; unmapped writes only update
    * pending.
    */
   private synchronized void setXPosLimitInternal(float value, boolean fromWeb) {
      float newValue = value;
       if ((mappedBuffer != null) && (mapOffset > 0))  {
          criticalSection.enter();
          mappedBuffer.position(mapOffset+40);
          mappedBuffer.putFloat(newValue);
          criticalSection.leave();
          dirtyFlags[3] = true;
          if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(1119, get_ID32(), 3, 11, newValue);
          }
       } else {
          if (pending == null) pending = new PendingValues();
          pending.xPosLimit = newValue;
       }
   }

  /**
   * Third float, at offset 44.
   */
  public synchronized float get_gpl() {
     float retValue = 0.0F;
     if ((mappedBuffer != null) && (mapOffset > 0))  {
         criticalSection.enter();
         mappedBuffer.position(mapOffset+44);
         retValue = mappedBuffer.getFloat();
         criticalSection.leave();
      } else {
         if (pending == null) pending = new PendingValues();
         retValue = pending.gainPosLimit;
      }
     return retValue;
  }

  public synchronized void set_gpl(float value) {
      setGainPosLimitInternal(value, false);
   }

   /**
    * Mapped writes set dirty flag 4 and pass index 4 to WebGlobal; unmapped writes only update
    * pending.
    */
   private synchronized void setGainPosLimitInternal(float value, boolean fromWeb) {
      float newValue = value;
       if ((mappedBuffer != null) && (mapOffset > 0))  {
          criticalSection.enter();
          mappedBuffer.position(mapOffset+44);
          mappedBuffer.putFloat(newValue);
          criticalSection.leave();
          dirtyFlags[4] = true;
          if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(1119, get_ID32(), 4, 11, newValue);
          }
       } else {
          if (pending == null) pending = new PendingValues();
          pending.gainPosLimit = newValue;
       }
   }

  /**
   * Fourth float, at offset 48.
   */
  public synchronized float get_bpl() {
     float retValue = 0.0F;
     if ((mappedBuffer != null) && (mapOffset > 0))  {
         criticalSection.enter();
         mappedBuffer.position(mapOffset+48);
         retValue = mappedBuffer.getFloat();
         criticalSection.leave();
      } else {
         if (pending == null) pending = new PendingValues();
         retValue = pending.biasPosLimit;
      }
     return retValue;
  }

  public synchronized void set_bpl(float value) {
      setBiasPosLimitInternal(value, false);
   }

   /**
    * Mapped writes set dirty flag 5 and pass index 5 to WebGlobal; unmapped writes only update
    * pending.
    */
   private synchronized void setBiasPosLimitInternal(float value, boolean fromWeb) {
      float newValue = value;
       if ((mappedBuffer != null) && (mapOffset > 0))  {
          criticalSection.enter();
          mappedBuffer.position(mapOffset+48);
          mappedBuffer.putFloat(newValue);
          criticalSection.leave();
          dirtyFlags[5] = true;
          if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(1119, get_ID32(), 5, 11, newValue);
          }
       } else {
          if (pending == null) pending = new PendingValues();
          pending.biasPosLimit = newValue;
       }
   }

  /**
   * Fifth float, at offset 52.
   */
  public synchronized float get_r0pl() {
     float retValue = 0.0F;
     if ((mappedBuffer != null) && (mapOffset > 0))  {
         criticalSection.enter();
         mappedBuffer.position(mapOffset+52);
         retValue = mappedBuffer.getFloat();
         criticalSection.leave();
      } else {
         if (pending == null) pending = new PendingValues();
         retValue = pending.rollNegLimit;
      }
     return retValue;
  }

  public synchronized void set_r0pl(float value) {
      setRollNegLimitInternal(value, false);
   }

   /**
    * Mapped writes set dirty flag 6 and pass index 6 to WebGlobal; unmapped writes only update
    * pending.
    */
   private synchronized void setRollNegLimitInternal(float value, boolean fromWeb) {
      float newValue = value;
       if ((mappedBuffer != null) && (mapOffset > 0))  {
          criticalSection.enter();
          mappedBuffer.position(mapOffset+52);
          mappedBuffer.putFloat(newValue);
          criticalSection.leave();
          dirtyFlags[6] = true;
          if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(1119, get_ID32(), 6, 11, newValue);
          }
       } else {
          if (pending == null) pending = new PendingValues();
          pending.rollNegLimit = newValue;
       }
   }

  /**
   * Sixth float, at offset 56.
   */
  public synchronized float get_x0pl() {
     float retValue = 0.0F;
     if ((mappedBuffer != null) && (mapOffset > 0))  {
         criticalSection.enter();
         mappedBuffer.position(mapOffset+56);
         retValue = mappedBuffer.getFloat();
         criticalSection.leave();
      } else {
         if (pending == null) pending = new PendingValues();
         retValue = pending.xNegLimit;
      }
     return retValue;
  }

  public synchronized void set_x0pl(float value) {
      setXNegLimitInternal(value, false);
   }

   /**
    * Mapped writes set dirty flag 7 and pass index 7 to WebGlobal; unmapped writes only update
    * pending.
    */
   private synchronized void setXNegLimitInternal(float value, boolean fromWeb) {
      float newValue = value;
       if ((mappedBuffer != null) && (mapOffset > 0))  {
          criticalSection.enter();
          mappedBuffer.position(mapOffset+56);
          mappedBuffer.putFloat(newValue);
          criticalSection.leave();
          dirtyFlags[7] = true;
          if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(1119, get_ID32(), 7, 11, newValue);
          }
       } else {
          if (pending == null) pending = new PendingValues();
          pending.xNegLimit = newValue;
       }
   }

  /**
   * Seventh float, at offset 60.
   */
  public synchronized float get_b0pl() {
     float retValue = 0.0F;
     if ((mappedBuffer != null) && (mapOffset > 0))  {
         criticalSection.enter();
         mappedBuffer.position(mapOffset+60);
         retValue = mappedBuffer.getFloat();
         criticalSection.leave();
      } else {
         if (pending == null) pending = new PendingValues();
         retValue = pending.biasNegLimit;
      }
     return retValue;
  }

  public synchronized void set_b0pl(float value) {
      setBiasNegLimitInternal(value, false);
   }

   /**
    * Mapped writes set dirty flag 8 and pass index 8 to WebGlobal; unmapped writes only update
    * pending.
    */
   private synchronized void setBiasNegLimitInternal(float value, boolean fromWeb) {
      float newValue = value;
       if ((mappedBuffer != null) && (mapOffset > 0))  {
          criticalSection.enter();
          mappedBuffer.position(mapOffset+60);
          mappedBuffer.putFloat(newValue);
          criticalSection.leave();
          dirtyFlags[8] = true;
          if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(1119, get_ID32(), 8, 11, newValue);
          }
       } else {
          if (pending == null) pending = new PendingValues();
          pending.biasNegLimit = newValue;
       }
   }

  /**
   * Eighth float, at offset 64.
   */
  public synchronized float get_fIlimit() {
     float retValue = 0.0F;
     if ((mappedBuffer != null) && (mapOffset > 0))  {
         criticalSection.enter();
         mappedBuffer.position(mapOffset+64);
         retValue = mappedBuffer.getFloat();
         criticalSection.leave();
      } else {
         if (pending == null) pending = new PendingValues();
         retValue = pending.forceLowLimit;
      }
     return retValue;
  }

  public synchronized void set_fIlimit(float value) {
      setForceLowLimitInternal(value, false);
   }

   /**
    * Mapped writes set dirty flag 9 and pass index 9 to WebGlobal; unmapped writes only update
    * pending.
    */
   private synchronized void setForceLowLimitInternal(float value, boolean fromWeb) {
      float newValue = value;
       if ((mappedBuffer != null) && (mapOffset > 0))  {
          criticalSection.enter();
          mappedBuffer.position(mapOffset+64);
          mappedBuffer.putFloat(newValue);
          criticalSection.leave();
          dirtyFlags[9] = true;
          if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(1119, get_ID32(), 9, 11, newValue);
          }
       } else {
          if (pending == null) pending = new PendingValues();
          pending.forceLowLimit = newValue;
       }
   }

  /**
   * Last float, at offset 68; its four bytes end at 72, the value size() returns.
   */
  public synchronized float get_fPlimit() {
     float retValue = 0.0F;
     if ((mappedBuffer != null) && (mapOffset > 0))  {
         criticalSection.enter();
         mappedBuffer.position(mapOffset+68);
         retValue = mappedBuffer.getFloat();
         criticalSection.leave();
      } else {
         if (pending == null) pending = new PendingValues();
         retValue = pending.forceHighLimit;
      }
     return retValue;
  }

  public synchronized void set_fPlimit(float value) {
      setForceHighLimitInternal(value, false);
   }

   /**
    * Mapped writes set dirty flag 10 and pass index 10 to WebGlobal; unmapped writes only update
    * pending.
    */
   private synchronized void setForceHighLimitInternal(float value, boolean fromWeb) {
      float newValue = value;
       if ((mappedBuffer != null) && (mapOffset > 0))  {
          criticalSection.enter();
          mappedBuffer.position(mapOffset+68);
          mappedBuffer.putFloat(newValue);
          criticalSection.leave();
          dirtyFlags[10] = true;
          if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
              WebGlobal.setValue(1119, get_ID32(), 10, 11, newValue);
          }
       } else {
          if (pending == null) pending = new PendingValues();
          pending.forceHighLimit = newValue;
       }
   }

   /**
    * Resets all eleven flags, index 0 included; offset calls this every time the record is
    * repositioned.
    */
   public void clearDirty() {
      for (int i = 0; i < 11; i++) dirtyFlags[i] = false;
   }

   /**
    * Returns the set flag indexes from 1 to 10 in ascending order; for example, after set_rpl and
    * set_fPlimit on a mapped record the result is {2, 10}. It is empty when nothing changed or
    * when every write happened while unmapped.
    */
   public int[] getDirty() {
      ArrayList<Integer> vs = new ArrayList<Integer>();
      for (int i = 1; i < 11; i++) {
         if (dirtyFlags[i]) vs.add(i);
      }
      int [] dirty = new int[vs.size()];
      for (int i = 0; i < vs.size(); i++) dirty[i] = vs.get(i);
      return dirty;
   }

   public void setDBTable(DBTable dbTable) {
      this.dbTable = dbTable;
   }

   /**
    * Does nothing until setDBTable has supplied a table; otherwise hands this record to that
    * table's broadcast.
    */
   public void broadcast() {
      if (dbTable != null) dbTable.broadcast(this);
   }


}
