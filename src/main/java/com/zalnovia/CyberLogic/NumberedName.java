/*
 * A mutable name and number pair. toString gives only the number as decimal text, so the name
 * never shows when the object is printed.
 */
package com.zalnovia.CyberLogic;

public final class NumberedName {
    String name;
    int number;

    public NumberedName(String name, int number) {
        this.name = name;
        this.number = number;
    }

    public String toString() {
        return number + "";
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
