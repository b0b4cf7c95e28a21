/*
 * Builds a message body as an ordered list of typed values and writes them into a ByteBuffer. Each
 * add method records its value as a string with a byte size and a numeric type tag, then returns
 * this for chaining. getBodyLength sums the sizes so a caller can allocate the buffer.
 * transtoBuffer parses each string back and writes the values in insertion order, using the
 * buffer's byte order.
 */
package com.zalnovia.DCSHMI.CommAndMessage;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Vector;

public class MessageBody {

    /**
     * Holds BodyItem entries in the order in which transtoBuffer writes them.
     */
    private Vector items = new Vector();

    public MessageBody() {

    }

    public MessageBody addInteger(int value) {
        BodyItem item = new BodyItem();
        item.size = 4;
        item.type = 1;
        item.value = String.valueOf(value);
        items.add(item);
        return this;
    }

    public MessageBody addByte(byte value) {
        BodyItem item = new BodyItem();
        item.size = 1;
        item.type = 6;
        item.value = String.valueOf(value);
        items.add(item);
        return this;
    }

    public MessageBody addShort(short value) {
        BodyItem item = new BodyItem();
        item.size = 2;
        item.type = 7;
        item.value = String.valueOf(value);
        items.add(item);
        return this;
    }

    public MessageBody addFloat(float value) {
        BodyItem item = new BodyItem();
        item.size = 4;
        item.type = 2;
        item.value = String.valueOf(value);
        items.add(item);
        return this;
    }

    public MessageBody addDouble(double value) {
        BodyItem item = new BodyItem();
        item.size = 8;
        item.type = 3;
        item.value = String.valueOf(value);
        items.add(item);
        return this;
    }

    public MessageBody addLong(long value) {
        BodyItem item = new BodyItem();
        item.size = 8;
        item.type = 8;
        item.value = String.valueOf(value);
        items.add(item);
        return this;
    }

    /**
     * A null value or a zero size adds nothing. The string is stored as given; size fixes how many
     * bytes it takes when written.
     */
    public MessageBody addString(String value, int size) {
        if (value == null || size == 0) {
            return this;
        }

        BodyItem item = new BodyItem();
        item.size = size;
        item.type = 4;
        item.value = value;
        items.add(item);
        return this;
    }

    /**
     * Sum of the declared sizes; addInteger, addShort and addString(s, 10) give 4 + 2 + 10 = 16.
     */
    public int getBodyLength() {
        int len = 0;
        for (Iterator ir = items.iterator(); ir.hasNext();) {
            BodyItem item = (BodyItem) ir.next();
            len = len + item.size;
        }
        return len;
    }

    /**
     * Values go through their string form and back, so each written value equals the one added.
     * From its position the buffer needs room for getBodyLength() bytes. A type tag not in the
     * switch writes nothing. The method always returns true.
     */
    public boolean transtoBuffer(ByteBuffer data) {
        for (Iterator ir = items.iterator(); ir.hasNext();) {
            BodyItem item = (BodyItem) ir.next();
            switch (item.type) {
                case 1:
                    data.putInt(Integer.parseInt(item.value));
                    break;
                case 6:
                    data.put(Byte.parseByte(item.value));
                    break;
                case 7:
                    data.putShort(Short.parseShort(item.value));
                    break;
                case 8:
                    data.putLong(Long.parseLong(item.value));
                    break;
                case 2:
                    data.putFloat(Float.parseFloat(item.value));
                    break;
                case 3:
                    data.putDouble(Double.parseDouble(item.value));
                    break;
                case 4:
                    // Zero-filled array of exactly size bytes: "ab" with size 4 writes a, b, 0, 0.
                    // A string whose default-charset bytes exceed size throws
                    // ArrayIndexOutOfBoundsException.
                    byte[] pad = new byte[item.size];
                    byte[] adata = item.value.getBytes();
                    for (int j = 0; j < adata.length; j++) {
                        pad[j] = adata[j];
                    }
                    data.put(pad);
                    break;
            }
        }

        return true;
    }

    /**
     * One queued value: type selects the put call in transtoBuffer, and size feeds getBodyLength.
     */
    private static class BodyItem {

        int type;
        String value;
        int size;
    }
}
