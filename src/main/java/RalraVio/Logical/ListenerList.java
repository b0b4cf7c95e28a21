/*
 * Holds value listeners, at most one per slot address, and can broadcast a clear to all of them.
 */
package RalraVio.Logical;

import java.util.ArrayList;

/**
 * 槽值变化监听器集合。
 */
public class ListenerList {
    protected ArrayList items = new ArrayList();

    /**
     * 添加一个值监听器。
     *
     * @param valueListener 值监听器
     * @return 成功则返回true
     */
    public boolean addListener(ValueListener valueListener) {
        for (Object anItem : items) {
            ValueListener listener = (ValueListener) anItem;
            // Addresses are compared with GridPosition.equals, so only block and slot matter and
            // the flag is ignored.
            if (listener.getAddress().equals(valueListener.getAddress())) {
                return false;
            }
        }
        items.add(valueListener);
        return true;
    }

    /**
     * 移除与给定地址关联的侦听器。
     *
     * @param addr 槽位址
     */
    public void removeByAddress(GridPosition addr) {
        for (Object anItem : items) {
            ValueListener listener = (ValueListener) anItem;
            if (listener.getAddress().equals(addr)) {
                items.remove(listener);
                return;
            }
        }
    }

    /**
     * 通知所有值监听器清除值。
     */
    public void clearAll() {
        // Each listener receives STATE_CLEAR with a null result but stays registered.
        for (Object anItem : items) {
            ValueListener listener = (ValueListener) anItem;
            listener.onChange(ValueListener.STATE_CLEAR, null);
        }
    }

    /**
     * 返回监听器数量。
     */
    public int count() {
        return items.size();
    }

    /**
     * 返回索引为index的监听器。
     */
    public ValueListener get(int index) {
        return (ValueListener) items.get(index);
    }
}
