/*
 * Base class holding a native handle, where 0 means no native object exists.
 */
package com.zalnovia.JSF3D.Graph.Device;

public class NativeHandle {
	protected long handle;

	public NativeHandle() {
		handle = 0;
	}

	public long getHandle() {
		return handle;
	}
}
