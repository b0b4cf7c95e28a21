/*
 * Holds one table row of four 32-bit integers: the ID at byte 0 and stptr, kvptr and fptr at bytes
 * 4, 8 and 12. The values live either in a memory-mapped buffer or in local fields. Once mapBuf
 * and setCS have supplied a buffer and lock, and offset has set a positive offset, every getter
 * and setter goes straight to the buffer. Until then the ID lives in recordId and the other three
 * in a lazily built Pointers object, which syncToMap later writes into the buffer.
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

public class Record_NET_r_stkv implements Serializable, TableRecord
{
/**
 * Byte position of this row in mappedBuf; any value of 0 or less, including the constructor's -1,
 * makes every accessor use local storage.
 */
private int mapOffset;
private MappedByteBuffer mappedBuf;
/**
 * Entered around each position-then-read or position-then-write pair so the buffer position cannot
 * move between the two steps; it must be set before mapping, or the first buffer access throws
 * NullPointerException.
 */
private CriticalSection cs;
private int recordId;
/**
 * Set only by offset with storeID true, from the ID read at the new offset.
 */
private int memoId;
/**
 * One flag per field index; setters raise them only while mapped, and getDirty never reports index
 * 0.
 */
private boolean[] dirtyFlags;
private DBTable dbTable;
/**
 * Local copy of the three pointer fields while unmapped; syncToMap writes it out and then drops
 * it.
 */
private Pointers pointers;

public Record_NET_r_stkv()
{
   mapOffset = -1;
   mappedBuf = null;
   cs = null;
   recordId = 0;
   memoId = 0;
   dirtyFlags = new boolean[4];
   dbTable = null;
   pointers = null;
}

/**
 * Any index outside 0 to 4 returns null.
 */
public String[] getFields(int idx) {
   String fields[] = null;
   switch(idx) {
      case 0: fields = FieldTables.NET_r_stkv.names; break;
      case 1: fields = FieldTables.NET_r_stkv.cnames; break;
      case 2: fields = FieldTables.NET_r_stkv.types; break;
      case 3: fields = FieldTables.NET_r_stkv.fieldIds; break;
      case 4: fields = FieldTables.NET_r_stkv.fieldSizes; break;
   }
   return fields;
}

public Object getValue(int vIdx) {
   Integer value = null;
   switch(vIdx) {
     case 0: value = get_ID32(); break;
     case 1: value = get_stptr(); break;
     case 2: value = get_kvptr(); break;
     case 3: value = get_fptr(); break;
   }
   return value;
}

/**
 * Matching ignores case and stops at the first hit; the position in the chosen name list is used
 * as the getValue index, so those lists must keep the same field order.
 */
private Object lookupValue(String key, int typeOfName) {
   Object value = null;
   String fields[] = getFields(typeOfName);
   for(int i=0; i<fields.length; i++) {
      if (key.compareToIgnoreCase(fields[i])==0) {value=getValue(i); break;}
   }
   return value;
}

public Object getValue(String fName) {return lookupValue(fName, 0);}
public Object getValueByCName(String cName) {return lookupValue(cName, 1);}

/**
 * typeOfName is not consulted; the count always comes from the names list.
 */
public Vector getValues(int typeOfName) {
   Vector values = new Vector();
   int nFlds = getFields(0).length;
   for (int i=0; i<nFlds; i++) values.addElement(getValue(i));
   return values;
}

public boolean setValue(int vIdx, Object value) {return setValueInternal(vIdx, value, false);}
public boolean updateWebValue(int vIdx, Object value){return setValueInternal(vIdx, value, true);}

/**
 * Each value is cast to Integer and unboxed, so null throws NullPointerException and another type
 * throws ClassCastException; index 0 ignores updateFlag, and indexes outside 0 to 3 return false
 * with nothing written.
 */
private boolean setValueInternal(int vIdx, Object value, boolean updateFlag) {
   boolean success = false;
   switch(vIdx) {
      case 0: set_ID32((Integer)value); success=true; break;
      case 1: setStptrInternal((Integer)value, updateFlag); success=true; break;
      case 2: setKvptrInternal((Integer)value, updateFlag); success=true; break;
      case 3: setFptrInternal((Integer)value, updateFlag); success=true; break;
   }
   return success;
}

private boolean setValueByFields(String key, Object value, int typeOfName) {
   boolean success = false;
   String fields[] = getFields(typeOfName);
   for(int i=0; i<fields.length; i++) {
      if (key.compareToIgnoreCase(fields[i])==0) {success=setValue(i, value); break;}
   }
   return success;
}

public boolean setValue(String fName, Object value) {return setValueByFields(fName, value, 0);}
public boolean setValueByCName(String cName, Object value) {return setValueByFields(cName, value, 1);}

