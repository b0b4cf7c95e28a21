/*
 * Holds one analog table row: name, type, unit, group number and offset, all kept as strings with
 * plain getters and setters.
 */
package com.zalnovia.dpu.tables;

// 遥测表格行数据
public class AnalogEntry
{
    private String name;
    private String type;
    private String unit;
    private String groupNo;
    private String offset;
    /**
     * AnalogPanel uses these strings as column headings and also finds its type-column editor by
     * TYPE_HEADER, so renaming one changes both the heading and that lookup.
     */
    public static String NAME_HEADER = "AINAM";
    public static String TYPE_HEADER = "ANATYPE";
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

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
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
