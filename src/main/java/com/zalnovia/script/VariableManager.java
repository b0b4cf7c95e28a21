/*
 * Shows global variables in an editable table and writes them back to a GlobalVariable store. The
 * table model reads and writes the ScriptItem objects in one list taken from the store. Saving
 * re-parses each default value by type id and passes the list back with setAllVariable, then save.
 * Edit mode shows four columns and add, delete and save buttons. Otherwise a fifth, import column
 * is the only editable one, and getDiff and join merge the enabled rows into another store. The
 * save button's enabled state doubles as the dirty flag that isDirty and onClosing read.
 */
package com.zalnovia.script;

import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueComboEditor;
import com.zalnovia.rtdbeditor.ui.tablerender.NamedValueCellRenderer;
import com.zalnovia.toolkits.utils.NamedValue;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.ManagebleView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class VariableManager extends JPanel implements ActionListener,ManagebleView{

	JButton btnAdd = new JButton(RM.gs("添加变量"));
	JButton btnDelete = new JButton(RM.gs("删除变量"));
	JButton btnSave = new JButton(RM.gs("保存"));
	JTable dataTable = new JTable();
	VariableTableModel dataModel = null;
	/**
	 * The store bound in the constructor. saveVariables writes the list back into it.
	 */
	GlobalVariable gv = null;
	
	/**
	 * Rows of ScriptItem. Table edits change these objects in place, so a change reaches the store
	 * only when saveVariables runs.
	 */
	ArrayList vs = null;
	//为false时只能编辑导入列
	boolean isEditMode = true;
	public VariableManager(boolean isEdit,GlobalVariable var)
	{
		this.isEditMode = isEdit;
		this.gv = var;
		dataTable.getTableHeader().setReorderingAllowed(false);

		dataTable.setRowSelectionAllowed(true);
		dataTable.setColumnSelectionAllowed(false);
		dataTable.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

		dataTable.setRowHeight(24);

		vs  = var.getAllVariable();
		dataModel  = new VariableTableModel();
		dataTable.setModel(dataModel);

		// Column 1 shows and edits the type id through a combo box. The options come from pairing
		// GlobalVariable.TYPES[i] with NAMES[i], so NAMES needs at least as many entries as TYPES.
		TableColumn column = dataTable.getColumnModel().getColumn(1);

		ArrayList ns = new ArrayList();
		for (int i = 0; i < GlobalVariable.TYPES.length; i++) {
			ns.add(new NamedValue(GlobalVariable.TYPES[i], GlobalVariable.NAMES[i]));
		}
		NamedValueComboEditor editor = new NamedValueComboEditor(ns);
		NamedValueCellRenderer renderer = new NamedValueCellRenderer(ns, Color.WHITE,
				Color.BLACK, false);

		renderer.setHorizontalAlignment(JLabel.CENTER);
		column.setCellEditor(editor);
		column.setCellRenderer(renderer);
		
		// Variable names are edited with a fixed "$" shown as a label. The rest of the name is
		// limited to letters, digits and underscore.
		this.dataTable.getColumnModel().getColumn(0).setCellEditor(new ValueCellEditor("$","([a-zA-Z_0-9]+)"));
		
		JScrollPane sp = new JScrollPane(dataTable);
		sp.getViewport().setBackground(dataTable.getBackground());

		this.setLayout(new BorderLayout());
		this.add(sp,BorderLayout.CENTER);
		
		// In edit mode Save starts disabled and turns on with the first change. It is disabled
		// again by saveVariables.
		if (isEdit)
		{
			JPanel topPanel = new JPanel();
			topPanel.setLayout(new FlowLayout());
			btnAdd.addActionListener(this);
			topPanel.add(btnAdd);

			btnDelete.addActionListener(this);
			topPanel.add(this.btnDelete);

			btnSave.addActionListener(this);
			topPanel.add(this.btnSave);
			this.btnSave.setEnabled(false);
			this.btnSave.setForeground(Color.RED);

			this.add(topPanel,BorderLayout.NORTH);
		}
	}

	//列出与var中重名的导入变量
	public Vector getDiff(GlobalVariable var)
	{
		// Only enabled, that is imported, rows are checked. If this list holds an enabled "$A" and
		// var already has "$A", one message naming "$A" is returned.
		Vector ret = new Vector();

		for (int i = 0; i < vs.size(); i++)
		{
			ScriptItem item = (ScriptItem) vs.get(i);

			if (item.enabled)
			{
				//名称重叠
				if (var.map.containsKey(item.name))
					ret.add(RM.gs("全局变量:")+item.name+RM.gs(" 重名"));
			}
		}

		return ret;
	}

	/**
	 * Enabled rows win over var's entries: a name var already holds is removed and re-added with
	 * this row's record, and a new name is simply added.
	 */
	public void join(GlobalVariable var)
	{
		//以该列表为准
		for (int i = 0; i < vs.size(); i++)
		{
			ScriptItem item = (ScriptItem) vs.get(i);

			if (item.enabled)
			{
				if (var.map.containsKey(item.name))
				{
					var.remove(item.name);
					var.add(item.name, item.script);
				}else
					var.add(item.name, item.script);
			}
		}

		// var is saved after the loop even when no row was enabled.
		var.save();
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == btnAdd)
		{
			// The name comes from the row count plus one: with two rows the new variable is
			// "$VAR3", of type 5, with 0 as both values.
			String name = "$VAR"+(vs.size()+1);
			ScriptItem item = new ScriptItem(name,new ScriptRecord(5,name,0,0));

			vs.add(item);
			dataModel.fireTableRowsInserted(vs.size(), vs.size());

			btnSave.setEnabled(true);
		}else
			if (src == btnDelete)
			{
				int[] rows = dataTable.getSelectedRows();
				if (rows.length ==0)
					return;

				// An edit still open would later commit into the row that moves up.
				if (dataTable.isEditing())
					dataTable.getCellEditor().cancelCellEditing();
				// Only the first selected row is removed, even when several rows are selected.
				dataModel.removeRow(rows[0]);
				btnSave.setEnabled(true);
			}else
				if (src == this.btnSave)
				{
					saveVariables();
				}
	}

	private void saveVariables()
	{
		for (int i = 0; i < vs.size(); i++)
		{
			ScriptItem item = (ScriptItem) vs.get(i);

			// Column 3 text is re-parsed by type id so the stored value gets the matching number
			// type. If a row's type changed from 12 to 5 while it held 2.5, parseInt("2.5") fails
			// and both values become 0. Other ids are left as they are.
			switch(item.script.id)
			{
			case	5:
				try {
					int value = Integer.parseInt((String)dataModel.getValueAt(i, 3));
					item.script.first = item.script.second = value;
				} catch (NumberFormatException ex) {
					item.script.second = 0;
					item.script.first = 0;
				}
				break;
			case	9:
				try {
					long value = Long.parseLong((String)dataModel.getValueAt(i, 3));
					item.script.first = item.script.second = value;
				} catch (NumberFormatException ex) {
					item.script.second = 0;
					item.script.first = 0;
				}
				break;
			case	11:
				try {
					float value = Float.parseFloat((String)dataModel.getValueAt(i, 3));
					item.script.first = item.script.second = value;
				} catch (NumberFormatException ex) {
					item.script.second = 0f;
					item.script.first = 0f;
				}
				break;
			case	12:
				try {
					double value = Double.parseDouble((String)dataModel.getValueAt(i, 3));

					item.script.first = item.script.second = value;
				} catch (NumberFormatException ex) {
					item.script.second = 0f;
					item.script.first = 0f;
				}
				break;
			default:
				break;
			}
		}

		// The list is handed back whole, so deletions and additions are written out along with
		// edited values.
		gv.setAllVariable(this.vs);
		gv.save();
		this.btnSave.setEnabled(false);
	}

	/**
	 * Reads and writes the shared vs list directly and keeps no row data of its own.
	 */
	class VariableTableModel extends AbstractTableModel
	{


		public VariableTableModel()
		{
		}

		public String getColumnName(int columnIndex)
		{
			if (columnIndex == 0)
			{
				return RM.gs("变量名");
			}else
			if (columnIndex == 1)
			{
				return RM.gs("类型");
			}else
			if (columnIndex == 2)
			{
				return RM.gs("描述");
			}else
				if (columnIndex == 3)
				{
					return RM.gs("默认值");
				}else
					if (columnIndex == 4)
					{
						return RM.gs("导入");
					}

			return null;
		}

		public void removeRow(int row)
		{
			vs.remove(row);

			this.fireTableRowsDeleted(row, row);
		}

		@Override
		public int getColumnCount() {
			// The import column (index 4) exists only outside edit mode.
			return isEditMode?4:5;
		}

		@Override
		public int getRowCount() {
			return vs.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			ScriptItem item = (ScriptItem) vs.get(rowIndex);

			if (columnIndex == 0)
			{
				return item.name;
			}else if (columnIndex == 1)
			{
				return item.script.id;
			}else if (columnIndex == 2)
			{
				return item.script.name;
			}else if (columnIndex == 3)
			{
				// Type 15 has no default value, so the cell shows an empty string.
				if (item.script.id== 15)
					return "";

				return item.script.second.toString();
			}else if (columnIndex == 4)
			{
				return item.enabled;
			}

			return null;
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 0)
				return String.class;
			else if (columnIndex == 1)
				return Integer.class;
			else if (columnIndex == 2)
				return String.class;
			else if (columnIndex == 3)
				return String.class;
			else if (columnIndex == 4)
				return Boolean.class;

			return null;

		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// In edit mode all four columns are editable except the default of a type-15 row.
			// Outside edit mode only the import checkbox is.
			if (isEditMode)
			{
				if (columnIndex == 3)
				{
					//该类型没有默认值，不允许修改
					if ( ((ScriptItem)vs.get(rowIndex)).script.id == 15)
						return false;

					return true;
				}
				return true;
			}else
			{
				if (columnIndex == 4)
					return true;
				return false;
			}
		}

		@Override
		public void setValueAt(Object value, int rowIndex, int columnIndex) {
			ScriptItem item = (ScriptItem) vs.get(rowIndex);

			if (columnIndex == 0)
			{
				String name = (String) value;
				// An empty name is ignored and does not mark the table dirty.
				if (name.isEmpty())
					return;

				boolean isSameName = false;
				for (int i = 0; i < vs.size(); i++)
				{
					if (i == rowIndex)
						continue;

					if ( ((ScriptItem)vs.get(i)).name.equals((String)value))
					{
						isSameName = true;
						break;
					}
				}

				// A duplicate is dropped without notice. With rows "$A" and "$B", renaming the
				// second to "$A" keeps "$B", yet the Save button is still enabled below.
				if (!isSameName)
					item.name = (String) value;
			}else if (columnIndex == 1)
			{
				// Changing the type does not convert the stored value. saveVariables re-parses it
				// later.
				item.script.id = ((Integer) value).intValue();
			}
			else if (columnIndex == 2)
			{
				item.script.name = (String) value;
			}else if (columnIndex == 3)
			{

				switch(item.script.id)
				{
				case	5:
					try {
						int v = Integer.parseInt((String)value);
						item.script.first = item.script.second = v;
					} catch (NumberFormatException ex) {
						item.script.second = 0;
						item.script.first = 0;
					}
					break;
				case	9:
					try {
						long v = Long.parseLong((String)value);
						item.script.first = item.script.second = v;
					} catch (NumberFormatException ex) {
						item.script.second = 0;
						item.script.first = 0;
					}
					break;
				case	11:
					try {
						float v = Float.parseFloat((String)value);
						item.script.first = item.script.second = v;
					} catch (NumberFormatException ex) {
						item.script.second = 0f;
						item.script.first = 0f;
					}
					break;
				case	12:
					try {
						double v = Double.parseDouble((String)value);
						item.script.first = item.script.second = v;
					} catch (NumberFormatException ex) {
						item.script.second = 0f;
						item.script.first = 0f;
					}
					break;
				// Type 13 stores the edited object as given, without parsing.
				case	13:
					item.script.second =  value ;
					item.script.first  =  value;
					break;
				case	15:
					item.script.second = null;
					item.script.first = null;
					break;
				default:
					break;
				}
			}
			else if (columnIndex == 4)
			{
				item.enabled = ((Boolean) value).booleanValue();
			}
			else
				return;

			// Any accepted column marks the table dirty. An unknown column returns above without
			// doing so.
			btnSave.setEnabled(true);
		}

	}

	@Override
	public boolean onClosing() {
		if (btnSave.isEnabled())
		{
			// Yes saves and lets the view close, No discards and closes, and Cancel or dismissing
			// the dialog returns false so the view stays open.
			int ret =  JOptionPane.showConfirmDialog(null, RM
					.gs("[全局变量]已经更改，是否要保存?"), RM.gs("确认"),
					 JOptionPane.YES_NO_CANCEL_OPTION);
			if (ret == JOptionPane.YES_OPTION)
			{
				saveVariables();
				return true;
			}else
			if(ret ==JOptionPane.NO_OPTION )
				return true;
			else
				return false;
		}

		return true;
	}

	@Override
	public boolean isDirty() {
		// Unsaved changes exist exactly while the Save button is enabled.
		return btnSave.isEnabled();
	}

	@Override
	public void onActive() {
		
	}

	@Override
	public void save() {
		this.saveVariables();
		
	}
	
	/**
	 * Edits variable names through a PrefixedTextField. The prefix is shown separately and joined
	 * back when the value is read.
	 */
	class ValueCellEditor  extends AbstractCellEditor
	implements TableCellEditor,ActionListener
	{
		PrefixedTextField editorField = null;
		
		public ValueCellEditor(String head,String pattern)
		{
			editorField = new PrefixedTextField(head,pattern);
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			
			// A value that is not a String leaves the text from the previous edit in the field.
			if (value instanceof String)
				editorField.setText((String)value);
			 return editorField;
		}
		@Override
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == editorField)
			{
				super.stopCellEditing();
			}
			
		}
		
		public boolean isCellEditable(EventObject anEvent)
		{
			// A mouse needs a double-click to start editing, while keyboard and other events start
			// it at once.
			if (anEvent instanceof MouseEvent)
			{
				if ( ((MouseEvent)anEvent).getClickCount() >= 2)
					return true;
				
				return false;
			}
			return true;
		}
		@Override
		public Object getCellEditorValue() {
			return editorField.getText();
		}	
	}

	/**
	 * Accepts an insertion only if the whole resulting text would match the pattern.
	 */
	class PatternDocument extends PlainDocument {
		String pattern = null;
		public PatternDocument(String pattern)
		{
			this.pattern = pattern;
		}
		public void insertString(int offset, String str, AttributeSet attr)
		throws BadLocationException
		{
			String tempStr = this.getText(0, getLength());
			String s2 = "" ;
			if (offset == 0)
				s2 = str+tempStr;
			else if (offset == this.getLength())
				s2 = tempStr+str;
			else
				s2 = tempStr.substring(0, offset)+str+tempStr.substring(offset, this.getLength());

			// With pattern ([a-zA-Z_0-9]+), typing "-" after "VAR" gives "VAR-". That text fails
			// to match, so the field beeps and the insertion is dropped. Deletions are not
			// checked.
			if (pattern != null && (!s2.matches(pattern)))
			{
				Toolkit.getDefaultToolkit().beep();
				return;
			}

			super.insertString(offset, str, attr);
		}
	}

	/**
	 * Shows a fixed prefix label next to an inner text field. The outer field's own text is never
	 * used, and getText and setText go through the inner field.
	 */
	class PrefixedTextField extends JTextField
	{
		JTextField textField  = new JTextField();
		String prefix = "";
		public PrefixedTextField(String head,String pattern)
		{
			setFocusable(false);
			prefix = head;
			this.setLayout(new BorderLayout());
			JLabel label = new JLabel(head);
			label.setBorder(null);
			this.add(label,BorderLayout.WEST);

			textField.setDocument(new PatternDocument(pattern));
			textField.setHorizontalAlignment(SwingConstants.LEFT);
			textField.setBorder(null);

			this.add(textField,BorderLayout.CENTER);
		}

		public void setText(String value)
		{
			// Drops the first character, which is taken to be the prefix, so "$VAR3" puts "VAR3"
			// in the inner field. The value must have at least one character.
			String v = value.substring(1);
			textField.setText(v);
		}

		public String getText()
		{
			// Puts the prefix back: an inner "VAR3" is read as "$VAR3".
			return prefix+textField.getText();
		}
	}


}