public boolean setValues(Vector values) {
   boolean success = true;
   int nFields = values.size();
   // The short-circuit skips every setValue after the first false; a five-element vector writes
   // all four fields, then index 4 returns false.
   for (int i=0; i<nFields; i++) success=success && setValue(i, values.elementAt(i));
   return success;
}

public int memoID(){return memoId;}
public int key(){return get_ID32();}
/**
 * Changes only the local field; while mapped, the next get_ID32 reloads the ID from the buffer and
 * replaces it.
 */
public void key(int kVal){recordId = kVal;}
public int offset(){return mapOffset;}
// four 32-bit fields
public int size(){return 16;}

/**
 * With storeID true, get_ID32 reloads recordId from the new offset if a buffer is set, before it
 * is copied into memoId; dirty flags are reset either way.
 */
public void offset(int offset, boolean storeID){
   mapOffset = offset;
   if (storeID) {
      get_ID32();
      memoId = recordId;
   }
   clearDirty();
}

public byte[] getBytes() {
   ByteBuffer b = ByteBuffer.allocate(size());
   // Native order makes the byte layout depend on the machine; values come through the getters, so
   // from the buffer when mapped.
   b.order(ByteOrder.nativeOrder());
   b.position(0);
   b.putInt(get_ID32());
   b.putInt(get_stptr());
   b.putInt(get_kvptr());
   b.putInt(get_fptr());
   return b.array();
}

/**
 * Relative putInt calls advance from mapOffset, placing the four ints at +0, +4, +8 and +12;
 * without a Pointers object only the ID is written and the buffer keeps its pointer values.
 */
public synchronized void syncToMap(){
   if (mappedBuf != null && mapOffset > 0) {
      cs.enter();
      mappedBuf.position(mapOffset);
      mappedBuf.putInt(recordId);
      if (pointers != null) {
         mappedBuf.putInt(pointers.stPtr);
         mappedBuf.putInt(pointers.kvPtr);
         mappedBuf.putInt(pointers.fPtr);
         pointers = null;
      }
      cs.leave();
   }
}

public synchronized void syncFromMap(){
   get_ID32(); 
}

public void mapBuf(MappedByteBuffer buf){mappedBuf=buf;}

private void writeValues(ObjectOutputStream os) throws IOException {
   os.writeInt(mapOffset);
   os.writeObject(getValues(0));
}

private void writeObject(ObjectOutputStream os) throws IOException {
   writeValues(os);
}

/**
 * Deserialization does not run the constructor, so dirtyFlags is rebuilt here; mappedBuf stays
 * null, so setValues stores the restored values locally even though mapOffset is restored.
 */
private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
   dirtyFlags = new boolean[4];
   readValues(is);
}

private void readValues(ObjectInputStream is) throws IOException, ClassNotFoundException{
   mapOffset = is.readInt();
   Vector fValues = (Vector)is.readObject();
   setValues(fValues);
}

/**
 * The copy is unmapped, with its pointers in a fresh Pointers object and its ID taken from the
 * recordId field as held, not reloaded from the buffer.
 */
public Object clone() {
  Record_NET_r_stkv copy = new Record_NET_r_stkv();
  copy.pointers = new Pointers();
  copy.recordId = recordId;
  copy.pointers.stPtr  = get_stptr();
  copy.pointers.kvPtr  = get_kvptr();
  copy.pointers.fPtr   = get_fptr();
  return copy;
}

// Field values kept locally while the record is not mapped
class Pointers {
   private int stPtr;
   private int kvPtr;
   private int fPtr;
   Pointers() {
      stPtr = 0;
      kvPtr = 0;
      fPtr = 0;
   }
}

public void setCS(CriticalSection cs){this.cs = cs;}

/**
 * The source's ID comes from its recordId field; setting through the public setters means a mapped
 * target raises dirty flags and may call WebGlobal.
 */
public void setRecord(Object record, boolean key) {
   Record_NET_r_stkv r = (Record_NET_r_stkv)record;
   if (key) set_ID32(r.recordId);
   set_stptr(r.get_stptr());
   set_kvptr(r.get_kvptr());
   set_fptr(r.get_fptr());
}

/**
 * The ID is compared by field and the pointers through the getters, so a mapped record is compared
 * on its buffer contents.
 */
public boolean equals(Object obj) {
   if (!(obj instanceof Record_NET_r_stkv)) return false;
   Record_NET_r_stkv r = (Record_NET_r_stkv)obj;
   if (recordId != r.recordId) return false;
   if (get_stptr() != r.get_stptr()) return false;
   if (get_kvptr() != r.get_kvptr()) return false;
   if (get_fptr() != r.get_fptr()) return false;
   return true;
}

// Setter / getters, called from the application

