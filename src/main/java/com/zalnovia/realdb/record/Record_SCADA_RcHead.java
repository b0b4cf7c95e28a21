/*
 * Maps one fixed-size 164-byte record of a memory-mapped real-time table onto typed getters and
 * setters for eight fields: an ID, two fixed-width strings, four ints and a timestamp. When a
 * MappedByteBuffer and a positive offset are attached, each accessor seeks the buffer and reads or
 * writes the field in place inside the injected CriticalSection; otherwise values live in a lazily
 * created HeadSnapshot. syncToMap flushes such a snapshot into the buffer once the record has a
 * slot, and getBytes lays out the same fields in a standalone array. Mapped setters set per-field
 * dirty flags and may forward the change through WebGlobal; the index- and name-based accessors
 * and serialization all route through these same setters.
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
import java.util.Date;
import java.util.Vector;

/**
 * An instance is either mapped or detached, and every accessor chooses by testing mappedBuffer ==
 * null || bufferOffset <= 0, so an offset of 0 and the initial -1 both count as detached. mapBuf,
 * setCS and offset must all be supplied before mapped reads or writes happen, since the mapped
 * path calls criticalSection.enter() with no null check.
 */
public class Record_SCADA_RcHead implements Serializable, TableRecord
{
	/**
	 * Byte position of this record's first field inside the mapped buffer; stays -1 until
	 * offset(...) is called.
	 */
	private int bufferOffset = -1;
	private MappedByteBuffer mappedBuffer = null;
	/**
	 * Synchronized methods lock only this object, so this section is what keeps another user of
	 * the same buffer from moving its position between a seek and the following get or put.
	 */
	private CriticalSection criticalSection = null;
	
	/**
	 * Returns one FieldTables.SCADA_RcHead metadata array: 0 names, 1 cnames, 2 types, 3 fieldIds,
	 * 4 fieldSizes; any other code yields null. The name-based accessors rely on each array's
	 * order matching the indices used by getValue and setValue.
	 */
	public String[] getFields(int fieldType)
	{
	      String[] ret = null;
	      switch (fieldType)
	      {
	        case 0:
	          ret = FieldTables.SCADA_RcHead.names;
	          break;
	        case 1:
	          ret = FieldTables.SCADA_RcHead.cnames;
	          break;
	        case 2:
	          ret = FieldTables.SCADA_RcHead.types;
	          break;
	        case 3:
	          ret = FieldTables.SCADA_RcHead.fieldIds;
	          break;
	        case 4:
	          ret = FieldTables.SCADA_RcHead.fieldSizes;
	          break;
	      }
	      
	      return ret;
	}
	
	/**
	 * This index order (0 ID through 7 Display) is the field numbering used throughout: setValue,
	 * the dirty flags, getDirty and the third argument passed to WebGlobal.setValue all share it.
	 * Primitives are boxed; an index outside 0..7 yields null.
	 */
	public Object getValue(int index)
	{
	      Object ret = null;
	      
	      switch(index)
	      {
	        case 0:
	          ret = (Object) get_ID32();
	          break;
	        case 1:
	          ret = (Object) get_strName();
	          break;
	        case 2:
	          ret = (Object) get_lDPU();
	          break;
	        case 3:
	          ret = (Object) get_iFlag();
	          break;
	        case 4:
	          ret = (Object) get_Author();
	          break;
	        case 5:
	          ret = (Object) get_tEditTime();
	          break;
	        case 6:
	          ret = (Object) get_iType();
	          break;
	        case 7:
	          ret = (Object) get_strDisplay();
	          break;
	        default: 
	      }
	      
	      return ret;
	}
	
	// 按字段名(忽略大小写)查找并取值, 未找到时返回null
	private Object getValue_(String field, int fieldName_Index)
	{
	      Object ret = null;
	      
	      // field must be non-null, and fieldName_Index must be 0..4 or the loop meets a null
	      // array. The first case-insensitive match wins and its array position is used directly
	      // as the getValue index, so a match at position 1 returns get_strName().
	      String[] fieldNames = getFields(fieldName_Index);
	      
	      for (int i = 0; i < fieldNames.length; i++)
	      {
	         if(field.compareToIgnoreCase(fieldNames[i]) == 0)
	         {
	             ret = getValue(i);
	             break;
	         }
	      }
	      
	      return ret;
	}
	
	// 按照数据库字段名返回值.
	public Object getValue(String fieldName)
	{
	      return getValue_(fieldName, 0);
	}
	
