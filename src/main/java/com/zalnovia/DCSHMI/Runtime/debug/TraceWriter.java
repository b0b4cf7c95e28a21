/*
 * Declares a single method that takes a text string to write.
 */
package com.zalnovia.DCSHMI.Runtime.debug;

public interface TraceWriter {

	public void write(String txt);

}
