/*
 * Holds one named parameter definition: its name, a TYPE_ code from the constants below, and the
 * FindMatcher used to edit it. ParamGroup creates these.
 */
package com.zalnovia.DCSHMI.Editor.details;

public final class ParamDef {
	String name;
	int type;
	FindMatcher editor;
	
	public ParamDef(String name,int type,FindMatcher editor)
	{
		this.name = name;
		this.type = type;
		this.editor = editor;
	}
	
	public int getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	
	/**
	 * Only TYPE_TEXT keeps the text as it is; every other type is parsed as an int, so "42" gives
	 * 42 and non-numeric text throws NumberFormatException.
	 */
	public Object parseValue(String text)
	{
		if ( type == TYPE_TEXT)
		{
			return text;
		}
		else 
			return Integer.parseInt(text);
	}

	public FindMatcher getEditor() {
		return editor;
	}
	
	@Override
	public String toString()
	{
		return name;
	}
	
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_OPTION = 2;
	public static final int TYPE_BOOLEAN = 3;
	public static final int TYPE_CODE= 4;
	public static final int TYPE_OTHER= 5;

}
