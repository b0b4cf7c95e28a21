/*
 * A mutable 3D point; copy returns a new point with the same coordinates.
 */
package RalraVio.Base;

public class Point3D {
	public double coordX,coordY,coordZ;
	public Point3D(double x,double y,double z) {
		coordX = x;
		coordY = y;
		coordZ = z;
	}
	
	public Point3D copy() {
		return new Point3D(coordX,coordY,coordZ);
	}
}
