/*
 * Holds one process row of nine fields and keeps each field either directly in a memory-mapped
 * buffer or, while no buffer and positive offset are set, in a private RecordSnapshot. The mapped
 * layout is 60 bytes from mapOffset: six ints at offsets 0 to 20, two time slots at 24 and 40, and
 * a last int at 56, and getBytes and syncToMap write in that same order. Access by index, by name
 * or by C name all funnels into the typed getters and setters, which hold both the object lock and
 * the critical section around each position-then-access pair on the buffer. Mapped writes raise
 * per-field dirty flags and, in web control mode, push the value to WebGlobal unless it came from
 * the web. setCS must precede any mapped access, and syncToMap flushes snapshot values once mapBuf
 * and offset have placed the record.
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

public class Record_SYSTEM_Process implements Serializable,TableRecord
{
//. field member
   private int mapOffset = -1;
   /**
    * A field uses this buffer only when it is non-null and mapOffset is above zero, so both offset
    * 0 and the initial -1 count as unmapped.
    */
   private MappedByteBuffer mappedBuffer = null;
   /**
    * Entered and left around every buffer access with no null check, so it has to be set before
    * the record is mapped.
    */
   private CriticalSection criticalSection = null;

   /**
    * Cached ID32; get_ID32 refreshes it from the buffer while mapped, and equals, setRecord and
    * syncToMap read the field directly.
    */
   private int       recordId;
   /**
    * Set only by offset with island true, to the ID read at that moment; otherwise 0.
    */
   private int       memoId;

// field flags, record status

   private boolean   dirtyFlags[];

// table that this record is broadcast to.
   private DBTable   dbTable;

// holds the field values while no map buffer is set.
   private RecordSnapshot snapshot;

//*****************
// init constructor.
//*****************
   public Record_SYSTEM_Process()
   {
      mapOffset = -1;
      mappedBuffer = null;
      criticalSection = null;
      recordId = 0;
      memoId = 0;
      dbTable = null;
      snapshot = null;

      // One flag per field index 0 to 8; only mapped setters raise them, and getDirty reports
      // indexes 1 to 8.
      dirtyFlags = new boolean[9];
   }





//*****************
// getFields()
//*****************
   public String[] getFields(int fieldSet)
   {
      String s[] = null;
      // Sets 0 to 4 select names, C names, types, field ids and sizes; any other value returns
      // null, and the lookups in this class pass only 0 or 1.
      switch(fieldSet)
      {
         case 0:
            s = FieldTables.SYSTEM_Process.names;
            break;
         case 1:
            s = FieldTables.SYSTEM_Process.cnames;
            break;
         case 2:
            s = FieldTables.SYSTEM_Process.types;
            break;
         case 3:
            s = FieldTables.SYSTEM_Process.fieldIds;
            break;
         case 4:
            s = FieldTables.SYSTEM_Process.fieldSizes;
            break;
      }
      return s;
   }

//*****************
// getValue(index)
//*****************
   public Object getValue(int index)
   {
      Object o = null;
      // This index order must match the order of the names tables, because the name lookups pass
      // an array position as the index; ints come back boxed, the times as Date, and an index
      // outside 0 to 8 gives null.
      switch(index)
      {
         case 0:
            o = Integer.valueOf(get_ID32());
            break;
         case 1:
            o = Integer.valueOf(get_iProcessID());
            break;
         case 2:
            o = Integer.valueOf(get_iType());
            break;
         case 3:
            o = Integer.valueOf(get_uNodeID());
            break;
         case 4:
            o = Integer.valueOf(get_iMainWnd());
            break;
         case 5:
            o = Integer.valueOf(get_iFlag());
            break;
         case 6:
            o = get_tStartTime();
            break;
         case 7:
            o = get_tActiveTime();
            break;
         case 8:
            o = Integer.valueOf(get_iHeart());
            break;
      }
      return o;
   }

