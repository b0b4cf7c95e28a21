package com.zalnovia.CyberLogic.Model;

/**
 * Notified with the owning hdpu, not with the task that changed.
 */
public interface TaskListener
{
  /**
   *
   * @param hdpu CyberLogicHdpu
   */
  void onTaskAdded(CyberLogicHdpu hdpu);

  /**
   *
   * @param hdpu CyberLogicHdpu
   */
  void onTaskRemoved(CyberLogicHdpu hdpu);
}
