/*
 * Lets a user choose and order the alarm fields to show. Available AlarmFields sit in a JList,
 * while chosen ones live in selectedFields and are shown by a JTable through the inner
 * FieldTableModel. The arrow buttons move fields between the two sides or reorder the chosen list,
 * and actionPerformed then resets every button's enabled state from the current selection;
 * double-clicking an available field takes the add path. Callers fill both sides with
 * setAvailableFields and setSelectedFields and read the result back from selectedFields. When
 * built non-editable, the table shows only the field-name column and no cell can be edited.
 */
package com.zalnovia.alarm.fields;

import com.zalnovia.alarm.Alarm;
import com.zalnovia.toolkits.utils.FlowLayout2;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

public class FieldListPanel extends JPanel implements ActionListener,
		MouseListener {
	DefaultListModel availableModel = new DefaultListModel();
	/**
	 * The table reads its rows straight from this list, which holds the AlarmField references
	 * themselves.
	 */
	public ArrayList selectedFields = new ArrayList();

	JList availableList = new JList(availableModel);
	JTable selectedTable = new JTable();

	JScrollPane availableScroll = new JScrollPane(availableList);
	JScrollPane tableScroll = null;
	JPanel buttonPanel = new JPanel();

	JButton removeAllButton = new JButton();
	JButton removeButton = new JButton();
	JButton addAllButton = new JButton();
	JButton addButton = new JButton();
	JButton upButton = new JButton();
	JButton downButton = new JButton();

	FlowLayout2 layout = new FlowLayout2();
	/**
	 * When false, FieldTableModel exposes one read-only column; it is set once, in the
	 * constructor.
	 */
	boolean editable = true;

	public FieldListPanel(boolean editable) {
		this.editable = editable;
		removeAllButton.setText(" <<");
		removeButton.setText(" < ");
		addAllButton.setText(" >>");
		addButton.setText(" > ");
		upButton.setText(" \u2191");
		downButton.setText(" \u2193");

		buttonPanel.setSize(60, 1);
		buttonPanel.add(addButton);
		buttonPanel.add(addAllButton);
		buttonPanel.add(removeButton);
		buttonPanel.add(removeAllButton);
		buttonPanel.add(upButton);
		buttonPanel.add(downButton);
		selectedTable = new JTable();
		selectedTable.getTableHeader().setReorderingAllowed(false);
		selectedTable.setRowSelectionAllowed(true);
		selectedTable.setColumnSelectionAllowed(false);
		selectedTable
		.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
		selectedTable.setModel(new FieldTableModel());
		selectedTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				Point p = new Point(e.getX(), e.getY());

				int row = selectedTable.rowAtPoint(p);

				// Up is allowed for any clicked row but the first, and down for any row but the
				// last; a click outside the rows (-1) disables both and remove.
				if ((row != -1) && (row != 0)) {
					upButton.setEnabled(true);
				} else {
					upButton.setEnabled(false);
				}

				if ((row != -1) && (row != (selectedFields.size() - 1))) {
					downButton.setEnabled(true);
				} else {
					downButton.setEnabled(false);
				}

				removeButton.setEnabled(row != -1);
				removeAllButton.setEnabled((selectedFields.size() > 0));
			}
		});

		this.setLayout(layout);
		this.add(availableScroll, "LEFT");
		this.add(buttonPanel, "CENTER");
		tableScroll = new JScrollPane(selectedTable);
		this.add(tableScroll, "RIGHT");

		addButton.addActionListener(this);
		addAllButton.addActionListener(this);
		removeButton.addActionListener(this);
		removeAllButton.addActionListener(this);
		upButton.addActionListener(this);
		downButton.addActionListener(this);

		availableList.addMouseListener(this);

		addButton.setFocusable(false);
		addAllButton.setFocusable(false);
		removeButton.setFocusable(false);
		removeAllButton.setFocusable(false);

		removeButton.setEnabled(false);
		removeAllButton.setEnabled(false);

		upButton.setEnabled(false);
		downButton.setEnabled(false);

		removeAllButton.setEnabled((selectedFields.size() > 0));

		availableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == addButton) {
			int index = availableList.getSelectedIndex();
			if (index == -1) {
				return;
			}
			AlarmField field = (AlarmField) availableList
					.getSelectedValue();
			// Added fields always start visible, whatever their visibility flag held before.
			field.visible = true;
			selectedFields.add(field);
			availableModel.remove(index);
			// Keeps the selection at the same position, clamped to the list: taking index 3 from
			// four items leaves three, so index 2 is selected. On an emptied list the call with
			// index 0 selects nothing.
			availableList.setSelectedIndex(Math.max(0, Math.min(index,
					availableModel.size() - 1)));
			selectedTable.revalidate();
			// The newly appended field, which is the last row, is selected across all columns.
			selectedTable.setRowSelectionInterval(selectedFields.size() - 1,
					selectedFields.size() - 1);
			selectedTable.setColumnSelectionInterval(0,
					selectedTable.getColumnCount() - 1);
		} else if (obj == addAllButton) {
			while (availableModel.size() != 0) {
				AlarmField field = (AlarmField) availableModel.get(0);
				field.visible = true;
				selectedFields.add(field);
				availableModel.remove(0);
			}
			selectedTable.revalidate();
			selectedTable.setRowSelectionInterval(selectedFields.size() - 1,
					selectedFields.size() - 1);
			selectedTable.setColumnSelectionInterval(0,
					selectedTable.getColumnCount() - 1);
		}else if (obj == removeButton) {
			int row = selectedTable.getSelectedRow();
			if (row == -1) {
				return;
			}
			// Removed fields go to the end of the available list, which is why the last available
			// item is selected below.
			availableModel.addElement(selectedFields.get(row));
			selectedFields.remove(row);
			selectedTable.revalidate();
			if (selectedFields.size() > 0) {
				// Selects the row that took the removed one's place, or else the new last row:
				// removing row 2 of three leaves two, so row 1 is selected. The first remaining
				// field is then forced visible.
				int index = Math.max(0, Math.min(row, selectedFields.size() - 1));
				selectedTable.setRowSelectionInterval(index, index);
				selectedTable.setColumnSelectionInterval(0,
						selectedTable.getColumnCount() - 1);
				((AlarmField) selectedFields.get(0)).visible = true;
			} else {
				selectedTable.clearSelection();
			}

			availableList.setSelectedIndex(availableModel.size() - 1);
		} else if (obj == removeAllButton) {
			while (selectedFields.size() != 0) {
				availableModel.addElement(selectedFields.get(0));
				selectedFields.remove(0);
			}
			selectedTable.revalidate();
			selectedTable.clearSelection();
			availableList.setSelectedIndex(availableModel.size() - 1);
		} else if (obj == upButton) {
			int row = selectedTable.getSelectedRow();
			if ((row == -1) || (row == 0)) {
			} else {
				// Swaps the selected row with the one above and moves the selection with it, so
				// row 2 becomes row 1.
				Object obj1 = selectedFields.get(row);
				Object obj2 = selectedFields.get(row - 1);
				selectedFields.set(row, obj2);
				selectedFields.set(row - 1, obj1);
				selectedTable.revalidate();
				selectedTable.setRowSelectionInterval(row - 1, row - 1);
				selectedTable.setColumnSelectionInterval(0,
						selectedTable.getColumnCount() - 1);
			}
			((AlarmField) selectedFields.get(0)).visible = true;
		} else if (obj == downButton) {
			int row = selectedTable.getSelectedRow();
			if ((row == -1) || (row == selectedFields.size() - 1)) {
			} else {
				// Mirrors the up move: the selected row swaps with the one below and the selection
				// follows it.
				Object obj1 = selectedFields.get(row);
				Object obj2 = selectedFields.get(row + 1);
				selectedFields.set(row, obj2);
				selectedFields.set(row + 1, obj1);
				selectedTable.revalidate();
				selectedTable.setRowSelectionInterval(row + 1, row + 1);
				selectedTable.setColumnSelectionInterval(0,
						selectedTable.getColumnCount() - 1);
			}
			((AlarmField) selectedFields.get(0)).visible = true;
		}

		// Button states are recomputed after every action from list sizes and the table selection,
		// using the same row rules as the table's mouse handler; in the end removeButton is
		// enabled only when a row is selected.
		addButton.setEnabled(availableModel.size() != 0);
		addAllButton.setEnabled(availableModel.size() != 0);
		removeButton.setEnabled(selectedFields.size() != 0);

		int row = selectedTable.getSelectedRow();

		if ((row != -1) && (row != 0)) {
			upButton.setEnabled(true);
		} else {
			upButton.setEnabled(false);
		}

		if ((row != -1) && (row != (selectedFields.size() - 1))) {
			downButton.setEnabled(true);
		} else {
			downButton.setEnabled(false);
		}

		removeButton.setEnabled(row != -1);
		removeAllButton.setEnabled((selectedFields.size() > 0));
		// Scrolls the available list so its selected item, such as a field just returned by
		// remove, is in view.
		availableList.ensureIndexIsVisible(availableList
				.getSelectedIndex());
	}

	public void setAvailableFields(AlarmField[] fields) {
		// Replaces the whole available list and selects its first item; this selects nothing when
		// the array is empty.
		availableModel.clear();
		for (int i = 0; i < fields.length; i++) {
			availableModel.addElement(fields[i]);
		}
		availableList.setSelectedIndex(0);
	}

	public void setSelectedFields(AlarmField[] fields) {
		// Stores the given objects themselves, so edits made in the table change the caller's
		// AlarmField instances. A null array just leaves the list empty.
		selectedFields.clear();
		if (fields == null) {
			return;
		}
		for (int i = 0; i < fields.length; i++) {
			selectedFields.add(fields[i]);
		}
		selectedTable.revalidate();
		selectedTable.setColumnSelectionInterval(0, selectedTable
				.getColumnCount() - 1);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Only the press of a double-click counts, and on the available list it runs the add path
		// for the selected item.
		if (e.getClickCount() != 2) {
			return;
		}

		if (e.getSource() == availableList) {
			addButton.doClick();
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Adapts selectedFields to the table with one row per field. The columns are the field name,
	 * the label, the width and the visibility flag.
	 */
	class FieldTableModel extends AbstractTableModel {
		@Override
		public String getColumnName(int columnIndex) {
			if (columnIndex == 0) {
				return RM.gs("字段");
			} else if (columnIndex == 1) {
				return RM.gs("显示名称");
			} else if (columnIndex == 2) {
				return RM.gs("列宽");
			} else {
				return RM.gs("分组");
			}
		}

		@Override
		public int getColumnCount() {
			// Non-editable panels show only the first column, the field name.
			if (editable) {
				return 4;
			} else {
				return 1;
			}
		}

		@Override
		public int getRowCount() {
			return selectedFields.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			AlarmField field = (AlarmField) selectedFields.get(rowIndex);
			if (columnIndex == 0) {
				// The first column is worked out from the type through Alarm.getFieldNameByType
				// rather than stored.
				return Alarm.getFieldNameByType(field.type);
			} else if (columnIndex == 1) {
				return field.label;
			} else if (columnIndex == 2) {
				return field.width;
			} else {
				return field.visible;
			}
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return String.class;
			} else if (columnIndex == 1) {
				return String.class;
			} else if (columnIndex == 2) {
				return Integer.class;
			} else {
				return Boolean.class;
			}
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if (editable) {
				if (columnIndex == 0) {
					return false;
				}
				AlarmField field = (AlarmField) selectedFields
						.get(rowIndex);
				// For fields of type 2, the AlarmField default, the visibility column cannot be
				// edited.
				if ((field.type == 2)
						&& (columnIndex == 3)) {
					return false;
				}
				return true;
			}
			return false;
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			AlarmField field = (AlarmField) selectedFields.get(rowIndex);
			if (columnIndex == 0) {

			} else if (columnIndex == 1) {
				field.label = (String) aValue;
			} else if (columnIndex == 2) {
				// A value that is not an Integer is ignored, which leaves the old width in place.
				try {
					field.width = ((Integer) aValue).intValue();
				} catch (Exception e) {
				}
			} else if (rowIndex != 0) {
				// Only rows after the first take the edited flag.
				field.visible = ((Boolean) aValue).booleanValue();
			} else {// 第一列总是要显示的。
				field.visible = true;
			}
		}
	}
}
