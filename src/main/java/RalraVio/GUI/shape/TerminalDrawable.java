/*
 * Class with no members; subclasses gain nothing from it.
 */
package RalraVio.GUI.shape;

public class TerminalDrawable {
}
