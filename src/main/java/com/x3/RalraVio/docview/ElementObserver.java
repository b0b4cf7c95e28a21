package com.x3.RalraVio.docview;

/**
 * Observes state changes of a document.
 */
public interface ElementObserver
{
    /**
     * ManagedDocument passes 2 from markModified and 1 from clearModified.
     */
    void onStateChanged(int newState);
    void onItemAdded(Object item);
    void onItemsAdded(Object[] items);
    void onItemRemoved(Object item);
    void onItemsRemoved(Object[] items);
}
