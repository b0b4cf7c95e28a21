/*
 * Wraps the native scene that is currently active on a graphics device. bindDevice copies the
 * device's handle. activate with a negative flag then asks the native side for the active scene on
 * that device and stores its handle. Cameras, nodes, background colour, transforms and fonts are
 * all applied to that scene handle.
 */
package com.zalnovia.JSF3D.Graph.View;

import com.zalnovia.JSF3D.Draw.Operation.JSFEquipment;
import com.zalnovia.JSF3D.Graph.Device.JSFGraphDevice;
import com.zalnovia.JSF3D.Graph.Device.Attachable;
import com.zalnovia.JSF3D.Graph.Device.NativeHandle;

public class JSFSceneManager extends NativeHandle implements Attachable {

	protected String name;

	protected long deviceHandle;

	public JSFSceneManager() {
		super();
		this.deviceHandle = 0;
	}

	/**
	 * Stores the handle value at call time; a handle the device creates later is not seen unless
	 * bindDevice is called again. A null device leaves the old value.
	 */
	public void bindDevice(JSFGraphDevice device) {
		if (device != null)
			this.deviceHandle = device.getHandle();
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean isCreated() {
		return handle != 0;
	}

	@Override
	public boolean activate(int flag) {

		// Only a negative flag does anything; other values return false and keep the current
		// handle.
		if (flag < 0) {
			// get current active node

			handle = GetCurrentActiveObject_Native(this.deviceHandle);
			if (handle != 0) {
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean attach(Attachable attachable) {
		return false;
	}

	public void setBackgroundColor(float r, float g, float b, float a) {
		SetColorBG(handle, r, g, b, a);
	}

	public int addCamera(JSFCamera camera) {
		if (camera == null) {
			return -1;
		}

		return AddCamera_Native(this.handle, camera.getHandle());
	}

	public boolean insertNode(String nodeId, JSFEquipment equipment) {
		if (handle == 0) {
			return false;
		}

		// Any non-negative native result counts as success.
		return (InsertNode(handle, equipment.getHandle(), nodeId) >= 0);

	}

	public void updateTransform() {

		if (handle == 0) {
			return;
		}

		UpdateWorldSpaceTransform(handle);
	}

	/**
	 * attach this scene to given font device
	 */
	public boolean attachFont(JSFAsciiFontDevice asciiFont) {
		// Requires this scene to exist, because the font creates its object from this scene's
		// handle.
		if (asciiFont != null && isCreated()) {
			asciiFont.bindScene(this);
			return asciiFont.activate(-1);
		}

		return false;
	}

	protected native long CreateSceneManager(long deviceHandle, String name);

	protected native int DestroySceneManager(long handle, long deviceHandle);

	protected native long GetCurrentActiveObject_Native(long deviceHandle);

	protected native long GetSearchObject(long handle, String name);

	protected native int AddCamera_Native(long handle, long cameraHandle);

	// by camera name to release camera node
	protected native int RemoveCamera_Native(long handle, String cameraName);

	// Active Camera node by camera name
	protected native int ActiveCamera_Native(String cameraName);

	protected native void SetColorBG(long handle, float r, float g, float b, float a);

	protected native int InsertNode(long handle, long objectHandle, String nodeId);

	protected native void UpdateWorldSpaceTransform(long handle);

}
