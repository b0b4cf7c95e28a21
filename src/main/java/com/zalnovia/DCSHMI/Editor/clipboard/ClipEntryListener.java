/*
 * Callback that ClipboardManager calls with the newest history entry after each push.
 */
package com.zalnovia.DCSHMI.Editor.clipboard;

public interface ClipEntryListener
{
	public void onEntryAdded(ClipboardManager.ClipEntry content);
}
