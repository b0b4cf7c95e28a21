/*
 * Holds one 260-byte relay record that lives either in a slot of a memory-mapped table or, while
 * not attached, in an in-heap Snapshot of its fields. Each typed getter and store method first
 * tests for a buffer and a positive base offset. If both are present, it reads or writes the field
 * at its fixed byte offset inside the CriticalSection, and a write also marks that field dirty and
 * may forward the change to WebGlobal. Otherwise it works on a Snapshot created on first use.
 * Index- and name-based accessors dispatch by switch to the typed methods, while getBytes,
 * syncToMap, clone, setRecord and Java serialization move whole records between the two states.
 * setCS must supply the lock before any mapped access, and offset() clears the dirty flags each
 * time the record is pointed at a slot.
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
import java.util.Date;
import java.util.Vector;

/**
 * The mode test used throughout is "mappedBuffer != null and baseOffset > 0". A record with a
 * buffer but offset 0 or -1 is treated exactly like one with no buffer, and it keeps its values in
 * the Snapshot.
 */
public class Record_SCADA_Relay implements Serializable, TableRecord {
    /**
     * Byte position of this record's first field, ID32, in the mapped buffer. Both -1 and 0 count
     * as detached because every field accessor tests for a value greater than zero.
     */
    private int baseOffset = -1;  //基础偏移量
    /**
     * Accessed by position: each accessor moves the buffer's position and then does a relative get
     * or put. That is why the position change and the transfer sit inside the same
     * lock.enter/leave pair.
     */
    private MappedByteBuffer mappedBuffer = null; //内存映射数据
    /**
     * Null until setCS is called. The mapped code paths call lock.enter without a null check, so
     * setCS has to come before any access made while mapped.
     */
    private CriticalSection lock = null;
    /**
     * Cached ID32 (field index 0), held here in both modes rather than in the Snapshot. get_ID32
     * refreshes it from offset 0 when mapped, while syncToMap, clone, equals and setRecord use the
     * cached value as it stands.
     */
    private int recordKey = 0;
    /**
     * ID32 captured by offset(..., true). memoID returns it without rereading the buffer, so it
     * can differ from key() once the slot's ID changes.
     */
    private int memoId = 0;

    /**
     * One flag per field index 0 to 23. Only the store methods set them, and only on their mapped
     * path, so writes into the Snapshot never mark anything.
     */
    private boolean[] dirtyFlags = new boolean[24]; //数据脏标记
    /**
     * Target of broadcast. It stays null until setDBTable is called, and while null broadcast does
     * nothing.
     */
    private DBTable dbTable = null;
    /**
     * Values of fields 1 to 23 while detached. Any getter or store method creates it on first use,
     * and clone fills it. syncToMap writes it into the slot and then drops it.
     */
    private Snapshot snapshot = null;

    /**
     * A new record starts detached: offset -1, no buffer, no lock and no Snapshot until a field is
     * first touched.
     */
    public Record_SCADA_Relay() {
    }

    /**
     * Selects a column array of FieldTables.SCADA_Relay by nameType 0 to 4; any other value
     * returns null. getNamedValue and setNamedValue treat the position of an entry in these arrays
     * as the field index that getValue and setValue use.
     */
    public String[] getFields(int nameType) {
        String[] fields = null;

        switch (nameType) {
            case 0:
                fields = FieldTables.SCADA_Relay.names;
                break;
            case 1:
                fields = FieldTables.SCADA_Relay.cnames;
                break;
            case 2:
                fields = FieldTables.SCADA_Relay.types;
                break;
            case 3:
                fields = FieldTables.SCADA_Relay.fieldIds;
                break;
            case 4:
                fields = FieldTables.SCADA_Relay.fieldSizes;
                break;
        }
        return fields;
    }

    /**
     * Boxes the typed getter for index 0 to 23, and an index outside that range returns null.
     * Order: 0 ID32, 1 uTuID, 2 strID, 3 strName, 4 to 12 the nine ints from iIndex to dvno, 13
     * last2time, 14 lasttime, 15 to 22 the eight ints from iMaxSelectTime to iDataType, 23 strKKS.
     */
    public Object getValue(int fIndex) {
        Object o = null;

        switch (fIndex) {
            case 0:
                o = this.get_ID32();
                break;
            case 1:
                o = this.get_uTuID();
                break;
            case 2:
                o = this.get_strID();
                break;
            case 3:
                o = this.get_strName();
                break;
            case 4:
                o = this.get_iIndex();
                break;
            case 5:
                o = this.get_iType();
                break;
            case 6:
                o = this.get_ulYXID32();
                break;
            case 7:
                o = this.get_LogicalClose();
                break;
            case 8:
                o = this.get_LogicalOpen();
                break;
            case 9:
                o = this.get_uAlarmClass();
                break;
            case 10:
                o = this.get_lFlag();
                break;
            case 11:
                o = this.get_dvtype();
                break;
            case 12:
                o = this.get_dvno();
                break;
            case 13:
                o = this.get_last2time();
                break;
            case 14:
                o = this.get_lasttime();
                break;
            case 15:
                o = this.get_iMaxSelectTime();
                break;
            case 16:
                o = this.get_iMaxExecuteTime();
                break;
            case 17:
                o = this.get_iCancelMaxTime();
                break;
            case 18:
                o = this.get_iMaxYTSpan();
                break;
            case 19:
                o = this.get_lDPUID();
                break;
            case 20:
                o = this.get_iNoInDPU();
                break;
            case 21:
                o = this.get_iIOOrder();
                break;
            case 22:
                o = this.get_iDataType();
                break;
            case 23:
                o = this.get_strKKS();
                break;
        }

        return o;
    }

    /**
     * Linear, case-insensitive search of the chosen column; the first match's position becomes the
     * index passed to getValue. Returns null when no name matches. fName must be non-null because
     * compareToIgnoreCase is called on it, and nameType must be 0 to 4 because getFields returns
     * null otherwise.
     */
    private Object getNamedValue(String fName, int nameType) {
        Object o = null;
        String[] fieldNames = getFields(nameType);
        for (int i = 0; i < fieldNames.length; i++) {
            if (fName.compareToIgnoreCase(fieldNames[i]) == 0) {
                o = this.getValue(i);
                break;
            }
        }
        return o;
    }

    public Object getValue(String fName) {
        return this.getNamedValue(fName, 0);
    }

    public Object getValueByCName(String fCName) {
        return this.getNamedValue(fCName, 1);
    }

