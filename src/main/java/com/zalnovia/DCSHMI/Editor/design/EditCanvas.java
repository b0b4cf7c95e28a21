package com.zalnovia.DCSHMI.Editor.design;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

/**
 * RotatableSelection calls overlaps after a resize drag and resizeTo after a move.
 */
public interface EditCanvas
{
	/**
	 * @return 画布面板
	 */
	public JPanel getPanel();

	/**
	 * 缩放拖动结束后调用
	 * 
	 * @param areaRect 拖动开始时的区域
	 * @param bound2d 拖动结束后的区域
	 */
	boolean overlaps(Rectangle2D areaRect, Rectangle2D bound2d);

	/**
	 * 按给定的偏移量调整当前选中的控件
	 */
	public boolean resizeTo(final Dimension offsetSize, boolean showTip);
}
