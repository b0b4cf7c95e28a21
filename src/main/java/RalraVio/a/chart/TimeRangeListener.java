/*
 * Single callback that receives a time window as start plus range.
 */
package RalraVio.a.chart;

public interface TimeRangeListener {
    public void setTimeRange(long start, long range);
}
