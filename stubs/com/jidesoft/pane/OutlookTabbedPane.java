// Stand-in for the commercial JIDE pane OutlookTabbedPane: an Outlook-style bar, i.e. a
// FloorTabbedPane of stacked tab buttons with the selected tab's component between them.
package com.jidesoft.pane;

public class OutlookTabbedPane extends FloorTabbedPane {
    public OutlookTabbedPane() {
        super();
    }
}
