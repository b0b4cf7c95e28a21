/*
 * Checked exception whose toString returns only the message, without the class-name prefix
 * Throwable adds.
 */
package com.zalnovia.DCSHMI.Application.fep;

public final class FepException  extends Exception {

    String message;

    public FepException(String s) {
        super(s);
        message = s;
    }

    public String toString() {
        return this.message;
    }
}
