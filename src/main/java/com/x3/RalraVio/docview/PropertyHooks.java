/*
 * Hooks around a property change; ManagedDocument implements all six as empty methods, calls
 * onPropChanged from ppPropChangedNotify when there is no notifier and autoNotify is off, and
 * calls onPropAfterChange from fireRemoved.
 */
package com.x3.RalraVio.docview;

/**
 * Defines hooks for property changes.
 */
public interface PropertyHooks
{
    void onPropBeforeChange(Object element, Object byCaller);
    void onPropChangeRequested(Object element, Object changedElement, Object byCaller, boolean autoNotify);
    void onPropAfterChange(Object element, Object byCaller);
    void onPropValidate(Object element, Object byCaller, Object paras, boolean autoNotify);
    void onPropChanged(Object element, Object changedElement, String name, String type, Object paras);
    void onPropArrayChanged(Object element, Object[] changedElement, String name, String type, Object paras);
}
