/*
 * Holds one fixed-size record of 47 fields that lives either in a memory-mapped buffer or, until
 * it is placed, in a private RecordCache. Every typed getter and store method chooses its side by
 * the same test: a non-null mappedBuffer and a positive offsetValue select the buffer. On the
 * buffer side it moves the buffer position to offsetValue plus the field's constant offset inside
 * criticalSection. Otherwise it creates the cache on demand and uses it. Mapped writes also raise
 * the field's dirty flag and, in WebGlobal's web control mode, forward the value together with the
 * record key. Index and name accessors route through getValue and applyValue, whose case numbers
 * match the dirty-flag indexes and the field name tables. For cached values to reach the buffer,
 * the record needs setCS, mapBuf and a positive offset, and then syncToMap, which flushes the
 * cache and drops it.
 */
package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Serializable through its own writeObject and readObject, which keep only offsetValue and the
 * field values; buffer, section, cache and table are not part of the stream.
 */
public class Record_NET_sec implements java.io.Serializable,TableRecord{
    /**
     * Zero or less, including the initial -1, counts as unmapped: every accessor then uses
     * recordKey and the cache instead of the buffer, even when mappedBuffer is set. Only
     * offset(int, boolean) and readState change it.
     */
    private int offsetValue = -1;//offset of mappedBuffer
    /**
     * Set only through mapBuf. Each mapped access first sets the buffer's position and then does a
     * relative get or put, so that pair must not be interleaved with another position change;
     * synchronized locks only this record, and criticalSection is entered around each pair.
     */
    private MappedByteBuffer mappedBuffer = null;
    /**
     * Supplied by setCS and entered on every mapped read or write without a null check, so it has
     * to be set before the record is used with a buffer and a positive offset.
     */
    private CriticalSection criticalSection = null;

    /**
     * Byte offsets of each field from offsetValue. The key is a 4-byte int at 0, id a 16-byte
     * string slot at 4, and idc a 32-byte slot at 20. Every field from 52 on is a 4-byte int or
     * float, each 4 bytes after the previous one (4 + 16 + 32 = 52). getBytes and syncToMap write
     * sequentially and rely on exactly this packing, so the gaps and the put order must stay in
     * step.
     */
    private final static int ID32_OFFSET = 0;
    private final static int ID_OFFSET = 4;
    private final static int IDC_OFFSET = 20;
    private final static int I_ND_OFFSET = 52;
    private final static int Z_ND_OFFSET = 56;
    private final static int I_BS_OFFSET = 60;
    private final static int Z_BS_OFFSET = 64;
    private final static int LNTY_OFFSET = 68;
    private final static int I_LNTY_OFFSET = 72;
    private final static int LENGTH_OFFSET = 76;
    private final static int R1_OFFSET = 80;
    private final static int X1_OFFSET = 84;
    private final static int B1_OFFSET = 88;
    private final static int G1_OFFSET = 92;
    private final static int R0_OFFSET = 96;
    private final static int X0_OFFSET = 100;
    private final static int B0_OFFSET = 104;
    private final static int G0_OFFSET = 108;
    private final static int Q_OFFSET = 112;
    private final static int W_OFFSET = 116;
    private final static int R_OFFSET = 120;
    private final static int I_OFFSET = 124;
    private final static int WS_OFFSET = 128;
    private final static int RS_OFFSET = 132;
    private final static int JS_OFFSET = 136;
    private final static int WZ_OFFSET = 140;
    private final static int RZ_OFFSET = 144;
    private final static int IZ_OFFSET = 148;
    private final static int WZS_OFFSET = 152;
    private final static int RZS_OFFSET = 156;
    private final static int IZS_OFFSET = 160;
    private final static int R_KV_OFFSET = 164;
    private final static int KV_OFFSET = 168;
    private final static int ELEMENT_OFFSET = 172;
    private final static int FD_OFFSET = 176;
    private final static int ANALOGVA_OFFSET = 180;
    private final static int ANALOGA_OFFSET = 184;
    private final static int ANALOGP_OFFSET = 188;
    private final static int ANALOGQ_OFFSET = 192;
    private final static int ANALOGS_OFFSET = 196;
    private final static int ANALOGIA_OFFSET = 200;
    private final static int ZANALOGVA_OFFSET = 204;
    private final static int ZANALOGA_OFFSET = 208;
    private final static int ZANALOGP_OFFSET = 212;
    private final static int ZANALOGQ_OFFSET = 216;
    private final static int ZANALOGS_OFFSET = 220;
    private final static int ZANALOGIA_OFFSET = 224;
    /**
     * Total record size: the last field at 224 plus its 4 bytes. Equivalently 4 + 16 + 32 + 44
     * fields of 4 bytes = 228, which size() reports and getBytes allocates.
     */
    private final static int RECORDLEN = 228;

    //Personnal data
    private int recordKey = 0;
    /**
     * Taken from the key read during offset(int, true); nothing else in this class writes it.
     */
    private int memoId = 0;//used to memory ID
    /**
     * One flag per field index 0 through 46, matching the getValue and applyValue cases. Only
     * mapped store methods raise them, and set_ID32 raises none, so index 0 stays false. offset()
     * and clearDirty reset them all.
     */
    private boolean[] dirtyFlags = new boolean[47];
    /**
     * Target of broadcast(); it may stay null, in which case broadcast does nothing.
     */
    private DBTable dbTable = null;
    /**
     * Holds values while the record is unmapped. Getters and stores create it on first use, clone
     * fills a fresh one, and syncToMap writes it into the buffer and sets it back to null. Once
     * the record is mapped, the accessors ignore it, so values left here are not visible until
     * syncToMap flushes them.
     */
    private RecordCache cache = null;

    /**
     * Picks one of the FieldTables.NET_sec arrays: 0 names, 1 cnames, 2 types, 3 fieldIds, 4
     * fieldSizes. Any other flag returns null. Within this class only flags 0 and 1 are passed, by
     * getValues and the name lookups. This method hands out the arrays themselves.
     */
    public String[] getFields(int nFlag) {
        String[] list = null;
        switch (nFlag) {
        case 0:
            list = FieldTables.NET_sec.names;
            break;
        case 1:
            list = FieldTables.NET_sec.cnames;
            break;
        case 2:
            list = FieldTables.NET_sec.types;
            break;
        case 3:
            list = FieldTables.NET_sec.fieldIds;
            break;
        case 4:
            list = FieldTables.NET_sec.fieldSizes;
            break;
        }
        return list;
    }

    /**
     * Maps a field index to its getter and boxes the result: ints become Integer, floats Float,
     * and id and idc String. Index 0 goes through get_ID32, so on a mapped record it re-reads the
     * key from the buffer. An index outside 0..46 returns null. Example: getValue(9) returns
     * get_length() as a Float.
     */
    public Object getValue(int nIndex) {
        Object result = null;
        switch (nIndex) {
        case 0:
            result = get_ID32();
            break;
        case 1:
            result = get_id();
            break;
        case 2:
            result = get_idc();
            break;
        case 3:
            result = get_i_nd();
            break;
        case 4:
            result = get_z_nd();
            break;
        case 5:
            result = get_i_bs();
            break;
        case 6:
            result = get_z_bs();
            break;
        case 7:
            result = get_lnty();
            break;
        case 8:
            result = get_i_lnty();
            break;
        case 9:
            result = get_length();
            break;
        case 10:
            result = get_r1();
            break;
        case 11:
            result = get_x1();
            break;
        case 12:
            result = get_b1();
            break;
        case 13:
            result = get_g1();
            break;
        case 14:
            result = get_r0();
            break;
        case 15:
            result = get_x0();
            break;
        case 16:
            result = get_b0();
            break;
        case 17:
            result = get_g0();
            break;
        case 18:
            result = get_q();
            break;
        case 19:
            result = get_w();
            break;
        case 20:
            result = get_r();
            break;
        case 21:
            result = get_i();
            break;
        case 22:
            result = get_ws();
            break;
        case 23:
            result = get_rs();
            break;
        case 24:
            result = get_js();
            break;
        case 25:
            result = get_wz();
            break;
        case 26:
            result = get_rz();
            break;
        case 27:
            result = get_iz();
            break;
        case 28:
            result = get_wzs();
            break;
        case 29:
            result = get_rzs();
            break;
        case 30:
            result = get_izs();
            break;
        case 31:
            result = get_r_kv();
            break;
        case 32:
            result = get_kv();
            break;
        case 33:
            result = get_element();
            break;
        case 34:
            result = get_fd();
            break;
        case 35:
            result = get_analogva();
            break;
        case 36:
            result = get_analoga();
            break;
        case 37:
            result = get_analogp();
            break;
        case 38:
            result = get_analogq();
            break;
        case 39:
            result = get_analogs();
            break;
        case 40:
            result = get_analogia();
            break;
        case 41:
            result = get_zanalogva();
            break;
        case 42:
            result = get_zanaloga();
            break;
        case 43:
            result = get_zanalogp();
            break;
        case 44:
            result = get_zanalogq();
            break;
        case 45:
            result = get_zanalogs();
            break;
        case 46:
            result = get_zanalogia();
            break;
        }
        return result;
    }

