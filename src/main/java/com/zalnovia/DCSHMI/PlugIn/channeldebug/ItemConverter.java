/*
 * Declares one abstract hook that converts any source object into a Vector.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import java.util.Vector;

public abstract class ItemConverter
{
	public abstract Vector convert(Object source);
}