	/**
	 * Same lookup as getValue(String) but against the cnames array.
	 */
	public Object getValueByCName(String fieldName)
	{
	      return getValue_(fieldName, 1);
	}
	
	
	public Vector getValues(int fieldType)
	{
	      // Collects every field value in index order, as many as the names array holds;
	      // writeState serializes this vector and readState feeds it back to setValues.
	      Vector vRet = new Vector();
	      int nSize = getFields(0).length;
	      for (int i = 0; i < nSize; i++)
	      {
	          vRet.addElement(getValue(i));
	      }
	      
	      return vRet;
	}
	    
	
	// 此处对时间字段有真正的设置
	public boolean setValue(int index, Object value)
	{
	      // Casts value to the field's type and calls the internal setter with bFromWeb false, so
	      // a mapped record marks the field dirty and may forward it to WebGlobal. A null Integer
	      // throws on unboxing, a null String or Date is silently ignored by the setter yet still
	      // reports true, and only an index outside 0..7 returns false.
	      boolean bRet = false;
	      switch(index)
	      {
	        case 0:
	          // The ID goes through set_ID32, which writes the buffer but neither marks a dirty
	          // flag nor calls WebGlobal.
	          set_ID32((Integer) value);
	          bRet = true;
	          break;
	        case 1:
	          setNameInternal((String) value, false);
	          bRet = true;
	          break;
	        case 2:
	          setLDPUInternal((Integer) value, false);
	          bRet = true;
	          break;
	        case 3:
	          setIFlagInternal((Integer) value, false);
	          bRet = true;
	          break;
	        case 4:
	          setAuthorInternal((Integer) value, false);
	          bRet = true;
	          break;
	        case 5:
	          setEditTimeInternal((java.util.Date) value, false);
	          bRet = true;
	          break;
	        case 6:
	          setITypeInternal((Integer) value, false);
	          bRet = true;
	          break;
	        case 7:
	          setDisplayInternal((String) value, false);
	          bRet = true;
	          break;
	        default: 
	      }
	      
	      return bRet;
	}


	// Webset需要使用此进行设置, 不再广播
	public boolean updateWebValue(int index, Object value)
	{
	      // Same dispatch as setValue but with bFromWeb true: the internal setters still write and
	      // mark dirty, yet skip WebGlobal.setValue, so a value that arrived from the web side is
	      // not sent back out.
	      boolean bRet = false;
	      switch(index)
	      {
	        case 0:
	          set_ID32((Integer) value);
	          bRet = true;
	          break;
	        case 1:
	          setNameInternal((String) value, true);
	          bRet = true;
	          break;
	        case 2:
	          setLDPUInternal((Integer) value, true);
	          bRet = true;
	          break;
	        case 3:
	          setIFlagInternal((Integer) value, true);
	          bRet = true;
	          break;
	        case 4:
	          setAuthorInternal((Integer) value, true);
	          bRet = true;
	          break;
	        case 5:
	          setEditTimeInternal((java.util.Date) value, true);
	          bRet = true;
	          break;
	        case 6:
	          setITypeInternal((Integer) value, true);
	          bRet = true;
	          break;
	        case 7:
	          setDisplayInternal((String) value, true);
	          bRet = true;
	          break;
	        default: 
	      }
	      
	      return bRet;
	}


	// 按字段名(忽略大小写)查找并设置
	private boolean setValue_(String field, Object value, int fieldNamesType)
	{
	      boolean bRet = false;
	      
	      // Mirrors getValue_: no match returns false, and the first case-insensitive match
	      // decides which index setValue receives.
	      String[] fieldNames = getFields(fieldNamesType);
	      
	      for (int i = 0; i < fieldNames.length; i++)
	      {
	          if(field.compareToIgnoreCase(fieldNames[i]) == 0)
	          {
	              bRet = setValue(i, value);
	              break;
	          }
	      }
	      
	      return bRet;
	}
	
	// 按照数据库字段名设置
	public boolean setValue(String fieldName, Object value)
	{
	      return setValue_(fieldName, value, 0);
	}
	
	public boolean setValueByCName(String fieldName, Object value)
	{
	      return setValue_(fieldName, value, 1);
	}
	    
	
	// 一旦某个字段设置失败, 后续字段不再设置
	public boolean setValues(Vector values)
	{
	      // Element i is applied to field i, so the vector must follow getValue's order and
	      // element types; readState relies on this to rebuild a record from getValues(0).
	      boolean bRet = true;
	      for (int index = 0, nSize = values.size(); index < nSize; index++)
	      {
	        bRet = bRet && setValue(index, values.elementAt(index));
	      }
	      
	      return bRet;
	}
	 

	public int memoID()
	  {
	      // Returns the ID captured when the record was loaded; it stays fixed even if set_ID32 or
	      // key(int) later change the current ID.
	      return memoId;
	  }
	  
	  public int key()
	  {
	      // On a mapped record this re-reads the ID from the buffer, so the key reflects the slot
	      // rather than the cached recordId.
	      return get_ID32();
	  }
	
	  public void key(int newId)
	  {
	      // Changes only the cached recordId: the slot keeps its ID until set_ID32 or syncToMap
	      // writes one, and a later get_ID32 on a mapped record replaces this value with the
	      // buffer's.
	      recordId = newId;
	  }
	
	  public int offset()
	  {
	      return bufferOffset;
	  }
	
