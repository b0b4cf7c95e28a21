/*
 * Holds one alarm log entry: its time, point name, display name and numeric point id, with plain
 * accessors and no behavior. Fields start at Java defaults: zero for time and id, null for both
 * names.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.history;

public class AlarmLogEntry {
  private long time;
  private String pointName;
  private String displayName;
  private int pointId; 
  public long getTime() {
    return time;
  }
  public void setTime(long time) {
    this.time = time;
  }
  public String getPointName() {
    return pointName;
  }
  public void setPointName(String pointName) {
    this.pointName = pointName;
  }
  public String getDisplayName() {
    return displayName;
  }
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }
  public int getPointId() {
    return pointId;
  }
  public void setPointId(int pointId) {
    this.pointId = pointId;
  }

}
