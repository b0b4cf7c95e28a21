/*
 * Holds one 60-byte table record of fifteen 4-byte int and float fields. The record is bound when
 * it has a memory-mapped buffer and a positive offset; otherwise it is unbound and its fields live
 * in an in-memory Snapshot. Each typed getter and setter checks the binding and then either
 * positions the shared buffer under the CriticalSection or reads and writes the snapshot. Generic
 * access by index or by name goes through the FieldTables name arrays to those typed accessors.
 * Mapped writes set dirty flags and may forward the change to WebGlobal. To bind a record, call
 * mapBuf, setCS and offset, then call syncToMap to copy the snapshot into the buffer.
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
import java.util.List;
import java.util.Vector;

/**
 * Field index i (0 to 14) is stored at byte mapOffset + 4*i, so index 0 is the ID at +0 and index
 * 14 is at +56. The same index selects the entry in the FieldTables arrays, the slot in dirtyFlags
 * and the field number passed to WebGlobal.
 */
public class Record_NET_bs implements Serializable, TableRecord {

    /**
     * Start of this record in the mapped buffer. Mapped access happens only when this is greater
     * than 0, so the initial -1, and also 0, keep the record on its snapshot.
     */
    private int mapOffset = -1;
    /**
     * Buffer this record shares with other records; every access first sets its position, so that
     * position is shared state.
     */
    private MappedByteBuffer mappedBuf = null;
    /**
     * Guards the position-then-get or position-then-put pair on the shared buffer. It must be set
     * through setCS before any mapped access, because the bound paths call lock.enter() without a
     * null check.
     */
    private CriticalSection lock = null;
    /**
     * Cached ID. get_ID32 refreshes it from the buffer when bound, while key(int) and clone write
     * or read it without touching the buffer.
     */
    private int recordId = 0;
    /**
     * Copy of the ID taken only by offset(..., true); memoID returns it.
     */
    private int memoId = 0;
    /**
     * One flag per field index, set only by mapped writes through the *Internal setters. Slot 0 is
     * never set, because set_ID32 does not mark it.
     */
    private boolean[] dirtyFlags = new boolean[15];
    private DBTable dbTable = null;
    /**
     * Null until an unbound getter or setter creates it. syncToMap sets it back to null after
     * copying it into the buffer, so later reads go to the map.
     */
    private Snapshot snapshot = null;
    
    // Field values held while the record is not bound to the mapped buffer
    class Snapshot{
        /**
         * Every field starts at zero, so an unbound record that was never written reads 0 or 0.0
         * from each getter.
         */
        private int firstNode = 0;
        private int kvIndex = 0;
        private int islIndex = 0;
        private float velocity = 0;
        private float acceleration = 0;
        private float startVelocity = 0;
        private float assistValue = 0;
        private int queue = 0;
        private int queueSize = 0;
        private int fallbackSize = 0;
        private int outIsland = 0;
        private int type = 0;
        private float peakIsland = 0;
        private float queueIsland = 0;
    }

    public Record_NET_bs(){
    }

    /**
     * Returns one of the FieldTables.NET_bs arrays chosen by fieldType: 0 names, 1 cnames, 2
     * types, 3 fieldIds, 4 fieldSizes. Any other value returns null.
     */
    public String [] getFields(int fieldType){
        String [] values = null; 
        switch(fieldType){
            case 0:
                FieldTables.NET_bs fc = null;
                values = fc.names;
                break;
            case 1:
                FieldTables.NET_bs fcs = null;
                values = fcs.cnames;
                break;
            case 2:
                FieldTables.NET_bs fcd = null;
                values = fcd.types;
                break;
            case 3:
                FieldTables.NET_bs fcb = null;
                values = fcb.fieldIds;
                break;
            case 4:
                FieldTables.NET_bs fcm = null;
                values = fcm.fieldSizes;
                break;
            default:
                values = null;
                break;
        }
        return(values);
    }

