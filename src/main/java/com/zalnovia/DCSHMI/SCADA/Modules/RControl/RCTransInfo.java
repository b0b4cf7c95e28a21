/*
 * Pairs a control-object id with a target value, filled either from a byte buffer or from an
 * object array, and compared for equality on both fields.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

import RalraVio.Base.PropertyValue;

import com.zalnovia.DCSHMI.Runtime.control.BufferReadable;
import com.zalnovia.toolkits.utils.RM;

import java.nio.ByteBuffer;

public final class RCTransInfo implements BufferReadable {
    int YKID, targetVal;

    public RCTransInfo() {
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RCTransInfo)) {
            return false;
        }
        RCTransInfo other = (RCTransInfo) obj;
        if (other.getYKID() == this.YKID && other.getTargetVal() == this.targetVal) {
            return true;
        }
        return false;
    }

    @Override
    public boolean fromBuffer(ByteBuffer buffer) {
        // Consumes eight bytes, YKID then targetVal, in the buffer's byte order and advances its
        // position; fewer than eight remaining bytes throws BufferUnderflowException.
        YKID = buffer.getInt();
        targetVal = buffer.getInt();
        return true;
    }


    @Override
    public String toString() {
        return RM.gs("遥控对象:") + YKID + RM.gs(";目标位:") + targetVal;
    }

    public RCTransInfo(int ykid, int target) {
        this.YKID = ykid;
        this.targetVal = target;
    }

    public int getTargetVal() {
        return this.targetVal;
    }

    public int getYKID() {
        return this.YKID;
    }

    public void setYKID(int ykid) {
        this.YKID = ykid;
    }

    public void setTargetVal(int target) {
        this.targetVal = target;
    }

    public boolean fromBuffer(Object[] buffer) {
        // Reads the first two elements through PropertyValue.toInt; an array shorter than two
        // throws ArrayIndexOutOfBoundsException.
        this.YKID = PropertyValue.toInt(buffer[0]);
        this.targetVal = PropertyValue.toInt(buffer[1]);
        return true;
    }
}
