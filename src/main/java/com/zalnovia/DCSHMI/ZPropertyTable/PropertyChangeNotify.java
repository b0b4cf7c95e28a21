/*
 * Callback contract for property edits, passing the edited instance, class, field and property
 * names, old value and whether a property table made the change, plus access to a meta object and
 * constraint hook.
 */
package com.zalnovia.DCSHMI.ZPropertyTable;

import RalraVio.Base.InternalPropConstraintHook;

/**
 * <p>Title: PropertyChangeNotify</p>
 * <p>Description: 属性变更通知</p>
 */
public interface PropertyChangeNotify {
    public void ppPropChangedNotify(Object instance,
                                    Object clz, String fieldName,
                                    String propName, Object oldValue,
                                    boolean isPropTbl);

    public Object GetMetaObj();

    /**
     * 属性变量的约束条件
     * @return InternalPropConstraintHook
     */
    public InternalPropConstraintHook getPropConstraitHook();
}
