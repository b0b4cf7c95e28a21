/*
 * Presents a list of property records as a Swing table, with one row per record held in a
 * RecordModel and one column per entry of a PropertiesTblObj filled from the owner's property.
 * Cell reads and writes use the column's group and property names. A write only happens if the row
 * model's validate accepts it. For each column, getRenderer and getEditor pick a JIDE component
 * for the Color, Boolean and Font type names. Otherwise they look up the registered PropertyType
 * and, for typeId 1 or 4, build combo editors or label renderers from a VectorProvider held by the
 * row model or from the type's first constraint. Row changes such as move, remove, clear and
 * reload each end with fireTableDataChanged, so the table re-reads every cell.
 */
package com.zalnovia.DCSHMI.Editor;

import RalraVio.Base.IntStr;
import RalraVio.Base.PropConstraint;
import RalraVio.Base.PropertiesTblObj;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.PropertyValue;
import RalraVio.Base.XProp;
import RalraVio.Base.XProperty;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.combobox.ColorComboBox;
import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.ColorCellEditor;
import com.jidesoft.grid.ColorCellRenderer;
import com.jidesoft.grid.FontCellEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.DCSHMI.ZPropertyTable.editors.ExpressionEditor;
import com.zalnovia.toolkits.utils.RM;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PropertyTableModel2 extends AbstractTableModel {
	/**
	 * Filled once in each constructor from the owner's property. Column index n is record n of
	 * this table, so getColumnCount, getColumnName and every per-column lookup read it.
	 */
	private PropertiesTblObj propTable = new PropertiesTblObj();
	/**
	 * setProperties casts this to ArrayRecordModel, so that call works only for models built by
	 * the list constructor.
	 */
	private RecordModel rows = null;
	private PropertyProvider owner;
	/**
	 * owner must be non-null: its property is read before any field is set. Each list element
	 * becomes one row.
	 */
	public  PropertyTableModel2(PropertyProvider owner, ArrayList props) {
		owner.getProperty().getPropTbl(propTable);
		rows = new ArrayRecordModel(props);		
		this.owner = owner;
		refresh();
	}	
	/**
	 * Uses the caller's row model as-is. setProperties then works only if this model is an
	 * ArrayRecordModel.
	 */
	public PropertyTableModel2(PropertyProvider owner, RecordModel model) {
		owner.getProperty().getPropTbl(propTable);
		this.rows = model;
		this.owner = owner;
		refresh();
	}
	public void setProperties(ArrayList props) {
		((ArrayRecordModel)this.rows).setItems(props);
		refresh();
	}
	public Object getRow(int row) {
		return this.rows.get(row);
	}
	/**
	 * Asks the row model to load from the owner's current property, then notifies the table so all
	 * cells are re-read.
	 */
	public void reload() {
		rows.load(owner.getProperty());
		fireTableDataChanged();
	}
	public void setRowData(Object data) {
		rows.load(data);
		fireTableDataChanged();
	}
	/**
	 * An index outside 0..size-1 is ignored with no event. For example, n = -1 or n = size changes
	 * nothing.
	 */
	public void removeRow(int n) {
		if(n>=0 && n<rows.size3()) {
			rows.remove2(n);
			fireTableDataChanged();
		}
	}
	/**
	 * Only fires the change event. No data is re-read, so it reflects whatever the row model
	 * already holds.
	 */
	public void refresh() {
		fireTableDataChanged();
	}
	/**
	 * Hands the owner's current property to the row model's add3, then notifies the table.
	 */
	public void refresh2() {
		rows.add3(owner.getProperty());
		fireTableDataChanged();
	}
	/**
	 * Swaps row n with the row above it. For rows [A,B,C], moveUp(2) gives [A,C,B]. n = 0 is
	 * ignored because nothing is above it.
	 */
	public void moveUp(int n) {
		if(n>0 && n<rows.size3()) {
			XProperty p1 = (XProperty)this.rows.get(n);
			XProperty p2 = (XProperty)this.rows.get(n-1);
			this.rows.set(n-1,p1);
			this.rows.set(n, p2);
			p1 = (XProperty)this.rows.get(n);
			p2 = (XProperty)this.rows.get(n-1);
			fireTableDataChanged();
		}
	}
	public void moveDown(int n) {
		// The upper bound is size-1 so that n+1 exists. With 3 rows, moveDown(2) is ignored and
		// moveDown(1) swaps the last two.
		if(n>=0 && n<rows.size3()-1) {

			XProperty p1 = (XProperty)this.rows.get(n);
			XProperty p2 = (XProperty)this.rows.get(n+1);
			this.rows.set(n+1,p1);
			this.rows.set(n, p2);
			fireTableDataChanged();
		}
	}
	public void clear() {
		this.rows.clear();
		fireTableDataChanged();
	}
	/**
	 * Returns a fresh ExpressionEditor only when the column's type name equals
	 * MyResourceManager.Expr, otherwise null. isCellEditable uses a non-null result to block
	 * in-cell editing of such columns.
	 */
	public PropertyEditorPanel getExprEditor(int column) {
		XProp propRec = propTable.GetPropRecord(column);
		if(propRec.propTypename.equals(MyResourceManager.Expr)) {
			return new ExpressionEditor(null,false, 0,true,null);
		}
		return null;
	}
	/**
	 * Color and Boolean are matched by type name first. Every other type goes through the
	 * registry, and any case not matched below returns null.
	 */
	public TableCellRenderer getRenderer(int iCol) {
		XProp propRec = propTable.GetPropRecord(iCol);		
		if(propRec.propTypename.equals("Color")) {
			// Hides the color's text value when the rendered component is a ColorComboBox, so only
			// the swatch shows.
			return new ColorCellRenderer() {
				public Component getTableCellRendererComponent(
	                    JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int vColIndex) {
					Component render = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex, vColIndex);
					if(render instanceof ColorComboBox) {
						((ColorComboBox)render).setColorValueVisible(false);
					}
					return render;
				}
			};
		}else if(propRec.propTypename.equals("Boolean")) {
			return new BooleanCheckBoxCellRenderer();
		}
		final PropertyType ptype = PropertyTypeRegistry.findTypeByName(propRec.propTypename);
		if(ptype==null) return null;
		// Only typeId 1 and typeId 4 are handled. Any other id falls through to the final return
		// null.
		switch(ptype.typeId) {
		case 1:{ // integer choice
			// Lookup order: by type name, then by the column's property name, then the type's
			// first constraint. The first match wins.
			VectorProvider provider = rows.lookupVector(ptype.typeName);
			if(provider!=null) {
				return new ChoiceCellRenderer(provider);
			}
			provider = rows.lookupVector(propRec.m_strProp);
			if(provider!=null) {
				return new ChoiceCellRenderer(provider);
			}
			if(ptype.editors!=null && ptype.editors.length!=0) {
				PropConstraint constraint = ptype.editors[0];
				// A kind 2 constraint supplies IntStr code/label pairs. A kind 9 constraint gets a
				// plain renderer that shows the raw value. Any other kind falls through to null.
				if(constraint.getKind()==2) {
					PropConstraint.ListConstraint listconstraint = (PropConstraint.ListConstraint)constraint;
					Vector<IntStr> items = listconstraint.getListValues(ptype.typeName,null);
					return new ChoiceCellRenderer(items);
				}else if(constraint.getKind()==9) {
					return new DefaultTableCellRenderer();
				}
			}
			
			}break;
		case 4:{ // string choice
			// Same lookup order as the integer case. ChoiceCellRenderer looks up labels only for
			// Integer values, so String cell values here are shown as plain text.
			VectorProvider provider = rows.lookupVector(ptype.typeName);
			if(provider!=null) {
				return new ChoiceCellRenderer(provider);
			}
			provider = rows.lookupVector(propRec.m_strProp);
			if(provider!=null) {
				return new ChoiceCellRenderer(provider);
			}
			if(ptype.editors!=null && ptype.editors.length!=0) {
				PropConstraint constraint = ptype.editors[0];
				if(constraint.getKind()==3) {
					PropConstraint.Callbacks listconstraint = (PropConstraint.Callbacks)constraint;
					Vector<String> items = listconstraint.getCallbackValues(ptype.typeName,null);
					return new ChoiceCellRenderer(items);
				}
			}
			}break;
		}
		return null;
	}
	/**
	 * Edits an integer code through a combo of labels. In fixed-list mode the combo is filled once
	 * here. In provider mode the vector is fetched again and the combo refilled on every edit.
	 */
	public static class ChoiceCellEditor extends AbstractCellEditor implements TableCellEditor,ActionListener{
		private Object editValue;
		JComboBox combo = new JComboBox();
		Vector items;
		private VectorProvider source;
		public ChoiceCellEditor(Vector items) {
			this.items = items;
			combo.addActionListener(this);
			for(int i=0;i<this.items.size();i++) {
				IntStr r = (IntStr)this.items.get(i);
				combo.addItem(r.strX);
			}			
		}
		public ChoiceCellEditor(VectorProvider source) {
			this.source = source;
			combo.addActionListener(this);
		}
		/**
		 * value must be a non-null Integer because it is cast. In fixed-list mode the first item
		 * whose code matches is selected, and if none matches the previous selection stays.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			this.editValue = value;
			if(this.source==null) {
				for(int i=0;i<this.items.size();i++) {
					IntStr r = (IntStr)this.items.get(i);
					if( ((Integer)value).intValue()== r.intX ) {
						combo.setSelectedIndex(i);
						break;
					}
				}
			}else {
				Vector items = this.source.getVector();
				// If the provider has no vector, the combo is returned as last filled and is not
				// cleared.
				if(items==null) return combo;
				combo.removeAllItems();
				int index=-1;

				// There is no break, so if codes repeat the last matching item is selected. If
				// none matches, index stays -1 and the selection is cleared.
				for(int i=0;i<items.size();i++) {
					IntStr r = (IntStr)items.get(i);
					combo.addItem(r.strX);
					if( ((Integer)value).intValue()== r.intX ) {
						index = i;
					}
				}
				combo.setSelectedIndex(index);
			}
			return combo;
		}
		/**
		 * Any action from the combo commits the edit at once, so picking an item ends editing
		 * without Enter.
		 */
		public void actionPerformed(ActionEvent e) {
			if(e.getSource()==combo) {
				super.stopCellEditing();
			}
		}
		/**
		 * A mouse event starts editing only on a double click. Keyboard and other events start it
		 * immediately.
		 */
		public boolean isCellEditable(EventObject event) {
		      if (event instanceof MouseEvent) {
		        return ((MouseEvent)event).getClickCount() >= 2;
		      }
		      return true;
		} 	
		
		/**
		 * Provider mode fetches the vector again and indexes it by the combo position, so the
		 * provider must return the same order as when the combo was filled. With no selection the
		 * original value is kept. If neither list exists, 0 is returned.
		 */
		public Object getCellEditorValue() {
			if(this.source!=null) {
				Vector items = this.source.getVector();
				if(items!=null) {
					if(combo.getSelectedIndex()<0) return editValue;
					IntStr r = (IntStr)items.get(combo.getSelectedIndex());
					return new Integer(r.intX);
				}
			}else if(this.items!=null) {
				IntStr r = (IntStr)this.items.get(combo.getSelectedIndex());
				return new Integer(r.intX);
			}
			return new Integer(0);
		}
	}
	/**
	 * Shows the label for an integer code. When multiSelect is set, the value is read as a bit
	 * mask and every set bit's label is listed.
	 */
	public static class ChoiceCellRenderer extends DefaultTableCellRenderer{
		private Vector items;
		private VectorProvider source;
		private boolean multiSelect = false;
		public ChoiceCellRenderer(Vector items) {
			this.items = items;
		}
		public ChoiceCellRenderer(Vector items,boolean multiSelect) {
			this.multiSelect = multiSelect;
			this.items = items;
		}
		public ChoiceCellRenderer(VectorProvider source) {
			this.source = source;
		}
		public void setValue(Object value) {
			boolean ok = false;
			if(value instanceof Integer) {
				if(this.items!=null) {
					if(!this.multiSelect) {
						for(int i=0;i<this.items.size();i++) {
							IntStr r = (IntStr)this.items.get(i);
							if(r.intX== ((Integer)value).intValue()) {
								this.setText(r.strX);
								ok = true;
								break;
							}
						}
					}else {
						ok = true;
						String txt = "";
						for(int i=0;i<this.items.size();i++) {
							IntStr r = (IntStr)this.items.get(i);
							// Code c tests bit 1<<c. With codes 0 "A" and 2 "C" and value 5
							// (binary 101), the text is "A,C," with a trailing comma. A value of 0
							// shows empty text and still counts as valid.
							if( (( (1<<r.intX)) & ((Integer) value).intValue()) !=0) {
								txt+= r.strX+",";
							}
						}
						this.setText(txt);
					}
				}else if(this.source!=null) {
					Vector items = this.source.getVector();
					if(items!=null) {
						for(int i=0;i<items.size();i++) {
							IntStr r = (IntStr)items.get(i);
							if(r.intX== ((Integer)value).intValue()) {
								this.setText(r.strX);
								ok = true;
								break;
							}
						}
					}
				}
				// No code matched: the cell turns red and shows the RM.gs text. Non-Integer values
				// never reach this branch and render as plain text.
				if(!ok) {
					this.setBackground(Color.RED);
					this.setText(RM.gs("无效类型"));
					}
			}else {
				super.setValue(value);
			}
		}
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			// This renderer is reused for every cell, so the background is reset before each cell.
			// Otherwise one invalid cell's red would carry over. setValue runs inside the super
			// call, after colors are chosen, so red still applies.
			this.setBackground(null);
			return super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		}
	}
	/**
	 * Like ChoiceCellEditor but for String values, which are matched and returned by their
	 * toString text.
	 */
	private static class VectorChoiceEditor extends AbstractCellEditor implements TableCellEditor,ActionListener{
		private Object editValue;
		JComboBox combo = new JComboBox();
		Vector items;
		private VectorProvider source;
		public VectorChoiceEditor(Vector items) {
			this.items = items;
			combo.addActionListener(this);
			for(int i=0;i<this.items.size();i++) {
				Object r = this.items.get(i);
				combo.addItem(r.toString());
			}			
		}
		public VectorChoiceEditor(VectorProvider source) {
			this.source = source;
			combo.addActionListener(this);
		}
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			this.editValue = value;
			if(this.source==null) {
				for(int i=0;i<this.items.size();i++) {
					Object r = this.items.get(i);
					// In fixed-list mode the first match wins because of the break. value must be
					// non-null since toString is called on it.
					if( (value).toString().equals(r.toString()) ) {
						combo.setSelectedIndex(i);
						break;
					}
				}
			}else {
				Vector items = this.source.getVector();
				if(items==null) return combo;
				combo.removeAllItems();
				int index=-1;

				for(int i=0;i<items.size();i++) {
					// Provider items are cast to String, so the provider must supply strings.
					// Without a break, the last matching entry is selected.
					String s = (String)items.get(i);
					combo.addItem(s);
					if( value.toString().equals(s.toString()) ) {
						index = i;
					}
				}
				combo.setSelectedIndex(index);
			}
			return combo;
		}
		public void actionPerformed(ActionEvent e) {
			if(e.getSource()==combo) {
				super.stopCellEditing();
			}
		}
		public boolean isCellEditable(EventObject event) {
		      if (event instanceof MouseEvent) {
		        return ((MouseEvent)event).getClickCount() >= 2;
		      }
		      return true;
		} 	
		
		public Object getCellEditorValue() {
			// Returns the selected item as a String, or the cell's original value when nothing is selected.
			Object sel = combo.getSelectedItem();
			return sel!=null ? sel.toString() : editValue;
		}
	}	
	/**
	 * Edits an integer bit mask. The cell shows a button with the current number, and clicking it
	 * opens an undecorated, non-modal dialog below the cell with one check box per IntStr item.
	 */
	public static class FlagsCellEditor extends AbstractCellEditor implements TableCellEditor,ActionListener {
		private Vector items;
		private FlagsPanel panel;
		private JDialog dialog;
		private JComponent editorButton;
		private JTextField textField;
		public FlagsCellEditor(Vector items) {
			this.items = items;
		}
		/**
		 * Builds a new dialog, panel and button on every edit. If the dialog loses activation it
		 * hides and fires editing stopped. That commits the panel's value, which only OK changes,
		 * so clicking away keeps the starting mask.
		 */
		private void buildDialog(Vector items, int flagValue, Rectangle bounds) {
			dialog = new JDialog((JFrame)null, "", false);
		    dialog.setUndecorated(true);
		    panel = new FlagsPanel(items,flagValue,this);
		    dialog.getContentPane().add(panel);
		    dialog.pack();
		    dialog.setBounds(bounds);
		    dialog.addWindowListener(new WindowAdapter() {
				public void windowDeactivated(WindowEvent event) {
				    dialog.setVisible(false);
				    fireEditingStopped();
				}
			});
		    JButton button = (JButton)(editorButton =new JButton(""));
		    button.addActionListener(this);
		    button.setBackground(Color.white);
		    button.setBorderPainted(false);
		    button.setMargin(new Insets(0, 0, 0, 0));
		}
		/**
		 * stopCellEditing comes first so the table reads the panel value that OK has just stored.
		 * The dialog is hidden afterwards.
		 */
		public void confirm(){
			stopCellEditing();
			dialog.setVisible(false);
		}
		public void cancel(){
			fireEditingCanceled();
			dialog.setVisible(false);
		}
		/**
		 * JDialog的按钮回调函数，用来显示对话框
		 */
		public void actionPerformed(ActionEvent e) {
			if (editorButton != null) {
				if (e.getSource().equals(editorButton)) {
					dialog.setVisible(true);
				}
			}
		}
		/**
		 * 取得对话框返回值
		 */
		public Object getCellEditorValue() {
			if (editorButton != null) {
				return panel.getValue();
			}else {
			      return textField.getText();
			}
		}
		/**
		 * The dialog's top-left is put at the cell's bottom-left on screen, with a fixed size of
		 * 350x400. A cell at (10,40) with height 20, in a table at screen (100,200), gives
		 * (110,260). value must be decimal integer text for parseInt.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
			Rectangle r = table.getCellRect(row, column, true);
			Point p = r.getLocation();
			SwingUtilities.convertPointToScreen(p, table);
			r.setBounds(p.x, p.y + r.height, 350, 400);
			buildDialog(items,Integer.parseInt(value.toString()),r);
			((JButton)editorButton).setText(String.valueOf(value));
			return editorButton;
		}
		public boolean isCellEditable(EventObject event) {
		      if (event instanceof MouseEvent) {
		        return ((MouseEvent)event).getClickCount() >= 2;
		      }
		      return true;
		}		
		/*
		 * Property Editor Panel
		 */
		class FlagsPanel extends JPanel implements ActionListener{
			JPanel listPanel ;
			Integer value = new Integer(0);
			/**
			 * Kept parallel to items: box i belongs to item i. The OK, select-all and setValue
			 * code all index both lists by the same i.
			 */
			ArrayList checkBoxes = new ArrayList();
			ArrayList items;
			JScrollPane scrollPane;
			JButton okButton = null;
			JButton cancelButton = null;
			JPanel buttonPanel = new JPanel();
			boolean initialized = true;
			JCheckBox selectAllBox = null;
			/**
			 * Holds the mask that was checked when select-all was turned on, so that turning it
			 * off can restore those boxes.
			 */
			Integer savedValue = new Integer(0);
			FlagsCellEditor parent;
			public FlagsPanel(Vector items,int flagValue,FlagsCellEditor parent){
				super();
				this.setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
				this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
				this.parent = parent;
				value = flagValue;
				listPanel = new JPanel(){
				      Insets margin = new Insets(0, 4, 0, 0);
				      public Insets getInsets() {
				        return margin;
				      }										
				}; 
				listPanel.setLayout(new BoxLayout(listPanel,BoxLayout.Y_AXIS));
				scrollPane = new JScrollPane(listPanel);
				scrollPane.getVerticalScrollBar().setUnitIncrement(10);
				this.items = new ArrayList();
				// Copies the vector into a list and casts each element to IntStr, so every item
				// must be an IntStr.
				for(IntStr item:(Vector<IntStr>)items) {
					this.items.add(item);
				}
				String txt = "";
				for(int i=0;i<this.items.size();i++) {
					IntStr r = (IntStr)this.items.get(i);
					txt = r.strX;
					JCheckBox box = (JCheckBox)listPanel.add(new JCheckBox(txt));
					// Code c maps to bit 1<<c. For example, code 3 tests 8. Boxes start checked
					// for the bits set in the incoming value.
					if( (( (1<<r.intX)) & flagValue) !=0) {
						box.setSelected(true);
					}
					checkBoxes.add(box);
				}
				add(scrollPane);
				JPanel tmpPanel = new JPanel();
				selectAllBox = new JCheckBox(RM.gs("全部选中"));
				selectAllBox.setSelected(false);
				selectAllBox.addActionListener(this);
				tmpPanel.add(selectAllBox);
				this.add(tmpPanel);
				buttonPanel.setLayout(new FlowLayout());
				okButton = new JButton(MyResourceManager.OK);
				okButton.addActionListener(this);
				buttonPanel.add(okButton);
				cancelButton = new JButton(MyResourceManager.Cancel);
				cancelButton.addActionListener(this);
				buttonPanel.add(cancelButton);	
				add(buttonPanel);
			}
			public void actionPerformed(ActionEvent e){
				// Dispatches by action command, which for these buttons and the check box defaults
				// to their label text. So the comparisons use the same labels they were created
				// with.
				String cmd = e.getActionCommand();
				if(cmd.equals(MyResourceManager.OK)){
					// ORs together the bits of the checked boxes. With codes 1 and 4 checked, the
					// result is 2|16 = 18. The result is stored before confirm so the editor
					// returns it.
					int v = 0;
					for(int i=0;i<this.items.size();i++) {
						IntStr r = (IntStr)this.items.get(i);
						if(((JCheckBox)checkBoxes.get(i)).isSelected()){
							v|=(1<<r.intX);
						}
					}
					this.value = new Integer(v);
					parent.confirm();
				}else if(cmd.equals(MyResourceManager.Cancel)){
					parent.cancel();
				}else if(cmd.equals(RM.gs("全部选中"))) {
					// Turning select-all on saves the current mask and checks every box whose
					// label does not start with "!!". Turning it off restores those boxes from the
					// saved mask. "!!" boxes are left as they are in both directions.
					int v = 0;
					if(selectAllBox.isSelected()) {
						for(int i=0;i<this.items.size();i++) {
							IntStr r = (IntStr)this.items.get(i);
							if(((JCheckBox)checkBoxes.get(i)).isSelected()){
								v|=(1<<r.intX);
							}
						}
						this.savedValue = new Integer(v);
						String txt = "";
						for(int i=0;i<this.items.size();i++) {
							IntStr r = (IntStr)this.items.get(i);
							if(r.strX.startsWith("!!")) {
								
							}else {
								JCheckBox box = (JCheckBox)checkBoxes.get(i);
								{
									box.setSelected(true);
								}
							}
						}
					}else {
						int v2 = savedValue;
						String txt = "";
						for(int i=0;i<this.items.size();i++) {
							IntStr r = (IntStr)this.items.get(i);
							if(r.strX.startsWith("!!")) {
								
							}else {							
								JCheckBox box = (JCheckBox)checkBoxes.get(i);
								if( (( (1<<r.intX)) & v2) !=0) {
									box.setSelected(true);
								}else {
									box.setSelected(false);
								}
							}
						}						
					}
				}
			}
			public Integer getValue(){
				return this.value;
			}
			/**
			 * Re-syncs every box to the new mask and scrolls to the top. It also unchecks
			 * select-all with the listener detached, so no handler runs for that change.
			 * savedValue is left as is.
			 */
			public void setValue(Integer v){
				value = v;
				int v2 = value.intValue();
				for(int i=0;i<this.items.size();i++) {
					IntStr r = (IntStr)this.items.get(i);
					JCheckBox box = (JCheckBox)checkBoxes.get(i);
					if( (( (1<<r.intX)) & v2) !=0) {
						box.setSelected(true);
					}else {
						box.setSelected(false);
					}
				}
				scrollPane.getVerticalScrollBar().setValue(0);
				selectAllBox.removeActionListener(this);
				selectAllBox.setSelected(false);
				selectAllBox.addActionListener(this);
			}
		}
	}	
	/**
	 * Color, Font and Boolean get JIDE editors. The string-choice and integer-choice types use the
	 * same lookup order as getRenderer. Here a kind 9 constraint gets no editor, and unmatched
	 * types return null.
	 */
	public TableCellEditor getEditor(int column) {
		XProp propRec = propTable.GetPropRecord(column);	
		if(propRec.propTypename.equals("Color")) {
			// Creates the combo with the color's text value hidden, matching the Color renderer
			// above.
			return new ColorCellEditor() {
			    protected ColorComboBox createColorComboBox() {
			    	ColorComboBox c = super.createColorComboBox();
			    	c.setColorValueVisible(false);
			    	return c;
			    }
			};
		}else if(propRec.propTypename.equals("Font")) {
			return new FontCellEditor();
		}else if(propRec.propTypename.equals("Boolean")) {
			return new BooleanCheckBoxCellEditor();
		}
		final PropertyType ptype = PropertyTypeRegistry.findTypeByName(propRec.propTypename);
		if(ptype==null) return null;
		switch(ptype.typeId) {
		case 4:{ // string choice
			VectorProvider provider = rows.lookupVector(ptype.typeName);
			if(provider!=null) {
				return new VectorChoiceEditor(provider);
			}
			provider = rows.lookupVector(propRec.m_strProp);
			if(provider!=null) {
				return new VectorChoiceEditor(provider);
			}
			if(ptype.editors!=null && ptype.editors.length!=0) {
				PropConstraint constraint = ptype.editors[0];
				if(constraint.getKind()==3) {
					PropConstraint.Callbacks listconstraint = (PropConstraint.Callbacks)constraint;
					Vector<String> items = listconstraint.getCallbackValues(ptype.typeName,null);
					return new VectorChoiceEditor(items);
				}
			}
			}break;
		case 1:{ // integer choice
			VectorProvider provider = rows.lookupVector(ptype.typeName);
			if(provider!=null) {
				return new ChoiceCellEditor(provider);
			}
			provider = rows.lookupVector(propRec.m_strProp);
			if(provider!=null) {
				return new ChoiceCellEditor(provider);
			}
			if(ptype.editors!=null && ptype.editors.length!=0) {
				PropConstraint constraint = ptype.editors[0];
				if(constraint.getKind()==2) {
					PropConstraint.ListConstraint listconstraint = (PropConstraint.ListConstraint)constraint;
					Vector<IntStr> items = listconstraint.getListValues(ptype.typeName,null);
					return new ChoiceCellEditor(items);
				}
			}
			}break;
		}
		return null;
	}
	/**
	 * The row model checks the row index, property name and new value first. If it rejects them,
	 * the method returns with nothing changed and no event. Otherwise the value is passed to the
	 * record by group and property name, and no change event is fired here.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		XProperty prop = (XProperty)this.rows.get(rowIndex);
		XProp propRec = propTable.GetPropRecord(columnIndex);
		if(!this.rows.validate(rowIndex, propRec.m_strProp, aValue)) return;
		prop.dispatchProps(propRec.m_strGroup, propRec.m_strProp, aValue);
	}

	/**
	 * The row count comes straight from the row model, so it matches what getRow and getValueAt
	 * index.
	 */
	public int getRowCount() {
		return this.rows.size3();
	}
	public String getColumnName(int col) {
		XProp propRec = propTable.GetPropRecord(col);
		return propRec.m_strProp;
	}
	/**
	 * The column class is taken from the type's default value, made with createValue(null).
	 * Unregistered types and types that give no value are reported as String.
	 */
	public Class getColumnClass(int c) {
		PropertyType type = PropertyTypeRegistry.findTypeByName(this.propTable.GetPropRecord(c).propTypename);
		if(type==null) return String.class;
		PropertyValue v = type.createValue(null);
		if(v==null) return String.class;
		return v.asObject().getClass();
	}
	public int getColumnCount() {
		return propTable.GetPropNum();
	}
	/**
	 * Whether a cell can be edited depends only on its column. Expression columns are never edited
	 * in-cell, and each check builds a new ExpressionEditor. Otherwise the column record's
	 * IsEditable decides.
	 */
	public boolean isCellEditable(int row, int col) {
		if(getExprEditor(col)!=null) return false;
		XProperty prop = (XProperty)this.rows.get(row);
		XProp propRec = propTable.GetPropRecord(col);
		if(propRec.IsEditable()==false) return false;
		return true;
	}
	/**
	 * Reads the row's value by the column's group and property name, the same keys setValueAt
	 * writes with.
	 */
	public Object getValueAt(int row, int col) {
		XProperty prop = (XProperty)this.rows.get(row);
		XProp propRec = propTable.GetPropRecord(col);
		return prop.getProp(propRec.m_strGroup, propRec.m_strProp);
	}
}
