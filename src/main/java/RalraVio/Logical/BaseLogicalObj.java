/*
 * Declares an abstract base type that adds no fields or methods.
 */
package RalraVio.Logical;

public abstract class BaseLogicalObj {
}
