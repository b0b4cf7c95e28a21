/*
 * Process-wide map from name to task, created on the first getInstance call and filled by
 * BaseX2Platform from the application's operate tasks. registerTask replaces any task already
 * under that name, and getTask returns null for an unknown name.
 */
package com.zalnovia.DCSHMI.XApplication;

import RalraVio.Base.Extended.Task.ExecutableTask;

import java.util.HashMap;

public final class OperateTaskRegistry {
    private static OperateTaskRegistry instance;
    private HashMap tasks = null;

    private OperateTaskRegistry(){
        tasks = new HashMap();
    }

    public  static OperateTaskRegistry getInstance(){
        if(instance == null){
            instance = new OperateTaskRegistry();
        }
        return instance;
    }

    public ExecutableTask getTask(String taskName){
        ExecutableTask et = (ExecutableTask) tasks.get(taskName);
        if(et == null) return null;
        return et;
    }

    public void registerTask(String name, ExecutableTask task){
        tasks.put(name, task);
    }

}
