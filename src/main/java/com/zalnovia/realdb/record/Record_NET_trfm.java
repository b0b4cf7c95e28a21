/*
 * Holds one record of 61 columns. The record lives either at a fixed offset in a shared
 * memory-mapped buffer or, while unmapped, in an in-memory ValueSnapshot. Each column accessor
 * from id to AOR uses the same test, a non-null mappedBuf and bufferOffset above 0, and then
 * either reads or writes the column at bufferOffset plus its fixed byte offset inside the
 * CriticalSection, or uses the snapshot, creating it on first touch. Mapped writes through the
 * store methods also set the column's dirty flag and, unless the write came in through
 * updateWebValue, report the value through WebGlobal when web control mode is on. Index access
 * (getValue, setValue), name access (the FieldTables lists) and the bulk copies (getBytes,
 * syncToMap, clone, serialization) all follow the same column order. A detached record built by
 * clone or deserialization keeps its values in the snapshot, which mapped getters do not read,
 * until syncToMap writes them into the slot.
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
 * Column indices 0 to 60 are shared by getValue, assignValueAt, the getFields tables, dirtyFlags
 * and the column number sent to WebGlobal. The 284-byte image puts the ID32 int at 0, id in 16
 * bytes at 4 and idc in 32 bytes at 20. After those come 58 four-byte ints or floats for columns 3
 * to 60, with column N at 52 + (N − 3) × 4. Every accessor is synchronized on the record and also
 * holds the CriticalSection for any mapped access.
 */
public class Record_NET_trfm implements Serializable, TableRecord
{
    /**
     * Holds -1 until offset() sets it. The mapped test is mappedBuf != null and bufferOffset > 0,
     * so any offset of 0 or less sends every accessor to recordId and the snapshot even when a
     * buffer is attached.
     */
    private int bufferOffset = -1;
    /**
     * Set only through mapBuf. Each mapped access calls position() and then a relative get or put.
     * That pair must not be split by other code moving this buffer's position, and the
     * CriticalSection is held to prevent that.
     */
    private MappedByteBuffer mappedBuf = null;
    /**
     * Must be set through setCS before the record is mapped. Every mapped branch calls enter() and
     * leave() on it with no null check, so a mapped access without it throws NullPointerException.
     */
    private CriticalSection criticalSection = null;

    /**
     * Cached copy of column 0. While unmapped it is the only copy of the id. While mapped, each
     * get_ID32 call overwrites it from the slot. key(int) changes only this cache until syncToMap
     * or set_ID32 writes it out.
     */
    private int	recordId = 0;
    /**
     * Id captured by offset(..., true) right after a move and returned by memoID. It starts at 0,
     * and writeState does not write it.
     */
    private int memoId = 0;		// backup id.

    /**
     * One flag per column index 0 to 60. Only the mapped store methods set them, for indices 1 to
     * 60. offset() and clearDirty reset them all, and getDirty reports them. readObject rebuilds
     * the array because deserialization skips this initializer.
     */
    private boolean[] dirtyFlags = new boolean[61];
    /**
     * Receiver for broadcast(); while it is null, broadcast does nothing.
     */
    private DBTable dbTable = null;

    /**
     * Holds columns 1 to 60 while unmapped. The first getter or setter that takes the unmapped
     * branch creates it. clone and readState fill it in bulk, and syncToMap writes it into the
     * slot and then discards it.
     */
    private ValueSnapshot valueSnapshot = null;

    /**
     * Picks one of five parallel tables from FieldTables.NET_trfm, each indexed by column number:
     * 0 names, 1 cnames, 2 types, 3 fieldIds, 4 fieldSizes. Any other type leaves the result null,
     * so lookupValue and assignByName, which loop over it, need a type from 0 to 4.
     */
    public String[] getFields(int type)
    {
        String[] fieldnames = null;
        switch( type )
        {
          case 0:
            fieldnames = FieldTables.NET_trfm.names;
            break;
          case 1:
            fieldnames = FieldTables.NET_trfm.cnames;
            break;
          case 2:
            fieldnames = FieldTables.NET_trfm.types;
            break;
          case 3:
            fieldnames = FieldTables.NET_trfm.fieldIds;
            break;
          case 4:
            fieldnames = FieldTables.NET_trfm.fieldSizes;
            break;
        }
        return fieldnames;
    }

    /**
     * Dispatches a column index to its getter and boxes the result: String for 1 and 2, Float for
     * 11 to 26, 28 and 36, and Integer for the rest. Indices outside 0 to 60 return null. The
     * cases follow the byte layout, so getValue(i) for i ≥ 3 reads the slot at 52 + (i − 3) × 4.
     */
    public Object getValue( int index )
    {
        Object value = null;
        switch( index )
        {
          case 0:
            // Index 0 goes through get_ID32, which also refreshes the cached recordId when the
            // record is mapped.
            value = get_ID32();
            break;
          case 1:
            value = get_id();
            break;
          case 2:
            value = get_idc();
            break;
          case 3:
            value = get_type();
            break;
          case 4:
            value = get_clntype();
            break;
          case 5:
            value = get_cln();
            break;
          case 6:
            value = get_st();
            break;
          case 7:
            value = get_kvh();
            break;
          case 8:
            value = get_kvm();
            break;
          case 9:
            value = get_kvl();
            break;
          case 10:
            value = get_i_xf();
            break;
          case 11:
            value = get_kvhnom();
            break;
          case 12:
            value = get_kvmnom();
            break;
          case 13:
            value = get_kvlnom();
            break;
          case 14:
            value = get_caph();
            break;
          case 15:
            value = get_capm();
            break;
          case 16:
            value = get_capl();
            break;
          case 17:
            value = get_svhm();
            break;
          case 18:
            value = get_svhl();
            break;
          case 19:
            value = get_svml();
            break;
          case 20:
            value = get_slhm();
            break;
          case 21:
            value = get_slhl();
            break;
          case 22:
            value = get_slml();
            break;
          case 23:
            value = get_nocur();
            break;
          case 24:
            value = get_noloss();
            break;
          case 25:
            value = get_fIlimit();
            break;
          case 26:
            value = get_fPlimit();
            break;
          case 27:
            value = get_iMaxOpNum();
            break;
          case 28:
            value = get_other();
            break;
          case 29:
            value = get_i_nd4();
            break;
          case 30:
            value = get_i_nd5();
            break;
          case 31:
            value = get_i_nd6();
            break;
          case 32:
            value = get_htapty();
            break;
          case 33:
            value = get_mtapty();
            break;
          case 34:
            value = get_htap();
            break;
          case 35:
            value = get_mtap();
            break;
          case 36:
            value = get_ca_weight();
            break;
          case 37:
            value = get_q();
            break;
          case 38:
            value = get_element();
            break;
          case 39:
            value = get_analogtaph();
            break;
          case 40:
            value = get_analogph();
            break;
          case 41:
            value = get_analogqh();
            break;
          case 42:
            value = get_analogsh();
            break;
          case 43:
            value = get_analogiah();
            break;
          case 44:
            value = get_pluseph();
            break;
          case 45:
            value = get_pluseqh();
            break;
          case 46:
            value = get_analogtapm();
            break;
          case 47:
            value = get_analogpm();
            break;
          case 48:
            value = get_analogqm();
            break;
          case 49:
            value = get_analogsm();
            break;
          case 50:
            value = get_analogiam();
            break;
          case 51:
            value = get_plusepm();
            break;
          case 52:
            value = get_pluseqm();
            break;
          case 53:
            value = get_analogpl();
            break;
          case 54:
            value = get_analogql();
            break;
          case 55:
            value = get_analogsl();
            break;
          case 56:
            value = get_analogial();
            break;
          case 57:
            value = get_plusepl();
            break;
          case 58:
            value = get_pluseql();
            break;
          case 59:
            value = get_r_st();
            break;
          case 60:
            value = get_AOR();
            break;
        }
        return value;
    }

    // get value by specified field name type.
    private Object lookupValue(String name, int type)
    {
        // Scans the chosen name table case-insensitively and uses the first matching position as
        // the column index, so a duplicate name later in the table is never reached. No match
        // returns null. Example: a name that matches the entry at position 7, ignoring case,
        // returns get_kvh() boxed as an Integer.
        Object value = null;
        String[] fieldnames = getFields(type);
        for( int i = 0; i < fieldnames.length; i++ )
        {
            if( 0 == name.compareToIgnoreCase(fieldnames[i]) )
            {
                value = getValue(i);
                break;
            }
        }
        return value;
    }

    public Object getValue(String name)
    {
        return lookupValue(name, 0);
    }

    public Object getValueByCName(String name)
    {
        return lookupValue(name, 1);
    }

    /**
     * Returns one boxed value per column in index order, as getValue(int) produces them. The count
     * is the length of getFields(0). writeState relies on this order so that setValues can put
     * each element back into the same column.
     */
    public Vector getValues(int type)
    {
        Vector values = new Vector();
        int num = getFields(0).length;
        for( int i = 0; i < num; i++ )
        {
            // addElement keeps index order, which setValues depends on when a stored vector is
            // read back.
            values.addElement(getValue(i));
        }
        return values;
    }

    /**
     * Local edit path: fromWeb is false, so a mapped write may be echoed to WebGlobal when web
     * control mode is on.
     */
    public boolean setValue(int index, Object value)
    {
        return assignValueAt(index, value, false);
    }

    /**
     * fromWeb is true, so a value that came from the web is not sent back to WebGlobal. On a
     * mapped record the column's dirty flag is still set.
     */
    public boolean updateWebValue(int index, Object value)
    {
        return assignValueAt(index, value, true);
    }

