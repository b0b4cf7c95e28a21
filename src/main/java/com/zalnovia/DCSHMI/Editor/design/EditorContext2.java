package com.zalnovia.DCSHMI.Editor.design;

import RalraVio.GUI.BaseDrawOb;

import java.awt.Color;
import java.awt.Font;

/**
 * <p>
 * Description: 编辑环境，提供绘制时使用的颜色、字体，并负责添加新的图形对象
 * </p>
 */
public interface EditorContext2
{

	/**
	 * @return 边框颜色
	 */
	public Color getBorderColor ();

	/**
	 * @return 默认的字体
	 */
	public Font getFont ();

	/**
	 * 向文档添加新的图形对象
	 * 
	 * @param item
	 */
	public void addDrawObject (BaseDrawOb item);

}
