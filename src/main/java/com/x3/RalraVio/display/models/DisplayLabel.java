/*
 * Plain mutable holder of an integer code together with a name and a string value.
 */
package com.x3.RalraVio.display.models;

public class DisplayLabel {
    public int code;

    public String name;

    public String value;

    public DisplayLabel(int code, String name, String value) {
        super();
        this.code = code;
        this.name = name;
        this.value = value;
    }

}
