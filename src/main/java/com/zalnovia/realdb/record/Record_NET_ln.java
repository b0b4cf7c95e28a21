/*
 * Keeps one 86-field row: an int key, a 16-byte string, a 32-byte string and 83 four-byte ints or
 * floats. The row lives either in an in-memory RecordData cache or in a 384-byte slot of a
 * MappedByteBuffer that starts at mapOffset. Each typed getter and store method uses the cache
 * while mappedBuf is null or mapOffset is not positive; otherwise it reads or writes the slot at a
 * fixed offset between criticalSection.enter() and leave(). Mapped stores also set the field's
 * dirty flag and, unless the value came through updateWebValue, may pass it on to
 * WebGlobal.setValue. getValue, applyValue and the name lookups map FI_ indices and
 * FieldTables.NET_ln names onto those accessors, and getBytes, clone, setRecord, equals and
 * serialization all work field by field through them. A cached record becomes slot-backed once
 * mapBuf, setCS and a positive offset are in place, and syncToMap then copies the cache into the
 * slot and drops it.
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
 * The FI_ constants below are the shared index space for getValue, applyValue, dirtyFlags,
 * getDirty and the field argument of WebGlobal.setValue. Their numeric order also follows the byte
 * order of the slot, so an index change has to be matched in every switch, in getBytes, in
 * syncToMap and in the hard-coded offsets of the accessors.
 */
public class Record_NET_ln implements Serializable, TableRecord {
    // MappedByteBuffer中的偏移量
    private int mapOffset = -1;
    /**
     * Supplied through mapBuf. While it is null, every accessor works on the cache no matter what
     * mapOffset holds.
     */
    private MappedByteBuffer mappedBuf = null;
    /**
     * Set through setCS. Every mapped-mode read and write calls enter() and leave() on it with no
     * null check, so it must be set before the record has both a buffer and a positive offset.
     */
    private CriticalSection criticalSection = null;
    /**
     * In-memory copy of the ID32 slot. In mapped mode get_ID32 reloads it from the buffer on each
     * call, while key(int) changes only this copy.
     */
    private int recordKey = 0; // id
    /**
     * Filled by offset(..., true) from the key read at that moment and returned by memoID(); it
     * stays 0 until such a call.
     */
    private int savedMemoId = 0;
    /**
     * One flag per FI_ index, 86 in all (0..85). Only mapped-mode stores set them. clearDirty and
     * offset() reset them, and getDirty reports them.
     */
    private boolean[] dirtyFlags = new boolean[86 ];

    /**
     * Index 0 is the 4-byte key at slot offset 0. Indices 1 and 2 are the strings at offsets 4 and
     * 20. Every index k from 3 on sits at 52 + 4 * (k - 3); for example FI_r1 = 36 gives 52 + 132
     * = 184.
     */
    public static final int FI_ID32=0;
    public static final int FI_id=1;
    public static final int FI_idc=2;
    public static final int FI_filimit=3;
    public static final int FI_fplimit=4;
    public static final int FI_ca_weight=5;
    /**
     * Indices 6..15 are ints read from offsets 64 through 100, one every four bytes.
     */
    public static final int FI_lnty=6;
    public static final int FI_lnty1=7;
    public static final int FI_lnty2=8;
    public static final int FI_lnty3=9;
    public static final int FI_lnty4=10;
    public static final int FI_lnty5=11;
    public static final int FI_lnty6=12;
    public static final int FI_lnty7=13;
    public static final int FI_lnty8=14;
    public static final int FI_lnty9=15;
    /**
     * Indices 16..25 are floats at offsets 104 through 140.
     */
    public static final int FI_length=16;
    public static final int FI_length1=17;
    public static final int FI_length2=18;
    public static final int FI_length3=19;
    public static final int FI_length4=20;
    public static final int FI_length5=21;
    public static final int FI_length6=22;
    public static final int FI_length7=23;
    public static final int FI_length8=24;
    public static final int FI_length9=25;
    /**
     * Indices 26..35 are ints at offsets 144 through 180.
     */
    public static final int FI_i_lnty=26;
    public static final int FI_i_lnty1=27;
    public static final int FI_i_lnty2=28;
    public static final int FI_i_lnty3=29;
    public static final int FI_i_lnty4=30;
    public static final int FI_i_lnty5=31;
    public static final int FI_i_lnty6=32;
    public static final int FI_i_lnty7=33;
    public static final int FI_i_lnty8=34;
    public static final int FI_i_lnty9=35;
    /**
     * Indices 36..43 are floats at offsets 184 through 212.
     */
    public static final int FI_r1=36;
    public static final int FI_x1=37;
    public static final int FI_b1=38;
    public static final int FI_g1=39;
    public static final int FI_r0=40;
    public static final int FI_x0=41;
    public static final int FI_b0=42;
    public static final int FI_g0=43;
    /**
     * Indices 44..52 are ints at offsets 216 through 248.
     */
    public static final int FI_i_nd=44;
    public static final int FI_z_nd=45;
    public static final int FI_st=46;
    public static final int FI_zst=47;
    public static final int FI_i_st=48;
    public static final int FI_z_st=49;
    public static final int FI_i_bs=50;
    public static final int FI_z_bs=51;
    public static final int FI_q=52;
    /**
     * Indices 53..66 are floats at offsets 252 through 304.
     */
    public static final int FI_w=53;
    public static final int FI_r=54;
    public static final int FI_i=55;
    public static final int FI_ws=56;
    public static final int FI_rs=57;
    public static final int FI_js=58;
    public static final int FI_wz=59;
    public static final int FI_rz=60;
    public static final int FI_iz=61;
    public static final int FI_wzs=62;
    public static final int FI_rzs=63;
    public static final int FI_izs=64;
    public static final int FI_wloss=65;
    public static final int FI_rloss=66;
    /**
     * Indices 67..85 are ints at offsets 308 through 380. The last one, FI_znpluseq = 85, ends at
     * 380 + 4 = 384, which equals size().
     */
    public static final int FI_r_dv=67;
    public static final int FI_dv=68;
    public static final int FI_element=69;
    public static final int FI_analogp=70;
    public static final int FI_analogq=71;
    public static final int FI_analogs=72;
    public static final int FI_analogia=73;
    public static final int FI_plusep=74;
    public static final int FI_pluseq=75;
    public static final int FI_nplusep=76;
    public static final int FI_npluseq=77;
    public static final int FI_zanalogp=78;
    public static final int FI_zanalogq=79;
    public static final int FI_zanalogs=80;
    public static final int FI_zanalogia=81;
    public static final int FI_zplusep=82;
    public static final int FI_zpluseq=83;
    public static final int FI_znplusep=84;
    public static final int FI_znpluseq=85;

    /**
     * Target of broadcast(). It stays null until setDBTable is called, and while null broadcast
     * does nothing.
     */
    private DBTable dbTable = null;

    @Override
    public String[] getFields(int type) {
        String[] fields = null;
        switch (type) {
            case 0: fields = FieldTables.NET_ln.names; break;
            case 1: fields = FieldTables.NET_ln.cnames; break;
            case 2: fields = FieldTables.NET_ln.types; break;
            case 3: fields = FieldTables.NET_ln.fieldIds; break;
            case 4: fields = FieldTables.NET_ln.fieldSizes; break;
        }
        return fields;
    }

    @Override
    public Object getValue(int index) {
        Object value = null;
        switch (index) {
            case FI_ID32: value = get_ID32(); break;
            case FI_id: value = get_id(); break;
            case FI_idc: value = get_idc(); break;
            case FI_filimit: value = get_fIlimit(); break;
            case FI_fplimit: value = get_fPlimit(); break;
            case FI_ca_weight: value = get_ca_weight(); break;
            case FI_lnty: value = get_lnty(); break;
            case FI_lnty1: value = get_lnty1(); break;
            case FI_lnty2: value = get_lnty2(); break;
            case FI_lnty3: value = get_lnty3(); break;
            case FI_lnty4: value = get_lnty4(); break;
            case FI_lnty5: value = get_lnty5(); break;
            case FI_lnty6: value = get_lnty6(); break;
            case FI_lnty7: value = get_lnty7(); break;
            case FI_lnty8: value = get_lnty8(); break;
            case FI_lnty9: value = get_lnty9(); break;
            case FI_length: value = get_length(); break;
            case FI_length1: value = get_length1(); break;
            case FI_length2: value = get_length2(); break;
            case FI_length3: value = get_length3(); break;
            case FI_length4: value = get_length4(); break;
            case FI_length5: value = get_length5(); break;
            case FI_length6: value = get_length6(); break;
            case FI_length7: value = get_length7(); break;
            case FI_length8: value = get_length8(); break;
            case FI_length9: value = get_length9(); break;
            case FI_i_lnty: value = get_i_lnty(); break;
            case FI_i_lnty1: value = get_i_lnty1(); break;
            case FI_i_lnty2: value = get_i_lnty2(); break;
            case FI_i_lnty3: value = get_i_lnty3(); break;
            case FI_i_lnty4: value = get_i_lnty4(); break;
            case FI_i_lnty5: value = get_i_lnty5(); break;
            case FI_i_lnty6: value = get_i_lnty6(); break;
            case FI_i_lnty7: value = get_i_lnty7(); break;
            case FI_i_lnty8: value = get_i_lnty8(); break;
            case FI_i_lnty9: value = get_i_lnty9(); break;
            case FI_r1: value = get_r1(); break;
            case FI_x1: value = get_x1(); break;
            case FI_b1: value = get_b1(); break;
            case FI_g1: value = get_g1(); break;
            case FI_r0: value = get_r0(); break;
            case FI_x0: value = get_x0(); break;
            case FI_b0: value = get_b0(); break;
            case FI_g0: value = get_g0(); break;
            case FI_i_nd: value = get_i_nd(); break;
            case FI_z_nd: value = get_z_nd(); break;
            case FI_st: value = get_st(); break;
            case FI_zst: value = get_zst(); break;
            case FI_i_st: value = get_i_st(); break;
            case FI_z_st: value = get_z_st(); break;
            case FI_i_bs: value = get_i_bs(); break;
            case FI_z_bs: value = get_z_bs(); break;
            case FI_q: value = get_q(); break;
            case FI_w: value = get_w(); break;
            case FI_r: value = get_r(); break;
            case FI_i: value = get_i(); break;
            case FI_ws: value = get_ws(); break;
            case FI_rs: value = get_rs(); break;
            case FI_js: value = get_js(); break;
            case FI_wz: value = get_wz(); break;
            case FI_rz: value = get_rz(); break;
            case FI_iz: value = get_iz(); break;
            case FI_wzs: value = get_wzs(); break;
            case FI_rzs: value = get_rzs(); break;
            case FI_izs: value = get_izs(); break;
            case FI_wloss: value = get_wloss(); break;
            case FI_rloss: value = get_rloss(); break;
            case FI_r_dv: value = get_r_dv(); break;
            case FI_dv: value = get_dv(); break;
            case FI_element: value = get_element(); break;
            case FI_analogp: value = get_analogp(); break;
            case FI_analogq: value = get_analogq(); break;
            case FI_analogs: value = get_analogs(); break;
            case FI_analogia: value = get_analogia(); break;
            case FI_plusep: value = get_plusep(); break;
            case FI_pluseq: value = get_pluseq(); break;
            case FI_nplusep: value = get_nplusep(); break;
            case FI_npluseq: value = get_npluseq(); break;
            case FI_zanalogp: value = get_zanalogp(); break;
            case FI_zanalogq: value = get_zanalogq(); break;
            case FI_zanalogs: value = get_zanalogs(); break;
            case FI_zanalogia: value = get_zanalogia(); break;
            case FI_zplusep: value = get_zplusep(); break;
            case FI_zpluseq: value = get_zpluseq(); break;
            case FI_znplusep: value = get_znplusep(); break;
            case FI_znpluseq: value = get_znpluseq(); break;
        }
        return value;
    }

    /**
     * Searches the chosen name array linearly, ignoring case, and passes the first match's
     * position to getValue. When nothing matches it returns null, just as an out-of-range index
     * would. If type is outside 0..4, getFields returns null and fields.length throws
     * NullPointerException.
     */
    private Object findValue(String name, int type) {
        Object value = null;
        String[] fields = getFields(type);
        for (int i=0; i<fields.length; i++) {
            // compareToIgnoreCase makes "R1" and "r1" find the same entry. The break keeps the
            // first hit if an array holds a name twice.
            if (name.compareToIgnoreCase(fields[i]) == 0) {
                value = getValue(i);
                break;
            }
        }
        return value;
    }

    /**
     * Looks the name up in the type-0 array. If that array holds "r1" at position 36, for example,
     * this returns the Float from get_r1().
     */
    public Object getValue(String methodName) {
        return findValue(methodName, 0);
    }

    /**
     * Same lookup against the type-1 array, so a name found only in the type-0 array returns null
     * here.
     */
    public Object getValueByCName(String cname) {
        return findValue(cname, 1);
    }

    /**
     * Collects every value in FI_ order into a new Vector, one element per entry of the type-0
     * name array. writeRecord serializes this Vector, and setValues later reads it back by
     * position.
     */
    public Vector getValues(int type) {
        Vector values = new Vector();
        int len = getFields(0).length;
        for (int i=0; i<len; i++) {
            values.addElement(getValue(i));
        }
        return values;
    }

    /**
     * Entry point for local changes. fromWeb is false, so in mapped mode each store may forward
     * the change to WebGlobal.setValue when that class's web and control flags are both on.
     */
    public boolean setValue(int index, Object value) {
        return applyValue(index, value, false);
    }

    /**
     * Same dispatch with fromWeb true. Mapped stores still write the slot and set the dirty flag,
     * but skip the WebGlobal.setValue call, so values applied here are not passed on again.
     */
    public boolean updateWebValue(int index, Object value) {
        return applyValue(index, value, true);
    }

