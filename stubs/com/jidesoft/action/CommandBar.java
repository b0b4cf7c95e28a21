// Stand-in for the commercial JIDE action CommandBar: a tool bar with a key (its name) and a first
// place (side 1 north / 2 south, row index) in its DockableBarManager, which shows and hides it and
// tells its DockableBarListeners.
package com.jidesoft.action;

import com.jidesoft.action.event.DockableBarEvent;
import com.jidesoft.action.event.DockableBarListener;
import java.awt.Graphics;
import javax.swing.JToolBar;

public class CommandBar extends JToolBar {
    private String key;
    private int initSide = 1;
    private int initIndex;
    private boolean paintBackground = true;
    private boolean stretch;
    private boolean hidable = true;

    public CommandBar() {
        this("");
    }

    public CommandBar(String key) {
        super(key);
        this.key = key;
        setName(key);
        // Bars in this stub can never be torn off or floated. JIDE command bars can float.
        setFloatable(false);
    }

    public String getKey() { return key; }

    public int getInitSide() { return initSide; }

    public void setInitSide(int side) { initSide = side; }

    /** Bars always start docked in the stand-in. */
    public void setInitMode(int mode) { }

    public int getInitIndex() { return initIndex; }

    public void setInitIndex(int index) { initIndex = index; }

    /** Whether the bar fills its row alone instead of sharing it. */
    public boolean isStretch() { return stretch; }

    public void setStretch(boolean stretch) { this.stretch = stretch; }

    public boolean isHidable() { return hidable; }

    public void setHidable(boolean hidable) { this.hidable = hidable; }

    public void setPaintBackground(boolean paint) {
        paintBackground = paint;
        setOpaque(paint);
    }

    @Override
    protected void paintComponent(Graphics g) {
        if (paintBackground) super.paintComponent(g);
    }

    public boolean isHidden() {
        return !isVisible();
    }

    public void addDockableBarListener(DockableBarListener l) {
        listenerList.add(DockableBarListener.class, l);
    }

    void fireShownOrHidden(boolean shown) {
        DockableBarEvent e = new DockableBarEvent(this);
        for (DockableBarListener l : listenerList.getListeners(DockableBarListener.class)) {
            if (shown) l.dockableBarShown(e); else l.dockableBarHidden(e);
        }
    }

    void fireAdded() {
        DockableBarEvent e = new DockableBarEvent(this);
        for (DockableBarListener l : listenerList.getListeners(DockableBarListener.class)) l.dockableBarAdded(e);
    }
}
