/*
 * Pairs a start and an end timestamp into one mutable time-span value.
 */
package com.zalnovia.DCSHMI.PlugIn.curve.view;

public class TimeRange {
    /**开始时间(timestamp值)*/
    public long startTime;
    /**结束时间(timestamp值)*/
    public long endTime;

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
