/*
 * Describes one message layout: a command code and keys, plus an ordered list of PField objects
 * whose order is the encoding order.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

import java.util.Vector;

public class ProtocolStruct {

    public int syncCode = 0;       
    /**
     * Compared with a message's m_iMsgType to match replies and requests.
     */
    public int cmdCode = 0;        
    public int sourceKey = 0;           
    /**
     * Copied into m_iProcessType of the messages built from this struct.
     */
    public int targetKey = 0;              

    private Vector fields = new Vector();

    public ProtocolStruct() {
    }

    public ProtocolStruct(int syncCode, int cmdCode) {
        this.syncCode = syncCode;
        this.cmdCode = cmdCode;
    }

    public int fieldSize() {
        return this.fields.size();
    }

    public PField getField(int index) {
        return (PField) this.fields.get(index);
    }

    public PField addField(PField pf) {
        this.fields.add(pf);
        return pf;
    }

    public void removeField(int index) {
        this.fields.remove(index);
    }

    /**
     * Removes only the first field with the given name; if none matches, the list is unchanged.
     */
    public void removeField(String name) {
        for (int i = 0; i < this.fields.size(); i++) {
            PField field = (PField) this.fields.get(i);
            if (field.getName().equals(name)) {
                this.fields.remove(i);
                break;
            }
        }
    }

    /**
     * Total encoded width of the fields, not counting the one-byte prefix that the senders add; an
     * IntegerField plus a ShortField gives 6.
     */
    public int sizeOf() {
        int size = 0;
        for (int i = 0; i < this.fields.size(); i++) {
            PField field = (PField) this.fields.get(i);
            size += field.getByteLength();
        }
        return size;
    }

    /**
     * Produces text such as "CodeType:5Field0:[7] ", with no separator between the code and the
     * first field.
     */
    public String toString() {
        String str = "CodeType:" + cmdCode;
        for (int i = 0; i < this.fields.size(); i++) {
            PField field = (PField) this.fields.get(i);
            str = str + "Field" + i + ":";
            str = str + field.toString();
            str = str + " ";
        }
        return str;
    }
}
