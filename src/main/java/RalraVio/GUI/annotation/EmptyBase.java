/*
 * Declares a class with no members or behaviour.
 */
package RalraVio.GUI.annotation;

public class EmptyBase {
}
