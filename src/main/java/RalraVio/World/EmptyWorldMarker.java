/*
 * Empty class with no fields or methods.
 */
package RalraVio.World;

public class EmptyWorldMarker {
}
