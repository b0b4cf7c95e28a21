// Stand-in for the commercial JIDE pane FloorTabbedPane: tabs as a stack of full-width buttons
// ("floors"); the selected tab's component opens below its button and the later buttons move to the
// bottom.
package com.jidesoft.pane;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FloorTabbedPane extends JPanel {
    private static class Tab {
        String title;
        Component component;
        AbstractButton button;
    }

    private final List<Tab> tabs = new ArrayList<>();
    private int selected = -1;

    public FloorTabbedPane() {
        super(new GridBagLayout());
    }

    /** The button of one tab; subclasses give their own look. */
    protected AbstractButton createButton(Action action) {
        JButton b = new JButton(action);
        b.setHorizontalAlignment(SwingConstants.LEADING);
        return b;
    }

    public void addTab(String title, Icon icon, Component component) {
        addTab(title, icon, component, null);
    }

    public void addTab(String title, Icon icon, Component component, String tip) {
        final Tab t = new Tab();
        t.title = title;
        t.component = component;
        t.button = createButton(new AbstractAction(title, icon) {
            public void actionPerformed(ActionEvent e) {
                setSelectedIndex(tabs.indexOf(t));
            }
        });
        t.button.setToolTipText(tip);
        tabs.add(t);
        if (selected < 0) selected = 0;
        relayout();
    }

    public int getTabCount() {
        return tabs.size();
    }

    public String getTitleAt(int index) {
        return tabs.get(index).title;
    }

    public void setTitleAt(int index, String title) {
        Tab t = tabs.get(index);
        t.title = title;
        t.button.setText(title);
    }

    public int getSelectedIndex() {
        return selected;
    }

    public Component getSelectedComponent() {
        return selected < 0 ? null : tabs.get(selected).component;
    }

    public void setSelectedIndex(int index) {
        if (index < -1 || index >= tabs.size() || index == selected) return;
        selected = index;
        relayout();
    }

    public void removeTabAt(int index) {
        tabs.remove(index);
        if (selected >= tabs.size()) selected = tabs.size() - 1;
        relayout();
    }

    @Override
    public void removeAll() {
        tabs.clear();
        selected = -1;
        super.removeAll();
        revalidate();
        repaint();
    }

    private void relayout() {
        super.removeAll();
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        int y = 0;
        for (int i = 0; i < tabs.size(); i++) {
            c.gridy = y++;
            c.weighty = 0;
            add(tabs.get(i).button, c);
            if (i == selected) {
                c.gridy = y++;
                c.weighty = 1;
                add(tabs.get(i).component, c);
            }
        }
        revalidate();
        repaint();
    }
}
