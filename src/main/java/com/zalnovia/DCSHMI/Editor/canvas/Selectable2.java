/*
 * Contract for objects whose selected state is set by a boolean.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

public interface Selectable2
{
    void setSelected(final boolean b);
}
