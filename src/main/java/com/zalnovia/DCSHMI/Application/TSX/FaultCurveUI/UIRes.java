/*
 * Singleton that loads icons from an "Image/" folder, resolved relative to this class's package on
 * the class path.
 */
package com.zalnovia.DCSHMI.Application.TSX.FaultCurveUI;

import javax.swing.ImageIcon;

/** UI 资源工具<p>*/
public final class UIRes
{
	private static UIRes instance = new UIRes();

	public static UIRes getInstance()
	{
		return instance;
	}

	/**从Image目录加载图标*/
	public ImageIcon getIcon(String path)
	{
		return new ImageIcon(this.getClass().getResource("Image/" + path));
	}
}
