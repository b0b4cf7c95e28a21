/*
 * Presents one IO board of a DPU as a tree node and lists the SCADA points that belong to it. A
 * point belongs when its DPU id equals this node's parent id and its number in the DPU equals
 * noInDpu, so setNoInDpu must be called before any listing or lookup. Each builder first calls a
 * count method to size its array, then rescans the same table. Analog points (21, 2105) feed
 * getGroups, status points (2106) feed getSlots, pulse points (2107) feed getRules and relays
 * (2108) feed getItems. matchAt applies the same ownership test to a single record fetched by key.
 */
package com.zalnovia.DCSHMI.DCS.tree;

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

public class IoBoardNode extends ConfigurableObject {
	public IoBoardNode(PropertyDef config) {
		super(config);
	}

	/**
	 * Two board nodes are equal only when the base comparison holds and they also carry the same
	 * board number.
	 */
	@Override
	public boolean equals(Object node) {
		if (!super.equals(node))
			return false;
		if (noInDpu == ((IoBoardNode) node).noInDpu)
			return true;
		else
			return false;
	}

	/**
	 * Board number within the parent DPU. It stays 0 until setNoInDpu runs, and every query's
	 * ownership filter compares it with each record's iNoInDPU.
	 */
	public int noInDpu; // 指示第几号IO板卡

	public void setNoInDpu(int no) {
		noInDpu = no;
	}

	// / 创建node配置信息
	public static PropertyDef createConfig() {
		PropertyDef pd = new PropertyDef();
		pd.kind = 0;
		pd.name = RM.gs("IO板卡");
		pd.key = "DPU"; // 指示可以挂载的装置编号

		pd.icon = new ImageIcon(new SystemNode(null).getClass().getResource(
				"board.png"));
		pd.readOnly = true; // 不可修改属性
		pd.searchable = true; // 是可搜索
		pd.hidden = true;
		pd.primary = true; // 是主节点
		pd.enabled = true;

		return pd;
	}

	// / 管理所有的设备点属性
	@Override
	public int getFlagCount() {
		// Counts analog points on this board, and getGroups uses the count as its array length.
		// For board 3 under DPU 5, a record with DPU id 5 and number 3 counts, while one with DPU
		// id 5 and number 2 does not.
		int cnt = 0;
		int targetDpuId;
		this.GetGlobalID();
		targetDpuId = this.GetParentID();
		DBTable tb = JRDBSet.getInstance().getTable(21, 2105);
		TableRecord[] res = null;
		res = tb.getRecord();
		for (int i = 0; i < res.length; i++) {
			Record_SCADA_Analog us2 = (Record_SCADA_Analog) res[i];
			if (us2.get_lDPUID() != targetDpuId)
				continue;
			if (us2.get_iNoInDPU() != noInDpu)
				continue;
			cnt++;
		}
		return cnt;
	}

	@Override
	public UnitProperty[] getGroups() {
		int cnt, i;
		int targetDpuId;

		cnt = getFlagCount();
		// When no points match, the method returns null rather than an empty array, and the table
		// is not read a second time.
		if (cnt == 0)
			return null;
		UnitProperty[] pp = new UnitProperty[cnt];
		int idx = 0;

		DBTable tb = JRDBSet.getInstance().getTable(21, 2105);
		TableRecord[] res = null;
		res = tb.getRecord();

		this.GetGlobalID();
		targetDpuId = this.GetParentID();

		// This filter must match getFlagCount exactly, because idx fills an array sized by that
		// count.
		for (i = 0; i < res.length; i++) {
			Record_SCADA_Analog us2 = (Record_SCADA_Analog) res[i];
			if (us2.get_lDPUID() != targetDpuId)
				continue;
			if (us2.get_iNoInDPU() != noInDpu)
				continue;

			pp[idx] = new UnitProperty();
			pp[idx].type = us2.get_iType();
			pp[idx].id32 = us2.key();
			pp[idx].desc = us2.get_strName();
			pp[idx].unit = us2.get_strUnit();
			pp[idx].name = us2.get_strID();
			pp[idx].flag = us2.get_lFlag();
			idx++;
		}
		return pp;
	}

