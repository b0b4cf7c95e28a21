/*
 * Represents one SYSTEM_Position row as a fixed 176-byte slot in a memory-mapped table buffer. The
 * slot holds an int ID at byte 0, a 48-byte strID at 4, an int lFlag at 52 and a 120-byte strNote
 * at 56. While no buffer is attached or the offset is not positive, the ID lives in recordId and
 * the other fields in a PendingValues holder; once mapBuf, setCS and offset are in place, every
 * getter and setter reads or writes the buffer directly under the critical section, and syncToMap
 * moves pending values into the slot. Index-, name- and Chinese-name-based accessors route to the
 * typed getters and setters, and mapped setters mark dirty flags and, in web control mode, push
 * the change through WebGlobal.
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

/**
 * SYSTEM_Position表记录
 * 
 */
public class Record_SYSTEM_Position implements Serializable, TableRecord
{

    /**
     * 读写记录开始的位置
     */
    private int bufOffset = -1;

    /**
     * 文件映射内存
     */
    private MappedByteBuffer mapBuffer = null;

    /**
     * 邻接表内写数据的同步变量
     */
    private CriticalSection criticalSection = null;

    /**
     * 32位索引号
     */
    private int recordId = 0;

    /**
     * 内存索引ID号，用于邻接表
     */
    private int memoId = 0;

    /**
     * 字段变化标识
     */
    private boolean[] dirtyFlags = new boolean[4];

    /**
     * 所在表
     */
    private DBTable dbTable = null;

    /**
     * 没有被记录在Buffer的临时空间
     */
    private PendingValues pendingValues = null;

    /**
     * 取得记录信息
     * @param kind int
     * @return String[]
     */
    public String[] getFields(int kind)
    {
        // Kind selects one of the parallel arrays in FieldTables.SYSTEM_Position: 0 names, 1
        // Chinese names, 2 types, 3 field IDs, 4 field sizes; any other kind returns null.
        String fields[] = null;
        switch(kind)
        {
            case 0:
                fields = FieldTables.SYSTEM_Position.names;
                break;
            case 1:
                fields = FieldTables.SYSTEM_Position.cnames;
                break;
            case 2:
                fields = FieldTables.SYSTEM_Position.types;
                break;
            case 3:
                fields = FieldTables.SYSTEM_Position.fieldIds;
                break;
            case 4:
                fields = FieldTables.SYSTEM_Position.fieldSizes;
                break;
        }
        return fields;
    }

    /**
     * 通过索引取字段值
     * @param index int
     * @return Object
     */
    public Object getValue(int index)
    {
        // Indexes 0 to 3 follow the slot order ID, strID, lFlag, strNote; any other index returns
        // null, and ints come back boxed as Integer.
        Object returnValue = null;
        switch(index)
        {
            case 0:
                returnValue = get_ID32();
                break;
            case 1:
                returnValue = get_strID();
                break;
            case 2:
                returnValue = get_lFlag();
                break;
            case 3:
                returnValue = get_strNote();
                break;
        }
        return returnValue;
    }

    /**
     * 通过字段名和种类取字段值
     * @param name String
     * @param kind int
     * @return Object
     */
    private Object findValue(String name, int kind)
    {
        Object returnValue = null;
        // Matching is case-insensitive and takes the first hit, whose position in the chosen array
        // is used as the field index; a name that matches nothing yields null. Only kinds 0 and 1
        // reach here.
        String[] names = getFields(kind);
        for (int i = 0; i < names.length; i++)
        {
            if (name.compareToIgnoreCase(names[i]) == 0)
            {
                returnValue = getValue(i);
                break;
            }
        }
        return returnValue;
    }

    /**
     * 通过字段名取字段值
     * @param name String
     * @return Object
     */
    public Object getValue(String name)
    {
        return findValue(name, 0);
    }

    /**
     * 通过中文字段名取字段值
     * @param cName String
     * @return Object
     */
    public Object getValueByCName(String cName)
    {
        return findValue(cName, 1);
    }

    /**
     * 向量后去字段值
     * @param kind int
     * @return Vector
     */
    public Vector getValues(int kind)
    {
        Vector returnValue = new Vector();
        // The count comes from the English names array, so entries are in field index order;
        // writeValues relies on this order, which readValues replays through setValues.
        int len = getFields(0).length;
        for(int i=0; i<len; i++)
            returnValue.addElement(getValue(i));
        return returnValue;
    }

