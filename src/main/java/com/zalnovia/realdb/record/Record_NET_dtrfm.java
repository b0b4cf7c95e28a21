/*
 * Reads and writes one 84-byte row of a fixed-layout table, either in a shared memory-mapped
 * buffer or, until the row is attached, in a private FieldTables holder. The typed getters and
 * setters check whether mappedBuf is set and mapOffset is positive: if so they position the buffer
 * at a fixed byte offset and read or write under the CriticalSection, otherwise they use the
 * holder. Access by index or by name funnels into the same typed methods. Mapped writes of fields
 * 1–10 mark a per-field dirty flag and, in web control mode, forward the new value through
 * WebGlobal. A detached row is attached by mapBuf, setCS and offset, after which syncToMap copies
 * the held values into the slot and drops the holder.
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
 * <p>Title: NET_DTRFM数据表的缓冲区读取类</p>
 * <p>Description: NET_DTRFM数据表缓冲区读取</p>
*/
public class Record_NET_dtrfm implements  Serializable, TableRecord {

    /**
     * Absolute byte position of this row's slot in mappedBuf; every accessor treats zero or below,
     * including the initial -1, as not mapped, so a slot at position 0 is never touched through
     * this class.
     */
    private int mapOffset = -1;
    /**
     * Shared buffer holding the rows; null until mapBuf is called, and not carried through
     * serialization because writeObject writes only the offset and the values.
     */
    private MappedByteBuffer mappedBuf = null;
    /**
     * Taken around each positioned access to mappedBuf, since position() followed by get/put is
     * one non-atomic step on a shared buffer; setCS must supply it before any mapped access runs.
     */
    private CriticalSection lock = null;

    /**
     * Cached key; refreshed from the slot by get_ID32 when mapped, otherwise the only store for
     * ID32, because the holder has no key field.
     */
    private int id32 = 0;
    /**
     * Key captured when offset is called with withKey true; returned by memoID.
     */
    private int memoId = 0;
    /**
     * One flag per field index 0–10, set by mapped writes of fields 1–10 and reset by clearDirty;
     * index 0 is never set here.
     */
    private boolean dirtyFlags[] = new boolean[11];
    private DBTable table = null;
    /**
     * Created lazily by any unmapped getter or setter, so even a read leaves it non-null with
     * empty strings and zeros; syncToMap later writes whatever it holds into the slot.
     */
    private FieldTables pending=null;  // 在没有建立实时映射的情况下用来存放读取的数据

    /**
     * Selects one of five parallel metadata arrays of the package-level table description by idx
     * 0–4; any other idx returns null. Positions in each array are meant to line up with the field
     * indices of getValue and setValue.
     */
    public String[] getFields(int idx) {
        String fields[] = null;
        switch( idx ) {
            case 0: // 字段名
                fields = com.zalnovia.realdb.record.FieldTables.NET_dtrfm.names;
                break;
            case 1: // 字段名 缩写形式
                fields = com.zalnovia.realdb.record.FieldTables.NET_dtrfm.cnames;
                break;
            case 2: // 字段类型
                fields = com.zalnovia.realdb.record.FieldTables.NET_dtrfm.types;
                break;
            case 3: // 字段标题
                fields = com.zalnovia.realdb.record.FieldTables.NET_dtrfm.fieldIds;
                break;
            case 4: // 字段的中文别名
                fields = com.zalnovia.realdb.record.FieldTables.NET_dtrfm.fieldSizes;
                break;
        }
        return fields;
    }
   
   /**
     * 根据列号获取对应的字段的值
     * @param idx 字段号，从0开始
     * @return Object
     */
    public Object getValue(int idx) { 
        Object value =null;
        // Index 0–10 follows the slot layout order; any other index returns null. ID32 comes back
        // boxed as Integer, ID and IDC as String, the rest as Float.
        switch( idx ) {
            case 0: // "ID32"
                value = get_ID32();
                break;
            case 1: // "ID"
                value = get_id();
                break;
            case 2: // "IDC"
                value = get_idc();
                break;
            case 3: // "SV"
                value = get_sv();
                break;
            case 4: // "SL"
                value = get_sl();
                break;
            case 5: // "NOCUR"
                value = get_nocur();
                break;
            case 6: // "NOLOSSP"
                value = get_nolossp();
                break;
            case 7: // "NOLOSSQ"
                value = get_nolossq();
                break;
            case 8: // "R1"
                value = get_r1();
                break;
            case 9: // "X1"
                value = get_x1();
                break;
            case 10: // "SNORM"
                value = get_snorm();
                break;
        }
        return value;
    }

