/*
 * Mutable descriptor of one variable: ID, description, unit, extra text, upper and lower limits,
 * and a flag word.
 */
package com.zalnovia.univers.interfaces;

public class VarInfo {
  public VarInfo() {
  }
  public int getFlag() {
    return flag;
  }
  public double getLimitDown() {
    return limitDown;
  }
  public double getLimitUp() {
    return limitUp;
  }
  public String getStrDescription() {
    return strDescription;
  }
  public String getStrUnit() {
    return strUnit;
  }
  public String getStrID() {
    return strID;
  }
  public String getStrExtra()
  {
    return strExtra;
  }
  /**
   * Stores the flag unchanged; no bits are interpreted here.
   */
  public void setFlag(int flag) {
    this.flag = flag;
  }
  public void setLimitDown(double limitDown) {
    this.limitDown = limitDown;
  }
  public void setLimitUp(double limitUp) {
    this.limitUp = limitUp;
  }
  public void setStrDescription(String strDescription) {
    this.strDescription = strDescription;
  }
  public void setStrUnit(String strUnit) {
    this.strUnit = strUnit;
  }
  public void setStrID(String strID) {
    this.strID = strID;
  }
  public void setStrExtra(String strExtra)
  {
    this.strExtra = strExtra;
  }
  /**
   * Strings default to empty, and the limits and flag to zero. Setters store values as given, with
   * no check that limitUp is not below limitDown.
   */
  private String strExtra = "";
  private String strDescription = "";
  private String strID = "";
  private double limitUp = 0;
  private double limitDown = 0;
  private String strUnit = "";
  private int flag = 0;
}
