/*
 * Extends ObjectInfo with fixed RM.gs labels and several option lists for filtering. Each list
 * method starts with an IntStr entry of -1, labelled "全部类型" or, in getSubItems, "遥控表". It then
 * builds a fresh ConfigReader from the "实时库浏览配置" config, reads one "DCS" entry and appends the ids
 * that parseIdList yields. The methods share no state, so every call reads the config again.
 */
package com.zalnovia.DCSHMI.ECS.acquisition;

import RalraVio.Base.ConfigReader;
import RalraVio.Base.IntStr;
import RalraVio.Base.X2;
import RalraVio.World.model.core.ObjectInfo;

import com.zalnovia.toolkits.utils.RM;

import java.util.ArrayList;
import java.util.Vector;

public class AcquisitionInfo extends ObjectInfo {

	@Override
	public String getName() {
		return RM.gs("遥测量");
	}

	@Override
	public String getTitle() {
		return RM.gs("遥信量");
	}

	@Override
	public String getType() {
		return RM.gs("电度量");
	}

	@Override
	public String getCategory() {
		return RM.gs("遥控");
	}

	@Override
	public ArrayList getChildren() {
		ArrayList items = new ArrayList();
		// The -1 entry is added before any parsed ids, so index 0 of the returned list is always
		// the catch-all choice, even when the config yields nothing.
		items.add(new IntStr(-1, RM.gs("全部类型")));
		ConfigReader reader = new ConfigReader(X2.getConfServer()
				.GetConfig(RM.gs("实时库浏览配置")));
		String ids = reader.getString("DCS", "模拟量", "类型");
		// If getString returns null, parsing is skipped and the list holds only the -1 entry.
		if (ids != null)
			items.addAll(reader.parseIdList(ids));
		return items;
	}

	@Override
	public ArrayList getItems() {
		ArrayList items = new ArrayList();
		items.add(new IntStr(-1, RM.gs("全部类型")));
		ConfigReader reader = new ConfigReader(X2.getConfServer()
				.GetConfig(RM.gs("实时库浏览配置")));
		String ids = reader.getString("DCS", "数字量", "类型");
		if (ids != null)
			items.addAll(reader.parseIdList(ids));
		return items;
	}

	@Override
	public ArrayList getSubItems() {
		ArrayList items = new ArrayList();
		items.add(new IntStr(-1, RM.gs("遥控表")));
		ConfigReader reader = new ConfigReader(X2.getConfServer()
				.GetConfig(RM.gs("实时库浏览配置")));
		String ids = reader.getString("DCS", "遥控表", "类型");
		if (ids != null)
			items.addAll(reader.parseIdList(ids));
		return items;
	}

	@Override
	public Vector getSlots() {
		// The Vector-returning methods follow the same pattern but read the "静态标志" field
		// (getSlots, getRules) or the "动态标志" field (getProps, getActions) instead of "类型".
		Vector items = new Vector();
		items.add(new IntStr(-1, RM.gs("全部类型")));
		ConfigReader reader = new ConfigReader(X2.getConfServer()
				.GetConfig(RM.gs("实时库浏览配置")));
		String ids = reader.getString("DCS", "模拟量", "静态标志");
		if (ids != null)
			items.addAll(reader.parseIdList(ids));

		return items;
	}

	@Override
	public Vector getRules() {

		Vector items = new Vector();
		items.add(new IntStr(-1, RM.gs("全部类型")));

		ConfigReader reader = new ConfigReader(X2.getConfServer()
				.GetConfig(RM.gs("实时库浏览配置")));
		String ids = reader.getString("DCS", "数字量", "静态标志");
		if (ids != null)
			items.addAll(reader.parseIdList(ids));

		return items;
	}

	@Override
	public Vector getProps() {
		Vector items = new Vector();
		items.add(new IntStr(-1, RM.gs("全部类型")));

		ConfigReader reader = new ConfigReader(X2.getConfServer()
				.GetConfig(RM.gs("实时库浏览配置")));
		String ids = reader.getString("DCS", "模拟量", "动态标志");
		if (ids != null)
			items.addAll(reader.parseIdList(ids));
		return items;

	}

	@Override
	public Vector getActions() {
		Vector items = new Vector();
		items.add(new IntStr(-1, RM.gs("全部类型")));
		ConfigReader reader = new ConfigReader(X2.getConfServer()
				.GetConfig(RM.gs("实时库浏览配置")));
		String ids = reader.getString("DCS", "数字量", "动态标志");
		if (ids != null)
			items.addAll(reader.parseIdList(ids));
		return items;
	}
}
