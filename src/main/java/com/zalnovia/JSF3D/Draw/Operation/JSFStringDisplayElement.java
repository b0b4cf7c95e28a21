/*
 * Element of STRING_TYPE that shows a number as text through a native display string. setName
 * stores the text, and activate only returns true. setValue formats a float and forwards it only
 * when handle is nonzero, returning -1 otherwise. setPosition and setStringValue return -1 with no
 * other effect.
 */
package com.zalnovia.JSF3D.Draw.Operation;

import com.zalnovia.JSF3D.Graph.Device.Attachable;
import com.zalnovia.JSF3D.Graph.Device.NativeHandle;

public class JSFStringDisplayElement extends NativeHandle implements DrawElement {

	private String text;
	private String description;
	protected long parentHandle =0;
	public JSFStringDisplayElement()
	{
		super();
	}
	
	public  boolean activate(int flag)
	{
		return true;
	}
	
	public void setName(String name)
	{
		this.text=name;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public boolean isCreated()
	{
		return (handle !=0);
	}
	
	public boolean attach(Attachable obj)
	{
		return true;
	}
	
	public int getType()
	{
		return DrawElement.STRING_TYPE;
	}
	
	
	public int setPosition(float x,float y,float z)
	{
		return -1;
	}
	
	public int setValue(float realVal)
	{
		int ret=-1;
		if( isCreated() )
		{
			// Formatting follows Float.toString, so 2.5f becomes "2.5" and 1e7f becomes "1.0E7".
			String s=(new Float(realVal)).toString();
			ret= SetDisplayString_Native(handle,s);
		}
		return ret;
	}
	
	public int setStringValue(String text)
	{
		return -1;
	}
	
	
	protected native long   CreateObject( long deviceHandle ,  String name );
	protected native int  ReleaseObject(long handle);
	protected native int SetFontColor_Native(long handle,float r,float g,float b,float a);
	protected native int SetDisplayString_Native( long handle, String strText);
}
