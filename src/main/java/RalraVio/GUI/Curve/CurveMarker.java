/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package RalraVio.GUI.Curve;

public class CurveMarker {
}