	  public void offset(int off, boolean bLoading)
	  {
	      // Order matters: the offset is stored first so that, when loading, get_ID32 reads the ID
	      // from the new slot (provided mapBuf was called and off is positive) before memoId
	      // captures it. Dirty flags are cleared in both cases so getDirty starts empty for the
	      // new slot.
	      bufferOffset = off;
	      
	      //加载时记录memoId.
	      if (bLoading)
	      {
	          get_ID32();
	          memoId = recordId;
	      }
	      
	      clearDirty();
	  }
	  
	  
	  public int size()
	  {
	      // 4 ID + 48 Name + 4 DPU + 4 Flag + 4 Author + 16 EditTime + 4 Type + 80 Display = 164;
	      // the accessor offsets 0, 4, 52, 56, 60, 64, 80 and 84 follow from the same running
	      // sums.
	      return 164;
	  }
	
	  //按字段布局将当前值写入字节数组
	  public byte[] getBytes()
	  {
	      // Heap buffer in the platform's native byte order, filled back to back in index order so
	      // each field lands at the offset the mapped accessors use, provided
	      // Utils.setTimeToBuffer advances 16 bytes.
	      ByteBuffer byteBuffer = ByteBuffer.allocate(this.size());
	      byteBuffer.order(ByteOrder.nativeOrder());
	      byteBuffer.position(0);
	      
	      byte[] arr = new byte[0];
	      byte[] bTemp = new byte[0];
	      
	      //ID
	      byteBuffer.putInt(get_ID32());
	      
	      //Name
	      byte[] bStr_strName = new byte[48];
	      try
	      {
	        // If encoding fails, bTemp is still the empty array and the name slot stays all zeros.
	        bTemp = get_strName().getBytes(JRDBSet.RtdbEncoding);
	      }
	      catch(UnsupportedEncodingException e)
	      {
	        e.printStackTrace();
	      }
	      // Encoded bytes go into the zero-filled 48-byte slot; the bytes past the text remain
	      // zero, which the string getters treat as the end of the value.
	      for (int i = 0; i < bTemp.length; i++) {bStr_strName[i] = bTemp[i];}
	      byteBuffer.put(bStr_strName);
	      
	      // Long: 4字节,  DPU
	      byteBuffer.putInt(get_lDPU());
	      
	      
	      // Int, 4字节,  Flag
	      byteBuffer.putInt(get_iFlag());
	      
	      
	      // Int, 4字节,  Author
	      byteBuffer.putInt(get_Author());
	      
	      
	      // Date, EditTime
	      Utils.setTimeToBuffer(byteBuffer, get_tEditTime());
	      
	      
	      // Int, 4字节,  Type
	      byteBuffer.putInt(get_iType());
	      
	      
	      //Display
	      byte[] bStr_strDisplay = new byte[80];
	      try
	      {
	        bTemp = get_strDisplay().getBytes(JRDBSet.RtdbEncoding);
	      }
	      catch(UnsupportedEncodingException e)
	      {
	        e.printStackTrace();
	      }
	      // Same zero-padded copy as for the name, into an 80-byte slot.
	      for (int i = 0; i < bTemp.length; i++) {bStr_strDisplay[i] = bTemp[i];}
	      byteBuffer.put(bStr_strDisplay);
	      
	      
	      // array() returns the whole backing array, all 164 bytes, regardless of the current
	      // position.
	      arr = byteBuffer.array();
	      
	      return arr;
	  }


	  public synchronized void syncToMap()
	  {
          // A no-op until mapBuf and a positive offset are set. Past these checks the ID is always
          // written; the other fields only when a snapshot exists, as after clone() or after any
          // accessor ran while the record was detached.
          if (mappedBuffer == null) return;
          if (bufferOffset <= 0) return;
          
          byte[] bTemp = new byte[0];
          
          criticalSection.enter();
          
	      //定位
	      mappedBuffer.position(bufferOffset);
	      // After this single seek the writes run sequentially, so the order below must match the
	      // slot layout: ID, Name, DPU, Flag, Author, EditTime, Type, Display.
	      mappedBuffer.putInt(recordId);
	      
	      if (this.snapshot != null)
	      {
	          //Name
	          byte[] bStr_strName = new byte[48];
	          try
	          {
	            bTemp = snapshot.name.getBytes(JRDBSet.RtdbEncoding);
	          }
	          catch(UnsupportedEncodingException e)
	          {
	            e.printStackTrace();
	          }
	          for (int i = 0; i < bTemp.length; i++) {bStr_strName[i] = bTemp[i];}
	          mappedBuffer.put(bStr_strName);
	          
	          // Long: 4字节,  DPU
	          mappedBuffer.putInt(snapshot.lDPU);
	          
	          
	          // Int, 4字节,  Flag
	          mappedBuffer.putInt(snapshot.iFlag);
	          
	          
	          // Int, 4字节,  Author
	          mappedBuffer.putInt(snapshot.author);
	          
	          
	          // Date, EditTime
	          Utils.setTimeToMap(mappedBuffer, snapshot.editTime);
	          
	          
	          // Int, 4字节,  Type
	          mappedBuffer.putInt(snapshot.iType);
	          
	          
	          //Display
	          byte[] bStr_strDisplay = new byte[80];
	          try
	          {
	            bTemp = snapshot.display.getBytes(JRDBSet.RtdbEncoding);
	          }
	          catch(UnsupportedEncodingException e)
	          {
	            e.printStackTrace();
	          }
	          for (int i = 0; i < bTemp.length; i++) {bStr_strDisplay[i] = bTemp[i];}
	          mappedBuffer.put(bStr_strDisplay);
	          
	          // Once flushed, the snapshot is discarded so the slot is the sole holder of the
	          // values, and a second syncToMap writes only the ID.
	          snapshot = null;
	      }
	      
	      criticalSection.leave();
	  }
	
