/*
 * Declares a single check that takes a boolean flag, returns a boolean answer and may throw
 * ConfigException.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

public interface CloseGuard {
	 boolean confirm(boolean check) throws ConfigException; 
}
