/*
 * Picks a line colour for a new curve: the first entry of a fixed eight-colour table that no curve
 * in the given collection already uses, compared with equals against each curve's crLine. Both
 * overloads run the same scan, one over CurveItems and one over a raw Vector of CurveItem.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.SecondVersion;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItems;

import java.awt.Color;
import java.util.Vector;

/**
 * 颜色调色板
 * 给趋势点分配的颜色
 */
public final class ColorPalette {
	 private static Color[] PALETTE = 
	 {
		Color.RED,
        Color.GREEN,
        Color.BLUE,
        Color.CYAN,
        Color.YELLOW,
        Color.MAGENTA, 
        Color.PINK,
        Color.ORANGE
	 }; 
	
	
	/**
	* 返回当前可用颜色
	*/
	public static Color nextColor(CurveItems curves)
	{
		for (int i = 0;i<PALETTE.length;i++){
			boolean inUsed = false;
			for(int k=0;k<curves.size();k++){
				if(curves.get(k).crLine.equals(PALETTE[i])){
					inUsed = true;
					break;
				}
			}
            if (!inUsed){
            	return PALETTE[i];
            }					
		}
		// Reached only when all eight colours are taken, so a ninth curve reuses red.
		return Color.RED;		
	}
	/**
	* 返回当前可用颜色
	*/
	public static Color nextColor(Vector curves)
	{
		for (int i = 0;i<PALETTE.length;i++){
			boolean inUsed = false;
			for(int k=0;k<curves.size();k++){
				if(((CurveItem)curves.get(k)).crLine.equals(PALETTE[i])){
					inUsed = true;
					break;
				}
			}
            if (!inUsed){
            	return PALETTE[i];
            }					
		}
		return Color.RED;		
	}	
}
