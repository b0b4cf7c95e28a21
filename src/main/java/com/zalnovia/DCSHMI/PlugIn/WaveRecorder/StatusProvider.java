/*
 * Supplies status labels and a value lookup to the diagnostics registry.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

/**
 * <p>Description: 提供状态监控信息的接口。</p>
 */

public interface StatusProvider
{
  String[] getInfoLabels();
  Object getInfoValue(String p);
}
