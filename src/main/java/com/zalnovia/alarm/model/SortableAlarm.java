/*
 * Orders alarms only by sortKey, descending; the other fields play no part in sorting.
 */
package com.zalnovia.alarm.model;

/**
 * 可排序的报警信息，按排序主键降序排列
 */
public class SortableAlarm implements Comparable {
    public int level;
    public int typeCode;
    public int classCode;
    public String sortKey; // 排序主键
    public String timeText;
    public String description;
    public String areaName;
    public String tagGroup;

    /**
     * Inverts the String order, so key "b" sorts before "a"; a null sortKey throws
     * NullPointerException.
     */
    public int compareTo(Object o) {
        SortableAlarm other = (SortableAlarm) o;
        int r = this.sortKey.compareTo(other.sortKey);
        if (r < 0) {
            return 1;
        } else {
            if (r > 0) {
                return -1;
            } else {
                return r;
            }
        }
    }
}
