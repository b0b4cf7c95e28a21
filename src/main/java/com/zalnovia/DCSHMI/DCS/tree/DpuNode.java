package com.zalnovia.DCSHMI.DCS.tree;

import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.PropertyDef;
import RalraVio.World.model.property.UnitProperty;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SYSTEM_NetNode;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.SE.KpiIds;
import com.zalnovia.toolkits.utils.RM;

import javax.swing.ImageIcon;

public class DpuNode extends ConfigurableObject {
	public DpuNode(PropertyDef config) {
		super(config);
	}

	// / 创建ldpu node配置信息
	public static PropertyDef createConfig() {
		PropertyDef pd = new PropertyDef();
		pd.kind = 1;
		pd.name = "DPU";
		pd.key = RM.gs("系统");
		pd.icon = new ImageIcon(new SystemNode(null).getClass().getResource(
				"ldpu.png"));
		pd.readOnly = true;
		pd.searchable = true; // 可搜索的
		return pd;
	}

	/**
	 * Lists eleven metric points for every record in table 1/101, not only this DPU. An empty
	 * table gives an empty array, not null.
	 */
	@Override
	public UnitProperty[] getGroups() {
		int i, j;
		TableRecord[] res;
		DBTable tb = JRDBSet.getInstance().getTable(1, 101);
		res = tb.getRecord();
		String name = null;
		// 每个节点 11 项: CPU、内存、磁盘各 1 项, 网络 8 项
		UnitProperty[] pp = new UnitProperty[11 * res.length];
		int idx = 0;
		for (i = 0; i < res.length; i++) {
			Record_SYSTEM_NetNode d2 = (Record_SYSTEM_NetNode) res[i];
			name = d2.get_strName();

			// idx always equals i, so metric k of node i sits at i * 11 + k.
			j = idx * 11 + 0;
			pp[j] = new UnitProperty();
			pp[j].type = 0;
			// Metric ids are those the node's KPI tasks write: the node id above the low byte and
			// the KPI type in it. For ID32 = 1 these are 260, 261 and 262.
			pp[j].id32 = (d2.get_ID32() << 8) + KpiIds.cpuType;
			pp[j].desc = name + RM.gs("_CPU指标");
			pp[j].unit = "";
			pp[j].name = name + "_cpu";
			pp[j].flag = 0;

			j++;
			pp[j] = new UnitProperty();
			pp[j].type = 0;
			pp[j].id32 = (d2.get_ID32() << 8) + KpiIds.memType;
			pp[j].desc = name + RM.gs("_内存指标");
			pp[j].unit = "";
			pp[j].name = name + "_memory";
			pp[j].flag = 0;

			j++;
			pp[j] = new UnitProperty();
			pp[j].type = 0;
			pp[j].id32 = (d2.get_ID32() << 8) + KpiIds.diskType;
			pp[j].desc = name + RM.gs("_磁盘指标");
			pp[j].unit = "";
			pp[j].name = name + "_disk";
			pp[j].flag = 0;

			for (j = 0; j < 8; j++) {
				pp[idx * 11 + j + 3] = new UnitProperty();
				pp[idx * 11 + j + 3].type = 0;
				// The node id shifted 16 bits plus j, as the net KPI task writes it. With ID32 = 1,
				// net 1 is 65536 and net 8 is 65543.
				pp[idx * 11 + j + 3].id32 = (d2.get_ID32() << 16) + j;
				pp[idx * 11 + j + 3].desc = name
						+ RM.gs("_网络") + (j + 1)
						+ RM.gs("指标");
				pp[idx * 11 + j + 3].unit = "";
				pp[idx * 11 + j + 3].name = name + "_net_" + (j + 1);
				pp[idx * 11 + j + 3].flag = 0;
			}
			idx++;
		}
		return pp;
	}

	@Override
	public Object matchAt(int kind, int id) {
		return null;
	}
}
