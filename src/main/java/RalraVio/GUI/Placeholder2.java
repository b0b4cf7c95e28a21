/*
 * Defines an empty public class with no fields or methods.
 */
package RalraVio.GUI;

public class Placeholder2 {
}
