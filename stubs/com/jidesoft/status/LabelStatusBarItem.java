// Stand-in for the commercial JIDE status LabelStatusBarItem: a status bar item showing a text and
// icon.
package com.jidesoft.status;

import java.awt.BorderLayout;
import javax.swing.Icon;
import javax.swing.JLabel;

public class LabelStatusBarItem extends StatusBarItem {
    private final JLabel label = new JLabel();

    public LabelStatusBarItem(String name) {
        super(name);
        add(label, BorderLayout.CENTER);
    }

    public JLabel getComponent() {
        return label;
    }

    public String getText() { return label.getText(); }

    public void setText(String text) { label.setText(text); }

    public void setIcon(Icon icon) { label.setIcon(icon); }

    public void setAlignment(int alignment) { label.setHorizontalAlignment(alignment); }

    public void setToolTip(String tip) { label.setToolTipText(tip); }

    @Override
    public void setForeground(java.awt.Color fg) {
        super.setForeground(fg);
        if (label != null) label.setForeground(fg);
    }
}
