/*
 * Evenly spaced samples: time step, sample count, and the value at each index.
 */
package com.zalnovia.DCSHMI.Tool.wavedetail;

public interface SampleSource {

	double sampleInterval();

	int sampleCount();

	double sampleAt(int index);

}
