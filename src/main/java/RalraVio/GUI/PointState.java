/*
 * Holds a point's visibility flag, its fixed anchor (initially the origin) and a short code.
 */
package RalraVio.GUI;

import java.awt.geom.Point2D;

/**
 * 描述点状态的类
 */
public class PointState {
    /**
     * 定位点是否可见
     */
    boolean visible;
    /**
     * 定位点的固定坐标
     */
    Point2D anchor = new Point2D.Double(0, 0);
    short code;

}
