/*
 * Holds the list of CurveSeries shown in the viewer, a shared time axis and a cursor span. The pan
 * methods step each series' value axis by five view units. Horizontal layout is the sum of the
 * series widths times scale, and moveCursor moves both the time axis and the cursor.
 */
package com.zalnovia.DCSHMI.PlugIn.powerquality;

import RalraVio.Base.DoubleRange;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.Span;
import RalraVio.GUI.Curve.TimeAxisModel2;

import java.awt.Color;
import java.util.Vector;

public class PowerQualityChart {
  public JXAxis xAxis = new JXAxis(new TimeAxisModel2());

  private Vector series = new Vector();

  public double scale = 1.0;

  public Span cursor = new Span();

  public Vector getSeries() {
    return series;
  }

  public void clearSeries() {
    series.clear();
  }

  public CurveItem createCurve(final String name, final Color color, final double pointsize) {
    return null;
  }

  // a series is only moved while its shifted range still covers its min and max
  public void panLeft() {
    for (int i = 0; i < series.size(); i++) {
      final CurveSeries s = (CurveSeries) series.get(i);
      final double unit = s.curve.getAxisModel(0).valuePerViewUnit();
      DoubleRange r = s.curve.getAxisModel(0).getRange();
      if (r != null) {
        r.shift(0.00-5 * unit);
        if (r.contains(s.minValue) && r.contains(s.maxValue)) {
          s.curve.getAxisModel(0).offset(0.00-5 * unit);
        }
      }
      else {
        // With no range to test, the offset is applied unconditionally.
        s.curve.getAxisModel(0).offset(0.00-5 * unit);
      }
    }
  }

  /**
   * Mirror of panLeft, stepping by plus five view units under the same min/max check.
   */
  public void panRight() {
    for (int i = 0; i < series.size(); i++) {
      final CurveSeries s = (CurveSeries) series.get(i);
      final double unit = s.curve.getAxisModel(0).valuePerViewUnit();
      DoubleRange r = s.curve.getAxisModel(0).getRange();
      if (r != null) {
        r.shift(0.00+5 * unit);
        if (r.contains(s.minValue) && r.contains(s.maxValue)) {
          s.curve.getAxisModel(0).offset(0.00+5 * unit);
        }
      }
      else {
        s.curve.getAxisModel(0).offset(0.00+5 * unit);
      }
    }
  }

  public void addSeries(final CurveSeries s) {
    series.add(s);
  }

  public String[] getSeriesNames() {
    return null;
  }

  public int getTotalWidth() {
    int fullWidth = 0;
    for (int i = 0; i < series.size(); i++) {
      final CurveSeries vs = (CurveSeries) series.get(i);
      if (vs.visible == false) {
        continue;
      }
      // Hidden series add nothing, and the running total is truncated to int after each addition:
      // widths 80 and 80 at scale 1.5 give 120, then 240.
      fullWidth = (int) (fullWidth + vs.width * scale);
    }
    return fullWidth;
  }

  public int indexAt(final int pos) {
    int offset = 0;
    for (int i = 0; i < series.size(); i++) {
      final CurveSeries vs = (CurveSeries) series.get(i);
      // Both bounds are exclusive, so a pos on a boundary matches nothing: with widths of 80 at
      // scale 1, pos 50 gives 0, pos 100 gives 1 and pos 80 gives -1.
      if (pos > offset && pos < offset + vs.width * scale) {
        return i;
      }
      offset += vs.width * scale;
    }
    return -1;
  }

  public void moveCursor(final Object time, final double duration) {
    // time must be a Double or the cast throws; n = 12345.6 passes 12 and 345 to the axis, while
    // cursor.start keeps 12345.6.
    final double n=(Double)time;
    ((TimeAxisModel2)xAxis.getAxisModel()).setTimeAxis((long)n/1000,(int)(n%1000),duration);
    cursor.start = (Double)time;
    cursor.length = duration;
  }

  public void setZoom(final double zoom) {
  }

  public CurveItem createBandCurve(final String fn, final String name, final double min, final double max,
      final Color color) {
    return null;
  }

}
