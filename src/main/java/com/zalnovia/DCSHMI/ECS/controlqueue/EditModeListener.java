/*
 * Callback for components that react when sequence editing starts or stops.
 */
package com.zalnovia.DCSHMI.ECS.controlqueue;

public interface EditModeListener {
  void onEditModeChanged(boolean editing);
}
