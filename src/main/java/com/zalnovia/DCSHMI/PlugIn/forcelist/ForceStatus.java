/*
 * Holds a DPU id, a ratio and a found or missing status. updateStatus sets the status by looking
 * the DPU id up as a key in the table that JRDBSet returns for 21 and 2105.
 */
package com.zalnovia.DCSHMI.PlugIn.forcelist;

import com.zalnovia.realdb.JRDBSet;

public class ForceStatus {
    private int status;

    private int dpuId;

    private float ratio;



    public static int FOUND = 0;
    public static int MISSING = 1;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getDpuId() {
        return dpuId;
    }

    public void setDpuId(int dpuId) {
        this.dpuId = dpuId;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }


    /**
     * Sets FOUND whenever findByKey returns a non-null row and MISSING otherwise; until it runs,
     * status holds the int default 0, which equals FOUND.
     */
    public void updateStatus() {
        if (JRDBSet.getInstance().getTable(21, 2105).findByKey(dpuId) != null) {
            status = FOUND;
        } else {
            status = MISSING;
        }
    }
}
