/*
 * Callback contract for reporting a file with its size, errors with codes, and readiness.
 */
package com.zalnovia.CyberLogic.callback;

public interface DataCallback {
	void reportFile(String name, int size);
	void reportError(String e, int errorCode);
	void setReady(boolean isReady, String e);
}
