package RalraVio.Logical;

import java.awt.geom.Point2D;

/**
 * 插入的办点的位置和绑定信息
 */
public class PointBinding {
    /**
     * Both fields are public; the constructor keeps the given references.
     */
    public Point2D point;
    public PortInfo binding;

    /**
     * 构造绑定点信息
     *
     * @param point   绑定点位置
     * @param binding 信息
     */
    public PointBinding(Point2D point, PortInfo binding) {
        this.point = point;
        this.binding = binding;
    }
}
