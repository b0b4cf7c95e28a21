/*
 * Empty SampleSource: both constructors ignore their arguments, and the interval, the count and
 * every sample are 0.
 */
package com.zalnovia.DCSHMI.Tool.wavedetail;

public class ZeroSampleSource implements SampleSource {

	public ZeroSampleSource(float[] samples, int hz) {
	}

	public ZeroSampleSource(String sw) {
	}

	public double sampleInterval() {
		return 0;
	}

	public int sampleCount() {
		return 0;
	}

	public double sampleAt(int index) {
		return 0;
	}

}
