/*
 * Stores one fixed 104-byte record of sixteen fields (an int key, a 16-byte and a 32-byte text
 * field, one float and twelve ints) either inside a memory-mapped buffer at an absolute offset or,
 * while no buffer or no positive offset is set, in a cache created on demand. Every typed getter
 * and setter picks its storage by that same test, so callers read and write the same way in both
 * modes, and syncToMap moves cached values into the buffer once the record is placed. Generic
 * access by field id, by name or by column name goes through switch tables to those typed
 * accessors. Mapped writes set a per-field dirty flag and, in web control mode, forward local
 * changes to WebGlobal. Mapped access needs mapBuf, setCS and a positive offset.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;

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
 * The class is Serializable, but writeObject writes only the offset and the field values, so the
 * buffer, the lock, the cache object and the table link are not written.
 */
public class Record_NET_kv implements Serializable, TableRecord {

    // this is an absolute file offset for the record
	private int offsetValue = -1;

    // buffers used for memory mapped files
    private MappedByteBuffer mappedBuffer = null;
    /**
     * Entered around each position-then-get or position-then-put pair on mappedBuffer, because the
     * buffer has a single position that another access could move between the two steps. It must
     * be set with setCS before any mapped access, since the mapped branches call enter() without a
     * null check.
     */
    private CriticalSection criticalSection = null;

    // integer key
    private int key = 0;
    /**
     * Set only when offset is called with sync true, to the key read at that moment; memoID
     * returns it.
     */
    private int memoId = 0;

    // dirty flag table
    private boolean[] dirtyFlags = new boolean[16];

    // database table reference
    // used to broadcast changes to the parent table
    private DBTable dbTable = null;

    // these are cached values that allow us to read/write values that are not backed by a mapped file
    class CachedValues {
        /**
         * Defaults match a zeroed record: empty texts and zero numbers. syncToMap writes these
         * fields in the same order and widths as the mapped layout.
         */
        private String id = "";
        private String idc = "";
        private float vl = 0;
        private int i_bs = 0;
        private int r_st = 0;
        private int r_nd = 0;
        private int r_cb = 0;
        private int r_ld = 0;
        private int r_cp = 0;
        private int r_so = 0;
        private int r_bus = 0;
        private int r_fd = 0;
        private int r_sec = 0;
        private int st = 0;
        private int AOR = 0;
    }

    // cached values, created on demand while the record is not backed by a mapped buffer
    private CachedValues cachedValues = null;

    /**
     * Returns one of the static tables of FieldTables.NET_kv, chosen by id 0 to 4; any other id
     * returns null. The position of an entry in these tables serves as the field id in the lookups
     * below.
     */
    public String[] getFields(int id) {
        String [] sa = null;
        switch (id) {
            case 0:
                sa = FieldTables.NET_kv.names;
                break;
            case 1:
                sa = FieldTables.NET_kv.cnames;
                break;
            case 2:
                sa = FieldTables.NET_kv.types;
                break;
            case 3:
                sa = FieldTables.NET_kv.fieldIds;
                break;
            case 4:
                sa = FieldTables.NET_kv.fieldSizes;
                break;
            default:
                break;
        }
        return sa;
    }

    /**
     * Maps a field id to its typed getter and boxes the result: id 0 gives an Integer key, 1 and 2
     * give Strings, 3 a Float and 4 to 15 Integers. An id outside 0 to 15 returns null.
     */
    private Object getValueById(int i) {
        Object o = null;
        switch(i) {
            case 0:  // key
                // Goes through get_ID32, so a mapped record also refreshes its key field from the
                // buffer here.
                o = get_ID32();
                break;
            case 1: // id
                o = get_id();
                break;
            case 2: // idc
                o = get_idc();
                break;
            case 3: // vl
                o = get_vl();
                break;
            case 4: // i_bs
                o = get_i_bs();
                break;
            case 5: // r_st
                o = get_r_st();
                break;
            case 6: // r_nd
                o = get_r_nd();
                break;
            case 7: // r_cb
                o = get_r_cb();
                break;
            case 8: // r_ld
                o = get_r_ld();
                break;
            case 9: // r_cp
                o = get_r_cp();
                break;
            case 10: // r_so
                o = get_r_so();
                break;
            case 11: // r_bus
                o = get_r_bus();
                break;
            case 12: // r_fd
                o = get_r_fd();
                break;
            case 13: // r_sec
                o = get_r_sec();
                break;
            case 14: // st
                o = get_st();
                break;
            case 15: // AOR
                o = get_AOR();
                break;
            default:
                break;
        }
        return o;
    }

