/*
 * Represents one fixed 76-byte row of a table held in a memory-mapped buffer: a 4-byte id, a
 * 32-byte encoded code string and ten floats. Until mapBuf and a positive offset are supplied,
 * getters and setters use an in-object RecordData cache. After that, each get and set reads or
 * writes the buffer directly at recordOffset plus the field's byte position, and syncToMap copies
 * any cached values into the slot. Generic access by field number or by name, matched
 * case-insensitively against FieldTables.NET_ldty, funnels into the typed getters and setters. On
 * a mapped write those setters also mark the field dirty and, in web control mode, pass the change
 * to WebGlobal.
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
 * The byte layout used by getBytes, syncToMap and the offset-based getters and setters is the
 * same, so a change to one field's size or position must be made in all three places.
 */
public class Record_NET_ldty implements Serializable, TableRecord{

/**
 * Byte position of this row inside mappedBuffer. Any value of zero or less, including the initial
 * -1, makes every accessor use the cached values instead of the buffer.
 */
private int recordOffset = -1;
private MappedByteBuffer mappedBuffer = null;
/**
 * Guards the buffer's shared position: each mapped access sets position and then reads or writes
 * relative to it, so both steps stay between enter and leave. It is null until setCS is called,
 * and a mapped access before then throws NullPointerException.
 */
private CriticalSection lock = null;
/**
 * Last id read from or written to slot offset 0. While unmapped it is the only copy of the id,
 * since RecordData has no id field.
 */
private int recordId = 0;
/**
 * Snapshot of the id taken by offset(…, true); nothing else in this class changes it.
 */
private int memoId = 0;
/**
 * One flag per field number 0 to 11. Only mapped writes of fields 1 to 11 set a flag, and
 * clearDirty resets them all.
 */
private boolean[] dirtyFlags = new boolean [12];
private DBTable dbTable = null;
/**
 * Created lazily by any unmapped getter or setter and dropped by syncToMap. While the record is
 * mapped, getters ignore it, so cached values stay invisible until syncToMap writes them.
 */
private RecordData pendingData = null;//未映射mapBuf时的数据缓存

    /**
     * Picks one of five parallel metadata arrays, each indexed by field number, using owner 0 to
     * 4. Any other owner returns null; the lookups in this class pass only 0 (names) or 1
     * (cnames).
     */
    public String[ ] getFields(int owner) {
        String[ ] fields = null;
        switch (owner) {
        case 0:
            fields = FieldTables.NET_ldty.names;
            break;
        case 1:
            fields = FieldTables.NET_ldty.cnames;
            break;
        case 2:
            fields = FieldTables.NET_ldty.types;
            break;
        case 3:
            fields = FieldTables.NET_ldty.fieldIds;
            break;
        case 4:
            fields = FieldTables.NET_ldty.fieldSizes;
            break;
    }
    return fields;
    }

    /**
     * Dispatches field numbers 0 to 11 to their typed getters, boxing the id as Integer and the
     * floats as Float; any other number returns null. The numbering must match the order of
     * FieldTables.NET_ldty.names, which findValue and getValues depend on.
     */
    public Object getValue(int fieldNo) {
        Object vObj = null;
        switch (fieldNo) {
        case 0:
           vObj = get_ID32();
           break;
       case 1:
          vObj = get_idc();
            break;
       case 2:
          vObj = get_wvexp();
            break;
       case 3:
          vObj = get_wfexp();
            break;
       case 4:
          vObj = get_rvexp();
            break;
       case 5:
          vObj = get_rfexp();
            break;
       case 6:
          vObj = get_ap();
            break;
       case 7:
          vObj = get_bp();
            break;
       case 8:
          vObj = get_cp();
            break;
       case 9:
          vObj = get_aq();
            break;
       case 10:
          vObj = get_bq();
            break;
       case 11:
          vObj = get_cq();
            break;


            default:
                break;
        }
        return vObj;
    }

    /**
     * Linear, case-insensitive search over the chosen name table. The first matching index wins,
     * and no match yields null.
     */
    private Object findValue(String fieldName, int owner) {
        Object vObj = null;
        String[ ] fieldNames = getFields(owner);
        int numFields = fieldNames.length;
        for (int i = 0; i < numFields; i++) {
           if (fieldName.compareToIgnoreCase(fieldNames[i]) == 0) {
              vObj = getValue(i);
              break;
           }
        }
        return vObj;
    }

