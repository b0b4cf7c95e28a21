/*
 * Drawing element created natively under a parent handle by name. setName stores the name, and
 * activate creates the native object once both the name and parentHandle are set. The face and
 * surface setters forward to native code only after creation.
 */
package com.zalnovia.JSF3D.Draw.Operation;

import com.zalnovia.JSF3D.Graph.Device.Attachable;
import com.zalnovia.JSF3D.Graph.Device.NativeHandle;

public class JSFBasicElement extends NativeHandle implements DrawElement{

	private String objectName;
	private String label;
	/**
	 * Subclasses or package code must set this before activate; while it is 0, activate returns
	 * false.
	 */
	protected long parentHandle=0;
	
	public JSFBasicElement()
	{
		super();
	}

	
	public  boolean activate(int flag)
	{
		// setName must come first, since a null objectName makes isEmpty throw
		// NullPointerException.
		if( objectName.isEmpty() ) return false;
		if( parentHandle==0 ) return false;		
		// isCreated, not this method's true result, shows whether the native call produced a
		// nonzero handle.
		handle = CreateObject_Native(parentHandle,objectName);
		return true;
	}
	
	public void setName(String name)
	{
		this.objectName = name;
	}
	
	public String getDescription()
	{
		return this.label;
	}
	
	public boolean isCreated()
	{
		return ( handle!=0 );
	}
	
	public boolean attach(Attachable obj)
	{
		return true;
	}
	
	/**
	 * 0 equals DrawElement.DEFAULT_TYPE.
	 */
	public int getType()
	{
		return 0;
	}
	
	public int setFaceState(int iFace)
	{
		int retValue=-1;
		if(isCreated() )
		{
			ChangeFaceState (this.handle,iFace);
		}
		return retValue;
	}

	public int setSurfaceState(int iVal)
	{
		int retValue=-1;
		if(isCreated() )
		{
			ChangeSurfaceState (this.handle,iVal);
		}
		return retValue;
	}
	
	
	protected native long   CreateObject_Native( long parent ,  String name );
	protected native int  ReleaseObject_Native(long handle);
	protected native int ChangeFaceState(long handle,int iFace);
	protected native int ChangeSurfaceState(long handle,int iFace);
	
}
