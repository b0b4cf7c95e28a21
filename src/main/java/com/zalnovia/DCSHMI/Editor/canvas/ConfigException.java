/*
 * Checked exception carrying only a message; EditStateManager rethrows it from listener checks to
 * stop a state change.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

public final class ConfigException extends java.lang.Exception {
    public ConfigException(String message)
    {
        super(message);
    }
}
