/*
 * Mutable holder of an integer mode that is passed to AppBase.onModeChanged; the no-argument
 * constructor leaves the value at 0, so MODE_DEFAULT (100) has to be passed explicitly.
 */
package com.x3.RalraVio.docview;

public class ModeHolder
{
    public static final int MODE_DEFAULT = 100;
    public static final int MODE_ALTERNATE = 101;
    int value;

    public ModeHolder() {}
    
    public ModeHolder(int val)
    {
        value = val;
    }
    
    public int getValue()
    {
        return value;
    }
    
    public void setValue(int val)
    {
        value = val;
    }
}
