/*
 * Source of the active ManagebleView, which EditEnv forwards calls to.
 */
package com.zalnovia.univers.interfaces;

public interface EditEnvOdd {
	public ManagebleView getActiveView();
}
