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

/**
 * One row of four 4-byte integers (ID32, NDPTR, XFPTR, FPTR). It works in one of two modes. Mapped
 * mode applies when a buffer is set and offset is greater than 0: every get and set then goes
 * straight to the buffer. Detached mode uses id and the pointers object instead. An offset of 0 or
 * -1 counts as detached.
 */
public class Record_NET_r_ndxf implements Serializable, TableRecord
{
    private int offset = -1;
    private MappedByteBuffer buffer = null;
    private CriticalSection lock = null;
    private int id = 0;
    private int memo = 0;
    /**
     * Indexed like getValue. Slot 0 (ID32) is never set; only stores in mapped mode set slots 1 to
     * 3.
     */
    private boolean[] dirty = new boolean[4];
    private DBTable table = null;

    /**
     * retrieves a set of column names.
     *
     * @param fields name set, 0 (global names) to 4
     * @return String array of field names or null.
     */
    public String[] getFields(int fields) {
        // Any set number outside 0 to 4 leaves null, and the name lookups below then throw
        // NullPointerException.
        String[] fs = null;
        switch (fields) {
            case 0:
                fs = FieldTables.NET_r_ndxf.names;
                break;
            case 1:
                fs = FieldTables.NET_r_ndxf.cnames;
                break;
            case 2:
                fs = FieldTables.NET_r_ndxf.types;
                break;
            case 3:
                fs = FieldTables.NET_r_ndxf.fieldIds;
                break;
            case 4:
                fs = FieldTables.NET_r_ndxf.fieldSizes;
                break;
        }
        return fs;
    }

    /**
     * retrieves the field value based on index. Returns null when
     * the field index is not found.
     *
     * @param index field index 
     * @return Field value.
     */
    public Object getValue(int index) {
        Object value = null;
        switch (index) {
            case 0:
                value = get_ID32();
                break;
            case 1:
                value = get_ndptr();
                break;
            case 2:
                value = get_xfptr();
                break;
            case 3:
                value = get_fptr();
                break;
        }
        return value;
    }

    /**
     * The first case-insensitive match wins. A name at a list position past 3 matches but gets
     * null from getValue.
     */
    private Object findValue(String name, int searchType) {
        Object value = null;
        String[] fields = getFields(searchType);
        for (int i = 0; i < fields.length; i++) {
            if (name.compareToIgnoreCase(fields[i]) == 0) {
                value = getValue(i);
                break;
            }
        }
        return value;
    }

    /**
     * Retrieves the field value based on field name. This search uses global name.
     * Returns null when the field is not found.
     *
     * @param field field name to fetch the value for. Case insensitive.
     * @return Object
     */
    public Object getValue(String field) {
        return findValue(field, 0);
    }

    /**
     * Retrieves the field value based on field name. This search uses CNAME for 
     * the fields. 
     *
     * @param field java field name to fetch the value for. 
     * @return Object
     */
    public Object getValueByCName(String field) {
        return findValue(field, 1);
    }

    /**
     * retrieves available field values.
     *
     * @param searchType unused; the global field list is always used
     * @return Vector of field values.
     */
    public Vector getValues(int searchType) {
        // searchType is ignored. The vector has one entry per global name, and positions past 3
        // hold null.
        Vector v = new Vector();
        String[] fields = getFields(0);
        for (int i = 0; i < fields.length; i++) {
            v.addElement(getValue(i));
        }
        return v;
    }

    /**
     * Stores the value against a given field index. The value must be an Integer.
     *
     * @param index Field index.
     * @param value Value to store.
     * @return boolean true when the intended field is found.
     */
    public boolean setValue(int index, Object value) {
        return storeValue(index, value, false);
    }
    
    public boolean updateWebValue(int index, Object value) {
        return storeValue(index, value, true);
    }
    
    /**
     * withWeb is passed on as the store methods' noWeb flag. So setValue sends web updates and
     * updateWebValue does not. A null or non-Integer value throws at the cast. Index 0 goes
     * through set_ID32, which neither marks dirty nor notifies the web.
     */
    private boolean storeValue(int index, Object value, boolean withWeb) {
        boolean returnValue = false;
        switch (index) {
            case 0:
                set_ID32(((Integer) value).intValue());
                returnValue = true;
                break;
            case 1:
                storeNdptr(((Integer) value).intValue(), withWeb);
                returnValue = true;
                break;
            case 2:
                storeXfptr(((Integer) value).intValue(), withWeb);
                returnValue = true;
                break;
            case 3:
                storeFptr(((Integer) value).intValue(), withWeb);
                returnValue = true;
                break;
        }
        return returnValue;
    }