//*****************
// getValue(java)
//*****************
   public Object getValue(String fieldName)
   {
      Object o = null;
      String s[] = getFields(0);
      int i;

      // The position of the first case-insensitive match becomes the field index; with no match o
      // stays null, and a null fieldName throws because compareToIgnoreCase is called on it.
      for (i = 0; i < s.length; i++)
      {
         if( (fieldName.compareToIgnoreCase(s[i])) == 0)
         {
            o = getValue(i);
            break;
         }
      }
      return o;
   }

//*****************
// getValueByCName
//*****************
   public Object getValueByCName(String fieldName)
   {
      Object o = null;
      // Same search over the C names, so that table must share getValue's index order too.
      String s[] = getFields(1);
      int i;

      for (i = 0; i < s.length; i++)
      {
         if( (fieldName.compareToIgnoreCase(s[i])) == 0)
         {
            o = getValue(i);
            break;
         }
      }
      return o;
   }

//*****************
// getValues(set)
//*****************
   public Vector getValues(int fieldSet)
   {
      String s[] = getFields(0);
      Vector v = new Vector();
      // Length comes from the names table and each entry comes from getValue, giving one value per
      // field in index order, which setValues and readRecord rely on.
      for(int i = 0; i < s.length; i++)
      {
         v.addElement(getValue(i));
      }
      return v;
   }

//*****************
// setValue(index)
//*****************
   public boolean setValue(int index,Object value)
   {
      return _setValue(index,value,false);
   }

//*****************
// updateWebValue(index)
//*****************
   public boolean updateWebValue(int index,Object value)
   {
      // isWeb true makes the mapped setters skip the WebGlobal push, so a value received from the
      // web is not sent back.
      return _setValue(index,value,true);
   }
//*****************
// _setValue(index)
//*****************
   private boolean _setValue(int index,Object value,boolean isWeb)
   {
      boolean r = false;
      // Each case casts to the field's type, Integer for ints and Date for times: a wrong type
      // throws ClassCastException and a null Integer throws on intValue, while a null Date is
      // dropped by the time setters yet still returns true. Index 0 goes to set_ID32, which makes
      // no web push.
      switch(index)
      {
         case 0:
            set_ID32(((Integer)value).intValue());
            r = true;
            break;
         case 1:
            _set_iProcessID(((Integer)value).intValue(),isWeb);
            r = true;
            break;
         case 2:
            _set_iType(((Integer)value).intValue(),isWeb);
            r = true;
            break;
         case 3:
            _set_uNodeID(((Integer)value).intValue(),isWeb);
            r = true;
            break;
         case 4:
            _set_iMainWnd(((Integer)value).intValue(),isWeb);
            r = true;
            break;
         case 5:
            _set_iFlag(((Integer)value).intValue(),isWeb);
            r = true;
            break;
         case 6:
            _set_tStartTime((Date)value,isWeb);
            r = true;
            break;
         case 7:
            _set_tActiveTime((Date)value,isWeb);
            r = true;
            break;
         case 8:
            _set_iHeart(((Integer)value).intValue(),isWeb);
            r = true;
            break;
      }
      return r;
   }
//*****************
// _setValue(java)
//*****************
   private boolean _setValue(String fieldName,Object value,int fieldSet)
   {
      boolean r = false;
      String s[] = getFields(fieldSet);
      int i;

      // A match is passed to the public setValue, so name-based writes always use isWeb false; no
      // match returns false.
      for (i = 0; i < s.length; i++)
      {
         if( (fieldName.compareToIgnoreCase(s[i])) == 0)
         {
            r = setValue(i,value);
            break;
         }
      }
      return r;
   }
//*****************
// setValue(java)
//*****************
   public boolean setValue(String fieldName,Object value)
   {
      return _setValue(fieldName, value, 0);
   }
//*****************
// setValueByCName(C)
//*****************
   public boolean setValueByCName(String fieldName,Object value)
   {
      return _setValue(fieldName, value, 1);
   }

