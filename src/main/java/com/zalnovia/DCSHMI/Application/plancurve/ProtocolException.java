/*
 * Checked exception for failed protocol exchanges; toString returns only the stored message.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

public class ProtocolException extends Exception {

    String message;
    public ProtocolException(String msg) {
        message = msg;
    }

    public String toString() {
        return message;
    }
}
