package com.zalnovia.DCSHMI.Editor.DocView;

import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIComponent;
import RalraVio.World.JWorldObj;

import com.zalnovia.DCSHMI.Editor.EditFrame;
import com.zalnovia.DCSHMI.Editor.selection.GraphEditPanel;
import com.zalnovia.DCSHMI.Editor.selection.SelectionManager;
import com.zalnovia.DCSHMI.Editor.selection.UndoManager;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.LinkedList;

/**
 * 图形文档视图：图形编辑面板加上绘制设置（锁定方向、直线模式、定位点、模板尺寸），
 * 是仿真视图与精灵编辑视图的基类。
 */
public class DocViewPanel extends GraphEditPanel
{
	/** 所在的编辑器主窗口 */
	public EditFrame editFrame;
	/** 放入模板（精灵）时的初始尺寸 */
	public Dimension defaultSize2 = new Dimension(40, 40);
	/** 放入模板时是否按 defaultSize2 指定尺寸 */
	public boolean adjustRectMode = false;
	/** 放入模板时自动建立世界对象的平台，null 时不建立 */
	protected ObjectCreator platform = null;

	/**
	 * There is one draw manager per view, and it lives as long as the view.
	 */
	private final DrawManager drawManager = new DrawManager();

	/** 按类型建立世界对象 */
	public interface ObjectCreator
	{
		boolean canCreate(int worldObjType);
		void initObject(JWorldObj obj);
	}

	/** 定位点：下一个放入元件的位置，及每次放入后的偏移 */
	public static class Placement
	{
		private Point2D basePoint = new Point2D.Double(0, 0);
		public int offsetX = 0;
		public int offsetY = 0;
		public boolean offsetEnabled = false;

		public Point2D getBasePoint()
		{
			// Returns the stored point itself, so changing it moves the base point.
			return basePoint;
		}

		public void setBasePoint(Point2D pt)
		{
			// Copies the coordinates, so later changes to the caller's point do not move the base
			// point.
			basePoint = new Point2D.Double(pt.getX(), pt.getY());
		}
	}

	/** 绘制管理：选择集、撤销记录与绘制设置 */
	public class DrawManager
	{
		public boolean horizontalLock = false;
		public boolean verticalLock = false;
		public boolean straightLineMode = false;
		private final Placement placement = new Placement();

		public SelectionManager getSelection()
		{
			return DocViewPanel.this.getSelection();
		}

		public LinkedList getSelectedItems()
		{
			return getSelection().getSelected();
		}

		public LinkedList getSelectedComponents()
		{
			// Same list as getSelectedItems.
			return getSelection().getSelected();
		}

		public XUIComponent getSelectedComponent()
		{
			return getSelection().getPrimary();
		}

		public UndoManager getUndoManager()
		{
			return DocViewPanel.this.getUndoManager();
		}

		public DrawManager getPositioning()
		{
			// Positioning settings live on the draw manager itself.
			return this;
		}

		public Placement getPlacement()
		{
			return placement;
		}

		/** 活动图层改变后调用：原选择集不再属于可编辑的图层 */
		public void validate()
		{
			getSelection().clearSelection(true);
		}
	}

	public DrawManager getDrawManager()
	{
		return drawManager;
	}

	public GraphObject getGraphObject()
	{
		return getGraph();
	}

	public boolean setGraphObject(GraphObject graph)
	{
		return setGraph(graph);
	}

	/** 图形视图中每种元件都可点选、框选与全选 */
	@Override
	public boolean isSelectable(XUIComponent com)
	{
		// Always true, whatever the component.
		return true;
	}

	public boolean handleCommand(String commandName, Object[] args)
	{
		return invokeCommand(commandName, args);
	}

	/** 通知撤销记录的监听者（编辑工具）刷新状态 */
	public void fireModified()
	{
		// Changes nothing in the undo record; it only notifies the listeners.
		getUndoManager().notifyListeners();
	}

	/** 文档建立时：从空的撤销记录开始 */
	public void create()
	{
		getUndoManager().clear();
	}

	/** 文档销毁时：清除选择集与撤销记录 */
	public void destroy()
	{
		// The selection is cleared before the undo record.
		getSelection().clearSelection(false);
		getUndoManager().clear();
	}
}
