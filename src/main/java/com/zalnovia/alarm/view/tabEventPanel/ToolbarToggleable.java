/*
 * Lets a tab component report whether its toolbar is hidden, and show or hide it on request.
 */
package com.zalnovia.alarm.view.tabEventPanel;

public interface ToolbarToggleable {

	public void hideToolbar();

	public void showToolbar();

	public boolean isToolbarHidden();

}