    /**
     * Scans the table for nFlag ignoring case and uses the first match's position as the getValue
     * index, so the name tables must list the fields in the same order as the switch cases. No
     * match returns null. fieldname must not be null, since compareToIgnoreCase is called on it.
     */
    private Object lookupValue(String fieldname, int nFlag) {
        Object result = null;
        String[] table = getFields(nFlag);
        for (int i = 0; i < table.length; i++) {
            if (fieldname.compareToIgnoreCase(table[i]) == 0) {
                result = getValue(i);
                break;
            }
        }
        return result;
    }

    /**
     * Looks up against the names table; case is ignored, so an upper-case spelling finds the same
     * field.
     */
    public Object getValue(String fieldname) {
        return lookupValue(fieldname, 0);
    }

    /**
     * Same lookup against the cnames table (flag 1), so callers can address a field by its
     * alternate name.
     */
    public Object getValueByCName(String filename) {
        return lookupValue(filename, 1);
    }

    /**
     * Returns one element per entry in the names table, each taken from getValue(i) in index
     * order. readState feeds such a vector back into setValues, so position i must stay field i.
     */
    public Vector getValues(int flag) {
        Vector result = new Vector();
        int lastnum = getFields(0).length;
        for (int i = 0; i < lastnum; i++) {
            result.addElement(getValue(i));
        }
        return result;
    }

    /**
     * Index write on the forwarding path: a mapped change may be sent through WebGlobal. See
     * applyValue for the accepted types.
     */
    public boolean setValue(int nIndex, Object datum) {
        return applyValue(nIndex, datum, false);
    }

    /**
     * Same write as setValue but with fromWeb set, so the store methods update the buffer and the
     * dirty flag without calling WebGlobal.setValue.
     */
    public boolean updateWebValue(int nIndex, Object datum) {
        return applyValue(nIndex, datum, true);
    }

    /**
     * Casts datum to the field's boxed type and calls its store method. It returns true for every
     * index 0..46 and false otherwise. The type depends on the index: String for 1 and 2, Float
     * for 9..17 and 19..30, and Integer for the rest. A mismatched type throws ClassCastException,
     * and a null Integer or Float throws on unboxing, while a null String returns true without
     * changing anything. Example: index 9 with Float 1.5f stores 1.5 at LENGTH_OFFSET; a Double
     * there throws instead.
     */
    private boolean applyValue(int nIndex, Object datum, boolean fromWeb) {
        boolean result = false;
        switch (nIndex) {
        case 0:
            // Index 0 writes the key straight through set_ID32, so it raises no dirty flag and is
            // never forwarded, whatever fromWeb says.
            set_ID32((Integer) datum);
            result = true;
            break;
        case 1:
            // fromWeb becomes the store method's outControl, which is what suppresses forwarding.
            storeId((String) datum, fromWeb);
            result = true;
            break;
        case 2:
            storeIdc((String) datum, fromWeb);
            result = true;
            break;
        case 3:
            storeINd((Integer) datum, fromWeb);
            result = true;
            break;
        case 4:
            storeZNd((Integer) datum, fromWeb);
            result = true;
            break;
        case 5:
            storeIBs((Integer) datum, fromWeb);
            result = true;
            break;
        case 6:
            storeZBs((Integer) datum, fromWeb);
            result = true;
            break;
        case 7:
            storeLnty((Integer) datum, fromWeb);
            result = true;
            break;
        case 8:
            storeILnty((Integer) datum, fromWeb);
            result = true;
            break;
        case 9:
            storeLength((Float) datum, fromWeb);
            result = true;
            break;
        case 10:
            storeR1((Float) datum, fromWeb);
            result = true;
            break;
        case 11:
            storeX1((Float) datum, fromWeb);
            result = true;
            break;
        case 12:
            storeB1((Float) datum, fromWeb);
            result = true;
            break;
        case 13:
            storeG1((Float) datum, fromWeb);
            result = true;
            break;
        case 14:
            storeR0((Float) datum, fromWeb);
            result = true;
            break;
        case 15:
            storeX0((Float) datum, fromWeb);
            result = true;
            break;
        case 16:
            storeB0((Float) datum, fromWeb);
            result = true;
            break;
        case 17:
            storeG0((Float) datum, fromWeb);
            result = true;
            break;
        case 18:
            storeQ((Integer) datum, fromWeb);
            result = true;
            break;
        case 19:
            storeW((Float) datum, fromWeb);
            result = true;
            break;
        case 20:
            storeR((Float) datum, fromWeb);
            result = true;
            break;
        case 21:
            storeI((Float) datum, fromWeb);
            result = true;
            break;
        case 22:
            storeWs((Float) datum, fromWeb);
            result = true;
            break;
        case 23:
            storeRs((Float) datum, fromWeb);
            result = true;
            break;
        case 24:
            storeJs((Float) datum, fromWeb);
            result = true;
            break;
        case 25:
            storeWz((Float) datum, fromWeb);
            result = true;
            break;
        case 26:
            storeRz((Float) datum, fromWeb);
            result = true;
            break;
        case 27:
            storeIz((Float) datum, fromWeb);
            result = true;
            break;
        case 28:
            storeWzs((Float) datum, fromWeb);
            result = true;
            break;
        case 29:
            storeRzs((Float) datum, fromWeb);
            result = true;
            break;
        case 30:
            storeIzs((Float) datum, fromWeb);
            result = true;
            break;
        case 31:
            storeRKv((Integer) datum, fromWeb);
            result = true;
            break;
        case 32:
            storeKv((Integer) datum, fromWeb);
            result = true;
            break;
        case 33:
            storeElement((Integer) datum, fromWeb);
            result = true;
            break;
        case 34:
            storeFd((Integer) datum, fromWeb);
            result = true;
            break;
        case 35:
            storeAnalogVa((Integer) datum, fromWeb);
            result = true;
            break;
        case 36:
            storeAnalogA((Integer) datum, fromWeb);
            result = true;
            break;
        case 37:
            storeAnalogP((Integer) datum, fromWeb);
            result = true;
            break;
        case 38:
            storeAnalogQ((Integer) datum, fromWeb);
            result = true;
            break;
        case 39:
            storeAnalogS((Integer) datum, fromWeb);
            result = true;
            break;
        case 40:
            storeAnalogIa((Integer) datum, fromWeb);
            result = true;
            break;
        case 41:
            storeZanalogVa((Integer) datum, fromWeb);
            result = true;
            break;
        case 42:
            storeZanalogA((Integer) datum, fromWeb);
            result = true;
            break;
        case 43:
            storeZanalogP((Integer) datum, fromWeb);
            result = true;
            break;
        case 44:
            storeZanalogQ((Integer) datum, fromWeb);
            result = true;
            break;
        case 45:
            storeZanalogS((Integer) datum, fromWeb);
            result = true;
            break;
        case 46:
            storeZanalogIa((Integer) datum, fromWeb);
            result = true;
            break;
        }
        return result;
    }

    /**
     * Resolves the name as lookupValue does and then writes through setValue, so a name match
     * always takes the forwarding path. No match returns false without writing.
     */
    private boolean assignValue(String fieldname, Object datum, int nFlag) {
        boolean result = false;
        String[] table = getFields(nFlag);
        for (int i = 0; i < table.length; i++) {
            if (fieldname.compareToIgnoreCase(table[i]) == 0) {
                result = setValue(i, datum);
                break;
            }
        }
        return result;
    }
    public boolean setValue(String fieldname, Object datum) {
        return assignValue(fieldname, datum, 0);
    }

    public boolean setValueByCName(String filename, Object datum) {
        return assignValue(filename, datum, 1);
    }

    /**
     * Writes element i to field i. Because of &&, once a write returns false the later setValue
     * calls are skipped entirely. Example: with 50 elements, 0..46 are written, element 47 returns
     * false, and 48 and 49 are never attempted, so the method returns false. An empty vector
     * returns true.
     */
    public boolean setValues(Vector sourceVector) {
        boolean result = true;
        int lastnum = sourceVector.size();
        for (int i = 0; i < lastnum; i++) {
            result = result && setValue(i, sourceVector.elementAt(i));
        }
        return result;
    }

    /**
     * Returns the key captured by the last offset(int, true), or 0 if there has been none.
     */
    public int memoID() {
        return memoId;
    }

    /**
     * Unlike the recordKey field, this re-reads the key from the buffer when the record is mapped.
     */
    public int key() {
        return get_ID32();
    }

    /**
     * Sets only the in-memory key. The buffer keeps its value until set_ID32 or syncToMap writes
     * recordKey, and a mapped get_ID32 overwrites this field with the buffer's value.
     */
    public void key(int key) {
        recordKey = key;
    }

