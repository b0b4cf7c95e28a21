/*
 * Declares a source of curve groups that reports a group count and a selected index, takes a name,
 * answers whether a named group exists and returns a group's curve names as a raw list.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

import java.util.ArrayList;

public interface CurveGroupSource {
    public int getCount();

    public void setName(String name);

    public int getSelectedIndex();

    public boolean hasGroup(String name);


     public ArrayList getCurveNames(String name);

}
