/*
 * A task that does nothing: execute and setListener have empty bodies, every method returning an
 * object (property getters, Clone, getState) returns null, and every boolean method returns false.
 * It can fill a place that needs an ExecutableTask without running work or reporting state.
 */
package com.zalnovia.DCSHMI.XApplication.a;

import RalraVio.Base.Extended.Task.ExecutableTask;
import RalraVio.Base.Extended.Task.TaskEventListener;
import RalraVio.Base.OperationResult;
import RalraVio.Base.PropertiesTblObj;

public final class EmptyTask extends ExecutableTask {
    public EmptyTask() {
    }

    @Override
    public void setListener(TaskEventListener listener) {
    }

    @Override
    public void execute() {
    }

    public Object getPropConstraintPara(String tableName, String propCode) {
        return null;
    }

    public boolean getPropTbl(PropertiesTblObj tbl) {
        return false;
    }

    public Object getProp(String tableName, String propCode) {
        return null;
    }

    public boolean dispatchProps(String tableName, String propCode, Object value) {
        return false;
    }

    public Object getPropConstraintPara(String propCode) {
        return null;
    }

    /**
     * Reports failure without touching dst.
     */
    public boolean Copy(Object dst, boolean descped) {
        return false;
    }

    public Object Clone(boolean descped) {
        return null;
    }

    @Override
    public OperationResult getState() {
        return null;
    }

    public boolean getPropTbl(PropertiesTblObj tbl, int tbl_index) {
        return false;
    }
}