    public int offset() {
        return offsetValue;
    }

    /**
     * Moves the record to a new position in whatever buffer is set. With changeMemKey, get_ID32
     * runs first, so recordKey is refreshed from the new position when mapped before memoId copies
     * it; when unmapped, memoId takes the current recordKey. All dirty flags are then cleared, so
     * writes made before the move are no longer reported by getDirty.
     */
    public void offset(int offset, boolean changeMemKey) {
        offsetValue = offset;
        if (changeMemKey) {
            // Called for its effect on recordKey; the returned value is not needed here.
            get_ID32();
            memoId = recordKey;
        }
        clearDirty();
    }

    /**
     * RECORDLEN (228), the same for every record.
     */
    public int size() {
        return RECORDLEN;
    }

    /**
     * Serializes the fields in layout order into a fresh 228-byte array in native byte order.
     * Values come from the getters, so a mapped record contributes its buffer contents and an
     * unmapped one its cache. Each value sits at the same position it has in the mapped layout;
     * for example, length starts at byte 76.
     */
    public byte[] getBytes() { //only values, no flags
        ByteBuffer bbufTemp = ByteBuffer.allocate(size()); //length 为所有分配字节的总长度
        bbufTemp.order(ByteOrder.nativeOrder()); //一定要设置，区分高低位
        bbufTemp.position(0);

        // Reassigned to a fresh zeroed array for each string slot, so no bytes of an earlier
        // string remain.
        byte[] fieldname = new byte[0];
        byte[] bbufNameBytes = new byte[0];
        //Fill element
        bbufTemp.putInt(get_ID32());
        // 16-byte slot for id. Bytes after the encoded string stay zero, and get_id treats the
        // first zero as the end of the text.
        fieldname = new byte[16];
        // If the encoding is unsupported, bbufNameBytes stays empty here and the id slot is
        // written as zeros.
        try {
            bbufNameBytes = get_id().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < bbufNameBytes.length; i++) {
            fieldname[i] = bbufNameBytes[i];
        }
        bbufTemp.put(fieldname);
        // 32-byte slot for idc, filled the same way.
        fieldname = new byte[32];
        try {
            bbufNameBytes = get_idc().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException ex1) {
            ex1.printStackTrace();
        }
        for (int i = 0; i < bbufNameBytes.length; i++) {
            fieldname[i] = bbufNameBytes[i];
        }
        bbufTemp.put(fieldname);
        // From here each value is 4 bytes, written in field-index order 3..46, so the position
        // advances from 52 to exactly 228.
        bbufTemp.putInt(get_i_nd());
        bbufTemp.putInt(get_z_nd());
        bbufTemp.putInt(get_i_bs());
        bbufTemp.putInt(get_z_bs());
        bbufTemp.putInt(get_lnty());
        bbufTemp.putInt(get_i_lnty());
        bbufTemp.putFloat(get_length());
        bbufTemp.putFloat(get_r1());
        bbufTemp.putFloat(get_x1());
        bbufTemp.putFloat(get_b1());
        bbufTemp.putFloat(get_g1());
        bbufTemp.putFloat(get_r0());
        bbufTemp.putFloat(get_x0());
        bbufTemp.putFloat(get_b0());
        bbufTemp.putFloat(get_g0());
        bbufTemp.putInt(get_q());
        bbufTemp.putFloat(get_w());
        bbufTemp.putFloat(get_r());
        bbufTemp.putFloat(get_i());
        bbufTemp.putFloat(get_ws());
        bbufTemp.putFloat(get_rs());
        bbufTemp.putFloat(get_js());
        bbufTemp.putFloat(get_wz());
        bbufTemp.putFloat(get_rz());
        bbufTemp.putFloat(get_iz());
        bbufTemp.putFloat(get_wzs());
        bbufTemp.putFloat(get_rzs());
        bbufTemp.putFloat(get_izs());
        bbufTemp.putInt(get_r_kv());
        bbufTemp.putInt(get_kv());
        bbufTemp.putInt(get_element());
        bbufTemp.putInt(get_fd());
        bbufTemp.putInt(get_analogva());
        bbufTemp.putInt(get_analoga());
        bbufTemp.putInt(get_analogp());
        bbufTemp.putInt(get_analogq());
        bbufTemp.putInt(get_analogs());
        bbufTemp.putInt(get_analogia());
        bbufTemp.putInt(get_zanalogva());
        bbufTemp.putInt(get_zanaloga());
        bbufTemp.putInt(get_zanalogp());
        bbufTemp.putInt(get_zanalogq());
        bbufTemp.putInt(get_zanalogs());
        bbufTemp.putInt(get_zanalogia());
        // The buffer was created by allocate, so array() is its backing array of length size().
        return bbufTemp.array();
    }

    /**
     * Flushes this record into the buffer. The key is always written; the cached values are
     * written only if a cache exists. Does nothing unless mapped. After the key put at offsetValue
     * + 0, each relative put lands on the next field's offset, e.g. id at +4, idc at +20, iNd at
     * +52, so the put order must follow the offset table. No dirty flags are set and nothing is
     * forwarded.
     */
    public synchronized void syncToMap() {
        if (mappedBuffer == null || offsetValue <= 0) {
            return;
        }

        byte[] fieldname = new byte[0];
        byte[] bbufNameBytes = new byte[0];
        // The key and all field puts happen within a single enter/leave pair, unlike the per-field
        // accessors, which each take their own.
        criticalSection.enter();
        mappedBuffer.position(offsetValue + ID32_OFFSET);
        // Writes the in-memory recordKey: whatever set_ID32 or key(int) left there, or the value
        // last read from the buffer.
        mappedBuffer.putInt(recordKey);
        // Without a cache only the key is written, and the other fields in the buffer keep their
        // current values.
        if (cache!=null){
          // Fresh zeroed 16-byte slot, so the tail after the encoded id is zero.
          fieldname = new byte[16];
          try {
              bbufNameBytes = cache.id.getBytes(JRDBSet.RtdbEncoding);
          } catch (UnsupportedEncodingException ex2) {
              ex2.printStackTrace();
          }
          for (int i = 0; i < bbufNameBytes.length; i++) {
              fieldname[i] = bbufNameBytes[i];
          }
          mappedBuffer.put(fieldname);
          fieldname = new byte[32];
          try {
              bbufNameBytes = cache.idc.getBytes(JRDBSet.RtdbEncoding);
          } catch (UnsupportedEncodingException ex3) {
              ex3.printStackTrace();
          }
          for (int i = 0; i < bbufNameBytes.length; i++) {
              fieldname[i] = bbufNameBytes[i];
          }
          mappedBuffer.put(fieldname);
          // 44 four-byte puts follow in field order, ending at offsetValue + 228.
          mappedBuffer.putInt(cache.iNd);
          mappedBuffer.putInt(cache.zNd);
          mappedBuffer.putInt(cache.iBs);
          mappedBuffer.putInt(cache.zBs);
          mappedBuffer.putInt(cache.lnty);
          mappedBuffer.putInt(cache.iLnty);
          mappedBuffer.putFloat(cache.length);
          mappedBuffer.putFloat(cache.r1);
          mappedBuffer.putFloat(cache.x1);
          mappedBuffer.putFloat(cache.b1);
          mappedBuffer.putFloat(cache.g1);
          mappedBuffer.putFloat(cache.r0);
          mappedBuffer.putFloat(cache.x0);
          mappedBuffer.putFloat(cache.b0);
          mappedBuffer.putFloat(cache.g0);
          mappedBuffer.putInt(cache.q);
          mappedBuffer.putFloat(cache.w);
          mappedBuffer.putFloat(cache.r);
          mappedBuffer.putFloat(cache.i);
          mappedBuffer.putFloat(cache.ws);
          mappedBuffer.putFloat(cache.rs);
          mappedBuffer.putFloat(cache.js);
          mappedBuffer.putFloat(cache.wz);
          mappedBuffer.putFloat(cache.rz);
          mappedBuffer.putFloat(cache.iz);
          mappedBuffer.putFloat(cache.wzs);
          mappedBuffer.putFloat(cache.rzs);
          mappedBuffer.putFloat(cache.izs);
          mappedBuffer.putInt(cache.rKv);
          mappedBuffer.putInt(cache.kv);
          mappedBuffer.putInt(cache.element);
          mappedBuffer.putInt(cache.fd);
          mappedBuffer.putInt(cache.analogVa);
          mappedBuffer.putInt(cache.analogA);
          mappedBuffer.putInt(cache.analogP);
          mappedBuffer.putInt(cache.analogQ);
          mappedBuffer.putInt(cache.analogS);
          mappedBuffer.putInt(cache.analogIa);
          mappedBuffer.putInt(cache.zanalogVa);
          mappedBuffer.putInt(cache.zanalogA);
          mappedBuffer.putInt(cache.zanalogP);
          mappedBuffer.putInt(cache.zanalogQ);
          mappedBuffer.putInt(cache.zanalogS);
          mappedBuffer.putInt(cache.zanalogIa);
          //free cache.
          cache = null;
        }
        // Reached on both paths. By now any flushed cache has been set to null, so a second
        // syncToMap writes only the key.
        criticalSection.leave();
    }

