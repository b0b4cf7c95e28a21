/*
 * Holds one SGB row whose prefix and reserved default to SGB and NULL; IniFileWriter writes only
 * the first eight fields, in declared order.
 */
package com.zalnovia.dpu.iec61850;

public class SgcbInfo {
    String prefix="SGB";
    String domain=null;
    String reference=null;
    String type=null;
    String number=null;
    String sgcbDomain=null;
    String sgcbNumber=null;
    String reserved="NULL";
    String extra;
    String tag="";
    String zero1="0";
    String zero2="0";
    public SgcbInfo() {
    }
}
