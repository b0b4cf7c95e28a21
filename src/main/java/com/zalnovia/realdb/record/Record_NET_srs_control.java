/*
 * Holds one 24-byte table record of six native-order ints (id, srscbk, srsloadk, srstransk,
 * srsreadyk, q). Each value is read from and written to a shared memory-mapped buffer, or to a
 * lazily created in-object cache when the record is not mapped. A record counts as mapped only
 * while mappedBuffer is set and fileOffset is above zero, and every accessor checks this on each
 * call. Mapped access is wrapped in the critical section, so setCS must be called before a mapped
 * record is read or written. Values can be reached by column index 0 to 5 or by a case-insensitive
 * name looked up in FieldTables. Mapped setters mark dirty flags and may push the change to
 * WebGlobal, while syncToMap moves cached values into the buffer once an offset is assigned.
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

public class Record_NET_srs_control implements Serializable, TableRecord {

    /**
     * Byte offset of this record inside the mapped buffer, starting at -1. Accessors test for a
     * value above zero, so an offset of 0 is also handled as unmapped.
     */
    private int fileOffset = -1;
    private MappedByteBuffer mappedBuffer = null;
    private CriticalSection criticalSection = null;

    /**
     * Local copy of the id. get_ID32 refreshes it from the buffer whenever the record is mapped.
     */
    private int recordId = 0;
    /**
     * Id captured by offset(value, true), which memoID returns unchanged until the next memoizing
     * call.
     */
    private int memoizedId = 0;

    // 0:id; 1:srscbk; 2:srsloadk; 3:srstransk; 4:srsreadyk; 5:q
    private boolean[] dirtyFlags = new boolean[6];

    private DBTable dbTable = null;

    // values held while the record is not backed by the mapped buffer
    class CachedValues {
        private int srscbk = 0;
        private int srsloadk = 0;
        private int srstransk = 0;
        private int srsreadyk = 0;
        private int q = 0;
    }
    /**
     * Stays null until a getter or setter runs on an unmapped record. syncToMap writes its five
     * values into the buffer and then drops it, so later reads go to the map.
     */
    private CachedValues cache = null;

    public Record_NET_srs_control() {
    }

    /**
     * The type argument picks the name, C-name, type, id or size array. Only 0 to 4 are handled,
     * and any other value returns null.
     */
    public String[] getFields(int type) {
        String[] fields = null;
        switch (type) {
            case 0: fields = FieldTables.NET_srs_control.names; break;
            case 1: fields = FieldTables.NET_srs_control.cnames; break;
            case 2: fields = FieldTables.NET_srs_control.types; break;
            case 3: fields = FieldTables.NET_srs_control.fieldIds; break;
            case 4: fields = FieldTables.NET_srs_control.fieldSizes; break;
        }
        return fields;
    }

    /**
     * Boxes the getter result for columns 0 to 5. Any other column returns null.
     */
    public Object getValue(int col) {

        Integer value = null;

        switch (col) {
            case 0: value = get_ID32(); break;
            case 1: value = get_srscbk(); break;
            case 2: value = get_srsloadk(); break;
            case 3: value = get_srstransk(); break;
            case 4: value = get_srsreadyk(); break;
            case 5: value = get_q(); break;
        }

        return value;
    }

    /**
     * Case-insensitive linear search in which a name's position is used as the column index, so
     * each array must list columns in getValue's order. For example, "SRSLOADK" matches index 2
     * and returns get_srsloadk(). If no name matches, the result is null.
     */
    private Object getValueFromFields(String field, int type) {
        Object value = null;
        String[] fields = getFields(type);
        for(int i = 0; i < fields.length; ++i) {
            if(field.compareToIgnoreCase(fields[i]) == 0) {
                value = getValue(i);
                break;
            }
        }
        return value;
    }

    public Object getValue(String field) {
        return getValueFromFields(field, 0);
    }

    public Object getValueByCName(String field) {
        return getValueFromFields(field, 1);
    }

    /**
     * The type argument is not used. The element count always comes from the name array (type 0),
     * giving one value per column in index order.
     */
    public Vector getValues(int type) {
        Vector values = new Vector();

        int count = getFields(0).length;
        for(int i = 0; i < count; ++i) {
            values.addElement(getValue(i));
        }

        return values;
    }

    /**
     * Treated as a local change, so a mapped write may be sent on to WebGlobal.
     */
    public boolean setValue(int col, Object value) {
        return setValueInternal(col,value,false);
    }

    /**
     * Marks the value as coming from the web side, which stops the mapped setters from sending it
     * back to WebGlobal.
     */
    public boolean updateWebValue(int col, Object value) {
        return setValueInternal(col,value,true);
    }

    /**
     * The value is cast to Integer and unboxed, so a non-Integer throws ClassCastException and
     * null throws NullPointerException. A column outside 0 to 5 returns false and changes nothing.
     * Column 0 goes through set_ID32, which neither sets a dirty flag nor notifies the web side.
     */
    private boolean setValueInternal(int col, Object value, boolean isWebValue) {

        boolean result = false;

        switch (col) {
            case 0:
                set_ID32((Integer)value);
                result = true;
                break;

            case 1:
                updateSrscbk((Integer)value,isWebValue);
                result = true;
                break;

            case 2:
                updateSrsloadk((Integer)value,isWebValue);
                result = true;
                break;

            case 3:
                updateSrstransk((Integer)value,isWebValue);
                result = true;
                break;

            case 4:
                updateSrsreadyk((Integer) value, isWebValue);
                result = true;
                break;

            case 5:
                updateQ((Integer) value, isWebValue);
                result = true;
                break;

            default:
                break;
        }

        return result;
    }

    /**
     * Matches come through setValue(int, Object), so writes made by name are never treated as web
     * values.
     */
    private boolean setValueInFields(String field, Object value, int type) {
        boolean result = false;
        String[] fields = getFields(type);
        for (int i = 0; i < fields.length; i++) {
            if (field.compareToIgnoreCase(fields[i]) == 0) {
                result = setValue(i, value);
                break;
            }
        }
        return result;
    }

    public boolean setValue(String field, Object value) {
        return setValueInFields(field, value, 0);
    }

    public boolean setValueByCName(String field, Object value) {
        return setValueInFields(field, value, 1);
    }

    /**
     * Elements are applied in order as columns 0, 1, 2 and so on. Because && short-circuits, the
     * first false result stops the rest from being set. For example, a seventh element reaches
     * column 6, which returns false.
     */
    public boolean setValues(Vector values) {

        int size = values.size();

        boolean result = true;
        for(int i = 0; i < size; ++i) {
            result = result && setValue(i, values.elementAt(i));
        }

        return result;
    }

    public int memoID() {
        return memoizedId;
    }

    public int key() {
        return get_ID32();
    }

    /**
     * Changes only the local copy. On a mapped record, the next get_ID32 replaces it with the id
     * stored in the buffer.
     */
    public void key(int value) {
        recordId = value;
    }

    public int offset() {
        return fileOffset;
    }

    /**
     * Setting a positive offset puts a record with a buffer into mapped mode. With isMemoize,
     * get_ID32 first reads the id at the new offset into recordId before it is memoized. Dirty
     * flags are cleared last, so writes made before relocation are not reported.
     */
    public void offset(int value, boolean isMemoize) {
        fileOffset = value;
        if(isMemoize) {
            get_ID32();
            memoizedId = recordId;
        }
        clearDirty();
    }

    /**
     * Six 4-byte ints, 6 × 4 = 24.
     */
    public int size() {
        return 24;
    }

    /**
     * Builds a standalone copy with the same layout as in the map: id at byte 0, then srscbk at 4,
     * srsloadk at 8, srstransk at 12, srsreadyk at 16 and q at 20. Each value comes from the map
     * or the cache, depending on the current mode.
     */
    public byte[] getBytes() {

        ByteBuffer buffer = ByteBuffer.allocate(size());
        // Native order is set explicitly because a new ByteBuffer is big-endian by default.
        buffer.order(ByteOrder.nativeOrder());

        buffer.position(0);

        // field: id
        buffer.putInt(get_ID32());
        // field: srscbk
        buffer.putInt(get_srscbk());
        // field: srsloadk
        buffer.putInt(get_srsloadk());
        // field: srstransk
        buffer.putInt(get_srstransk());
        // field: srsreadyk
        buffer.putInt(get_srsreadyk());
        // field: q
        buffer.putInt(get_q());

        return buffer.array();
    }

    /**
     * Writes recordId at fileOffset. The relative putInt calls advance the position, so the five
     * cached values land at offsets +4 to +20 in order. With no cache, only the id is written. The
     * cache is then dropped so later reads come from the buffer.
     */
    public synchronized void syncToMap() {
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset);

            // field: id
            mappedBuffer.putInt(recordId);

            // field: srscbk
            // field: srsloadk
            // field: srstransk
            // field: srsreadyk
            // field: q
            if(cache != null) {
                mappedBuffer.putInt(cache.srscbk);
                mappedBuffer.putInt(cache.srsloadk);
                mappedBuffer.putInt(cache.srstransk);
                mappedBuffer.putInt(cache.srsreadyk);
                mappedBuffer.putInt(cache.q);
                cache = null;
            }
            criticalSection.leave();
        }
    }

    /**
     * Only the id needs refreshing, because the other getters read the buffer on every call.
     */
    public synchronized void syncFromMap() {
        // field: id
        get_ID32();
    }

    /**
     * Setting the buffer alone does not switch the record to mapped mode until fileOffset is above
     * zero.
     */
    public void mapBuf(MappedByteBuffer buffer) {
        mappedBuffer = buffer;
    }

    /**
     * Only the offset and the column values are written. The buffer, critical section and table
     * are not written by these custom methods.
     */
    private void writeRecordState(ObjectOutputStream os) throws IOException {
        os.writeInt(fileOffset);
        os.writeObject(getValues(0));
    }

    /**
     * After deserialization mappedBuffer is null, so setValues stores the values in the cache
     * rather than in a buffer.
     */
    private void readRecordState(ObjectInputStream is) throws IOException, ClassNotFoundException {
        fileOffset = is.readInt();
        setValues((Vector)is.readObject());
    }

    private void writeObject(ObjectOutputStream os) throws IOException {
        writeRecordState(os);
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
        // Field initializers do not run when a Serializable object is deserialized, so without
        // this line the flag array would be null.
        dirtyFlags = new boolean[6];
        readRecordState(is);
    }

    @Override
    public Object clone() {

        // The copy is unmapped and holds its values in a fresh cache, with fileOffset at -1 and no
        // buffer, critical section or table. The id is copied from the recordId field without
        // re-reading the map.
        Record_NET_srs_control record = new Record_NET_srs_control();

        record.cache = new CachedValues();
        record.recordId = recordId;

        // field: srscbk
        record.cache.srscbk = get_srscbk();

        // field: srsloadk
        record.cache.srsloadk = get_srsloadk();

        // field: srstransk
        record.cache.srstransk = get_srstransk();

        // field: srsreadyk
        record.cache.srsreadyk = get_srsreadyk();

        // field: q
        record.cache.q = get_q();

        return record;
    }

    public void setCS(CriticalSection _cs) {
        criticalSection = _cs;
    }

    /**
     * Values are copied through the setters, so a mapped target writes to its buffer, sets dirty
     * flags and may notify WebGlobal. The source's recordId field is copied only when
     * isKeyRequired is true.
     */
    public void setRecord(Object _another, boolean isKeyRequired) {

        Record_NET_srs_control record = (Record_NET_srs_control)_another;

        if(isKeyRequired) {
            set_ID32(record.recordId);
        }

        // field: srscbk
        set_srscbk(record.get_srscbk());

        // field: srsloadk
        set_srsloadk(record.get_srsloadk());

        // field: srstransk
        set_srstransk(record.get_srstransk());

        // field: srsreadyk
        set_srsreadyk(record.get_srsreadyk());

        // field: q
        set_q(record.get_q());

    }

    @Override
    public boolean equals(Object _another) {

        // The id is compared through the recordId fields, while the other five values are compared
        // through the getters, so they reflect the map or the cache.
        if(!(_another instanceof Record_NET_srs_control)) {
            return false;
        }

        Record_NET_srs_control record = (Record_NET_srs_control)_another;

        // field: id
        if(recordId != record.recordId) {
            return false;
        }

        // field: srscbk
        if(get_srscbk() != record.get_srscbk()) {
            return false;
        }

        // field: srsloadk
        if(get_srsloadk() != record.get_srsloadk()) {
            return false;
        }

        // field: srstransk
        if(get_srstransk() != record.get_srstransk()) {
            return false;
        }

        // field: srsreadyk
        if(get_srsreadyk() != record.get_srsreadyk()) {
            return false;
        }

        // field: q
        if(get_q() != record.get_q()) {
            return false;
        }

        return true;
    }

    // field: id
    public synchronized int get_ID32() {
        // Re-reads the id from offset +0 on every mapped call and keeps it in recordId, so
        // unmapped calls return the last value seen.
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+0);
            recordId = mappedBuffer.getInt();
            criticalSection.leave();
        }
        return recordId;
    }

    /**
     * Writes recordId first, so an unmapped record still keeps the id. No dirty flag is set and no
     * web update is sent.
     */
    public synchronized void set_ID32(int value) {
        recordId = value;
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+0);
            mappedBuffer.putInt(recordId);
            criticalSection.leave();
        }
    }

    // field: srscbk
    public synchronized int get_srscbk() {

        int returnValue = 0;

        // Mapped reads come from offset +4. Unmapped reads create the cache on demand, so a fresh
        // record returns 0.
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+4);
            returnValue = mappedBuffer.getInt();
            criticalSection.leave();
        } else {
            if(cache == null) {
                cache = new CachedValues();
            }
            returnValue = cache.srscbk;
        }

        return returnValue;
    }

    public synchronized void set_srscbk(int value_par) {
        updateSrscbk(value_par,false);
    }

    /**
     * When mapped, the value is written at +4 and dirty flag 1 is set. It is also sent to
     * WebGlobal only when the web and control modes are both on and the value did not come from
     * the web. The critical section is left before get_ID32, which enters it again. When unmapped,
     * only the cache changes, with no dirty flag and no notification.
     */
    private synchronized void updateSrscbk(int value_par, boolean isWebValue) {
        int value = value_par;

        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+4);
            mappedBuffer.putInt(value);
            criticalSection.leave();

            dirtyFlags[1] = true;
            boolean sendValues = WebGlobal.isWeb && !isWebValue && WebGlobal.isControlMode;
            if (sendValues) {
                WebGlobal.setValue(1127,
                        get_ID32(), 1, 5, value);
            }
        } else {
            if(cache == null) {
                cache = new CachedValues();
            }
            cache.srscbk = value;
        }
    }

    // field: srsloadk
    public synchronized int get_srsloadk() {

        int returnValue = 0;

        // Same pattern as srscbk, at offset +8.
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+8);
            returnValue = mappedBuffer.getInt();
            criticalSection.leave();
        } else {
            if(cache == null) {
                cache = new CachedValues();
            }
            returnValue = cache.srsloadk;
        }

        return returnValue;
    }

    public synchronized void set_srsloadk(int value_par) {
        updateSrsloadk(value_par,false);
    }

    private synchronized void updateSrsloadk(int value_par, boolean isWebValue) {
        int value = value_par;

        // Writes at +8, marks flag 2 and sends column 2 under the same web conditions as srscbk.
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+8);
            mappedBuffer.putInt(value);
            criticalSection.leave();

            dirtyFlags[2] = true;
            boolean sendValues = WebGlobal.isWeb && !isWebValue && WebGlobal.isControlMode;
            if (sendValues) {
                WebGlobal.setValue(1127,
                        get_ID32(), 2, 5, value);
            }
        } else {
            if(cache == null) {
                cache = new CachedValues();
            }
            cache.srsloadk = value;
        }
    }

    // field: srstransk
    public synchronized int get_srstransk() {

        int returnValue = 0;

        // Same pattern as srscbk, at offset +12.
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+12);
            returnValue = mappedBuffer.getInt();
            criticalSection.leave();
        } else {
            if(cache == null) {
                cache = new CachedValues();
            }
            returnValue = cache.srstransk;
        }

        return returnValue;
    }

    public synchronized void set_srstransk(int value_par) {
        updateSrstransk(value_par,false);
    }

    private synchronized void updateSrstransk(int value_par, boolean isWebValue) {
        int value = value_par;

        // Writes at +12, marks flag 3 and sends column 3 under the same web conditions.
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+12);
            mappedBuffer.putInt(value);
            criticalSection.leave();

            dirtyFlags[3] = true;
            boolean sendValues = WebGlobal.isWeb && !isWebValue && WebGlobal.isControlMode;
            if (sendValues) {
                WebGlobal.setValue(1127,
                        get_ID32(), 3, 5, value);
            }
        } else {
            if(cache == null) {
                cache = new CachedValues();
            }
            cache.srstransk = value;
        }
    }

    // field: srsreadyk
    public synchronized int get_srsreadyk() {

        int returnValue = 0;

        // Same pattern as srscbk, at offset +16.
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+16);
            returnValue = mappedBuffer.getInt();
            criticalSection.leave();
        } else {
            if(cache == null) {
                cache = new CachedValues();
            }
            returnValue = cache.srsreadyk;
        }

        return returnValue;
    }

    public synchronized void set_srsreadyk(int value_par) {
        updateSrsreadyk(value_par,false);
    }

    private synchronized void updateSrsreadyk(int value_par, boolean isWebValue) {
        int value = value_par;

        // Writes at +16, marks flag 4 and sends column 4 under the same web conditions.
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+16);
            mappedBuffer.putInt(value);
            criticalSection.leave();

            dirtyFlags[4] = true;
            boolean sendValues = WebGlobal.isWeb && !isWebValue && WebGlobal.isControlMode;
            if (sendValues) {
                WebGlobal.setValue(1127,
                        get_ID32(), 4, 5, value);
            }
        } else {
            if(cache == null) {
                cache = new CachedValues();
            }
            cache.srsreadyk = value;
        }
    }

    // field: q
    public synchronized int get_q() {

        int returnValue = 0;

        // Same pattern as srscbk, at offset +20, which is the last int of the 24-byte record.
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+20);
            returnValue = mappedBuffer.getInt();
            criticalSection.leave();
        } else {
            if(cache == null) {
                cache = new CachedValues();
            }
            returnValue = cache.q;
        }

        return returnValue;
    }

    public synchronized void set_q(int value_par) {
        updateQ(value_par,false);
    }

    private synchronized void updateQ(int value_par, boolean isWebValue) {
        int value = value_par;

        // Writes at +20, marks flag 5 and sends column 5 under the same web conditions. Its fourth
        // argument is 6, where the other fields pass 5.
        if(mappedBuffer != null && fileOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(fileOffset+20);
            mappedBuffer.putInt(value);
            criticalSection.leave();

            dirtyFlags[5] = true;
            boolean sendValues = WebGlobal.isWeb && !isWebValue && WebGlobal.isControlMode;
            if (sendValues) {
                WebGlobal.setValue(1127,
                        get_ID32(), 5, 6, value);
            }
        } else {
            if(cache == null) {
                cache = new CachedValues();
            }
            cache.q = value;
        }
    }

    /**
     * Clears all six flags, including flag 0 for the id.
     */
    public void clearDirty() {
        for(int i = 0; i < dirtyFlags.length; ++i) {
            dirtyFlags[i] = false;
        }
    }

    /**
     * The scan starts at 1, so the id column is never reported. Columns come back in ascending
     * order; for example, flags set at 1 and 4 give {1, 4}.
     */
    public int[] getDirty() {
        ArrayList dirtyList = new ArrayList();
        for(int i = 1; i < dirtyFlags.length; ++i) {
            if(dirtyFlags[i]) {
                dirtyList.add(Integer.valueOf(i));
            }
        }

        int[] dirtyCols = new int[dirtyList.size()];
        for(int i = 0; i < dirtyList.size(); ++i) {
            dirtyCols[i] = ((Integer)dirtyList.get(i)).intValue();
        }

        return dirtyCols;
    }

    public void setDBTable(DBTable _dbTable) {
        dbTable = _dbTable;
    }

    /**
     * Does nothing until setDBTable has supplied a table.
     */
    public void broadcast() {
        if(dbTable != null) {
            dbTable.broadcast(this);
        }
    }

}
