/*
 * Holds one 436-byte record either in a region of a memory-mapped buffer or, until a buffer and a
 * positive offset are set, in an in-heap RecordCache. Every typed getter and setter picks between
 * the two on each call. Mapped access positions the buffer at offset plus the field's fixed
 * displacement inside a critical section, while detached access creates the cache on demand.
 * Mapped writes raise a per-field dirty flag and, in web control mode, echo the change to
 * WebGlobal unless it came from the web. Index and name access, byte export, cloning, copying,
 * equality and serialization all go through these accessors, and syncToMap flushes a cache into
 * the buffer.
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
 * Field indexes 0 to 36 mean the same thing everywhere in the class: in getValue and setValue, in
 * dirtyFlags, and as the third argument of the web echo. They also follow the byte order of the
 * layout, from the key at byte 0 to the last text slot ending at byte 436.
 */
public class Record_SCADA_Digit implements Serializable, TableRecord
{
    /**
     * Byte position of this record inside mappedBuffer, or -1 until offset(int, boolean) assigns
     * one. Every accessor tests offset>0, so a position of 0 is treated like -1 and keeps the
     * record on its cache.
     */
    private int offset = -1;
    /**
     * Buffer the record lives in once mapBuf supplies it. The record's fields occupy size() bytes
     * starting at offset, at the displacements used by the getters.
     */
    private MappedByteBuffer mappedBuffer = null;
    /**
     * Snapshot of the key taken from the buffer by offset(int, true) and returned by memoID(). It
     * is not updated by later key changes, and it stays 0 on a record that was never attached that
     * way.
     */
    private int memoId;
    /**
     * Last known key. get_ID32 refreshes it from bytes 0..3 when the record is mapped. key(int)
     * and set_ID32 overwrite it. clone, setRecord, equals and syncToMap read this field directly
     * rather than through the getter.
     */
    private int id32;
    /**
     * One flag per field index. Mapped setters for indexes 1 to 36 raise their own flag, getDirty
     * reports the raised ones and clearDirty resets them all. Index 0 is never raised, because
     * set_ID32 does not touch the array.
     */
    private boolean[] dirtyFlags = new boolean[37];
    /**
     * Lock entered around every buffer access. setCS must supply it before the first mapped read
     * or write, because enter() is called on it without a null check.
     */
    private CriticalSection criticalSection = null;

    /**
     * Returns one of five parallel arrays from FieldTables.SCADA_Digit, chosen by set number; any
     * other number yields null. Inside this class only sets 0 and 1 are passed, by the name
     * lookups, plus set 0 by getValues.
     */
    public String[] getFields(int nFieldSetNo) {
        String[] retarr = null;
        switch (nFieldSetNo) {
            case 0:
                retarr = FieldTables.SCADA_Digit.names;
                break;
            case 1:
                retarr = FieldTables.SCADA_Digit.cnames;
                break;
            case 2:
                retarr = FieldTables.SCADA_Digit.types;
                break;
            case 3:
                retarr = FieldTables.SCADA_Digit.fieldIds;
                break;
            case 4:
                retarr = FieldTables.SCADA_Digit.fieldSizes;
                break;
        }
        return retarr;
    }

    /**
     * Maps a field index to its typed getter. Int fields come back boxed as Integer, text fields
     * as String and index 22 as Date. An index outside 0 to 36 returns null. findValueByName
     * relies on position i of a name array naming the field at index i here.
     */
    public Object getValue(int nIdx) {
        Object retobj = null;
        switch (nIdx) {
            case 0:
                retobj = get_ID32();
                break;
            case 1:
                retobj = get_uTuID();
                break;
            case 2:
                retobj = get_strID();
                break;
            case 3:
                retobj = get_strName();
                break;
            case 4:
                retobj = get_KKS();
                break;
            case 5:
                retobj = get_iVal();
                break;
            case 6:
                retobj = get_iType();
                break;
            case 7:
                retobj = get_iRaw();
                break;
            case 8:
                retobj = get_iLastTime();
                break;
            case 9:
                retobj = get_lFlag();
                break;
            case 10:
                retobj = get_strOpenWavID();
                break;
            case 11:
                retobj = get_strCloseWavID();
                break;
            case 12:
                retobj = get_strAcciWavID();
                break;
            case 13:
                retobj = get_iOpenSum();
                break;
            case 14:
                retobj = get_iCloseSum();
                break;
            case 15:
                retobj = get_iRepairOS();
                break;
            case 16:
                retobj = get_iRepairCS();
                break;
            case 17:
                retobj = get_iAcciOS();
                break;
            case 18:
                retobj = get_iPredefineSum();
                break;
            case 19:
                retobj = get_iAlmClass();
                break;
            case 20:
                retobj = get_ulActionDecID32();
                break;
            case 21:
                retobj = get_lDynaFlag();
                break;
            case 22:
                retobj = get_tSnapTime();
                break;
            case 23:
                retobj = get_dvtype();
                break;
            case 24:
                retobj = get_dvno();
                break;
            case 25:
                retobj = get_iAcciOSAlarm();
                break;
            case 26:
                retobj = get_FormulaID32();
                break;
            case 27:
                retobj = get_lDPUID();
                break;
            case 28:
                retobj = get_iNoInDPU();
                break;
            case 29:
                retobj = get_iIOOrder();
                break;
            case 30:
                retobj = get_iDataType();
                break;
            case 31:
                retobj = get_iIndex();
                break;
            case 32:
                retobj = get_AOR();
                break;
            case 33:
                retobj = get_iOnline();
                break;
            case 34:
                retobj = get_noname1();
                break;
            case 35:
                retobj = get_noname2();
                break;
            case 36:
                retobj = get_noname3();
                break;
        }
        return retobj;
    }

    /**
     * Scans the chosen name array in order, compares ignoring case, and returns getValue of the
     * first matching position. For example, a name equal to fields[5] apart from case returns
     * get_iVal(). No getter returns null, so a null result means the name matched nothing or
     * matched a position past index 36.
     */
    private Object findValueByName(String strFName, int nFiledSetNo) {
        Object retobj = null;
        int i = 0;
        String[] fields = getFields(nFiledSetNo);
        for (i = 0; i < fields.length; i++) {
            if (strFName.compareToIgnoreCase(fields[i]) == 0) {
                retobj = getValue(i);
                break;
            }
        }
        return retobj;
    }

    /**
     * Looks the field up by the names of set 0.
     */
    public Object getValue(String strFName) {
        return findValueByName(strFName, 0);
    }

    /**
     * Same lookup, but against the names of set 1.
     */
    public Object getValueByCName(String strFCName) {
        return findValueByName(strFCName, 1);
    }

    /**
     * Builds a Vector of every field value in index order. Its length comes from field set 0
     * whatever nFileSetNo is. writeFields serializes this vector and readFields replays it through
     * setValues, so both rely on the same index order.
     */
    public Vector getValues(int nFileSetNo) {
        Vector retvec = new Vector();
        int i = 0;
        int count = getFields(0).length;
        for (i = 0; i < count; i++) {
            retvec.addElement(getValue(i));
        }
        return retvec;
    }

    /**
     * Local write path: passes false as the web-origin flag, so a mapped write in web control mode
     * is echoed to WebGlobal.
     */
    public boolean setValue(int nIdx, Object objVal) {
        return setValueInternal(nIdx, objVal, false);
    }

    /*Sets a value received from the web without echoing it back to the web.*/
    public boolean updateWebValue(int nIdx, Object objVal) {
        // The true flag only suppresses the echo; the mapped write and its dirty flag still happen
        // exactly as in setValue.
        return setValueInternal(nIdx, objVal, true);
    }

