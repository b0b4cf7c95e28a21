/*
 * A lazily created singleton that keeps NamedFilters in insertion order, with duplicates allowed.
 * find returns the first filter whose name equals the argument, or null when none matches.
 */
package com.x3.RalraVio.services;

import java.util.Iterator;
import java.util.Vector;

/**
 * 过滤器注册.
 */
public class ItemRegistry {
    private static ItemRegistry instance;

    /**
     * Filters are never removed; the only mutation is add.
     */
    private Vector items = new Vector();

    /**
     * 返回单例实体.
     * @return {@link ItemRegistry}实体
     */
    public static ItemRegistry getInstance() {
        if (ItemRegistry.instance == null) {
            ItemRegistry.instance = new ItemRegistry();
        }
        return ItemRegistry.instance;
    }

    /**
     * 加入.
     * @param f
     */
    public void add(NamedFilter f) {
        this.items.add(f);
    }

    /**
     * Names come back in the order the filters were added, with one entry per filter.
     */
    public String[] getNames() {
        String[] rs = new String[this.items.size()];
        NamedFilter f;

        for (int i = 0; i < this.items.size(); i++) {
            f = (NamedFilter) this.items.get(i);
            rs[i] = f.getName();
        }
        return rs;
    }

    /**
     * @param name
     * @return
     */
    public NamedFilter find(String name) {
        Iterator ritr = this.items.iterator();
        NamedFilter f = null;

        while (ritr.hasNext()) {
            f = (NamedFilter) ritr.next();
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return (null);
    }

}
