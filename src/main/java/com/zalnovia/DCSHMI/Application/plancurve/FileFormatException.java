/*
 * Checked exception holding a message, which toString returns without the class name.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

public class FileFormatException extends Exception {

    String message;
    public FileFormatException(String msg) {
        message = msg;
    }

    public String toString() {
        return message;
    }
}
