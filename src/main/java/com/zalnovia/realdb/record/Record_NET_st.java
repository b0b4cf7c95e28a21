/*
 * Gives a fixed-layout record of sixteen fields a typed view that reads and writes either a shared
 * memory-mapped buffer or a private Snapshot of values. Every accessor tests the same condition,
 * mappedBuf non-null and recordOffset above zero. In the mapped case it positions the buffer at
 * recordOffset plus the field's fixed byte offset, inside the CriticalSection supplied by setCS.
 * Access by index and by name goes through getFields, getValue and assignValue, which map indexes
 * 0 to 15 onto the typed getters and setters. Once mapBuf, a positive offset and setCS are in
 * place, syncToMap copies id32 and any cached values into the buffer and drops the cache. Mapped
 * setters mark dirtyFlags and may push the value to WebGlobal, and getDirty, clearDirty and
 * broadcast let the owning DBTable react to changes.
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
 * Serialized through the private writeObject and readObject below, which store only the offset and
 * the sixteen values, so the buffer, section, owner table and cache are not carried over.
 */
public class Record_NET_st implements Serializable, TableRecord {

    /**
     * Byte position of this record inside mappedBuf; -1 until offset is called, and any value of
     * zero or below makes every accessor use the cache instead of the buffer.
     */
    private int     recordOffset = -1;
    /**
     * Stored by mapBuf; while null, every field access goes to the cache.
     */
    private MappedByteBuffer mappedBuf = null;
    /**
     * Must be supplied through setCS before the record is mapped, because every mapped read or
     * write calls enter and leave on it.
     */
    private CriticalSection criticalSection = null;
    /**
     * Local copy of the key: get_ID32 refreshes it from the buffer on each mapped read, and it is
     * the key used as-is while unmapped.
     */
    private int     id32 = 0;               // field 0, key

    /**
     * Key captured by offset(int, boolean) when update is true; memoID returns it unchanged
     * afterwards.
     */
    private int memoId = 0;
    /**
     * One flag per field index, set by the mapped setters for indexes 1 to 15 only; index 0 is
     * never set here and getDirty skips it.
     */
    private boolean[] dirtyFlags = new boolean[16];
    /**
     * Owner that broadcast forwards to; stays null until setDBTable.
     */
    private DBTable dbTable = null;

    public Record_NET_st() {super();}

    /**
     * Holds the fifteen non-key values while the record is not mapped; created lazily by the first
     * getter or setter that needs it, or by clone, with strings starting empty and numbers at
     * zero.
     */
    class Snapshot {
        private String id = "";
        private String idc = "";
        private int     kvtype = 0;
        private float   wgen = 0;
        private float   rgen = 0;
        private float   wload = 0;
        private float   rload = 0;
        private int     type = 0;
        private int     qcomp = 0;
        private int     q = 0;
        private int     rDv = 0;
        private int     rKv = 0;
        private int     rTrfm = 0;
        private int     dv = 0;
        private int     aor = 0;
    }

    // ------------------------------- Reflection ---------------------------

    public String[] getFields(int order) {
        String[] s = null;
        // Orders 0 to 4 select the name, cname, type, id and size arrays of FieldTables.NET_st;
        // any other order leaves s null.
        switch (order) {
        case 0:
            s = FieldTables.NET_st.names; break;
        case 1:
            s = FieldTables.NET_st.cnames; break;
        case 2:
            s = FieldTables.NET_st.types; break;
        case 3:
            s = FieldTables.NET_st.fieldIds; break;
        case 4:
            s = FieldTables.NET_st.fieldSizes; break;
        }
        return s;
    }

    public Object getValue(int index) {
        Object o = null;
        // Indexes follow the byte layout order, and primitives are autoboxed; an index outside 0
        // to 15 returns null.
        switch (index) {
        case 0: o = get_ID32(); break;
        case 1: o = get_id(); break;
        case 2: o = get_idc(); break;
        case 3: o = get_kvtype(); break;
        case 4: o = get_wgen(); break;
        case 5: o = get_rgen(); break;
        case 6: o = get_wload(); break;
        case 7: o = get_rload(); break;
        case 8: o = get_type(); break;
        case 9: o = get_qcomp(); break;
        case 10: o = get_q(); break;
        case 11: o = get_r_dv(); break;
        case 12: o = get_r_kv(); break;
        case 13: o = get_r_trfm(); break;
        case 14: o = get_dv(); break;
        case 15: o = get_AOR(); break;
        }
        return o;
    }

