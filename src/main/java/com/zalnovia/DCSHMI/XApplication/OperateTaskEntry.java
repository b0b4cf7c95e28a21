/*
 * Pairs an executable task with the name under which BaseX2Platform registers it in
 * OperateTaskRegistry.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.Base.Extended.Task.ExecutableTask;

public final class OperateTaskEntry {
    public ExecutableTask task;
    public String taskName;
    public OperateTaskEntry(ExecutableTask task, String taskName){
        this.task = task;
        this.taskName = taskName;
    }
}