    /**
     * Only the key needs loading: every other getter reads the buffer directly when mapped, so
     * refreshing recordKey through get_ID32 is enough. When unmapped, recordKey is left unchanged.
     */
    public synchronized void syncFromMap() {
        get_ID32();
    }

    /**
     * Stores the buffer without touching offsetValue. The record stays unmapped until offset()
     * gives it a positive offset, and criticalSection must also be set.
     */
    public void mapBuf(MappedByteBuffer mBuf) {
        mappedBuffer = mBuf;
    }

    /**
     * Writes offsetValue and then the vector from getValues(0); readState reads them back in that
     * order. The buffer, critical section, cache, dirty flags and table are not written.
     */
    private void writeState(ObjectOutputStream out) throws IOException {
        out.writeInt(offsetValue);
        out.writeObject(getValues(0));
    }

    /**
     * Restores offsetValue first and then replays the values through setValues. A deserialized
     * record has no buffer, so the values go to recordKey (index 0) and a new cache, no dirty
     * flags are raised, and nothing is forwarded.
     */
    private void readState(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        offsetValue = in.readInt();
        setValues( (Vector) in.readObject());
    }

    /**
     * defaultWriteObject is not called, so only writeState's data is in the stream.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        writeState(out);
    }

    /**
     * Field initializers do not run when an object is deserialized, so dirtyFlags would otherwise
     * be null. It is rebuilt before readState so that clearDirty and later mapped stores have an
     * array to use.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        dirtyFlags = new boolean[47];
        readState(in);
    }

    /**
     * Builds a detached copy: a new record with no buffer and offsetValue -1, whose cache is
     * filled from this record's getters. If this record is mapped, the copy therefore holds its
     * buffer contents. The key comes from the recordKey field, not from a fresh buffer read.
     * memoId, dirty flags, dbTable and criticalSection are not carried over. Mapping the copy and
     * calling syncToMap would write these values into the buffer.
     */
    @Override
    public Object clone() {
        Record_NET_sec temp=new Record_NET_sec();

        temp.cache=new RecordCache();
        // The copy has no buffer, so get_ID32 on it returns this value directly.
        temp.recordKey = recordKey;
        temp.cache.id = get_id();
        temp.cache.idc = get_idc();
        temp.cache.iNd = get_i_nd();
        temp.cache.zNd = get_z_nd();
        temp.cache.iBs = get_i_bs();
        temp.cache.zBs = get_z_bs();
        temp.cache.lnty = get_lnty();
        temp.cache.iLnty = get_i_lnty();
        temp.cache.length = get_length();
        temp.cache.r1 = get_r1();
        temp.cache.x1 = get_x1();
        temp.cache.b1 = get_b1();
        temp.cache.g1 = get_g1();
        temp.cache.r0 = get_r0();
        temp.cache.x0 = get_x0();
        temp.cache.b0 = get_b0();
        temp.cache.g0 = get_g0();
        temp.cache.q = get_q();
        temp.cache.w = get_w();
        temp.cache.r = get_r();
        temp.cache.i = get_i();
        temp.cache.ws = get_ws();
        temp.cache.rs = get_rs();
        temp.cache.js = get_js();
        temp.cache.wz = get_wz();
        temp.cache.rz = get_rz();
        temp.cache.iz = get_iz();
        temp.cache.wzs = get_wzs();
        temp.cache.rzs = get_rzs();
        temp.cache.izs = get_izs();
        temp.cache.rKv = get_r_kv();
        temp.cache.kv = get_kv();
        temp.cache.element = get_element();
        temp.cache.fd = get_fd();
        temp.cache.analogVa = get_analogva();
        temp.cache.analogA = get_analoga();
        temp.cache.analogP = get_analogp();
        temp.cache.analogQ = get_analogq();
        temp.cache.analogS = get_analogs();
        temp.cache.analogIa = get_analogia();
        temp.cache.zanalogVa = get_zanalogva();
        temp.cache.zanalogA = get_zanaloga();
        temp.cache.zanalogP = get_zanalogp();
        temp.cache.zanalogQ = get_zanalogq();
        temp.cache.zanalogS = get_zanalogs();
        temp.cache.zanalogIa = get_zanalogia();

        return temp;
    }

    /**
     * Needed before any mapped access, because getters, store methods and syncToMap enter this
     * section without checking it.
     */
    public void setCS(CriticalSection cs) {
        criticalSection = cs;
    }

    /**
     * record must be a Record_NET_sec, or a ClassCastException is thrown. Values go through
     * the public setters, so on a mapped record each copied field marks its dirty flag and may be
     * forwarded to the web. Without isCopyKey the key is left as it is. With it, the source's
     * recordKey field is used as last read or set.
     */
    public void setRecord(Object record, boolean isCopyKey) {
        Record_NET_sec temp = (Record_NET_sec) record;
        if (isCopyKey) {
            // set_ID32 also writes the key into this record's buffer when mapped, without raising
            // a dirty flag.
            set_ID32(temp.recordKey);
        }
        // Fields are copied in index order 1..46. On an unmapped target they land in its cache,
        // with no flags and no forwarding.
        set_id(temp.get_id());
        set_idc(temp.get_idc());
        set_i_nd(temp.get_i_nd());
        set_z_nd(temp.get_z_nd());
        set_i_bs(temp.get_i_bs());
        set_z_bs(temp.get_z_bs());
        set_lnty(temp.get_lnty());
        set_i_lnty(temp.get_i_lnty());
        set_length(temp.get_length());
        set_r1(temp.get_r1());
        set_x1(temp.get_x1());
        set_b1(temp.get_b1());
        set_g1(temp.get_g1());
        set_r0(temp.get_r0());
        set_x0(temp.get_x0());
        set_b0(temp.get_b0());
        set_g0(temp.get_g0());
        set_q(temp.get_q());
        set_w(temp.get_w());
        set_r(temp.get_r());
        set_i(temp.get_i());
        set_ws(temp.get_ws());
        set_rs(temp.get_rs());
        set_js(temp.get_js());
        set_wz(temp.get_wz());
        set_rz(temp.get_rz());
        set_iz(temp.get_iz());
        set_wzs(temp.get_wzs());
        set_rzs(temp.get_rzs());
        set_izs(temp.get_izs());
        set_r_kv(temp.get_r_kv());
        set_kv(temp.get_kv());
        set_element(temp.get_element());
        set_fd(temp.get_fd());
        set_analogva(temp.get_analogva());
        set_analoga(temp.get_analoga());
        set_analogp(temp.get_analogp());
        set_analogq(temp.get_analogq());
        set_analogs(temp.get_analogs());
        set_analogia(temp.get_analogia());
        set_zanalogva(temp.get_zanalogva());
        set_zanaloga(temp.get_zanaloga());
        set_zanalogp(temp.get_zanalogp());
        set_zanalogq(temp.get_zanalogq());
        set_zanalogs(temp.get_zanalogs());
        set_zanalogia(temp.get_zanalogia());

    }

