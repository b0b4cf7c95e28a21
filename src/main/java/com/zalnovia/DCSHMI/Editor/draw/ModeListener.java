/*
 * Callback interface that receives the new mode value when the mode changes.
 */
package com.zalnovia.DCSHMI.Editor.draw;

public interface ModeListener {
   void onModeChanged(int mode);
}