    public Object getValue(int id) { return getValueById(id); }

    /**
     * Case-insensitive linear search over the table chosen by type. The index of the first match
     * is used as the field id, so the table order must follow the switch in getValueById; for
     * example, a match at index 2 reads get_idc(). An unmatched name returns null.
     */
    private Object getValueByName(String key, int type) {
        Object rval = null;
        String[] flds = getFields(type);
        int count = flds.length;
        boolean found = false;
        // The found flag ends the loop at the first match, so duplicate names in a table resolve
        // to the earliest entry.
        for(int i=0; i<count && found == false; i++) {
            if (key.compareToIgnoreCase(flds[i]) == 0) {
                found = true;
                rval = getValue(i);
            }
        }
        return rval;
    }

    /**
     * Type 0 selects the names table and type 1 the cnames table; both run through the same
     * search.
     */
    public Object getValue(String key) { return getValueByName(key, 0); }
    public Object getValueByCName(String key) { return getValueByName(key, 1); }

    /**
     * Collects one value per entry of the names table, in field-id order, through getValue.
     * writeState serializes this vector and setValues can apply it again element by element.
     */
    public Vector getValues(int iType) {
        Vector v = new Vector();
        int count = getFields(0).length;
        for (int i=0; i<count; i++) {
            v.addElement(getValue(i));
        }
        return v;
    }

    /**
     * Casts o to the boxed type of the field and calls the private setter that takes fromWeb. A
     * wrong boxed type throws ClassCastException, and a null number throws NullPointerException
     * when unboxed. A null string is silently ignored by the text setters but still returns true;
     * only an id outside 0 to 15 returns false.
     */
    private boolean setValueById(int i, Object o, boolean fromWeb) {
        boolean rval = false;
        switch(i) {
            case 0:  // key
                // set_ID32 has no fromWeb variant, so a key change is never sent to WebGlobal and
                // sets no dirty flag.
                set_ID32(((Integer)o).intValue());
                rval = true;
                break;
            case 1: // id
                setIdValue((String)o, fromWeb);
                rval = true;
                break;
            case 2: // idc
                setIdcValue((String)o, fromWeb);
                rval = true;
                break;
            case 3: // vl
                setVlValue(((Float)o).floatValue(), fromWeb);
                rval = true;
                break;
            case 4: // i_bs
                setIBsValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 5: // r_st
                setRStValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 6: // r_nd
                setRNdValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 7: // r_cb
                setRCbValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 8: // r_ld
                setRLdValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 9: // r_cp
                setRCpValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 10: // r_so
                setRSoValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 11: // r_bus
                setRBusValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 12: // r_fd
                setRFdValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 13: // r_sec
                setRSecValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 14: // st
                setStValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            case 15: // AOR
                setAorValue(((Integer)o).intValue(), fromWeb);
                rval = true;
                break;
            default:
                break;
        }
        return rval;
    }

    /**
     * Local change: fromWeb is false, so a mapped write may be forwarded to WebGlobal.
     */
    public boolean setValue(int i, Object o) { return setValueById(i, o, false); }
    /**
     * For values that arrive from the web: fromWeb true stops the forward, so the value is not
     * sent back, while the buffer write and dirty flag still happen.
     */
    public boolean updateWebValue(int i, Object o) { return setValueById(i, o, true); }

    /**
     * Same lookup as getValueByName, but the match is written through setValue, so name-based
     * writes always count as local changes. Unknown names return false.
     */
    private boolean setValueByName(String key, Object o, int type) {
        boolean rval = false;
        String[] flds = getFields(type);
        int count = flds.length;
        boolean found = false;
        for(int i=0; i<count && found == false; i++) {
            if (key.compareToIgnoreCase(flds[i]) == 0) {
                found = true;
                rval = setValue(i, o);
            }

        }
        return rval;
    }

