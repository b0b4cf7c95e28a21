/*
 * Wraps a synchronized LinkedList as a queue of untyped objects that can be added at either end
 * and read or removed by position. Each single call locks the list, but a sequence of calls, such
 * as isEmpty followed by getFirst, does not run as one step.
 */
package com.zalnovia.hisjava.facade;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class MessageQueue {
    public List items = Collections.synchronizedList(new LinkedList());

    public MessageQueue() {
        items.clear();
    }

    public boolean isEmpty() {
        return (items.size() == 0);
    }

    public void addFirst(Object o) {
        items.add(0, o);
    }

    public int size() {
        return items.size();
    }

    public void addLast(Object o) {
        items.add(o);
    }

    public void removeFirst() {
        items.remove(0);
    }

    public Object getFirst() {
        return items.get(0);
    }

    public Object getLast() {
        return items.get(items.size() - 1);
    }


    /**
     * Returns null for an out-of-range index, whereas getFirst, getLast and removeAt throw
     * instead.
     */
    public Object getAt(int n) {
        if ((n >= 0) && (n <= items.size() - 1)) return items.get(n);
        return null;
    }


    public void removeAt(int n) {
        items.remove(n);
    }

    public void clearAll() {
        try {
            items.clear();
        } catch (Exception ex) {
        }
    }
}
