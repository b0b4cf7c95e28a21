/*
 * Wraps a raw list of points; size reports how many points are held and getPoint casts the entry
 * at the given index back to Point2D.
 */
package com.zalnovia.DCSHMI.Editor.design;

import java.awt.geom.Point2D;
import java.util.ArrayList;

public final class PointList
{

	private ArrayList points = new ArrayList();

	public void addPoint( Point2D pt )
	{
	}

	public int size()
	{
		return points.size();
	}

	public Point2D getPoint( int index )
	{
		return (Point2D) points.get( index );
	}

}