//*****************
// setValues(set)
//*****************
   public boolean setValues(Vector v)
   {
      int size = v.size();
      boolean r = true;

      // Values apply by position and the loop stops after the first false, which only a position
      // past 8 produces: a 10-element vector sets fields 0 to 8 and returns false at position 9,
      // while an empty vector returns true.
      for(int i = 0; i < size; i++)
      {
         if(r)
            r = setValue(i,v.elementAt(i));
         else
            break;
      }
      return r;
   }


//*****************
// memoID
//*****************
   public int memoID()
   {
      return memoId;
   }

//*****************
// key
//*****************
   public int     key()
   {
      // Goes through get_ID32, so a mapped record returns the ID currently in the buffer.
      return get_ID32();
   }

//*****************
// key(id)
//*****************
   public void    key(int id)
   {
      // Changes only the cache and writes nothing to the buffer; while mapped, the next get_ID32
      // replaces it with the buffer value, unlike set_ID32, which writes both.
      recordId = id;
   }

//*****************
// offset()
//*****************
   public int     offset()
   {
      return mapOffset;
   }
//*****************
// offset(int offset, boolean island)
//*****************
   public void    offset(int offset, boolean island)
   {
      // The buffer and critical section must already be set so that get_ID32 below reads the ID
      // from the new slot; that read also updates recordId, which memoId then copies.
      mapOffset = offset;
      if(island)
      {
         get_ID32();
         memoId = recordId;
      }
      // Flags reset on every move, so getDirty only covers writes made at the current offset.
      clearDirty();
   }

//*****************
// size()
//*****************
   public int     size()
   {
      // Six 4-byte ints, two 16-byte time slots (24 to 40 and 40 to 56) and the int at 56: 24 + 32
      // + 4 = 60.
      return 60;
   }

//*****************
// getBytes()
//*****************
   public byte[]  getBytes()
   {
      ByteBuffer b;
      byte[]  r;
      b = ByteBuffer.allocate(size());
      // Values come from the getters, so the image is built the same way whether the record is
      // mapped or holds a snapshot.
      b.order(ByteOrder.nativeOrder());

      b.position(0);
      b.putInt(get_ID32());
      b.putInt(get_iProcessID());
      b.putInt(get_iType());
      b.putInt(get_uNodeID());
      b.putInt(get_iMainWnd());
      b.putInt(get_iFlag());
      Utils.setTimeToBuffer(b,get_tStartTime());
      Utils.setTimeToBuffer(b,get_tActiveTime());
      b.putInt(get_iHeart());
      r = b.array();
      return r;
   }


//*****************
// syncToMap()
//*****************
   public synchronized void  syncToMap()
   {
  //write the id and any snapshot values into the map buffer.
     if( (mappedBuffer != null) && (mapOffset > 0))
     {
         criticalSection.enter();
         // Relative puts advance the position, so the puts below must follow the field layout;
         // without a snapshot only the id is written.
         mappedBuffer.position(mapOffset);
         mappedBuffer.putInt(recordId);
         if(snapshot != null)
         {
            mappedBuffer.putInt(snapshot.processId);
mappedBuffer.putInt(snapshot.type);
mappedBuffer.putInt(snapshot.nodeId);
mappedBuffer.putInt(snapshot.mainWnd);
mappedBuffer.putInt(snapshot.flag);
Utils.setTimeToMap(mappedBuffer,snapshot.startTime);
Utils.setTimeToMap(mappedBuffer,snapshot.activeTime);
mappedBuffer.putInt(snapshot.heart);

            // Cleared so a second sync writes only the id and does not overwrite newer buffer
            // values with the old snapshot.
            snapshot = null;
         }
         criticalSection.leave();
     }
  }

//*****************
// syncFromMap()
//*****************
      public synchronized void syncFromMap()
      {
         // Only the id is pulled back, since mapped getters read the other fields straight from
         // the buffer.
         get_ID32();
     }

//*****************
// mapBuf()
//*****************
   public void  mapBuf(MappedByteBuffer b)
   {
      // Only stores the buffer; the record stays unmapped until offset also gives a positive
      // position.
      mappedBuffer = b;
   }

