/*
 * Holds a one-dimensional interval as a start and a length, with copying, shifting and containment
 * tests.
 */
package RalraVio.GUI.Curve;

public class Span {
    public double start, length;

    public Span() {

    }

    public Span(double start, double length) {
        this.start = start;
        this.length = length;
    }

    @Override
    public Span clone() {
        Span s = new Span();
        s.start = start;
        s.length = length;
        return s;
    }

    /**
     * Moves the interval and keeps its length.
     */
    public void shift(double delta) {
        this.start += delta;
    }

    // True if the given span lies entirely within this one.
    public boolean contains(Span s2) {
        // Both ends are inclusive: for this 0..10, a span with start 2 and length 8 ends at 10 and
        // is contained.
        if (s2.start < this.start) {
            return false;
        }
        if (s2.start + s2.length > this.start + this.length) {
            return false;
        }
        return true;
    }
    
}