    /**
     * 根据字段名获取对应的字段的值
     * @param name 字段名
     * @param type 字段的资源类型
     * @return Object
     */
    private Object getValueByName(String name,int type){
        String fields[] = getFields(type);
        Object value =null;
        // Case-insensitive linear search; the first matching position is used as the field index,
        // so it must agree with getValue's numbering. No match returns null.
        for(int i=0;i<fields.length;i++){
            if( name.compareToIgnoreCase(fields[i]) == 0 ){
               value = getValue( i );
               break;
            }
        }
        return value;
    }

    /**
     * 根据字段名获取对应的字段的值
     * @param fldName 字段名
     * @return Object
     */
    public Object getValue(String fldName) {
        // Type 0 selects the full field names.
        return getValueByName( fldName, 0 );
    }

    /**
     * 根据字段名(缩写形式)获取对应的字段的值
     * @param cName 字段名称
     * @return Object
     */
    public Object getValueByCName(String cName) {
        // Type 1 selects the abbreviated names.
        return getValueByName( cName,1 );

    }

    /**
     * 按顺序存放该行的所有字段值
     * @param type 字段的资源类型
     * @return Vector
     */
    public Vector getValues( int type ) {
        Vector fldValues = new Vector(  );
        // The count comes from the name array and each element is read through getValue, so on a
        // mapped row every element is a separate read of the slot, not one snapshot taken under a
        // single lock.
        int len = getFields( 0 ).length;
        for( int i=0;i<len;i++ ) {
            fldValues.addElement( getValue( i ) );
        }
        return fldValues;
    }
    
        /**
     * set table data according to subscript
     * @param idx int
     * @param value Object
     * @return boolean
     */
    public boolean setValue(int idx, Object value) {
        // Passes false as the suppression flag, so mapped writes of fields 1–10 are also forwarded
        // to WebGlobal in control mode.
        return setValueInternal(idx, value, false);
    }
    
    /**
     * Same write path with suppression true: slot and dirty flag are updated but nothing is sent
     * to WebGlobal.
     */
    public boolean updateWebValue(int idx, Object value) {
        return setValueInternal(idx, value, true);
    }

    /**
     * Casts value to Integer for index 0, String for 1–2 and Float for 3–10; another type throws
     * ClassCastException and a null Float throws NullPointerException on unboxing, while a null
     * String is ignored by the string setters yet still reports true. Only an index outside 0–10
     * returns false.
     */
    private boolean setValueInternal(int idx, Object value, boolean b) {
        boolean ret =false;
        switch( idx ) {
            case 0: // "ID32"
                set_ID32( (Integer) value );
                ret =true;
                break;
            case 1: // "ID"
                setIdInternal( (String) value, b );
                ret =true;
                break;
            case 2: // "IDC"
                setIdcInternal( (String) value, b );
                ret =true;
                break;
            case 3: // "SV"
                setVelocityInternal( (Float) value, b );
                ret =true;
                break;
            case 4: // "SL"
                setSlopeInternal( (Float) value, b );
                ret =true;
                break;
            case 5: // "NOCUR"
                setCurvatureInternal( (Float) value, b );
                ret =true;
                break;
            case 6: // "NOLOSSP"
                setLossPInternal( (Float) value, b );
                ret =true;
                break;
            case 7: // "NOLOSSQ"
                setLossQInternal( (Float) value, b );
                ret =true;
                break;
            case 8: // "R1"
                setRadiusInternal( (Float) value, b );
                ret =true;
                break;
            case 9: // "X1"
                setXCoordInternal( (Float) value, b );
                ret =true;
                break;
            case 10: // "SNORM"
                setNormInternal( (Float) value, b );
                ret =true;
                break;
        }
        return ret;
    }

    /**
     * Writes through setValue(int, Object), so a name-based write is eligible for WebGlobal
     * forwarding; no matching name returns false.
     */
    private boolean setValueByName(String name,Object value,int type){
        String fields[] = getFields(type);
        boolean ret =false;
        for(int i=0;i<fields.length;i++){
            if( name.compareToIgnoreCase(fields[i]) == 0 ){
               ret = setValue( i ,value  );
               break;
            }
        }
        return ret;
    }
    
