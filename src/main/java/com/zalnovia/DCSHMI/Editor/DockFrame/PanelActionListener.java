package com.zalnovia.DCSHMI.Editor.DockFrame;

import javax.swing.JPanel;

/**
 * Told when an output-list entry that carries a panel is double-clicked: the entry's id, its
 * panel and its value.
 */
public interface PanelActionListener {
    /**
     * The id, panel and value all come from the same entry.
     */
    void onPanelAction(int id, JPanel panel, Object value);
}
