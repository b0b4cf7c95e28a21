/*
 * Application that an XRuntimeContainer holds by name and starts through activeApp, which forwards
 * the caller's params unchanged.
 */
package com.x3.RalraVio.RunEngine;

public abstract class XRunTimeApplication {
  protected XRuntimeContainer parent;
  public XRunTimeApplication(XRuntimeContainer parent) {
    this.parent = parent;
  }
  public XRuntimeContainer getParent() {
    return this.parent;
  }
  public abstract void activeApp(Object[] params);
}