	  public synchronized void syncFromMap()
	  {
	      if (mappedBuffer == null) return;
	      
          if (bufferOffset <= 0) return;
		      
	      //将MappedByteBuffer的内容读入到成员变量中
	      get_ID32(); //will update its own.
	  }

	  //只使用一个MappedByteBuffer, 不单独记录每个成员的.
      public void mapBuf(MappedByteBuffer mapBuf)
      {
          // Only stores the buffer; a pending snapshot is not written until syncToMap.
          mappedBuffer = mapBuf;
      }
      
      private void writeState(ObjectOutputStream o) throws IOException
      {
          // Serializes only the offset and the field values; the buffer, critical section, table
          // and dirty flags are not written.
          o.writeInt(bufferOffset);
          o.writeObject(this.getValues(0));
      }
      
      private void readState(ObjectInputStream o) throws IOException, ClassNotFoundException
      {
          // After deserialization mappedBuffer is null, so setValues routes every value into a new
          // snapshot even though bufferOffset is restored.
          bufferOffset = o.readInt();
          this.setValues((Vector) o.readObject());
      }
      
      private void writeObject(ObjectOutputStream o) throws IOException
      {
          writeState(o);
      }
      
      private void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException
      {
          // Field initializers do not run for a deserialized Serializable class, so dirtyFlags
          // would otherwise be null; the mapped setters index into it.
          dirtyFlags = new boolean[8];
          readState(o);
      }
	
	
	

	  /**
	   * Kept in step with the slot by get_ID32 and set_ID32, and written by syncToMap.
	   */
	  private int recordId = 0;       //在realdb中的ID号
	  /**
	   * Set only by offset(...) when loading.
	   */
	  private int memoId = 0;         //加载时确定的id
	
	// 标记已修改的字段
	private boolean[] dirtyFlags = new boolean[8];
	
	/**
	 * Target for broadcast(); while null, broadcast does nothing.
	 */
	private DBTable dbTable = null;
	
	//修改此类时, 请不要忘记相应的修改!
	class HeadSnapshot
	{
		/**
		 * Defaults seen by a detached record until set: empty strings, zero ints, and the
		 * snapshot's creation time as EditTime.
		 */
		private String name = "";
		private int lDPU = 0;
		private int iFlag = 0;
		private int author = 0;
		private Date editTime = new Date(System.currentTimeMillis());
		private int iType = 0;
		private String display = "";
	}
	
	/**
	 * Non-null only while values are held outside the buffer: created lazily by detached accessors
	 * or by clone(), cleared by syncToMap.
	 */
	private HeadSnapshot snapshot = null;
 
	@Override
	public Object clone()
	{
	     //Attention: Do not set MappedByteBuffer's clear here.
	     Record_SCADA_RcHead temDev = new Record_SCADA_RcHead();
		
	     // The copy gets no buffer, offset, critical section or table, so it is detached and its
	     // values live in this snapshot; calling mapBuf, setCS, offset and syncToMap on it writes
	     // them to a slot. Values are read through the getters, so a mapped source contributes its
	     // current buffer contents.
	     temDev.snapshot = new HeadSnapshot();
	     
	     temDev.recordId = this.recordId;
	                
	     //请严格依照字段顺序
	     temDev.snapshot.name = get_strName();
	     temDev.snapshot.lDPU = get_lDPU();
	     temDev.snapshot.iFlag = get_iFlag();
	     temDev.snapshot.author = get_Author();
	     temDev.snapshot.editTime = get_tEditTime();
	     temDev.snapshot.iType = get_iType();
	     temDev.snapshot.display = get_strDisplay();
	  
	     return temDev;
	}
	 

	public void setCS(CriticalSection cs)
	{
	     // Must be set before any mapped access, since the mapped accessors enter it
	     // unconditionally.
	     criticalSection = cs;
	}

