/*
 * Holds the eleven text fields of one control point, which IniFileWriter writes in declared order
 * as one CTL row; most columns start with fixed defaults.
 */
package com.zalnovia.dpu.iec61850;

public class ControlPoint {
    String domain="CTL";
    String reference=null; //对象引用
    String cdc=null;
    String model;
    String orCat;
    String check="2";
    String param="0";
    String id32="0";
    String id1320;
    String reserved="2";
    String extra="NULL";

    public ControlPoint() {
    }
}
