// Stand-in for the commercial JIDE action DefaultDockableBarDockableHolder: a DefaultDockableHolder
// with command bars above and below its docking area (DockableBarManager); its layout persistence
// also keeps which bars are shown.
package com.jidesoft.action;

import com.jidesoft.docking.DefaultDockableHolder;
import java.awt.BorderLayout;
import java.util.Properties;
import javax.swing.JPanel;

public class DefaultDockableBarDockableHolder extends DefaultDockableHolder {
    private final DockableBarManager dockableBarManager = new DockableBarManager();

    public DefaultDockableBarDockableHolder(String title) {
        super(title);
        getContentPane().remove(dockingArea);
        JPanel main = new JPanel(new BorderLayout());
        main.add(dockableBarManager.getNorthArea(), BorderLayout.NORTH);
        main.add(dockingArea, BorderLayout.CENTER);
        main.add(dockableBarManager.getSouthArea(), BorderLayout.SOUTH);
        getContentPane().add(main, BorderLayout.CENTER);
    }

    public DockableBarManager getDockableBarManager() {
        return dockableBarManager;
    }

    @Override
    protected void writeLayout(Properties p, String prefix) {
        super.writeLayout(p, prefix);
        dockableBarManager.writeLayout(p, prefix);
    }

    @Override
    protected void readLayout(Properties p, String prefix) {
        super.readLayout(p, prefix);
        dockableBarManager.readLayout(p, prefix);
    }
}
