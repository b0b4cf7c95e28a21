/*
 * Contract for curve data: per-curve sample subscriptions, indexed value, minimum and count
 * lookups, and breakpoint indices.
 */
package RalraVio.a.curve;

public interface CurveData2 {

    void subscribe(int curve, SampleConsumer callback);

    void unsubscribe(int curve, SampleConsumer callback);

    float valueAt(int index);

    float minAt(int index);

    int countAt(int index);

    int[] breakpoints();
}
