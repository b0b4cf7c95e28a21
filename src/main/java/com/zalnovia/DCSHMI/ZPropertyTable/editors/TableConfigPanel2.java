/*
 * Edits a WorldBinding table configuration as a list of LineDef rows with a property sheet for the
 * selected row. RowEditorPanel shows tableData.items through RowListModel, adds and removes rows
 * with two buttons, and points the PropertyEditor at the selected row. Property edits are pushed
 * back into the row through dispatchProps, and constraint queries from the editor are answered
 * with property names of the bound world object. setValue5 copies an incoming value into the same
 * tableData instance and refreshes the list.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.GUI.LineDef;
import RalraVio.GUI.WorldBinding;
import RalraVio.GUI.XUIConst;
import RalraVio.World.ObjectType;
import RalraVio.i18n.MyResourceManager;

import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyChangeNotify;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditor;
import com.zalnovia.DCSHMI.ZPropertyTable.PropertyEditorPanel;
import com.zalnovia.toolkits.utils.RM;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableConfigPanel2 extends PropertyEditorPanel {
	private RowEditorPanel rowEditor = new RowEditorPanel();
	/**
	 * One instance serves as both the returned value and the backing store of the row list model.
	 */
	private WorldBinding tableData = new WorldBinding();

	public TableConfigPanel2() {
		buildLayout();
	}

	private void buildLayout() {		
		this.setLayout(new BorderLayout());
		JideSplitPane split = new JideSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setShowGripper(true);
		this.add(rowEditor, "Center");	
		this.setPreferredSize(new Dimension(800, 600));
	}


	@Override
	public Object getValue2() {
		return tableData;
	}

	@Override
	public void setValue5(Object v) {
		if (v!=null) {
			// Copy first, then refresh, so the list re-reads the new row count; a null value
			// leaves the current data in place.
			tableData.Copy(v, true);		
			rowEditor.refresh();
		}
	}
	
	@Override
	public ImageIcon getIcon(Object value) {
		return null;
	}

	@Override
	public String getText2(Object v) {
		// The summary text is fixed and does not depend on the value.
		return RM.gs("表配置");
	}
	
	@Override
	public String getTitle() {
		return RM.gs("表配置");
	}

	public class RowEditorPanel extends JPanel implements ActionListener,
			ListSelectionListener, PropertyChangeNotify, InternalPropConstraintHook {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		JButton addButton, deleteButton;
		public JList rowList;
		PropertyEditor propertyTable;
		public RowEditorPanel() {
			buildUi();
		}

		public void refresh() {
			((RowListModel)rowList.getModel()).refreshAll();
		}
		
		private void buildUi() {
			this.setLayout(new BorderLayout());
			JPanel p = new JPanel();
			p.setLayout(new GridLayout(0, 2, 3, 3));
			JPanel p2, p3, p4;
			p2 = new JPanel();
			p2.setBorder(new TitledBorder(BorderFactory
					.createEtchedBorder(), RM.gs("行定义")));

			p2.setLayout(new BorderLayout());

			rowList = new JList(new RowListModel());
			rowList.setFont(XUIConst.systemFont);
			rowList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			p3 = new JPanel();
			Box box = Box.createVerticalBox();
			p3.add(box);

			p4 = new JPanel();
			p4.setLayout(new GridLayout(0, 2, 2, 2));

			addButton = new JButton(MyResourceManager.New);
			deleteButton = new JButton(MyResourceManager.Del);

			p4.add(addButton);
			p4.add(deleteButton);

			box.add(p4);

			p2.add(new JScrollPane(rowList), "Center");
			p2.add(p3, "South");

			JPanel p2b = new JPanel();
			p2b.setBorder(new TitledBorder(BorderFactory
					.createEtchedBorder(), RM.gs("表格行属性")));

			p2b.setLayout(new BorderLayout());
			propertyTable = new PropertyEditor((JFrame) null);
			propertyTable.setCheckVarEnable(false);
			// Registers this panel so each property edit reaches ppPropChangedNotify.
			propertyTable.setPropChangeNotify(this);
			p2b.add(propertyTable, "Center");

			p.add(p2);
			p.add(p2b);

			rowList.addListSelectionListener(this);
			addButton.addActionListener(this);
			deleteButton.addActionListener(this);
			
			
			p.setPreferredSize(new Dimension(500,500));
			this.add(p, "Center");
		}

		/**
		 * Any selection change, including a cleared one, retargets the property editor; with no
		 * selection its owner becomes null.
		 */
		public void valueChanged(ListSelectionEvent e) {
			LineDef line = (LineDef) rowList.getSelectedValue();
			propertyTable.SetPropertyOwner(line);
		}

		public void actionPerformed(ActionEvent e) {
			// click add button
			Object event = e.getSource();
			if (event.equals(addButton)) {
				RowListModel model = (RowListModel) rowList.getModel();
				// The new row is appended and selected, so the property editor opens on it at
				// once.
				model.addRow(RM.gs("新建表格行"));
				rowList.setSelectedIndex(model.getSize() - 1);
				LineDef lindef = (LineDef) rowList.getSelectedValue();
				propertyTable.SetPropertyOwner(lindef);

			}
			// click delete button
			else if (event.equals(deleteButton)) {
				// With no selection the index is -1 and removeRow returns false, so nothing
				// changes. After a removal the first remaining row is selected, or the editor is
				// cleared when no rows remain.
				int idx = rowList.getSelectedIndex();
				RowListModel model = (RowListModel) rowList.getModel();
				if (model.removeRow(idx)) {
					if (model.getSize() == 0)
						propertyTable.SetPropertyOwner(null);
					else {
						rowList.setSelectedIndex(0);
						LineDef lindef = (LineDef) rowList
								.getSelectedValue();
						propertyTable.SetPropertyOwner(lindef);
					}
				}
			}
		}

		public void ppPropChangedNotify(Object pe, Object owner, String name,
				String propName, Object orignalVal, boolean failed) {
			((LineDef) owner).dispatchProps(name, propName, orignalVal);
			rowList.repaint();
		}

		public Object GetMetaObj() {
			return null;
		}

		public InternalPropConstraintHook getPropConstraitHook() {
			return this;
		}

		/**
		 * For the one parameter type that matches the given key, returns the bound world object's
		 * property names with MyResourceManager.None at index 0. For example, an object with 2
		 * properties gives an array of 3. Returns null for other types or when no world object is
		 * bound.
		 */
		public Object getPropConstraintPara(String paraType) {
			ObjectType obj = tableData.getWorld();
			if (paraType.equals(RM.gs("选择属性"))) {
				if (obj == null)
					return null;
				String[] propNames = new String[obj.getProps().GetPropNum() + 1];
				propNames[0] = MyResourceManager.None;
				for (int i = 0; i < obj.getProps().GetPropNum(); i++)
					propNames[i + 1] = obj.getProps().GetPropRecord(i).m_strProp;
				return propNames;
			}
			return null;
		}

		/**
		 * Has no storage of its own: getSize and getElementAt read tableData.items directly, and
		 * each change fires one contents-changed event over the whole range instead of add or
		 * remove events.
		 */
		public class RowListModel extends AbstractListModel {
			public Object getElementAt(int idx) {
				return tableData.items.get(idx);
			}

			public int getSize() {
				return tableData.items.size();
			}

			public void addRow(String name) {
				LineDef def = new LineDef(name);
				tableData.items.add(def);
				fireContentsChanged(this, 0, tableData.items.size() - 1);
			}

			public boolean removeRow(int idx) {
				// Out-of-range indexes, including -1 for no selection, are rejected and leave the
				// rows unchanged.
				if (idx < 0 || idx >= tableData.items.size())
					return false;
				tableData.items.remove(idx);
				fireContentsChanged(this, 0, tableData.items.size() - 1);
				return true;
			}

			public void refreshAll() {
				fireContentsChanged(this, 0, tableData.items.size() - 1);
			}
			
		}

	}

}
