/*
 * Single-method callback interface that receives a Selection whenever onComChanged is invoked by
 * its caller.
 */
package com.zalnovia.DCSHMI.Editor.draw;

import com.zalnovia.DCSHMI.Editor.design.Selection;

public interface ComChangeListener 
{
	public void onComChanged(Selection selection);
}
