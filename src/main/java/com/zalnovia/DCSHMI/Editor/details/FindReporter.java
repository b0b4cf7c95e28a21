package com.zalnovia.DCSHMI.Editor.details;

/**
 * Receives progress or status messages from a search run.
 */
public interface FindReporter
{
    /**
     * Report a short status message to the hosting UI.
     * @param message user-facing status text.
     */
    void report(String message);
}
