/*
 * Holds one mutable process-wide debug flag, false until some code sets it.
 */
package com.zalnovia.univers.interfaces;

public class GlobalState
{
	public static boolean isDebugMode = false;
}
