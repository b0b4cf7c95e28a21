/*
 * Holds two package-visible strings, key and value, and has no behavior of its own.
 */
package com.zalnovia.CyberLogic.Model;

public final class StringPair
{
	String key;
	String value;
}