        /**
     * 根据字段名设置对应的字段的值
     * @param fldName 字段名称
     * @param value 字段值
     * @return boolean
     */
    public boolean setValue(String fldName, Object value) {
        return setValueByName( fldName, value,0 );
    }

    /**
     * 根据字段名(缩写形式)设置对应的字段的值
     * @param cName 字段名称
     * @param value 字段值
     * @return boolean
     */
    public boolean setValueByCName(String cName, Object value) {
        return setValueByName( cName ,value,1);
    }

    /**
     * 按顺序设置该行的所有字段值
     * @param values 字段值
     * @return boolean true 设置正确  false  设置失败
     */
    public boolean setValues( java.util.Vector values ) {
        boolean ret =true;
        int len = values.size();
        for( int i=0;i<len;i++ ) {
            // The && short-circuits: after the first setValue that returns false, the remaining
            // elements are skipped, not just reported. Elements go to field indices by position,
            // so the vector must follow the 0–10 order.
            ret = ret &&setValue( i,  values.elementAt( i ) );
        }
        return ret;
    }

    /**
     * Returns the key captured by offset(…, true), 0 before that; later set_ID32 calls do not
     * change it.
     */
    public int memoID() {
        return memoId;
    }

    /**
     * 得到本条记录的关键字（本表中用ID32）
     * @return int
     */
    public int key() {
        // Goes through get_ID32, so a mapped row returns the key currently in the slot.
        return get_ID32();
    }
    
    public void key(int idx){
        // Overwrites only the cached id32; on a mapped row the next get_ID32 reads the slot again
        // and replaces this value.
        this.id32 = idx;
    }

    public int offset(){ 
        return mapOffset;
    }
    
    public void offset(int abs_offset, boolean withKey){
        // With withKey true, get_ID32 must run after mapOffset is set so it reads the key from the
        // new slot (given mappedBuf and lock are already set) before memoId copies it; dirty flags
        // are then cleared for the new slot.
        mapOffset = abs_offset;
        if(withKey){
            get_ID32();
            memoId = id32;
        }
        this.clearDirty();
    }

    /**
     * 得到本记录所占字节数
     * @return int
     */
    public int size() {
        // 4 bytes ID32 + 16 bytes ID + 32 bytes IDC + 8 floats × 4 bytes = 84, matching the
        // offsets 0, 4, 20 and 52–80 used by the accessors.
        return 84;
    }

