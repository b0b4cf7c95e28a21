package com.zalnovia.DCSHMI.PlugIn.alarm.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A saved alarm-history analysis: its name, time range (ms) and curves. By default it covers the
 * last hour.
 */
public class AnalysisRecord implements Serializable {
    /**
     * Records are serialized into alarmAnalysis.dat. Keeping this UID and the field layout lets
     * saved files still be read.
     */
    private static final long serialVersionUID = 1L;

    private String name = "";
    private long endTime = System.currentTimeMillis();
    /**
     * By default the range is one hour: 3600 * 1000L = 3,600,000 ms before creation. The L keeps
     * the arithmetic in long.
     */
    private long startTime = endTime - 3600 * 1000L;
    private ArrayList<CurveSetting> curves = new ArrayList<CurveSetting>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public ArrayList<CurveSetting> getCurves() {
        return curves;
    }

    /**
     * Elements must be CurveSetting, because getCurves hands the list out typed as one.
     */
    public void setCurves(ArrayList curves) {
        this.curves = curves;
    }

    public void addCurve(CurveSetting c) {
        curves.add(c);
    }

    /**
     * The name is what list views display.
     */
    public String toString() {
        return name;
    }
}
