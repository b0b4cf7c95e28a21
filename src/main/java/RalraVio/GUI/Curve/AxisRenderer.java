/*
 * Rendering hooks for an axis: a background pass and a pass drawing stripes between two points.
 */
package RalraVio.GUI.Curve;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;

public interface AxisRenderer {

    /*
      绘制坐标轴上的背景
    */
    public boolean drawBase(Graphics2D g2d,Point2D p1,Point2D p2);

    //分隔坐标轴空间
    public boolean drawStripes(Graphics2D g2d,int viewLength,Color forecolor,Point2D p1,Point2D p2);
}