    private Object findValue(String name, int order) {
        Object o = null;
        String[] fieldNames = getFields(order);
        // Case-insensitive linear search where the position in the chosen array is used as the
        // field index, so the FieldTables arrays must list fields in the same order as getValue;
        // no match returns null.
        for (int j = 0; j < fieldNames.length; j++) {
            if (name.compareToIgnoreCase(fieldNames[j]) == 0) {
                o = getValue(j);
                break;
            }
        }
        return o;
    }

    public Object getValue(String name) {
        return findValue(name,0);
    }

    public Object getValueByCName(String name) {
        return findValue(name,1);
    }

    public Vector getValues(int order) {
        Vector v = new Vector();
        // The count comes from the order-0 name array, so that array must have sixteen entries for
        // the vector to cover indexes 0 to 15 exactly.
        int fieldsCount = getFields(0).length;
        for (int j = 0; j < fieldsCount; j++) {
            v.addElement(getValue(j));
        }
        return v;
    }

    /**
     * Path for assignments made by program code: a mapped setter may forward the value to
     * WebGlobal.
     */
    public boolean setValue(int index, Object value) {
        return assignValue(index, value, false);
    }
    /**
     * Passes webEvent true, so a mapped setter still marks the field dirty but skips
     * WebGlobal.setValue, keeping a value that arrived from the web from being sent back.
     */
    public boolean updateWebValue(int index, Object value) {
        return assignValue(index, value, true);
    }

    private boolean assignValue(int index, Object value, boolean webEvent) {
        boolean assigned = false;
        // value must have the boxed type of the field (Integer, String or Float) or a
        // ClassCastException is thrown; null is ignored for the two strings but fails on unboxing
        // for numbers. An unknown index returns false and changes nothing.
        switch (index) {
        // The key goes through set_ID32, which writes the buffer but sets no dirty flag and sends
        // no web update.
        case 0: set_ID32((Integer)value); assigned = true; break;
        case 1: setIdInternal((String)value,webEvent); assigned = true; break;
        case 2: setIdcInternal((String)value,webEvent); assigned = true; break;
        case 3: setKvtypeInternal((Integer)value,webEvent); assigned = true; break;
        case 4: setWgenInternal((Float)value,webEvent); assigned = true; break;
        case 5: setRgenInternal((Float)value,webEvent); assigned = true; break;
        case 6: setWloadInternal((Float)value,webEvent); assigned = true; break;
        case 7: setRloadInternal((Float)value,webEvent); assigned = true; break;
        case 8: setTypeInternal((Integer)value,webEvent); assigned = true; break;
        case 9: setQcompInternal((Integer)value,webEvent); assigned = true; break;
        case 10: setQInternal((Integer)value,webEvent); assigned = true; break;
        case 11: setRDvInternal((Integer)value,webEvent); assigned = true; break;
        case 12: setRKvInternal((Integer)value,webEvent); assigned = true; break;
        case 13: setRTrfmInternal((Integer)value,webEvent); assigned = true; break;
        case 14: setDvInternal((Integer)value,webEvent); assigned = true; break;
        case 15: setAorInternal((Integer)value,webEvent); assigned = true; break;
        }
        return assigned;
    }

    private boolean assignByName(String name, Object value, int order) {
        boolean assigned = false;
        String[] fieldNames = getFields(order);
        for (int j = 0; j < fieldNames.length; j++) {
            // A matching name becomes an index and goes through setValue, so assignment by name or
            // cname always takes the non-web path.
            if (name.compareToIgnoreCase(fieldNames[j]) == 0) {
                assigned = setValue(j,value);
                break;
            }
        }
        return assigned;
    }

    public boolean setValue(String name, Object value) {
        return assignByName(name, value, 0);
    }

    public boolean setValueByCName(String name, Object value) {
        return assignByName(name, value, 1);
    }

    public boolean setValues(Vector v) {
        int countOfFields = v.size();
        boolean allOk = true;
        for (int j = 0; j < countOfFields; j++) {
            // Because && short-circuits, once one setValue returns false the remaining elements
            // are not assigned; a 16-element vector from getValues assigns every field and returns
            // true, while a seventeenth element would return false.
            allOk = allOk && setValue(j,v.elementAt(j));
        }
        return allOk;
    }


