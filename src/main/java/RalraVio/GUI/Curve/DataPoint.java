package RalraVio.GUI.Curve;

import java.awt.Point;

/**
 * 表示一个数据点，包含时间戳、数值以及在屏幕上的坐标
 */
public class DataPoint {
    public long time;      // 时间戳
    public double value;   // 值
    public int screenX;    // 在屏幕上的X坐标
    public int screenY;    // 在屏幕上的Y坐标

    public DataPoint(long time, double value) {
        this.time = time;
        this.value = value;
    }

    /**
     * 设置点在屏幕上的位置
     */
    public void setScreenPos(int x, int y) {
        this.screenX = x;
        this.screenY = y;
    }

    /**
     * 检查给定的坐标(x,y)是否在此点的容差范围内
     * @param x x坐标
     * @param y y坐标
     * @param radius 半径（容差）
     * @return 是否在范围内
     */
    public boolean isWithinRadius(int x, int y, int radius) {
        // The boundary is inclusive. An offset of (3,4) with radius 5 counts as within.
        return Math.sqrt((x - screenX) * (x - screenX) + (y - screenY) * (y - screenY)) <= radius;
    }

    /**
     * 重载版本，接受Point对象
     */
    public boolean isWithinRadius(Point p, int radius) {
        return isWithinRadius(p.x, p.y, radius);
    }
}
