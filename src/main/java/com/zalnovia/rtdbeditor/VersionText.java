/*
 * Holds a text tagged with version, col, row, group and offset; the constructor takes version
 * fifth, and toString gives V3=abc for version 3, text abc.
 */
package com.zalnovia.rtdbeditor;

class	VersionText
{
	public int		version;
	public int		col;
	public int		row;
	public int		group;
	public int		offset;
	public String	text;
	
	public VersionText()
	{
		version=0;
		col=0;
		row=0;
		group=0;
		offset=0;
		text="";
	}
	
	public VersionText(int col,int row,int group,int offset,int version,String text)
	{
		this.version=version;
		this.col=col;
		this.row=row;
		this.group=group;
		this.offset=offset;
		this.text=text;
	}
	
	public String toString()
	{
		return "V"+version+"="+text;
	}
}
