/*
 * Holds one 16-byte table row of four ints: an ID at byte 0 and the pointers ndptr, soptr and fptr
 * at bytes 4, 8 and 12. The row is kept either inside a shared MappedByteBuffer or, until it is
 * given a place there, in the id32 field and a Pointers holder. Every accessor decides per call:
 * with a buffer and an offset above zero it moves the buffer position under the CriticalSection
 * and works there, otherwise it uses the in-memory copy. Callers supply the section with setCS,
 * the buffer with mapBuf and the position with offset, and syncToMap pushes pending values into
 * the buffer. Pointer setters on a mapped row set dirty flags and may report through WebGlobal,
 * except when called through updateWebValue.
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
 * Field numbers 0 to 3 used by getValue, setValue and setValues follow the order ID32, ndptr,
 * soptr, fptr, the same order as the bytes from getBytes.
 */
public class Record_NET_r_ndso implements Serializable, TableRecord {
   /**
    * Position of the row in mappedBuf. It starts at -1, and any value of 0 or below keeps the
    * accessors on the in-memory path.
    */
   private int recordOffset = -1;
   /**
    * Each access moves its position, which is why every mapped read and write is wrapped in
    * criticalSection.
    */
   private MappedByteBuffer mappedBuf = null;
   /**
    * Must be given through setCS before the row is accessed while mapped, since the mapped paths
    * call enter and leave on it with no null check.
    */
   private CriticalSection criticalSection = null;

   //fields
   // recordIndex
   private int id32 = 0;
   // pointer values kept until the record is mapped
   private Pointers pointers = null;

   /**
    * ID captured by the last offset call with refreshRecordID set; it stays 0 otherwise.
    */
   private int memoId = 0;
   /**
    * One flag per field number; only 1 to 3 are ever set, and only by pointer setters on a mapped
    * row.
    */
   private boolean[] dirtyFlags = new boolean[4];
   /**
    * Receives broadcast calls; while it is null, broadcast does nothing.
    */
   private DBTable dbTable = null;

   //public constructor
  public Record_NET_r_ndso(){ }

   /**
    * Picks one of the FieldTables.NET_r_ndso string lists by iType 0 to 4 and gives null for any
    * other value, which would make the name lookups fail when they read its length.
    */
   public String[] getFields(int iType) {
      String[] s = null;
      switch(iType) {
         case 0 /* long names */:
            s = FieldTables.NET_r_ndso.names;
            break;

         case 1 /* c names */:
            s = FieldTables.NET_r_ndso.cnames;
            break;

         case 2 /* short names */:
            s = FieldTables.NET_r_ndso.types;
            break;

         case 3 /* adoNames */:
            s = FieldTables.NET_r_ndso.fieldIds;
            break;

         case 4 /* display names */:
            s = FieldTables.NET_r_ndso.fieldSizes;
            break;
      }
      return( s );
   }

   /**
    * Boxes the value through the getters, so a mapped row is read from the buffer each time; a
    * number outside 0 to 3 gives null.
    */
   public Object getValue(int fieldID) {
      Object v = null;
      switch( fieldID ) {
         case 0:
            v = get_ID32();
            break;

         case 1:
            v = get_ndptr();
            break;

         case 2:
            v = get_soptr();
            break;

         case 3:
            v = get_fptr();
            break;
      }
      return( v );
   }

   /**
    * Compares names ignoring case; the first match's index chooses the value, and a name with no
    * match returns null.
    */
   private Object findFieldValue(String fieldName, int iType) {
      Object v = null;
      String[] fieldNames = getFields(iType);
      for (int i=0; i < fieldNames.length; i++) {
         if (fieldName.compareToIgnoreCase(fieldNames[i]) == 0) {
            v = this.getValue(i);
            break;
         }
      }
      return( v );
   }

   public Object getValue(String fieldName) {
      return( findFieldValue(fieldName, 0) );
   }

   public Object getValueByCName(String cName) {
      return( findFieldValue(cName, 1) );
   }

   /**
    * Returns the values in field-number order, one per long-name entry, whatever type is passed;
    * readState feeds a Vector in this order back into setValues.
    */
   public Vector getValues(int type) {
      Vector v = new Vector();
      String[] fieldNames = getFields(0);
      for (int i = 0; i < fieldNames.length; i++) {
         v.addElement(this.getValue(i));
      }
      return( v );
   }

   public boolean setValue(int fieldID, Object v) {
      return( setValueInternal(fieldID, v, false) );
   }
   
