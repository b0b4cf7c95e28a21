/*
 * Pairs a display name with a number and carries selected and visible flags, which start false and
 * true; toString returns the name.
 */
package com.zalnovia.report.struct;

public class NamedItem {

    public int number;

    public String name;

    public boolean selected = false;
    public boolean visible = true;

    public NamedItem(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public boolean setName(String name) {
        this.name = name;
        return true;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
