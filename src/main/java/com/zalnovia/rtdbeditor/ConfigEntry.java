/*
 * Holds one entry parsed from a comma-separated string: a name and four integers, shown in lists
 * by its name.
 */
package com.zalnovia.rtdbeditor;

class ConfigEntry
{
	public int index;
	public String name;
	public int slot;
	public int channel;
	public int unit;
	public int offset;
	
	public ConfigEntry(String value)
	{
		String []vals = RenderConfig.seperateString(value,",");
		// Only exactly five parts are parsed. Any other count leaves name null and the numbers
		// zero, and a non-numeric part throws NumberFormatException.
		if (vals.length == 5)
		{
			name = vals[0];
			slot = Integer.parseInt(vals[1]);
			channel = Integer.parseInt(vals[2]);
			unit = Integer.parseInt(vals[3]);
			offset = Integer.parseInt(vals[4]);
		}
	}
	
	public String toString()
	{
		return name;
	}
	
};
