/*
 * An empty class with no members, usable only as a type.
 */
package RalraVio.Test.Automatic;

public class TestMarker {
}
