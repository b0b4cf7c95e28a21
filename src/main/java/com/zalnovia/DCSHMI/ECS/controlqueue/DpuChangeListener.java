/*
 * Callback taking a newly chosen DPU id; ControlQueuePanel implements it to reload its list.
 */
package com.zalnovia.DCSHMI.ECS.controlqueue;

public interface DpuChangeListener {
    void onDpuChanged(int dpuId);
}