//*****************
// writeRecord()
//*****************
   private void  writeRecord(ObjectOutputStream out) throws IOException
   {
      // Only the offset and the value vector go out; the buffer, critical section, table, snapshot
      // and memoId are not written, so a read-back record starts unmapped with memoId 0.
      out.writeInt(mapOffset);
      out.writeObject(getValues(0));
   }

//*****************
// readRecord()
//*****************
   private void  readRecord(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      mapOffset = in.readInt();
      // mappedBuffer is null at this point, so every setter takes the snapshot branch and the
      // values wait there and in recordId until the record is mapped and syncToMap copies them.
      setValues((Vector) in.readObject());
   }

//*****************
// writeObject()
//*****************
   private void  writeObject(ObjectOutputStream out) throws IOException
   {
      // Without defaultWriteObject, the runtime writes none of the fields itself.
      writeRecord(out);
   }

//*****************
// readObject()
//*****************
   private void  readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
   {
      // Field initializers and the constructor do not run here, so the dirty flags are made first.
      dirtyFlags = new boolean[9];
      readRecord(in);
   }

//*****************
// clone()
//*****************
   public Object clone()
   {
      // The copy has offset -1, no buffer, critical section or table, and memoId 0; its values sit
      // in a snapshot made with r.new, since RecordSnapshot is an inner class tied to the copy.
      Record_SYSTEM_Process r = new Record_SYSTEM_Process();
      r.snapshot = r.new RecordSnapshot();

      r.recordId = recordId;
      r.snapshot.processId = get_iProcessID();
r.snapshot.type = get_iType();
r.snapshot.nodeId = get_uNodeID();
r.snapshot.mainWnd = get_iMainWnd();
r.snapshot.flag = get_iFlag();
// When this record is unmapped the getter returns the snapshot's own Date, so both records then
// share that object.
r.snapshot.startTime = get_tStartTime();
r.snapshot.activeTime = get_tActiveTime();
r.snapshot.heart = get_iHeart();

      return r;
   }

//*************
//setCS()
//*************
   public void setCS(CriticalSection cs)
   {
      criticalSection = cs;
   }

//*************
//setRecord()
//*************
   public void setRecord(Object o,boolean isKey)
   {
      // Any other type throws ClassCastException, and values go through the public setters, so a
      // mapped target gets dirty flags and may push to WebGlobal.
      Record_SYSTEM_Process r = (Record_SYSTEM_Process)o;
      // The id is copied only on request and from the source's cached recordId, not via get_ID32,
      // so a mapped source gives the id it last read.
      if(isKey)
         set_ID32(r.recordId);
      set_iProcessID(r.get_iProcessID());
set_iType(r.get_iType());
set_uNodeID(r.get_uNodeID());
set_iMainWnd(r.get_iMainWnd());
set_iFlag(r.get_iFlag());
set_tStartTime(r.get_tStartTime());
set_tActiveTime(r.get_tActiveTime());
set_iHeart(r.get_iHeart());
      
   }
//*****************
// equals(Object O)
//*****************
   public boolean equals(Object o)
   {
      boolean r;
      // Null or any other type is unequal.
      if(!(o instanceof Record_SYSTEM_Process))
         return false;

      r = true;

      Record_SYSTEM_Process rec = (Record_SYSTEM_Process)o;
      do
      {
         // The cached recordId is compared without a fresh buffer read; each remaining field goes
         // through its getter, times by Date.equals, and the first difference breaks out of the
         // do-while.
         if(recordId != rec.recordId)
         {
            r = false;
            break;
         }
         if(get_iProcessID() != rec.get_iProcessID())
         {
            r = false;
            break;
         }
         if(get_iType() != rec.get_iType())
         {
            r = false;
            break;
         }
         if(get_uNodeID() != rec.get_uNodeID())
         {
            r = false;
            break;
         }
         if(get_iMainWnd() != rec.get_iMainWnd())
         {
            r = false;
            break;
         }
         if(get_iFlag() != rec.get_iFlag())
         {
            r = false;
            break;
         }
         if(!get_tStartTime().equals(rec.get_tStartTime()))
         {
            r = false;
            break;
         }
         if(!get_tActiveTime().equals(rec.get_tActiveTime()))
         {
            r = false;
            break;
         }
         if(get_iHeart() != rec.get_iHeart())
         {
            r = false;
            break;
         }
         
      }while(false);

      return(r);

   }

