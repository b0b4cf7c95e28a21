/*
 * Declares one method that returns a list of child objects for a boolean flag.
 */
package RalraVio.GUI;

import java.util.LinkedList;

public interface ChildListProvider {
    LinkedList getAllChilds(boolean empty);
}
