/*
 * Lazily created single instance that owns a recall-mode PdrManager and wipes the RECALL files
 * when created. It starts and stops that manager's timer and sets its reviewing flag, which pauses
 * trimming.
 */
package com.zalnovia.pdr;

public class RecallManager {
	public static RecallManager theManager = null;

	public static RecallManager getInstance() {
		if (theManager == null) {
			theManager = new RecallManager();
		}
		return theManager;
	}

	PdrManager pdrManager = null;

	public boolean isShowing = false;

	public static int length = 10 * 60;
	public static int gap = 1;

	private RecallManager() {
		pdrManager = new PdrManager(false);
		clear();
	}

	/**
	 * Both are shared statics read again on every tick.
	 */
	public void setParameter(int len, int step) {
		length = len;
		gap = step;
	}

	public void startRecall() {
		pdrManager.startTimer();
	}

	public void stopRecall() {
		pdrManager.stopTimer();
	}

	public void startReview() {
		pdrManager.reviewing = true;
	}

	public void stopReview() {
		pdrManager.reviewing = false;
	}

	public void clear() {
		pdrManager.clearRecallFiles();
	}

}
