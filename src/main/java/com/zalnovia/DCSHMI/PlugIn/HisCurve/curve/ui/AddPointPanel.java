/*
 * Right-aligned strip with a single button whose click is forwarded to the owning
 * TrendGroupDialog's addSelectedRows; the panel keeps no state beyond the button and that dialog
 * reference.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import com.zalnovia.toolkits.utils.RM;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

public class AddPointPanel extends JPanel
{
    JButton addButton;
    TrendGroupDialog parent; // 父窗口

    public AddPointPanel(TrendGroupDialog parent) {
        this.parent=parent;
        buildUI();
    }

    private void buildUI() {
        addButton=new JButton(RM.gs("添加点"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Runs on the Swing event thread; the dialog alone decides which rows count as
                // selected.
                parent.addSelectedRows();
            }
        });

        setLayout(new FlowLayout(FlowLayout.RIGHT));
        add(addButton);
    }

}
