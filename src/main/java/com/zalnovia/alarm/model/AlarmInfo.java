package com.zalnovia.alarm.model;

/**
 * 此类作为报警的基本信息
 */

public class AlarmInfo {
    // 报警名称
    public String name = "";

    // 报警代码
    public String code = "";

    // 报警来源
    public String source = "";

    // 报警详细信息
    public String detail = "";
}