    public Object getValue(String fieldName) {
        return findValue(fieldName, 0);
    }

    public Object getValueByCName(String fieldName) {
        return findValue(fieldName, 1);
    }

    /**
     * Collects every field in field-number order, taking the count from the names table, so the
     * vector lines up with setValues and readFields. The signal argument does not affect the
     * result.
     */
    public Vector getValues(int signal) {
        Vector vec = new Vector();
        int numFields = getFields(0).length;
        for (int i = 0; i < numFields; i++) {
           vec.addElement(getValue(i));
        }
        return vec;
    }

    public boolean setValue(int fieldNo, Object value) {
        return assignValue(fieldNo, value, false);
    }

    /**
     * Same as setValue, except it passes web as true, so the setter stores the value but does not
     * call WebGlobal.setValue.
     */
    public boolean updateWebValue(int fieldNo, Object value) {
        return assignValue(fieldNo, value, true);
    }

    /**
     * Casts value to the field's type before calling its setter: Integer for field 0, String for
     * field 1, and Float for fields 2 to 11. Another type throws ClassCastException, and a null
     * Float throws NullPointerException. Returns true for any field number 0 to 11 once the setter
     * returns, including a null code that the setter ignores, and false otherwise. Field 0 goes
     * through set_ID32, which has no web variant.
     */
    private boolean assignValue(int fieldNo, Object value, boolean web) {
        boolean assigned = false;
        switch (fieldNo) {
        case 0:
              set_ID32(((Integer)value).intValue());
              assigned = true;
              break;
        case 1:
              setCodeInternal((String)value, web);
              assigned = true;
              break;
        case 2:
              setWvExpInternal(((Float)value).floatValue(), web);
              assigned = true;
              break;
        case 3:
              setWfExpInternal(((Float)value).floatValue(), web);
              assigned = true;
              break;
        case 4:
              setRvExpInternal(((Float)value).floatValue(), web);
              assigned = true;
              break;
        case 5:
              setRfExpInternal(((Float)value).floatValue(), web);
              assigned = true;
              break;
        case 6:
              setApInternal(((Float)value).floatValue(), web);
              assigned = true;
              break;
        case 7:
            setBpInternal(((Float)value).floatValue(), web);
            assigned = true;
            break;
        case 8:
            setCpInternal(((Float)value).floatValue(), web);
            assigned = true;
            break;
        case 9:
            setAqInternal(((Float)value).floatValue(), web);
            assigned = true;
            break;
        case 10:
            setBqInternal(((Float)value).floatValue(), web);
            assigned = true;
            break;
        case 11:
            setCqInternal(((Float)value).floatValue(), web);
            assigned = true;
            break;

        default:
            break;
        }
        return assigned;
    }

    /**
     * Resolves the name to a field number and writes through setValue. Name-based writes therefore
     * always take the non-web path and may reach WebGlobal.
     */
    private boolean assignByName(String fieldName, Object value,
                              int owner) {
        boolean assigned = false;
        String[ ] fieldNames = getFields(owner);
        int numFields = fieldNames.length;
        for (int i = 0; i < numFields; i++) {
            if (fieldName.compareToIgnoreCase(fieldNames[i]) == 0) {
                assigned = setValue(i, value);
                break;
            }
        }
        return assigned;
    }

    public boolean setValue(String fieldName, Object value) {
        return assignByName(fieldName, value, 0);
    }

    public boolean setValueByCName(String fieldName, Object value) {
        return assignByName(fieldName, value, 1);
    }

    /**
     * Assigns values[i] to field i. Because of the short-circuit &&, the first false stops later
     * writes: with 14 elements, index 12 returns false and index 13 is never tried. A cast
     * exception propagates and leaves the earlier fields already written.
     */
    public boolean setValues(Vector values) {
        int numValues =values.size();
        boolean result = true;
        for (int i = 0; i < numValues; i++) {
        result = result && setValue(i, values.elementAt(i));
        }
        return result;
    }

    public int memoID() {
        return memoId;
    }

