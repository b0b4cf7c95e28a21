// Part of the stand-in for the commercial JIDE action framework: places CommandBars in rows at the
// top (side 1) or bottom (side 2) of its holder by their init index, shows and hides them by key,
// and can offer a context menu to toggle them.
package com.jidesoft.action;

import java.awt.FlowLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import javax.swing.BoxLayout;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class DockableBarManager {
    private final JPanel north = new JPanel();
    private final JPanel south = new JPanel();
    private final Map<String, CommandBar> bars = new LinkedHashMap<>();
    private boolean showContextMenu = true;

    DockableBarManager() {
        north.setLayout(new BoxLayout(north, BoxLayout.Y_AXIS));
        south.setLayout(new BoxLayout(south, BoxLayout.Y_AXIS));
        MouseAdapter menu = new MouseAdapter() {
            public void mousePressed(MouseEvent e) { popup(e); }

            public void mouseReleased(MouseEvent e) { popup(e); }
        };
        north.addMouseListener(menu);
        south.addMouseListener(menu);
    }

    JPanel getNorthArea() { return north; }

    JPanel getSouthArea() { return south; }

    private void popup(MouseEvent e) {
        if (!showContextMenu || !e.isPopupTrigger()) return;
        JPopupMenu m = new JPopupMenu();
        for (final CommandBar b : bars.values()) {
            if (!b.isHidable()) continue;
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(b.getKey(), b.isVisible());
            item.addActionListener(a -> {
                if (b.isVisible()) hideDockableBar(b.getKey()); else showDockableBar(b.getKey());
            });
            m.add(item);
        }
        m.show(e.getComponent(), e.getX(), e.getY());
    }

    public void addDockableBar(CommandBar bar) {
        bars.put(bar.getKey(), bar);
        relayout();
        bar.fireAdded();
    }

    public void showDockableBar(String key) {
        setShown(key, true);
    }

    public void hideDockableBar(String key) {
        setShown(key, false);
    }

    private void setShown(String key, boolean shown) {
        CommandBar b = bars.get(key);
        if (b == null || b.isVisible() == shown) return;
        b.setVisible(shown);
        north.revalidate();
        south.revalidate();
        b.fireShownOrHidden(shown);
    }

    /** The bars' layout is saved by the holder's LayoutPersistence, under its profile key. */
    public void setProfileKey(String key) {
    }

    public void setShowContextMenu(boolean b) {
        showContextMenu = b;
    }

    /** Rows by init index; a stretching bar takes a row of its own. */
    private void relayout() {
        north.removeAll();
        south.removeAll();
        Map<Integer, JPanel> northRows = new TreeMap<>(), southRows = new TreeMap<>();
        for (CommandBar b : bars.values()) {
            // Any side other than 2 goes to the top in this stub. JIDE also docks bars on the east
            // and west sides.
            Map<Integer, JPanel> rows = b.getInitSide() == 2 ? southRows : northRows;
            int index = b.getInitIndex() * 2 + (b.isStretch() ? 1 : 0);
            JPanel row = rows.get(index);
            if (row == null) {
                row = new JPanel(b.isStretch() ? new java.awt.BorderLayout() : new FlowLayout(FlowLayout.LEADING, 0, 0));
                row.setAlignmentX(0f);
                rows.put(index, row);
            }
            row.add(b);
        }
        for (JPanel r : northRows.values()) north.add(r);
        for (JPanel r : southRows.values()) south.add(r);
        north.revalidate();
        south.revalidate();
    }

    void writeLayout(Properties p, String prefix) {
        for (CommandBar b : bars.values()) p.setProperty(prefix + "bar." + b.getKey(), String.valueOf(b.isVisible()));
    }

    void readLayout(Properties p, String prefix) {
        for (CommandBar b : bars.values()) {
            String v = p.getProperty(prefix + "bar." + b.getKey());
            if (v != null && b.isHidable()) setShown(b.getKey(), Boolean.parseBoolean(v));
        }
    }
}