    // -------------------------- TableRecord interface methods --------------------------

    public int memoID() {
        return memoId;
    }

    public int key() {
        // Goes through get_ID32, so a mapped record reports the key currently stored in the
        // buffer.
        return get_ID32();
    }

    public void key(int key) {
        // Updates only the local field; unlike set_ID32 it writes nothing to the buffer, so on a
        // mapped record the next get_ID32 replaces it with the stored key.
        id32 = key;
    }

    public int offset() { return recordOffset; }

    public void offset(int offset, boolean update) {
        recordOffset = offset;
        // With update true, the key stored at the new offset is read into id32 and remembered as
        // memoId.
        if (update) {
            get_ID32();
            memoId = id32;
        }
        // Dirty flags are cleared on every call, so changes made before the record was placed are
        // not reported.
        clearDirty();
    }

    public int size() {
        // 4-byte key plus 16-byte id plus 32-byte idc plus thirteen 4-byte numbers: 4 + 16 + 32 +
        // 52 = 104, matching the last field, AOR, at offset 100.
        return 104;
    }

    public byte[] getBytes() {
        ByteBuffer bb = ByteBuffer.allocate(size());
        // Builds a standalone image of the record in the platform's native byte order, going
        // through the getters so the values come from the buffer or the cache, whichever is
        // active.
        bb.order(ByteOrder.nativeOrder());
        bb.position(0);
        byte[] ba = new byte[0];
        int j = 0;

        bb.putInt(get_ID32());
        try {
            ba = get_id().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException ue) {ue.printStackTrace();}
        // The encoded id is copied into a zero-filled 16-byte slot; unused bytes stay zero, which
        // get_id treats as the end of the text.
        byte[] ba15 = new byte[16];
        for (j = 0; j < ba.length; j++) {
            ba15[j] = ba[j];
        }
        bb.put(ba15);
        try {
            ba = get_idc().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException ue) {ue.printStackTrace();}
        // Same scheme for idc with a 32-byte slot, so the image keeps the buffer's offsets: idc
        // starts at 20 and kvtype at 52.
        byte[] ba31 = new byte[32];
        for (j = 0; j < ba.length; j++) {
            ba31[j] = ba[j];
        }
        bb.put(ba31);
        bb.putInt(get_kvtype());
        bb.putFloat(get_wgen());
        bb.putFloat(get_rgen());
        bb.putFloat(get_wload());
        bb.putFloat(get_rload());
        bb.putInt(get_type());
        bb.putInt(get_qcomp());
        bb.putInt(get_q());
        bb.putInt(get_r_dv());
        bb.putInt(get_r_kv());
        bb.putInt(get_r_trfm());
        bb.putInt(get_dv());
        bb.putInt(get_AOR());
        // Backing array of a heap buffer of exactly size() bytes, all of which have been written.
        return bb.array();
    }
    
    public synchronized void syncToMap() {
        // Only acts when mapped; the key is always written, the other fields only when a cache
        // exists.
        if (mappedBuf != null && recordOffset > 0) {
            byte[] ba = new byte[0];
            int j;

            criticalSection.enter();

            // Starts at the record's first byte; the relative puts that follow advance through the
            // layout in order (4, 16 and 32 bytes, then thirteen 4-byte values) and end at
            // recordOffset + 104.
            mappedBuf.position(recordOffset + 0 + 0);
            mappedBuf.putInt(id32);

            if (cache != null) {
                try {
                    ba = cache.id.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException ue) {ue.printStackTrace();}
                byte[] ba15 = new byte[16];
                for (j = 0; j < ba.length; j++) {
                    ba15[j] = ba[j];
                }
                mappedBuf.put(ba15);

                try {
                    ba = cache.idc.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException ue) {ue.printStackTrace();}
                byte[] ba31 = new byte[32];
                for (j = 0; j < ba.length; j++) {
                    ba31[j] = ba[j];
                }
                mappedBuf.put(ba31);

                mappedBuf.putInt(cache.kvtype);
                mappedBuf.putFloat(cache.wgen);
                mappedBuf.putFloat(cache.rgen);
                mappedBuf.putFloat(cache.wload);
                mappedBuf.putFloat(cache.rload);
                mappedBuf.putInt(cache.type);
                mappedBuf.putInt(cache.qcomp);
                mappedBuf.putInt(cache.q);
                mappedBuf.putInt(cache.rDv);
                mappedBuf.putInt(cache.rKv);
                mappedBuf.putInt(cache.rTrfm);
                mappedBuf.putInt(cache.dv);
                mappedBuf.putInt(cache.aor);

                // Dropping the cache after the copy means later getters read the buffer, and any
                // later unmapped access starts from a fresh Snapshot of defaults.
                cache = null;
            }
            criticalSection.leave();
        }
    }

