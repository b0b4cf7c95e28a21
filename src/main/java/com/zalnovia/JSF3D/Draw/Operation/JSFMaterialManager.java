/*
 * Creates a native material manager bound to a JSFGraphDevice and loads named resources into it.
 * The constructor activates immediately when given a non-null device. Each later activate call
 * replaces handle with a new native result from the same device. setName does nothing and attach
 * always returns false.
 */
package com.zalnovia.JSF3D.Draw.Operation;

import com.zalnovia.JSF3D.Graph.Device.Attachable;
import com.zalnovia.JSF3D.Graph.Device.JSFGraphDevice;
import com.zalnovia.JSF3D.Graph.Device.NativeHandle;

public class JSFMaterialManager extends NativeHandle implements Attachable {

	protected JSFGraphDevice device=null;
	
	public JSFMaterialManager(JSFGraphDevice parent)
	{
		this.device=parent;
		// activate ignores its flag, so -1 has no effect here.
		if( this.device != null ) activate(-1);	
	}
	
	@Override
	public boolean activate(int flag)
	{
		if( this.device !=null )
		{
			handle= CreateObject(this.device.getHandle() );
			return (handle!=0);
		}
		return false;
	}
	
	@Override
	public  void setName(String name)
	{
	
	}
	
	@Override
	public boolean isCreated()
	{
		return (handle !=0);
	}
	
	@Override
	public boolean attach(Attachable obj)
	{
		return false;
	}
	
	
	public boolean  loadResource(String resourceName,String name,String color)
	{
		if( handle ==0 ) return false;
		int retValue= this .LoadResource(handle,resourceName, name,color);
		// Any non-negative native result counts as success, for example 0 or 3, while -1 fails.
		return !(retValue < 0);
	}
	
	
	protected  native long CreateObject(long deviceHandle );
	protected  native void ReleaseObject(long handleMaterialMgr,long deviceHandle);
	protected native int LoadResource(long handleMaterialMgr,String resourceName,String name,String color  );
	
}
