/*
 * Holds two public ints, printed and parsed as "first,second".
 */
package RalraVio.World;

import RalraVio.Utility.Utility;

public final class IntPair {
    public int first;
    public int second;
    public IntPair(int min,int max) {
        first = min;
        second = max;
    }
    public IntPair() {

    }

    public String toString() {
        return first+","+second;
    }

    public static IntPair parse(String value) {
        String s[] = Utility.SplitStrings(value,",");
        // Anything other than exactly two comma-separated parts, or a part that is not an int,
        // yields null; "3,7" gives first 3 and second 7.
        if (s.length!=2) return null;
        try {
            return new IntPair(Integer.valueOf(s[0]).intValue(),Integer.valueOf(s[1]).intValue());
        }
        catch(NumberFormatException e) {

        }
        return null;
    }
}