    /**
     * 通过索引设置字段值
     * @param index int
     * @param value Object
     * @return boolean
     */
    public boolean setValue(int index, Object value)
    {
        // Goes through the notifying path, so in web control mode a mapped change is pushed to
        // WebGlobal.
        return setValueByIndex(index, value, false);
    }


    //设置字段值，但不向Web端发送变化
    public boolean updateWebValue(int index, Object value){
            // Passing true suppresses only the WebGlobal push; the buffer write and dirty flag
            // still happen, and the ID at index 0 is set the same way either way.
            return setValueByIndex(index, value, true);
    }


    /**
     * 通过索引设置字段值
     * @param index int
     * @param value Object
     * @return boolean
     */
    private boolean setValueByIndex(int index, Object value, boolean isUpdateMem)
    {
        // Values must already have the field's type, Integer for indexes 0 and 2 and String for 1
        // and 3, or the cast throws ClassCastException; an unknown index returns false and changes
        // nothing. A null Integer throws on unboxing, while a null String is ignored by its setter
        // but still reported as true.
        boolean returnValue = false;
        switch(index)
        {
            case 0:
                set_ID32(((Integer)value).intValue());
                returnValue = true;
                break;
            case 1:
                setStrIdValue((String)value, isUpdateMem);
                returnValue = true;
                break;
            case 2:
                setFlagValue(((Integer)value).intValue(), isUpdateMem);
                returnValue = true;
                break;
            case 3:
                setStrNoteValue((String)value, isUpdateMem);
                returnValue = true;
                break;
        }
        return returnValue;
    }

    /**
     * 通过字段名和种类设置字段值
     * @param name String
     * @param value Object
     * @param kind int
     * @return boolean
     */
    private boolean setValueByName(String name, Object value, int kind)
    {
        boolean returnValue = false;
        // Same case-insensitive first-match lookup as findValue, then the notifying setValue; no
        // match returns false.
        String[] names = getFields(kind);
        for(int i=0; i<names.length; i++)
        {
            if(name.compareToIgnoreCase(names[i]) == 0)
            {
                returnValue = setValue(i, value);
                break;
            }
        }
        return returnValue;
    }

    /**
     * 通过字段名设置字段值
     * @param name String
     * @param value Object
     * @return boolean
     */
    public boolean setValue(String name, Object value)
    {
        return setValueByName(name, value, 0);
    }

    /**
     * 通过字段中文名设置字段值
     * @param cName String
     * @param value Object
     * @return boolean
     */
    public boolean setValueByCName(String cName, Object value)
    {
        return setValueByName(cName, value, 1);
    }

    /**
     * 批量设置字段值
     * @param values Vector
     * @return boolean
     */
    public boolean setValues(Vector values)
    {
        // Element i is written to field i, and the short-circuit && skips every element after the
        // first false: three values set ID, strID and lFlag and leave strNote alone, while a fifth
        // element returns false and nothing after it is applied.
        int len = values.size();
        boolean returnValue = true;
        for(int i=0; i<len; i++)
            returnValue = returnValue && setValue(i, values.elementAt(i));
        return returnValue;
    }

    /**
     * 取内存索引ID号，用于邻接表
     * @return int
     */
    @Override
    public int memoID()
    {
        // memoId stays 0 until offset is called with setKey true, which copies the ID then read
        // from the slot.
        return memoId;
    }

    /**
     * 取ID
     */
    @Override
    public int key()
    {
        // When mapped this reads the ID from the slot and refreshes the cached recordId.
        return get_ID32();
    }

    /**
     * 设置ID
     * @param iKey int
     */
    @Override
    public void key(int iKey)
    {
        // Only the cached ID changes; unlike set_ID32 nothing is written to the buffer, so for a
        // mapped record the next get_ID32 replaces this value with the stored one.
        recordId = iKey;
    }

    /**
     * 取记录在文件和内存中的位移值
     * @return int
     */
    @Override
    public int offset()
    {
        return bufOffset;
    }

    /**
     * 设置记录在文件和内存中的位移值。如果第二个参数为真，则需要设置索引号
     * @param offset int
     * @param setKey boolean
     */
    @Override
    public void offset(int offset, boolean setKey)
    {
        // A positive offset makes the record mapped only if a buffer was also attached through
        // mapBuf; zero or negative keeps it in pending mode.
        bufOffset = offset;
        if(setKey == true)
        {
            // 设置邻接表索引为真实ID
            get_ID32();
            // get_ID32 above has already refreshed recordId from the new slot, so memoId gets the
            // stored ID rather than the previously cached one.
            memoId = recordId;
        }
        // A new position starts with no field marked changed.
        clearDirty();
    }