	// / 管理所有的设备点属性
	@Override
	public int getGroupCount() {
		// Counts status points on this board, and getSlots sizes its array with the result.
		int cnt = 0;
		int targetDpuId;
		this.GetGlobalID();
		targetDpuId = this.GetParentID();
		DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
		TableRecord[] res = null;
		res = tb.getRecord();
		for (int i = 0; i < res.length; i++) {
			Record_SCADA_Digit us2 = (Record_SCADA_Digit) res[i];
			if (us2.get_lDPUID() != targetDpuId)
				continue;
			if (us2.get_iNoInDPU() != noInDpu)
				continue;
			cnt++;
		}
		return cnt;
	}

	@Override
	public ControlProperty[] getSlots() {
		int cnt, i;
		int targetDpuId;

		cnt = getGroupCount();
		if (cnt == 0)
			return null;
		ControlProperty[] pp = new ControlProperty[cnt];
		int idx = 0;

		DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
		DBTable tb1 = JRDBSet.getInstance().getTable(21, 2108);
		// Maps each relay's YX id to the relay's key, so that a status point can find the relay
		// linked to it. Relays with YX id 0 are left out, and when two relays share a YX id, the
		// one read later wins.
		HashMap<Object, Integer> mm = new HashMap<Object, Integer>();

		// First Read out all relays
		TableRecord[] rc = null;
		rc = tb1.getRecord();
		for (i = 0; i < rc.length; i++) {
			Record_SCADA_Relay d2 = (Record_SCADA_Relay) rc[i];
			if (d2.get_ulYXID32() == 0)
				continue;
			mm.put(d2.get_ulYXID32(), d2.key());
		}

		// then read out all status points
		TableRecord[] res = null;
		res = tb.getRecord();

		this.GetGlobalID();
		targetDpuId = this.GetParentID();

		for (i = 0; i < res.length; i++) {
			Record_SCADA_Digit us2 = (Record_SCADA_Digit) res[i];
			if (us2.get_lDPUID() != targetDpuId)
				continue;
			if (us2.get_iNoInDPU() != noInDpu)
				continue;

			pp[idx] = new ControlProperty();
			pp[idx].type = us2.get_iType();
			pp[idx].id32 = us2.key();
			pp[idx].desc = us2.get_strName();
			pp[idx].name = us2.get_strID();
			pp[idx].flag = us2.get_lFlag();
			// 检查到对应的控制点号
			Integer ctl = mm.get(pp[idx].id32);
			// A status point whose key equals some relay's YX id gets that relay's key as
			// controlPoint; otherwise controlPoint keeps its default.
			if (ctl != null)
				pp[idx].controlPoint = ctl;
			idx++;
		}
		return pp;
	}

	// / 管理所有的事件属性
	@Override
	public int getSlotCount() {
		// Counts pulse points on this board, which getRules turns into flag properties.
		int cnt = 0;
		int targetDpuId;
		this.GetGlobalID();
		targetDpuId = this.GetParentID();
		DBTable tb = JRDBSet.getInstance().getTable(21, 2107);
		TableRecord[] res = null;
		res = tb.getRecord();
		for (int i = 0; i < res.length; i++) {
			Record_SCADA_Pulse us2 = (Record_SCADA_Pulse) res[i];
			if (us2.get_lDPUID() != targetDpuId)
				continue;
			if (us2.get_iNoInDPU() != noInDpu)
				continue;
			cnt++;
		}
		return cnt;
	}

	@Override
	public FlagProperty[] getRules() {
		int cnt, i;
		int targetDpuId;

		cnt = getSlotCount();
		if (cnt == 0)
			return null;
		FlagProperty[] pp = new FlagProperty[cnt];
		int idx = 0;

		targetDpuId = this.GetParentID();
		DBTable tb = JRDBSet.getInstance().getTable(21, 2107);
		TableRecord[] res = null;
		res = tb.getRecord();

		this.GetGlobalID();
		for (i = 0; i < res.length; i++) {
			Record_SCADA_Pulse us2 = (Record_SCADA_Pulse) res[i];
			if (us2.get_lDPUID() != targetDpuId)
				continue;
			if (us2.get_iNoInDPU() != noInDpu)
				continue;

			pp[idx] = new FlagProperty();
			// The pulse point's type is stored as the ordinal.
			pp[idx].ordinal = us2.get_iType();
			pp[idx].id32 = us2.key();
			pp[idx].desc = us2.get_strName();
			pp[idx].name = us2.get_strID();
			pp[idx].flag = us2.get_lFlag();
			idx++;
		}
		return pp;
	}

