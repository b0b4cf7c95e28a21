/*
 * Tree node for the equipment-group view. Its template has kind 1 and key "ROOT", and
 * UnitGroupNode's template uses this template's name as its own key. matchAt always returns null.
 */
package com.zalnovia.DCSHMI.ECS.acquisition;

import RalraVio.World.model.core.PropertyDef;

import com.zalnovia.toolkits.utils.RM;

import javax.swing.ImageIcon;

public class EquipGroupNode extends RalraVio.World.model.core.ConfigurableObject {
  public EquipGroupNode(PropertyDef aProp) {
    super(aProp);
    typeName = RM.gs("从装置组角度观察数据");
  }

  public static PropertyDef createTemplate() {
    PropertyDef def = new PropertyDef();
    def.kind = 1;
    def.name = RM.gs("ECS装置组");
    def.readOnly = false;
    def.searchable = false;
    def.hidden = false;
    def.primary = false;
    def.key = "ROOT";
    // A throwaway instance built with a null template only supplies the class for resource lookup,
    // so equipgroupview.gif must sit in this class's package.
    def.icon = new ImageIcon(new EquipGroupNode(null).getClass().getResource(
        "equipgroupview.gif"));
    return def;
  }

  @Override
  public String toString() {
    return RM.gs("装置组");
  }

  @Override
  public Object matchAt(int x,int y) {
        return null;
  }
}
