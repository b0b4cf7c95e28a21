/*
 * Declares an empty public class with no fields or methods.
 */
package RalraVio.GUI;

public class DrawStub {
}
