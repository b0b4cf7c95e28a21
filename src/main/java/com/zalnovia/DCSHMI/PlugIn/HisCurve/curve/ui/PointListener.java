/*
 * Callback that receives a chosen point's device text, name and kind.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

public interface PointListener {
    public void onPointAction(String device,String name,int kind);
}
