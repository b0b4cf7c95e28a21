/*
 * Mutable holder for one quality record: an index, a timestamp, a level and a duration, each read
 * and set through its own accessor pair and zero until set.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality;

public class QualityRecord {
  private int index;
  private long timestamp;
  private int level;
  private long duration;
  
  
 
  public QualityRecord() {
  }

  public int getIndex() {
    return index;
  }



  public void setIndex(final int index) {
    this.index = index;
  }



  public long getTimestamp() {
    return timestamp;
  }



  public void setTimestamp(final long timestamp) {
    this.timestamp = timestamp;
  }



  public int getLevel() {
    return level;
  }



  public void setLevel(final int level) {
    this.level = level;
  }



  public long getDuration() {
    return duration;
  }



  public void setDuration(final long duration) {
    this.duration = duration;
  }
  
   
}
