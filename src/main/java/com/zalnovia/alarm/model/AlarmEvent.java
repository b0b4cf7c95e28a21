/*
 * Holds one alarm occurrence as public mutable fields: its source system, unit and point, display
 * colours, state and flag codes, and claim and acknowledge flags. Events sort newest first by
 * timestamp. claim lets only the first caller take an event. copyDisplay moves only the
 * presentation-related fields from one event to another.
 */
package com.zalnovia.alarm.model;

import com.zalnovia.realdb.record.Record_SCADA_AlarmClass;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;

/**
 * 报警事件记录模型
 */

public class AlarmEvent implements Comparable {
    /**
     * The platform's own line break, so each line that toString builds ends the way the host
     * expects.
     */
    public static String lineSeparator = System.getProperty("line.separator");
    // 报警序列号
    public int serial = 0;
    // 所属系统
    public String systemName = "";
    // 所属单元
    public String unitName = "";
    // 测点名称
    public String pointName = "";
    // 测点描述
    public String pointDesc = "";
    // 报警位号
    public String tag = "";
    // 报警来源
    public String sourceName = "";
    // 文字颜色
    public Color textColor = Color.WHITE;
    // 背景颜色
    public Color backColor = Color.BLACK;
    // 报警状态字段
    public int state = 0;
    // 报警标志字段
    public int flags = 0;
    // 报警发生时间
    public long timestamp = System.currentTimeMillis();
    // 报警类别
    public Record_SCADA_AlarmClass alarmClass = null;
    // 报警子组
    public String groupName = "";
    // 报警类型
    public int category = 0;
    // 报警类型代码
    public int categoryCode = 0;
    // 操作类型
    public int typeCode = 0;
    // 优先级
    public int priority = 0;
    // 单元号
    public int unitNo = 0;
    // 测点号
    public int pointNo = 0;
    // 测点值
    public float value = 0f;
    // 报警状态值
    public String stateName = "";
    // 报警文字描述
    public String alarmText = "";
    // 被认领
    public boolean claimed = false;
    // 被确认
    public boolean acknowledged = false;
    // 可见
    public boolean visible = true;
    // 报警状态
    public String stateText = "";
    // 报警区域
    public String areaName = "";

    // 序号
    public int sequence = 0;
    // 备注信息
    public String remark = "";


    public AlarmEvent() {
    }

    /**
     * Copies only the colours, timestamp, priority, state text and area from d1; identity, point,
     * value and flag fields keep their own values, and a null d1 throws NullPointerException.
     */
    public void copyDisplay(AlarmEvent d1) {
        this.textColor = d1.textColor;
        this.backColor = d1.backColor;
        this.timestamp = d1.timestamp;
        this.priority = d1.priority;
        this.stateText = d1.stateText;
        this.areaName = d1.areaName;
    }

    /**
     * The first call wins: it sets claimed, records the source and returns true; every later call
     * returns false and leaves sourceName as the first claimer's.
     */
    public boolean claim(String source) {
        if (claimed) {
            return false;
        }
        claimed = true;
        sourceName = source;
        return true;
    }

    /***
     * 返回该事件所属系统、单元及测点的描述
     */
    public String toString() {
        String ret = "";
        ret += RM.gs("所属系统:") + systemName + lineSeparator;
        ret += RM.gs("所属单元:") + unitName + "(" + unitNo + ")" + lineSeparator;
        ret += RM.gs("测点名称:") + pointName + "(" + pointNo + ")" + lineSeparator;
        ret += RM.gs("测点描述:") + pointDesc + lineSeparator;
        return ret;
    }


    /**
     * Reverses time order, so a newer event compares as smaller and sorts first; e.g. timestamps
     * 200 against 100 give -1, and equal stamps give 0. A non-AlarmEvent argument throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        AlarmEvent d = (AlarmEvent) o;
        return ((this.timestamp < d.timestamp) ? 1
                : ((this.timestamp == d.timestamp) ? 0 : -1));
    }

}
