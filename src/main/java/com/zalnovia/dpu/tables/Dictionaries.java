/*
 * Keeps one shared instance holding the option lists offered by the table panels' combo-box
 * editors: unitTypes for analog types, alarmTypes for digital types and energyTypes for pulse
 * types. The lists are public and mutable, and the panels read them through getInstance.
 */
package com.zalnovia.dpu.tables;

import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;

public class Dictionaries
{
    public ArrayList unitTypes = null;
    public ArrayList alarmTypes = null;
    public ArrayList energyTypes = null;
    public ArrayList controlTypes = null;

    private static Dictionaries instance = null;
    private Dictionaries()
    {
        unitTypes = new ArrayList();
        unitTypes.add(RM.gs("电流"));
        unitTypes.add(RM.gs("电压"));
        unitTypes.add(RM.gs("有功功率"));
        unitTypes.add(RM.gs("无功功率"));
        unitTypes.add(RM.gs("功率因数"));
        unitTypes.add(RM.gs("频率"));
        unitTypes.add(RM.gs("温度"));
        unitTypes.add(RM.gs("其他"));

        alarmTypes = new ArrayList();
        alarmTypes.add(RM.gs("告警"));
        alarmTypes.add(RM.gs("事故"));
        alarmTypes.add(RM.gs("压板"));
        alarmTypes.add(RM.gs("开关"));
        alarmTypes.add(RM.gs("信号"));
        alarmTypes.add(RM.gs("其他"));

        energyTypes = new ArrayList();
        energyTypes.add(RM.gs("无功电度"));
        energyTypes.add(RM.gs("有功电度"));

        controlTypes = new ArrayList();
        controlTypes.add(RM.gs("开关"));
        controlTypes.add(RM.gs("压板"));
        controlTypes.add(RM.gs("复归"));
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static Dictionaries getInstance()
    {
        if (instance == null)
        {
            instance = new Dictionaries();
        }
        return instance;
    }

}
