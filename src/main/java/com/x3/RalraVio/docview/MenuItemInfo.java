/*
 * Plain holder of a menu item's label, integer index and icon; all three are public, set by the
 * constructor and writable afterwards.
 */
package com.x3.RalraVio.docview;

import javax.swing.ImageIcon;

/**
 * Describes a menu item.
 */
public class MenuItemInfo
{
    public String label;
    public int index;
    public ImageIcon icon;
    
    public MenuItemInfo(String label, int index, ImageIcon icon)
    {
        this.label = label;
        this.index = index;
        this.icon = icon;
    }
}
