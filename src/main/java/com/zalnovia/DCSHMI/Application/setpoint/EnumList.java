/*
 * Parses a "value|label|value|label" string into a Vector of IntStr entries, and can copy another
 * list's entries or turn them into a string array.
 */
package com.zalnovia.DCSHMI.Application.setpoint;

import RalraVio.Base.IntStr;

import java.util.Iterator;
import java.util.Vector;

public final class EnumList {
	public Vector entries;
	
	public EnumList()
	{
		entries = new Vector();
	}
	
	/**
	 * Pairs are read left to right: "1|On|2|Off" gives (1,"On") with "2|Off" left over, then
	 * (2,"Off") with nothing left. A null string gives an empty list, a trailing piece with no "|"
	 * is dropped, and a non-numeric value throws NumberFormatException.
	 */
	public EnumList(String context)
	{
		entries = new Vector();
		
		while (context != null)
		{
			String entryStr;
			int index1 = context.indexOf("|");
			if (index1 == -1)
				break;
			entryStr = context.substring( 0, index1 ).trim();
			int entryValue = Integer.parseInt(entryStr);
			int index2 = context.indexOf("|", index1+1);
			if (index2 != -1)
			{
				entryStr = context.substring( index1+1, index2 ).trim();
				context = context.substring( index2+1 ).trim();
			}
			else
			{
				entryStr = context.substring( index1+1 ).trim();
				context = null;
			}
			IntStr entry = new IntStr(entryValue, entryStr);
			entries.add( entry );
		}
	}
	
	public void copyFrom( EnumList copy )
	{
		entries.clear();
		for (Iterator iter = copy.entries.iterator(); iter.hasNext();)
		{
			IntStr entry = (IntStr)iter.next();
			entries.add( entry.Clone() );
		}
	}
	
	public String[] toStringArray()
	{
		return IntStr.ToStringArray(entries);
	}
}
