/*
 * Names a group of points. The point list starts empty, and setPoints stores the caller's list
 * itself, so later changes to that list show through getPoints.
 */
package com.zalnovia.DCSHMI.PlugIn.alarm.history;

import java.util.ArrayList;

public class AlarmGroup  {
  private String name;
  private ArrayList points = new ArrayList();
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  
  public ArrayList getPoints() {
    return points;
  }
  public void setPoints(ArrayList points) {
    this.points = points;
  }
  
}
