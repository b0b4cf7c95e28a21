/*
 * Holds one legend entry as mutable fields, a name, code, unit and text plus a float min and max,
 * each read and written through a plain getter and setter that stores its argument unchecked.
 */
package com.zalnovia.DCSHMI.PlugIn.comtrade2;

/**
 * Legend entry model class
 */
public class LegendEntry {
    private String name;
    private String code;
    private String unit;
    private String text;
    /**
     * Min and max start at 0; the setters store any float, even NaN or a min above max.
     */
    private float min;
    private float max;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getMin() {
        return min;
    }

    public void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    public void setMax(float max) {
        this.max = max;
    }
}
