/*
 * A list of cell values that sorts by its first value; marked plays no part in ordering.
 */
package com.zalnovia.rtdbeditor;

import com.zalnovia.toolkits.utils.UInt;

import java.util.Vector;

class SortableRow implements Comparable
{
	boolean marked = false;
	Vector values = new Vector();
	
	public SortableRow()
	{
	}
	
	public int size()
	{
		return values.size();
	}
	
	public void add(Object value)
	{
		values.add(value);
	}
	
	public Object get(int idx)
	{
		return values.elementAt(idx);
	}
	
	public void set(int idx, Object value)
	{
		values.setElementAt(value,idx);
	}
	
	public int compareTo(Object o)
	{
		// Both first elements must be Integers; each is converted by UInt.convertUInt2Long and
		// compared as a long. An empty row throws.
		Integer obj1 = (Integer)get(0);
		Integer obj2 = (Integer)((SortableRow)o).get(0);
		long a = UInt.convertUInt2Long(obj1);
		long b = UInt.convertUInt2Long(obj2);
		return (new Long(a)).compareTo(new Long(b));
	}
	
};
