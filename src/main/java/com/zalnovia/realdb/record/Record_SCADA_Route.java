package com.zalnovia.realdb.record;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.toolkits.utils.CriticalSection;
import com.zalnovia.web.WebGlobal;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Vector;

public class Record_SCADA_Route implements Serializable, TableRecord {
    private int offset = -1;
    private MappedByteBuffer buffer = null;
    private CriticalSection criticalSection = null;
    private int key = 0;
    private int memo = 0;
    private boolean[] dirtyFlags = new boolean[5];
    private DBTable dbTable = null;

    // Holds field values while the record is not bound to the mapped buffer
    private CachedValues cachedValues = null;
    /**
     * Field values held while the record is unbound. syncToMap copies them into the buffer and
     * then discards them.
     */
    class CachedValues {
        private int dpuid = 0;
        private int channelId = 0;
        private int priority = 0;
        private int useAddr = 0;
    }

    public String[] getFields(int paramInt) {
        String[] arrayOfString = null;
        switch (paramInt) {
            case 0: arrayOfString = FieldTables.SCADA_Route.names; break;
            case 1: arrayOfString = FieldTables.SCADA_Route.cnames; break;
            case 2: arrayOfString = FieldTables.SCADA_Route.types; break;
            case 3: arrayOfString = FieldTables.SCADA_Route.fieldIds; break;
            case 4: arrayOfString = FieldTables.SCADA_Route.fieldSizes; break;
        }
        return arrayOfString;
    }

    public Object getValue(int paramInt) {
        Integer object = null;
        switch (paramInt) {
            case 0: object = get_ID32(); break;
            case 1: object = get_uDPUID(); break;
            case 2: object = get_uChannelID(); break;
            case 3: object = get_iPriority(); break;
            case 4: object = get_iUseAddr(); break;
        }
        return object;
    }

    private Object findValue(String paramString, int paramInt) {
        Object object = null;
        String[] strings = getFields(paramInt);
        for (int i = 0; i < strings.length; i++) {
            // The match ignores case and the first match wins. An unknown name gives null.
            if (paramString.compareToIgnoreCase(strings[i]) == 0) {
                object = getValue(i);
                break;
            }
        }
        return object;
    }

    public Object getValue(String paramString) {
        return findValue(paramString, 0);
    }

    public Object getValueByCName(String paramString) {
        return findValue(paramString, 1);
    }

    /**
     * The argument is ignored, and values always come back in field-index order 0 to 4.
     */
    public Vector getValues(int paramInt) {
        Vector localVector = new Vector();
        int i = getFields(0).length;
        for (int j = 0; j < i; j++) {
            localVector.addElement(getValue(j));
        }
        return localVector;
    }

    public boolean setValue(int paramInt, Object paramObject) {
        return assignValue(paramInt, paramObject, false);
    }

    public boolean updateWebValue(int paramInt, Object paramObject) {
        return assignValue(paramInt, paramObject, true);
    }

    private boolean assignValue(int paramInt, Object paramObject, boolean paramBoolean) {
        boolean bool = false;
        switch (paramInt) {
            // Setting the ID never marks it dirty and never sends a web notice.
            case 0:
                set_ID32(((Integer)paramObject).intValue());
                bool = true;
                break;
            case 1:
                writeDpuid(((Integer)paramObject).intValue(), paramBoolean);
                bool = true;
                break;
            case 2:
                writeChannelId(((Integer)paramObject).intValue(), paramBoolean);
                bool = true;
                break;
            case 3:
                writePriority(((Integer)paramObject).intValue(), paramBoolean);
                bool = true;
                break;
            case 4:
                writeUseAddr(((Integer)paramObject).intValue(), paramBoolean);
                bool = true;
        }
        return bool;
    }

    private boolean assignValueByName(String paramString, Object paramObject, int paramInt) {
        boolean bool = false;
        String[] strings = getFields(paramInt);
        for (int i = 0; i < strings.length; i++) {
            if (paramString.compareToIgnoreCase(strings[i]) == 0) {
                bool = setValue(i, paramObject);
                break;
            }
        }
        return bool;
    }

