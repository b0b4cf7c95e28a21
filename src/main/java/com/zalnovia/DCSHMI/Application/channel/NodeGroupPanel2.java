/*
 * Lists the nodes of one node-manager group in a table with seven bound columns, two of them
 * drawing active/inactive icons. The node manager is refreshed and the group's children are copied
 * into a list only once, in the constructor. refresh only repaints, so rows added to or removed
 * from the group later are not picked up by this panel.
 */
package com.zalnovia.DCSHMI.Application.channel;

import RalraVio.GUI.DataBinding;
import RalraVio.GUI.TableColumn2;
import RalraVio.World.WorldManager2;
import RalraVio.GUI.table.CellRendererFactory;
import RalraVio.GUI.table.IconSpec;
import RalraVio.GUI.table.ObjectTable;
import RalraVio.i18n.MyResourceManager;

import com.zalnovia.DCSHMI.Application.fep.AppService;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public final class NodeGroupPanel2 extends BasePanel {
	private RalraVio.GUI.table.ObjectTable table;
	/**
	 * Kept only for the title.
	 */
	private int groupId;

	public NodeGroupPanel2(AppService workspace, int g) {
		groupId = g;

		// Build icon specs
		CellRendererFactory.registerIconSpec(RM.gs("节点状态"),
				new IconSpec(RM.gs("活动"), RM.gs("非活动"), new ImageIcon(
						getClass().getResource("Image/run.png")),
						new ImageIcon(getClass().getResource("Image/stop.png"))));
		CellRendererFactory.registerIconSpec(RM.gs("FEP服务状态"),
				new IconSpec(RM.gs("活动"), RM.gs("非活动"), new ImageIcon(
						getClass().getResource("Image/run.png")),
						new ImageIcon(getClass().getResource("Image/stop.png"))));

		DataBinding binding = new DataBinding();
		binding.setWorld(WorldManager2.getInstance().getTypeInfo(60101)); // 节点信息表

		// add fields to binding
		TableColumn2 tc;

		tc = new TableColumn2("ID32");
		tc.expression = "ID32";
		binding.items.add(tc);

		tc = new TableColumn2(MyResourceManager.Name);
		tc.expression = "strName";
		tc.columnWidth = 150;
		binding.items.add(tc);

		tc = new TableColumn2("IP1");
		tc.expression = "strIP1";
		tc.parseProperty = true;
		tc.columnWidth = 150;
		binding.items.add(tc);

		tc = new TableColumn2("IP2");
		tc.expression = "strIP2";
		tc.parseProperty = true;
		tc.columnWidth = 150;
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("节点状态"));
		tc.expression = "isAlive";
		tc.renderer = "IconLabel";
		tc.customRendererArg = RM.gs("节点状态");
		tc.columnWidth = 130;
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("FEP服务状态"));
		tc.expression = "isFEPAlive";
		tc.renderer = "IconLabel";
		tc.customRendererArg = RM.gs("FEP服务状态");
		tc.columnWidth = 130;
		binding.items.add(tc);

		tc = new TableColumn2(RM.gs("所属组"));
		tc.expression = "group";
		tc.columnWidth = 150;
		binding.items.add(tc);

		// Refresh node manager
		workspace.getNodeManager().refresh();

		ArrayList nodes = new ArrayList();
		// The size is read once, and getGroup(g) is looked up again for each child.
		int count = workspace.getNodeManager().getGroup(g).size();
		for (int i = 0; i < count; i++) {
			nodes.add(workspace.getNodeManager().getGroup(g).getChild(i));
		}

		table = new ObjectTable(binding, false, nodes);
		table.setRowHeight(24);

		this.setLayout(new BorderLayout());

		this.add(new JScrollPane(table), BorderLayout.CENTER);
	}

	@Override
	public void refresh() {
		// Repaints without rebuilding the node list.
		this.repaint();
	}

	@Override
	public String getTitle() {
		// Appends the numeric id to the resource text; for example, group 3 gives that text
		// followed by "3".
		return RM.gs("节点组") + groupId; //$NON-NLS-1$
	}

}
