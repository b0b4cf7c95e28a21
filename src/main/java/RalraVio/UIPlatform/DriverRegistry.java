/*
 * Keeps DriverItem objects in a HashMap keyed by Integer id and offers lookup by id or by name,
 * plus lists of all names and all ids. getStringEnum supplies the same names, headed by
 * MyResourceManager.None, as the choice list for a string-enum property constraint. Every list
 * follows HashMap iteration order, so no order is guaranteed.
 */
package RalraVio.UIPlatform;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.XProperty;
import RalraVio.GUI.Driver.DriverItem;
import RalraVio.i18n.MyResourceManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DriverRegistry implements PropConstraint.Callbacks.StringEnumProvider {
    private HashMap nodeMap;
    public DriverRegistry() {
        nodeMap = new HashMap();
    }

    public DriverItem getDriver(Integer integer) {
        return (DriverItem)nodeMap.get(integer);
    }

    /**
     * Linear scan over all entries that returns the first driver whose name equals s in HashMap
     * order, or null when none matches; a stored driver with a null name throws
     * NullPointerException here.
     */
    public DriverItem findDriverByName(String s) {
        Iterator iterator = nodeMap.keySet().iterator();
        while(iterator.hasNext()) {
            Integer integer = (Integer)iterator.next();
            DriverItem driveritem = (DriverItem)nodeMap.get(integer);
            if(driveritem.name.equals(s))
                return driveritem;
        }
        return null;
    }

    public void putDriver(Integer integer, DriverItem driveritem) {
        nodeMap.put(integer, driveritem);
    }

    public Vector getDriverNames() {
        Vector vector = new Vector();
        DriverItem driveritem;
        // The name is added in the loop's update clause, which runs after the body has fetched
        // driveritem for the current key.
        for(Iterator iterator = nodeMap.keySet().iterator(); iterator.hasNext(); vector.add(driveritem.name)) {
            Integer integer = (Integer)iterator.next();
            driveritem = (DriverItem)nodeMap.get(integer);
        }
        return vector;
    }

    public Vector getDriverIds() {
        Vector vector = new Vector();
        Integer integer;
        for(Iterator iterator = nodeMap.keySet().iterator(); iterator.hasNext(); vector.add(integer))
            integer = (Integer)iterator.next();
        return vector;
    }

    /**
     * Both parameters are ignored; the list always starts with the None entry, so an empty
     * registry still yields one element.
     */
    public Vector getStringEnum(String s, XProperty xproperty) {
        Vector vector = new Vector();
        vector.add(MyResourceManager.None);
        Integer integer;
        DriverItem driveritem;
        for(Iterator iterator = nodeMap.keySet().iterator(); iterator.hasNext(); vector.add(driveritem.name))
        {
            integer = (Integer)iterator.next();
            driveritem = (DriverItem)nodeMap.get(integer);
        }

        return vector;
    }
}