    /**
     * Casts value to the field's boxed type and calls the matching store method. The result is
     * true for every index 0..85 and false otherwise. A value of the wrong boxed type throws
     * ClassCastException, and a null Integer or Float throws NullPointerException on unboxing. A
     * null String reaches storeId or storeIdc, which change nothing, yet the result is still true.
     */
    private boolean applyValue(int index, Object value, boolean fromWeb) {
        boolean result = false;
        switch (index) {
            // Index 0 goes to set_ID32, which takes no fromWeb flag, so the key is written the
            // same way from either entry point and is never marked dirty or sent to WebGlobal.
            case FI_ID32: set_ID32((Integer)value); result = true; break;
            case FI_id: storeId((String)value, fromWeb); result = true; break;
            case FI_idc: storeIdc((String)value, fromWeb); result = true; break;
            case FI_filimit: storeFIlimit((Float)value, fromWeb); result = true; break;
            case FI_fplimit: storeFPlimit((Float)value, fromWeb); result = true; break;
            case FI_ca_weight: storeCaWeight((Float)value, fromWeb); result = true; break;
            case FI_lnty: storeLnty((Integer)value, fromWeb); result = true; break;
            case FI_lnty1: storeLnty1((Integer)value, fromWeb); result = true; break;
            case FI_lnty2: storeLnty2((Integer)value, fromWeb); result = true; break;
            case FI_lnty3: storeLnty3((Integer)value, fromWeb); result = true; break;
            case FI_lnty4: storeLnty4((Integer)value, fromWeb); result = true; break;
            case FI_lnty5: storeLnty5((Integer)value, fromWeb); result = true; break;
            case FI_lnty6: storeLnty6((Integer)value, fromWeb); result = true; break;
            case FI_lnty7: storeLnty7((Integer)value, fromWeb); result = true; break;
            case FI_lnty8: storeLnty8((Integer)value, fromWeb); result = true; break;
            case FI_lnty9: storeLnty9((Integer)value, fromWeb); result = true; break;
            case FI_length: storeLength((Float)value, fromWeb); result = true; break;
            case FI_length1: storeLength1((Float)value, fromWeb); result = true; break;
            case FI_length2: storeLength2((Float)value, fromWeb); result = true; break;
            case FI_length3: storeLength3((Float)value, fromWeb); result = true; break;
            case FI_length4: storeLength4((Float)value, fromWeb); result = true; break;
            case FI_length5: storeLength5((Float)value, fromWeb); result = true; break;
            case FI_length6: storeLength6((Float)value, fromWeb); result = true; break;
            case FI_length7: storeLength7((Float)value, fromWeb); result = true; break;
            case FI_length8: storeLength8((Float)value, fromWeb); result = true; break;
            case FI_length9: storeLength9((Float)value, fromWeb); result = true; break;
            case FI_i_lnty: storeILnty((Integer)value, fromWeb); result = true; break;
            case FI_i_lnty1: storeILnty1((Integer)value, fromWeb); result = true; break;
            case FI_i_lnty2: storeILnty2((Integer)value, fromWeb); result = true; break;
            case FI_i_lnty3: storeILnty3((Integer)value, fromWeb); result = true; break;
            case FI_i_lnty4: storeILnty4((Integer)value, fromWeb); result = true; break;
            case FI_i_lnty5: storeILnty5((Integer)value, fromWeb); result = true; break;
            case FI_i_lnty6: storeILnty6((Integer)value, fromWeb); result = true; break;
            case FI_i_lnty7: storeILnty7((Integer)value, fromWeb); result = true; break;
            case FI_i_lnty8: storeILnty8((Integer)value, fromWeb); result = true; break;
            case FI_i_lnty9: storeILnty9((Integer)value, fromWeb); result = true; break;
            case FI_r1: storeR1((Float)value, fromWeb); result = true; break;
            case FI_x1: storeX1((Float)value, fromWeb); result = true; break;
            case FI_b1: storeB1((Float)value, fromWeb); result = true; break;
            case FI_g1: storeG1((Float)value, fromWeb); result = true; break;
            case FI_r0: storeR0((Float)value, fromWeb); result = true; break;
            case FI_x0: storeX0((Float)value, fromWeb); result = true; break;
            case FI_b0: storeB0((Float)value, fromWeb); result = true; break;
            case FI_g0: storeG0((Float)value, fromWeb); result = true; break;
            case FI_i_nd: storeINd((Integer)value, fromWeb); result = true; break;
            case FI_z_nd: storeZNd((Integer)value, fromWeb); result = true; break;
            case FI_st: storeSt((Integer)value, fromWeb); result = true; break;
            case FI_zst: storeZst((Integer)value, fromWeb); result = true; break;
            case FI_i_st: storeISt((Integer)value, fromWeb); result = true; break;
            case FI_z_st: storeZSt((Integer)value, fromWeb); result = true; break;
            case FI_i_bs: storeIBs((Integer)value, fromWeb); result = true; break;
            case FI_z_bs: storeZBs((Integer)value, fromWeb); result = true; break;
            case FI_q: storeQ((Integer)value, fromWeb); result = true; break;
            case FI_w: storeW((Float)value, fromWeb); result = true; break;
            case FI_r: storeR((Float)value, fromWeb); result = true; break;
            case FI_i: storeI((Float)value, fromWeb); result = true; break;
            case FI_ws: storeWs((Float)value, fromWeb); result = true; break;
            case FI_rs: storeRs((Float)value, fromWeb); result = true; break;
            case FI_js: storeJs((Float)value, fromWeb); result = true; break;
            case FI_wz: storeWz((Float)value, fromWeb); result = true; break;
            case FI_rz: storeRz((Float)value, fromWeb); result = true; break;
            case FI_iz: storeIz((Float)value, fromWeb); result = true; break;
            case FI_wzs: storeWzs((Float)value, fromWeb); result = true; break;
            case FI_rzs: storeRzs((Float)value, fromWeb); result = true; break;
            case FI_izs: storeIzs((Float)value, fromWeb); result = true; break;
            case FI_wloss: storeWloss((Float)value, fromWeb); result = true; break;
            case FI_rloss: storeRloss((Float)value, fromWeb); result = true; break;
            case FI_r_dv: storeRDv((Integer)value, fromWeb); result = true; break;
            case FI_dv: storeDv((Integer)value, fromWeb); result = true; break;
            case FI_element: storeElement((Integer)value, fromWeb); result = true; break;
            case FI_analogp: storeAnalogp((Integer)value, fromWeb); result = true; break;
            case FI_analogq: storeAnalogq((Integer)value, fromWeb); result = true; break;
            case FI_analogs: storeAnalogs((Integer)value, fromWeb); result = true; break;
            case FI_analogia: storeAnalogia((Integer)value, fromWeb); result = true; break;
            case FI_plusep: storePlusep((Integer)value, fromWeb); result = true; break;
            case FI_pluseq: storePluseq((Integer)value, fromWeb); result = true; break;
            case FI_nplusep: storeNplusep((Integer)value, fromWeb); result = true; break;
            case FI_npluseq: storeNpluseq((Integer)value, fromWeb); result = true; break;
            case FI_zanalogp: storeZanalogp((Integer)value, fromWeb); result = true; break;
            case FI_zanalogq: storeZanalogq((Integer)value, fromWeb); result = true; break;
            case FI_zanalogs: storeZanalogs((Integer)value, fromWeb); result = true; break;
            case FI_zanalogia: storeZanalogia((Integer)value, fromWeb); result = true; break;
            case FI_zplusep: storeZplusep((Integer)value, fromWeb); result = true; break;
            case FI_zpluseq: storeZpluseq((Integer)value, fromWeb); result = true; break;
            case FI_znplusep: storeZnplusep((Integer)value, fromWeb); result = true; break;
            case FI_znpluseq: storeZnpluseq((Integer)value, fromWeb); result = true; break;
        }
        return result;
    }

    /**
     * Name-based counterpart of findValue. The first case-insensitive match gives the index for
     * setValue(int, Object), so name-based writes always run with fromWeb false. When no name
     * matches it returns false.
     */
    private boolean assignValue(String name, Object value, int type) {
        boolean result = false;
        String[] fields = getFields(type);
        for (int i=0; i<fields.length; i++) {
            if (name.compareToIgnoreCase(fields[i]) == 0) {
                result = setValue(i, value);
                break;
            }
        }
        return result;
    }

    /**
     * Writes by type-0 name, for example setValue("lnty", Integer.valueOf(3)) when that array
     * holds "lnty" at index 6.
     */
    public boolean setValue(String methodName, Object value) {
        return assignValue(methodName, value, 0);
    }

    /**
     * Writes by type-1 name; returns false when the name is missing from that array.
     */
    public boolean setValueByCName(String cname, Object value) {
        return assignValue(cname, value, 1);
    }

    /**
     * Applies element i to FI_ index i. The && stops calling setValue after the first false, and
     * only an index of 86 or more can return false. A 90-element Vector, for example, applies
     * indices 0..85 and returns false. An empty Vector changes nothing and returns true.
     */
    public boolean setValues(Vector values) {
        int len = values.size();
        boolean result = true;
        for (int i=0; i<len; i++) {
            result = result && setValue(i, values.elementAt(i));
        }
        return result;
    }

    /**
     * Returns the key saved by the last offset(..., true) call, or 0 if there was none.
     */
    public int memoID() {
        return savedMemoId;
    }

    /**
     * Goes through get_ID32, so a mapped record returns the key currently in its slot and
     * refreshes recordKey as a side effect.
     */
    public int key() {
        return get_ID32();
    }

    /**
     * Changes only recordKey and writes nothing to the slot. For a mapped record the next get_ID32
     * replaces it with the buffer's key. syncToMap is the path that writes recordKey into the
     * slot.
     */
    public void key(int id) {
        this.recordKey = id;
    }

    /**
     * Returns -1 until a position has been assigned through offset(int, boolean) or
     * deserialization.
     */
    public int offset() {
        return mapOffset;
    }

    /**
     * Moves the record to a new slot position. When marked is true, get_ID32 runs first: if
     * mappedBuf is already set and the new offset is positive, recordKey takes the slot's key
     * before it is saved as the memo id; otherwise the current recordKey is saved. Dirty flags are
     * always cleared, so changes made before the move are no longer reported.
     */
    public void offset(int offset, boolean marked) {
        mapOffset = offset;
        if (marked) {
            get_ID32();
            savedMemoId = recordKey;
        }
        clearDirty();
    }

    /**
     * 4 + 16 + 32 + 83 * 4 = 384 bytes. This matches the end of the last field (380 + 4) and the
     * buffer that getBytes allocates.
     */
    public int size() {
        return 384;
    }

    /**
     * Builds a standalone copy of the slot layout in a heap buffer using native byte order. Each
     * field is read through its getter, so cached and mapped records both work. The put order has
     * to match the offsets the getters use, and the returned array is exactly size() bytes.
     */
    public byte[] getBytes() {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);

        // strBytes starts empty, so if encoding the id fails, nothing is copied and the 16-byte
        // slot is written as all zeros.
        byte[] bytes = new byte[0];
        byte[] strBytes = new byte[0];
        buffer.putInt(get_ID32());
        // Each string goes into a zero-filled array of its slot width, so the bytes after the text
        // stay 0, and get_id and get_idc stop decoding at the first zero.
        bytes = new byte[16];
        try {
            strBytes = get_id().getBytes(JRDBSet.RtdbEncoding);
        }
        catch(UnsupportedEncodingException e)
        {
            // Only prints the stack trace; the method carries on and still returns all 384 bytes.
            e.printStackTrace();
        }
        for (int i = 0; i < strBytes.length; i++) {
            bytes[i] = strBytes[i];
        }
        buffer.put(bytes);
        bytes = new byte[32];
        try {
            strBytes = get_idc().getBytes(JRDBSet.RtdbEncoding);
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        for (int i = 0; i < strBytes.length; i++) {
            bytes[i] = strBytes[i];
        }
        buffer.put(bytes);
        // After 4 + 16 + 32 = 52 bytes, the numeric fields follow four bytes apiece in FI_ order,
        // from fIlimit through znpluseq.
        buffer.putFloat(get_fIlimit());
        buffer.putFloat(get_fPlimit());
        buffer.putFloat(get_ca_weight());
        buffer.putInt(get_lnty());
        buffer.putInt(get_lnty1());
        buffer.putInt(get_lnty2());
        buffer.putInt(get_lnty3());
        buffer.putInt(get_lnty4());
        buffer.putInt(get_lnty5());
        buffer.putInt(get_lnty6());
        buffer.putInt(get_lnty7());
        buffer.putInt(get_lnty8());
        buffer.putInt(get_lnty9());
        buffer.putFloat(get_length());
        buffer.putFloat(get_length1());
        buffer.putFloat(get_length2());
        buffer.putFloat(get_length3());
        buffer.putFloat(get_length4());
        buffer.putFloat(get_length5());
        buffer.putFloat(get_length6());
        buffer.putFloat(get_length7());
        buffer.putFloat(get_length8());
        buffer.putFloat(get_length9());
        buffer.putInt(get_i_lnty());
        buffer.putInt(get_i_lnty1());
        buffer.putInt(get_i_lnty2());
        buffer.putInt(get_i_lnty3());
        buffer.putInt(get_i_lnty4());
        buffer.putInt(get_i_lnty5());
        buffer.putInt(get_i_lnty6());
        buffer.putInt(get_i_lnty7());
        buffer.putInt(get_i_lnty8());
        buffer.putInt(get_i_lnty9());
        buffer.putFloat(get_r1());
        buffer.putFloat(get_x1());
        buffer.putFloat(get_b1());
        buffer.putFloat(get_g1());
        buffer.putFloat(get_r0());
        buffer.putFloat(get_x0());
        buffer.putFloat(get_b0());
        buffer.putFloat(get_g0());
        buffer.putInt(get_i_nd());
        buffer.putInt(get_z_nd());
        buffer.putInt(get_st());
        buffer.putInt(get_zst());
        buffer.putInt(get_i_st());
        buffer.putInt(get_z_st());
        buffer.putInt(get_i_bs());
        buffer.putInt(get_z_bs());
        buffer.putInt(get_q());
        // The float run from w to rloss starts at byte 252, right after q at 248, matching the
        // getters' offsets.
        buffer.putFloat(get_w());
        buffer.putFloat(get_r());
        buffer.putFloat(get_i());
        buffer.putFloat(get_ws());
        buffer.putFloat(get_rs());
        buffer.putFloat(get_js());
        buffer.putFloat(get_wz());
        buffer.putFloat(get_rz());
        buffer.putFloat(get_iz());
        buffer.putFloat(get_wzs());
        buffer.putFloat(get_rzs());
        buffer.putFloat(get_izs());
        buffer.putFloat(get_wloss());
        buffer.putFloat(get_rloss());
        // The last int run, r_dv through znpluseq, fills bytes 308 to 383.
        buffer.putInt(get_r_dv());
        buffer.putInt(get_dv());
        buffer.putInt(get_element());
        buffer.putInt(get_analogp());
        buffer.putInt(get_analogq());
        buffer.putInt(get_analogs());
        buffer.putInt(get_analogia());
        buffer.putInt(get_plusep());
        buffer.putInt(get_pluseq());
        buffer.putInt(get_nplusep());
        buffer.putInt(get_npluseq());
        buffer.putInt(get_zanalogp());
        buffer.putInt(get_zanalogq());
        buffer.putInt(get_zanalogs());
        buffer.putInt(get_zanalogia());
        buffer.putInt(get_zplusep());
        buffer.putInt(get_zpluseq());
        buffer.putInt(get_znplusep());
        buffer.putInt(get_znpluseq());
        // array() returns the whole backing array, all 384 bytes, regardless of the buffer's
        // current position.
        return buffer.array();
    }

