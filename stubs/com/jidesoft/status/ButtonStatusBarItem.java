// Stand-in for the commercial JIDE status ButtonStatusBarItem: a status bar item holding a flat
// button; its action listeners hear the button's clicks.
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import javax.swing.Icon;
import javax.swing.JButton;

public class ButtonStatusBarItem extends StatusBarItem {
    private final JButton button = new JButton();

    public ButtonStatusBarItem(String name) {
        super(name);
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusable(false);
        button.setMargin(new java.awt.Insets(0, 0, 0, 0));
        add(button, BorderLayout.CENTER);
    }

    public JButton getComponent() {
        return button;
    }

    public void setText(String text) { button.setText(text); }

    public String getText() { return button.getText(); }

    public void setIcon(Icon icon) { button.setIcon(icon); }

    public void setToolTip(String tip) { button.setToolTipText(tip); }

    public void addActionListener(ActionListener l) { button.addActionListener(l); }

    public void removeActionListener(ActionListener l) { button.removeActionListener(l); }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        button.setEnabled(enabled);
    }
}