    /**
     * Maps a field index to its typed getter and boxes the result, Integer for int fields and
     * Float for float fields. An index outside 0 to 14 returns null.
     */
    public Object getValue(int fieldType){
        Object value = null; 
        switch(fieldType){
            case 0:
                value = get_ID32();
                break;
            case 1:
                value = get_firstnd();
                break;
            case 2:
                value = get_i_kv();
                break;
            case 3:
                value = get_i_isl();
                break;
            case 4:
                value = get_v();
                break;
            case 5:
                value = get_a();
                break;
            case 6:
                value = get_vs();
                break;
            case 7:
                value = get_ass();
                break;
            case 8:
                value = get_q();
                break;
            case 9:
                value = get_qq();
                break;
            case 10:
                value = get_fbs();
                break;
            case 11:
                value = get_o_isl();
                break;
            case 12:
                value = get_type();
                break;
            case 13:
                value = get_pis();
                break;
            case 14:
                value = get_qis();
                break;
            default:
                value = null;
                break;
        }
        return(value);
    }

    /**
     * Compares the name case-insensitively against the chosen name array and returns the value at
     * the first matching index. If nothing matches, it returns null; for example, "FIRSTND" would
     * match an entry "firstnd" in the names table.
     */
    private Object localoadByName(String name, int nameType){
        Object value = null; 
        String [] fields = getFields(nameType);
        for(int i=0; i<fields.length; i++){
            if(name.compareToIgnoreCase(fields[i]) == 0){
                value = getValue(i);
                break;
            }
        }
        return(value);
    }

    /**
     * Looks up by the names table (type 0).
     */
    public Object getValue(String name){
        Object value = null;
        value = localoadByName(name,0);
        return value;
    }

    /**
     * Looks up by the cnames table (type 1).
     */
    public Object getValueByCName(String name){
        Object value = null;
        value = localoadByName(name,1);
        return value;
    }

    /**
     * Returns all fifteen values in index order, taking the count from the names table. The
     * fieldType argument does not change the result.
     */
    public Vector getValues(int fieldType){
        Vector tvalue = new Vector();
        int count = getFields(0).length;
        for(int i=0;i<count;i++){
            tvalue.addElement(getValue(i));
        }
        return tvalue;
    }

    /**
     * Goes through the normal write path, so a bound record may forward the change to WebGlobal.
     */
    public boolean setValue(int fieldID, Object value){
        boolean retval = false;
        retval = set_Value(fieldID, value, false);
        return(retval);
    }

    /**
     * Passes web = true, which suppresses the WebGlobal forward in the setters. A value applied
     * from the web side is therefore stored and marked dirty but not sent back.
     */
    public boolean updateWebValue(int fieldID, Object value){
        boolean retval = false;
        retval = set_Value(fieldID, value, true);
        return(retval);
    }

    /**
     * Unboxes the value by the field's type: Integer for indices 0–3 and 8–12, Float for 4–7, 13
     * and 14. A wrapper of the other type throws ClassCastException. Index 0 goes to set_ID32,
     * which ignores the web flag. Unknown indices return false and change nothing.
     */
    private boolean set_Value(int fieldID, Object value, boolean web){
        boolean retval = false; 
        switch(fieldID){
            case 0:
                set_ID32(((Integer)value).intValue());
                retval = true;
                break;
            case 1:
                setFirstNodeInternal(((Integer)value).intValue(), web);
                retval = true;
                break;
            case 2:
                setKvIndexInternal(((Integer)value).intValue(), web);
                retval = true;
                break;
            case 3:
                setIslIndexInternal(((Integer)value).intValue(), web);
                retval = true;
                break;
            case 4:
                setVelocityInternal(((Float)value).floatValue(), web);
                retval = true;
                break;
            case 5:
                setAccelerationInternal(((Float)value).floatValue(), web);
                retval = true;
                break;
            case 6:
                setStartVelocityInternal(((Float)value).floatValue(), web);
                retval = true;
                break;
            case 7:
                setAssistValueInternal(((Float)value).floatValue(), web);
                retval = true;
                break;
            case 8:
                setQueueInternal(((Integer)value).intValue(), web);
                retval = true;
                break;
            case 9:
                setQueueSizeInternal(((Integer)value).intValue(), web);
                retval = true;
                break;
            case 10:
                setFallbackSizeInternal(((Integer)value).intValue(), web);
                retval = true;
                break;
            case 11:
                setOutIslandInternal(((Integer)value).intValue(), web);
                retval = true;
                break;
            case 12:
                setTypeInternal(((Integer)value).intValue(), web);
                retval = true;
                break;
            case 13:
                setPeakIslandInternal(((Float)value).floatValue(), web);
                retval = true;
                break;
            case 14:
                setQueueIslandInternal(((Float)value).floatValue(), web);
                retval = true;
                break;
            default:
                break;
        }
        return(retval);
    }

