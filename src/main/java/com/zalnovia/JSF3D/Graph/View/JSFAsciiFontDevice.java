/*
 * Wraps a native font object that is created inside a scene: bindScene records the scene's handle,
 * activate creates the object from it, and loadResource loads files into it.
 */
package com.zalnovia.JSF3D.Graph.View;

import com.zalnovia.JSF3D.Graph.Device.Attachable;
import com.zalnovia.JSF3D.Graph.Device.NativeHandle;

public class JSFAsciiFontDevice extends NativeHandle implements Attachable {
	protected long sceneHandle;

	public JSFAsciiFontDevice() {
		sceneHandle = 0;
	}

	@Override
	public boolean isCreated() {
		return handle != 0;
	}

	@Override
	public void setName(String name) {
	}

	/**
	 * The flag is ignored; without a bound scene handle nothing is created and false is returned.
	 */
	@Override
	public boolean activate(int flag) {
		if (sceneHandle == 0) {
			return false;
		}
		handle = CreateObject(sceneHandle);

		return handle != 0;
	}

	/**
	 * Returns -1 when no scene is bound or the object was not created; otherwise returns the
	 * native result.
	 */
	public int loadResource(String filePath, String textureEffectPath, String csvParamPath) {
		int ret = -1;
		if (sceneHandle != 0) {
			if (!isCreated()) {
				return -1;
			}
			ret = LoadResource(handle, filePath, textureEffectPath, csvParamPath, sceneHandle);
		}
		return ret;
	}

	public boolean attach(Attachable attachable) {
		return false;
	}

	public void bindScene(JSFSceneManager scene) {
		sceneHandle = 0;
		if (scene != null)
			sceneHandle = scene.getHandle();
	}

	protected native long CreateObject(long sceneHandle);

	protected native void ReleaseObject(long handle);

	protected native int LoadResource(long handle, String filePath, String textureEffectPath, String csvParamPath, long render);

}
