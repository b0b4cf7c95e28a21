/*
 * Lists eleven KPI metrics for one network node chosen by setNodeId: CPU, memory, disk and eight
 * network interfaces, all named after the node's record in table (1, 101). The id must be set
 * before getGroups is called, because with the default 0 it looks up key 0. An absent record makes
 * getGroups return null.
 */
package com.zalnovia.DCSHMI.DCS.tree;

import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.PropertyDef;
import RalraVio.World.model.property.UnitProperty;

import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.SE.KpiIds;
import com.zalnovia.toolkits.utils.RM;

import javax.swing.ImageIcon;

public class NetNodeMetricsNode extends ConfigurableObject {
	public NetNodeMetricsNode(PropertyDef config) {
		super(config);
	}

	/**
	 * Key of the network node in table (1, 101), and also the high part of every metric id built
	 * below.
	 */
	int nodeId = 0; // 记录目标ID

	// / 创建node配置信息
	public static PropertyDef createConfig() {
		PropertyDef pd = new PropertyDef();
		pd.kind = 1;
		pd.name = "IO板卡";
		pd.key = RM.gs("DPU");

		pd.icon = new ImageIcon(new SystemNode(null).getClass().getResource(
				"board.png"));
		pd.readOnly = true;
		pd.searchable = true; // 可搜索的

		return pd;
	}

	@Override
	public UnitProperty[] getGroups() {
		Record_SYSTEM_NetNode d2 = (Record_SYSTEM_NetNode) JRDBSet.getInstance()
				.getTable(1, 101).findByKey(nodeId);
		if (d2 == null)
			return null;
		String name = d2.get_strName();

		UnitProperty[] pp = new UnitProperty[11];
		pp[0] = new UnitProperty();
		pp[0].type = 0;
		// CPU, memory and disk ids put the node id above the low byte, so nodeId 2 gives 512 plus
		// the KPI type.
		pp[0].id32 = (nodeId << 8) + KpiIds.cpuType;
		pp[0].desc = name + RM.gs("_CPU指标");
		pp[0].unit = "";
		pp[0].name = name + "_cpu";
		pp[0].flag = 0;

		pp[1] = new UnitProperty();
		pp[1].type = 0;
		pp[1].id32 = (nodeId << 8) + KpiIds.memType;
		pp[1].desc = name + RM.gs("_内存指标");
		pp[1].unit = "";
		pp[1].name = name + "_memory";
		pp[1].flag = 0;

		pp[2] = new UnitProperty();
		pp[2].type = 0;
		pp[2].id32 = (nodeId << 8) + KpiIds.diskType;
		pp[2].desc = name + RM.gs("_磁盘指标");
		pp[2].unit = "";
		pp[2].name = name + "_disk";
		pp[2].flag = 0;

		// Eight fixed network slots, numbered 1 to 8 in names and descriptions but 0 to 7 in the
		// ids.
		for (int i = 0; i < 8; i++) {
			pp[3 + i] = new UnitProperty();
			pp[3 + i].type = 0;
			// nodeId shifted 16 bits plus i, as the net KPI task writes it. nodeId 2 gives 131072
			// for net 1 and 131073 for net 2.
			pp[3 + i].id32 = (nodeId << 16) + i;
			pp[3 + i].desc = name + RM.gs("_网络") + (i + 1)
					+ RM.gs("指标");
			pp[3 + i].unit = "";
			pp[3 + i].name = name + "_net_" + (i + 1);
			pp[3 + i].flag = 0;
		}

		return pp;
	}

	@Override
	public Object matchAt(int kind, int id) {
		return null;
	}

	public void setNodeId(int id) {
		nodeId = id;
	}

	public int getNodeId() {
		return nodeId;
	}
}
