/*
 * Empty public class that declares no fields or methods of its own.
 */
package RalraVio.a.curve;

public class CurveBase {
}