    /**
     * Two records are equal when their keys and all 46 other fields match. The key compared is
     * each side's recordKey field, not a buffer re-read. The other values come from the getters,
     * so a mapped record is compared by its buffer contents and an unmapped one by its cache.
     */
    @Override
    public boolean equals(Object obj) {
        if (! (obj instanceof Record_NET_sec)) {
            return false;
        }

        Record_NET_sec temp = (Record_NET_sec) obj;
        if (recordKey != temp.recordKey) {
            return false;
        }
        // A mapped get_id trims the decoded text, while an unmapped one returns the cached string
        // as stored, so the two sides can differ by surrounding spaces.
        if (!get_id().equals(temp.get_id())) {
            return false;
        }
        if (!get_idc().equals(temp.get_idc())) {
            return false;
        }
        if (get_i_nd() != temp.get_i_nd()) {
            return false;
        }
        if (get_z_nd() != temp.get_z_nd()) {
            return false;
        }
        if (get_i_bs() != temp.get_i_bs()) {
            return false;
        }
        if (get_z_bs() != temp.get_z_bs()) {
            return false;
        }
        if (get_lnty() != temp.get_lnty()) {
            return false;
        }
        if (get_i_lnty() != temp.get_i_lnty()) {
            return false;
        }
        // Floats are compared with !=, so NaN never equals itself and 0.0f equals -0.0f.
        if (get_length() != temp.get_length()) {
            return false;
        }
        if (get_r1() != temp.get_r1()) {
            return false;
        }
        if (get_x1() != temp.get_x1()) {
            return false;
        }
        if (get_b1() != temp.get_b1()) {
            return false;
        }
        if (get_g1() != temp.get_g1()) {
            return false;
        }
        if (get_r0() != temp.get_r0()) {
            return false;
        }
        if (get_x0() != temp.get_x0()) {
            return false;
        }
        if (get_b0() != temp.get_b0()) {
            return false;
        }
        if (get_g0() != temp.get_g0()) {
            return false;
        }
        if (get_q() != temp.get_q()) {
            return false;
        }
        if (get_w() != temp.get_w()) {
            return false;
        }
        if (get_r() != temp.get_r()) {
            return false;
        }
        if (get_i() != temp.get_i()) {
            return false;
        }
        if (get_ws() != temp.get_ws()) {
            return false;
        }
        if (get_rs() != temp.get_rs()) {
            return false;
        }
        if (get_js() != temp.get_js()) {
            return false;
        }
        if (get_wz() != temp.get_wz()) {
            return false;
        }
        if (get_rz() != temp.get_rz()) {
            return false;
        }
        if (get_iz() != temp.get_iz()) {
            return false;
        }
        if (get_wzs() != temp.get_wzs()) {
            return false;
        }
        if (get_rzs() != temp.get_rzs()) {
            return false;
        }
        if (get_izs() != temp.get_izs()) {
            return false;
        }
        if (get_r_kv() != temp.get_r_kv()) {
            return false;
        }
        if (get_kv() != temp.get_kv()) {
            return false;
        }
        if (get_element() != temp.get_element()) {
            return false;
        }
        if (get_fd() != temp.get_fd()) {
            return false;
        }
        if (get_analogva() != temp.get_analogva()) {
            return false;
        }
        if (get_analoga() != temp.get_analoga()) {
            return false;
        }
        if (get_analogp() != temp.get_analogp()) {
            return false;
        }
        if (get_analogq() != temp.get_analogq()) {
            return false;
        }
        if (get_analogs() != temp.get_analogs()) {
            return false;
        }
        if (get_analogia() != temp.get_analogia()) {
            return false;
        }
        if (get_zanalogva() != temp.get_zanalogva()) {
            return false;
        }
        if (get_zanaloga() != temp.get_zanaloga()) {
            return false;
        }
        if (get_zanalogp() != temp.get_zanalogp()) {
            return false;
        }
        if (get_zanalogq() != temp.get_zanalogq()) {
            return false;
        }
        if (get_zanalogs() != temp.get_zanalogs()) {
            return false;
        }
        if (get_zanalogia() != temp.get_zanalogia()) {
            return false;
        }

        return true;
    }

    //*** Get && Set ****//
    public synchronized int get_ID32() {
        // When unmapped, the in-memory key is the answer. When mapped, the buffer value replaces
        // recordKey as a side effect, which is how offset() and syncFromMap refresh it. Example:
        // with offsetValue 1000 the key is the int at bytes 1000..1003.
        if (mappedBuffer == null || offsetValue <= 0) {
            return recordKey;
        }
        criticalSection.enter();

        mappedBuffer.position(offsetValue + ID32_OFFSET);
        recordKey = mappedBuffer.getInt();

        criticalSection.leave();

        return recordKey;
    }

