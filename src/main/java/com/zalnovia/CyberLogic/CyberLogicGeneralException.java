/*
 * Checked exception carrying only a message string, with no cause attached.
 */
package com.zalnovia.CyberLogic;

public class CyberLogicGeneralException extends Exception {
	public CyberLogicGeneralException(String s) {
		super(s);
	}
}
