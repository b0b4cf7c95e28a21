/*
 * Wraps a native camera object that the constructor creates by name. The public methods forward to
 * native calls with the stored handle and do not check it, so after release they receive 0.
 * Turning, moving, size and plane calls change the native camera, and updateCamera then runs the
 * native view and camera updates.
 */
package com.zalnovia.JSF3D.Graph.View;

import com.zalnovia.JSF3D.Graph.Device.NativeHandle;

public class JSFCamera extends NativeHandle {

	protected String name;

	public JSFCamera(String name) {
		this.name = name;
		// The handle may be 0 if native creation fails; nothing here checks it.
		this.handle = CreateObject(name);
	}

	/**
	 * Frees the native object once; zeroing the handle makes a repeated call a no-op.
	 */
	public void release() {
		if (this.handle != 0) {
			ReleaseObject(handle);
			this.handle = 0;
		}

	}

	public void turnHorizontal(float angle) {
		AddHorizAngle(handle, angle);
	}

	public void turnVertical(float a) {
		AddElevaAngle(handle, a);
	}

	public void moveForward(float force) {
		ForwardForce(handle, force);
	}

	public void moveBackward(float force) {
		BackForce(handle, force);
	}

	public void moveLeft(float force) {
		LeftForce(handle, force);
	}

	public void moveRight(float force) {
		RightForce(handle, force);
	}

	public void updateCamera() {
		// The native view update runs first, then the camera update.
		UpdateView(handle);
		UpdateCamera(handle);
	}

	protected native int OpenCamera(long handle);

	protected native int CloseCamera(long handle);

	protected native boolean isOpenCamera(long handle);

	protected native long CreateObject(String name);

	protected native int ReleaseObject(long handle);

	protected native void AddHorizAngle(long handle, float a);

	protected native void AddElevaAngle(long handle, float a);

	protected native void ForwardForce(long handle, float force);

	protected native void BackForce(long handle, float force);

	protected native void LeftForce(long handle, float force);

	protected native void RightForce(long handle, float force);

	protected native void SetHorizAngle(long handle, float a);

	protected native void SetElevaAngle(long handle, float a);

	protected native void SetPos(long handle, float x, float y, float z);

	protected native void UpdateCamera(long handle);

	protected native void SetWH(long handle, int w, int h);

	protected native void SetNearPlane(long handle, float np);

	protected native void SetFarPlane(long handle, float fp);

	protected native float GetNearPlane(long handle);

	protected native float GetFarPlane(long handle);

	protected native float GetAspect(long handle);

	protected native int GetHeight(long handle);

	protected native int SetHorizFov_native(long handle, float hf);

	protected native void UpdateView(long handle);

	/**
	 * Passes width and height to the native camera as given; no range check is done.
	 */
	public void setSize(int w, int h) {
		SetWH(handle, w, h);
	}

	public void setNearPlane(float np) {
		SetNearPlane(handle, np);
	}

	public void setFarPlane(float f) {
		SetFarPlane(handle, f);
	}

	/**
	 * Returns the native result code unchanged.
	 */
	public int setHorizontalFov(float fov) {
		return SetHorizFov_native(handle, fov);
	}
}