    private boolean storeNamedValue(String field, Object value, int searchType) {
        boolean returnValue = false;
        String[] fields = getFields(searchType);
        for (int i = 0; i < fields.length; i++) {
            if (field.compareToIgnoreCase(fields[i]) == 0) {
                returnValue = setValue(i, value);
                break;
            }
        }
        return returnValue;
    }

    /**
     * Stores the value to a given field. The value must be an Integer.
     *
     * @param field
     *            field name to assign the value for.
     * @param value
     *            value to store.
     * @return boolean true when the intended field is found.
     */
    public boolean setValue(String field, Object value) {
        return storeNamedValue(field, value, 0);
    }

    public boolean setValueByCName(String field, Object value) {
        return storeNamedValue(field, value, 1);
    }
    
    /**
     * Stores the value to the list of fields
     *
     * @param values
     *            Vector values of the fields to store.
     * @return boolean true when every value was stored
     */
    public boolean setValues(Vector values) {
        int l = values.size();
        boolean returnValue = true;
        for (int i = 0; i < l; i++) {
            // The && short-circuits: after the first false, later elements are not stored at all.
            returnValue = returnValue && setValue(i, values.elementAt(i));
        }
        return returnValue;
    }

    /**
     * Return the unique ID which is used for memo transfers.
     *
     * @return memo id.
     */
    public int memoID() {
        return memo;
    }

    /**
     * Returns the sorting index value.
     *
     * @return integer
     */
    public int key() {
        return get_ID32();
    }

    /**
     * Sets the sorting index.
     *
     * @param newIndex
     *            int sorting index.
     */
    public void key(int newIndex) {
        // Changes only the cached id. In mapped mode the next get_ID32 overwrites it with the
        // buffer value.
        id = newIndex;
    }

    /**
     * Returns the record offset.
     *
     * @return int
     */
    public int offset() {
        return offset;
    }

    /**
     * Sets the record offset.
     *
     * @param newOffset
     *            int record offset.
     * @param withKey
     *            true to set id to memo.
     */
    public void offset(int newOffset, boolean withKey) {
        offset = newOffset;
        if (withKey) {
            // Called for its side effect. In mapped mode it reloads id from the buffer at the new
            // offset, so memo gets the stored value rather than the old cache.
            get_ID32();
            memo = id; // synchronous memo ID
        }
        // Every new offset starts with no dirty fields, including when the record becomes
        // detached.
        clearDirty();
    }

    /**
     * Returns the record size in number of bytes.
     *
     * @return int number of bytes.
     */
    public int size() {
        // Four ints of 4 bytes each; the field offsets 0, 4, 8 and 12 below depend on it.
        return 16;
    }

    /**
     * Returns an array of bytes based on record information.
     *
     * @return byte array
     */
    public byte[] getBytes() {
        ByteBuffer b = ByteBuffer.allocate(size());
        // Native order is set explicitly, since a new ByteBuffer starts big-endian.
        b.order(ByteOrder.nativeOrder());
        b.position(0);
        b.putInt(get_ID32());
        b.putInt(get_ndptr());
        b.putInt(get_xfptr());
        b.putInt(get_fptr());
        return b.array();
    }

    /**
     * Synchronizes record data from memory to mapped buffer.
     */
    public synchronized void syncToMap() {
        // The id is always written; the three pointers are written only if detached values exist.
        // Each putInt advances by 4, so with offset 160 the pointers land at 164, 168 and 172.
        // Clearing pointers afterwards sends later reads to the buffer. setCS must come first;
        // with a null lock this throws.
        if (buffer != null && offset > 0) {
            lock.enter();
            buffer.position(offset);
            buffer.putInt(id);
            if (pointers != null) {
                buffer.putInt(pointers.ndptr);
                buffer.putInt(pointers.xfptr);
                buffer.putInt(pointers.fptr);
                pointers = null;
            }
            lock.leave();
        }
    }

    /**
     * Reloads the record id from the mapped buffer.
     */
    public synchronized void syncFromMap() {
        // Only the id is cached. In mapped mode the pointer getters read the buffer on every call.
        get_ID32();
    }

