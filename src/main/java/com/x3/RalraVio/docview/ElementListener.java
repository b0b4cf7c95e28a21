package com.x3.RalraVio.docview;

/**
 * Listens for changes of document elements.
 */
public interface ElementListener
{
    /**
     * Called to notify listeners when an element changed.
     */
    void onDocElementChanged(Object origSender, Object sender, String propName, String propType, Object oldVal, Object newVal);
}
