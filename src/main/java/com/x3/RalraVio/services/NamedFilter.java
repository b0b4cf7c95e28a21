package com.x3.RalraVio.services;

import RalraVio.GUI.GraphObject;

/**
 * 命名过滤器.
 */
public abstract class NamedFilter {
    protected String name;

    /**
     * 构造过滤器.
     * @param name
     */
    public NamedFilter(String name) {
        // The name is the key ItemRegistry.find compares, so renaming a filter changes how it is
        // found.
        this.name = name;
    }

    /**
     * 判定是否匹配.
     * @param obj
     * @return
     */
    public abstract boolean accepts(GraphObject obj);

    /**
     * 判定是否匹配.
     * @param obj
     * @return
     */
    public abstract boolean matches(GraphObject obj);

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
