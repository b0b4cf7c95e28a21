/*
 * Keeps MenuItemInfo entries in insertion order and answers lookups by exact label, with
 * duplicates kept as added. Callers add arrays, then read the label list, the index of the first
 * matching label, or whether a label exists.
 */
package com.zalnovia.DCSHMI.Editor;

import com.x3.RalraVio.docview.MenuItemInfo;

import java.util.Iterator;
import java.util.Vector;

public class ItemRegistry {
	
	public Vector items=new Vector();
	
	public void addItems(MenuItemInfo ts[])
	{
		for(int idx=0;idx<ts.length;idx++)
		{
			items.add(ts[idx]);
		}
	}
	public Vector getNames()
	{
		Vector names=new Vector();
		Iterator iter=items.iterator();
		while(iter.hasNext())
		{
			MenuItemInfo info=(MenuItemInfo)iter.next();
			names.add(info.label);
		}
		return names;
	}
	/**
	 * Returns the index of the first entry whose label equals name, or 0 when none matches, which
	 * cannot be told apart from a real index of 0.
	 */
	public  int getValue(String name)
	{
		Iterator iter=items.iterator();
		while(iter.hasNext())
		{
			MenuItemInfo info=(MenuItemInfo)iter.next();
			if(info.label.equals(name))
				return info.index;
		}
		return 0;
	}
	public boolean containsName(String name)
	{
		Iterator iter=items.iterator();
		while(iter.hasNext())
		{
			MenuItemInfo info=(MenuItemInfo)iter.next();
			if(info.label.equals(name))
				return true;
		}
		return false;
	}

}
