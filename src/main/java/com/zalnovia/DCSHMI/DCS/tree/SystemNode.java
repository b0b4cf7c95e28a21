/*
 * Root node of the tree, keyed ROOT, visible, editable and not searchable, with no point matching.
 * The other nodes load their icons through this class's resources.
 */
package com.zalnovia.DCSHMI.DCS.tree;

import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.PropertyDef;

import com.zalnovia.toolkits.utils.RM;

import javax.swing.ImageIcon;

public class SystemNode extends ConfigurableObject {
	public SystemNode(PropertyDef config) {
		super(config);
		typeName = RM.gs("系统由控制器、I/O模块、各种装置仪表、网络设备组成的分布式自动化系统");
	}

	// / 创建node配置信息
	public static PropertyDef createConfig() {
		PropertyDef pd = new PropertyDef();
		pd.kind = 0;
		pd.name = RM.gs("系统");
		pd.readOnly = false;
		pd.searchable = false;
		pd.hidden = false;
		pd.primary = false;
		pd.key = "ROOT";
		pd.icon = new ImageIcon(new SystemNode(null).getClass().getResource(
				"root.png"));

		return pd;
	}

	/**
	 * Returns the localized system name, whatever config was passed in.
	 */
	@Override
	public String toString() {
		return RM.gs("系统");
	}

	@Override
	public Object matchAt(int kind, int id) {
		return null;
	}
}
