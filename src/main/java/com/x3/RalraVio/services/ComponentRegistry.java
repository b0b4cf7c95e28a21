/*
 * Keeps a process-wide map from name to Listener so that refreshAll can tell every registered
 * listener to refresh. createInstance must run first: before it, register does nothing and
 * refreshAll returns at once. register calls the listener's onUpdate with null right after storing
 * it.
 */
package com.x3.RalraVio.services;

import java.util.HashMap;
import java.util.Iterator;

public final class ComponentRegistry {
    private static ComponentRegistry instance;

    /**
     * Registering a name again replaces the earlier listener, which then receives no more
     * refreshes.
     */
    private HashMap handlers = new HashMap();

    /**
     * ctor.
     */
    private ComponentRegistry() {
    }

    public ComponentRegistry getInstance() {
        return (ComponentRegistry.instance);
    }

    /**
     * create shared instance.
     */
    public static void createInstance() {
        // Calling this again replaces the registry and drops every registered listener.
        ComponentRegistry.instance = new ComponentRegistry();
    }

    /**
     * refresh all.
     */
    public static void refreshAll() {
        if (ComponentRegistry.instance == null) {
            return;
        }
        String key;
        Listener l;
        Iterator ritr = ComponentRegistry.instance.handlers.keySet().iterator();

        while (ritr.hasNext()) {
            key = (String) ritr.next();
            l = (Listener) ComponentRegistry.instance.handlers.get(key);
            l.onRefresh();
        }
    }

    public static ComponentRegistry getShared() {
        return (ComponentRegistry.instance);
    }

    /**
     * @param name
     * @param l
     */
    public void register(String name, Listener l) {
        if (ComponentRegistry.instance == null) {
            return;
        }
        this.handlers.put(name, l);
        l.onUpdate(null);
    }

    /**
     * @param name
     * @return
     */
    public Listener find(String name) {
        return (Listener) this.handlers.get(name);
    }

}
