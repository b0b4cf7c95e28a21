/*
 * Declares an empty class with no fields or methods.
 */
package RalraVio.World.model.core;

public class Marker {
}
