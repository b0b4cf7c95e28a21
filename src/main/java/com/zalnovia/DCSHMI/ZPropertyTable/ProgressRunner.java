/*
 * A thread that once a second sets the progress bar text to a localized label followed by a
 * running count, then on stop shows end and leaves indeterminate mode.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import com.zalnovia.toolkits.utils.RM;

import javax.swing.JProgressBar;

/**
 * Shows a running counter on the progress bar until a stop is requested.
 */

public class ProgressRunner extends ProgressThread {
    public ProgressRunner(JProgressBar progressBar) {
        super(progressBar);
    }

    @Override
    public void run() {
        int count = 0;
        progressBar.setString(RM.gs("进行中.."));
        try {
            while (true) {
                sleep(1000);
                String prog = RM.gs("进行中..");
                progressBar.setString(prog + count);
                count++;

                System.out.println(progressBar.getString());

                // The flag is checked only after each sleep and update, so stopping takes up to a
                // second and at least one count is shown; after three ticks the text ends in 2.
                if (stopRequested) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        progressBar.setString(" end ");
        progressBar.setIndeterminate(false);
        System.out.println(progressBar.getString());
    }
}
