/*
 * Keeps one 16-byte table row of four ints: an ID at byte 0 and the pointers ndptr, secptr and
 * fptr at bytes 4, 8 and 12. The row lives either inside a shared MappedByteBuffer or, until it
 * has a place there, in the id32 field and a Pointers holder. Each accessor chooses the path on
 * every call: with a buffer and an offset above zero it positions the buffer under the
 * CriticalSection and reads or writes there, otherwise it uses the in-memory copy. Callers set the
 * section with setCS, the buffer with mapBuf and the place with offset, and syncToMap moves
 * pending values into the buffer. Pointer setters on a mapped row set dirty flags and may report
 * the change through WebGlobal; updateWebValue writes without that report.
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
 * Index-based access through getValue, setValue and setValues uses field numbers 0 to 3 in the
 * order ID32, ndptr, secptr, fptr, the same order as the byte layout in getBytes.
 */
public class Record_NET_r_ndsec implements Serializable, TableRecord {
   /**
    * Byte position of the row in mappedBuf. It is -1 as built, and any value of 0 or below keeps
    * every accessor on the in-memory path.
    */
   private int recordOffset = -1;
   /**
    * Its position is moved by each access, so every read and write here goes through
    * criticalSection.
    */
   private MappedByteBuffer mappedBuf = null;
   /**
    * Must be set through setCS before any access while mapped, because each mapped path calls
    * enter and leave on it with no null check.
    */
   private CriticalSection criticalSection = null;

   // fields
   // recordIndex
   private int id32 = 0;
   // pointer values kept until the record is mapped
   private Pointers pointers = null;

   /**
    * ID read at the last offset call that asked for a refresh; it stays 0 otherwise.
    */
   private int memoId = 0;
   /**
    * One flag per field number; only indexes 1 to 3 are ever set, and only by the pointer setters
    * on a mapped row.
    */
   private boolean[] dirtyFlags = new boolean[4];
   /**
    * Target of broadcast; while it is null, broadcast does nothing.
    */
   private DBTable dbTable = null;

   //public constructor
  public Record_NET_r_ndsec(){ }

   /**
    * Returns one of the FieldTables.NET_r_ndsec string lists chosen by iType 0 to 4, or null for
    * any other value, which would make the name lookups below throw when they read its length.
    */
   public String[] getFields(int iType) {
      String[] s = null;
      switch(iType) {
         case 0 /* long names */:
            s = FieldTables.NET_r_ndsec.names;
            break;

         case 1 /* c names */:
            s = FieldTables.NET_r_ndsec.cnames;
            break;

         case 2 /* short names */:
            s = FieldTables.NET_r_ndsec.types;
            break;

         case 3 /* adoNames */:
            s = FieldTables.NET_r_ndsec.fieldIds;
            break;

         case 4 /* display names */:
            s = FieldTables.NET_r_ndsec.fieldSizes;
            break;
      }
      return( s );
   }

   /**
    * Boxes the current value as an Integer through the getters, so a mapped row is read fresh from
    * the buffer; an index outside 0 to 3 gives null.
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
            v = get_secptr();
            break;

         case 3:
            v = get_fptr();
            break;
      }
      return( v );
   }

   /**
    * Matches case-insensitively against the chosen list; the first match's index picks the value,
    * and a name with no match gives null rather than an error.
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
    * Values come in field-number order, one per entry of the long-name list, whatever type is
    * passed; readState relies on this order when it hands the Vector to setValues.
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
    * Works like setValue but marks the change as coming from the web side, so the pointer setters
    * do not report it back through WebGlobal.setValue.
    */
   public boolean updateWebValue(int fieldID, Object v) {
      return( setValueInternal(fieldID, v, true) );
   }

