/*
 * A checked exception for communication errors that can wrap a cause, added to toString after
 * "--".
 */
package com.zalnovia.CyberLogic.Comm;

public final class CommonException extends Exception {
    public CommonException(String msg) {
        super(msg);
    }

    public CommonException(String msg, Exception exp) {
        super(msg);
        this.exBind = exp;
    }

    Exception exBind;

    @Override
    public String toString() {
        if (exBind == null)
            return super.toString();
        else
            return super.toString() + "--" + exBind.toString();
    }
}