//******************
// field getter,setter
//******************

//******************
// get_ID32
//******************
    public synchronized int get_ID32()
    {
       // While mapped the buffer value replaces the cache; otherwise the last cached or set id is
       // returned, 0 for a new record.
       if( (mappedBuffer != null) && (mapOffset > 0))
       {
           criticalSection.enter();
           mappedBuffer.position(mapOffset + 0);
           recordId = mappedBuffer.getInt();
           criticalSection.leave();
       }

       return recordId;
    }


   public synchronized void set_ID32(int id)
    {
      recordId = id;
      // The cache is always updated and the buffer only when mapped; the id raises no dirty flag
      // and makes no web push.
      if( (mappedBuffer != null) && (mapOffset > 0))
      {
           criticalSection.enter();
           mappedBuffer.position(mapOffset + 0);
           mappedBuffer.putInt(recordId);
           criticalSection.leave();
      }
   }

//******************
// get_iProcessID
//******************
   public synchronized int get_iProcessID()
   {
      int result = 0;
      // do-while(false) lets break skip the snapshot branch once the buffer has been read.
      do
      {
         
         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            mappedBuffer.position(mapOffset + 4);
            result = mappedBuffer.getInt();
            criticalSection.leave();
            break;
         }

         // An unmapped read creates the snapshot on demand, so 0 is returned before any set.
         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         result = snapshot.processId;
      }while(false);

      return(result);
   }

   public synchronized void set_iProcessID(int x)
   {
      _set_iProcessID(x,false);
   }

   private synchronized void _set_iProcessID(int x,boolean isWeb)
   {

      do
      {
         

         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            mappedBuffer.position(mapOffset + 4);
            mappedBuffer.putInt(x);
            criticalSection.leave();
            // Same index as this field's getValue case, 1.
            dirtyFlags[1] = true;

            // Pushes the new value under field index 1 only in web control mode and only for
            // writes that did not come from the web, re-reading the id for the call.
            if( (WebGlobal.isWeb) && (!isWeb) && (WebGlobal.isControlMode))
               WebGlobal.setValue(102,get_ID32(),1,5,x);

            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         // Unmapped writes raise no flag and make no push; syncToMap copies them once mapped.
         snapshot.processId = x;
      }while(false);

   }

//******************
// get_iType
//******************
   public synchronized int get_iType()
   {
      int result = 0;
      do
      {
         
         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            // type sits 8 bytes in, field index 2.
            mappedBuffer.position(mapOffset + 8);
            result = mappedBuffer.getInt();
            criticalSection.leave();
            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         result = snapshot.type;
      }while(false);

      return(result);
   }

   public synchronized void set_iType(int x)
   {
      _set_iType(x,false);
   }

   private synchronized void _set_iType(int x,boolean isWeb)
   {

      do
      {
         

         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            mappedBuffer.position(mapOffset + 8);
            mappedBuffer.putInt(x);
            criticalSection.leave();
            dirtyFlags[2] = true;

            if( (WebGlobal.isWeb) && (!isWeb) && (WebGlobal.isControlMode))
               WebGlobal.setValue(102,get_ID32(),2,5,x);

            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         snapshot.type = x;
      }while(false);

   }

