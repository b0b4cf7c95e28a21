/*
 * Holds the current group world object and a list of SimulationListener objects. notifyListeners
 * stores the new world before calling each listener's onChange with the sender and this hub, so
 * listeners read the updated world through getWorld.
 */
package com.zalnovia.DCSHMI.Editor.pages;

import RalraVio.World.GroupWorldObject;

import java.util.Enumeration;
import java.util.Vector;

public class ListenerHub {

	private Vector listeners = new Vector();
	
	private GroupWorldObject world = null;
	
	public ListenerHub(GroupWorldObject world) {
		this.world = world;
	}

	public void addListener(SimulationListener listener) {
		listeners.add(listener);
	}
	
	public void notifyListeners(Object sender, GroupWorldObject world) {
		this.world = world;
		Enumeration enm = listeners.elements();
		while(enm.hasMoreElements())
		{
			SimulationListener l = (SimulationListener) enm.nextElement();
			l.onChange(sender, this);
		}
	}

	public GroupWorldObject getWorld() {
		return world;
	}

}
