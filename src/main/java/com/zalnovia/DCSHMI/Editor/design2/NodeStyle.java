/*
 * Holds shared colours, fonts, sizes and icons for drawing and hit-testing field nodes. All fields
 * are mutable package-private statics, so any change applies to every node at once. The icons are
 * loaded from resources beside this class when the class is initialised.
 */
package com.zalnovia.DCSHMI.Editor.design2;

import RalraVio.GUI.XUIConst;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;

public final class NodeStyle {
	//Title Color
	static Color 	headerStart  = new Color(206, 213, 226); 
	static Color 	headerEnd    = new Color(255, 255, 255);
	static Font      titleFont     = new Font("Dialog", Font.BOLD, 14);
	static Color     textColor  = new Color(0, 0, 0);
	//Label Default
	static Font      labelFont  = XUIConst.systemFont;
	static Color     iconColor = new Color(0, 0, 0);
	//selected
	static Color accentColor  = new Color(0, 128, 255);
	static Color     borderColor   =new Color(0, 0, 0);


	//Title row height
	//Property row height
	//Default width
	static int       headerHeight  = 60;
	static int       rowHeight     = 20;
	static int       nodeWidth     = 200;
	static int       cornerRadius  = 10;
	/**
	 * Used for the inner gap in all directions and between the icon columns.
	 */
	static int       padding       = 10;
	static ImageIcon 	downIcon  = new ImageIcon(NodeStyle.class.getResource("down.png"));
	static ImageIcon 	upIcon  = new ImageIcon(NodeStyle.class.getResource("up.png"));
	static ImageIcon 	addIcon  =  new ImageIcon(NodeStyle.class.getResource("add.png"));
	static ImageIcon 	subIcon =  new ImageIcon(NodeStyle.class.getResource("sub.png"));
	static ImageIcon 	propertyIcon =  new ImageIcon(NodeStyle.class.getResource("property.png"));
	static ImageIcon 	keyIcon =  new ImageIcon(NodeStyle.class.getResource("key.png"));
}
