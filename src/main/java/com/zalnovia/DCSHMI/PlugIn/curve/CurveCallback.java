/*
 * Callback contract for curve events: a wave added, waves changed or selected, a refresh or a
 * close.
 */
package com.zalnovia.DCSHMI.PlugIn.curve;

/**
 * 曲线事件回调接口
 */
public interface CurveCallback {
  void onWaveAdded(String chanId);
  void onClosed();
  void onRefresh();
  void onWavesChanged(String[] chanId);
  void onWaveSelected(String chanId);
}
