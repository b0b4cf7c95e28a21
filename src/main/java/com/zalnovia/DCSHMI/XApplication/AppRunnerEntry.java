/*
 * Pairs an AppRunner with the name under which BaseX2Platform registers it in DCSSystem.
 */
package com.zalnovia.DCSHMI.XApplication;

import com.zalnovia.univers.interfaces.AppRunner;

public class AppRunnerEntry {
    public AppRunner runner;
    public String name;
    public AppRunnerEntry(AppRunner ar, String nm){
        runner = ar;
        name = nm;
    }
}