    /**
     * Casts value to the column's box type and calls the matching store method. Returns true for
     * any index 0 to 60 once that call returns, and false for any other index without changing
     * anything. A wrong box type throws ClassCastException, and a null Integer or Float throws
     * NullPointerException when unboxed.
     */
    private boolean assignValueAt(int index, Object value, boolean fromWeb)
    {
        boolean rc = false;
        switch( index )
        {
          // Index 0 goes to set_ID32, which takes no fromWeb flag, so the id column gets no dirty
          // flag and no web notification on either path.
          case 0:
            set_ID32((Integer)value);
            rc = true;
            break;
          case 1:
            // A null String passes the cast and storeId ignores it, yet rc still becomes true.
            storeId((String)value, fromWeb);
            rc = true;
            break;
          case 2:
            storeIdc((String)value, fromWeb);
            rc = true;
            break;
          case 3:
            // Int columns need an Integer box; passing a Float here throws ClassCastException
            // before anything is written.
            storeType(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 4:
            storeClntype(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 5:
            storeCln(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 6:
            storeSt(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 7:
            storeKvh(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 8:
            storeKvm(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 9:
            storeKvl(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 10:
            storeIXf(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 11:
            // Columns 11 to 26 are floats and need a Float box, so setValue(11,
            // Integer.valueOf(5)) throws ClassCastException.
            storeKvhnom(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 12:
            storeKvmnom(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 13:
            storeKvlnom(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 14:
            storeCaph(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 15:
            storeCapm(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 16:
            storeCapl(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 17:
            storeSvhm(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 18:
            storeSvhl(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 19:
            storeSvml(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 20:
            storeSlhm(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 21:
            storeSlhl(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 22:
            storeSlml(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 23:
            storeNocur(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 24:
            storeNoloss(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 25:
            storeFIlimit(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 26:
            storeFPlimit(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 27:
            // Column 27 is an int that lies between the float runs 11 to 26 and column 28.
            storeIMaxOpNum(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 28:
            // Column 28 is a float again, unlike its neighbours 27 and 29.
            storeOther(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 29:
            storeINd4(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 30:
            storeINd5(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 31:
            storeINd6(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 32:
            storeHtapty(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 33:
            storeMtapty(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 34:
            storeHtap(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 35:
            storeMtap(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 36:
            // Column 36 is the last float column; columns 37 to 60 are all ints.
            storeCaWeight(((Float)value).floatValue(), fromWeb);
            rc = true;
            break;
          case 37:
            storeQ(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 38:
            storeElement(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 39:
            storeAnalogtaph(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 40:
            storeAnalogph(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 41:
            storeAnalogqh(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 42:
            storeAnalogsh(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 43:
            storeAnalogiah(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 44:
            storePluseph(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 45:
            storePluseqh(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 46:
            storeAnalogtapm(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 47:
            storeAnalogpm(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 48:
            storeAnalogqm(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 49:
            storeAnalogsm(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 50:
            storeAnalogiam(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 51:
            storePlusepm(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 52:
            storePluseqm(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 53:
            storeAnalogpl(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 54:
            storeAnalogql(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 55:
            storeAnalogsl(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 56:
            storeAnalogial(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 57:
            storePlusepl(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 58:
            storePluseql(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 59:
            storeRSt(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
          case 60:
            storeAOR(((Integer)value).intValue(), fromWeb);
            rc = true;
            break;
        }
        // rc stays false only when no case matched, that is, for an index outside 0 to 60.
        return rc;
    }

    /**
     * Uses the same case-insensitive first-match scan as lookupValue but writes through setValue,
     * so fromWeb is false for every name write. An unknown name returns false and changes nothing.
     * A known name returns setValue's result.
     */
    private boolean assignByName(String name, Object value, int type)
    {
        boolean rc = false;
        String[] fieldnames = getFields(type);
        for( int i = 0; i < fieldnames.length; i++ )
        {
            if( 0 == name.compareToIgnoreCase(fieldnames[i]) )
            {
                rc = setValue(i, value);
                break;
            }
        }
        return rc;
    }

    public boolean setValue(String name, Object value)
    {
        return assignByName(name, value, 0);
    }

    public boolean setValueByCName(String name, Object value)
    {
        return assignByName(name, value, 1);
    }

    /**
     * Puts element i into column i. The && short-circuits, so after the first false no later
     * setValue runs. With 63 elements, columns 0 to 60 are written, index 61 returns false and
     * index 62 is never tried. An exception from a bad cast propagates, and the earlier columns
     * stay written.
     */
    public boolean setValues(Vector values)
    {
        int num = values.size();
        boolean rc = true;
        for( int i = 0; i < num; i++ )
        {
            rc = rc && setValue(i, values.elementAt(i));
        }
        return rc;
    }

    /**
     * Returns the id captured by the last offset(..., true), or 0 if there was none.
     */
    public int memoID()
    {
        return memoId;
    }

    /**
     * Goes through get_ID32, so a mapped record returns the id currently in its slot rather than a
     * stale cache.
     */
    public int key()
    {
        return get_ID32();
    }

    /**
     * Changes only the cached id. A mapped slot keeps its old ID32 until syncToMap or set_ID32
     * writes the new one, and a get_ID32 call before that replaces the cache with the slot's
     * value.
     */
    public void key(int newkey)
    {
        recordId = newkey;
    }

    public int offset()
    {
        return bufferOffset;
    }

    /**
     * Moves the record to a new slot. The offset is set first so that the memo read comes from the
     * new slot. The dirty flags are then cleared, so getDirty reports only edits made after the
     * move.
     */
    public void offset(int offset,boolean memo)
    {
        bufferOffset = offset;
        if( memo )
        {
            // The result is dropped. The call reloads recordId from the new slot when mapBuf is
            // set and the offset is above 0; otherwise memoId receives the existing cache.
            get_ID32();
            memoId = recordId;
        }
        clearDirty();
    }

    /**
     * 4 bytes for ID32, 16 for id, 32 for idc and 58 × 4 for columns 3 to 60 make 284, which
     * equals AOR's offset 280 plus its 4 bytes.
     */
    public int size()
    {
        return 284;
    }

    /**
     * Builds a standalone 284-byte image through the getters, in the platform's native byte order,
     * so it works whether or not the record is mapped. Each put advances the position, so the
     * order must follow the slot layout. After ID32 the position is 4, after id it is 20, and
     * after idc it is 52, the offset get_type reads.
     */
    public byte[] getBytes()
    {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        byte[] idbytes = new byte[0];
        idbytes = new byte[0];
        buffer.putInt(get_ID32());

        // Zero-filled 16-byte field; bytes after the encoded text stay 0, which is the end marker
        // get_id looks for. If the encoding is unsupported, the trace is printed and the field
        // stays zero.
        idbytes = new byte[16];
        byte[] strbytes = new byte[0];
        try
        {
            strbytes = get_id().getBytes(JRDBSet.RtdbEncoding);
        }
        catch( UnsupportedEncodingException uex )
        {
            uex.printStackTrace();
        }
        // Copies byte by byte into the fixed field, so the encoded length decides how much of the
        // 16 bytes is used.
        for (int i = 0; i < strbytes.length; i++)
        {
            idbytes[i] = strbytes[i];
        }
        buffer.put(idbytes);

        // Same zero-padded copy for idc, into 32 bytes that end at position 52.
        idbytes = new byte[32];
        strbytes = new byte[0];
        try
        {
            strbytes = get_idc().getBytes(JRDBSet.RtdbEncoding);
        }
        catch( UnsupportedEncodingException uex )
        {
            uex.printStackTrace();
        }
        for (int i = 0; i < strbytes.length; i++)
        {
            idbytes[i] = strbytes[i];
        }
        buffer.put(idbytes);
        // From here each put is 4 bytes, columns 3 to 60 in order, and the last one ends at 284.
        buffer.putInt(get_type());
        buffer.putInt(get_clntype());
        buffer.putInt(get_cln());
        buffer.putInt(get_st());
        buffer.putInt(get_kvh());
        buffer.putInt(get_kvm());
        buffer.putInt(get_kvl());
        buffer.putInt(get_i_xf());
        buffer.putFloat(get_kvhnom());
        buffer.putFloat(get_kvmnom());
        buffer.putFloat(get_kvlnom());
        buffer.putFloat(get_caph());
        buffer.putFloat(get_capm());
        buffer.putFloat(get_capl());
        buffer.putFloat(get_svhm());
        buffer.putFloat(get_svhl());
        buffer.putFloat(get_svml());
        buffer.putFloat(get_slhm());
        buffer.putFloat(get_slhl());
        buffer.putFloat(get_slml());
        buffer.putFloat(get_nocur());
        buffer.putFloat(get_noloss());
        buffer.putFloat(get_fIlimit());
        buffer.putFloat(get_fPlimit());
        // Column 27 is written with putInt between the float columns, matching its int slot.
        buffer.putInt(get_iMaxOpNum());
        buffer.putFloat(get_other());
        buffer.putInt(get_i_nd4());
        buffer.putInt(get_i_nd5());
        buffer.putInt(get_i_nd6());
        buffer.putInt(get_htapty());
        buffer.putInt(get_mtapty());
        buffer.putInt(get_htap());
        buffer.putInt(get_mtap());
        buffer.putFloat(get_ca_weight());
        buffer.putInt(get_q());
        buffer.putInt(get_element());
        buffer.putInt(get_analogtaph());
        buffer.putInt(get_analogph());
        buffer.putInt(get_analogqh());
        buffer.putInt(get_analogsh());
        buffer.putInt(get_analogiah());
        buffer.putInt(get_pluseph());
        buffer.putInt(get_pluseqh());
        buffer.putInt(get_analogtapm());
        buffer.putInt(get_analogpm());
        buffer.putInt(get_analogqm());
        buffer.putInt(get_analogsm());
        buffer.putInt(get_analogiam());
        buffer.putInt(get_plusepm());
        buffer.putInt(get_pluseqm());
        buffer.putInt(get_analogpl());
        buffer.putInt(get_analogql());
        buffer.putInt(get_analogsl());
        buffer.putInt(get_analogial());
        buffer.putInt(get_plusepl());
        buffer.putInt(get_pluseql());
        buffer.putInt(get_r_st());
        buffer.putInt(get_AOR());
        // allocate(size()) created a 284-byte backing array, so array() returns exactly the image
        // with no spare capacity.
        return buffer.array();
    }

    /**
     * Pushes state from this object into its slot, and only when the record is mapped. It first
     * writes the cached recordId. If a snapshot exists, it then writes columns 1 to 60 from it and
     * drops it. Unlike the store methods, it sets no dirty flags and sends nothing to WebGlobal.
     * It is the step that makes a cloned or deserialized record's values visible once mapped,
     * because mapped getters do not read the snapshot.
     */
    public synchronized void syncToMap()
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        byte[] idbytes = new byte[0];

            idbytes = new byte[0];
        criticalSection.enter();
        // Only this first position() is absolute; each later put is relative. Each column
        // therefore lands at its getter's offset only because the puts follow layout order: 4 + 16
        // + 32 + 58 × 4 = 284 bytes.
        mappedBuf.position(bufferOffset);
        // Written even without a snapshot, so an id set by key(int) reaches the slot here.
        mappedBuf.putInt(recordId);
            if( null != valueSnapshot )
            {
            // Same zero-padded 16-byte field as in getBytes, filled from the snapshot's id.
            idbytes = new byte[16];
            byte[] strbytes = new byte[0];
            try
            {
                strbytes = valueSnapshot.id.getBytes(JRDBSet.RtdbEncoding);
            }
            catch( UnsupportedEncodingException uex )
            {
                uex.printStackTrace();
            }
            for (int i = 0; i < strbytes.length; i++)
            {
                idbytes[i] = strbytes[i];
            }
            mappedBuf.put(idbytes);

            idbytes = new byte[32];
            strbytes = new byte[0];
            try
            {
                strbytes = valueSnapshot.idc.getBytes(JRDBSet.RtdbEncoding);
            }
            catch( UnsupportedEncodingException uex )
            {
                uex.printStackTrace();
            }
            for (int i = 0; i < strbytes.length; i++)
            {
                idbytes[i] = strbytes[i];
            }
            mappedBuf.put(idbytes);
            // Columns 3 to 60 follow as 4-byte puts in column order, type at 52 through AOR at
            // 280.
            mappedBuf.putInt(valueSnapshot.type);
            mappedBuf.putInt(valueSnapshot.clntype);
            mappedBuf.putInt(valueSnapshot.cln);
            mappedBuf.putInt(valueSnapshot.st);
            mappedBuf.putInt(valueSnapshot.kvh);
            mappedBuf.putInt(valueSnapshot.kvm);
            mappedBuf.putInt(valueSnapshot.kvl);
            mappedBuf.putInt(valueSnapshot.iXf);
            mappedBuf.putFloat(valueSnapshot.kvhnom);
            mappedBuf.putFloat(valueSnapshot.kvmnom);
            mappedBuf.putFloat(valueSnapshot.kvlnom);
            mappedBuf.putFloat(valueSnapshot.caph);
            mappedBuf.putFloat(valueSnapshot.capm);
            mappedBuf.putFloat(valueSnapshot.capl);
            mappedBuf.putFloat(valueSnapshot.svhm);
            mappedBuf.putFloat(valueSnapshot.svhl);
            mappedBuf.putFloat(valueSnapshot.svml);
            mappedBuf.putFloat(valueSnapshot.slhm);
            mappedBuf.putFloat(valueSnapshot.slhl);
            mappedBuf.putFloat(valueSnapshot.slml);
            mappedBuf.putFloat(valueSnapshot.nocur);
            mappedBuf.putFloat(valueSnapshot.noloss);
            mappedBuf.putFloat(valueSnapshot.fIlimit);
            mappedBuf.putFloat(valueSnapshot.fPlimit);
            mappedBuf.putInt(valueSnapshot.iMaxOpNum);
            mappedBuf.putFloat(valueSnapshot.other);
            mappedBuf.putInt(valueSnapshot.iNd4);
            mappedBuf.putInt(valueSnapshot.iNd5);
            mappedBuf.putInt(valueSnapshot.iNd6);
            mappedBuf.putInt(valueSnapshot.htapty);
            mappedBuf.putInt(valueSnapshot.mtapty);
            mappedBuf.putInt(valueSnapshot.htap);
            mappedBuf.putInt(valueSnapshot.mtap);
            mappedBuf.putFloat(valueSnapshot.caWeight);
            mappedBuf.putInt(valueSnapshot.q);
            mappedBuf.putInt(valueSnapshot.element);
            mappedBuf.putInt(valueSnapshot.analogtaph);
            mappedBuf.putInt(valueSnapshot.analogph);
            mappedBuf.putInt(valueSnapshot.analogqh);
            mappedBuf.putInt(valueSnapshot.analogsh);
            mappedBuf.putInt(valueSnapshot.analogiah);
            mappedBuf.putInt(valueSnapshot.pluseph);
            mappedBuf.putInt(valueSnapshot.pluseqh);
            mappedBuf.putInt(valueSnapshot.analogtapm);
            mappedBuf.putInt(valueSnapshot.analogpm);
            mappedBuf.putInt(valueSnapshot.analogqm);
            mappedBuf.putInt(valueSnapshot.analogsm);
            mappedBuf.putInt(valueSnapshot.analogiam);
            mappedBuf.putInt(valueSnapshot.plusepm);
            mappedBuf.putInt(valueSnapshot.pluseqm);
            mappedBuf.putInt(valueSnapshot.analogpl);
            mappedBuf.putInt(valueSnapshot.analogql);
            mappedBuf.putInt(valueSnapshot.analogsl);
            mappedBuf.putInt(valueSnapshot.analogial);
            mappedBuf.putInt(valueSnapshot.plusepl);
            mappedBuf.putInt(valueSnapshot.pluseql);
            mappedBuf.putInt(valueSnapshot.rSt);
            mappedBuf.putInt(valueSnapshot.AOR);
            // Once the snapshot is gone, a later syncToMap writes only the id. Mapped getters
            // never read the snapshot, and a later unmapped access would create a fresh, zeroed
            // one.
            valueSnapshot = null;
            }
        criticalSection.leave();
        }
    }

    /**
     * Only recordId is cached, and every other column is read live from the map, so refreshing the
     * id is all there is to reload.
     */
    public synchronized void syncFromMap()
    {
        get_ID32();
    }

    /**
     * Only stores the buffer. Mapped behaviour also needs bufferOffset above 0 and a
     * CriticalSection from setCS.
     */
    public void mapBuf(MappedByteBuffer mappedBuf)
    {
        this.mappedBuf = mappedBuf;
    }

    /**
     * Writes bufferOffset, then a Vector of every column's boxed value from getValues, read live
     * from the map when the record is mapped. mappedBuf, criticalSection, dbTable, memoId and the
     * dirty flags are not written.
     */
    private void writeState(ObjectOutputStream os) throws IOException
    {
        os.writeInt(bufferOffset);
        os.writeObject(getValues(0));
    }

    /**
     * Reads the same two items in the same order. On a freshly deserialized object mappedBuf is
     * null, so setValues puts every value into recordId and a new snapshot even when the restored
     * offset is positive. The record stays detached until mapBuf and setCS attach it and syncToMap
     * copies the snapshot in.
     */
    private void readState(ObjectInputStream is) throws IOException, ClassNotFoundException
    {
        bufferOffset = is.readInt();
        setValues((Vector)is.readObject());
    }

    /**
     * Replaces default serialization, so only the two items from writeState go into the stream,
     * and readObject must read exactly those two back.
     */
    private void writeObject(ObjectOutputStream os) throws IOException
    {
        writeState(os);
    }

    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException
    {
        // Deserialization does not run this class's field initializers, so dirtyFlags would be
        // null and the first mapped store or clearDirty would throw; it is rebuilt before the
        // values are restored. The other fields keep Java defaults: a null buffer,
        // CriticalSection, snapshot and table.
        dirtyFlags = new boolean[61];
        readState(is);
    }

    /**
     * Returns a detached copy rather than a field-by-field copy. The new record has bufferOffset
     * -1 and no buffer, CriticalSection or table. Its snapshot is filled from this record's
     * current values, read from the map if this record is mapped. memoId and the dirty flags start
     * fresh, and super.clone() is not called.
     */
    @Override
    public Object clone()
    {
        Record_NET_trfm rcd = new Record_NET_trfm();
        // Created before filling so that each assignment below lands in the clone's snapshot. The
        // clone's getters return these values because the clone is unmapped.
        rcd.valueSnapshot = new ValueSnapshot();
        // The cached id is copied directly, so it is whatever this record's last get_ID32,
        // set_ID32 or key(int) left there.
        rcd.recordId = recordId;
            rcd.valueSnapshot.id = get_id();
            rcd.valueSnapshot.idc = get_idc();
            rcd.valueSnapshot.type = get_type();
            rcd.valueSnapshot.clntype = get_clntype();
            rcd.valueSnapshot.cln = get_cln();
            rcd.valueSnapshot.st = get_st();
            rcd.valueSnapshot.kvh = get_kvh();
            rcd.valueSnapshot.kvm = get_kvm();
            rcd.valueSnapshot.kvl = get_kvl();
            rcd.valueSnapshot.iXf = get_i_xf();
            rcd.valueSnapshot.kvhnom = get_kvhnom();
            rcd.valueSnapshot.kvmnom = get_kvmnom();
            rcd.valueSnapshot.kvlnom = get_kvlnom();
            rcd.valueSnapshot.caph = get_caph();
            rcd.valueSnapshot.capm = get_capm();
            rcd.valueSnapshot.capl = get_capl();
            rcd.valueSnapshot.svhm = get_svhm();
            rcd.valueSnapshot.svhl = get_svhl();
            rcd.valueSnapshot.svml = get_svml();
            rcd.valueSnapshot.slhm = get_slhm();
            rcd.valueSnapshot.slhl = get_slhl();
            rcd.valueSnapshot.slml = get_slml();
            rcd.valueSnapshot.nocur = get_nocur();
            rcd.valueSnapshot.noloss = get_noloss();
            rcd.valueSnapshot.fIlimit = get_fIlimit();
            rcd.valueSnapshot.fPlimit = get_fPlimit();
            rcd.valueSnapshot.iMaxOpNum = get_iMaxOpNum();
            rcd.valueSnapshot.other = get_other();
            rcd.valueSnapshot.iNd4 = get_i_nd4();
            rcd.valueSnapshot.iNd5 = get_i_nd5();
            rcd.valueSnapshot.iNd6 = get_i_nd6();
            rcd.valueSnapshot.htapty = get_htapty();
            rcd.valueSnapshot.mtapty = get_mtapty();
            rcd.valueSnapshot.htap = get_htap();
            rcd.valueSnapshot.mtap = get_mtap();
            rcd.valueSnapshot.caWeight = get_ca_weight();
            rcd.valueSnapshot.q = get_q();
            rcd.valueSnapshot.element = get_element();
            rcd.valueSnapshot.analogtaph = get_analogtaph();
            rcd.valueSnapshot.analogph = get_analogph();
            rcd.valueSnapshot.analogqh = get_analogqh();
            rcd.valueSnapshot.analogsh = get_analogsh();
            rcd.valueSnapshot.analogiah = get_analogiah();
            rcd.valueSnapshot.pluseph = get_pluseph();
            rcd.valueSnapshot.pluseqh = get_pluseqh();
            rcd.valueSnapshot.analogtapm = get_analogtapm();
            rcd.valueSnapshot.analogpm = get_analogpm();
            rcd.valueSnapshot.analogqm = get_analogqm();
            rcd.valueSnapshot.analogsm = get_analogsm();
            rcd.valueSnapshot.analogiam = get_analogiam();
            rcd.valueSnapshot.plusepm = get_plusepm();
            rcd.valueSnapshot.pluseqm = get_pluseqm();
            rcd.valueSnapshot.analogpl = get_analogpl();
            rcd.valueSnapshot.analogql = get_analogql();
            rcd.valueSnapshot.analogsl = get_analogsl();
            rcd.valueSnapshot.analogial = get_analogial();
            rcd.valueSnapshot.plusepl = get_plusepl();
            rcd.valueSnapshot.pluseql = get_pluseql();
            rcd.valueSnapshot.rSt = get_r_st();
            rcd.valueSnapshot.AOR = get_AOR();
        return rcd;
    }
	
    /**
     * The same object guards every position-then-read and position-then-write pair this record
     * performs on mappedBuf. It must be set before any mapped access.
     */
    public void setCS( CriticalSection cs )
    {
        criticalSection = cs;
    }

    /**
     * Copies columns 1 to 60 from another record through the public setters. On a mapped record
     * each setter sets its dirty flag and may notify WebGlobal, even when the value does not
     * change. other must be a Record_NET_trfm or the cast throws ClassCastException. When changeID
     * is false, column 0 is left alone.
     */
    public void setRecord(Object other, boolean changeID)
    {
        Record_NET_trfm otherRec = (Record_NET_trfm)other;
        if( changeID )
        {
            // Reads otherRec's cached recordId field directly, so the copied id is the one its
            // last get_ID32, set_ID32 or key(int) left there.
            set_ID32(otherRec.recordId);
        }
        // Values are read from otherRec live, from its map or its snapshot, and written in column
        // order 1 to 60.
        set_id(otherRec.get_id());
        set_idc(otherRec.get_idc());
        set_type(otherRec.get_type());
        set_clntype(otherRec.get_clntype());
        set_cln(otherRec.get_cln());
        set_st(otherRec.get_st());
        set_kvh(otherRec.get_kvh());
        set_kvm(otherRec.get_kvm());
        set_kvl(otherRec.get_kvl());
        set_i_xf(otherRec.get_i_xf());
        set_kvhnom(otherRec.get_kvhnom());
        set_kvmnom(otherRec.get_kvmnom());
        set_kvlnom(otherRec.get_kvlnom());
        set_caph(otherRec.get_caph());
        set_capm(otherRec.get_capm());
        set_capl(otherRec.get_capl());
        set_svhm(otherRec.get_svhm());
        set_svhl(otherRec.get_svhl());
        set_svml(otherRec.get_svml());
        set_slhm(otherRec.get_slhm());
        set_slhl(otherRec.get_slhl());
        set_slml(otherRec.get_slml());
        set_nocur(otherRec.get_nocur());
        set_noloss(otherRec.get_noloss());
        set_fIlimit(otherRec.get_fIlimit());
        set_fPlimit(otherRec.get_fPlimit());
        set_iMaxOpNum(otherRec.get_iMaxOpNum());
        set_other(otherRec.get_other());
        set_i_nd4(otherRec.get_i_nd4());
        set_i_nd5(otherRec.get_i_nd5());
        set_i_nd6(otherRec.get_i_nd6());
        set_htapty(otherRec.get_htapty());
        set_mtapty(otherRec.get_mtapty());
        set_htap(otherRec.get_htap());
        set_mtap(otherRec.get_mtap());
        set_ca_weight(otherRec.get_ca_weight());
        set_q(otherRec.get_q());
        set_element(otherRec.get_element());
        set_analogtaph(otherRec.get_analogtaph());
        set_analogph(otherRec.get_analogph());
        set_analogqh(otherRec.get_analogqh());
        set_analogsh(otherRec.get_analogsh());
        set_analogiah(otherRec.get_analogiah());
        set_pluseph(otherRec.get_pluseph());
        set_pluseqh(otherRec.get_pluseqh());
        set_analogtapm(otherRec.get_analogtapm());
        set_analogpm(otherRec.get_analogpm());
        set_analogqm(otherRec.get_analogqm());
        set_analogsm(otherRec.get_analogsm());
        set_analogiam(otherRec.get_analogiam());
        set_plusepm(otherRec.get_plusepm());
        set_pluseqm(otherRec.get_pluseqm());
        set_analogpl(otherRec.get_analogpl());
        set_analogql(otherRec.get_analogql());
        set_analogsl(otherRec.get_analogsl());
        set_analogial(otherRec.get_analogial());
        set_plusepl(otherRec.get_plusepl());
        set_pluseql(otherRec.get_pluseql());
        set_r_st(otherRec.get_r_st());
        set_AOR(otherRec.get_AOR());
    }

    /**
     * Compares the cached recordId first, then each column through the getters, and returns false
     * at the first difference. Floats use !=, so a NaN column never equals itself and 0.0f equals
     * -0.0f. A mapped record can equal an unmapped one, because each getter reads whichever store
     * applies to its own record.
     */
    @Override
    public boolean equals(Object another)
    {
        if( !(another instanceof Record_NET_trfm) )
        {
            return false;
        }
        Record_NET_trfm otherRec = (Record_NET_trfm)another;
        // The cached ids are compared, not fresh reads from the map.
        if( recordId != otherRec.recordId )
        {
            return false;
        }
        if( !get_id().equals(otherRec.get_id()) )
        {
            return false;
        }
        if( !get_idc().equals(otherRec.get_idc()) )
        {
            return false;
        }
        if( get_type() != otherRec.get_type() )
        {
            return false;
        }
        if( get_clntype() != otherRec.get_clntype() )
        {
            return false;
        }
        if( get_cln() != otherRec.get_cln() )
        {
            return false;
        }
        if( get_st() != otherRec.get_st() )
        {
            return false;
        }
        if( get_kvh() != otherRec.get_kvh() )
        {
            return false;
        }
        if( get_kvm() != otherRec.get_kvm() )
        {
            return false;
        }
        if( get_kvl() != otherRec.get_kvl() )
        {
            return false;
        }
        if( get_i_xf() != otherRec.get_i_xf() )
        {
            return false;
        }
        // Float comparisons start with column 11 and use exact equality with no tolerance.
        if( get_kvhnom() != otherRec.get_kvhnom() )
        {
            return false;
        }
        if( get_kvmnom() != otherRec.get_kvmnom() )
        {
            return false;
        }
        if( get_kvlnom() != otherRec.get_kvlnom() )
        {
            return false;
        }
        if( get_caph() != otherRec.get_caph() )
        {
            return false;
        }
        if( get_capm() != otherRec.get_capm() )
        {
            return false;
        }
        if( get_capl() != otherRec.get_capl() )
        {
            return false;
        }
        if( get_svhm() != otherRec.get_svhm() )
        {
            return false;
        }
        if( get_svhl() != otherRec.get_svhl() )
        {
            return false;
        }
        if( get_svml() != otherRec.get_svml() )
        {
            return false;
        }
        if( get_slhm() != otherRec.get_slhm() )
        {
            return false;
        }
        if( get_slhl() != otherRec.get_slhl() )
        {
            return false;
        }
        if( get_slml() != otherRec.get_slml() )
        {
            return false;
        }
        if( get_nocur() != otherRec.get_nocur() )
        {
            return false;
        }
        if( get_noloss() != otherRec.get_noloss() )
        {
            return false;
        }
        if( get_fIlimit() != otherRec.get_fIlimit() )
        {
            return false;
        }
        if( get_fPlimit() != otherRec.get_fPlimit() )
        {
            return false;
        }
        if( get_iMaxOpNum() != otherRec.get_iMaxOpNum() )
        {
            return false;
        }
        if( get_other() != otherRec.get_other() )
        {
            return false;
        }
        if( get_i_nd4() != otherRec.get_i_nd4() )
        {
            return false;
        }
        if( get_i_nd5() != otherRec.get_i_nd5() )
        {
            return false;
        }
        if( get_i_nd6() != otherRec.get_i_nd6() )
        {
            return false;
        }
        if( get_htapty() != otherRec.get_htapty() )
        {
            return false;
        }
        if( get_mtapty() != otherRec.get_mtapty() )
        {
            return false;
        }
        if( get_htap() != otherRec.get_htap() )
        {
            return false;
        }
        if( get_mtap() != otherRec.get_mtap() )
        {
            return false;
        }
        if( get_ca_weight() != otherRec.get_ca_weight() )
        {
            return false;
        }
        if( get_q() != otherRec.get_q() )
        {
            return false;
        }
        if( get_element() != otherRec.get_element() )
        {
            return false;
        }
        if( get_analogtaph() != otherRec.get_analogtaph() )
        {
            return false;
        }
        if( get_analogph() != otherRec.get_analogph() )
        {
            return false;
        }
        if( get_analogqh() != otherRec.get_analogqh() )
        {
            return false;
        }
        if( get_analogsh() != otherRec.get_analogsh() )
        {
            return false;
        }
        if( get_analogiah() != otherRec.get_analogiah() )
        {
            return false;
        }
        if( get_pluseph() != otherRec.get_pluseph() )
        {
            return false;
        }
        if( get_pluseqh() != otherRec.get_pluseqh() )
        {
            return false;
        }
        if( get_analogtapm() != otherRec.get_analogtapm() )
        {
            return false;
        }
        if( get_analogpm() != otherRec.get_analogpm() )
        {
            return false;
        }
        if( get_analogqm() != otherRec.get_analogqm() )
        {
            return false;
        }
        if( get_analogsm() != otherRec.get_analogsm() )
        {
            return false;
        }
        if( get_analogiam() != otherRec.get_analogiam() )
        {
            return false;
        }
        if( get_plusepm() != otherRec.get_plusepm() )
        {
            return false;
        }
        if( get_pluseqm() != otherRec.get_pluseqm() )
        {
            return false;
        }
        if( get_analogpl() != otherRec.get_analogpl() )
        {
            return false;
        }
        if( get_analogql() != otherRec.get_analogql() )
        {
            return false;
        }
        if( get_analogsl() != otherRec.get_analogsl() )
        {
            return false;
        }
        if( get_analogial() != otherRec.get_analogial() )
        {
            return false;
        }
        if( get_plusepl() != otherRec.get_plusepl() )
        {
            return false;
        }
        if( get_pluseql() != otherRec.get_pluseql() )
        {
            return false;
        }
        if( get_r_st() != otherRec.get_r_st() )
        {
            return false;
        }
        if( get_AOR() != otherRec.get_AOR() )
        {
            return false;
        }
        return true;
    }

    /**
     * When mapped, reloads recordId from slot offset 0 and returns it; otherwise returns the cache
     * unchanged. It is the one getter that updates object state, and offset(), syncFromMap, key()
     * and each web notification depend on that.
     */
    public synchronized int get_ID32()
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        // position and getInt both run inside the CriticalSection because getInt reads at the
        // buffer's current position, which other code using this buffer object could move between
        // the two calls.
        mappedBuf.position(bufferOffset + 0);
        recordId = mappedBuf.getInt();
        criticalSection.leave();
        }
        return recordId;
    }

    /**
     * Updates the cache first so the id is kept while unmapped; when mapped, it also writes slot
     * offset 0. Unlike the store methods for columns 1 to 60, it sets no dirty flag and sends no
     * web notification.
     */
    public synchronized void set_ID32( int value )
    {
        recordId = value;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 0);
        mappedBuf.putInt(recordId);
        criticalSection.leave();
        }
    }

    /**
     * Reads the 16-byte field at offset 4. Bytes before the first zero are copied into a
     * zero-filled array, then all 16 bytes are decoded and trimmed. trim removes the trailing NUL
     * characters because it strips every char at or below a space, and it also strips real leading
     * or trailing spaces. Example: T1 followed by 14 zero bytes decodes to T1 plus 14 NULs and
     * trims to T1.
     */
    public synchronized String get_id()
    {
        String value = "";
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 4);
        byte[] sbytes = new byte[16];
        byte[] strbytes = new byte[16];
        mappedBuf.get(sbytes);
        int i;
        // Stops at the first zero byte, so nonzero bytes after an embedded zero are dropped.
        for( i = 0; i < sbytes.length; i++ )
        {
            if( sbytes[i] != 0 )
            {
                strbytes[i] = sbytes[i];
            }
            else
            {
                break;
            }
        }
        try
        {
            // An unsupported encoding prints the trace and leaves value as it was initialized.
            value = (new String(strbytes,JRDBSet.RtdbEncoding)).trim();
        }
        catch( UnsupportedEncodingException uex )
        {
            uex.printStackTrace();
        }
        criticalSection.leave();
        }
        else
        {
            // A read while unmapped also creates the snapshot, so the snapshot's defaults become
            // the answer.
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.id;
        }
        return value;
    }

    /**
     * Local edit entry point; fromWeb is false.
     */
    public synchronized void set_id( String value )
    {
        storeId(value, false);
    }

    /**
     * Stores column 1, and a null value is ignored with no effect. The value passes through
     * Utils.getLimitString with 15 first, and that result is what goes to the slot, the snapshot
     * and WebGlobal. A mapped write replaces the whole 16-byte field, then sets dirtyFlags[1] and
     * may notify.
     */
    private synchronized void storeId( String value, boolean fromWeb )
    {
        if( null == value )
        {
            return;
        }
                        // 15 is one less than the 16-byte field.
                        value = Utils.getLimitString(value,15);
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 4);
                        // A fresh zero array is used on each write, so no byte of a longer
                        // previous id survives a shorter new one.
                        byte[] strbytes = new byte[16];
        byte[] idbytes = new byte[0];
        try
        {
            idbytes = value.getBytes(JRDBSet.RtdbEncoding);
        }
        catch( UnsupportedEncodingException uex )
        {
            uex.printStackTrace();
        }
        int i;
        // Encoded bytes beyond the 16-byte slot are dropped. The rest of strbytes stays zero, so
        // a shorter value is zero-padded and get_id finds the end.
        for( i = 0; i < idbytes.length && i < strbytes.length; i++ )
        {
            strbytes[i] = idbytes[i];
        }
        mappedBuf.put(strbytes);
        criticalSection.leave();
            // The dirty flag and notification come after leave(); the notification's get_ID32
            // enters the CriticalSection on its own.
            dirtyFlags[1] = true;
            // Sent only for a local edit (fromWeb false) while WebGlobal.isWeb and isControlMode
            // are both true. The unmapped branch below never notifies and never marks a column
            // dirty.
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                // The arguments include the record's current ID32 and the column index, 1 here,
                // the same index getValue uses for id.
                WebGlobal.setValue(1110, get_ID32(), 1, 13, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            // Unmapped writes touch only the snapshot; syncToMap later moves them into a slot.
            valueSnapshot.id = value;
        }
    }

    /**
     * Same decoding as get_id, over the 32-byte field at offset 20, which ends at 52 where column
     * 3 begins.
     */
    public synchronized String get_idc()
    {
        String value = "";
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 20);
        byte[] sbytes = new byte[32];
        byte[] strbytes = new byte[32];
        mappedBuf.get(sbytes);
        int i;
        for( i = 0; i < sbytes.length; i++ )
        {
            if( sbytes[i] != 0 )
            {
                strbytes[i] = sbytes[i];
            }
            else
            {
                break;
            }
        }
        try
        {
            // Trailing NULs from the unused part of the 32 bytes are removed by trim, as in
            // get_id.
            value = (new String(strbytes,JRDBSet.RtdbEncoding)).trim();
        }
        catch( UnsupportedEncodingException uex )
        {
            uex.printStackTrace();
        }
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.idc;
        }
        return value;
    }

    public synchronized void set_idc( String value )
    {
        storeIdc(value, false);
    }

    /**
     * Column 2 counterpart of storeId: a null value is ignored, the limit is 31, the field is 32
     * bytes at offset 20, and the dirty slot and notified column are both 2.
     */
    private synchronized void storeIdc( String value, boolean fromWeb )
    {
        if( null == value )
        {
            return;
        }
                        // 31 is one less than the 32-byte field.
                        value = Utils.getLimitString(value,31);
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 20);
                        byte[] strbytes = new byte[32];
        byte[] idbytes = new byte[0];
        try
        {
            idbytes = value.getBytes(JRDBSet.RtdbEncoding);
        }
        catch( UnsupportedEncodingException uex )
        {
            uex.printStackTrace();
        }
        int i;
        // Same bounded copy as in storeId, capped at 32 bytes here.
        for( i = 0; i < idbytes.length && i < strbytes.length; i++ )
        {
            strbytes[i] = idbytes[i];
        }
        mappedBuf.put(strbytes);
        criticalSection.leave();
            dirtyFlags[2] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 2, 13, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.idc = value;
        }
    }

    /**
     * Column 3 is the first 4-byte column. It is read at bufferOffset + 52, right after the string
     * fields (4 + 16 + 32). With bufferOffset 1000 it reads bytes 1052 to 1055.
     */
    public synchronized int get_type()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 52);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            // Unmapped reads return the snapshot's value, which is 0 until something sets it.
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.type;
        }
        return value;
    }

    public synchronized void set_type( int value )
    {
        storeType(value, false);
    }

    /**
     * Column 3 store, 4 bytes at +52. A mapped write sets dirtyFlags[3] and, for a local edit in
     * web control mode, sends column 3. An unmapped write only fills the snapshot.
     */
    private synchronized void storeType( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 52);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[3] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                // The column index 3 and the code 5 are passed as given. The int columns in this
                // class pass 5 or 6, the float columns 11 and the strings 13.
                WebGlobal.setValue(1110, get_ID32(), 3, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.type = value;
        }
    }

    /**
     * Column 4: int at +56 (52 + 1 × 4), the second put after idc in getBytes and syncToMap.
     */
    public synchronized int get_clntype()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 56);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.clntype;
        }
        return value;
    }

    public synchronized void set_clntype( int value )
    {
        storeClntype(value, false);
    }

    /**
     * Column 4 store at +56. The same index 4 marks dirtyFlags and goes to WebGlobal, so getDirty
     * and the web side agree on the column.
     */
    private synchronized void storeClntype( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 56);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[4] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 4, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.clntype = value;
        }
    }

    /**
     * Column 5: int at +60 (52 + 2 × 4).
     */
    public synchronized int get_cln()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 60);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.cln;
        }
        return value;
    }

    public synchronized void set_cln( int value )
    {
        storeCln(value, false);
    }

    /**
     * Column 5 store at +60. The dirty flag is set only on the mapped path, so unmapped edits
     * never appear in getDirty.
     */
    private synchronized void storeCln( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 60);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[5] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 5, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.cln = value;
        }
    }

    /**
     * Column 6: int at +64 (52 + 3 × 4).
     */
    public synchronized int get_st()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 64);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.st;
        }
        return value;
    }

    public synchronized void set_st( int value )
    {
        storeSt(value, false);
    }

    /**
     * Column 6 store at +64. Index 6 is both the dirty slot and the reported column, and
     * getValue(6) reads the value back through get_st.
     */
    private synchronized void storeSt( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 64);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[6] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 6, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.st = value;
        }
    }

    /**
     * Column 7: int at +68 (52 + 4 × 4); with bufferOffset 1000 it reads bytes 1068 to 1071.
     */
    public synchronized int get_kvh()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 68);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.kvh;
        }
        return value;
    }

    public synchronized void set_kvh( int value )
    {
        storeKvh(value, false);
    }

    /**
     * Column 7 store at +68. A write from updateWebValue still marks dirtyFlags[7] but skips the
     * notification.
     */
    private synchronized void storeKvh( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 68);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[7] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 7, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.kvh = value;
        }
    }

    /**
     * Column 8: int at +72 (52 + 5 × 4).
     */
    public synchronized int get_kvm()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 72);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.kvm;
        }
        return value;
    }

    public synchronized void set_kvm( int value )
    {
        storeKvm(value, false);
    }

    /**
     * Column 8 store at +72. In the mapped path the write, the dirty flag and the notification
     * happen in that order.
     */
    private synchronized void storeKvm( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 72);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[8] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 8, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.kvm = value;
        }
    }

    /**
     * Column 9: int at +76 (52 + 6 × 4).
     */
    public synchronized int get_kvl()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 76);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.kvl;
        }
        return value;
    }

    public synchronized void set_kvl( int value )
    {
        storeKvl(value, false);
    }

    /**
     * Column 9 store at +76. An unmapped write is kept in the snapshot until syncToMap puts it at
     * this offset.
     */
    private synchronized void storeKvl( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 76);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[9] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 9, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.kvl = value;
        }
    }

    /**
     * Column 10: int at +80, the last int before the float run of columns 11 to 26.
     */
    public synchronized int get_i_xf()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 80);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.iXf;
        }
        return value;
    }

    public synchronized void set_i_xf( int value )
    {
        storeIXf(value, false);
    }

    /**
     * Column 10 store at +80, marking dirtyFlags[10] when mapped.
     */
    private synchronized void storeIXf( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 80);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[10] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 10, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.iXf = value;
        }
    }

    /**
     * Column 11 is the first float column. getFloat reads 4 bytes at +84 (52 + 8 × 4), decoded in
     * the byte order set on mappedBuf.
     */
    public synchronized float get_kvhnom()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 84);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.kvhnom;
        }
        return value;
    }

    public synchronized void set_kvhnom( float value )
    {
        storeKvhnom(value, false);
    }

    /**
     * Column 11 store: putFloat at +84 and dirtyFlags[11] when mapped. Unmapped, the float goes to
     * the snapshot unchanged.
     */
    private synchronized void storeKvhnom( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 84);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[11] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 11, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.kvhnom = value;
        }
    }

    /**
     * Column 12: float at +88 (52 + 9 × 4).
     */
    public synchronized float get_kvmnom()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 88);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.kvmnom;
        }
        return value;
    }

    public synchronized void set_kvmnom( float value )
    {
        storeKvmnom(value, false);
    }

    /**
     * Column 12 store at +88. Because equals compares floats exactly, storing a value that differs
     * only in the last bit makes the records unequal.
     */
    private synchronized void storeKvmnom( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 88);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[12] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 12, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.kvmnom = value;
        }
    }

    /**
     * Column 13: float at +92 (52 + 10 × 4).
     */
    public synchronized float get_kvlnom()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 92);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.kvlnom;
        }
        return value;
    }

    public synchronized void set_kvlnom( float value )
    {
        storeKvlnom(value, false);
    }

    /**
     * Column 13 store at +92; the notification sends column 13 with the float value.
     */
    private synchronized void storeKvlnom( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 92);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[13] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 13, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.kvlnom = value;
        }
    }

    /**
     * Column 14: float at +96 (52 + 11 × 4).
     */
    public synchronized float get_caph()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 96);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.caph;
        }
        return value;
    }

    public synchronized void set_caph( float value )
    {
        storeCaph(value, false);
    }

    /**
     * Column 14 store at +96, with dirtyFlags[14] set on the mapped path only.
     */
    private synchronized void storeCaph( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 96);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[14] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 14, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.caph = value;
        }
    }

    /**
     * Column 15: float at +100 (52 + 12 × 4).
     */
    public synchronized float get_capm()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 100);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.capm;
        }
        return value;
    }

    public synchronized void set_capm( float value )
    {
        storeCapm(value, false);
    }

    /**
     * Column 15 store at +100. setRecord reaches here through set_capm, so a bulk copy marks this
     * column dirty too.
     */
    private synchronized void storeCapm( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 100);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[15] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 15, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.capm = value;
        }
    }

    /**
     * Column 16: float at +104 (52 + 13 × 4).
     */
    public synchronized float get_capl()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 104);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.capl;
        }
        return value;
    }

    public synchronized void set_capl( float value )
    {
        storeCapl(value, false);
    }

    /**
     * Column 16 store at +104; readState reaches here through setValues, landing in the snapshot
     * because a deserialized record has no buffer.
     */
    private synchronized void storeCapl( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 104);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[16] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 16, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.capl = value;
        }
    }

    /**
     * Column 17: float at +108 (52 + 14 × 4).
     */
    public synchronized float get_svhm()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 108);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.svhm;
        }
        return value;
    }

    public synchronized void set_svhm( float value )
    {
        storeSvhm(value, false);
    }

    /**
     * Column 17 store at +108, dirtyFlags[17] when mapped.
     */
    private synchronized void storeSvhm( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 108);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[17] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 17, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.svhm = value;
        }
    }

    /**
     * Column 18: float at +112 (52 + 15 × 4).
     */
    public synchronized float get_svhl()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 112);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.svhl;
        }
        return value;
    }

    public synchronized void set_svhl( float value )
    {
        storeSvhl(value, false);
    }

    /**
     * Column 18 store at +112; the notification reads ID32 again through get_ID32, so it carries
     * the slot's id rather than a stale cache.
     */
    private synchronized void storeSvhl( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 112);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[18] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 18, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.svhl = value;
        }
    }

    /**
     * Column 19: float at +116 (52 + 16 × 4).
     */
    public synchronized float get_svml()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 116);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.svml;
        }
        return value;
    }

    public synchronized void set_svml( float value )
    {
        storeSvml(value, false);
    }

    /**
     * Column 19 store at +116, dirtyFlags[19] when mapped.
     */
    private synchronized void storeSvml( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 116);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[19] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 19, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.svml = value;
        }
    }

    /**
     * Column 20: float at +120 (52 + 17 × 4).
     */
    public synchronized float get_slhm()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 120);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.slhm;
        }
        return value;
    }

    public synchronized void set_slhm( float value )
    {
        storeSlhm(value, false);
    }

    /**
     * Column 20 store at +120; an unmapped write creates the snapshot if this is its first touch.
     */
    private synchronized void storeSlhm( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 120);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[20] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 20, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.slhm = value;
        }
    }

    /**
     * Column 21: float at +124 (52 + 18 × 4).
     */
    public synchronized float get_slhl()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 124);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.slhl;
        }
        return value;
    }

    public synchronized void set_slhl( float value )
    {
        storeSlhl(value, false);
    }

    /**
     * Column 21 store at +124, dirtyFlags[21] when mapped.
     */
    private synchronized void storeSlhl( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 124);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[21] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 21, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.slhl = value;
        }
    }

    /**
     * Column 22: float at +128 (52 + 19 × 4).
     */
    public synchronized float get_slml()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 128);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.slml;
        }
        return value;
    }

    public synchronized void set_slml( float value )
    {
        storeSlml(value, false);
    }

    /**
     * Column 22 store at +128. A local edit in web control mode sends column 22.
     */
    private synchronized void storeSlml( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 128);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[22] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 22, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.slml = value;
        }
    }

    /**
     * Column 23: float at +132 (52 + 20 × 4).
     */
    public synchronized float get_nocur()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 132);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.nocur;
        }
        return value;
    }

    public synchronized void set_nocur( float value )
    {
        storeNocur(value, false);
    }

    /**
     * Column 23 store at +132, dirtyFlags[23] when mapped.
     */
    private synchronized void storeNocur( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 132);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[23] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 23, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.nocur = value;
        }
    }

    /**
     * Column 24: float at +136 (52 + 21 × 4).
     */
    public synchronized float get_noloss()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 136);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.noloss;
        }
        return value;
    }

    public synchronized void set_noloss( float value )
    {
        storeNoloss(value, false);
    }

    /**
     * Column 24 store at +136; updateWebValue(24, ...) lands here with fromWeb true.
     */
    private synchronized void storeNoloss( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 136);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[24] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 24, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.noloss = value;
        }
    }

    /**
     * Column 25: float at +140 (52 + 22 × 4).
     */
    public synchronized float get_fIlimit()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 140);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.fIlimit;
        }
        return value;
    }

    public synchronized void set_fIlimit( float value )
    {
        storeFIlimit(value, false);
    }

    /**
     * Column 25 store at +140, dirtyFlags[25] when mapped.
     */
    private synchronized void storeFIlimit( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 140);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[25] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 25, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.fIlimit = value;
        }
    }

    /**
     * Column 26: float at +144, the last of the first float run.
     */
    public synchronized float get_fPlimit()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 144);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.fPlimit;
        }
        return value;
    }

    public synchronized void set_fPlimit( float value )
    {
        storeFPlimit(value, false);
    }

    /**
     * Column 26 store at +144, dirtyFlags[26] when mapped.
     */
    private synchronized void storeFPlimit( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 144);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[26] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 26, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.fPlimit = value;
        }
    }

    /**
     * Column 27 is an int among floats, read with getInt at +148 (52 + 24 × 4). Reading it as a
     * float would give a different number from the same bytes.
     */
    public synchronized int get_iMaxOpNum()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 148);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.iMaxOpNum;
        }
        return value;
    }

    public synchronized void set_iMaxOpNum( int value )
    {
        storeIMaxOpNum(value, false);
    }

    /**
     * Column 27 store: putInt at +148. assignValueAt must pass an Integer here even though its
     * neighbours take Float.
     */
    private synchronized void storeIMaxOpNum( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 148);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[27] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 27, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.iMaxOpNum = value;
        }
    }

    /**
     * Column 28: float at +152 (52 + 25 × 4).
     */
    public synchronized float get_other()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 152);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.other;
        }
        return value;
    }

    public synchronized void set_other( float value )
    {
        storeOther(value, false);
    }

    /**
     * Column 28 store: putFloat at +152, dirtyFlags[28] when mapped.
     */
    private synchronized void storeOther( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 152);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[28] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 28, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.other = value;
        }
    }

    /**
     * Column 29: int at +156 (52 + 26 × 4).
     */
    public synchronized int get_i_nd4()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 156);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.iNd4;
        }
        return value;
    }

    public synchronized void set_i_nd4( int value )
    {
        storeINd4(value, false);
    }

    /**
     * Column 29 store at +156, dirtyFlags[29] when mapped.
     */
    private synchronized void storeINd4( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 156);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[29] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 29, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.iNd4 = value;
        }
    }

    /**
     * Column 30: int at +160 (52 + 27 × 4).
     */
    public synchronized int get_i_nd5()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 160);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.iNd5;
        }
        return value;
    }

    public synchronized void set_i_nd5( int value )
    {
        storeINd5(value, false);
    }

    /**
     * Column 30 store at +160, dirtyFlags[30] when mapped.
     */
    private synchronized void storeINd5( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 160);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[30] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 30, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.iNd5 = value;
        }
    }

    /**
     * Column 31: int at +164 (52 + 28 × 4).
     */
    public synchronized int get_i_nd6()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 164);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.iNd6;
        }
        return value;
    }

    public synchronized void set_i_nd6( int value )
    {
        storeINd6(value, false);
    }

    /**
     * Column 31 store at +164, dirtyFlags[31] when mapped.
     */
    private synchronized void storeINd6( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 164);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[31] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 31, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.iNd6 = value;
        }
    }

    /**
     * Column 32: int at +168 (52 + 29 × 4).
     */
    public synchronized int get_htapty()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 168);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.htapty;
        }
        return value;
    }

    public synchronized void set_htapty( int value )
    {
        storeHtapty(value, false);
    }

    /**
     * Column 32 store at +168. As with each store method, the buffer write happens inside the
     * CriticalSection and the flag and notification after it.
     */
    private synchronized void storeHtapty( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 168);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[32] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 32, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.htapty = value;
        }
    }

    /**
     * Column 33: int at +172 (52 + 30 × 4).
     */
    public synchronized int get_mtapty()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 172);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.mtapty;
        }
        return value;
    }

    public synchronized void set_mtapty( int value )
    {
        storeMtapty(value, false);
    }

    /**
     * Column 33 store at +172, dirtyFlags[33] when mapped.
     */
    private synchronized void storeMtapty( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 172);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[33] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 33, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.mtapty = value;
        }
    }

    /**
     * Column 34: int at +176 (52 + 31 × 4).
     */
    public synchronized int get_htap()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 176);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.htap;
        }
        return value;
    }

    public synchronized void set_htap( int value )
    {
        storeHtap(value, false);
    }

    /**
     * Column 34 store at +176, dirtyFlags[34] when mapped.
     */
    private synchronized void storeHtap( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 176);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[34] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 34, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.htap = value;
        }
    }

    /**
     * Column 35: int at +180 (52 + 32 × 4).
     */
    public synchronized int get_mtap()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 180);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.mtap;
        }
        return value;
    }

    public synchronized void set_mtap( int value )
    {
        storeMtap(value, false);
    }

    /**
     * Column 35 store at +180, dirtyFlags[35] when mapped.
     */
    private synchronized void storeMtap( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 180);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[35] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 35, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.mtap = value;
        }
    }

    /**
     * Column 36, the last float column: getFloat at +184 (52 + 33 × 4).
     */
    public synchronized float get_ca_weight()
    {
        float value = 0.0f;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 184);
        value = mappedBuf.getFloat();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.caWeight;
        }
        return value;
    }

    public synchronized void set_ca_weight( float value )
    {
        storeCaWeight(value, false);
    }

    /**
     * Column 36 store: putFloat at +184, dirtyFlags[36] when mapped. It needs a Float box when set
     * through setValue.
     */
    private synchronized void storeCaWeight( float value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 184);
        mappedBuf.putFloat(value);
        criticalSection.leave();
            dirtyFlags[36] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 36, 11, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.caWeight = value;
        }
    }

    /**
     * Column 37: int at +188 (52 + 34 × 4). From here to column 60 every column is an int.
     */
    public synchronized int get_q()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 188);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.q;
        }
        return value;
    }

    public synchronized void set_q( int value )
    {
        storeQ(value, false);
    }

    /**
     * Column 37 store at +188, dirtyFlags[37] when mapped.
     */
    private synchronized void storeQ( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 188);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[37] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 37, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.q = value;
        }
    }

    /**
     * Column 38: int at +192 (52 + 35 × 4).
     */
    public synchronized int get_element()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 192);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.element;
        }
        return value;
    }

    public synchronized void set_element( int value )
    {
        storeElement(value, false);
    }

    /**
     * Column 38 store at +192, dirtyFlags[38] when mapped.
     */
    private synchronized void storeElement( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 192);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[38] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 38, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.element = value;
        }
    }

    /**
     * Column 39: int at +196 (52 + 36 × 4).
     */
    public synchronized int get_analogtaph()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 196);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogtaph;
        }
        return value;
    }

    public synchronized void set_analogtaph( int value )
    {
        storeAnalogtaph(value, false);
    }

    /**
     * Column 39 store at +196, dirtyFlags[39] when mapped.
     */
    private synchronized void storeAnalogtaph( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 196);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[39] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 39, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogtaph = value;
        }
    }

    /**
     * Column 40: int at +200 (52 + 37 × 4).
     */
    public synchronized int get_analogph()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 200);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogph;
        }
        return value;
    }

    public synchronized void set_analogph( int value )
    {
        storeAnalogph(value, false);
    }

    /**
     * Column 40 store at +200, dirtyFlags[40] when mapped.
     */
    private synchronized void storeAnalogph( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 200);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[40] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 40, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogph = value;
        }
    }

    /**
     * Column 41: int at +204 (52 + 38 × 4).
     */
    public synchronized int get_analogqh()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 204);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogqh;
        }
        return value;
    }

    public synchronized void set_analogqh( int value )
    {
        storeAnalogqh(value, false);
    }

    /**
     * Column 41 store at +204, dirtyFlags[41] when mapped.
     */
    private synchronized void storeAnalogqh( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 204);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[41] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 41, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogqh = value;
        }
    }

    /**
     * Column 42: int at +208 (52 + 39 × 4).
     */
    public synchronized int get_analogsh()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 208);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogsh;
        }
        return value;
    }

    public synchronized void set_analogsh( int value )
    {
        storeAnalogsh(value, false);
    }

    /**
     * Column 42 store at +208, dirtyFlags[42] when mapped.
     */
    private synchronized void storeAnalogsh( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 208);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[42] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 42, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogsh = value;
        }
    }

    /**
     * Column 43: int at +212 (52 + 40 × 4).
     */
    public synchronized int get_analogiah()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 212);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogiah;
        }
        return value;
    }

    public synchronized void set_analogiah( int value )
    {
        storeAnalogiah(value, false);
    }

    /**
     * Column 43 store at +212, dirtyFlags[43] when mapped.
     */
    private synchronized void storeAnalogiah( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 212);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[43] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 43, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogiah = value;
        }
    }

    /**
     * Column 44: int at +216 (52 + 41 × 4).
     */
    public synchronized int get_pluseph()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 216);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.pluseph;
        }
        return value;
    }

    public synchronized void set_pluseph( int value )
    {
        storePluseph(value, false);
    }

    /**
     * Column 44 store at +216, dirtyFlags[44] when mapped.
     */
    private synchronized void storePluseph( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 216);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[44] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 44, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.pluseph = value;
        }
    }

    /**
     * Column 45: int at +220 (52 + 42 × 4).
     */
    public synchronized int get_pluseqh()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 220);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.pluseqh;
        }
        return value;
    }

    public synchronized void set_pluseqh( int value )
    {
        storePluseqh(value, false);
    }

    /**
     * Column 45 store at +220, dirtyFlags[45] when mapped.
     */
    private synchronized void storePluseqh( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 220);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[45] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 45, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.pluseqh = value;
        }
    }

    /**
     * Column 46: int at +224 (52 + 43 × 4).
     */
    public synchronized int get_analogtapm()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 224);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogtapm;
        }
        return value;
    }

    public synchronized void set_analogtapm( int value )
    {
        storeAnalogtapm(value, false);
    }

    /**
     * Column 46 store at +224, dirtyFlags[46] when mapped.
     */
    private synchronized void storeAnalogtapm( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 224);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[46] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 46, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogtapm = value;
        }
    }

    /**
     * Column 47: int at +228 (52 + 44 × 4).
     */
    public synchronized int get_analogpm()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 228);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogpm;
        }
        return value;
    }

    public synchronized void set_analogpm( int value )
    {
        storeAnalogpm(value, false);
    }

    /**
     * Column 47 store at +228, dirtyFlags[47] when mapped.
     */
    private synchronized void storeAnalogpm( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 228);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[47] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 47, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogpm = value;
        }
    }

    /**
     * Column 48: int at +232 (52 + 45 × 4).
     */
    public synchronized int get_analogqm()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 232);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogqm;
        }
        return value;
    }

    public synchronized void set_analogqm( int value )
    {
        storeAnalogqm(value, false);
    }

    /**
     * Column 48 store at +232, dirtyFlags[48] when mapped.
     */
    private synchronized void storeAnalogqm( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 232);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[48] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 48, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogqm = value;
        }
    }

    /**
     * Column 49: int at +236 (52 + 46 × 4).
     */
    public synchronized int get_analogsm()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 236);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogsm;
        }
        return value;
    }

    public synchronized void set_analogsm( int value )
    {
        storeAnalogsm(value, false);
    }

    /**
     * Column 49 store at +236, dirtyFlags[49] when mapped.
     */
    private synchronized void storeAnalogsm( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 236);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[49] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 49, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogsm = value;
        }
    }

    /**
     * Column 50: int at +240 (52 + 47 × 4).
     */
    public synchronized int get_analogiam()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 240);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogiam;
        }
        return value;
    }

    public synchronized void set_analogiam( int value )
    {
        storeAnalogiam(value, false);
    }

    /**
     * Column 50 store at +240, dirtyFlags[50] when mapped.
     */
    private synchronized void storeAnalogiam( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 240);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[50] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 50, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogiam = value;
        }
    }

    /**
     * Column 51: int at +244 (52 + 48 × 4).
     */
    public synchronized int get_plusepm()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 244);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.plusepm;
        }
        return value;
    }

    public synchronized void set_plusepm( int value )
    {
        storePlusepm(value, false);
    }

    /**
     * Column 51 store at +244, dirtyFlags[51] when mapped.
     */
    private synchronized void storePlusepm( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 244);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[51] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 51, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.plusepm = value;
        }
    }

    /**
     * Column 52: int at +248 (52 + 49 × 4).
     */
    public synchronized int get_pluseqm()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 248);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.pluseqm;
        }
        return value;
    }

    public synchronized void set_pluseqm( int value )
    {
        storePluseqm(value, false);
    }

    /**
     * Column 52 store at +248, dirtyFlags[52] when mapped.
     */
    private synchronized void storePluseqm( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 248);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[52] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 52, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.pluseqm = value;
        }
    }

    /**
     * Column 53: int at +252 (52 + 50 × 4).
     */
    public synchronized int get_analogpl()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 252);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogpl;
        }
        return value;
    }

    public synchronized void set_analogpl( int value )
    {
        storeAnalogpl(value, false);
    }

    /**
     * Column 53 store at +252, dirtyFlags[53] when mapped.
     */
    private synchronized void storeAnalogpl( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 252);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[53] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 53, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogpl = value;
        }
    }

    /**
     * Column 54: int at +256 (52 + 51 × 4).
     */
    public synchronized int get_analogql()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 256);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogql;
        }
        return value;
    }

    public synchronized void set_analogql( int value )
    {
        storeAnalogql(value, false);
    }

    /**
     * Column 54 store at +256, dirtyFlags[54] when mapped.
     */
    private synchronized void storeAnalogql( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 256);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[54] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 54, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogql = value;
        }
    }

    /**
     * Column 55: int at +260 (52 + 52 × 4).
     */
    public synchronized int get_analogsl()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 260);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogsl;
        }
        return value;
    }

    public synchronized void set_analogsl( int value )
    {
        storeAnalogsl(value, false);
    }

    /**
     * Column 55 store at +260, dirtyFlags[55] when mapped.
     */
    private synchronized void storeAnalogsl( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 260);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[55] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 55, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogsl = value;
        }
    }

    /**
     * Column 56: int at +264 (52 + 53 × 4).
     */
    public synchronized int get_analogial()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 264);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.analogial;
        }
        return value;
    }

    public synchronized void set_analogial( int value )
    {
        storeAnalogial(value, false);
    }

    /**
     * Column 56 store at +264, dirtyFlags[56] when mapped.
     */
    private synchronized void storeAnalogial( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 264);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[56] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 56, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.analogial = value;
        }
    }

    /**
     * Column 57: int at +268 (52 + 54 × 4).
     */
    public synchronized int get_plusepl()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 268);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.plusepl;
        }
        return value;
    }

    public synchronized void set_plusepl( int value )
    {
        storePlusepl(value, false);
    }

    /**
     * Column 57 store at +268, dirtyFlags[57] when mapped.
     */
    private synchronized void storePlusepl( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 268);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[57] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 57, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.plusepl = value;
        }
    }

    /**
     * Column 58: int at +272 (52 + 55 × 4).
     */
    public synchronized int get_pluseql()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 272);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.pluseql;
        }
        return value;
    }

    public synchronized void set_pluseql( int value )
    {
        storePluseql(value, false);
    }

    /**
     * Column 58 store at +272, dirtyFlags[58] when mapped.
     */
    private synchronized void storePluseql( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 272);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[58] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 58, 6, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.pluseql = value;
        }
    }

    /**
     * Column 59: int at +276 (52 + 56 × 4).
     */
    public synchronized int get_r_st()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 276);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.rSt;
        }
        return value;
    }

    public synchronized void set_r_st( int value )
    {
        storeRSt(value, false);
    }

    /**
     * Column 59 store at +276, dirtyFlags[59] when mapped.
     */
    private synchronized void storeRSt( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 276);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[59] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 59, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.rSt = value;
        }
    }

    /**
     * Column 60, the last column: int at +280 (52 + 57 × 4). Its 4 bytes end at 284, which is
     * size().
     */
    public synchronized int get_AOR()
    {
        int value = 0;
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 280);
        value = mappedBuf.getInt();
        criticalSection.leave();
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            value = valueSnapshot.AOR;
        }
        return value;
    }

    public synchronized void set_AOR( int value )
    {
        storeAOR(value, false);
    }

    /**
     * Column 60 store at +280. dirtyFlags[60] is the last of the 61 flags.
     */
    private synchronized void storeAOR( int value, boolean fromWeb )
    {
        if( null != mappedBuf && bufferOffset > 0 )
        {
        criticalSection.enter();
        mappedBuf.position(bufferOffset + 280);
        mappedBuf.putInt(value);
        criticalSection.leave();
            dirtyFlags[60] = true;
            if( (WebGlobal.isWeb) && (!fromWeb) && (WebGlobal.isControlMode) )
            {
                WebGlobal.setValue(1110, get_ID32(), 60, 5, value);
            }
        }
        else
        {
            if( null == valueSnapshot )
            {
                valueSnapshot = new ValueSnapshot();
            }
            valueSnapshot.AOR = value;
        }
    }

    /**
     * Resets all 61 flags. offset() calls it, so moving a record discards pending dirty marks.
     */
    public void clearDirty()
    {
        for( int i = 0; i < dirtyFlags.length; i++ )
        {
            dirtyFlags[i] = false;
        }
    }

    /**
     * Collects the indices of set flags in ascending order, starting at 1. Index 0 is skipped, and
     * set_ID32 never sets it anyway. Example: after set_st and then set_kvh on a mapped record, it
     * returns {6, 7}. Unmapped edits return an empty array.
     */
    public int[] getDirty()
    {
        ArrayList dirtyCols = new ArrayList();
        for( int i = 1; i < dirtyFlags.length; i++ )
        {
            if( dirtyFlags[i] )
            {
                dirtyCols.add(Integer.valueOf(i));
            }
        }
        // The list is copied into an int[] of exactly its size; with no dirty columns the result
        // is a zero-length array, not null.
        int[] array = new int[dirtyCols.size()];
        for( int i = 0; i < dirtyCols.size(); i++ )
        {
            int value = ((Integer)dirtyCols.get(i)).intValue();
            array[i] = value;
        }
        return array;
    }

    /**
     * Stores the table that broadcast() will notify.
     */
    public void setDBTable( DBTable table )
    {
        dbTable = table;
    }

    /**
     * Passes this record to dbTable.broadcast; does nothing while no table is set.
     */
    public void broadcast()
    {
        if( null != dbTable )
        {
            dbTable.broadcast(this);
        }
    }

    /**
     * Non-static inner class holding columns 1 to 60 in layout order, with the same types as the
     * slot. The fields start at "" and 0, so unmapped getters return those values before any
     * write. Column 0 is kept in recordId instead.
     */
    class ValueSnapshot
    {
    private String id = "";
    private String idc = "";
    private int type = 0;
    private int clntype = 0;
    private int cln = 0;
    private int st = 0;
    private int kvh = 0;
    private int kvm = 0;
    private int kvl = 0;
    private int iXf = 0;
    private float kvhnom = 0.0f;
    private float kvmnom = 0.0f;
    private float kvlnom = 0.0f;
    private float caph = 0.0f;
    private float capm = 0.0f;
    private float capl = 0.0f;
    private float svhm = 0.0f;
    private float svhl = 0.0f;
    private float svml = 0.0f;
    private float slhm = 0.0f;
    private float slhl = 0.0f;
    private float slml = 0.0f;
    private float nocur = 0.0f;
    private float noloss = 0.0f;
    private float fIlimit = 0.0f;
    private float fPlimit = 0.0f;
    private int iMaxOpNum = 0;
    private float other = 0.0f;
    private int iNd4 = 0;
    private int iNd5 = 0;
    private int iNd6 = 0;
    private int htapty = 0;
    private int mtapty = 0;
    private int htap = 0;
    private int mtap = 0;
    private float caWeight = 0.0f;
    private int q = 0;
    private int element = 0;
    private int analogtaph = 0;
    private int analogph = 0;
    private int analogqh = 0;
    private int analogsh = 0;
    private int analogiah = 0;
    private int pluseph = 0;
    private int pluseqh = 0;
    private int analogtapm = 0;
    private int analogpm = 0;
    private int analogqm = 0;
    private int analogsm = 0;
    private int analogiam = 0;
    private int plusepm = 0;
    private int pluseqm = 0;
    private int analogpl = 0;
    private int analogql = 0;
    private int analogsl = 0;
    private int analogial = 0;
    private int plusepl = 0;
    private int pluseql = 0;
    private int rSt = 0;
    private int AOR = 0;
    }
}