	//If model changed, pls update it along.
	public void setRecord(Object srcRec, boolean bWithId)
	{
	    // Any other record type throws ClassCastException. Copying uses the public setters, so on
	    // a mapped target each field is written in place, marked dirty and may be forwarded to
	    // WebGlobal; the ID comes from src's cached recordId rather than a fresh read of its
	    // buffer.
	    Record_SCADA_RcHead src = (Record_SCADA_RcHead) srcRec;
	    
	    if (bWithId) set_ID32(src.recordId);
	    
	    //请严格依照字段顺序
	    this.set_strName(src.get_strName());
	    this.set_lDPU(src.get_lDPU());
	    this.set_iFlag(src.get_iFlag());
	    this.set_Author(src.get_Author());
	    this.set_tEditTime(src.get_tEditTime());
	    this.set_iType(src.get_iType());
	    this.set_strDisplay(src.get_strDisplay());
	}

	@Override
	public boolean equals(Object o)
	{
	    if (o instanceof Record_SCADA_RcHead == false)
	    {
	        return false;
	    }
	
	    Record_SCADA_RcHead another = (Record_SCADA_RcHead) o;
	    
	    // The ID is compared by the cached field, the rest through the getters, so records at
	    // different offsets are equal when their contents match.
	    if (this.recordId != another.recordId) return false;
	    
	    //逐个比较字段: 请严格依照字段顺序
	    if (this.get_strName().equals(another.get_strName()) == false) return false;
	    if (this.get_lDPU() != another.get_lDPU()) return false;
	    if (this.get_iFlag() != another.get_iFlag()) return false;
	    if (this.get_Author() != another.get_Author()) return false;
	    if (this.get_tEditTime().equals(another.get_tEditTime()) == false) return false;
	    if (this.get_iType() != another.get_iType()) return false;
	    if (this.get_strDisplay().equals(another.get_strDisplay()) == false) return false;
	    
	    return true;
	}


	public synchronized int get_ID32()
	{
		 // Unlike the other getters, this one also updates recordId as a side effect on a mapped
		 // record, which offset(...) and syncFromMap rely on.
		 if (mappedBuffer == null) return this.recordId;
         if (bufferOffset <= 0) return this.recordId;
		 
         criticalSection.enter();
         
		 //定位
		 mappedBuffer.position(bufferOffset + 0);
		 this.recordId = mappedBuffer.getInt();
	
         criticalSection.leave();
		 return this.recordId;
	}
	
	
	public synchronized void set_ID32(int newValue)
	{
		// 不可在此广播
	
	    this.recordId = newValue;
	
	
	    // recordId is updated even when detached, so a later syncToMap writes it; on a mapped
	    // record the slot's first four bytes are overwritten too.
	    if (mappedBuffer == null) return;
        if (bufferOffset <= 0) return;
        
        criticalSection.enter();
        
	    //定位
	    mappedBuffer.position(bufferOffset + 0);
	
	    mappedBuffer.putInt(this.recordId);
	    
        criticalSection.leave();
	}
	
	 
	public synchronized String get_strName()
	{
	    String str_strName = "";
	    // Detached reads return the snapshot value, creating a default snapshot with an empty name
	    // on first use.
	    if (mappedBuffer == null || bufferOffset <= 0)
	    {
	      if (this.snapshot == null)
	      {
	          this.snapshot = new HeadSnapshot();
	      }
	
	      str_strName = snapshot.name;
	      return str_strName;
	    }
	
        criticalSection.enter();
        
	    //定位
	    mappedBuffer.position(bufferOffset + 4);
	    byte[] bStr_strName = new byte[48];
	    byte[] bTemp_strName = new byte[48];
	    
	    mappedBuffer.get(bStr_strName);
	    // Bytes up to the first zero are copied and the rest of bTemp_strName stays zero; trim()
	    // then strips those trailing U+0000 characters along with spaces. Slot bytes 'A','B',0,'X'
	    // decode to "AB", with the X after the terminator ignored.
	    for(int i = 0; i < bStr_strName.length; i++)
	    {
	    	if (bStr_strName[i] == 0) break;
	        bTemp_strName[i] = bStr_strName[i];
	    }
	    try
	    {
	      str_strName = new String(bTemp_strName, JRDBSet.RtdbEncoding).trim();
	    }
	    catch(UnsupportedEncodingException e)
	    {
	      // On an unsupported encoding the empty string is returned.
	      e.printStackTrace();
	    }
	
	    criticalSection.leave();
	    return str_strName;
	}
	

