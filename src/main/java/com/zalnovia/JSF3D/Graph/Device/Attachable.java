/*
 * Contract for native-backed objects that can be activated, named, checked for creation and
 * attached.
 */
package com.zalnovia.JSF3D.Graph.Device;

public abstract interface Attachable {
	public abstract boolean activate(int i);

	public abstract void setName(String name);

	public abstract boolean isCreated();

	public abstract boolean attach(Attachable attachable);
}
