/*
 * Registers ECS features with the docview extension mechanism: one template, three actions,
 * tree-node managers for document, view and platform nodes, and a renderer panel for finding an
 * I/O device by DPU and index. The other provider hooks return null, an empty name or false. The
 * renderer is the only part with real behaviour. Its attach method shows a modal dialog and parses
 * the typed values. It can map a DPU address to its ID32 through the DPU table, then scans the I/O
 * table and hands each matching record to the selection listener as a DeviceScadaNode.
 */
package com.zalnovia.DCSHMI.ECS.attachment;

import RalraVio.Base.XProperty;
import RalraVio.GUI.CasperRepository;
import RalraVio.i18n.MyResourceManager;
import RalraVio.World.items.ObjectSelectionListener;
import RalraVio.World.items.PanelAttacher;

import com.zalnovia.DCSHMI.XApplication.DomainApplication;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.ECS.acquisition.DeviceScadaNode;
import com.zalnovia.dpu.DPUTreeManager;
import com.zalnovia.menu.MenuTreeManager;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_DPU;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.report.ReportTreeNodeManager;
import com.zalnovia.rtdbeditor.DBTableTreeManager;
import com.zalnovia.script.ScriptTreeManager;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.DocViewManager;
import com.zalnovia.univers.interfaces.TreeNodeManager;
import com.x3.RalraVio.docview.ActionEntry;
import com.x3.RalraVio.docview.Binding;
import com.x3.RalraVio.docview.DocTemplate;
import com.x3.RalraVio.docview.DockedPanel;
import com.x3.RalraVio.docview.ExtensionProvider;
import com.x3.RalraVio.docview.GraphDocument;
import com.x3.RalraVio.docview.ManagedDocument;
import com.x3.RalraVio.docview.MenuItemInfo;
import com.x3.RalraVio.docview.ToolEntry;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class EcsPlugin implements ExtensionProvider {

	public ManagedDocument getDefaultDocument() {
		return null;
	}

	public String getDisplayName() {
		return "";
	}

	public boolean supportsTree() {
		return false;
	}

	public DocTemplate[] getTemplates() {

		return new DocTemplate[] {new EcsTemplateTool()};
	}
	
	public String getCategory(){
		return RM.gs("ECS模拟量");
	}

	public String getIdentifier() {
		return RM.gs("ECS电度量");
	}

	/**
	 * Each call builds new action instances; none are cached between calls.
	 */
	public ActionEntry[] getActions() {
		return new ActionEntry[] { new AttachmentPlugin(), new EcsImportPlugin() , new EcsObjectManager()};
	}

	public TreeNodeManager createDocumentNode(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node,
			DocViewManager manager, JTree tree) {
		return new DBTableTreeManager(frame, treeModel, node, manager);
	}

	public TreeNodeManager createViewNode(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node,
			DocViewManager manager, JTree tree) {
		return new DPUTreeManager(frame, treeModel, node, manager,tree);
	}

	public TreeNodeManager createFolderNode(JFrame frame, DefaultTreeModel treeModel, DefaultMutableTreeNode node,
			DocViewManager manager, JTree tree) {
		return null;
	}

	/**
	 * type is compared against localized strings from RM.gs, so the caller must pass the same
	 * localized text. A type matching none of the three gives null, and a null type throws
	 * NullPointerException.
	 */
	public TreeNodeManager createPlatformNode(DomainApplication owner, String type, JFrame frame,
			DefaultTreeModel treeModel, DefaultMutableTreeNode node, DocViewManager manager, JTree tree) {
		if (type.equals(RM.gs("报表"))) 
			return new ReportTreeNodeManager(frame, treeModel, node, manager);
		if (type.equals(RM.gs("全局脚本"))) 
			return new ScriptTreeManager(frame, treeModel, node, manager);
		if (type.equals(RM.gs("菜单"))) 
			return new MenuTreeManager(frame, treeModel, node, manager);
		return null;
	}

	public CasperRepository getPaletteConfig() {
		return null;
	}

	public Binding[] getBindings() {
		return null;
	}

	public MenuItemInfo[] getMenuItems() {
		return null;
	}

	public GraphDocument createGraphDocument(String app, String name) {
		return null;
	}

	public ToolEntry[] getToolEntries() {
		return null;
	}

	public ImageIcon getIcon(int type, boolean open) {
		return null;
	}

	/**
	 * A fresh DeviceSearchPanel is created on every call, so its fields and checkbox start empty
	 * each time.
	 */
	public PanelAttacher getRenderer() {
		return new DeviceSearchPanel();
	}

	public PropertyEditorPanel getPropertyEditor(String name, XProperty property) {
		return null;
	}

	public TreeNodeManager[] getTreeManagers() {
		return null;
	}

	public DockedPanel[] getDockedPanels() {
		return null;
	}

	/**
	 * Input form laid out as a 3x2 grid (DPU id, device index, address checkbox). It is both the
	 * message component of the option dialog and the listener of its own checkbox.
	 */
	private static class DeviceSearchPanel extends JPanel implements ActionListener, PanelAttacher {
		private JTextField dpuIdField;
		private JTextField indexField;
		private JCheckBox byAddressBox = new JCheckBox(RM.gs("按照DPU地址查找"));
		private JLabel dpuIdLabel = new JLabel("DPU ID32:");

		private DeviceSearchPanel() {
			setLayout(new GridLayout(3, 2, 3, 3));
			add(dpuIdLabel);
			dpuIdField = new JTextField();
			add(dpuIdField);
			add(new JLabel(RM.gs("装置索引:")));
			indexField = new JTextField();
			add(indexField);
			add(byAddressBox);
			byAddressBox.addActionListener(this);
		}

		/**
		 * Control only reaches the table scans when OK is chosen and both fields parse. Any
		 * NumberFormatException from either parse aborts the whole lookup with a message.
		 */
		public void attach(JPanel client, ObjectSelectionListener listener) {
			String[] options = { MyResourceManager.OK, MyResourceManager.Cancel };
			int n = JOptionPane.showOptionDialog(client, this, RM.gs("查找装置"), JOptionPane.DEFAULT_OPTION,
					JOptionPane.PLAIN_MESSAGE, null, options, null);
			// showOptionDialog returns the index of the chosen option, and YES_OPTION is 0, the
			// index of OK. Cancel gives 1 and closing the window gives CLOSED_OPTION, both of
			// which do nothing.
			if (n == JOptionPane.YES_OPTION) {
				String strDpuId = dpuIdField.getText();
				String strDeviceIndex = indexField.getText();
				try {
					int dpuId = 0;

					// A "0x" prefix selects hex, so "0x1A" becomes 26. replace removes every "0x",
					// not just the first. Uppercase "0X", an empty field, or a value past the int
					// range such as "0xFFFFFFFF" all throw into the catch below.
					if (strDpuId.startsWith("0x"))
						dpuId = Integer.parseInt(strDpuId.replace("0x", ""), 16);
					else
						dpuId = Integer.parseInt(strDpuId);

					int index = Integer.parseInt(strDeviceIndex);

					// When checked, the typed number is a DPU address and the first DPU record
					// with that address supplies the ID32. If no record matches, dpuId keeps the
					// address value and the search below uses it as an ID32.
					if (byAddressBox.isSelected()) {

						DBTable dpuTbl = JRDBSet.getInstance().getTable(21, 2101);

						for (int i = 0, size = dpuTbl.getRecordCount(); i < size; ++i) {
							Record_SCADA_DPU r = (Record_SCADA_DPU) dpuTbl.getRecord(i);
							if (dpuId == r.get_dpuAddr()) {
								dpuId = r.get_ID32();
								break;
							}
						}
					}

					// Every I/O record with matching iNo and lDPU is reported, so there can be
					// zero, one or several onSelect calls for one search.
					DBTable deviceTable = JRDBSet.getInstance().getTable(21, 2102);
					for (int i = 0, size = deviceTable.getRecordCount(); i < size; ++i) {
						Record_SCADA_IO rs = (Record_SCADA_IO) deviceTable.getRecord(i);

						if (rs.get_iNo() == index && rs.get_lDPU() == dpuId) {
							// The node is built with a null parent argument and filled from the
							// record; its parent ID is set to the record's DPU, and UNITGROUP
							// carries the record's I/O group.
							DeviceScadaNode device = new DeviceScadaNode(null);
							device.SetGlobalID(rs.key());
							device.SetRealObName(rs.get_ioName());
							device.SetParentID(rs.get_lDPU());
							device.setProp("UNITGROUP", rs.get_lIOGroup());
							device.indexInDpu = rs.get_iNo();

							listener.onSelect(device);
						}
					}
				} catch (NumberFormatException ex) {
					JOptionPane.showMessageDialog(client, RM.gs("无效的参数!"));
					return;
				}
			}

		}

		/**
		 * Only changes the label text; attach reads the checkbox state itself when OK is pressed.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource().equals(byAddressBox)) {
				if (byAddressBox.isSelected()) {
					dpuIdLabel.setText("DPU Addr:");
				} else {
					dpuIdLabel.setText("DPU ID32:");
				}
			}
		}
	}

}
