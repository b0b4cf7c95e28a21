// Stand-in for the commercial JIDE action DockableBarEvent: names the command bar an event is about.
package com.jidesoft.action.event;

import java.util.EventObject;

public class DockableBarEvent extends EventObject {
    public DockableBarEvent(Object bar) {
        super(bar);
    }
}
