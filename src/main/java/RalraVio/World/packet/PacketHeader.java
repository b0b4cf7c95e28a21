/*
 * Holds public header fields and three type constants, and reads a version short and, when that
 * version is non-zero, one more byte from a ByteBuffer. The array and count fields are only
 * declared here; neither read method fills them, and readBody consumes nothing.
 */
package RalraVio.World.packet;

import java.nio.ByteBuffer;

public final class PacketHeader {

    public static final int TYPE_NONE = 0;

    public static final int TYPE_FIXED = 1;

    public static final int TYPE_VARIABLE = 2;

    public short version;

    public int[] offsets;

    public short count;

    public int[] ids;

    public int[] lengths;

    public short sampleCount;

    public int[] indices;

    public short stride;

    public int[] values;

    public void readHeader(ByteBuffer bb) {
        // Reads two bytes in the buffer's current byte order, so a zero version leaves the
        // position just after them, while any other version advances it by three bytes in all.
        this.version = bb.getShort();
        if (this.version != 0) {
            // the type byte is consumed but not evaluated yet
            int packetType = bb.get();
            switch (packetType) {
                case 0:
                    break;
            }
        }
    }

    public void readBody(ByteBuffer bb) {
    }
}
