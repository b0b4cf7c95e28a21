/*
 * Abstract top-level panel that holds the selection manager, canvas, rectangle creation tool, name
 * listener and drawing context, all passed into its constructor. It records the current edit mode
 * and broadcasts mode changes to registered StateListeners. Tools such as RectCreateTool reach the
 * canvas model, selection model, document and context through its getters.
 */
package com.zalnovia.DCSHMI.Editor.design;

import java.util.ArrayList;

import javax.swing.JPanel;

/**
 * 顶层窗口面板，持有画布、绘制工具与选择模型
 *
 */
public abstract class EditorPanel extends JPanel
{

	/**
	 * Selection manager used, for example, to select a newly created element after it is added.
	 */
	SelectionManager document;

	/** 编辑窗口 */
	EditCanvas canvas;

	/** 用于绘制普通图形 */
	RectCreateTool tool;
	/**
	 * Receives name-change notifications such as the one sent when a new element is added.
	 */
	ItemNameListener selectionModel;

	/** 操作该视图的上下文 */
	EditorContext2 context;

	public static final int MODE_NORMAL = 0;
	public static final int MODE_EDIT = 1;

	int			currentMode	= MODE_NORMAL;
	/**
	 * Starts at 1, the value of MODE_EDIT.
	 */
	int			lastMode	= 1;
	/**
	 * 状态监听器列表，模式改变时通知除发起者之外的监听器
	 */
	ArrayList	listeners	= new ArrayList();

	protected int state = RectCreateTool.STATE_IDLE;

	/**
	 * Value-kind codes from 0 to 11; nothing in this class reads them.
	 */
	public final static int	KIND_VOID	= 0;
	public final static int	KIND_LONG	= 1;
	public final static int	KIND_INT	= 2;
	public final static int	KIND_BOOL	= 3;
	public final static int	KIND_DOUBLE	= 4;
	public final static int	KIND_STRING	= 5;
	public final static int	KIND_OBJECT	= 6;
	public final static int	KIND_ARRAY	= 7;
	public final static int	KIND_ENUM	= 8;
	public final static int	KIND_CHAR	= 9;
	public final static int	KIND_TIME	= 10;
	public final static int	KIND_NEW	= 11;

	public EditorPanel (SelectionManager document, EditCanvas canvas, 
			RectCreateTool tool, ItemNameListener selectionModel, 
			EditorContext2 context)
	{
		this.document = document;
		this.canvas = canvas;
		this.tool = tool;
		this.selectionModel = selectionModel;
		this.context = context;
	}

	/**
	 * 设置当前模式，并通知除 source 之外的各监听器
	 * 
	 * @param mode
	 */
	public void setModeExcept (Object source, int mode)
	{
		// The mode is stored even when no listener is registered.
		currentMode = mode;

		for (StateListener l : (ArrayList<StateListener>) listeners)
		{
			// Skipping the source keeps the caller from being notified of its own change; for
			// example, RectCreateTool passes itself here.
			if (!l.equals (source))
			{
				l.onStateChanged (mode);
			}
		}
	}

	public void addListener (StateListener l)
	{
		listeners.add (l);
	}

	/**
	 * @return 画布模型
	 */
	public abstract EditDocument getCanvasModel ();

	public ItemNameListener getSelectionModel ()
	{
		return selectionModel;
	}

	public SelectionManager getDocument ()
	{
		return document;
	}

	public EditorContext2 getContext ()
	{
		return context;
	}

}
