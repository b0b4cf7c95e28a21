/*
 * Holds a start and end long pair as a plain mutable value.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

public class ViewState {
    public long lstart;
    public long lend;

    public ViewState(long start, long end) {
        this.lstart = start;
        this.lend = end;
    }
}
