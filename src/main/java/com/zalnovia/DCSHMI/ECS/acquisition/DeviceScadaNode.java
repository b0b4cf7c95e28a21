/*
 * Exposes one device slot, identified by its parent ID and indexInDpu, as a ConfigurableObject
 * whose point lists come from tables fetched with JRDBSet getTable(21, ...). Each count method
 * scans one table and counts records whose DPU ID equals GetParentID() and whose NoInDPU equals
 * indexInDpu. The matching array method calls that count to size its array, then rescans the same
 * table and fills entries in table order. The pairs are getFlagCount/getGroups on 2105,
 * getGroupCount/getSlots on 2106 (joined with 2108), getSlotCount/getRules on 2107 and
 * getRuleCount/getItems on 2108, while matchAt fetches a single record by key. indexInDpu must be
 * set before any of these run.
 */
package com.zalnovia.DCSHMI.ECS.acquisition;

import RalraVio.World.model.core.ConfigurableObject;
import RalraVio.World.model.core.PropertyDef;
import RalraVio.World.model.property.ControlProperty;
import RalraVio.World.model.property.FlagProperty;
import RalraVio.World.model.property.PinProperty;
import RalraVio.World.model.property.UnitProperty;

import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_Analog;
import com.zalnovia.realdb.record.Record_SCADA_Digit;
import com.zalnovia.realdb.record.Record_SCADA_Pulse;
import com.zalnovia.realdb.record.Record_SCADA_Relay;
import com.zalnovia.realdb.record.TableRecord;
import com.zalnovia.toolkits.utils.RM;

import java.util.HashMap;

import javax.swing.ImageIcon;

public class DeviceScadaNode extends ConfigurableObject {

	/**
	 * Position of this node within its parent DPU; together with the parent ID it selects which
	 * table records belong to the node and decides equality.
	 */
	public int indexInDpu;

	public DeviceScadaNode(PropertyDef config) {
		super(config);

	}

	@Override
	public boolean equals(Object o) {
		// Two nodes are equal when both parent ID and indexInDpu match, whatever else their
		// configuration holds; for example, two nodes with parent 3 and index 2 are equal.
		if (!(o instanceof DeviceScadaNode))
			return false;
		boolean equal = false;

		if (m_iParentID == ((DeviceScadaNode) o).GetParentID()
				&& indexInDpu == ((DeviceScadaNode) o).indexInDpu)
			equal = true;

		return equal;
	}

	public static PropertyDef createDefaultConfig() {
		PropertyDef config = new PropertyDef();
		config.kind = 0;
		config.name = RM.gs("装置");
		config.key = "RTU";
		config.readOnly = true;
		config.searchable = true;
		config.hidden = true;

		config.primary = true;
		config.aliases = new String[1];
		config.aliases[0] = "UNITGROUP";

		config.enabled = true;
		// A throwaway instance with a null config is built only to reach the class, so getResource
		// resolves "equip.gif" relative to this class's package.
		config.icon = new ImageIcon(new DeviceScadaNode(null).getClass()
				.getResource("equip.gif"));

		return config;
	}

	@Override
	public int getFlagCount() {
		// 获取模拟量个数.
		int count = 0;
		int id = GetGlobalID();
		int devId = GetParentID();
		DBTable tb;
		TableRecord tr = null;
		Record_SCADA_Analog rm = null;
		TableRecord[] records = null;
		tb = JRDBSet.getInstance().getTable(21, 2105);
		records = tb.getRecord();
		for (int i = 0; i < records.length; i++) {
			rm = (Record_SCADA_Analog) records[i];
			if (rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu)
				count++;
		}

		return count;

	}

