/*
 * Mutable holder pairing a name string with an int value, with plain getters and setters and no
 * checks on either field.
 */
package com.zalnovia.DCSHMI.Script.editor;

/**
 * 名称与值对
 * 
 */
public final class NameValuePair {

    private String name; // 名称

    private int value; // 值

    public NameValuePair(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
