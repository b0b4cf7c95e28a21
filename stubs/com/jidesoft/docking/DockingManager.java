// Part of the stand-in for the commercial JIDE docking framework: lays out the workspace (centre)
// and the DockableFrames in tabbed areas at its west, east and south (north frames join the south
// area), shows and hides frames by key, and gives/takes the layout (frames shown, side sizes,
// window bounds and state) as text.
package com.jidesoft.docking;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class DockingManager {
    private static final int[] SIDES = {DockContext.DOCK_SIDE_WEST, DockContext.DOCK_SIDE_EAST, DockContext.DOCK_SIDE_SOUTH};

    private final Container host;
    private final JPanel workspace = new JPanel(new BorderLayout());
    private final Map<String, DockableFrame> frames = new LinkedHashMap<>();
    private final Map<String, Boolean> shown = new HashMap<>();
    private final Map<Integer, SideSplit> splits = new HashMap<>();
    private final Map<Integer, Integer> dividers = new HashMap<>();
    private boolean loading;
    private boolean useFrameBounds = true;
    private boolean useFrameState = true;
    private Component defaultFocusComponent;

    /** Lays out into the given container (emptied each time). */
    DockingManager(Container host) {
        this.host = host;
    }

    public Container getWorkspace() {
        return workspace;
    }

    public void addFrame(DockableFrame frame) {
        frame.manager = this;
        frames.put(frame.getKey(), frame);
        shown.put(frame.getKey(), Boolean.TRUE);
        layout();
    }

    /** Shows the frame (if hidden) and brings its tab to the front. */
    public void showFrame(String key) {
        DockableFrame f = frames.get(key);
        if (f == null) return;
        if (!Boolean.TRUE.equals(shown.get(key))) {
            shown.put(key, Boolean.TRUE);
            layout();
        }
        if (f.getParent() instanceof JTabbedPane) ((JTabbedPane) f.getParent()).setSelectedComponent(f);
    }

    public void hideFrame(String key) {
        if (!frames.containsKey(key)) return;
        shown.put(key, Boolean.FALSE);
        layout();
    }

    /** Hides every frame, leaving the workspace alone. */
    public void autohideAll() {
        // Unlike JIDE, where autohidden frames stay reachable from buttons on the side bars, this
        // stub hides them outright until showFrame or a loaded layout shows them again.
        for (String k : frames.keySet()) shown.put(k, Boolean.FALSE);
        layout();
    }

    public void beginLoadLayoutData() {
        loading = true;
    }

    /** The stand-in moves nothing by dragging, so there is no drag outline to choose. */
    public void setOutlineMode(int mode) { }

    /** The stand-in's split order is fixed: west, then east, then south. */
    public void setInitSplitPriority(int priority) { }

    /** Frames have title bars but no drag grippers in the stand-in. */
    public void setShowGripper(boolean b) { }

    public void setUseFrameBounds(boolean b) { useFrameBounds = b; }

    public void setUseFrameState(boolean b) { useFrameState = b; }

    public void setDefaultFocusComponent(Component c) {
        defaultFocusComponent = c;
        if (c != null) c.requestFocusInWindow();
    }

    public Component getDefaultFocusComponent() {
        return defaultFocusComponent;
    }

    /** The current layout as text (see {@link #setLayoutDirectory}). */
    public String getLayoutDirectory() {
        // In JIDE the layout directory is the folder that holds the layout files; this stub uses
        // the same name for the layout text itself.
        Properties p = new Properties();
        writeLayout(p, "");
        StringWriter w = new StringWriter();
        try {
            p.store(w, null);
        } catch (IOException e) {
            return null;
        }
        return w.toString();
    }

    /** Puts back a layout taken with {@link #getLayoutDirectory}: which frames show, the sizes of the
     * side areas, and (as far as setUseFrameBounds/setUseFrameState allow) the window's bounds and
     * state. */
    public void setLayoutDirectory(String layout) {
        Properties p = new Properties();
        try {
            p.load(new StringReader(layout));
        } catch (IOException e) {
            return;
        }
        readLayout(p, "");
    }

    void writeLayout(Properties p, String prefix) {
        rememberDividers();
        for (String k : frames.keySet()) p.setProperty(prefix + "frame." + k, String.valueOf(Boolean.TRUE.equals(shown.get(k))));
        for (Map.Entry<Integer, Integer> e : dividers.entrySet()) p.setProperty(prefix + "sidesize." + e.getKey(), String.valueOf(e.getValue()));
        Window w = SwingUtilities.getWindowAncestor(host);
        if (w != null) {
            Rectangle b = w.getBounds();
            p.setProperty(prefix + "window.bounds", b.x + "," + b.y + "," + b.width + "," + b.height);
            if (w instanceof Frame) p.setProperty(prefix + "window.state", String.valueOf(((Frame) w).getExtendedState()));
        }
    }

    void readLayout(Properties p, String prefix) {
        for (String k : frames.keySet()) {
            String v = p.getProperty(prefix + "frame." + k);
            if (v != null) shown.put(k, Boolean.valueOf(v));
        }
        for (int side : SIDES) {
            Integer v = number(p.getProperty(prefix + "sidesize." + side));
            if (v != null) dividers.put(side, v);
        }
        Window w = SwingUtilities.getWindowAncestor(host);
        String bounds = p.getProperty(prefix + "window.bounds");
        if (w != null && useFrameBounds && bounds != null) {
            String[] b = bounds.split(",");
            if (b.length == 4 && number(b[0]) != null && number(b[1]) != null && number(b[2]) != null && number(b[3]) != null)
                w.setBounds(number(b[0]), number(b[1]), number(b[2]), number(b[3]));
        }
        Integer state = number(p.getProperty(prefix + "window.state"));
        if (w instanceof Frame && useFrameState && state != null) ((Frame) w).setExtendedState(state);
        loading = false;
        layout();
    }

    private static Integer number(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void rememberDividers() {
        for (Map.Entry<Integer, SideSplit> e : splits.entrySet()) dividers.put(e.getKey(), e.getValue().currentSideSize());
    }

    private JTabbedPane area(int side) {
        List<DockableFrame> list = new ArrayList<>();
        for (DockableFrame f : frames.values()) {
            int s = f.getContext().getInitSide();
            if (s == DockContext.DOCK_SIDE_NORTH) s = DockContext.DOCK_SIDE_SOUTH;
            if (s == side && Boolean.TRUE.equals(shown.get(f.getKey()))) list.add(f);
        }
        if (list.isEmpty()) return null;
        list.sort((a, b) -> Integer.compare(a.getContext().getInitIndex(), b.getContext().getInitIndex()));
        JTabbedPane tabs = new JTabbedPane(JTabbedPane.BOTTOM);
        for (DockableFrame f : list) tabs.addTab(f.getTitle(), f.getFrameIcon(), f);
        return tabs;
    }

    /** A split between the centre and one side; the side keeps its size (width or height) when the
     * window is resized, and is placed by that size once the split first has a size. */
    private static class SideSplit extends JSplitPane {
        final boolean sideFirst;
        int sideSize;
        boolean placed;

        SideSplit(int orientation, Component a, Component b, boolean sideFirst, int sideSize) {
            super(orientation, a, b);
            this.sideFirst = sideFirst;
            this.sideSize = sideSize;
            setResizeWeight(sideFirst ? 0.0 : 1.0);
            setOneTouchExpandable(true);
            setBorder(null);
        }

        private int extent() {
            return getOrientation() == HORIZONTAL_SPLIT ? getWidth() : getHeight();
        }

        @Override
        public void doLayout() {
            if (!placed && extent() > 0) {
                placed = true;
                setDividerLocation(sideFirst ? sideSize : Math.max(0, extent() - sideSize - getDividerSize()));
            }
            super.doLayout();
        }

        int currentSideSize() {
            if (!placed) return sideSize;
            return sideFirst ? getDividerLocation() : extent() - getDividerLocation() - getDividerSize();
        }
    }

    private Component split(int side, Component center, Component sideArea, int defaultSize) {
        Integer size = dividers.get(side);
        boolean horizontal = side != DockContext.DOCK_SIDE_SOUTH;
        boolean sideFirst = side == DockContext.DOCK_SIDE_WEST;
        SideSplit sp = new SideSplit(horizontal ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT,
                sideFirst ? sideArea : center, sideFirst ? center : sideArea, sideFirst, size != null ? size : defaultSize);
        splits.put(side, sp);
        return sp;
    }

    /** Rebuilds the host: west | (workspace over south) | east. */
    private void layout() {
        if (loading) return;
        rememberDividers();
        splits.clear();
        host.removeAll();
        Component center = workspace;
        JTabbedPane south = area(DockContext.DOCK_SIDE_SOUTH);
        if (south != null) center = split(DockContext.DOCK_SIDE_SOUTH, center, south, 180);
        JTabbedPane east = area(DockContext.DOCK_SIDE_EAST);
        if (east != null) center = split(DockContext.DOCK_SIDE_EAST, center, east, 280);
        JTabbedPane west = area(DockContext.DOCK_SIDE_WEST);
        if (west != null) center = split(DockContext.DOCK_SIDE_WEST, center, west, 220);
        host.add(center, BorderLayout.CENTER);
        if (host instanceof JComponent) ((JComponent) host).revalidate();
        host.repaint();
    }
}
