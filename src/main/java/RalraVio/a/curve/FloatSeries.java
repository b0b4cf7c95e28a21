/*
 * Wraps a float array as given, without copying it, and returns that same array.
 */
package RalraVio.a.curve;

public final class FloatSeries {

    float[] samples;

    public FloatSeries(float[] samples) {
        this.samples = samples;
    }

    public float[] getSamples() {
        return this.samples;
    }
}