    public boolean setValue(String key, Object o) { return setValueByName(key, o, 0); }
    public boolean setValueByCName(String key, Object o) { return setValueByName(key, o, 1); }

    /**
     * Assigns element i to field i, starting with the key. The && short-circuits, so after the
     * first false result later elements are skipped. setValue returns false only for ids past 15,
     * so a 17-element vector sets fields 0 to 15 and then returns false for the extra element.
     */
    public boolean setValues(Vector v) {
        int count = v.size();
        boolean rval = true;
        for(int i=0; i<count; i++) {
            rval = rval && setValue(i, v.elementAt(i));
        }
        return rval;
    }

	/**
	 * Zero until offset(val, true) copies the key into memoId.
	 */
	public int memoID() { return memoId; }
	
	/**
	 * On a mapped record this reads the key from the buffer and also refreshes the key field.
	 */
	public int key() { return get_ID32(); }
	/**
	 * Changes only the in-memory key field. On a mapped record the next get_ID32 replaces it with
	 * the buffer value, whereas set_ID32 writes the buffer as well.
	 */
	public void key(int val) { key = val; }

	public int offset() { return offsetValue; }

    /**
     * Places the record at an absolute offset. With sync true, the key at the new offset is read
     * into the key field and copied to memoId, which needs mapBuf and setCS done first when val is
     * positive. The dirty flags are cleared in either case, so writes made before placement are
     * not reported by getDirty.
     */
    public void offset(int val, boolean sync) {
		offsetValue = val;
		if (sync) {
	        get_ID32(); // reads the key from the mapped buffer
	        memoId = key;
		}
        this.clearDirty(); // clear the dirty flags
	}

    /**
     * Matches the layout: a 4-byte key, a 16-byte id, a 32-byte idc, a 4-byte float and twelve
     * 4-byte ints, giving 4 + 16 + 32 + 4 + 48 = 104. The last field, AOR, starts at byte 100.
     */
    public int size() {
		return 104;
	}
					 
