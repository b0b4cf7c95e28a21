package com.zalnovia.CyberLogic.Model;

/**
 * Notified with the owning hdpu, not with the task that changed.
 */
public interface TaskListener
{
  /**
   *
   * @param hdpu Vdpu
   */
  void onTaskAdded(Vdpu hdpu);

  /**
   *
   * @param hdpu Vdpu
   */
  void onTaskRemoved(Vdpu hdpu);
}
