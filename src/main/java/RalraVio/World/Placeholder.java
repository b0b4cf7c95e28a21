/*
 * An empty class with no fields or methods.
 */
package RalraVio.World;

public class Placeholder {
}
