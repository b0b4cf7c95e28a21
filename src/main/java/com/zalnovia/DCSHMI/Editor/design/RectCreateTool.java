/*
 * Tool for creating a rectangle-based element by dragging on an EditorPanel. It keeps a start
 * point, a current point and a drawing flag; drag and release events do nothing unless drawing is
 * true. When an element is built, the tool adds it through the panel's context, notifies the
 * canvas model and the name listener, clears drawing, optionally switches the panel to edit mode
 * and selects the element, then repaints the surrounding area.
 */
package com.zalnovia.DCSHMI.Editor.design;

import RalraVio.GUI.BaseDrawOb;
import RalraVio.GUI.ShapeFunc;
import RalraVio.GUI.XUIComponent;

import com.zalnovia.toolkits.utils.RM;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class RectCreateTool
{
	/**
	 * 初始状态的标识
	 */
	public final static short STATE_NONE = -1;

	/**
	 * 鼠标没有按下前的标识
	 */
	public final static short STATE_IDLE = 0;

	/**
	 * 鼠标已经按下，处于拖动过程中时的状态标识
	 */
	public final static short STATE_ACTIVE = 1;

	/**
	 * 拥有当前对象的窗口
	 */
	private EditorPanel owner = null;

	/**
	 * 标识当前是否正在建立新的图形对象
	 */
	private boolean drawing;

	/**
	 * 用于记录起点位置的位置坐标
	 */
	private Point2D startPoint = new Point2D.Double(0, 0);
	/**
	 * 用于记录当前的鼠标位置
	 */
	private Point2D currentPoint = new Point2D.Double(0, 0);

	/**
	 * Create a new rect draw tool with owner Panel.
	 * 
	 * @param owner
	 *            The panel contains this.
	 */
	public RectCreateTool (EditorPanel owner)
	{
		this.owner = owner;
	}

	/**
	 * @return 返回当前是否处于图形绘制过程中
	 */
	public boolean isDrawing ()
	{
		return drawing;
	}

	public int getHandleIndex (Point2D param)
	{
		return 0;
	}

	/**
	 * 在当前位置上按下鼠标后触发本事件
	 * 
	 * @param p
	 *            鼠标按下位置
	 */
	public void onMousePress (int button, Point2D p)
	{

	}

	/**
	 * 记录拖动进行到的新位置点
	 * 
	 * @param p
	 *            鼠标拖动到的位置
	 */
	public void onMouseDrag (int button, Point2D p)
	{
		// Events are ignored unless a creation drag is in progress.
		if (!drawing)
			return;

		// Graphics come from the owning panel and are set to XOR with the context's border color;
		// they are disposed before the method returns.
		Graphics2D g2d = (Graphics2D) owner.getGraphics ();
		g2d.setXORMode (owner.getContext ().getBorderColor ());
		g2d.setStroke (new BasicStroke (1.0f));

		currentPoint.setLocation (p);

		g2d.dispose ();
		g2d = null;
	}

	/**
	 * 完成输入操作。
	 * 
	 * @param p
	 *            鼠标抬起位置
	 */
	public void onMouseRelease (int button, Point2D p)
	{
		if (!drawing)
			return;
	}

	/**
	 * 取消正在进行的建立过程
	 * 
	 * @param point
	 *            操作取消时的位置点
	 */
	public void cancel (Point2D point)
	{
		drawing = false;
	}

	/**
	 * 根据起点和给定位置构造一个新的图形对象
	 * 
	 * @param point
	 *            鼠标的最后位置，
	 */
	private void createElement (Point2D point, Object atts)
	{
		// A null point is treated as the origin (0,0).
		Point2D p = (point != null) ? point : (new Point2D.Double (0, 0));

		// 通过起点和当前位置构建矩形区，用于构成图形对象
		Rectangle2D region = new Rectangle2D.Double (startPoint.getX (),
				startPoint.getY (), Math.abs (p.getX () - startPoint.getX ()),
				Math.abs (p.getY () - startPoint.getY ()));

		BaseDrawOb newObj = null;

		// 没有构建出要绘制的对象时取消建立过程
		if (newObj == null)
		{
			cancel (point);
			return;
		}

		// 将新添加的图形叠加到现有图形列表之上
		owner.getContext ().addDrawObject (newObj);

		XUIComponent uc = new XUIComponent (newObj);

		// The canvas model is told about the change before the name listener records it under the
		// new-component label.
		this.owner.getCanvasModel ().onPropBeforeChange (this, uc);

		this.owner.getSelectionModel ().notifyNameChanged (uc,
				RM.gs ("新增元件"));

		// 表示当前的绘制过程已经结束
		this.drawing = false;

		// 重新选择新增的对象，需在 drawing=false 之后进行；
		// 模式变更通知时排除自身
		if (!EditorColors.selectAllInFrame)
		{
			// This tool is passed as the source, so it is excluded from the mode-change
			// notification; select then makes the new component the selection.
			this.owner.setModeExcept (this, EditorPanel.MODE_EDIT);
			this.owner.getDocument ().select (null, uc, true);
		}

		// 重绘新增区域
		ShapeFunc.InflateRectTo (region, 5);
		// The region was grown by 5 first, so the repaint also covers pixels drawn just outside
		// the element's bounds.
		owner.repaint (region.getBounds ());
	}
}
