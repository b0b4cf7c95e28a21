/*
 * Panel of two mutually exclusive radio buttons, the second preselected, and a checkbox; callers
 * read the choices through isExitSystem and isNext.
 */
package com.zalnovia.gsrun;

import com.zalnovia.toolkits.utils.RM;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class ExitPanel extends JPanel implements ActionListener {
    JRadioButton radioSystem = new JRadioButton(RM.gs("关闭CyberControl所有应用"));
    JRadioButton radioDesktop = new JRadioButton(RM.gs("仅关闭CyberControl运行态"));
    JCheckBox checkNext = new JCheckBox(RM.gs("下次关闭时使用相同选项，不再提问"));
    public ExitPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        radioSystem.addActionListener(this);
        radioDesktop.addActionListener(this);
        radioSystem.setSelected(false);
        radioDesktop.setSelected(true);
        this.add(radioSystem);
        this.add(radioDesktop);
        this.add(checkNext);
    }
    /**
     * The radio buttons share no ButtonGroup, so each click sets the other button to the opposite
     * state, keeping exactly one selected.
     */
    public void actionPerformed(ActionEvent ae) {
        Object source = ae.getSource();
        if (source == radioSystem){
            radioDesktop.setSelected(!radioSystem.isSelected());
        } else if (source == radioDesktop) {
            radioSystem.setSelected(!radioDesktop.isSelected());
        }
    }
    /**
     * True only when the first option is chosen; false by default.
     */
    public boolean isExitSystem(){ return radioSystem.isSelected(); }
    public boolean isNext() { return checkNext.isSelected(); }
}
