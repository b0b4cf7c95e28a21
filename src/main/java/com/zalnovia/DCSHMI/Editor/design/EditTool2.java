/*
 * Declares the hit-target codes, from NO_TARGET (-1) to TARGET_BODY (2), and an abstract
 * hitTestEvent that subclasses implement to map a mouse event to one of those codes.
 */
package com.zalnovia.DCSHMI.Editor.design;

import java.awt.event.MouseEvent;

/**
 * 元素编辑工具的基类，根据鼠标事件判断编辑目标
 */
public abstract class EditTool2
{
	/** 无点击目标 */
	public static final int NO_TARGET = -1;
	/**
	 * Target codes for a resize handle (0), the rotate handle (1) and the element body (2).
	 */
	public static final int TARGET_HANDLE = 0;
	public static final int TARGET_ROTATE = 1;
	public static final int TARGET_BODY = 2;

	private int pressState = NO_TARGET;

	/** 按下的鼠标位置列表 */
	private PointList pressedPoints = null;

	/**
	 * 判断鼠标事件所命中的编辑目标
	 * 
	 * @param event
	 *            用于测试的鼠标事件
	 * @return 命中的编辑目标
	 */
	public abstract int hitTestEvent (MouseEvent event);

	/**
	 * @return 之前鼠标按下的各个点的列表
	 */
	public PointList getPressedPoints ()
	{
		return pressedPoints;
	}

}
