/*
 * Keeps a name-to-RunProperty table that is shared through getInstance. The table starts with two
 * RuntimeEnvironment objects, one built with true and one with false, under keys taken from RM.gs.
 * register adds or replaces entries, and find looks them up.
 */
package com.x3.RalraVio.RunEngine;

import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;

public class RunEnvironmentRegistry {
  private static RunEnvironmentRegistry instance = null;
  private HashMap environments = new HashMap();

  public RunEnvironmentRegistry() {
    environments.put(RM.
                     gs("带布局窗口运行环境"),
                     new com.zalnovia.DCSHMI.layout.RuntimeEnvironment(true));
    environments.put(RM.
                     gs("无布局窗口运行环境"),
                     new com.zalnovia.DCSHMI.layout.RuntimeEnvironment(false));
  }

  public static RunEnvironmentRegistry getInstance() {
    if (instance == null) {
      instance = new RunEnvironmentRegistry();
    }
    return instance;
  }

  public void register(RunProperty property) {
    // An entry whose name is already present is replaced.
    environments.put(property.getName(), property);
  }

  /**
   * Returns null for an unknown name.
   */
  public RunProperty find(String name) {
    return (RunProperty)environments.get(name);
  }
}
