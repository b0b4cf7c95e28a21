package RalraVio.GUI.Curve;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * Host of a curve view: bounds, curve set, scale, origin and redraw flag.
 */
public interface CurveViewHost {

    public Rectangle getBounds2();

     // 曲线设置
    public Span getCurveSet();
    public void  setCurveSet(Span span);

    /// 缩放比例
    public double getScale();

    /**
     * 设置绘制遍历属性
     * @param redraw boolean
     */
    public void setDirty(boolean redraw);

    /**
     * 设置显示原点
     * @param pt Point
     */
    public void setOrigin(Point pt);


}