    /**
     * Copies values held in the cache into the mapped slot, then drops the cache so later
     * accessors read the buffer. It returns at once while the record is unmapped. recordKey is
     * written even when there is no cache, but the other 85 fields only when a cache exists. No
     * dirty flags are set and WebGlobal is not called.
     */
    public synchronized void syncToMap() {
        if (mappedBuf == null || mapOffset <= 0) {
            return;
        }
        byte[] bytes = new byte[0];
        byte[] strBytes = new byte[0];
        criticalSection.enter();
        // Relative puts advance the position from here, so the writes must follow the slot order
        // exactly: key at 0, id at 4, idc at 20, numbers from 52.
        mappedBuf.position(mapOffset);
        mappedBuf.putInt(recordKey);
        // A record that never used its cache while unmapped has nothing to copy, and its slot
        // keeps whatever string and numeric bytes it already held.
        if (cache != null) {
            // Same zero-filled, fixed-width copy as getBytes, so a shorter id also clears the rest
            // of the 16 bytes in the slot.
            bytes = new byte[16];
            try {
                strBytes = cache.id.getBytes(JRDBSet.RtdbEncoding);
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            for (int i = 0; i < strBytes.length; i++) {
                bytes[i] = strBytes[i];
            }
            mappedBuf.put(bytes);
            // The second string always starts at byte 20 because the id array written above is
            // exactly 16 bytes long.
            bytes = new byte[32];
            try {
                strBytes = cache.idc.getBytes(JRDBSet.RtdbEncoding);
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            for (int i = 0; i < strBytes.length; i++) {
                bytes[i] = strBytes[i];
            }
            mappedBuf.put(bytes);
            // From here on each put writes 4 bytes, so fIlimit lands at 52 and znpluseq at 380.
            mappedBuf.putFloat(cache.fIlimit);
            mappedBuf.putFloat(cache.fPlimit);
            mappedBuf.putFloat(cache.caWeight);
            mappedBuf.putInt(cache.lnty);
            mappedBuf.putInt(cache.lnty1);
            mappedBuf.putInt(cache.lnty2);
            mappedBuf.putInt(cache.lnty3);
            mappedBuf.putInt(cache.lnty4);
            mappedBuf.putInt(cache.lnty5);
            mappedBuf.putInt(cache.lnty6);
            mappedBuf.putInt(cache.lnty7);
            mappedBuf.putInt(cache.lnty8);
            mappedBuf.putInt(cache.lnty9);
            mappedBuf.putFloat(cache.length);
            mappedBuf.putFloat(cache.length1);
            mappedBuf.putFloat(cache.length2);
            mappedBuf.putFloat(cache.length3);
            mappedBuf.putFloat(cache.length4);
            mappedBuf.putFloat(cache.length5);
            mappedBuf.putFloat(cache.length6);
            mappedBuf.putFloat(cache.length7);
            mappedBuf.putFloat(cache.length8);
            mappedBuf.putFloat(cache.length9);
            mappedBuf.putInt(cache.iLnty);
            mappedBuf.putInt(cache.iLnty1);
            mappedBuf.putInt(cache.iLnty2);
            mappedBuf.putInt(cache.iLnty3);
            mappedBuf.putInt(cache.iLnty4);
            mappedBuf.putInt(cache.iLnty5);
            mappedBuf.putInt(cache.iLnty6);
            mappedBuf.putInt(cache.iLnty7);
            mappedBuf.putInt(cache.iLnty8);
            mappedBuf.putInt(cache.iLnty9);
            mappedBuf.putFloat(cache.r1);
            mappedBuf.putFloat(cache.x1);
            mappedBuf.putFloat(cache.b1);
            mappedBuf.putFloat(cache.g1);
            mappedBuf.putFloat(cache.r0);
            mappedBuf.putFloat(cache.x0);
            mappedBuf.putFloat(cache.b0);
            mappedBuf.putFloat(cache.g0);
            mappedBuf.putInt(cache.iNd);
            mappedBuf.putInt(cache.zNd);
            mappedBuf.putInt(cache.st);
            mappedBuf.putInt(cache.zst);
            mappedBuf.putInt(cache.iSt);
            mappedBuf.putInt(cache.zSt);
            mappedBuf.putInt(cache.iBs);
            mappedBuf.putInt(cache.zBs);
            mappedBuf.putInt(cache.qVal);
            mappedBuf.putFloat(cache.wVal);
            mappedBuf.putFloat(cache.rVal);
            mappedBuf.putFloat(cache.iVal);
            mappedBuf.putFloat(cache.ws);
            mappedBuf.putFloat(cache.rs);
            mappedBuf.putFloat(cache.js);
            mappedBuf.putFloat(cache.wz);
            mappedBuf.putFloat(cache.rz);
            mappedBuf.putFloat(cache.iz);
            mappedBuf.putFloat(cache.wzs);
            mappedBuf.putFloat(cache.rzs);
            mappedBuf.putFloat(cache.izs);
            mappedBuf.putFloat(cache.wloss);
            mappedBuf.putFloat(cache.rloss);
            mappedBuf.putInt(cache.rDv);
            mappedBuf.putInt(cache.dv);
            mappedBuf.putInt(cache.element);
            mappedBuf.putInt(cache.analogp);
            mappedBuf.putInt(cache.analogq);
            mappedBuf.putInt(cache.analogs);
            mappedBuf.putInt(cache.analogia);
            mappedBuf.putInt(cache.plusep);
            mappedBuf.putInt(cache.pluseq);
            mappedBuf.putInt(cache.nplusep);
            mappedBuf.putInt(cache.npluseq);
            mappedBuf.putInt(cache.zanalogp);
            mappedBuf.putInt(cache.zanalogq);
            mappedBuf.putInt(cache.zanalogs);
            mappedBuf.putInt(cache.zanalogia);
            mappedBuf.putInt(cache.zplusep);
            mappedBuf.putInt(cache.zpluseq);
            mappedBuf.putInt(cache.znplusep);
            mappedBuf.putInt(cache.znpluseq);
            // Once the cache is null, getters read the slot; values cached before this point are
            // now found only there.
            cache = null;
        }
        criticalSection.leave();
    }

    /**
     * Refreshes only recordKey from the slot. The other fields need no copy because mapped getters
     * read the buffer on every call.
     */
    public synchronized void syncFromMap() {
        get_ID32();
    }

    /**
     * Only keeps the reference; no data moves until syncToMap or an accessor runs. Mapped mode
     * also needs a positive offset and a CriticalSection from setCS.
     */
    public void mapBuf(MappedByteBuffer buf) {
        mappedBuf = buf;
    }

    // Writes the map offset followed by all field values.
    private void writeRecord(ObjectOutputStream stream) throws IOException {
        // The offset goes first so that readRecord can restore it before any values are applied.
        stream.writeInt(mapOffset);
        stream.writeObject(getValues(0));
    }

    /**
     * Restores mapOffset, then feeds the saved Vector through setValues. A freshly deserialized
     * object has a null mappedBuf, so every value lands in the cache, and element 0 restores
     * recordKey through set_ID32.
     */
    private void readRecord(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        mapOffset = stream.readInt();
        setValues((Vector) stream.readObject());
    }

    /**
     * Custom serialization writes only mapOffset and the 86 values. The buffer, the
     * CriticalSection, the cache object, the dirty flags, the memo id and dbTable are not written.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        writeRecord(stream);
    }

    /**
     * Deserialization does not run this class's field initializers. Without this allocation
     * dirtyFlags would stay null, and the first mapped store or clearDirty call would throw.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        dirtyFlags = new boolean[86];
        readRecord(stream);
    }

    @Override
    public Object clone() {
        Record_NET_ln record = new Record_NET_ln();
        record.cache = new RecordData();
        record.recordKey = recordKey;
        // If this record is mapped, these getters read the slot, so the copy matches the buffer at
        // the moment of cloning.
        record.cache.id = get_id();
        record.cache.idc = get_idc();
        record.cache.fIlimit = get_fIlimit();
        record.cache.fPlimit = get_fPlimit();
        record.cache.caWeight = get_ca_weight();
        record.cache.lnty = get_lnty();
        record.cache.lnty1 = get_lnty1();
        record.cache.lnty2 = get_lnty2();
        record.cache.lnty3 = get_lnty3();
        record.cache.lnty4 = get_lnty4();
        record.cache.lnty5 = get_lnty5();
        record.cache.lnty6 = get_lnty6();
        record.cache.lnty7 = get_lnty7();
        record.cache.lnty8 = get_lnty8();
        record.cache.lnty9 = get_lnty9();
        record.cache.length = get_length();
        record.cache.length1 = get_length1();
        record.cache.length2 = get_length2();
        record.cache.length3 = get_length3();
        record.cache.length4 = get_length4();
        record.cache.length5 = get_length5();
        record.cache.length6 = get_length6();
        record.cache.length7 = get_length7();
        record.cache.length8 = get_length8();
        record.cache.length9 = get_length9();
        record.cache.iLnty = get_i_lnty();
        record.cache.iLnty1 = get_i_lnty1();
        record.cache.iLnty2 = get_i_lnty2();
        record.cache.iLnty3 = get_i_lnty3();
        record.cache.iLnty4 = get_i_lnty4();
        record.cache.iLnty5 = get_i_lnty5();
        record.cache.iLnty6 = get_i_lnty6();
        record.cache.iLnty7 = get_i_lnty7();
        record.cache.iLnty8 = get_i_lnty8();
        record.cache.iLnty9 = get_i_lnty9();
        record.cache.r1 = get_r1();
        record.cache.x1 = get_x1();
        record.cache.b1 = get_b1();
        record.cache.g1 = get_g1();
        record.cache.r0 = get_r0();
        record.cache.x0 = get_x0();
        record.cache.b0 = get_b0();
        record.cache.g0 = get_g0();
        record.cache.iNd = get_i_nd();
        record.cache.zNd = get_z_nd();
        record.cache.st = get_st();
        record.cache.zst = get_zst();
        record.cache.iSt = get_i_st();
        record.cache.zSt = get_z_st();
        record.cache.iBs = get_i_bs();
        record.cache.zBs = get_z_bs();
        record.cache.qVal = get_q();
        record.cache.wVal = get_w();
        record.cache.rVal = get_r();
        record.cache.iVal = get_i();
        record.cache.ws = get_ws();
        record.cache.rs = get_rs();
        record.cache.js = get_js();
        record.cache.wz = get_wz();
        record.cache.rz = get_rz();
        record.cache.iz = get_iz();
        record.cache.wzs = get_wzs();
        record.cache.rzs = get_rzs();
        record.cache.izs = get_izs();
        record.cache.wloss = get_wloss();
        record.cache.rloss = get_rloss();
        record.cache.rDv = get_r_dv();
        record.cache.dv = get_dv();
        record.cache.element = get_element();
        record.cache.analogp = get_analogp();
        record.cache.analogq = get_analogq();
        record.cache.analogs = get_analogs();
        record.cache.analogia = get_analogia();
        record.cache.plusep = get_plusep();
        record.cache.pluseq = get_pluseq();
        record.cache.nplusep = get_nplusep();
        record.cache.npluseq = get_npluseq();
        record.cache.zanalogp = get_zanalogp();
        record.cache.zanalogq = get_zanalogq();
        record.cache.zanalogs = get_zanalogs();
        record.cache.zanalogia = get_zanalogia();
        record.cache.zplusep = get_zplusep();
        record.cache.zpluseq = get_zpluseq();
        record.cache.znplusep = get_znplusep();
        record.cache.znpluseq = get_znpluseq();
        return record;
    }

    /**
     * Must be called before any mapped access, because every buffer path uses criticalSection
     * without a null check.
     */
    public void setCS(CriticalSection cs) {
        this.criticalSection = cs;
    }

    /**
     * Copies every field of another Record_NET_ln into this one through the public setters. On a
     * mapped record each field is therefore written to the slot, marked dirty and possibly sent to
     * WebGlobal. With withKey, the key comes from the source's recordKey field rather than its
     * get_ID32(), so a mapped source gives the key it last read. Any argument of another type
     * throws ClassCastException.
     */
    public void setRecord(Object o, boolean withKey) {
        Record_NET_ln record = (Record_NET_ln) o;
        if (withKey) {
            set_ID32(record.recordKey);
        }
        // The string setters ignore null, but get_id never returns null, so both strings are
        // always overwritten.
        set_id(record.get_id());
        set_idc(record.get_idc());
        set_fIlimit(record.get_fIlimit());
        set_fPlimit(record.get_fPlimit());
        set_ca_weight(record.get_ca_weight());
        set_lnty(record.get_lnty());
        set_lnty1(record.get_lnty1());
        set_lnty2(record.get_lnty2());
        set_lnty3(record.get_lnty3());
        set_lnty4(record.get_lnty4());
        set_lnty5(record.get_lnty5());
        set_lnty6(record.get_lnty6());
        set_lnty7(record.get_lnty7());
        set_lnty8(record.get_lnty8());
        set_lnty9(record.get_lnty9());
        set_length(record.get_length());
        set_length1(record.get_length1());
        set_length2(record.get_length2());
        set_length3(record.get_length3());
        set_length4(record.get_length4());
        set_length5(record.get_length5());
        set_length6(record.get_length6());
        set_length7(record.get_length7());
        set_length8(record.get_length8());
        set_length9(record.get_length9());
        set_i_lnty(record.get_i_lnty());
        set_i_lnty1(record.get_i_lnty1());
        set_i_lnty2(record.get_i_lnty2());
        set_i_lnty3(record.get_i_lnty3());
        set_i_lnty4(record.get_i_lnty4());
        set_i_lnty5(record.get_i_lnty5());
        set_i_lnty6(record.get_i_lnty6());
        set_i_lnty7(record.get_i_lnty7());
        set_i_lnty8(record.get_i_lnty8());
        set_i_lnty9(record.get_i_lnty9());
        set_r1(record.get_r1());
        set_x1(record.get_x1());
        set_b1(record.get_b1());
        set_g1(record.get_g1());
        set_r0(record.get_r0());
        set_x0(record.get_x0());
        set_b0(record.get_b0());
        set_g0(record.get_g0());
        set_i_nd(record.get_i_nd());
        set_z_nd(record.get_z_nd());
        set_st(record.get_st());
        set_zst(record.get_zst());
        set_i_st(record.get_i_st());
        set_z_st(record.get_z_st());
        set_i_bs(record.get_i_bs());
        set_z_bs(record.get_z_bs());
        set_q(record.get_q());
        set_w(record.get_w());
        set_r(record.get_r());
        set_i(record.get_i());
        set_ws(record.get_ws());
        set_rs(record.get_rs());
        set_js(record.get_js());
        set_wz(record.get_wz());
        set_rz(record.get_rz());
        set_iz(record.get_iz());
        set_wzs(record.get_wzs());
        set_rzs(record.get_rzs());
        set_izs(record.get_izs());
        set_wloss(record.get_wloss());
        set_rloss(record.get_rloss());
        set_r_dv(record.get_r_dv());
        set_dv(record.get_dv());
        set_element(record.get_element());
        set_analogp(record.get_analogp());
        set_analogq(record.get_analogq());
        set_analogs(record.get_analogs());
        set_analogia(record.get_analogia());
        set_plusep(record.get_plusep());
        set_pluseq(record.get_pluseq());
        set_nplusep(record.get_nplusep());
        set_npluseq(record.get_npluseq());
        set_zanalogp(record.get_zanalogp());
        set_zanalogq(record.get_zanalogq());
        set_zanalogs(record.get_zanalogs());
        set_zanalogia(record.get_zanalogia());
        set_zplusep(record.get_zplusep());
        set_zpluseq(record.get_zpluseq());
        set_znplusep(record.get_znplusep());
        set_znpluseq(record.get_znpluseq());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Record_NET_ln)) return false;
        Record_NET_ln record = (Record_NET_ln) o;
        if (recordKey != record.recordKey) return false;
        if (!get_id().equals(record.get_id())) return false;
        if (!get_idc().equals(record.get_idc())) return false;
        if (get_fIlimit() != record.get_fIlimit()) return false;
        if (get_fPlimit() != record.get_fPlimit()) return false;
        if (get_ca_weight() != record.get_ca_weight()) return false;
        if (get_lnty() != record.get_lnty()) return false;
        if (get_lnty1() != record.get_lnty1()) return false;
        if (get_lnty2() != record.get_lnty2()) return false;
        if (get_lnty3() != record.get_lnty3()) return false;
        if (get_lnty4() != record.get_lnty4()) return false;
        if (get_lnty5() != record.get_lnty5()) return false;
        if (get_lnty6() != record.get_lnty6()) return false;
        if (get_lnty7() != record.get_lnty7()) return false;
        if (get_lnty8() != record.get_lnty8()) return false;
        if (get_lnty9() != record.get_lnty9()) return false;
        if (get_length() != record.get_length()) return false;
        if (get_length1() != record.get_length1()) return false;
        if (get_length2() != record.get_length2()) return false;
        if (get_length3() != record.get_length3()) return false;
        if (get_length4() != record.get_length4()) return false;
        if (get_length5() != record.get_length5()) return false;
        if (get_length6() != record.get_length6()) return false;
        if (get_length7() != record.get_length7()) return false;
        if (get_length8() != record.get_length8()) return false;
        if (get_length9() != record.get_length9()) return false;
        if (get_i_lnty() != record.get_i_lnty()) return false;
        if (get_i_lnty1() != record.get_i_lnty1()) return false;
        if (get_i_lnty2() != record.get_i_lnty2()) return false;
        if (get_i_lnty3() != record.get_i_lnty3()) return false;
        if (get_i_lnty4() != record.get_i_lnty4()) return false;
        if (get_i_lnty5() != record.get_i_lnty5()) return false;
        if (get_i_lnty6() != record.get_i_lnty6()) return false;
        if (get_i_lnty7() != record.get_i_lnty7()) return false;
        if (get_i_lnty8() != record.get_i_lnty8()) return false;
        if (get_i_lnty9() != record.get_i_lnty9()) return false;
        if (get_r1() != record.get_r1()) return false;
        if (get_x1() != record.get_x1()) return false;
        if (get_b1() != record.get_b1()) return false;
        if (get_g1() != record.get_g1()) return false;
        if (get_r0() != record.get_r0()) return false;
        if (get_x0() != record.get_x0()) return false;
        if (get_b0() != record.get_b0()) return false;
        if (get_g0() != record.get_g0()) return false;
        if (get_i_nd() != record.get_i_nd()) return false;
        if (get_z_nd() != record.get_z_nd()) return false;
        if (get_st() != record.get_st()) return false;
        if (get_zst() != record.get_zst()) return false;
        if (get_i_st() != record.get_i_st()) return false;
        if (get_z_st() != record.get_z_st()) return false;
        if (get_i_bs() != record.get_i_bs()) return false;
        if (get_z_bs() != record.get_z_bs()) return false;
        if (get_q() != record.get_q()) return false;
        if (get_w() != record.get_w()) return false;
        if (get_r() != record.get_r()) return false;
        if (get_i() != record.get_i()) return false;
        if (get_ws() != record.get_ws()) return false;
        if (get_rs() != record.get_rs()) return false;
        if (get_js() != record.get_js()) return false;
        if (get_wz() != record.get_wz()) return false;
        if (get_rz() != record.get_rz()) return false;
        if (get_iz() != record.get_iz()) return false;
        if (get_wzs() != record.get_wzs()) return false;
        if (get_rzs() != record.get_rzs()) return false;
        if (get_izs() != record.get_izs()) return false;
        if (get_wloss() != record.get_wloss()) return false;
        if (get_rloss() != record.get_rloss()) return false;
        if (get_r_dv() != record.get_r_dv()) return false;
        if (get_dv() != record.get_dv()) return false;
        if (get_element() != record.get_element()) return false;
        if (get_analogp() != record.get_analogp()) return false;
        if (get_analogq() != record.get_analogq()) return false;
        if (get_analogs() != record.get_analogs()) return false;
        if (get_analogia() != record.get_analogia()) return false;
        if (get_plusep() != record.get_plusep()) return false;
        if (get_pluseq() != record.get_pluseq()) return false;
        if (get_nplusep() != record.get_nplusep()) return false;
        if (get_npluseq() != record.get_npluseq()) return false;
        if (get_zanalogp() != record.get_zanalogp()) return false;
        if (get_zanalogq() != record.get_zanalogq()) return false;
        if (get_zanalogs() != record.get_zanalogs()) return false;
        if (get_zanalogia() != record.get_zanalogia()) return false;
        if (get_zplusep() != record.get_zplusep()) return false;
        if (get_zpluseq() != record.get_zpluseq()) return false;
        if (get_znplusep() != record.get_znplusep()) return false;
        if (get_znpluseq() != record.get_znpluseq()) return false;
        return true;
    }

