/*
 * Holds one arbitrary object, replaced by each setContent call and returned unchanged.
 */
package com.zalnovia.DCSHMI.Editor.clipboard;

public class CustomClipboard {
	Object content;
	public CustomClipboard(){
		System.out.println("Create Custom Clipboard.");
	}
	public void setContent(Object context) {
		content=context;
		
	}
	public Object getContent(){
		return content;
	}
 
}
