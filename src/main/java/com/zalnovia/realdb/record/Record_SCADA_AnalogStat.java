/*
 * Holds one record of 38 fields in one of two places: a 164-byte slot inside a memory-mapped
 * buffer, or a lazily created in-memory cache used while no slot is bound. Each field accessor
 * other than the key first checks whether both the buffer and a positive offset are set. If so, it
 * reads or writes at the field's fixed offset under the critical-section lock, and setters also
 * flag the field dirty and may push the change through WebGlobal. Otherwise the accessor uses the
 * cache. Lookup by index, by names or cnames, serialization, cloning, copying and equality are all
 * built on those accessors, and syncToMap moves cached values into the slot once the record is
 * mapped.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.web.WebGlobal;

/**
 * 遥测量统计 
*/
public class Record_SCADA_AnalogStat implements java.io.Serializable, TableRecord {

    /**
     * Record key. In mapped mode get_ID32 refreshes it from bytes 0 to 3 of the slot, so it holds
     * whatever was last read or written. key(int), clone, equals and setRecord read or set this
     * field directly without touching the map.
     */
    private int         id;
	
    /* mapping support **************************************/
    private int         mapOffset = -1;
    /**
     * Mapped mode needs this buffer to be non-null and mapOffset to be above zero. mapOffset
     * starts at -1, so a new record keeps its values in the cache until mapBuf and offset() have
     * both run with a positive offset. An offset of exactly 0 also counts as unmapped.
     */
    private java.nio.MappedByteBuffer mappedBuffer = null;
    /**
     * Every mapped read or write calls enter and leave on this object, so setCS must supply it
     * before the record becomes mapped; while it is null, the first mapped access throws. The lock
     * brackets each position-then-get or position-then-put pair, because the buffer's position is
     * shared by all code using the same buffer object.
     */
    private com.zalnovia.toolkits.utils.CriticalSection lock = null;

    /* operation support *************************************/
    private int         memoId = 0;
    
    /**
     * Indexed by field id 0 to 37. Only the mapped branch of the private field setters sets an
     * entry, for ids 1 to 37; set_ID32 never does. Cache-mode writes leave the flags untouched,
     * and offset() and clearDirty reset them all.
     */
    private boolean[] dirtyFlags = new boolean[38];
    
    /* db recordset support **********************************/
    private com.zalnovia.realdb.DBTable dbTable = null;
    
    /* cache support ****************************/
    class AnalogStatCache {
        /**
         * Holds field ids 1 to 37 while the record is unmapped. The time defaults to the moment
         * the holder is built and every number starts at zero, so reading an unset field in cache
         * mode yields that default rather than failing.
         */
        private java.util.Date  time      = new java.util.Date(System.currentTimeMillis());
        private int         dayNormal      = 0;
        private int         dayHigh      = 0;
        private int         dayLow      = 0;
        private int         dayStop      = 0;
        private float         dayHiRatio      = 0;
        private float         dayLowRatio      = 0;
        private float         dayNorRatio      = 0;
        private int         monthNormal      = 0;
        private int         monthHigh      = 0;
        private int         monthLow      = 0;
        private int         monthStop      = 0;
        private float         monthHiRatio      = 0;
        private float         monthLowRatio      = 0;
        private float         monthNorRatio      = 0;
        private int         yearNormal      = 0;
        private int         yearHigh      = 0;
        private int         yearLow      = 0;
        private int         yearStop      = 0;
        private float         yearHiRatio      = 0;
        private float         yearLowRatio      = 0;
        private float         yearNorRatio      = 0;
        private int         highL      = 0;
        private int         lowL      = 0;
        private int         statTime      = 0;
        private int         overMaxNum      = 0;
        private int         timeSpan      = 0;
        private int         overNum      = 0;
        private int         overMaxTime      = 0;
        private int         overTime      = 0;
        private int         overNumClass      = 0;
        private int         overTimeClass      = 0;
        private int         delayMax      = 0;
        private int         delayTime      = 0;
        private float         hourMaxV      = 0;
        private float         hourMinV      = 0;
        private float         hourAveV      = 0;
    };
    /**
     * Created by the first cache-mode getter or setter, filled directly by clone, and set back to
     * null by syncToMap once its values are copied into the slot. While the record is mapped,
     * getters ignore it and read the buffer instead.
     */
    private AnalogStatCache cache = null; 

    /**
     * fno selects a metadata array from FieldTables.SCADA_AnalogStat: 0 gives names, 1 cnames, 2
     * types, 3 fieldIds and 4 fieldSizes. The name lookups below pass a match at position i
     * straight to getValue(i) or setValue(i), so names and cnames must list fields in field-id
     * order.
     */
    public String[] getFields(int fno){
        switch (fno){
            case 0:{
                return FieldTables.SCADA_AnalogStat.names;
            }
            case 1:{
                return FieldTables.SCADA_AnalogStat.cnames;
            }
            case 2:{
                return FieldTables.SCADA_AnalogStat.types;
            }
            case 3:{
                return FieldTables.SCADA_AnalogStat.fieldIds;
            }
            case 4:{
                return FieldTables.SCADA_AnalogStat.fieldSizes;
            }
            // Any fno outside 0 to 4, negatives included, gives null rather than an exception, so
            // callers must null-check.
            default: {
                return null;
            }
        }
    }
    
    /**
     * Boxes the field through its typed getter, so count fields come back as Integer, ratio and
     * value fields as Float, and field 1 as a Date. Ids outside 0 to 37 fall out of the switch to
     * the null below. In mapped mode each call reads the buffer under the lock.
     */
    public Object getValue(int fid) {
        switch (fid){
             case 0: {
                 return get_ID32();
             }
             case 1: {
                 return get_tTime();
             }
             case 2: {
                 return get_ulDayNormal();
             }
             case 3: {
                 return get_ulDayHigh();
             }
             case 4: {
                 return get_ulDayLow();
             }
             case 5: {
                 return get_ulDayStop();
             }
             case 6: {
                 return get_fDayHiRatio();
             }
             case 7: {
                 return get_fDayLowRatio();
             }
             case 8: {
                 return get_fDayNorRatio();
             }
             case 9: {
                 return get_ulMonthNormal();
             }
             case 10: {
                 return get_ulMonthHigh();
             }
             case 11: {
                 return get_ulMonthLow();
             }
             case 12: {
                 return get_ulMonthStop();
             }
             case 13: {
                 return get_fMonthHiRatio();
             }
             case 14: {
                 return get_fMonthLowRatio();
             }
             case 15: {
                 return get_fMonthNorRatio();
             }
             case 16: {
                 return get_ulYearNormal();
             }
             case 17: {
                 return get_ulYearHigh();
             }
             case 18: {
                 return get_ulYearLow();
             }
             case 19: {
                 return get_ulYearStop();
             }
             case 20: {
                 return get_fYearHiRatio();
             }
             case 21: {
                 return get_fYearLowRatio();
             }
             case 22: {
                 return get_fYearNorRatio();
             }
             case 23: {
                 return get_iHighL();
             }
             case 24: {
                 return get_iLowL();
             }
             case 25: {
                 return get_iStatTime();
             }
             case 26: {
                 return get_iOverMaxNum();
             }
             case 27: {
                 return get_iTimeSpan();
             }
             case 28: {
                 return get_iOverNum();
             }
             case 29: {
                 return get_iOverMaxTime();
             }
             case 30: {
                 return get_iOverTime();
             }
             case 31: {
                 return get_iOverNumClass();
             }
             case 32: {
                 return get_iOverTimeClass();
             }
             case 33: {
                 return get_iDelayMax();
             }
             case 34: {
                 return get_iDelayTime();
             }
             case 35: {
                 return get_fhourMaxV();
             }
             case 36: {
                 return get_fhourMinV();
             }
             case 37: {
                 return get_fhourAveV();
             }
        }
        return null;
    }

