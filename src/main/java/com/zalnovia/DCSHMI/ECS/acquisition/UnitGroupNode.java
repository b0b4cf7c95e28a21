/*
 * Unit-group node, built by EcsWorld from each IO-group record with the record's key and name. Its
 * template names the type "UNITGROUP" and uses the equipment-group name as its key. matchAt always
 * returns null.
 */
package com.zalnovia.DCSHMI.ECS.acquisition;

import RalraVio.World.model.core.PropertyDef;

import com.zalnovia.toolkits.utils.RM;

import javax.swing.ImageIcon;

public class UnitGroupNode extends RalraVio.World.model.core.ConfigurableObject {
    public UnitGroupNode(PropertyDef aProp) {
        super(aProp);
    }


    public static PropertyDef createTemplate() {
      PropertyDef def = new PropertyDef();
      def.kind = 0;
      def.name = "UNITGROUP";
      def.key = RM.gs("ECS装置组");
      def.icon = new ImageIcon(new UnitGroupNode(null).getClass().getResource("group.gif"));
      return def;
    }

    @Override
    public Object matchAt(int x,int y) {
        return null;
    }
}
