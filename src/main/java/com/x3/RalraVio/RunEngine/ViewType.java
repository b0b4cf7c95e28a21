/*
 * Integer codes for window arrangement; FrameTitleBar2 passes the same values 1 and 0 to
 * WindowManager.setViewType.
 */
package com.x3.RalraVio.RunEngine;

public final class ViewType {
  public final static int CASCADE = 0;
  public final static int TILE = 1;
}
