/*
 * Carries one table-change notification: a type from the four constants, database and table ids,
 * and a list of (record id, field id) pairs. All values are serialized as 32-bit ints. One
 * constructor parses received bytes and the other prepares a buffer for getBytes.
 */
package com.zalnovia.realdb;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SyncMessage {
    public static final int FRESH_ALL=1;
    public static final int UPDATE=2;
    public static final int INSERT=3;
    public static final int DELETE=4;

    public int type;
    public int db_id;
    public int table_id;
    public int record_num=1;
    public int[] record_id=new int[1];
    public int[] field_id=new int[1];

    private ByteBuffer buffer;
    /**
     * Field initializers run before this body, so byteSize sees record_num = 1: 16 header bytes +
     * 8 for one pair = 24 bytes.
     */
    public SyncMessage() {
        byte[] buf = new byte[byteSize()];
        for (int i=0;i<buf.length;i++) {
            buf[i]=0;
        }
        buffer = ByteBuffer.wrap(buf);
        buffer.order(ByteOrder.nativeOrder());
    }

    /**
     * backendFlag 1 reads in the byte order opposite to this machine's; any other value reads in
     * native order.
     */
    public SyncMessage(byte[] buf, int backendFlag) {
        buffer = ByteBuffer.wrap(buf);
        if (backendFlag == 1) {
          if (ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN) )
              buffer.order(ByteOrder.LITTLE_ENDIAN);
          else
              buffer.order(ByteOrder.BIG_ENDIAN);
        }
        else
            buffer.order(ByteOrder.nativeOrder());
        buffer.position(0);
        type = buffer.getInt();
        db_id = buffer.getInt();
        table_id = buffer.getInt();
        record_num = buffer.getInt();
        // Each pair takes 8 bytes, so a 40-byte buffer leaves 24 after the header and allows at
        // most 3 pairs. A negative or larger count throws before the arrays are allocated.
        if (record_num < 0 || record_num > buffer.remaining() / 8) {
            throw new BufferUnderflowException();
        }
        record_id = new int[record_num];
        field_id = new int[record_num];
        for (int i=0;i<record_id.length;i++) {
            record_id[i] = buffer.getInt();
            field_id[i] = buffer.getInt();
        }
    }

    /**
     * Returns the buffer's backing array itself, not a copy, so a later getBytes call rewrites it.
     */
    public byte[] getBytes() {
        buffer.position(0);
        buffer.putInt(type);
        buffer.putInt(db_id);
        buffer.putInt(table_id);
        buffer.putInt(record_num);
        for (int i=0;i<record_id.length;i++) {
            buffer.putInt(record_id[i]);
            buffer.putInt(field_id[i]);
        }
        return buffer.array();
    }

    private int byteSize() {
        int size = 0;
        size += 4;
        size += 4;
        size += 4;
        size += 4; // record_num
        size += record_num * 4; //record_id
        size += record_num * 4;//field_id
        return size;
    }

    public String toString() {
        String result="";
        result = result+" type="+type;
        result = result+" db_id="+db_id;
        result = result+" table_id="+table_id;
        result = result+" record_num="+record_num;
        for (int i=0;i<record_id.length;i++) {
            result += "("+record_id[i]+","+field_id[i]+")";
        }
        return result;
    }

}
