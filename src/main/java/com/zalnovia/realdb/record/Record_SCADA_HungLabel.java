/*
 * Holds one 60-byte label record, which lives either at a position in a shared memory-mapped
 * buffer or, while unmapped, in an in-object RecordValues cache. Each typed getter and setter
 * checks whether a buffer is attached and the offset is above zero. If so, it reads or writes its
 * field at a fixed offset under the shared CriticalSection; otherwise it uses the cache. Generic
 * access by column index or by name maps onto those typed accessors through the FieldTables
 * arrays. A record filled while unmapped needs mapBuf, setCS and offset before syncToMap copies
 * the cache into the buffer and drops it.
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

public class Record_SCADA_HungLabel implements Serializable, TableRecord
{
    /**
     * Selects one of five parallel metadata arrays by `which` (0 names, 1 cnames, 2 types, 3
     * fieldIds, 4 fieldSizes); any other value returns null. Position i in each array describes
     * column i of getValue.
     */
    public String[] getFields(int which) {
        String[] fields = null;
        switch(which) {
        case 0: fields = FieldTables.SCADA_HungLabel.names; break;
        case 1: fields = FieldTables.SCADA_HungLabel.cnames; break;
        case 2: fields = FieldTables.SCADA_HungLabel.types; break;
        case 3: fields = FieldTables.SCADA_HungLabel.fieldIds; break;
        case 4: fields = FieldTables.SCADA_HungLabel.fieldSizes; break;
        }
        return fields;
    }

    /**
     * Maps a column index to its typed getter and boxes primitives; 0 is the key and 8 the name,
     * and an index outside 0-8 returns null.
     */
    public Object getValue(int colIndex) {
        Object value = null;
        switch(colIndex) {
        case 0: value = get_ID32();break;
        case 1: value = get_uTUnitID32();break;
        case 2: value = get_iDeviceType();break;
        case 3: value = get_uDeviceID32();break;
        case 4: value = get_iTypeID();break;
        case 5: value = get_fXoff();break;
        case 6: value = get_fYoff();break;
        case 7: value = get_tSysTime();break;
        case 8: value = get_strName();break;
        }
        return value;
    }

    /**
     * Matches name case-insensitively against the chosen array and returns the value at the first
     * matching position; no match yields null.
     */
    private Object findValue(String name, int which) {
        Object value = null;
        String[] fields = getFields(which);
        for (int i = 0; i < fields.length; i++) {
            if (name.compareToIgnoreCase(fields[i]) == 0) {
                value = getValue(i);
                break;
            }
        }
        return value;
    }

    public Object getValue(String name) {
        return findValue(name, 0);
    }

    public Object getValueByCName(String name) {
        return findValue(name, 1);
    }

    /**
     * The argument is not used: this returns all nine values in column order, counted from the
     * names array, which is what writeState serializes.
     */
    public Vector getValues(int what) {
        Vector values = new Vector();
        int total = getFields(0).length;
        for (int i = 0; i < total; i++) {
            values.addElement(getValue(i));
        }
        return values;
    }

    public boolean setValue(int colIndex, Object value) {
        return applyValue(colIndex, value, false);
    }

    /**
     * Same as setValue, but flags the change as coming from the web, so the mapped-mode setters
     * skip their WebGlobal.setValue call.
     */
    public boolean updateWebValue(int colIndex, Object value) {
        return applyValue(colIndex, value, true);
    }

    /**
     * Casts value to the column's boxed type (Integer for 0-4, Float for 5-6, Date for 7, String
     * for 8), so a value of the wrong type throws ClassCastException. Index 0 goes straight to
     * set_ID32 and ignores fromWeb. Returns false only for an index outside 0-8.
     */
    private boolean applyValue(int colIndex, Object value, boolean fromWeb) {
        boolean set = false;
        switch(colIndex) {
        case 0: set_ID32(((Integer)value).intValue());set = true;break;
        case 1: setUnitIdInternal(((Integer)value).intValue(), fromWeb);set = true;break;
        case 2: setDeviceTypeInternal(((Integer)value).intValue(), fromWeb);set = true;break;
        case 3: setDeviceIdInternal(((Integer)value).intValue(), fromWeb);set = true;break;
        case 4: setTypeIdInternal(((Integer)value).intValue(), fromWeb);set = true;break;
        case 5: setXOffsetInternal(((Float)value).floatValue(), fromWeb);set = true;break;
        case 6: setYOffsetInternal(((Float)value).floatValue(), fromWeb);set = true;break;
        case 7: setSysTimeInternal((Date)value, fromWeb);set = true;break;
        case 8: setNameInternal((String)value, fromWeb);set = true;break;
        }
        return set;
    }

    /**
     * Finds the column by name in names (0) or cnames (1) and then sets it through setValue, so
     * named sets always take the non-web path; an unknown name returns false.
     */
    private boolean applyNamedValue(String name, Object value, int which) {
        boolean set = false;
        String[] fields = getFields(which);
        for (int i = 0; i < fields.length; i++) {
            if (name.compareToIgnoreCase(fields[i]) == 0) {
                set = setValue(i, value);
                break;
            }
        }
        return set;
    }

    public boolean setValue(String name, Object value) {
        return applyNamedValue(name, value, 0);
    }

    public boolean setValueByCName(String name, Object value) {
        return applyNamedValue(name, value, 1);
    }

    /**
     * Applies element i to column i. Because of the && short-circuit, the remaining elements are
     * skipped once one setValue returns false; with eleven elements, the first nine are applied,
     * the tenth returns false and the eleventh is never tried.
     */
    public boolean setValues(Vector values) {
        int total = values.size();
        boolean set = true;
        for (int i = 0; i < total; i++) {
            set = set && setValue(i, values.elementAt(i));
        }
        return set;
    }

    /**
     * Position of this record in mappedBuffer; every accessor treats -1 or 0 as unmapped, because
     * each one requires a value above zero.
     */
    private int bufferOffset = -1;
    private MappedByteBuffer mappedBuffer = null;
    private CriticalSection criticalSection = null;
    /**
     * Cached key: refreshed from the buffer by each get_ID32 in mapped mode, and written to the
     * buffer by syncToMap.
     */
    private int key = 0; //fields[0]
    /**
     * Key read by offset(..., true) when the record is placed; nothing else here changes it.
     */
    private int memoId = 0;
    /**
     * One flag per column, indexed like getValue; the mapped-mode setters for columns 1-8 set them
     * and offset clears them.
     */
    private boolean[] dirtyFlags = new boolean[9];
    private DBTable dbTable = null;

	public Record_SCADA_HungLabel()
	{
        // Starts unmapped with no cache; the first getter or setter creates RecordValues with its
        // defaults.
        values = null;
    }

    public int memoID()
    {
        return memoId;
    }

    /**
     * Goes through get_ID32, so in mapped mode this also refreshes the cached key.
     */
    public int key()
    {
        return get_ID32();
    }

    /**
     * Only changes the cached key, which reaches the buffer at the next syncToMap; a get_ID32 in
     * mapped mode before that overwrites it from the buffer.
     */
    public void key(int key)
    {
        this.key = key;
    }

    public int offset()
    {
        return bufferOffset;
    }

    /**
     * Moves the record to a new address. With syncOld, the key already stored at that address is
     * read into key and kept as memoId. Dirty flags are cleared either way, so getDirty reports
     * only changes made after placement.
     */
    public void offset(int addr, boolean syncOld)
    {
        bufferOffset = addr;
        if (syncOld) {
            get_ID32();    //sync key field
            memoId = key;
        }
        clearDirty();
    }

    public int size()
    {
        // Layout: key plus four ints at 0-19, two floats at 20-27, time at 28-43 and a 16-byte
        // name at 44-59, giving 20 + 8 + 16 + 16 = 60.
        return 60;
    }

    /**
     * Serializes the current values, read from the buffer or the cache, in the same layout as the
     * mapped record, using native byte order.
     */
    public byte[] getBytes()
    {
        ByteBuffer bf = ByteBuffer.allocate(size());
        bf.order(ByteOrder.nativeOrder());
        bf.position(0);
        byte[] bytes = new byte[0];

        bytes = new byte[0];
        bf.putInt(get_ID32());
        bf.putInt(get_uTUnitID32());
        bf.putInt(get_iDeviceType());
        bf.putInt(get_uDeviceID32());
        bf.putInt(get_iTypeID());
        bf.putFloat(get_fXoff());
        bf.putFloat(get_fYoff());
        Utils.setTimeToBuffer(bf, get_tSysTime());
        // The name is copied into a zeroed 16-byte array, so a short name is padded with zero
        // bytes and the total stays 60; on an unsupported encoding the slot stays zero-filled.
        bytes = new byte[16];
        try{
            byte[] eBytes = get_strName().getBytes(JRDBSet.RtdbEncoding);
            for (int i = 0; i < eBytes.length; i++) {
                bytes[i] = eBytes[i];
            }
        }
        catch(UnsupportedEncodingException ex)
        {
            ex.printStackTrace();
        }
        bf.put(bytes);

        return bf.array();
    }

    /**
     * Writes the key and any cached values with relative puts starting at bufferOffset, in layout
     * order, then drops the cache. Without a cache only the key is written. Does nothing when
     * unmapped, and needs setCS to have been called first.
     */
    public synchronized void syncToMap()
    {
        if (mappedBuffer == null || bufferOffset <= 0) return;
		byte[] bytes = new byte[0];
		byte[] eBytes = new byte[0];
        criticalSection.enter();
        mappedBuffer.position(bufferOffset);
        mappedBuffer.putInt(key);

        if (values != null)
        {
            mappedBuffer.putInt(values.unitId);
            mappedBuffer.putInt(values.deviceType);
            mappedBuffer.putInt(values.deviceId);
            mappedBuffer.putInt(values.typeId);
            mappedBuffer.putFloat(values.xOffset);
            mappedBuffer.putFloat(values.yOffset);
            Utils.setTimeToMap(mappedBuffer, values.sysTime);
            bytes = new byte[16];
            try{
                eBytes = values.name.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < eBytes.length; i++) {
                    bytes[i] = eBytes[i];
                }
            }
            catch(UnsupportedEncodingException ex)
            {
                ex.printStackTrace();
            }
            mappedBuffer.put(bytes);
            // With the cache dropped, a record that later becomes unmapped starts again from
            // RecordValues defaults rather than from these values.
            values = null;
        }

        criticalSection.leave();
    }

    /**
     * In mapped mode only the key is cached; every other field is read from the buffer on each
     * get, so refreshing the key is enough.
     */
    public synchronized void syncFromMap()
    {
        //refresh the key from the mapped buffer
        get_ID32();
    }

    /**
     * Attaching the buffer alone does not switch to mapped mode: the offset must also be above
     * zero, and setCS must be called before any mapped access.
     */
    public void mapBuf(MappedByteBuffer buf)
    {
        mappedBuffer = buf;
    }

    /**
     * Writes the offset and the nine column values; the buffer, critical section, table, memoId
     * and dirty flags are not written.
     */
    private void writeState(ObjectOutputStream stream) throws IOException
    {
        stream.writeInt(bufferOffset);
        stream.writeObject(getValues(0));
    }

    /**
     * mappedBuffer is null after deserialization, so setValues fills the key field and the
     * RecordValues cache; the restored offset takes effect only after mapBuf.
     */
    private void readState(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        bufferOffset = stream.readInt();
		setValues((Vector)stream.readObject());
    }

    private void writeObject(ObjectOutputStream stream) throws IOException
    {
        writeState(stream);
    }

    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
    {
        // Field initializers of a Serializable class do not run during deserialization, and the
        // flags are not in the stream, so the array is recreated here before setValues.
        dirtyFlags = new boolean[9];
        readState(stream);
    }

    /**
     * Produces an unmapped copy whose values live in its own cache; the offset, buffer, critical
     * section and table are not copied. The key comes from the cached field and is not reread from
     * the buffer.
     */
    @Override
    public Object clone()
    {
        Record_SCADA_HungLabel clone = new Record_SCADA_HungLabel();

        clone.values = new RecordValues();

        clone.key = this.key;
        clone.values.unitId = this.get_uTUnitID32();
        clone.values.deviceType = this.get_iDeviceType();
        clone.values.deviceId = this.get_uDeviceID32();
        clone.values.typeId = this.get_iTypeID();
        clone.values.xOffset = this.get_fXoff();
        clone.values.yOffset = this.get_fYoff();
        clone.values.sysTime = this.get_tSysTime();
        clone.values.name = this.get_strName();

        return clone;
    }

    public void setCS(CriticalSection cs)
    {
        criticalSection = cs;
    }

    /**
     * Copies each non-key column from src through the public setters, so in mapped mode each one
     * sets its dirty flag and may call WebGlobal.setValue. The key comes from src's cached field,
     * and only when includeKey is true.
     */
    public void setRecord(Object src, boolean includeKey) {
        Record_SCADA_HungLabel srcRec = (Record_SCADA_HungLabel) src;

        if (includeKey) set_ID32(srcRec.key);

        set_uTUnitID32(srcRec.get_uTUnitID32());
        set_iDeviceType(srcRec.get_iDeviceType());
        set_uDeviceID32(srcRec.get_uDeviceID32());
        set_iTypeID(srcRec.get_iTypeID());
        set_fXoff(srcRec.get_fXoff());
        set_fYoff(srcRec.get_fYoff());
        set_tSysTime(srcRec.get_tSysTime());
        set_strName(srcRec.get_strName());
    }

    /**
     * Compares the cached key fields directly, not through get_ID32, then every other column as
     * read through its getter.
     */
    @Override
    public boolean equals(Object dest)
    {
        if (!(dest instanceof Record_SCADA_HungLabel)) return false;
        Record_SCADA_HungLabel destRec = (Record_SCADA_HungLabel)dest;
        if (key != destRec.key) return false;
        if (get_uTUnitID32() != destRec.get_uTUnitID32()) return false;
        if (get_iDeviceType() != destRec.get_iDeviceType()) return false;
        if (get_uDeviceID32() != destRec.get_uDeviceID32()) return false;
        if (get_iTypeID() != destRec.get_iTypeID()) return false;
        if (get_fXoff() != destRec.get_fXoff()) return false;
        if (get_fYoff() != destRec.get_fYoff()) return false;
        if (!get_tSysTime().equals(destRec.get_tSysTime())) return false;
        if (!get_strName().equals(destRec.get_strName())) return false;
        return true;
    }

	/**
	 * In mapped mode this reads offset 0 into key, so the cached field matches the buffer after
	 * the call; when unmapped it returns the cached key.
	 */
	public synchronized int get_ID32()
	{
        int value = 0;
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 0);
            key = mappedBuffer.getInt();

            criticalSection.leave();
        }
        value = key;
		return value;
	}

	/**
	 * Writes the cached key and the buffer; unlike the other setters, it sets no dirty flag and
	 * makes no WebGlobal call.
	 */
	public synchronized void set_ID32(int value)
	{
        key = value;
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 0);
            mappedBuffer.putInt(key);

            criticalSection.leave();
        }
	}

	/**
	 * Every column getter follows this pattern: when mapped, it reads at a fixed offset (here 4)
	 * under the critical section; when unmapped, it reads the cache and creates it with defaults
	 * on first use.
	 */
	public synchronized int get_uTUnitID32()
	{
        int value = 0;
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 4);
            value = mappedBuffer.getInt();

            criticalSection.leave();
        }
        else
        {
            if (values == null) values = new RecordValues();
            value = values.unitId;
        }
		return value;
	}

	public synchronized void set_uTUnitID32(int value)
	{
        setUnitIdInternal(value, false);
	}

    /**
     * Every internal setter follows this pattern. A mapped write sets the column's dirty flag and,
     * when WebGlobal.isWeb and isControlMode are on and byWeb is false, passes the current key,
     * the column index and the value to WebGlobal.setValue. An unmapped write only updates the
     * cache, with no dirty flag and no web call.
     */
    private synchronized void setUnitIdInternal(int value, boolean byWeb)
    {
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 4);
            mappedBuffer.putInt(value);

            criticalSection.leave();

            dirtyFlags[1] = true;
            if (WebGlobal.isWeb && !byWeb && WebGlobal.isControlMode) WebGlobal.setValue(2129, get_ID32(), 1, 5, value);
        }
        else
        {
            if (values == null) values = new RecordValues();
            values.unitId = value;
        }
    }

	public synchronized int get_iDeviceType()
	{
        int value = 0;
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 8);
            value = mappedBuffer.getInt();

            criticalSection.leave();
        }
        else
        {
            if (values == null) values = new RecordValues();
            value = values.deviceType;
        }
		return value;
	}

	public synchronized void set_iDeviceType(int value)
	{
        setDeviceTypeInternal(value, false);
	}

    private synchronized void setDeviceTypeInternal(int value, boolean byWeb)
    {
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 8);
            mappedBuffer.putInt(value);

            criticalSection.leave();

            dirtyFlags[2] = true;
            if (WebGlobal.isWeb && !byWeb && WebGlobal.isControlMode) WebGlobal.setValue(2129, get_ID32(), 2, 5, value);
        }
        else
        {
            if (values == null) values = new RecordValues();
            values.deviceType = value;
        }
    }

	public synchronized int get_uDeviceID32()
	{
        int value = 0;
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 12);
            value = mappedBuffer.getInt();

            criticalSection.leave();
        }
        else
        {
            if (values == null) values = new RecordValues();
            value = values.deviceId;
        }
		return value;
	}

	public synchronized void set_uDeviceID32(int value)
	{
        setDeviceIdInternal(value, false);
	}

    private synchronized void setDeviceIdInternal(int value, boolean byWeb)
    {
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 12);
            mappedBuffer.putInt(value);

            criticalSection.leave();

            dirtyFlags[3] = true;
            if (WebGlobal.isWeb && !byWeb && WebGlobal.isControlMode) WebGlobal.setValue(2129, get_ID32(), 3, 5, value);
        }
        else
        {
            if (values == null) values = new RecordValues();
            values.deviceId = value;
        }
    }

	public synchronized int get_iTypeID()
	{
        int value = 0;
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 16);
            value = mappedBuffer.getInt();

            criticalSection.leave();
        }
        else
        {
            if (values == null) values = new RecordValues();
            value = values.typeId;
        }
		return value;
	}

	public synchronized void set_iTypeID(int value)
	{
        setTypeIdInternal(value, false);
	}

    private synchronized void setTypeIdInternal(int value, boolean byWeb)
    {
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 16);
            mappedBuffer.putInt(value);

            criticalSection.leave();

            dirtyFlags[4] = true;
            if (WebGlobal.isWeb && !byWeb && WebGlobal.isControlMode) WebGlobal.setValue(2129, get_ID32(), 4, 5, value);
        }
        else
        {
            if (values == null) values = new RecordValues();
            values.typeId = value;
        }
    }

	public synchronized float get_fXoff()
	{
        float value = 0.0f;
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 20);
            value = mappedBuffer.getFloat();

            criticalSection.leave();
        }
        else
        {
            if (values == null) values = new RecordValues();
            value = values.xOffset;
        }
		return value;
	}

	public synchronized void set_fXoff(float value)
	{
        setXOffsetInternal(value, false);
	}

    private synchronized void setXOffsetInternal(float value, boolean byWeb)
    {
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 20);
            mappedBuffer.putFloat(value);

            criticalSection.leave();

            dirtyFlags[5] = true;
            if (WebGlobal.isWeb && !byWeb && WebGlobal.isControlMode) WebGlobal.setValue(2129, get_ID32(), 5, 11, value);
        }
        else
        {
            if (values == null) values = new RecordValues();
            values.xOffset = value;
        }
    }

	public synchronized float get_fYoff()
	{
        float value = 0.0f;
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 24);
            value = mappedBuffer.getFloat();

            criticalSection.leave();
        }
        else
        {
            if (values == null) values = new RecordValues();
            value = values.yOffset;
        }
		return value;
	}

	public synchronized void set_fYoff(float value)
	{
        setYOffsetInternal(value, false);
	}

    private synchronized void setYOffsetInternal(float value, boolean byWeb)
    {
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 24);
            mappedBuffer.putFloat(value);

            criticalSection.leave();

            dirtyFlags[6] = true;
            if (WebGlobal.isWeb && !byWeb && WebGlobal.isControlMode) WebGlobal.setValue(2129, get_ID32(), 6, 11, value);
        }
        else
        {
            if (values == null) values = new RecordValues();
            values.yOffset = value;
        }
    }

	/**
	 * The Date created here is passed to Utils.getTimeFromMap at offset 28 and then returned; when
	 * unmapped, the cached Date object itself is returned.
	 */
	public synchronized Date get_tSysTime()
	{
        Date value = new Date(System.currentTimeMillis());
        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 28);
            Utils.getTimeFromMap(mappedBuffer, value);

            criticalSection.leave();
        }
        else
        {
            if (values == null) values = new RecordValues();
            value = values.sysTime;
        }
		return value;
	}

	public synchronized void set_tSysTime(Date value)
	{
        setSysTimeInternal(value, false);
	}

    private synchronized void setSysTimeInternal(Date value, boolean byWeb)
    {
        // A null time is ignored and leaves the stored value unchanged.
        if (value == null)
        {
            return;
        }

        if (mappedBuffer != null && bufferOffset > 0)
        {
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 28);
            Utils.setTimeToMap(mappedBuffer, value);

            criticalSection.leave();

            dirtyFlags[7] = true;
            if (WebGlobal.isWeb && !byWeb && WebGlobal.isControlMode) WebGlobal.setValue(2129, get_ID32(), 7, 0, value);
        }
        else
        {
            if (values == null) values = new RecordValues();
            values.sysTime = value;
        }
    }

	public synchronized String get_strName()
	{
        if (mappedBuffer != null && bufferOffset > 0)
        {
            String value = "";
            criticalSection.enter();
			mappedBuffer.position(bufferOffset + 44);
            byte[] bytes = new byte[16];
            byte[] eBytes = new byte[16];

            mappedBuffer.get(bytes);
            // Copies bytes up to the first zero and leaves the rest of eBytes zero. Example: a
            // slot holding "Pump1" and eleven zero bytes decodes, in an encoding where zero
            // decodes to U+0000, to "Pump1" plus eleven NULs, and trim removes them because it
            // strips characters up to U+0020.
            for (int i = 0; i < bytes.length; i++)
            {
                if (bytes[i] == 0x0) break;
                eBytes[i] = bytes[i];
            }
            try
            {
                value = new String(eBytes, JRDBSet.RtdbEncoding);
                value = value.trim();
            }
            catch(UnsupportedEncodingException ex)
            {
                // On an unsupported encoding the name reads as the empty string.
                ex.printStackTrace();
            }
            criticalSection.leave();
            return value;
        }
        else
        {
            if (values == null) values = new RecordValues();
            return values.name;
        }
	}

	public synchronized void set_strName(String value)
	{
        setNameInternal(value, false);
	}

    private synchronized void setNameInternal(String value, boolean byWeb)
    {
        // A null name is ignored.
        if (value == null)
        {
            return;
        }

        // Shortened with limit 15 before it is stored in either mode, so the cache and the buffer
        // receive the same string.
        value = Utils.getLimitString(value, 15);

        if (mappedBuffer != null && bufferOffset > 0)
        {
            try
            {
                criticalSection.enter();
			    mappedBuffer.position(bufferOffset + 44);
    			// A fresh zeroed 16-byte array is written in full, so any tail of a longer
    			// previous name is cleared.
    			byte[] bytes = new byte[16];
    			byte[] eBytes = value.getBytes(JRDBSet.RtdbEncoding);
                for (int i = 0; i < eBytes.length; i++)
                {
                    bytes[i] = eBytes[i];
                }
                mappedBuffer.put(bytes);
            }
            catch(Exception ex)
            {
                ex.printStackTrace();
            }
            finally {
                // Releases the critical section even if encoding or writing fails; the dirty flag
                // and web call below still run in that case.
                criticalSection.leave();
            }

            dirtyFlags[8] = true;
            if (WebGlobal.isWeb && !byWeb && WebGlobal.isControlMode) WebGlobal.setValue(2129, get_ID32(), 8, 13, value);
        }
        else
        {
            if (values == null) values = new RecordValues();
            values.name = value;
        }
    }

	public void clearDirty()
	{
        for (int i = 0; i < 9; i++) dirtyFlags[i] = false;
	}

	/**
	 * Lists the columns 1-8 whose flags are set, in ascending order; column 0 is never reported.
	 * Example: after set_fXoff and set_strName on a mapped record, this returns {5, 8}.
	 */
	public int[] getDirty()
	{
        ArrayList items = new ArrayList();

        for (int i = 1; i < 9; i++) {
            if (dirtyFlags[i]) {
                items.add(Integer.valueOf(i));
            }
        }

        int[] changes = new int[items.size()];
        for (int i = 0; i < items.size(); i++) {
            changes[i] = ((Integer)items.get(i)).intValue();
        }

        return changes;
	}

    /**
     * Unmapped storage for columns 1-8, while the key stays in the outer key field; the default
     * time is the moment the cache is created.
     */
    class RecordValues
    {
        private int unitId = 0; //fields[1]
        private int deviceType = 0; //fields[2]
        private int deviceId = 0; //fields[3]
        private int typeId = 0; //fields[4]
        private float xOffset = 0; //fields[5]
        private float yOffset = 0; //fields[6]
        private Date sysTime = new Date(System.currentTimeMillis()); //fields[7]
        private String name = ""; //fields[8]
    }

    /**
     * Null before the first unmapped access and after syncToMap has flushed it.
     */
    private RecordValues values = null;

    public void setDBTable(DBTable table)
    {
        this.dbTable = table;
    }

    /**
     * Hands this record to the attached table's broadcast; without setDBTable it does nothing.
     */
    public void broadcast()
    {
        if (dbTable != null) {
            dbTable.broadcast(this);
        }
    }
}
