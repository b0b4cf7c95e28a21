/*
 * Plain reply holder with a success flag and a numeric result code.
 */
package com.zalnovia.DCSHMI.Application.plancurve;

public class OperationResult {
    public boolean success;
    public int resultCode;
}
