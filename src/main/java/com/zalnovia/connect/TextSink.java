/*
 * Receiver for text values; RemoteConsolePanel appends them in green.
 */
package com.zalnovia.connect;

public interface TextSink {
	public void append(Object value);
}
