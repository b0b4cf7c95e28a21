/*
 * Callback that PropertyListPanel calls with the newly selected XProperty, or null.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.Base.XProperty;

public interface ActionFinishListener {
    void selectionChanged(XProperty node);
}