    public int key() {
        return get_ID32();
    }

    /**
     * Changes only the cached id. On a mapped record the slot keeps its stored id, and the next
     * get_ID32 overwrites this value with it.
     */
    public void key(int k ) {
        recordId = k;
    }

    public int offset() {
        return recordOffset;
    }

    /**
     * Binds the row position. With flag true, get_ID32 reloads the id from the new position when
     * mapped, and memoId records it. The dirty flags are cleared in both cases.
     */
    public void offset(int offset, boolean flag) {
        this.recordOffset = offset;
        if (flag == true) {
            get_ID32();
            memoId = recordId;
        }
        clearDirty();
    }

    /**
     * 4-byte id + 32-byte code + ten 4-byte floats = 76 bytes. The mapped offsets 0, 4 and 36 to
     * 72 follow this layout.
     */
    public int size() {
        return 76;
    }

    /**
     * Serializes the current values, read from the buffer when mapped, in the slot layout and
     * native byte order. The code is copied into a zeroed 32-byte block, so a shorter code is
     * zero-padded. If the encoding is unsupported, the block stays zero-filled.
     */
    public byte[] getBytes() {

        ByteBuffer byteBuffer = ByteBuffer.allocate(size());
        byteBuffer.order(ByteOrder.nativeOrder());
        
        byteBuffer.position(0);

        byte[] buf = new byte[0];

        byteBuffer.putInt(get_ID32());
        byte[] byteBufferC = new byte[32];
        try {
            buf = get_idc().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < buf.length; i++) {
            byteBufferC[i] = buf[i];
        }
        byteBuffer.put(byteBufferC);
        byteBuffer.putFloat(get_wvexp());
        byteBuffer.putFloat(get_wfexp());
        byteBuffer.putFloat(get_rvexp());
        byteBuffer.putFloat(get_rfexp());
        byteBuffer.putFloat(get_ap());
        byteBuffer.putFloat(get_bp());
        byteBuffer.putFloat(get_cp());
        byteBuffer.putFloat(get_aq());
        byteBuffer.putFloat(get_bq());
        byteBuffer.putFloat(get_cq());
        return byteBuffer.array();

    }

