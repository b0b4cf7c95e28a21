/*
 * Holds one public, mutable string that callers read and replace directly.
 */
package com.zalnovia.DCSHMI.Editor.DockFrame;

public final class NamedText
{
	public String text;

	public NamedText(String txt)
	{
		text = txt;
	}
}