public synchronized int get_ID32() {
   if (mappedBuf != null && mapOffset > 0){
      cs.enter();
      mappedBuf.position(mapOffset + 0);
      recordId = mappedBuf.getInt();
      cs.leave();
   }
   return recordId;
}

/**
 * recordId is set first so the value is kept when unmapped; no dirty flag is raised for the ID.
 */
public synchronized void set_ID32(int val) {
   recordId = val;
   if (mappedBuf != null && mapOffset > 0){
      cs.enter();
      mappedBuf.position(mapOffset + 0);
      mappedBuf.putInt(recordId);
      cs.leave();
   }
}

public synchronized int get_stptr() {
   int value;
   if (mappedBuf != null && mapOffset > 0){
      cs.enter();
      mappedBuf.position(mapOffset + 4);
      value = mappedBuf.getInt();
      cs.leave();
   } else {
      if (pointers == null) pointers = new Pointers();
      value = pointers.stPtr;
   }
   return value;
}

public synchronized void set_stptr(int val) {setStptrInternal(val, false);}

/**
 * While mapped, writes +4, flags field 1 and, when updateFlag is false and both isWeb and
 * isControlMode hold, passes the ID, the field index 1 and the value to WebGlobal.setValue;
 * unmapped, only Pointers changes.
 */
private synchronized void setStptrInternal(int val, boolean updateFlag) {
   if (mappedBuf != null && mapOffset > 0){
      cs.enter();
      mappedBuf.position(mapOffset + 4);
      mappedBuf.putInt(val);
      cs.leave();
      dirtyFlags[1]=true;
      if (WebGlobal.isWeb && !updateFlag && WebGlobal.isControlMode){
         WebGlobal.setValue(1151, get_ID32(), 1, 5, val);
      }
   } else {
      if (pointers == null) pointers = new Pointers();
      pointers.stPtr = val;
   }
}

public synchronized int get_kvptr() {
   int value;
   if (mappedBuf != null && mapOffset > 0){
      cs.enter();
      mappedBuf.position(mapOffset + 8);
      value = mappedBuf.getInt();
      cs.leave();
   } else {
      if (pointers == null) pointers = new Pointers();
      value = pointers.kvPtr;
   }
   return value;
}

public synchronized void set_kvptr(int val) {setKvptrInternal(val, false);}

/**
 * Same steps as setStptrInternal for byte +8 and field index 2.
 */
private synchronized void setKvptrInternal(int val, boolean updateFlag) {
   if (mappedBuf != null && mapOffset > 0){
      cs.enter();
      mappedBuf.position(mapOffset + 8);
      mappedBuf.putInt(val);
      cs.leave();
      dirtyFlags[2]=true;
      if (WebGlobal.isWeb && !updateFlag && WebGlobal.isControlMode){
         WebGlobal.setValue(1151, get_ID32(), 2, 5, val);
      }
   } else {
      if (pointers == null) pointers = new Pointers();
      pointers.kvPtr = val;
   }
}

public synchronized int get_fptr() {
   int value;
   if (mappedBuf != null && mapOffset > 0){
      cs.enter();
      mappedBuf.position(mapOffset + 12);
      value = mappedBuf.getInt();
      cs.leave();
   } else {
      if (pointers == null) pointers = new Pointers();
      value = pointers.fPtr;
   }
   return value;
}

public synchronized void set_fptr(int val) {setFptrInternal(val, false);}

private synchronized void setFptrInternal(int val, boolean updateFlag) {
   if (mappedBuf != null && mapOffset > 0){
      cs.enter();
      mappedBuf.position(mapOffset + 12);
      mappedBuf.putInt(val);
      cs.leave();
      dirtyFlags[3]=true;
      if (WebGlobal.isWeb && !updateFlag && WebGlobal.isControlMode){
         WebGlobal.setValue(1151, get_ID32(), 3, 5, val);
      }
   } else {
      if (pointers == null) pointers = new Pointers();
      pointers.fPtr = val;
   }
}

public void clearDirty() {for (int i=0; i<dirtyFlags.length; i++) dirtyFlags[i]=false;}

/**
 * Starting at 1 lists only pointer fields; after set_kvptr and set_fptr while mapped the result is
 * {2, 3}.
 */
public int[] getDirty() {
   ArrayList changes = new ArrayList();
   for (int i=1; i<dirtyFlags.length; i++) if (dirtyFlags[i]) changes.add(i);
   int dirty[] = new int[changes.size()];
   for (int i=0; i<dirty.length; i++) dirty[i] = (Integer) changes.get(i);
   return dirty;
}

public void setDBTable(DBTable table){dbTable = table;}
/**
 * Does nothing until setDBTable has supplied a table.
 */
public void broadcast() {if (dbTable != null) dbTable.broadcast(this);}

}