   /**
    * Marks the write as coming from the web side, so the pointer setters skip the
    * WebGlobal.setValue report.
    */
   public boolean updateWebValue(int fieldID, Object v) {
      return( setValueInternal(fieldID, v, true) ); 
   }

   /**
    * Each value must be an Integer: another type throws ClassCastException and null throws
    * NullPointerException. A number outside 0 to 3 writes nothing and returns false.
    */
   private boolean setValueInternal(int fieldID, Object v, boolean fromWeb) {
      boolean bDone = false;
      switch( fieldID ) {
         case 0:
            set_ID32(((Integer) v).intValue());
            bDone = true;
            break;

         case 1:
            setNdptrInternal(((Integer) v).intValue(), fromWeb);
            bDone = true;
            break;

         case 2:
            setSoptrInternal(((Integer) v).intValue(), fromWeb);
            bDone = true;
            break;

         case 3:
            setFptrInternal(((Integer) v).intValue(), fromWeb);
            bDone = true;
            break;
      }
      return( bDone );
   }

   /**
    * An unmatched name returns false; a match is written through setValue and so is never treated
    * as a web update.
    */
   private boolean setFieldValue(String fieldName, Object v, int iType) {
      boolean bDone = false;
      String[] fieldNames = getFields(iType);
      for (int i = 0; i < fieldNames.length; i++) {
         if (fieldName.compareToIgnoreCase(fieldNames[i]) == 0) {
            bDone = setValue(i, v);
            break;
         }
      }
      return( bDone );
   }

   public boolean setValue(String fieldName, Object v) {
      return( setFieldValue(fieldName, v, 0) );
   }

   public boolean setValueByCName(String cName, Object v) {
      return( setFieldValue(cName, v, 1) );
   }

   /**
    * The short-circuit skips every element after the first false. Numbers 0 to 3 always succeed,
    * so a five-element Vector writes four values and returns false.
    */
   public boolean setValues(Vector v) {
      boolean bDone = true;
      int iCount = v.size();
      for (int i = 0; i < iCount; i++) {
         bDone = bDone && setValue(i, v.elementAt(i));
      }
      return( bDone );}

   public int memoID() {
      return( memoId );
   }

   public int key() {
      return( this.get_ID32() );
   }

   /**
    * Updates only the cached id32; on a mapped row the next key() or get_ID32 overwrites it from
    * the buffer.
    */
   public void key(int i) {
      this.id32 = i;
   }

   public int offset() {
      return( this.recordOffset );
   }

   /**
    * Once a buffer is set and the offset is above zero, the accessors use the map. With
    * refreshRecordID the stored ID is copied into memoId, and the dirty flags are always cleared.
    */
   public void offset(int recordOffset, boolean refreshRecordID) {
      this.recordOffset = recordOffset;
      if (refreshRecordID) {
         memoId = this.get_ID32();
      }
      this.clearDirty();
   }

   /**
    * Four 4-byte ints, matching accessor offsets 0, 4, 8 and 12.
    */
   public int size() {
      return( 16 );
   }

   /**
    * Values come through the getters, so a mapped row is copied from the buffer, and are packed in
    * the platform's native byte order.
    */
   public byte[] getBytes() {
      ByteBuffer buf = ByteBuffer.allocate(this.size());
      buf.order(ByteOrder.nativeOrder());
      buf.position(0);
      //fill ID32 - 4 bytes
      buf.putInt(this.get_ID32());
      //ndptr
      buf.putInt(this.get_ndptr());
      //soptr
      buf.putInt(this.get_soptr());
      //fptr
      buf.putInt(this.get_fptr());
      return( buf.array() );
   }

   /**
    * Synchronize the record to the file map. If the record has no map
    * pointer, it means it hasn't been assigned a place in the file, then
    * nothing will be written
    */
   public synchronized void syncToMap() {
      // Without a buffer or a positive offset, the values stay in memory and nothing is written.
      if (this.mappedBuf == null || this.recordOffset <= 0) {
         return;
      }

      criticalSection.enter();
      this.mappedBuf.position(this.recordOffset);
      this.mappedBuf.putInt(this.id32);
      // Pointers is null when no pointer getter or setter has run on the unmapped row; then only
      // the ID is written and the map keeps its three pointer slots.
      if( pointers != null ) {
         this.mappedBuf.putInt(pointers.ndptr);
         this.mappedBuf.putInt(pointers.soptr);
         this.mappedBuf.putInt(pointers.fptr);
         // Once the holder is cleared, the getters read only from the map, because the mapped
         // paths never look at it.
         pointers = null;
      }
      criticalSection.leave();
   }

