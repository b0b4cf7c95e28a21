/*
 * Callback interface through which XRuntimeContainer.sendVar hands a variable name to each
 * registered listener.
 */
package com.x3.RalraVio.RunEngine;

public interface InfoReciever {
  void onVariantSend(String varName);
}
