/*
 * Lets group-management views select, apply and list trend groups and reach the group that is
 * currently shown.
 */
package com.zalnovia.DCSHMI.PlugIn.trend;

public interface TrendGroupContext {
    public void selectGroup(String name);

    public TrendGroupList getGroups();

    public CurveListModel getCurrentGroup();

    public void applyGroup(String name);
}
