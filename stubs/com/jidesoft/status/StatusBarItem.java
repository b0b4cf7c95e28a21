// Stand-in for the commercial JIDE status StatusBarItem: one named, bordered cell of a StatusBar.
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Dimension;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBarItem extends JPanel {
    private int preferredWidth = -1;

    public StatusBarItem(String name) {
        super(new BorderLayout());
        setName(name);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(), BorderFactory.createEmptyBorder(0, 2, 0, 2)));
    }

    public void setPreferredWidth(int width) {
        preferredWidth = width;
        revalidate();
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension d = super.getPreferredSize();
        if (preferredWidth > 0) d.width = Math.max(preferredWidth, d.width);
        return d;
    }
}
