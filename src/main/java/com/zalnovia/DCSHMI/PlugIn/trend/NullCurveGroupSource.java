/*
 * CurveGroupSource that holds no groups: it reports zero groups and index 0, ignores names, and
 * returns null curve-name lists, so callers must check getCurveNames for null.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import com.zalnovia.univers.interfaces.CurveData;

import java.util.ArrayList;

public final class NullCurveGroupSource
    implements CurveGroupSource {

  private int sampleCount = 1;
  private int maxSamples = 300;

  public int getCount() {
    return 0;
  }

  public void setName(String name) {
  }

  public int getSelectedIndex() {
    return 0;
  }

  public boolean hasGroup(String name) {
    return false;
  }


  public ArrayList getCurveNames(String name) {
    return null;
  }


  private class CurveBuffer {
    CurveData[] curves = null;

  }
}