    /**
     * 将字段集的设置情况放入一个字节数组内
     * @return byte[]
     */
    public byte[] getBytes() {

        // Builds the same 84-byte layout in a fresh heap buffer in native byte order, reading each
        // value through its getter so it works whether or not the row is mapped.
        ByteBuffer tBuf = ByteBuffer.allocate(size());
        tBuf.order( ByteOrder.nativeOrder() );
        tBuf.position( 0 );
        byte[] u8Bytes = new byte[0];
        byte ids[] = new byte[16];
        byte idcs[] = new byte[32];

        tBuf.putInt( get_ID32() );

        // Fresh byte arrays are zero-filled, so text shorter than the 16- or 32-byte field is
        // padded with zeros, which get_id and get_idc stop at when reading back.
        ids = new byte[16];
        try {
            u8Bytes = get_id().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for( int i=0;i<u8Bytes.length;i++ ){
             ids[i] =  u8Bytes[i];
         }
        tBuf.put( ids );

        idcs = new byte[32];
        try {
            u8Bytes = get_idc().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        for( int i=0;i<u8Bytes.length;i++ ){
             idcs[i] =  u8Bytes[i];
         }
        tBuf.put( idcs );

        tBuf.putFloat( get_sv() );

        tBuf.putFloat( get_sl() );

        tBuf.putFloat( get_nocur() );

        tBuf.putFloat( get_nolossp() );

        tBuf.putFloat( get_nolossq() );

        tBuf.putFloat( get_r1() );

        tBuf.putFloat( get_x1() );

        tBuf.putFloat( get_snorm() );

        // The puts advance exactly 84 bytes, filling the buffer; array() returns the whole backing
        // array.
        return tBuf.array();

    }

    /**
     * set values of this record to buffer
     */
    public synchronized void syncToMap() { 

        // Nothing to flush into while unmapped; pending is left in place so the values survive
        // until the row is attached.
        if(mappedBuf == null || mapOffset <= 0) {
            return;
        }

        byte[] u8Bytes = new byte[0];
        // The whole flush runs under one lock so other users of the buffer do not see a
        // half-written row.
        lock.enter();

        mappedBuf.position(mapOffset);
        // The key comes from the cached id32 since the holder has none; the following puts
        // continue from mapOffset+4 in slot layout order.
        mappedBuf.putInt(id32);

        // Without a holder only the key is written.
        if(pending != null){
            byte ids[] = new byte[16];
            byte idcs[] = new byte[32];

            ids = new byte[16];
            try {
                u8Bytes = pending.idText.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            for( int i=0;i<u8Bytes.length;i++ ){
                ids[i] =  u8Bytes[i];
            }
            mappedBuf.put( ids );

            idcs = new byte[32];
            try {
                u8Bytes = pending.idcText.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            for( int i=0;i<u8Bytes.length;i++ ){
                idcs[i] =  u8Bytes[i];
            }
            mappedBuf.put( idcs );

            mappedBuf.putFloat(pending.velocity);
            mappedBuf.putFloat(pending.slope);
            mappedBuf.putFloat(pending.curvature);
            mappedBuf.putFloat(pending.lossP);
            mappedBuf.putFloat(pending.lossQ);
            mappedBuf.putFloat(pending.radius);
            mappedBuf.putFloat(pending.xCoord);
            mappedBuf.putFloat(pending.norm);

            // Dropping the holder makes later getters read the slot. These writes set no dirty
            // flags and send nothing to WebGlobal.
            pending = null;
        }
        
        lock.leave();
    }

    public synchronized void syncFromMap() { 
        // Only the key is cached locally; every other getter reads the slot on each call, so
        // refreshing id32 is all this does.
        get_ID32();
    }
    
    public void mapBuf(MappedByteBuffer b) {
    	// Only stores the buffer; mapped access begins once mapOffset is also positive, and setCS
    	// must have supplied the lock by then.
    	mappedBuf = b;
    }
    
   /**
     * 将该表信息转换为对象流（将自己写到流通道里面）
     * @throws IOException 如果对象被转换到流通道时抛出此异常
     */
    private void writeFields(ObjectOutputStream out) throws IOException {

        // Writes the offset, then the values as a Vector in field order; buffer, lock, table and
        // dirty flags are not written.
        out.writeInt(mapOffset);
        out.writeObject(getValues(0));
    }

    /**
     * 将该数据行还原为对象流（从流通道里面读取自己）
     * @throws ClassNotFoundException 如果对象向流通道读取时抛出此异常
     * @throws IOException 如果对象从流通道读取时抛出此异常
     */
    private void readFields(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {

        // mappedBuf is null after deserialization, so setValues puts ID32 in id32 and everything
        // else in a new holder even though mapOffset is restored; the row needs a buffer and lock
        // again before syncToMap can write it.
        mapOffset = ois.readInt();
        setValues((Vector) ois.readObject());
        
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        writeFields(out);
    }

    private void readObject(ObjectInputStream ois) throws IOException,
            ClassNotFoundException {
        // Field initializers do not run for a deserialized Serializable class, so without this
        // dirtyFlags would stay null and clearDirty or getDirty would fail.
        dirtyFlags = new boolean[11];
        readFields(ois);
    }

    public Object clone() {
    	// Produces a detached snapshot: the copy has no buffer, lock or table, keeps the key in
    	// id32 and all other values in its own holder. Values are read through the getters, so a
    	// mapped row copies its live slot contents. super.clone is not used.
    	Record_NET_dtrfm am = new Record_NET_dtrfm();
        am.pending = new FieldTables();
        am.id32 =id32;
        am.pending.idText = get_id();
        am.pending.idcText = get_idc();
        am.pending.velocity =get_sv();
        am.pending.slope =get_sl();
        am.pending.curvature =get_nocur();
        am.pending.lossP =get_nolossp();
        am.pending.lossQ =get_nolossq();
        am.pending.radius =get_r1();
        am.pending.xCoord =get_x1();
        am.pending.norm =get_snorm();
        return am;
    }

    public void setCS(CriticalSection c) {
        lock = c;
    }

    public void setRecord(Object o, boolean setId) {
    	// Copies through the public setters, so on a mapped row each field write marks its dirty
    	// flag and may be forwarded to WebGlobal; with setId false this row keeps its own key. o
    	// must be a Record_NET_dtrfm or the cast throws ClassCastException.
    	Record_NET_dtrfm am = (Record_NET_dtrfm) o;
        if (setId) this.set_ID32(am.id32);
        this.set_id(am.get_id());
        this.set_idc(am.get_idc());
        this.set_sv(am.get_sv());
        this.set_sl(am.get_sl());
        this.set_nocur(am.get_nocur());
        this.set_nolossp(am.get_nolossp());
        this.set_nolossq(am.get_nolossq());
        this.set_r1(am.get_r1());
        this.set_x1(am.get_x1());
        this.set_snorm(am.get_snorm());
    }

    
    public boolean equals(Object o) {
        // Compares the cached id32 fields directly rather than re-reading the slot, then each
        // value through its getter; floats use !=, so a NaN in either row makes them unequal,
        // while 0.0 equals -0.0.
        if(!(o instanceof Record_NET_dtrfm)) return false;
        Record_NET_dtrfm am = (Record_NET_dtrfm)o;
        if(this.id32 != am.id32) return false;
        if(!this.get_id().equals(am.get_id())) return false;
        if(!this.get_idc().equals(am.get_idc())) return false;
        if(this.get_sv() != am.get_sv()) return false;
        if(this.get_sl() != am.get_sl()) return false;
        if(this.get_nocur() != am.get_nocur()) return false;
        if(this.get_nolossp() != am.get_nolossp()) return false;
        if(this.get_nolossq() != am.get_nolossq()) return false;
        if(this.get_r1() != am.get_r1()) return false;
        if(this.get_x1() != am.get_x1()) return false;
        if(this.get_snorm() != am.get_snorm()) return false;
        return true;
    }
    
    public synchronized int get_ID32() { // 读取内存， 返回为”ID32“的字段的值
        // When mapped, reads the 4-byte key at the slot start and caches it; when unmapped,
        // returns whatever id32 last held, 0 initially.
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(0 + mapOffset);
            id32 = mappedBuf.getInt();

            lock.leave();
        }
        return id32;
    }

    public synchronized void set_ID32(int id) { // 写道内存中，填充为”ID32“的字段的值
        // The cache is always updated, the slot too when mapped; unlike the field setters this
        // marks no dirty flag and sends nothing to WebGlobal.
        this.id32 = id;
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(0 + mapOffset);
            mappedBuf.putInt(this.id32);

            lock.leave();
        }
    }

    public synchronized String get_id() { // 读取内存，返回为”ID“的字段的值
        String str = "";
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(4 + mapOffset);
            byte b[] = new byte[16];
            byte c[] = new byte[16];
            mappedBuf.get(b);

            // Copies bytes up to the first zero; c stays zero past that point, and trim() then
            // removes those trailing zero characters along with spaces. Example: bytes
            // 'A','B',0,'C',… give c = 'A','B',0,…,0 and the result "AB", with 'C' ignored.
            for(int i=0;i<b.length;i++){
                if( b[i] == 0x00 ) {
                    break;
                }
                c[i] = b[i];
             }

            try {
                str = new String(c,JRDBSet.RtdbEncoding).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            lock.leave();
        }
        else{
            // Unmapped reads come from the holder, creating it with empty defaults if needed.
            if(pending == null){
               pending = new FieldTables();
            }
            str = pending.idText;
        }
        return str;
    }

    public synchronized void set_id(String id) {
        setIdInternal(id, false);
    }

    private synchronized void setIdInternal(String id, boolean b) {
        if(id == null) return;

        // The limit passed is one less than the 16-byte ID field.
        id = Utils.getLimitString(id, 16 - 1);
        
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(4 + mapOffset);
            byte c[] = new byte[16];
            byte temp[] = new byte[0];
            try {
                temp = id.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The i<c.length bound stops the copy at 16 bytes if the encoded text is longer than
            // the field.
            for(int i=0;i<temp.length && i<c.length;i++)
                c[i] = temp[i];
            mappedBuf.put(c);

            lock.leave();
            // Dirty index 1 is ID; set after the lock is released.
            dirtyFlags[1] = true;
            // b true, the updateWebValue path, suppresses forwarding. The call passes the row key
            // read back from the slot, the field index and 13, the code this class uses for its
            // two string fields; the float fields use 11.
            if (WebGlobal.isWeb && !b) {
                if (WebGlobal.isControlMode) {
                   WebGlobal.setValue(1121,get_ID32(),1,13,id);
                }
            }
        }
        else {
            // Unmapped writes only update the holder, with no dirty flag and no WebGlobal call, so
            // they reach the slot only through syncToMap.
            if(pending == null){
               pending = new FieldTables();
            }
            pending.idText = id;
        }
    }

    public synchronized String get_idc() { // 读取内存，返回为”IDC“的字段的值
        String str = "";
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            // Same zero-terminated read as get_id, over the 32-byte IDC field at slot offset 20.
            mappedBuf.position(20 + mapOffset);
            byte b[] = new byte[32];
            byte c[] = new byte[32];
            mappedBuf.get(b);

            for(int i=0;i<b.length;i++){
                if( b[i] == 0x00 ) {
                    break;
                }
                c[i] = b[i];
             }

            try {
                str = new String(c,JRDBSet.RtdbEncoding).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            lock.leave();
        }
        else{
            if(pending == null){
               pending = new FieldTables();
            }
            str = pending.idcText;
        }
        return str;
    }

    public synchronized void set_idc(String idc) {
        setIdcInternal(idc, false);
    }

    private synchronized void setIdcInternal(String idc, boolean b) {
        if(idc == null) return;

        // The limit passed is one less than the 32-byte IDC field.
        idc = Utils.getLimitString(idc, 32 - 1);

        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(20 + mapOffset);
            byte c[] = new byte[32];
            byte temp[] = idc.getBytes();
            for(int i=0;i<temp.length;i++)
                c[i] = temp[i];
            mappedBuf.put(c);

            lock.leave();
            // Dirty index 2 is IDC.
            dirtyFlags[2] = true;
            if (WebGlobal.isWeb && !b) {
                if (WebGlobal.isControlMode) {
                 WebGlobal.setValue(1121,
                                    get_ID32(), 2, 13, idc);
              }
           }
        }
        else {
            if(pending == null){
               pending = new FieldTables();
            }
            pending.idcText = idc;
        }
    }

    public synchronized float get_sv() { // 读取内存，返回为”SV“的字段的值
        float ret = 0f;
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            // Float fields start at slot offset 52 and sit 4 bytes apart: SV 52, SL 56, NOCUR 60,
            // NOLOSSP 64, NOLOSSQ 68, R1 72, X1 76, SNORM 80; each read uses the mapped buffer's
            // own byte order.
            mappedBuf.position(52 + mapOffset);
            ret = mappedBuf.getFloat();

            lock.leave();
        }
        else{
            if(pending == null){
               pending = new FieldTables();
            }
            ret = pending.velocity;
        }
        return ret;
    }

    public synchronized void set_sv(float sv) {
        setVelocityInternal(sv, false);
    }

    private synchronized void setVelocityInternal(float sv, boolean b) {
        // Float setters follow the string setters' pattern without a length limit: a mapped write
        // sets dirty flag 3 and, unless b is true, forwards with code 11 in control mode; an
        // unmapped write goes to the holder.
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(52 + mapOffset);
            mappedBuf.putFloat(sv);

            lock.leave();
            dirtyFlags[3] = true;
            if (WebGlobal.isWeb && !b) {
                if (WebGlobal.isControlMode) {
                 WebGlobal.setValue(1121,
                                    get_ID32(), 3, 11, sv);
              }
           }
        }
        else {
            if(pending == null){
                pending = new FieldTables();
            }
            pending.velocity = sv;
        }
    }