	// / 管理所有的参数属性
	@Override
	public int getRuleCount() {
		// Counts relays on this board, which getItems lists as pins.
		int i, cnt = 0;
		int targetDpuId;
		TableRecord[] res;
		this.GetGlobalID();
		DBTable tb = JRDBSet.getInstance().getTable(21, 2108);
		targetDpuId = this.GetParentID();

		res = tb.getRecord();
		for (i = 0; i < res.length; i++) {
			Record_SCADA_Relay us2 = (Record_SCADA_Relay) res[i];
			if (us2.get_lDPUID() != targetDpuId)
				continue;
			if (us2.get_iNoInDPU() != noInDpu)
				continue;
			cnt++;
		}
		return cnt;
	}

	@Override
	public PinProperty[] getItems() {
		int cnt, i;
		int targetDpuId;

		cnt = getRuleCount();
		if (cnt == 0)
			return null;
		PinProperty[] pp = new PinProperty[cnt];
		int idx = 0;

		// 二次读取信息
		targetDpuId = this.GetParentID();
		DBTable tb = JRDBSet.getInstance().getTable(21, 2108);
		TableRecord[] res = null;
		res = tb.getRecord();

		this.GetGlobalID();
		for (i = 0; i < res.length; i++) {
			Record_SCADA_Relay us2 = (Record_SCADA_Relay) res[i];
			if (us2.get_lDPUID() != targetDpuId)
				continue;
			if (us2.get_iNoInDPU() != noInDpu)
				continue;
			pp[idx] = new PinProperty();
			pp[idx].type = us2.get_iType();
			pp[idx].id32 = us2.key();
			pp[idx].desc = us2.get_strName();
			pp[idx].name = us2.get_strID();
			// retYX carries the relay's YX id. getSlots matches this same id against status point
			// keys.
			pp[idx].retYX = us2.get_ulYXID32();

			idx++;
		}
		return pp;
	}

	// kind: 0 遥测, 1 遥信, 2 遥控
	@Override
	public Object matchAt(int kind, int id) {
		// Each branch fetches one record by key and returns it only when it passes the same DPU
		// and board test as the listings. A key from another board therefore yields null, as does
		// a missing key or an unknown kind.
		if (kind == 0) {
			DBTable tb = JRDBSet.getInstance().getTable(21, 2105);
			// 验证所属的设备
			Record_SCADA_Analog us2 = (Record_SCADA_Analog) tb.findByKey(id);
			int targetDpuId = this.GetParentID();
			if (us2 == null || us2.get_lDPUID() != targetDpuId)
				return null;
			if (us2.get_iNoInDPU() != noInDpu)
				return null;

			return us2;
		}

		if (kind == 1) {
			DBTable tb = JRDBSet.getInstance().getTable(21, 2106);
			// 验证所属的设备
			Record_SCADA_Digit us2 = (Record_SCADA_Digit) tb.findByKey(id);
			int targetDpuId = this.GetParentID();
			if (us2 == null || us2.get_lDPUID() != targetDpuId)
				return null;
			if (us2.get_iNoInDPU() != noInDpu)
				return null;

			return us2;
		}

		if (kind == 2) {
			DBTable tb = JRDBSet.getInstance().getTable(21, 2108);
			// 验证所属的设备
			Record_SCADA_Relay us2 = (Record_SCADA_Relay) tb.findByKey(id);
			int targetDpuId = this.GetParentID();
			if (us2 == null || us2.get_lDPUID() != targetDpuId)
				return null;
			if (us2.get_iNoInDPU() != noInDpu)
				return null;
			return us2;
		}
		return null;
	}

}
