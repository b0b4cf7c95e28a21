/*
 * Callback interface whose single method hands implementers the new value of a boolean flag.
 */
package com.zalnovia.DCSHMI.Editor.selection;

public interface FlagListener {
	public void onChanged(boolean newValue);
}