    public boolean setValue(String paramString, Object paramObject) {
        return assignValueByName(paramString, paramObject, 0);
    }

    public boolean setValueByCName(String paramString, Object paramObject) {
        return assignValueByName(paramString, paramObject, 1);
    }

    public boolean setValues(Vector paramVector) {
        int i = paramVector.size();
        boolean bool = true;
        for (int j = 0; j < i; j++) {
            // Because of &&, once one element fails the remaining elements are not assigned.
            // Elements must be Integer in field-index order, and a null or other type throws.
            bool = (bool) && (setValue(j, paramVector.elementAt(j)));
        }
        return bool;
    }

    public int memoID() {
        return this.memo;
    }

    public int key() {
        return get_ID32();
    }

    public void key(int paramInt) {
        // This sets only the field. The buffer is updated only by set_ID32 or syncToMap.
        this.key = paramInt;
    }

    public int offset() {
        return this.offset;
    }

    public void offset(int paramInt, boolean paramBoolean) {
        this.offset = paramInt;
        // With paramBoolean true, the key is reloaded from the new offset and kept as memo. The
        // dirty flags are always cleared, so moving a record leaves no pending changes.
        if (paramBoolean) {
            get_ID32();
            this.memo = this.key;
        }
        clearDirty();
    }

    public int size() {
        return 20;
    }

    public byte[] getBytes() {
        // Layout of 20 bytes: five native-order ints at offsets 0, 4, 8, 12 and 16, holding ID32,
        // DPUID, ChannelID, Priority and UseAddr. The getters and setters use the same offsets.
        ByteBuffer localByteBuffer = ByteBuffer.allocate(size());
        localByteBuffer.order(ByteOrder.nativeOrder());
        localByteBuffer.position(0);
        localByteBuffer.putInt(get_ID32());
        localByteBuffer.putInt(get_uDPUID());
        localByteBuffer.putInt(get_uChannelID());
        localByteBuffer.putInt(get_iPriority());
        localByteBuffer.putInt(get_iUseAddr());
        return localByteBuffer.array();
    }

