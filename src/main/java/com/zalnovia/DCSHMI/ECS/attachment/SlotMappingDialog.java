/*
 * Modal dialog that maps each device slot of a template to a device the user picks in an object
 * tree, and asks for the name of the graph to generate. The constructor creates one SlotBinding
 * per given slot name with no device. SlotTableModel shows that list live as read-only rows.
 * Deselecting a DeviceScadaNode in the tree assigns it to the selected table row, provided its
 * device model equals that row's slot name, and Clear empties the selected row. Because the dialog
 * is modal, the constructor returns once it closes, and the caller then reads isConfirmed,
 * getGraphName and getSlots.
 */
package com.zalnovia.DCSHMI.ECS.attachment;

import RalraVio.World.WorldManager2;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.zalnovia.DCSHMI.ECS.acquisition.DeviceScadaNode;
import com.zalnovia.realdb.DBTable;
import com.zalnovia.realdb.JRDBSet;
import com.zalnovia.realdb.record.Record_SCADA_IO;
import com.zalnovia.toolkits.utils.RM;

import RalraVio.World.items.ItemSelectionListener;
import RalraVio.World.items.ObjectTreePanel;
import RalraVio.World.items.TreeNodeData;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * 对话框用于将用户选择的装置和模板中的装置对应起来，并指定生成的图形名称。
 */
public class SlotMappingDialog extends JDialog implements ItemSelectionListener, ActionListener {

	/**
	 * Kept as the owner of the confirm prompt shown when some slots have no device.
	 */
	JFrame parent;
	Toolkit toolkit = Toolkit.getDefaultToolkit();
	JButton cancelButton;
	JButton okButton;
	JButton clearButton;

	// 取消 or 确定
	boolean confirmed = false;

	// 装置树
	ObjectTreePanel previewPanel;

	// 模板装置和实例化装置的对应表
	JTable slotTable;

	/**
	 * Read only when OK is pressed; its text becomes graphName.
	 */
	JTextField graphNameField;

	// 模板中的装置与实例化选择的装置的对应关系
	ArrayList slots = new ArrayList();

	// 生成的图形的名称
	String graphName;

