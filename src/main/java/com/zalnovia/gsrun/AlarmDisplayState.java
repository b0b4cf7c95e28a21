package com.zalnovia.gsrun;

/**
 * Class-wide display settings of the one-line alarm label in the status bar, set before the
 * label registers for alarms.
 */
public class AlarmDisplayState {
	public static boolean scrollEnabled = true;
	public static boolean compactMode = false;
	/**
	 * By default the label scrolls, is not compact and shows one row.
	 */
	public static int displayRows = 1;
}