   /**
    * Each value must be an Integer: another type throws ClassCastException and null throws
    * NullPointerException. An index outside 0 to 3 changes nothing and returns false.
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
            setSecptrInternal(((Integer) v).intValue(), fromWeb);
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
    * An unknown name returns false; a match goes through setValue, so it is never treated as a web
    * update.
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
    * Once one call returns false, the short-circuit skips the remaining elements. Indexes 0 to 3
    * always succeed, so a five-element Vector writes the first four and returns false.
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
    * Changes only the cached id32, not the buffer, so on a mapped row the next key() or get_ID32
    * replaces it with the stored value.
    */
   public void key(int i) {
      this.id32 = i;
   }

   public int offset() {
      return( this.recordOffset );
   }

   /**
    * With a buffer set and an offset above zero, this switches the accessors to the map.
    * refreshRecordID reads the ID from there into memoId, and the dirty flags are cleared either
    * way.
    */
   public void offset(int recordOffset, boolean refreshRecordID) {
      this.recordOffset = recordOffset;
      if (refreshRecordID) {
         memoId = this.get_ID32();
      }
      this.clearDirty();
   }

   /**
    * Four 4-byte ints, matching the offsets 0, 4, 8 and 12 used by the accessors.
    */
   public int size() {
      return( 16 );
   }

   /**
    * Reads through the getters, so a mapped row is copied from the buffer; the bytes are laid out
    * in the platform's native order.
    */
   public byte[] getBytes() {
      ByteBuffer buf = ByteBuffer.allocate(this.size());
      buf.order(ByteOrder.nativeOrder());
      buf.position(0);
      //fill ID32 - 4 bytes
      buf.putInt(this.get_ID32());
      //ndptr
      buf.putInt(this.get_ndptr());
      //secptr
      buf.putInt(this.get_secptr());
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
      // An unmapped row keeps its in-memory values and nothing is written.
      if (this.mappedBuf == null || this.recordOffset <= 0) {
         return;
      }

      criticalSection.enter();
      this.mappedBuf.position(this.recordOffset);
      this.mappedBuf.putInt(this.id32);
      // Pointers is null when no pointer getter or setter has run on the unmapped row; then only
      // the ID is written and the three pointer slots in the map keep their contents.
      if( pointers != null ) {
         this.mappedBuf.putInt(pointers.ndptr);
         this.mappedBuf.putInt(pointers.secptr);
         this.mappedBuf.putInt(pointers.fptr);
         // Once the holder is dropped, the getters read only from the map, since the mapped paths
         // never look at it.
         pointers = null;
      }
      criticalSection.leave();
   }

   /**
    * Refreshes only the cached id32; the pointer fields have no cache while mapped and are read
    * from the buffer on each call.
    */
   public synchronized void syncFromMap() {
      this.get_ID32();
   }

   public void mapBuf(MappedByteBuffer buf) {
      this.mappedBuf = buf;
   }

   /**
    * Writes the offset and the four values only; the buffer, section, table, memoId and dirty
    * flags are not written.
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
     // Field initializers do not run on deserialization, so without this dirtyFlags would be null.
     // mappedBuf also comes back null, so setValues in readState stores into id32 and a new
     // Pointers even though recordOffset is restored.
     this.dirtyFlags = new boolean[4];
     readState(in);
  }

  @Override
  public Object clone() {
    // The copy has no buffer, section or table and keeps its values in memory. Its ID comes from
    // the cached id32, while the pointers are read through the getters.
    Record_NET_r_ndsec rec = new Record_NET_r_ndsec();
    rec.pointers = new Pointers();
    rec.id32 = this.id32;
    rec.pointers.ndptr = this.get_ndptr();
    rec.pointers.secptr = this.get_secptr();
    rec.pointers.fptr = this.get_fptr();
    return( rec );
  }

  public void setCS(CriticalSection cs) {
    this.criticalSection = cs;
  }

  /**
   * Copies field by field through this record's setters, so on a mapped row each pointer write
   * sets a dirty flag and may be reported through WebGlobal. The source's ID is taken from its
   * cached id32.
   */
  public void setRecord(Object o, boolean bSetID32) {
    Record_NET_r_ndsec rec = (Record_NET_r_ndsec) o;
    if (bSetID32) this.set_ID32(rec.id32);
    this.set_ndptr(rec.get_ndptr());
    this.set_secptr(rec.get_secptr());
    this.set_fptr(rec.get_fptr());
  }

