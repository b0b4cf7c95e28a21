/*
 * Holds one fixed-layout 44-byte record of an integer key, a 32-byte encoded name string and two
 * float limits. Values live either directly in a MappedByteBuffer or, while unmapped, in the
 * cached recordKey and a LimitSnapshot. Every accessor picks its store the same way: the buffer
 * when one is attached and mapOffset is above zero, otherwise the in-memory copy. Generic index
 * and name lookups route through getValue and updateFieldValue to these accessors. Mapped setters
 * mark dirtyFlags and may push the change to WebGlobal. To move in-memory values into the buffer,
 * call mapBuf, setCS and offset first, then syncToMap; the CriticalSection must be set before any
 * buffer path runs.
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

public class Record_NET_vlimit implements Serializable, TableRecord {
    /**
     * Byte position of this record inside mappedBuf; only values above zero select the buffer
     * path, so a record at offset 0 keeps using the in-memory copy.
     */
    private int mapOffset = -1;
    private MappedByteBuffer mappedBuf = null;
    private CriticalSection lock = null;
    /**
     * Cached key; the in-memory store for ID32, refreshed from the buffer each time get_ID32 reads
     * a mapped record.
     */
    private int recordKey = 0;
    /**
     * Key captured by offset(..., true); returned by memoID and otherwise left alone.
     */
    private int memoId = 0;
    /**
     * One flag per field index 0 to 3; only the mapped setters for indexes 1 to 3 set them, and
     * getDirty never reports index 0.
     */
    private boolean[] dirtyFlags = new boolean[4];
    private DBTable dbTable = null;
    /**
     * Created lazily by the first unmapped getter or setter; syncToMap writes it into the buffer
     * and then drops it.
     */
    private LimitSnapshot pending = null;
    class LimitSnapshot {
        private String id = "";
        private float vmax = 0.0f;
        private float vmin = 0.0f;
    }
    /*定义这个结构占用空间*/
    public int size() {
        // Mirrors the buffer layout used by the accessors: key at 0, name at 4, vmax at 36, vmin
        // at 40, giving 4 + 32 + 4 + 4 = 44 bytes.
        int sum = 0;
        int rtdbKey = 4;
        int str31 = 32;
        int vmax = 4;
        int vmin = 4;
        sum = rtdbKey + str31 + vmax + vmin;
        return sum;
    }

    /**
     * Sets 0 to 4 choose one of five string arrays from FieldTables.NET_vlimit; any other iSet
     * returns null. findValue and setFieldValue rely on position i of these arrays matching field
     * index i in getValue and updateFieldValue.
     */
    public String[] getFields(int iSet) {
        String[] strFields = null;
        FieldTables.NET_vlimit dat = null;
        switch (iSet) {
            case 0: strFields = dat.names; break;
            case 1: strFields = dat.cnames; break;
            case 2: strFields = dat.types; break;
            case 3: strFields = dat.fieldIds; break;
            case 4: strFields = dat.fieldSizes; break;
            default: break;
        }
        return strFields;
    }

    public Object getValue(int iIndex) {
        Object oValue = null;
        switch (iIndex) {
            case 0: oValue = get_ID32(); break;
            case 1: oValue = get_id(); break;
            case 2: oValue = get_vmax(); break;
            case 3: oValue = get_vmin(); break;
            default: break;
        }
        return oValue;
    }

    /**
     * Walks the chosen name set with a case-insensitive match and returns the value at the first
     * matching position. It returns null when no name matches. key must be non-null because
     * compareToIgnoreCase is called on it.
     */
    private Object findValue(String key, int iSet) {
        Object oValue = null;
        String[] strFields = getFields(iSet);
        boolean found = false;
        for (int i = 0; i < strFields.length; i ++) {
            if (0 == key.compareToIgnoreCase(strFields[i])) {
                found = true;
                oValue = getValue(i);
            }
            if (found) break;
        }
        return oValue;
    }

    public Object getValue(String key) {
        Object oValue = findValue(key, 0);
        return oValue;
    }


    public Object getValueByCName(String name) {
        Object oValue = findValue(name, 1);
        return oValue;
    }

    /**
     * The loop length comes from the names set, so the vector holds the fields in index order
     * 0..n-1; writeObject and setValues depend on that order.
     */
    public Vector getValues(int iSet) {
        Vector values = new Vector();
        int length = getFields(0).length;
        for (int idx = 0; idx < length; idx ++) {
            values.addElement(getValue(idx));
        }
        return values;
    }

    public boolean setValue(int iIndex, Object oValue) {
        return updateFieldValue(iIndex, oValue, false);
    }

    /**
     * Passes noWeb as true, so mapped writes through this path update the buffer and dirty flags
     * but skip the WebGlobal push; setValue passes false.
     */
    public boolean updateWebValue(int iIndex, Object oValue) {
        return updateFieldValue(iIndex, oValue, true);
    }

    /**
     * oValue must be an Integer for index 0, a String for 1 and a Float for 2 or 3, or the cast
     * fails. Index 0 never pushes to the web whatever noWeb is. Returns true for indexes 0 to 3
     * and false for anything else.
     */
    private boolean updateFieldValue(int iIndex, Object oValue, boolean noWeb) {
        boolean ret = false;
        switch (iIndex) {
            case 0: set_ID32(((Integer)oValue).intValue()); ret = true; break;
            case 1: setIdInternal((String)oValue, noWeb); ret = true; break;
            case 2: setVmaxInternal(((Float)oValue).floatValue(), noWeb); ret = true; break;
            case 3: setVminInternal(((Float)oValue).floatValue(), noWeb); ret = true; break;
            default: break;
        }
        return ret;
    }

    private boolean setFieldValue(String key, Object oValue, int iSet) {
        boolean ret = false;
        String[] strFields = getFields(iSet);
        boolean found = false;
        for (int i = 0; i < strFields.length; i ++) {
            if (0 == key.compareToIgnoreCase(strFields[i])) {
                found = true;
                ret = setValue(i, oValue);
            }
            if (found) break;
        }
        return ret;
    }

    public boolean setValue(String key, Object oValue) {
        return setFieldValue(key, oValue, 0);
    }

    public boolean setValueByCName(String name, Object oValue) {
        return setFieldValue(name, oValue, 1);
    }

    /**
     * Because of the short-circuit &&, once any setValue returns false the later elements are not
     * applied. A three-element vector sets ID32, id and vmax and leaves vmin unchanged.
     */
    public boolean setValues(Vector values) {
        int size = values.size();
        boolean ret = true;
        for (int idx = 0; idx < size; idx ++) {
            ret = ret && setValue(idx, values.elementAt(idx));
        }
        return ret;
    }

    public int memoID() {
        return memoId;
    }

    public int key() {
        return get_ID32();
    }
    /**
     * Changes only the cached key; nothing is written to the buffer until set_ID32 or syncToMap
     * runs.
     */
    public void key(int id){
        recordKey = id;
    }
    public int offset() {
        return mapOffset;
    }

    /**
     * With copy set, memoId is read through get_ID32 at the new offset, so for a mapped record it
     * is the key already stored there. Dirty flags are reset because they referred to the old
     * position.
     */
    public void offset(int newOffset, boolean copy) {
        mapOffset = newOffset;
        if(copy) {
            memoId = get_ID32();
        }
        clearDirty();
    }

    /****************************************************************
     * 序列化*/
    public byte[] getBytes() {
        // Builds the same 44-byte layout as the buffer in native byte order. The name is copied
        // into a zero-filled 32-byte slot, so a short name is padded with zeros.
        ByteBuffer rec = ByteBuffer.allocate(size());
        rec.order(ByteOrder.nativeOrder());
        rec.position(0);
        byte[] bytes = {};
        byte[] aLimit = {};
        rec.putInt(get_ID32());
        aLimit = new byte[32];
        try {
            // If the encoding is unsupported, bytes stays empty and the name slot is written as 32
            // zero bytes.
            bytes = get_id().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for (int idx = 0; idx < bytes.length; idx++) {
            aLimit[idx] = bytes[idx];
        }
        rec.put(aLimit);
        rec.putFloat(get_vmax());
        rec.putFloat(get_vmin());
        return rec.array();
    }

    /**
     * Needs mapBuf, offset and setCS beforehand. Without a pending snapshot only the key is
     * written.
     */
    public synchronized void syncToMap() {
        if (null != mappedBuf) {
            if (mapOffset > 0) {
                byte[] bytes = {};
                byte[] aLimit = {};
                lock.enter();
                mappedBuf.position(mapOffset);
                // After putInt the position sits at mapOffset + 4, so the relative puts below land
                // on the name, vmax and vmin slots in order.
                mappedBuf.putInt(recordKey);
                // Flushes values captured while unmapped, for example by clone or by setters
                // called before the offset was set, and then clears them so later reads come from
                // the buffer.
                if (null != pending) {
                    aLimit = new byte[32];
                    try {
                        bytes = pending.id.getBytes(JRDBSet.RtdbEncoding);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    for (int idx = 0; idx < bytes.length; idx ++) {
                        aLimit[idx] = bytes[idx];
                    }
                    mappedBuf.put(aLimit);
                    mappedBuf.putFloat(pending.vmax);
                    mappedBuf.putFloat(pending.vmin);
                    pending = null;
                }
                lock.leave();
            }
        }
    }
    /**
     * Only the key is cached in memory for a mapped record; the other fields are read from the
     * buffer on every get, so refreshing recordKey is enough.
     */
    public synchronized void syncFromMap() {
        get_ID32();
    }
    public void mapBuf(MappedByteBuffer buf) {
        mappedBuf = buf;
    }

    /****************************************************************
     * 序列化*/
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Only the offset and the value vector are written; the buffer, lock and table links are
        // not serialized.
        out.writeInt(mapOffset);
        out.writeObject(getValues(0));
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Deserialization skips field initializers, so the flags array is rebuilt here. mappedBuf
        // is null afterward, so setValues stores everything in recordKey and a new snapshot even
        // though mapOffset is restored.
        dirtyFlags = new boolean[4];
        mapOffset = in.readInt();
        Vector vData = (Vector)in.readObject();
        setValues(vData);
    }
    @Override
    public Object clone() {
        // Produces an unmapped copy with no buffer, offset, lock or table, holding the current
        // values in a fresh snapshot. The key is taken from the cached recordKey without reading
        // the buffer.
        Record_NET_vlimit table = new Record_NET_vlimit();
        table.pending = new LimitSnapshot();
        table.recordKey = recordKey;
        table.pending.id = get_id();
        table.pending.vmax = get_vmax();
        table.pending.vmin = get_vmin();
        return table;
    }

    /**************************************************************************
     *设置下同步信号*/
    public void setCS(CriticalSection cs) {
        lock = cs;
    }

    /**
     * Values go through the public setters, so on a mapped target they mark dirty flags and may
     * push to WebGlobal. With blKey set, the key copied is the source's cached recordKey.
     */
    public void setRecord(Object oData, boolean blKey) {
        Record_NET_vlimit rec = (Record_NET_vlimit)oData;
        if (blKey) {
            set_ID32(rec.recordKey);
        }
        set_id(rec.get_id());
        set_vmax(rec.get_vmax());
        set_vmin(rec.get_vmin());
    }

    @Override
    public boolean equals(Object oRef) {
        if (!(oRef instanceof Record_NET_vlimit)) {
            return false;
        }
        Record_NET_vlimit pDat = (Record_NET_vlimit)oRef;
        if (recordKey != pDat.recordKey) {
            return false;
        }
        if (!get_id().equals(pDat.get_id())) {
            return false;
        }
        // Limits compare with !=, so a NaN limit never equals anything and 0.0f equals -0.0f; the
        // key compared is the cached recordKey.
        if (get_vmax() != pDat.get_vmax()) {
            return false;
        }
        if (get_vmin() != pDat.get_vmin()) {
            return false;
        }
        return true;
    }
    /**
     * The lock is held across the position-then-read pair because both steps share the buffer's
     * single position.
     */
    public synchronized int get_ID32() {
        int val = 0;
        if (null != mappedBuf) {
            if (mapOffset > 0) {
                lock.enter();
                mappedBuf.position(mapOffset + 0);
                val = mappedBuf.getInt();
                recordKey = val;
                lock.leave();
            } else {
                val = recordKey;
            }
        } else {
            val = recordKey;
        }
        return val;
    }
    /**
     * The cache is updated first so the value survives when no buffer is attached. No dirty flag
     * is set and nothing is pushed to the web.
     */
    public synchronized void set_ID32(int val) {
        recordKey = val;
        if (null != mappedBuf) {
            if (mapOffset > 0) {
                lock.enter();
                mappedBuf.position(mapOffset + 0);
                mappedBuf.putInt(recordKey);
                lock.leave();
            }
        }
    }
    public synchronized  String get_id() {
        String val = "";
        if (null != mappedBuf) {
            if (mapOffset > 0) {
                lock.enter();
                byte[] aLimit = {};
                mappedBuf.position(mapOffset + 4);
                aLimit = new byte[32];
                byte[] integral = new byte[32];
                mappedBuf.get(aLimit);
                // Stops at the first zero byte; integral stays zero-filled after that point.
                for (int i = 0; i < aLimit.length && 0 !=aLimit[i]; i ++) {
                    integral[i] = aLimit[i];
                }
                try {
                    // trim strips the trailing zero characters. For example, stored bytes "AB"
                    // followed by 30 zeros decode to "AB" plus 30 NUL characters, and trim returns
                    // "AB". Leading or trailing spaces in the name are removed as well.
                    val = new String(integral, JRDBSet.RtdbEncoding).trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                lock.leave();
            } else {
                if (null == pending) {
                    pending = new LimitSnapshot();
                }
                val = pending.id;
            }
        } else {
            if (null == pending) {
                pending = new LimitSnapshot();
            }
            val = pending.id;
        }
        return val;
    }
    public synchronized void set_id(String val) {
        setIdInternal(val, false);
    }

    /**
     * A null string is ignored without any change. The new value is cut by Utils.getLimitString to
     * leave room for a terminating zero within the 32-byte slot.
     */
    private synchronized void setIdInternal(String newStr, boolean noWeb) {
        if (null == newStr) return;
        int len = 32 -1;
        newStr = Utils.getLimitString(newStr, len);
        if (null != mappedBuf) {
            if (mapOffset > 0) {
                lock.enter();
                mappedBuf.position(mapOffset + 4);
                byte[] aLimit = {};
                byte[] bytes = {};
                aLimit = new byte[32];
                try {
                    bytes = newStr.getBytes(JRDBSet.RtdbEncoding);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The whole zero-filled 32-byte array is written, so bytes left over from a longer
                // previous name are cleared.
                for (int iIndex = 0; iIndex < bytes.length && iIndex < aLimit.length; iIndex ++) {
                    aLimit[iIndex] = bytes[iIndex];
                }
                mappedBuf.put(aLimit);
                lock.leave();
                dirtyFlags[1] = true;
                if (WebGlobal.isWeb && (!noWeb) && WebGlobal.isControlMode) {
                    // The key sent is read again through get_ID32, so it reflects the buffer
                    // rather than a possibly older cache.
                    WebGlobal.setValue(1120, get_ID32(), 1, 13, newStr);
                }
            } else {
                if (null == pending) {
                    pending = new LimitSnapshot();
                }
                pending.id = newStr;
            }
        } else {
            if (null == pending) {
                pending = new LimitSnapshot();
            }
            pending.id = newStr;
        }
    }
    /**
     * Reads the float at byte 36 of the record; unmapped records return the snapshot value, 0.0f
     * until set.
     */
    public synchronized  float get_vmax() {
        float val = 0.0f;
        if (null != mappedBuf) {
            if (mapOffset > 0) {
                lock.enter();
                mappedBuf.position(mapOffset + 36);
                val = mappedBuf.getFloat();
                lock.leave();
            } else {
                if (null == pending) {
                    pending = new LimitSnapshot();
                }
                val = pending.vmax;
            }
        } else {
            if (null == pending) {
                pending = new LimitSnapshot();
            }
            val = pending.vmax;
        }
        return val;
    }
    public synchronized void set_vmax(float val) {
        setVmaxInternal(val, false);
    }

    /**
     * Only the mapped path marks the dirty flag and may notify WebGlobal. Unmapped writes stay in
     * the snapshot until syncToMap copies them.
     */
    private synchronized void setVmaxInternal(float newVmax, boolean noWeb) {
        if (null != mappedBuf) {
            if (mapOffset > 0) {
                lock.enter();
                mappedBuf.position(mapOffset + 36);
                mappedBuf.putFloat(newVmax);
                lock.leave();
                dirtyFlags[2] = true;
                if (WebGlobal.isWeb && (!noWeb) && WebGlobal.isControlMode) {
                    WebGlobal.setValue(1120, get_ID32(), 2, 11, newVmax);
                }
            } else {
                if (null == pending) {
                    pending = new LimitSnapshot();
                }
                pending.vmax = newVmax;
            }
        } else {
            if (null == pending) {
                pending = new LimitSnapshot();
            }
            pending.vmax = newVmax;
        }
    }
    public synchronized  float get_vmin() {
        float val = 0.0f;
        if (null != mappedBuf) {
            if (mapOffset > 0) {
                lock.enter();
                mappedBuf.position(mapOffset + 40);
                val = mappedBuf.getFloat();
                lock.leave();
            } else {
                if (null == pending) {
                    pending = new LimitSnapshot();
                }
                val = pending.vmin;
            }
        } else {
            if (null == pending) {
                pending = new LimitSnapshot();
            }
            val = pending.vmin;
        }
        return val;
    }
    public synchronized void set_vmin(float val) {
        setVminInternal(val, false);
    }

    /**
     * Same pattern as setVmaxInternal, but for the float at byte 40; the flag set is index 3.
     */
    private synchronized void setVminInternal(float newVmin, boolean noWeb) {
        if (null != mappedBuf) {
            if (mapOffset > 0) {
                lock.enter();
                mappedBuf.position(mapOffset + 40);
                mappedBuf.putFloat(newVmin);
                lock.leave();
                dirtyFlags[3] = true;
                if (WebGlobal.isWeb && (!noWeb) && WebGlobal.isControlMode) {
                    WebGlobal.setValue(1120, get_ID32(), 3, 11, newVmin);
                }
            } else {
                if (null == pending) {
                    pending = new LimitSnapshot();
                }
                pending.vmin = newVmin;
            }
        } else {
            if (null == pending) {
                pending = new LimitSnapshot();
            }
            pending.vmin = newVmin;
        }
    }
    public void clearDirty() {
        for (int idx = 0; idx < 4; idx ++) {
            dirtyFlags[idx] = false;
        }
    }

    /**
     * Returns the dirty indexes 1 to 3 in ascending order. For example, after mapped writes to id
     * and vmin it returns [1, 3], and after clearDirty or offset it returns an empty array.
     */
    public int[] getDirty() {
        ArrayList indexer = new ArrayList();
        for (int idx = 1; idx < 4; idx ++) {
            if (dirtyFlags[idx]) {
                indexer.add(idx);
            }
        }
        int[] index = new int[indexer.size()];
        for (int idx = 0; idx < indexer.size(); idx ++) {
            index[idx] = ((Integer)indexer.get(idx)).intValue();
        }
        return index;
    }

    public void setDBTable(DBTable db) {
        dbTable = db;
    }

    /**
     * Does nothing until setDBTable has supplied a table.
     */
    public void broadcast() {
        if (null != dbTable) {
            dbTable.broadcast(this);
        }
    }

}
