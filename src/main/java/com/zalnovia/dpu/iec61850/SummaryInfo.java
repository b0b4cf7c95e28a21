/*
 * Holds summary fields; the constructor presets run mode RUN, record id -1, an empty note, send
 * flag NO, file type COMTRADE and four counts of 0, leaving station name and trigger null.
 */
package com.zalnovia.dpu.iec61850;

public class SummaryInfo {
    String runMode=null;
    int recordId;
    String note=null;
    String stationName=null;
    String trigger=null;
    String sendFlag=null;
    String fileType=null;
    String count1=null;
    String count2=null;
    String count3=null;
    String count4=null;

    public SummaryInfo() {
        runMode="RUN";
        recordId=-1;
        note="";
        sendFlag="NO";
        fileType="COMTRADE";
        count1="0";
        count2="0";
        count3="0";
        count4="0";
    }
}