    // access this record as a binary array
	public byte[] getBytes() {
		// Builds a detached byte copy in the same field order and widths as the mapped layout,
		// with every number in the platform's native byte order. Values come from the getters, so
		// both mapped and cached records can be copied.
		ByteBuffer bb = ByteBuffer.allocate(size());
        bb.order(ByteOrder.nativeOrder());
		bb.position(0);
        byte[] allBytes = new byte[0];
        byte[] bytes = new byte[0];
        bb.putInt(get_ID32());
        // Fixed-width slot: the bytes after the encoded text stay zero, so short text is
        // zero-padded to 16 bytes.
        byte[] id_byteArray = new byte[16];
        try {
            bytes = get_id().getBytes(JRDBSet.RtdbEncoding);
        }
        catch(java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0; i<bytes.length; i++) {
            id_byteArray[i] = bytes[i];
        }
        bb.put(id_byteArray);
        byte[] idc_byteArray = new byte[32];
        try {
            bytes = get_idc().getBytes(JRDBSet.RtdbEncoding);
        }
        catch(java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for(int i=0; i<bytes.length; i++) {
            idc_byteArray[i] = bytes[i];
        }
        bb.put(idc_byteArray);
        bb.putFloat(get_vl());
        bb.putInt(get_i_bs());
        bb.putInt(get_r_st());
        bb.putInt(get_r_nd());
        bb.putInt(get_r_cb());
        bb.putInt(get_r_ld());
        bb.putInt(get_r_cp());
        bb.putInt(get_r_so());
        bb.putInt(get_r_bus());
        bb.putInt(get_r_fd());
        bb.putInt(get_r_sec());
        bb.putInt(get_st());
        bb.putInt(get_AOR());
        // The backing array is exactly size() bytes, because the writes above fill 4 + 16 + 32 + 4
        // + 48 = 104 bytes of a buffer allocated at that capacity.
        allBytes = bb.array();
        return allBytes;
	}
	
	/**
	 * Moves values held while unplaced into the buffer at offsetValue, writing from the key onward
	 * with relative puts in layout order, so each field lands at its fixed offset. The key is
	 * always written; the other fields only when a cache exists. Does nothing while the record has
	 * no buffer or a non-positive offset.
	 */
	public synchronized void syncToMap() {
        if(mappedBuffer == null || offsetValue <= 0) return;
        byte[] allBytes = new byte[0];
        byte[] bytes = new byte[0];
        // The whole sequence runs in one critical section, because each put relies on the position
        // left by the put before it.
        criticalSection.enter();
        mappedBuffer.position(offsetValue);
        // Writes the key field as it was last set or loaded, not a value read from the buffer.
        mappedBuffer.putInt(key);
        if (cachedValues != null) {
            byte[] id_byteArray = new byte[16];
            try {
                bytes = cachedValues.id.getBytes(JRDBSet.RtdbEncoding);
            }
		    catch(java.io.UnsupportedEncodingException e) {
			    e.printStackTrace();
		    }
		    for(int i=0; i<bytes.length; i++) {
			    id_byteArray[i] = bytes[i];
		    }
            mappedBuffer.put(id_byteArray);
            byte[] idc_byteArray = new byte[32];
            try {
                bytes = cachedValues.idc.getBytes(JRDBSet.RtdbEncoding);
            }
		    catch(java.io.UnsupportedEncodingException e) {
			    e.printStackTrace();
		    }
		    for(int i=0; i<bytes.length; i++) {
			    idc_byteArray[i] = bytes[i];
		    }
            mappedBuffer.put(idc_byteArray);
            mappedBuffer.putFloat(cachedValues.vl);
            mappedBuffer.putInt(cachedValues.i_bs);
            mappedBuffer.putInt(cachedValues.r_st);
            mappedBuffer.putInt(cachedValues.r_nd);
            mappedBuffer.putInt(cachedValues.r_cb);
            mappedBuffer.putInt(cachedValues.r_ld);
            mappedBuffer.putInt(cachedValues.r_cp);
            mappedBuffer.putInt(cachedValues.r_so);
            mappedBuffer.putInt(cachedValues.r_bus);
            mappedBuffer.putInt(cachedValues.r_fd);
            mappedBuffer.putInt(cachedValues.r_sec);
            mappedBuffer.putInt(cachedValues.st);
            mappedBuffer.putInt(cachedValues.AOR);
            // Dropping the cache sends later reads and writes to the buffer. If the record is
            // later unplaced, a new cache with default values is created.
            cachedValues = null;
        }
        criticalSection.leave();
	}

	/**
	 * Refreshes only the key field. The other fields are always read from the buffer on demand
	 * while the record is mapped.
	 */
	public synchronized void syncFromMap() {
        get_ID32(); // reads the key from the mapped buffer
	}

	/**
	 * Only stores the reference. setCS and a positive offset are also needed before the mapped
	 * branches run.
	 */
	public void mapBuf(MappedByteBuffer b) { mappedBuffer = b; }

    /**
     * The serialized form is the offset followed by the vector from getValues, one value per entry
     * of the names table, in field-id order.
     */
    private void writeState(ObjectOutputStream str) throws IOException {
        str.writeInt(offsetValue);
        str.writeObject(getValues(0));
    }

    private void writeObject(ObjectOutputStream str) throws IOException {
        writeState(str);
    }

    /**
     * Deserialization does not run field initializers, so dirtyFlags is created here before
     * readState applies the values.
     */
    private void readObject(ObjectInputStream str) throws IOException, ClassNotFoundException {
        dirtyFlags = new boolean[16];
        readState(str);
    }


    /**
     * The offset is restored, but no buffer is attached, so setValues writes every value, the key
     * included, into the cache.
     */
    private void readState(ObjectInputStream str) throws IOException, ClassNotFoundException {
        offsetValue = str.readInt();
        setValues((Vector) str.readObject());
	}

    /**
     * Produces an unplaced copy: the new record keeps the default offset -1, has no buffer, lock
     * or table, and receives every value read through this record's getters into its own cache.
     * The key is copied from the key field as last loaded. Dirty flags and memoId keep their
     * defaults.
     */
    @Override
    public Object clone() {
        Record_NET_kv copy = new Record_NET_kv();
        copy.cachedValues = new CachedValues();
        copy.key = key;
        copy.cachedValues.id = get_id();
        copy.cachedValues.idc = get_idc();
        copy.cachedValues.vl = get_vl();
        copy.cachedValues.i_bs = get_i_bs();
        copy.cachedValues.r_st = get_r_st();
        copy.cachedValues.r_nd = get_r_nd();
        copy.cachedValues.r_cb = get_r_cb();
        copy.cachedValues.r_ld = get_r_ld();
        copy.cachedValues.r_cp = get_r_cp();
        copy.cachedValues.r_so = get_r_so();
        copy.cachedValues.r_bus = get_r_bus();
        copy.cachedValues.r_fd = get_r_fd();
        copy.cachedValues.r_sec = get_r_sec();
        copy.cachedValues.st = get_st();
        copy.cachedValues.AOR = get_AOR();
		return copy;
    }
	// set critical section object
	public void setCS(CriticalSection cs) { this.criticalSection = cs; }
	
	/**
	 * Copies field values from another record through this record's setters, so they go to this
	 * record's buffer or cache. When this record is mapped, each copied field sets a dirty flag
	 * and may be forwarded to WebGlobal. The key comes from r's key field, and only when
	 * includeKey is true. An argument of another type throws ClassCastException.
	 */
	public void setRecord(Object o, boolean includeKey) {
		Record_NET_kv r = (Record_NET_kv)o;
		if (includeKey)
			set_ID32(r.key);
        set_id(r.get_id());
        set_idc(r.get_idc());
        set_vl(r.get_vl());
        set_i_bs(r.get_i_bs());
        set_r_st(r.get_r_st());
        set_r_nd(r.get_r_nd());
        set_r_cb(r.get_r_cb());
        set_r_ld(r.get_r_ld());
        set_r_cp(r.get_r_cp());
        set_r_so(r.get_r_so());
        set_r_bus(r.get_r_bus());
        set_r_fd(r.get_r_fd());
        set_r_sec(r.get_r_sec());
        set_st(r.get_st());
        set_AOR(r.get_AOR());
	}

    /**
     * Compares the key field directly and every other field through the getters, so values are
     * compared whichever storage each record uses. A null or another type returns false.
     */
    @Override
    public boolean equals(Object o) {
        if ( (o instanceof Record_NET_kv) == false) return false;
        Record_NET_kv rec = (Record_NET_kv)o;
        if (key != rec.key) return false;
        if (get_id().equals(rec.get_id()) == false) return false;
        if (get_idc().equals(rec.get_idc()) == false) return false;
        if (get_vl() != rec.get_vl()) return false;
        if (get_i_bs() != rec.get_i_bs()) return false;
        if (get_r_st() != rec.get_r_st()) return false;
        if (get_r_nd() != rec.get_r_nd()) return false;
        if (get_r_cb() != rec.get_r_cb()) return false;
        if (get_r_ld() != rec.get_r_ld()) return false;
        if (get_r_cp() != rec.get_r_cp()) return false;
        if (get_r_so() != rec.get_r_so()) return false;
        if (get_r_bus() != rec.get_r_bus()) return false;
        if (get_r_fd() != rec.get_r_fd()) return false;
        if (get_r_sec() != rec.get_r_sec()) return false;
        if (get_st() != rec.get_st()) return false;
        if (get_AOR() != rec.get_AOR()) return false;
        return true;
    }

/**
 * On a mapped record, reads the key at the record's first byte and stores it in the key field;
 * several methods call this only for that side effect. Otherwise returns the field unchanged.
 */
public synchronized int get_ID32() {
        if(mappedBuffer == null || offsetValue <= 0) return key;
        criticalSection.enter();
        mappedBuffer.position(offsetValue + 0);
        key = mappedBuffer.getInt();
        criticalSection.leave();
        return key;
    }

    /**
     * Always updates the key field, and also the buffer when mapped. Unlike the other setters, it
     * sets no dirty flag and sends nothing to WebGlobal.
     */
    public synchronized void set_ID32(int val) {
        key = val;
        if(mappedBuffer == null || offsetValue <= 0) return;
        criticalSection.enter();
        mappedBuffer.position(offsetValue + 0);
        mappedBuffer.putInt(key);
        criticalSection.leave();
    }

/**
 * Reads the 16-byte slot at offset + 4 and copies bytes up to the first zero. The rest of the
 * array stays zero, and trim removes those trailing zero characters along with any leading or
 * trailing spaces. For example, stored bytes 'A', 'B', 0, 'X' give "AB".
 */
public synchronized String get_id() {
        String rval = "";
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 4);
            byte[] bytes = new byte[16];
            byte[] rawBuf = new byte[16];
	        mappedBuffer.get(rawBuf);
            // Stopping at the first zero drops any leftover bytes after the text's end.
            for(int i=0; i< rawBuf.length; i++) {
                if(rawBuf[i] == 0) break;
                bytes[i] = rawBuf[i];
            }
	        try {
                rval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
	        }
	        catch(java.io.UnsupportedEncodingException e) {
		        e.printStackTrace();
	        }
            criticalSection.leave();
        }
        else {
            // Reading an unplaced record creates the cache, so a field never set reads as empty
            // text or zero.
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.id;
        }
        return rval;
    }
    public synchronized void set_id(String val) {
        setIdValue(val, false);
    }
 /**
  * Null is ignored. Otherwise the text is passed through Utils.getLimitString with 15, encoded,
  * and copied into a zeroed 16-byte array. The whole slot is rewritten, so the remains of a longer
  * earlier text are cleared. When unplaced, only the cache changes: no dirty flag is set and
  * nothing is sent to WebGlobal.
  */
 private synchronized void setIdValue(String val, boolean fromWeb) {
        if (val == null) return;
        String sb = Utils.getLimitString(val, 15);
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 4);
            byte[] bytes = new byte[16];
            byte[] sb_bytes = new byte[0];
            try {
                sb_bytes = sb.getBytes(JRDBSet.RtdbEncoding);
            }
            catch(java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Bounded by both lengths, so encoded text longer than 16 bytes is cut at the slot end
            // rather than running into idc.
            for(int i=0; i< sb_bytes.length && i < bytes.length; i++) {
                bytes[i] = sb_bytes[i];
            }
            mappedBuffer.put(bytes);
            criticalSection.leave();
            // Flag index 1 is this field's id, the same number used by getValueById and getDirty.
            dirtyFlags[1] = true;
            // Forwarded only when web mode and control mode are both on and the change is local.
            // The call re-reads the key through get_ID32 after the critical section is left, and
            // passes field id 1 and the limited text.
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 1, 13, sb);
                }
            }
        }
        else {
            // The limited text stays in the cache until syncToMap writes it into the buffer.
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.id = sb;
        }
    }
    
