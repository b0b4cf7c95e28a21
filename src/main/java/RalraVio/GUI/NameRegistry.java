/*
 * Declares a Vector and a HashMap field plus registerName and selectName, whose bodies are empty.
 */
package RalraVio.GUI;

import java.util.HashMap;
import java.util.Vector;

public class NameRegistry {//Vector and HashMap
    Vector items = new Vector();
    HashMap map = new HashMap();

    public void registerName(String name) {
    }

    public void selectName(String name) {
    }
}
