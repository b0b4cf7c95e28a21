/*
 * An Attachable element that reports an int type code; JSFBasicElement returns 0, DEFAULT_TYPE,
 * and JSFStringDisplayElement returns STRING_TYPE.
 */
package com.zalnovia.JSF3D.Draw.Operation;

import com.zalnovia.JSF3D.Graph.Device.Attachable;

public interface DrawElement extends Attachable {
	
	int UNKNOWN_TYPE = -1;
	int DEFAULT_TYPE = 0;
	int STRING_TYPE  = 0x01;
	
	int getType();
	String getDescription();
}
