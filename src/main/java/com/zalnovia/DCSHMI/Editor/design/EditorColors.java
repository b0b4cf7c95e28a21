/*
 * Holds editor-wide colors and selection flags in public static fields that any class can read
 * directly. A single instance, built when the class loads, replaces the grid and handle colors
 * with the workspace's selection-box and selection-border colors and reads the selection mode from
 * the configuration service. The instance setters write the same static fields, so a change is
 * visible to every reader at once.
 */
package com.zalnovia.DCSHMI.Editor.design;

import RalraVio.Base.X2;

import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;

/**
 * <p>Description: 编辑器使用的全局颜色及选择设置</p>
 * 
 */
public final class EditorColors
{

	/** 绘制背景网格所采用的颜色 */
	public static Color			gridColor		= Color.GREEN;

	/** 绘制图形外观手柄形状用到的颜色 */
	public static Color			handleColor		= Color.DARK_GRAY;

	/** 错误元素的边框颜色 */
	public static Color			errorColor		= Color.RED;

	/** 辅助线的颜色 */
	public static Color			guideColor		= Color.CYAN;

	/** 绘图的背景色 */
	public static Color			backgroundColor;

	/** 元素的前景颜色 */
	public static Color			lineColor;

	/** 文本颜色 */
	public static Color			textColor;

	/** 鼠标悬停时的颜色 */
	public static Color			hoverColor;

	/**
	 * Read directly by RectCreateTool, which re-selects a newly created element only while this
	 * flag is false.
	 */
	public static boolean		snapEnabled		= true;

	public static boolean		selectAllInFrame = false;

	// 须在上面的静态字段之后创建，构造中读取的配置才不会被其初始值覆盖
	private static EditorColors	instance		= new EditorColors ();


	/**
	 * 从通用配色和配置服务中读取颜色与选择设置
	 */
	private EditorColors ()
	{
		// 获得通用配色
		gridColor = com.x3.RalraVio.docview.AppContext.getInstance ().getWorkspace ().selectionBoxColor;
		handleColor = com.x3.RalraVio.docview.AppContext.getInstance ().getWorkspace ().selectionBorderColor;

		// The value comes from the same configuration key for both flags, with 1 passed as the
		// default: any nonzero value turns snapEnabled and selectAllInFrame on, and 0 turns both
		// off.
		int selectMode = X2.getConfServer ().GetConfig (
				RM.gs ("编辑设置"), 
				RM.gs ("框选元件所有区域确定选中"),
				1);
		this.snapEnabled = selectMode != 0;
		this.selectAllInFrame = selectMode != 0;
		
		
		X2.getConfServer ().GetConfig (
				RM.gs ("编辑设置"), 
				RM.gs ("允许显示画面底板"), 0);
	}



	/**
	 * 取得全局的选色器
	 * 
	 * @return
	 */
	public static EditorColors getInstance ()
	{
		// Returns the object created during class initialization, so the constructor's
		// configuration reads have already run by the time any caller gets it.
		return EditorColors.instance;
	}



	/**
	 * 使用新的网格色
	 * 
	 * @param gridColor
	 */
	public void setGridColor (Color gridColor)
	{
		// Writes the static field rather than instance state, so getGridColor and every direct
		// reader of EditorColors.gridColor see the new color.
		EditorColors.gridColor = gridColor;
	}



	/**
	 * 使用新的手柄色
	 * 
	 * @param handleColor
	 */
	public void setHandleColor (Color handleColor)
	{
		EditorColors.handleColor = handleColor;
	}



	/**
	 * @return 背景色
	 */
	public Color getBackgroundColor ()
	{
		// backgroundColor, lineColor, textColor and hoverColor have no initializer and the
		// constructor does not assign them, so these getters return null until some code sets the
		// public fields.
		return backgroundColor;
	}



	/**
	 * @return 线型颜色
	 */
	public Color getLineColor ()
	{
		return lineColor;
	}



	/**
	 * @return 文本颜色
	 */
	public Color getTextColor ()
	{
		return textColor;
	}



	/**
	 * @return 悬停状态时显示的颜色
	 */
	public Color getHoverColor ()
	{
		return hoverColor;
	}



	/**
	 * @return 取得用在编辑过程中的手柄颜色
	 */
	public Color getHandleColor ()
	{
		return handleColor;
	}



	/**
	 * @return 取得网格颜色
	 */
	public Color getGridColor ()
	{
		return gridColor;
	}



	/**
	 * @return 返回辅助线的颜色
	 */
	public Color getGuideColor ()
	{
		return guideColor;
	}



	/**
	 * @return 取得错误元素的框框颜色
	 */
	public Color getErrorColor ()
	{
		return errorColor;
	}

}