    /**
     * Flushes cached state into the slot. It always writes the id and, if pendingData exists, also
     * writes the code and all ten floats, then drops the cache so later reads come from the
     * buffer. Does nothing while unmapped. Unlike the setters, it sets no dirty flag and does not
     * call WebGlobal.
     */
    public synchronized void syncToMap() {
        if (mappedBuffer == null || recordOffset <= 0)
            return;
        byte[] buf = new byte[0];
        

        lock.enter();
        mappedBuffer.position(recordOffset);
        // After this put the position is recordOffset + 4, and each following put advances it. The
        // write order here must therefore match the field offsets used by the getters.
        mappedBuffer.putInt(recordId);
        // pendingData also exists if any getter ran while the record was unmapped. In that case
        // its defaults or cached values replace whatever the slot held.
        if (pendingData != null) {
            byte[] byteBufferC = new byte[32];
            try {
                buf = pendingData.code.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            for (int i = 0; i < buf.length; i++) {
                byteBufferC[i] = buf[i];
            }
            mappedBuffer.put(byteBufferC);
            mappedBuffer.putFloat(pendingData.wvExp);
            mappedBuffer.putFloat(pendingData.wfExp);
            mappedBuffer.putFloat(pendingData.rvExp);
            mappedBuffer.putFloat(pendingData.rfExp);
            mappedBuffer.putFloat(pendingData.ap);
            mappedBuffer.putFloat(pendingData.bp);
            mappedBuffer.putFloat(pendingData.cp);
            mappedBuffer.putFloat(pendingData.aq);
            mappedBuffer.putFloat(pendingData.bq);
            mappedBuffer.putFloat(pendingData.cq);

            pendingData = null;
        }
        lock.leave();
    }

    /**
     * Refreshes only the cached id; no other field needs a refresh because each getter reads the
     * buffer directly when mapped.
     */
    public synchronized void syncFromMap() {
        get_ID32();
    }

    /**
     * Only stores the buffer. The record stays unmapped until offset supplies a position above
     * zero, and cached values reach the buffer only through syncToMap.
     */
    public void mapBuf(MappedByteBuffer buf) {
        mappedBuffer = buf;
    }

    /**
     * Writes the offset first and then the vector from getValues; readFields reads them back in
     * this order.
     */
    private void writeFields(ObjectOutputStream outFile) throws IOException {
        outFile.writeInt(recordOffset);
        Vector vec = getValues(0);
        outFile.writeObject(vec);
    }

    /**
     * Restores the offset before applying the values through setValues. If a buffer and lock are
     * already set, the values therefore go to the buffer at the restored offset; otherwise they
     * land in pendingData.
     */
    private void readFields(ObjectInputStream inFile) throws IOException,
            ClassNotFoundException {
        recordOffset = inFile.readInt();
        Vector vec = (Vector) inFile.readObject();
        setValues(vec);
    }

    @Override
    public Object clone(){
        Record_NET_ldty another = new Record_NET_ldty();
        // RecordData is an inner class, so each instance must be created through the record that
        // will own it.
        another.pendingData =another. new RecordData();
            another.recordId = recordId;
            another.pendingData.code = this.get_idc();
        another.pendingData.wvExp = this.get_wvexp();
        another.pendingData.wfExp = this.get_wfexp();
        another.pendingData.rvExp = this.get_rvexp();
        another.pendingData.rfExp = this.get_rfexp();
        another.pendingData.ap = this.get_ap();
        another.pendingData.bp = this.get_bp();
        another.pendingData.cp = this.get_cp();
        another.pendingData.aq = this.get_aq();
        another.pendingData.bq = this.get_bq();
        another.pendingData.cq = this.get_cq();
        return another;
    }

    /**
     * Must be called before any access to a mapped record, since every mapped path calls
     * lock.enter() directly.
     */
    public void setCS(CriticalSection cs){
        this.lock = cs;
    }

    /**
     * Copies values through the public setters, so on a mapped record each write reaches the
     * buffer, sets its dirty flag and may call WebGlobal. The id comes from the source's cached
     * recordId rather than its buffer, and is copied only when outputKey is true.
     */
    public void setRecord(Object obj, boolean outputKey) {
       Record_NET_ldty another = (Record_NET_ldty) obj;
       if (outputKey) {
       this.set_ID32(another.recordId);
       }
       this.set_idc(another.get_idc());
       this.set_wvexp(another.get_wvexp());
       this.set_wfexp(another.get_wfexp());
       this.set_rvexp(another.get_rvexp());
       this.set_rfexp(another.get_rfexp());
       this.set_ap(another.get_ap());
       this.set_bp(another.get_bp());
       this.set_cp(another.get_cp());
       this.set_aq(another.get_aq());
       this.set_bq(another.get_bq());
       this.set_cq(another.get_cq());

    }


    @Override
    public boolean equals(Object obj){
      if (!(obj instanceof Record_NET_ldty))
        return false;
      Record_NET_ldty another = (Record_NET_ldty)obj;
      if (recordId != another.recordId)
        return false;
    if (!this.get_idc().equals(another.get_idc()))
          return false;
    if (this.get_wvexp() !=another.get_wvexp())
          return false;
    if (this.get_wfexp() !=another.get_wfexp())
          return false;
    if (this.get_rvexp() !=another.get_rvexp())
          return false;
    if (this.get_rfexp() !=another.get_rfexp())
          return false;
    if (this.get_ap() !=another.get_ap())
          return false;
    if (this.get_bp() !=another.get_bp())
          return false;
    if (this.get_cp() !=another.get_cp())
          return false;
    if (this.get_aq() !=another.get_aq())
          return false;
    if (this.get_bq() !=another.get_bq())
          return false;
    if (this.get_cq() !=another.get_cq())
          return false;
return true;
}

  /**
   * Returns the cached id while unmapped. When mapped, it reads slot offset 0 and caches the
   * result, so direct reads of recordId elsewhere see the last value fetched here.
   */
  public synchronized int get_ID32() {
    if (mappedBuffer == null || recordOffset <= 0)return recordId;
    lock.enter();
    mappedBuffer.position(recordOffset + 0);
    recordId = mappedBuffer.getInt();
    lock.leave();
    return recordId;
  }

    /**
     * Caches the id and, when mapped, writes it at offset 0. It sets no dirty flag and does not
     * call WebGlobal.
     */
    public synchronized void set_ID32(int s) {
        recordId = s;
        if (mappedBuffer == null || recordOffset <= 0)
            return;
        lock.enter();
        mappedBuffer.position(recordOffset + 0);
        mappedBuffer.putInt(recordId);
        lock.leave();
    }

    /**
     * Unmapped, returns the cached code and creates the cache on first use. Mapped, decodes the
     * 32-byte field with JRDBSet.RtdbEncoding; an unsupported encoding returns an empty string.
     */
    public synchronized String get_idc() {
        String innerValue = "";
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.code;
        }
        lock.enter();
        mappedBuffer.position(recordOffset + 4);
        byte[] byteBufferC = new byte[32];
        byte[] buf = new byte[32];
        mappedBuffer.get(byteBufferC);
        int i = 0 ;
        // Stops at the first zero byte, so any non-zero bytes after a terminator are ignored. The
        // rest of buf stays zero.
        while ((i < byteBufferC.length)) {
            if (byteBufferC[i]  == 0 ) {
                break ;
            }
            buf[i] = byteBufferC[i];
            i++;
        }
        try {
            // trim() also strips the trailing NUL characters decoded from the zero tail, so the
            // bytes for AB followed by 30 zeros give AB. Leading and trailing spaces in the stored
            // code are removed as well.
            innerValue = new String(buf, JRDBSet.RtdbEncoding).trim();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        lock.leave();
        return innerValue;
    }

  public synchronized void set_idc(String code) {
    setCodeInternal(code, false);
  }

    /**
     * Ignores null, then shortens the code through Utils.getLimitString with 31 before storing it.
     * An unmapped write only updates the cache and sets no dirty flag. A mapped write fills the
     * 32-byte field, sets dirtyFlags[1] and, for a non-web write in web control mode, calls
     * WebGlobal.setValue with the id, field number 1 and the code.
     */
    private synchronized void setCodeInternal(String code, boolean web) {
        if (code == null)return;
        code = Utils.getLimitString(code, 31);
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null)
                    pendingData =  new RecordData();
            pendingData.code = code;
            return;
        }
        lock.enter();
        mappedBuffer.position(recordOffset + 4);
        // The fresh zeroed 32-byte array overwrites the whole field, so a shorter code leaves no
        // bytes of the previous one behind. Encoded bytes beyond these 32 are dropped.
        byte[] byteBufferC = new byte[32];
        byte[] buf = new byte[0];
        try {
            buf = code.getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        for (int i = 0; i < buf.length && i < byteBufferC.length; i++) {
            byteBufferC[i] = buf[i];
        }
        mappedBuffer.put(byteBufferC);
        lock.leave();
        dirtyFlags[1] = true;

        // get_ID32 enters the lock on its own, so this call comes after lock.leave().
        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 1, 13, code);
        }// end if
    }

    /**
     * Field 2 lives at offset 36, and each later float field n sits at 36 + 4 × (n − 2): for
     * example, field 6 (ap) is at 52. An unmapped read returns the cached value, creating the
     * cache with zeros on first use.
     */
    public synchronized float get_wvexp() {
        float innerValue = 0 ;
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.wvExp;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 36);
        innerValue = mappedBuffer.getFloat();
        lock.leave();
        return innerValue;
    }

    public synchronized void set_wvexp(float wvexp) {
        setWvExpInternal(wvexp, false);
    }

    /**
     * Every float setter follows this pattern. An unmapped write goes only to the cache. A mapped
     * write stores the value at the field's offset, sets the dirty flag for that field number and,
     * unless web is true, calls WebGlobal.setValue with that field number when web mode and
     * control mode are both on.
     */
    private synchronized void setWvExpInternal(float wvexp, boolean web) {

        float newValue = wvexp;
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            pendingData.wvExp = newValue;
            return;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 36);
        mappedBuffer.putFloat(newValue);
        lock.leave();
        dirtyFlags[2] = true;

        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 2, 11, newValue);
        }// end if
    }

    public synchronized float get_wfexp() {
        float innerValue = 0 ;
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.wfExp;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 40);
        innerValue = mappedBuffer.getFloat();
        lock.leave();
        return innerValue;
    }

    public synchronized void set_wfexp(float wfexp) {
        setWfExpInternal(wfexp, false);
    }

    /**
     * The web flag decides only whether WebGlobal.setValue is called, never whether the value is
     * stored.
     */
    private synchronized void setWfExpInternal(float wfexp, boolean web) {

        float newValue = wfexp;
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            pendingData.wfExp = newValue;
            return;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 40);
        mappedBuffer.putFloat(newValue);
        lock.leave();
        dirtyFlags[3] = true;

        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 3, 11, newValue);
        }// end if
    }

    public synchronized float get_rvexp() {
        float innerValue = 0 ;
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.rvExp;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 44);
        innerValue = mappedBuffer.getFloat();
        lock.leave();
        return innerValue;
    }

    public synchronized void set_rvexp(float rvexp) {
        setRvExpInternal(rvexp, false);
    }

    /**
     * The value is not range- or NaN-checked; any float is stored exactly as given.
     */
    private synchronized void setRvExpInternal(float rvexp, boolean web) {

        float newValue = rvexp;
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            pendingData.rvExp = newValue;
            return;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 44);
        mappedBuffer.putFloat(newValue);
        lock.leave();
        dirtyFlags[4] = true;

        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 4, 11, newValue);
        }// end if
    }

    /**
     * Reads are not cached: each mapped call reads the buffer again under the lock.
     */
    public synchronized float get_rfexp() {
        float innerValue = 0 ;
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.rfExp;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 48);
        innerValue = mappedBuffer.getFloat();
        lock.leave();
        return innerValue;
    }

    public synchronized void set_rfexp(float rfexp) {
        setRfExpInternal(rfexp, false);
    }

    /**
     * Writing the same value again still marks the field dirty and calls WebGlobal, because the
     * old value is never compared.
     */
    private synchronized void setRfExpInternal(float rfexp, boolean web) {

        float newValue = rfexp;
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            pendingData.rfExp = newValue;
            return;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 48);
        mappedBuffer.putFloat(newValue);
        lock.leave();
        dirtyFlags[5] = true;

        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 5, 11, newValue);
        }// end if
    }

    public synchronized float get_ap() {
        float innerValue = 0 ;
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.ap;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 52);
        innerValue = mappedBuffer.getFloat();
        lock.leave();
        return innerValue;
    }

    public synchronized void set_ap(float ap) {
        setApInternal(ap, false);
    }

    /**
     * Unmapped writes leave dirtyFlags untouched, so values set before mapping do not show up in
     * getDirty after syncToMap.
     */
    private synchronized void setApInternal(float ap, boolean web) {

        float newValue = ap;
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            pendingData.ap = newValue;
            return;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 52);
        mappedBuffer.putFloat(newValue);
        lock.leave();
        dirtyFlags[6] = true;

        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 6, 11, newValue);
        }// end if
    }

    public synchronized float get_bp() {
        float innerValue = 0 ;
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.bp;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 56);
        innerValue = mappedBuffer.getFloat();
        lock.leave();
        return innerValue;
    }

    public synchronized void set_bp(float bp) {
        setBpInternal(bp, false);
    }

    /**
     * web is true only on the updateWebValue path; set_bp, setValue, setValues and setRecord all
     * pass false.
     */
    private synchronized void setBpInternal(float bp, boolean web) {

        float newValue = bp;
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            pendingData.bp = newValue;
            return;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 56);
        mappedBuffer.putFloat(newValue);
        lock.leave();
        dirtyFlags[7] = true;

        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 7, 11, newValue);
        }// end if
    }

    public synchronized float get_cp() {
        float innerValue = 0 ;
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.cp;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 60);
        innerValue = mappedBuffer.getFloat();
        lock.leave();
        return innerValue;
    }

    public synchronized void set_cp(float cp) {
        setCpInternal(cp, false);
    }

    private synchronized void setCpInternal(float cp, boolean web) {

        float newValue = cp;
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            pendingData.cp = newValue;
            return;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 60);
        mappedBuffer.putFloat(newValue);
        lock.leave();
        dirtyFlags[8] = true;

        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 8, 11, newValue);
        }// end if
    }

    public synchronized float get_aq() {
        float innerValue = 0 ;
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.aq;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 64);
        innerValue = mappedBuffer.getFloat();
        lock.leave();
        return innerValue;
    }

    public synchronized void set_aq(float aq) {
        setAqInternal(aq, false);
    }

    private synchronized void setAqInternal(float aq, boolean web) {

        float newValue = aq;
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            pendingData.aq = newValue;
            return;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 64);
        mappedBuffer.putFloat(newValue);
        lock.leave();
        dirtyFlags[9] = true;

        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 9, 11, newValue);
        }// end if
    }

    public synchronized float get_bq() {
        float innerValue = 0 ;
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.bq;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 68);
        innerValue = mappedBuffer.getFloat();
        lock.leave();
        return innerValue;
    }

    public synchronized void set_bq(float bq) {
        setBqInternal(bq, false);
    }

    private synchronized void setBqInternal(float bq, boolean web) {

        float newValue = bq;
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            pendingData.bq = newValue;
            return;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 68);
        mappedBuffer.putFloat(newValue);
        lock.leave();
        dirtyFlags[10] = true;

        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 10, 11, newValue);
        }// end if
    }

    /**
     * Offset 72 holds the last float, and 72 + 4 = 76, which matches size().
     */
    public synchronized float get_cq() {
        float innerValue = 0 ;
        if  (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            return pendingData.cq;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 72);
        innerValue = mappedBuffer.getFloat();
        lock.leave();
        return innerValue;
    }

    public synchronized void set_cq(float cq) {
        setCqInternal(cq, false);
    }

    /**
     * Field 11 sets dirtyFlags[11], the last of the twelve slots that clearDirty resets.
     */
    private synchronized void setCqInternal(float cq, boolean web) {

        float newValue = cq;
        if (mappedBuffer == null || recordOffset <= 0) {
            if  (pendingData == null) 
                pendingData =  new RecordData();
            pendingData.cq = newValue;
            return;
        }

        lock.enter();
        mappedBuffer.position(recordOffset + 72);
        mappedBuffer.putFloat(newValue);
        lock.leave();
        dirtyFlags[11] = true;

        if (WebGlobal.isWeb &&  ! web &&  WebGlobal.isControlMode) {
            WebGlobal.setValue(1117, get_ID32(), 11, 11, newValue);
        }// end if
    }

  /**
   * Resets all twelve flags, including index 0, which no setter sets.
   */
  public void clearDirty() {
    for (int i=0; i<12; i++) {
        dirtyFlags [i] = false;
    }// end for
  }

    /**
     * Lists dirty field numbers 1 to 11 in ascending order; after mapped calls to set_ap and
     * set_cq the result is {6, 11}. Flags stay set until clearDirty or offset runs.
     */
    public int[] getDirty() {
        ArrayList list =  new ArrayList();
        for (int i=1; i<12; i++) {
            if (dirtyFlags [i]) {
                list.add(Integer.valueOf(i));
            }// end if
        }// end for
        int[] dirties =  new int [list.size()];
        for (int i=0; i<list.size(); i++) {
            dirties [i] = ((Integer) list.get(i)).intValue();
        }// end for
        return dirties;
    }

    /**
     * Needed only by broadcast; without a table, broadcast does nothing.
     */
    public void setDBTable(DBTable dbtable) {
        dbTable = dbtable;
    }

    /**
     * Passes this record to the table's broadcast, or does nothing if no table was set.
     */
    public void broadcast() {
        if (dbTable != null) { 
            dbTable.broadcast(this);
        }
    }//end method broadcast

    /**
     * Holds fields 1 to 11 while the record is unmapped, defaulting to an empty code and zero
     * floats; the id stays in recordId. As an inner class, each instance is tied to the record
     * that created it.
     */
    class RecordData {
        private String code = "";
        private float wvExp = 0;
        private float wfExp = 0;
        private float rvExp = 0;
        private float rfExp = 0;
        private float ap = 0;
        private float bp = 0;
        private float cp = 0;
        private float aq = 0;
        private float bq = 0;
        private float cq = 0;
    }
}// end class Record_NET_ldty
