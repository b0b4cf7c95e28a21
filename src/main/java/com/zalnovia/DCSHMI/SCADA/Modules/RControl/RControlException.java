/*
 * Control failure carrying a message that toString returns bare, without the class name.
 */
package com.zalnovia.DCSHMI.SCADA.Modules.RControl;

public final class RControlException extends Exception {
    String message;

    public RControlException(String message) {
        super(message);
        this.message = message;
    }

    public String toString() {
        return message;
    }
}
