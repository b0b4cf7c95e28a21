/*
 * Supplies a list of points for a source over a start and width window.
 */
package RalraVio.GUI.Curve;

import java.util.ArrayList;

/**
 * 曲线绑定数据源对象
 *
 */
public interface CurveQueryProvider {
    public ArrayList getPoints(IndexedSource isource,long start,long width);
}
