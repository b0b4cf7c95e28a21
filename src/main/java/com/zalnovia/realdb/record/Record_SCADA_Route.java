/*
 * Models one route record of five ints (ID32, uDPUID, uChannelID, iPriority, iUseAddr) that is
 * either bound to a shared memory-mapped buffer, where it takes 20 bytes at its offset, or
 * unbound, keeping the ID in key and the other four in a lazily created CachedValues. Access by
 * index, by name or by C name goes through getFields and the switches in getValue or assignValue
 * to the typed get_/set_ methods, which pick buffer or cache on each call. Every buffer access
 * repositions the buffer between criticalSection.enter and leave, so setCS must come before
 * binding. Writes to a bound record set dirty flags read by getDirty and can notify WebGlobal,
 * while syncToMap moves cached values into the buffer once it is bound.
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

public class Record_SCADA_Route implements Serializable, TableRecord {
    /**
     * Starts at -1, and the accessors treat any offset of 0 or less as unbound, so a record at
     * offset 0 would use its cache instead of the buffer.
     */
    private int offset = -1;
    private MappedByteBuffer buffer = null;
    private CriticalSection criticalSection = null;
    /**
     * Last known ID; get_ID32 refreshes it from the buffer on every call while bound, so reading
     * the field directly can give an older value.
     */
    private int key = 0;
    /**
     * ID captured by offset(..., true) and returned by memoID.
     */
    private int memo = 0;
    /**
     * One flag per getValue index; index 0 is never set, and only writes to a bound record set the
     * others.
     */
    private boolean[] dirtyFlags = new boolean[5];
    private DBTable dbTable = null;

    // Holds field values while the record is not bound to the mapped buffer
    private CachedValues cachedValues = null;
    /**
     * Created by any unbound getter or setter and set to null by syncToMap once its values reach
     * the buffer; its ints start at 0, so an unbound field never set reads 0.
     */
    class CachedValues {
        private int dpuid = 0;
        private int channelId = 0;
        private int priority = 0;
        private int useAddr = 0;
    }

    /**
     * fieldType 0 to 4 selects one of five tables; any other value returns null, and callers that
     * take its length then throw NullPointerException.
     */
    public String[] getFields(int fieldType) {
        String[] fields = null;
        switch (fieldType) {
            case 0: fields = FieldTables.SCADA_Route.names; break;
            case 1: fields = FieldTables.SCADA_Route.cnames; break;
            case 2: fields = FieldTables.SCADA_Route.types; break;
            case 3: fields = FieldTables.SCADA_Route.fieldIds; break;
            case 4: fields = FieldTables.SCADA_Route.fieldSizes; break;
        }
        return fields;
    }

    /**
     * Index n matches the field at offset + 4n in the buffer; an index outside 0 to 4 yields null.
     */
    public Object getValue(int index) {
        Integer object = null;
        switch (index) {
            case 0: object = get_ID32(); break;
            case 1: object = get_uDPUID(); break;
            case 2: object = get_uChannelID(); break;
            case 3: object = get_iPriority(); break;
            case 4: object = get_iUseAddr(); break;
        }
        return object;
    }

    /**
     * The first case-insensitive match wins and its position in the table is used as the getValue
     * index, so each table must list fields in getValue order; no match returns null.
     */
    private Object findValue(String name, int nameType) {
        Object object = null;
        String[] strings = getFields(nameType);
        for (int i = 0; i < strings.length; i++) {
            if (name.compareToIgnoreCase(strings[i]) == 0) {
                object = getValue(i);
                break;
            }
        }
        return object;
    }

    public Object getValue(String name) {
        return findValue(name, 0);
    }

    public Object getValueByCName(String name) {
        return findValue(name, 1);
    }

    /**
     * Reads each index from 0 up to the length of the names table, giving the Vector shape that
     * setValues and readState expect.
     */
    public Vector getValues(int fieldType) {
        Vector values = new Vector();
        int i = getFields(0).length;
        for (int j = 0; j < i; j++) {
            values.addElement(getValue(j));
        }
        return values;
    }

    public boolean setValue(int index, Object value) {
        return assignValue(index, value, false);
    }

    /**
     * Same as setValue but passes fromWeb true, which stores the value without sending a WebGlobal
     * notice.
     */
    public boolean updateWebValue(int index, Object value) {
        return assignValue(index, value, true);
    }

    /**
     * value must be an Integer: another type throws ClassCastException and null throws
     * NullPointerException. An index outside 0 to 4 changes nothing and returns false; index 0
     * goes to set_ID32, which ignores fromWeb.
     */
    private boolean assignValue(int index, Object value, boolean fromWeb) {
        boolean ok = false;
        switch (index) {
            case 0:
                set_ID32(((Integer)value).intValue());
                ok = true;
                break;
            case 1:
                writeDpuid(((Integer)value).intValue(), fromWeb);
                ok = true;
                break;
            case 2:
                writeChannelId(((Integer)value).intValue(), fromWeb);
                ok = true;
                break;
            case 3:
                writePriority(((Integer)value).intValue(), fromWeb);
                ok = true;
                break;
            case 4:
                writeUseAddr(((Integer)value).intValue(), fromWeb);
                ok = true;
        }
        return ok;
    }

    /**
     * Matches names as findValue does and writes through setValue, so a by-name write always
     * counts as not coming from the web.
     */
    private boolean assignValueByName(String name, Object value, int nameType) {
        boolean ok = false;
        String[] strings = getFields(nameType);
        for (int i = 0; i < strings.length; i++) {
            if (name.compareToIgnoreCase(strings[i]) == 0) {
                ok = setValue(i, value);
                break;
            }
        }
        return ok;
    }

    public boolean setValue(String name, Object value) {
        return assignValueByName(name, value, 0);
    }

    public boolean setValueByCName(String name, Object value) {
        return assignValueByName(name, value, 1);
    }

    /**
     * Element j is written to index j, and the && short-circuits, so nothing is written after the
     * first false result; for example a Vector of six elements writes the first five and returns
     * false for the sixth.
     */
    public boolean setValues(Vector values) {
        int i = values.size();
        boolean ok = true;
        for (int j = 0; j < i; j++) {
            ok = (ok) && (setValue(j, values.elementAt(j)));
        }
        return ok;
    }

    public int memoID() {
        return this.memo;
    }

    /**
     * Reads through get_ID32, so a bound record reports the ID now in the buffer rather than the
     * key field.
     */
    public int key() {
        return get_ID32();
    }

    /**
     * Sets only the key field; on a bound record the next get_ID32 replaces it with the buffer
     * value.
     */
    public void key(int newKey) {
        this.key = newKey;
    }

    public int offset() {
        return this.offset;
    }

    public void offset(int offset, boolean isMemo) {
        this.offset = offset;
        // With isMemo true, the key is reloaded from the new offset and kept as memo. The
        // dirty flags are always cleared, so moving a record leaves no pending changes.
        if (isMemo) {
            get_ID32();
            this.memo = this.key;
        }
        clearDirty();
    }

    /**
     * Five 4-byte ints at offsets 0, 4, 8, 12 and 16.
     */
    public int size() {
        return 20;
    }

    /**
     * Lays out the fields in buffer order using native byte order, reading each through its getter
     * so it works bound or unbound.
     */
    public byte[] getBytes() {
        ByteBuffer buf = ByteBuffer.allocate(size());
        buf.order(ByteOrder.nativeOrder());
        buf.position(0);
        buf.putInt(get_ID32());
        buf.putInt(get_uDPUID());
        buf.putInt(get_uChannelID());
        buf.putInt(get_iPriority());
        buf.putInt(get_iUseAddr());
        return buf.array();
    }

    /**
     * putInt advances the position, so after the ID at offset + 0 the four cached ints land at 4,
     * 8, 12 and 16. Without a cache only the ID is written. The cache is dropped once written, so
     * a record unbound later starts again from zeros.
     */
    public synchronized void syncToMap() {
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset);
            this.buffer.putInt(this.key);
            if (cachedValues != null) {
                this.buffer.putInt(this.cachedValues.dpuid);
                this.buffer.putInt(this.cachedValues.channelId);
                this.buffer.putInt(this.cachedValues.priority);
                this.buffer.putInt(this.cachedValues.useAddr);
                cachedValues = null;
            }
            this.criticalSection.leave();
        }
    }

    /**
     * Reloads only the ID into key; the other fields need no reload because bound getters read the
     * buffer on every call.
     */
    public synchronized void syncFromMap() {
        get_ID32();
    }

    /**
     * Binding also needs an offset above 0; until then accessors keep using the cache.
     */
    public void mapBuf(MappedByteBuffer buf) {
        this.buffer = buf;
    }

    private void writeState(ObjectOutputStream out) throws IOException {
        out.writeInt(this.offset);
        out.writeObject(getValues(0));
    }

    /**
     * After deserialization buffer and criticalSection are null, so setValues takes the unbound
     * path: the ID goes to key and the rest into a new cache, while the saved offset is kept.
     */
    private void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.offset = in.readInt();
        setValues((Vector)in.readObject());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        writeState(out);
    }

    /**
     * Deserialization does not run this class's field initializers, so dirtyFlags is created here;
     * clearDirty and getDirty would otherwise fail on null.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.dirtyFlags = new boolean[5];
        readState(in);
    }

    @Override
    public Object clone() {
        // The copy is unbound, with no buffer, offset, critical section or table; the four values
        // are read through the getters into its cache, while the ID comes from the key field
        // rather than get_ID32.
        Record_SCADA_Route copy = new Record_SCADA_Route();
        copy.cachedValues = new CachedValues();

        copy.key = this.key;
        copy.cachedValues.dpuid = this.get_uDPUID();
        copy.cachedValues.channelId = this.get_uChannelID();
        copy.cachedValues.priority = this.get_iPriority();
        copy.cachedValues.useAddr = this.get_iUseAddr();

        return copy;
    }

    public void setCS(CriticalSection cs) {
        this.criticalSection = cs;
    }

    /**
     * Copies the four non-ID values through this record's setters, so a bound target writes the
     * buffer, sets dirty flags and may notify the web. Only when autoIncrement is true is the
     * source's key field copied as the ID; otherwise this record keeps its own.
     */
    public void setRecord(Object record, boolean autoIncrement) {
        Record_SCADA_Route source = (Record_SCADA_Route)record;

        if (autoIncrement) set_ID32(source.key);
        set_uDPUID(source.get_uDPUID());
        set_uChannelID(source.get_uChannelID());
        set_iPriority(source.get_iPriority());
        set_iUseAddr(source.get_iUseAddr());
    }

    @Override
    public boolean equals(Object obj) {
        // Compares key fields directly and the other four through getters, so a bound record is
        // compared on buffer contents.
        if (!(obj instanceof Record_SCADA_Route)) {
            return false;
        }
        Record_SCADA_Route other = (Record_SCADA_Route)obj;
        if (this.key != other.key) return false;
        if (this.get_uDPUID() != other.get_uDPUID()) return false;
        if (this.get_uChannelID() != other.get_uChannelID()) return false;
        if (this.get_iPriority() != other.get_iPriority()) return false;
        if (this.get_iUseAddr() != other.get_iUseAddr()) return false;
        return true;
    }

    /**
     * Positioning and reading are two steps on the buffer's shared position, so both stay between
     * enter and leave; unbound, key is returned unchanged.
     */
    public synchronized int get_ID32() {
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 0);
            this.key = this.buffer.getInt();
            this.criticalSection.leave();
        }
        return this.key;
    }

    /**
     * key is updated bound or not; unlike the other setters this sets no dirty flag and sends no
     * web notice.
     */
    public synchronized void set_ID32(int id) {
        this.key = id;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 0);
            this.buffer.putInt(this.key);

            this.criticalSection.leave();
        }
    }

    /**
     * Reads 4 bytes at offset + 4 while bound; otherwise returns the cached value, creating the
     * cache if needed, so an unbound record with no cache reads 0.
     */
    public synchronized int get_uDPUID() {
        int i = 0;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 4);
            i = this.buffer.getInt();
            this.criticalSection.leave();
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            i = this.cachedValues.dpuid;
        }
        return i;
    }

    public synchronized void set_uDPUID(int value) {
        writeDpuid(value, false);
    }

    /**
     * Bound writes go straight to the buffer and set flag 1; unbound writes only update the cache,
     * set no flag, and reach the buffer later through syncToMap.
     */
    private synchronized void writeDpuid(int value, boolean fromWeb) {
        int j = value;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 4);
            this.buffer.putInt(j);

            this.criticalSection.leave();
            this.dirtyFlags[1] = true;
            // The web notice is sent only for a bound record and only when fromWeb is false,
            // so updateWebValue stores the value without sending it back out. The third argument
            // equals this field's index in getValue.
            if ((WebGlobal.isWeb) && ((!fromWeb) && (WebGlobal.isControlMode))) {
                int i = 5;
                WebGlobal.setValue(2124, get_ID32(), 1, i, j);
            }
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            this.cachedValues.dpuid = j;
        }
    }

    public synchronized int get_uChannelID() {
        int i = 0;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 8);
            i = this.buffer.getInt();
            this.criticalSection.leave();
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            i = this.cachedValues.channelId;
        }
        return i;
    }

    public synchronized void set_uChannelID(int value) {
        writeChannelId(value, false);
    }

    /**
     * Same pattern as writeDpuid for the field at offset + 8, with dirty flag and notice index 2.
     */
    private synchronized void writeChannelId(int value, boolean fromWeb) {
        int j = value;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 8);
            this.buffer.putInt(j);

            this.criticalSection.leave();
            this.dirtyFlags[2] = true;
            if ((WebGlobal.isWeb) && ((!fromWeb) && (WebGlobal.isControlMode))) {
                int i = 5;
                WebGlobal.setValue(2124, get_ID32(), 2, i, j);
            }
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            this.cachedValues.channelId = j;
        }
    }

    public synchronized int get_iPriority() {
        int i = 0;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 12);
            i = this.buffer.getInt();
            this.criticalSection.leave();
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            i = this.cachedValues.priority;
        }
        return i;
    }

    public synchronized void set_iPriority(int value) {
        writePriority(value, false);
    }

    /**
     * Same pattern for the field at offset + 12, with dirty flag and notice index 3.
     */
    private synchronized void writePriority(int value, boolean fromWeb) {
        int j = value;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 12);
            this.buffer.putInt(j);

            this.criticalSection.leave();
            this.dirtyFlags[3] = true;
            if ((WebGlobal.isWeb) && ((!fromWeb) && (WebGlobal.isControlMode))) {
                int i = 5;
                WebGlobal.setValue(2124, get_ID32(), 3, i, j);
            }
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            this.cachedValues.priority = j;
        }
    }

    public synchronized int get_iUseAddr() {
        int i = 0;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 16);
            i = this.buffer.getInt();
            this.criticalSection.leave();
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            i = this.cachedValues.useAddr;
        }
        return i;
    }

    public synchronized void set_iUseAddr(int value) {
        writeUseAddr(value, false);
    }

    /**
     * Same pattern for the field at offset + 16, with dirty flag and notice index 4.
     */
    private synchronized void writeUseAddr(int value, boolean fromWeb) {
        int j = value;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 16);
            this.buffer.putInt(j);

            this.criticalSection.leave();
            this.dirtyFlags[4] = true;
            if ((WebGlobal.isWeb) && ((!fromWeb) && (WebGlobal.isControlMode))) {
                int i = 5;
                WebGlobal.setValue(2124, get_ID32(), 4, i, j);
            }
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            this.cachedValues.useAddr = j;
        }
    }

    /**
     * Index 0 is cleared too, though no setter sets it.
     */
    public void clearDirty() {
        for (int i = 0; i < 5; i++) {
            this.dirtyFlags[i] = false;
        }
    }

    /**
     * Index 0 is skipped because the ID never sets a flag. For example, after set_uChannelID and
     * set_iUseAddr on a bound record it returns {2, 4}; after clearDirty, an empty array.
     */
    public int[] getDirty() {
        ArrayList dirty = new ArrayList();
        for (int i = 1; i < 5; i++) {
            if (this.dirtyFlags[i]) {
                dirty.add(Integer.valueOf(i));
            }
        }
        int[] indexes = new int[dirty.size()];
        for (int j = 0; j < dirty.size(); j++) {
            indexes[j] = ((Integer)dirty.get(j)).intValue();
        }
        return indexes;
    }

    public void setDBTable(DBTable table) {
        this.dbTable = table;
    }

    /**
     * Does nothing until setDBTable has given a table; otherwise hands this record to that table.
     */
    public void broadcast() {
        if (this.dbTable != null) this.dbTable.broadcast(this);
    }
}
