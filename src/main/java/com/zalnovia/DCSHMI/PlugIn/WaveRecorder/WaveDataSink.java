/*
 * Channel side of the feeder: takes a batch whose first sampleCount values count, and reports
 * whether it takes writes.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

/**
 * <p>Description: 接收波形采样数据的通道接口。</p>
 */

public interface WaveDataSink
{
  public void writeSamples(float[] samples, int sampleCount);
  public boolean isRunning();
}