	/**
	 * Constructor
	 */
	public SlotMappingDialog(JFrame parent, String[] slotNames) {
		super(parent, true);

		// Any exception while building the UI is printed and swallowed, so the constructor still
		// returns and confirmed stays false.
		try {
			this.parent = parent;

			// 每个模板装置对应一行，实例化装置尚未指定
			for (String slotName : slotNames) {
				// Each slot starts unassigned, and the row count is fixed here at
				// slotNames.length, since nothing later adds or removes entries.
				SlotBinding slot = new SlotBinding(slotName, null);
				slots.add(slot);
			}

			this.setTitle(RM.gs("ECS典型模板实例化"));
			this.setModal(true);
			this.getContentPane().setLayout(new BorderLayout());

			JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
			split.setShowGripper(true);

			// 左侧使用树形结构进行选择
			JPanel treePanel = new JPanel(new BorderLayout());
			previewPanel = new ObjectTreePanel(WorldManager2.getInstance().getCurrentStorage(), 0);
			previewPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			previewPanel.addListener(this);
			treePanel.add(previewPanel, BorderLayout.CENTER);
			split.add(treePanel, "flexible");

			// 右侧是模板装置与实例化装置的对应表
			slotTable = new JTable(new SlotTableModel());
			slotTable.setRowHeight(24);
			JPanel tablePanel = new JPanel(new BorderLayout());
			tablePanel.add(new JScrollPane(slotTable), BorderLayout.CENTER);

			JPanel bottomPanel = new JPanel();
			bottomPanel.add(new JLabel(RM.gs("请输入图形名称：")));

			// The field starts with "newgraph", so OK passes the empty-name check unless the user
			// clears it.
			this.graphNameField = new JTextField("newgraph");
			bottomPanel.add(graphNameField);

			graphNameField.setPreferredSize(new Dimension(250, 30));
			clearButton = new javax.swing.JButton();
			clearButton.setText(MyResourceManager.Clear);
			clearButton.addActionListener(this);
			bottomPanel.add(clearButton);

			tablePanel.add(bottomPanel, BorderLayout.SOUTH);

			split.add(tablePanel, "vary");

			// 组合到窗口
			this.getContentPane().add(split, BorderLayout.CENTER);

			// 构造按钮面板
			cancelButton = new javax.swing.JButton();
			cancelButton.setText(MyResourceManager.Cancel);
			cancelButton.addActionListener(this);
			okButton = new javax.swing.JButton();
			okButton.setText(MyResourceManager.OK);
			okButton.addActionListener(this);
			JPanel buttonPanel = new JPanel();
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

			// 居中显示
			pack();
			JideSwingUtilities.centerWindow(this);
			// On a modal dialog this call blocks until the dialog is hidden or disposed.
			this.setVisible(true);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Null until OK is pressed; afterwards it holds the field text from the last OK press, even
	 * one refused by a later check.
	 */
	public String getGraphName() {
		return this.graphName;
	}

	public Object getSelection() {
		return null;
	}

	/**
	 * @see #confirmed
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src.equals(okButton)) {
			// 直接记录图形名称
			this.graphName = this.graphNameField.getText();
			if (this.graphName.length() == 0) {
				JOptionPane.showMessageDialog(this, RM.gs("必须指定图形名称!"));
				return;
			}

			// With an empty slotNames array there are no rows, so OK can never succeed and only
			// Cancel closes the dialog.
			if (slots.size() == 0) {
				JOptionPane.showMessageDialog(this, RM.gs("不生成画面请点取消!"));
				return;
			}

			for (Iterator iter = slots.iterator(); iter.hasNext();) {
				SlotBinding slot = (SlotBinding) iter.next();
				// The prompt is shown once per unassigned slot, so with three empty rows the user
				// may be asked three times; only an explicit No aborts, while Yes or closing the
				// prompt moves on to the next slot.
				if (slot.component == null) {
					// 可以选择是否还有未指定的slot
					int result = JOptionPane.showConfirmDialog(this.parent, RM.gs("还有未指定的对应装置，确认只指定部分对应装置吗？"), RM.gs("确认"), JOptionPane.YES_NO_OPTION);

					// 确认不执行
					if (result == JOptionPane.NO_OPTION) {
						return;
					}
				}
			}

			this.dispose();
			// Reached only after every check passed; this is the only path that sets confirmed to
			// true.
			this.confirmed = true;
		} else if (src.equals(this.clearButton)) {
			// 清空对应的slot
			int row = this.slotTable.getSelectedRow();
			// With no row selected, Clear does nothing.
			if (row == -1) {
				return;
			}

			SlotBinding binding = (SlotBinding) this.slots.get(row);
			// Only the device is cleared; the row and its source name stay, and refresh redraws
			// the table.
			binding.component = null;
			
			((SlotTableModel) this.slotTable.getModel()).refresh();
		} else if (src.equals(cancelButton)) {
			this.dispose();
			this.confirmed = false;
		}
	}

	/**
	 * Copies the list into a new array in row order; the array holds the same SlotBinding objects
	 * the dialog filled in.
	 */
	public SlotBinding[] getSlots() {
		SlotBinding[] result = new SlotBinding[this.slots.size()];
		for (int i = 0; i < this.slots.size(); i++) {
			result[i] = (SlotBinding) this.slots.get(i);
		}
		return result;
	}

	/**
	 * Read-only view of slots: column 0 is the template's source name, and column 1 is the
	 * assigned device's name, or an empty string while unassigned. AbstractTableModel's default
	 * keeps every cell non-editable, so devices change only through the tree and Clear.
	 */
	private class SlotTableModel extends AbstractTableModel {

		public int getRowCount() {
			return slots.size();
		}

		public void refresh() {
			fireTableDataChanged();
		}

		public Object getValueAt(int row, int col) {
			SlotBinding slot = (SlotBinding) slots.get(row);
			if (col == 0) {
				return slot.sourceName;
			} else if (col == 1) {
				if (slot.component != null) {
					return slot.component.GetRealObName();
				} else {
					return "";
				}
			} else {
				return null;
			}
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return RM.gs("源装置");
			} else if (column == 1) {
				return RM.gs("实例化装置");
			} else {
				return null;
			}
		}

		public int getColumnCount() {
			return 2;
		}

	}

	public void onSelect(TreeNodeData tnd) {
		// ignore
	}

	/**
	 * 将选择的装置设置为当前选中行对应的实例化装置。
	 * 
	 * @see RalraVio.World.items.ItemSelectionListener#onDeselect(RalraVio.World.items.TreeNodeData)
	 */
	public void onDeselect(TreeNodeData tnd) {
		// Assignment needs both a DeviceScadaNode and a selected row; otherwise the deselect is
		// ignored.
		if (tnd.object != null && (tnd.object instanceof DeviceScadaNode)) {
			// 检查用户选择的行
			int row = this.slotTable.getSelectedRow();
			if (row == -1) {
				return;
			}

			SlotBinding slot = (SlotBinding) this.slots.get(row);

			// 检查是否是同类型的组件
			DeviceScadaNode scadaObj = (DeviceScadaNode) tnd.object;

			// SCADA 库中的 IO 表
			DBTable table = JRDBSet.getInstance().getTable(21, 2102);
			// Finds the IO record whose ID32 equals the node's global ID; if none matches, the
			// loop ends and the slot keeps its previous device.
			for (int i = 0; i < table.getRecordCount(); i++) {
				Record_SCADA_IO record = (Record_SCADA_IO) table.getRecord(i);
				if (record.get_ID32() != scadaObj.GetGlobalID()) {
					continue;
				}

				String deviceModel = DeviceModelResolver.getDeviceModel(record);
				// The device's model must equal the row's source name; a null or different model
				// shows a message and leaves the slot unchanged.
				if (deviceModel == null || !deviceModel.equals(slot.sourceName)) {
					JOptionPane.showMessageDialog(this, RM.gs("装置类型不匹配!"));
					return;
				}

				// 记录选择的装置
				slot.component = (DeviceScadaNode) tnd.object;

				// 刷新界面
				((SlotTableModel) this.slotTable.getModel()).refresh();
				// Stops after the first matching record; any device this slot held before has been
				// replaced, and the same device may also be assigned to other rows.
				return;
			}
		}
	}

}
