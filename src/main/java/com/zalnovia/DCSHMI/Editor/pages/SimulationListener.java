/*
 * Declares one callback that receives a changed value together with a ListenerHub.
 */
package com.zalnovia.DCSHMI.Editor.pages;

public interface SimulationListener {
	public void onChange(Object value,ListenerHub pointList);
}