    /**
     * Case-insensitive linear scan of names, where the first match wins and its position becomes
     * the field id. No match gives null, and a null fname throws from compareToIgnoreCase.
     */
    public Object getValue(String fname) {
        int i = 0; 
        for (i=0;i<FieldTables.SCADA_AnalogStat.names.length;i++){
            if (fname.compareToIgnoreCase(FieldTables.SCADA_AnalogStat.names[i]) == 0){
                return getValue(i);
            }
        }
        return null; 
        
    }

    /**
     * Same scan as getValue(String), but against cnames; the position found is used as the field
     * id, so cnames must keep the same order as names.
     */
    public Object getValueByCName(String cname) {
        int i = 0; 
        for (i=0;i<FieldTables.SCADA_AnalogStat.cnames.length;i++){
            if (cname.compareToIgnoreCase(FieldTables.SCADA_AnalogStat.cnames[i]) == 0){
                return getValue(i);
            }
        }
        return null;         
    }

    /**
     * The fno argument is not consulted. The count always comes from getFields(0), the names
     * array, and element i is getValue(i), giving field-id order. This Vector is what writeFields
     * serializes.
     */
    public java.util.Vector getValues(int fno) {
        java.util.Vector v = new java.util.Vector();
        int fcounts = getFields(0).length;
        for (int i = 0; i < fcounts; i++){
            v.addElement(getValue(i));
        }
        return v;
    }

    /**
     * Ordinary write path. isWebUpdate is false, so a mapped field change is also pushed through
     * WebGlobal when the web and control flags are set.
     */
    public boolean setValue(int fid, Object value) {
        return setValueInternal(fid, value, false);
    }
    
    /**
     * Write path for values that come from the web side. Passing true stops the setter from
     * calling WebGlobal.setValue, so the same change is not sent back out. In mapped mode the
     * field is still marked dirty.
     */
    public boolean updateWebValue(int fid, Object value){
        return setValueInternal(fid, value, true);
    }
    
