/*
 * Eagerly created singleton that owns the one RControlManager; creating it at class load also
 * constructs an RControlMonitor, and init must be called to load the manager's settings before
 * controls are used.
 */
package com.zalnovia.DCSHMI.SCADA;

import com.zalnovia.DCSHMI.SCADA.Modules.RControl.DualRControl.RControlMonitor;
import com.zalnovia.DCSHMI.SCADA.Modules.RControl.RControlManager;

public final class RControlHolder {
  private RControlHolder() {
        new RControlMonitor();
  }

  /**
   * get
   *
   * @return RControlHolder
   */
  public static RControlHolder getInstance() {
    return instance;
  }

  public static void init(){
    instance.manager.loadConfig();
  }

  public RControlManager getManager() {
    return instance.manager;
  }

  private static RControlHolder instance = new RControlHolder();
  private RControlManager manager = new RControlManager();
}
