/*
 * Holds one value and notifies each registered ValueListener, in registration order, when setValue
 * receives a different reference.
 */
package com.zalnovia.DCSHMI.Runtime.debug;

import java.util.Vector;

/**
 * 值改变通知 值改变时通知所有监听者
 */
public class ValueObservable {
    private Object value = null;
    /**
     * 存储监听者 当value变化时会通过setValue来调用onValueChanged
     */
    public Vector listeners = new Vector();


    public interface ValueListener {
        public void onValueChanged(Object oldValue, Object newValue);
    }

    public void addListener(ValueListener l) {
        listeners.add(l);
    }

    public void setValue(Object oldValue, Object newValue) {

        // The check compares references, and the oldValue that listeners receive comes from the
        // caller, not from the stored value.
        if (value == newValue) {
            return;
        }

        value = newValue;

        for (ValueListener l : (Vector<ValueListener>) listeners) {
            l.onValueChanged(oldValue, newValue);
        }
    }
}
