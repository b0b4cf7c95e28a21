/*
 * Abstract Swing panel tied to the parent JFrame given at construction, with a settable title and
 * lifecycle hooks for login, setup, teardown and activation that subclasses must supply.
 */
package com.zalnovia.toolkits.sfinterface;

import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class MMIPanel extends JPanel {
	private JFrame mmiFrame = null;

	private String title = "";

	public static boolean isActive = false;
	public static String activeTitle = null;

	public MMIPanel(JFrame parent)
	{
		mmiFrame = parent;
	}

	public void setTitle(String vTitle)
	{
		this.title = vTitle;
	}

	public String getTitle()
	{
		return this.title;
	}

	public JFrame getFrame()
	{
		return mmiFrame;
	}

	/**
	 * Writes class-wide static fields, so the last panel to call this decides activeTitle; no
	 * method in this class sets isActive back to false.
	 */
	public void setActive()
	{
		MMIPanel.isActive = true;
		MMIPanel.activeTitle = this.title;
	}
	public abstract void onLogin(boolean isAdministrator);

	public abstract void initialize();

	public abstract void destroy();

	public abstract void onActive();

	public abstract void onDeactive();

}
