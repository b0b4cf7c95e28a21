/*
 * A mutable 2D point tagged with an int kind; copy returns a new point with equal fields.
 */
package RalraVio.Base;

public class KindPoint {
	public double posX,posY;
	public int kind = 0;
	public KindPoint(double x,double y,int kind) {
		posX = x;
		posY = y;
		this.kind = kind;
	}
	public KindPoint copy() {
		return new KindPoint(posX,posY,kind);
	}
}
