/*
 * Declares an empty public class that has no fields or methods of its own.
 */
package RalraVio.Logical.Constants;

public class PlaceholderRecord {
}
