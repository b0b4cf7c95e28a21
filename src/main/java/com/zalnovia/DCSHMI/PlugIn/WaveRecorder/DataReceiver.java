/*
 * Callback for a batch of samples from one channel; only the first count entries of samples belong
 * to the batch.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

/**
 * <p>Description:其使用样列请参考实时波形录制。</p>
 */

public interface DataReceiver
{
  public void dataComes(int channelId,float[] samples,int count);
}
