/*
 * Contract for a view that handles closing, reports unsaved changes, saves and reacts to
 * activation.
 */
package com.zalnovia.univers.interfaces;

public interface ManagebleView 
{
	public boolean onClosing();
	public boolean isDirty();
	public void save(); 
	public void onActive();
}
