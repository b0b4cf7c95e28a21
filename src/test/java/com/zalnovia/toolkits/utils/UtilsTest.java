package com.zalnovia.toolkits.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void splittingRulesOfTheSeparateFamily() {
        // any character of the delimiter set splits; pieces are trimmed; a trailing delimiter adds nothing
        assertArrayEquals(new String[] {"a", "b", "c"}, Utils.seperateString("a, b;c;", ",;"));
        // the whole separator splits and empty pieces stay
        assertArrayEquals(new String[] {"k", "", "v"}, Utils.seperateBigString("k____v", "__"));
        assertArrayEquals(new String[] {"a", "b"}, Utils.seperateStringWithSpace("a b"));
        // Returns the text between the two markers; a null end marker means to the end.
        assertEquals("b", Utils.getString("A=1 B=b C=2", "B=", "C="));
        assertEquals("2", Utils.getString("A=1 B=b C=2", "C=", null));
        // convertPath turns backslashes into slashes, then trimPath drops the trailing slash.
        assertEquals("d:/gs/project", Utils.trimPath(Utils.convertPath("d:\\gs\\project\\")));
    }

    @Test
    public void unsignedIdsAndColours() {
        // -1 read as unsigned 32 bits is 2^32 − 1 = 4294967295, and it converts back to -1.
        assertEquals(4294967295L, Utils.convertUInt2Long(-1));
        assertEquals(-1, Utils.convertLong2UInt(4294967295L));
        // RTDB colours are 0x00BBGGRR
        assertEquals(new java.awt.Color(0x11, 0x22, 0x33), Utils.RGB2Color(0x332211));
    }
}
