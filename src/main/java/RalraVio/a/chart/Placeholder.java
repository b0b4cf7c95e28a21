/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package RalraVio.a.chart;

public class Placeholder {
}