    /**
     * 取记录大小（字节数）
     * @return int
     */
    @Override
    public int size()
    {
        // 168 bytes for the two string slots (48 + 120) plus 8 for the two ints; getBytes and the
        // mapped offsets 0, 4, 52 and 56 depend on this total.
        return 168 + 8;
    }

    /**
     * 取记录的内存数据组
     * @return byte[]
     */
    @Override
    public byte[] getBytes()
    {
        // Builds the same 176-byte layout as the mapped slot, in native byte order, from the
        // current values, read from the buffer if mapped or from recordId and pending values
        // otherwise.
        ByteBuffer buf = ByteBuffer.allocate(size());
        byte[] bs=new byte[] {};
        buf.order(ByteOrder.nativeOrder());
        // 内存指针归零
        buf.position(0);
        bs = new byte[] {};

        // 写入ID
        buf.putInt(get_ID32());
        // 写入strId
        byte[] bf = new byte[48];
        // Each string is copied into a zero-filled fixed array, so unused bytes stay zero, which
        // is the padding the string getters stop at.
        try {
			bs = get_strID().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        for(int i = 0;i< bs.length;i++)
        {
            bf[i] = bs[i];
        }
        buf.put(bf);

        // 写入lFlag
        buf.putInt(get_lFlag());
        // 写入strNote
        byte[] _bf = new byte[120];
        try {
			bs = get_strNote().getBytes(JRDBSet.RtdbEncoding);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        for(int i = 0;i< bs.length;i++)
        {
            _bf[i] = bs[i];
        }
        buf.put(_bf);
        // The buffer is exactly size() bytes, so array() returns the whole record with no slack.
        return buf.array();
    }

    /**
     * 同步内存
     */
    @Override
    public synchronized void syncToMap()
    {
        // An unmapped record writes nothing; its values stay in recordId and pendingValues.
        if(mapBuffer == null || bufOffset <= 0)
            return;
        byte[] bytes = new byte[] {};
        // criticalSection must have been given through setCS before the record becomes mapped,
        // since every mapped path calls enter on it.
        criticalSection.enter();
        // Only this one positioning is needed: the relative puts advance the position, so strID
        // lands at 4, lFlag at 52 and strNote at 56.
        mapBuffer.position(bufOffset + 0);
        mapBuffer.putInt(recordId);
        // Pending values exist only if something was set or read while unmapped; each string goes
        // in its own zero-filled array so old bytes in the slot are cleared.
        if(pendingValues!=null)
        {
            // 写入strId
            byte[] bf = new byte[48];
            try {
    			bytes = pendingValues.pendingStrId.getBytes(JRDBSet.RtdbEncoding);
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
            for(int i = 0;i< bytes.length;i++)
            {
                bf[i] = bytes[i];
            }
            mapBuffer.put(bf);
            mapBuffer.putInt(pendingValues.pendingFlag);

            // 写入strNote
            byte[] _bf = new byte[120];
            try {
    			bytes = pendingValues.pendingNote.getBytes(JRDBSet.RtdbEncoding);
    		} catch (UnsupportedEncodingException e) {
    			e.printStackTrace();
    		}
            for(int i = 0;i< bytes.length;i++)
            {
                _bf[i] = bytes[i];
            }
            mapBuffer.put(_bf);
            // Dropping the holder makes later getters read the slot; this path sets no dirty flags
            // and sends nothing to WebGlobal.
            pendingValues = null;
        }
        criticalSection.leave();
    }

    /**
     * 与内存同步
     */
    @Override
    public synchronized void syncFromMap()
    {
        // Only the ID is cached in this object; the other fields are read from the slot on every
        // get, so refreshing recordId is all that is needed.
        get_ID32();
    }

    /**
     * 设置写内存
     * @param mapBuffer MappedByteBuffer
     */
    @Override
    public void mapBuf(MappedByteBuffer mapBuffer)
    {
        // Attaching a buffer alone does not map the record; offset must also set a positive
        // bufOffset.
        this.mapBuffer = mapBuffer;
    }

    /**
     * 写对象输出流
     * @param s ObjectOutputStream
     * @throws IOException
     */
    private void writeValues(ObjectOutputStream s) throws IOException
    {
        // Only the offset and field values are written; buffer, critical section, table, memoId
        // and dirty flags are not.
        s.writeInt(bufOffset);
        s.writeObject(getValues(0));
    }

    /**
     * 读对象输入流
     * @param s ObjectInputStream
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readValues(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        // The restored record has no buffer, so setValues keeps the ID in recordId and the other
        // fields as pending values; bufOffset is kept but takes effect only after mapBuf.
        bufOffset = s.readInt();
        setValues((Vector)s.readObject());
    }

    /**
     * Replaces default serialization, so only what writeValues writes is saved.
     */
    private void writeObject(ObjectOutputStream s) throws IOException
    {
        writeValues(s);
    }

    /**
     * Java does not run this class's field initializers when deserializing it, so dirtyFlags is
     * recreated here; other unwritten fields stay null or zero.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
    {
        dirtyFlags = new boolean[4];
        readValues(s);
    }


    /**
     * 克隆方法
     * @return TableRecord
     */
    public Object clone()
    {
        // The copy is unmapped and carries the values in recordId and its pending holder, so it
        // reads the same values but shares no buffer; memoId, offset and table are not copied, and
        // mapping it then calling syncToMap writes these values into its own slot.
        Record_SYSTEM_Position theCopy = new Record_SYSTEM_Position();
        theCopy.pendingValues = new PendingValues();
        theCopy.recordId = recordId;
        theCopy.pendingValues.pendingStrId = get_strID();
        theCopy.pendingValues.pendingFlag = get_lFlag();
        theCopy.pendingValues.pendingNote = get_strNote();
        return theCopy;
    }

    /**
     * Must be called before any mapped access; the section brackets every position-then-get or put
     * so no other code entering it moves the buffer position in between.
     */
    public void setCS(CriticalSection criticalSection) {
        this.criticalSection = criticalSection;

    }
    /**
     * 复制记录值
     * @param record Record
     * @param disableKey boolean
     */
    @Override
    public void setRecord(Object record, boolean disableKey)
    {
        // Any other record type throws ClassCastException. The ID is copied from the source's
        // cached recordId only when disableKey is true; the other fields go through the public
        // setters, so mapped changes set dirty flags and may notify WebGlobal.
        Record_SYSTEM_Position rec = (Record_SYSTEM_Position) record;
        if(disableKey == true)
            set_ID32(rec.recordId);
        set_strID(rec.get_strID());
        set_lFlag(rec.get_lFlag());
        set_strNote(rec.get_strNote());
    }

    /**
     * 比较
     * @param obj Object
     */
    public boolean equals(Object obj)
    {
        // The IDs are compared from both cached recordId values without re-reading the slot, while
        // the other three fields are read through their getters.
        if(!(obj instanceof Record_SYSTEM_Position))
            return false;
        Record_SYSTEM_Position par = (Record_SYSTEM_Position) obj;
        if(recordId != par.recordId)
            return false;
        if(!get_strID().equals(par.get_strID()))
            return false;
        if(get_lFlag() != par.get_lFlag())
            return false;
        if(!get_strNote().equals(par.get_strNote()))
            return false;
        return true;
    }

    /**
     * 取ID32值
     * @return int
     */
    public synchronized int get_ID32()
    {
        // Unmapped returns the cached ID; mapped reads the int at the slot start and caches it.
        if(mapBuffer == null || bufOffset <= 0)
            return recordId;
        criticalSection.enter();
        mapBuffer.position(bufOffset + 0);
        recordId = mapBuffer.getInt();
        criticalSection.leave();
        return recordId;
    }

    /**
     * 设置ID32值
     * @param ID32 int
     */
    public synchronized void set_ID32(int ID32)
    {
        // The cache is updated first so the ID survives while unmapped and is written later by
        // syncToMap; this setter marks no dirty flag and sends nothing to WebGlobal.
        recordId = ID32;
        if(mapBuffer == null || bufOffset <= 0)
            return;
        criticalSection.enter();
        mapBuffer.position(bufOffset + 0);
        mapBuffer.putInt(recordId);
        criticalSection.leave();
    }
    /**
     * 取strID值
     * @return String
     */
    public synchronized String get_strID()
    {
        // Mapped reads copy bytes up to the first zero into a zero-filled array; the trailing
        // zeros decode to characters that trim() removes, along with leading and trailing spaces,
        // so a slot holding "AB" then 46 zero bytes returns "AB".
        String returnVal = "";
        if(mapBuffer != null && bufOffset > 0)
        {
            criticalSection.enter();
            mapBuffer.position(bufOffset + 4);
            byte[] bytes = new byte[48];
            byte[] newBytes = new byte[48];
            int lenght = 0;

            mapBuffer.get(bytes);
            lenght = bytes.length;
            for(int i=0; i<lenght; i++)
            {
                if(bytes[i]!= 0x00)
                    newBytes[i] = bytes[i];
                else
                    break;
            }
            try{
                returnVal = new String(newBytes,JRDBSet.RtdbEncoding).trim();
            }catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else
        {
            // Reading an unmapped record creates the pending holder if needed, so a later
            // syncToMap writes all three fields, defaults included.
            if(pendingValues==null)
                pendingValues = new PendingValues();
            returnVal = pendingValues.pendingStrId;
        }
        return returnVal;
    }

    /**
     * 设置strID值
     * @param strID String
     */
    public synchronized void set_strID(String strID)
    {
        setStrIdValue(strID, false);
    }

    /**
     * 设置 strId值。如果第二个参数为真，则不向Web端发送变化
     * @param strID String
     */
    private synchronized void setStrIdValue(String strID, boolean isUpdateMem)
    {
        // null leaves the field unchanged; the limit of 47 is one less than the 48-byte slot.
        if(strID==null)
            return;
        String val = Utils.getLimitString(strID,47);
        if(mapBuffer != null && bufOffset > 0)
        {
            try{
                criticalSection.enter();
                mapBuffer.position(bufOffset + 4);
                // The whole 48-byte array is written so a shorter new value zeros the tail of a
                // longer old one.
                byte[] bytes = new byte[48];
                byte[] bs = val.getBytes(JRDBSet.RtdbEncoding);
                for(int i=0;i<bs.length;i++)
                {
                    bytes[i] = bs[i];
                }
                mapBuffer.put(bytes);
            }catch(Exception e)
            {
                e.printStackTrace();
            }finally{
                // leave runs in finally so the section is released even when encoding or copying
                // fails.
                criticalSection.leave();
                        }
            // The flag is set even if the write above failed; index 1 is the field's index in
            // getValue.
            dirtyFlags[1] = true;
                // Pushed only when running as web, in control mode and not called through
                // updateWebValue; the ID is re-read from the slot, and the third argument equals
                // the dirty-flag index.
                if(WebGlobal.isWeb  && !isUpdateMem && WebGlobal.isControlMode)
                        WebGlobal.setValue(112, get_ID32(),1, 13, val);

        }else
        {
            // Unmapped records only stash the value, with no dirty flag and no WebGlobal push, now
            // or when syncToMap later writes it.
            if(pendingValues==null)
                pendingValues = new PendingValues();
            pendingValues.pendingStrId = val;
        }

            
    }
    /**
     * 取lFlag值
     * @return int
     */
    public synchronized int get_lFlag()
    {
        // lFlag is the int at slot offset 52, right after the 4-byte ID and the 48-byte strID.
        int returnVal = 0;
        if(mapBuffer != null && bufOffset > 0)
        {
            criticalSection.enter();
            mapBuffer.position(bufOffset + 52);
            returnVal = mapBuffer.getInt();
            criticalSection.leave();
        }else
        {
            if(pendingValues==null)
                pendingValues = new PendingValues();
            returnVal = pendingValues.pendingFlag;
        }
        return returnVal;
    }

    /**
     * 设置lFlag值
     * @param lFlag int
     */
    public synchronized void set_lFlag(int lFlag)
    {
        setFlagValue(lFlag, false);
    }

    /**
     * 设置lFlag值。如果第二个参数为真，则不向Web端发送变化
     * @param lFlag int
     */
    private synchronized void setFlagValue(int lFlag, boolean isUpdateMem)
    {
        // Any int is stored as is; mapped writes set dirty index 2 and notify WebGlobal under the
        // same conditions as setStrIdValue.
        int val = lFlag;
        if(mapBuffer != null && bufOffset > 0)
        {
            criticalSection.enter();
            mapBuffer.position(bufOffset + 52);
            mapBuffer.putInt(val);
            criticalSection.leave();
            dirtyFlags[2] = true;
                if(WebGlobal.isWeb  && !isUpdateMem && WebGlobal.isControlMode)
                        WebGlobal.setValue(112, get_ID32(),2, 5, val);
            }else
        {
            if(pendingValues==null)
                pendingValues = new PendingValues();
            pendingValues.pendingFlag = val;
        }

            
    }
    /**
     * 取strNote值
     * @return String
     */
    public synchronized String get_strNote()
    {
        String returnVal = "";
        if(mapBuffer != null && bufOffset > 0)
        {
            criticalSection.enter();
            // strNote fills the 120 bytes from offset 56 to the slot end at 176; decoding mirrors
            // get_strID.
            mapBuffer.position(bufOffset + 56);
            byte[] bytes = new byte[120];
            byte[] newBytes = new byte[120];
            int lenght = 0;

            mapBuffer.get(bytes);
            lenght = bytes.length;
            for(int i=0; i<lenght; i++)
            {
                if(bytes[i]!= 0x00)
                    newBytes[i] = bytes[i];
                else
                    break;
            }
            try{
                returnVal = new String(newBytes,JRDBSet.RtdbEncoding).trim();
            }catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else
        {
            if(pendingValues==null)
                pendingValues = new PendingValues();
            returnVal = pendingValues.pendingNote;
        }
        return returnVal;
    }

    /**
     * 设置strNote值
     * @param strNote String
     */
    public synchronized void set_strNote(String strNote)
    {
        setStrNoteValue(strNote, false);
    }

    /**
     * 设置 strNote值。如果第二个参数为真，则不向Web端发送变化
     * @param strNote String
     */
    private synchronized void setStrNoteValue(String strNote, boolean isUpdateMem)
    {
        if(strNote==null)
            return;
        // Limited to 119, one less than the 120-byte slot; null leaves the field unchanged.
        String val = Utils.getLimitString(strNote,119);
        if(mapBuffer != null && bufOffset > 0)
        {
            try{
                criticalSection.enter();
                mapBuffer.position(bufOffset + 56);
                // All 120 bytes are written so leftover bytes of a longer previous note are
                // cleared.
                byte[] bytes = new byte[120];
                byte[] bs = val.getBytes(JRDBSet.RtdbEncoding);
                for(int i=0;i<bs.length;i++)
                {
                    bytes[i] = bs[i];
                }
                mapBuffer.put(bytes);
            }catch(Exception e)
            {
                e.printStackTrace();
            }finally{
                criticalSection.leave();
                        }
            // Dirty index 3 and the WebGlobal push follow the same rules as strID.
            dirtyFlags[3] = true;
                if(WebGlobal.isWeb  && !isUpdateMem && WebGlobal.isControlMode)
                        WebGlobal.setValue(112, get_ID32(),3, 13, val);

        }else
        {
            if(pendingValues==null)
                pendingValues = new PendingValues();
            pendingValues.pendingNote = val;
        }

            
    }
    /**
     * 清除所有dirty标识
     */
    public void clearDirty()
    {
        // Resets all four flags, including index 0, which no setter in this class sets.
        for (int i = 0; i < 4; i++) {
			dirtyFlags[i] = false;
		}
    }

    // 取变化字段的索引
    public int[] getDirty() {
            // Starts at 1, so the ID is never reported; after set_strID and set_strNote on a
            // mapped record this returns [1, 3], and an unchanged record returns an empty array.
            ArrayList<Integer> dirtys = new ArrayList<Integer>();
            for (int i = 1; i < 4; i++) {
                    if (dirtyFlags[i]) {
                            dirtys.add(i);
                    }
            }
            int[] intArr = new int[dirtys.size()];
            for (int i = 0; i < dirtys.size(); i++) {
                    intArr[i] = dirtys.get(i);
            }
            return intArr;
    }
    
    /**
     * 所属表
     * @param dbTable DBTable
     */
    @Override
    public void setDBTable(DBTable dbTable)
    {
        // The table is used only by broadcast; it is not serialized or copied by clone.
        this.dbTable = dbTable;
    }

    public void broadcast()
    {
        // Without a table the call does nothing.
        if(dbTable!=null)
            dbTable.broadcast(this);
    }

    /**
     * Holds values set or read while the record is unmapped, defaulting to empty strings and 0;
     * syncToMap writes them into the slot and discards the holder.
     */
    class PendingValues{
       private String pendingStrId = "";
       private int pendingFlag = 0;
       private String pendingNote = "";
    } 

}
