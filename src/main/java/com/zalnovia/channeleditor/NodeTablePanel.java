/*
 * Shows one row per entry of config.hostNodes in a seven-column table and writes cell edits
 * straight back into those ProtocolSettings objects. The constructor builds the JTable, installs
 * the inner model, then attaches a shared value editor and radix renderer to columns 2 to 5 and a
 * group combo to column 6. The model keeps no copy and reads config.hostNodes on every call.
 * Columns 2 to 6 are editable only while a row's enabled flag is set, and enabling a row is
 * refused once eight other rows are enabled.
 */
package com.zalnovia.channeleditor;

import com.zalnovia.rtdbeditor.ui.tablerender.ColumnVisibilityDialog;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueComboEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.RadixCellRenderer;
import com.zalnovia.rtdbeditor.ui.tablerender.ValueCellEditor;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class NodeTablePanel extends JPanel {

	JTable table = null;
	JFrame parent = null;
	FrontConfigDialog config = null;

	public NodeTablePanel(JFrame parent, FrontConfigDialog config) {
		// Both fields must be set before setModel below, because the model's methods dereference
		// config.hostNodes.
		this.parent = parent;
		this.config = config;

		// ---------------------------------------------------------------
		// create table
		// ---------------------------------------------------------------

		// create table
		table = new JTable();
		table.setFont(new Font(RM.getFontType("宋体"), Font.PLAIN, 15));
		table.setRowHeight(24);
		table.setBackground(Color.WHITE);
		table.getTableHeader().setReorderingAllowed(false);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// create table model
		NodeTableModel model = new NodeTableModel();
		// With JTable's default automatic column creation, setting the model builds seven columns
		// from getColumnCount, so getColumn(2) to getColumn(6) below depend on this call coming
		// first.
		table.setModel(model);

		// ---------------------------------------------------------------
		// Create renderers
		// ---------------------------------------------------------------
		ValueCellEditor vcellEditor = new ValueCellEditor(0);
		RadixCellRenderer rendererRadix = new RadixCellRenderer(32,
				Color.white, Color.black, false);

		TableColumn column = table.getColumnModel().getColumn(2);
		// One editor instance is shared by columns 2 to 5, as is the renderer.
		column.setCellEditor(vcellEditor);
		column.setCellRenderer(rendererRadix);

		column = table.getColumnModel().getColumn(3);
		column.setCellEditor(vcellEditor);
		column.setCellRenderer(rendererRadix);

		column = table.getColumnModel().getColumn(4);
		column.setCellEditor(vcellEditor);
		column.setCellRenderer(rendererRadix);

		column = table.getColumnModel().getColumn(5);
		column.setCellEditor(vcellEditor);
		column.setCellRenderer(rendererRadix);

		
		// ---------------------------------------------------------------
		// Create group list
		// ---------------------------------------------------------------
		// 创建组号编辑器和渲染器
		ArrayList formats = new ArrayList();
		// Stored value i is labelled as group i+1, so a stored 0 shows as group 1 and groupCount 4
		// offers values 0 to 3.
		for(int i=0;i<FrontConfigDialog.groupCount;i++)
			formats.add(new NamedValue(i, RM.gs("组") + (i+1)));
		
		// get cell editor
		NamedValueComboEditor groupEditor = new NamedValueComboEditor(formats);

		// create cell renderer
		NamedValueCellRenderer groupRenderer = new NamedValueCellRenderer(formats,
				Color.WHITE, Color.BLACK, false);

		column = table.getColumnModel().getColumn(6);
		column.setCellEditor(groupEditor);
		column.setCellRenderer(groupRenderer);	
		
		// 可以不用隐藏
		for(int i=0;i<7;i++)
			ColumnVisibilityDialog.setColumnHidden(table, i, false);

		// ---------------------------------------------------------------------------
		// 将JTable以JScrollPane的方式放到view中
		// ---------------------------------------------------------------------------
		this.setLayout(new BorderLayout());
		JScrollPane scroller = new JScrollPane(table);
		this.add(scroller, BorderLayout.CENTER);

	}

	// ----------------------------------------------------------
	// Inner class to drive the table contents. 
	// ----------------------------------------------------------
	class NodeTableModel extends AbstractTableModel {

		public NodeTableModel() {

		}

		public int getRowCount() {
			// Row count follows the list size each time, so an empty hostNodes gives an empty
			// table.
			return config.hostNodes.size();
		}

		public int getColumnCount() {
			return 7;
		}

		public String getColumnName(int col) {
			switch (col) {
			case 0: // 节点名称
				return RM.gs("节点名");
			case 1: // 启用
				return RM.gs("前置节点");
			case 2: // A网IP地址
				return RM.gs("前置A网IP地址");
			case 3: // B网IP地址
				return RM.gs("前置B网IP地址");
			case 4: // A网IP地址
				return RM.gs("扩展A网IP地址");
			case 5: // B网IP地址
				return RM.gs("扩展B网IP地址");
			case 6:
				return RM.gs("分组");
            default:
                return "";
			}

		}

		/**
		 * Boolean for column 1 lets JTable's default Boolean renderer and editor draw a checkbox;
		 * columns 2 to 6 declare Integer to match the ints stored by setValueAt.
		 */
		public Class getColumnClass(int col) {
			switch (col) {
			case 0: // 节点名称
				return String.class;
			case 1: // 启用
				return Boolean.class;
			case 2: // A网IP地址
			case 3: // B网IP地址
			case 4: // A网IP地址
			case 5: // B网IP地址
			case 6: // group no
				return Integer.class;
            default:
                return null;
			}
		}

		public Object getValueAt(int row, int col) {
			// Columns 2 to 6 map to the fields parity, stopBits, dataBits, timeout and retries in
			// that order, matching setValueAt.
			ProtocolSettings settings = (ProtocolSettings) config.hostNodes
					.get(row);

			if (col == 0)
				return settings.name; // 节点名称
			else if (col == 1)
				return settings.enabled; // 启用
			else if (col == 2)
				return settings.parity; // A网IP地址
			else if (col == 3)
				return settings.stopBits; // B网IP地址
			else if (col == 4)
				return settings.dataBits; // A网IP地址
			else if (col == 5)
				return settings.timeout; // B网IP地址
			else if (col == 6)
				return settings.retries; // 分组

			// Any column outside 0 to 6 yields null.
			return null;
		}

		public boolean isCellEditable(int row, int col) {
			if (col == 0)
				return false; // 节点名称
			else if (col == 1)
				return true; // 启用
			else
				return (Boolean) getValueAt(row, 1); // A网IP地址
		}

		public void setValueAt(Object value, int row, int col) {
			ProtocolSettings settings = (ProtocolSettings) config.hostNodes
					.get(row);
			if (col == 1) // 启用
			{
				// Disabling is always accepted; only enabling is checked against the limit.
				if ((Boolean) value == true) {
					// 检查是否超过8个
					int count = 0;
					// Counts enabled rows other than this one and stops at eight; with seven
					// others enabled the count is 7 and this row becomes the eighth.
					for (int i = 0; i < config.hostNodes.size(); i++) {
						if (i == row)
							continue;

						ProtocolSettings tset = (ProtocolSettings) (config.hostNodes
								.get(i));
						if (tset.enabled)
							count++;

						if (count == 8)
							break;
					}

					if (count == 8) {
						JOptionPane.showMessageDialog(table, RM
								.gs("前置节点最多8个。"), "CyberControl",
								JOptionPane.INFORMATION_MESSAGE);
						// Returning here leaves enabled false, so the checkbox shows unchecked
						// again.
						return;
					}
					settings.enabled = true;


				} else
					settings.enabled = false;
			} else if (col == 2)// A网IP地址
				settings.parity = (Integer) value;
			else if (col == 3) // B网IP地址
				settings.stopBits = (Integer) value;
			else if (col == 4) // 扩展A网IP地址
				settings.dataBits = (Integer) value;
			else if (col == 5)// 扩展B网IP地址
				settings.timeout = (Integer) value;
			else if (col == 6)// 分组
				settings.retries = (Integer) value;

		}

	}

}
