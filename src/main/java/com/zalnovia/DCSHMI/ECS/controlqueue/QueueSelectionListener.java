/*
 * Callback taking the selected control-queue head's id, type and DPU, all zero when nothing is
 * selected.
 */
package com.zalnovia.DCSHMI.ECS.controlqueue;

public interface QueueSelectionListener {
    void onSelectionChanged(int qid, int type, int dpuId);
}
