/*
 * Eagerly created singleton that collects UserPanel plugins in a public list, in registration
 * order.
 */
package com.zalnovia.univers.interfaces;

import java.util.ArrayList;

public final class UserPanelManager
{
    private UserPanelManager()
    {
    
    }

    public ArrayList<UserPanel> panels = new ArrayList<UserPanel>();
    private static UserPanelManager _mgr = new UserPanelManager();
    public synchronized static UserPanelManager getInstance()
    {
        return _mgr;
    }

    /**
     * 以插件的形式注册 userPanel
     * @param panel UserPanel
     */
    public void registerUserPanel( UserPanel panel )
    {
        // Appends without checks, so duplicates and null entries are kept.
        this.panels.add( panel );
    }
}
