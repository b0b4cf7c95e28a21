/*
 * Groups one IED's name, IP address and status base with four untyped Vectors that IniFileWriter
 * reads to write its RCB, DAT, CTL and SGB sections.
 */
package com.zalnovia.dpu.iec61850;

import java.util.Vector;

public class IedModel {
    String iedName=null;
    String ipAddress=null;
    int statusBase=-1;
    Vector reportControls;

    Vector dataPoints;
    Vector controlPoints;
    Vector sgcbs;
    public IedModel() {
        reportControls=new Vector();
        dataPoints=new Vector();
        controlPoints=new Vector();
        sgcbs=new Vector();
    }
}
