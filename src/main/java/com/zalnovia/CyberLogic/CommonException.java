package com.zalnovia.CyberLogic;

/**
 * Checked exception whose optional bound exception shows up only through toString, not through
 * getCause.
 */
public final class CommonException extends Exception {
	Exception exBind = null;

	public CommonException(String reason) {
		super(reason);
	}

	public CommonException(String reason, Exception exBind) {
		super(reason);
		this.exBind = exBind;
	}

	public String toString() {
		// Without a bound exception this prints "com.zalnovia.CyberLogic.CommonException: reason";
		// with one, "--" and that exception's toString are appended.
		if (exBind == null) {
			return super.toString();
		} else {
			return super.toString() + "--" + exBind.toString();
		}
	}

}
