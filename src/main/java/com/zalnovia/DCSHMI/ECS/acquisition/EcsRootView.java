/*
 * Root node of the acquisition-system tree: createDescriptor builds its editable, visible
 * PropertyDef keyed ROOT, and the node shows the same localized name as its text.
 */
package com.zalnovia.DCSHMI.ECS.acquisition;

import com.zalnovia.toolkits.utils.RM;

import javax.swing.ImageIcon;

import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.PropertyDef;

public class EcsRootView extends ConfigurableObject{
	public EcsRootView(PropertyDef des) {
		super(des);
		typeName = RM.gs("采集系统是由RTU和各种装置构成的数据采集系统，用于....");
	}

	public static PropertyDef createDescriptor() {
		PropertyDef def = new PropertyDef();
		def.kind = 0;
		def.name = RM.gs("采集系统");
		def.readOnly = false;
		def.searchable = false;
		def.hidden = false;
		def.primary = false;
		def.key = "ROOT"; // 根节点。
		// The icon is looked up next to this class; the view built with a null descriptor only
		// serves to get the class.
		def.icon = new ImageIcon(new EcsRootView(null).getClass().getResource("ecsmainview.png")); // 设置图标。
		return def;
	}

	@Override
	public String toString() {
		return RM.gs("采集系统");
	}

	@Override
	public Object matchAt(int x, int y) {
		return null;
	}
}
