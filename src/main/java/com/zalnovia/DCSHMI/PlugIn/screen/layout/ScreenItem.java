/*
 * Holds one visual element of a layout page; ScreenLoader fills it from a thirteen-column line in
 * field order, order through angle and then name.
 */
package com.zalnovia.DCSHMI.PlugIn.screen.layout;

/**
 * HMI Layout Screen Item Model class
 */
public class ScreenItem {
    /**
     * Parsed with Integer.parseInt from the first column with no blank check, so a blank or
     * non-numeric order makes loadPage return null.
     */
    private int order;
    /**
     * Label, title, type and source are stored exactly as split from the line, surrounding spaces
     * included.
     */
    private String label;
    private String title;
    private String type;
    private String source;
    /**
     * The seven float fields from minValue to angle stay 0 when their column is blank.
     */
    private float minValue;
    private float maxValue;
    private float x;
    private float y;
    private float width;
    private float height;
    private float angle;
    /**
     * Taken from the last column; since split drops trailing empty fields, a blank name shortens
     * the line and makes the whole page load fail.
     */
    private String name;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public float getMinValue() {
        return minValue;
    }

    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    public float getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
