package com.zalnovia.report.struct;

import com.zalnovia.toolkits.utils.Utils;

/**
 * A single sampled value of a report: the task statistic (group) of one point, shown in the cell
 * at row level, column seq. type is the point kind (1 analog, 2 digital, 3 pulse), category the
 * report type, subgroup the render format, remark the limit texts. Stored as
 * "level,seq,dpuId,pointId,type,category,group,subgroup,period,remark".
 */
public class ReportItem implements DataItem
{
    public int level;
    public int seq;
    public int dpuId;
    public int pointId;
    public int type;
    public int category;
    public int group;
    public int subgroup;
    /**
     * Non-null by default, so load can fill them in place and a new item serializes without a
     * load.
     */
    public PeriodSpec period = new PeriodSpec();
    public AlarmSettings remark = new AlarmSettings();

    public void load(String data)
    {
        // Ten fields in serialize order. period and remark are written whole, so neither may
        // contain a comma or every later field shifts.
        String[] strings = Utils.seperateBigString(data, ",");
        this.level = Integer.parseInt(strings[0]);
        this.seq = Integer.parseInt(strings[1]);
        this.dpuId = Integer.parseInt(strings[2]);
        this.pointId = Integer.parseInt(strings[3]);
        this.type = Integer.parseInt(strings[4]);
        this.category = Integer.parseInt(strings[5]);
        this.group = Integer.parseInt(strings[6]);
        this.subgroup = Integer.parseInt(strings[7]);
        this.period.load(strings[8]);
        this.remark.load(strings[9]);
    }

    public String serialize()
    {
        return this.level + "," + this.seq + "," + this.dpuId + "," + this.pointId + "," + this.type + ","
                + this.category + "," + this.group + "," + this.subgroup + "," + this.period.serialize() + ","
                + this.remark.serialize();
    }
}