	@Override
	public UnitProperty[] getGroups() {
		// 获取模拟量
		int count = getFlagCount();
		// Zero matches yield null rather than an empty array, so callers must check for null.
		if (count == 0)
			return null;

		int devId = GetParentID();

		// The array size comes from the count's own scan, so the fill loop below relies on the
		// table holding the same matching records across both scans.
		UnitProperty[] ps = new UnitProperty[count];
		int idx = 0;
		DBTable tb;
		TableRecord tr = null;
		Record_SCADA_Analog rm = null;
		TableRecord[] records = null;
		tb = JRDBSet.getInstance().getTable(21, 2105);
		records = tb.getRecord();
		int id = GetGlobalID();
		for (int i = 0; i < records.length; i++) {
			rm = (Record_SCADA_Analog) records[i];
			if (rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu) {
				ps[idx] = new UnitProperty();
				ps[idx].type = rm.get_iType();
				ps[idx].id32 = rm.key();
				ps[idx].desc = rm.get_strName();
				ps[idx].unit = rm.get_strUnit();
				ps[idx].name = rm.get_strID();
				ps[idx].flag = rm.get_lFlag();
				idx++;
			}

		}

		return ps;
	}

	@Override
	public int getGroupCount() {
		// 获取状态量个数.
		int count = 0;
		int id = GetGlobalID();
		int devId = GetParentID();
		DBTable tb;
		TableRecord tr = null;
		Record_SCADA_Digit rm = null;
		TableRecord[] records = null;
		tb = JRDBSet.getInstance()
				.getTable(21, 2106);
		records = tb.getRecord();
		for (int i = 0; i < records.length; i++) {
			rm = (Record_SCADA_Digit) records[i];
			if (rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu)
				count++;
		}

		return count;
	}

	@Override
	public ControlProperty[] getSlots() {
		// 获取状态量
		int count = getGroupCount();
		if (count == 0)
			return null;
		int devId = GetParentID();
		ControlProperty[] ps = new ControlProperty[count];
		int idx = 0;
		DBTable tb;
		DBTable tyx;

		TableRecord tr = null;
		Record_SCADA_Digit rm = null;
		TableRecord[] records = null;
		tb = JRDBSet.getInstance()
				.getTable(21, 2106);
		tyx = JRDBSet.getInstance()
				.getTable(21, 2108);
		// Builds a reverse index from each relay's YX id to that relay's key, skipping relays
		// whose YX id is 0; if two relays point at the same YX id, the later one in table order
		// wins.
		HashMap tiamap = new HashMap();
		records = tyx.getRecord();
		Record_SCADA_Relay rela;
		for (int i = 0; i < records.length; i++) {
			rela = (Record_SCADA_Relay) records[i];
			if (rela.get_ulYXID32() != 0)
				tiamap.put(rela.get_ulYXID32(), rela.key());
		}

		records = tb.getRecord();
		int id = GetGlobalID();
		for (int i = 0; i < records.length; i++) {
			rm = (Record_SCADA_Digit) records[i];
			if (rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu) {
				ps[idx] = new ControlProperty();
				ps[idx].type = rm.get_iType();
				ps[idx].id32 = rm.key();
				ps[idx].desc = rm.get_strName();
				ps[idx].name = rm.get_strID();
				ps[idx].flag = rm.get_lFlag();
				// Each digit point looks itself up by its own key. For example, a relay with key 7
				// and YX id 42 gives the digit record keyed 42 a controlPoint of 7, while points
				// that no relay references keep controlPoint unchanged.
				Integer val = (Integer) tiamap.get(ps[idx].id32);
				if (val != null) {
					ps[idx].controlPoint = val.intValue();

				}
				idx++;
			}

		}
		return ps;
	}

	@Override
	public int getSlotCount() {
		// 获取脉冲个数.
		int count = 0;
		int id = GetGlobalID();
		int devId = GetParentID();
		DBTable tb;
		TableRecord tr = null;
		Record_SCADA_Pulse rm = null;
		TableRecord[] records = null;
		tb = JRDBSet.getInstance()
				.getTable(21, 2107);
		records = tb.getRecord();
		for (int i = 0; i < records.length; i++) {
			rm = (Record_SCADA_Pulse) records[i];
			if (rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu)
				count++;
		}

		return count;
	}

