/*
 * Declares a predicate that decides whether a given object is accepted.
 */
package RalraVio.Base;

public interface ObjectFilter {
    boolean accept(Object node);
}
