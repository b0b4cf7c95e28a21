/*
 * Base for the data of a single curve: keyed reads and writes, size, copy and nearest-value
 * lookup, plus two raw listener lists.
 */
package RalraVio.GUI.Curve;

import RalraVio.Base.ValueStats;

import java.util.Vector;

/**
 * 一条曲线上的数据
 */
public abstract class CurveDataModel implements ValueStats {
    /**
     * Raw Vector, so only fireCurveDataChanged's cast enforces the element type; adding a listener
     * twice makes it fire twice.
     */
    protected Vector observers = new Vector<>();
    /**
     * Range listeners are only stored here; nothing in this class calls them.
     */
    protected Vector limitchangeobservers = new Vector<>();

    /** 获取数据 **/
    public abstract double getData(Object k);

    /** 存储数据 **/
    public abstract void putData(Object k, double v);

    public abstract Object[] keySets();

    @Override
    public abstract CurveDataModel clone();

    public abstract void clear(); // 清空数据

    public abstract int size(); // 数据 长度

    /** 根据坐标拿数据 **/
    public Object getAt(int offset) {
        return null;
    }

    /** 取某个坐标附近的值 **/
    public abstract double nearValue(Object k, boolean ispositive);

    public void addDataChangeListner(CurveDataChanged cdc) {
        observers.add(cdc);
    }

    public void addCurveDataModelLimitChangeListner(RangeListener rr) {
        limitchangeobservers.add(rr);
    }

    /** 通知数据发生改变 **/
    public void fireCurveDataChanged() {
        // Listeners are called in the order they were added, on the caller's thread.
        for (Object o : observers) {
            ((CurveDataChanged) o).onDataChanged(this);
        }
    }
}
