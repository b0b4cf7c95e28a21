/*
 * Wraps a native world object created from a device handle that the constructor copies;
 * updateMovingObjects forwards to the native movement update once the object exists.
 */
package com.zalnovia.JSF3D.Graph.View;

import com.zalnovia.JSF3D.Graph.Device.JSFGraphDevice;
import com.zalnovia.JSF3D.Graph.Device.Attachable;
import com.zalnovia.JSF3D.Graph.Device.NativeHandle;

public class JSFWorldManager extends NativeHandle implements Attachable {

	protected long deviceHandle;

	public JSFWorldManager(JSFGraphDevice device) {
		this.deviceHandle = 0;

		if (device != null) {
			this.deviceHandle = device.getHandle();
			this.activate(-1);
		}
	}

	@Override
	public boolean activate(int flag) {
		// The flag is ignored; each call with a device handle creates a new native object and
		// replaces the stored handle.
		if (this.deviceHandle != 0) {

			handle = CreateObject(this.deviceHandle);
			return handle != 0;
		}

		return false;
	}

	@Override
	public void setName(String name) {

	}

	@Override
	public boolean isCreated() {
		return handle != 0;
	}

	@Override
	public boolean attach(Attachable attachable) {

		return false;
	}

	public void updateMovingObjects() {
		// No-op until activation has produced a handle.
		if (handle == 0) {
			return;
		}

		UpdateAllMovementObjectToSpace(handle);
	}

	protected native long CreateObject(long deviceHandle);

	protected native void UpdateAllMovementObjectToSpace(long handle);

	protected native int ReleaseSceneManager(long handle, long deviceHandle);
}
