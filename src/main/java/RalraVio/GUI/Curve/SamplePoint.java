/*
 * Plain record of an index, a phase, and start and end values, all publicly writable.
 */
package RalraVio.GUI.Curve;

public final class SamplePoint {

    public int index;

    public int phase;

    public double startValue;

    public double endValue;

    public SamplePoint(int pindex,int pphase,double pstartValue,double pendValue){
        index=pindex;
        phase=pphase;
        startValue=pstartValue;
        endValue=pendValue;
    }
}
