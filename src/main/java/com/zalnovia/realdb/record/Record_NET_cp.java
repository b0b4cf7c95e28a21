/*
 * Stores one fixed-size record of 19 fields, either inside a memory-mapped table buffer or, until
 * a buffer and a positive offset are assigned, in a private CachedValues object. Each typed getter
 * and setter checks mappedBuf and bufferOffset on every call, so the same object switches storage
 * as soon as mapBuf and offset have both been set. syncToMap then copies any cached values into
 * the buffer and drops the cache. Generic access goes through indices 0 to 18 or field names
 * matched against FieldTables.NET_cp. Mapped writes take the CriticalSection from setCS, mark a
 * dirty flag and may forward the value to WebGlobal.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Byte layout used by getBytes, syncToMap and the accessors, as offsets from bufferOffset: 0 ID32
 * int, 4 id 16 bytes, 20 idc 32 bytes, 52 i_nd, 56 capability float, 60 nums, 64 cur_num, 68
 * op_limit, 72 i_bs, 76 r float, 80 rs float, 84 q, 88 kvnom float, 92 x float, 96 r_kv, 100 kv,
 * 104 element, 108 fd and 112 analogq. The last int ends at 116, the value size() reports.
 */
public class Record_NET_cp
    implements java.io.Serializable, com.zalnovia.realdb.record.TableRecord
{
    /**
     * Picks one of the per-field tables from FieldTables.NET_cp. findValue and setValueByField
     * treat a name's position in table 0 or 1 as the index for getValue and setValue. Any type
     * outside 0 to 4 gives null.
     */
    public String[] getFields(int type)
    {
        String[] values = null;
        switch(type)
        {
        case 0:
                values =  FieldTables.NET_cp.names;
                break;
        case 1:
                values =  FieldTables.NET_cp.cnames;
                break;
        case 2:
                values =  FieldTables.NET_cp.types;
                break;
        case 3:
                values =  FieldTables.NET_cp.fieldIds;
                break;
        case 4:
                values =  FieldTables.NET_cp.fieldSizes;
                break;
        }
        return values;
    }
    
    /**
     * Boxes the typed getter for this index, so a mapped record returns what is in the buffer at
     * this moment. Indices outside 0 to 18 return null rather than throwing.
     */
    public Object getValue(int index)
    {
        Object value = null;
        switch(index)
        {
                
            case 0: value = (Object)get_ID32();break;
            case 1: value = (Object)get_id();break;
            case 2: value = (Object)get_idc();break;
            case 3: value = (Object)get_i_nd();break;
            case 4: value = (Object)get_capability();break;
            case 5: value = (Object)get_nums();break;
            case 6: value = (Object)get_cur_num();break;
            case 7: value = (Object)get_op_limit();break;
            case 8: value = (Object)get_i_bs();break;
            case 9: value = (Object)get_r();break;
            case 10: value = (Object)get_rs();break;
            case 11: value = (Object)get_q();break;
            case 12: value = (Object)get_kvnom();break;
            case 13: value = (Object)get_x();break;
            case 14: value = (Object)get_r_kv();break;
            case 15: value = (Object)get_kv();break;
            case 16: value = (Object)get_element();break;
            case 17: value = (Object)get_fd();break;
            case 18: value = (Object)get_analogq();break;
                
        default:break;
        }
        return value;
    }
    
    /**
     * Runs a linear, case-insensitive search of the chosen name table, and the first match wins. A
     * name that matches nothing yields null, the same result as an out-of-range index.
     */
    private Object findValue(String field, int type)
    {
        Object value = null;
        String[] fields = getFields(type);
        for(int i = 0; i < fields.length; ++i)
        {
            if(field.compareToIgnoreCase(fields[i]) == 0)
            {
                value = getValue(i);
                break;
            }
        }
        return value;
    }
    
    public Object getValue(String field)
    {
        return findValue(field, 0);
    }

    public Object getValueByCName(String field)
    {
        return findValue(field, 1);
    }
    
    /**
     * Takes a snapshot of all fields in index order, one element per entry of the names table.
     * writeFields serializes this vector, and setValues can apply it again in the same order.
     */
    public Vector getValues(int type)
    {
        Vector values = new Vector();
        int num = getFields(0).length;
        for(int i = 0; i < num; ++i)
            values.addElement(getValue(i));
        return values;
    }
    
    /**
     * Public index-based write that passes internal=false, so a mapped write is also pushed to
     * WebGlobal when web mode and control mode are both on.
     */
    public boolean setValue(int index, Object value)
    {
        return setValueAt(index, value, false);
    }
    
    /**
     * Makes the same write as setValue(int, Object) but with internal=true. The value is still
     * stored and, when mapped, marked dirty, but the WebGlobal.setValue call is skipped.
     */
    public boolean updateWebValue(int index, Object value)
    {
        return setValueAt(index, value, true);
    }
    
    /**
     * Casts the boxed value to the field's type before calling the typed setter. A wrong wrapper
     * type throws ClassCastException, and a null Integer or Float throws NullPointerException on
     * unboxing, while the string setters ignore a null String. Every index from 0 to 18 returns
     * true even when nothing was stored, and only other indices return false.
     */
    private boolean setValueAt(int index, Object value, boolean internal)
    {
        boolean result = false;
        switch(index)
        {
                
            // ID32 has no internal variant: set_ID32 writes the key without marking a dirty flag
            // or calling WebGlobal.
            case 0: set_ID32((Integer)value);result=true;break;
            case 1: setIdInternal((String)value, internal);result=true;break;
            case 2: setIdcInternal((String)value, internal);result=true;break;
            case 3: setINdInternal((Integer)value, internal);result=true;break;
            case 4: setCapabilityInternal((Float)value, internal);result=true;break;
            case 5: setNumsInternal((Integer)value, internal);result=true;break;
            case 6: setCurNumInternal((Integer)value, internal);result=true;break;
            case 7: setOpLimitInternal((Integer)value, internal);result=true;break;
            case 8: setIBsInternal((Integer)value, internal);result=true;break;
            case 9: setRInternal((Float)value, internal);result=true;break;
            case 10: setRsInternal((Float)value, internal);result=true;break;
            case 11: setQInternal((Integer)value, internal);result=true;break;
            case 12: setKvnomInternal((Float)value, internal);result=true;break;
            case 13: setXInternal((Float)value, internal);result=true;break;
            case 14: setRKvInternal((Integer)value, internal);result=true;break;
            case 15: setKvInternal((Integer)value, internal);result=true;break;
            case 16: setElementInternal((Integer)value, internal);result=true;break;
            case 17: setFdInternal((Integer)value, internal);result=true;break;
            case 18: setAnalogqInternal((Integer)value, internal);result=true;break;
                
        default:break;
        }
        return result;
    }
    
    /**
     * Resolves a name to an index in the chosen table and writes through setValue(int, Object), so
     * name-based writes count as non-internal, like the public setters. An unknown name returns
     * false and changes nothing.
     */
    private boolean setValueByField(String field, Object value, int type)
    {
        boolean result = false;
        String[] fields = getFields(type);
        for(int i = 0; i < fields.length; ++i)
        {
            if(field.compareToIgnoreCase(fields[i]) == 0)
            {
                result = setValue(i, value);
                break;
            }
        }
        return result;
    }

    public boolean setValue(String field, Object value)
    {
        return setValueByField(field, value, 0);
    }

    public boolean setValueByCName(String field, Object value)
    {
        return setValueByField(field, value, 1);
    }
    
    /**
     * Applies elements by position. Because && short-circuits, once one setValue returns false no
     * later element is applied. A 20-element vector stores indices 0 to 18, fails on index 19 and
     * returns false, and an empty vector returns true.
     */
    public boolean setValues(Vector values)
    {
        boolean result = true;
        int len = values.size();
        for(int i = 0; i < len; ++i)
            result = result && setValue(i, values.elementAt(i));
        return result;
    }
    
    /**
     * memoId is the key captured by offset(int, true). It keeps the key read at placement even
     * after later set_ID32 or key(int) calls change id32.
     */
    public int memoID(){ return memoId; }
    public int key(){ return get_ID32(); }
    /**
     * Changes only the in-object key and never writes the buffer. A mapped get_ID32 will replace
     * it with the stored value.
     */
    public void key(int value){ id32 = value; }
    public int offset(){ return bufferOffset; }
    /**
     * Moves the record to a new byte position. With memoID true, get_ID32 reads the key at that
     * position (when a buffer is set and the offset is positive) and saves it as memoId. Dirty
     * flags are always cleared, so getDirty reports only writes made after the move.
     */
    public void offset(int offset, boolean memoID){ bufferOffset = offset;if(memoID){get_ID32();memoId=id32;}clearDirty(); }
    /**
     * Fixed record length in bytes: the last field starts at 112 and is 4 bytes wide.
     */
    public int size(){ return 116; }
    
    /**
     * Serializes the current values into a new 116-byte array in the class layout. The values are
     * read through getValue, so a mapped record is read from the buffer.
     */
    public byte[] getBytes()
    {
        ByteBuffer bb = ByteBuffer.allocate(size());
        // Uses the platform's native byte order. Each putInt and putFloat advances the position by
        // 4, which lands every field at its layout offset without explicit positioning.
        bb.order(ByteOrder.nativeOrder());
        bb.position(0);
        String tempStr = "";
        byte[] newChar = new byte[0];
        bb.putInt((Integer)getValue(0));
        // Fixed 16-byte slot: bytes past the encoded text stay zero, which gives the
        // zero-terminated form that get_id stops at.
        byte[] idBytes = new byte[16];
        tempStr = (String)getValue(1);
        try{ newChar = tempStr.getBytes(JRDBSet.RtdbEncoding); }
        catch(UnsupportedEncodingException ue){ ue.printStackTrace(); }
        for (int i = 0; i < newChar.length; ++i) idBytes[i] = newChar[i];
        bb.put(idBytes);
        // Same as the id slot but 32 bytes wide, matching the idc field's offsets 20 to 51.
        byte[] idcBytes = new byte[32];
        tempStr = (String)getValue(2);
        try{ newChar = tempStr.getBytes(JRDBSet.RtdbEncoding); }
        catch(UnsupportedEncodingException ue){ ue.printStackTrace(); }
        for (int i = 0; i < newChar.length; ++i) idcBytes[i] = newChar[i];
        bb.put(idcBytes);
        bb.putInt((Integer)getValue(3));
        bb.putFloat((Float)getValue(4));
        bb.putInt((Integer)getValue(5));
        bb.putInt((Integer)getValue(6));
        bb.putInt((Integer)getValue(7));
        bb.putInt((Integer)getValue(8));
        bb.putFloat((Float)getValue(9));
        bb.putFloat((Float)getValue(10));
        bb.putInt((Integer)getValue(11));
        bb.putFloat((Float)getValue(12));
        bb.putFloat((Float)getValue(13));
        bb.putInt((Integer)getValue(14));
        bb.putInt((Integer)getValue(15));
        bb.putInt((Integer)getValue(16));
        bb.putInt((Integer)getValue(17));
        bb.putInt((Integer)getValue(18));
        return bb.array();
    }
    
    /**
     * Writes this object's state into its buffer slot: always the key, and the other fields only
     * if a cache exists. The puts run in layout order from bufferOffset, so each offset follows
     * from the field widths: 4 + 16 = 20 for idc and 20 + 32 = 52 for i_nd.
     */
    public synchronized void syncToMap()
    {
        // There is nothing to write until mapBuf and a positive offset are set. Offset 0 counts as
        // unmapped here, as it does in every accessor.
        if ((mappedBuf == null) || (bufferOffset <= 0)) return;
        String tempStr = "";
        byte[] newChar = new byte[0];
        // The lock must already have been supplied with setCS, because enter is called on it
        // directly. It serializes this position-then-put sequence with other holders of the same
        // CriticalSection.
        lock.enter();
        mappedBuf.position(bufferOffset);
        mappedBuf.putInt(id32);
        // A null cache means no getter or setter has run while the record was unmapped since the
        // last sync, so only the key is written.
        if (cache != null)
        {
                
        byte[] idBytes = new byte[16];
        tempStr = cache.id;
        try{ newChar = tempStr.getBytes(JRDBSet.RtdbEncoding); }
        catch(UnsupportedEncodingException ue){ ue.printStackTrace(); }
        for (int i = 0; i < newChar.length; ++i) idBytes[i] = newChar[i];
        mappedBuf.put(idBytes);
        byte[] idcBytes = new byte[32];
        tempStr = cache.idc;
        try{ newChar = tempStr.getBytes(JRDBSet.RtdbEncoding); }
        catch(UnsupportedEncodingException ue){ ue.printStackTrace(); }
        for (int i = 0; i < newChar.length; ++i) idcBytes[i] = newChar[i];
        mappedBuf.put(idcBytes);
        mappedBuf.putInt(cache.iNd);
        mappedBuf.putFloat(cache.capability);
        mappedBuf.putInt(cache.nums);
        mappedBuf.putInt(cache.curNum);
        mappedBuf.putInt(cache.opLimit);
        mappedBuf.putInt(cache.iBs);
        mappedBuf.putFloat(cache.r);
        mappedBuf.putFloat(cache.rs);
        mappedBuf.putInt(cache.q);
        mappedBuf.putFloat(cache.kvnom);
        mappedBuf.putFloat(cache.x);
        mappedBuf.putInt(cache.rKv);
        mappedBuf.putInt(cache.kv);
        mappedBuf.putInt(cache.element);
        mappedBuf.putInt(cache.fd);
        mappedBuf.putInt(cache.analogq);
        // Clearing the cache makes a second syncToMap write only the key. If the record is later
        // unmapped, a fresh default cache is created. These writes set no dirty flags and make no
        // WebGlobal call.
        cache = null;
        }
        lock.leave();
    }
    
    /**
     * Only the key is copied into the object, because every other getter already reads the buffer
     * on each call while mapped.
     */
    public synchronized void syncFromMap()
    {
        get_ID32();
    }

    /**
     * Attaching a buffer alone does not switch storage, because bufferOffset must also be
     * positive. Values cached before that stay in the cache until syncToMap.
     */
    public void mapBuf(MappedByteBuffer mapBuf) { this.mappedBuf = mapBuf; }
    
    /**
     * Writes the offset followed by the full value vector from getValues.
     */
    private void writeFields(java.io.ObjectOutputStream out)
        throws java.io.IOException
    {
        out.writeInt(bufferOffset); out.writeObject(getValues(0));
    }

    /**
     * Restores the offset first, so if a buffer is already attached and the offset is positive,
     * setValues writes into the buffer rather than the cache. These writes go through setValue and
     * therefore count as non-internal.
     */
    private void readFields(java.io.ObjectInputStream in)
        throws java.io.IOException, java.lang.ClassNotFoundException
    {
        bufferOffset = in.readInt(); setValues((Vector)in.readObject());
    }

    /**
     * Copies the key and every field into a new record's cache. The copy has no buffer, no lock
     * and offset -1, so changing it never touches mapped memory until it is mapped and synced.
     */
    public Object clone()
    {
        Record_NET_cp rq = new Record_NET_cp();
        rq.cache = new CachedValues();
                rq.id32 = this.id32;                rq.cache.id = this.get_id();                rq.cache.idc = this.get_idc();                rq.cache.iNd = this.get_i_nd();                rq.cache.capability = this.get_capability();                rq.cache.nums = this.get_nums();                rq.cache.curNum = this.get_cur_num();                rq.cache.opLimit = this.get_op_limit();                rq.cache.iBs = this.get_i_bs();                rq.cache.r = this.get_r();                rq.cache.rs = this.get_rs();                rq.cache.q = this.get_q();                rq.cache.kvnom = this.get_kvnom();                rq.cache.x = this.get_x();                rq.cache.rKv = this.get_r_kv();                rq.cache.kv = this.get_kv();                rq.cache.element = this.get_element();                rq.cache.fd = this.get_fd();                rq.cache.analogq = this.get_analogq();        return rq;
    }

    /**
     * Byte position of this record in mappedBuf. Both -1 and 0 mean unmapped, because every check
     * requires a value greater than 0.
     */
    private int bufferOffset = -1;
    /**
     * Buffer set through mapBuf; all mapped reads and writes position it before each access.
     */
    private MappedByteBuffer mappedBuf = null;
    
    /**
     * The synchronized methods lock only this object, while one CriticalSection passed here can be
     * shared by every record that holds it. That shared lock is what guards the buffer position.
     */
    public void setCS(CriticalSection cs) { this.lock = cs; }
    
    private CriticalSection lock = null;
    
    /**
     * Copies another record's values in through the public setters, so mapped writes mark dirty
     * flags and may notify WebGlobal. The key is taken from the other record's id32 field only
     * when withID is true. An argument of another type throws ClassCastException.
     */
    public void setRecord(Object rcd, boolean withID)
    {
        Record_NET_cp r = (Record_NET_cp)rcd;
        if(withID)set_ID32(r.id32);                set_id(r.get_id());                set_idc(r.get_idc());                set_i_nd(r.get_i_nd());                set_capability(r.get_capability());                set_nums(r.get_nums());                set_cur_num(r.get_cur_num());                set_op_limit(r.get_op_limit());                set_i_bs(r.get_i_bs());                set_r(r.get_r());                set_rs(r.get_rs());                set_q(r.get_q());                set_kvnom(r.get_kvnom());                set_x(r.get_x());                set_r_kv(r.get_r_kv());                set_kv(r.get_kv());                set_element(r.get_element());                set_fd(r.get_fd());                set_analogq(r.get_analogq());    }
    
    /**
     * Compares the id32 field directly, without re-reading it from the buffer, then compares each
     * other field through its getter. Floats use !=, so a NaN in either record makes them unequal,
     * while 0.0f equals -0.0f.
     */
    public boolean equals(Object obj)
    {
        if(!(obj instanceof Record_NET_cp)) return false;
                Record_NET_cp rq = (Record_NET_cp)obj;
                if(id32 != rq.id32) return false;                if(!this.get_id().equals(rq.get_id())) return false;                if(!this.get_idc().equals(rq.get_idc())) return false;                if(this.get_i_nd() != rq.get_i_nd()) return false;                if(this.get_capability() != rq.get_capability()) return false;                if(this.get_nums() != rq.get_nums()) return false;                if(this.get_cur_num() != rq.get_cur_num()) return false;                if(this.get_op_limit() != rq.get_op_limit()) return false;                if(this.get_i_bs() != rq.get_i_bs()) return false;                if(this.get_r() != rq.get_r()) return false;                if(this.get_rs() != rq.get_rs()) return false;                if(this.get_q() != rq.get_q()) return false;                if(this.get_kvnom() != rq.get_kvnom()) return false;                if(this.get_x() != rq.get_x()) return false;                if(this.get_r_kv() != rq.get_r_kv()) return false;                if(this.get_kv() != rq.get_kv()) return false;                if(this.get_element() != rq.get_element()) return false;                if(this.get_fd() != rq.get_fd()) return false;                if(this.get_analogq() != rq.get_analogq()) return false; return true;
    }

    /**
     * id32 is the key for unmapped records and the last key read from the buffer. A mapped
     * get_ID32 overwrites it from offset 0 on every call.
     */
    private int id32 = 0;    public synchronized int get_ID32()    {        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 0);id32 = mappedBuf.getInt();lock.leave();}return id32;}
    /**
     * Always updates the field first, so the key is kept even with no buffer attached, and then
     * mirrors it to offset 0 if the record is mapped.
     */
    public synchronized void set_ID32(int value){id32=value;if (( mappedBuf == null) || (bufferOffset <= 0)) return; lock.enter();mappedBuf.position(bufferOffset + 0);mappedBuf.putInt(id32);lock.leave();}
        /**
         * Reads the string from the 16-byte slot at offset 4 when mapped. Otherwise it reads the
         * cache, which is created with empty defaults on first use.
         */
        private int memoId = 0;    public synchronized String get_id()    {String value = "";
        // Copies bytes up to the first zero into a zero-filled array, decodes them with
        // JRDBSet.RtdbEncoding and trims the result. trim also strips the trailing NUL characters,
        // because they are at or below U+0020. If decoding fails, the empty string is returned.
        if ((mappedBuf != null) && (bufferOffset > 0)) {String tempStr = "";lock.enter();mappedBuf.position(bufferOffset + 4); byte[] rawBytes = new byte[16];byte[] newChar = new byte[16];mappedBuf.get(rawBytes); for (int i = 0, j = newChar.length; i < j; ++i) { if (rawBytes[i] != 0) newChar[i] = rawBytes[i]; else break;}try { tempStr = new String(newChar, JRDBSet.RtdbEncoding).trim(); } catch (UnsupportedEncodingException ue) {ue.printStackTrace();}value = tempStr;lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.id;} return value;} public synchronized void set_id(String value) { setIdInternal(value, false); }
    /**
     * A null value is ignored, and the value is passed through Utils.getLimitString with 15. When
     * mapped, at most 16 encoded bytes are copied into a zeroed slot, so a shorter new value also
     * clears the tail of the old one. Mapped writes set dirty flag 1 and, unless internal, call
     * WebGlobal.setValue with the key and field index 1 when web and control mode are on. Unmapped
     * writes only update the cache.
     */
    private synchronized void setIdInternal(String value, boolean internal){if(value == null) return;String newValue = Utils.getLimitString(value, 15); if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 4); byte[] newChar = new byte[16];byte[] encoded = new byte[0];try { encoded = newValue.getBytes(JRDBSet.RtdbEncoding); } catch (UnsupportedEncodingException ue) {ue.printStackTrace();} for (int i = 0, j = Math.min(encoded.length, newChar.length); i < j; ++i) newChar[i] = encoded[i];mappedBuf.put(newChar);lock.leave();dirtyFlags[1] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 1, 13, newValue);} else {if (cache == null) cache = new CachedValues();cache.id = newValue;}}    public synchronized String get_idc()    {String value = "";
        // Uses the same zero-terminated read as get_id, but on the 32-byte slot at offset 20.
        if ((mappedBuf != null) && (bufferOffset > 0)) {String tempStr = "";lock.enter();mappedBuf.position(bufferOffset + 20); byte[] rawBytes = new byte[32];byte[] newChar = new byte[32];mappedBuf.get(rawBytes); for (int i = 0, j = newChar.length; i < j; ++i) { if (rawBytes[i] != 0) newChar[i] = rawBytes[i]; else break;}try { tempStr = new String(newChar, JRDBSet.RtdbEncoding).trim(); } catch (UnsupportedEncodingException ue) {ue.printStackTrace();}value = tempStr;lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.idc;} return value;} public synchronized void set_idc(String value) { setIdcInternal(value, false); }
    /**
     * Works like setIdInternal, but with limit 31, the 32-byte slot at offset 20, and dirty flag
     * and web field index 2.
     */
    private synchronized void setIdcInternal(String value, boolean internal){if(value == null) return;String newValue = Utils.getLimitString(value, 31); if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 20); byte[] newChar = new byte[32];byte[] encoded = new byte[0];try { encoded = newValue.getBytes(JRDBSet.RtdbEncoding); } catch (UnsupportedEncodingException ue) {ue.printStackTrace();} for (int i = 0, j = Math.min(encoded.length, newChar.length); i < j; ++i) newChar[i] = encoded[i];mappedBuf.put(newChar);lock.leave();dirtyFlags[2] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 2, 13, newValue);} else {if (cache == null) cache = new CachedValues();cache.idc = newValue;}}    public synchronized int get_i_nd()    {int value;
        // Numeric getters share one pattern. When mapped, they read four bytes at the field's
        // fixed offset under the lock; otherwise they return the cached value, which defaults to
        // 0.
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 52);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.iNd;} return value;} public synchronized void set_i_nd(int value) { setINdInternal(value, false); }
    /**
     * Numeric setters mirror the string setter without length handling. A mapped write stores four
     * bytes at the field's offset, sets the dirty flag whose index matches getValue, and notifies
     * WebGlobal unless internal. An unmapped write only changes the cache.
     */
    private synchronized void setINdInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 52);mappedBuf.putInt(value);lock.leave();dirtyFlags[3] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 3, 5, value);} else {if (cache == null) cache = new CachedValues();cache.iNd = value;}}    public synchronized float get_capability()    {float value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 56);value = mappedBuf.getFloat();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.capability;} return value;} public synchronized void set_capability(float value) { setCapabilityInternal(value, false); }
    private synchronized void setCapabilityInternal(float newValue, boolean internal){ float value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 56);mappedBuf.putFloat(value);lock.leave();dirtyFlags[4] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 4, 11, value);} else {if (cache == null) cache = new CachedValues();cache.capability = value;}}    public synchronized int get_nums()    {int value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 60);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.nums;} return value;} public synchronized void set_nums(int value) { setNumsInternal(value, false); }
    private synchronized void setNumsInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 60);mappedBuf.putInt(value);lock.leave();dirtyFlags[5] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 5, 6, value);} else {if (cache == null) cache = new CachedValues();cache.nums = value;}}    public synchronized int get_cur_num()    {int value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 64);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.curNum;} return value;} public synchronized void set_cur_num(int value) { setCurNumInternal(value, false); }
    private synchronized void setCurNumInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 64);mappedBuf.putInt(value);lock.leave();dirtyFlags[6] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 6, 6, value);} else {if (cache == null) cache = new CachedValues();cache.curNum = value;}}    public synchronized int get_op_limit()    {int value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 68);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.opLimit;} return value;} public synchronized void set_op_limit(int value) { setOpLimitInternal(value, false); }
    private synchronized void setOpLimitInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 68);mappedBuf.putInt(value);lock.leave();dirtyFlags[7] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 7, 5, value);} else {if (cache == null) cache = new CachedValues();cache.opLimit = value;}}    public synchronized int get_i_bs()    {int value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 72);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.iBs;} return value;} public synchronized void set_i_bs(int value) { setIBsInternal(value, false); }
    private synchronized void setIBsInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 72);mappedBuf.putInt(value);lock.leave();dirtyFlags[8] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 8, 5, value);} else {if (cache == null) cache = new CachedValues();cache.iBs = value;}}    public synchronized float get_r()    {float value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 76);value = mappedBuf.getFloat();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.r;} return value;} public synchronized void set_r(float value) { setRInternal(value, false); }
    private synchronized void setRInternal(float newValue, boolean internal){ float value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 76);mappedBuf.putFloat(value);lock.leave();dirtyFlags[9] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 9, 11, value);} else {if (cache == null) cache = new CachedValues();cache.r = value;}}    public synchronized float get_rs()    {float value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 80);value = mappedBuf.getFloat();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.rs;} return value;} public synchronized void set_rs(float value) { setRsInternal(value, false); }
    private synchronized void setRsInternal(float newValue, boolean internal){ float value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 80);mappedBuf.putFloat(value);lock.leave();dirtyFlags[10] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 10, 11, value);} else {if (cache == null) cache = new CachedValues();cache.rs = value;}}    public synchronized int get_q()    {int value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 84);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.q;} return value;} public synchronized void set_q(int value) { setQInternal(value, false); }
    private synchronized void setQInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 84);mappedBuf.putInt(value);lock.leave();dirtyFlags[11] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 11, 5, value);} else {if (cache == null) cache = new CachedValues();cache.q = value;}}    public synchronized float get_kvnom()    {float value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 88);value = mappedBuf.getFloat();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.kvnom;} return value;} public synchronized void set_kvnom(float value) { setKvnomInternal(value, false); }
    private synchronized void setKvnomInternal(float newValue, boolean internal){ float value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 88);mappedBuf.putFloat(value);lock.leave();dirtyFlags[12] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 12, 11, value);} else {if (cache == null) cache = new CachedValues();cache.kvnom = value;}}    public synchronized float get_x()    {float value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 92);value = mappedBuf.getFloat();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.x;} return value;} public synchronized void set_x(float value) { setXInternal(value, false); }
    private synchronized void setXInternal(float newValue, boolean internal){ float value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 92);mappedBuf.putFloat(value);lock.leave();dirtyFlags[13] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 13, 11, value);} else {if (cache == null) cache = new CachedValues();cache.x = value;}}    public synchronized int get_r_kv()    {int value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 96);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.rKv;} return value;} public synchronized void set_r_kv(int value) { setRKvInternal(value, false); }
    private synchronized void setRKvInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 96);mappedBuf.putInt(value);lock.leave();dirtyFlags[14] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 14, 5, value);} else {if (cache == null) cache = new CachedValues();cache.rKv = value;}}    public synchronized int get_kv()    {int value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 100);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.kv;} return value;} public synchronized void set_kv(int value) { setKvInternal(value, false); }
    private synchronized void setKvInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 100);mappedBuf.putInt(value);lock.leave();dirtyFlags[15] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 15, 6, value);} else {if (cache == null) cache = new CachedValues();cache.kv = value;}}    public synchronized int get_element()    {int value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 104);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.element;} return value;} public synchronized void set_element(int value) { setElementInternal(value, false); }
    private synchronized void setElementInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 104);mappedBuf.putInt(value);lock.leave();dirtyFlags[16] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 16, 6, value);} else {if (cache == null) cache = new CachedValues();cache.element = value;}}    public synchronized int get_fd()    {int value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 108);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.fd;} return value;} public synchronized void set_fd(int value) { setFdInternal(value, false); }
    private synchronized void setFdInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 108);mappedBuf.putInt(value);lock.leave();dirtyFlags[17] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 17, 5, value);} else {if (cache == null) cache = new CachedValues();cache.fd = value;}}    public synchronized int get_analogq()    {int value;
        if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 112);value = mappedBuf.getInt();lock.leave();} else {if (cache == null) cache = new CachedValues();value = cache.analogq;} return value;} public synchronized void set_analogq(int value) { setAnalogqInternal(value, false); }
    /**
     * dirtyFlags has 19 slots so field indices can be used directly, and slot 0 is never set
     * because set_ID32 marks nothing. getDirty lists the set indices from 1 to 18 in ascending
     * order; for example, after mapped set_r and set_q it returns {9, 11}. clearDirty, which
     * offset calls, resets every slot.
     */
    private synchronized void setAnalogqInternal(int newValue, boolean internal){ int value = newValue; if ((mappedBuf != null) && (bufferOffset > 0)) {lock.enter();mappedBuf.position(bufferOffset + 112);mappedBuf.putInt(value);lock.leave();dirtyFlags[18] = true;if(WebGlobal.isWeb && !internal && WebGlobal.isControlMode) WebGlobal.setValue(1108, get_ID32(), 18, 6, value);} else {if (cache == null) cache = new CachedValues();cache.analogq = value;}}    private boolean[] dirtyFlags = new boolean[18 + 1];    public void clearDirty() { for (int i = 0; i <= 18; ++i) dirtyFlags[i] = false; }    public int[] getDirty()    {        ArrayList<Integer> ary = new ArrayList<Integer>();        for (int i = 1; i <= 18; ++i)        {            if(dirtyFlags[i]) ary.add(i);        }        int[] ret = new int[ary.size()];        for (int i = 0; i < ary.size(); ++i) ret[i] = ary.get(i);        return ret;    }

    /**
     * Table that receives broadcast calls. broadcast does nothing until setDBTable has been
     * called.
     */
    private DBTable dbTable = null;
    public void setDBTable(DBTable table) { dbTable = table; }
    public void broadcast() { if(dbTable != null) dbTable.broadcast(this); }

    /**
     * Holds values while the record is unmapped. It stays null until an unmapped getter or setter,
     * or clone, creates it, and syncToMap resets it to null.
     */
    private CachedValues cache = null;
    /**
     * Per-field storage in the buffer's field order, without the key, which lives in id32. Strings
     * default to empty and numbers to zero, and as an inner class each instance belongs to its
     * record.
     */
    class CachedValues
    {        
        private String id = "";
        private String idc = "";
        private int iNd = 0;
        private float capability = 0.0f;
        private int nums = 0;
        private int curNum = 0;
        private int opLimit = 0;
        private int iBs = 0;
        private float r = 0.0f;
        private float rs = 0.0f;
        private int q = 0;
        private float kvnom = 0.0f;
        private float x = 0.0f;
        private int rKv = 0;
        private int kv = 0;
        private int element = 0;
        private int fd = 0;
        private int analogq = 0;    
    };
}
