/*
 * Exception the Inf3 codec throws, with a message, for bad magic or inconsistent lengths.
 */
package com.zalnovia.CyberLogic.Comm.Inf3;

public final class Inf3Exception extends Exception {

public Inf3Exception(String message) {
super(message);
}
}
