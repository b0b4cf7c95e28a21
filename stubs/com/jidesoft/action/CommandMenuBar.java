// Stand-in for the commercial JIDE action CommandMenuBar: a command bar holding menus; the menus
// go into a menu bar inside it so that they open as in a JMenuBar.
package com.jidesoft.action;

import java.awt.Component;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

public class CommandMenuBar extends CommandBar {
    private final JMenuBar menuBar = new JMenuBar();

    public CommandMenuBar(String key) {
        super(key);
        menuBar.setBorderPainted(false);
        super.addImpl(menuBar, null, -1);
    }

    @Override
    protected void addImpl(Component comp, Object constraints, int index) {
        if (comp instanceof JMenu && menuBar != null) menuBar.add(comp);
        else super.addImpl(comp, constraints, index);
    }

    @Override
    public void setFont(java.awt.Font font) {
        super.setFont(font);
        if (menuBar != null) menuBar.setFont(font);
    }
}
