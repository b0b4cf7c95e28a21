/*
 * Wraps a remote control request as an ExecutableTask with two editable properties, the control
 * point id and the target state. Both are exposed through getPropTbl, getProp and dispatchProps
 * under localized names. Setting the listener starts a control through RelayControlService as a
 * logged-in request, and execute terminates the control for the same point.
 */
package com.zalnovia.DCSHMI.ECS;

import RalraVio.Base.Extended.Task.ExecutableTask;
import RalraVio.Base.Extended.Task.TaskEventListener;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.OperationResult;
import RalraVio.Logical.ResultSource;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.toolkits.utils.RM;

import java.util.Vector;

/**
 * @Description: 远程开出任务
 */
public final class RelayControlTask extends ExecutableTask {

    private int controlPointId; // 遥信点ID
    private int targetState; // 遥信点目标状态
    private ResultSource logicalCondition;

    @Override
    public OperationResult getState() {
        return null;
    }

    @Override
    public void setListener(TaskEventListener listener) {
        // Starts the request here with the current controlPointId and targetState, so both
        // properties must be set before the listener.
        RelayControlService.getInstance().requestControl(controlPointId, targetState, true, listener);
    }

    @Override
    public void execute() {
        // Ends the active control on controlPointId; the service expects one to exist.
        RelayControlService.getInstance().terminateControl(controlPointId);
    }

    public boolean getPropTbl(PropertiesTblObj tblObj, int index) {
        return false;
    }

    public boolean Copy(Object another, boolean param) {
        // Accepts only another RelayControlTask, since the cast fails for any other type. Only the
        // point id and the target state are copied.
        RelayControlTask that = (RelayControlTask) another;
        this.controlPointId = that.controlPointId;
        this.targetState = that.targetState;
        return true;
    }

    public Object Clone(boolean param) {
        // Returns a fresh task with zero fields, so Copy is needed to carry values over.
        return new RelayControlTask();
    }

    public Object getPropConstraintPara(String s, String s1) {
        return null;
    }

    public boolean getPropTbl(PropertiesTblObj tblObj) {
        tblObj.addProp(RM.gs("遥控"), RM.gs("控制点"), MyResourceManager.Digit);
        tblObj.addProp(RM.gs("遥控"), RM.gs("目标状态"), "Integer").setInternalEnumIntConstraint();
        return true;
    }

    public Object getProp(String s, String s1) {
        // Names are compared with the same localized strings used in getPropTbl, so the two must
        // stay in step.
        if (s1.equals(RM.gs("控制点"))) {
            return controlPointId;
        } else if (s1.equals(RM.gs("目标状态"))) {
            return targetState;
        }
        return null;
    }

    public boolean dispatchProps(String s, String s1, Object o) {
        if (s1.equals(RM.gs("控制点"))) {
            controlPointId = PropertyValue.toInt(o);
            return true;
        } else if (s1.equals(RM.gs("目标状态"))) {
            targetState = PropertyValue.toInt(o);
            return true;
        }
        return false;
    }

    public Object getPropConstraintPara(String name) {
        if (name.equals(RM.gs("目标状态"))) {
            // Target state offers exactly two values, 0 and 1.
            Vector validValue = new Vector();
            if (true) {
                IntStr valueDef = new IntStr(0, RM.gs("分/退"));
                validValue.add(valueDef);
                valueDef = new IntStr(1, RM.gs("合/投"));
                validValue.add(valueDef);
            }
            return validValue;
        }
        return null;
    }
}
