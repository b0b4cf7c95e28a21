/*
 * Modal dialog that lets the user pick devices from an object tree and give each one a screen
 * name, accepting a device only when its model matches the given template. Deselecting a
 * DeviceScadaNode in the tree appends a PageBinding to the shared bindings list. PageTableModel
 * reads that list directly, showing one row per binding with only the screen-name column editable.
 * The constructor builds the layout and shows the dialog. Because the dialog is modal, the call
 * returns only after the dialog closes, and the caller then reads isConfirmed and getBindings.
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
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * 新建画面名称的对话框。根据用户选择的典型模板和组件名称设置建议的画面名称，用户可以修改这个画面名称。
 */
public class ScreenNameDialog extends JDialog implements ItemSelectionListener, ActionListener {

	Toolkit toolkit = Toolkit.getDefaultToolkit();
	JButton cancelButton;
	JButton okButton;

	// 取消 or 确定
	boolean confirmed = false;

	// 装置树
	ObjectTreePanel previewPanel;

	// 组件绑定到的画面
	JTable bindingTable;

	// 选择的模板，在选择了组件时进行检查，模板不匹配的组件不允许使用
	String templateName;
	/**
	 * Holds one PageBinding per accepted device, in the order picked; the table model reads it
	 * live, so row i is element i. Nothing in this class removes entries.
	 */
	ArrayList bindings = new ArrayList();

