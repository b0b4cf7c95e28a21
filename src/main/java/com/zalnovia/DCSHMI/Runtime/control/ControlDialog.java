package com.zalnovia.DCSHMI.Runtime.control;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Window of a user task: it shows the task panel, and closing it asks the panel first.
 */
public class ControlDialog extends JDialog {
    private final BaseTaskPanel panel;

    public ControlDialog(JFrame owner, BaseTaskPanel panel) {
        super(owner);
        this.panel = panel;
        getContentPane().add(panel, BorderLayout.CENTER);
        // The close button does nothing by itself, so the panel's canClose alone decides whether
        // the window goes.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (ControlDialog.this.panel.canClose()) {
                    // clear runs before dispose; a refused close leaves the dialog open and
                    // untouched.
                    ControlDialog.this.panel.clear();
                    dispose();
                }
            }
        });
        pack();
        setLocationRelativeTo(owner);
    }
}