/**
 * Same scheme as get_id, for the 32-byte slot at offset + 20 that follows the 4-byte key and the
 * 16-byte id.
 */
public synchronized String get_idc() {
        String rval = "";
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 20);
            byte[] bytes = new byte[32];
            byte[] rawBuf = new byte[32];
	        mappedBuffer.get(rawBuf);
            for(int i=0; i< rawBuf.length; i++) {
                if(rawBuf[i] == 0) break;
                bytes[i] = rawBuf[i];
            }
	        try {
                rval = (new String(bytes, JRDBSet.RtdbEncoding)).trim();
	        }
	        catch(java.io.UnsupportedEncodingException e) {
		        e.printStackTrace();
	        }
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.idc;
        }
        return rval;
    }
    public synchronized void set_idc(String val) {
        setIdcValue(val, false);
    }
 /**
  * Same steps as setIdValue, with limit 31, the 32-byte slot at offset + 20, dirty flag 2 and
  * field id 2 sent to WebGlobal.
  */
 private synchronized void setIdcValue(String val, boolean fromWeb) {
        if (val == null) return;
        String sb = Utils.getLimitString(val, 31);
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 20);
            byte[] bytes = new byte[32];
            byte[] sb_bytes = new byte[0];
            try {
                sb_bytes = sb.getBytes(JRDBSet.RtdbEncoding);
            }
            catch(java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            for(int i=0; i< sb_bytes.length && i < bytes.length; i++) {
                bytes[i] = sb_bytes[i];
            }
            mappedBuffer.put(bytes);
            criticalSection.leave();
            dirtyFlags[2] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 2, 13, sb);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.idc = sb;
        }
    }
    
