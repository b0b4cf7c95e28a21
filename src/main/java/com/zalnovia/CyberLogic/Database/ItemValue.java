/*
 * Current float value and integer status for one variable address, built from compiled model data
 * with a limit and an opcode kept as updated. The status starts at 0, which is STATE_NORMAL.
 */
package com.zalnovia.CyberLogic.Database;

public final class ItemValue {

public static final int STATE_UNKNOWN = -1;
public static final int STATE_NORMAL = 0;
public static final int STATE_CHANGED = 1;
public static final int STATE_ERROR = 2;
private float value;
private int limit;
private int status;
private int updated;
private int id;

public ItemValue(int address, int op, float val, int lim) {
	id = address;
	value = val;
	limit = lim;
	updated = op;
}

public float getValue() {
	return value;
}

public void setValue(float val) {
	value = val;
}

public int getLimit() {
	return limit;
}

public int getStatus() {
	return status;
}

public int getUpdated() {
	return updated;
}

public void setStatus(int sta) {
	if (sta == 2) {
		status = sta;
	}

	status = sta;
}

/**
 * Tests bit 2, so STATE_ERROR (2) and values such as 3 or 6 read as flagged, while STATE_CHANGED
 * (1) does not.
 */
public boolean isStatusFlagged() {
	return (status & 2) != 0;
}

}
