/*
 * Declares one no-argument refresh callback for implementers to update themselves on request.
 */
package com.zalnovia.DCSHMI.Editor.DocView;

public interface Refreshable 
{
  public void refresh();
}
