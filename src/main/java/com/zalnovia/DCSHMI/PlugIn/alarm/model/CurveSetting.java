package com.zalnovia.DCSHMI.PlugIn.alarm.model;

import java.awt.Color;
import java.io.Serializable;

/**
 * One curve of an alarm-history analysis: the point name, its variable index (the id the history
 * tables are queried by), its colour and the value range of its axis.
 */
public class CurveSetting implements Serializable {
    /**
     * Curves are serialized inside AnalysisRecord into alarmAnalysis.dat. Keep this UID and the
     * field layout so saved analyses still load.
     */
    private static final long serialVersionUID = 1L;

    private String name = "";
    /**
     * index is the id the history tables are queried by, not the curve's position in the list.
     */
    private int index;
    /**
     * A new curve is green, with an axis from 0 to 100.
     */
    private Color color = Color.GREEN;
    private double lowerLimit = 0;
    private double upperLimit = 100;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public double getLowerLimit() {
        return lowerLimit;
    }

    public void setLowerLimit(double lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public double getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(double upperLimit) {
        this.upperLimit = upperLimit;
    }

    public String toString() {
        return name;
    }
}
