/*
 * Abstract application base: subclasses build the domain application, the platform, ZCasper
 * objects from a type and name, and icons by name, while the base owns one EditorSettings, one
 * ObjectSlot returned as the drag context, and a 12-point plain Dialog font.
 */
package com.x3.RalraVio.docview;

import RalraVio.GUI.ZCasper;

import com.zalnovia.DCSHMI.XApplication.BaseX2Platform;
import com.zalnovia.DCSHMI.XApplication.DomainApplication;

import java.awt.Font;

import javax.swing.ImageIcon;

public abstract class AppBase
{
    protected Font defaultFont = new Font("Dialog", Font.PLAIN, 12);
    protected EditorSettings workspace = new EditorSettings();
    protected ObjectSlot slot = new ObjectSlot();
    /**
     * Static and shared by every instance; null until assigned.
     */
    public static ExtensionProvider provider = null;
    
    public void onModeChanged(ModeHolder mode)
    {
    }
    
    public EditorSettings getWorkspace()
    {
        return workspace;
    }
    
    public ObjectSlot getDragContext()
    {
        return slot;
    }
    
    public abstract DomainApplication createApplication();

    public abstract ZCasper createCasper(String type, String name);
    
    public Font getDefaultFont()
    {
        return defaultFont;
    }

    public abstract ImageIcon loadIcon(String name);

    public abstract BaseX2Platform createPlatform();
}
