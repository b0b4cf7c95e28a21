/*
 * Edits a WeightedList of table columns. The left list reads columnList directly through
 * ColumnListModel. Selecting a column makes it the owner of the property page on the right, and
 * edits made there come back through ppPropChangedNotify, which applies them to the column. The
 * New and Delete buttons change columnList and then reselect a row so the page stays bound.
 * validateValue lets columnList adjust its weights before the value is accepted.
 */
package com.zalnovia.DCSHMI.ZPropertyTable.editors;

import RalraVio.Base.InternalPropConstraintHook;
import RalraVio.GUI.GraphObject;
import RalraVio.GUI.XUIConst;
import RalraVio.GUI.columns.Column;
import RalraVio.GUI.columns.WeightedList;
import RalraVio.i18n.MyResourceManager;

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
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TableColumnEditor extends PropertyEditorPanel implements ActionListener,ListSelectionListener,PropertyChangeNotify {
 GraphObject graphObject;
 /**
  * Passed to the property page as its check-variable setting.
  */
 boolean editable;
 /**
  * The only column store: setValue5 copies into it, getValue2 returns it, and the list model reads
  * from it.
  */
 WeightedList columnList = new WeightedList();
 Toolkit toolkit = Toolkit.getDefaultToolkit();
 JButton newButton ;
 JButton deleteButton ;
 public JList columnListView; // 列列表
 PropertyEditor propertyTable;

	public TableColumnEditor(GraphObject graphOb,boolean editable){
		this.graphObject = graphOb;
		this.editable = editable;
		buildUi();
	}
	
	/**
	 * 校验
	 *
	 * @return String
	 */
	@Override
	public String validateValue(){
		// Whether the column split is valid is decided entirely by WeightedList.adjustWeights.
		if(!columnList.adjustWeights())
			return RM.gs("无效的列分割");
		return "OK";
	}

	@Override
	public Object getValue2() {
		return columnList; //返回列设定
	}

	@Override
	public void setValue5(Object value) {
		if (value == null) {
			return;
		}
		// Copying into the existing list keeps ColumnListModel reading the same instance, and
		// refresh tells the view the contents changed.
		this.columnList.Copy(value, true);
		((ColumnListModel)
		 columnListView.getModel()).refresh();

		// An empty incoming list leaves the property page's owner as it was.
		if (((ColumnListModel)columnListView.getModel()).getSize() > 0) {
			columnListView.setSelectedIndex(0);
			Column col = (Column)
					columnListView.getSelectedValue();
			// The owner is also set here because setSelectedIndex(0) fires no selection event when
			// row 0 is already selected.
			propertyTable.SetPropertyOwner(col);

		}
	}

	@Override
	public ImageIcon getIcon(Object value) {
		return null;
	}

	@Override
	public String getText2(Object value) {
		// A null value shows empty text.
		return value == null ? "" : RM.gs("表格列设定");
	}

	@Override
	public String getTitle() {
		return RM.gs("表格列设定");
	}

	private void buildUi(){
		this.setLayout(new BorderLayout());
		JPanel main = new JPanel();
		// Zero rows and two columns, so the column list and the property page each get half the
		// width.
		main.setLayout(new GridLayout(0,2,3,3));

		JPanel left = new JPanel();
		left.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
																	  RM.gs("列定义")));
		left.setLayout(new BorderLayout());

		// 列列表视图
		columnListView = new JList(new ColumnListModel());
		columnListView.setFont(XUIConst.systemFont);
		columnListView.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JPanel btnp = new JPanel();
		Box btnBox = Box.createVerticalBox();
		btnp.add(btnBox);

		JPanel btnGp = new JPanel();
		btnGp.setLayout(new GridLayout(0, 2, 2, 2));
		newButton = new JButton(MyResourceManager.New);
		deleteButton = new JButton(MyResourceManager.Del);
		btnGp.add(newButton);
		btnGp.add(deleteButton);
		btnBox.add(btnGp);

		left.add(new JScrollPane(columnListView), BorderLayout.CENTER);
		left.add(btnp, BorderLayout.SOUTH);
		
		// 当前选择的列的属性设定
		JPanel right = new JPanel();
		right.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
																		 RM.gs("表格列属性")));
		right.setLayout(new BorderLayout());

		propertyTable = new PropertyEditor((JFrame) null);
		propertyTable.setCheckVarEnable(editable);
		// Routes every property edit on the page to ppPropChangedNotify.
		propertyTable.setPropChangeNotify(this);
		propertyTable.setGraphObject(graphObject);
		right.add(propertyTable, BorderLayout.CENTER);

		main.add(left);
		main.add(right);

		columnListView.addListSelectionListener(this);
		newButton.addActionListener(this);
		deleteButton.addActionListener(this);
		main.setPreferredSize(new Dimension(500, 500));

		this.add(main, BorderLayout.CENTER);
	}

	public void valueChanged(ListSelectionEvent e) {
		Column col = (Column)
					   columnListView.getSelectedValue();
		// When the selection is cleared, the owner becomes null and the page empties.
		propertyTable.SetPropertyOwner(col);
	}

	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		if (source.equals(newButton)) {
			ColumnListModel model = (ColumnListModel)
					columnListView.getModel();

			// The new column is appended, so the last index is the one to select and bind.
			model.addColumn(RM.gs("新建表格列"));
			columnListView.setSelectedIndex(model.getSize() - 1);
			Column col = (Column)
						 columnListView. getSelectedValue();
			propertyTable.SetPropertyOwner(col);

		}
		else if (source.equals(deleteButton)) {
			// -1 when nothing is selected; removeColumn then returns false and nothing changes.
			int cix = columnListView.getSelectedIndex();
			ColumnListModel model = (ColumnListModel)
					columnListView.getModel();
			if(model.removeColumn(cix)){
				if(model.getSize() == 0){
					propertyTable.SetPropertyOwner(null);
				}else{
					int selIndex = -1;
					// Example: with three columns, deleting index 2 leaves two, cix equals the
					// size, and index 1 is selected. Deleting index 0 selects the new index 0,
					// which was formerly index 1.
					if(cix == model.getSize()){
						selIndex = model.getSize() -1;
					}else{
						selIndex = cix;
					}
					columnListView.setSelectedIndex(selIndex);
					Column col = (Column)
							columnListView.getSelectedValue();
					propertyTable.SetPropertyOwner(col);

				}
			}

		}
	}

	/**
	 * 列的属性改变通知
	 *
	 * @param owner Object
	 * @param source Object
	 * @param propCat String
	 * @param propName String
	 * @param nV Object
	 * @param refresh boolean
	 */
	public void ppPropChangedNotify(Object owner, Object source,
		String propCat, String propName, Object nV, boolean refresh) {
		// 处理表格列数据改变
		( (Column)source).dispatchProps(propCat, propName, nV);
		columnListView.repaint();
	}

	/**
	 * Neither a meta object nor a constraint hook is supplied for column edits.
	 */
	public Object GetMetaObj() {
		return null;
	}

	public InternalPropConstraintHook getPropConstraitHook() {
		return null;
	}
	/**
	 * 列列表模型
	 */
	public class ColumnListModel extends AbstractListModel {

		public Object getElementAt(int index) {
		return columnList.getEntry(index);
		}

		public int getSize() {
		return columnList.getCount();
		}

		public void addColumn(String columnTitle) {
			Column col = new Column(columnTitle);
		columnList.addEntry(col);
		// Every change fires contentsChanged over the whole range, not added or removed intervals.
		// After the last removal the range is 0 to -1.
		fireContentsChanged(this,0,columnList.getCount() - 1);
		}

		public boolean removeColumn(int index) {
		// Out-of-range indexes, including -1 for no selection, return false without touching the
		// list.
		if(index < 0 || index >= columnList.getCount())
				return false;
		columnList.removeEntry(index);
		fireContentsChanged(this,0,columnList.getCount() - 1);
			return true;
	}

		public void refresh() {
		fireContentsChanged(this,0,columnList.getCount() - 1);
	}

	}

}