	// 不可在此广播
	public synchronized void set_strName(String newValue)
	{
	    setNameInternal(newValue, false);
	}
	
	
	//bFromWeb参数是针对Webset时, 指示从广播过来的消息, 不要再广播出去了.
	private synchronized void setNameInternal(String newValue, boolean bFromWeb)
	{
	    // A null name is ignored without error; the limit of 47 sits one below the 48-byte slot
	    // width.
	    if (newValue == null) return;
	    newValue = Utils.getLimitString(newValue, 47);
	
	    // Detached: only the snapshot changes, with no dirty flag and no WebGlobal call.
	    if (mappedBuffer == null || bufferOffset <= 0)
        {
          if (this.snapshot == null)
          {
              this.snapshot = new HeadSnapshot();
          }
    
          snapshot.name = newValue;
          return;
        }


        try
        {
            criticalSection.enter();
            
            //定位
            mappedBuffer.position(bufferOffset + 4);
            
            // A fresh zero-filled 48-byte array replaces the whole slot, so a longer previous name
            // leaves no old trailing bytes.
            byte[] bStr_strName = new byte[48];
            
            byte[] bTemp = newValue.getBytes(JRDBSet.RtdbEncoding);
            for (int i = 0; i < bTemp.length; i++) { bStr_strName[i] = bTemp[i]; }

            mappedBuffer.put(bStr_strName);
        }catch(Exception e)
        {
            e.printStackTrace();
        }finally{
            // The finally block leaves the critical section even when encoding or copying throws.
            criticalSection.leave();
        }
        
        // Only mapped writes mark the field dirty. In web control mode, and when not called
        // through updateWebValue, the value is also passed to WebGlobal.setValue with the record's
        // ID and field index 1.
        this.dirtyFlags[1] = true;
        
	    //WebSetHere.
	    if (WebGlobal.isWeb && (bFromWeb == false) && WebGlobal.isControlMode)
	        WebGlobal.setValue(2115, this.get_ID32(), 1, 13, newValue);
	    
        return;
	}

	 
	public synchronized int get_lDPU()
	{
	    int iTemp_lDPU = 0;
	    if (mappedBuffer == null || bufferOffset <= 0)
	    {
	      if (this.snapshot == null)
	      {
	          this.snapshot = new HeadSnapshot();
	      }
	
	      iTemp_lDPU = snapshot.lDPU;
	      return iTemp_lDPU;
	    }
	
        criticalSection.enter();
        
	    //定位
	    mappedBuffer.position(bufferOffset + 52);
	    // DPU sits at byte 52: 4 bytes of ID plus 48 of name.
	    iTemp_lDPU = mappedBuffer.getInt();
	
	    criticalSection.leave();
        return iTemp_lDPU;
	}
	
	

	// 不可在此广播
	public synchronized void set_lDPU(int newValue)
	{
	    setLDPUInternal(newValue, false);
	}
	

	//bFromWeb参数是针对Webset时, 指示从广播过来的消息, 不要再广播出去了.
	private synchronized void setLDPUInternal(int newValue, boolean bFromWeb)
	{
        int iNewValue = newValue;
	
	    if (mappedBuffer == null || bufferOffset <= 0)
        {
          if (this.snapshot == null)
          {
              this.snapshot = new HeadSnapshot();
          }
    
          snapshot.lDPU = iNewValue;
          return;
        }

        criticalSection.enter();
        
	    //定位
        mappedBuffer.position(bufferOffset + 52);
	    mappedBuffer.putInt(iNewValue);
	    
        criticalSection.leave();
        
        // Index 2 matches getValue's numbering and is the same index passed to WebGlobal.setValue.
        this.dirtyFlags[2] = true;
        
	    //WebSetHere.
	    if (WebGlobal.isWeb && (bFromWeb == false) && WebGlobal.isControlMode)
	        WebGlobal.setValue(2115, this.get_ID32(), 2, 5, iNewValue);
	    
        return;
	}

	 
	public synchronized int get_iFlag()
	{
	    int iTemp_iFlag = 0;
	    if (mappedBuffer == null || bufferOffset <= 0)
	    {
	      if (this.snapshot == null)
	      {
	          this.snapshot = new HeadSnapshot();
	      }
	
	      iTemp_iFlag = snapshot.iFlag;
	      return iTemp_iFlag;
	    }
	
        criticalSection.enter();
        
	    //定位
	    mappedBuffer.position(bufferOffset + 56);
	    // Flag follows DPU at byte 56.
	    iTemp_iFlag = mappedBuffer.getInt();
        
        criticalSection.leave();
        return iTemp_iFlag;
	}
	
	

	// 不可在此广播
	public synchronized void set_iFlag(int newValue)
	{
	    setIFlagInternal(newValue, false);
	}
	

	//bFromWeb参数是针对Webset时, 指示从广播过来的消息, 不要再广播出去了.
	private synchronized void setIFlagInternal(int newValue, boolean bFromWeb)
	{
        int iNewValue = newValue;
	
	    if (mappedBuffer == null || bufferOffset <= 0)
        {
          if (this.snapshot == null)
          {
              this.snapshot = new HeadSnapshot();
          }
    
          snapshot.iFlag = iNewValue;
          return;
        }

        criticalSection.enter();
        
	    //定位
        mappedBuffer.position(bufferOffset + 56);
	    mappedBuffer.putInt(iNewValue);
	    
        criticalSection.leave();
       
        // Marks index 3, so getDirty now includes 3.
        this.dirtyFlags[3] = true;
        
        //WebSetHere.
	    if (WebGlobal.isWeb && (bFromWeb == false) && WebGlobal.isControlMode)
	        WebGlobal.setValue(2115, this.get_ID32(), 3, 5, iNewValue);
	
        return;
	}

	 
	public synchronized int get_Author()
	{
	    int iTemp_Author = 0;
	    if (mappedBuffer == null || bufferOffset <= 0)
	    {
	      if (this.snapshot == null)
	      {
	          this.snapshot = new HeadSnapshot();
	      }
	
	      iTemp_Author = snapshot.author;
	      return iTemp_Author;
	    }
	
        criticalSection.enter();
        
	    //定位
	    mappedBuffer.position(bufferOffset + 60);
	    // Author sits at byte 60.
	    iTemp_Author = mappedBuffer.getInt();
	
	    criticalSection.leave();
        return iTemp_Author;
	}
	
	

