/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI;

public class FaultCurveOptions
{
}
