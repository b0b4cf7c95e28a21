/*
 * Wraps a native graphics device handle and owns the scene, material and world managers built on
 * it. The constructor creates the handle and the three managers, and binds and activates the scene
 * manager only when creation succeeds. initialize then ties the device to an AWT canvas, while
 * render, checkDeviceLost and restore forward to native calls. Every public operation checks the
 * handle first, so a zero handle turns calls into -1, 0, false or no-ops. destroy releases and
 * frees the native device and zeroes the handle.
 */
package com.zalnovia.JSF3D.Graph.Device;

import com.zalnovia.JSF3D.Draw.Operation.JSFMaterialManager;
import com.zalnovia.JSF3D.Graph.View.JSFSceneManager;
import com.zalnovia.JSF3D.Graph.View.JSFWorldManager;

import java.awt.Canvas;

public class JSFGraphDevice extends NativeHandle {
	protected Canvas canvas;
	protected JSFSceneManager sceneManager;
	protected JSFMaterialManager materialManager;
	protected JSFWorldManager worldManager;

	public JSFGraphDevice() {
		canvas = null;
		sceneManager = null;
		materialManager = null;
		worldManager = null;

		// handle is still 0 here, so this call changes nothing.
		this.destroy();
		// Start up Graph device
		this.handle = CreateGraphDevice_Native();
		sceneManager = new JSFSceneManager();
		materialManager = new JSFMaterialManager(this);
		worldManager = new JSFWorldManager(this);
		if (this.handle != 0) {
			sceneManager.bindDevice(this);
			sceneManager.activate(-1);
		}
	}

	public int initialize(Canvas canvas) {
		// Recreates the handle if it was destroyed; the material manager is activated before the
		// result is checked, and a zero result returns -1 without touching the canvas.
		if (this.handle == 0) {
			this.handle = CreateGraphDevice_Native();
			this.materialManager.activate(-1);
			if (this.handle == 0) {
				return -1;
			}
		}

		if (canvas == null) {
			return -1;
		}

		// The canvas is kept so restore can reuse it.
		this.canvas = canvas;
		return InitializeDevice_Native(this.handle, canvas);
	}

	public int render() {
		if (this.handle == 0) {
			return -1;
		}
		return Render_Native(handle);
	}

	public int checkDeviceLost() {
		if (this.handle == 0) {
			return 0;
		}
		return DeviceLost_Native(handle);
	}

	public boolean isActive() {
		if (this.handle == 0) {
			return false;
		}

		return isActiveDevice(this.handle);
	}

	public int restore() {
		// Without a handle, only a new handle is created and 0 is returned on success; the canvas
		// is passed to the native restore only when a handle already exists.
		if (this.handle == 0) {
			this.handle = CreateGraphDevice_Native();
			this.materialManager.activate(-1);

			if (this.handle <= 0) {
				return -1;
			}

			return 0;
		}

		if (this.canvas == null) {
			return -1;
		}

		return RestDevice_Native(handle, canvas);
	}

	public int activateScene(String sceneName) {
		if (this.handle == 0) {
			return -1;
		}

		return ActiveSceneManager_Native(this.handle, sceneName);
	}

	public JSFSceneManager getSceneManager() {
		return sceneManager;
	}

	public boolean attachScene(JSFSceneManager scene) {
		if ((scene != null) && (this.sceneManager != null)) {
			this.sceneManager.attach(scene);
			return true;
		}

		return false;
	}

	public boolean attachSceneNamed(String name, JSFSceneManager scene) {
		if (scene == null) {
			return false;
		}

		return false;
	}

	public JSFMaterialManager getMaterialManager() {
		return this.materialManager;
	}

	public JSFWorldManager getWorldManager() {
		return this.worldManager;
	}

	public void releaseDevice() {
		if (handle == 0) {
			return;
		}

		ReleaseDevice_Native(handle);
	}

	public void destroy() {
		if (handle != 0) {
			ReleaseDevice_Native(handle);
			DestroyDevice_Native(handle);
			handle = 0;
		}
	}

	public native int Render_Native(long handle);

	protected native int DeviceLost_Native(long handle);

	protected native int RestDevice_Native(long handle, Canvas canvas);

	protected native void ReleaseDevice_Native(long handle);

	protected native int InitializeDevice_Native(long handle, Canvas canvas);

	protected native void DestroyDevice_Native(long handle);

	protected native boolean isActiveDevice(long handle);

	protected native long CreateGraphDevice_Native();

	protected native int ActiveSceneManager_Native(long handle, String sceneName);

}
