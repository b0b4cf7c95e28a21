/*
 * Pairs a long timestamp with a float array of values in public fields.
 */
package RalraVio.a.curve;

public final class TimedSamples {

    public long timestamp;

    public float[] values;

    public TimedSamples(long timestamp, float[] values) {
        this.timestamp = timestamp;
        this.values = values;
    }
}
