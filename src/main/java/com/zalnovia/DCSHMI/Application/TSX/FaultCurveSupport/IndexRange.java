/*
 * Inclusive start and end wave indices of one jointly scaled group.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveSupport;

// 1/4图波形索引
public final class IndexRange {
	public int start;

	public int end;

	public IndexRange(int _start, int _end) {
		start = _start;
		end = _end;
	}
}
