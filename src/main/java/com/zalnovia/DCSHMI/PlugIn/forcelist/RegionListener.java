/*
 * Callback for filter changes. ModeSelectPanel fills its four ints with the DPU index, point
 * number, mode and status filter, in that order.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

public interface RegionListener {
	public void onRegionChanged(int rtuIndex,int cardNo,int node,int fiberNo);

}
