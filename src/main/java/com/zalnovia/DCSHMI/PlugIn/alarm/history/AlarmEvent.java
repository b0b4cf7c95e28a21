/*
 * Holds one alarm row read from history: its time in milliseconds (the LTIME value, compared
 * against epoch milliseconds by the query code), a description, level, type and category names,
 * point name and label, and station id. Ordering looks only at time, so sorting a list of these
 * puts the earliest alarm first.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.history;

public class AlarmEvent  implements Comparable {
  private long time;
  private String description;
  private int level;
  private String typeName;
  private String pointName;
  private int stationId;
  private String category;
  private String pointLabel;
  /**
   * runEventQuery gives every event it builds LEVEL_1.
   */
  public static int LEVEL_1 = 1;
  public static int LEVEL_2 = 2;
  public static int LEVEL_3 = 3;
  public long getTime() {
    return time;
  }
  public void setTime(long time) {
    this.time = time;
  }
  public String getDescription() {
    return description;
  }
  public void setDescription(String description) {
    this.description = description;
  }
  public int getLevel() {
    return level;
  }
  public void setLevel(int level) {
    this.level = level;
  }
  public String getTypeName() {
    return typeName;
  }
  public void setTypeName(String typeName) {
    this.typeName = typeName;
  }
  
  public String getCategory() {
    return category;
  }
  public void setCategory(String category) {
    this.category = category;
  }
  public String getPointName() {
    return pointName;
  }
  public void setPointName(String pointName) {
    this.pointName = pointName;
  }
  public int getStationId() {
    return stationId;
  }
  public void setStationId(int stationId) {
    this.stationId = stationId;
  }
  /**
   * Sorts by time, earliest first. Two events at the same millisecond compare as 0 even if their
   * other fields differ. An argument that is not an AlarmEvent throws ClassCastException.
   */
  public int compareTo(Object o) {
    AlarmEvent aEvent = (AlarmEvent)o;
    return (time < aEvent.time) ? -1 : ((time == aEvent.time) ? 0 : 1);
  }
  public String getPointLabel() {
    return pointLabel;
  }
  public void setPointLabel(String pointLabel) {
    this.pointLabel = pointLabel;
  }
  
  
}
