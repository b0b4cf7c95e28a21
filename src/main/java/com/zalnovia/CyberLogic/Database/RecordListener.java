/*
 * Callback interface through which a LogRecord is delivered to a listener.
 */
package com.zalnovia.CyberLogic.Database;

public abstract interface RecordListener {

public abstract void onRecord(LogRecord logrecord);
}
