/*
 * Holds shared colours and a font for the editor's UI; the font is created once by a lazily built
 * single instance.
 */
package com.zalnovia.rtdbeditor;

import java.awt.Color;
import java.awt.Font;

public class UiStyle {

	public static Color WHITE = new Color(255,255,255);
	public static Color CREAM = new Color(255,240,220);
	
	
	public static Font defaultFont = null;
	public static Font font = null;
	
	public static UiStyle instance = null;
	
	/**
	 * The fonts stay null until the first call here, since only the constructor assigns them.
	 */
	public static UiStyle getInstance()
	{
		if(instance==null)
		{
			instance = new UiStyle();
		}
		return instance;
	}
	
	private UiStyle()
	{
		font = new Font("YaHei Consolas Hybrid",Font.PLAIN,13);
		defaultFont = font;
	}
	
}