	/**
	 * Constructor
	 */
	public ScreenNameDialog(JFrame parent, String templateName) {
		super(parent, true);

		// Any exception while building the UI is printed and swallowed, so the constructor still
		// returns and confirmed stays false.
		try {
			this.setTitle(RM.gs("ECS典型模板实例化"));
			this.setModal(true);
			this.getContentPane().setLayout(new BorderLayout());

			JideSplitPane split = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);
			split.setShowGripper(true);

			// 选择的模板
			this.templateName = templateName;

			// 左侧使用树形结构进行选择
			JPanel treePanel = new JPanel(new BorderLayout());
			previewPanel = new ObjectTreePanel(WorldManager2.getInstance().getCurrentStorage(), 0);
			previewPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			// Registers this dialog so that tree selection changes reach onSelect and onDeselect;
			// only onDeselect acts on them.
			previewPanel.addListener(this);
			treePanel.add(previewPanel, BorderLayout.CENTER);
			split.add(treePanel, "flexible");

			// 右侧是选择的组件实例化生成的画面
			bindingTable = new JTable(new PageTableModel());
			bindingTable.setRowHeight(24);
			split.add(new JScrollPane(bindingTable), "vary");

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
			Dimension screenSize = toolkit.getScreenSize();
			Point location = getLocation();
			pack();
			JideSwingUtilities.centerWindow(this);
			// On a modal dialog this call blocks until the dialog is hidden or disposed, so all
			// setup must come before it.
			this.setVisible(true);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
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
			// An empty list means nothing would be generated, so OK is refused and the dialog
			// stays open; only Cancel closes it in that case.
			if (this.bindings.size() == 0) {
				JOptionPane.showMessageDialog(this, RM.gs("不生成画面请点取消!"));
				return;
			}

			// 检查工作
			for (Iterator iter = this.bindings.iterator(); iter.hasNext();) {
				PageBinding binding = (PageBinding) iter.next();
				// Names must have 1 to 256 characters; the first binding that fails stops the
				// check and leaves the dialog open, e.g. a name emptied in the table.
				if (binding.screenName.length() <= 0 || binding.screenName.length() > 256) {
					JOptionPane.showMessageDialog(this, RM.gs("无效的名字，请检查画面名称填写情况!"));
					return;
				}

				// 检查非法字符
				if (binding.screenName.indexOf("\\") >= 0 || binding.screenName.indexOf("/") >= 0) {
					// A name such as "A/B" or "A\B" is rejected here and the dialog stays open.
					JOptionPane.showMessageDialog(this, RM.gs("生成的画面名字中不可以包含") + "'\\'" + RM.gs("或") + "'/'!");
					return;
				}

			}

			// Reached only when every binding passed both checks; this is the only path that sets
			// confirmed to true.
			this.dispose();
			this.confirmed = true;
		} else if (src.equals(cancelButton)) {
			// Cancel keeps confirmed false; getBindings returns the list either way, so
			// isConfirmed is what tells the two outcomes apart.
			this.dispose();
			this.confirmed = false;
		}
	}

	/**
	 * Copies the list into a new array in row order; the array holds the same PageBinding objects,
	 * so names edited in the table are already in them.
	 */
	public PageBinding[] getBindings() {
		PageBinding[] result = new PageBinding[this.bindings.size()];
		for (int i = 0; i < this.bindings.size(); i++) {
			result[i] = (PageBinding) bindings.get(i);
		}
		return result;
	}

	/**
	 * Table model over the outer bindings list with two columns, device name and screen name; it
	 * keeps no copy, so refresh must be called after the list changes for the table to redraw.
	 */
	private class PageTableModel extends AbstractTableModel {

		public int getRowCount() {
			return bindings.size();
		}

		public void refresh() {
			fireTableDataChanged();
		}

		public Object getValueAt(int row, int col) {
			PageBinding binding = (PageBinding) bindings.get(row);
			if (col == 0) {
				// Column 0 shows the device's GetRealObName, which is also the default screen name
				// set in onDeselect.
				return binding.component.GetRealObName();
			} else if (col == 1) {
				return binding.screenName;
			} else {
				return null;
			}
		}

		public String getColumnName(int column) {
			if (column == 0) {
				return RM.gs("所选装置");
			} else if (column == 1) {
				return RM.gs("生成画面名称");
			} else {
				return null;
			}
		}

		public int getColumnCount() {
			return 2;
		}

		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// 画面名称可以编辑
			if (columnIndex == 1) {
				return true;
			} else {
				return false;
			}
		}

		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if (columnIndex == 1) {
				PageBinding binding = (PageBinding) bindings.get(rowIndex);
				// The edited value arrives as an Object from the cell editor and toString turns it
				// into the new name.
				String newName = aValue.toString();

				// 检查重名
				for (int i = 0; i < bindings.size(); i++) {
					// The edited row is skipped, so re-entering its own name is not a clash.
					// Example: rows "P1" and "P2"; typing "P1" into row 1 matches row 0 and the
					// edit is dropped with no message, leaving "P2".
					if (i != rowIndex) {
						PageBinding tmp = (PageBinding) bindings.get(i);
						if (tmp.screenName.equals(newName)) {
							// 重名
							return;
						}
					}
				}

				// 执行
				binding.screenName = newName;

			}
		}

	}

	class RowClickAdapter extends MouseAdapter {

		public void mouseClicked(MouseEvent e) {
			e.consume();
			JTable tas = (JTable) e.getSource();
			Point pt = e.getPoint();
			int row = tas.rowAtPoint(pt);
			int col = tas.columnAtPoint(pt);

			// 单击
			if ((e.getModifiers() == MouseEvent.BUTTON1_MASK) && (e.getClickCount() == 1)) {
			}

			// 双击
			if ((e.getModifiers() == MouseEvent.BUTTON1_MASK) && (e.getClickCount() == 2)) {
			}
		}

	}

	/**
	 * Selection is ignored; bindings are made on deselect only.
	 */
	public void onSelect(TreeNodeData tnd) {
		// ignore
	}

	/**
	 * 将选择的装置和画面匹配，描述在bindings中。
	 * 
	 * @see RalraVio.World.items.ItemSelectionListener#onDeselect(RalraVio.World.items.TreeNodeData)
	 */
	public void onDeselect(TreeNodeData tnd) {
		// 以装置名称作为默认的画面名称
		if (tnd.object != null && (tnd.object instanceof DeviceScadaNode)) {
			// 已经选择了不进行重复添加
			for (int i = 0; i < bindings.size(); i++) {
				PageBinding binding = (PageBinding) bindings.get(i);
				// A device already in the list is skipped, so picking it twice still gives one
				// row.
				if (binding.component.equals(tnd.object)) {
					return;
				}
			}

			// 检查是否是同类型的组件
			DeviceScadaNode scadaObj = (DeviceScadaNode) tnd.object;

			// SCADA 库中的 IO 表
			DBTable table = JRDBSet.getInstance().getTable(21, 2102);
			// Scans every record for the one whose ID32 equals the node's global ID; if none
			// matches, the loop ends with no model check and the node is still bound below.
			for (int i = 0; i < table.getRecordCount(); i++) {
				Record_SCADA_IO record = (Record_SCADA_IO) table.getRecord(i);
				if (record.get_ID32() != scadaObj.GetGlobalID()) {
					continue;
				}

				String deviceModel = DeviceModelResolver.getDeviceModel(record);
				// A null model or one that differs from templateName rejects the device with a
				// message naming both models, and nothing is added.
				if (deviceModel == null || !deviceModel.equals(this.templateName)) {
					JOptionPane.showMessageDialog(this, RM.gs("装置类型不匹配!要求模板为") + this.templateName + RM.gs(";用户选择的装置模板为:") + deviceModel + "!");
					return;
				}
				// Only the first matching record is checked.
				break;
			}

			// The device's GetRealObName becomes the default screen name, which the user can
			// change in column 1.
			PageBinding binding = new PageBinding(tnd.object.GetRealObName(), (DeviceScadaNode) tnd.object);
			bindings.add(binding);

			// 刷新界面
			((PageTableModel) this.bindingTable.getModel()).refresh();
		}
	}

}