//******************
// get_uNodeID
//******************
   public synchronized int get_uNodeID()
   {
      int result = 0;
      do
      {
         
         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            // nodeId sits 12 bytes in.
            mappedBuffer.position(mapOffset + 12);
            result = mappedBuffer.getInt();
            criticalSection.leave();
            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         result = snapshot.nodeId;
      }while(false);

      return(result);
   }

   public synchronized void set_uNodeID(int x)
   {
      _set_uNodeID(x,false);
   }

   private synchronized void _set_uNodeID(int x,boolean isWeb)
   {

      do
      {
         

         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            mappedBuffer.position(mapOffset + 12);
            mappedBuffer.putInt(x);
            criticalSection.leave();
            dirtyFlags[3] = true;

            // Same push as the other int fields, except that the fourth argument is 6 rather than
            // 5.
            if( (WebGlobal.isWeb) && (!isWeb) && (WebGlobal.isControlMode))
               WebGlobal.setValue(102,get_ID32(),3,6,x);

            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         snapshot.nodeId = x;
      }while(false);

   }

//******************
// get_iMainWnd
//******************
   public synchronized int get_iMainWnd()
   {
      int result = 0;
      do
      {
         
         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            // mainWnd sits 16 bytes in.
            mappedBuffer.position(mapOffset + 16);
            result = mappedBuffer.getInt();
            criticalSection.leave();
            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         result = snapshot.mainWnd;
      }while(false);

      return(result);
   }

   public synchronized void set_iMainWnd(int x)
   {
      _set_iMainWnd(x,false);
   }

   private synchronized void _set_iMainWnd(int x,boolean isWeb)
   {

      do
      {
         

         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            mappedBuffer.position(mapOffset + 16);
            mappedBuffer.putInt(x);
            criticalSection.leave();
            dirtyFlags[4] = true;

            if( (WebGlobal.isWeb) && (!isWeb) && (WebGlobal.isControlMode))
               WebGlobal.setValue(102,get_ID32(),4,5,x);

            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         snapshot.mainWnd = x;
      }while(false);

   }

//******************
// get_iFlag
//******************
   public synchronized int get_iFlag()
   {
      int result = 0;
      do
      {
         
         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            // flag at offset 20 is the last int before the two time slots.
            mappedBuffer.position(mapOffset + 20);
            result = mappedBuffer.getInt();
            criticalSection.leave();
            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         result = snapshot.flag;
      }while(false);

      return(result);
   }

   public synchronized void set_iFlag(int x)
   {
      _set_iFlag(x,false);
   }

   private synchronized void _set_iFlag(int x,boolean isWeb)
   {

      do
      {
         

         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            mappedBuffer.position(mapOffset + 20);
            mappedBuffer.putInt(x);
            criticalSection.leave();
            dirtyFlags[5] = true;

            if( (WebGlobal.isWeb) && (!isWeb) && (WebGlobal.isControlMode))
               WebGlobal.setValue(102,get_ID32(),5,5,x);

            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         snapshot.flag = x;
      }while(false);

   }

//******************
// get_tStartTime
//******************
   public synchronized Date get_tStartTime()
   {
      // A new Date is made on each call; when mapped, getTimeFromMap writes the slot at offset 24
      // into this object, and when unmapped it is replaced by the snapshot's own Date, which the
      // caller then shares.
      Date result = new Date(System.currentTimeMillis());
      do
      {
         
         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            mappedBuffer.position(mapOffset + 24);

            Utils.getTimeFromMap(mappedBuffer,result);
            criticalSection.leave();
            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         result = snapshot.startTime;
      }while(false);

      return(result);
   }

   public synchronized void set_tStartTime(Date x)
   {
      _set_tStartTime(x, false);
   }

   private synchronized void _set_tStartTime(Date x,boolean isWeb)
   {
   // A null time is ignored: nothing is written and no flag is set.
   if(x == null)
      return;
   Date temp_x = x;

      do
      {
         

         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            mappedBuffer.position(mapOffset + 24);
            Utils.setTimeToMap(mappedBuffer,temp_x);
            criticalSection.leave();
            dirtyFlags[6] = true;

            // The time pushes pass the Date itself, with 0 as the fourth argument.
            if( (WebGlobal.isWeb) && (!isWeb) && (WebGlobal.isControlMode))
               WebGlobal.setValue(102,get_ID32(),6,0,temp_x);

            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         snapshot.startTime = temp_x;
      }while(false);

   }

