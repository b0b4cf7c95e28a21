/*
 * Produces the row strings for a filter and reports progress through the given FindReporter.
 */
package com.zalnovia.DCSHMI.Editor.details;

import RalraVio.Base.ObjectFilter;

public interface RowsProvider {
	public String[] resolveRows(ObjectFilter filter, FindReporter reporter);
}
