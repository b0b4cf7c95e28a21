package com.zalnovia.DCSHMI.Editor.shell;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A component tab entry: label + component + optional icon.
 * Used by edition modules to specify which component libraries to load as tabs.
 */
public final class ComponentEntry {

    public String label;
    public JComponent component;
    public ImageIcon icon;

    /**
     * The icon stays null when this two-argument constructor is used, so code reading entries must
     * allow for a missing icon.
     */
    public ComponentEntry(String label, JComponent component) {
        this.label = label;
        this.component = component;
    }

    public ComponentEntry(String label, JComponent component, ImageIcon icon) {
        this.label = label;
        this.component = component;
        this.icon = icon;
    }
}