/**
 * The float sits at offset + 52, the first byte after the key and the two text slots (4 + 16 +
 * 32).
 */
public synchronized float get_vl() {
        float rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 52);
            rval = mappedBuffer.getFloat();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.vl;
        }
        return rval;
    }
    public synchronized void set_vl(float val) {
        setVlValue(val, false);
    }
 /**
  * A mapped write stores the float, sets flag 3 and may forward it. The type argument passed to
  * WebGlobal here differs from the one used for the int fields.
  */
 private synchronized void setVlValue(float val, boolean fromWeb) {
        float vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 52);
            mappedBuffer.putFloat(vval);
            criticalSection.leave();
            dirtyFlags[3] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 3, 11, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.vl = vval;
        }
    }
    
/**
 * Each int getter from here on follows this pattern: a 4-byte slot at a fixed distance from
 * offsetValue, 56 for i_bs and then 4 more per field up to 100 for AOR, or the cached value when
 * unplaced.
 */
public synchronized int get_i_bs() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 56);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.i_bs;
        }
        return rval;
    }
    public synchronized void set_i_bs(int val) {
        setIBsValue(val, false);
    }
 /**
  * Int setters share this pattern: write to the buffer, set the flag equal to the field id,
  * forward a local change in control mode, or else update only the cache.
  */
 private synchronized void setIBsValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 56);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[4] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 4, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.i_bs = vval;
        }
    }
    
