/*
 * Declares an empty final class with no fields or methods.
 */
package RalraVio.Logical;

public final class NullMarker {
}
