/*
 * Abstract description of a node: subclasses give its name, title, type and category, and return
 * its children, items, sub-items, slots, rules, properties and actions as lists.
 */
package RalraVio.World.model.core;

import java.util.ArrayList;
import java.util.Vector;

public abstract class ObjectInfo{
    public abstract String getName();
    public abstract String getTitle();
    public abstract String getType();
    public abstract String getCategory();

    public abstract ArrayList getChildren();   
    public abstract ArrayList getItems();
    /**
     * ConfigPanel fills its type combo from these and casts each entry to IntStr.
     */
    public abstract ArrayList getSubItems(); 
    public abstract Vector getSlots();
    public abstract Vector getRules();
    public abstract Vector getProps();
    public abstract Vector getActions();
}
