/*
 * Picks a line colour for a new curve: both overloads scan the same fixed palette in order and
 * return the first colour that no item's crLine equals. When every palette colour is already in
 * use, they fall back to red.
 */
package com.zalnovia.DCSHMI.PlugIn.HisCurve.curve.ui;

import RalraVio.GUI.Curve.CurveItem;
import RalraVio.GUI.Curve.CurveItems;

import java.awt.Color;
import java.util.Vector;

public final class CurveColors {
	private static Color[] colors = { Color.RED, Color.GREEN, Color.BLUE,
			Color.CYAN, Color.YELLOW, Color.MAGENTA, Color.PINK,
			new Color(204, 204, 255) };

	public static Color nextUnusedColor(CurveItems items) {
		for (int i = 0; i < colors.length; i++) {
			boolean found = false;
			for (int j = 0; j < items.size(); j++) {
				if (items.get(j).crLine.equals(colors[i])) {
					found = true;
					break;
				}
			}
			if (!found) {
				return colors[i];
			}
		}

		return Color.RED;
	}

	/**
	 * Same search over a raw Vector. Each element is cast to CurveItem, so any other element type
	 * throws ClassCastException; CurveEditPanel passes its curveItems here.
	 */
	public static Color nextUnusedColor(Vector items) {
		for (int i = 0; i < colors.length; i++) {
			boolean found = false;
			for (int j = 0; j < items.size(); j++) {
				CurveItem it = (CurveItem) items.get(j);
				if (it.crLine.equals(colors[i])) {
					found = true;
					break;
				}
			}
			if (!found) {
				return colors[i];
			}
		}

		return Color.RED;
	}
}
