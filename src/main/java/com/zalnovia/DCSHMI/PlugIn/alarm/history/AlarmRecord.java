/*
 * Holds one row produced by runRecordQuery: LTIME in milliseconds, a display name built as
 * STRDISPLAY(STRPOINT), the untrimmed STRPOINT as point name, and the IPOINTID32 value as point
 * id.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.history;

public class AlarmRecord {
  private long time;
  private String displayName;
  private String pointName;
  private int pointId; 
  public long getTime() {
    return time;
  }
  public void setTime(long time) {
    this.time = time;
  }
  public String getDisplayName() {
    return displayName;
  }
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }
  public String getPointName() {
    return pointName;
  }
  public void setPointName(String pointName) {
    this.pointName = pointName;
  }
  public int getPointId() {
    return pointId;
  }
  public void setPointId(int pointId) {
    this.pointId = pointId;
  }
  
}
