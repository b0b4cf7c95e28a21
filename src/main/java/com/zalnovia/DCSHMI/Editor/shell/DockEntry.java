/*
 * Holds the settings of one docked tool window as public mutable fields: a caption, the component
 * shown, an icon, a side code and a size; the constructor takes the icon before the side and size.
 */
package com.zalnovia.DCSHMI.Editor.shell;

import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * An edition-specific docked tool window.
 */
public final class DockEntry {

    public String label;
    public JComponent component;
    public int dockSide;
    public Dimension size;
    public ImageIcon icon;

    public DockEntry(String label, JComponent component,
                     ImageIcon icon, int dockSide, Dimension size) {
        this.label = label;
        this.component = component;
        this.dockSide = dockSide;
        this.size = size;
        this.icon = icon;
    }
}
