package com.zalnovia.DCSHMI.ZPropertyTable;

import com.zalnovia.toolkits.utils.RM;

import javax.swing.JProgressBar;

/**
 * Background thread bound to a progress bar; stops when {@link #stopRequested} is set.
 */
public class ProgressThread extends Thread {
	/**
	 * Set to true by ProgressCellEditor when editing stops or is cancelled. Nothing here resets it
	 * to false.
	 */
	public boolean stopRequested = false;

	protected JProgressBar progressBar = null;

	public ProgressThread(JProgressBar progressBar) {
		super();
		this.progressBar = progressBar;
	}

	public void setProgressBar(JProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	public String toString() {
		return RM.gs("线程"); //$NON-NLS-1$
	}
}
