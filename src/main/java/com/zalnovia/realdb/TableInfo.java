/*
 * Mirrors the header of one table inside a mapped buffer: two fixed-width name arrays and eleven
 * layout ints. It also keeps an in-memory list of FieldInfo2 column descriptors, which callers
 * fill. The first readFrom or writeTo captures the current buffer position as startPos, and later
 * calls seek back to it, so the buffer must sit at the header start before that first call.
 * setEnabled rewrites only the activeRecords slot, and every buffer access runs under the shared
 * lock.
 */
package com.zalnovia.realdb;

import com.zalnovia.toolkits.utils.CriticalSection;

import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class TableInfo {
    /**
     * -1 means no header position has been captured yet; setEnabled needs a prior readFrom or
     * writeTo.
     */
    private int startPos = -1;
    private byte[] tableName = new byte[24];
    private byte[] tableCName = new byte[40];
    public int dbId;
    public int tableId;
    public int indexInDb;
    public int tableSize;
    public int maxRecordCount;
    public int fieldCount;
    public int fieldOffset;
    public int dataOffset;
    public int recordCount;
    public int idExclusive;
    public int activeRecords;
    private int savedActiveRecords=0;
    private ArrayList fields = new ArrayList();
    /**
     * 24 + 40 name bytes + eleven ints (44) = 108, the span writeTo and readFrom cover.
     */
    public static int tableInfoSize = 108;
    private CriticalSection lock = null;
    private MappedByteBuffer buffer = null;

    public TableInfo(CriticalSection lock, MappedByteBuffer buffer) {
        this.lock = lock;
        this.buffer = buffer;
    }

    /**
     * Any index outside 0..size-1 ends in IndexOutOfBoundsException, thrown either by this check
     * or by ArrayList.get.
     */
    public FieldInfo2 getField(int index) throws IndexOutOfBoundsException {
        if (index < 0 || index > fields.size()) {
            throw new IndexOutOfBoundsException();
        }
        return (FieldInfo2) fields.get(index);
    }
    /**
     * The array is new, but its elements are the same FieldInfo2 objects held in the list.
     */
    public FieldInfo2[] getFields() {
        FieldInfo2[] result = new FieldInfo2[fields.size()];
        for (int i=0;i<result.length;i++) {
            result[i] = getField(i);
        }
        return result;
    }
    public void addField(FieldInfo2 f) {
        fields.add(f);
    }
    public void clearFields() {
        fields.clear();
    }
    /**
     * Puts values in the same order readFrom gets them and leaves the position just past
     * activeRecords.
     */
    public void writeTo() {
        lock.enter();
        // The first call records the current buffer position as startPos, and later calls seek
        // back to it. Only a negative startPos counts as unset, so a header at offset 0 is
        // located correctly.
        if (startPos<0) {
            startPos = buffer.position();
        }
        else {
            buffer.position(startPos);
        }
        buffer.put(tableName);
        buffer.put(tableCName);
        buffer.putInt(dbId);
        buffer.putInt(tableId);
        buffer.putInt(indexInDb);
        buffer.putInt(tableSize);
        buffer.putInt(maxRecordCount);
        buffer.putInt(fieldCount);
        buffer.putInt(fieldOffset);
        buffer.putInt(dataOffset);
        buffer.putInt(recordCount);
        buffer.putInt(idExclusive);
        buffer.putInt(activeRecords);
        lock.leave();
    }

    public void readFrom() {
        lock.enter();
        if (startPos<0) {
            startPos = buffer.position();
        }
        else {
            buffer.position(startPos);
        }
        buffer.get(tableName);
        buffer.get(tableCName);
        dbId = buffer.getInt();
        tableId = buffer.getInt();
        indexInDb = buffer.getInt();
        tableSize = buffer.getInt();
        maxRecordCount = buffer.getInt();
        fieldCount = buffer.getInt();
        fieldOffset = buffer.getInt();
        dataOffset = buffer.getInt();
        recordCount = buffer.getInt();
        idExclusive = buffer.getInt();
        activeRecords = buffer.getInt();
        // Snapshot of the count as read, so setEnabled(true) can restore it after
        // setEnabled(false) has zeroed it.
        savedActiveRecords = activeRecords;
        lock.leave();
    }

    /**
     * Disabling writes 0 to activeRecords, and enabling writes back the count from the last
     * readFrom, or 0 if readFrom never ran.
     */
    public void setEnabled(boolean enabled) {
        lock.enter();
        if (enabled) {
            activeRecords = savedActiveRecords;
        }
        else {
            activeRecords = 0;
        }
        // 24 + 40 name bytes + ten ints (40) = 104, the offset of activeRecords inside the header.
        buffer.position(startPos+104);
        buffer.putInt(activeRecords);
        lock.leave();
    }

    public String toString() {
        return getTableCName();
    }

    /**
     * Decodes the names as GBK and lists every int except activeRecords.
     */
    public String describe() {
        String result="";
        try {
            result += " m_cTableName=" +
                (new String(tableName, "GBK")).trim();
            result += " m_cTableCName= " +
                (new String(tableCName, "GBK")).trim();
            result += " m_uDBID=" +
                dbId;
            result += " m_uTableID=" +
                tableId;
            result += " m_iIndexInDB=" +
                indexInDb;
            result += " m_iTableSize=" +
                tableSize;
            result += " m_iRecordMaxCount=" +
                maxRecordCount;
            result += " m_iFieldNumber=" +
                fieldCount;
            result += " m_iFieldOffset=" +
                fieldOffset;
            result += " m_iDataOffset=" +
                dataOffset;
            result += " m_iRecordCount=" +
                recordCount;
            result += " m_uIDExclusive=" +
                idExclusive;
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public String getTableName() {
        String result = "";
        try {
            result = (new String(tableName, "GBK")).trim();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }
    public String getTableCName() {
        String result = "";
        try {
            result = (new String(tableCName, "GBK")).trim();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the platform default charset. Bytes past the new string are zeroed, and a longer name
     * is cut to the field size.
     */
    public void setTableName(String s) {
        byte[] buf = s.getBytes();
        for(int i=0;i<tableName.length;i++) {
            tableName[i]=(i<buf.length)?buf[i]:0;
        }
    }

    public void setTableCName(String s) {
        byte[] buf = s.getBytes(Charset.forName("GBK"));
        for(int i=0;i<buf.length && i<tableCName.length;i++) {
            tableCName[i]=buf[i];
        }
    }

}
