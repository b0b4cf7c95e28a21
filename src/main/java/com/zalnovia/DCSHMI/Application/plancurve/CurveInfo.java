/*
 * Plain holder filled by CallCurveCommand.parseResponse from a recall reply.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

public class CurveInfo {

    public int dpuAddr;
    public boolean success;
    public String curveName;

}
