/*
 * Contract with a single no-argument, no-result update method.
 */
package com.zalnovia.DCSHMI.Editor.canvas;

public interface Updatable
{
    void update();
}
