/*
 * Keeps one row holding an int id and a name, either inside a shared memory-mapped buffer at
 * recordOffset or, until a buffer and a positive offset are both set, in recordId plus a pending
 * name holder. Every accessor checks the mode on each call; mapped accessors move the buffer
 * position while holding the critical section, which setCS must supply first. syncToMap writes the
 * id and any pending name into the map and then discards the holder. Index, name and
 * alternate-name access all run through getValue and setValueInternal, and serialization carries
 * only the offset and the value vector.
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

public class Record_SYSTEM_Subject implements Serializable, TableRecord {

    /**
     * Any value of 0 or below, including this default, keeps the record unmapped.
     */
    private int recordOffset = -1;

    private MappedByteBuffer mappedBuffer = null;
    private CriticalSection criticalSection = null;

    // Variables for this system's fields.
    private int recordId = 0;
    // Id remembered when the record offset is assigned.
    private int memoId = 0;

    /**
     * Index 0 is the id and index 1 the name; only a mapped name write raises index 1.
     */
    private boolean[] dirtyFlags = new boolean[2];
    private DBTable dbTable = null;

    /**
     * Holds the name of an unmapped record. It is created lazily and cleared by syncToMap.
     */
    private UnmappedSubjectValues unmappedValues = null;

    /**
     * setNum 0–4 picks an array from FieldTables.SYSTEM_Subject; any other value returns null.
     */
    public String[] getFields(int setNum) {

        String[] fields = null;

        switch (setNum) {
            case 0:
                fields = FieldTables.SYSTEM_Subject.names;
                break;
            case 1:
                fields = FieldTables.SYSTEM_Subject.cnames;
                break;
            case 2:
                fields = FieldTables.SYSTEM_Subject.types;
                break;
            case 3:
                fields = FieldTables.SYSTEM_Subject.fieldIds;
                break;
            case 4:
                fields = FieldTables.SYSTEM_Subject.fieldSizes;
                break;
        }

        return fields;
    }

    /**
     * Index 0 gives the boxed id and index 1 the name; any other index gives null.
     */
    public Object getValue(int inx) {

        Object result = null;

        switch (inx) {
            case 0:
                result = get_ID32();
                break;
            case 1:
                result = get_strName();
                break;
        }

        return result;
    }

    /**
     * The first case-insensitive match wins, and no match returns null.
     */
    private Object findValue(String key, int setNum) {

        Object result = null;
        int len;

        String[] fields = getFields(setNum);
        len = fields.length;

        for (int i = 0; i < len; i++) {
            // to avoid 'case sensitive' problem
            if (key.compareToIgnoreCase(fields[i]) == 0) {
                result = getValue(i);
                break;
            }
        }

        return result;
    }

    public Object getValue(String key) {

        return findValue(key, 0);
    }

    public Object getValueByCName(String key) {

        return findValue(key, 1);
    }

    /**
     * Ignores setNum and always follows the set-0 names in order, which is the layout readRecord
     * feeds back into setValues.
     */
    public Vector getValues(int setNum) {

        Vector v = new Vector();
        int i;

        String[] cols = getFields(0);
        int len = cols.length;

        for (i = 0; i < len; i++) {
            Object obj = getValue(i);
            v.addElement(obj);
        }

        return v;
    }

    public boolean setValue(int inx, Object value) {

        return setValueInternal(inx, value, false);
    }

    /**
     * Passing isUpdate as true suppresses the WebGlobal.setValue notification in setNameInternal.
     */
    public boolean updateWebValue(int inx, Object value) {

        return setValueInternal(inx, value, true);
    }

    /**
     * Index 0 needs an Integer, and a null fails on unboxing; index 1 needs a String. Any other
     * index returns false.
     */
    private boolean setValueInternal(int inx, Object value, boolean isUpdate) {

        boolean result = false;

        switch (inx) {
            case 0:
                set_ID32((Integer) value);
                result = true;
                break;
            case 1:
                setNameInternal((String) value, isUpdate);
                result = true;
                break;
        }

        return result;
    }

    private boolean assignValue(String key, Object value, int setNum) {

        boolean result = false;

        String[] fields = getFields(setNum);
        int len = fields.length;

        for (int i = 0; i < len; i++) {
            // to avoid 'case sensitive' problem
            if (key.compareToIgnoreCase(fields[i]) == 0) {
                result = setValue(i, value);
                break;
            }
        }

        return result;
    }

    public boolean setValue(String key, Object value) {

        return assignValue(key, value, 0);
    }

    public boolean setValueByCName(String key, Object value) {

        return assignValue(key, value, 1);
    }

    /**
     * Because && short-circuits, nothing more is applied once a setValue returns false. For
     * example, with four elements, index 2 returns false and element 3 is never passed to
     * setValue.
     */
    public boolean setValues(Vector values) {

        boolean result = true;
        int size = values.size();

        for (int i = 0; i < size; i++) {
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
     * Updates only the cached id; a mapped record reloads it from the buffer on the next get_ID32.
     */
    public void key(int key) {
        recordId = key;
    }

    public int offset() {
        return recordOffset;
    }

    /**
     * With changeMemo set, the id is first read at the new offset, so memoId becomes the id stored
     * there. The dirty flags are reset either way.
     */
    public void offset(int offset, boolean changeMemo) {
        recordOffset = offset;
        if (changeMemo) {
            // Read necessary values from the map to the memo.
            get_ID32();
            memoId = recordId;
        }
        clearDirty();
    }

    // Layout: id (4 bytes), name (40 bytes).
    public int size() {
        return 44;
    }

    /**
     * Builds a 44-byte image in native byte order from the getters. The name occupies a
     * zero-filled 40-byte slot after the id, so any bytes it leaves unused stay 0.
     */
    public byte[] getBytes()
    {
       ByteBuffer bbuf= ByteBuffer.allocate(this.size());
       bbuf.order(ByteOrder.nativeOrder());
       bbuf.position(0);
       byte[] temp = new byte[0];
       byte[] utf = new byte[0];
       
       bbuf.putInt(get_ID32());
       
       temp = new byte[40];
       try {
           utf = get_strName().getBytes(JRDBSet.RtdbEncoding);
           } catch (UnsupportedEncodingException ue) {
               ue.printStackTrace();
           }
           for(int k=0; k <utf.length; k++){
               temp[k] = utf[k];
            }
          bbuf.put(temp);
    return bbuf.array();
    }
    
    /**
     * Writes the id whenever the record is mapped, and the pending name only if one exists; the
     * holder is then dropped so later reads switch to the map. The relative put after putInt
     * places the name at offset+4.
     */
    public synchronized void syncToMap() {

        byte[] temp = new byte[0];
        byte[] utf = new byte[0];

        if (mappedBuffer == null || recordOffset <= 0) {
            return;
        }

        criticalSection.enter();

        mappedBuffer.position(recordOffset);
        mappedBuffer.putInt(recordId);

        if (unmappedValues != null) {
            temp = new byte[40];
            try {
               utf = unmappedValues.name.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException ue) {
                ue.printStackTrace();
            }
            for (int k = 0; k < utf.length; k++) {
                temp[k] = utf[k];
            }

            mappedBuffer.put(temp);
            unmappedValues = null;
        }
        criticalSection.leave();
    }

    /**
     * Refreshes only recordId; on a mapped record the name is read from the buffer on each
     * get_strName.
     */
    public synchronized void syncFromMap() {

        get_ID32();
    }

    public void mapBuf(MappedByteBuffer buffer) {
        mappedBuffer = buffer;
    }

    /**
     * Writes the offset and the field values to the stream.
     * @param oos
     */
    private void writeRecord(ObjectOutputStream oos) throws IOException {
        oos.writeInt(recordOffset);
        oos.writeObject(getValues(0));
    }

    /**
     * Reads the offset and the field values from the stream.
     * @param ois
     */
    private void readRecord(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {

        recordOffset = ois.readInt();
        setValues((Vector) ois.readObject());
    }

    /**
     * Only the offset and the value vector are written; the buffer, critical section, table and
     * memo id are not kept.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException {
        writeRecord(oos);
    }

    /**
     * The array initializer does not run during deserialization, which is why the array is reset
     * here. mappedBuffer is null at this point, so the restored name becomes a pending value.
     */
    private void readObject(ObjectInputStream ois)
            throws IOException, ClassNotFoundException {
        dirtyFlags = new boolean[2];
        readRecord(ois);
    }

    /**
     *
     * @return A deep copy of 'this'
     */
    public Object clone() {

        Record_SYSTEM_Subject temp = null;

        temp = new Record_SYSTEM_Subject();

        temp.unmappedValues = temp.new UnmappedSubjectValues();
        temp.recordId = this.recordId;
        temp.unmappedValues.name = this.get_strName();

        return temp;
    }

    public void setCS(CriticalSection cs) {

        criticalSection = cs;
    }

    /**
     * Casts rec to Record_SYSTEM_Subject. The id comes from its cached field and is copied only
     * when bID is set, while the name goes through set_strName and so may raise a dirty flag and a
     * web notification.
     */
    public void setRecord(Object rec, boolean bID) {

        Record_SYSTEM_Subject r = null;
        r = (Record_SYSTEM_Subject) rec;

        if (bID) {
            set_ID32(r.recordId);
        }
        set_strName(r.get_strName());
    }

    /**
     * The ids are compared from their cached fields, and the names are compared through
     * get_strName.
     */
    public boolean equals(Object cmo) {

        if (!(cmo instanceof Record_SYSTEM_Subject)) {
            return false;
        }
        Record_SYSTEM_Subject obj = (Record_SYSTEM_Subject) cmo;

        if (recordId != obj.recordId) {
            return false;
        }

        if (!get_strName().equals(obj.get_strName())) {
            return false;
        }

        return true;
    }

    /**
     * A mapped read also refreshes recordId, which syncFromMap and offset rely on. The critical
     * section keeps position and getInt together for other users of the same buffer.
     */
    public synchronized int get_ID32() {

        if (mappedBuffer != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(recordOffset + 0);
            recordId = mappedBuffer.getInt();
            criticalSection.leave();
        }
        return recordId;
    }

    public synchronized void set_ID32(int value) {

        recordId = value;

        if (mappedBuffer != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(recordOffset + 0);
            mappedBuffer.putInt(recordId);
            criticalSection.leave();
        }
    }

    /**
     * The 40 bytes are copied into a zeroed array up to the first zero byte, decoded, and trimmed,
     * which strips the trailing U+0000 characters; for example, "ops" stored as 3 bytes plus 37
     * zeros comes back as "ops". An unmapped read creates the pending holder, so a later syncToMap
     * will write its name.
     */
    public synchronized String get_strName() {

        byte[] temp, utf;
        String result = "";

        if (mappedBuffer != null && recordOffset > 0) {
            criticalSection.enter();
            mappedBuffer.position(recordOffset + 4);
            temp = new byte[40];
            utf = new byte[40];

            mappedBuffer.get(temp);
            // Terminated at the first null character.

            int i = 0;

            while (i < temp.length
                    && temp[i] != 0) {
                utf[i] = temp[i];
                i++;
            }
            try {
                result = new String(utf, JRDBSet.RtdbEncoding).trim();
            } catch (UnsupportedEncodingException ue) {
                ue.printStackTrace();
            }
            criticalSection.leave();
        } else {
            if (unmappedValues == null) {
                unmappedValues = new UnmappedSubjectValues();
            }
            result = unmappedValues.name;
        }

        return result;
    }

    public synchronized void set_strName(String value) {

        setNameInternal(value, false);
    }

    /**
     * A null value is ignored. The string from Utils.getLimitString(value, 39) is encoded into a
     * fresh zeroed 40-byte slot that overwrites the whole field. Exceptions are printed, and the
     * finally block still leaves the critical section.
     */
    private synchronized void setNameInternal(String value, boolean isUpdate) {

        // Ignore null value.
        if (value == null) {
            return;
        }

        String sum = Utils.getLimitString(value, 39);

        if (mappedBuffer != null && recordOffset > 0) {
            try {
                criticalSection.enter();
                mappedBuffer.position(recordOffset + 4);
                byte[] temp = new byte[40];
                byte[] utf = sum.getBytes(JRDBSet.RtdbEncoding);

                for (int k = 0; k < utf.length; k++) {
                    temp[k] = utf[k];
                }
                mappedBuffer.put(temp);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                criticalSection.leave();
            }

            dirtyFlags[1] = true;

            // Only a setter call in web control mode, not updateWebValue, forwards the id and the
            // limited name through WebGlobal.setValue.
            if (WebGlobal.isWeb && !isUpdate && WebGlobal.isControlMode) {
                WebGlobal.setValue(110, get_ID32(),
                        1, 13, sum);
            }
        } else {
            if (unmappedValues == null) {
                unmappedValues = new UnmappedSubjectValues();
            }
            unmappedValues.name = sum;
        }
    }

    public void clearDirty() {

        for (int i = 0; i < dirtyFlags.length; i++) {
            dirtyFlags[i] = false;
        }
    }

    /**
     * Returns {1} after a mapped name write since the last clearDirty, and an empty array
     * otherwise.
     */
    public int[] getDirty() {

        ArrayList<Integer> list = new ArrayList<Integer>();

        // Index 0 is the key and is never reported.
        for (int n = 1; n < dirtyFlags.length; n++) {
            if (dirtyFlags[n]) {
                list.add(n);
            }
        }

        int[] result = new int[list.size()];
        for (int j = 0; j < list.size(); j++) {
            result[j] = list.get(j);
        }

        return result;
    }

    public void setDBTable(DBTable table) {

        dbTable = table;
    }

    /**
     * Has no effect until setDBTable supplies a table.
     */
    public void broadcast() {

        if (dbTable != null) {
            dbTable.broadcast(this);
        }
    }

    //Subject set's corresponding fields
    class UnmappedSubjectValues {

        /**
         * The empty-string default is what an unmapped get_strName returns before any name is set.
         */
        private String name = "";
    }
}
