/*
 * Holds one alarm-class record of 15 fields, stored either in a 116-byte slot of a memory-mapped
 * buffer or, while no buffer and positive offset are attached, in a PendingValues object. Every
 * getter and setter first checks mappedBuffer and bufferOffset: when mapped it positions the
 * buffer at the field's fixed byte offset inside the CriticalSection and reads or writes there;
 * otherwise it uses the pending copy. Setters on a mapped record also raise a dirty flag and may
 * relay the new value through WebGlobal. Index- and name-based access goes through FieldTables and
 * the same getters and setters. Callers must supply the buffer (mapBuf), the critical section
 * (setCS) and a positive offset before any mapped access, and syncToMap copies pending values into
 * the slot once it exists.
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

public class Record_SCADA_AlarmClass implements Serializable, TableRecord {
	// -1 means no presence in the real time buffer
	private int bufferOffset = -1;
	/**
	 * Shared mapped memory; while null every field lives in pendingValues instead.
	 */
	private MappedByteBuffer mappedBuffer = null;
	/**
	 * Guards each position-then-read or position-then-write pair on mappedBuffer, because the
	 * buffer's position is state that a second user of the same buffer would otherwise move
	 * between the two calls; it must be non-null whenever the record is mapped.
	 */
	private CriticalSection criticalSection = null;
	/**
	 * Cached record number: refreshed from the slot's first 4 bytes by get_ID32 when mapped, and
	 * the only copy of the ID when unmapped.
	 */
	private int recordId = 0;
	/**
	 * Copy of recordId taken by offset(pos, true) and returned by memoID(); it does not follow
	 * later ID changes.
	 */
	private int memoId = 0;
	/**
	 * One flag per field index 0..14; each mapped setter except set_ID32 raises its own index, so
	 * index 0 is never set and getDirty skips it.
	 */
	private boolean[] dirtyFlags = new boolean[15];
	/**
	 * Owning table, used only by broadcast().
	 */
	private DBTable dbTable = null;
	
	// 特殊的取值分类字段名索引
	public String[] getFields(int indexType){
		// Picks one of the parallel FieldTables arrays by kind: 0 names, 1 cnames, 2 types, 3
		// fieldIds, 4 fieldSizes; any other kind returns null.
		String[] retVal=null;
		switch(indexType)
		{
			case 0:
				retVal=FieldTables.SCADA_AlarmClass.names;
				break;

			case 1:
				retVal=FieldTables.SCADA_AlarmClass.cnames;
				break;

			case 2:
				retVal=FieldTables.SCADA_AlarmClass.types;
				break;

			case 3:
				retVal=FieldTables.SCADA_AlarmClass.fieldIds;
				break;

			case 4:
				retVal=FieldTables.SCADA_AlarmClass.fieldSizes;
				break;
		}
		return retVal;
	}
	/**
	获取指定索引的字段值
	*/
	public Object getValue(int indexType){
		// Each case index matches the field's position in FieldTables and in the byte layout, so
		// index 5 returns get_iAlarmColor() read from offset 76; an index outside 0..14 returns
		// null.
		Object retVal=null;
		switch(indexType)
		{
			//记录编号
			case 0:
				retVal=(Object)get_ID32();
				break;
			
			//名称
			case 1:
				retVal=(Object)get_strName();
				break;
			
			//标志
			case 2:
				retVal=(Object)get_iFlag();
				break;
			
			//声音文件名
			case 3:
				retVal=(Object)get_strSoundFileName();
				break;
			
			//声音编号
			case 4:
				retVal=(Object)get_iSoundNum();
				break;
			
			//报警颜色
			case 5:
				retVal=(Object)get_iAlarmColor();
				break;
			
			//恢复颜色
			case 6:
				retVal=(Object)get_iResumeColor();
				break;
			
			//确认颜色
			case 7:
				retVal=(Object)get_iAckColor();
				break;
			
			//报警背景色
			case 8:
				retVal=(Object)get_iAlarmBKColor();
				break;
			
			//恢复背景色
			case 9:
				retVal=(Object)get_iResumeBKColor();
				break;
			
			//确认背景色
			case 10:
				retVal=(Object)get_iAckBKColor();
				break;
			
			//报警级别
			case 11:
				retVal=(Object)get_iAlarmLevel();
				break;
			
			//短消息组
			case 12:
				retVal=(Object)get_iMesGroup();
				break;
			
			//报警方式
			case 13:
				retVal=(Object)get_iAlarmMode();
				break;
			
			//声音组
			case 14:
				retVal=(Object)get_iSoundGroup();
				break;
			
		}
		return retVal;
	}
	/**
	 * Case-insensitive linear search over the chosen name table; the first match's position
	 * becomes the field index for getValue, and no match yields null. Only kinds 0 and 1 are
	 * passed here, because another kind could return null and the loop needs an array.
	 */
	private Object findValue(String fieldName, int indexType)
	{
		Object retVal=null;
		int count=0;
		String fields[]=getFields(indexType);
		for(count=0;count<fields.length;count++)
		{
			if(fieldName.compareToIgnoreCase(fields[count])==0)
			{
				retVal=getValue(count);
				break;
			}
		}
		return retVal;
	}
	/**
	 * Looks up by the plain field name table, e.g. a name equal to the entry at position 3 returns
	 * the sound file name.
	 */
	public Object getValue(String fieldName)
	{
		return findValue(fieldName, 0);
	}
	
	/**
	 * Same lookup against the cnames table.
	 */
	public Object getValueByCName(String cName)
	{
		return findValue(cName, 1);
	}

	
	/**
	 * indexType is not used: the loop always covers every entry of the names table, in field
	 * order, which is the shape writeObject stores and setValues reads back.
	 */
	public Vector getValues(int indexType)
	{
		Vector retVal=new Vector();
		int count=0;
		int numFields=0;
		numFields=getFields(0).length;
		for(count=0;count<numFields;count++)
		{
			retVal.addElement(getValue(count));
		}
		return retVal;
	}
	
	//设置索引对应的字段值
	public boolean setValue(int indexType, Object value)
	{
		// Ordinary writes pass fromWeb=false, so a mapped record relays the change through
		// WebGlobal when web control mode is on.
		return setValueAt(indexType, value, false);
	}
	
	public boolean updateWebValue(int indexType, Object value)
	{
		// Passes fromWeb=true, which the internal setters receive as noWebRelay, so a value
		// arriving from the web is written locally without being sent back.
		return setValueAt(indexType, value, true);
	}
	
	/**
	 * Routes a field index to the matching internal setter; value must be an Integer for int
	 * fields and a String for the two text fields, or the cast throws. Index 0..14 returns true
	 * even when a null string is ignored, and any other index returns false with nothing written.
	 */
	private boolean setValueAt(int indexType, Object value, boolean fromWeb)
	{
		boolean retVal=false;
		switch(indexType)
		{
			//记录编号
			case 0:
				// The record number takes no web-relay flag, so updateWebValue and setValue behave
				// the same for index 0.
				set_ID32(((Integer)value).intValue());
				retVal=true;
				break;
			
			//名称
			case 1:
				// A null String here returns silently inside setNameInternal, yet this case still
				// reports true.
				setNameInternal((String)value, fromWeb);
				retVal=true;
				break;
			
			//标志
			case 2:
				setFlagInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//声音文件名
			case 3:
				setSoundFileNameInternal((String)value, fromWeb);
				retVal=true;
				break;
			
			//声音编号
			case 4:
				setSoundNumInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//报警颜色
			case 5:
				setAlarmColorInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//恢复颜色
			case 6:
				setResumeColorInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//确认颜色
			case 7:
				setAckColorInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//报警背景色
			case 8:
				setAlarmBKColorInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//恢复背景色
			case 9:
				setResumeBKColorInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//确认背景色
			case 10:
				setAckBKColorInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//报警级别
			case 11:
				setAlarmLevelInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//短消息组
			case 12:
				setMesGroupInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//报警方式
			case 13:
				setAlarmModeInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
			//声音组
			case 14:
				setSoundGroupInternal(((Integer)value).intValue(), fromWeb);
				retVal=true;
				break;
			
		}
		return retVal;
	}
	
	/**
	 * Name-based write: the first case-insensitive match in the chosen table picks the index, and
	 * an unknown name returns false.
	 */
	private boolean setNamedValue(String fieldName, Object value, int indexType)
	{
		int count=0;
		boolean retVal=false;
		String fields[]=getFields(indexType);
		for(count=0;count<fields.length;count++)
		{
			if(fieldName.compareToIgnoreCase(fields[count])==0)
			{
				// Goes through setValue, so named writes always use the relaying path, never the
				// web-suppressed one.
				retVal=setValue(count, value);
				break;
			}
		}
		return retVal;
	} 
	
	public boolean setValue(String fieldName, Object value)
	{
		return setNamedValue(fieldName, value, 0);
	}
	
	public boolean setValueByCName(String cName, Object value)
	{
		return setNamedValue(cName, value, 1);
	}
	/**
	 * Applies element i of data to field i, so the vector must follow the field order of
	 * getValues.
	 */
	public boolean setValues(Vector data)
	{
		boolean retVal=true;
		int count=0;
		int numFields=data.size();
		for(count=0;count<numFields;count++)
		{
			// The && short-circuits: after the first setValue that returns false, later elements
			// are not applied at all, e.g. a 16-element vector leaves retVal true for 0..14 and
			// then false at 15.
			retVal=(retVal)&&setValue(count, data.elementAt(count));
		}
		return retVal;
	}
	public int memoID(){
		return memoId;
	}
	
	/**
	 * Reads the ID via get_ID32, so a mapped record reports the value in shared memory rather than
	 * a stale cache.
	 */
	public int key(){ 
		return get_ID32(); 
	}
	public void key(int id){
		// Changes only the cached ID; the mapped slot is untouched until set_ID32 or syncToMap
		// writes it.
		recordId=id;
	}
	public int offset(){
		return bufferOffset;
	}
	/**
	 * Rebinds the record to a new slot position; with updateMemoKey the ID is first re-read from
	 * the new slot, so memoId captures the ID stored there (or the cached ID if still unmapped).
	 * All dirty flags are cleared because the new position starts with no pending changes.
	 */
	public void offset(int pos, boolean updateMemoKey){
		bufferOffset=pos;
		if(updateMemoKey){
			get_ID32();
			memoId=recordId;
		}
		clearDirty();
	}
	public int size(){
		// 4-byte ID + 32-byte name + 4-byte flag + 32-byte sound file name + eleven 4-byte ints =
		// 116, matching the offsets used by the getters, the last int at offset 112.
		return 116;
	}	
	
	public byte[] getBytes() {
        // Builds a standalone byte image in the same field order and offsets as the mapped slot,
        // from whichever source the getters currently use.
        ByteBuffer buf = ByteBuffer.allocate(size());
        // Ints are written in the platform's native byte order.
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);
        
        byte[] tmps = new byte[0];
        byte[] tmpb = new byte[0];
        
        // recordId
        buf.putInt(get_ID32());

        // name
        tmps = new byte[32];
        // The encoded bytes are copied into a fresh zero-filled 32-byte array, so shorter strings
        // are padded with zeros; the encoded form must not exceed 32 bytes for the copy to fit.
        try {
        	tmpb = get_strName().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        for (int i=0; i<tmpb.length; i++) {
        	tmps[i] = tmpb[i];
        }
        buf.put(tmps);

        // flags
        buf.putInt(get_iFlag());

        // soundFileName
        tmps = new byte[32];
        try {
        	tmpb = get_strSoundFileName().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        for (int i=0; i<tmpb.length; i++) {
        	tmps[i] = tmpb[i];
        }
        buf.put(tmps);

        // soundNum
        buf.putInt(get_iSoundNum());

        // alarmColor
        buf.putInt(get_iAlarmColor());

        // resumeColor
        buf.putInt(get_iResumeColor());

        // ackColor
        buf.putInt(get_iAckColor());

        // alarmBKColor
        buf.putInt(get_iAlarmBKColor());

        // resumeBKColor
        buf.putInt(get_iResumeBKColor());

        // ackBKColor
        buf.putInt(get_iAckBKColor());

        // alarmLevel
        buf.putInt(get_iAlarmLevel());

        // mesGroup
        buf.putInt(get_iMesGroup());

        // alarmMode
        buf.putInt(get_iAlarmMode());

        // soundGroup
        buf.putInt(get_iSoundGroup());

        return buf.array();
     }
	
	/**
	 * Flushes values collected while unmapped into the slot; it does nothing until both a buffer
	 * and a positive offset exist.
	 */
	public synchronized void syncToMap(){
		// Offsets of 0 and below, including the initial -1, are treated as not present in the
		// buffer.
		if((mappedBuffer==null)||(bufferOffset<=0))
			return;
		byte[] tmps = new byte[0];
        byte[] tmpb = new byte[0];
        
		criticalSection.enter();
		
		// Writes run sequentially from the slot start, so each put advances the position to the
		// next field offset: ID at 0, name at 4, flag at 36 and so on to 112.
		mappedBuffer.position(bufferOffset+0);
		mappedBuffer.putInt(recordId);
		
		// Only the ID is written when there are no pending values, leaving the slot's other fields
		// as they are.
		if(pendingValues!=null){
			// pendingValues-->buffer
      		// name
            tmps = new byte[32];
            try {
            	tmpb = pendingValues.name.getBytes(JRDBSet.RtdbEncoding);
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
            for (int i=0; i<tmpb.length; i++) {
            	tmps[i] = tmpb[i];
            }
            mappedBuffer.put(tmps);

            // flags
            mappedBuffer.putInt(pendingValues.flags);

            // soundFileName
            tmps = new byte[32];
            try {
            	tmpb = pendingValues.soundFileName.getBytes(JRDBSet.RtdbEncoding);
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
            for (int i=0; i<tmpb.length; i++) {
            	tmps[i] = tmpb[i];
            }
            mappedBuffer.put(tmps);

            // soundNum
            mappedBuffer.putInt(pendingValues.soundNum);

            // alarmColor
            mappedBuffer.putInt(pendingValues.alarmColor);

            // resumeColor
            mappedBuffer.putInt(pendingValues.resumeColor);

            // ackColor
            mappedBuffer.putInt(pendingValues.ackColor);

            // alarmBKColor
            mappedBuffer.putInt(pendingValues.alarmBKColor);

            // resumeBKColor
            mappedBuffer.putInt(pendingValues.resumeBKColor);

            // ackBKColor
            mappedBuffer.putInt(pendingValues.ackBKColor);

            // alarmLevel
            mappedBuffer.putInt(pendingValues.alarmLevel);

            // mesGroup
            mappedBuffer.putInt(pendingValues.mesGroup);

            // alarmMode
            mappedBuffer.putInt(pendingValues.alarmMode);

            // soundGroup
            mappedBuffer.putInt(pendingValues.soundGroup);

            // Dropped after the flush so later getters read the buffer and a second call does not
            // overwrite newer buffer values with old pending ones.
            pendingValues=null;
		}
		criticalSection.leave();
	}
	
	/**
	 * Only the record number is refreshed into the cache; every other field is already read live
	 * from the buffer by its getter.
	 */
	public synchronized void syncFromMap(){
		get_ID32();
	}
	public void mapBuf(MappedByteBuffer buf){
		mappedBuffer=buf;
	}
	
	// Serializable
	private void writeObject(ObjectOutputStream stream) throws IOException {
			// Stores the offset and the field values in getValues order; the buffer, critical
			// section and dirty flags are not written.
			stream.writeInt(bufferOffset);
			stream.writeObject(getValues(0));
	}

	/**
	 * Custom readObject bypasses this class's field initialisers, so mappedBuffer and
	 * pendingValues arrive null and dirtyFlags must be recreated before setValues runs.
	 */
	private void readObject(ObjectInputStream stream) 
		throws IOException, ClassNotFoundException {
			bufferOffset = stream.readInt();
			dirtyFlags = new boolean[15];
			// With no buffer attached, each restored value lands in pendingValues, waiting for
			// mapBuf, setCS, a positive offset and syncToMap.
			setValues((Vector)stream.readObject());
	}
	
	// Deep copy (clone)
	@Override
	public Object clone(){
		// The copy has no buffer, offset -1 and no critical section, so it keeps every field value
		// in its own PendingValues object.
		Record_SCADA_AlarmClass copy = new Record_SCADA_AlarmClass();
		// The values are read through this record's getters, so a mapped record's copy holds its
		// current shared-memory contents.
		copy.pendingValues=new PendingValues();
		copy.recordId=recordId;
		copy.pendingValues.name=get_strName();
		copy.pendingValues.flags=get_iFlag();
		copy.pendingValues.soundFileName=get_strSoundFileName();
		copy.pendingValues.soundNum=get_iSoundNum();
		copy.pendingValues.alarmColor=get_iAlarmColor();
		copy.pendingValues.resumeColor=get_iResumeColor();
		copy.pendingValues.ackColor=get_iAckColor();
		copy.pendingValues.alarmBKColor=get_iAlarmBKColor();
		copy.pendingValues.resumeBKColor=get_iResumeBKColor();
		copy.pendingValues.ackBKColor=get_iAckBKColor();
		copy.pendingValues.alarmLevel=get_iAlarmLevel();
		copy.pendingValues.mesGroup=get_iMesGroup();
		copy.pendingValues.alarmMode=get_iAlarmMode();
		copy.pendingValues.soundGroup=get_iSoundGroup();
		return copy;
	}
	/**
	 * Must be set before any mapped get or set, because those call enter() and leave() on it
	 * without a null check.
	 */
	public void setCS(CriticalSection cs){
		criticalSection=cs;
	}
	/**
	 * Copies field values through the public setters, so when this record is mapped each field
	 * raises its dirty flag and may be relayed to the web.
	 */
	public void setRecord(Object record, boolean setId){
		Record_SCADA_AlarmClass o = (Record_SCADA_AlarmClass)record;
		// The source's cached recordId field is used, not its get_ID32(), and the ID is copied
		// only when setId is true.
		if(setId)
			set_ID32(o.recordId);
		
		set_strName(o.get_strName());
		set_iFlag(o.get_iFlag());
		set_strSoundFileName(o.get_strSoundFileName());
		set_iSoundNum(o.get_iSoundNum());
		set_iAlarmColor(o.get_iAlarmColor());
		set_iResumeColor(o.get_iResumeColor());
		set_iAckColor(o.get_iAckColor());
		set_iAlarmBKColor(o.get_iAlarmBKColor());
		set_iResumeBKColor(o.get_iResumeBKColor());
		set_iAckBKColor(o.get_iAckBKColor());
		set_iAlarmLevel(o.get_iAlarmLevel());
		set_iMesGroup(o.get_iMesGroup());
		set_iAlarmMode(o.get_iAlarmMode());
		set_iSoundGroup(o.get_iSoundGroup());
		
	}	
	
	/**
	 * Two records match only if the cached recordId fields and all fourteen other fields, as read
	 * by their getters, are equal; a mapped and an unmapped record can match when their values
	 * agree.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof Record_SCADA_AlarmClass)) return false;
		Record_SCADA_AlarmClass o = (Record_SCADA_AlarmClass)obj;
		
		if (recordId!=o.recordId)
			return false;
		
		if (!get_strName().equals(o.get_strName()))
			return false;
		
		if (get_iFlag()!=o.get_iFlag())
			return false;
		
		if (!get_strSoundFileName().equals(o.get_strSoundFileName()))
			return false;
		
		if (get_iSoundNum()!=o.get_iSoundNum())
			return false;
		
		if (get_iAlarmColor()!=o.get_iAlarmColor())
			return false;
		
		if (get_iResumeColor()!=o.get_iResumeColor())
			return false;
		
		if (get_iAckColor()!=o.get_iAckColor())
			return false;
		
		if (get_iAlarmBKColor()!=o.get_iAlarmBKColor())
			return false;
		
		if (get_iResumeBKColor()!=o.get_iResumeBKColor())
			return false;
		
		if (get_iAckBKColor()!=o.get_iAckBKColor())
			return false;
		
		if (get_iAlarmLevel()!=o.get_iAlarmLevel())
			return false;
		
		if (get_iMesGroup()!=o.get_iMesGroup())
			return false;
		
		if (get_iAlarmMode()!=o.get_iAlarmMode())
			return false;
		
		if (get_iSoundGroup()!=o.get_iSoundGroup())
			return false;
		
		return true;
	}
	

	 /**
     * 记录编号
     */
	public synchronized int get_ID32() {
		// Refreshes the cached ID from bytes 0..3 of the slot when mapped; otherwise the cached
		// value itself is returned.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+0);
			recordId=mappedBuffer.getInt();
			criticalSection.leave();
		}
		return recordId;
	}
	/**
	 * The cache is updated first so the ID survives while unmapped; when mapped it is also written
	 * to the slot. No dirty flag or web relay is raised for the ID.
	 */
	public synchronized void set_ID32(int value) {
		recordId=value;
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+0);
			mappedBuffer.putInt(recordId);
			criticalSection.leave();
			}
	}

	


    /**
     * 未映射到共享内存时暂存的字段值
     */
    class PendingValues{
    	/**
    	 * Default values returned by the getters of an unmapped record before any setter has run:
    	 * empty strings and zeros.
    	 */
    	private String name= "";
    	private int flags= 0;
    	private String soundFileName= "";
    	private int soundNum= 0;
    	private int alarmColor= 0;
    	private int resumeColor= 0;
    	private int ackColor= 0;
    	private int alarmBKColor= 0;
    	private int resumeBKColor= 0;
    	private int ackBKColor= 0;
    	private int alarmLevel= 0;
    	private int mesGroup= 0;
    	private int alarmMode= 0;
    	private int soundGroup= 0;
    }
    	
    
    /**
     * Created lazily by the first unmapped get or set, and reset to null by syncToMap after
     * flushing.
     */
    private PendingValues pendingValues=null;
    
    /**
     * Reads the 32-byte name field at offset 4 when mapped.
     */
    public synchronized String get_strName() {
		String retVal="";
		if((mappedBuffer!=null)&&(bufferOffset>0))
		{
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+4);
			byte[] tmpbyte=new byte[32];
			byte[] stringByte=new byte[32];
			mappedBuffer.get(tmpbyte);
			// Copies bytes up to the first zero; the rest of stringByte stays zero.
			for(int i=0;i<tmpbyte.length;i++)
			{
				if(tmpbyte[i] != 0)
					stringByte[i]=tmpbyte[i];
				else break;
			}
			try {
				// The trailing zero bytes decode to NUL characters, which trim() removes: for
				// stored bytes "Alarm" followed by 27 zeros, the result is "Alarm".
				retVal=new String(stringByte, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			criticalSection.leave();
		}
		else{
			// The getter itself creates the pending holder, so even a read on an unmapped record
			// allocates it.
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.name;
		}
    	return retVal;
    }
    
    public synchronized void set_strName(String value) {
    	setNameInternal(value, false);
	}

    /**
     * 名称
     */
    private synchronized void setNameInternal(String value, boolean noWebRelay) {
		// A null name is ignored, leaving the previous value in place.
		if(value==null)
			return;
		// The name is first passed through Utils.getLimitString with a limit of 31.
		String tmpStr=Utils.getLimitString(value, 31);
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				try {
					criticalSection.enter();
					mappedBuffer.position(bufferOffset+4);
					byte[] tmpbyte=new byte[32];
					byte[] tmpByte2=tmpStr.getBytes(JRDBSet.RtdbEncoding);
					// Bytes are copied into a zero-filled 32-byte array, so writing a shorter name
					// also clears any tail left by a longer previous one.
					for(int i=0;i<tmpByte2.length;i++)
					{
						tmpbyte[i]=tmpByte2[i];
					}
					mappedBuffer.put(tmpbyte);
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Leaving in finally releases the critical section even when encoding or
					// copying throws.
					criticalSection.leave();
				}
				// The flag is raised even when the write above threw, because the catch does not
				// return.
				this.dirtyFlags[1]=true;
				// The relay happens only after the local write and only in web control mode; it
				// passes field index 1 and 13, while the int setters pass their own index and 5.
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),1, 13, tmpStr);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				// The limited string is what is stored, so a later syncToMap writes the same value
				// a mapped write would.
				pendingValues.name=tmpStr;
			}
		}
	}


    /**
     * 标志
     */
	public synchronized int get_iFlag() {
		int retVal=0;
		// Reads the 4-byte flag at offset 36, right after the 32-byte name.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+36);
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.flags;
		}
		return retVal;
	}
	public synchronized void set_iFlag(int value) {
		setFlagInternal(value, false);
	}
	/**
	 * Mapped path writes offset 36 and raises dirty flag 2; unmapped path only updates
	 * pendingValues, so no dirty flag or web relay happens until the record is mapped.
	 */
	private synchronized void setFlagInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+36);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[2]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					// get_ID32 is called after leave(), so its own enter() does not nest inside
					// this critical section.
					WebGlobal.setValue(2112,get_ID32(),2, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.flags=tmpVal;
			}
		}
	}


    /**
     * 声音文件名
     */
	public synchronized String get_strSoundFileName() {
		String retVal="";
		// Same zero-terminated decode as get_strName, for the 32-byte field at offset 40.
		if((mappedBuffer!=null)&&(bufferOffset>0))
		{
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+40);
			byte[] tmpbyte=new byte[32];
			byte[] stringByte=new byte[32];
			mappedBuffer.get(tmpbyte);
			for(int i=0;i<tmpbyte.length;i++)
			{
				if(tmpbyte[i] != 0)
					stringByte[i]=tmpbyte[i];
				else break;
			}
			try {
				retVal=new String(stringByte, JRDBSet.RtdbEncoding).trim();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.soundFileName;
		}
    	return retVal;
    }
    
    public synchronized void set_strSoundFileName(String value) {
    	setSoundFileNameInternal(value, false);
	}

    /**
     * 声音文件名
     */
    private synchronized void setSoundFileNameInternal(String value, boolean noWebRelay) {
		if(value==null)
			return;
		// Same 31 limit and 32-byte zero-padded write as the name, at offset 40.
		String tmpStr=Utils.getLimitString(value, 31);
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				try {
					criticalSection.enter();
					mappedBuffer.position(bufferOffset+40);
					byte[] tmpbyte=new byte[32];
					byte[] tmpByte2=tmpStr.getBytes(JRDBSet.RtdbEncoding);
					for(int i=0;i<tmpByte2.length;i++)
					{
						tmpbyte[i]=tmpByte2[i];
					}
					mappedBuffer.put(tmpbyte);
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					criticalSection.leave();
				}
				// Dirty index 3 matches this field's position in setValueAt and getValue.
				this.dirtyFlags[3]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),3, 13, tmpStr);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.soundFileName=tmpStr;
			}
		}
	}


    /**
     * 声音编号
     */
	public synchronized int get_iSoundNum() {
		int retVal=0;
		// The sound number sits at offset 72, right after the second 32-byte string (40 + 32).
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+72);
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.soundNum;
		}
		return retVal;
	}
	public synchronized void set_iSoundNum(int value) {
		setSoundNumInternal(value, false);
	}
	/**
	 * Each int setter from here on follows this pattern with its own offset and dirty index:
	 * offset 72 index 4, 76 index 5, and so on in 4-byte steps to 112 index 14.
	 */
	private synchronized void setSoundNumInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+72);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[4]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),4, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.soundNum=tmpVal;
			}
		}
	}


    /**
     * 报警颜色
     */
	public synchronized int get_iAlarmColor() {
		int retVal=0;
		// Offset 76 holds the alarm colour.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+76);
		
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.alarmColor;
		}
		return retVal;
	}
	public synchronized void set_iAlarmColor(int value) {
		setAlarmColorInternal(value, false);
	}
	/**
	 * Writes offset 76 and raises dirty index 5 when mapped.
	 */
	private synchronized void setAlarmColorInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+76);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[5]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),5, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.alarmColor=tmpVal;
			}
		}
	}


    /**
     * 恢复颜色
     */
	public synchronized int get_iResumeColor() {
		int retVal=0;
		// Offset 80 holds the resume colour.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+80);
		
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.resumeColor;
		}
		return retVal;
	}
	public synchronized void set_iResumeColor(int value) {
		setResumeColorInternal(value, false);
	}
	private synchronized void setResumeColorInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+80);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[6]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),6, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.resumeColor=tmpVal;
			}
		}
	}


    /**
     * 确认颜色
     */
	public synchronized int get_iAckColor() {
		int retVal=0;
		// Offset 84 holds the ack colour.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+84);
		
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.ackColor;
		}
		return retVal;
	}
	public synchronized void set_iAckColor(int value) {
		setAckColorInternal(value, false);
	}
	private synchronized void setAckColorInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+84);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[7]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),7, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.ackColor=tmpVal;
			}
		}
	}


    /**
     * 报警背景色
     */
	public synchronized int get_iAlarmBKColor() {
		int retVal=0;
		// Offset 88 holds the alarm background colour.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+88);
		
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.alarmBKColor;
		}
		return retVal;
	}
	public synchronized void set_iAlarmBKColor(int value) {
		setAlarmBKColorInternal(value, false);
	}
	private synchronized void setAlarmBKColorInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+88);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[8]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),8, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.alarmBKColor=tmpVal;
			}
		}
	}


    /**
     * 恢复背景色
     */
	public synchronized int get_iResumeBKColor() {
		int retVal=0;
		// Offset 92 holds the resume background colour.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+92);
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.resumeBKColor;
		}
		return retVal;
	}
	public synchronized void set_iResumeBKColor(int value) {
		setResumeBKColorInternal(value, false);
	}
	private synchronized void setResumeBKColorInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+92);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[9]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),9, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.resumeBKColor=tmpVal;
			}
		}
	}


    /**
     * 确认背景色
     */
	public synchronized int get_iAckBKColor() {
		int retVal=0;
		// Offset 96 holds the ack background colour.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+96);
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.ackBKColor;
		}
		return retVal;
	}
	public synchronized void set_iAckBKColor(int value) {
		setAckBKColorInternal(value, false);
	}
	private synchronized void setAckBKColorInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+96);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[10]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),10, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.ackBKColor=tmpVal;
			}
		}
	}


    /**
     * 报警级别
     */
	public synchronized int get_iAlarmLevel() {
		int retVal=0;
		// Offset 100 holds the alarm level.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+100);
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.alarmLevel;
		}
		return retVal;
	}
	public synchronized void set_iAlarmLevel(int value) {
		setAlarmLevelInternal(value, false);
	}
	private synchronized void setAlarmLevelInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+100);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[11]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),11, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.alarmLevel=tmpVal;
			}
		}
	}


    /**
     * 短消息组
     */
	public synchronized int get_iMesGroup() {
		int retVal=0;
		// Offset 104 holds the message group.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+104);
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.mesGroup;
		}
		return retVal;
	}
	public synchronized void set_iMesGroup(int value) {
		setMesGroupInternal(value, false);
	}
	private synchronized void setMesGroupInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+104);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[12]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),12, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.mesGroup=tmpVal;
			}
		}
	}


    /**
     * 报警方式
     */
	public synchronized int get_iAlarmMode() {
		int retVal=0;
		// Offset 108 holds the alarm mode.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+108);
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.alarmMode;
		}
		return retVal;
	}
	public synchronized void set_iAlarmMode(int value) {
		setAlarmModeInternal(value, false);
	}
	private synchronized void setAlarmModeInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+108);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				this.dirtyFlags[13]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),13, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.alarmMode=tmpVal;
			}
		}
	}


    /**
     * 声音组
     */
	public synchronized int get_iSoundGroup() {
		int retVal=0;
		// Offset 112 holds the sound group, the last 4 bytes of the 116-byte slot.
		if((mappedBuffer!=null)&&(bufferOffset>0)){
			criticalSection.enter();
			mappedBuffer.position(bufferOffset+112);
			retVal=mappedBuffer.getInt();
			criticalSection.leave();
		}
		else{
			if(pendingValues==null)
				pendingValues=new PendingValues();
			retVal=pendingValues.soundGroup;
		}
		return retVal;
	}
	public synchronized void set_iSoundGroup(int value) {
		setSoundGroupInternal(value, false);
	}
	private synchronized void setSoundGroupInternal(int value, boolean noWebRelay) {
		int tmpVal=value;
		{
			if((mappedBuffer!=null)&&(bufferOffset>0))
			{
				criticalSection.enter();
				mappedBuffer.position(bufferOffset+112);
				mappedBuffer.putInt(tmpVal);
				criticalSection.leave();
				// Index 14 is the last entry of dirtyFlags, sized 15 to cover field indexes 0..14.
				this.dirtyFlags[14]=true;
				if(WebGlobal.isWeb&&(noWebRelay==false)&&WebGlobal.isControlMode){
					WebGlobal.setValue(2112,get_ID32(),14, 5, tmpVal);
				}
			}
			else{
				if(pendingValues==null)
					pendingValues=new PendingValues();
				pendingValues.soundGroup=tmpVal;
			}
		}
	}
	/**
	 * Called by offset() whenever the record is rebound, so flags only describe changes made since
	 * the current binding.
	 */
	public void clearDirty(){
		int count=0;
		for(count=0;count<dirtyFlags.length;count++){
			dirtyFlags[count]=false;
		}
	}
	/**
	 * Returns the indexes of fields changed since the last clearDirty, in ascending order, e.g.
	 * after set_iFlag and set_iAlarmLevel on a mapped record it returns {2, 11}.
	 */
	public int[] getDirty(){
		int[] rtVal=null;
		int count=0;
		ArrayList array=new ArrayList();
		// Starts at 1 because index 0, the record number, never has a dirty flag raised.
		for(count=1;count<dirtyFlags.length;count++){
			if(dirtyFlags[count]){
				array.add(count);
			}
		}
		rtVal=new int[array.size()];
		for(count=0;count<array.size();count++){
			rtVal[count]=((Integer)array.get(count)).intValue();
		}
		return rtVal;
	}
	/**
	 * Only stores the reference; it is used solely by broadcast().
	 */
	public void setDBTable(DBTable table){
		// 设置记录所属的表
		dbTable=table;
	}
	public void broadcast(){
		// With no table set, broadcast does nothing.
		if(dbTable!=null)
			dbTable.broadcast(this);
	}
	
	
}
