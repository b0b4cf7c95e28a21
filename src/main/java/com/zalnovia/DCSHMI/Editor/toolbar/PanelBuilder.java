package com.zalnovia.DCSHMI.Editor.toolbar;

import javax.swing.JPanel;

/**
 * Interface for building panels
 */
public interface PanelBuilder {
    /**
     * Implementations add their own components to the given panel.
     */
    void populate(JPanel p);
}
