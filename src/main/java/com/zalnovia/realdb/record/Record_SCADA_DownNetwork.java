/*
 * Holds one 24-byte row of six ints: a key (ID32) followed by five values. The values live either
 * in a region of a memory-mapped buffer or, until that region is known, in a local holder. Every
 * getter and setter picks its store the same way: a non-null buffer plus a map offset above zero
 * means reading or writing at the field's byte position inside the critical section; otherwise the
 * cached key or the pending holder is used. syncToMap moves held values into the buffer once both
 * are in place, and after that, mapped writes set dirty flags and may forward the value to
 * WebGlobal. Generic access by index or by case-insensitive name, serialization, cloning and
 * equality are all built on these accessors.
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

 /*
 Record of table SCADA_DownNetwork
 */
 public class Record_SCADA_DownNetwork 
     implements java.io.Serializable, TableRecord{
     /**
      * Byte position of this row in mappedBuffer; -1 until offset() is called. Every accessor
      * treats any value of zero or below as unmapped and falls back to local storage.
      */
     private int mapOffset=-1;
     private MappedByteBuffer mappedBuffer=null;
     /**
      * Wraps each position-then-get or position-then-put pair, because the buffer's position is
      * shared mutable state and synchronized only locks this record. It must be set through setCS
      * before both a buffer and a positive offset are in place, or enter() is called on null.
      */
     private CriticalSection criticalSection=null;
     /**
      * Cached key; in mapped mode get_ID32 refreshes it from the row's first four bytes, so
      * reading the field directly can return an older value.
      */
     private int id32=0;
     /**
      * Key captured by offset(..., true), read after the new position is set.
      */
     private int memoId=0;
     /**
      * One flag per field index; only the mapped setters for indices 1 to 5 set them, and offset()
      * and clearDirty() reset all of them.
      */
     private boolean[] dirtyFlags = new boolean[6];
     private DBTable dbTable=null;
      // the following class holds the variables
      // that are set before Map is available
     private PendingValues pending = null;
     public Record_SCADA_DownNetwork(){
     }
          /**
             Returns string list of field in current Table (Record) (Database)
             */
             public String[] getFields(int aOption){
                 // Options 0 to 4 select one of the FieldTables arrays for this table; any other
                 // option leaves the result null, so callers that loop over it must pass 0 to 4.
                 String [] aColumn = null;
                   switch (aOption) {
                   case 0: aColumn = FieldTables.SCADA_DownNetwork.names;
                   break;
                   case 1: aColumn = FieldTables.SCADA_DownNetwork.cnames;
                   break;
                   case 2: aColumn = FieldTables.SCADA_DownNetwork.types;
                   break;
                   case 3: aColumn = FieldTables.SCADA_DownNetwork.fieldIds;
                   break;
                   case 4: aColumn = FieldTables.SCADA_DownNetwork.fieldSizes;
                   break;
                   default:
                   break;
                 }
                 return aColumn;
             }
             /**
             Returns identified record field value
             */
             public Object getValue(int aId){
                 // Ids follow the byte layout: 0 is the key and 1 to 5 are the values at offsets 4
                 // to 20. Results are boxed Integers; an unknown id gives null.
                 Object aValue = null;
                 switch (aId) {
                 case 0: aValue = get_ID32();
                 break;
                 case 1: aValue = get_lTargetDPUID();
                 break;
                 case 2: aValue = get_lSourceDPUID();
                 break;
                 case 3: aValue = get_lDownNetPointID();
                 break;
                 case 4: aValue = get_iNoForCNet();
                 break;
                 case 5: aValue = get_iOffset();
                 break;
                 default:
                 break;
                 }
                 return aValue;
             }
             /**
             Returns value of the record field whose name in the given name group
         matches aName, ignoring case
         @param aName is the field name to search for
         @param iGroup is the name group passed to getFields()
         @return value or null if none
         */
         private Object findValue(String aName, int iGroup) {
             Object aValue = null;
             // The first case-insensitive match wins and its position is used as the field id;
             // with no match the result is null. aName must not be null, since compareToIgnoreCase
             // is called on it.
             String[] aList = getFields(iGroup);
             for (int aId = 0; aId < aList.length; aId++) {
                 if (aName.compareToIgnoreCase(aList[aId]) == 0) {
                     aValue = getValue(aId);
                     break;
                 }
             }
             return aValue;
         }
         /**
         Returns identified field value
         */
         public Object getValue(String name){
             return findValue(name, 0);
         }
         public Object getValueByCName(String name){
             return findValue(name, 1);
         }
          /**
         return all data values
         */
         public Vector getValues(int aOption){
             // aOption is not read; the vector has one entry per name in group 0, each fetched
             // through getValue(int), so mapped fields come straight from the buffer.
             Vector aColumn = new Vector();
             int aColSize = getFields(0).length;
             for (int aId=0;aId<aColSize;aId++){
                 aColumn.addElement(getValue(aId));
             }
             return aColumn;
         }
         /**
         Sets identified record field to new value
         @param aId is order of the fields (same as from getFields()
         @return true if succeeds or false if fails  */
         public boolean setValue(int aId, Object aNewValue){
             // Uses the forwarding path, so a mapped write may call WebGlobal.setValue.
             return applyValue(aId, aNewValue, false);
         }
         public boolean updateWebValue(int aId, Object aNewValue){
             // Same as setValue, except the stored value is not forwarded to WebGlobal; the dirty
             // flag is still set.
             return applyValue(aId, aNewValue, true);
         }
         private boolean applyValue(int aId, Object aNewValue, boolean updateWebValue){
                 boolean ok=false;
                // Each value is cast to Integer and unboxed, so a non-Integer throws
                // ClassCastException and null throws NullPointerException rather than returning
                // false; only an id outside 0 to 5 returns false. Id 0 ignores updateWebValue
                // because set_ID32 never forwards.
                switch (aId){
                          case 0:
                              set_ID32((Integer)aNewValue); ok=true;
                              break;
                          case 1:
                              storeTargetDPUID((Integer)aNewValue, updateWebValue); ok=true;
                              break;
                          case 2:
                              storeSourceDPUID((Integer)aNewValue, updateWebValue); ok=true;
                              break;
                          case 3:
                              storeDownNetPointID((Integer)aNewValue, updateWebValue); ok=true;
                              break;
                          case 4:
                              storeNoForCNet((Integer)aNewValue, updateWebValue); ok=true;
                              break;
                          case 5:
                              storeOffset((Integer)aNewValue, updateWebValue); ok=true;
                              break;
                         }
                 return ok;
             }
        private boolean setValueInGroup(String name, Object aNewValue, int opt) {
             // Applies the value to the first case-insensitive match through setValue, so setting
             // by name always uses the forwarding path; no match returns false.
             boolean ok = false;
             String[] aList;
             aList = getFields(opt);
             for (int i = 0; i < aList.length; i++) {
                 if (name.compareToIgnoreCase(aList[i]) == 0) {
                     ok = setValue(i, aNewValue);
                     break;
                 }
             }
             return ok;
         }
         /**
         Sets selected record field to new value.
         @param name is the field name
         */
         public boolean setValue(String name, Object aNewValue){
             return setValueInGroup(name, aNewValue, 0);
         }
         public boolean setValueByCName(String name, Object aNewValue){
             return setValueInGroup(name, aNewValue, 1);
         }
         /**
         set all data values*/
         public boolean setValues(Vector aValue){
             boolean ok = true;
             int aId, aSize=aValue.size();
             // Elements are applied by position. Because && short-circuits, once one setValue
             // returns false the rest are skipped. For example, a seven-element vector sets ids 0
             // to 5, then id 6 returns false and the result is false.
             for (aId=0; aId<aSize; aId++){
                 ok = ok && setValue(aId, aValue.elementAt(aId));
             }
             return ok;
         }
         /**
         Returns the ID32 remembered when the map offset was set
         */
         public int memoID(){
             return memoId;
         }
         public int key(){
             // Reads through get_ID32, so a mapped row returns the key stored in the buffer.
             return get_ID32();
         }
         public void key(int key){
             // Updates only the cached key and does not write to the buffer; set_ID32 writes
             // through.
             id32 = key;
         }
         public int offset(){
             return mapOffset;
         }
         public void offset(int mapOffset, boolean rememberIdData){
             // The position is stored first, so with rememberIdData the remembered key is read
             // from the new position when a buffer is attached. Dirty flags are cleared on every
             // call.
             this.mapOffset = mapOffset;
             if (rememberIdData){
                  memoId = get_ID32();
             }
             clearDirty();
         }
         /**
         Returns total size in bytes of the data structure
         */
         public int size(){
             // Six 4-byte ints: 6 * 4 = 24, matching the offsets 0 to 20 used by the accessors.
             return 24;
         }
         public byte[] getBytes(){
             ByteBuffer byteBuffer= ByteBuffer.allocate(size());
             // Fields are written in map-layout order, and the bytes are in the platform's native
             // order.
             byteBuffer.order(ByteOrder.nativeOrder());
             byteBuffer.position(0);
             byteBuffer.putInt(get_ID32());
             byteBuffer.putInt(get_lTargetDPUID());
             byteBuffer.putInt(get_lSourceDPUID());
             byteBuffer.putInt(get_lDownNetPointID());
             byteBuffer.putInt(get_iNoForCNet());
             byteBuffer.putInt(get_iOffset());
             return byteBuffer.array();
         }
         // synchronize updated values from internal data to MappedBuffer
         public synchronized void syncToMap(){
             // Nothing happens until both the buffer and a positive offset are set. The key is
             // always written; the five values are written only when a pending holder exists.
             if (mappedBuffer == null || mapOffset <=0) return;
             criticalSection.enter();
             mappedBuffer.position(mapOffset);
             // Each relative put advances the position four bytes, so the writes land at offsets
             // 0, 4, 8, 12, 16 and 20 in that order.
             mappedBuffer.putInt(id32);
             if (pending!=null) {
                 mappedBuffer.putInt(pending.targetDpuId);
                     mappedBuffer.putInt(pending.sourceDpuId);
                     mappedBuffer.putInt(pending.downNetPointId);
                     mappedBuffer.putInt(pending.noForCNet);
                     mappedBuffer.putInt(pending.offset);
                 // Dropping the holder makes later getters read the buffer. These writes set no
                 // dirty flags and send nothing to WebGlobal.
                 pending = null;
             }
             criticalSection.leave();
         }
         public synchronized void syncFromMap(){
             // Only the key is cached locally, so refreshing it is all a read-back needs; while
             // mapped, the other fields are always read from the buffer.
             get_ID32();
         }
         public void mapBuf(MappedByteBuffer mappedBuf){
             // Attaching the buffer does not flush held values; that happens only in syncToMap,
             // once the offset is also set.
             mappedBuffer = mappedBuf;
         }
         private void writeObject(ObjectOutputStream out) throws IOException{
             // Only the map offset and the value vector go into the stream; the buffer, critical
             // section, table and flags do not.
             writeState(out);
         }
         private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException{
             // Field initializers do not run during deserialization, so the flag array is rebuilt
             // here before any setter indexes it.
             dirtyFlags = new boolean[6];
             readState(in);
         }
          // writes and reads the map offset and all field values
         private void writeState(ObjectOutputStream out) throws IOException{
             out.writeInt(mapOffset);
             out.writeObject(getValues(0));
         }
         private void readState(ObjectInputStream in) throws IOException,ClassNotFoundException{
             // No buffer is attached at this point, so setValues stores the key in id32 and the
             // values in the pending holder even when mapOffset is positive. They reach a buffer
             // only after mapBuf, setCS and syncToMap.
             mapOffset = in.readInt();
             Vector values = (Vector)in.readObject();
             setValues(values);
         }
         @Override
         public Object clone(){
             // Builds a detached copy with no buffer, offset -1 and no critical section or table.
             // The current values, read from the buffer if mapped, go into its pending holder.
             // super.clone is not used.
             Record_SCADA_DownNetwork c = new Record_SCADA_DownNetwork();
             c.pending = new PendingValues();
            c.id32 = id32;
              c.pending.targetDpuId = get_lTargetDPUID();
             c.pending.sourceDpuId = get_lSourceDPUID();
             c.pending.downNetPointId = get_lDownNetPointID();
             c.pending.noForCNet = get_iNoForCNet();
             c.pending.offset = get_iOffset();
            return c;
         }
         public void setCS(CriticalSection criticalSection){
             this.criticalSection = criticalSection;
         }
         /**
        Copies the data values of valRec to this record. The ID32 is copied only
        if bUpdateID32 is set*/
        public void setRecord(Object valRec, boolean bUpdateID32) {
            // The key comes from valRec's cached id32 and is not re-read from its buffer. The
            // values go through the forwarding setters, so mapped writes here set dirty flags and
            // may reach WebGlobal. A valRec of another type throws ClassCastException.
            Record_SCADA_DownNetwork aRec = (Record_SCADA_DownNetwork) valRec;   if (bUpdateID32) {
                set_ID32(aRec.id32);
            }

            set_lTargetDPUID(aRec.get_lTargetDPUID());
                            set_lSourceDPUID(aRec.get_lSourceDPUID());
                            set_lDownNetPointID(aRec.get_lDownNetPointID());
                            set_iNoForCNet(aRec.get_iNoForCNet());
                            set_iOffset(aRec.get_iOffset());
        }
        /**
        Checks whether current object is the same object as valRec based on the field
         values*/
         @Override
         public boolean equals(Object valRec) {
             // Keys are compared by their cached fields, while values are compared through the
             // getters, so a mapped and an unmapped record holding the same numbers can be equal.
             // Any other type gives false.
             boolean ok = false;
             if (valRec instanceof Record_SCADA_DownNetwork) {
                 Record_SCADA_DownNetwork aRec = (Record_SCADA_DownNetwork) valRec;   ok = false;
                 if (this.id32 != aRec.id32) {
                     return ok;
                 }
                 if(this.get_lTargetDPUID()!=aRec.get_lTargetDPUID()) return ok;
                           if(this.get_lSourceDPUID()!=aRec.get_lSourceDPUID()) return ok;
                           if(this.get_lDownNetPointID()!=aRec.get_lDownNetPointID()) return ok;
                           if(this.get_iNoForCNet()!=aRec.get_iNoForCNet()) return ok;
                           // The else binds to this last test only, so true is reached only when
                           // all five values match.
                           if(this.get_iOffset()!=aRec.get_iOffset()) return ok;
                 else ok = true;
             }
             return ok;
         }
                        public synchronized int get_ID32(){
                                    // When mapped, the key is read from the buffer and cached, so
                                    // a later unmapped read returns the last value seen.
                                    if (mappedBuffer!=null && mapOffset > 0) {
                                      criticalSection.enter();
                                      mappedBuffer.position(mapOffset+0);
                                      id32=mappedBuffer.getInt();
                                      criticalSection.leave();
                                    }
                   return id32;
         }
                       public synchronized void set_ID32(int ID32){
                           // Writes through when mapped, but unlike the value setters it sets no
                           // dirty flag and never calls WebGlobal.
                           id32 = ID32;
                                   if (mappedBuffer!=null && mapOffset > 0) {
                                     criticalSection.enter();
                                     mappedBuffer.position(mapOffset+0);
                                           mappedBuffer.putInt(id32);
                                           criticalSection.leave();
                                   }
                       }
                        public synchronized int get_lTargetDPUID(){
                              int lTargetDPUID = 0;
                                    // Mapped reads come from byte 4 of the row; otherwise the
                                    // pending holder, created if absent, supplies the value, which
                                    // is 0 until set.
                                    if (mappedBuffer!=null && mapOffset > 0) {
                                      criticalSection.enter();
                                      mappedBuffer.position(mapOffset+4);
                                        lTargetDPUID = mappedBuffer.getInt();
                                      criticalSection.leave();
                                    }
                                    else{
                                        if (pending==null) pending = new PendingValues();
                                        lTargetDPUID = pending.targetDpuId;
                                    }
                   return lTargetDPUID;
         }
             public synchronized  void set_lTargetDPUID(int lTargetDPUID){
              // Public setters pass updateWebValue as false, so a mapped write is forwarded to
              // WebGlobal when both web and control mode are on.
              storeTargetDPUID(lTargetDPUID, false);
         }
         private synchronized  void storeTargetDPUID(int lTargetDPUID, boolean updateWebValue){
              int value=lTargetDPUID;
                                   // In mapped mode the value is written, dirty flag 1 is set, and
                                   // WebGlobal.setValue is called with this row's key and field
                                   // index 1 unless updateWebValue is true. Unmapped writes only
                                   // update the pending holder, with no flag and no forwarding.
                                   if (mappedBuffer!=null && mapOffset > 0) {
                                     criticalSection.enter();
                                     mappedBuffer.position(mapOffset+4);
                                           mappedBuffer.putInt(value);
                                           criticalSection.leave();
                                           dirtyFlags[1] = true;

                                           if (WebGlobal.isWeb && !updateWebValue && WebGlobal.isControlMode) {
                                           // get_ID32 reads the key back from the buffer, so the
                                           // forwarded key is the one stored with the row.
                                           WebGlobal.setValue(2126, get_ID32(), 1, 6, value);
                                       }
                                   }
                                   else{
                                       if (pending==null) pending = new PendingValues();
                                       pending.targetDpuId = value;
                                   }
                }
              public synchronized int get_lSourceDPUID(){
                              int lSourceDPUID = 0;
                                    // Same pattern as the target getter, at byte 8 of the row.
                                    if (mappedBuffer!=null && mapOffset > 0) {
                                      criticalSection.enter();
                                      mappedBuffer.position(mapOffset+8);
                                        lSourceDPUID = mappedBuffer.getInt();
                                      criticalSection.leave();
                                    }
                                    else{
                                        if (pending==null) pending = new PendingValues();
                                        lSourceDPUID = pending.sourceDpuId;
                                    }
                   return lSourceDPUID;
         }
             public synchronized  void set_lSourceDPUID(int lSourceDPUID){
              storeSourceDPUID(lSourceDPUID, false);
         }
         private synchronized  void storeSourceDPUID(int lSourceDPUID, boolean updateWebValue){
              int value=lSourceDPUID;
                                   // Mapped writes go to byte 8, set dirty flag 2 and forward
                                   // field index 2; unmapped writes fill the pending holder.
                                   if (mappedBuffer!=null && mapOffset > 0) {
                                     criticalSection.enter();
                                     mappedBuffer.position(mapOffset+8);
                                           mappedBuffer.putInt(value);
                                           criticalSection.leave();
                                           dirtyFlags[2] = true;

                                           if (WebGlobal.isWeb && !updateWebValue && WebGlobal.isControlMode) {
                                           WebGlobal.setValue(2126, get_ID32(), 2, 6, value);
                                       }
                                   }
                                   else{
                                       if (pending==null) pending = new PendingValues();
                                       pending.sourceDpuId = value;
                                   }
                }
              public synchronized int get_lDownNetPointID(){
                              int lDownNetPointID = 0;
                                    // Same pattern, at byte 12 of the row.
                                    if (mappedBuffer!=null && mapOffset > 0) {
                                      criticalSection.enter();
                                      mappedBuffer.position(mapOffset+12);
                                        lDownNetPointID = mappedBuffer.getInt();
                                      criticalSection.leave();
                                    }
                                    else{
                                        if (pending==null) pending = new PendingValues();
                                        lDownNetPointID = pending.downNetPointId;
                                    }
                   return lDownNetPointID;
         }
             public synchronized  void set_lDownNetPointID(int lDownNetPointID){
              storeDownNetPointID(lDownNetPointID, false);
         }
         private synchronized  void storeDownNetPointID(int lDownNetPointID, boolean updateWebValue){
              int value=lDownNetPointID;
                                   // Mapped writes go to byte 12, set dirty flag 3 and forward
                                   // field index 3; unmapped writes fill the pending holder.
                                   if (mappedBuffer!=null && mapOffset > 0) {
                                     criticalSection.enter();
                                     mappedBuffer.position(mapOffset+12);
                                           mappedBuffer.putInt(value);
                                           criticalSection.leave();
                                           dirtyFlags[3] = true;

                                           if (WebGlobal.isWeb && !updateWebValue && WebGlobal.isControlMode) {
                                           WebGlobal.setValue(2126, get_ID32(), 3, 6, value);
                                       }
                                   }
                                   else{
                                       if (pending==null) pending = new PendingValues();
                                       pending.downNetPointId = value;
                                   }
                }
              public synchronized int get_iNoForCNet(){
                              int iNoForCNet = 0;
                                    // Same pattern, at byte 16 of the row.
                                    if (mappedBuffer!=null && mapOffset > 0) {
                                      criticalSection.enter();
                                      mappedBuffer.position(mapOffset+16);
                                        iNoForCNet = mappedBuffer.getInt();
                                      criticalSection.leave();
                                    }
                                    else{
                                        if (pending==null) pending = new PendingValues();
                                        iNoForCNet = pending.noForCNet;
                                    }
                   return iNoForCNet;
         }
             public synchronized  void set_iNoForCNet(int iNoForCNet){
              storeNoForCNet(iNoForCNet, false);
         }
         private synchronized  void storeNoForCNet(int iNoForCNet, boolean updateWebValue){
              int value=iNoForCNet;
                                   // Mapped writes go to byte 16, set dirty flag 4 and forward
                                   // field index 4; unmapped writes fill the pending holder.
                                   if (mappedBuffer!=null && mapOffset > 0) {
                                     criticalSection.enter();
                                     mappedBuffer.position(mapOffset+16);
                                           mappedBuffer.putInt(value);
                                           criticalSection.leave();
                                           dirtyFlags[4] = true;

                                           if (WebGlobal.isWeb && !updateWebValue && WebGlobal.isControlMode) {
                                           WebGlobal.setValue(2126, get_ID32(), 4, 5, value);
                                       }
                                   }
                                   else{
                                       if (pending==null) pending = new PendingValues();
                                       pending.noForCNet = value;
                                   }
                }
              public synchronized int get_iOffset(){
                              int iOffset = 0;
                                    // Same pattern, at byte 20, the last int of the 24-byte row.
                                    if (mappedBuffer!=null && mapOffset > 0) {
                                      criticalSection.enter();
                                      mappedBuffer.position(mapOffset+20);
                                        iOffset = mappedBuffer.getInt();
                                      criticalSection.leave();
                                    }
                                    else{
                                        if (pending==null) pending = new PendingValues();
                                        iOffset = pending.offset;
                                    }
                   return iOffset;
         }
             public synchronized  void set_iOffset(int iOffset){
              storeOffset(iOffset, false);
         }
         private synchronized  void storeOffset(int iOffset, boolean updateWebValue){
              int value=iOffset;
                                   // Mapped writes go to byte 20, set dirty flag 5 and forward
                                   // field index 5; unmapped writes fill the pending holder.
                                   if (mappedBuffer!=null && mapOffset > 0) {
                                     criticalSection.enter();
                                     mappedBuffer.position(mapOffset+20);
                                           mappedBuffer.putInt(value);
                                           criticalSection.leave();
                                           dirtyFlags[5] = true;

                                           if (WebGlobal.isWeb && !updateWebValue && WebGlobal.isControlMode) {
                                           WebGlobal.setValue(2126, get_ID32(), 5, 5, value);
                                       }
                                   }
                                   else{
                                       if (pending==null) pending = new PendingValues();
                                       pending.offset = value;
                                   }
                }
        public void clearDirty(){
           // Clears all six flags, including index 0, which no setter sets.
           for (int i = 0; i < 6; ++i ){
                               dirtyFlags[i] = false;
                           }
        }
        public int[] getDirty(){
           ArrayList aIns = new ArrayList();
                               // Index 0 is skipped because no setter flags the key. Example:
                               // after set_lSourceDPUID and set_iOffset on a mapped row the result
                               // is {2, 5}; after offset() or clearDirty() it is empty.
                               for (int i = 1; i < 6; ++i) {
                                   if (dirtyFlags[i])
                                       aIns.add(Integer.valueOf(i));
                               }
                               int[] aRet = new int[aIns.size()];
                               for (int i = 0; i < aIns.size(); ++i) {
                                   aRet[i] = ((Integer)aIns.get(i)).intValue();
                               }
                               return aRet;
        }
        public void setDBTable(DBTable dbT){
            dbTable=dbT;
        }
        public void broadcast(){
            // Hands this record to the table given to setDBTable; does nothing when none has been
            // set.
            if(dbTable !=null) dbTable.broadcast(this);
        }

        /**
         * Inner holder for the five values while unmapped; its fields default to 0, and syncToMap
         * writes them to byte offsets 4 to 20 in declaration order.
         */
        class PendingValues {
                 private int targetDpuId=0;
                            private int sourceDpuId=0;
                             private int downNetPointId=0;
                             private int noForCNet=0;
                             private int offset=0;
         }
     }
