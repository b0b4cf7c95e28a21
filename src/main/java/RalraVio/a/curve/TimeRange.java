/*
 * Pair of long start and end values, set once in the constructor and read through getters.
 */
package RalraVio.a.curve;

public class TimeRange {
    long start;
    long end;

    public TimeRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getEnd() {
        return this.end;
    }

    public long getStart() {
        return this.start;
    }
}