    /**
     * Sets the mapped buffer that backs this record.
     *
     * @param mappedBuffer
     *            a reference to the record buffer
     */
    public void mapBuf(MappedByteBuffer mappedBuffer) {
        buffer = mappedBuffer;
    }

    private void writeState(ObjectOutputStream out) throws IOException {
        out.writeInt(offset);
        out.writeObject(getValues(0));
    }

    /**
     * The offset is restored before the values, so setValues stores them through the mode that
     * offset selects.
     */
    private void readState(ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
        offset = in.readInt();
        setValues((Vector) in.readObject());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        writeState(out);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        dirty = new boolean[4];
        readState(in);
    }

    /**
     * Holds the pointer values while detached. It is created lazily by the first get or set and
     * dropped by syncToMap.
     */
    class NdxfPointers {
        private int ndptr = 0;
        private int xfptr = 0;
        private int fptr = 0;
    }
    
    private NdxfPointers pointers = null;

    /**
     * Creates a detached copy holding this record's id and pointer values.
     *
     * @return a clone of this instance.
     */
    @Override
    public Object clone() {
        // The copy has no buffer and offset -1, so it is detached and needs no lock. Its values
        // are read now, so later changes on either side do not reach the other.
        Record_NET_r_ndxf copy =
            new Record_NET_r_ndxf();
        copy.pointers = new NdxfPointers();
        copy.id = id;
        copy.pointers.ndptr= get_ndptr();
        copy.pointers.xfptr= get_xfptr();
        copy.pointers.fptr= get_fptr();
        return copy;
    }

    public void setCS(CriticalSection cs) {
        lock = cs;
    }
    