    public synchronized float get_sl() { // 读取内存，返回为”SL“的字段的值
        float ret = 0f;
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            // SL occupies slot bytes 56–59.
            mappedBuf.position(56 + mapOffset);
            ret = mappedBuf.getFloat();

            lock.leave();
        }
        else{
            if(pending == null){
               pending = new FieldTables();
            }
            ret = pending.slope;
        }
        return ret;
    }

    public synchronized void set_sl(float sl) {
        setSlopeInternal(sl, false);
    }

    private synchronized void setSlopeInternal(float sl, boolean b) {
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(56 + mapOffset);
            mappedBuf.putFloat(sl);

            lock.leave();
            // Dirty index 4 is SL.
            dirtyFlags[4] = true;
            if (WebGlobal.isWeb && !b) {
              if (WebGlobal.isControlMode) {
                 WebGlobal.setValue(1121,
                                    get_ID32(), 4, 11, sl);
              }
           }
        }
        else {
            if(pending == null){
               pending = new FieldTables();
            }
            pending.slope = sl;
        }
    }

    public synchronized float get_nocur() { // 读取内存，返回为”NOCUR“的字段的值
        float ret = 0f;
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            // NOCUR occupies slot bytes 60–63.
            mappedBuf.position(60 + mapOffset);
            ret = mappedBuf.getFloat();

            lock.leave();
        }
        else{
            if(pending == null){
               pending = new FieldTables();
            }
            ret = pending.curvature;
        }
        return ret;
    }

    public synchronized void set_nocur(float nocur) {
        setCurvatureInternal(nocur, false);
    }

    private synchronized void setCurvatureInternal(float nocur, boolean b) {
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(60 + mapOffset);
            mappedBuf.putFloat(nocur);

            lock.leave();
            // Dirty index 5 is NOCUR.
            dirtyFlags[5] = true;
            if (WebGlobal.isWeb && !b) {
               if (WebGlobal.isControlMode) {
                  WebGlobal.setValue(1121, get_ID32(),
                                      5, 11, nocur);
               }
            }
        }
        else {
            if(pending == null){
                pending = new FieldTables();
            }
            pending.curvature = nocur;
        }
    }

    public synchronized float get_nolossp() { // 读取内存，返回为”NOLOSSP“的字段的值
        float ret = 0f;
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            // NOLOSSP occupies slot bytes 64–67.
            mappedBuf.position(64 + mapOffset);
            ret = mappedBuf.getFloat();

            lock.leave();
        }
        else{
            if(pending == null){
               pending = new FieldTables();
            }
            ret = pending.lossP;
        }
        return ret;
    }

    public synchronized void set_nolossp(float nolossp) {
        setLossPInternal(nolossp, false);
    }

    private synchronized void setLossPInternal(float nolossp, boolean b) {
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(64 + mapOffset);
            mappedBuf.putFloat(nolossp);

            lock.leave();
            // Dirty index 6 is NOLOSSP.
            dirtyFlags[6] = true;
            if (WebGlobal.isWeb && !b) {
              if (WebGlobal.isControlMode) {
                  WebGlobal.setValue(1121, get_ID32(),
                                      6, 11, nolossp);
              }
           }
        }
        else {
            if(pending == null){
                pending = new FieldTables();
            }
            pending.lossP = nolossp;
        }
    }

    public synchronized float get_nolossq() { // 读取内存，返回为”NOLOSSQ“的字段的值
        float ret = 0f;
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            // NOLOSSQ occupies slot bytes 68–71.
            mappedBuf.position(68 + mapOffset);
            ret = mappedBuf.getFloat();

            lock.leave();
        }
        else{
            if(pending == null){
               pending = new FieldTables();
            }
            ret = pending.lossQ;
        }
        return ret;
    }

    public synchronized void set_nolossq(float nolossq) {
        setLossQInternal(nolossq, false);
    }

    private synchronized void setLossQInternal(float nolossq, boolean b) {
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(68 + mapOffset);
            mappedBuf.putFloat(nolossq);

            lock.leave();
            // Dirty index 7 is NOLOSSQ.
            dirtyFlags[7] = true;
            if (WebGlobal.isWeb && !b) {
               if (WebGlobal.isControlMode) {
                    WebGlobal.setValue(1121, get_ID32(),
                                      7, 11, nolossq);
               }
           }
        }
        else {
            if(pending == null){
                pending = new FieldTables();
            }
            pending.lossQ = nolossq;
        }
    }

    public synchronized float get_r1() { // 读取内存，返回为”R1“的字段的值
        float ret = 0f;
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            // R1 occupies slot bytes 72–75.
            mappedBuf.position(72 + mapOffset);
            ret = mappedBuf.getFloat();

            lock.leave();
        }
        else{
            if(pending == null){
               pending = new FieldTables();
            }
            ret = pending.radius;
        }
        return ret;
    }

    public synchronized void set_r1(float r1) {
        setRadiusInternal(r1, false);
    }

    private synchronized void setRadiusInternal(float r1, boolean b) {
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(72 + mapOffset);
            mappedBuf.putFloat(r1);

            lock.leave();
            // Dirty index 8 is R1.
            dirtyFlags[8] = true;
            if (WebGlobal.isWeb && !b) {
              if (WebGlobal.isControlMode) {
                  WebGlobal.setValue(1121, get_ID32(),
                                      8, 11, r1);
              }
           }
        }
        else {
            if(pending == null){
                pending = new FieldTables();
            }
            pending.radius = r1;
        }
    }

    public synchronized float get_x1() { // 读取内存，返回为”X1“的字段的值
        float ret = 0f;
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            // X1 occupies slot bytes 76–79.
            mappedBuf.position(76 + mapOffset);
            ret = mappedBuf.getFloat();

            lock.leave();
        }
        else{
            if(pending == null){
               pending = new FieldTables();
            }
            ret = pending.xCoord;
        }
        return ret;
    }

    public synchronized void set_x1(float x1) {
        setXCoordInternal(x1, false);
    }

    private synchronized void setXCoordInternal(float x1, boolean b) {
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(76 + mapOffset);
            mappedBuf.putFloat(x1);

            lock.leave();
            // Dirty index 9 is X1.
            dirtyFlags[9] = true;
            if (WebGlobal.isWeb && !b) {
               if (WebGlobal.isControlMode) {
                  WebGlobal.setValue(1121, get_ID32(),
                                      9, 11, x1);
               }
           }
        }
        else {
            if(pending == null){
                pending = new FieldTables();
            }
            pending.xCoord = x1;
        }
    }

    public synchronized float get_snorm() { // 读取内存，返回为”SNORM“的字段的值
        float ret = 0f;
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            // SNORM occupies the last four slot bytes, 80–83, ending at size().
            mappedBuf.position(80 + mapOffset);
            ret = mappedBuf.getFloat();

            lock.leave();
        }
        else{
            if(pending == null){
               pending = new FieldTables();
            }
            ret = pending.norm;
        }
        return ret;
    }

    public synchronized void set_snorm(float snorm) {
        setNormInternal(snorm, false);
    }

    private synchronized void setNormInternal(float snorm, boolean b) {
        if(mappedBuf != null && mapOffset > 0) {
            lock.enter();

            mappedBuf.position(80 + mapOffset);
            mappedBuf.putFloat(snorm);

            lock.leave();
            // Dirty index 10 is SNORM, the last flag.
            dirtyFlags[10] = true;
            if (WebGlobal.isWeb && !b){
              if (WebGlobal.isControlMode ) {
                  WebGlobal.setValue(1121, get_ID32(),
                                      10, 11, snorm);
              }
           }
        }
        else {
            if(pending == null){
                pending = new FieldTables();
            }
            pending.norm = snorm;
        }
    }

    public void clearDirty() {
        // Resets all 11 flags, including index 0, which no setter sets.
        for (int i = 0; i < 11; i++) {
            dirtyFlags[i] = false;
        }
    }

    public int[] getDirty() {

        ArrayList al = new ArrayList();
        // Starts at 1, so the result lists only fields 1–10 written while mapped since the last
        // clearDirty, in ascending order; an empty array means none. Example: after set_sv and
        // set_snorm on a mapped row it returns {3, 10}.
        for(int i = 1; i < 11; i++) {
            if(dirtyFlags[i]) al.add(new Integer(i));
        }

        int ba[] = new int[al.size()];
        for(int i = 0; i < al.size(); i++) {
            ba[i] = ((Integer)al.get(i)).intValue();
        }

        return ba;
    }

    public void setDBTable(DBTable db) {
        table = db;
    }

    public void broadcast() {
        // Hands this row to the table given by setDBTable; does nothing when no table is set.
        if(table != null) {
            table.broadcast(this);
        }
    }

     /**
      * Holds the values while the row has no slot; its defaults, empty strings and zeros, are what
      * the getters return for a fresh unmapped row. It has no ID32 field, so the key lives in
      * id32.
      */
     class FieldTables  {
        private String idText="";  // 字段ID的值
        private String idcText=""; // 字段IDC的值

        private float velocity =0f;  // 字段SV的值
        private float slope =0f;  // 字段SL的值
        private float curvature =0f;  // 字段NOCUR的值
        private float lossP =0f;  // 字段NOLOSSP的值
        private float lossQ =0f;  // 字段NOLOSSQ的值
        private float radius =0f;  // 字段R1的值
        private float xCoord =0f;  // 字段X1的值
        private float norm =0f;  // 字段SNORM的值
    }
}
