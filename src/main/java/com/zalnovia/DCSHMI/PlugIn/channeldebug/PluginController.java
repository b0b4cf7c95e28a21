/*
 * Builds and holds the channel-debug parts. init wires the view as listener of the hub and of the
 * dispatcher, and the dispatcher as listener of the broadcaster.
 */
package com.zalnovia.DCSHMI.PlugIn.channeldebug;

import RalraVio.Base.IXConf;

public final class PluginController
{
	IXConf config;
	ViewPanel panel;
	MessageHub hub;
	MessageBroadcaster builder;
	MessageDispatcher poller;

	public boolean init(IXConf conf, ViewPanel view)
	{
		config = conf;
		panel = view;
		// Must come after config is stored, because attachController reads getConfig to build the
		// view's settings.
		panel.attachController(this);
		hub = new MessageHub(this);
		hub.addListener(panel);

		builder = new MessageBroadcaster(this);
		poller = new MessageDispatcher(this);
		poller.setListener(panel);
		builder.addListener(poller);
		return true;
	}

	public void stop()
	{
		if (hub != null)
			hub.stop();
	}

	public IXConf getConfig()
	{
		return config;
	}

	public MessageHub getHub()
	{
		return hub;
	}

	public ViewPanel getPanel()
	{
		return panel;
	}

	public MessageBroadcaster getBuilder()
	{
		return builder;
	}

	public MessageDispatcher getPoller()
	{
		return poller;
	}
}