    public synchronized void syncFromMap() {
        // Only the key is refreshed into id32; the other getters read the buffer on every call
        // anyway.
        get_ID32();
    }

    public void mapBuf(MappedByteBuffer buf) {
        // Stores the reference only; mapped access also needs a positive offset and a
        // CriticalSection.
        mappedBuf = buf;
    }

    private void writeRecord(ObjectOutputStream outObject) throws IOException  {
        // Only the offset and the sixteen values are written; buffer, section, cache, dirty flags
        // and owner are not.
        outObject.writeInt(recordOffset);
        outObject.writeObject(getValues(0));
    }

    private void readRecord(ObjectInputStream inObject) throws IOException, ClassNotFoundException  {
        recordOffset = inObject.readInt();
        // mappedBuf is still null at this point, so setValues stores every value in a new cache
        // even though recordOffset is restored.
        setValues((Vector)inObject.readObject());
    }

    private void writeObject(ObjectOutputStream outObject) throws IOException {
        writeRecord(outObject);
    }

    private void readObject(ObjectInputStream inObject) throws IOException, ClassNotFoundException {
        // Deserialization does not run this class's field initializers, so dirtyFlags is allocated
        // here; without it the first mapped setter would throw a NullPointerException.
        dirtyFlags = new boolean[16];
        readRecord(inObject);
    }

    @Override
    public Object clone() {
        // The copy has no buffer, section or offset and holds the same key and values in a fresh
        // Snapshot, so it is an unmapped record whose changes never reach the buffer.
        Record_NET_st r = new Record_NET_st();
        r.cache = new Snapshot();
        r.id32 = this.id32;
        r.cache.id = this.get_id();
        r.cache.idc = this.get_idc();
        r.cache.kvtype = this.get_kvtype();
        r.cache.wgen = this.get_wgen();
        r.cache.rgen = this.get_rgen();
        r.cache.wload = this.get_wload();
        r.cache.rload = this.get_rload();
        r.cache.type = this.get_type();
        r.cache.qcomp = this.get_qcomp();
        r.cache.q = this.get_q();
        r.cache.rDv = this.get_r_dv();
        r.cache.rKv = this.get_r_kv();
        r.cache.rTrfm = this.get_r_trfm();
        r.cache.dv = this.get_dv();
        r.cache.aor = this.get_AOR();
        return r;
    }
    
    public void setCS(CriticalSection cs) {
        criticalSection = cs;
    }

    public void setRecord(Object source, boolean includeKey) {
        // source must be a Record_NET_st or a ClassCastException results. Values go through the
        // public setters, so on a mapped target each field is written, marked dirty and possibly
        // sent to WebGlobal; with includeKey false the target keeps its own key.
        Record_NET_st r = (Record_NET_st)source;
        if (includeKey) set_ID32(r.id32);
        set_id(r.get_id());
        set_idc(r.get_idc());
        set_kvtype(r.get_kvtype());
        set_wgen(r.get_wgen());
        set_rgen(r.get_rgen());
        set_wload(r.get_wload());
        set_rload(r.get_rload());
        set_type(r.get_type());
        set_qcomp(r.get_qcomp());
        set_q(r.get_q());
        set_r_dv(r.get_r_dv());
        set_r_kv(r.get_r_kv());
        set_r_trfm(r.get_r_trfm());
        set_dv(r.get_dv());
        set_AOR(r.get_AOR());
    }

