// Stand-in for the commercial JIDE status ProgressStatusBarItem: a status bar item with a status
// text and a progress bar (0-100).
package com.jidesoft.status;

import java.awt.BorderLayout;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ProgressStatusBarItem extends StatusBarItem {
    private final JLabel status = new JLabel();
    private final JProgressBar progress = new JProgressBar(0, 100);

    public ProgressStatusBarItem() {
        super(null);
        add(status, BorderLayout.CENTER);
        progress.setStringPainted(true);
        add(progress, BorderLayout.EAST);
    }

    public void setProgressStatus(String text) {
        status.setText(text);
    }

    public void setProgress(int value) {
        progress.setValue(value);
    }

}