    /**
     * Resolves the name to an index, then writes through setValue(int, Object), so by-name writes
     * always take the non-web path. A name that matches nothing returns false.
     */
    private boolean localsetByName(String name, Object value, int nameType){
        boolean retval = false;
        String [] fields = getFields(nameType);
        for(int i=0; i<fields.length; i++){
            if(name.compareToIgnoreCase(fields[i]) == 0){
                retval = setValue(i, value);
                break;
            }
        }
        return retval;
    }

    public boolean setValue(String name, Object value){
        boolean writeResult = false;
        writeResult = localsetByName(name, value, 0);
        return writeResult;
    }

    public boolean setValueByCName(String name, Object value){
        boolean writeResult = false;
        writeResult = localsetByName(name, value, 1);
        return writeResult;
    }

    /**
     * Writes element i to field i. Because && short-circuits, once one write returns false,
     * setValue is not called for the later elements. For example, a 16-element vector sets indices
     * 0 to 14, and element 15 then fails, so the method returns false.
     */
    public boolean setValues(Vector tvalue){
        int i, lens;
        boolean lastresult = true;
        lens = tvalue.size();
        for(i=0;i<lens;i++){
            lastresult = lastresult && setValue(i, tvalue.elementAt(i));
        }
        return lastresult;
    }

    /**
     * Holds whatever ID was stored by the last offset(..., true) call, or 0 if that has never
     * happened.
     */
    public int memoID(){
        return(memoId);
    }

    /**
     * Reads the ID through get_ID32, so a bound record returns the value in the buffer, not a
     * stale cache.
     */
    public int key(){
        return get_ID32();
    }

    /**
     * Changes only the cached ID and does not write the buffer. On a bound record, the next
     * get_ID32 overwrites it with the mapped value.
     */
    public void key(int key){
        recordId = key;
    }

    public int offset(){
        return mapOffset;
    }

    /**
     * Rebinds the record to a new position and clears every dirty flag. With storeLegacy, it first
     * reads the ID at the new offset into recordId and then copies it into memoId. That read needs
     * mappedBuf and lock already set when the offset is positive.
     */
    public void offset(int offset, boolean storeLegacy){
        this.mapOffset = offset;
        if(storeLegacy){
            get_ID32();
            memoId = recordId;
        }
        clearDirty();
    }

    /**
     * Fifteen 4-byte fields make 60 bytes; this is also the buffer size used by getBytes.
     */
    public int size(){
        return 60;
    }

    /**
     * Serializes the fields in index order with the platform's native byte order, reading each
     * value through its getter. A bound record therefore yields its current mapped values, and an
     * unbound one yields its snapshot.
     */
    public byte[] getBytes(){
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        buffer.putInt(get_ID32());
        buffer.putInt(get_firstnd());
        buffer.putInt(get_i_kv());
        buffer.putInt(get_i_isl());
        buffer.putFloat(get_v());
        buffer.putFloat(get_a());
        buffer.putFloat(get_vs());
        buffer.putFloat(get_ass());
        buffer.putInt(get_q());
        buffer.putInt(get_qq());
        buffer.putInt(get_fbs());
        buffer.putInt(get_o_isl());
        buffer.putInt(get_type());
        buffer.putFloat(get_pis());
        buffer.putFloat(get_qis());
        return(buffer.array());
    }