   /**
    * Only id32 is cached; the pointer fields are read from the buffer on every call while mapped.
    */
   public synchronized void syncFromMap() {
      this.get_ID32();
   }

   public void mapBuf(MappedByteBuffer buf) {
      this.mappedBuf = buf;
   }

   /**
    * Only the offset and the four values are written; the buffer, section, table, memoId and dirty
    * flags are left out.
    */
   private void writeState(ObjectOutputStream out) throws IOException {
    out.writeInt(this.recordOffset);
    out.writeObject(getValues(0));
  }

  private void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
     this.recordOffset = in.readInt();
     setValues((Vector) in.readObject());
  }

  private void writeObject(ObjectOutputStream out) throws IOException {
     writeState(out);
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
     // Deserialization skips field initializers, so dirtyFlags must be rebuilt here. mappedBuf is
     // null again, so readState's setValues fills id32 and a new Pointers even though recordOffset
     // is restored.
     this.dirtyFlags = new boolean[4];
     readState(in);
  }

  @Override
  public Object clone() {
    // The copy is unmapped and has no section or table. It takes the cached id32 directly and
    // reads the pointers through the getters.
    Record_NET_r_ndso rec = new Record_NET_r_ndso();
    rec.pointers = new Pointers();
    rec.id32 = this.id32;
    rec.pointers.ndptr = this.get_ndptr();
    rec.pointers.soptr = this.get_soptr();
    rec.pointers.fptr = this.get_fptr();
    return( rec );
  }

  public void setCS(CriticalSection cs) {
    this.criticalSection = cs;
  }

  /**
   * Writes each field through this record's setters, so pointer writes on a mapped row set dirty
   * flags and may be reported through WebGlobal. The ID is taken from the source's cached id32.
   */
  public void setRecord(Object o, boolean bSetID32) {
    Record_NET_r_ndso rec = (Record_NET_r_ndso) o;
    if (bSetID32) this.set_ID32(rec.id32);
    this.set_ndptr(rec.get_ndptr());
    this.set_soptr(rec.get_soptr());
    this.set_fptr(rec.get_fptr());
  }

  @Override
  public boolean equals(Object o)
   {
    // Compares cached id32 fields and getter results, so equality does not depend on whether
    // either row is mapped.
    if( !( o instanceof Record_NET_r_ndso ) )  return( false );
    Record_NET_r_ndso nn = (Record_NET_r_ndso) o;
    if(    id32 != nn.id32 ) return( false );
    if( get_ndptr() != nn.get_ndptr() ) return( false );
    if( get_soptr() != nn.get_soptr() ) return( false );
    if( get_fptr() != nn.get_fptr() ) return( false );
    return( true );
   }


   /**
    * ID32 field accessors
    */
   synchronized public int get_ID32() {
      // While mapped, each call refreshes id32 from the buffer, which syncFromMap and offset
      // depend on.
      if (this.mappedBuf != null && this.recordOffset > 0) {
         criticalSection.enter();
         this.mappedBuf.position(this.recordOffset + 0);
         this.id32 = ((Integer) this.mappedBuf.getInt()).intValue();
         criticalSection.leave();
      }
      return( this.id32 );
   }
   synchronized public void set_ID32(int v) {
      this.id32 = ((Integer) v).intValue();
      // An ID write sets no dirty flag and sends no WebGlobal report.
      if (this.mappedBuf != null && this.recordOffset > 0) {
         criticalSection.enter();
         this.mappedBuf.position(this.recordOffset + 0);
         this.mappedBuf.putInt(this.id32);
         criticalSection.leave();
      }
   }

   /**
    * ndptr field accessors
    */
   synchronized public int get_ndptr() {
      int v = 0;
      if (this.mappedBuf != null && this.recordOffset > 0) {
         criticalSection.enter();
         this.mappedBuf.position(this.recordOffset + 4);
         v = ((Integer) this.mappedBuf.getInt()).intValue();
         criticalSection.leave();
      } else {
         // The holder is created lazily, so an unset pointer reads as 0 on an unmapped row.
         if( pointers == null ) pointers = new Pointers();
         v = pointers.ndptr;
      }
      return( v );
   }
   synchronized public void set_ndptr(int newPtr) {
      this.setNdptrInternal(newPtr, false); 
   }
   synchronized private void setNdptrInternal(int newPtr, boolean fromWeb) {
      int ndptr = newPtr;
      if (this.mappedBuf != null && this.recordOffset > 0) {
         criticalSection.enter();
         this.mappedBuf.position(this.recordOffset + 4);
         this.mappedBuf.putInt(ndptr);
         criticalSection.leave();
         // 1 is the ndptr field number used by getValue and setValue.
         dirtyFlags[1] = true;
         // The report goes out only in web control mode and only when the write did not come from
         // updateWebValue. It carries the ID read from the map and field number 1.
         if (WebGlobal.isWeb && fromWeb == false && WebGlobal.isControlMode) {
           WebGlobal.setValue(1153, this.get_ID32(), 1, 5, ndptr);
         }
      } else {
         if( pointers == null ) pointers = new Pointers();
         pointers.ndptr = ndptr;
      }
   }


   /**
    * soptr field accessors
    */
   synchronized public int get_soptr() {
      int v = 0;
      if (this.mappedBuf != null && this.recordOffset > 0) {
         criticalSection.enter();
         this.mappedBuf.position(this.recordOffset + 8);
         v = ((Integer) this.mappedBuf.getInt()).intValue();
         criticalSection.leave();
      } else {
         if( pointers == null ) pointers = new Pointers();
         v = pointers.soptr;
      }
      return( v );
   }
   synchronized public void set_soptr(int newPtr) {
       this.setSoptrInternal(newPtr, false);
   }
   synchronized private void setSoptrInternal(int newPtr, boolean fromWeb) {
      int soptr = newPtr;
      if (this.mappedBuf != null && this.recordOffset > 0) {
         criticalSection.enter();
         this.mappedBuf.position(this.recordOffset + 8);
         this.mappedBuf.putInt(soptr);
         criticalSection.leave();
         // 2 is the soptr field number reported by getDirty.
         dirtyFlags[2] = true;
         // Same condition as for ndptr, with field number 2.
         if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
           WebGlobal.setValue(1153, this.get_ID32(), 2, 5, soptr);
         }
      } else {
         if( pointers == null ) pointers = new Pointers();
         pointers.soptr = soptr;
      }
   }


   /**
    * fptr field accessors
    */
   synchronized public int get_fptr() {
      int v = 0;
      if (this.mappedBuf != null && this.recordOffset > 0) {
         criticalSection.enter();
         this.mappedBuf.position(this.recordOffset + 12);
         v = ((Integer) this.mappedBuf.getInt()).intValue();
         criticalSection.leave();
      } else {
         if( pointers == null ) pointers = new Pointers();
         v = pointers.fptr ;
      }
      return( v );
   }
   synchronized public void set_fptr(int newPtr) {
       this.setFptrInternal(newPtr, false);
   }
   synchronized private void setFptrInternal(int newPtr, boolean fromWeb) {
      int fptr = newPtr;
      if (this.mappedBuf != null && this.recordOffset > 0) {
         criticalSection.enter();
         this.mappedBuf.position(this.recordOffset + 12);
         this.mappedBuf.putInt(fptr);
         criticalSection.leave();
         // 3 is the fptr field number.
         dirtyFlags[3] = true;
         // Same condition, with field number 3.
         if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
           WebGlobal.setValue(1153, this.get_ID32(), 3, 5, fptr);
         }
      } else {
         if( pointers == null ) pointers = new Pointers();
         pointers.fptr = fptr;
      }
   }

   /**
    * offset calls this, so a row placed at a new position starts with no dirty fields.
    */
   public void clearDirty() {
      for (int i=0; i < dirtyFlags.length; i++) {
         dirtyFlags[i] = false;
      }
   }

  /**
   * Get the dirty flags
   * @return an int array with the indexes of the dirty fields
   */
   public int[] getDirty() {
      int[] out = null;
      ArrayList dirties = new ArrayList();
      // Index 0 is never set, so the scan starts at 1. For example, set_soptr on a mapped row
      // yields {2}; writes to an unmapped row add nothing.
      for (int i=1; i < dirtyFlags.length; i++) {
         if (dirtyFlags[i]) {
            dirties.add(i);
         }
      }
      out = new int[dirties.size()];
      for (int i=0; i < dirties.size(); i++) {
         out[i] = ((Integer) dirties.get(i)).intValue();
      }
      return(out);
   }

   public void setDBTable(DBTable t) {
      this.dbTable = t;
   }

   /**
    * Passes this record to the table's broadcast once setDBTable has set one.
    */
   public void broadcast() {
      if (dbTable != null) {
         dbTable.broadcast(this);
      }
   }

   /**
    * Holds the pointer values while the record has no place in the map yet.
    */
   class Pointers {
      /**
       * Default 0 is what the getters return for a pointer never set.
       */
      private int ndptr = 0;
      private int soptr = 0;
      private int fptr = 0;
   }
}
