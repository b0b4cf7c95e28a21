/*
 * Holds a label with start and end indexes, both -1 until set.
 */
package com.zalnovia.dpu.iec61850;

public class SlotInfo {
    String label="";
    int startIndex=-1;
    int endIndex=-1;
    public SlotInfo() {
    }
}
