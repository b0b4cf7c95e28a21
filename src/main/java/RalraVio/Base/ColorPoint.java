/*
 * A mutable 2D point with a color; copy returns a new point sharing the same Color object.
 */
package RalraVio.Base;

import java.awt.Color;

public class ColorPoint {
	public double posX,posY;
	public Color color = Color.red;
	public ColorPoint(double x,double y,Color color) {
		posX = x;
		posY = y;
		this.color = color;
	}
	public ColorPoint copy() {
		return new ColorPoint(posX,posY,color);
	}
}