    /**
     * Writes the cached ID at mapOffset. If a snapshot exists, it also writes the other fourteen
     * fields with relative puts, each put moving the position 4 bytes, so they land at +4 through
     * +56. It does nothing while the record is unbound.
     */
    public synchronized void syncToMap(){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset);
            mappedBuf.putInt(recordId);
            // Without a snapshot only the ID is written, and the fields already in the buffer are
            // kept.
            if(snapshot != null){
                mappedBuf.putInt(snapshot.firstNode);
                mappedBuf.putInt(snapshot.kvIndex);
                mappedBuf.putInt(snapshot.islIndex);
                mappedBuf.putFloat(snapshot.velocity);
                mappedBuf.putFloat(snapshot.acceleration);
                mappedBuf.putFloat(snapshot.startVelocity);
                mappedBuf.putFloat(snapshot.assistValue);
                mappedBuf.putInt(snapshot.queue);
                mappedBuf.putInt(snapshot.queueSize);
                mappedBuf.putInt(snapshot.fallbackSize);
                mappedBuf.putInt(snapshot.outIsland);
                mappedBuf.putInt(snapshot.type);
                mappedBuf.putFloat(snapshot.peakIsland);
                mappedBuf.putFloat(snapshot.queueIsland);
                // Dropping the snapshot stops the copied values from being written again on a
                // later call.
                snapshot = null;
            }
            lock.leave();
        }
    }

    /**
     * Only the ID is cached, so refreshing it is enough. Every other field is read from the buffer
     * on each get.
     */
    public synchronized void syncFromMap(){
        get_ID32();
    }

    public void mapBuf(MappedByteBuffer mappedBuf){
        this.mappedBuf = mappedBuf;
    }

    /**
     * Custom serialized form: the offset followed by a Vector of the fifteen boxed values. The
     * buffer, lock, table and dirty flags are not written.
     */
    private void writeRecord(ObjectOutputStream out) throws IOException {
        out.writeInt(mapOffset);
        out.writeObject(getValues(0));

    }

    /**
     * Restores the offset and then applies the values through setValues. With no buffer or lock
     * after deserialization, the writes go into a fresh snapshot, and index 0 sets recordId.
     */
    private void readRecord(ObjectInputStream in) throws IOException, ClassNotFoundException{
        mapOffset = in.readInt();
        setValues((Vector)in.readObject());
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        writeRecord(out);
    }

    /**
     * The field initializers do not run for this Serializable class during deserialization, so the
     * flag array has to be allocated here. Without it, any later mapped write through a setter
     * would throw.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
        dirtyFlags = new boolean[15];
        readRecord(in);
    }

    /**
     * Builds an unbound copy: mapOffset stays -1, there is no buffer, lock or table, and every
     * field value goes into a new snapshot. The ID is copied from the cached recordId without
     * re-reading the buffer, while the other fields are read through their getters.
     */
    public Object clone(){
        Record_NET_bs newRec = null;
        newRec = new Record_NET_bs();
        newRec.snapshot = new Snapshot();
        newRec.recordId = recordId;
        newRec.snapshot.firstNode = get_firstnd();
        newRec.snapshot.kvIndex = get_i_kv();
        newRec.snapshot.islIndex = get_i_isl();
        newRec.snapshot.velocity = get_v();
        newRec.snapshot.acceleration = get_a();
        newRec.snapshot.startVelocity = get_vs();
        newRec.snapshot.assistValue = get_ass();
        newRec.snapshot.queue = get_q();
        newRec.snapshot.queueSize = get_qq();
        newRec.snapshot.fallbackSize = get_fbs();
        newRec.snapshot.outIsland = get_o_isl();
        newRec.snapshot.type = get_type();
        newRec.snapshot.peakIsland = get_pis();
        newRec.snapshot.queueIsland = get_qis();
        return(newRec);
    }

    public void setCS(CriticalSection lock){
        this.lock = lock;
    }

    /**
     * Copies another record's fields into this one through the public setters. If this record is
     * bound, each copy is marked dirty and may be forwarded to WebGlobal. The source ID is taken
     * from its cached recordId, and only when enableID is true.
     */
    public void setRecord(Object rec, boolean enableID){
        Record_NET_bs oz = (Record_NET_bs)rec;
        if(enableID){
            set_ID32(oz.recordId);
        }
        set_firstnd(oz.get_firstnd());
        set_i_kv(oz.get_i_kv());
        set_i_isl(oz.get_i_isl());
        set_v(oz.get_v());
        set_a(oz.get_a());
        set_vs(oz.get_vs());
        set_ass(oz.get_ass());
        set_q(oz.get_q());
        set_qq(oz.get_qq());
        set_fbs(oz.get_fbs());
        set_o_isl(oz.get_o_isl());
        set_type(oz.get_type());
        set_pis(oz.get_pis());
        set_qis(oz.get_qis());
    }

    /**
     * Compares the cached IDs directly and compares all other fields through their getters. Floats
     * are compared with !=, so NaN never equals NaN, while 0.0f and -0.0f count as equal.
     */
    public boolean equals(Object rec){
        if(!(rec instanceof Record_NET_bs)){
            return(false);
        }
        Record_NET_bs oz = (Record_NET_bs)rec;
        if(recordId != oz.recordId){
            return(false);
        }
        if(get_firstnd() != oz.get_firstnd()){
            return(false);
        }
        if(get_i_kv() != oz.get_i_kv()){
            return(false);
        }
        if(get_i_isl() != oz.get_i_isl()){
            return(false);
        }
        if(get_v() != oz.get_v()){
            return(false);
        }
        if(get_a() != oz.get_a()){
            return(false);
        }
        if(get_vs() != oz.get_vs()){
            return(false);
        }
        if(get_ass() != oz.get_ass()){
            return(false);
        }
        if(get_q() != oz.get_q()){
            return(false);
        }
        if(get_qq() != oz.get_qq()){
            return(false);
        }
        if(get_fbs() != oz.get_fbs()){
            return(false);
        }
        if(get_o_isl() != oz.get_o_isl()){
            return(false);
        }
        if(get_type() != oz.get_type()){
            return(false);
        }
        if(get_pis() != oz.get_pis()){
            return(false);
        }
        if(get_qis() != oz.get_qis()){
            return(false);
        }
        return(true);
    }

    /**
     * When bound, reads the ID from mapOffset and caches it in recordId. When unbound, it returns
     * the cache.
     */
    public synchronized int get_ID32(){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 0);
            recordId = mappedBuf.getInt();
            lock.leave();
        }
        return recordId;
    }

    /**
     * Always updates the cache and also writes the buffer when bound. Unlike the other setters, it
     * sets no dirty flag and sends nothing to WebGlobal.
     */
    public synchronized void set_ID32(int value){

        recordId = value;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 0);
            mappedBuf.putInt(recordId);
            lock.leave();
        }

    }

    /**
     * The same pattern is used by every field getter: when bound, it reads under the lock at the
     * field's byte offset; when unbound, it reads the snapshot, creating an empty one if needed so
     * the result is 0.
     */
    public synchronized int get_firstnd(){
        int value = 0;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 4);
            value = mappedBuf.getInt();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.firstNode;
        }
        return (value);
    }

    public synchronized void set_firstnd(int value){
        setFirstNodeInternal(value, false);
    }

    /**
     * The same pattern is used by every field's internal setter. When bound, it writes the buffer,
     * marks the field dirty and may notify WebGlobal. When unbound, it only stores the value in
     * the snapshot, with no dirty flag and no notification.
     */
    private synchronized void setFirstNodeInternal(int value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 4);
            mappedBuf.putInt(value);
            lock.leave();
            // The flag index equals the field index (1 here), which is what getDirty reports.
            dirtyFlags[1] = true;
            // The forward happens only in web mode with control mode on, and never for updates
            // arriving through updateWebValue. The call passes 1123, the mapped ID, the field
            // index, and 5 for int fields or 11 for float fields.
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),1,5,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            // This value stays only in memory until syncToMap copies it into the buffer after the
            // record is bound.
            snapshot.firstNode = value;
        }
    }

    public synchronized int get_i_kv(){
        int value = 0;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 8);
            value = mappedBuf.getInt();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.kvIndex;
        }
        return (value);
    }

    public synchronized void set_i_kv(int value){
        setKvIndexInternal(value, false);
    }

    private synchronized void setKvIndexInternal(int value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 8);
            mappedBuf.putInt(value);
            lock.leave();
            dirtyFlags[2] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),2,5,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.kvIndex = value;
        }
    }

    public synchronized int get_i_isl(){
        int value = 0;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 12);
            value = mappedBuf.getInt();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.islIndex;
        }
        return (value);
    }

    public synchronized void set_i_isl(int value){
        setIslIndexInternal(value, false);
    }

    private synchronized void setIslIndexInternal(int value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 12);
            mappedBuf.putInt(value);
            lock.leave();
            dirtyFlags[3] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),3,5,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.islIndex = value;
        }
    }

    /**
     * The float fields (indices 4–7, 13, 14) follow the same path as the int fields but use
     * getFloat and putFloat at the same 4-byte slots.
     */
    public synchronized float get_v(){
        float value = 0.0f;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 16);
            value = mappedBuf.getFloat();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.velocity;
        }
        return (value);
    }

    public synchronized void set_v(float value){
        setVelocityInternal(value, false);
    }

    private synchronized void setVelocityInternal(float value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 16);
            mappedBuf.putFloat(value);
            lock.leave();
            dirtyFlags[4] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                // The fourth argument is 11 here because this field is a float, in contrast to 5
                // for the int fields.
                WebGlobal.setValue(1123,get_ID32(),4,11,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.velocity = value;
        }
    }

    public synchronized float get_a(){
        float value = 0.0f;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 20);
            value = mappedBuf.getFloat();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.acceleration;
        }
        return (value);
    }

    public synchronized void set_a(float value){
        setAccelerationInternal(value, false);
    }

    private synchronized void setAccelerationInternal(float value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 20);
            mappedBuf.putFloat(value);
            lock.leave();
            dirtyFlags[5] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),5,11,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.acceleration = value;
        }
    }

    public synchronized float get_vs(){
        float value = 0.0f;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 24);
            value = mappedBuf.getFloat();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.startVelocity;
        }
        return (value);
    }

    public synchronized void set_vs(float value){
        setStartVelocityInternal(value, false);
    }

    private synchronized void setStartVelocityInternal(float value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 24);
            mappedBuf.putFloat(value);
            lock.leave();
            dirtyFlags[6] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),6,11,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.startVelocity = value;
        }
    }

    public synchronized float get_ass(){
        float value = 0.0f;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 28);
            value = mappedBuf.getFloat();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.assistValue;
        }
        return (value);
    }

    public synchronized void set_ass(float value){
        setAssistValueInternal(value, false);
    }

    private synchronized void setAssistValueInternal(float value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 28);
            mappedBuf.putFloat(value);
            lock.leave();
            dirtyFlags[7] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),7,11,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.assistValue = value;
        }
    }

    public synchronized int get_q(){
        int value = 0;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 32);
            value = mappedBuf.getInt();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.queue;
        }
        return (value);
    }

    public synchronized void set_q(int value){
        setQueueInternal(value, false);
    }

    private synchronized void setQueueInternal(int value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 32);
            mappedBuf.putInt(value);
            lock.leave();
            dirtyFlags[8] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),8,5,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.queue = value;
        }
    }

    public synchronized int get_qq(){
        int value = 0;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 36);
            value = mappedBuf.getInt();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.queueSize;
        }
        return (value);
    }

    public synchronized void set_qq(int value){
        setQueueSizeInternal(value, false);
    }

    private synchronized void setQueueSizeInternal(int value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 36);
            mappedBuf.putInt(value);
            lock.leave();
            dirtyFlags[9] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),9,5,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.queueSize = value;
        }
    }

    public synchronized int get_fbs(){
        int value = 0;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 40);
            value = mappedBuf.getInt();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.fallbackSize;
        }
        return (value);
    }

    public synchronized void set_fbs(int value){
        setFallbackSizeInternal(value, false);
    }

    private synchronized void setFallbackSizeInternal(int value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 40);
            mappedBuf.putInt(value);
            lock.leave();
            dirtyFlags[10] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),10,5,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.fallbackSize = value;
        }
    }

    public synchronized int get_o_isl(){
        int value = 0;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 44);
            value = mappedBuf.getInt();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.outIsland;
        }
        return (value);
    }

    public synchronized void set_o_isl(int value){
        setOutIslandInternal(value, false);
    }

    private synchronized void setOutIslandInternal(int value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 44);
            mappedBuf.putInt(value);
            lock.leave();
            dirtyFlags[11] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),11,5,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.outIsland = value;
        }
    }

    public synchronized int get_type(){
        int value = 0;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 48);
            value = mappedBuf.getInt();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.type;
        }
        return (value);
    }

    public synchronized void set_type(int value){
        setTypeInternal(value, false);
    }

    private synchronized void setTypeInternal(int value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 48);
            mappedBuf.putInt(value);
            lock.leave();
            dirtyFlags[12] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),12,5,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.type = value;
        }
    }

    public synchronized float get_pis(){
        float value = 0.0f;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 52);
            value = mappedBuf.getFloat();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.peakIsland;
        }
        return (value);
    }

    public synchronized void set_pis(float value){
        setPeakIslandInternal(value, false);
    }

    private synchronized void setPeakIslandInternal(float value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 52);
            mappedBuf.putFloat(value);
            lock.leave();
            dirtyFlags[13] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),13,11,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.peakIsland = value;
        }
    }

    public synchronized float get_qis(){
        float value = 0.0f;
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 56);
            value = mappedBuf.getFloat();
            lock.leave();
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            value = snapshot.queueIsland;
        }
        return (value);
    }

    public synchronized void set_qis(float value){
        setQueueIslandInternal(value, false);
    }

    private synchronized void setQueueIslandInternal(float value, boolean isWebUpdate){
        if(mappedBuf != null && mapOffset > 0){
            lock.enter();
            mappedBuf.position(mapOffset + 56);
            mappedBuf.putFloat(value);
            lock.leave();
            dirtyFlags[14] = true;
            if(WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode){
                WebGlobal.setValue(1123,get_ID32(),14,11,value);
            }
        } else {
            if(snapshot == null){
                snapshot = new Snapshot();
            }
            snapshot.queueIsland = value;
        }
    }

    /**
     * Resets all fifteen flags; offset(int, boolean) calls this every time the record is rebound.
     */
    public void clearDirty(){
        for(int j=0;j<15;j++){
            dirtyFlags[j] = false;
        }
    }

    /**
     * Collects the indices of changed fields in ascending order, starting at 1 so the ID slot is
     * skipped. For example, after set_v and set_qq on a bound record, it returns [4, 9]. With
     * nothing changed, it returns an empty array.
     */
    public int [] getDirty(){
        List changed = new ArrayList();
        for(int j=1;j<15;j++){
            if(dirtyFlags[j] == true){
                changed.add(Integer.valueOf(j));
            }
        }
        int [] z = new int [changed.size()];
        for(int i=0;i<changed.size();i++){
            z[i] = ((Integer)changed.get(i)).intValue();
        }
        changed = null;
        return(z);
    }

    /**
     * The table that broadcast notifies; it stays null until this method is called.
     */
    public void setDBTable(DBTable dbTable){
        this.dbTable = dbTable;
    }

    /**
     * Passes this record to its table; with no table set, the call does nothing.
     */
    public void broadcast(){
        if(dbTable != null){
            dbTable.broadcast(this);
        }
    }

}