    /**
     * The argument is not consulted: all fields are returned in index order, and the count is
     * taken from the names column. writeObject depends on this order being the one setValues
     * expects when the record is read back.
     */
    public Vector getValues(int onlyFavorField) {
        Vector ret = new Vector();
        int nFields = this.getFields(0).length;
        for (int i = 0; i < nFields; i++) {
            ret.addElement(this.getValue(i));
        }
        return ret;
    }

    /**
     * Local write path: passes isWebUpdate false, so a mapped store may forward the new value to
     * WebGlobal.
     */
    public boolean setValue(int fIndex, Object val) {
        return setFieldValue(fIndex, val, false);
    }

    /**
     * Passes isWebUpdate true, which stops the store methods from calling WebGlobal.setValue for
     * this change. The buffer write and dirty flag still happen.
     */
    public boolean updateWebValue(int fIndex, Object val) {
        return setFieldValue(fIndex, val, true);
    }

    /**
     * Casts val to the field's Java type (Integer, String or Date) and dispatches. A wrongly typed
     * val throws ClassCastException, and a null val for an int field throws NullPointerException
     * when unboxed. A null String or Date is ignored by its store method, yet the result is still
     * true. Only an index outside 0 to 23 returns false.
     */
    private boolean setFieldValue(int fIndex, Object val, boolean isWebUpdate) {
        boolean success = false;
        switch (fIndex) {
            case 0:
                // Index 0 goes to set_ID32, which ignores isWebUpdate, sets no dirty flag and
                // sends no notification.
                this.set_ID32((Integer) val);
                success = true;
                break;
            case 1:
                this.storeUTuId((Integer) val, isWebUpdate);
                success = true;
                break;
            case 2:
                this.storeStrId((String) val, isWebUpdate);
                success = true;
                break;
            case 3:
                this.storeStrName((String) val, isWebUpdate);
                success = true;
                break;
            case 4:
                this.storeIIndex((Integer) val, isWebUpdate);
                success = true;
                break;
            case 5:
                this.storeIType((Integer) val, isWebUpdate);
                success = true;
                break;
            case 6:
                this.storeUlYXId32((Integer) val, isWebUpdate);
                success = true;
                break;
            case 7:
                this.storeLogicalClose((Integer) val, isWebUpdate);
                success = true;
                break;
            case 8:
                this.storeLogicalOpen((Integer) val, isWebUpdate);
                success = true;
                break;
            case 9:
                this.storeUAlarmClass((Integer) val, isWebUpdate);
                success = true;
                break;
            case 10:
                this.storeLFlag((Integer) val, isWebUpdate);
                success = true;
                break;
            case 11:
                this.storeDvtype((Integer) val, isWebUpdate);
                success = true;
                break;
            case 12:
                this.storeDvno((Integer) val, isWebUpdate);
                success = true;
                break;
            case 13:
                this.storeLast2time((Date) val, isWebUpdate);
                success = true;
                break;
            case 14:
                this.storeLasttime((Date) val, isWebUpdate);
                success = true;
                break;
            case 15:
                this.storeIMaxSelectTime((Integer) val, isWebUpdate);
                success = true;
                break;
            case 16:
                this.storeIMaxExecuteTime((Integer) val, isWebUpdate);
                success = true;
                break;
            case 17:
                this.storeICancelMaxTime((Integer) val, isWebUpdate);
                success = true;
                break;
            case 18:
                this.storeIMaxYTSpan((Integer) val, isWebUpdate);
                success = true;
                break;
            case 19:
                this.storeLDPUId((Integer) val, isWebUpdate);
                success = true;
                break;
            case 20:
                this.storeINoInDPU((Integer) val, isWebUpdate);
                success = true;
                break;
            case 21:
                this.storeIIOOrder((Integer) val, isWebUpdate);
                success = true;
                break;
            case 22:
                this.storeIDataType((Integer) val, isWebUpdate);
                success = true;
                break;
            case 23:
                this.storeStrKKS((String) val, isWebUpdate);
                success = true;
                break;
        }

        return success;
    }

    /**
     * Same lookup as getNamedValue, but the write goes through setValue(int), so name-based writes
     * take the non-web path and may notify WebGlobal. Returns false when no name matches.
     */
    private boolean setNamedValue(String fName, Object val, int namedIndex) {
        boolean success = false;
        String[] fieldNames = this.getFields(namedIndex);
        for (int i = 0; i < fieldNames.length; i++) {
            if (fName.compareToIgnoreCase(fieldNames[i]) == 0) {
                success = this.setValue(i, val);
                break;
            }
        }
        return success;
    }

    public boolean setValue(String fName, Object val) {
        return this.setNamedValue(fName, val, 0);
    }

    public boolean setValueByCName(String fCName, Object val) {
        return this.setNamedValue(fCName, val, 1);
    }

    /**
     * Assigns element i to field i. Because && short-circuits, once one setValue returns false the
     * remaining elements are skipped. A 25-element Vector, for example, sets fields 0 to 23 and
     * returns false at index 24. Fields beyond a shorter Vector's size keep their values.
     */
    public boolean setValues(Vector vals) {

        boolean success = true;
        int nFields = vals.size();
        for (int i = 0; i < nFields; i++) {
            success = success && this.setValue(i, vals.elementAt(i));
        }
        return success;
    }

    public int memoID() {
        return (this.memoId);
    }

    /**
     * Goes through get_ID32, so a mapped record rereads offset 0 and refreshes recordKey as a side
     * effect.
     */
    public int key() {
        return (this.get_ID32());
    }

    /**
     * Updates only the cached recordKey; nothing is written to the buffer. On a mapped record, the
     * next get_ID32 overwrites this value with the ID stored in the slot.
     */
    public void key(int key) {
        recordKey = key;
    }

    public int offset() {
        return (baseOffset);
    }

    /**
     * baseOffset is assigned before the updateAll read, so get_ID32 reads the ID at the new slot.
     * That read also replaces recordKey, which matters for a clone about to be attached, because
     * its own key would be lost.
     */
    public void offset(int offset, boolean updateAll) {
        baseOffset = offset;

        if (updateAll) {
            //更新行缓存
            memoId = this.get_ID32();
        }

        //offset指向新的共享内存地址后清除脏标志
        this.clearDirty();
    }

    /**
     * 260 = 4 + 4 + 32 + 80 + 9 x 4 + 2 x 16 + 8 x 4 + 40, which matches the offsets used by the
     * accessors: strKKS starts at 220 and is 40 bytes wide.
     */
    public int size() {
        return (260);
    }

