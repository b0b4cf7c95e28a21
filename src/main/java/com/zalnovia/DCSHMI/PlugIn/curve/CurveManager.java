/*
 * Keeps an ordered list of FWCItem curves together with a shared time axis, a time-cursor span and
 * a height scale. Callers add items with addItem, flip their bShow flags, then call
 * updateVisibleItems to rebuild the visible subset that indexAt scans. getTotalHeight reads bShow
 * on the full list directly, so it stays correct even before that rebuild. zoomIn and zoomOut
 * shift each curve's value axis, and updateCursor moves the time axis and the cursor together.
 */
package com.zalnovia.DCSHMI.PlugIn.curve;

import RalraVio.Base.DoubleRange;
import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.JXAxis;
import RalraVio.GUI.Curve.Span;
import RalraVio.GUI.Curve.TimeAxisModel2;

import com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI.FWCItem;
import com.zalnovia.DCSHMI.PlugIn.tsrcurve.CurveSettings;

import java.awt.Color;
import java.util.Iterator;
import java.util.Vector;

public class CurveManager {

  public JXAxis xAxis;
  /**
   * Holds every added FWCItem in insertion order, visible or not; the casts in each loop assume
   * nothing else is stored here.
   */
  private Vector items;
  //视窗内可见波形
  private Vector visibleItems = new Vector();

  //自适应波形拉伸比例
  public double unitHeightScale = 1;

  //时间光标
  public Span cursor;

  public CurveManager() {

    items = new Vector();
    xAxis = new JXAxis(new TimeAxisModel2());

    cursor = new Span();
  }

  public Vector getItems() {
    return items;
  }

  public void clearItems() {
    items.clear();
    visibleItems.clear();
  }

  /**
   * Only sets the flags; call updateVisibleItems afterwards so indexAt sees the change.
   */
  public void setAllVisible(boolean bShow) {
    Iterator iter = items.iterator();
    while (iter.hasNext()) {
      ( (FWCItem) iter.next()).bShow = bShow;
    }
  }

  public void updateVisibleItems() {
    visibleItems.clear();
    Iterator iter = items.iterator();
    while (iter.hasNext()) {
      FWCItem item = (FWCItem)iter.next();
      if (item.bShow){
        visibleItems.add(item);
      }
    }
  }

  public Vector getVisibleItems() {
    return visibleItems;
  }

  public String[] getCurveNames() {
    return null;
  }

  /**
   * The compound += truncates each scaled height to int, e.g. unitheight 30 at scale 1.5 adds 45,
   * and 25 at 1.5 adds 37.
   */
  public int getTotalHeight() {
    int out = 0;
    Iterator iter = items.iterator();
    while (iter.hasNext()) {
      FWCItem item = (FWCItem) iter.next();
      if (!item.bShow) {
        continue;
      }
      out += item.unitheight * unitHeightScale;
    }
    return out;
  }

  //返回指定位置的曲线item的索引值
  public int indexAt(int yAxis) {
    int beginY = 0;

    for (int i=0;i<visibleItems.size();i++){
      FWCItem item = (FWCItem)visibleItems.get(i);
      if (yAxis > beginY && yAxis < (beginY + item.unitheight * unitHeightScale)) {
        return i;
      }
      beginY += item.unitheight * unitHeightScale;
      }

    return -1;
  }

  public CurveItem createCurveItem(String cur_name, Color c, double h) {
    return null;
  }

  public void zoomIn() {
    Iterator iter = items.iterator();

    while (iter.hasNext()) {
      FWCItem item = (FWCItem) iter.next();
      // The step is five view units converted to axis values.
      double line_unit_value = item.yAxis.getAxisModel(0).valuePerViewUnit();

      DoubleRange range = item.yAxis.getAxisModel(0).getRange();
      // When a range exists, the shifted range is tested first; if it no longer contains both the
      // real max and min of item.w, the axis offset is skipped for that item.
      if (range != null) {
        range.shift(line_unit_value * 5);
        if (!range.contains(item.w.getRealmax()) ||
            !range.contains(item.w.getRealmin())) {
          continue;
        }
      }
      item.yAxis.getAxisModel(0).offset(line_unit_value * 5);
    }
  }

  public void zoomOut() {
    Iterator iter = items.iterator();

    while (iter.hasNext()) {
      FWCItem item = (FWCItem) iter.next();
      double line_unit_value = item.yAxis.getAxisModel(0).valuePerViewUnit();

      DoubleRange range = item.yAxis.getAxisModel(0).getRange();
      if (range != null) {
        // Same test as zoomIn, but shifting downward by five view units.
        range.shift(0.0 - line_unit_value * 5);
        if (!range.contains(item.w.getRealmax()) ||
            !range.contains(item.w.getRealmin())) {
          continue;
        }
      }
      item.yAxis.getAxisModel(0).offset(0.0 - line_unit_value * 5);
    }
  }

  /**
   * 根据曲线长度 更新光标位置
   * @param x 光标起始位置 (Double)
   * @param length 光标长度
   */
   public void updateCursor(Object x, double length) {

     // The length is capped at visibleWidth*60*1000*1000; with visibleWidth 2 that is 120,000,000.
     int visiblewidth = CurveSettings.getInstance().visibleWidth;
     double cur_start = (Double) x;
     if (length >= visiblewidth * 60 * 1000 * 1000) {
       length = visiblewidth * 60 * 1000 * 1000;
     }

     TimeAxisModel2 axismodel = (TimeAxisModel2)xAxis.getAxisModel();
     // The start is split by 1000 into a whole part and a remainder, e.g. 5,123,456.0 gives 5123
     // and 456.
     axismodel.setTimeAxis((long)cur_start / 1000, (int)(cur_start % 1000),
                           length);
     cursor.start = (Double) x;
     cursor.length = length;
  }

  public CurveItem createNamedCurveItem(String desc, String unit, double min, double max,Color c){
    return null;
  }

  public void addItem(FWCItem item) {
    items.add(item);

  }

  public void setScale(double scale){

  }



}
