/*
 * Keeps a process-wide map from names to Converter objects behind a lazily created singleton.
 * register adds a converter only under an unused name. lookup and nameOf search the map in
 * opposite directions. The static convert finds a converter by name and applies it to a value.
 */
package RalraVio.Base;

import java.util.HashMap;
import java.util.Iterator;

public final class BindingRegistry {


    private static BindingRegistry instance;

    private BindingRegistry() {}

    public static BindingRegistry getInstance() {
        if (instance == null) {
            instance = new BindingRegistry();
        }
        return instance;
    }


    private HashMap bindings = new HashMap();

    public boolean register(String name, Converter converter) {
        // A duplicate name is rejected and the converter already stored stays in place.
        if (bindings.containsKey(name)) {
            return false;
        }

        bindings.put(name, converter);

        return true;
    }

    public Converter lookup(String name) {
        return (Converter)bindings.get(name);
    }

    public static Object convert(String name, Object value) {
        Converter converter = BindingRegistry.getInstance().lookup(name);
        // An unknown name yields null, the same result a converter returning null would give.
        if (converter == null) {
            return null;
        }

        return converter.convert(value);
    }

    public String nameOf(Converter converter) {

        for (Iterator it = bindings.keySet().iterator(); it.hasNext();) {
            String ret = (String)it.next();
            Converter c = (Converter)bindings.get(ret);
            if (c.equals(converter)) {
                return ret;
            }
        }
        return null;
    }

}