	@Override
	public FlagProperty[] getRules() {
		// 获取脉冲量
		int count = getSlotCount();
		if (count == 0)
			return null;

		FlagProperty[] ps = new FlagProperty[count];
		int idx = 0;
		int devId = GetParentID();
		DBTable tb;
		TableRecord tr = null;
		Record_SCADA_Pulse rm = null;
		TableRecord[] records = null;
		tb = JRDBSet.getInstance()
				.getTable(21, 2107);
		records = tb.getRecord();
		int id = GetGlobalID();
		for (int i = 0; i < records.length; i++) {
			rm = (Record_SCADA_Pulse) records[i];
			if (rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu) {
				ps[idx] = new FlagProperty();
				// Pulse records put their type into ordinal rather than into a type field as the
				// other point kinds do.
				ps[idx].ordinal = rm.get_iType();
				ps[idx].id32 = rm.key();
				ps[idx].desc = rm.get_strName();
				ps[idx].name = rm.get_strID();
				ps[idx].flag = rm.get_lFlag();
				idx++;
			}

		}

		return ps;
	}

	@Override
	public int getRuleCount() {
		// 获取Relay记录个数.
		int count = 0;
		int id = GetGlobalID();
		DBTable tb;
		TableRecord tr = null;
		Record_SCADA_Relay rm = null;
		TableRecord[] records = null;
		tb = JRDBSet.getInstance().getTable(21, 2108);
		int devId = GetParentID();
		records = tb.getRecord();
		for (int i = 0; i < records.length; i++) {
			rm = (Record_SCADA_Relay) records[i];
			if (rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu)
				count++;
		}

		return count;
	}

	@Override
	public PinProperty[] getItems() {
		// 获取Relay记录
		int count = getRuleCount();
		if (count == 0)
			return null;

		PinProperty[] ps = new PinProperty[count];
		int idx = 0;

		int devId = GetParentID();
		DBTable tb;
		TableRecord tr = null;
		Record_SCADA_Relay rm = null;
		TableRecord[] records = null;
		tb = JRDBSet.getInstance().getTable(21, 2108);
		records = tb.getRecord();
		int id = GetGlobalID();
		for (int i = 0; i < records.length; i++) {
			rm = (Record_SCADA_Relay) records[i];
			if (rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu) {
				ps[idx] = new PinProperty();
				ps[idx].type = rm.get_iType();
				ps[idx].id32 = rm.key();
				ps[idx].desc = rm.get_strName();
				ps[idx].name = rm.get_strID();
				// Relay entries carry the YX id they report back on, the same value getSlots uses
				// to link digit points to relays; no flag is copied here.
				ps[idx].retYX = rm.get_ulYXID32();

				idx++;
			}

		}
		return ps;
	}

	@Override
	public Object matchAt(int index, int key) {
		// index selects the table: 0 is analog (2105), 1 is digit (2106) and 2 is relay (2108);
		// any other index returns null, and no index reaches the pulse table 2107.
		if (index == 0) {
			DBTable tb = JRDBSet.getInstance().getTable(21, 2105);
			Record_SCADA_Analog rm = (Record_SCADA_Analog) tb.findByKey(key);

			int devId = GetParentID();
			// A record found by key is still rejected unless it belongs to this node's parent and
			// slot, so a key from another device gives null.
			if (rm != null && rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu)
				return rm;
		} else if (index == 1) {
			DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
			Record_SCADA_Digit rm = (Record_SCADA_Digit) tb.findByKey(key);
			int devId = GetParentID();
			if (rm != null && rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu)
				return rm;
		} else if (index == 2) {
			DBTable tb = JRDBSet.getInstance().getTable(21, 2108);
			Record_SCADA_Relay rm = (Record_SCADA_Relay) tb.findByKey(key);
			int devId = GetParentID();
			if (rm != null && rm.get_lDPUID() == devId && rm.get_iNoInDPU() == indexInDpu)
				return rm;
		}

		return null;

	}
}
