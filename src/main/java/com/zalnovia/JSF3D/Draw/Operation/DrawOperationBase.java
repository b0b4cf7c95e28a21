/*
 * Base Attachable over a native handle: activate and attach return false, setName ignores its
 * argument, and isCreated tests handle. Subclasses call bindDevice to record a device's handle for
 * later native calls.
 */
package com.zalnovia.JSF3D.Draw.Operation;

import com.zalnovia.JSF3D.Graph.Device.Attachable;
import com.zalnovia.JSF3D.Graph.Device.JSFGraphDevice;
import com.zalnovia.JSF3D.Graph.Device.NativeHandle;

public class DrawOperationBase extends NativeHandle implements Attachable{

	protected long graphDeviceHandle = 0;
	
	public DrawOperationBase()
	{
		super();
	}
	
	protected void bindDevice(JSFGraphDevice  device)
	{
		// A null device leaves graphDeviceHandle unchanged, which is 0 unless a device was bound
		// earlier.
		if(  device !=null ) graphDeviceHandle = device.getHandle();
	}
	
	@Override
	public boolean activate(int flag) 
	{		
	  return false;
	}

	@Override
	public void setName(String name) 
	{
		
	}

	@Override
	public boolean isCreated() 
	{
		return (handle!=0);
	}

	@Override
	public boolean attach(Attachable component) 
	{
		return false;
	}
	
}
