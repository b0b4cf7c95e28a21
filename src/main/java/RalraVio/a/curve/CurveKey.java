/*
 * Empty marker interface with no methods, returned by CurveSource.key.
 */
package RalraVio.a.curve;

public interface CurveKey {
}
