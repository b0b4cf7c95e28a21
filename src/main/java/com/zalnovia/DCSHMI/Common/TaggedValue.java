/*
 * Holds one cell value tagged with a kind: text with an optional color, an icon with a size, or a
 * spacer. The kind tells readers whether getText or getIcon applies.
 */
package com.zalnovia.DCSHMI.Common;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class TaggedValue
{
	// 类型定义
	public final static int TYPE_TEXT = 0;				// 文字
	public final static int TYPE_ICON = 1;				// 图标
	public final static int TYPE_NONE = 2;				// 空
	public final static int TYPE_SPACER = 3;			// 分隔
	
	public int kind;		// 类型，用于确定显示时采取的表示方法
	public Object value;	// 值
	public Color color;
	public Dimension size; 	// 大小，用于ICON
	
	/**
	 * Leaves kind at 0, which equals TYPE_TEXT, with a null value; createSpacer then changes the
	 * kind.
	 */
	public TaggedValue()
	{
	}
	
	public TaggedValue(String value)
	{
		kind = TYPE_TEXT;
		// value.toString() makes null text throw NullPointerException.
		this.value = value.toString();
	}
	
	public TaggedValue(String value, Color c)
	{
		kind = TYPE_TEXT;
		this.color = c;
		this.value = value.toString();
	}
	
	public TaggedValue(ImageIcon icon, Dimension size)
	{
		kind = TYPE_ICON;
		value = icon;
		this.size = size;
	}
	
	public static TaggedValue createSpacer()
	{
		TaggedValue tv = new TaggedValue();
		tv.kind = TYPE_SPACER;
		return tv;
	}
	
	
	public String getText()
	{
		// Casts without checking kind, so an icon value throws ClassCastException.
		return (String)value;
	}
	
	public ImageIcon getIcon()
	{
		return (ImageIcon)value;
	}
}
