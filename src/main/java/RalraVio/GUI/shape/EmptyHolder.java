/*
 * Final class with no members, holding no state or behavior.
 */
package RalraVio.GUI.shape;

public final class EmptyHolder {
}