/**
 * Field id 5 at offset + 60.
 */
public synchronized int get_r_st() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 60);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.r_st;
        }
        return rval;
    }
    public synchronized void set_r_st(int val) {
        setRStValue(val, false);
    }
 /**
  * Like every mapped setter, it leaves the critical section before calling WebGlobal, so get_ID32
  * can enter it again to read the key.
  */
 private synchronized void setRStValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 60);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[5] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 5, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.r_st = vval;
        }
    }
    
/**
 * Field id 6 at offset + 64.
 */
public synchronized int get_r_nd() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 64);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.r_nd;
        }
        return rval;
    }
    public synchronized void set_r_nd(int val) {
        setRNdValue(val, false);
    }
 private synchronized void setRNdValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 64);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[6] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 6, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.r_nd = vval;
        }
    }
    
/**
 * Field id 7 at offset + 68.
 */
public synchronized int get_r_cb() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 68);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.r_cb;
        }
        return rval;
    }
    public synchronized void set_r_cb(int val) {
        setRCbValue(val, false);
    }
 private synchronized void setRCbValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 68);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[7] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 7, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.r_cb = vval;
        }
    }
    
/**
 * Field id 8 at offset + 72.
 */
public synchronized int get_r_ld() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 72);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.r_ld;
        }
        return rval;
    }
    public synchronized void set_r_ld(int val) {
        setRLdValue(val, false);
    }
 private synchronized void setRLdValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 72);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[8] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 8, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.r_ld = vval;
        }
    }
    
/**
 * Field id 9 at offset + 76.
 */
public synchronized int get_r_cp() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 76);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.r_cp;
        }
        return rval;
    }
    public synchronized void set_r_cp(int val) {
        setRCpValue(val, false);
    }
 private synchronized void setRCpValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 76);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[9] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 9, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.r_cp = vval;
        }
    }
    
/**
 * Field id 10 at offset + 80.
 */
public synchronized int get_r_so() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 80);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.r_so;
        }
        return rval;
    }
    public synchronized void set_r_so(int val) {
        setRSoValue(val, false);
    }
 private synchronized void setRSoValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 80);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[10] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 10, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.r_so = vval;
        }
    }
    
