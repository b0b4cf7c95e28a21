/*
 * Wraps a native equipment object created from a resource name, loading the J3DInface library when
 * the class is initialized. A non-empty name given to the constructor creates the object at once;
 * otherwise setResourceName may change the name until create succeeds. Every other operation
 * returns false, null or nothing while handle is 0, and otherwise forwards to native code.
 * getElements caches the native element list until it is called with bRefresh true.
 */
package com.zalnovia.JSF3D.Draw.Operation;

import com.zalnovia.JSF3D.Graph.Device.JSFGraphDevice;
import com.zalnovia.JSF3D.Graph.Device.NativeHandle;
import com.zalnovia.JSF3D.Graph.View.JSFSceneManager;

public class JSFEquipment extends NativeHandle {

	static
	{
		 // Runs once when the class is initialized, before any native method here is called; if
		 // the library cannot be loaded, loading the class fails with an error.
		 System.loadLibrary("J3DInface");
	}
	
	protected String resourceName;
	protected DrawElement [] elements=null;
	protected JSFSceneManager sceneManager=null;
	
	public JSFEquipment(String resourceName)
	{
		super();
		this.resourceName=resourceName;
		// A null name throws NullPointerException; an empty name leaves creation to an explicit
		// create call.
		if( !this.resourceName.isEmpty()) create();
	}
	
	public boolean isCreated()
	{
		return (this.handle!=0);
	}
	
	public int create()
	{
		// Returns 2 when already created, 0 when the native call yields a handle, and -1 when it
		// yields 0; in that last case a later create tries again.
		if( isCreated() ) return 2;
		handle= CreateObject(resourceName);
		return (handle==0)?-1:0;
	}
	
	public boolean setResourceName(String name)
	{
		// Once the object exists, its name can no longer change.
		if(isCreated() ) return false;
		this.resourceName=name;
		return true;
	}
	
	
	public boolean hasParentNode()
	{
		if( handle==0 ) return false;
		long l = GetParentNode(handle);
		return (l!=0);
	}
	
	public boolean loadResource(String resourceType,String name,String color,JSFGraphDevice device)
	{
		// A null device or a zero handle fails without a native call; otherwise any native result
		// of 0 or more counts as success.
		if(handle==0 || device==null )return false;
		int retValue= LoadResource(handle,resourceType,name,color,device.getHandle());
		return (retValue>=0);
	}
	
	public DrawElement [] getElements(boolean bRefresh )
	{
		if(!isCreated() ) return null;
		// With bRefresh true the cache is dropped and rebuilt; a null native result is not kept,
		// so the next call queries again.
		if(bRefresh) elements=null;
		if( elements==null ) elements=GetElementObjectList(handle);
		return elements;
	}
	
	public DrawElement   getElement(String name)
	{
		if(!isCreated() )
		  return null;
		// Always queries native code by name and never consults the cached list.
		return GetElementObject(handle,name);
	}
	
	public void setXAxis(float val)
	{
		if(handle==0) return ;
		SetXAxis(handle,val);
	}
	public void setYAxis(float val)
	{
		if(handle==0) return ;
		SetYAxis(handle,val);
	}
	public void setZAxis(float val)
	{
		if(handle==0) return ;
		SetZAxis(handle,val);
	}
	public void setPosition(float x,float y,float z)
	{
		if(handle==0) return ;
		SetPosition(handle,x,y,z);
	}
	
	public void updateLocalSpace()
	{
		if(handle==0) return ;
		UpdateLocalSpace(this.handle);
	}
	
	protected native long   CreateObject( String name );
	protected native int  ReleaseObject(long handle);
	protected native int LoadResource( long  handle, String resourceType,String name,String color,long deviceId);
    protected native long GetParentNode(long handle);
	protected native void SetXAxis(long handle,float xx);
    protected native void SetYAxis(long handle,float yy);
    protected native void SetZAxis(long handle,float zz);
    protected native void SetPosition(long handle,float xx,float yy,float zz);
    
    protected native void UpdateLocalSpace(long handle);
    protected native void UpdateWorldSpace(long handle);
    
    protected native DrawElement [] GetElementObjectList(long handle );
    protected native DrawElement    GetElementObject(long handle,String name);
    
    
}
