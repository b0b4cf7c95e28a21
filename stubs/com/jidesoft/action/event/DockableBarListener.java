// Stand-in for the commercial JIDE action DockableBarListener: told when a command bar is added,
// removed, shown, hidden, docked or floated.
package com.jidesoft.action.event;

import java.util.EventListener;

public interface DockableBarListener extends EventListener {
    void dockableBarAdded(DockableBarEvent e);

    void dockableBarRemoved(DockableBarEvent e);

    void dockableBarShown(DockableBarEvent e);

    void dockableBarHidden(DockableBarEvent e);

    void dockableBarHoriDocked(DockableBarEvent e);

    void dockableBarVertDocked(DockableBarEvent e);

    void dockableBarFloating(DockableBarEvent e);
}
