/*
 * Read-only view of a sampled series: emptiness, start time, counts, period, samples and value
 * range.
 */
package RalraVio.a.chart;

public interface ChartModel2 {

    boolean isEmpty();

    long getStartTime();

    long getPointCount();

    float getSamplePeriod();

    float[] getSamples();

    double getMinValue();

    double getMaxValue();
}