    public void setRecord(Object record, boolean copyKey) {
        Record_NET_r_ndxf nrndxf = (Record_NET_r_ndxf) record;
        if (copyKey) {
            // This reads the source's cached id field, not get_ID32.
            set_ID32(nrndxf.id);
        }
        // The getters work on mapped or detached sources. In mapped mode each set below marks its
        // field dirty and may send a web update.
        set_ndptr( nrndxf.get_ndptr());
        set_xfptr( nrndxf.get_xfptr());
        set_fptr( nrndxf.get_fptr());
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Record_NET_r_ndxf)) {
            return false;
        }
        Record_NET_r_ndxf f = (Record_NET_r_ndxf) obj;
        // id is compared as cached, without rereading the buffer; the pointers are read through
        // their getters.
        if (id != f.id) {
            return false;
        }
        if (get_ndptr()!= f.get_ndptr()) {
            return false;
        }
        if (get_xfptr()!= f.get_xfptr()) {
            return false;
        }
        if (get_fptr()!= f.get_fptr()) {
            return false;
        }
        return true;
    }
    

    /**
     * <B>Original Name:</B> ID32 <br>
     * <B>Type:</B> INTEGER(4) 0 : 3<br>
     * <B>Default:</B> 0 <br>
     */
    public synchronized int get_ID32() {
        if (buffer != null && offset > 0) {
            // Positioning and reading must happen together inside the critical section, because
            // the buffer position is shared by every record holding the same buffer.
            lock.enter();
            buffer.position(offset + 0);
            id = buffer.getInt();
            lock.leave();
        }
        return id;
    }

    /**
     * The cache is written first, so the value is kept in detached mode too. No dirty flag is set
     * and no web update is sent.
     */
    public synchronized void set_ID32(int value) {
        id = value;
        if (buffer != null && offset > 0) {
            lock.enter();
            buffer.position(offset + 0);
            buffer.putInt(id);
            lock.leave();
        }
    }

    /**
     * <B>Original Name:</B> NDPTR <br>
     * <B>Type:</B> INTEGER(4) 4 : 7<br>
     * <B>Default:</B> 0 <br>
     */
    public synchronized int get_ndptr() {
        int returnValue = 0;
        if (buffer != null && offset > 0) {
            lock.enter();
            buffer.position(offset + 4);
            returnValue = buffer.getInt();
            lock.leave();
        } else {
            // In detached mode, reading a pointer that was never set returns 0 and creates the
            // holder.
            if (pointers == null) {
                pointers = new NdxfPointers();
            }
            returnValue = pointers.ndptr;
        }
        return returnValue;
    }

    public synchronized void set_ndptr(int value) {
        storeNdptr(value,false);
    }
    
    private synchronized void storeNdptr(int value, boolean noWeb) {
        int localData = value;
        if (buffer != null && offset > 0) {
            lock.enter();
            buffer.position(offset + 4);
            buffer.putInt(localData);
            lock.leave();
            // Dirty is marked only for mapped stores. In detached mode the values sit in the
            // pointers holder until syncToMap.
            dirty[1] = true;
            // let's send an update request for the web edition.
            if (WebGlobal.isWeb && !noWeb && WebGlobal.isControlMode) {
                // get_ID32 takes the lock itself, so it runs after leave. The third argument is
                // the same field index getValue uses.
                WebGlobal.setValue(1147, get_ID32(), 1,
                        5, localData);
            }
        } else {
            if (pointers == null) {
                pointers = new NdxfPointers();
            }
            pointers.ndptr = localData;
        }
    }

    /**
     * <B>Original Name:</B> XFPTR <br>
     * <B>Type:</B> INTEGER(4) 8 : 11<br>
     * <B>Default:</B> 0 <br>
     */
    public synchronized int get_xfptr() {
        int returnValue = 0;
        if (buffer != null && offset > 0) {
            lock.enter();
            buffer.position(offset + 8);
            returnValue = buffer.getInt();
            lock.leave();
        } else {
            if (pointers == null) {
                pointers = new NdxfPointers();
            }
            returnValue = pointers.xfptr;
        }
        return returnValue;
    }

    public synchronized void set_xfptr(int value) {
        storeXfptr(value,false);
    }

    private synchronized void storeXfptr(int value, boolean noWeb) {
        int localData = value;
        if (buffer != null && offset > 0) {
            lock.enter();
            buffer.position(offset + 8);
            buffer.putInt(localData);
            lock.leave();
            dirty[2] = true;
            // let's send an update request for the web edition.
            if (WebGlobal.isWeb && !noWeb && WebGlobal.isControlMode) {
                WebGlobal.setValue(1147, get_ID32(), 2,
                        5, localData);
            }
        } else {
            if (pointers == null) {
                pointers = new NdxfPointers();
            }
            pointers.xfptr = localData;
        }
    }

    
    /**
     * <B>Original Name:</B> FPTR <br>
     * <B>Type:</B> INTEGER(4) 12 : 15<br>
     * <B>Default:</B> 0 <br>
     */
    public synchronized int get_fptr() {
        int returnValue = 0;
        if (buffer != null && offset > 0) {
            lock.enter();
            buffer.position(offset + 12);
            returnValue = buffer.getInt();
            lock.leave();
        } else {
            if (pointers == null) {
                pointers = new NdxfPointers();
            }
            returnValue = pointers.fptr;
        }
        return returnValue;
    }

    public synchronized void set_fptr(int value) {
        storeFptr(value,false);
    }

    private synchronized void storeFptr(int value, boolean noWeb) {
        int localData = value;
        if (buffer != null && offset > 0) {
            lock.enter();
            buffer.position(offset + 12);
            buffer.putInt(localData);
            lock.leave();
            dirty[3] = true;
            // let's send an update request for the web edition.
            if (WebGlobal.isWeb && !noWeb && WebGlobal.isControlMode) {
                WebGlobal.setValue(1147, get_ID32(), 3,
                        5, localData);
            }
        } else {
            if (pointers == null) {
                pointers = new NdxfPointers();
            }
            pointers.fptr = localData;
        }
    }

    public void clearDirty() {
        for(int i = 0; i< 4; i++)
            dirty[i]=false;
    }
    
    /**
     * Returns the dirty field indexes in ascending order, for example [1, 3] after ndptr and fptr
     * were stored. The array is empty when nothing is dirty.
     */
    public int[] getDirty() {
        ArrayList list = new ArrayList();
        for(int i = 1; i<4; i++) {
            if (dirty[i]) {
                list.add(i);
            }
        }
        int[] d = new int [list.size()];
        for(int i = 0; i<list.size(); i++) {
            d[i] = (Integer) list.get(i);
        }
        return d;
    }
    
    /* (non-Javadoc)
     * @see com.zalnovia.realdb.record.TableRecord#setDBTable(com.zalnovia.realdb.DBTable)
     */
    public void setDBTable(DBTable table) {
        this.table = table;
    }
    
    /* (non-Javadoc)
     * @see com.zalnovia.realdb.record.TableRecord#broadcast()
     */
    public void broadcast() {
        // Does nothing until setDBTable has supplied a table.
        if (table != null) {
            table.broadcast(this);
        }
    }
	    
}
