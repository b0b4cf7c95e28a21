/*
 * Holds one column descriptor of a table layout: three fixed-width text byte arrays plus integer
 * attributes, moved to and from a mapped buffer in one fixed order. writeTo and readFrom both work
 * from the buffer's current position and advance it by one record. Both run between enter and
 * leave on the shared CriticalSection, so the caller must position the buffer at the record start
 * first. The text getters decode their arrays with JRDBSet.RtdbEncoding and trim the result.
 */
package com.zalnovia.realdb;

import com.zalnovia.toolkits.utils.CriticalSection;

import java.io.UnsupportedEncodingException;
import java.nio.MappedByteBuffer;
import java.util.Arrays;

public class FieldInfo2 {
    private byte[] name = new byte[24];
    private byte[] caption = new byte[40];
    public int type;
    public int offset;
    public int size;
    public int precision;
    public int minValue;
    public int maxValue;
    public int defaultValue;
    public int count;
    private byte[] unit = new byte[32];
    private int flags;
    public int sequence;
    private int length;
    /**
     * 24 name bytes + 40 caption bytes + eight ints (32) + 32 unit bytes + three ints (12) = 140,
     * the exact span writeTo writes and readFrom consumes.
     */
    public static int recordSize = 140;
    private CriticalSection lock = null;
    /**
     * readFrom and writeTo call enter and leave on this lock, so it must be non-null before either
     * is used.
     */
    public FieldInfo2(CriticalSection lock) {
        this.lock = lock;
    }

    /**
     * Leaves the position just past the 140-byte record, so repeated calls on one buffer lay
     * records back to back; the put order must match the get order in readFrom field for field.
     */
    public void writeTo(MappedByteBuffer buffer) {
        lock.enter();
        buffer.put(name);
        buffer.put(caption);
        buffer.putInt(type);
        buffer.putInt(offset);
        buffer.putInt(size);
        buffer.putInt(precision);
        buffer.putInt(minValue);
        buffer.putInt(maxValue);
        buffer.putInt(defaultValue);
        buffer.putInt(count);
        buffer.put(unit);
        buffer.putInt(flags);
        buffer.putInt(sequence);
        buffer.putInt(length);
        lock.leave();
    }

    public void readFrom(MappedByteBuffer buffer) {
        lock.enter();
        buffer.get(name);
        buffer.get(caption);
        type = buffer.getInt();
        offset = buffer.getInt();
        size = buffer.getInt();
        precision = buffer.getInt();
        minValue = buffer.getInt();
        maxValue = buffer.getInt();
        defaultValue = buffer.getInt();
        count = buffer.getInt();
        buffer.get(unit);
        flags = buffer.getInt();
        sequence = buffer.getInt();
        length = buffer.getInt();
        lock.leave();
    }

    public String toString() {
        return getName();
    }

    /**
     * trim() drops every char at or below U+0020, NUL included, so the zero padding after a short
     * name disappears. If the encoding is unsupported, the stack trace is printed and "" is
     * returned.
     */
    public String getName() {
        String result = "";
        try {
            result = (new String(name, JRDBSet.RtdbEncoding)).trim();
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public String getCaption() {
        String result = "";
        try {
            result = (new String(caption, JRDBSet.RtdbEncoding)).trim();
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public String getUnit() {
        String result = "";
        try {
            result = (new String(unit, JRDBSet.RtdbEncoding)).trim();
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Copies bytes encoded with JRDBSet.RtdbEncoding into the array, truncated to its size. Bytes
     * past the new string's length are cleared to zero.
     */
    public void setName(String s) {
        byte[] buf;
        try {
            buf = s.getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return;
        }
        Arrays.fill(name, (byte) 0);
        for(int i=0;i<buf.length && i<name.length;i++) {
            name[i]=buf[i];
        }
    }

    public void setCaption(String s) {
        byte[] buf;
        try {
            buf = s.getBytes(JRDBSet.RtdbEncoding);
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
            return;
        }
        for(int i=0;i<buf.length && i<caption.length;i++) {
            caption[i]=buf[i];
        }
    }

    public void setUnit(String s) {
        byte[] buf = s.getBytes();
        for(int i=0;i<buf.length;i++) {
            unit[i]=buf[i];
        }
    }
}
