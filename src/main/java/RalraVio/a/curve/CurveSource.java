/*
 * Interface for anything that can report a CurveKey through its key method.
 */
package RalraVio.a.curve;

public interface CurveSource {

    CurveKey key();
}
