/*
 * Defines typed fields that make up a ProtocolStruct and can write their value to, or read it
 * from, a ByteBuffer at its current position in the buffer's byte order. Each subclass reports a
 * fixed encoded width through getByteLength, which ProtocolStruct.sizeOf sums to size message
 * buffers. put therefore must advance the buffer by exactly that many bytes, and get must consume
 * that many. setValue parses the argument's toString form, and the numeric and string fields store
 * the decoded value on get.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

import com.zalnovia.realdb.JRDBSet;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

public abstract class PField {

    /**
     * Set once by the subclass constructor and exposed through getType.
     */
    private int type = 0;
    private String name = "";

    public final static int FIELD_TYPE_INTEGER = 0;
    public final static int FIELD_TYPE_STRING = 1;
    public final static int FIELD_TYPE_SHORT = 2;
    public final static int FIELD_TYPE_BYTE = 3;
    public final static int FIELD_TYPE_SERIALOBJ = 4;
    public final static int FIELD_TYPE_BINARY = 5;

    private PField() {
        // do nothing
    } 

    /**
     * Both constructors are private, so only the classes nested here can extend PField.
     */
    private PField(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public abstract void setValue(Object value);

    public abstract Object getValue();

    public abstract int getByteLength();

    public abstract void put(ByteBuffer data);

    public abstract void get(ByteBuffer data);

    /**
     * Factories for four of the subclasses; BinaryField and SerialObjectField are built through
     * their public constructors.
     */
    public static IntegerField createIntegerField(String name) {
        return new IntegerField(name);
    }

    public static PField.StringField createStringField(String name, int length) {
        return new PField.StringField(name, length);
    }

    public static PField.ShortField createShortField(String name) {
        return new PField.ShortField(name);
    }

    public static PField.ByteField createByteField(String name) {
        return new PField.ByteField(name);
    }

    /**
     * Occupies length bytes. put writes length zero bytes, and get advances the buffer by length
     * bytes without storing them. getValue returns the zeroed array allocated in the constructor.
     */
    public static class BinaryField extends PField {

        private byte[] data = null;
        private int length = 0;

        public BinaryField(String name, int length) {
            super(1, name);
            this.length = length;
            this.data = new byte[this.length];
        }

        public void setValue(Object value) {
        }

        public Object getValue() {
            return this.data;
        }

        public int getByteLength() {
            return this.length;
        }

        public void put(ByteBuffer buf) {
            byte[] data = new byte[this.length];

            byte[] bytes = new byte[0];;

            for (int i = 0; i < bytes.length; i++) {
                data[i] = bytes[i];
            }
            buf.put(data);
        }

        public void get(ByteBuffer buf) {
            byte[] data = new byte[this.length];
            buf.get(data);
        }

        public String toString() {
            return "[" + this.data + "," + this.length + "]";
        }
    }

    /**
     * Occupies zero bytes: put and get leave the buffer untouched, and getValue returns null.
     */
    public static class SerialObjectField extends PField {

        public SerialObjectField(String name) {
            super(4, name);
        }

        public void setValue(Object value) {
        }

        public Object getValue() {
            return null;
        }

        public int getByteLength() {
            return 0;
        }

        public void put(ByteBuffer buf) {
		}

        public void get(ByteBuffer buf) {
       }

        public String toString() {
            return "";
        }
    }

    /**
     * Fixed-width text: the value is zero-padded to length bytes on put and trimmed on get.
     */
    public static class StringField extends PField {

        private String value = "";
        private int length = 0;

        public StringField(String name, int length) {
            super(1, name);
            this.length = length;
        }

        public void setValue(Object value) {
            // A null argument throws NullPointerException, because toString() is called on it.
            this.value = value.toString();
        }

        public Object getValue() {
            return this.value;
        }

        public int getByteLength() {
            return this.length;
        }

        public void put(ByteBuffer buf) {
            // With length 8 and value "abc", this writes a, b, c and then five zero bytes. If the
            // encoded form is longer than length, the copy throws ArrayIndexOutOfBoundsException
            // before anything reaches buf.
            byte[] bdata = new byte[this.length];

            byte[] bytes = new byte[0];
            try {
                bytes = this.value.getBytes(JRDBSet.RtdbEncoding);
            } catch (UnsupportedEncodingException e) {
                // If the encoding is unsupported, bytes stays empty and length zero bytes are
                // written.
                e.printStackTrace();
            }
            for (int i = 0; i < bytes.length; i++) {
                bdata[i] = bytes[i];
            }
            buf.put(bdata);
        }

        public void get(ByteBuffer buf) {
            byte[] data = new byte[this.length];
            buf.get(data);
            byte[] bytes = data;
            try {
                // trim() strips the zero padding that put adds, together with any leading or
                // trailing spaces and control characters.
                this.value = new String(bytes, "ASCII").trim();
            } catch (UnsupportedEncodingException e) {
            }
        }

        public String toString() {
            return "[" + this.value + "," + this.length + "]";
        }
    }

    public static class ByteField extends PField {

        private byte value = 0;

        public ByteField(String name) {
            super(3, name);
        }

        public void setValue(Object value) {
            // The argument is parsed through its toString form, so a Byte, an Integer between -128
            // and 127, or such a numeric String is accepted. Other text throws
            // NumberFormatException.
            this.value = Byte.parseByte(value.toString());
        }

        public Object getValue() {
            return this.value;
        }

        public int getByteLength() {
            return 1;
        }

        public void put(ByteBuffer buf) {
            buf.put(this.value);
        }

        public void get(ByteBuffer buf) {
            this.value = buf.get();
        }

        public String toString() {
            return "[" + this.value + "]";
        }
    }

    /**
     * Two bytes in the buffer's order; the value 258 on a big-endian buffer writes 0x01 then 0x02.
     */
    public static class ShortField extends PField {

        private short value = 0;

        public ShortField(String name) {
            super(2, name);
        }

        public void setValue(Object value) {
            this.value = Short.parseShort(value.toString());
        }

        public Object getValue() {
            return this.value;
        }

        public int getByteLength() {
            return 2;
        }

        public void put(ByteBuffer buf) {
            buf.putShort(this.value);
        }

        public void get(ByteBuffer buf) {
            this.value = buf.getShort();
        }

        public String toString() {
            return "[" + this.value + "]";
        }
    }

    /**
     * Four-byte int in the buffer's order; setValue accepts any object whose toString parses as an
     * int.
     */
    public static class IntegerField extends PField {

        private int value = 0;

        public IntegerField(String name) {
            super(0, name);
        }

        public void setValue(Object value) {
            this.value = Integer.parseInt(value.toString());
        }

        public Object getValue() {
            return this.value;
        }

        public int getByteLength() {
            return 4;
        }

        public void put(ByteBuffer buf) {
            buf.putInt(this.value);
        }

        public void get(ByteBuffer buf) {
            this.value = buf.getInt();
        }

        public String toString() {
            return "[" + this.value + "]";
        }
    }
}
