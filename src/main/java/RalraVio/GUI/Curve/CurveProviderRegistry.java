/*
 * A process-wide single instance maps names to CurveQueryProvider objects. Register adds or
 * replaces the entry for a name, find returns null for unknown names, and getNames lists the
 * current keys.
 */
package RalraVio.GUI.Curve;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 绑定的曲线历史数据
 *
 */
public final class CurveProviderRegistry {
    private HashMap providers = new HashMap();
    private static CurveProviderRegistry instance = new CurveProviderRegistry();


    private CurveProviderRegistry() {
    }

    public static CurveProviderRegistry getInstance() {
        return instance;
    }

    public void register(String name, CurveQueryProvider provider) {
        providers.put(name, provider);
    }

    public String[] getNames() {
        // The array follows HashMap iteration order, not registration order.
        String[] names = new String[providers.size()];
        int index = 0;
        for (Iterator it = providers.keySet().iterator(); it.hasNext(); ) {
            String next = (String) it.next();
            names[index++] = next;
        }

        return names;
    }

    public CurveQueryProvider find(String name) {
        return (CurveQueryProvider) providers.get(name);
    }

 }
