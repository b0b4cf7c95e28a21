package com.zalnovia.report.panels;

import com.zalnovia.toolkits.utils.RM;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * 移动条：上、下、左、右四个按钮，按下时调用子类的对应移动方法。
 */
public abstract class NavigationPanel extends JPanel implements ActionListener {

    JButton btnUp = new JButton(RM.gs("上移"));
    JButton btnDown = new JButton(RM.gs("下移"));
    JButton btnLeft = new JButton(RM.gs("左移"));
    JButton btnRight = new JButton(RM.gs("右移"));

    public NavigationPanel() {
        setLayout(new FlowLayout(FlowLayout.CENTER));
        JButton[] buttons = {btnUp, btnDown, btnLeft, btnRight};
        for (JButton b : buttons) {
            // All four buttons share this panel as listener. actionPerformed tells them apart by
            // source identity, so an added button needs its own branch there.
            b.addActionListener(this);
            add(b);
        }
    }

    /**
     * A disabled button fires no action, so this stops all four moves at once.
     */
    public void setButtonsEnabled(boolean enabled) {
        btnUp.setEnabled(enabled);
        btnDown.setEnabled(enabled);
        btnLeft.setEnabled(enabled);
        btnRight.setEnabled(enabled);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == btnUp) onUp();
        else if (e.getSource() == btnDown) onDown();
        else if (e.getSource() == btnLeft) onLeft();
        else if (e.getSource() == btnRight) onRight();
    }

    public abstract void onUp();

    public abstract void onDown();

    public abstract void onLeft();

    public abstract void onRight();
}
