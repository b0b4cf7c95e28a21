/*
 * Holds per-item curve configuration as parallel arrays of names, value ranges and units, plus a
 * count field that no setter ties to the arrays' lengths.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

public class CurveData2 {
    public int count;
    public String[] names;
    public Range2[] ranges;
    public String[] units;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String[] getNames() {
        return names;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public Range2[] getRanges() {
        return ranges;
    }

    public void setRanges(Range2[] ranges) {
        this.ranges = ranges;
    }

    public String[] getUnits() {
        return units;
    }

    public void setUnits(String[] units) {
        this.units = units;
    }
    /**
     * A float lower and upper bound for one item. toString joins them with a tilde, so min 0.0 and
     * max 100.0 print as "0.0~100.0". Because it is a non-static inner class, creating one needs a
     * CurveData2 instance.
     */
    class Range2 {
       public float min;
       public float max;

        public float getMin() {
            return min;
        }

        public void setMin(float min) {
            this.min = min;
        }

        public float getMax() {
            return max;
        }

        public void setMax(float max) {
            this.max = max;
        }
        public String toString(){
            return min+"~"+max;
        }
    }
}
