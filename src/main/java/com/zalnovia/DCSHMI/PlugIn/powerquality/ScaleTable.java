/*
 * Holds a fixed table of eleven entries, each mapping an id to a minimum and a maximum value, and
 * answers lookups by id. The table is built once, when the single lazily created instance is first
 * requested.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality;

import java.util.ArrayList;
import java.util.Iterator;

public class ScaleTable {
    private static ScaleTable instance = null;
    private ArrayList entries = new ArrayList();

    private ScaleTable() {
        populate();
    }

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    public static ScaleTable getInstance() {
        if (instance == null) {
            instance = new ScaleTable();
        }
        return instance;
    }

    private void populate() {
        ScaleEntry s;
        s = new ScaleEntry(1,0, 120);
        entries.add(s);
        s = new ScaleEntry(2,0,60);
        entries.add(s);
        s = new ScaleEntry(3,0,5);
        entries.add(s);
        s = new ScaleEntry(4,1,25);
        entries.add(s);
        s = new ScaleEntry(5,0,50);
        entries.add(s);
        s = new ScaleEntry(6,0,10);
        entries.add(s);
        s = new ScaleEntry(7,0,5);
        entries.add(s);
        s = new ScaleEntry(8,0,2);
        entries.add(s);
        s = new ScaleEntry(9,0,30);
        entries.add(s);
        s = new ScaleEntry(10,0,120);
        entries.add(s);
        s = new ScaleEntry(11,0,30);
        entries.add(s);

    }


  /**
   * Ids above 10 all use entry 11, so id 15 gives 0. An id with no entry, such as 0 or a negative
   * one, gives -1.0.
   */
  public double getMinValueFor(int id) {
    double minValue = -1.0;
    if (id > 10) id = 11;
    for (Iterator i = entries.iterator(); i.hasNext(); ) {
      ScaleEntry s = (ScaleEntry)i.next();
      if (s.getId() == id) minValue = s.getMinValue();
    }
    return minValue;
  }

  /**
   * Same lookup for the upper bound: id 4 gives 25, id 15 falls back to entry 11 and gives 30, and
   * an id below 1 gives -1.0.
   */
  public double getMaxValueFor(int id) {
    double maxValue = -1.0;
    if (id > 10) id = 11;
    for (Iterator i = entries.iterator(); i.hasNext(); ) {
      ScaleEntry s = (ScaleEntry)i.next();
      if (s.getId() == id) maxValue = s.getMaxValue();
    }
    return maxValue;
  }


    class ScaleEntry {
        private int id;
    private double minValue;
    private double maxValue;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
    public double getMinValue() {
      return minValue;
    }
    public void setMinValue(double minValue) {
      this.minValue = minValue;
    }
    public double getMaxValue() {
      return maxValue;
    }
    public void setMaxValue(double maxValue) {
      this.maxValue = maxValue;
    }
        public ScaleEntry(int id, double minValue, double maxValue) {
            this.id = id;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }
    }
}
