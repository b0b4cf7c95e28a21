// Stand-in for the commercial JIDE status StatusBar: a row of status bar items laid out with
// jide-oss JideBoxLayout (constraints "fix", "flexible", "vary"), found again by their names.
package com.jidesoft.status;

import com.jidesoft.swing.JideBoxLayout;
import java.awt.Component;
import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class StatusBar extends JPanel {
    public StatusBar() {
        setLayout(new JideBoxLayout(this, JideBoxLayout.X_AXIS, 2));
        setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
    }

    /** The item added under that name (the name given to its constructor), or null. */
    public StatusBarItem getItemByName(String name) {
        for (Component c : getComponents())
            if (c instanceof StatusBarItem && name != null && name.equals(c.getName())) return (StatusBarItem) c;
        return null;
    }
}
