/*
 * Reverses the byte order of 16- and 32-bit values: each public swap widens its argument to a
 * non-negative long, reorders bytes by mask and shift, then keeps only the original width.
 */
package com.zalnovia.DCSHMI.PlugIn.screen.layout;

//Swaps byte order between little endian and big endian values
public class EndianUtil {

    private static long shortToUnsignedLong(short i) {
        long l = 0l;
        // negative values: shifted halves are recombined into a non-negative long
        l = i >= 0 ? i : ((long) (i >>> 1) << 1) | (i << 15 >>> 15);
        return l;
    }

    private static long intToUnsignedLong(int i) {
        long l = 0l;
        // For negatives, i>>>1 shifted back plus the low bit gives the 32-bit pattern as a
        // positive long, e.g. -1 becomes 0xFFFFFFFF.
        l = i >= 0 ? i : ((long) (i >>> 1) << 1) | (i << 31 >>> 31);
        return l;
    }

    private static long swap16(long l) {
        return ((l & 0x000000FF) << 8) + ((l >> 8) & 0x000000FF);
    }

    private static long swap32(long l) {
        // Reverses four bytes, e.g. 0x12345678 becomes 0x78563412 and swapInt(0xFF000000) yields
        // 255.
        return ((l & 0x000000FF) << 24) + (((l >> 8) & 0x000000FF) << 16) + (((l >> 16) & 0x000000FF) << 8) + ((l >> 24) & 0x000000FF);
    }

    public static int longToInt(long l) {
        return (int) ((l << 32) >>> 32);
    }

    private static short longToShort(long l) {
        return (short) ((l << 48) >>> 48);
    }

    public static short swapShort(short s) {
        return longToShort(swap16(shortToUnsignedLong(s)));
    }

    public static int swapInt(int i) {
        return longToInt(swap32(intToUnsignedLong(i)));
    }

}
