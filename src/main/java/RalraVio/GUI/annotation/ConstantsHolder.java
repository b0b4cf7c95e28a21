/*
 * Declares a final class with no members.
 */
package RalraVio.GUI.annotation;

public final class ConstantsHolder {
}
