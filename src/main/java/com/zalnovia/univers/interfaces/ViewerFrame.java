/*
 * Operations a viewer window exposes: showing or hiding alarms, locating an event by index, hiding
 * itself, quitting and reporting its bounds.
 */
package com.zalnovia.univers.interfaces;

import java.awt.Rectangle;

public interface ViewerFrame {
  public boolean isAlarmShow();
  public boolean quit();
  public void    showAlarm( boolean bshow );
  public void    locateEvent( int iCIndex );
  public String  getAlarmPosition();
  public void    hideme();
  public Rectangle getFrameBounds();
}