    public synchronized void syncToMap() {
        // A record counts as bound only when it has a buffer and an offset above zero, so offset 0
        // and the initial -1 both leave it working on cachedValues. Only the key is always
        // written; the other four fields are written and the cache dropped only if cached values
        // exist.
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset);
            this.buffer.putInt(this.key);
            if (cachedValues != null) {
                this.buffer.putInt(this.cachedValues.dpuid);
                this.buffer.putInt(this.cachedValues.channelId);
                this.buffer.putInt(this.cachedValues.priority);
                this.buffer.putInt(this.cachedValues.useAddr);
                cachedValues = null;
            }
            this.criticalSection.leave();
        }
    }

    public synchronized void syncFromMap() {
        // Only the key is cached while bound, since the other fields are read straight from the
        // buffer.
        get_ID32();
    }

    public void mapBuf(MappedByteBuffer paramMappedByteBuffer) {
        this.buffer = paramMappedByteBuffer;
    }

    private void writeState(ObjectOutputStream paramObjectOutputStream) throws IOException {
        // readState must read the offset first and then the value vector, matching this order.
        paramObjectOutputStream.writeInt(this.offset);
        paramObjectOutputStream.writeObject(getValues(0));
    }

    private void readState(ObjectInputStream paramObjectInputStream) throws IOException, ClassNotFoundException {
        this.offset = paramObjectInputStream.readInt();
        setValues((Vector)paramObjectInputStream.readObject());
    }

    private void writeObject(ObjectOutputStream paramObjectOutputStream) throws IOException {
        writeState(paramObjectOutputStream);
    }

    private void readObject(ObjectInputStream paramObjectInputStream) throws IOException, ClassNotFoundException {
        this.dirtyFlags = new boolean[5];
        readState(paramObjectInputStream);
    }

    @Override
    public Object clone() {
        // The copy is unbound, with no buffer and offset -1, so its values live in cachedValues
        // until it is bound and syncToMap runs.
        Record_SCADA_Route localRecord_SCADA_Route = new Record_SCADA_Route();
        localRecord_SCADA_Route.cachedValues = new CachedValues();

        localRecord_SCADA_Route.key = this.key;
        localRecord_SCADA_Route.cachedValues.dpuid = this.get_uDPUID();
        localRecord_SCADA_Route.cachedValues.channelId = this.get_uChannelID();
        localRecord_SCADA_Route.cachedValues.priority = this.get_iPriority();
        localRecord_SCADA_Route.cachedValues.useAddr = this.get_iUseAddr();

        return localRecord_SCADA_Route;
    }

    public void setCS(CriticalSection paramCriticalSection) {
        this.criticalSection = paramCriticalSection;
    }

    public void setRecord(Object paramObject, boolean autoIncrement) {
        Record_SCADA_Route localRecord_SCADA_Route = (Record_SCADA_Route)paramObject;

        // The source's key field is used as last loaded, not re-read from its buffer. Without
        // autoIncrement this record keeps its own ID.
        if (autoIncrement) set_ID32(localRecord_SCADA_Route.key);
        set_uDPUID(localRecord_SCADA_Route.get_uDPUID());
        set_uChannelID(localRecord_SCADA_Route.get_uChannelID());
        set_iPriority(localRecord_SCADA_Route.get_iPriority());
        set_iUseAddr(localRecord_SCADA_Route.get_iUseAddr());
    }

    @Override
    public boolean equals(Object paramObject) {
        if (!(paramObject instanceof Record_SCADA_Route)) {
            return false;
        }
        Record_SCADA_Route localRecord_SCADA_Route = (Record_SCADA_Route)paramObject;
        // This compares the key fields as last loaded or set. The other four fields are read live.
        if (this.key != localRecord_SCADA_Route.key) return false;
        if (this.get_uDPUID() != localRecord_SCADA_Route.get_uDPUID()) return false;
        if (this.get_uChannelID() != localRecord_SCADA_Route.get_uChannelID()) return false;
        if (this.get_iPriority() != localRecord_SCADA_Route.get_iPriority()) return false;
        if (this.get_iUseAddr() != localRecord_SCADA_Route.get_iUseAddr()) return false;
        return true;
    }

    public synchronized int get_ID32() {
        if ((this.buffer != null) && (this.offset > 0)) {
            // The position and the read must happen together inside the critical section, because
            // every user of the mapped buffer moves its position. The synchronized modifier guards
            // only this object.
            this.criticalSection.enter();
            this.buffer.position(this.offset + 0);
            this.key = this.buffer.getInt();
            this.criticalSection.leave();
        }
        return this.key;
    }

    public synchronized void set_ID32(int paramInt) {
        this.key = paramInt;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 0);
            this.buffer.putInt(this.key);

            this.criticalSection.leave();
        }
    }

    public synchronized int get_uDPUID() {
        int i = 0;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 4);
            i = this.buffer.getInt();
            this.criticalSection.leave();
        } else {
            // When unbound, an untouched field reads as 0.
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            i = this.cachedValues.dpuid;
        }
        return i;
    }

    public synchronized void set_uDPUID(int paramInt) {
        writeDpuid(paramInt, false);
    }

    private synchronized void writeDpuid(int paramInt, boolean paramBoolean) {
        int j = paramInt;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 4);
            this.buffer.putInt(j);

            // The critical section is released before the web call, because get_ID32 enters it
            // again.
            this.criticalSection.leave();
            this.dirtyFlags[1] = true;
            // The web notice is sent only for a bound record and only when paramBoolean is false,
            // so updateWebValue stores the value without sending it back out. The third argument
            // equals this field's index in getValue.
            if ((WebGlobal.isWeb) && ((!paramBoolean) && (WebGlobal.isControlMode))) {
                int i = 5;
                WebGlobal.setValue(2124, get_ID32(), 1, i, j);
            }
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            this.cachedValues.dpuid = j;
        }
    }

    public synchronized int get_uChannelID() {
        int i = 0;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 8);
            i = this.buffer.getInt();
            this.criticalSection.leave();
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            i = this.cachedValues.channelId;
        }
        return i;
    }

    public synchronized void set_uChannelID(int paramInt) {
        writeChannelId(paramInt, false);
    }

    private synchronized void writeChannelId(int paramInt, boolean paramBoolean) {
        int j = paramInt;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 8);
            this.buffer.putInt(j);

            this.criticalSection.leave();
            this.dirtyFlags[2] = true;
            if ((WebGlobal.isWeb) && ((!paramBoolean) && (WebGlobal.isControlMode))) {
                int i = 5;
                WebGlobal.setValue(2124, get_ID32(), 2, i, j);
            }
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            this.cachedValues.channelId = j;
        }
    }

    public synchronized int get_iPriority() {
        int i = 0;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 12);
            i = this.buffer.getInt();
            this.criticalSection.leave();
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            i = this.cachedValues.priority;
        }
        return i;
    }

    public synchronized void set_iPriority(int paramInt) {
        writePriority(paramInt, false);
    }

    private synchronized void writePriority(int paramInt, boolean paramBoolean) {
        int j = paramInt;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 12);
            this.buffer.putInt(j);

            this.criticalSection.leave();
            this.dirtyFlags[3] = true;
            if ((WebGlobal.isWeb) && ((!paramBoolean) && (WebGlobal.isControlMode))) {
                int i = 5;
                WebGlobal.setValue(2124, get_ID32(), 3, i, j);
            }
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            this.cachedValues.priority = j;
        }
    }

    public synchronized int get_iUseAddr() {
        int i = 0;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 16);
            i = this.buffer.getInt();
            this.criticalSection.leave();
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            i = this.cachedValues.useAddr;
        }
        return i;
    }

    public synchronized void set_iUseAddr(int paramInt) {
        writeUseAddr(paramInt, false);
    }

    private synchronized void writeUseAddr(int paramInt, boolean paramBoolean) {
        int j = paramInt;
        if ((this.buffer != null) && (this.offset > 0)) {
            this.criticalSection.enter();
            this.buffer.position(this.offset + 16);
            this.buffer.putInt(j);

            this.criticalSection.leave();
            this.dirtyFlags[4] = true;
            if ((WebGlobal.isWeb) && ((!paramBoolean) && (WebGlobal.isControlMode))) {
                int i = 5;
                WebGlobal.setValue(2124, get_ID32(), 4, i, j);
            }
        } else {
            if (this.cachedValues == null) this.cachedValues = new CachedValues();
            this.cachedValues.useAddr = j;
        }
    }

    public void clearDirty() {
        for (int i = 0; i < 5; i++) {
            this.dirtyFlags[i] = false;
        }
    }

    public int[] getDirty() {
        ArrayList localArrayList = new ArrayList();
        // Index 0 (the ID) is never marked dirty, so only 1 to 4 can appear, in ascending order.
        // For example, setting Priority and then DPUID gives {1, 3}.
        for (int i = 1; i < 5; i++) {
            if (this.dirtyFlags[i]) {
                localArrayList.add(Integer.valueOf(i));
            }
        }
        int[] arrayOfInt = new int[localArrayList.size()];
        for (int j = 0; j < localArrayList.size(); j++) {
            arrayOfInt[j] = ((Integer)localArrayList.get(j)).intValue();
        }
        return arrayOfInt;
    }

    public void setDBTable(DBTable paramDBTable) {
        this.dbTable = paramDBTable;
    }

    public void broadcast() {
        if (this.dbTable != null) this.dbTable.broadcast(this);
    }
}
