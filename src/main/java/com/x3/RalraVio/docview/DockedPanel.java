/*
 * Dockable frame that shows one component filling its content pane and starts docked on a side the
 * caller chooses.
 */
package com.x3.RalraVio.docview;

import com.jidesoft.docking.DockableFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Dockable frame wrapping a single component.
 */
public final class DockedPanel extends DockableFrame
{
    public String title = "";
    public JComponent content = null;

    public DockedPanel(String title, ImageIcon icon, JComponent component, int side, Dimension size)
    {
        super(title, icon);
        this.title = title;
        this.content = component;
        // Sets the initial docking context to mode 4, the caller's side and index 0.
        getContext().setInitMode(4);
        getContext().setInitSide(side);
        getContext().setInitIndex(0);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(component, BorderLayout.CENTER);

        // A null size keeps the preferred size that the layout computes.
        if (size != null)
            setPreferredSize(size);
    }
}
