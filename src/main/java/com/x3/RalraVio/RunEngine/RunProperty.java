/*
 * Base for named run settings: it holds a name and a view type and leaves the tree builder to
 * subclasses. The three permission checks allow everything unless a subclass overrides them.
 */
package com.x3.RalraVio.RunEngine;

import RalraVio.Base.XProperty;

public abstract class RunProperty
implements XProperty {
  private String name = "";
  /**
   * Starts as ViewType.CASCADE (0).
   */
  protected int type = ViewType.CASCADE;

  public RunProperty() {
  }

  public abstract TreeNodeBuilder getTreeBuilder();

  public int getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setName(String name) {
    this.name = name;
  }
  public boolean isCloseAllowed(String messageId) {
    return true;
  }
  public boolean isSaveAllowed(String messageId) {
    return true;
  }
  public boolean isEditAllowed(String messageId) {
    return true;
  }


}
