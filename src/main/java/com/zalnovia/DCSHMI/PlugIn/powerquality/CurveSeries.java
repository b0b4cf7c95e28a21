/*
 * Wraps one history series as a plottable curve with its own range axis, display settings and
 * min/max bounds. valueAt turns a time into a sample index relative to the series start time and
 * reads that sample, and the chart's pan methods read minValue and maxValue to decide whether the
 * axis may move.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality;

import com.zalnovia.univers.interfaces.CurveData;

import java.awt.Color;

public final class CurveSeries {
  public RalraVio.GUI.Curve.ModelAxis       curve     = new RalraVio.GUI.Curve.ModelAxis(new RalraVio.GUI.Curve.RangeAxisModel());
  public HistoryFile.Series source;
  public Color                color     = Color.RED;
  public int                  lineWidth = 1;
  public int                  sampleIndex = 0;
  public int                  pointSize = 2;
  public String                name      = "";
  public boolean               visible   = true;
  public int                   width     = 80;
  public long                  timestamp;
  public int lastIndex = 0;
  public double minValue;
  public double                 maxValue;

  /**
   * The start time and name are read from the source, so source must not be null; the cast on axis
   * 0 holds because the curve is built with a RangeAxisModel.
   */
  public CurveSeries(final HistoryFile.Series source, final Color color) {
    this.source = source;
    setTimestamp(source.getStartTime());
    name = source.getName();
    this.color = color;
    ((RalraVio.GUI.Curve.RangeAxisModel) (this.curve.getAxisModel(0))).setDecimalPlaces(3);
  }

  @Override
  public String toString() {
    return source.getName();
  }

  // index of the sample at the given time, counted from the series start
  public int timeToIndex(final double localtime) {
    // Truncation goes toward zero: a time 7,500,000 after the start gives 2, while one 1,500,000
    // before it gives -0.5, which casts to 0.
    return (int) ((localtime - timestamp) / 3000000.0);
  }

  public void setTimestamp(final long timestamp) {
    this.timestamp = timestamp;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public int getSampleCount() {
    return source.getValues().size();
  }

  public double valueAt(final Object time) {
    // The time is parsed from its string form, so a non-numeric value throws
    // NumberFormatException; lastIndex changes only when the index falls inside the sample list.
    final int index = timeToIndex(Double.parseDouble(time.toString()));
    if ( (index < 0) || (index >= source.getValues().size())) {
      return Double.NaN;
    }
    else {
      lastIndex = index;
      return ((CurveData) source.getValues().get(index)).getValue();
    }
  }

  public void setRange(final double d, final double l) {
    ((RalraVio.GUI.Curve.RangeAxisModel) this.curve.getAxisModel(0)).setCenterAndSpan(d, l);
  }

  public double getMinValue() {
    return minValue;
  }

  public void setMinValue(final double minValue) {
    this.minValue = minValue;
  }

  public double getMaxValue() {
    return maxValue;
  }

  public void setMaxValue(final double maxValue) {
    this.maxValue = maxValue;
  }
 
}
