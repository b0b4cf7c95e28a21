/*
 * Callback that receives float values through accept, as passed to CurveData2's subscribe method.
 */
package RalraVio.a.curve;

public interface SampleConsumer {

    void accept(float[] values);
}
