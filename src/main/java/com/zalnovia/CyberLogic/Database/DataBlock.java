/*
 * Block type kept in RecordDatabase's block map by address, with count, timestamp and sample
 * fields.
 */
package com.zalnovia.CyberLogic.Database;

import java.util.ArrayList;

public final class DataBlock {

private int count;
private long timestamp;
private ArrayList samples;

public DataBlock(int capacity) {
samples = null;
}

public void append(long newTime, float data) {	}

}
