/*
 * Holds one timestamped sample row, sized from the source's size2 count.
 */
package RalraVio.GUI.Curve;

public class CurveBuffer {
    public long timestamp;

    public float[] samples;

    public CurveBuffer(IndexedSource isource,long pstamp){
        timestamp=pstamp;

        samples=new float[isource.size2()];
    }

}