/**
 * Field id 11 at offset + 84.
 */
public synchronized int get_r_bus() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 84);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.r_bus;
        }
        return rval;
    }
    public synchronized void set_r_bus(int val) {
        setRBusValue(val, false);
    }
 private synchronized void setRBusValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 84);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[11] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 11, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.r_bus = vval;
        }
    }
    
/**
 * Field id 12 at offset + 88.
 */
public synchronized int get_r_fd() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 88);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.r_fd;
        }
        return rval;
    }
    public synchronized void set_r_fd(int val) {
        setRFdValue(val, false);
    }
 private synchronized void setRFdValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 88);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[12] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 12, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.r_fd = vval;
        }
    }
    
/**
 * Field id 13 at offset + 92.
 */
public synchronized int get_r_sec() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 92);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.r_sec;
        }
        return rval;
    }
    public synchronized void set_r_sec(int val) {
        setRSecValue(val, false);
    }
 private synchronized void setRSecValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 92);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[13] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 13, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.r_sec = vval;
        }
    }
    
/**
 * Field id 14 at offset + 96.
 */
public synchronized int get_st() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 96);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.st;
        }
        return rval;
    }
    public synchronized void set_st(int val) {
        setStValue(val, false);
    }
 /**
  * Unlike the other int setters, this passes 6 rather than 5 as the type argument to
  * WebGlobal.setValue.
  */
 private synchronized void setStValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 96);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[14] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 14, 6, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.st = vval;
        }
    }
    
/**
 * The last slot, bytes 100 to 103 of the record, ends exactly at size() = 104.
 */
public synchronized int get_AOR() {
        int rval = 0;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 100);
            rval = mappedBuffer.getInt();
            criticalSection.leave();
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            rval = cachedValues.AOR;
        }
        return rval;
    }
    public synchronized void set_AOR(int val) {
        setAorValue(val, false);
    }
 /**
  * Sets flag 15, the highest index of the 16-entry dirtyFlags array.
  */
 private synchronized void setAorValue(int val, boolean fromWeb) {
        int vval = val;
        if(mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + 100);
            mappedBuffer.putInt(vval);
            criticalSection.leave();
            dirtyFlags[15] = true;
            if ((com.zalnovia.web.WebGlobal.isWeb == true) && (fromWeb == false)) {
                if (com.zalnovia.web.WebGlobal.isControlMode) {
                    com.zalnovia.web.WebGlobal.setValue(1113, get_ID32(), 15, 5, vval);
                }
            }
        }
        else {
            if (cachedValues == null) cachedValues = new CachedValues();
            cachedValues.AOR = vval;
        }
    }
    /**
     * Resets all sixteen entries, including index 0, which no setter sets. offset calls this when
     * a record is placed.
     */
    public void clearDirty() {
        int hmany = 16;
        for (int i=0; i<hmany; i++) {
            dirtyFlags[i] = false;
        }
    }
    /**
     * Returns the ids of fields written in mapped mode since the last clearDirty, in ascending
     * order, starting at 1 so the key is never reported. For example, after set_vl and set_st on a
     * mapped record it returns {3, 14}; with no writes it returns an empty array. Calling it does
     * not clear the flags.
     */
    public int[] getDirty() {
        ArrayList<Integer> ds = new ArrayList<Integer>();
        int hmany = 16;
        for (int i=1; i<hmany; i++) {
            if (dirtyFlags[i]) {
                ds.add(i);
            }
        }
        int[] rval = new int[ds.size()];
        for (int i=0; i<ds.size(); i++) {
            rval[i] = ds.get(i).intValue();
        }
        return rval;
    }

    /**
     * Without this call broadcast has no effect.
     */
    public void setDBTable(DBTable table) {
        dbTable = table;
    }

	/**
	 * Passes this record to the table's broadcast. No method in this class calls it after a
	 * change, so callers decide when an update is announced.
	 */
	public void broadcast() {
		if(dbTable != null) {
            dbTable.broadcast(this);
		}
    }

}