	// 不可在此广播
	public synchronized void set_Author(int newValue)
	{
	    setAuthorInternal(newValue, false);
	}
	

	//bFromWeb参数是针对Webset时, 指示从广播过来的消息, 不要再广播出去了.
	private synchronized void setAuthorInternal(int newValue, boolean bFromWeb)
	{
        int iNewValue = newValue;
	
	    if (mappedBuffer == null || bufferOffset <= 0)
        {
          if (this.snapshot == null)
          {
              this.snapshot = new HeadSnapshot();
          }
    
          snapshot.author = iNewValue;
          return;
        }

        criticalSection.enter();
        
	    //定位
        mappedBuffer.position(bufferOffset + 60);
       
	    mappedBuffer.putInt(iNewValue);
	    
	    criticalSection.leave();
        
        // Marks index 4 and forwards under the same conditions as the other setters.
        this.dirtyFlags[4] = true;
        
	    //WebSetHere.
	    if (WebGlobal.isWeb && (bFromWeb == false) && WebGlobal.isControlMode)
	        WebGlobal.setValue(2115, this.get_ID32(), 4, 6, iNewValue);
	    
        return;
	}
    
    public synchronized java.util.Date get_tEditTime()
    {
      Date tempTime = new Date(System.currentTimeMillis());
      // Detached reads return the snapshot's own Date object; mapped reads hand a fresh Date,
      // initialised to the current time, to Utils.getTimeFromMap and return it.
      if (mappedBuffer == null || bufferOffset <= 0)
      {
        if (this.snapshot == null)
        {
            this.snapshot = new HeadSnapshot();
        }
        
        tempTime = snapshot.editTime;
        return tempTime;
      }

      criticalSection.enter();
      
      //定位
      mappedBuffer.position(bufferOffset + 64);

      // The time slot starts at 64 and Type at 80, so this call has 16 bytes of the slot.
      Utils.getTimeFromMap(mappedBuffer, tempTime);
      criticalSection.leave();
      return tempTime;
    }
    

    // 不可在此广播
    public synchronized void set_tEditTime(java.util.Date newValue)
    {
        setEditTimeInternal(newValue, false);
    }


    //bFromWeb参数是针对Webset时, 指示从广播过来的消息, 不要再广播出去了.
    private synchronized void setEditTimeInternal(java.util.Date newValue, boolean bFromWeb)
    {
      // A null time is ignored; the detached path stores the caller's Date object itself.
      if (newValue == null) return;
      java.util.Date newTime = newValue;

      if (mappedBuffer == null || bufferOffset <= 0)
      {
        if (this.snapshot == null)
        {
            this.snapshot = new HeadSnapshot();
        }
        
        snapshot.editTime = newTime;
        return;
      }

      criticalSection.enter();

      //定位
      mappedBuffer.position(bufferOffset + 64);

      // Utils.setTimeToMap writes at the current position, just set to byte 64.
      Utils.setTimeToMap(mappedBuffer, newTime);
      criticalSection.leave();

      // Marks index 5; the forwarded value is the Date object.
      this.dirtyFlags[5] = true;

      //WebSetHere.
      if (WebGlobal.isWeb && (bFromWeb == false) && WebGlobal.isControlMode)
          WebGlobal.setValue(2115, this.get_ID32(), 5, 0, newTime);
      
      return;
    }

	 
	public synchronized int get_iType()
	{
	    int iTemp_iType = 0;
	    if (mappedBuffer == null || bufferOffset <= 0)
	    {
	      if (this.snapshot == null)
	      {
	          this.snapshot = new HeadSnapshot();
	      }
	
	      iTemp_iType = snapshot.iType;
	      return iTemp_iType;
	    }
	
        criticalSection.enter();
        
	    //定位
	    mappedBuffer.position(bufferOffset + 80);
	    // Type sits at byte 80, directly after the 16-byte time slot.
	    iTemp_iType = mappedBuffer.getInt();
		
        criticalSection.leave();
	    return iTemp_iType;
	}
	
	

	// 不可在此广播
	public synchronized void set_iType(int newValue)
	{
	    setITypeInternal(newValue, false);
	}
	

