/*
 * Holds one 16-byte record of four fields (key, q, sbase, min_cycle_time) that lives either in a
 * shared memory-mapped buffer or, while unbound, in a local Shadow object. A record counts as
 * bound only when a buffer has been set with mapBuf and the offset is above zero. Bound reads and
 * writes go to offset+0/4/8/12 inside the critical section from setCS, so setCS must come before
 * any bound access. Index- and name-based accessors route to the typed getters and setters. Bound
 * setters for the three non-key fields mark dirty flags and, in web control mode, forward the
 * value through WebGlobal.setValue unless called with applyOnly.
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

public class Record_NET_global implements Serializable, TableRecord {
   /**
    * Starts at -1 (unbound); offset 0 is also treated as unbound because every buffer path tests
    * offset > 0.
    */
   private int offset = -1;
   private MappedByteBuffer mappedBuffer = null;
   private CriticalSection criticalSection = null;
   private int id32 = 0;
   /**
    * Snapshot of the key taken by offset(int, true); changing the key later does not update it.
    */
   private int memoId = 0;
   /**
    * Indexed by field number; setters only ever raise indexes 1 to 3, and getDirty skips index 0.
    */
   private boolean[] dirtyFlags = new boolean[4];
   private DBTable dbTable = null;
   private Record_NET_global.Shadow shadow = null;

   /**
    * Index 0 selects the names table and 1 the cnames table, which the name lookups use; any index
    * outside 0 to 4 returns null.
    */
   public String[] getFields(int i_f) {
      String[] v = null;
      switch(i_f) {
      case 0:
         v = FieldTables.NET_global.names;
         break;
      case 1:
         v = FieldTables.NET_global.cnames;
         break;
      case 2:
         v = FieldTables.NET_global.types;
         break;
      case 3:
         v = FieldTables.NET_global.fieldIds;
         break;
      case 4:
         v = FieldTables.NET_global.fieldSizes;
      }

      return v;
   }

   /**
    * Indexes follow the byte layout of getBytes; an unknown index yields null.
    */
   public Object getValue(int i) {
      Object v = null;
      switch(i) {
      case 0:
         v = this.get_ID32();
         break;
      case 1:
         v = this.get_q();
         break;
      case 2:
         v = this.get_sbase();
         break;
      case 3:
         v = this.get_min_cycle_time();
      }

      return v;
   }

   /**
    * Case-insensitive linear search that stops at the first match; an unmatched name returns null.
    */
   private Object lookupValue(String fname, int nameTableIdx) {
      Object v = null;
      String[] names = this.getFields(nameTableIdx);

      for(int i = 0; i < names.length; ++i) {
         if(fname.compareToIgnoreCase(names[i]) == 0) {
            v = this.getValue(i);
            break;
         }
      }

      return v;
   }

   public Object getValue(String fname) {
      return this.lookupValue(fname, 0);
   }

   public Object getValueByCName(String fname) {
      return this.lookupValue(fname, 1);
   }

   /**
    * Fills the vector in field order, using the length of the names table as the count.
    */
   public Vector getValues(int file_idx) {
      Vector v = new Vector();
      int nF = this.getFields(0).length;

      for(int i = 0; i < nF; ++i) {
         v.addElement(this.getValue(i));
      }

      return v;
   }

   public boolean setValue(int i, Object o) {
      return this.setValueInternal(i, o, false);
   }

   /**
    * Passing applyOnly as true stores the value without calling WebGlobal.setValue, so the change
    * is not forwarded again.
    */
   public boolean updateWebValue(int i, Object o) {
      return this.setValueInternal(i, o, true);
   }

   /**
    * A value of the wrong boxed type throws ClassCastException; index 0 goes to set_ID32, which
    * never forwards, so applyOnly has no effect there. An unknown index returns false.
    */
   private boolean setValueInternal(int i, Object o, boolean applyOnly) {
      boolean valueSet = false;
      switch(i) {
      case 0:
         this.set_ID32(((Integer)o).intValue());
         valueSet = true;
         break;
      case 1:
         this.setQInternal(((Integer)o).intValue(), applyOnly);
         valueSet = true;
         break;
      case 2:
         this.setSbaseInternal(((Float)o).floatValue(), applyOnly);
         valueSet = true;
         break;
      case 3:
         this.setMinCycleTimeInternal(((Integer)o).intValue(), applyOnly);
         valueSet = true;
      }

      return valueSet;
   }

   /**
    * Assigns through setValue(int, Object), so name-based writes always forward in control mode.
    */
   private boolean assignByName(String fname, Object o, int tab_idx) {
      boolean valuSet = false;
      String[] names = this.getFields(tab_idx);

      for(int i = 0; i < names.length; ++i) {
         if(fname.compareToIgnoreCase(names[i]) == 0) {
            valuSet = this.setValue(i, o);
            break;
         }
      }

      return valuSet;
   }

   public boolean setValue(String fname, Object o) {
      return this.assignByName(fname, o, 0);
   }

   public boolean setValueByCName(String fname, Object o) {
      return this.assignByName(fname, o, 1);
   }

   /**
    * Because of &&, once one element fails the remaining elements are not assigned at all; an
    * empty vector returns true.
    */
   public boolean setValues(Vector v) {
      int len = v.size();
      boolean valueSet = true;

      for(int i = 0; i < len; ++i) {
         valueSet = valueSet && this.setValue(i, v.elementAt(i));
      }

      return valueSet;
   }

   public int memoID() {
      return this.memoId;
   }

   public int key() {
      return this.get_ID32();
   }

   public void key(int i_key) {
      this.id32 = i_key;
   }

   public int offset() {
      return this.offset;
   }

   /**
    * With clearKeyMemo, get_ID32 first refreshes id32 from the buffer at the new offset, then
    * memoId copies it; dirty flags are cleared in either case.
    */
   public void offset(int i_offset, boolean clearKeyMemo) {
      this.offset = i_offset;
      if(clearKeyMemo) {
         this.get_ID32();
         this.memoId = this.id32;
      }

      this.clearDirty();
   }

   public int size() {
      return 16;
   }

   /**
    * Builds a standalone 16-byte image in native byte order (key at 0, q at 4, sbase at 8,
    * min_cycle_time at 12), matching size().
    */
   public byte[] getBytes() {
      byte[] myBytes = null;
      ByteBuffer bb = ByteBuffer.allocate(this.size());
      bb.order(ByteOrder.nativeOrder());
      bb.position(0);
      bb.putInt(this.get_ID32());
      bb.putInt(this.get_q());
      bb.putFloat(this.get_sbase());
      bb.putInt(this.get_min_cycle_time());
      myBytes = bb.array();
      return myBytes;
   }

   /**
    * Writes the key and, if a shadow exists, the three shadowed values with relative puts that
    * land at offset+4, +8 and +12. The shadow is then dropped so later getters read the buffer.
    * This path sets no dirty flags and forwards nothing.
    */
   public synchronized void syncToMap() {
      if(this.mappedBuffer != null && this.offset > 0) {
         this.criticalSection.enter();
         this.mappedBuffer.position(this.offset);
         this.mappedBuffer.putInt(this.id32);
         if(this.shadow != null) {
            this.mappedBuffer.putInt(this.shadow.q);
            this.mappedBuffer.putFloat(this.shadow.sbase);
            this.mappedBuffer.putInt(this.shadow.minCycleTime);
            this.shadow = null;
         }

         this.criticalSection.leave();
      }

   }

   /**
    * Only the key is cached, so only the key needs refreshing; the other fields are read from the
    * buffer on each call while bound.
    */
   public synchronized void syncFromMap() {
      this.get_ID32();
   }

   public void mapBuf(MappedByteBuffer i_bb) {
      this.mappedBuffer = i_bb;
   }

   /**
    * Only the offset and the values vector are written, so the buffer, critical section and table
    * are not serialized.
    */
   private void writeState(ObjectOutputStream s) throws IOException {
      s.writeInt(this.offset);
      s.writeObject(this.getValues(0));
   }

   private void readState(ObjectInputStream s) throws IOException, ClassNotFoundException {
      this.offset = s.readInt();
      this.setValues((Vector)s.readObject());
   }

   private void writeObject(ObjectOutputStream s) throws IOException {
      this.writeState(s);
   }

   /**
    * Without defaultReadObject every field starts at its default, so dirtyFlags would be null;
    * with no buffer, setValues stores the read values in the shadow.
    */
   private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
      this.dirtyFlags = new boolean[4];
      this.readState(s);
   }

   /**
    * The copy is unbound (offset -1, no buffer, critical section or table) and keeps the current
    * values in a new shadow.
    */
   @Override
   public Object clone() {
      Record_NET_global o = new Record_NET_global();
      o.shadow = new Record_NET_global.Shadow();
      o.id32 = this.id32;
      o.shadow.q = this.get_q();
      o.shadow.sbase = this.get_sbase();
      o.shadow.minCycleTime = this.get_min_cycle_time();
      return o;
   }

   public void setCS(CriticalSection cs) {
      this.criticalSection = cs;
   }

   /**
    * Uses the public setters, so a bound target marks dirty flags and may forward each value; the
    * key comes from r's cached id32 without refreshing it from r's buffer.
    */
   public void setRecord(Object oR, boolean includeKey) {
      Record_NET_global r = (Record_NET_global)oR;
      if(includeKey) {
         this.set_ID32(r.id32);
      }

      this.set_q(r.get_q());
      this.set_sbase(r.get_sbase());
      this.set_min_cycle_time(r.get_min_cycle_time());
   }

   @Override
   public boolean equals(Object o) {
      if(!(o instanceof Record_NET_global)) {
         return false;
      } else {
         Record_NET_global oR = (Record_NET_global)o;
         if(this.id32 != oR.id32) {
            return false;
         } else if(this.get_q() != oR.get_q()) {
            return false;
         } else if(this.get_sbase() != oR.get_sbase()) {
            return false;
         } else if(this.get_min_cycle_time() != oR.get_min_cycle_time()) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Refreshes the cached id32 from the buffer when bound; otherwise returns the cached value.
    */
   public synchronized int get_ID32() {
      int v = this.id32;
      if(this.mappedBuffer != null && this.offset > 0) {
         this.criticalSection.enter();
         this.mappedBuffer.position(this.offset + 0);
         this.id32 = this.mappedBuffer.getInt();
         v = this.id32;
         this.criticalSection.leave();
      }

      return v;
   }

   /**
    * Key writes never set a dirty flag or forward to the web side.
    */
   public synchronized void set_ID32(int i) {
      this.id32 = i;
      if(this.mappedBuffer != null && this.offset > 0) {
         this.criticalSection.enter();
         this.mappedBuffer.position(this.offset + 0);
         this.mappedBuffer.putInt(this.id32);
         this.criticalSection.leave();
      }
   }

   /**
    * An unbound read creates the shadow if needed, so an unset field reads as 0.
    */
   public synchronized int get_q() {
      int v = 0;
      if(this.mappedBuffer != null && this.offset > 0) {
         this.criticalSection.enter();
         this.mappedBuffer.position(this.offset + 4);
         v = this.mappedBuffer.getInt();
         this.criticalSection.leave();
      } else {
         if(this.shadow == null) {
            this.shadow = new Record_NET_global.Shadow();
         }

         v = this.shadow.q;
      }

      return v;
   }

   public synchronized void set_q(int i) {
      this.setQInternal(i, false);
   }

   /**
    * Dirty marking and forwarding happen only when bound; unbound writes just update the shadow
    * until syncToMap flushes it. Forwarding reads the key again after the critical section is
    * released.
    */
   private synchronized void setQInternal(int i, boolean applyOnly) {
      int i_q = i;
      if(this.mappedBuffer != null && this.offset > 0) {
         this.criticalSection.enter();
         this.mappedBuffer.position(this.offset + 4);
         this.mappedBuffer.putInt(i_q);
         this.criticalSection.leave();
         this.dirtyFlags[1] = true;
         // forward local changes to the web side when in control mode
         if(WebGlobal.isWeb && !applyOnly && WebGlobal.isControlMode) {
            WebGlobal.setValue(1126, this.get_ID32(), 1, 5, i_q);
         }
      } else {
         if(this.shadow == null) {
            this.shadow = new Record_NET_global.Shadow();
         }

         this.shadow.q = i_q;
      }

   }

   /**
    * Same bound-versus-shadow rule as get_q, at offset+8.
    */
   public synchronized float get_sbase() {
      float v = 0.0F;
      if(this.mappedBuffer != null && this.offset > 0) {
         this.criticalSection.enter();
         this.mappedBuffer.position(this.offset + 8);
         v = this.mappedBuffer.getFloat();
         this.criticalSection.leave();
      } else {
         if(this.shadow == null) {
            this.shadow = new Record_NET_global.Shadow();
         }

         v = this.shadow.sbase;
      }

      return v;
   }

   public synchronized void set_sbase(float f) {
      this.setSbaseInternal(f, false);
   }

   /**
    * Mirrors setQInternal for the float field at offset+8, raising dirty flag 2.
    */
   private synchronized void setSbaseInternal(float f, boolean applyOnly) {
      float f_sbase = f;
      if(this.mappedBuffer != null && this.offset > 0) {
         this.criticalSection.enter();
         this.mappedBuffer.position(this.offset + 8);
         this.mappedBuffer.putFloat(f_sbase);
         this.criticalSection.leave();
         this.dirtyFlags[2] = true;
         if(WebGlobal.isWeb && !applyOnly && WebGlobal.isControlMode) {
            WebGlobal.setValue(1126, this.get_ID32(), 2, 11, f_sbase);
         }
      } else {
         if(this.shadow == null) {
            this.shadow = new Record_NET_global.Shadow();
         }

         this.shadow.sbase = f_sbase;
      }

   }

   /**
    * Same bound-versus-shadow rule, at offset+12.
    */
   public synchronized int get_min_cycle_time() {
      int v = 0;
      if(this.mappedBuffer != null && this.offset > 0) {
         this.criticalSection.enter();
         this.mappedBuffer.position(this.offset + 12);
         v = this.mappedBuffer.getInt();
         this.criticalSection.leave();
      } else {
         if(this.shadow == null) {
            this.shadow = new Record_NET_global.Shadow();
         }

         v = this.shadow.minCycleTime;
      }

      return v;
   }

   public synchronized void set_min_cycle_time(int i) {
      this.setMinCycleTimeInternal(i, false);
   }

   /**
    * Mirrors setQInternal for the field at offset+12, raising dirty flag 3.
    */
   private synchronized void setMinCycleTimeInternal(int i, boolean applyOnly) {
      int i_min_cycle_time = i;
      if(this.mappedBuffer != null && this.offset > 0) {
         this.criticalSection.enter();
         this.mappedBuffer.position(this.offset + 12);
         this.mappedBuffer.putInt(i_min_cycle_time);
         this.criticalSection.leave();
         this.dirtyFlags[3] = true;
         if(WebGlobal.isWeb && !applyOnly && WebGlobal.isControlMode) {
            WebGlobal.setValue(1126, this.get_ID32(), 3, 6, i_min_cycle_time);
         }
      } else {
         if(this.shadow == null) {
            this.shadow = new Record_NET_global.Shadow();
         }

         this.shadow.minCycleTime = i_min_cycle_time;
      }

   }

   public void clearDirty() {
      for(int i = 0; i < 4; ++i) {
         this.dirtyFlags[i] = false;
      }

   }

   /**
    * Lists raised flags in ascending order, e.g. flags {-, true, false, true} give {1, 3}; none
    * raised gives an empty array.
    */
   public int[] getDirty() {
      ArrayList dirty = new ArrayList();

      for(int i = 1; i < 4; ++i) {
         if(this.dirtyFlags[i]) {
            dirty.add(Integer.valueOf(i));
         }
      }

      int[] toss = new int[dirty.size()];

      for(int i = 0; i < dirty.size(); ++i) {
         toss[i] = ((Integer)dirty.get(i)).intValue();
      }

      return toss;
   }

   public void setDBTable(DBTable x) {
      this.dbTable = x;
   }

   /**
    * Does nothing until setDBTable has supplied a table.
    */
   public void broadcast() {
      if(this.dbTable != null) {
         this.dbTable.broadcast(this);
      }

   }

   // holds field values while the record is not bound to the mapped buffer
   class Shadow {
      /**
       * Defaults of zero are what the getters return for an unbound record that has never been
       * set.
       */
      private int q = 0;
      private float sbase = 0.0F;
      private int minCycleTime = 0;
   }
}