//******************
// get_tActiveTime
//******************
   public synchronized Date get_tActiveTime()
   {
      Date result = new Date(System.currentTimeMillis());
      do
      {
         
         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            // The active time slot begins right after the 16 bytes of the start time.
            mappedBuffer.position(mapOffset + 40);

            Utils.getTimeFromMap(mappedBuffer,result);
            criticalSection.leave();
            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         result = snapshot.activeTime;
      }while(false);

      return(result);
   }

   public synchronized void set_tActiveTime(Date x)
   {
      _set_tActiveTime(x, false);
   }

   private synchronized void _set_tActiveTime(Date x,boolean isWeb)
   {
   if(x == null)
      return;
   Date temp_x = x;

      do
      {
         

         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            mappedBuffer.position(mapOffset + 40);
            Utils.setTimeToMap(mappedBuffer,temp_x);
            criticalSection.leave();
            dirtyFlags[7] = true;

            if( (WebGlobal.isWeb) && (!isWeb) && (WebGlobal.isControlMode))
               WebGlobal.setValue(102,get_ID32(),7,0,temp_x);

            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         snapshot.activeTime = temp_x;
      }while(false);

   }

//******************
// get_iHeart
//******************
   public synchronized int get_iHeart()
   {
      int result = 0;
      do
      {
         
         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            // heart fills the last 4 bytes of the 60-byte record.
            mappedBuffer.position(mapOffset + 56);
            result = mappedBuffer.getInt();
            criticalSection.leave();
            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         result = snapshot.heart;
      }while(false);

      return(result);
   }

   public synchronized void set_iHeart(int x)
   {
      _set_iHeart(x,false);
   }

   private synchronized void _set_iHeart(int x,boolean isWeb)
   {

      do
      {
         

         if( (mappedBuffer != null) && (mapOffset > 0))
         {
            criticalSection.enter();
            mappedBuffer.position(mapOffset + 56);
            mappedBuffer.putInt(x);
            criticalSection.leave();
            dirtyFlags[8] = true;

            if( (WebGlobal.isWeb) && (!isWeb) && (WebGlobal.isControlMode))
               WebGlobal.setValue(102,get_ID32(),8,5,x);

            break;
         }

         if(snapshot == null)
         {
            snapshot = new RecordSnapshot();
         }
         
         snapshot.heart = x;
      }while(false);

   }


//*****************
// clearDirty()
//*****************
public void  clearDirty()
{
   // Resets all nine flags, including the id's, which no setter raises.
   for(int i=0; i < 9; i++)
   {
      dirtyFlags[i] = false;
   }
}

//*****************
// getDirty()
//*****************
public int[]  getDirty()
{
   int[] r;
   ArrayList a = new ArrayList();

   // Starts at 1, so the id is never reported; after set_iType and set_iHeart on a mapped record
   // the result is {2, 8}.
   for(int i=1; i < 9; i++)
   {
      if(dirtyFlags[i])
         a.add(i);
   }

   r = new int[a.size()];
   for(int i=0; i < a.size(); i++)
      r[i] = ((Integer)a.get(i)).intValue();

   return r;
}

//*****************
// setDBTable(table)
//*****************
public void  setDBTable(DBTable table)
{
   dbTable = table;
}

//*****************
// broadcast()
//*****************
public void broadcast()
{
   // With no table set this does nothing.
   if(dbTable != null)
      dbTable.broadcast(this);

}


//**********
// field values kept while no map buffer is set
//**********
class RecordSnapshot
{
   /**
    * Private, yet the outer class reads and writes these directly, as Java allows for members of
    * nested classes.
    */
   private int processId = 0;
private int type = 0;
private int nodeId = 0;
private int mainWnd = 0;
private int flag = 0;
/**
 * Each time defaults to the moment the snapshot is created, not to a zero time.
 */
private Date startTime = new Date(System.currentTimeMillis());
private Date activeTime = new Date(System.currentTimeMillis());
private int heart = 0;

}

}