	//bFromWeb参数是针对Webset时, 指示从广播过来的消息, 不要再广播出去了.
	private synchronized void setITypeInternal(int newValue, boolean bFromWeb)
	{
        int iNewValue = newValue;
	
	    if (mappedBuffer == null || bufferOffset <= 0)
        {
          if (this.snapshot == null)
          {
              this.snapshot = new HeadSnapshot();
          }
    
          snapshot.iType = iNewValue;
          return;
        }

        criticalSection.enter();
        
	    //定位
        mappedBuffer.position(bufferOffset + 80);
	
	    mappedBuffer.putInt(iNewValue);
	    
        criticalSection.leave();
	    
        // Marks index 6.
        this.dirtyFlags[6] = true;
        
        //WebSetHere.
	    if (WebGlobal.isWeb && (bFromWeb == false) && WebGlobal.isControlMode)
	        WebGlobal.setValue(2115, this.get_ID32(), 6, 5, iNewValue);
	
        return;
	}

	 
	public synchronized String get_strDisplay()
	{
	    String str_strDisplay = "";
	    if (mappedBuffer == null || bufferOffset <= 0)
	    {
	      if (this.snapshot == null)
	      {
	          this.snapshot = new HeadSnapshot();
	      }
	
	      str_strDisplay = snapshot.display;
	      return str_strDisplay;
	    }
	
        criticalSection.enter();
        
	    //定位
	    mappedBuffer.position(bufferOffset + 84);
	    // Display spans bytes 84 to 163, the last field of the 164-byte record, and decodes with
	    // the same stop-at-zero and trim steps as the name.
	    byte[] bStr_strDisplay = new byte[80];
	    byte[] bTemp_strDisplay = new byte[80];
	    
	    mappedBuffer.get(bStr_strDisplay);
	    for(int i = 0; i < bStr_strDisplay.length; i++)
        {
            if (bStr_strDisplay[i] == 0) break;
            bTemp_strDisplay[i] = bStr_strDisplay[i];
        }
	    try
	    {
	      str_strDisplay = new String(bTemp_strDisplay, JRDBSet.RtdbEncoding).trim();
	    }
	    catch(UnsupportedEncodingException e)
	    {
	      e.printStackTrace();
	    }
	
        criticalSection.leave();
	    return str_strDisplay;
	}
	

	// 不可在此广播
	public synchronized void set_strDisplay(String newValue)
	{
	    setDisplayInternal(newValue, false);
	}
	
	
	//bFromWeb参数是针对Webset时, 指示从广播过来的消息, 不要再广播出去了.
	private synchronized void setDisplayInternal(String newValue, boolean bFromWeb)
	{
	    // A null value is ignored; the limit of 79 sits one below the 80-byte slot width.
	    if (newValue == null) return;
	    newValue = Utils.getLimitString(newValue, 79);
	
	    if (mappedBuffer == null || bufferOffset <= 0)
        {
          if (this.snapshot == null)
          {
              this.snapshot = new HeadSnapshot();
          }
    
          snapshot.display = newValue;
          return;
        }

        try
        {
            criticalSection.enter();
            
            //定位
            mappedBuffer.position(bufferOffset + 84);
            // A fresh zero-filled slot overwrites any longer previous display text.
            byte[] bStr_strDisplay = new byte[80];
            
            byte[] bTemp = newValue.getBytes(JRDBSet.RtdbEncoding);
            for (int i = 0; i < bTemp.length; i++) { bStr_strDisplay[i] = bTemp[i]; }
            mappedBuffer.put(bStr_strDisplay);
        }catch(Exception e)
        {
            e.printStackTrace();
        }finally
        {
            criticalSection.leave();
        }
	    
        // Marks index 7 and forwards the text under the same conditions as the name.
        this.dirtyFlags[7] = true;
        
        //WebSetHere.
	    if (WebGlobal.isWeb && (bFromWeb == false) && WebGlobal.isControlMode)
	        WebGlobal.setValue(2115, this.get_ID32(), 7, 13, newValue);
	    
        return;
	}



	public void clearDirty()
	{
        // offset(...) calls this so a newly placed record starts clean; flags are set again only
        // by mapped-path setters.
        for (int i = 0; i < dirtyFlags.length; i++)
        {
            dirtyFlags[i] = false;
        }
        
	}


	public int[] getDirty()
	{
	    // Scans from index 1, so the ID is never reported. After set_iFlag and set_strDisplay on a
	    // mapped record the result is {3, 7}; detached writes leave it empty.
	    ArrayList<Integer> arDirty = new ArrayList<Integer>();
	    for (int i = 1; i < dirtyFlags.length; i++)
	    {
	        if (dirtyFlags[i])
	        {
	            arDirty.add(i);
	        }
	    }
	
	    int[] iReturn = new int[arDirty.size()];
	    for (int i = 0; i < arDirty.size(); i++)
	    {
	        iReturn[i] = arDirty.get(i);
	    }
	
	    return iReturn;
	}
	
	public void setDBTable(DBTable dbTable)
	{
	    this.dbTable = dbTable;
	}
	
	public void broadcast()
	{
	    // Hands this record to the DBTable; with no table set through setDBTable nothing happens.
	    // No setter in this class calls this method.
	    if (this.dbTable != null)
	      this.dbTable.broadcast(this);
	}



}
