/*
 * Holds a public Vector, created empty on construction, with add, removeAt and select methods
 * taking a source or row index.
 */
package com.zalnovia.DCSHMI.PlugIn.WaveRecorder;

import java.util.Vector;

public class WaveRecordList
{
    public Vector items;

    public WaveRecordList()
    {
        items = new Vector();
    }

    public void add(WaveDataSource source)
    {
    }

    public void removeAt(int selectedRow)
    {
    }

    public void select(int idx)
    {
    }

}
