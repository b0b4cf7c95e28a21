/*
 * Stores a curve as a Vector of DataPoint time/value pairs and answers statistics, lookups and
 * interpolation over it. putData and addPoint only append, and nothing sorts the points.
 * interpolateValue and removeBefore read the list as if ordered by ascending time, so points must
 * be added in time order for their results to hold.
 */
package RalraVio.GUI;

import RalraVio.GUI.Curve.CurveDataModel;
import RalraVio.GUI.Curve.DataPoint;

import java.util.Vector;

/**
 * 按时间排列的数据点构成的曲线数据模型
 *
 */
public final class PointCurveModel extends CurveDataModel {
    /**
     * Every entry must be a DataPoint, or the casts in the methods below throw.
     */
    public Vector values = new Vector();

    //~--- constructors -------------------------------------------------------

    public PointCurveModel() {
    }

    //~--- methods ------------------------------------------------------------

    public int size() {
        return values.size();
    }

    public void clear() {
        values.clear();
    }

    /**
     * Returns a new empty model; the points are not copied.
     */
    public CurveDataModel clone() {
        return new PointCurveModel();
    }

    public Object getAt(int index) {
        return values.get(index);
    }

    public double minValue() {
        // An empty curve gives 0 here and in maxValue and averageValue, the same as a real result
        // of 0.
        if (values.size() == 0) {
            return 0;
        }

        double v = ((DataPoint)values.get(0)).value;

        if (values.size() == 1) {
            return v;
        }

        for (int i = 1; i < values.size(); i++) {
            DataPoint pot = (DataPoint)values.get(i);

            if (pot.value < v) {
                v = pot.value;
            }
        }

        return v;
    }

    public double maxValue() {
        if (values.size() == 0) {
            return 0;
        }

        double v = ((DataPoint)values.get(0)).value;

        if (values.size() == 1) {
            return v;
        }

        for (int i = 1; i < values.size(); i++) {
            DataPoint pot = (DataPoint)values.get(i);

            if (pot.value > v) {
                v = pot.value;
            }
        }

        return v;
    }

    public double averageValue() {
        if (values.size() == 0) {
            return 0;
        }

        double sum = 0;

        for (int i = 0; i < values.size(); i++) {
            DataPoint pot = (DataPoint)values.get(i);

            sum += pot.value;
        }

        // For values 2, 4 and 9 the sum is 15 and the result is 15 / 3 = 5.
        return sum / values.size();
    }

    public void putData(Object key, double y) {
        // key must be a Long, or the cast throws ClassCastException.
        values.add(new DataPoint(((Long)key).longValue(), y));
    }

    public double getData(Object key) {
        // Returns the value of the first point whose time equals key exactly. It returns 0 when
        // none matches, so a missing time looks the same as a stored 0.
        long val = (Long)key;

        for (DataPoint obj : (Vector < DataPoint > )values) {
            if (obj.time == val) {
                return obj.value;
            }
        }
        return 0;
    }

    /**
     * 获取曲线的X轴存储值集合
     *
     */
    public Object[] keySets() {
        // Returns the times as boxed Longs in list order, one per point.
        Long[] keys = new Long[values.size()];

        for (int i = 0; i < values.size(); i++) {
            keys[i] = ((DataPoint)values.get(i)).time;
        }
        return keys;
    }

    public void addPoint(long key, double value) {
        values.add(new DataPoint(key, value));
    }

    /**
     * 获取离指定值的值，但一般是靠近至此数据时间key的前一个数据对象
     * 有一定的误差，取决于数据精度
     */
    public double nearValue(Object key, boolean interpret) {
        return interpolateValue(((Long)key).longValue(), interpret);
    }

    /**
     * Finds the first neighbouring pair with p1.time <= t < p2.time. Without interpolation it
     * returns p1's value; with it, atan2 followed by tan gives the slope between the two points.
     * For points (10, 2) and (20, 6) and t = 15, the slope is 0.4 and the result is 2 + 5 * 0.4 =
     * 4. A t before the first point, a t at or after the last point, or fewer than two points
     * gives NaN.
     */
    public double interpolateValue(long t, boolean interpolation) {
        for (int i = 0; i < values.size(); i++) {
            DataPoint p1 = (DataPoint)values.get(i);

            // The last point has no successor, so reaching it ends the search.
            if (i == (values.size() - 1)) {
                break;
            }

            DataPoint p2 = (DataPoint)values.get(i + 1);

            if ((t >= p1.time) && (t < p2.time)) {
                if(!interpolation){
                    return p1.value;
                }
                double atan = Math.atan2(p2.value - p1.value, p2.time - p1.time);
                double d = ((t - p1.time) * Math.tan(atan));

                return p1.value + d;
            }
        }

        return Double.NaN;
    }

    /**
     * first value
     *
     *
     */
    public DataPoint first() {
        // First and last are taken by list position, not by time.
        if (values.size() == 0) {
            return null;
        }

        return (DataPoint)values.get(0);
    }

    /**
     * last value
     *
     *
     */
    public DataPoint last() {
        if (values.size() == 0) {
            return null;
        }

        return (DataPoint)values.get(values.size() - 1);
    }

    /**
     * 删除指定时间之前的点
     */
    public void removeBefore(long leaval) {
        // Drops points from the front while their time is below leaval and stops at the first
        // point at or after it. With times 1, 5 and 3 and a leaval of 4, only the point at 1 is
        // removed.
        for (;;) {
            if (values.isEmpty()) {
                break;
            }

            DataPoint pot = (DataPoint)values.get(0);

            if (pot.time < leaval) {
                values.remove(0);
            } else {
                break;
            }
        }
    }
}
