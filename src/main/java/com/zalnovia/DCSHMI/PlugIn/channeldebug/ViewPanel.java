/*
 * Abstract Swing panel that receives hub state changes as a StateListener and shows their text
 * through the subclass's showText. attachController keeps the controller and builds ViewSettings
 * from its config, and leaves settings null when there is no config.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.IXConf;

import javax.swing.JPanel;

public abstract class ViewPanel extends JPanel implements StateListener
{
	protected boolean running = false;
	protected boolean paused = false;
	protected boolean ready = false;
	protected PluginController parent;
	protected ViewSettings settings;

	public boolean getReady()
	{
		return ready;
	}

	public boolean getRunning()
	{
		return running;
	}

	public boolean getPaused()
	{
		return paused;
	}

	public abstract void showText(String text);

	public void attachController(PluginController c)
	{
		parent = c;
		IXConf conf = c.getConfig();
		if (conf == null)
			return;
		settings = new ViewSettings(conf);
	}

	public abstract void updateValue(String table, int row);

	public void onStateChange(int state, String spec)
	{
		showText(spec);
	}
}
