/*
 * Empty marker interface that declares no methods of its own.
 */
package RalraVio.a.curve;

public interface CurveMarker {
}