    /**
     * Dispatches on field id and unboxes value to the type that field's setter takes. A wrong
     * wrapper type throws ClassCastException, and null throws NullPointerException for every
     * number field. Ids 0 to 37 return true once the setter has run; any other id returns false
     * without touching the record.
     */
    private boolean setValueInternal(int fid, Object value, boolean isWebUpdate){
        switch (fid){
             // The key goes through set_ID32 whatever isWebUpdate says, so it is written to the
             // map but never flagged dirty or sent to WebGlobal.
             case 0: {
                 set_ID32(((Integer)value).intValue());
                 return true; 
             }
             // A null Date passes the cast, is ignored by setTime, and still reports true.
             case 1: {
                 setTime((java.util.Date)value, isWebUpdate);
                 return true; 
             }
             case 2: {
                 setDayNormal(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 3: {
                 setDayHigh(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 4: {
                 setDayLow(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 5: {
                 setDayStop(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             // Ratio fields need a Float. An Integer here fails the cast even for a small whole
             // number, so callers must box floats, e.g. Float.valueOf(0.5f).
             case 6: {
                 setDayHiRatio(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 7: {
                 setDayLowRatio(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 8: {
                 setDayNorRatio(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 9: {
                 setMonthNormal(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 10: {
                 setMonthHigh(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 11: {
                 setMonthLow(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 12: {
                 setMonthStop(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 13: {
                 setMonthHiRatio(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 14: {
                 setMonthLowRatio(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 15: {
                 setMonthNorRatio(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 16: {
                 setYearNormal(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 17: {
                 setYearHigh(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 18: {
                 setYearLow(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 19: {
                 setYearStop(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 20: {
                 setYearHiRatio(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 21: {
                 setYearLowRatio(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 22: {
                 setYearNorRatio(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 23: {
                 setHighL(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 24: {
                 setLowL(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 25: {
                 setStatTime(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 26: {
                 setOverMaxNum(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 27: {
                 setTimeSpan(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 28: {
                 setOverNum(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 29: {
                 setOverMaxTime(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 30: {
                 setOverTime(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 31: {
                 setOverNumClass(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 32: {
                 setOverTimeClass(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 33: {
                 setDelayMax(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 34: {
                 setDelayTime(((Integer)value).intValue(), isWebUpdate);
                 return true; 
             }
             case 35: {
                 setHourMaxV(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 36: {
                 setHourMinV(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
             case 37: {
                 setHourAveV(((Float)value).floatValue(), isWebUpdate);
                 return true; 
             }
        }
        // Reached only for ids outside 0 to 37. setValues relies on this false to stop applying
        // further elements.
        return false;   
    }

    /**
     * Resolves fname to a field id by case-insensitive match on names and delegates to
     * setValue(int, Object), so it takes the ordinary path with web notification. An unknown name
     * returns false, and a null name throws.
     */
    public boolean setValue(String fname, Object value) {
        int i = 0; 
        for (i=0;i<FieldTables.SCADA_AnalogStat.names.length;i++){
            if (fname.compareToIgnoreCase(FieldTables.SCADA_AnalogStat.names[i]) == 0){
                return setValue(i, value);
            }
        }
        return false; 
    }

    /**
     * Works like setValue(String, Object), but matches against cnames, so the position in cnames
     * is taken as the field id.
     */
    public boolean setValueByCName(String cname, Object value) {
        int i = 0; 
        for (i=0;i<FieldTables.SCADA_AnalogStat.cnames.length;i++){
            if (cname.compareToIgnoreCase(FieldTables.SCADA_AnalogStat.cnames[i]) == 0){
                return setValue(i, value);
            }
        }
        return false; 
    }

    /**
     * Applies element i to field id i, in vector order. The && short-circuits, so once a setValue
     * returns false no later element is tried. With a 40-element vector, ids 0 to 37 are applied,
     * index 38 returns false, index 39 is skipped, and the result is false. A cast failure partway
     * through throws and leaves the earlier fields already changed.
     */
    public boolean setValues(java.util.Vector vs){
        int fcounts = vs.size();
        boolean ret = true; 
        for (int i = 0; i < fcounts; i++){
            ret = ret && setValue(i, vs.elementAt(i));
        }
        return ret;
    }
    
    /**
     * Returns the key captured by offset(…, true). It stays 0 until such a call and is carried
     * through neither serialization nor clone, so both give 0.
     */
    public int memoID(){
        return memoId;
    }

    /**
     * In mapped mode this re-reads the key from the slot, so it can differ from the id field until
     * that read happens.
     */
    public int key(){
        return get_ID32();
    }

    /**
     * Sets only the id field and writes nothing to the map. In mapped mode the next get_ID32
     * overwrites it with the slot's value.
     */
    public void key(int id){
        this.id = id;
    }

    /**
     * Byte position of this record's slot in the mapped buffer, or -1 if offset() has never been
     * called.
     */
    public int offset(){
        return mapOffset;
    }

    /**
     * Binds the record to a slot. With isWriteKey, get_ID32 loads the key from the new slot into
     * id, if the buffer is already set, and that value becomes memoId; without a buffer, memoId
     * takes the current id field. The dirty flags are cleared last, so a freshly bound record
     * reports no changes.
     */
    public void offset(int offset, boolean isWriteKey){
        mapOffset = offset;
        if (isWriteKey){
            get_ID32();
            memoId = id;
        }
        clearDirty();
    }
    
    /**
     * Slot length: 4 bytes of key, 16 bytes of time at offsets 4 to 19, then 36 four-byte ints and
     * floats from offset 20. That gives 4 + 16 + 36 × 4 = 164, which equals the last field's
     * offset of 160 plus 4.
     */
    public int size(){
        return 164;
    }
    
    /**
     * Builds a standalone image of the slot in a new heap buffer. Each field is read through its
     * getter, so this works in either mode.
     */
    public byte[] getBytes() {
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocate(size()); 
        // Native byte order is set on this heap buffer only; nothing in this file sets the order
        // of the mapped buffer.
        bb.order(java.nio.ByteOrder.nativeOrder());
        bb.position(0);
        bb.putInt(get_ID32());
        // From here every put is relative, each landing right after the previous one. The sequence
        // must follow field-id order to mirror the offsets used by the accessors.
        Utils.setTimeToBuffer(bb,get_tTime());
        bb.putInt(get_ulDayNormal());
        bb.putInt(get_ulDayHigh());
        bb.putInt(get_ulDayLow());
        bb.putInt(get_ulDayStop());
        bb.putFloat(get_fDayHiRatio());
        bb.putFloat(get_fDayLowRatio());
        bb.putFloat(get_fDayNorRatio());
        bb.putInt(get_ulMonthNormal());
        bb.putInt(get_ulMonthHigh());
        bb.putInt(get_ulMonthLow());
        bb.putInt(get_ulMonthStop());
        bb.putFloat(get_fMonthHiRatio());
        bb.putFloat(get_fMonthLowRatio());
        bb.putFloat(get_fMonthNorRatio());
        bb.putInt(get_ulYearNormal());
        bb.putInt(get_ulYearHigh());
        bb.putInt(get_ulYearLow());
        bb.putInt(get_ulYearStop());
        bb.putFloat(get_fYearHiRatio());
        bb.putFloat(get_fYearLowRatio());
        bb.putFloat(get_fYearNorRatio());
        bb.putInt(get_iHighL());
        bb.putInt(get_iLowL());
        bb.putInt(get_iStatTime());
        bb.putInt(get_iOverMaxNum());
        bb.putInt(get_iTimeSpan());
        bb.putInt(get_iOverNum());
        bb.putInt(get_iOverMaxTime());
        bb.putInt(get_iOverTime());
        bb.putInt(get_iOverNumClass());
        bb.putInt(get_iOverTimeClass());
        bb.putInt(get_iDelayMax());
        bb.putInt(get_iDelayTime());
        bb.putFloat(get_fhourMaxV());
        bb.putFloat(get_fhourMinV());
        bb.putFloat(get_fhourAveV());
        // Returns the heap buffer's full backing array of 164 bytes.
        return bb.array();
    }

    /**
     * Copies the key and, if a cache exists, all cached fields into the slot with relative puts
     * starting at mapOffset, then drops the cache. A record filled while unmapped needs this after
     * mapBuf and offset(): once mapped, its getters read only the buffer and would not see the
     * cached values. Does nothing while unmapped.
     */
    public synchronized void syncToMap(){
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset);
            // Writes the id field rather than a fresh map read, so a key set through key(int) or
            // set_ID32 before mapping reaches the slot here.
            mappedBuffer.putInt(id);
            if (cache != null){
                // The following writes give no explicit positions. They depend on
                // Utils.setTimeToMap leaving the position at mapOffset + 20, which is where the
                // accessors place the first field after the time.
                Utils.setTimeToMap(mappedBuffer, cache.time);
                mappedBuffer.putInt(cache.dayNormal);
                mappedBuffer.putInt(cache.dayHigh);
                mappedBuffer.putInt(cache.dayLow);
                mappedBuffer.putInt(cache.dayStop);
                mappedBuffer.putFloat(cache.dayHiRatio);
                mappedBuffer.putFloat(cache.dayLowRatio);
                mappedBuffer.putFloat(cache.dayNorRatio);
                mappedBuffer.putInt(cache.monthNormal);
                mappedBuffer.putInt(cache.monthHigh);
                mappedBuffer.putInt(cache.monthLow);
                mappedBuffer.putInt(cache.monthStop);
                mappedBuffer.putFloat(cache.monthHiRatio);
                mappedBuffer.putFloat(cache.monthLowRatio);
                mappedBuffer.putFloat(cache.monthNorRatio);
                mappedBuffer.putInt(cache.yearNormal);
                mappedBuffer.putInt(cache.yearHigh);
                mappedBuffer.putInt(cache.yearLow);
                mappedBuffer.putInt(cache.yearStop);
                mappedBuffer.putFloat(cache.yearHiRatio);
                mappedBuffer.putFloat(cache.yearLowRatio);
                mappedBuffer.putFloat(cache.yearNorRatio);
                mappedBuffer.putInt(cache.highL);
                mappedBuffer.putInt(cache.lowL);
                mappedBuffer.putInt(cache.statTime);
                mappedBuffer.putInt(cache.overMaxNum);
                mappedBuffer.putInt(cache.timeSpan);
                mappedBuffer.putInt(cache.overNum);
                mappedBuffer.putInt(cache.overMaxTime);
                mappedBuffer.putInt(cache.overTime);
                mappedBuffer.putInt(cache.overNumClass);
                mappedBuffer.putInt(cache.overTimeClass);
                mappedBuffer.putInt(cache.delayMax);
                mappedBuffer.putInt(cache.delayTime);
                mappedBuffer.putFloat(cache.hourMaxV);
                mappedBuffer.putFloat(cache.hourMinV);
                mappedBuffer.putFloat(cache.hourAveV);
                // These writes set no dirty flags and make no WebGlobal call. With the cache gone,
                // a record that later became unmapped would start again from default values rather
                // than from these.
                cache = null; 
            }
            lock.leave();
        }        
    }
    
    /**
     * Only the key is refreshed. Every other mapped getter reads the slot directly on each call,
     * while the key is also held in the id field that clone and equals use.
     */
    public synchronized void syncFromMap(){
        get_ID32();
    }
    
    /**
     * Only stores the buffer; the record becomes mapped once mapOffset is also positive. Any
     * cached values stay in the cache until syncToMap.
     */
    public void mapBuf(java.nio.MappedByteBuffer buf){
        mappedBuffer = buf;
    }

    /**
     * Custom serialization without defaultWriteObject, so the stream holds only the slot offset
     * and the value Vector. The buffer, lock, cache, dirty flags, memoId and dbTable are not
     * written.
     */
    private void writeObject(java.io.ObjectOutputStream oos) throws java.io.IOException{
        writeFields(oos);
    }

    /**
     * Must read exactly the format writeFields produced: an int, then one Vector.
     */
    private void readObject(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
        // Deserialization does not run this class's field initializers. Without this line
        // dirtyFlags would be null, and the first mapped setter would fail when it sets a flag.
        dirtyFlags = new boolean[38];
        readFields(ois);
    }

    /**
     * Writes the offset first and then getValues(0), the boxed fields in field-id order, read from
     * whichever store the record currently uses.
     */
    private void writeFields(java.io.ObjectOutputStream oos) throws java.io.IOException{
        oos.writeInt(mapOffset);
        oos.writeObject(getValues(0)); 
    }
    
    /**
     * Restores the offset before the values. mappedBuffer comes back null, so setValues sends
     * every field into a new cache rather than the map; mapBuf, setCS and then syncToMap are
     * needed to place the values into a slot.
     */
    private void readFields(java.io.ObjectInputStream ois) throws java.io.IOException, ClassNotFoundException {
        mapOffset = ois.readInt();
        // The vector's length drives setValues, so extra elements make it return false; that
        // result is not checked here.
        setValues((java.util.Vector)ois.readObject());
    }
    
    /**
     * Produces an unmapped copy with no buffer, no lock, offset -1, all dirty flags false and no
     * dbTable. Every field value is held in a fresh cache filled from this record's getters.
     * super.clone is not used, so the class needs no Cloneable.
     */
    @Override
    public Object clone(){
        Record_SCADA_AnalogStat rec = new Record_SCADA_AnalogStat();
        rec.cache = new AnalogStatCache();
        // Copies the id field as it stands instead of calling get_ID32, so in mapped mode it
        // carries the key that was last read or written.
        rec.id = this.id;
        // In cache mode get_tTime returns this record's own cached Date object, so both records
        // then refer to the same instance.
        rec.cache.time = this.get_tTime();
        rec.cache.dayNormal = this.get_ulDayNormal();
        rec.cache.dayHigh = this.get_ulDayHigh();
        rec.cache.dayLow = this.get_ulDayLow();
        rec.cache.dayStop = this.get_ulDayStop();
        rec.cache.dayHiRatio = this.get_fDayHiRatio();
        rec.cache.dayLowRatio = this.get_fDayLowRatio();
        rec.cache.dayNorRatio = this.get_fDayNorRatio();
        rec.cache.monthNormal = this.get_ulMonthNormal();
        rec.cache.monthHigh = this.get_ulMonthHigh();
        rec.cache.monthLow = this.get_ulMonthLow();
        rec.cache.monthStop = this.get_ulMonthStop();
        rec.cache.monthHiRatio = this.get_fMonthHiRatio();
        rec.cache.monthLowRatio = this.get_fMonthLowRatio();
        rec.cache.monthNorRatio = this.get_fMonthNorRatio();
        rec.cache.yearNormal = this.get_ulYearNormal();
        rec.cache.yearHigh = this.get_ulYearHigh();
        rec.cache.yearLow = this.get_ulYearLow();
        rec.cache.yearStop = this.get_ulYearStop();
        rec.cache.yearHiRatio = this.get_fYearHiRatio();
        rec.cache.yearLowRatio = this.get_fYearLowRatio();
        rec.cache.yearNorRatio = this.get_fYearNorRatio();
        rec.cache.highL = this.get_iHighL();
        rec.cache.lowL = this.get_iLowL();
        rec.cache.statTime = this.get_iStatTime();
        rec.cache.overMaxNum = this.get_iOverMaxNum();
        rec.cache.timeSpan = this.get_iTimeSpan();
        rec.cache.overNum = this.get_iOverNum();
        rec.cache.overMaxTime = this.get_iOverMaxTime();
        rec.cache.overTime = this.get_iOverTime();
        rec.cache.overNumClass = this.get_iOverNumClass();
        rec.cache.overTimeClass = this.get_iOverTimeClass();
        rec.cache.delayMax = this.get_iDelayMax();
        rec.cache.delayTime = this.get_iDelayTime();
        rec.cache.hourMaxV = this.get_fhourMaxV();
        rec.cache.hourMinV = this.get_fhourMinV();
        rec.cache.hourAveV = this.get_fhourAveV();
        return rec;
    }

    /**
     * Supplies the lock taken around every mapped buffer access. Must be called before the record
     * becomes mapped.
     */
    public void setCS(com.zalnovia.toolkits.utils.CriticalSection l){
        lock = l; 
    }

    /**
     * Copies rec into this record through the public setters, so in mapped mode each field is
     * written to the slot, flagged dirty and possibly sent through WebGlobal. rec must be of this
     * class, or the cast throws ClassCastException.
     */
    public void setRecord(Object rec, boolean hasID){
        Record_SCADA_AnalogStat r = (Record_SCADA_AnalogStat)rec;
        // With hasID false, the key is left alone and only field ids 1 to 37 change. With true,
        // rec's raw id field is used rather than a fresh read of its slot.
        if (hasID){
          this.set_ID32(r.id);
        }
        // rec is read through its own getters, so a mapped source is read from its own slot and an
        // unmapped one from its cache.
        this.set_tTime(r.get_tTime());
        this.set_ulDayNormal(r.get_ulDayNormal());
        this.set_ulDayHigh(r.get_ulDayHigh());
        this.set_ulDayLow(r.get_ulDayLow());
        this.set_ulDayStop(r.get_ulDayStop());
        this.set_fDayHiRatio(r.get_fDayHiRatio());
        this.set_fDayLowRatio(r.get_fDayLowRatio());
        this.set_fDayNorRatio(r.get_fDayNorRatio());
        this.set_ulMonthNormal(r.get_ulMonthNormal());
        this.set_ulMonthHigh(r.get_ulMonthHigh());
        this.set_ulMonthLow(r.get_ulMonthLow());
        this.set_ulMonthStop(r.get_ulMonthStop());
        this.set_fMonthHiRatio(r.get_fMonthHiRatio());
        this.set_fMonthLowRatio(r.get_fMonthLowRatio());
        this.set_fMonthNorRatio(r.get_fMonthNorRatio());
        this.set_ulYearNormal(r.get_ulYearNormal());
        this.set_ulYearHigh(r.get_ulYearHigh());
        this.set_ulYearLow(r.get_ulYearLow());
        this.set_ulYearStop(r.get_ulYearStop());
        this.set_fYearHiRatio(r.get_fYearHiRatio());
        this.set_fYearLowRatio(r.get_fYearLowRatio());
        this.set_fYearNorRatio(r.get_fYearNorRatio());
        this.set_iHighL(r.get_iHighL());
        this.set_iLowL(r.get_iLowL());
        this.set_iStatTime(r.get_iStatTime());
        this.set_iOverMaxNum(r.get_iOverMaxNum());
        this.set_iTimeSpan(r.get_iTimeSpan());
        this.set_iOverNum(r.get_iOverNum());
        this.set_iOverMaxTime(r.get_iOverMaxTime());
        this.set_iOverTime(r.get_iOverTime());
        this.set_iOverNumClass(r.get_iOverNumClass());
        this.set_iOverTimeClass(r.get_iOverTimeClass());
        this.set_iDelayMax(r.get_iDelayMax());
        this.set_iDelayTime(r.get_iDelayTime());
        this.set_fhourMaxV(r.get_fhourMaxV());
        this.set_fhourMinV(r.get_fhourMinV());
        this.set_fhourAveV(r.get_fhourAveV());
    }
    
    /**
     * Compares the id field directly and every other field through the getters, so records can
     * match across modes. For example, a clone equals its mapped source as long as neither the
     * slot nor the source's id field has changed since cloning.
     */
    @Override
    public boolean equals(Object o){
        if (!(o instanceof Record_SCADA_AnalogStat)){
            return false;
        }
        Record_SCADA_AnalogStat r = (Record_SCADA_AnalogStat)o;
        if (this.id != r.id){
            return false;
        }
        // Date.equals compares millisecond values, so two distinct Date objects holding the same
        // instant match.
        if (! this.get_tTime().equals(r.get_tTime())){
            return false;
        }
        if (this.get_ulDayNormal() != r.get_ulDayNormal()){
            return false;
        }
        if (this.get_ulDayHigh() != r.get_ulDayHigh()){
            return false;
        }
        if (this.get_ulDayLow() != r.get_ulDayLow()){
            return false;
        }
        if (this.get_ulDayStop() != r.get_ulDayStop()){
            return false;
        }
        // Floats are compared with !=, so a NaN field makes a record unequal even to itself, while
        // 0.0f and -0.0f compare equal.
        if (this.get_fDayHiRatio() != r.get_fDayHiRatio()){
            return false;
        }
        if (this.get_fDayLowRatio() != r.get_fDayLowRatio()){
            return false;
        }
        if (this.get_fDayNorRatio() != r.get_fDayNorRatio()){
            return false;
        }
        if (this.get_ulMonthNormal() != r.get_ulMonthNormal()){
            return false;
        }
        if (this.get_ulMonthHigh() != r.get_ulMonthHigh()){
            return false;
        }
        if (this.get_ulMonthLow() != r.get_ulMonthLow()){
            return false;
        }
        if (this.get_ulMonthStop() != r.get_ulMonthStop()){
            return false;
        }
        if (this.get_fMonthHiRatio() != r.get_fMonthHiRatio()){
            return false;
        }
        if (this.get_fMonthLowRatio() != r.get_fMonthLowRatio()){
            return false;
        }
        if (this.get_fMonthNorRatio() != r.get_fMonthNorRatio()){
            return false;
        }
        if (this.get_ulYearNormal() != r.get_ulYearNormal()){
            return false;
        }
        if (this.get_ulYearHigh() != r.get_ulYearHigh()){
            return false;
        }
        if (this.get_ulYearLow() != r.get_ulYearLow()){
            return false;
        }
        if (this.get_ulYearStop() != r.get_ulYearStop()){
            return false;
        }
        if (this.get_fYearHiRatio() != r.get_fYearHiRatio()){
            return false;
        }
        if (this.get_fYearLowRatio() != r.get_fYearLowRatio()){
            return false;
        }
        if (this.get_fYearNorRatio() != r.get_fYearNorRatio()){
            return false;
        }
        if (this.get_iHighL() != r.get_iHighL()){
            return false;
        }
        if (this.get_iLowL() != r.get_iLowL()){
            return false;
        }
        if (this.get_iStatTime() != r.get_iStatTime()){
            return false;
        }
        if (this.get_iOverMaxNum() != r.get_iOverMaxNum()){
            return false;
        }
        if (this.get_iTimeSpan() != r.get_iTimeSpan()){
            return false;
        }
        if (this.get_iOverNum() != r.get_iOverNum()){
            return false;
        }
        if (this.get_iOverMaxTime() != r.get_iOverMaxTime()){
            return false;
        }
        if (this.get_iOverTime() != r.get_iOverTime()){
            return false;
        }
        if (this.get_iOverNumClass() != r.get_iOverNumClass()){
            return false;
        }
        if (this.get_iOverTimeClass() != r.get_iOverTimeClass()){
            return false;
        }
        if (this.get_iDelayMax() != r.get_iDelayMax()){
            return false;
        }
        if (this.get_iDelayTime() != r.get_iDelayTime()){
            return false;
        }
        if (this.get_fhourMaxV() != r.get_fhourMaxV()){
            return false;
        }
        if (this.get_fhourMinV() != r.get_fhourMinV()){
            return false;
        }
        if (this.get_fhourAveV() != r.get_fhourAveV()){
            return false;
        }
        return true;
    }
    
    /** 标识ID32 **/
    public synchronized int get_ID32(){
        // The key occupies slot bytes 0 to 3. Each mapped call stores the value it reads into id
        // as a side effect, which is how offset(), syncFromMap and the mapped setters refresh the
        // field. Unmapped, the method just returns id, and no cache is created.
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 0);
            id = mappedBuffer.getInt();
            lock.leave();
        }
        return id;
    }

    /**
     * Updates the id field first and then, when mapped, bytes 0 to 3 of the slot. Unlike the other
     * setters, it sets no dirty flag and makes no WebGlobal call.
     */
    public synchronized void set_ID32(int id){
        this.id = id; 
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 0);
            mappedBuffer.putInt(this.id);
            lock.leave();
        }
    }

    /** 时间 **/
    public synchronized java.util.Date get_tTime(){
        // The Date built here is only the target for the mapped branch. The cache branch replaces
        // it with the cache's own Date object, so in cache mode callers get that stored instance,
        // not a copy.
        java.util.Date r = new java.util.Date(System.currentTimeMillis());
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 4);
            // Utils.getTimeFromMap gets the buffer positioned at mapOffset + 4 together with r,
            // and r is returned afterwards. In the slot, the time spans bytes 4 to 19.
            Utils.getTimeFromMap(mappedBuffer, r);
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.time;
        }
        return r;
    }

    /**
     * Ordinary path with web notification; a null newValue is ignored.
     */
    public synchronized void set_tTime(java.util.Date newValue){
        setTime(newValue, false);
    }
    
    /**
     * Field id 1. Unlike the number setters, it returns early on null and leaves both the slot and
     * the cache unchanged. In mapped mode the write is followed by dirtyFlags[1] and possibly a
     * WebGlobal.setValue call with 2118, the key, field id 1, 0 and the Date.
     */
    private synchronized void setTime(java.util.Date newValue, boolean isWebUpdate){
        if (newValue == null){
            return;
        }
        java.util.Date v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 4);
            Utils.setTimeToMap(mappedBuffer, v);
            lock.leave();
            // The flag is set after the lock is released. getDirty keeps reporting it until
            // clearDirty or offset() runs.
            dirtyFlags[1] = true;
            // Notification needs all three conditions: WebGlobal.isWeb true,
            // WebGlobal.isControlMode true, and the call not coming from updateWebValue.
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                // get_ID32 re-reads the key from the slot under the lock, so the call carries the
                // slot's current key rather than a stale id field.
                WebGlobal.setValue(2118, get_ID32(), 1, 0, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.time = v;
        }
    }

    /** 日正常 **/
    public synchronized int get_ulDayNormal(){
        // Offset 20 is 4 bytes of key plus 16 of time; field id n from 2 up sits at 20 + (n − 2) ×
        // 4. Mapped, the int is read under the lock. Unmapped, the cache is created on first use
        // and its value returned, which is 0 by default.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 20);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.dayNormal;
        }
        return r;
    }

    /**
     * Ordinary path: isWebUpdate is false, so the change may be sent through WebGlobal.
     */
    public synchronized void set_ulDayNormal(int newValue){
        setDayNormal(newValue, false);
    }

    /**
     * Field id 2 at slot offset 20. Mapped, this writes, sets dirtyFlags[2], and then notifies
     * WebGlobal unless isWebUpdate is set, with 5 as the fourth argument, as in every int field's
     * setter here. Unmapped, it stores into the cache only, so no dirty flag is recorded.
     */
    private synchronized void setDayNormal(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 20);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[2] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 2, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.dayNormal = v;
        }
    }

    /** 日越上限 **/
    public synchronized int get_ulDayHigh(){
        // Field id 3: 20 + (3 − 2) × 4 = 24. Read from the slot when mapped, otherwise from the
        // cache.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 24);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.dayHigh;
        }
        return r;
    }

    public synchronized void set_ulDayHigh(int newValue){
        setDayHigh(newValue, false);
    }

    /**
     * Mapped writes go to offset 24, set dirtyFlags[3], and may call WebGlobal.setValue with field
     * id 3 and 5; unmapped writes update only the cache.
     */
    private synchronized void setDayHigh(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 24);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[3] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 3, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.dayHigh = v;
        }
    }

    /** 日越下限 **/
    public synchronized int get_ulDayLow(){
        // Field id 4 at offset 28, the int after the one at 24. Cache mode returns 0 until a value
        // is set.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 28);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.dayLow;
        }
        return r;
    }

    public synchronized void set_ulDayLow(int newValue){
        setDayLow(newValue, false);
    }

    /**
     * Field id 4: writes offset 28 and flags dirtyFlags[4] when mapped, and notifies with 4 and 5
     * unless the call came from updateWebValue.
     */
    private synchronized void setDayLow(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 28);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[4] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 4, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.dayLow = v;
        }
    }

    /** 日停运 **/
    public synchronized int get_ulDayStop(){
        // Field id 5 at offset 32, the last of the four day counters that start at 20.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 32);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.dayStop;
        }
        return r;
    }

    public synchronized void set_ulDayStop(int newValue){
        setDayStop(newValue, false);
    }

    /**
     * Field id 5: mapped writes hit offset 32 and flag dirtyFlags[5]; the WebGlobal call passes 5
     * both as field id and as the fourth argument.
     */
    private synchronized void setDayStop(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 32);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[5] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 5, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.dayStop = v;
        }
    }

    /** 日越上限率 **/
    public synchronized float get_fDayHiRatio(){
        // Field id 6 at offset 36, the first float. Same mapped-or-cache choice, read with
        // getFloat.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 36);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.dayHiRatio;
        }
        return r;
    }

    public synchronized void set_fDayHiRatio(float newValue){
        setDayHiRatio(newValue, false);
    }

    /**
     * Field id 6 at offset 36. Float setters pass 11 as the fourth WebGlobal argument where int
     * setters pass 5.
     */
    private synchronized void setDayHiRatio(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 36);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[6] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 6, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.dayHiRatio = v;
        }
    }

    /** 日越下限率 **/
    public synchronized float get_fDayLowRatio(){
        // Field id 7: 20 + 5 × 4 = 40, read as a float.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 40);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.dayLowRatio;
        }
        return r;
    }

    public synchronized void set_fDayLowRatio(float newValue){
        setDayLowRatio(newValue, false);
    }

    /**
     * Field id 7: mapped writes go to offset 40 and set dirtyFlags[7]; the web call passes 7 and
     * 11.
     */
    private synchronized void setDayLowRatio(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 40);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[7] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 7, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.dayLowRatio = v;
        }
    }

    /** 日正常率 **/
    public synchronized float get_fDayNorRatio(){
        // Field id 8 at offset 44, the last day ratio.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 44);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.dayNorRatio;
        }
        return r;
    }

    public synchronized void set_fDayNorRatio(float newValue){
        setDayNorRatio(newValue, false);
    }

    /**
     * Field id 8: writes offset 44, flags dirtyFlags[8], and notifies with 8 and 11 when allowed.
     */
    private synchronized void setDayNorRatio(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 44);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[8] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 8, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.dayNorRatio = v;
        }
    }

    /** 月正常 **/
    public synchronized int get_ulMonthNormal(){
        // Field id 9 at offset 48; the month block repeats the day block's layout of four ints
        // then three floats, 28 bytes further on.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 48);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.monthNormal;
        }
        return r;
    }

    public synchronized void set_ulMonthNormal(int newValue){
        setMonthNormal(newValue, false);
    }

    /**
     * Field id 9 at offset 48. The flag and web notification apply only in mapped mode; cache
     * writes are silent.
     */
    private synchronized void setMonthNormal(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 48);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[9] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 9, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.monthNormal = v;
        }
    }

    /** 月越上限 **/
    public synchronized int get_ulMonthHigh(){
        // Field id 10: 20 + 8 × 4 = 52.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 52);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.monthHigh;
        }
        return r;
    }

    public synchronized void set_ulMonthHigh(int newValue){
        setMonthHigh(newValue, false);
    }

    /**
     * Field id 10 at offset 52: sets dirtyFlags[10] and passes 10 and 5 to WebGlobal when allowed.
     */
    private synchronized void setMonthHigh(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 52);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[10] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 10, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.monthHigh = v;
        }
    }

    /** 月越下限 **/
    public synchronized int get_ulMonthLow(){
        // Field id 11 at offset 56.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 56);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.monthLow;
        }
        return r;
    }

    public synchronized void set_ulMonthLow(int newValue){
        setMonthLow(newValue, false);
    }

    /**
     * Field id 11: mapped writes at offset 56 flag dirtyFlags[11]; the web call passes 11 and 5.
     */
    private synchronized void setMonthLow(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 56);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[11] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 11, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.monthLow = v;
        }
    }

    /** 月停运 **/
    public synchronized int get_ulMonthStop(){
        // Field id 12 at offset 60, the last month counter.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 60);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.monthStop;
        }
        return r;
    }

    public synchronized void set_ulMonthStop(int newValue){
        setMonthStop(newValue, false);
    }

    /**
     * Field id 12: writes offset 60, sets dirtyFlags[12], and notifies with 12 and 5 unless
     * isWebUpdate is set.
     */
    private synchronized void setMonthStop(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 60);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[12] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 12, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.monthStop = v;
        }
    }

    /** 月越上限率 **/
    public synchronized float get_fMonthHiRatio(){
        // Field id 13 at offset 64, the first month float, read with getFloat.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 64);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.monthHiRatio;
        }
        return r;
    }

    public synchronized void set_fMonthHiRatio(float newValue){
        setMonthHiRatio(newValue, false);
    }

    /**
     * Field id 13 at offset 64: flags dirtyFlags[13] and passes 13 and 11 to WebGlobal.
     */
    private synchronized void setMonthHiRatio(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 64);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[13] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 13, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.monthHiRatio = v;
        }
    }

    /** 月越下限率 **/
    public synchronized float get_fMonthLowRatio(){
        // Field id 14: 20 + 12 × 4 = 68.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 68);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.monthLowRatio;
        }
        return r;
    }

    public synchronized void set_fMonthLowRatio(float newValue){
        setMonthLowRatio(newValue, false);
    }

    /**
     * Field id 14: mapped writes go to offset 68 with dirtyFlags[14]; the web call passes 14 and
     * 11.
     */
    private synchronized void setMonthLowRatio(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 68);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[14] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 14, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.monthLowRatio = v;
        }
    }

    /** 月正常率 **/
    public synchronized float get_fMonthNorRatio(){
        // Field id 15 at offset 72, the last month ratio.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 72);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.monthNorRatio;
        }
        return r;
    }

    public synchronized void set_fMonthNorRatio(float newValue){
        setMonthNorRatio(newValue, false);
    }

    /**
     * Field id 15 at offset 72: sets dirtyFlags[15] and notifies with 15 and 11 when the web and
     * control flags allow.
     */
    private synchronized void setMonthNorRatio(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 72);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[15] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 15, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.monthNorRatio = v;
        }
    }

    /** 年正常 **/
    public synchronized int get_ulYearNormal(){
        // Field id 16 at offset 76, where the year block starts, 28 bytes after the month block.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 76);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.yearNormal;
        }
        return r;
    }

    public synchronized void set_ulYearNormal(int newValue){
        setYearNormal(newValue, false);
    }

    /**
     * Field id 16 at offset 76: mapped writes flag dirtyFlags[16] and pass 16 and 5 to WebGlobal.
     */
    private synchronized void setYearNormal(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 76);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[16] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 16, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.yearNormal = v;
        }
    }

    /** 年越上限 **/
    public synchronized int get_ulYearHigh(){
        // Field id 17: 20 + 15 × 4 = 80.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 80);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.yearHigh;
        }
        return r;
    }

    public synchronized void set_ulYearHigh(int newValue){
        setYearHigh(newValue, false);
    }

    /**
     * Field id 17: writes offset 80, sets dirtyFlags[17], and notifies with 17 and 5 unless the
     * call came from updateWebValue.
     */
    private synchronized void setYearHigh(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 80);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[17] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 17, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.yearHigh = v;
        }
    }

    /** 年越下限 **/
    public synchronized int get_ulYearLow(){
        // Field id 18 at offset 84.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 84);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.yearLow;
        }
        return r;
    }

    public synchronized void set_ulYearLow(int newValue){
        setYearLow(newValue, false);
    }

    /**
     * Field id 18 at offset 84: flags dirtyFlags[18]; the web call passes 18 and 5.
     */
    private synchronized void setYearLow(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 84);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[18] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 18, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.yearLow = v;
        }
    }

    /** 年停运 **/
    public synchronized int get_ulYearStop(){
        // Field id 19 at offset 88, the last year counter.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 88);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.yearStop;
        }
        return r;
    }

    public synchronized void set_ulYearStop(int newValue){
        setYearStop(newValue, false);
    }

    /**
     * Field id 19: mapped writes go to offset 88 with dirtyFlags[19]; notifies with 19 and 5.
     */
    private synchronized void setYearStop(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 88);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[19] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 19, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.yearStop = v;
        }
    }

    /** 年越上限率 **/
    public synchronized float get_fYearHiRatio(){
        // Field id 20 at offset 92, the first year float.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 92);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.yearHiRatio;
        }
        return r;
    }

    public synchronized void set_fYearHiRatio(float newValue){
        setYearHiRatio(newValue, false);
    }

    /**
     * Field id 20 at offset 92: sets dirtyFlags[20] and passes 20 and 11 to WebGlobal when
     * allowed.
     */
    private synchronized void setYearHiRatio(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 92);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[20] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 20, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.yearHiRatio = v;
        }
    }

    /** 年越下限率 **/
    public synchronized float get_fYearLowRatio(){
        // Field id 21: 20 + 19 × 4 = 96.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 96);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.yearLowRatio;
        }
        return r;
    }

    public synchronized void set_fYearLowRatio(float newValue){
        setYearLowRatio(newValue, false);
    }

    /**
     * Field id 21: writes offset 96, flags dirtyFlags[21], and notifies with 21 and 11.
     */
    private synchronized void setYearLowRatio(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 96);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[21] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 21, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.yearLowRatio = v;
        }
    }

    /** 年正常率 **/
    public synchronized float get_fYearNorRatio(){
        // Field id 22 at offset 100, the last ratio field.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 100);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.yearNorRatio;
        }
        return r;
    }

    public synchronized void set_fYearNorRatio(float newValue){
        setYearNorRatio(newValue, false);
    }

    /**
     * Field id 22 at offset 100: mapped writes set dirtyFlags[22]; the web call passes 22 and 11.
     */
    private synchronized void setYearNorRatio(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 100);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[22] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 22, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.yearNorRatio = v;
        }
    }

    /** 越上限 **/
    public synchronized int get_iHighL(){
        // Field id 23 at offset 104, the first of twelve consecutive int fields running to offset
        // 148.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 104);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.highL;
        }
        return r;
    }

    public synchronized void set_iHighL(int newValue){
        setHighL(newValue, false);
    }

    /**
     * Field id 23 at offset 104: flags dirtyFlags[23] and notifies with 23 and 5 unless
     * isWebUpdate is set.
     */
    private synchronized void setHighL(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 104);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[23] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 23, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.highL = v;
        }
    }

    /** 越下限 **/
    public synchronized int get_iLowL(){
        // Field id 24: 20 + 22 × 4 = 108.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 108);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.lowL;
        }
        return r;
    }

    public synchronized void set_iLowL(int newValue){
        setLowL(newValue, false);
    }

    /**
     * Field id 24: writes offset 108, sets dirtyFlags[24], and passes 24 and 5 to WebGlobal.
     */
    private synchronized void setLowL(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 108);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[24] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 24, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.lowL = v;
        }
    }

    /** 统计时间 **/
    public synchronized int get_iStatTime(){
        // Field id 25 at offset 112.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 112);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.statTime;
        }
        return r;
    }

    public synchronized void set_iStatTime(int newValue){
        setStatTime(newValue, false);
    }

    /**
     * Field id 25 at offset 112: mapped writes flag dirtyFlags[25]; the web call passes 25 and 5.
     */
    private synchronized void setStatTime(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 112);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[25] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 25, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.statTime = v;
        }
    }

    /** 越最大值次数 **/
    public synchronized int get_iOverMaxNum(){
        // Field id 26 at offset 116.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 116);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.overMaxNum;
        }
        return r;
    }

    public synchronized void set_iOverMaxNum(int newValue){
        setOverMaxNum(newValue, false);
    }

    /**
     * Field id 26: writes offset 116 with dirtyFlags[26], and notifies with 26 and 5 when allowed.
     */
    private synchronized void setOverMaxNum(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 116);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[26] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 26, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.overMaxNum = v;
        }
    }

    /** 时段长度 **/
    public synchronized int get_iTimeSpan(){
        // Field id 27: 20 + 25 × 4 = 120.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 120);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.timeSpan;
        }
        return r;
    }

    public synchronized void set_iTimeSpan(int newValue){
        setTimeSpan(newValue, false);
    }

    /**
     * Field id 27 at offset 120: sets dirtyFlags[27] and passes 27 and 5 to WebGlobal.
     */
    private synchronized void setTimeSpan(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 120);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[27] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 27, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.timeSpan = v;
        }
    }

    /** 越限次数 **/
    public synchronized int get_iOverNum(){
        // Field id 28 at offset 124.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 124);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.overNum;
        }
        return r;
    }

    public synchronized void set_iOverNum(int newValue){
        setOverNum(newValue, false);
    }

    /**
     * Field id 28: mapped writes go to offset 124 and flag dirtyFlags[28]; the web call passes 28
     * and 5.
     */
    private synchronized void setOverNum(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 124);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[28] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 28, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.overNum = v;
        }
    }

    /** 越最大值最长时间 **/
    public synchronized int get_iOverMaxTime(){
        // Field id 29 at offset 128.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 128);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.overMaxTime;
        }
        return r;
    }

    public synchronized void set_iOverMaxTime(int newValue){
        setOverMaxTime(newValue, false);
    }

    /**
     * Field id 29 at offset 128: flags dirtyFlags[29] and notifies with 29 and 5 unless the call
     * came from updateWebValue.
     */
    private synchronized void setOverMaxTime(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 128);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[29] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 29, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.overMaxTime = v;
        }
    }

    /** 累越限时间 **/
    public synchronized int get_iOverTime(){
        // Field id 30: 20 + 28 × 4 = 132.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 132);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.overTime;
        }
        return r;
    }

    public synchronized void set_iOverTime(int newValue){
        setOverTime(newValue, false);
    }

    /**
     * Field id 30: writes offset 132, sets dirtyFlags[30], and passes 30 and 5 to WebGlobal.
     */
    private synchronized void setOverTime(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 132);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[30] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 30, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.overTime = v;
        }
    }

    /** 累越限次数分类 **/
    public synchronized int get_iOverNumClass(){
        // Field id 31 at offset 136.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 136);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.overNumClass;
        }
        return r;
    }

    public synchronized void set_iOverNumClass(int newValue){
        setOverNumClass(newValue, false);
    }

    /**
     * Field id 31 at offset 136: mapped writes flag dirtyFlags[31]; the web call passes 31 and 5.
     */
    private synchronized void setOverNumClass(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 136);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[31] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 31, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.overNumClass = v;
        }
    }

    /** 累越限时间分类 **/
    public synchronized int get_iOverTimeClass(){
        // Field id 32 at offset 140.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 140);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.overTimeClass;
        }
        return r;
    }

    public synchronized void set_iOverTimeClass(int newValue){
        setOverTimeClass(newValue, false);
    }

    /**
     * Field id 32: writes offset 140 with dirtyFlags[32], and notifies with 32 and 5 when allowed.
     */
    private synchronized void setOverTimeClass(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 140);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[32] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 32, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.overTimeClass = v;
        }
    }

    /** 刷新最大延迟 **/
    public synchronized int get_iDelayMax(){
        // Field id 33: 20 + 31 × 4 = 144.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 144);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.delayMax;
        }
        return r;
    }

    public synchronized void set_iDelayMax(int newValue){
        setDelayMax(newValue, false);
    }

    /**
     * Field id 33 at offset 144: sets dirtyFlags[33] and passes 33 and 5 to WebGlobal.
     */
    private synchronized void setDelayMax(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 144);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[33] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 33, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.delayMax = v;
        }
    }

    /** 累刷新延迟时间 **/
    public synchronized int get_iDelayTime(){
        // Field id 34 at offset 148, the last int field.
        int r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 148);
            r = mappedBuffer.getInt();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.delayTime;
        }
        return r;
    }

    public synchronized void set_iDelayTime(int newValue){
        setDelayTime(newValue, false);
    }

    /**
     * Field id 34: mapped writes go to offset 148 and flag dirtyFlags[34]; the web call passes 34
     * and 5.
     */
    private synchronized void setDelayTime(int newValue, boolean isWebUpdate){
        int v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 148);
            mappedBuffer.putInt(v);
            lock.leave();
            dirtyFlags[34] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 34, 5, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.delayTime = v;
        }
    }

    /** 时最大值 **/
    public synchronized float get_fhourMaxV(){
        // Field id 35 at offset 152, the first of the last three floats.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 152);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.hourMaxV;
        }
        return r;
    }

    public synchronized void set_fhourMaxV(float newValue){
        setHourMaxV(newValue, false);
    }

    /**
     * Field id 35 at offset 152: flags dirtyFlags[35] and notifies with 35 and 11 unless
     * isWebUpdate is set.
     */
    private synchronized void setHourMaxV(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 152);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[35] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 35, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.hourMaxV = v;
        }
    }

    /** 时最小值 **/
    public synchronized float get_fhourMinV(){
        // Field id 36: 20 + 34 × 4 = 156.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 156);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.hourMinV;
        }
        return r;
    }

    public synchronized void set_fhourMinV(float newValue){
        setHourMinV(newValue, false);
    }

    /**
     * Field id 36: writes offset 156, sets dirtyFlags[36], and passes 36 and 11 to WebGlobal.
     */
    private synchronized void setHourMinV(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 156);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[36] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 36, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.hourMinV = v;
        }
    }

    /** 时平均 **/
    public synchronized float get_fhourAveV(){
        // Field id 37 at offset 160, whose 4 bytes end the 164-byte slot.
        float r = 0;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 160);
            r = mappedBuffer.getFloat();
            lock.leave();
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            r = cache.hourAveV;
        }
        return r;
    }

    public synchronized void set_fhourAveV(float newValue){
        setHourAveV(newValue, false);
    }

    /**
     * Field id 37 at offset 160: mapped writes flag dirtyFlags[37]; the web call passes 37 and 11
     * when allowed.
     */
    private synchronized void setHourAveV(float newValue, boolean isWebUpdate){
        float v = newValue;
        if (mappedBuffer != null && mapOffset > 0){
            lock.enter();
            mappedBuffer.position(mapOffset + 160);
            mappedBuffer.putFloat(v);
            lock.leave();
            dirtyFlags[37] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(2118, get_ID32(), 37, 11, v);
            }
        } else {
            if (cache == null){
                cache = new AnalogStatCache();
            }
            cache.hourAveV = v;
        }
    }

    /** dirty point control *************************************************/
    public void clearDirty(){
        // Resets all 38 flags, index 0 included. offset() calls this after binding a slot.
        for (int i=0;i<38;i++){
            dirtyFlags[i] = false;
        }
    }
    
    /**
     * Lists flagged field ids in ascending order, starting at 1, so the key is never reported. For
     * example, after mapped calls to set_ulDayHigh and set_fhourAveV since the last clear, it
     * returns {3, 37}. With nothing flagged it returns an empty array, not null, and it does not
     * clear the flags.
     */
    public int[] getDirty(){
        java.util.ArrayList l = new java.util.ArrayList();
        for (int i=1;i<38;i++){
            if (dirtyFlags[i]){
                l.add(Integer.valueOf(i));
            }
        }
        // Copies the boxed Integers into an int array exactly as long as the number of flagged
        // ids.
        int[] listArray = new int[l.size()];
        for (int i = 0; i < l.size(); i++){
            listArray[i] = ((Integer)l.get(i)).intValue();
        }
        return listArray;
    }

    /** db record ****************************************************************/
    public void setDBTable(com.zalnovia.realdb.DBTable rs){
        // Stores the table that broadcast hands this record to; null turns broadcasting off.
        dbTable = rs; 
    }
    
    /**
     * Passes this record to dbTable.broadcast when a table is set, and otherwise returns with no
     * effect. The table is neither serialized nor cloned, so deserialized and cloned records have
     * none until setDBTable is called again.
     */
    public void broadcast(){
        if (dbTable != null){
            dbTable.broadcast(this);
        }
    }

}