    @Override
    public boolean equals(Object o) {
        // Compares the key field and then all fifteen values through the getters, so a mapped and
        // an unmapped record with the same contents are equal; floats use !=, so a NaN field never
        // matches and 0.0 matches -0.0.
        if (! (o instanceof Record_NET_st)) return false;
        Record_NET_st r = (Record_NET_st)o;
        if (id32 != r.id32) return false;
        if (! get_id().equals(r.get_id())) return false;
        if (! get_idc().equals(r.get_idc())) return false;
        if (get_kvtype() != r.get_kvtype()) return false;
        if (get_wgen() != r.get_wgen()) return false;
        if (get_rgen() != r.get_rgen()) return false;
        if (get_wload() != r.get_wload()) return false;
        if (get_rload() != r.get_rload()) return false;
        if (get_type() != r.get_type()) return false;
        if (get_qcomp() != r.get_qcomp()) return false;
        if (get_q() != r.get_q()) return false;
        if (get_r_dv() != r.get_r_dv()) return false;
        if (get_r_kv() != r.get_r_kv()) return false;
        if (get_r_trfm() != r.get_r_trfm()) return false;
        if (get_dv() != r.get_dv()) return false;
        if (get_AOR() != r.get_AOR()) return false;
        return true;
    }

    // -------------------------- Field Access ------------------------------