    /**
     * Builds a standalone byte image of the record with the same field order and widths as the
     * mapped slot, in native byte order. Values come through the getters, so a mapped record is
     * read live and a detached one from its Snapshot. Each string is encoded with
     * JRDBSet.RtdbEncoding and must fit its slot (32, 80 or 40 bytes); a longer encoding makes the
     * copy loop throw ArrayIndexOutOfBoundsException.
     */
    public byte[] getBytes() {

        // A heap buffer of size() bytes; its backing array is what the method returns, so the puts
        // below fill the result directly.
        ByteBuffer bb = ByteBuffer.allocate(this.size());
        bb.order(ByteOrder.nativeOrder());

        bb.position(0);
        byte[] bData1 = new byte[0];
        byte[] bData2 = new byte[0];

        //ID32
        bb.putInt(this.get_ID32());
        //uTuID
        bb.putInt(this.get_uTuID());

        //strID
        bData1 = new byte[32];
        try {
            bData2 = this.get_strID().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Copies the encoded bytes into the zeroed 32-byte array, and the untouched tail stays
        // zero. For "Q1" that gives two bytes followed by 30 zeros, which the reader treats as the
        // end of the text.
        for (int i = 0; i < bData2.length; i++)
            bData1[i] = bData2[i];
        bb.put(bData1);

        //strName
        bData1 = new byte[80];
        try {
            bData2 = this.get_strName().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < bData2.length; i++)
            bData1[i] = bData2[i];
        bb.put(bData1);

        //iIndex
        bb.putInt(this.get_iIndex());
        //iType
        bb.putInt(this.get_iType());
        //ulYXID32
        bb.putInt(this.get_ulYXID32());
        //LogicalClose
        bb.putInt(this.get_LogicalClose());
        //LogicalOpen
        bb.putInt(this.get_LogicalOpen());
        //uAlarmClass
        bb.putInt(this.get_uAlarmClass());
        //lFlag
        bb.putInt(this.get_lFlag());
        //dvtype
        bb.putInt(this.get_dvtype());
        //dvno
        bb.putInt(this.get_dvno());


        //last2time
        Utils.setTimeToBuffer(bb, this.get_last2time());

        //lasttime
        Utils.setTimeToBuffer(bb, this.get_lasttime());

        //iMaxSelectTime
        bb.putInt(this.get_iMaxSelectTime());
        //iMaxExecuteTime
        bb.putInt(this.get_iMaxExecuteTime());
        //iCancelMaxTime
        bb.putInt(this.get_iCancelMaxTime());
        //iMaxYTSpan
        bb.putInt(this.get_iMaxYTSpan());
        //lDPUID
        bb.putInt(this.get_lDPUID());
        //iNoInDPU
        bb.putInt(this.get_iNoInDPU());
        //iIOOrder
        bb.putInt(this.get_iIOOrder());
        //iDataType
        bb.putInt(this.get_iDataType());

        //strKKS
        bData1 = new byte[40];
        // strKKS is the last 40 bytes, at positions 220 to 259.
        try {
            bData2 = this.get_strKKS().getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Same zero-padded copy as strID, here into a 40-byte slot.
        for (int i = 0; i < bData2.length; i++)
            bData1[i] = bData2[i];
        bb.put(bData1);

        // Exactly 260 bytes have been put at this point, filling the whole array.
        return bb.array();
    }

    /**
     * 数据同步到内存，这里并不检查脏标志
     */
    public synchronized void syncToMap() {
        // A detached record has no slot to write to, so it returns here and keeps its Snapshot.
        if (mappedBuffer == null || this.baseOffset <= 0)
            return;

        byte[] bData1 = new byte[0];
        byte[] bData2 = new byte[0];

        // The lock is held across the ID and all snapshot fields, so other holders of the same
        // CriticalSection see the record written as one unit. These writes raise no dirty flag and
        // send no WebGlobal notification.
        lock.enter();

        // Only the start is positioned explicitly. Every later put advances the position, so the
        // write order below must match the slot layout exactly: uTuID at 4, strID at 8, strName at
        // 40, the ints from 120, the times at 156 and 172, then ints from 188 and strKKS at 220.
        mappedBuffer.position(baseOffset);
        // Writes recordKey rather than calling get_ID32, so an ID set while detached, or copied by
        // clone, is what reaches the slot.
        mappedBuffer.putInt(recordKey);

        //指向临时内存
        if (snapshot != null) {
            //uTuID
            mappedBuffer.putInt(snapshot.uTuId);
            //strID
            bData1 = new byte[32];
            try {
                bData2 = snapshot.strId.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Padding to the full width moves the position by exactly 32 bytes whatever the text
            // length, which keeps strName aligned at offset 40.
            for (int i = 0; i < bData2.length; i++)
                bData1[i] = bData2[i];
            mappedBuffer.put(bData1);

            //strName
            bData1 = new byte[80];
            try {
                bData2 = snapshot.strName.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < bData2.length; i++)
                bData1[i] = bData2[i];
            // 80 bytes written, leaving the position at offset 120 for iIndex.
            mappedBuffer.put(bData1);

            //iIndex
            mappedBuffer.putInt(snapshot.iIndex);
            //iType
            mappedBuffer.putInt(snapshot.iType);
            //ulYXID32
            mappedBuffer.putInt(snapshot.ulYXId32);
            //LogicalClose
            mappedBuffer.putInt(snapshot.logicalClose);
            //LogicalOpen
            mappedBuffer.putInt(snapshot.logicalOpen);
            //uAlarmClass
            mappedBuffer.putInt(snapshot.uAlarmClass);
            //lFlag
            mappedBuffer.putInt(snapshot.lFlag);
            //dvtype
            mappedBuffer.putInt(snapshot.dvtype);
            //dvno
            mappedBuffer.putInt(snapshot.dvno);
            //last2time
            Utils.setTimeToMap(mappedBuffer, snapshot.last2time);
            //lasttime
            Utils.setTimeToMap(mappedBuffer, snapshot.lasttime);
            //iMaxSelectTime
            mappedBuffer.putInt(snapshot.iMaxSelectTime);
            //iMaxExecuteTime
            mappedBuffer.putInt(snapshot.iMaxExecuteTime);
            //iCancelMaxTime
            mappedBuffer.putInt(snapshot.iCancelMaxTime);
            //iMaxYTSpan
            mappedBuffer.putInt(snapshot.iMaxYTSpan);
            //lDPUID
            mappedBuffer.putInt(snapshot.lDPUId);
            //iNoInDPU
            mappedBuffer.putInt(snapshot.iNoInDPU);
            //iIOOrder
            mappedBuffer.putInt(snapshot.iIOOrder);
            //iDataType
            mappedBuffer.putInt(snapshot.iDataType);
            //strKKS
            bData1 = new byte[40];
            // Same padding rule for the 40-byte strKKS slot that closes the record.
            try {
                bData2 = snapshot.strKKS.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            for (int i = 0; i < bData2.length; i++)
                bData1[i] = bData2[i];
            mappedBuffer.put(bData1);
            // With the snapshot gone, the mapped getters now serve values from the buffer. If the
            // record is detached later, it starts again from Snapshot defaults.
            snapshot = null;
        }

        // Reached with or without a snapshot. When there was none, only the ID was rewritten and
        // the rest of the slot keeps its previous bytes.
        lock.leave();
    }

    /**
     * Refreshes only the cached recordKey. Other fields need no refresh because the mapped getters
     * read the buffer on every call.
     */
    public synchronized void syncFromMap() {
        this.get_ID32();
    }

    /**
     * Attaching a buffer alone doesn't change mode: the accessors also need a positive offset from
     * offset() and a lock from setCS.
     */
    public void mapBuf(MappedByteBuffer aMappedBuffer) {
        mappedBuffer = aMappedBuffer;
    }

    /**
     * Custom serialization writes only baseOffset and the 24 values in index order. The buffer,
     * lock, table, memoId, dirty flags and snapshot are not part of the stream.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeInt(this.baseOffset);
        stream.writeObject(this.getValues(0));
    }

    /**
     * Field initializers don't run when a Serializable class is deserialized, so dirtyFlags has to
     * be rebuilt here. mappedBuffer is null afterwards, so setValues stores fields 1 to 23 into a
     * fresh Snapshot even though baseOffset is restored, and ID32 goes to recordKey.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        this.dirtyFlags = new boolean[24];
        this.baseOffset = stream.readInt();
        this.setValues((Vector) stream.readObject());
    }

    /**
     * Produces a detached copy with no buffer, offset -1 and no lock. Its Snapshot is filled
     * through this record's getters, so a mapped source is read live from shared memory.
     * super.clone is not used, so dbTable and memoId are not carried over. For a detached source,
     * both Date fields refer to the same objects as the source's Snapshot.
     */
    @Override
    public Object clone() {

        Record_SCADA_Relay newObj = new Record_SCADA_Relay();

        //克隆对象的数据指向内部缓存
        newObj.snapshot = new Snapshot();
        // The cached key is copied without rereading offset 0.
        newObj.recordKey = this.recordKey;

        //uTuID
        newObj.snapshot.uTuId = this.get_uTuID();
        //strID
        newObj.snapshot.strId = this.get_strID();
        //strName
        newObj.snapshot.strName = this.get_strName();
        //iIndex
        newObj.snapshot.iIndex = this.get_iIndex();
        //iType
        newObj.snapshot.iType = this.get_iType();
        //ulYXID32
        newObj.snapshot.ulYXId32 = this.get_ulYXID32();
        //LogicalClose
        newObj.snapshot.logicalClose = this.get_LogicalClose();
        //LogicalOpen
        newObj.snapshot.logicalOpen = this.get_LogicalOpen();
        //uAlarmClass
        newObj.snapshot.uAlarmClass = this.get_uAlarmClass();
        //lFlag
        newObj.snapshot.lFlag = this.get_lFlag();
        //dvtype
        newObj.snapshot.dvtype = this.get_dvtype();
        //dvno
        newObj.snapshot.dvno = this.get_dvno();
        //last2time
        newObj.snapshot.last2time = this.get_last2time();
        //lasttime
        newObj.snapshot.lasttime = this.get_lasttime();
        //iMaxSelectTime
        newObj.snapshot.iMaxSelectTime = this.get_iMaxSelectTime();
        //iMaxExecuteTime
        newObj.snapshot.iMaxExecuteTime = this.get_iMaxExecuteTime();
        //iCancelMaxTime
        newObj.snapshot.iCancelMaxTime = this.get_iCancelMaxTime();
        //iMaxYTSpan
        newObj.snapshot.iMaxYTSpan = this.get_iMaxYTSpan();
        //lDPUID
        newObj.snapshot.lDPUId = this.get_lDPUID();
        //iNoInDPU
        newObj.snapshot.iNoInDPU = this.get_iNoInDPU();
        //iIOOrder
        newObj.snapshot.iIOOrder = this.get_iIOOrder();
        //iDataType
        newObj.snapshot.iDataType = this.get_iDataType();
        //strKKS
        newObj.snapshot.strKKS = this.get_strKKS();

        // Once the copy has mapBuf, setCS and a positive offset, syncToMap writes this snapshot
        // into that slot. offset(x, true) would first replace recordKey with the slot's existing
        // ID.
        return newObj;
    }

    /**
     * Supplies the lock that guards every buffer access of this record, including the reads done
     * by getters.
     */
    public void setCS(CriticalSection aLock) {
        lock = aLock;
    }

    /**
     * Copies fields 1 to 23 from aRecord through the public setters. On a mapped record, each
     * write therefore marks its dirty flag and may be forwarded to WebGlobal. withKey also copies
     * the source's cached recordKey, not a fresh read, into ID32. aRecord must be a
     * Record_SCADA_Relay or the cast throws ClassCastException.
     */
    public void setRecord(Object aRecord, boolean withKey) {
        Record_SCADA_Relay relay = (Record_SCADA_Relay) aRecord;

        if (withKey)
            this.set_ID32(relay.recordKey);

        //uTuID
        this.set_uTuID(relay.get_uTuID());
        //strID
        this.set_strID(relay.get_strID());
        //strName
        this.set_strName(relay.get_strName());
        //iIndex
        this.set_iIndex(relay.get_iIndex());
        //iType
        this.set_iType(relay.get_iType());
        //ulYXID32
        this.set_ulYXID32(relay.get_ulYXID32());
        //LogicalClose
        this.set_LogicalClose(relay.get_LogicalClose());
        //LogicalOpen
        this.set_LogicalOpen(relay.get_LogicalOpen());
        //uAlarmClass
        this.set_uAlarmClass(relay.get_uAlarmClass());
        //lFlag
        this.set_lFlag(relay.get_lFlag());
        //dvtype
        this.set_dvtype(relay.get_dvtype());
        //dvno
        this.set_dvno(relay.get_dvno());
        //last2time
        this.set_last2time(relay.get_last2time());
        //lasttime
        this.set_lasttime(relay.get_lasttime());
        //iMaxSelectTime
        this.set_iMaxSelectTime(relay.get_iMaxSelectTime());
        //iMaxExecuteTime
        this.set_iMaxExecuteTime(relay.get_iMaxExecuteTime());
        //iCancelMaxTime
        this.set_iCancelMaxTime(relay.get_iCancelMaxTime());
        //iMaxYTSpan
        this.set_iMaxYTSpan(relay.get_iMaxYTSpan());
        //lDPUID
        this.set_lDPUID(relay.get_lDPUID());
        //iNoInDPU
        this.set_iNoInDPU(relay.get_iNoInDPU());
        //iIOOrder
        this.set_iIOOrder(relay.get_iIOOrder());
        //iDataType
        this.set_iDataType(relay.get_iDataType());
        //strKKS
        this.set_strKKS(relay.get_strKKS());
    }

    /**
     * Compares the cached keys and then every other field through the getters, so a mapped record
     * and a detached one are equal when their values match. Strings and Dates are compared with
     * equals, ints with !=.
     */
    @Override
    public boolean equals(Object aRecord) {
        if (!(aRecord instanceof Record_SCADA_Relay)) return false;

        Record_SCADA_Relay obj = (Record_SCADA_Relay) aRecord;
        // Uses the cached recordKey of both sides without rereading the buffer.
        if (this.recordKey != obj.recordKey) return false;

        //uTuID
        if (this.get_uTuID() != obj.get_uTuID()) return false;
        //strID
        if (!this.get_strID().equals(obj.get_strID())) return false;
        //strName
        if (!this.get_strName().equals(obj.get_strName())) return false;
        //iIndex
        if (this.get_iIndex() != obj.get_iIndex()) return false;
        //iType
        if (this.get_iType() != obj.get_iType()) return false;
        //ulYXID32
        if (this.get_ulYXID32() != obj.get_ulYXID32()) return false;
        //LogicalClose
        if (this.get_LogicalClose() != obj.get_LogicalClose()) return false;
        //LogicalOpen
        if (this.get_LogicalOpen() != obj.get_LogicalOpen()) return false;
        //uAlarmClass
        if (this.get_uAlarmClass() != obj.get_uAlarmClass()) return false;
        //lFlag
        if (this.get_lFlag() != obj.get_lFlag()) return false;
        //dvtype
        if (this.get_dvtype() != obj.get_dvtype()) return false;
        //dvno
        if (this.get_dvno() != obj.get_dvno()) return false;

        //last2time
        if (!this.get_last2time().equals(obj.get_last2time())) return false;
        //lasttime
        if (!this.get_lasttime().equals(obj.get_lasttime())) return false;

        //iMaxSelectTime
        if (this.get_iMaxSelectTime() != obj.get_iMaxSelectTime()) return false;
        //iMaxExecuteTime
        if (this.get_iMaxExecuteTime() != obj.get_iMaxExecuteTime()) return false;
        //iCancelMaxTime
        if (this.get_iCancelMaxTime() != obj.get_iCancelMaxTime()) return false;
        //iMaxYTSpan
        if (this.get_iMaxYTSpan() != obj.get_iMaxYTSpan()) return false;
        //lDPUID
        if (this.get_lDPUID() != obj.get_lDPUID()) return false;
        //iNoInDPU
        if (this.get_iNoInDPU() != obj.get_iNoInDPU()) return false;
        //iIOOrder
        if (this.get_iIOOrder() != obj.get_iIOOrder()) return false;
        //iDataType
        if (this.get_iDataType() != obj.get_iDataType()) return false;
        //strKKS
        if (!this.get_strKKS().equals(obj.get_strKKS())) return false;

        return true;
    }

    /**
     * When mapped, reads offset 0 and stores the result in recordKey. When detached, returns
     * recordKey as last set. Unlike the other getters, it never creates a Snapshot.
     */
    public synchronized int
    get_ID32() {
        if (mappedBuffer != null && this.baseOffset > 0) {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 0);
            recordKey = mappedBuffer.getInt();
            lock.leave();
        }
        return (recordKey);
    }

    /**
     * Writes the cache and, when mapped, offset 0. No dirty flag is set and WebGlobal is not told;
     * getDirty also skips index 0.
     */
    public synchronized void
    set_ID32(int aID32) {
        this.recordKey = aID32;

        if (mappedBuffer != null && this.baseOffset > 0) {
            lock.enter();
            mappedBuffer.position(baseOffset + 0);
            mappedBuffer.putInt(recordKey);
            lock.leave();
        }
    }

    /**
     * Offset 4, directly after the ID. A detached read of a fresh Snapshot returns 0.
     */
    public synchronized int
    get_uTuID() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.uTuId;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 4);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    /**
     * Public local write; the isWebUpdate false passed here lets the mapped path notify WebGlobal.
     */
    public synchronized void
    set_uTuID(int aUTuID) {
        storeUTuId(aUTuID, false);
    }

    /**
     * Pattern shared by the int store methods. A detached write updates only the Snapshot, with no
     * dirty flag and no notification. A mapped write goes to the buffer inside the lock, then sets
     * the field's dirty flag. If WebGlobal reports web and control mode and the call is not a web
     * update, it also passes the ID, field index 1, code 6 and the value to WebGlobal.setValue.
     */
    private synchronized void
    storeUTuId(int aUTuID, boolean isWebUpdate) {
        int tempData = aUTuID;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.uTuId = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 4);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[1] = true;
            // get_ID32 here rereads offset 0, so the notification carries the slot's current ID
            // rather than a stale cache.
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        1, 6, tempData);
        }
    }

    /**
     * Offset 8, 32 bytes. If RtdbEncoding is unsupported, the stack trace is printed and "" is
     * returned.
     */
    public synchronized String
    get_strID() {
        String ret = "";

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.strId;
        } else {
            lock.enter();
            this.mappedBuffer.position(this.baseOffset + 8);

            byte[] rawData = new byte[32];
            byte[] rawData2 = new byte[32];
            this.mappedBuffer.get(rawData);
            // Stops at the first zero byte. Because rawData2 starts all zero, bytes after the
            // terminator never reach the decoder, even if an older, longer value left them in the
            // slot.
            for (int i = 0; i < rawData.length; i++) {
                if (rawData[i] != 0)
                    rawData2[i] = rawData[i];
                else
                    break;
            }

            try {
                // The decoded string still ends in NUL characters, and trim removes them because
                // they sort below the space character. "Q1" followed by 30 zeros comes back as
                // "Q1". Leading or trailing spaces in stored text are lost as well.
                ret = new String(rawData2, JRDBSet.RtdbEncoding).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_strID(String aStrID) {
        storeStrId(aStrID, false);
    }

    /**
     * null is ignored and the old value stays. The text goes through Utils.getLimitString with
     * limit 31, one less than the 32-byte slot. The mapped path rewrites the whole slot from a
     * zeroed array, so replacing "BREAKER12" with "K1" leaves 'K', '1' and 30 zeros. Notification
     * uses field 2, code 13.
     */
    private synchronized void
    storeStrId(String aStrID, boolean isWebUpdate) {

        if (aStrID == null) return;

        String tempData = Utils.getLimitString(aStrID, 31);

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.strId = tempData;
        } else {
            // The lock is released in finally, so an encoding failure or overflow can't leave it
            // held. After the catch prints the trace, the dirty flag and the notification still
            // follow.
            try {
                lock.enter();
                mappedBuffer.position(baseOffset + 8);

                byte[] rawData = new byte[32];
                byte[] rawID = tempData.getBytes(JRDBSet.RtdbEncoding);
                // An encoded form longer than 32 bytes throws ArrayIndexOutOfBoundsException here.
                // The catch absorbs it before put is reached, so the slot keeps its old bytes.
                for (int i = 0; i < rawID.length; i++)
                    rawData[i] = rawID[i];

                mappedBuffer.put(rawData);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.leave();
            }

            dirtyFlags[2] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        2, 13, tempData);
        }
    }

    /**
     * Offset 40, 80 bytes; decoded like strID, stopping at the first zero byte and trimming the
     * result.
     */
    public synchronized String
    get_strName() {
        String ret = "";

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.strName;
        } else {
            lock.enter();
            this.mappedBuffer.position(this.baseOffset + 40);

            byte[] rawData = new byte[80];
            byte[] rawData2 = new byte[80];
            this.mappedBuffer.get(rawData);
            // Zero-terminated copy into the pre-zeroed 80-byte array, as for strID.
            for (int i = 0; i < rawData.length; i++) {
                if (rawData[i] != 0)
                    rawData2[i] = rawData[i];
                else
                    break;
            }

            try {
                ret = new String(rawData2, JRDBSet.RtdbEncoding).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_strName(String aStrName) {
        storeStrName(aStrName, false);
    }

    /**
     * null is ignored. Limit 79 for the 80-byte slot, and a mapped write replaces all 80 bytes. It
     * marks flag 3 and notifies with code 13.
     */
    private synchronized void
    storeStrName(String aStrName, boolean isWebUpdate) {

        if (aStrName == null) return;

        String tempData = Utils.getLimitString(aStrName, 79);

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.strName = tempData;
        } else {
            try {
                lock.enter();
                mappedBuffer.position(baseOffset + 40);

                byte[] rawData = new byte[80];
                byte[] rawID = tempData.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < rawID.length; i++)
                    rawData[i] = rawID[i];

                mappedBuffer.put(rawData);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.leave();
            }

            dirtyFlags[3] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        3, 13, tempData);
        }
    }

    /**
     * Offset 120 = 40 + 80, the first int after strName.
     */
    public synchronized int
    get_iIndex() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.iIndex;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 120);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_iIndex(int aIIndex) {
        storeIIndex(aIIndex, false);
    }

    /**
     * Field 4, code 5. The write offset must match the getter's 120, since nothing ties the two
     * together.
     */
    private synchronized void
    storeIIndex(int aIIndex, boolean isWebUpdate) {
        int tempData = aIIndex;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.iIndex = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 120);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[4] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        4, 5, tempData);
        }
    }

    /**
     * Offset 124.
     */
    public synchronized int
    get_iType() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.iType;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 124);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_iType(int aIType) {
        storeIType(aIType, false);
    }

    /**
     * Field 5, code 5, written at the same offset 124 the getter reads.
     */
    private synchronized void
    storeIType(int aIType, boolean isWebUpdate) {
        int tempData = aIType;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.iType = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 124);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[5] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        5, 5, tempData);
        }
    }

    /**
     * Offset 128; the four bytes are returned as a signed Java int.
     */
    public synchronized int
    get_ulYXID32() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.ulYXId32;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 128);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_ulYXID32(int aYXID32) {
        storeUlYXId32(aYXID32, false);
    }

    /**
     * Field 6, code 5.
     */
    private synchronized void
    storeUlYXId32(int aYXID32, boolean isWebUpdate) {
        int tempData = aYXID32;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.ulYXId32 = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 128);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[6] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        6, 5, tempData);
        }
    }

    /**
     * Offset 132.
     */
    public synchronized int
    get_LogicalClose() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.logicalClose;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 132);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_LogicalClose(int aLogicalClose) {
        storeLogicalClose(aLogicalClose, false);
    }

    /**
     * Field 7. Like uTuID and LogicalOpen, it notifies with code 6 rather than the 5 used by most
     * int fields.
     */
    private synchronized void
    storeLogicalClose(int aLogicalClose, boolean isWebUpdate) {
        int tempData = aLogicalClose;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.logicalClose = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 132);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[7] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        7, 6, tempData);
        }
    }

    /**
     * Offset 136.
     */
    public synchronized int
    get_LogicalOpen() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.logicalOpen;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 136);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_LogicalOpen(int aLogicalOpen) {
        storeLogicalOpen(aLogicalOpen, false);
    }

    /**
     * Field 8, code 6.
     */
    private synchronized void
    storeLogicalOpen(int aLogicalOpen, boolean isWebUpdate) {
        int tempData = aLogicalOpen;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.logicalOpen = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 136);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[8] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        8, 6, tempData);
        }
    }

    /**
     * Offset 140.
     */
    public synchronized int
    get_uAlarmClass() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.uAlarmClass;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 140);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_uAlarmClass(int aUAlarmClass) {
        storeUAlarmClass(aUAlarmClass, false);
    }

    /**
     * Field 9, code 5.
     */
    private synchronized void
    storeUAlarmClass(int aUAlarmClass, boolean isWebUpdate) {
        int tempData = aUAlarmClass;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.uAlarmClass = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 140);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[9] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        9, 5, tempData);
        }
    }

    /**
     * Offset 144.
     */
    public synchronized int
    get_lFlag() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.lFlag;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 144);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_lFlag(int aLFlag) {
        storeLFlag(aLFlag, false);
    }

    /**
     * Field 10, code 5.
     */
    private synchronized void
    storeLFlag(int aLFlag, boolean isWebUpdate) {
        int tempData = aLFlag;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.lFlag = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 144);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[10] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        10, 5, tempData);
        }
    }

    /**
     * Offset 148.
     */
    public synchronized int
    get_dvtype() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.dvtype;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 148);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_dvtype(int aDvtype) {
        storeDvtype(aDvtype, false);
    }

    /**
     * Field 11, code 5.
     */
    private synchronized void
    storeDvtype(int aDvtype, boolean isWebUpdate) {
        int tempData = aDvtype;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.dvtype = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 148);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[11] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        11, 5, tempData);
        }
    }

    /**
     * Offset 152, the last int before the two time slots.
     */
    public synchronized int
    get_dvno() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.dvno;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 152);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_dvno(int aDvno) {
        storeDvno(aDvno, false);
    }

    /**
     * Field 12, code 5; the write ends at 156, where last2time begins.
     */
    private synchronized void
    storeDvno(int aDvno, boolean isWebUpdate) {
        int tempData = aDvno;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.dvno = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 152);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[12] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        12, 5, tempData);
        }
    }

    /**
     * Offset 156. The next field starts at 172, so each time value gets 16 bytes. When mapped, the
     * preset Date is handed with the positioned buffer to Utils.getTimeFromMap, and that same
     * object is returned. When detached, the Snapshot's Date is returned by reference, so a caller
     * that mutates it changes the record.
     */
    public synchronized Date
    get_last2time() {
        Date ret = new Date(System.currentTimeMillis());

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.last2time;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 156);
            Utils.getTimeFromMap(mappedBuffer, ret);
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_last2time(Date aLast2time) {
        storeLast2time(aLast2time, false);
    }

    /**
     * null is ignored. When detached, the Date is kept by reference, not copied. When mapped,
     * Utils.setTimeToMap writes at offset 156, flag 13 is set and the notification uses code 0.
     */
    private synchronized void
    storeLast2time(Date aLast2time, boolean isWebUpdate) {

        if (aLast2time == null) return;

        Date tempData = aLast2time;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.last2time = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 156);
            Utils.setTimeToMap(mappedBuffer, tempData);
            lock.leave();

            dirtyFlags[13] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        13, 0, tempData);
        }
    }

    /**
     * Offset 172, ending at 188 where iMaxSelectTime begins; read the same way as last2time.
     */
    public synchronized Date
    get_lasttime() {
        Date ret = new Date(System.currentTimeMillis());

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.lasttime;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 172);
            Utils.getTimeFromMap(mappedBuffer, ret);
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_lasttime(Date aLasttime) {
        storeLasttime(aLasttime, false);
    }

    /**
     * Same rules as storeLast2time, at offset 172 with field 14 and code 0.
     */
    private synchronized void
    storeLasttime(Date aLasttime, boolean isWebUpdate) {

        if (aLasttime == null) return;

        Date tempData = aLasttime;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.lasttime = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 172);
            Utils.setTimeToMap(mappedBuffer, tempData);
            lock.leave();

            dirtyFlags[14] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        14, 0, tempData);
        }
    }

    /**
     * Offset 188, the first of eight consecutive ints.
     */
    public synchronized int
    get_iMaxSelectTime() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.iMaxSelectTime;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 188);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_iMaxSelectTime(int aIMaxSelectTime) {
        storeIMaxSelectTime(aIMaxSelectTime, false);
    }

    /**
     * Field 15, code 5.
     */
    private synchronized void
    storeIMaxSelectTime(int aIMaxSelectTime, boolean isWebUpdate) {
        int tempData = aIMaxSelectTime;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.iMaxSelectTime = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 188);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[15] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        15, 5, tempData);
        }
    }

    /**
     * Offset 192.
     */
    public synchronized int
    get_iMaxExecuteTime() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.iMaxExecuteTime;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 192);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_iMaxExecuteTime(int aIMaxExecuteTime) {
        storeIMaxExecuteTime(aIMaxExecuteTime, false);
    }

    /**
     * Field 16, code 5.
     */
    private synchronized void
    storeIMaxExecuteTime(int aIMaxExecuteTime, boolean isWebUpdate) {
        int tempData = aIMaxExecuteTime;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.iMaxExecuteTime = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 192);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[16] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        16, 5, tempData);
        }
    }

    /**
     * Offset 196.
     */
    public synchronized int
    get_iCancelMaxTime() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.iCancelMaxTime;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 196);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_iCancelMaxTime(int aICancelMaxTime) {
        storeICancelMaxTime(aICancelMaxTime, false);
    }

    /**
     * Field 17, code 5.
     */
    private synchronized void
    storeICancelMaxTime(int aICancelMaxTime, boolean isWebUpdate) {
        int tempData = aICancelMaxTime;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.iCancelMaxTime = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 196);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[17] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        17, 5, tempData);
        }
    }

    /**
     * Offset 200.
     */
    public synchronized int
    get_iMaxYTSpan() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.iMaxYTSpan;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 200);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_iMaxYTSpan(int aIMaxYTSpan) {
        storeIMaxYTSpan(aIMaxYTSpan, false);
    }

    /**
     * Field 18, code 5.
     */
    private synchronized void
    storeIMaxYTSpan(int aIMaxYTSpan, boolean isWebUpdate) {
        int tempData = aIMaxYTSpan;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.iMaxYTSpan = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 200);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[18] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        18, 5, tempData);
        }
    }

    /**
     * Offset 204.
     */
    public synchronized int
    get_lDPUID() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.lDPUId;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 204);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_lDPUID(int aLDPUID) {
        storeLDPUId(aLDPUID, false);
    }

    /**
     * Field 19, code 5.
     */
    private synchronized void
    storeLDPUId(int aLDPUID, boolean isWebUpdate) {
        int tempData = aLDPUID;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.lDPUId = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 204);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[19] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        19, 5, tempData);
        }
    }

    /**
     * Offset 208.
     */
    public synchronized int
    get_iNoInDPU() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.iNoInDPU;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 208);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_iNoInDPU(int aINoInDPU) {
        storeINoInDPU(aINoInDPU, false);
    }

    /**
     * Field 20, code 5.
     */
    private synchronized void
    storeINoInDPU(int aINoInDPU, boolean isWebUpdate) {
        int tempData = aINoInDPU;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.iNoInDPU = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 208);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[20] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        20, 5, tempData);
        }
    }

    /**
     * Offset 212.
     */
    public synchronized int
    get_iIOOrder() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.iIOOrder;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 212);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_iIOOrder(int aIIOOrder) {
        storeIIOOrder(aIIOOrder, false);
    }

    /**
     * Field 21, code 5.
     */
    private synchronized void
    storeIIOOrder(int aIIOOrder, boolean isWebUpdate) {
        int tempData = aIIOOrder;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.iIOOrder = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 212);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[21] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        21, 5, tempData);
        }
    }

    /**
     * Offset 216, the last int before strKKS.
     */
    public synchronized int
    get_iDataType() {
        int ret = 0;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.iDataType;
        } else {
            lock.enter();
            mappedBuffer.position(this.baseOffset + 216);
            ret = mappedBuffer.getInt();
            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_iDataType(int aIDataType) {
        storeIDataType(aIDataType, false);
    }

    /**
     * Field 22, code 5.
     */
    private synchronized void
    storeIDataType(int aIDataType, boolean isWebUpdate) {
        int tempData = aIDataType;

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.iDataType = tempData;
        } else {
            lock.enter();
            mappedBuffer.position(baseOffset + 216);
            mappedBuffer.putInt(tempData);
            lock.leave();

            dirtyFlags[22] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        22, 5, tempData);
        }
    }

    /**
     * Offset 220, 40 bytes, ending at 260, which equals size(). Decoded like strID.
     */
    public synchronized String
    get_strKKS() {
        String ret = "";

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            ret = snapshot.strKKS;
        } else {
            lock.enter();
            this.mappedBuffer.position(this.baseOffset + 220);

            byte[] rawData = new byte[40];
            byte[] rawData2 = new byte[40];
            this.mappedBuffer.get(rawData);
            // Zero-terminated copy into the pre-zeroed 40-byte array before decoding.
            for (int i = 0; i < rawData.length; i++) {
                if (rawData[i] != 0)
                    rawData2[i] = rawData[i];
                else
                    break;
            }

            try {
                ret = new String(rawData2, JRDBSet.RtdbEncoding).trim();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            lock.leave();
        }
        return ret;
    }

    public synchronized void
    set_strKKS(String aStrKKS) {
        storeStrKKS(aStrKKS, false);
    }

    /**
     * null is ignored. Limit 39 for the 40-byte slot, flag 23, code 13. An encoded form over 40
     * bytes is caught as for strID, and the slot is left unchanged.
     */
    private synchronized void
    storeStrKKS(String aStrKKS, boolean isWebUpdate) {

        if (aStrKKS == null) return;

        String tempData = Utils.getLimitString(aStrKKS, 39);

        if (mappedBuffer == null || this.baseOffset <= 0) {
            if (snapshot == null)
                snapshot = new Snapshot();
            snapshot.strKKS = tempData;
        } else {
            try {
                lock.enter();
                mappedBuffer.position(baseOffset + 220);

                byte[] rawData = new byte[40];
                byte[] rawID = tempData.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < rawID.length; i++)
                    rawData[i] = rawID[i];

                mappedBuffer.put(rawData);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                lock.leave();
            }

            dirtyFlags[23] = true;
            if (WebGlobal.isWeb && !isWebUpdate && WebGlobal.isControlMode)
                WebGlobal.setValue(2108, this.get_ID32(),
                        23, 13, tempData);
        }
    }

    /**
     * Called by offset(), so the flags describe only changes made while pointed at the current
     * slot.
     */
    public void clearDirty() {
        for (int i = 0; i < dirtyFlags.length; i++) {
            dirtyFlags[i] = false;
        }
    }

    /**
     * Returns the indices of fields written through the mapped path since the last clearDirty, in
     * ascending order and without index 0. After set_iType(3) and set_strKKS("X") on a mapped
     * record it returns {5, 23}. The same calls on a detached record return an empty array.
     */
    public int[] getDirty() {
        ArrayList listInt = new ArrayList();
        for (int i = 1; i < dirtyFlags.length; i++) {
            if (dirtyFlags[i]) {
                listInt.add(i);
            }
        }
        int[] iDirty = new int[listInt.size()];
        for (int i = 0; i < listInt.size(); i++) {
            iDirty[i] = (Integer) listInt.get(i);
        }

        return iDirty;
    }

    public void setDBTable(DBTable aDBTable) {
        dbTable = aDBTable;
    }

    /**
     * Hands this record to the DBTable given by setDBTable.
     */
    public void broadcast() {
        if (dbTable != null)
            dbTable.broadcast(this);
    }

    /**
     * Heap copy of fields 1 to 23 used while detached. ID32 is not here because it lives in
     * recordKey in both modes.
     */
    class Snapshot {
        private int uTuId;
        private String strId;
        private String strName;
        private int iIndex;
        private int iType;
        private int ulYXId32;
        private int logicalClose;
        private int logicalOpen;
        private int uAlarmClass;
        private int lFlag;
        private int dvtype;
        private int dvno;
        private Date last2time;
        private Date lasttime;
        private int iMaxSelectTime;
        private int iMaxExecuteTime;
        private int iCancelMaxTime;
        private int iMaxYTSpan;
        private int lDPUId;
        private int iNoInDPU;
        private int iIOOrder;
        private int iDataType;
        private String strKKS;

        /**
         * These defaults are what a fresh detached record returns: zeros, empty strings, and both
         * dates set to the moment the Snapshot was created. Two fresh records created at different
         * moments can therefore differ under equals.
         */
        Snapshot() {
            uTuId = 0;
            strId = "";
            strName = "";
            iIndex = 0;
            iType = 0;
            ulYXId32 = 0;
            logicalClose = 0;
            logicalOpen = 0;
            uAlarmClass = 0;
            lFlag = 0;
            dvtype = 0;
            dvno = 0;
            last2time = new Date(System.currentTimeMillis());
            lasttime = new Date(System.currentTimeMillis());
            iMaxSelectTime = 0;
            iMaxExecuteTime = 0;
            iCancelMaxTime = 0;
            iMaxYTSpan = 0;
            lDPUId = 0;
            iNoInDPU = 0;
            iIOOrder = 0;
            iDataType = 0;
            strKKS = "";
        }
    }
}
