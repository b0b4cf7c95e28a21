/*
 * Final checked exception built from a message string alone, so callers must catch or declare it.
 */
package com.zalnovia.DCSHMI.Editor.selection;

public final class SelectionException extends Exception {
	public SelectionException(String msg) {
		super(msg);
	}
}