    /**
     * Casts objVal to the type the field stores and calls that field's internal setter, returning
     * true for any index 0 to 36 and false otherwise. A value of the wrong type throws
     * ClassCastException, and a null Integer throws NullPointerException on intValue(). A null
     * String or Date passes the cast and is then ignored by its setter, yet true is still
     * returned.
     */
    private boolean setValueInternal(int nIdx, Object objVal, boolean b) {
        boolean ret = false;
        switch (nIdx) {
            case 0:
                // Index 0 carries no web flag. The key goes straight to set_ID32, which raises no
                // dirty flag and sends no echo.
                set_ID32((((Integer) objVal)).intValue());
                ret = true;
                break;
            case 1:
                setUTuIdInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 2:
                setStrIdInternal((String) objVal, b);
                ret = true;
                break;
            case 3:
                setStrNameInternal((String) objVal, b);
                ret = true;
                break;
            case 4:
                setKksInternal((String) objVal, b);
                ret = true;
                break;
            case 5:
                setIValInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 6:
                setITypeInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 7:
                setIRawInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 8:
                setILastTimeInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 9:
                setLFlagInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 10:
                setStrOpenWavIdInternal((String) objVal, b);
                ret = true;
                break;
            case 11:
                setStrCloseWavIdInternal((String) objVal, b);
                ret = true;
                break;
            case 12:
                setStrAcciWavIdInternal((String) objVal, b);
                ret = true;
                break;
            case 13:
                setIOpenSumInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 14:
                setICloseSumInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 15:
                setIRepairOsInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 16:
                setIRepairCsInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 17:
                setIAcciOsInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 18:
                setIPredefineSumInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 19:
                setIAlmClassInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 20:
                setUlActionDecId32Internal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 21:
                setLDynaFlagInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 22:
                // Index 22 is the only field that expects a java.util.Date rather than an Integer
                // or a String.
                setTSnapTimeInternal((Date) objVal, b);
                ret = true;
                break;
            case 23:
                setDvTypeInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 24:
                setDvNoInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 25:
                setIAcciOsAlarmInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 26:
                setFormulaId32Internal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 27:
                setLDpuIdInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 28:
                setINoInDpuInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 29:
                setIIoOrderInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 30:
                setIDataTypeInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 31:
                setIIndexInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 32:
                setAorInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 33:
                setIOnlineInternal((((Integer) objVal)).intValue(), b);
                ret = true;
                break;
            case 34:
                // Indexes 34 to 36 go to the setters backing get_noname1 to get_noname3, stored in
                // the cache as extraText1 to extraText3.
                setExtraText1Internal((String) objVal, b);
                ret = true;
                break;
            case 35:
                setExtraText2Internal((String) objVal, b);
                ret = true;
                break;
            case 36:
                setExtraText3Internal((String) objVal, b);
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Resolves the name as findValueByName does, then writes through setValue, so name-based
     * writes always take the echoing path. An unknown name returns false and changes nothing.
     */
    private boolean setValueByName(String strFName, Object objVal, int nFieldSetNo) {
        int i = 0;
        boolean ret = false;
        String[] fields = getFields(nFieldSetNo);
        for (i = 0; i < fields.length; i++) {
            if (strFName.compareToIgnoreCase(fields[i]) == 0) {
                ret = setValue(i, objVal);
                break;
            }
        }
        return ret;
    }

    /**
     * Writes by a set-0 name.
     */
    public boolean setValue(String strFName, Object objVal) {
        return setValueByName(strFName, objVal, 0);
    }

    /**
     * Writes by a set-1 name.
     */
    public boolean setValueByCName(String strFCName, Object objVal) {
        return setValueByName(strFCName, objVal, 1);
    }

    /**
     * Applies the vector's elements to indexes 0, 1, 2 and so on, in order. retval is tested
     * before setValue is called, so the first false result stops all later writes. With 40
     * elements, index 37 returns false and elements 38 and 39 are never applied. An empty vector
     * returns true.
     */
    public boolean setValues(Vector vecValues) {
        int i = 0;
        boolean retval = true;
        int count = vecValues.size();
        for (i = 0; i < count; i++) {
            retval = retval && setValue(i, vecValues.elementAt(i));
        }
        return retval;
    }

    /**
     * Returns the key captured when offset was last set with withDirty true, which may differ from
     * the current key.
     */
    public int memoID() {
        return memoId;
    }

    /**
     * Goes through get_ID32, so a mapped record reports the key stored in the buffer rather than a
     * possibly older id32 field.
     */
    public int key() {
        return get_ID32();
    }

    /**
     * Sets only the in-memory key and never writes the buffer. On a mapped record, the next
     * get_ID32 replaces it with the stored value.
     */
    public void key(int id32) {
        this.id32 = id32;
    }

    public int offset() {
        return offset;
    }

    /**
     * Moves the record to a new position. With withDirty true, get_ID32 reads the key at the new
     * position into id32, and that key is kept as memoId. In both cases every dirty flag is
     * cleared, so changes made before the move are not reported afterwards.
     */
    public void offset(int offset, boolean withDirty) {
        this.offset = offset;
        if(withDirty){
            get_ID32();
            memoId = id32;
        }
        clearDirty();
    }

    /**
     * 436 bytes: the last text slot starts at 396 and is 40 wide. getBytes allocates exactly this
     * many bytes and fills them completely.
     */
    public int size() {
        return 596-160;
    }

    /**
     * Encodes the current values, read through the getters, into a new array in native byte order.
     * It uses the same field order and widths as the mapped layout: 4 bytes per int, and each text
     * encoded with JRDBSet.RtdbEncoding and zero-padded to its slot.
     */
    public byte[] getBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        byte[] padding = new byte[0];
        byte[] bytes = new byte[0];
        // Bytes 0..3 hold the key and 4..7 the next int, the same displacements get_ID32 and
        // get_uTuID read in the buffer.
        buffer.putInt(this.get_ID32());
        buffer.putInt(this.get_uTuID());
        // A new zero-filled array at the slot's width is created for every text, so bytes left
        // over from a previous text never spill into this one.
        padding = new byte[32];
        try {
            bytes=get_strID().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<bytes.length;i++)
        {
            padding[i]=bytes[i];
        }
        // Puts exactly 32 bytes whatever the text length, which keeps the next field at position
        // 40.
        buffer.put(padding);
        padding = new byte[80];
        try {
            bytes=get_strName().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<bytes.length;i++)
        {
            padding[i]=bytes[i];
        }
        // 80-byte slot, leaving the position at 120.
        buffer.put(padding);
        padding = new byte[20];
        try {
            bytes=get_KKS().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<bytes.length;i++)
        {
            padding[i]=bytes[i];
        }
        // 20-byte slot; the five ints that follow land at 140 to 159.
        buffer.put(padding);
        buffer.putInt(this.get_iVal());
        buffer.putInt(this.get_iType());
        buffer.putInt(this.get_iRaw());
        buffer.putInt(this.get_iLastTime());
        buffer.putInt(this.get_lFlag());

        padding = new byte[20];
        try {
            bytes=get_strOpenWavID().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<bytes.length;i++)
        {
            padding[i]=bytes[i];
        }
        // First of three 20-byte slots, occupying 160..179.
        buffer.put(padding);

        padding = new byte[20];
        try {
            bytes=get_strCloseWavID().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<bytes.length;i++)
        {
            padding[i]=bytes[i];
        }
        // Second slot, 180..199.
        buffer.put(padding);

        padding = new byte[20];
        try {
            bytes=get_strAcciWavID().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<bytes.length;i++)
        {
            padding[i]=bytes[i];
        }
        // Third slot, 200..219; the nine ints below fill 220 to 255.
        buffer.put(padding);

        buffer.putInt(this.get_iOpenSum());
        buffer.putInt(this.get_iCloseSum());
        buffer.putInt(this.get_iRepairOS());
        buffer.putInt(this.get_iRepairCS());
        buffer.putInt(this.get_iAcciOS());
        buffer.putInt(this.get_iPredefineSum());
        buffer.putInt(this.get_iAlmClass());
        buffer.putInt(this.get_ulActionDecID32());
        buffer.putInt(this.get_lDynaFlag());

        // The layout reserves bytes 256..271 for the time, since dvtype is read at 272. The next
        // putInt relies on this call leaving the position there.
        Utils.setTimeToBuffer(buffer,get_tSnapTime());
        // Eleven ints follow, at 272 through 315.
        buffer.putInt(this.get_dvtype());
        buffer.putInt(this.get_dvno());
        buffer.putInt(this.get_iAcciOSAlarm());
        buffer.putInt(this.get_FormulaID32());
        buffer.putInt(this.get_lDPUID());
        buffer.putInt(this.get_iNoInDPU());
        buffer.putInt(this.get_iIOOrder());
        buffer.putInt(this.get_iDataType());
        buffer.putInt(this.get_iIndex());
        buffer.putInt(this.get_AOR());
        buffer.putInt(this.get_iOnline());

        // Three 40-byte texts at 316, 356 and 396 bring the position to 436.
        padding = new byte[40];
        try {
            bytes=get_noname1().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<bytes.length;i++)
        {
            padding[i]=bytes[i];
        }
        buffer.put(padding);

        padding = new byte[40];
        try {
            bytes=get_noname2().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<bytes.length;i++)
        {
            padding[i]=bytes[i];
        }
        buffer.put(padding);

        padding = new byte[40];
        try {
            bytes=get_noname3().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0;i<bytes.length;i++)
        {
            padding[i]=bytes[i];
        }
        buffer.put(padding);
        // Returns the heap buffer's backing array, whose length is exactly size().
        return buffer.array();
    }

    /**
     * Writes a detached record's values into its mapped slot. The key is always written; the other
     * fields are written only when a cache exists, after which the cache is dropped so later reads
     * come from the buffer. It uses relative puts starting at offset, so each put must keep the
     * same order and widths as the getters' fixed offsets. No dirty flags are raised and nothing
     * is echoed to the web.
     */
    public synchronized void syncToMap()
    {
        // Needs both an attached buffer and a positive offset; otherwise nothing is written and
        // the cache is kept.
        if (mappedBuffer != null && offset>0) {
            byte[] padding = new byte[0];
            byte[] bytes = new byte[0];
            criticalSection.enter();
            mappedBuffer.position(offset);
            // Writes the in-memory id32 as it stands, not a value read back from the buffer.
            mappedBuffer.putInt(this.id32);
            // Without a cache, only the key is written and the other 432 bytes keep what the
            // buffer already held. Any getter or setter called while detached creates the cache,
            // so after such a call these writes replace every field, defaults included.
            if(cache!=null) {
                mappedBuffer.putInt(cache.uTuId);
                // Same 32-byte zero-padded slot as set_strID, written relatively at offset+8.
                padding = new byte[32];
                try {
                    bytes = cache.strId.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
                padding = new byte[80];
                try {
                    bytes = cache.strName.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
                padding = new byte[20];
                try {
                    bytes = cache.kks.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
                // The five ints here land at offset+140 through offset+159, because the three text
                // slots before them advanced the position by 132.
                mappedBuffer.putInt(cache.iVal);
                mappedBuffer.putInt(cache.iType);
                mappedBuffer.putInt(cache.iRaw);
                mappedBuffer.putInt(cache.iLastTime);
                mappedBuffer.putInt(cache.lFlag);

                padding = new byte[20];
                try {
                    bytes = cache.strOpenWavId.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);

                padding = new byte[20];
                try {
                    bytes = cache.strCloseWavId.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);

                padding = new byte[20];
                try {
                    bytes = cache.strAcciWavId.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);

                mappedBuffer.putInt(cache.iOpenSum);
                mappedBuffer.putInt(cache.iCloseSum);
                mappedBuffer.putInt(cache.iRepairOs);
                mappedBuffer.putInt(cache.iRepairCs);
                mappedBuffer.putInt(cache.iAcciOs);
                mappedBuffer.putInt(cache.iPredefineSum);
                mappedBuffer.putInt(cache.iAlmClass);
                mappedBuffer.putInt(cache.ulActionDecId32);
                mappedBuffer.putInt(cache.lDynaFlag);

                // Relative form: the time is written at the current position, offset+256. The
                // following dvType put relies on it leaving the position at offset+272.
                Utils.setTimeToMap(mappedBuffer, cache.tSnapTime);
                mappedBuffer.putInt(cache.dvType);
                mappedBuffer.putInt(cache.dvNo);
                mappedBuffer.putInt(cache.iAcciOsAlarm);
                mappedBuffer.putInt(cache.formulaId32);
                mappedBuffer.putInt(cache.lDpuId);
                mappedBuffer.putInt(cache.iNoInDpu);
                mappedBuffer.putInt(cache.iIoOrder);
                mappedBuffer.putInt(cache.iDataType);
                mappedBuffer.putInt(cache.iIndex);
                mappedBuffer.putInt(cache.aor);
                mappedBuffer.putInt(cache.iOnline);

                // The three 40-byte texts end at offset+436, the full size of the record.
                padding = new byte[40];
                try {
                    bytes = cache.extraText1.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);

                padding = new byte[40];
                try {
                    bytes = cache.extraText2.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);

                padding = new byte[40];
                try {
                    bytes = cache.extraText3.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
                // Later detached access would start from a fresh RecordCache holding default
                // values, not the values just written.
                cache=null;
            }
            criticalSection.leave();
        }
    }

    /**
     * Refreshes only the id32 field. Every other getter reads the buffer directly, so there is
     * nothing else to load.
     */
    public synchronized void syncFromMap()
    {
        get_ID32();
    }
    /**
     * Attaching a buffer neither flushes an existing cache nor reads anything; syncToMap does the
     * flush once offset is also positive.
     */
    public void mapBuf(MappedByteBuffer aBuf)
    {
        mappedBuffer=aBuf;
    }

    /**
     * Writes the offset followed by the Vector from getValues(0). The buffer, cache, critical
     * section, dirty flags, memoId and dbTable are not written.
     */
    private void writeFields(ObjectOutputStream out) throws IOException {
        out.writeInt(offset);
        out.writeObject(getValues(0));
    }

    /**
     * Restores the offset, then applies the values through setValues. After deserialization
     * mappedBuffer is null, so the values land in a fresh cache even when the restored offset is
     * positive.
     */
    private void readFields(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        this.offset = in.readInt();
        setValues((Vector) in.readObject());
    }

    /**
     * This replaces default field writing entirely; only what writeFields emits is stored.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        writeFields(out);
    }

    /**
     * Java deserialization does not run this class's field initializers, so dirtyFlags would
     * otherwise be null. It is recreated before readFields so that later clearDirty and getDirty
     * calls have an array.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        dirtyFlags = new boolean[37];
        readFields(in);
    }

    @Override
    public Object clone() {
        Record_SCADA_Digit obj = new Record_SCADA_Digit();
        obj.cache = new RecordCache();
        obj.id32=id32;
        obj.cache.uTuId = this.get_uTuID();
        obj.cache.strId = this.get_strID();
        obj.cache.strName = this.get_strName();
        obj.cache.kks = this.get_KKS();
        obj.cache.iVal = this.get_iVal();
        obj.cache.iType = this.get_iType();
        obj.cache.iRaw = this.get_iRaw();
        obj.cache.iLastTime = this.get_iLastTime();
        obj.cache.lFlag = this.get_lFlag();
        obj.cache.strOpenWavId = this.get_strOpenWavID();
        obj.cache.strCloseWavId = this.get_strCloseWavID();
        obj.cache.strAcciWavId = this.get_strAcciWavID();
        obj.cache.iOpenSum = this.get_iOpenSum();
        obj.cache.iCloseSum = this.get_iCloseSum();
        obj.cache.iRepairOs = this.get_iRepairOS();
        obj.cache.iRepairCs = this.get_iRepairCS();
        obj.cache.iAcciOs = this.get_iAcciOS();
        obj.cache.iPredefineSum = this.get_iPredefineSum();
        obj.cache.iAlmClass = this.get_iAlmClass();
        obj.cache.ulActionDecId32 = this.get_ulActionDecID32();
        obj.cache.lDynaFlag = this.get_lDynaFlag();
        obj.cache.tSnapTime = this.get_tSnapTime();
        obj.cache.dvType = this.get_dvtype();
        obj.cache.dvNo = this.get_dvno();
        obj.cache.iAcciOsAlarm = this.get_iAcciOSAlarm();
        obj.cache.formulaId32 = this.get_FormulaID32();
        obj.cache.lDpuId = this.get_lDPUID();
        obj.cache.iNoInDpu = this.get_iNoInDPU();
        obj.cache.iIoOrder = this.get_iIOOrder();
        obj.cache.iDataType = this.get_iDataType();
        obj.cache.iIndex = this.get_iIndex();
        obj.cache.aor = this.get_AOR();
        obj.cache.iOnline = this.get_iOnline();
        obj.cache.extraText1 = this.get_noname1();
        obj.cache.extraText2 = this.get_noname2();
        obj.cache.extraText3 = this.get_noname3();
        return obj;
    }

    /**
     * Supplies the lock entered around buffer access. It must be in place before the first mapped
     * read or write.
     */
    public void setCS(CriticalSection aCs)
    {
        criticalSection=aCs;
    }

    /**
     * Copies every field of another record through this record's public setters. On a mapped
     * record, each field raises its dirty flag and may be echoed to the web; on a detached one,
     * the values fill the cache. Text is limited again by the setters. The key is copied only when
     * withKey is true, and then from obj's id32 field. Passing any other class throws
     * ClassCastException.
     */
    public void setRecord(Object record, boolean withKey) {
        Record_SCADA_Digit obj = (Record_SCADA_Digit) record;
        if(withKey)
            this.set_ID32(obj.id32);
        this.set_uTuID(obj.get_uTuID());
        this.set_strID(obj.get_strID());
        this.set_strName(obj.get_strName());
        this.set_KKS(obj.get_KKS());
        this.set_iVal(obj.get_iVal());
        this.set_iType(obj.get_iType());
        this.set_iRaw(obj.get_iRaw());
        this.set_iLastTime(obj.get_iLastTime());
        this.set_lFlag(obj.get_lFlag());
        this.set_strOpenWavID(obj.get_strOpenWavID());
        this.set_strCloseWavID(obj.get_strCloseWavID());
        this.set_strAcciWavID(obj.get_strAcciWavID());
        this.set_iOpenSum(obj.get_iOpenSum());
        this.set_iCloseSum(obj.get_iCloseSum());
        this.set_iRepairOS(obj.get_iRepairOS());
        this.set_iRepairCS(obj.get_iRepairCS());
        this.set_iAcciOS(obj.get_iAcciOS());
        this.set_iPredefineSum(obj.get_iPredefineSum());
        this.set_iAlmClass(obj.get_iAlmClass());
        this.set_ulActionDecID32(obj.get_ulActionDecID32());
        this.set_lDynaFlag(obj.get_lDynaFlag());
        this.set_tSnapTime(obj.get_tSnapTime());
        this.set_dvtype(obj.get_dvtype());
        this.set_dvno(obj.get_dvno());
        this.set_iAcciOSAlarm(obj.get_iAcciOSAlarm());
        this.set_FormulaID32(obj.get_FormulaID32());
        this.set_lDPUID(obj.get_lDPUID());
        this.set_iNoInDPU(obj.get_iNoInDPU());
        this.set_iIOOrder(obj.get_iIOOrder());
        this.set_iDataType(obj.get_iDataType());
        this.set_iIndex(obj.get_iIndex());
        this.set_AOR(obj.get_AOR());
        this.set_iOnline(obj.get_iOnline());
        this.set_noname1(obj.get_noname1());
        this.set_noname2(obj.get_noname2());
        this.set_noname3(obj.get_noname3());
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Record_SCADA_Digit))
            return false;
        Record_SCADA_Digit rec = (Record_SCADA_Digit)obj;
        if (this.id32 != rec.id32)
            return false;
        if (this.get_uTuID() != rec.get_uTuID())
            return false;
        if (!this.get_strID().equals(rec.get_strID()))
            return false;
        if (!this.get_strName().equals(rec.get_strName()))
            return false;
        if (!this.get_KKS().equals(rec.get_KKS()))
            return false;
        if (this.get_iVal() != rec.get_iVal())
            return false;
        if (this.get_iType() != rec.get_iType())
            return false;
        if (this.get_iRaw() != rec.get_iRaw())
            return false;
        if (this.get_iLastTime() != rec.get_iLastTime())
            return false;
        if (this.get_lFlag() != rec.get_lFlag())
            return false;
        if (!this.get_strOpenWavID().equals(rec.get_strOpenWavID()))
            return false;
        if (!this.get_strCloseWavID().equals(rec.get_strCloseWavID()))
            return false;
        if (!this.get_strAcciWavID().equals(rec.get_strAcciWavID()))
            return false;
        if (this.get_iOpenSum() != rec.get_iOpenSum())
            return false;
        if (this.get_iCloseSum() != rec.get_iCloseSum())
            return false;
        if (this.get_iRepairOS() != rec.get_iRepairOS())
            return false;
        if (this.get_iRepairCS() != rec.get_iRepairCS())
            return false;
        if (this.get_iAcciOS() != rec.get_iAcciOS())
            return false;
        if (this.get_iPredefineSum() != rec.get_iPredefineSum())
            return false;
        if (this.get_iAlmClass() != rec.get_iAlmClass())
            return false;
        if (this.get_ulActionDecID32() != rec.get_ulActionDecID32())
            return false;
        if (this.get_lDynaFlag() != rec.get_lDynaFlag())
            return false;
        // Date.equals compares the millisecond values of the two dates.
        if (!this.get_tSnapTime().equals(rec.get_tSnapTime()))
            return false;
        if (this.get_dvtype() != rec.get_dvtype())
            return false;
        if (this.get_dvno() != rec.get_dvno())
            return false;
        if (this.get_iAcciOSAlarm() != rec.get_iAcciOSAlarm())
            return false;
        if (this.get_FormulaID32() != rec.get_FormulaID32())
            return false;
        if (this.get_lDPUID() != rec.get_lDPUID())
            return false;
        if (this.get_iNoInDPU() != rec.get_iNoInDPU())
            return false;
        if (this.get_iIOOrder() != rec.get_iIOOrder())
            return false;
        if (this.get_iDataType() != rec.get_iDataType())
            return false;
        if (this.get_iIndex() != rec.get_iIndex())
            return false;
        if (this.get_AOR() != rec.get_AOR())
            return false;
        if (this.get_iOnline() != rec.get_iOnline())
            return false;
        if (!this.get_noname1().equals(rec.get_noname1()))
            return false;
        if (!this.get_noname2().equals(rec.get_noname2()))
            return false;
        if (!this.get_noname3().equals(rec.get_noname3()))
            return false;
        return true;
    }

    /**
     * Heap storage used while the record is detached. Each member mirrors one field at indexes 1
     * to 36, while the key lives in the outer id32 instead. The outer class reads and writes these
     * private members directly.
     */
    class RecordCache
    {
        private int uTuId;
        private String strId;
        private String strName;
        private String kks;
        private int iVal;
        private int iType;
        private int iRaw;
        private int iLastTime;
        private int lFlag;
        private String strOpenWavId;
        private String strCloseWavId;
        private String strAcciWavId;
        private int iOpenSum;
        private int iCloseSum;
        private int iRepairOs;
        private int iRepairCs;
        private int iAcciOs;
        private int iPredefineSum;
        private int iAlmClass;
        private int ulActionDecId32;
        private int lDynaFlag;
        private Date tSnapTime ;
        private int dvType;
        private int dvNo;
        private int iAcciOsAlarm;
        private int formulaId32;
        private int lDpuId;
        private int iNoInDpu;
        private int iIoOrder;
        private int iDataType;
        private int iIndex;
        private int aor;
        private int iOnline;
        private String extraText1;
        private String extraText2;
        private String extraText3;

        /**
         * Ints start at 0, texts at the empty string and tSnapTime at the moment of construction,
         * so detached getters never return null.
         */
        RecordCache()
        {
            this.uTuId = 0;
            this.strId = "";
            this.strName = "";
            this.kks = "";
            this.iVal = 0;
            this.iType = 0;
            this.iRaw = 0;
            this.iLastTime = 0;
            this.lFlag = 0;
            this.strOpenWavId = "";
            this.strCloseWavId = "";
            this.strAcciWavId = "";
            this.iOpenSum = 0;
            this.iCloseSum = 0;
            this.iRepairOs = 0;
            this.iRepairCs = 0;
            this.iAcciOs = 0;
            this.iPredefineSum = 0;
            this.iAlmClass = 0;
            this.ulActionDecId32 = 0;
            this.lDynaFlag = 0;
            // The default time is when the cache was created, which can be the first detached read
            // rather than the first write.
            this.tSnapTime = new Date(System.currentTimeMillis());
            this.dvType = 0;
            this.dvNo = 0;
            this.iAcciOsAlarm = 0;
            this.formulaId32 = 0;
            this.lDpuId = 0;
            this.iNoInDpu = 0;
            this.iIoOrder = 0;
            this.iDataType = 0;
            this.iIndex = 0;
            this.aor = 0;
            this.iOnline = 0;
            this.extraText1 = "";
            this.extraText2 = "";
            this.extraText3 = "";
        }
    };

    /**
     * Created lazily by the first detached get or set and set back to null by syncToMap after a
     * flush.
     */
    private RecordCache cache = null;

    /**
     * When mapped, reads bytes 0..3 at offset and refreshes id32. Unlike the other getters, the
     * detached path returns id32 without creating a cache.
     */
    public synchronized int get_ID32() {
        if (mappedBuffer != null && offset>0){
            criticalSection.enter();
            mappedBuffer.position(offset + 0);
            this.id32 = mappedBuffer.getInt();
            criticalSection.leave();
        }
        return id32;
    }
    /**
     * Updates id32 first, so a detached record keeps the key. When mapped, it also writes bytes
     * 0..3. No dirty flag or web echo follows, which is why getDirty starts its scan at index 1.
     */
    public synchronized void set_ID32(int id32) {
        this.id32 = id32;
        if (mappedBuffer != null && offset>0){
            criticalSection.enter();
            mappedBuffer.position(offset + 0);
            mappedBuffer.putInt(this.id32);
            criticalSection.leave();
        }
    }
    /**
     * Int field at bytes 4..7; with offset 1000, the read starts at absolute position 1004.
     * Detached, it returns the cache's value, 0 by default.
     */
    public synchronized int get_uTuID()
    {
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 4);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else {
            // Even a read creates the cache when detached. syncToMap then writes that whole cache,
            // defaults included, over the buffer slot once the record is attached.
            if(cache==null)
                cache=new RecordCache();
            retval=cache.uTuId;
        }
        return retval;
    }
    public synchronized void set_uTuID(int aVal)
    {
        // Local path: isDBVal false lets the change be echoed to the web.
        setUTuIdInternal(aVal, false);
    }
    /**
     * Mapped: writes the int under the critical section, raises dirty flag 1, and echoes to
     * WebGlobal when running as the web side in control mode and the value did not come from the
     * web. Detached: stores the value in the cache only, with no flag and no echo, and syncToMap
     * carries it into the buffer later.
     */
    private synchronized void setUTuIdInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 4);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[1] = true;
            // The echo runs after leave(), because get_ID32 inside it enters the critical section
            // again. The third argument is this field's index, 1, the same number getValue and
            // getDirty use; 2106 and the fourth argument are passed unchanged.
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 1, 6, aVal);
            }
        }else {
            if(cache==null)
                cache=new RecordCache();
            cache.uTuId=aVal;
        }
    }
    /**
     * Text field in a 32-byte slot at bytes 8..39. The bytes up to the first zero are copied into
     * a zero-filled array of the same size, decoded with JRDBSet.RtdbEncoding and trimmed. Slot
     * bytes 'A','B',0,'C' give the copy 'A','B',0,0. With encodings that decode a zero byte as
     * U+0000, the result is "AB", since trim() drops those trailing characters along with spaces.
     */
    public synchronized String get_strID()
    {
        String retval = "";
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 8);
            byte[] padding = new byte[32];
            byte[] bytes = new byte[32];
            mappedBuffer.get(padding);
            // Bytes after the first zero are ignored even if they are non-zero; a slot with no
            // zero is taken whole.
            int i = 0;
            while (i < padding.length) {
                if (padding[i] == 0) {
                    break;
                }
                bytes[i] = padding[i];
                i++;
            }
            try {
                // If the encoding is unsupported, the stack trace is printed and the initial "" is
                // returned.
                retval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.strId;
        }
        return retval;
    }
    public synchronized void set_strID(String aVal)
    {
        setStrIdInternal(aVal, false);
    }
    /**
     * A null value is ignored entirely: no write, no flag and no echo. Otherwise
     * Utils.getLimitString limits the text with 31, one less than the 32-byte slot, before it is
     * encoded.
     */
    private synchronized void setStrIdInternal(String aVal, boolean isDBVal) {
        if (aVal != null) {
            aVal = Utils.getLimitString(aVal, 31);
        }else{
            return;
        }

        if (mappedBuffer != null && offset>0) {
            try {
                criticalSection.enter();
                mappedBuffer.position(offset + 8);
                // The whole 32-byte slot is rewritten from a zero-filled array. A shorter value
                // therefore clears the tail of a longer old one: writing "AB" over "ABCDEF" leaves
                // zeros from byte 2 on.
                byte[] padding = new byte[32];
                byte[] bytes = aVal.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                criticalSection.leave();
            }
            dirtyFlags[2] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                // The echo carries the limited string, not the caller's original argument; 13 is
                // the fourth argument for every text field.
                WebGlobal.setValue(2106, scdid, 2, 13, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            // While detached, the limited text is stored as is, and syncToMap pads it to 32 bytes
            // later.
            cache.strId=aVal;
        }
    }
    /*名称*/
    public synchronized String get_strName()
    {
        // 80-byte slot at bytes 40..119. It is decoded as in get_strID: copy up to the first zero,
        // decode, then trim.
        String retval = "";
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 40);
            byte[] padding = new byte[80];
            byte[] bytes = new byte[80];
            mappedBuffer.get(padding);
            int i = 0;
            while (i < padding.length) {
                if (padding[i] == 0) {
                    break;
                }
                bytes[i] = padding[i];
                i++;
            }
            try {
                retval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.strName;
        }
        return retval;
    }
    public synchronized void set_strName(String aVal)
    {
        setStrNameInternal(aVal, false);
    }
    private synchronized void setStrNameInternal(String aVal, boolean isDBVal) {
        if (aVal != null) {
            // The limit is 79 against the 80-byte slot; null is ignored, as for strID.
            aVal = Utils.getLimitString(aVal, 79);
        }else{
            return;
        }

        if (mappedBuffer != null && offset>0) {
            try {
                criticalSection.enter();
                mappedBuffer.position(offset + 40);
                // The full 80 bytes are rewritten, so the tail of an older, longer name becomes
                // zeros.
                byte[] padding = new byte[80];
                byte[] bytes = aVal.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                criticalSection.leave();
            }
            // Flag 3 lets getDirty report the name change.
            dirtyFlags[3] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 3, 13, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.strName=aVal;
        }
    }
    /*工程KKS码*/
    public synchronized String get_KKS()
    {
        // 20-byte slot at bytes 120..139, the last text before the run of ints starting at 140.
        String retval = "";
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 120);
            byte[] padding = new byte[20];
            byte[] bytes = new byte[20];
            mappedBuffer.get(padding);
            int i = 0;
            while (i < padding.length) {
                if (padding[i] == 0) {
                    break;
                }
                bytes[i] = padding[i];
                i++;
            }
            try {
                retval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.kks;
        }
        return retval;
    }
    public synchronized void set_KKS(String aVal)
    {
        setKksInternal(aVal, false);
    }
    private synchronized void setKksInternal(String aVal, boolean isDBVal) {
        if (aVal != null) {
            // The limit is 19 against the 20-byte slot.
            aVal = Utils.getLimitString(aVal, 19);
        }else{
            return;
        }

        if (mappedBuffer != null && offset>0) {
            try {
                criticalSection.enter();
                mappedBuffer.position(offset + 120);
                byte[] padding = new byte[20];
                byte[] bytes = aVal.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                criticalSection.leave();
            }
            // Flag 4. Echoed with field index 4 and the limited text.
            dirtyFlags[4] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 4, 13, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.kks=aVal;
        }
    }
    /*实时状态值*/
    public synchronized int get_iVal()
    {
        // Bytes 140..143, directly after the 20-byte slot at 120.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 140);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iVal;
        }
        return retval;
    }
    public synchronized void set_iVal(int aVal)
    {
        setIValInternal(aVal, false);
    }
    /**
     * Same int pattern as uTuID, using flag and echo index 5. The fourth echo argument here is 5,
     * not the 6 used for uTuID, so it is not the same for every int field.
     */
    private synchronized void setIValInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 140);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[5] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 5, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iVal=aVal;
        }
    }
    public synchronized int get_iType()
    {
        // Bytes 144..147; with offset 2000, the read is at absolute 2144.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 144);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iType;
        }
        return retval;
    }
    public synchronized void set_iType(int aVal)
    {
        setITypeInternal(aVal, false);
    }
    /**
     * Flag and echo index 6; fourth echo argument 6.
     */
    private synchronized void setITypeInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 144);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[6] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 6, 6, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iType=aVal;
        }
    }
    /*原始值*/
    public synchronized int get_iRaw()
    {
        // Bytes 148..151.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 148);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iRaw;
        }
        return retval;
    }
    public synchronized void set_iRaw(int aVal)
    {
        setIRawInternal(aVal, false);
    }
    /**
     * Flag and echo index 7.
     */
    private synchronized void setIRawInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 148);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[7] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 7, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iRaw=aVal;
        }
    }
    /*最后一次接收数据时间*/
    public synchronized int get_iLastTime()
    {
        // Bytes 152..155.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 152);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iLastTime;
        }
        return retval;
    }
    public synchronized void set_iLastTime(int aVal)
    {
        setILastTimeInternal(aVal, false);
    }
    /**
     * Flag and echo index 8; the value is stored as a plain int with no conversion.
     */
    private synchronized void setILastTimeInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 152);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[8] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 8, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iLastTime=aVal;
        }
    }
    /*标志*/
    public synchronized int get_lFlag()
    {
        // Bytes 156..159, the last of the five ints before the three 20-byte text slots.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 156);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.lFlag;
        }
        return retval;
    }
    public synchronized void set_lFlag(int aVal)
    {
        setLFlagInternal(aVal, false);
    }
    /**
     * Flag and echo index 9.
     */
    private synchronized void setLFlagInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 156);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[9] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 9, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.lFlag=aVal;
        }
    }
    public synchronized String get_strOpenWavID()
    {
        // 20-byte slot at bytes 160..179, decoded up to its first zero and trimmed.
        String retval = "";
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 160);
            byte[] padding = new byte[20];
            byte[] bytes = new byte[20];
            mappedBuffer.get(padding);
            int i = 0;
            while (i < padding.length) {
                if (padding[i] == 0) {
                    break;
                }
                bytes[i] = padding[i];
                i++;
            }
            try {
                retval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.strOpenWavId;
        }
        return retval;
    }
    public synchronized void set_strOpenWavID(String aVal)
    {
        setStrOpenWavIdInternal(aVal, false);
    }
    private synchronized void setStrOpenWavIdInternal(String aVal, boolean isDBVal) {
        if (aVal != null) {
            // The limit is 19 for the 20-byte slot; null leaves the stored value unchanged.
            aVal = Utils.getLimitString(aVal, 19);
        }else{
            return;
        }

        if (mappedBuffer != null && offset>0) {
            try {
                criticalSection.enter();
                mappedBuffer.position(offset + 160);
                byte[] padding = new byte[20];
                byte[] bytes = aVal.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                criticalSection.leave();
            }
            // Flag and echo index 10.
            dirtyFlags[10] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 10, 13, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.strOpenWavId=aVal;
        }
    }
    public synchronized String get_strCloseWavID()
    {
        // 20-byte slot at bytes 180..199.
        String retval = "";
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 180);
            byte[] padding = new byte[20];
            byte[] bytes = new byte[20];
            mappedBuffer.get(padding);
            int i = 0;
            while (i < padding.length) {
                if (padding[i] == 0) {
                    break;
                }
                bytes[i] = padding[i];
                i++;
            }
            try {
                retval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.strCloseWavId;
        }
        return retval;
    }
    public synchronized void set_strCloseWavID(String aVal)
    {
        setStrCloseWavIdInternal(aVal, false);
    }
    private synchronized void setStrCloseWavIdInternal(String aVal, boolean isDBVal) {
        if (aVal != null) {
            // The limit is 19; the encoded bytes are zero-padded to the full 20.
            aVal = Utils.getLimitString(aVal, 19);
        }else{
            return;
        }

        if (mappedBuffer != null && offset>0) {
            try {
                criticalSection.enter();
                mappedBuffer.position(offset + 180);
                byte[] padding = new byte[20];
                byte[] bytes = aVal.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                criticalSection.leave();
            }
            // Flag and echo index 11.
            dirtyFlags[11] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 11, 13, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.strCloseWavId=aVal;
        }
    }
    /*事故声音文件ID*/
    public synchronized String get_strAcciWavID()
    {
        // 20-byte slot at bytes 200..219, the last text before the nine ints at 220.
        String retval = "";
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 200);
            byte[] padding = new byte[20];
            byte[] bytes = new byte[20];
            mappedBuffer.get(padding);
            int i = 0;
            while (i < padding.length) {
                if (padding[i] == 0) {
                    break;
                }
                bytes[i] = padding[i];
                i++;
            }
            try {
                retval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.strAcciWavId;
        }
        return retval;
    }
    public synchronized void set_strAcciWavID(String aVal)
    {
        setStrAcciWavIdInternal(aVal, false);
    }
    private synchronized void setStrAcciWavIdInternal(String aVal, boolean isDBVal) {
        if (aVal != null) {
            // The limit is 19 against 20 bytes.
            aVal = Utils.getLimitString(aVal, 19);
        }else{
            return;
        }

        if (mappedBuffer != null && offset>0) {
            try {
                criticalSection.enter();
                mappedBuffer.position(offset + 200);
                byte[] padding = new byte[20];
                byte[] bytes = aVal.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                criticalSection.leave();
            }
            // Flag and echo index 12.
            dirtyFlags[12] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 12, 13, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.strAcciWavId=aVal;
        }
    }
    public synchronized int get_iOpenSum()
    {
        // Bytes 220..223, the first of nine consecutive ints.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 220);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iOpenSum;
        }
        return retval;
    }
    public synchronized void set_iOpenSum(int aVal)
    {
        setIOpenSumInternal(aVal, false);
    }
    /**
     * Flag and echo index 13.
     */
    private synchronized void setIOpenSumInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 220);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[13] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 13, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iOpenSum=aVal;
        }
    }
    public synchronized int get_iCloseSum()
    {
        // Bytes 224..227.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 224);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iCloseSum;
        }
        return retval;
    }
    public synchronized void set_iCloseSum(int aVal)
    {
        setICloseSumInternal(aVal, false);
    }
    /**
     * Flag and echo index 14.
     */
    private synchronized void setICloseSumInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 224);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[14] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 14, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iCloseSum=aVal;
        }
    }
    public synchronized int get_iRepairOS()
    {
        // Bytes 228..231.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 228);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iRepairOs;
        }
        return retval;
    }
    public synchronized void set_iRepairOS(int aVal)
    {
        setIRepairOsInternal(aVal, false);
    }
    /**
     * Flag and echo index 15.
     */
    private synchronized void setIRepairOsInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 228);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[15] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 15, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iRepairOs=aVal;
        }
    }
    public synchronized int get_iRepairCS()
    {
        // Bytes 232..235.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 232);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iRepairCs;
        }
        return retval;
    }
    public synchronized void set_iRepairCS(int aVal)
    {
        setIRepairCsInternal(aVal, false);
    }
    /**
     * Flag and echo index 16.
     */
    private synchronized void setIRepairCsInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 232);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[16] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 16, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iRepairCs=aVal;
        }
    }
    /*发生事故次数*/
    public synchronized int get_iAcciOS()
    {
        // Bytes 236..239.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 236);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iAcciOs;
        }
        return retval;
    }
    public synchronized void set_iAcciOS(int aVal)
    {
        setIAcciOsInternal(aVal, false);
    }
    /**
     * Flag and echo index 17.
     */
    private synchronized void setIAcciOsInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 236);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[17] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 17, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iAcciOs=aVal;
        }
    }
    /*发生预定义事故次数*/
    public synchronized int get_iPredefineSum()
    {
        // Bytes 240..243.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 240);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iPredefineSum;
        }
        return retval;
    }
    public synchronized void set_iPredefineSum(int aVal)
    {
        setIPredefineSumInternal(aVal, false);
    }
    /**
     * Flag and echo index 18.
     */
    private synchronized void setIPredefineSumInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 240);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[18] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 18, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iPredefineSum=aVal;
        }
    }
    /*告警级别*/
    public synchronized int get_iAlmClass()
    {
        // Bytes 244..247.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 244);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iAlmClass;
        }
        return retval;
    }
    public synchronized void set_iAlmClass(int aVal)
    {
        setIAlmClassInternal(aVal, false);
    }
    /**
     * Flag and echo index 19; fourth echo argument 6.
     */
    private synchronized void setIAlmClassInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 244);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[19] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 19, 6, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iAlmClass=aVal;
        }
    }
    /*对应的控制动作ID*/
    public synchronized int get_ulActionDecID32()
    {
        // Bytes 248..251.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 248);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.ulActionDecId32;
        }
        return retval;
    }
    public synchronized void set_ulActionDecID32(int aVal)
    {
        setUlActionDecId32Internal(aVal, false);
    }
    /**
     * Flag and echo index 20; fourth echo argument 6.
     */
    private synchronized void setUlActionDecId32Internal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 248);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[20] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 20, 6, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.ulActionDecId32=aVal;
        }
    }
    public synchronized int get_lDynaFlag()
    {
        // Bytes 252..255, the last int before the time slot at 256.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 252);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.lDynaFlag;
        }
        return retval;
    }
    public synchronized void set_lDynaFlag(int aVal)
    {
        setLDynaFlagInternal(aVal, false);
    }
    /**
     * Flag and echo index 21.
     */
    private synchronized void setLDynaFlagInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 252);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[21] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 21, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.lDynaFlag=aVal;
        }
    }
    /*上次快照时间*/
    public synchronized Date get_tSnapTime()
    {
        // Mapped: a new Date is passed to Utils.getTimeFromMap with the position at offset+256,
        // and that same object is returned, so each call yields a separate instance. Detached: the
        // cache's own Date object is returned, so mutating it changes the cached value.
        Date retval = new Date(System.currentTimeMillis());
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 256);
            Utils.getTimeFromMap(mappedBuffer, retval);
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.tSnapTime;
        }
        return retval;
    }
    public synchronized void set_tSnapTime(Date aVal)
    {
        setTSnapTimeInternal(aVal, false);
    }
    private synchronized void setTSnapTimeInternal(Date aVal, boolean isDBVal) {
        // A null date is ignored: no write, no flag and no echo.
        if (aVal == null) {
            return;
        }
        // The time slot spans bytes 256..271; dvtype at 272 bounds it.
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 256);
            Utils.setTimeToMap(mappedBuffer, aVal);
            criticalSection.leave();
            dirtyFlags[22] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                // The echo carries the Date object itself, with 0 as the fourth argument.
                WebGlobal.setValue(2106, scdid, 22, 0, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.tSnapTime=aVal;
        }
    }
    public synchronized int get_dvtype()
    {
        // Bytes 272..275, the first int after the time slot.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 272);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.dvType;
        }
        return retval;
    }
    public synchronized void set_dvtype(int aVal)
    {
        setDvTypeInternal(aVal, false);
    }
    /**
     * Flag and echo index 23; fourth echo argument 6.
     */
    private synchronized void setDvTypeInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 272);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[23] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 23, 6, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.dvType=aVal;
        }
    }
    public synchronized int get_dvno()
    {
        // Bytes 276..279.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 276);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.dvNo;
        }
        return retval;
    }
    public synchronized void set_dvno(int aVal)
    {
        setDvNoInternal(aVal, false);
    }
    /**
     * Flag and echo index 24; fourth echo argument 6.
     */
    private synchronized void setDvNoInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 276);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[24] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 24, 6, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.dvNo=aVal;
        }
    }
    /*发生事故是否告警*/
    public synchronized int get_iAcciOSAlarm()
    {
        // Bytes 280..283.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 280);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iAcciOsAlarm;
        }
        return retval;
    }
    public synchronized void set_iAcciOSAlarm(int aVal)
    {
        setIAcciOsAlarmInternal(aVal, false);
    }
    /**
     * Flag and echo index 25.
     */
    private synchronized void setIAcciOsAlarmInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 280);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[25] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 25, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iAcciOsAlarm=aVal;
        }
    }
    /*公式点的计算公式索引号*/
    public synchronized int get_FormulaID32()
    {
        // Bytes 284..287.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 284);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.formulaId32;
        }
        return retval;
    }
    public synchronized void set_FormulaID32(int aVal)
    {
        setFormulaId32Internal(aVal, false);
    }
    /**
     * Flag and echo index 26.
     */
    private synchronized void setFormulaId32Internal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 284);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[26] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 26, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.formulaId32=aVal;
        }
    }
    /*DPU ID*/
    public synchronized int get_lDPUID()
    {
        // Bytes 288..291.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 288);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.lDpuId;
        }
        return retval;
    }
    public synchronized void set_lDPUID(int aVal)
    {
        setLDpuIdInternal(aVal, false);
    }
    /**
     * Flag and echo index 27.
     */
    private synchronized void setLDpuIdInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 288);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[27] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 27, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.lDpuId=aVal;
        }
    }
    /*在DPU中序号*/
    public synchronized int get_iNoInDPU()
    {
        // Bytes 292..295.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 292);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iNoInDpu;
        }
        return retval;
    }
    public synchronized void set_iNoInDPU(int aVal)
    {
        setINoInDpuInternal(aVal, false);
    }
    /**
     * Flag and echo index 28.
     */
    private synchronized void setINoInDpuInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 292);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[28] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 28, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iNoInDpu=aVal;
        }
    }
    /*IO_ORDER*/
    public synchronized int get_iIOOrder()
    {
        // Bytes 296..299.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 296);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iIoOrder;
        }
        return retval;
    }
    public synchronized void set_iIOOrder(int aVal)
    {
        setIIoOrderInternal(aVal, false);
    }
    /**
     * Flag and echo index 29.
     */
    private synchronized void setIIoOrderInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 296);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[29] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 29, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iIoOrder=aVal;
        }
    }
    /*数据类型定义*/
    public synchronized int get_iDataType()
    {
        // Bytes 300..303.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 300);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iDataType;
        }
        return retval;
    }
    public synchronized void set_iDataType(int aVal)
    {
        setIDataTypeInternal(aVal, false);
    }
    /**
     * Flag and echo index 30.
     */
    private synchronized void setIDataTypeInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 300);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[30] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 30, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iDataType=aVal;
        }
    }
    public synchronized int get_iIndex()
    {
        // Bytes 304..307.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 304);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iIndex;
        }
        return retval;
    }
    public synchronized void set_iIndex(int aVal)
    {
        setIIndexInternal(aVal, false);
    }
    /**
     * Flag and echo index 31.
     */
    private synchronized void setIIndexInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 304);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[31] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 31, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iIndex=aVal;
        }
    }
    /*AOR*/
    public synchronized int get_AOR()
    {
        // Bytes 308..311.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 308);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.aor;
        }
        return retval;
    }
    public synchronized void set_AOR(int aVal)
    {
        setAorInternal(aVal, false);
    }
    /**
     * Flag and echo index 32.
     */
    private synchronized void setAorInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 308);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[32] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 32, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.aor=aVal;
        }
    }
    /*在线标志*/
    public synchronized int get_iOnline()
    {
        // Bytes 312..315, the last int before the three 40-byte text slots.
        int retval = 0;
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 312);
            retval = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.iOnline;
        }
        return retval;
    }
    public synchronized void set_iOnline(int aVal)
    {
        setIOnlineInternal(aVal, false);
    }
    /**
     * Flag and echo index 33.
     */
    private synchronized void setIOnlineInternal(int aVal, boolean isDBVal) {
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 312);
            mappedBuffer.putInt(aVal);
            criticalSection.leave();
            dirtyFlags[33] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 33, 5, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.iOnline=aVal;
        }
    }
    public synchronized String get_noname1()
    {
        // 40-byte slot at bytes 316..355, held in the cache as extraText1 while detached.
        String retval = "";
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 316);
            byte[] padding = new byte[40];
            byte[] bytes = new byte[40];
            mappedBuffer.get(padding);
            int i = 0;
            while (i < padding.length) {
                if (padding[i] == 0) {
                    break;
                }
                bytes[i] = padding[i];
                i++;
            }
            try {
                retval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.extraText1;
        }
        return retval;
    }
    public synchronized void set_noname1(String aVal)
    {
        setExtraText1Internal(aVal, false);
    }
    private synchronized void setExtraText1Internal(String aVal, boolean isDBVal) {
        if (aVal != null) {
            // The limit is 39 against the 40-byte slot; null is ignored.
            aVal = Utils.getLimitString(aVal, 39);
        }else{
            return;
        }

        if (mappedBuffer != null && offset>0) {
            try {
                criticalSection.enter();
                mappedBuffer.position(offset + 316);
                byte[] padding = new byte[40];
                byte[] bytes = aVal.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                criticalSection.leave();
            }
            // Flag and echo index 34.
            dirtyFlags[34] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 34, 13, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.extraText1=aVal;
        }
    }
    public synchronized String get_noname2()
    {
        // 40-byte slot at bytes 356..395, held in the cache as extraText2.
        String retval = "";
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 356);
            byte[] padding = new byte[40];
            byte[] bytes = new byte[40];
            mappedBuffer.get(padding);
            int i = 0;
            while (i < padding.length) {
                if (padding[i] == 0) {
                    break;
                }
                bytes[i] = padding[i];
                i++;
            }
            try {
                retval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.extraText2;
        }
        return retval;
    }
    public synchronized void set_noname2(String aVal)
    {
        setExtraText2Internal(aVal, false);
    }
    private synchronized void setExtraText2Internal(String aVal, boolean isDBVal) {
        if (aVal != null) {
            // The limit is 39 for the 40-byte slot.
            aVal = Utils.getLimitString(aVal, 39);
        }else{
            return;
        }

        if (mappedBuffer != null && offset>0) {
            try {
                criticalSection.enter();
                mappedBuffer.position(offset + 356);
                byte[] padding = new byte[40];
                byte[] bytes = aVal.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                criticalSection.leave();
            }
            // Flag and echo index 35.
            dirtyFlags[35] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 35, 13, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.extraText2=aVal;
        }
    }
    public synchronized String get_noname3()
    {
        // 40-byte slot at bytes 396..435, the last bytes of the record: 396 + 40 = 436 = size().
        String retval = "";
        if (mappedBuffer != null && offset>0) {
            criticalSection.enter();
            mappedBuffer.position(offset + 396);
            byte[] padding = new byte[40];
            byte[] bytes = new byte[40];
            mappedBuffer.get(padding);
            int i = 0;
            while (i < padding.length) {
                if (padding[i] == 0) {
                    break;
                }
                bytes[i] = padding[i];
                i++;
            }
            try {
                retval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            criticalSection.leave();
        }else{
            if(cache==null)
                cache=new RecordCache();
            retval=cache.extraText3;
        }
        return retval;
    }
    public synchronized void set_noname3(String aVal)
    {
        setExtraText3Internal(aVal, false);
    }
    private synchronized void setExtraText3Internal(String aVal, boolean isDBVal) {
        if (aVal != null) {
            // The limit is 39; the encoded bytes are zero-padded to 40.
            aVal = Utils.getLimitString(aVal, 39);
        }else{
            return;
        }

        if (mappedBuffer != null && offset>0) {
            try {
                criticalSection.enter();
                mappedBuffer.position(offset + 396);
                byte[] padding = new byte[40];
                byte[] bytes = aVal.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < bytes.length; i++) {
                    padding[i] = bytes[i];
                }
                mappedBuffer.put(padding);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                criticalSection.leave();
            }
            // Flag and echo index 36, the highest index.
            dirtyFlags[36] = true;
            if (WebGlobal.isWeb && !isDBVal && WebGlobal.isControlMode) {
                int scdid = this.get_ID32();
                WebGlobal.setValue(2106, scdid, 36, 13, aVal);
            }
        }else{
            if(cache==null)
                cache=new RecordCache();
            cache.extraText3=aVal;
        }
    }
    /**
     * Resets all 37 flags, index 0 included. offset(int, boolean) calls this on every
     * reattachment.
     */
    public void clearDirty() {
        for (int i = 0; i < 37; i++) {
            this.dirtyFlags[i] = false;
        }
    }

    /**
     * Returns the indexes of raised flags in ascending order, skipping index 0. After set_KKS and
     * set_iVal on a mapped record, it returns {4, 5}. It does not clear anything, so repeated
     * calls return the same indexes until clearDirty runs. Detached writes never appear here.
     */
    public int[] getDirty() {
        ArrayList idxlist = new ArrayList();
        for (int i = 1; i < 37; i++) {
            if (this.dirtyFlags[i]) {
                idxlist.add(i);
            }
        }
        int[] retarr = new int[idxlist.size()];
        for (int i = 0; i < idxlist.size(); i++) {
            retarr[i] = ((Integer)idxlist.get(i)).intValue();
        }
        return retarr;
    }

    /**
     * Table this record reports to; broadcast does nothing until setDBTable supplies one.
     */
    private DBTable dbTable = null;
    public void setDBTable(DBTable table) {
        dbTable = table;
    }
    /**
     * Passes this record object itself to the table's broadcast.
     */
    public void broadcast() {
        if (dbTable != null) {
            dbTable.broadcast(this);
        }
    }
}
