package com.zalnovia.DCSHMI.Runtime.control;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The panel of one user task, shown in a ControlDialog. The dialog closes only when canClose
 * allows it, and then calls clear.
 */
public abstract class BaseTaskPanel extends JPanel {
    protected TaskItem task = null;

    public boolean initCtrlPanel(JFrame owner, TaskItem task) {
        this.task = task;
        return true;
    }

    /**
     * The default lets the dialog close; override to refuse.
     */
    public boolean canClose() {
        return true;
    }

    /**
     * Runs after canClose agreed, just before the dialog is disposed.
     */
    public void clear() {
    }
}
