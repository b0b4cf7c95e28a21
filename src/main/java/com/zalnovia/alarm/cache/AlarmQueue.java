/*
 * Keeps alarm events in an ordered list that can be added to and taken from at either end, by
 * index or by value. Each method that touches the list enters the CriticalSection first and leaves
 * it afterwards, except isEmpty and size. The list and the lock are public, and AlarmTableModel
 * reads items directly without entering the lock.
 */
package com.zalnovia.alarm.cache;

import com.zalnovia.alarm.model.AlarmEvent;
import com.zalnovia.toolkits.utils.CriticalSection;

import java.util.LinkedList;

public class AlarmQueue {
    public CriticalSection lock = null;
    public LinkedList items = new LinkedList();

    public AlarmQueue() {
        this.items.clear();
        this.lock = new CriticalSection();
    }

    /**
     * Reads the size without entering the lock, so an add or remove on another thread can change
     * the answer right after it is returned.
     */
    public boolean isEmpty() {
        return this.items.size() == 0;
    }

    public void addFirst(AlarmEvent event) {
        this.lock.enter();
        this.items.add(0, event);
        this.lock.leave();
    }

    public int size() {
        return this.items.size();
    }

    public void addLast(AlarmEvent event) {
        this.lock.enter();
        this.items.add(event);
        this.lock.leave();
    }

    /**
     * On an empty queue the index becomes -1 and the list throws. The finally block still leaves
     * the lock before the exception propagates.
     */
    public AlarmEvent removeLast() {
        this.lock.enter();
        try {
            return (AlarmEvent)this.items.remove(this.items.size() - 1);
        } finally {
            this.lock.leave();
        }
    }

    public boolean remove(Object item) {
        int index = 0;
        this.lock.enter();
        boolean removed = this.items.remove(item);
        this.lock.leave();
        return removed;
    }

    public void removeFirst() {
        this.lock.enter();
        this.items.remove(0);
        this.lock.leave();
    }

    public AlarmEvent peekFirst() {
        this.lock.enter();
        try {
            return (AlarmEvent)this.items.get(0);
        } finally {
            this.lock.leave();
        }
    }

    public AlarmEvent peekLast() {
        this.lock.enter();
        AlarmEvent event = (AlarmEvent)this.items.get(this.items.size() - 1);
        this.lock.leave();
        return event;
    }

    /**
     * An index outside the list gives null instead of throwing. With three events, index 3 or -1
     * returns null.
     */
    public AlarmEvent get(int index) {
        AlarmEvent event = null;
        this.lock.enter();
        if (index >= 0 && index <= this.items.size() - 1) {
            event = (AlarmEvent)this.items.get(index);
        }

        this.lock.leave();
        return event;
    }

    public void removeAt(int index) {
        this.lock.enter();
        try {
            this.items.remove(index);
        } finally {
            this.lock.leave();
        }
    }

    public void clear() {
        this.lock.enter();
        this.items.clear();
        this.lock.leave();
    }
}
