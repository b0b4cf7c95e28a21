/*
 * Collects parameter definitions and integer codes under a group name. addItem and addCode return
 * the group itself so that calls can be chained, and findItem looks definitions up by name.
 */
package com.zalnovia.DCSHMI.Editor.details;

import java.util.Vector;

public final class ParamGroup {
	private String name;
	private Vector items = new Vector();
	private Vector codes = new Vector();
	
	public ParamGroup(String name)
	{
		this.name = name;
	}
	
	public String getName()
	{
		return name;
	}
	
	public ParamGroup addItem(String nam,int type,FindMatcher editor)
	{
		items.add(new ParamDef(nam,type,editor));
		return this;
	}
	
	public ParamGroup addCode(int code)
	{
		codes.add(Integer.valueOf(code));
		return this;
	}
	
	public int getItemCount()
	{
		return items.size();
	}
	
	public ParamDef getItem(int index)
	{
		return (ParamDef) items.get(index);
	}
	
	/**
	 * Copies the stored codes into a new int array in the order they were added.
	 */
	public int[] getCodes()
	{
		int[] ar = new int[codes.size()];
		for ( int i= 0;i < codes.size();++i)
		{
			ar[i] = ((Integer)codes.get(i)).intValue();
		}
		return ar;
	}
	
	/**
	 * Linear scan that returns the first definition with an equal name, or null if there is none.
	 */
	public ParamDef findItem(String nam)
	{
		for ( ParamDef p : (Vector<ParamDef>) items)
		{
			if ( p.getName().equals(nam))
				return p; 
		}
		return null;
	}
	
	@Override
	public String toString()
	{
		return name;
	}
}
