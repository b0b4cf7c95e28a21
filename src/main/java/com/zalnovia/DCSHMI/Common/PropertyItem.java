/*
 * Holds a mutable triple of display name, icon and XProperty; the no-argument constructor leaves
 * all three null.
 */
package com.zalnovia.DCSHMI.Common;

import RalraVio.Base.XProperty;

import javax.swing.ImageIcon;

// 库中元素属性
public final class PropertyItem
{
	public String text;			// 名称
	public ImageIcon icon;		// 图片
	public XProperty property;	// 图元
	
	public PropertyItem()
	{}
	
	public PropertyItem(String name, ImageIcon icon, XProperty prop)
	{
		this.text = name;
		this.icon = icon;
		this.property = prop;
	}
}