    /**
     * Holds every field except the key while the record is unmapped. The first accessor creates
     * it, and syncToMap sets it back to null.
     */
    private RecordData cache = null;
    /**
     * In mapped mode re-reads the 4-byte key at slot offset 0 into recordKey on every call;
     * unmapped, it just returns recordKey. Each mapped store calls it to get the key it passes to
     * WebGlobal.setValue.
     */
    public synchronized int get_ID32() {
        // The empty branch leaves an unmapped record's key as last set by set_ID32, key(int) or
        // clone.
        if (mappedBuf == null || mapOffset <= 0) {
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 0);
            recordKey = mappedBuf.getInt();
            criticalSection.leave();
        }
        return recordKey;
    }

    /**
     * Writes the key to recordKey and, when mapped, to slot offset 0. Unlike the other setters it
     * sets no dirty flag and makes no WebGlobal call, which is why getDirty never has index 0 to
     * report.
     */
    public synchronized void set_ID32(int id) {
        recordKey = id;
        if (mappedBuf == null || mapOffset <= 0) {
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 0);
            mappedBuf.putInt(recordKey);
            criticalSection.leave();
        }
    }

    /**
     * Decodes the 16-byte string at slot offset 4. Bytes up to the first zero are copied into a
     * zero-filled array, the whole array is decoded with JRDBSet.RtdbEncoding, and trim() strips
     * the trailing NUL characters because it removes every char up to U+0020. For example, bytes
     * 'L', '1', '2' followed by thirteen zeros decode to "L12" plus thirteen NULs, which trims to
     * "L12". Leading and trailing spaces of the stored text are lost in the same way.
     */
    public synchronized String get_id() {
        String s = "";
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            s = cache.id;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 4);
            byte[] bytes = new byte[16];
            byte[] strBytes = new byte[16];
            mappedBuf.get(bytes);
            // Stopping at the first zero means any bytes after an embedded zero are ignored, even
            // if later bytes are non-zero.
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == 0) {
                    break;
                }
                strBytes[i] = bytes[i];
            }

            try
            {
                s = new String(strBytes, JRDBSet.RtdbEncoding);
                s = s.trim();
            }
            catch(UnsupportedEncodingException e)
            {
                // On an unsupported encoding the method returns the empty string it started with.
                e.printStackTrace();
            }
            criticalSection.leave();
        }
        return s;
    }

    /**
     * Always passes isWebUpdate false, so in mapped mode the change may be forwarded to WebGlobal.
     */
    public synchronized void set_id(String s) {
        storeId(s, false);
    }

    /**
     * Ignores a null string entirely: no cache write, no buffer write, no dirty flag. Otherwise
     * the text passes through Utils.getLimitString with 15, one less than the 16-byte slot, and
     * then goes into cache.id or into the slot.
     */
    private synchronized void storeId(String s, boolean isWebUpdate) {
        if (s == null) {
            return;
        }
        s = Utils.getLimitString(s, 15);
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.id = s;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 4);
            // The whole 16-byte zero-filled array is written, so a shorter value also clears the
            // tail of the previous one. The copy loop stops at 16 bytes even when the encoded text
            // is longer.
            byte[] bytes = new byte[16];
            byte[] strBytes = new byte[0];
            try {
                strBytes = s.getBytes(JRDBSet.RtdbEncoding);
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            for (int i = 0; i < strBytes.length && i < bytes.length; i++) {
                bytes[i] = strBytes[i];
            }
            mappedBuf.put(bytes);
            criticalSection.leave();
            dirtyFlags[FI_id] = true;
            // Runs after leave(), since get_ID32() enters the critical section again on its own.
            // The arguments are 1109, the current key, the field index, 13 (the same code the idc
            // store passes) and the stored text.
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_id, 13, s);
            }

        }
    }

    /**
     * Same decoding as get_id, applied to the 32-byte string at offset 20 (4 + 16).
     */
    public synchronized String get_idc() {
        String s = "";
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            s = cache.idc;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 20);
            byte[] bytes = new byte[32];
            byte[] strBytes = new byte[32];
            mappedBuf.get(bytes);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] == 0) {
                    break;
                }
                strBytes[i] = bytes[i];
            }

            try
            {
                s = new String(strBytes, JRDBSet.RtdbEncoding);
                s = s.trim();
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            criticalSection.leave();
        }
        return s;
    }

    public synchronized void set_idc(String s) {
        storeIdc(s, false);
    }

    /**
     * Ignores null. Otherwise it limits the text with Utils.getLimitString and 31, one less than
     * the 32-byte slot, then writes cache.idc or the slot.
     */
    private synchronized void storeIdc(String s, boolean isWebUpdate) {
        if (s == null) {
            return;
        }
        s = Utils.getLimitString(s, 31);
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.idc = s;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 20);
            // All 32 bytes are written, so the part the new text does not cover is zero-filled and
            // get_idc stops there.
            byte[] bytes = new byte[32];
            byte[] strBytes = s.getBytes();
            for (int i = 0; i < strBytes.length; i++) {
                bytes[i] = strBytes[i];
            }
            mappedBuf.put(bytes);
            criticalSection.leave();
            // Set only on the mapped path; the cache path below does not record changes for
            // getDirty.
            dirtyFlags[FI_idc] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_idc, 13, s);
            }

        }
    }

    /**
     * Reads the first numeric slot, at offset 52 = 4 + 16 + 32, after the key and both strings.
     * Unmapped records return cache.fIlimit, which is 0 in a new cache.
     */
    public synchronized float get_fIlimit() {
        float fIlimit = 0;
        // Only a non-null buffer together with an offset above zero selects the slot. The initial
        // -1 and an offset of 0 both fall back to the cache.
        if (mappedBuf == null || mapOffset <= 0) {
            // The cache is created on first use, so reading a fresh record allocates a RecordData
            // filled with zeros and empty strings.
            if (cache == null) {
                cache = new RecordData();
            }
            fIlimit = cache.fIlimit;
        }
        else {
            criticalSection.enter();
            // position() and getFloat() act on state held by the buffer object, so both calls stay
            // inside one enter/leave pair.
            mappedBuf.position(mapOffset + 52);
            fIlimit = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return fIlimit;
    }

    /**
     * Public setters always pass isWebUpdate false; only updateWebValue passes true.
     */
    public synchronized void set_fIlimit(float fIlimit) {
        storeFIlimit(fIlimit, false);
    }

    /**
     * Unmapped, it sets cache.fIlimit only, with no dirty flag and no WebGlobal call. Mapped, it
     * writes the float at offset 52, marks FI_filimit dirty and, unless the value came from
     * updateWebValue, forwards it with code 11 when WebGlobal.isWeb and isControlMode are both
     * true.
     */
    private synchronized void storeFIlimit(float fIlimit, boolean isWebUpdate) {
        float value = fIlimit;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.fIlimit = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 52);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_filimit] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_filimit, 11, value);
            }

        }
    }

    /**
     * Float at offset 56, index 4: 52 + 4 * (4 - 3). Unmapped records read cache.fPlimit.
     */
    public synchronized float get_fPlimit() {
        float fPlimit = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            fPlimit = cache.fPlimit;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 56);
            fPlimit = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return fPlimit;
    }

    public synchronized void set_fPlimit(float fPlimit) {
        storeFPlimit(fPlimit, false);
    }

    /**
     * Mapped, it writes offset 56, flags FI_fplimit and forwards with code 11 like the other float
     * fields; unmapped, it sets only cache.fPlimit.
     */
    private synchronized void storeFPlimit(float fPlimit, boolean isWebUpdate) {
        float value = fPlimit;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.fPlimit = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 56);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_fplimit] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_fplimit, 11, value);
            }

        }
    }

    /**
     * Float at offset 60, index 5, the last of the three floats before the int block at 64.
     */
    public synchronized float get_ca_weight() {
        float ca_weight = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            ca_weight = cache.caWeight;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 60);
            ca_weight = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return ca_weight;
    }

    public synchronized void set_ca_weight(float ca_weight) {
        storeCaWeight(ca_weight, false);
    }

    /**
     * The mapped write goes to offset 60 and marks FI_ca_weight; the cache copy is named caWeight
     * instead of the accessor's ca_weight.
     */
    private synchronized void storeCaWeight(float ca_weight, boolean isWebUpdate) {
        float value = ca_weight;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.caWeight = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 60);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_ca_weight] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_ca_weight, 11, value);
            }

        }
    }

    /**
     * First int of the block at 64 (index 6: 52 + 4 * 3). Unmapped records return cache.lnty.
     */
    public synchronized int get_lnty() {
        int lnty = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            lnty = cache.lnty;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 64);
            lnty = mappedBuf.getInt();
            criticalSection.leave();
        }
        return lnty;
    }

    /**
     * Same path as setValue(FI_lnty, ...) but without boxing.
     */
    public synchronized void set_lnty(int lnty) {
        storeLnty(lnty, false);
    }

    /**
     * Mapped, it writes the int at 64, flags FI_lnty and forwards with code 6; the ints at indices
     * 6..15 all use that code.
     */
    private synchronized void storeLnty(int lnty, boolean isWebUpdate) {
        int value = lnty;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.lnty = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 64);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_lnty] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_lnty, 6, value);
            }

        }
    }

    /**
     * Int at offset 68, index 7: 52 + 4 * 4.
     */
    public synchronized int get_lnty1() {
        int lnty1 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            lnty1 = cache.lnty1;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 68);
            lnty1 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return lnty1;
    }

    public synchronized void set_lnty1(int lnty1) {
        storeLnty1(lnty1, false);
    }

    /**
     * Writes offset 68 when mapped and sets dirtyFlags[7]; unmapped, it touches only cache.lnty1.
     */
    private synchronized void storeLnty1(int lnty1, boolean isWebUpdate) {
        int value = lnty1;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.lnty1 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 68);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_lnty1] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_lnty1, 6, value);
            }

        }
    }

    /**
     * Int at offset 72, index 8.
     */
    public synchronized int get_lnty2() {
        int lnty2 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            lnty2 = cache.lnty2;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 72);
            lnty2 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return lnty2;
    }

    public synchronized void set_lnty2(int lnty2) {
        storeLnty2(lnty2, false);
    }

    /**
     * Mapped write at 72, flag 8, WebGlobal code 6.
     */
    private synchronized void storeLnty2(int lnty2, boolean isWebUpdate) {
        int value = lnty2;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.lnty2 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 72);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_lnty2] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_lnty2, 6, value);
            }

        }
    }

    /**
     * Int at offset 76, index 9: 52 + 4 * 6.
     */
    public synchronized int get_lnty3() {
        int lnty3 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            lnty3 = cache.lnty3;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 76);
            lnty3 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return lnty3;
    }

    public synchronized void set_lnty3(int lnty3) {
        storeLnty3(lnty3, false);
    }

    /**
     * Mapped write at 76 and flag 9. The forward happens only when not from updateWebValue and
     * both WebGlobal flags are set.
     */
    private synchronized void storeLnty3(int lnty3, boolean isWebUpdate) {
        int value = lnty3;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.lnty3 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 76);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_lnty3] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_lnty3, 6, value);
            }

        }
    }

    /**
     * Int at offset 80, index 10.
     */
    public synchronized int get_lnty4() {
        int lnty4 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            lnty4 = cache.lnty4;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 80);
            lnty4 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return lnty4;
    }

    public synchronized void set_lnty4(int lnty4) {
        storeLnty4(lnty4, false);
    }

    /**
     * Writes offset 80 and flags index 10 when mapped; unmapped, it stores into cache.lnty4 with
     * nothing to report.
     */
    private synchronized void storeLnty4(int lnty4, boolean isWebUpdate) {
        int value = lnty4;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.lnty4 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 80);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_lnty4] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_lnty4, 6, value);
            }

        }
    }

    /**
     * Int at offset 84, index 11: 52 + 4 * 8.
     */
    public synchronized int get_lnty5() {
        int lnty5 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            lnty5 = cache.lnty5;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 84);
            lnty5 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return lnty5;
    }

    public synchronized void set_lnty5(int lnty5) {
        storeLnty5(lnty5, false);
    }

    /**
     * Mapped write at 84, flag 11, code 6.
     */
    private synchronized void storeLnty5(int lnty5, boolean isWebUpdate) {
        int value = lnty5;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.lnty5 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 84);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_lnty5] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_lnty5, 6, value);
            }

        }
    }

    /**
     * Int at offset 88, index 12.
     */
    public synchronized int get_lnty6() {
        int lnty6 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            lnty6 = cache.lnty6;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 88);
            lnty6 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return lnty6;
    }

    public synchronized void set_lnty6(int lnty6) {
        storeLnty6(lnty6, false);
    }

    /**
     * Writes offset 88 and sets dirtyFlags[12] in mapped mode.
     */
    private synchronized void storeLnty6(int lnty6, boolean isWebUpdate) {
        int value = lnty6;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.lnty6 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 88);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_lnty6] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_lnty6, 6, value);
            }

        }
    }

    /**
     * Int at offset 92, index 13: 52 + 4 * 10.
     */
    public synchronized int get_lnty7() {
        int lnty7 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            lnty7 = cache.lnty7;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 92);
            lnty7 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return lnty7;
    }

    public synchronized void set_lnty7(int lnty7) {
        storeLnty7(lnty7, false);
    }

    /**
     * Mapped write at 92 and flag 13; the WebGlobal call reads the key again through get_ID32
     * after leave().
     */
    private synchronized void storeLnty7(int lnty7, boolean isWebUpdate) {
        int value = lnty7;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.lnty7 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 92);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_lnty7] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_lnty7, 6, value);
            }

        }
    }

    /**
     * Int at offset 96, index 14.
     */
    public synchronized int get_lnty8() {
        int lnty8 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            lnty8 = cache.lnty8;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 96);
            lnty8 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return lnty8;
    }

    public synchronized void set_lnty8(int lnty8) {
        storeLnty8(lnty8, false);
    }

    /**
     * Mapped write at 96 and flag 14; unmapped, only cache.lnty8 changes.
     */
    private synchronized void storeLnty8(int lnty8, boolean isWebUpdate) {
        int value = lnty8;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.lnty8 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 96);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_lnty8] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_lnty8, 6, value);
            }

        }
    }

    /**
     * Int at offset 100, index 15, the last of the block ending before the floats at 104.
     */
    public synchronized int get_lnty9() {
        int lnty9 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            lnty9 = cache.lnty9;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 100);
            lnty9 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return lnty9;
    }

    public synchronized void set_lnty9(int lnty9) {
        storeLnty9(lnty9, false);
    }

    /**
     * Mapped write at 100, flag 15, code 6.
     */
    private synchronized void storeLnty9(int lnty9, boolean isWebUpdate) {
        int value = lnty9;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.lnty9 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 100);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_lnty9] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_lnty9, 6, value);
            }

        }
    }

    /**
     * First float of the block at 104 (index 16: 52 + 4 * 13). Unmapped records return
     * cache.length.
     */
    public synchronized float get_length() {
        float length = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            length = cache.length;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 104);
            length = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return length;
    }

    public synchronized void set_length(float length) {
        storeLength(length, false);
    }

    /**
     * Mapped, it writes the float at 104, flags index 16 and forwards with code 11, the code
     * shared by every float field.
     */
    private synchronized void storeLength(float length, boolean isWebUpdate) {
        float value = length;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.length = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 104);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_length] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_length, 11, value);
            }

        }
    }

    /**
     * Float at offset 108, index 17.
     */
    public synchronized float get_length1() {
        float length1 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            length1 = cache.length1;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 108);
            length1 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return length1;
    }

    public synchronized void set_length1(float length1) {
        storeLength1(length1, false);
    }

    /**
     * Writes offset 108 and sets dirtyFlags[17] when mapped.
     */
    private synchronized void storeLength1(float length1, boolean isWebUpdate) {
        float value = length1;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.length1 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 108);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_length1] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_length1, 11, value);
            }

        }
    }

    /**
     * Float at offset 112, index 18: 52 + 4 * 15.
     */
    public synchronized float get_length2() {
        float length2 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            length2 = cache.length2;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 112);
            length2 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return length2;
    }

    public synchronized void set_length2(float length2) {
        storeLength2(length2, false);
    }

    /**
     * Mapped write at 112, flag 18; the cache path does not touch dirtyFlags.
     */
    private synchronized void storeLength2(float length2, boolean isWebUpdate) {
        float value = length2;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.length2 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 112);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_length2] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_length2, 11, value);
            }

        }
    }

    /**
     * Float at offset 116, index 19.
     */
    public synchronized float get_length3() {
        float length3 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            length3 = cache.length3;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 116);
            length3 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return length3;
    }

    public synchronized void set_length3(float length3) {
        storeLength3(length3, false);
    }

    /**
     * Mapped write at 116 and flag 19, then a possible WebGlobal forward with code 11.
     */
    private synchronized void storeLength3(float length3, boolean isWebUpdate) {
        float value = length3;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.length3 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 116);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_length3] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_length3, 11, value);
            }

        }
    }

    /**
     * Float at offset 120, index 20: 52 + 4 * 17.
     */
    public synchronized float get_length4() {
        float length4 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            length4 = cache.length4;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 120);
            length4 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return length4;
    }

    public synchronized void set_length4(float length4) {
        storeLength4(length4, false);
    }

    /**
     * Writes offset 120 and flags index 20 in mapped mode; unmapped, it sets cache.length4.
     */
    private synchronized void storeLength4(float length4, boolean isWebUpdate) {
        float value = length4;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.length4 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 120);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_length4] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_length4, 11, value);
            }

        }
    }

    /**
     * Float at offset 124, index 21.
     */
    public synchronized float get_length5() {
        float length5 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            length5 = cache.length5;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 124);
            length5 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return length5;
    }

    public synchronized void set_length5(float length5) {
        storeLength5(length5, false);
    }

    /**
     * Mapped write at 124, flag 21.
     */
    private synchronized void storeLength5(float length5, boolean isWebUpdate) {
        float value = length5;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.length5 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 124);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_length5] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_length5, 11, value);
            }

        }
    }

    /**
     * Float at offset 128, index 22: 52 + 4 * 19.
     */
    public synchronized float get_length6() {
        float length6 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            length6 = cache.length6;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 128);
            length6 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return length6;
    }

    public synchronized void set_length6(float length6) {
        storeLength6(length6, false);
    }

    /**
     * Writes offset 128 and flag 22 when mapped.
     */
    private synchronized void storeLength6(float length6, boolean isWebUpdate) {
        float value = length6;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.length6 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 128);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_length6] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_length6, 11, value);
            }

        }
    }

    /**
     * Float at offset 132, index 23.
     */
    public synchronized float get_length7() {
        float length7 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            length7 = cache.length7;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 132);
            length7 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return length7;
    }

    public synchronized void set_length7(float length7) {
        storeLength7(length7, false);
    }

    /**
     * Mapped write at 132 and flag 23, skipping WebGlobal for values from updateWebValue.
     */
    private synchronized void storeLength7(float length7, boolean isWebUpdate) {
        float value = length7;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.length7 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 132);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_length7] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_length7, 11, value);
            }

        }
    }

    /**
     * Float at offset 136, index 24: 52 + 4 * 21.
     */
    public synchronized float get_length8() {
        float length8 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            length8 = cache.length8;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 136);
            length8 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return length8;
    }

    public synchronized void set_length8(float length8) {
        storeLength8(length8, false);
    }

    /**
     * Mapped write at 136, flag 24, code 11.
     */
    private synchronized void storeLength8(float length8, boolean isWebUpdate) {
        float value = length8;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.length8 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 136);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_length8] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_length8, 11, value);
            }

        }
    }

    /**
     * Float at offset 140, index 25, the last float before the ints at 144.
     */
    public synchronized float get_length9() {
        float length9 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            length9 = cache.length9;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 140);
            length9 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return length9;
    }

    public synchronized void set_length9(float length9) {
        storeLength9(length9, false);
    }

    /**
     * Writes offset 140 and flags index 25 in mapped mode.
     */
    private synchronized void storeLength9(float length9, boolean isWebUpdate) {
        float value = length9;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.length9 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 140);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_length9] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_length9, 11, value);
            }

        }
    }

    /**
     * First int of the block at 144 (index 26: 52 + 4 * 23). The cache field is iLnty.
     */
    public synchronized int get_i_lnty() {
        int i_lnty = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_lnty = cache.iLnty;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 144);
            i_lnty = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_lnty;
    }

    public synchronized void set_i_lnty(int i_lnty) {
        storeILnty(i_lnty, false);
    }

    /**
     * Mapped, it writes 144, flags index 26 and forwards with code 5, which this block of ten ints
     * uses in place of the 6 used at 64..100.
     */
    private synchronized void storeILnty(int i_lnty, boolean isWebUpdate) {
        int value = i_lnty;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iLnty = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 144);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_lnty] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_lnty, 5, value);
            }

        }
    }

    /**
     * Int at offset 148, index 27.
     */
    public synchronized int get_i_lnty1() {
        int i_lnty1 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_lnty1 = cache.iLnty1;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 148);
            i_lnty1 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_lnty1;
    }

    public synchronized void set_i_lnty1(int i_lnty1) {
        storeILnty1(i_lnty1, false);
    }

    /**
     * Mapped write at 148, flag 27, code 5.
     */
    private synchronized void storeILnty1(int i_lnty1, boolean isWebUpdate) {
        int value = i_lnty1;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iLnty1 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 148);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_lnty1] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_lnty1, 5, value);
            }

        }
    }

    /**
     * Int at offset 152, index 28: 52 + 4 * 25.
     */
    public synchronized int get_i_lnty2() {
        int i_lnty2 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_lnty2 = cache.iLnty2;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 152);
            i_lnty2 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_lnty2;
    }

    public synchronized void set_i_lnty2(int i_lnty2) {
        storeILnty2(i_lnty2, false);
    }

    /**
     * Writes offset 152 and sets dirtyFlags[28] when mapped; unmapped, it sets cache.iLnty2.
     */
    private synchronized void storeILnty2(int i_lnty2, boolean isWebUpdate) {
        int value = i_lnty2;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iLnty2 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 152);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_lnty2] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_lnty2, 5, value);
            }

        }
    }

    /**
     * Int at offset 156, index 29.
     */
    public synchronized int get_i_lnty3() {
        int i_lnty3 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_lnty3 = cache.iLnty3;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 156);
            i_lnty3 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_lnty3;
    }

    public synchronized void set_i_lnty3(int i_lnty3) {
        storeILnty3(i_lnty3, false);
    }

    /**
     * Mapped write at 156, flag 29.
     */
    private synchronized void storeILnty3(int i_lnty3, boolean isWebUpdate) {
        int value = i_lnty3;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iLnty3 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 156);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_lnty3] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_lnty3, 5, value);
            }

        }
    }

    /**
     * Int at offset 160, index 30: 52 + 4 * 27.
     */
    public synchronized int get_i_lnty4() {
        int i_lnty4 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_lnty4 = cache.iLnty4;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 160);
            i_lnty4 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_lnty4;
    }

    public synchronized void set_i_lnty4(int i_lnty4) {
        storeILnty4(i_lnty4, false);
    }

    /**
     * Mapped write at 160 and flag 30, then a WebGlobal forward with code 5 when allowed.
     */
    private synchronized void storeILnty4(int i_lnty4, boolean isWebUpdate) {
        int value = i_lnty4;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iLnty4 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 160);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_lnty4] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_lnty4, 5, value);
            }

        }
    }

    /**
     * Int at offset 164, index 31.
     */
    public synchronized int get_i_lnty5() {
        int i_lnty5 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_lnty5 = cache.iLnty5;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 164);
            i_lnty5 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_lnty5;
    }

    public synchronized void set_i_lnty5(int i_lnty5) {
        storeILnty5(i_lnty5, false);
    }

    /**
     * Writes offset 164 and flags index 31 in mapped mode.
     */
    private synchronized void storeILnty5(int i_lnty5, boolean isWebUpdate) {
        int value = i_lnty5;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iLnty5 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 164);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_lnty5] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_lnty5, 5, value);
            }

        }
    }

    /**
     * Int at offset 168, index 32: 52 + 4 * 29.
     */
    public synchronized int get_i_lnty6() {
        int i_lnty6 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_lnty6 = cache.iLnty6;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 168);
            i_lnty6 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_lnty6;
    }

    public synchronized void set_i_lnty6(int i_lnty6) {
        storeILnty6(i_lnty6, false);
    }

    /**
     * Mapped write at 168, flag 32; unmapped, only cache.iLnty6 changes.
     */
    private synchronized void storeILnty6(int i_lnty6, boolean isWebUpdate) {
        int value = i_lnty6;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iLnty6 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 168);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_lnty6] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_lnty6, 5, value);
            }

        }
    }

    /**
     * Int at offset 172, index 33.
     */
    public synchronized int get_i_lnty7() {
        int i_lnty7 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_lnty7 = cache.iLnty7;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 172);
            i_lnty7 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_lnty7;
    }

    public synchronized void set_i_lnty7(int i_lnty7) {
        storeILnty7(i_lnty7, false);
    }

    /**
     * Mapped write at 172 and flag 33.
     */
    private synchronized void storeILnty7(int i_lnty7, boolean isWebUpdate) {
        int value = i_lnty7;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iLnty7 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 172);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_lnty7] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_lnty7, 5, value);
            }

        }
    }

    /**
     * Int at offset 176, index 34: 52 + 4 * 31.
     */
    public synchronized int get_i_lnty8() {
        int i_lnty8 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_lnty8 = cache.iLnty8;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 176);
            i_lnty8 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_lnty8;
    }

    public synchronized void set_i_lnty8(int i_lnty8) {
        storeILnty8(i_lnty8, false);
    }

    /**
     * Writes offset 176, flag 34, code 5.
     */
    private synchronized void storeILnty8(int i_lnty8, boolean isWebUpdate) {
        int value = i_lnty8;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iLnty8 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 176);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_lnty8] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_lnty8, 5, value);
            }

        }
    }

    /**
     * Int at offset 180, index 35, the last int before the float block at 184.
     */
    public synchronized int get_i_lnty9() {
        int i_lnty9 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_lnty9 = cache.iLnty9;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 180);
            i_lnty9 = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_lnty9;
    }

    public synchronized void set_i_lnty9(int i_lnty9) {
        storeILnty9(i_lnty9, false);
    }

    /**
     * Mapped write at 180 and flag 35.
     */
    private synchronized void storeILnty9(int i_lnty9, boolean isWebUpdate) {
        int value = i_lnty9;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iLnty9 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 180);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_lnty9] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_lnty9, 5, value);
            }

        }
    }

    /**
     * First float of the block at 184 (index 36: 52 + 4 * 33). Unmapped records return cache.r1.
     */
    public synchronized float get_r1() {
        float r1 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            r1 = cache.r1;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 184);
            r1 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return r1;
    }

    public synchronized void set_r1(float r1) {
        storeR1(r1, false);
    }

    /**
     * Mapped, it writes 184, flags index 36 and forwards with code 11.
     */
    private synchronized void storeR1(float r1, boolean isWebUpdate) {
        float value = r1;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.r1 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 184);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_r1] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_r1, 11, value);
            }

        }
    }

    /**
     * Float at offset 188, index 37.
     */
    public synchronized float get_x1() {
        float x1 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            x1 = cache.x1;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 188);
            x1 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return x1;
    }

    public synchronized void set_x1(float x1) {
        storeX1(x1, false);
    }

    /**
     * Mapped write at 188 and flag 37; unmapped, it sets cache.x1.
     */
    private synchronized void storeX1(float x1, boolean isWebUpdate) {
        float value = x1;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.x1 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 188);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_x1] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_x1, 11, value);
            }

        }
    }

    /**
     * Float at offset 192, index 38: 52 + 4 * 35.
     */
    public synchronized float get_b1() {
        float b1 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            b1 = cache.b1;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 192);
            b1 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return b1;
    }

    public synchronized void set_b1(float b1) {
        storeB1(b1, false);
    }

    /**
     * Writes offset 192 and sets dirtyFlags[38] when mapped.
     */
    private synchronized void storeB1(float b1, boolean isWebUpdate) {
        float value = b1;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.b1 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 192);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_b1] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_b1, 11, value);
            }

        }
    }

    /**
     * Float at offset 196, index 39.
     */
    public synchronized float get_g1() {
        float g1 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            g1 = cache.g1;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 196);
            g1 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return g1;
    }

    public synchronized void set_g1(float g1) {
        storeG1(g1, false);
    }

    /**
     * Mapped write at 196, flag 39, code 11.
     */
    private synchronized void storeG1(float g1, boolean isWebUpdate) {
        float value = g1;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.g1 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 196);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_g1] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_g1, 11, value);
            }

        }
    }

    /**
     * Float at offset 200, index 40: 52 + 4 * 37.
     */
    public synchronized float get_r0() {
        float r0 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            r0 = cache.r0;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 200);
            r0 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return r0;
    }

    public synchronized void set_r0(float r0) {
        storeR0(r0, false);
    }

    /**
     * Mapped write at 200 and flag 40.
     */
    private synchronized void storeR0(float r0, boolean isWebUpdate) {
        float value = r0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.r0 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 200);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_r0] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_r0, 11, value);
            }

        }
    }

    /**
     * Float at offset 204, index 41.
     */
    public synchronized float get_x0() {
        float x0 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            x0 = cache.x0;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 204);
            x0 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return x0;
    }

    public synchronized void set_x0(float x0) {
        storeX0(x0, false);
    }

    /**
     * Writes offset 204 and flags index 41 in mapped mode; unmapped, only cache.x0 changes.
     */
    private synchronized void storeX0(float x0, boolean isWebUpdate) {
        float value = x0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.x0 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 204);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_x0] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_x0, 11, value);
            }

        }
    }

    /**
     * Float at offset 208, index 42: 52 + 4 * 39.
     */
    public synchronized float get_b0() {
        float b0 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            b0 = cache.b0;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 208);
            b0 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return b0;
    }

    public synchronized void set_b0(float b0) {
        storeB0(b0, false);
    }

    /**
     * Mapped write at 208, flag 42.
     */
    private synchronized void storeB0(float b0, boolean isWebUpdate) {
        float value = b0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.b0 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 208);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_b0] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_b0, 11, value);
            }

        }
    }

    /**
     * Float at offset 212, index 43, the last float before the ints at 216.
     */
    public synchronized float get_g0() {
        float g0 = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            g0 = cache.g0;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 212);
            g0 = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return g0;
    }

    public synchronized void set_g0(float g0) {
        storeG0(g0, false);
    }

    /**
     * Mapped write at 212 and flag 43, then a possible WebGlobal forward with code 11.
     */
    private synchronized void storeG0(float g0, boolean isWebUpdate) {
        float value = g0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.g0 = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 212);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_g0] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_g0, 11, value);
            }

        }
    }

    /**
     * First int of the block at 216 (index 44: 52 + 4 * 41); the cache field is iNd.
     */
    public synchronized int get_i_nd() {
        int i_nd = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_nd = cache.iNd;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 216);
            i_nd = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_nd;
    }

    public synchronized void set_i_nd(int i_nd) {
        storeINd(i_nd, false);
    }

    /**
     * Mapped, it writes 216, flags index 44 and forwards with code 5.
     */
    private synchronized void storeINd(int i_nd, boolean isWebUpdate) {
        int value = i_nd;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iNd = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 216);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_nd] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_nd, 5, value);
            }

        }
    }

    /**
     * Int at offset 220, index 45.
     */
    public synchronized int get_z_nd() {
        int z_nd = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            z_nd = cache.zNd;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 220);
            z_nd = mappedBuf.getInt();
            criticalSection.leave();
        }
        return z_nd;
    }

    public synchronized void set_z_nd(int z_nd) {
        storeZNd(z_nd, false);
    }

    /**
     * Writes offset 220 and sets dirtyFlags[45] when mapped; unmapped, it sets cache.zNd.
     */
    private synchronized void storeZNd(int z_nd, boolean isWebUpdate) {
        int value = z_nd;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.zNd = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 220);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_z_nd] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_z_nd, 5, value);
            }

        }
    }

    /**
     * Int at offset 224, index 46: 52 + 4 * 43.
     */
    public synchronized int get_st() {
        int st = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            st = cache.st;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 224);
            st = mappedBuf.getInt();
            criticalSection.leave();
        }
        return st;
    }

    public synchronized void set_st(int st) {
        storeSt(st, false);
    }

    /**
     * Mapped write at 224 and flag 46. The forward uses code 6 here, unlike the code 5 of its
     * neighbours at 216, 220 and 232.
     */
    private synchronized void storeSt(int st, boolean isWebUpdate) {
        int value = st;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.st = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 224);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_st] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_st, 6, value);
            }

        }
    }

    /**
     * Int at offset 228, index 47.
     */
    public synchronized int get_zst() {
        int zst = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            zst = cache.zst;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 228);
            zst = mappedBuf.getInt();
            criticalSection.leave();
        }
        return zst;
    }

    public synchronized void set_zst(int zst) {
        storeZst(zst, false);
    }

    /**
     * Mapped write at 228, flag 47, code 6.
     */
    private synchronized void storeZst(int zst, boolean isWebUpdate) {
        int value = zst;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.zst = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 228);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_zst] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_zst, 6, value);
            }

        }
    }

    /**
     * Int at offset 232, index 48: 52 + 4 * 45; the cache field is iSt.
     */
    public synchronized int get_i_st() {
        int i_st = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_st = cache.iSt;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 232);
            i_st = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_st;
    }

    public synchronized void set_i_st(int i_st) {
        storeISt(i_st, false);
    }

    /**
     * Writes offset 232 and flags index 48 in mapped mode, then forwards with code 5.
     */
    private synchronized void storeISt(int i_st, boolean isWebUpdate) {
        int value = i_st;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iSt = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 232);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_st] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_st, 5, value);
            }

        }
    }

    /**
     * Int at offset 236, index 49.
     */
    public synchronized int get_z_st() {
        int z_st = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            z_st = cache.zSt;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 236);
            z_st = mappedBuf.getInt();
            criticalSection.leave();
        }
        return z_st;
    }

    public synchronized void set_z_st(int z_st) {
        storeZSt(z_st, false);
    }

    /**
     * Mapped write at 236 and flag 49; unmapped, only cache.zSt changes.
     */
    private synchronized void storeZSt(int z_st, boolean isWebUpdate) {
        int value = z_st;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.zSt = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 236);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_z_st] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_z_st, 5, value);
            }

        }
    }

    /**
     * Int at offset 240, index 50: 52 + 4 * 47.
     */
    public synchronized int get_i_bs() {
        int i_bs = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i_bs = cache.iBs;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 240);
            i_bs = mappedBuf.getInt();
            criticalSection.leave();
        }
        return i_bs;
    }

    public synchronized void set_i_bs(int i_bs) {
        storeIBs(i_bs, false);
    }

    /**
     * Mapped write at 240, flag 50, code 5.
     */
    private synchronized void storeIBs(int i_bs, boolean isWebUpdate) {
        int value = i_bs;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iBs = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 240);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_i_bs] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i_bs, 5, value);
            }

        }
    }

    /**
     * Int at offset 244, index 51.
     */
    public synchronized int get_z_bs() {
        int z_bs = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            z_bs = cache.zBs;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 244);
            z_bs = mappedBuf.getInt();
            criticalSection.leave();
        }
        return z_bs;
    }

    public synchronized void set_z_bs(int z_bs) {
        storeZBs(z_bs, false);
    }

    /**
     * Writes offset 244 and sets dirtyFlags[51] when mapped.
     */
    private synchronized void storeZBs(int z_bs, boolean isWebUpdate) {
        int value = z_bs;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.zBs = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 244);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_z_bs] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_z_bs, 5, value);
            }

        }
    }

    /**
     * Int at offset 248, index 52, the last int before the floats at 252. The cache field is named
     * qVal.
     */
    public synchronized int get_q() {
        int q = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            q = cache.qVal;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 248);
            q = mappedBuf.getInt();
            criticalSection.leave();
        }
        return q;
    }

    public synchronized void set_q(int q) {
        storeQ(q, false);
    }

    /**
     * Mapped write at 248, flag 52, code 5; unmapped, it sets cache.qVal.
     */
    private synchronized void storeQ(int q, boolean isWebUpdate) {
        int value = q;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.qVal = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 248);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_q] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_q, 5, value);
            }

        }
    }

    /**
     * First float of the block at 252 (index 53: 52 + 4 * 50), kept in cache.wVal while unmapped.
     */
    public synchronized float get_w() {
        float w = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            w = cache.wVal;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 252);
            w = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return w;
    }

    public synchronized void set_w(float w) {
        storeW(w, false);
    }

    /**
     * Mapped, it writes 252, flags index 53 and forwards with code 11.
     */
    private synchronized void storeW(float w, boolean isWebUpdate) {
        float value = w;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.wVal = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 252);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_w] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_w, 11, value);
            }

        }
    }

    /**
     * Float at offset 256, index 54, cached as rVal.
     */
    public synchronized float get_r() {
        float r = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            r = cache.rVal;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 256);
            r = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return r;
    }

    public synchronized void set_r(float r) {
        storeR(r, false);
    }

    /**
     * Mapped write at 256 and flag 54; unmapped, it sets cache.rVal.
     */
    private synchronized void storeR(float r, boolean isWebUpdate) {
        float value = r;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.rVal = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 256);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_r] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_r, 11, value);
            }

        }
    }

    /**
     * Float at offset 260, index 55: 52 + 4 * 52, cached as iVal.
     */
    public synchronized float get_i() {
        float i = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            i = cache.iVal;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 260);
            i = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return i;
    }

    public synchronized void set_i(float i) {
        storeI(i, false);
    }

    /**
     * Writes offset 260 and flags index 55 in mapped mode.
     */
    private synchronized void storeI(float i, boolean isWebUpdate) {
        float value = i;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iVal = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 260);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_i] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_i, 11, value);
            }

        }
    }

    /**
     * Float at offset 264, index 56.
     */
    public synchronized float get_ws() {
        float ws = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            ws = cache.ws;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 264);
            ws = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return ws;
    }

    public synchronized void set_ws(float ws) {
        storeWs(ws, false);
    }

    /**
     * Mapped write at 264, flag 56, code 11.
     */
    private synchronized void storeWs(float ws, boolean isWebUpdate) {
        float value = ws;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.ws = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 264);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_ws] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_ws, 11, value);
            }

        }
    }

    /**
     * Float at offset 268, index 57: 52 + 4 * 54.
     */
    public synchronized float get_rs() {
        float rs = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            rs = cache.rs;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 268);
            rs = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return rs;
    }

    public synchronized void set_rs(float rs) {
        storeRs(rs, false);
    }

    /**
     * Mapped write at 268 and flag 57; unmapped, only cache.rs changes.
     */
    private synchronized void storeRs(float rs, boolean isWebUpdate) {
        float value = rs;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.rs = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 268);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_rs] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_rs, 11, value);
            }

        }
    }

    /**
     * Float at offset 272, index 58.
     */
    public synchronized float get_js() {
        float js = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            js = cache.js;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 272);
            js = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return js;
    }

    public synchronized void set_js(float js) {
        storeJs(js, false);
    }

    /**
     * Writes offset 272 and sets dirtyFlags[58] when mapped.
     */
    private synchronized void storeJs(float js, boolean isWebUpdate) {
        float value = js;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.js = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 272);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_js] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_js, 11, value);
            }

        }
    }

    /**
     * Float at offset 276, index 59: 52 + 4 * 56.
     */
    public synchronized float get_wz() {
        float wz = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            wz = cache.wz;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 276);
            wz = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return wz;
    }

    public synchronized void set_wz(float wz) {
        storeWz(wz, false);
    }

    /**
     * Mapped write at 276, flag 59.
     */
    private synchronized void storeWz(float wz, boolean isWebUpdate) {
        float value = wz;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.wz = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 276);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_wz] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_wz, 11, value);
            }

        }
    }

    /**
     * Float at offset 280, index 60.
     */
    public synchronized float get_rz() {
        float rz = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            rz = cache.rz;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 280);
            rz = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return rz;
    }

    public synchronized void set_rz(float rz) {
        storeRz(rz, false);
    }

    /**
     * Mapped write at 280 and flag 60, then a WebGlobal forward with code 11 when allowed.
     */
    private synchronized void storeRz(float rz, boolean isWebUpdate) {
        float value = rz;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.rz = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 280);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_rz] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_rz, 11, value);
            }

        }
    }

    /**
     * Float at offset 284, index 61: 52 + 4 * 58.
     */
    public synchronized float get_iz() {
        float iz = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            iz = cache.iz;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 284);
            iz = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return iz;
    }

    public synchronized void set_iz(float iz) {
        storeIz(iz, false);
    }

    /**
     * Writes offset 284 and flags index 61 in mapped mode.
     */
    private synchronized void storeIz(float iz, boolean isWebUpdate) {
        float value = iz;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.iz = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 284);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_iz] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_iz, 11, value);
            }

        }
    }

    /**
     * Float at offset 288, index 62.
     */
    public synchronized float get_wzs() {
        float wzs = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            wzs = cache.wzs;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 288);
            wzs = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return wzs;
    }

    public synchronized void set_wzs(float wzs) {
        storeWzs(wzs, false);
    }

    /**
     * Mapped write at 288, flag 62; unmapped, it sets cache.wzs.
     */
    private synchronized void storeWzs(float wzs, boolean isWebUpdate) {
        float value = wzs;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.wzs = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 288);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_wzs] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_wzs, 11, value);
            }

        }
    }

    /**
     * Float at offset 292, index 63: 52 + 4 * 60.
     */
    public synchronized float get_rzs() {
        float rzs = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            rzs = cache.rzs;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 292);
            rzs = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return rzs;
    }

    public synchronized void set_rzs(float rzs) {
        storeRzs(rzs, false);
    }

    /**
     * Mapped write at 292 and flag 63.
     */
    private synchronized void storeRzs(float rzs, boolean isWebUpdate) {
        float value = rzs;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.rzs = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 292);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_rzs] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_rzs, 11, value);
            }

        }
    }

    /**
     * Float at offset 296, index 64.
     */
    public synchronized float get_izs() {
        float izs = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            izs = cache.izs;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 296);
            izs = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return izs;
    }

    public synchronized void set_izs(float izs) {
        storeIzs(izs, false);
    }

    /**
     * Writes offset 296, flag 64, code 11.
     */
    private synchronized void storeIzs(float izs, boolean isWebUpdate) {
        float value = izs;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.izs = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 296);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_izs] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_izs, 11, value);
            }

        }
    }

    /**
     * Float at offset 300, index 65: 52 + 4 * 62.
     */
    public synchronized float get_wloss() {
        float wloss = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            wloss = cache.wloss;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 300);
            wloss = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return wloss;
    }

    public synchronized void set_wloss(float wloss) {
        storeWloss(wloss, false);
    }

    /**
     * Mapped write at 300 and flag 65; unmapped, only cache.wloss changes.
     */
    private synchronized void storeWloss(float wloss, boolean isWebUpdate) {
        float value = wloss;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.wloss = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 300);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_wloss] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_wloss, 11, value);
            }

        }
    }

    /**
     * Float at offset 304, index 66, the last float; the remaining fields from 308 on are ints.
     */
    public synchronized float get_rloss() {
        float rloss = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            rloss = cache.rloss;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 304);
            rloss = mappedBuf.getFloat();
            criticalSection.leave();
        }
        return rloss;
    }

    public synchronized void set_rloss(float rloss) {
        storeRloss(rloss, false);
    }

    /**
     * Mapped write at 304, flag 66, code 11.
     */
    private synchronized void storeRloss(float rloss, boolean isWebUpdate) {
        float value = rloss;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.rloss = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 304);
            mappedBuf.putFloat(value);
            criticalSection.leave();
            dirtyFlags[FI_rloss] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_rloss, 11, value);
            }

        }
    }

    /**
     * First int of the final block at 308 (index 67: 52 + 4 * 64), cached as rDv.
     */
    public synchronized int get_r_dv() {
        int r_dv = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            r_dv = cache.rDv;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 308);
            r_dv = mappedBuf.getInt();
            criticalSection.leave();
        }
        return r_dv;
    }

    public synchronized void set_r_dv(int r_dv) {
        storeRDv(r_dv, false);
    }

    /**
     * Mapped, it writes 308, flags index 67 and forwards with code 5, the only field from 308 on
     * that does not use 6.
     */
    private synchronized void storeRDv(int r_dv, boolean isWebUpdate) {
        int value = r_dv;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.rDv = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 308);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_r_dv] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_r_dv, 5, value);
            }

        }
    }

    /**
     * Int at offset 312, index 68.
     */
    public synchronized int get_dv() {
        int dv = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            dv = cache.dv;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 312);
            dv = mappedBuf.getInt();
            criticalSection.leave();
        }
        return dv;
    }

    public synchronized void set_dv(int dv) {
        storeDv(dv, false);
    }

    /**
     * Mapped write at 312, flag 68, code 6.
     */
    private synchronized void storeDv(int dv, boolean isWebUpdate) {
        int value = dv;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.dv = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 312);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_dv] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_dv, 6, value);
            }

        }
    }

    /**
     * Int at offset 316, index 69: 52 + 4 * 66.
     */
    public synchronized int get_element() {
        int element = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            element = cache.element;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 316);
            element = mappedBuf.getInt();
            criticalSection.leave();
        }
        return element;
    }

    public synchronized void set_element(int element) {
        storeElement(element, false);
    }

    /**
     * Writes offset 316 and sets dirtyFlags[69] when mapped; unmapped, it sets cache.element.
     */
    private synchronized void storeElement(int element, boolean isWebUpdate) {
        int value = element;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.element = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 316);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_element] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_element, 6, value);
            }

        }
    }

    /**
     * Int at offset 320, index 70.
     */
    public synchronized int get_analogp() {
        int analogp = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            analogp = cache.analogp;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 320);
            analogp = mappedBuf.getInt();
            criticalSection.leave();
        }
        return analogp;
    }

    public synchronized void set_analogp(int analogp) {
        storeAnalogp(analogp, false);
    }

    /**
     * Mapped write at 320 and flag 70, then a possible forward with code 6.
     */
    private synchronized void storeAnalogp(int analogp, boolean isWebUpdate) {
        int value = analogp;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.analogp = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 320);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_analogp] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_analogp, 6, value);
            }

        }
    }

    /**
     * Int at offset 324, index 71: 52 + 4 * 68.
     */
    public synchronized int get_analogq() {
        int analogq = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            analogq = cache.analogq;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 324);
            analogq = mappedBuf.getInt();
            criticalSection.leave();
        }
        return analogq;
    }

    public synchronized void set_analogq(int analogq) {
        storeAnalogq(analogq, false);
    }

    /**
     * Mapped write at 324, flag 71.
     */
    private synchronized void storeAnalogq(int analogq, boolean isWebUpdate) {
        int value = analogq;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.analogq = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 324);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_analogq] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_analogq, 6, value);
            }

        }
    }

    /**
     * Int at offset 328, index 72.
     */
    public synchronized int get_analogs() {
        int analogs = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            analogs = cache.analogs;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 328);
            analogs = mappedBuf.getInt();
            criticalSection.leave();
        }
        return analogs;
    }

    public synchronized void set_analogs(int analogs) {
        storeAnalogs(analogs, false);
    }

    /**
     * Writes offset 328 and flags index 72 in mapped mode.
     */
    private synchronized void storeAnalogs(int analogs, boolean isWebUpdate) {
        int value = analogs;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.analogs = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 328);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_analogs] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_analogs, 6, value);
            }

        }
    }

    /**
     * Int at offset 332, index 73: 52 + 4 * 70.
     */
    public synchronized int get_analogia() {
        int analogia = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            analogia = cache.analogia;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 332);
            analogia = mappedBuf.getInt();
            criticalSection.leave();
        }
        return analogia;
    }

    public synchronized void set_analogia(int analogia) {
        storeAnalogia(analogia, false);
    }

    /**
     * Mapped write at 332 and flag 73; unmapped, only cache.analogia changes.
     */
    private synchronized void storeAnalogia(int analogia, boolean isWebUpdate) {
        int value = analogia;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.analogia = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 332);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_analogia] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_analogia, 6, value);
            }

        }
    }

    /**
     * Int at offset 336, index 74.
     */
    public synchronized int get_plusep() {
        int plusep = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            plusep = cache.plusep;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 336);
            plusep = mappedBuf.getInt();
            criticalSection.leave();
        }
        return plusep;
    }

    public synchronized void set_plusep(int plusep) {
        storePlusep(plusep, false);
    }

    /**
     * Mapped write at 336, flag 74, code 6.
     */
    private synchronized void storePlusep(int plusep, boolean isWebUpdate) {
        int value = plusep;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.plusep = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 336);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_plusep] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_plusep, 6, value);
            }

        }
    }

    /**
     * Int at offset 340, index 75: 52 + 4 * 72.
     */
    public synchronized int get_pluseq() {
        int pluseq = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            pluseq = cache.pluseq;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 340);
            pluseq = mappedBuf.getInt();
            criticalSection.leave();
        }
        return pluseq;
    }

    public synchronized void set_pluseq(int pluseq) {
        storePluseq(pluseq, false);
    }

    /**
     * Writes offset 340 and sets dirtyFlags[75] when mapped.
     */
    private synchronized void storePluseq(int pluseq, boolean isWebUpdate) {
        int value = pluseq;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.pluseq = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 340);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_pluseq] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_pluseq, 6, value);
            }

        }
    }

    /**
     * Int at offset 344, index 76.
     */
    public synchronized int get_nplusep() {
        int nplusep = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            nplusep = cache.nplusep;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 344);
            nplusep = mappedBuf.getInt();
            criticalSection.leave();
        }
        return nplusep;
    }

    public synchronized void set_nplusep(int nplusep) {
        storeNplusep(nplusep, false);
    }

    /**
     * Mapped write at 344 and flag 76.
     */
    private synchronized void storeNplusep(int nplusep, boolean isWebUpdate) {
        int value = nplusep;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.nplusep = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 344);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_nplusep] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_nplusep, 6, value);
            }

        }
    }

    /**
     * Int at offset 348, index 77: 52 + 4 * 74.
     */
    public synchronized int get_npluseq() {
        int npluseq = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            npluseq = cache.npluseq;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 348);
            npluseq = mappedBuf.getInt();
            criticalSection.leave();
        }
        return npluseq;
    }

    public synchronized void set_npluseq(int npluseq) {
        storeNpluseq(npluseq, false);
    }

    /**
     * Mapped write at 348, flag 77; the forward is skipped for values from updateWebValue.
     */
    private synchronized void storeNpluseq(int npluseq, boolean isWebUpdate) {
        int value = npluseq;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.npluseq = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 348);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_npluseq] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_npluseq, 6, value);
            }

        }
    }

    /**
     * Int at offset 352, index 78.
     */
    public synchronized int get_zanalogp() {
        int zanalogp = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            zanalogp = cache.zanalogp;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 352);
            zanalogp = mappedBuf.getInt();
            criticalSection.leave();
        }
        return zanalogp;
    }

    public synchronized void set_zanalogp(int zanalogp) {
        storeZanalogp(zanalogp, false);
    }

    /**
     * Writes offset 352 and flags index 78 in mapped mode; unmapped, it sets cache.zanalogp.
     */
    private synchronized void storeZanalogp(int zanalogp, boolean isWebUpdate) {
        int value = zanalogp;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.zanalogp = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 352);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_zanalogp] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_zanalogp, 6, value);
            }

        }
    }

    /**
     * Int at offset 356, index 79: 52 + 4 * 76.
     */
    public synchronized int get_zanalogq() {
        int zanalogq = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            zanalogq = cache.zanalogq;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 356);
            zanalogq = mappedBuf.getInt();
            criticalSection.leave();
        }
        return zanalogq;
    }

    public synchronized void set_zanalogq(int zanalogq) {
        storeZanalogq(zanalogq, false);
    }

    /**
     * Mapped write at 356 and flag 79, code 6.
     */
    private synchronized void storeZanalogq(int zanalogq, boolean isWebUpdate) {
        int value = zanalogq;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.zanalogq = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 356);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_zanalogq] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_zanalogq, 6, value);
            }

        }
    }

    /**
     * Int at offset 360, index 80.
     */
    public synchronized int get_zanalogs() {
        int zanalogs = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            zanalogs = cache.zanalogs;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 360);
            zanalogs = mappedBuf.getInt();
            criticalSection.leave();
        }
        return zanalogs;
    }

    public synchronized void set_zanalogs(int zanalogs) {
        storeZanalogs(zanalogs, false);
    }

    /**
     * Mapped write at 360, flag 80.
     */
    private synchronized void storeZanalogs(int zanalogs, boolean isWebUpdate) {
        int value = zanalogs;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.zanalogs = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 360);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_zanalogs] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_zanalogs, 6, value);
            }

        }
    }

    /**
     * Int at offset 364, index 81: 52 + 4 * 78.
     */
    public synchronized int get_zanalogia() {
        int zanalogia = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            zanalogia = cache.zanalogia;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 364);
            zanalogia = mappedBuf.getInt();
            criticalSection.leave();
        }
        return zanalogia;
    }

    public synchronized void set_zanalogia(int zanalogia) {
        storeZanalogia(zanalogia, false);
    }

    /**
     * Writes offset 364 and sets dirtyFlags[81] when mapped.
     */
    private synchronized void storeZanalogia(int zanalogia, boolean isWebUpdate) {
        int value = zanalogia;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.zanalogia = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 364);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_zanalogia] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_zanalogia, 6, value);
            }

        }
    }

    /**
     * Int at offset 368, index 82.
     */
    public synchronized int get_zplusep() {
        int zplusep = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            zplusep = cache.zplusep;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 368);
            zplusep = mappedBuf.getInt();
            criticalSection.leave();
        }
        return zplusep;
    }

    public synchronized void set_zplusep(int zplusep) {
        storeZplusep(zplusep, false);
    }

    /**
     * Mapped write at 368 and flag 82; unmapped, only cache.zplusep changes.
     */
    private synchronized void storeZplusep(int zplusep, boolean isWebUpdate) {
        int value = zplusep;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.zplusep = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 368);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_zplusep] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_zplusep, 6, value);
            }

        }
    }

    /**
     * Int at offset 372, index 83: 52 + 4 * 80.
     */
    public synchronized int get_zpluseq() {
        int zpluseq = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            zpluseq = cache.zpluseq;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 372);
            zpluseq = mappedBuf.getInt();
            criticalSection.leave();
        }
        return zpluseq;
    }

    public synchronized void set_zpluseq(int zpluseq) {
        storeZpluseq(zpluseq, false);
    }

    /**
     * Mapped write at 372, flag 83, code 6.
     */
    private synchronized void storeZpluseq(int zpluseq, boolean isWebUpdate) {
        int value = zpluseq;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.zpluseq = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 372);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_zpluseq] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_zpluseq, 6, value);
            }

        }
    }

    /**
     * Int at offset 376, index 84.
     */
    public synchronized int get_znplusep() {
        int znplusep = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            znplusep = cache.znplusep;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 376);
            znplusep = mappedBuf.getInt();
            criticalSection.leave();
        }
        return znplusep;
    }

    public synchronized void set_znplusep(int znplusep) {
        storeZnplusep(znplusep, false);
    }

    /**
     * Writes offset 376 and flags index 84 in mapped mode.
     */
    private synchronized void storeZnplusep(int znplusep, boolean isWebUpdate) {
        int value = znplusep;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.znplusep = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 376);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_znplusep] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_znplusep, 6, value);
            }

        }
    }

    /**
     * Last field, the int at offset 380 (index 85: 52 + 4 * 82); its four bytes end the 384-byte
     * slot.
     */
    public synchronized int get_znpluseq() {
        int znpluseq = 0;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            znpluseq = cache.znpluseq;
        }
        else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 380);
            znpluseq = mappedBuf.getInt();
            criticalSection.leave();
        }
        return znpluseq;
    }

    public synchronized void set_znpluseq(int znpluseq) {
        storeZnpluseq(znpluseq, false);
    }

    /**
     * Mapped write at 380 and flag 85, the highest index dirtyFlags can hold.
     */
    private synchronized void storeZnpluseq(int znpluseq, boolean isWebUpdate) {
        int value = znpluseq;
        if (mappedBuf == null || mapOffset <= 0) {
            if (cache == null) {
                cache = new RecordData();
            }
            cache.znpluseq = value;
        } else {
            criticalSection.enter();
            mappedBuf.position(mapOffset + 380);
            mappedBuf.putInt(value);
            criticalSection.leave();
            dirtyFlags[FI_znpluseq] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(1109, get_ID32(), FI_znpluseq, 6, value);
            }

        }
    }

    /**
     * Resets all 86 flags. offset() also calls this, so a record starts with nothing to report
     * after each move.
     */
    public void clearDirty() {
        for (int i=0; i<dirtyFlags.length; i ++) {
            dirtyFlags[i] = false;
        }
    }

    /**
     * Lists, in ascending order, every index whose flag is set, starting from 1 so FI_ID32 is
     * never included. For example, after mapped calls to set_r1 and set_lnty the result is {6,
     * 36}. With no changes the result is an empty array.
     */
    public int[] getDirty() {
        ArrayList items = new ArrayList();
        for (int i=1; i<dirtyFlags.length; i ++) {
            if (dirtyFlags[i]) items.add(i);
        }
        int[] fields = new int[items.size()];
        for (int i=0; i<items.size(); i ++) {
            // The list holds Integer objects from autoboxing, so the cast followed by unboxing
            // gives back the plain indices.
            fields[i] = (Integer)items.get(i);
        }
        return fields;
    }

    /**
     * Enables broadcast(); passing null turns it off again.
     */
    public void setDBTable(DBTable dbTable) {
        this.dbTable = dbTable;
    }

    /**
     * Hands this record to the table with no copying, so the receiver sees the live object,
     * including its mapped slot when it has one.
     */
    public void broadcast() {
        if (dbTable != null) {
            dbTable.broadcast(this);
        }
    }

    /**
     * Inner (non-static) class holding cached values, one field for each FI_ index from 1 to 85.
     * Strings start empty and numbers at 0, which is what the getters return for a fresh unmapped
     * record. Some field names differ from their accessors: qVal, wVal, rVal and iVal back get_q,
     * get_w, get_r and get_i.
     */
    class RecordData {
        private String id = "";
        private String idc = "";
        private float fIlimit = 0;
        private float fPlimit = 0;
        private float caWeight = 0;
        private int lnty = 0;
        private int lnty1 = 0;
        private int lnty2 = 0;
        private int lnty3 = 0;
        private int lnty4 = 0;
        private int lnty5 = 0;
        private int lnty6 = 0;
        private int lnty7 = 0;
        private int lnty8 = 0;
        private int lnty9 = 0;
        private float length = 0;
        private float length1 = 0;
        private float length2 = 0;
        private float length3 = 0;
        private float length4 = 0;
        private float length5 = 0;
        private float length6 = 0;
        private float length7 = 0;
        private float length8 = 0;
        private float length9 = 0;
        private int iLnty = 0;
        private int iLnty1 = 0;
        private int iLnty2 = 0;
        private int iLnty3 = 0;
        private int iLnty4 = 0;
        private int iLnty5 = 0;
        private int iLnty6 = 0;
        private int iLnty7 = 0;
        private int iLnty8 = 0;
        private int iLnty9 = 0;
        private float r1 = 0;
        private float x1 = 0;
        private float b1 = 0;
        private float g1 = 0;
        private float r0 = 0;
        private float x0 = 0;
        private float b0 = 0;
        private float g0 = 0;
        private int iNd = 0;
        private int zNd = 0;
        private int st = 0;
        private int zst = 0;
        private int iSt = 0;
        private int zSt = 0;
        private int iBs = 0;
        private int zBs = 0;
        private int qVal = 0;
        private float wVal = 0;
        private float rVal = 0;
        private float iVal = 0;
        private float ws = 0;
        private float rs = 0;
        private float js = 0;
        private float wz = 0;
        private float rz = 0;
        private float iz = 0;
        private float wzs = 0;
        private float rzs = 0;
        private float izs = 0;
        private float wloss = 0;
        private float rloss = 0;
        private int rDv = 0;
        private int dv = 0;
        private int element = 0;
        private int analogp = 0;
        private int analogq = 0;
        private int analogs = 0;
        private int analogia = 0;
        private int plusep = 0;
        private int pluseq = 0;
        private int nplusep = 0;
        private int npluseq = 0;
        private int zanalogp = 0;
        private int zanalogq = 0;
        private int zanalogs = 0;
        private int zanalogia = 0;
        private int zplusep = 0;
        private int zpluseq = 0;
        private int znplusep = 0;
        private int znpluseq = 0;
    }

}
