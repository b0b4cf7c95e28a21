/*
 * Process-wide runtime host: initialize stores one container as current, apps maps names to
 * XRunTimeApplication objects for activeApp, and infoRecvPool holds InfoReciever listeners that
 * sendVar notifies.
 */
package com.x3.RalraVio.RunEngine;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JFrame;

public abstract class XRuntimeContainer {
  private static XRuntimeContainer current;

  public static void initialize(XRuntimeContainer c) {
    current = c;
  }

  public static XRuntimeContainer currentContainer() {
    return current;
  }

  protected Vector infoRecvPool = new Vector();
  protected HashMap apps = new HashMap();
  public JFrame getRunFrame() {
    // Delegates only when a different container is current; if none was initialized, or this one
    // is current, the base version returns null.
    if (current != null && current != this) {
      return current.getRunFrame();
    }
    return null;
  }

  public void activeApp(String appName, Object[] params) {
    XRunTimeApplication c = (XRunTimeApplication)apps.get(appName);
    // Unknown names are ignored silently.
    if (c != null) {
      c.activeApp(params);
    }
  }

  public void registerRAApp(String appName, XRunTimeApplication app) {
    apps.put(appName, app);
  }

  public void addinfoRecvPool(InfoReciever reciever) {
    infoRecvPool.add(reciever);
  }

  public void removeinfoRecvPool(InfoReciever reciever) {
    infoRecvPool.remove(reciever);
  }

  public void sendVar(String varName) {
    // Calls receivers in registration order, and a receiver added twice is called twice. Adding or
    // removing receivers inside onVariantSend makes the Vector iterator throw
    // ConcurrentModificationException.
    for (InfoReciever reciever : (Vector<InfoReciever>)infoRecvPool) {
      reciever.onVariantSend(varName);
    }
  }
}
