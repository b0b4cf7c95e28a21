/*
 * Holds one report control block row; the constructor presets tag, option fields, trigger options
 * and integrity period, and IniFileWriter writes all eight fields in declared order.
 */
package com.zalnovia.dpu.iec61850;

public class ReportControlInfo {
    String tag;
    String domain=null;
    String dataSet=null;
    String reference=null;
    String reportId=null;
    String optFields=null;
    String trgOps;
    String intgPd;

    public ReportControlInfo() {
        tag="RCB";
        optFields="7900";
        trgOps="44";
        intgPd="0";
    }
}