  @Override
  public boolean equals(Object o)
   {
    // Compares the cached id32 fields and the pointer values as the getters return them, so a
    // mapped row and an unmapped row with the same values are equal.
    if( !( o instanceof Record_NET_r_ndsec ) )  return( false );
    Record_NET_r_ndsec nn = (Record_NET_r_ndsec) o;
    if(    id32 != nn.id32 ) return( false );
    if( get_ndptr() != nn.get_ndptr() ) return( false );
    if( get_secptr() != nn.get_secptr() ) return( false );
    if( get_fptr() != nn.get_fptr() ) return( false );
    return( true );
   }


   /**
    * ID32 field accessors
    */
   synchronized public int get_ID32() {
      // While mapped, each call reads the buffer and stores the result in id32, which syncFromMap
      // and offset rely on.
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
      // Unlike the pointer setters, an ID change sets no dirty flag and sends no WebGlobal report.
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
         // The holder is created on first use, so an unmapped row reads 0 for each pointer not yet
         // set.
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
         // Index 1 is the field number getValue and setValue use for ndptr.
         dirtyFlags[1] = true;
         // The change is reported only in web control mode and only when it did not come from
         // updateWebValue. The call passes the ID read from the map and field number 1.
         if (WebGlobal.isWeb && fromWeb == false && WebGlobal.isControlMode) {
           WebGlobal.setValue(1156, this.get_ID32(), 1, 5, ndptr);
         }
      } else {
         if( pointers == null ) pointers = new Pointers();
         pointers.ndptr = ndptr;
      }
   }


   /**
    * secptr field accessors
    */
   synchronized public int get_secptr() {
      int v = 0;
      if (this.mappedBuf != null && this.recordOffset > 0) {
         criticalSection.enter();
         this.mappedBuf.position(this.recordOffset + 8);
         v = ((Integer) this.mappedBuf.getInt()).intValue();
         criticalSection.leave();
      } else {
         if( pointers == null ) pointers = new Pointers();
         v = pointers.secptr;
      }
      return( v );
   }
   synchronized public void set_secptr(int newPtr) {
     this.setSecptrInternal(newPtr, false);
   }
   synchronized private void setSecptrInternal(int newPtr, boolean fromWeb) {
      int secptr = newPtr;
      if (this.mappedBuf != null && this.recordOffset > 0) {
         criticalSection.enter();
         this.mappedBuf.position(this.recordOffset + 8);
         this.mappedBuf.putInt(secptr);
         criticalSection.leave();
         // Index 2 is the secptr field number, as returned by getDirty.
         dirtyFlags[2] = true;
         // Same reporting rule as ndptr, with field number 2.
         if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
           WebGlobal.setValue(1156, this.get_ID32(), 2, 5, secptr);
         }
      } else {
         if( pointers == null ) pointers = new Pointers();
         pointers.secptr = secptr;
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
         // Index 3 is the fptr field number.
         dirtyFlags[3] = true;
         // Same reporting rule, with field number 3.
         if (WebGlobal.isWeb && !fromWeb && WebGlobal.isControlMode) {
           WebGlobal.setValue(1156, this.get_ID32(), 3, 5, fptr);
         }
      } else {
         if( pointers == null ) pointers = new Pointers();
         pointers.fptr = fptr;
      }
   }

   /**
    * Called by offset, so a record placed at a new position starts with no dirty fields.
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
      // Starts at 1 because index 0 is never set. For example, after set_ndptr and set_fptr on a
      // mapped row the result is {1, 3}; writes to an unmapped row add nothing.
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
    * Hands this record to its table's broadcast, once setDBTable has supplied one.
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
       * Start at 0, the value the getters return for a pointer never set.
       */
      private int ndptr = 0;
      private int secptr = 0;
      private int fptr = 0;
   }
}
