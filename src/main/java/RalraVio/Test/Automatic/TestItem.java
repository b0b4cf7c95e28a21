/*
 * An empty class with no fields or methods.
 */
package RalraVio.Test.Automatic;

public class TestItem {
}
