package com.zalnovia.toolkits.utils;

import java.util.concurrent.TimeUnit;

/**
 * Runs outside programs.
 */
public class ProcessUtils {

	/** Runs cmd and waits up to timeoutMillis; its exit code, or -1 if it cannot run or times out. */
	public static int executeCommand(String cmd, long timeoutMillis) {
		try {
			// cmd is split at whitespace, so an argument containing spaces cannot be passed.
			Process p = Runtime.getRuntime().exec(cmd);
			if (!p.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
				// destroy does not wait for the process to end.
				p.destroy();
				return -1;
			}
			return p.exitValue();
		} catch (Exception e) {
			return -1;
		}
	}
}
