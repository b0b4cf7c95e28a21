/*
 * An empty class with no fields or methods.
 */
package RalraVio.World.quantity;

public class QuantityStub {
}
