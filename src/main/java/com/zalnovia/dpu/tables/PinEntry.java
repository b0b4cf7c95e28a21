/*
 * Holds one pulse table row: name, pulse type, unit, group number and offset, all strings with
 * plain getters and setters.
 */
package com.zalnovia.dpu.tables;

public class PinEntry
{
    private String name;
    private String pulseType;
    private String unit;
    private String groupNo;
    private String offset;
    /**
     * PinPanel uses these strings as column headings and finds its pulse-type column editor by
     * PULSE_TYPE_HEADER, so renaming one changes both the heading and that lookup.
     */
    public static String NAME_HEADER = "PINAM";
    public static String PULSE_TYPE_HEADER = "PULTYPE";
    public static String UNIT_HEADER = "UNIT";
    public static String GROUP_HEADER = "PTGROUPNO";
    public static String OFFSET_HEADER = "OFFSET";

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getPulseType()
    {
        return pulseType;
    }

    public void setPulseType(String pulseType)
    {
        this.pulseType = pulseType;
    }

    public String getUnit()
    {
        return unit;
    }

    public void setUnit(String unit)
    {
        this.unit = unit;
    }

    public String getGroupNo()
    {
        return groupNo;
    }

    public void setGroupNo(String groupNo)
    {
        this.groupNo = groupNo;
    }


    public String getOffset()
    {
        return offset;
    }

    public void setOffset(String offset)
    {
        this.offset = offset;
    }
}
