/*
 * Holds an address, a length and a bit index, each -1 until assigned.
 */
package com.zalnovia.dpu.iec61850;

public class BitInfo {
    int address=-1;
    int length=-1;
    int bitIndex=-1;
    public BitInfo() {
    }
}
