/*
 * Callback contract that fills a given Vector from a filler object.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import java.util.Vector;

public interface VectorFiller
{
	public void fill(Object filler, Vector to);
}
