/*
 * Declares a single no-argument, no-result operation, execute, for implementers to supply.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

public interface Callback {
	public void execute();
}
