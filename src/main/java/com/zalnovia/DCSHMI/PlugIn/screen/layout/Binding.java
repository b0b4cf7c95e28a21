/*
 * Holds one link row of a screen layout; ScreenLoader fills it from a five-column comma-separated
 * line whose columns map in order to id, name, value, path and count.
 */
package com.zalnovia.DCSHMI.PlugIn.screen.layout;

/**
 * Screen Binding model class
 */
public class Binding {
    /**
     * ScreenLoader sets id and count only from non-blank columns, so a blank one leaves 0.
     */
    private int id;
    private String name;
    private String value;
    private String path;
    private int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
