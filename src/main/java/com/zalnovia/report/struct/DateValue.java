/*
 * Holds a year, month and day, read from and written to a comma-joined string in that order, with
 * copying and one-step year and month changes.
 */
package com.zalnovia.report.struct;

import com.zalnovia.toolkits.utils.Utils;

public class DateValue implements DataItem
{
    public int year;
    public int month;
    public int day;

    public void load(String data)
    {
        // Fewer than three parts fails on the array index, and a non-numeric part throws
        // NumberFormatException; fields set before the failure keep their new values.
        String[] strings = Utils.seperateString(data, ",");

        this.year = Integer.parseInt(strings[0]);
        this.month = Integer.parseInt(strings[1]);
        this.day = Integer.parseInt(strings[2]);
    }

    public String serialize()
    {
        return this.year + "," + this.month + "," + this.day;
    }

    public void incrementYear()
    {
        this.year += 1;
    }

    public void decrementYear()
    {
        this.year -= 1;
    }

    /**
     * Month changes neither carry into the year nor clamp, so month 1 decremented becomes 0.
     */
    public void decrementMonth()
    {
        this.month -= 1;
    }

    public void incrementMonth()
    {
        this.month += 1;
    }

    @Override
    public Object clone()
    {
        DateValue dt = new DateValue();
        dt.month = this.month;
        dt.year = this.year;
        dt.day = this.day;
        return dt;
    }
}
