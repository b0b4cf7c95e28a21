/*
 * Holds one protocol's display description, library name and ordered PointParam list, and converts
 * between that list and a space-separated name=value string.
 */
package com.zalnovia.channeleditor;

import java.util.ArrayList;
import java.util.Iterator;

public class ProtocolDefinition
{
	public String description = "";
	public String name = "";
	
	public ArrayList parameters = new ArrayList();
		
	public void addParameter(PointParam pp)
	{
		this.parameters.add(pp);
	}
	
	/**
	 * For each parameter, finds "name=" in str and takes the text up to the next space. A name
	 * that is not found gets the suffix field as its value. A hex value on an int parameter
	 * becomes decimal, e.g. 0x1F becomes 31.
	 */
	public void parseValues(String str)
	{
		PointParam param;
		String t,t1;
		int len;
		int i;
		
		Iterator it = this.parameters.iterator();
		while (it.hasNext())
		{
			param = (PointParam)it.next();
			
			t = param.name+"=";
			len = t.length();
			
			i = str.indexOf(t);
			if (i == -1)
				param.value = param.suffix;
			else
			{
				t = str.substring(i+len);
				i = t.indexOf(" ");
				if (i != -1)
					t1 = t.substring(0, i);
				else
					t1 = t;
				param.value = t1;
			}
			
			if (param.type.equals("int"))
			{
				if (param.value.startsWith("0x"))
				{
					i = Integer.parseInt(param.value.substring(2),16);
					param.value = ""+i;
				}
			}
		}
	}
	
	/**
	 * Each toAssignment result is followed by a space, so the string ends in a space and is empty
	 * when there are no parameters.
	 */
	public String buildValueString()
	{
		String str = "";
		Iterator it = this.parameters.iterator();
		while (it.hasNext())
		{
			PointParam pp = (PointParam)it.next();
			str += pp.toAssignment()+" ";
		}
		return str;
	}
	
	@Override
	public String toString()
	{
		return description;
	}
	
	/**
	 * Each parameter is copied with PointParam.clone.
	 */
	@Override
	public ProtocolDefinition clone()
	{
		ProtocolDefinition pd = new ProtocolDefinition();
		pd.description = this.description;
		pd.name = this.name;
		
		PointParam pp;
		Iterator it = this.parameters.iterator();
		while (it.hasNext())
		{
			pp = (PointParam)it.next();
			pd.addParameter(pp.clone());
		}
		return pd;
	}
}