    public synchronized int get_ID32 () {
        // When mapped, reads the int at the record start into id32; otherwise returns the field as
        // it stands.
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 0);
            id32 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return id32;
    }
    public synchronized void set_ID32 (int i) {
        // The local field is always updated, and the buffer too when mapped.
        this.id32 = i;

        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 0);
            mappedBuf.putInt(id32);
            criticalSection.leave();
        }
    }

    public synchronized String get_id () {
        // Bytes up to the first zero are copied into a zeroed array, and the whole 16-byte array
        // is decoded; trim then removes the trailing zero characters, which lie below space, along
        // with surrounding blanks. Example: bytes 'A','B',0,... decode to "AB" plus fourteen NULs
        // and trim to "AB".
        byte[] ba = new byte[16];
        byte[] bbb16 = new byte[16];
        String s = "";
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 4);
            mappedBuf.get(ba);
            for (int j = 0; j < ba.length; j++) {
                if (ba[j] != 0) {bbb16[j] = ba[j];}
                else break;
            }
            try {
                s = (new String(bbb16,JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException ue) {ue.printStackTrace();}
            criticalSection.leave();
        } else {
            // Unmapped reads come from the cache, creating it first so an untouched record returns
            // the empty default.
            if (cache == null) cache = new Snapshot();
            s = cache.id;
        }
        return s;
    }
    public synchronized void set_id (String inValue) {
        setIdInternal(inValue, false);
    }
    private synchronized void setIdInternal(String inValue, boolean webEvent) {
        // A null value is ignored and leaves the field unchanged.
        if (inValue == null) return;
        // The value is passed through Utils.getLimitString with 15, and that result is what gets
        // written, cached or sent to WebGlobal.
        String value = Utils.getLimitString(inValue,15);
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 4);
            byte[] ba16 = new byte[16];
            byte[] b = new byte[0];
            try {
                b = value.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException ue) {ue.printStackTrace();}
            // Copies at most 16 encoded bytes; the rest of the slot stays zero, so an older,
            // longer value is fully overwritten.
            for (int j = 0; j < b.length && j < ba16.length; j++) {
                ba16[j] = b[j];
            }
            mappedBuf.put(ba16);
            criticalSection.leave();
            // The dirty flag and web update happen only in the mapped branch; changes held in the
            // cache are neither flagged nor sent.
            dirtyFlags[1] = true;
            // Sent only when WebGlobal has isWeb and isControlMode set and the change did not come
            // through updateWebValue; the third argument is the field index, and get_ID32 enters
            // the section itself, so the call comes after leave.
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 1, 13, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.id = value;
        }
    }

    public synchronized String get_idc () {
        byte[] ba = new byte[32];
        byte[] bbb32 = new byte[32];
        String s = "";
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 20);
            mappedBuf.get(ba);
            // Same zero-terminated read as get_id over the 32-byte idc slot at offset 20, followed
            // by the same trim.
            for (int j = 0; j < ba.length; j++) {
                if (ba[j] != 0) {bbb32[j] = ba[j];}
                else break;
            }
            try {
                s = (new String(bbb32,JRDBSet.RtdbEncoding)).trim();
            } catch (UnsupportedEncodingException ue) {ue.printStackTrace();}
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            s = cache.idc;
        }
        return s;
    }
    public synchronized void set_idc (String inValue) {
        setIdcInternal(inValue, false);
    }
    private synchronized void setIdcInternal(String inValue, boolean webEvent) {
        if (inValue == null) return;
        // The value is passed through Utils.getLimitString with 31 and written into the 32-byte
        // slot at offset 20, zero-padded like id.
        String value = Utils.getLimitString(inValue,31);
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 20);
            byte[] ba32 = new byte[32];
            byte[] b = new byte[0];
            try {
                b = value.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException ue) {ue.printStackTrace();}
            for (int j = 0; j < b.length && j < ba32.length; j++) {
                ba32[j] = b[j];
            }
            mappedBuf.put(ba32);
            criticalSection.leave();
            dirtyFlags[2] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 2, 13, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.idc = value;
        }
    }

    public synchronized int get_kvtype () {
        int i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            // kvtype is the int at byte 52, directly after the 4 + 16 + 32 bytes of key and
            // strings.
            mappedBuf.position(recordOffset + 52);
            i = mappedBuf.getInt();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.kvtype;
        }
        return i;
    }
    public synchronized void set_kvtype (int inValue) {
        setKvtypeInternal(inValue, false);
    }
    private synchronized void setKvtypeInternal(int inValue, boolean webEvent) {
        int value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 52);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[3] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                // Int fields pass 5 as the fourth argument, strings pass 13 and floats pass 11;
                // the value itself is forwarded unchanged.
                WebGlobal.setValue(1103, get_ID32(), 3, 5, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.kvtype = value;
        }
    }

    public synchronized float get_wgen () {
        float i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            // The four floats occupy consecutive 4-byte slots at 56, 60, 64 and 68, read with the
            // buffer's current byte order.
            mappedBuf.position(recordOffset + 56);
            i = mappedBuf.getFloat();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.wgen;
        }
        return i;
    }
    public synchronized void set_wgen (float inValue) {
        setWgenInternal(inValue, false);
    }
    private synchronized void setWgenInternal(float inValue, boolean webEvent) {
        float value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 56);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[4] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 4, 11, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.wgen = value;
        }
    }

    public synchronized float get_rgen () {
        float i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 60);
            i = mappedBuf.getFloat();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.rgen;
        }
        return i;
    }
    public synchronized void set_rgen (float inValue) {
        setRgenInternal(inValue, false);
    }
    private synchronized void setRgenInternal(float inValue, boolean webEvent) {
        float value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 60);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[5] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 5, 11, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.rgen = value;
        }
    }

    public synchronized float get_wload () {
        float i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 64);
            i = mappedBuf.getFloat();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.wload;
        }
        return i;
    }
    public synchronized void set_wload (float inValue) {
        setWloadInternal(inValue, false);
    }
    private synchronized void setWloadInternal(float inValue, boolean webEvent) {
        float value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 64);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[6] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 6, 11, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.wload = value;
        }
    }

    public synchronized float get_rload () {
        float i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 68);
            i = mappedBuf.getFloat();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.rload;
        }
        return i;
    }
    public synchronized void set_rload (float inValue) {
        setRloadInternal(inValue, false);
    }
    private synchronized void setRloadInternal(float inValue, boolean webEvent) {
        float value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 68);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[7] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 7, 11, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.rload = value;
        }
    }

    public synchronized int get_type () {
        int i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            // From here on, each int field takes the next 4-byte slot: type 72, qcomp 76, q 80,
            // r_dv 84, r_kv 88, r_trfm 92, dv 96.
            mappedBuf.position(recordOffset + 72);
            i = mappedBuf.getInt();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.type;
        }
        return i;
    }
    public synchronized void set_type (int inValue) {
        setTypeInternal(inValue, false);
    }
    private synchronized void setTypeInternal(int inValue, boolean webEvent) {
        int value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 72);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[8] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 8, 5, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.type = value;
        }
    }

    public synchronized int get_qcomp () {
        int i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 76);
            i = mappedBuf.getInt();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.qcomp;
        }
        return i;
    }
    public synchronized void set_qcomp (int inValue) {
        setQcompInternal(inValue, false);
    }
    private synchronized void setQcompInternal(int inValue, boolean webEvent) {
        int value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 76);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[9] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 9, 5, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.qcomp = value;
        }
    }

    public synchronized int get_q () {
        int i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 80);
            i = mappedBuf.getInt();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.q;
        }
        return i;
    }
    public synchronized void set_q (int inValue) {
        setQInternal(inValue, false);
    }
    private synchronized void setQInternal(int inValue, boolean webEvent) {
        int value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 80);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[10] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 10, 5, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.q = value;
        }
    }

    public synchronized int get_r_dv () {
        int i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 84);
            i = mappedBuf.getInt();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.rDv;
        }
        return i;
    }
    public synchronized void set_r_dv (int inValue) {
        setRDvInternal(inValue, false);
    }
    private synchronized void setRDvInternal(int inValue, boolean webEvent) {
        int value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 84);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[11] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 11, 5, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.rDv = value;
        }
    }

    public synchronized int get_r_kv () {
        int i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 88);
            i = mappedBuf.getInt();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.rKv;
        }
        return i;
    }
    public synchronized void set_r_kv (int inValue) {
        setRKvInternal(inValue, false);
    }
    private synchronized void setRKvInternal(int inValue, boolean webEvent) {
        int value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 88);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[12] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 12, 5, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.rKv = value;
        }
    }

    public synchronized int get_r_trfm () {
        int i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 92);
            i = mappedBuf.getInt();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.rTrfm;
        }
        return i;
    }
    public synchronized void set_r_trfm (int inValue) {
        setRTrfmInternal(inValue, false);
    }
    private synchronized void setRTrfmInternal(int inValue, boolean webEvent) {
        int value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 92);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[13] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 13, 5, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.rTrfm = value;
        }
    }

    public synchronized int get_dv () {
        int i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 96);
            i = mappedBuf.getInt();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.dv;
        }
        return i;
    }
    public synchronized void set_dv (int inValue) {
        setDvInternal(inValue, false);
    }
    private synchronized void setDvInternal(int inValue, boolean webEvent) {
        int value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 96);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[14] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                // dv is the one int field that passes 6 rather than 5 as the fourth argument.
                WebGlobal.setValue(1103, get_ID32(), 14, 6, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.dv = value;
        }
    }

    public synchronized int get_AOR () {
        int i = 0;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            // AOR is the last slot, bytes 100 to 103, which ends the 104-byte record.
            mappedBuf.position(recordOffset + 100);
            i = mappedBuf.getInt();
            criticalSection.leave();
        } else {
            if (cache == null) cache = new Snapshot();
            i = cache.aor;
        }
        return i;
    }
    public synchronized void set_AOR (int inValue) {
        setAorInternal(inValue, false);
    }
    private synchronized void setAorInternal(int inValue, boolean webEvent) {
        int value = inValue;
        if (mappedBuf != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuf.position(recordOffset + 100);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[15] = true;
            if (WebGlobal.isWeb && !webEvent && WebGlobal.isControlMode) {
                WebGlobal.setValue(1103, get_ID32(), 15, 5, value);
            }
        } else {
            if (cache == null) cache = new Snapshot();
            cache.aor = value;
        }
    }

// -------------------------- Non Persistent data --------------------------

    private Snapshot cache = null;

    // -------------------------- Event Broker ------------------------------

    public void clearDirty() {
        // Resets every flag, including index 0; offset also calls this whenever the record is
        // placed.
        for (int j = 0; j < dirtyFlags.length; j++) {
            dirtyFlags[j] = false;
        }
    }
    public int[] getDirty() {
        ArrayList a = new ArrayList();
        // Starts at 1, so the key is never reported; it returns the indexes of the set flags in
        // ascending order, for example {4, 10} after set_wgen and set_q on a mapped record, and
        // flags stay set until clearDirty or offset.
        for (int j = 1; j < dirtyFlags.length; j++) {
            if (dirtyFlags[j]) {
                a.add(new Integer(j));
            }
        }
        int[] r = new int[a.size()];
        for (int j = 0; j < a.size(); j++) {
            r[j] = ((Integer)a.get(j)).intValue();
        }
        return r;
    }

    public void setDBTable(DBTable owner) {
        dbTable = owner;
    }

    public void broadcast() {
        // Does nothing until setDBTable has supplied an owner; otherwise it hands this record to
        // that table.
        if (dbTable != null) dbTable.broadcast(this);
    }
}