    /**
     * recordKey is updated first on both paths, so an unmapped record keeps the key for a later
     * syncToMap. The buffer write raises no dirty flag and does not go to WebGlobal.
     */
    public synchronized void set_ID32(int nKey) {
        recordKey = nKey;
        if (mappedBuffer == null || offsetValue <= 0) {
            return;
        }

        criticalSection.enter();

        mappedBuffer.position(offsetValue + ID32_OFFSET);
        mappedBuffer.putInt(recordKey);

        criticalSection.leave();
    }
    /**
     * Reads the 16-byte slot at offsetValue + 4 and keeps only the bytes before the first zero;
     * the rest of tempBytes stays zero. trim() then strips those trailing zero characters along
     * with any spaces. Example: "L7" followed by 14 zero bytes gives "L7". On an encoding error
     * the result stays empty.
     */
    public synchronized String get_id() {
        String result = "";
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ID_OFFSET);
            byte[] filedBytes = new byte[16];
            byte[] tempBytes = new byte[16];
            mappedBuffer.get(filedBytes);
            for (int i = 0; i < filedBytes.length; i++) {
                if (filedBytes[i] == 0) {
                    break;
                }
                tempBytes[i] = filedBytes[i];
            }
            try {
                result = new String(tempBytes, JRDBSet.RtdbEncoding).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            criticalSection.leave();
        }else{
            // Unmapped: returns cache.id as stored, without trimming; a fresh cache yields the
            // empty string.
            if(cache==null){cache=new RecordCache();}
            result = cache.id;
        }
        return result;
    }
    /**
     * Public setters pass outControl false, so their mapped changes may be forwarded; every set_
     * method below does the same.
     */
    public synchronized void set_id(String val) {
        storeId(val, false);
    }

    /**
     * A null value is ignored. The text goes through Utils.getLimitString with 15 and is then
     * encoded, and at most 16 bytes are copied into a zero-filled slot, so a shorter value also
     * clears the old tail. A mapped write raises dirty flag 1 and, in web control mode when not
     * from the web, sends field index 1 with constant 13 and the key. An unmapped write only
     * updates the cache.
     */
    private synchronized void storeId(String val, boolean outControl) {
        if (val == null) {
            return;
        }
        String sql_val = Utils.getLimitString(val, 15);
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();

            mappedBuffer.position(offsetValue + ID_OFFSET);
            byte[] filedBytes = new byte[16];
            byte[] tempBytes = new byte[0];
            try {
                tempBytes = sql_val.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            for (int i = 0; i < tempBytes.length && i < filedBytes.length; i++) {
                filedBytes[i] = tempBytes[i];
            }
            mappedBuffer.put(filedBytes);
            criticalSection.leave();

            dirtyFlags[1] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                // The key is read after leave(), since get_ID32 enters the section itself.
                WebGlobal.setValue(1116, get_ID32(), 1, 13,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.id=sql_val;
        }
    }
    /**
     * Same decoding as get_id over the 32-byte slot at offsetValue + 20, which ends at byte 51,
     * just before iNd.
     */
    public synchronized String get_idc() {
        String result = "";
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + IDC_OFFSET);
            byte[] filedBytes = new byte[32];
            byte[] tempBytes = new byte[32];
            mappedBuffer.get(filedBytes);
            for (int i = 0; i < filedBytes.length; i++) {
                if (filedBytes[i] == 0) {
                    break;
                }
                tempBytes[i] = filedBytes[i];
            }
            try {
                result = new String(tempBytes, JRDBSet.RtdbEncoding).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            criticalSection.leave();
        }else{
            // Unmapped: cache.idc as stored, empty for a fresh cache.
            if(cache==null){cache=new RecordCache();}
            result = cache.idc;
        }
        return result;
    }
    public synchronized void set_idc(String val) {
        storeIdc(val, false);
    }

    /**
     * Like storeId, but with limit 31 and a 32-byte slot. Raises dirty flag 2 and forwards field
     * index 2 with constant 13.
     */
    private synchronized void storeIdc(String val, boolean outControl) {
        if (val == null) {
            return;
        }
        String sql_val = Utils.getLimitString(val, 31);
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();

            mappedBuffer.position(offsetValue + IDC_OFFSET);
            byte[] filedBytes = new byte[32];
            byte[] tempBytes = new byte[0];
            try {
                tempBytes = sql_val.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
            for (int i = 0; i < tempBytes.length && i < filedBytes.length; i++) {
                filedBytes[i] = tempBytes[i];
            }
            mappedBuffer.put(filedBytes);
            criticalSection.leave();

            dirtyFlags[2] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 2, 13,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.idc=sql_val;
        }
    }
    /**
     * Pattern shared by every numeric getter below. When mapped, it reads the 4-byte int at
     * offsetValue + 52 (bytes 1052..1055 when offsetValue is 1000) inside the section. When
     * unmapped, it returns cache.iNd, which is 0 for a fresh cache.
     */
    public synchronized int get_i_nd() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + I_ND_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.iNd;
        }
        return result;
    }
    public synchronized void set_i_nd(int val) {
        storeINd(val, false);
    }

    /**
     * Pattern shared by the numeric store methods. When mapped, it writes the int at offsetValue +
     * 52, raises dirty flag 3 and, if WebGlobal.isWeb and isControlMode hold and outControl is
     * false, sends field index 3 with constant 5 and the current key. When unmapped, it sets only
     * cache.iNd, with no flag and no forwarding. sql_val is just the value unchanged.
     */
    private synchronized void storeINd(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + I_ND_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[3] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 3, 5,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.iNd=sql_val;
        }
    }
    /**
     * Int at offsetValue + 56, right after iNd; unmapped, cache.zNd.
     */
    public synchronized int get_z_nd() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + Z_ND_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.zNd;
        }
        return result;
    }
    public synchronized void set_z_nd(int val) {
        storeZNd(val, false);
    }

    /**
     * Writes offsetValue + 56, raises flag 4 and forwards index 4 with constant 5; unmapped, it
     * goes to cache.zNd.
     */
    private synchronized void storeZNd(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + Z_ND_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[4] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 4, 5,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.zNd=sql_val;
        }
    }
    /**
     * Int at offsetValue + 60; unmapped, cache.iBs.
     */
    public synchronized int get_i_bs() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + I_BS_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.iBs;
        }
        return result;
    }
    public synchronized void set_i_bs(int val) {
        storeIBs(val, false);
    }

    /**
     * Writes offsetValue + 60, raises flag 5 and forwards index 5 with constant 5; unmapped, it
     * goes to cache.iBs.
     */
    private synchronized void storeIBs(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + I_BS_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[5] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 5, 5,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.iBs=sql_val;
        }
    }
    /**
     * Int at offsetValue + 64; unmapped, cache.zBs.
     */
    public synchronized int get_z_bs() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + Z_BS_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.zBs;
        }
        return result;
    }
    public synchronized void set_z_bs(int val) {
        storeZBs(val, false);
    }

    /**
     * Writes offsetValue + 64, raises flag 6 and forwards index 6 with constant 5; unmapped, it
     * goes to cache.zBs.
     */
    private synchronized void storeZBs(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + Z_BS_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[6] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 6, 5,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.zBs=sql_val;
        }
    }
    /**
     * Int at offsetValue + 68; unmapped, cache.lnty.
     */
    public synchronized int get_lnty() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + LNTY_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.lnty;
        }
        return result;
    }
    public synchronized void set_lnty(int val) {
        storeLnty(val, false);
    }

    /**
     * Writes offsetValue + 68 and raises flag 7. It forwards index 7 with constant 6, not the 5
     * its int neighbours send; unmapped, it goes to cache.lnty.
     */
    private synchronized void storeLnty(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + LNTY_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[7] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 7, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.lnty=sql_val;
        }
    }
    /**
     * Int at offsetValue + 72, the last int before the float group; unmapped, cache.iLnty.
     */
    public synchronized int get_i_lnty() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + I_LNTY_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.iLnty;
        }
        return result;
    }
    public synchronized void set_i_lnty(int val) {
        storeILnty(val, false);
    }

    /**
     * Writes offsetValue + 72, raises flag 8 and forwards index 8 with constant 5; unmapped, it
     * goes to cache.iLnty.
     */
    private synchronized void storeILnty(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + I_LNTY_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[8] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 8, 5,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.iLnty=sql_val;
        }
    }
    /**
     * First float field: 4 bytes at offsetValue + 76, i.e. 1076..1079 for offsetValue 1000, read
     * with getFloat; unmapped, cache.length.
     */
    public synchronized float get_length() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + LENGTH_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.length;
        }
        return result;
    }
    public synchronized void set_length(float val) {
        storeLength(val, false);
    }

    /**
     * Writes the float at offsetValue + 76, raises flag 9 and forwards index 9 with constant 11,
     * the value every float field sends; unmapped, it goes to cache.length.
     */
    private synchronized void storeLength(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + LENGTH_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[9] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 9, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.length=sql_val;
        }
    }
    /**
     * Float at offsetValue + 80; unmapped, cache.r1.
     */
    public synchronized float get_r1() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + R1_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.r1;
        }
        return result;
    }
    public synchronized void set_r1(float val) {
        storeR1(val, false);
    }

    /**
     * Writes offsetValue + 80, raises flag 10 and forwards index 10 with constant 11; unmapped, it
     * goes to cache.r1.
     */
    private synchronized void storeR1(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + R1_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[10] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 10, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.r1=sql_val;
        }
    }
    /**
     * Float at offsetValue + 84; unmapped, cache.x1.
     */
    public synchronized float get_x1() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + X1_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.x1;
        }
        return result;
    }
    public synchronized void set_x1(float val) {
        storeX1(val, false);
    }

    /**
     * Writes offsetValue + 84, raises flag 11 and forwards index 11 with constant 11; unmapped, it
     * goes to cache.x1.
     */
    private synchronized void storeX1(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + X1_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[11] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 11, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.x1=sql_val;
        }
    }
    /**
     * Float at offsetValue + 88; unmapped, cache.b1.
     */
    public synchronized float get_b1() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + B1_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.b1;
        }
        return result;
    }
    public synchronized void set_b1(float val) {
        storeB1(val, false);
    }

    /**
     * Writes offsetValue + 88, raises flag 12 and forwards index 12 with constant 11; unmapped, it
     * goes to cache.b1.
     */
    private synchronized void storeB1(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + B1_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[12] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 12, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.b1=sql_val;
        }
    }
    /**
     * Float at offsetValue + 92; unmapped, cache.g1.
     */
    public synchronized float get_g1() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + G1_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.g1;
        }
        return result;
    }
    public synchronized void set_g1(float val) {
        storeG1(val, false);
    }

    /**
     * Writes offsetValue + 92, raises flag 13 and forwards index 13 with constant 11; unmapped, it
     * goes to cache.g1.
     */
    private synchronized void storeG1(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + G1_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[13] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 13, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.g1=sql_val;
        }
    }
    /**
     * Float at offsetValue + 96; unmapped, cache.r0.
     */
    public synchronized float get_r0() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + R0_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.r0;
        }
        return result;
    }
    public synchronized void set_r0(float val) {
        storeR0(val, false);
    }

    /**
     * Writes offsetValue + 96, raises flag 14 and forwards index 14 with constant 11; unmapped, it
     * goes to cache.r0.
     */
    private synchronized void storeR0(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + R0_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[14] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 14, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.r0=sql_val;
        }
    }
    /**
     * Float at offsetValue + 100; unmapped, cache.x0.
     */
    public synchronized float get_x0() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + X0_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.x0;
        }
        return result;
    }
    public synchronized void set_x0(float val) {
        storeX0(val, false);
    }

    /**
     * Writes offsetValue + 100, raises flag 15 and forwards index 15 with constant 11; unmapped,
     * it goes to cache.x0.
     */
    private synchronized void storeX0(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + X0_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[15] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 15, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.x0=sql_val;
        }
    }
    /**
     * Float at offsetValue + 104; unmapped, cache.b0.
     */
    public synchronized float get_b0() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + B0_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.b0;
        }
        return result;
    }
    public synchronized void set_b0(float val) {
        storeB0(val, false);
    }

    /**
     * Writes offsetValue + 104, raises flag 16 and forwards index 16 with constant 11; unmapped,
     * it goes to cache.b0.
     */
    private synchronized void storeB0(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + B0_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[16] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 16, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.b0=sql_val;
        }
    }
    /**
     * Float at offsetValue + 108, the last of the first float run; unmapped, cache.g0.
     */
    public synchronized float get_g0() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + G0_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.g0;
        }
        return result;
    }
    public synchronized void set_g0(float val) {
        storeG0(val, false);
    }

    /**
     * Writes offsetValue + 108, raises flag 17 and forwards index 17 with constant 11; unmapped,
     * it goes to cache.g0.
     */
    private synchronized void storeG0(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + G0_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[17] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 17, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.g0=sql_val;
        }
    }
    /**
     * An int between the two float runs: offset 112, after g0 at 108 and before w at 116. Read
     * with getInt; unmapped, cache.q.
     */
    public synchronized int get_q() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + Q_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.q;
        }
        return result;
    }
    public synchronized void set_q(int val) {
        storeQ(val, false);
    }

    /**
     * Writes the int at offsetValue + 112, raises flag 18 and forwards index 18 with constant 5;
     * applyValue casts its datum to Integer, not Float.
     */
    private synchronized void storeQ(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + Q_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[18] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 18, 5,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.q=sql_val;
        }
    }
    /**
     * Float at offsetValue + 116, starting the second float run; unmapped, cache.w.
     */
    public synchronized float get_w() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + W_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.w;
        }
        return result;
    }
    public synchronized void set_w(float val) {
        storeW(val, false);
    }

    /**
     * Writes offsetValue + 116, raises flag 19 and forwards index 19 with constant 11; unmapped,
     * it goes to cache.w.
     */
    private synchronized void storeW(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + W_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[19] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 19, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.w=sql_val;
        }
    }
    /**
     * Float at offsetValue + 120; unmapped, cache.r.
     */
    public synchronized float get_r() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + R_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.r;
        }
        return result;
    }
    public synchronized void set_r(float val) {
        storeR(val, false);
    }

    /**
     * Writes offsetValue + 120, raises flag 20 and forwards index 20 with constant 11; unmapped,
     * it goes to cache.r.
     */
    private synchronized void storeR(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + R_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[20] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 20, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.r=sql_val;
        }
    }
    /**
     * Float at offsetValue + 124; unmapped, cache.i.
     */
    public synchronized float get_i() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + I_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.i;
        }
        return result;
    }
    public synchronized void set_i(float val) {
        storeI(val, false);
    }

    /**
     * Writes offsetValue + 124, raises flag 21 and forwards index 21 with constant 11; unmapped,
     * it goes to cache.i.
     */
    private synchronized void storeI(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + I_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[21] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 21, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.i=sql_val;
        }
    }
    /**
     * Float at offsetValue + 128; unmapped, cache.ws.
     */
    public synchronized float get_ws() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + WS_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.ws;
        }
        return result;
    }
    public synchronized void set_ws(float val) {
        storeWs(val, false);
    }

    /**
     * Writes offsetValue + 128, raises flag 22 and forwards index 22 with constant 11; unmapped,
     * it goes to cache.ws.
     */
    private synchronized void storeWs(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + WS_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[22] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 22, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.ws=sql_val;
        }
    }
    /**
     * Float at offsetValue + 132; unmapped, cache.rs.
     */
    public synchronized float get_rs() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + RS_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.rs;
        }
        return result;
    }
    public synchronized void set_rs(float val) {
        storeRs(val, false);
    }

    /**
     * Writes offsetValue + 132, raises flag 23 and forwards index 23 with constant 11; unmapped,
     * it goes to cache.rs.
     */
    private synchronized void storeRs(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + RS_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[23] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 23, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.rs=sql_val;
        }
    }
    /**
     * Float at offsetValue + 136; unmapped, cache.js.
     */
    public synchronized float get_js() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + JS_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.js;
        }
        return result;
    }
    public synchronized void set_js(float val) {
        storeJs(val, false);
    }

    /**
     * Writes offsetValue + 136, raises flag 24 and forwards index 24 with constant 11; unmapped,
     * it goes to cache.js.
     */
    private synchronized void storeJs(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + JS_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[24] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 24, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.js=sql_val;
        }
    }
    /**
     * Float at offsetValue + 140; unmapped, cache.wz.
     */
    public synchronized float get_wz() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + WZ_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.wz;
        }
        return result;
    }
    public synchronized void set_wz(float val) {
        storeWz(val, false);
    }

    /**
     * Writes offsetValue + 140, raises flag 25 and forwards index 25 with constant 11; unmapped,
     * it goes to cache.wz.
     */
    private synchronized void storeWz(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + WZ_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[25] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 25, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.wz=sql_val;
        }
    }
    /**
     * Float at offsetValue + 144; unmapped, cache.rz.
     */
    public synchronized float get_rz() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + RZ_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.rz;
        }
        return result;
    }
    public synchronized void set_rz(float val) {
        storeRz(val, false);
    }

    /**
     * Writes offsetValue + 144, raises flag 26 and forwards index 26 with constant 11; unmapped,
     * it goes to cache.rz.
     */
    private synchronized void storeRz(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + RZ_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[26] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 26, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.rz=sql_val;
        }
    }
    /**
     * Float at offsetValue + 148; unmapped, cache.iz.
     */
    public synchronized float get_iz() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + IZ_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.iz;
        }
        return result;
    }
    public synchronized void set_iz(float val) {
        storeIz(val, false);
    }

    /**
     * Writes offsetValue + 148, raises flag 27 and forwards index 27 with constant 11; unmapped,
     * it goes to cache.iz.
     */
    private synchronized void storeIz(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + IZ_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[27] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 27, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.iz=sql_val;
        }
    }
    /**
     * Float at offsetValue + 152; unmapped, cache.wzs.
     */
    public synchronized float get_wzs() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + WZS_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.wzs;
        }
        return result;
    }
    public synchronized void set_wzs(float val) {
        storeWzs(val, false);
    }

    /**
     * Writes offsetValue + 152, raises flag 28 and forwards index 28 with constant 11; unmapped,
     * it goes to cache.wzs.
     */
    private synchronized void storeWzs(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + WZS_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[28] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 28, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.wzs=sql_val;
        }
    }
    /**
     * Float at offsetValue + 156; unmapped, cache.rzs.
     */
    public synchronized float get_rzs() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + RZS_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.rzs;
        }
        return result;
    }
    public synchronized void set_rzs(float val) {
        storeRzs(val, false);
    }

    /**
     * Writes offsetValue + 156, raises flag 29 and forwards index 29 with constant 11; unmapped,
     * it goes to cache.rzs.
     */
    private synchronized void storeRzs(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + RZS_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[29] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 29, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.rzs=sql_val;
        }
    }
    /**
     * Last float field: offsetValue + 160; unmapped, cache.izs.
     */
    public synchronized float get_izs() {
        float result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + IZS_OFFSET);
            result = mappedBuffer.getFloat();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.izs;
        }
        return result;
    }
    public synchronized void set_izs(float val) {
        storeIzs(val, false);
    }

    /**
     * Writes offsetValue + 160, raises flag 30 and forwards index 30 with constant 11; unmapped,
     * it goes to cache.izs.
     */
    private synchronized void storeIzs(float val, boolean outControl) {
        float sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + IZS_OFFSET);
            mappedBuffer.putFloat(sql_val);
            criticalSection.leave();

            dirtyFlags[30] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 30, 11,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.izs=sql_val;
        }
    }
    /**
     * First of the 16 trailing int fields, at offsetValue + 164; unmapped, cache.rKv.
     */
    public synchronized int get_r_kv() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + R_KV_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.rKv;
        }
        return result;
    }
    public synchronized void set_r_kv(int val) {
        storeRKv(val, false);
    }

    /**
     * Writes the int at offsetValue + 164, raises flag 31 and forwards index 31 with constant 5;
     * the int fields after it send 6.
     */
    private synchronized void storeRKv(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + R_KV_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[31] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 31, 5,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.rKv=sql_val;
        }
    }
    /**
     * Int at offsetValue + 168; unmapped, cache.kv.
     */
    public synchronized int get_kv() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + KV_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.kv;
        }
        return result;
    }
    public synchronized void set_kv(int val) {
        storeKv(val, false);
    }

    /**
     * Writes offsetValue + 168, raises flag 32 and forwards index 32 with constant 6; unmapped, it
     * goes to cache.kv.
     */
    private synchronized void storeKv(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + KV_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[32] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 32, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.kv=sql_val;
        }
    }
    /**
     * Int at offsetValue + 172; unmapped, cache.element.
     */
    public synchronized int get_element() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ELEMENT_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.element;
        }
        return result;
    }
    public synchronized void set_element(int val) {
        storeElement(val, false);
    }

    /**
     * Writes offsetValue + 172, raises flag 33 and forwards index 33 with constant 6; unmapped, it
     * goes to cache.element.
     */
    private synchronized void storeElement(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ELEMENT_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[33] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 33, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.element=sql_val;
        }
    }
    /**
     * Int at offsetValue + 176; unmapped, cache.fd.
     */
    public synchronized int get_fd() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + FD_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.fd;
        }
        return result;
    }
    public synchronized void set_fd(int val) {
        storeFd(val, false);
    }

    /**
     * Writes offsetValue + 176, raises flag 34 and forwards index 34 with constant 6; unmapped, it
     * goes to cache.fd.
     */
    private synchronized void storeFd(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + FD_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[34] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 34, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.fd=sql_val;
        }
    }
    /**
     * Int at offsetValue + 180; unmapped, cache.analogVa.
     */
    public synchronized int get_analogva() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGVA_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.analogVa;
        }
        return result;
    }
    public synchronized void set_analogva(int val) {
        storeAnalogVa(val, false);
    }

    /**
     * Writes offsetValue + 180, raises flag 35 and forwards index 35 with constant 6; unmapped, it
     * goes to cache.analogVa.
     */
    private synchronized void storeAnalogVa(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGVA_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[35] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 35, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.analogVa=sql_val;
        }
    }
    /**
     * Int at offsetValue + 184; unmapped, cache.analogA.
     */
    public synchronized int get_analoga() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGA_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.analogA;
        }
        return result;
    }
    public synchronized void set_analoga(int val) {
        storeAnalogA(val, false);
    }

    /**
     * Writes offsetValue + 184, raises flag 36 and forwards index 36 with constant 6; unmapped, it
     * goes to cache.analogA.
     */
    private synchronized void storeAnalogA(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGA_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[36] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 36, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.analogA=sql_val;
        }
    }
    /**
     * Int at offsetValue + 188; unmapped, cache.analogP.
     */
    public synchronized int get_analogp() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGP_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.analogP;
        }
        return result;
    }
    public synchronized void set_analogp(int val) {
        storeAnalogP(val, false);
    }

    /**
     * Writes offsetValue + 188, raises flag 37 and forwards index 37 with constant 6; unmapped, it
     * goes to cache.analogP.
     */
    private synchronized void storeAnalogP(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGP_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[37] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 37, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.analogP=sql_val;
        }
    }
    /**
     * Int at offsetValue + 192; unmapped, cache.analogQ.
     */
    public synchronized int get_analogq() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGQ_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.analogQ;
        }
        return result;
    }
    public synchronized void set_analogq(int val) {
        storeAnalogQ(val, false);
    }

    /**
     * Writes offsetValue + 192, raises flag 38 and forwards index 38 with constant 6; unmapped, it
     * goes to cache.analogQ.
     */
    private synchronized void storeAnalogQ(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGQ_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[38] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 38, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.analogQ=sql_val;
        }
    }
    /**
     * Int at offsetValue + 196; unmapped, cache.analogS.
     */
    public synchronized int get_analogs() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGS_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.analogS;
        }
        return result;
    }
    public synchronized void set_analogs(int val) {
        storeAnalogS(val, false);
    }

    /**
     * Writes offsetValue + 196, raises flag 39 and forwards index 39 with constant 6; unmapped, it
     * goes to cache.analogS.
     */
    private synchronized void storeAnalogS(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGS_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[39] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 39, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.analogS=sql_val;
        }
    }
    /**
     * Int at offsetValue + 200; unmapped, cache.analogIa.
     */
    public synchronized int get_analogia() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGIA_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.analogIa;
        }
        return result;
    }
    public synchronized void set_analogia(int val) {
        storeAnalogIa(val, false);
    }

    /**
     * Writes offsetValue + 200, raises flag 40 and forwards index 40 with constant 6; unmapped, it
     * goes to cache.analogIa.
     */
    private synchronized void storeAnalogIa(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ANALOGIA_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[40] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 40, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.analogIa=sql_val;
        }
    }
    /**
     * Int at offsetValue + 204, the first of the six z-prefixed ints; unmapped, cache.zanalogVa.
     */
    public synchronized int get_zanalogva() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGVA_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.zanalogVa;
        }
        return result;
    }
    public synchronized void set_zanalogva(int val) {
        storeZanalogVa(val, false);
    }

    /**
     * Writes offsetValue + 204, raises flag 41 and forwards index 41 with constant 6; unmapped, it
     * goes to cache.zanalogVa.
     */
    private synchronized void storeZanalogVa(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGVA_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[41] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 41, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.zanalogVa=sql_val;
        }
    }
    /**
     * Int at offsetValue + 208; unmapped, cache.zanalogA.
     */
    public synchronized int get_zanaloga() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGA_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.zanalogA;
        }
        return result;
    }
    public synchronized void set_zanaloga(int val) {
        storeZanalogA(val, false);
    }

    /**
     * Writes offsetValue + 208, raises flag 42 and forwards index 42 with constant 6; unmapped, it
     * goes to cache.zanalogA.
     */
    private synchronized void storeZanalogA(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGA_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[42] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 42, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.zanalogA=sql_val;
        }
    }
    /**
     * Int at offsetValue + 212; unmapped, cache.zanalogP.
     */
    public synchronized int get_zanalogp() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGP_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.zanalogP;
        }
        return result;
    }
    public synchronized void set_zanalogp(int val) {
        storeZanalogP(val, false);
    }

    /**
     * Writes offsetValue + 212, raises flag 43 and forwards index 43 with constant 6; unmapped, it
     * goes to cache.zanalogP.
     */
    private synchronized void storeZanalogP(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGP_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[43] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 43, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.zanalogP=sql_val;
        }
    }
    /**
     * Int at offsetValue + 216; unmapped, cache.zanalogQ.
     */
    public synchronized int get_zanalogq() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGQ_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.zanalogQ;
        }
        return result;
    }
    public synchronized void set_zanalogq(int val) {
        storeZanalogQ(val, false);
    }

    /**
     * Writes offsetValue + 216, raises flag 44 and forwards index 44 with constant 6; unmapped, it
     * goes to cache.zanalogQ.
     */
    private synchronized void storeZanalogQ(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGQ_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[44] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 44, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.zanalogQ=sql_val;
        }
    }
    /**
     * Int at offsetValue + 220; unmapped, cache.zanalogS.
     */
    public synchronized int get_zanalogs() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGS_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.zanalogS;
        }
        return result;
    }
    public synchronized void set_zanalogs(int val) {
        storeZanalogS(val, false);
    }

    /**
     * Writes offsetValue + 220, raises flag 45 and forwards index 45 with constant 6; unmapped, it
     * goes to cache.zanalogS.
     */
    private synchronized void storeZanalogS(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGS_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[45] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 45, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.zanalogS=sql_val;
        }
    }
    /**
     * Last field: the int at offsetValue + 224, whose 4 bytes end exactly at RECORDLEN 228;
     * unmapped, cache.zanalogIa.
     */
    public synchronized int get_zanalogia() {
        int result = 0;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGIA_OFFSET);
            result = mappedBuffer.getInt();
            criticalSection.leave();
        }else{
          if(cache==null){cache=new RecordCache();}
          result=cache.zanalogIa;
        }
        return result;
    }
    public synchronized void set_zanalogia(int val) {
        storeZanalogIa(val, false);
    }

    /**
     * Writes offsetValue + 224, raises flag 46, the highest dirty index, and forwards index 46
     * with constant 6; unmapped, it goes to cache.zanalogIa.
     */
    private synchronized void storeZanalogIa(int val, boolean outControl) {
        int sql_val = val;
        if (mappedBuffer != null && offsetValue > 0) {
            criticalSection.enter();
            mappedBuffer.position(offsetValue + ZANALOGIA_OFFSET);
            mappedBuffer.putInt(sql_val);
            criticalSection.leave();

            dirtyFlags[46] = true;
            if (WebGlobal.isWeb && !outControl && WebGlobal.isControlMode) {
                WebGlobal.setValue(1116, get_ID32(), 46, 6,sql_val);
            }
        }else {
          if(cache==null){cache=new RecordCache();}
          cache.zanalogIa=sql_val;
        }
    }
    //***Dirty Manager***//
    public void clearDirty() {
        // Resets all 47 flags, including index 0. offset() calls this, so the flags describe only
        // writes made since the record was last placed.
        for (int i = 0; i < 47; i++) {
            dirtyFlags[i] = false;
        }
    }

    /**
     * Returns the indexes of raised flags in ascending order, starting at 1, so the key slot is
     * never reported. Example: after set_length and set_q on a mapped record it returns {9, 18}.
     * An empty array means no mapped store has happened since the last clear.
     */
    public int[] getDirty() {
        ArrayList temp = new ArrayList();
        for (int i = 1; i < 47; i++) {
            if (dirtyFlags[i]) {
                temp.add(Integer.valueOf(i));
            }
        }
        int[] result = new int[temp.size()];
        for (int i = 0; i < temp.size(); i++) {
            result[i] = ( (Integer) temp.get(i)).intValue();
        }

        return result;
    }

    /**
     * Only stores the table for broadcast.
     */
    public void setDBTable(DBTable _dataTable){
      dbTable=_dataTable;
    }

    /**
     * Passes this record to dbTable.broadcast; with no table set, it does nothing.
     */
    public void broadcast(){
        if(dbTable!=null){
            dbTable.broadcast(this);
        }
    }

    // holds field values while the record is not mapped to the buffer
    class RecordCache {
      /**
       * These defaults apply while the record is unmapped: a fresh cache makes get_id and get_idc
       * return the empty string and every numeric getter return 0.
       */
      private String id="";
      private String idc="";
      private  int iNd=0;
      private  int zNd=0;
      private  int iBs=0;
      private  int zBs=0;
      private  int lnty=0;
      private  int iLnty=0;
      /**
       * The declaration order here does not affect the buffer layout; syncToMap writes these
       * fields by name, in buffer order.
       */
      private  float length=0;
      private  float r1=0;
      private  float x1=0;
      private  float b1=0;
      private  float g1=0;
      private  float r0=0;
      private  float x0=0;
      private  float b0=0;
      private  float g0=0;
      private  int q=0;
      private  float w=0;
      private  float r=0;
      private  float i=0;
      private  float ws=0;
      private  float rs=0;
      private  float js=0;
      private  float wz=0;
      private  float rz=0;
      private  float iz=0;
      private  float wzs=0;
      private  float rzs=0;
      private  float izs=0;
      /**
       * rKv through zanalogIa back the int fields 31..46, which syncToMap flushes last.
       */
      private  int rKv=0;
      private  int kv=0;
      private  int element=0;
      private  int fd=0;
      private  int analogVa=0;
      private  int analogA=0;
      private  int analogP=0;
      private  int analogQ=0;
      private  int analogS=0;
      private  int analogIa=0;
      private  int zanalogVa=0;
      private  int zanalogA=0;
      private  int zanalogP=0;
      private  int zanalogQ=0;
      private  int zanalogS=0;
      private  int zanalogIa=0;
    }
}
