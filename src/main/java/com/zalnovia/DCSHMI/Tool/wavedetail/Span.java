/*
 * Mutable time range given by a start offset and a length; end is their sum.
 */
package com.zalnovia.DCSHMI.Tool.wavedetail;

public final class Span {

	public double offset;

	public double length;

	public double end() {
		return offset + length;
	}

}
