/*
 * Shows stored objects class by class: a tree lists each domain from the world manager with its
 * object types beneath, and picking a type rebuilds the table columns from that type's non-state
 * properties and then loads its rows from the type's storage, filtered by the query text. Column
 * layouts are kept per class id in a map that the constructor reads from objtablelayout.bin in the
 * configuration directory and release writes back. In debug mode a toolbar adds table rebuild/drop
 * and record add/edit/delete actions. The table model reads the shared columns and rows fields at
 * each call, so loadColumns must replace columns before refresh replaces rows.
 */
package com.zalnovia.DCSHMI.Editor.dialogs;

import RalraVio.Base.PropConstraint;
import RalraVio.Base.IntStr;
import RalraVio.Base.PropertyType;
import RalraVio.Base.PropertyTypeRegistry;
import RalraVio.Base.Releasable;
import RalraVio.Base.X2;
import RalraVio.Base.XProp;
import RalraVio.GUI.TableColumn2;
import RalraVio.World.Domain;
import RalraVio.World.JWorldObj;
import RalraVio.World.ObjectType;
import RalraVio.World.WorldException;
import RalraVio.World.WorldManager;
import RalraVio.World.WorldManager2;
import RalraVio.World.WorldStore;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSplitPane;
import com.zalnovia.DCSHMI.Common.SystemConfig;
import com.zalnovia.DCSHMI.Editor.EditorApp;
import com.zalnovia.DCSHMI.Editor.PropertyTableModel2;
import com.zalnovia.DCSHMI.Editor.VectorProvider;
import com.zalnovia.toolkits.utils.RM;
import com.zalnovia.univers.interfaces.XArchive;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class ObjTablePanel extends JPanel implements Releasable,ActionListener,TreeSelectionListener{
	private JTree objectTree;
	/**
	 * Invisible root node of the domain/class tree
	 */
	private javax.swing.tree.DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("");
	private javax.swing.tree.DefaultTreeModel treeModel = null;

	private JTextField queryField = new JTextField("");
	private JButton queryButton = new JButton(RM.gs("查询"));

	private JTable table;

	private JToolBar toolBar = null;
	/**
	 * Record edit buttons
	 */
	private JButton addRecordButton,editRecordButton,deleteRecordButton;
	/**
	 * Table rebuild buttons
	 */
	private JButton dropTableButton,rebuildTableButton;


	/**
	 * Table Data
	 */
	private Vector columns = new Vector();
	/**
	 * Type info for selectedClassId, looked up again on every loadColumns call.
	 */
	private ObjectType selectedClass;
	/**
	 * Zero means no class has been picked yet; valueChanged uses that to skip saving column
	 * widths.
	 */
	private int selectedClassId;
	/**
	 * Objects of the selected class as returned by queryObjects; null until a refresh finds
	 * storage, and the model then reports zero rows.
	 */
	private Vector rows = null;

	/**
	 * Maps an Integer class id to its Vector of TableColumn2, in the same shape that the layout
	 * file holds.
	 */
	private HashMap tableLayouts=new HashMap();


	public ObjTablePanel() {
		super();

		this.setLayout(new BorderLayout());
		// With debug off, the toolbar and all five record and table buttons stay null, so the
		// equals checks against them in actionPerformed are false.
		if(SystemConfig.isDebugEnabled()){
			toolBar = new JToolBar();
			rebuildTableButton = new JButton(RM.gs("重建表"));
			toolBar.add(rebuildTableButton);
			rebuildTableButton.addActionListener(this);

			dropTableButton = new JButton(RM.gs("删除表"));
			toolBar.add(dropTableButton);
			dropTableButton.addActionListener(this);

			addRecordButton = new JButton(RM.gs("新建记录"));
			toolBar.add(addRecordButton);
			addRecordButton.addActionListener(this);

			editRecordButton = new JButton(RM.gs("修改记录"));
			toolBar.add(editRecordButton);
			editRecordButton.addActionListener(this);

			deleteRecordButton = new JButton(RM.gs("删除记录"));
			toolBar.add(deleteRecordButton);
			deleteRecordButton.addActionListener(this);

			toolBar.addSeparator();

			toolBar.setFloatable(false);
			toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		}

		JideSplitPane splitPane = new JideSplitPane(JideSplitPane.HORIZONTAL_SPLIT);

		JPanel left = new JPanel(new BorderLayout());
		// buildTree creates objectTree, so it must run before the tree is wrapped in the scroll
		// pane.
		buildTree();
		left.add(new	JScrollPane(objectTree), BorderLayout.CENTER);
		left.setPreferredSize(new Dimension(200, 500));

		JPanel right = new JPanel(new BorderLayout());

		JPanel panel=new JPanel(new BorderLayout());
		// initTable creates the table that is placed in the right-hand scroll pane below.
		initTable();

		panel.add(new JLabel(RM.gs(" 输入查询条件:")), BorderLayout.WEST);
		panel.add(queryField, BorderLayout.CENTER);
		panel.add(queryButton, BorderLayout.EAST);
		queryButton.addActionListener(this);

		right.add(panel, BorderLayout.NORTH);
		right.add(new	JScrollPane(table), BorderLayout.CENTER);

		splitPane.add(left, JideBoxLayout.FLEXIBLE);
		splitPane.add(right, JideBoxLayout.FLEXIBLE);

		super.add(splitPane, BorderLayout.CENTER);
		if(SystemConfig.isDebugEnabled()){
			super.add(toolBar, BorderLayout.NORTH);
		}

		String n=X2.getConfServer().GetConfig(RM.gs("配置目录")) + "/objtablelayout.bin";
		// mode 1: open for reading
		XArchive ar=new XArchive(n,1);
		// Layout file format: a class count, then for each class its id, its column count and that
		// many columns read by TableColumn2.Load.
		try{
			int cnt=ar.readInt();
			for(int i=0;i<cnt;++i){
				int clsid=ar.readInt();
				int colcnt=ar.readInt();
				Vector vcol=new Vector();
				for(int c=0;c<colcnt;++c){
					TableColumn2 c2=new TableColumn2();
					c2.Load(ar);
					vcol.add(c2);
				}
				tableLayouts.put(clsid, vcol);
			}

		}catch(Exception ex){}
		ar.Close();
	}
	/**
	 * Writes every entry of tableLayouts in the format the constructor reads, replacing the file's
	 * contents.
	 */
	public void release(){
		String n=X2.getConfServer().GetConfig(RM.gs("配置目录")) + "/objtablelayout.bin";
		// mode 0: open for writing
		XArchive ar=new XArchive(n,0);
		try{
			ar.writeInt(tableLayouts.size());
			for(Iterator it=tableLayouts.keySet().iterator();it.hasNext();){
				Integer clscls=(Integer)it.next();
				ar.writeInt(clscls);
				Vector vcol=(Vector) tableLayouts.get(clscls);
				ar.writeInt(vcol.size());
				for(int i=0;i<vcol.size();++i){
					TableColumn2 c2=(TableColumn2) vcol.get(i);
					// only the shown class's columns match the table
					if(vcol==columns){
						c2.columnWidth=table.getColumnModel().getColumn(i).getWidth();
					}
					c2.Save(ar);
				}
			}

		}catch(Exception ex){}
		ar.Close();

	}
	/**
	 * Builds a two-level tree, with one node per domain holding the Domain and under it one node
	 * per model id holding the ObjectType; valueChanged reacts only to ObjectType nodes.
	 */
	private void buildTree() {

		treeModel = new DefaultTreeModel(rootNode);

		WorldManager world = WorldManager2.getInstance().getWorld();

		int count = world.count();
		DefaultMutableTreeNode model;
		Domain obj;
		DefaultMutableTreeNode[] domainNode = new DefaultMutableTreeNode[count];
		Vector v = null;
		for(int i = 0; i < count; i++){
			obj = world.getByIndex(i);
			domainNode[i] = new DefaultMutableTreeNode(obj);
			treeModel.insertNodeInto(domainNode[i], rootNode, rootNode.getChildCount());

			//scan models
			v = obj.getModelIdNames();
			for(int m = 0; m < v.size(); m++){
				ObjectType type = obj.getModel(((IntStr)v.get(m)).intX);

				model = new DefaultMutableTreeNode(type);
				treeModel.insertNodeInto(model, domainNode[i], domainNode[i].getChildCount());

			}
		}
		//create jtree

		objectTree = new JTree(treeModel);
		objectTree.setRootVisible(false);
		objectTree.getSelectionModel().setSelectionMode(TreeSelectionModel.
				SINGLE_TREE_SELECTION);
		objectTree.addTreeSelectionListener(this);
		objectTree.setShowsRootHandles(true);
		objectTree.revalidate();

	}
	/**
	 * Builds a new column vector for the selected class with one column per non-state property,
	 * each set to a fixed font, a width of 50 and the property name as its expression, then
	 * installs a fresh model and per-column renderers and editors.
	 */
	private void loadColumns(){

		selectedClass=WorldManager2.getInstance().getTypeInfo(selectedClassId);
		//find from layout
		Vector lcolumns=(Vector) tableLayouts.get(Integer.valueOf(selectedClassId));

		//get columns
		columns = new Vector();
		for (int i = 0; i < selectedClass.getPropCount(); i++) {
			TableColumn2 col = new TableColumn2();
			XProp prop = selectedClass.getPropAt(i);
			if (prop.isStateProp()) {
				continue;
			}
			col.columnName = prop.m_strProp;
			col.font = new Font(RM.getFontType("宋体"), Font.PLAIN, 13);
			col.columnWidth = 50;
			col.dispatchProps("", RM.gs("属性/表达式"), prop.m_strProp);

			columns.add(col);
		}
		// Storing the new vector under the class id lets release and valueChanged find the columns
		// now on screen.
		tableLayouts.put(selectedClassId, columns);

		// Setting a new model makes the JTable recreate its column model from getColumnCount, so
		// column i below lines up with columns entry i.
		ObjectTableModel tableModel = new ObjectTableModel();
		table.setModel(tableModel);
		table.setRowHeight(24);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for (int i = 0; i < columns.size(); i++) {
			final TableColumn2 col = (TableColumn2) columns.get(i);
			XProp prop = selectedClass.getPropByName(col.getExpression());
			if(prop!=null){
				PropertyType ptype=PropertyTypeRegistry.findTypeByName(prop.propTypename);
				if(ptype.editors!=null){
					for(PropConstraint exp:ptype.editors){
						// List constraints (kind 2) give the column enum items in mode 0, range
						// constraints (kind 4) give flag items in mode 1.
						switch(exp.getKind()){
						case 2: // enum expression
							col.setEnumItems(0, ((PropConstraint.ListConstraint)exp).getListValues(prop.propTypename, null));
							break;
						case 4: // flag items
							col.setEnumItems(1, ((PropConstraint.RangeConstraint)exp).getRangeValues(prop.propTypename, null));
						}
					}

				}
			}
			// The general renderer applies the column's colors and font; a type-specific renderer
			// installed further down takes its place.
			TableCellRenderer rdr=new PropertyCellRenderer(col);
			table.getColumnModel().getColumn(i).setCellRenderer(rdr);
			table.getColumnModel().getColumn(i).setWidth(col.columnWidth);
			// With auto-resize off the preferred width decides the laid-out width, so both values
			// are set.
			table.getColumnModel().getColumn(i).setPreferredWidth(col.columnWidth);

			TableCellEditor ced=createCellEditor(selectedClassId,col.getExpression());
			if(ced!=null){
				table.getColumnModel().getColumn(i).setCellEditor(ced);
			}
			TableCellRenderer rd=createCellRenderer(selectedClassId,col.getExpression());
			if(rd!=null){
				table.getColumnModel().getColumn(i).setCellRenderer(rd);
			}
		}

	}
	/**
	 * Starts with zero columns and zero rows, because columns is empty and rows is null until a
	 * class is picked.
	 */
	private void initTable(){

		ObjectTableModel tableModel = new ObjectTableModel();
		table = new JTable(tableModel);
		table.setRowHeight(24);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

	}

	/**
	 * Create cell renderer of table
	 * 
	 * @param classId
	 *            int The class id
	 * @param property
	 *            String Property expression
	 * @return TableCellRenderer
	 */
	private TableCellRenderer createCellRenderer(int classId, String property) {
		// A Boolean property gets a check-box renderer; a type with typeId 1 and exactly one
		// constraint gets a choice renderer for a list or a bit-mask EnumCellRenderer for a range;
		// any other case returns null and the column keeps its PropertyCellRenderer.
		WorldManager2 wm=WorldManager2.getInstance();
		XProp attr = wm.getTypeInfo(classId).getPropByName(property);
		if (attr == null) {
			return (null);
		}
		if (attr.propTypename.equals("Boolean")) {
			BooleanCheckBoxCellRenderer frc = new BooleanCheckBoxCellRenderer();
			return (frc);
		}
		PropertyType ptype=PropertyTypeRegistry.findTypeByName(attr.propTypename);
		switch (ptype.typeId) {
		case 1: {
			if (ptype.editors == null || ptype.editors.length != 1) {
				return (null);
			}
			PropConstraint ee = ptype.editors[0];
			switch ( ee.getKind()) {
			case 2: // enum expression
				PropertyTableModel2.ChoiceCellRenderer cell = new PropertyTableModel2.ChoiceCellRenderer(((PropConstraint.ListConstraint)ee).getListValues(attr.propTypename, null));
				return (cell);
			case 4: // flag items
				// The renderer keeps the raw mask values, because EnumCellRenderer in bit-mask
				// mode tests each item with a bitwise AND.
				EnumCellRenderer celr = new EnumCellRenderer(((PropConstraint.RangeConstraint)ee).getRangeValues(attr.propTypename, null),true);
				return (celr);
			default:
				return (null);
			}

		}
		default:
			return (null);
		}
	}
	/**
	 * Returns the exponent of a power of two and -1 otherwise: for 8, sh goes 1, 2, 4, 8 and the
	 * result is 3; for 6, sh stops at 8, which differs from 6, so -1; for 1 the result is 0; zero
	 * or a negative value skips the loop and gives -1.
	 */
	private int  toBitIndex(int v){
		int sh=1;
		int shb=0;
		while(sh<v){
			sh*=2;
			++shb;
		}
		if(sh!=v) shb=-1;
		return shb;
	}
	/**
	 * Follows the same cases as createCellRenderer, but returns editors; null leaves the table's
	 * default editor for the column.
	 */
	private TableCellEditor createCellEditor(int classId, String property) {
		WorldManager2 wm=WorldManager2.getInstance();
		XProp attr = wm.getTypeInfo(classId).getPropByName(property);
		if (attr == null) {
			return (null);
		}
		if (attr.propTypename.equals("Boolean")) {
			BooleanCheckBoxCellEditor frc = new BooleanCheckBoxCellEditor();
			return (frc);
		}
		PropertyType ptype=PropertyTypeRegistry.findTypeByName(attr.propTypename);
		switch (ptype.typeId) {
		case 1: {
			if (ptype.editors == null || ptype.editors.length != 1) {
				return (null);
			}
			PropConstraint ee = ptype.editors[0];
			switch ( ee.getKind()) {
			case 2: // enum expression
				PropertyTableModel2.ChoiceCellEditor cell = new PropertyTableModel2.ChoiceCellEditor(((PropConstraint.ListConstraint)ee).getListValues(attr.propTypename, null));
				return (cell);
			case 4: // flag items
				Vector types = ((PropConstraint.RangeConstraint)ee).getRangeValues(attr.propTypename, null);
				//create bit enum cells
				for(Iterator it=types.iterator();it.hasNext();){
					IntStr is=(IntStr) it.next();
					// Turns each item's mask value into a bit index for FlagsCellEditor, e.g. 4
					// becomes 2, and a value that is not a power of two becomes -1.
					is.intX=toBitIndex(is.intX);
				}
				PropertyTableModel2.FlagsCellEditor celeditor = new PropertyTableModel2.FlagsCellEditor(types);
				return (celeditor);
			default:
				return (null);
			}
		}
		default:
			return (null);
		}
	}
	/**
	 * Event process
	 * 
	 * @param ev
	 *            ActionEvent
	 */
	public void actionPerformed(ActionEvent ev) {
		// The query button only reloads rows; the second if chain below runs as well, but none of
		// its buttons matches the query button.
		if (ev.getSource().equals(queryButton)) {
			this.refresh();
		} else if(ev.getSource().equals(this.rebuildTableButton)){
			WorldStore	ws=WorldManager2.getInstance().findStorage(selectedClassId);
			if(ws!=null){
				ws.recreateTable(selectedClassId, true);
				refresh();
			}
		}

		if(ev.getSource().equals(this.dropTableButton)){
			WorldStore	ws=WorldManager2.getInstance().findStorage(selectedClassId);
			if(ws!=null){
				ws.dropTable(selectedClassId);
				refresh();
			}
		}else if(ev.getSource().equals(this.addRecordButton)){
			WorldStore	ws=WorldManager2.getInstance().findStorage(selectedClassId);
			if(ws!=null){
				JWorldObj obj = WorldManager2.getInstance().getObjectById(selectedClassId);
				if(obj!=null){
					// The new object is saved through applyChange with mode 0 only when the dialog
					// is confirmed; a WorldException is ignored and the table is not refreshed.
					PropertyDialog dlg=new PropertyDialog(EditorApp.getInstance().frame,RM.gs("新建对象"),obj);
					if(dlg.isConfirmed()){
						try{
							ws.applyChange(obj, 0);
							refresh();
						}catch(WorldException ex){

						}
					}
				}
			}
		}else if(ev.getSource().equals(this.editRecordButton)){
			// The selected row indexes rows directly, which works because no sorter is set, so
			// view and model rows are the same.
			int r=this.table.getSelectedRow();
			if(r<0) return;
			JWorldObj obj=(JWorldObj) this.rows.get(r);
			WorldStore	ws=WorldManager2.getInstance().findStorage(selectedClassId);
			PropertyDialog dlg=new PropertyDialog(EditorApp.getInstance().frame,RM.gs("新建对象"),obj);
			if(dlg.isConfirmed()){
				try{
					// Mode 1 is used for edits here, while add uses 0 and delete uses 2.
					ws.applyChange(obj, 1);
					refresh();
				}catch(WorldException ex){

				}
			}
		}else if(ev.getSource().equals(this.deleteRecordButton)){
			int r=this.table.getSelectedRow();
			if(r<0) return;
			JWorldObj obj=(JWorldObj) this.rows.get(r);
			WorldStore	ws=WorldManager2.getInstance().findStorage(selectedClassId);
			if(ws!=null){
				try{
					ws.applyChange(obj,2);
					refresh();
				}catch(WorldException ex){

				}
			}
		}
	}
	/**
	 * Implements <code>TreeSelectionListener</code>
	 * 
	 * @param e
	 *            TreeSelectionEvent
	 */
	public void valueChanged(TreeSelectionEvent e) {
		// Reads the tree's current selection rather than the event, and returns when nothing is
		// selected; domain nodes fall through and change nothing.
		TreePath tp = objectTree.getSelectionPath();
		if (tp == null) {
			return;
		}
		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) tp.
				getLastPathComponent();
		Object uo = tn.getUserObject();
		if (uo == null) {
			return;
		}
		if (uo instanceof ObjectType) {
			ObjectType type = (ObjectType) uo;

			//save current column widths
			if(selectedClassId!=0){
				for (int i = 0; i < columns.size(); i++) {
					TableColumn2 col = (TableColumn2) columns.get(i);
					col.columnWidth=table.getColumnModel().getColumn(i).getWidth();

				}
			}

			selectedClassId=type.typeId;

			// Columns and model come first, then rows, so the new model never pairs new columns
			// with rows of another class.
			this.loadColumns();
			this.refresh();
			return;
		}
	}
	/**
	 * Reload the rows of the selected class and redraw the table
	 */
	public void refresh() {
		// Rows are fetched with the query field text as a filter; when no storage exists for the
		// class, rows keeps what it held before.
		String titlequery = this.queryField.getText();
		WorldStore	ws=WorldManager2.getInstance().findStorage(selectedClassId);
		if(ws!=null)
			rows =ws. queryObjects(selectedClassId, null, titlequery);
		// Redraws with revalidate and repaint instead of a model event, so the table picks up the
		// new row count on the next layout.
		table.revalidate();
		table.repaint();
	}

	/**
	 * Draws every cell of its column centered, using that column's background, text color and
	 * font.
	 */
	private static class PropertyCellRenderer extends DefaultTableCellRenderer{
		TableColumn2 column;
		public PropertyCellRenderer(TableColumn2 c){
			super();
			column = c;
		}
		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int col) {
			Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
			this.setHorizontalAlignment(JLabel.CENTER);
			this.setVerticalAlignment(JLabel.CENTER);
			c.setBackground(column.backgroundColor);
			c.setForeground(column.textColor);
			c.setFont(column.font);
			if (column.isParseProperty()) {

			}
			return c;
		}
	}

	////////////////////table model///////////////////////////
	/**
	 * 表格数据模型类
	 */
	private class ObjectTableModel extends AbstractTableModel {

		/**
		 * Reads the outer columns and rows fields on each call, so it always reflects the vectors
		 * most recently assigned to them.
		 */
		public int getColumnCount() {
			return columns.size();
		}

		public int getRowCount() {
			if (rows == null) {
				return 0;
			}
			return rows.size();
		}

		public void setValueAt(Object val, int row, int col) {
			JWorldObj obj = (JWorldObj) rows.get(row);
			TableColumn2 column = (TableColumn2) columns.get(col);
			// Writes the edited value into the object through its property expression; this call
			// does not reach storage, which only applyChange updates.
			obj.dispatchProps("", column.getExpression(), val);
		}

		public Object getValueAt(int row, int col) {
			JWorldObj obj = (JWorldObj) rows.get(row);
			TableColumn2 column = (TableColumn2) columns.get(col);
			String p = column.getExpression();
			// An empty expression shows an empty string; otherwise the property value is shown, or
			// null when the object has none.
			if(p.length()>0){
				Object prop = obj.getProp("", p);
				if(prop!=null) return prop;
					return null;
			}


			return "";
		}

		public String getColumnName(int col) {
			TableColumn2 column = (TableColumn2) columns.get(col);
			return column.columnName;
		}

		public boolean isCellEditable(int row, int col) {
			TableColumn2 column = (TableColumn2) columns.get(col);
			return column.isEditable();
		}

	}

	/**
	 * Maps integer cell values to item labels, either by exact match or, in bit-mask mode, by
	 * listing every item whose bits are set; it can also take its items from a VectorProvider.
	 */
	private static class EnumCellRenderer extends DefaultTableCellRenderer {
		private Vector items;
		private VectorProvider objectType;
		private boolean bitMask=false;

		public EnumCellRenderer(Vector items) {
			this.items = items;
		}
		public EnumCellRenderer(Vector items,boolean bitm) {
			this.bitMask =bitm;
			this.items = items;
		}

		public EnumCellRenderer(VectorProvider objectType) {
			this.objectType = objectType;
		}

		public void setValue(Object value) {
			/**
			 * Try to find from user list first
			 */
			boolean found = false;
			if (value instanceof Integer) {
				if (this.items != null) {
					// Exact mode shows the label of the first item whose value equals the cell
					// value.
					if (!this.bitMask) {
						for (int i = 0; i < this.items.size(); i++) {
							IntStr it = (IntStr) this.items.get(i);
							if (it.intX == ( (Integer) value).intValue()) {
								this.setText(it.strX);
								found = true;
								break;
							}
						}
					} else {

						// Bit-mask mode always counts as found: with items 1 A, 2 B and 4 C, a
						// value of 5 shows "A,C," and a value of 0 shows empty text.
						found = true;
						String str="";
						for (int i = 0; i < this.items.size(); i++) {
							IntStr it = (IntStr) this.items.get(i);
							if ((it.intX &(( (Integer) value).intValue()))  != 0) {
								str+=it.strX+",";
							}
						}
						this.setText(str);

					}
				} else if (this.objectType != null) {
					Vector itlist = this.objectType.getVector();
					if (itlist != null) {
						for (int i = 0; i < itlist.size(); i++) {
							IntStr it = (IntStr) itlist.get(i);
							if (it.intX == ( (Integer) value).intValue()) {
								this.setText(it.strX);
								found = true;
								break;
							}
						}
					}
				}
				if (!found) {
					// getTableCellRendererComponent clears this background again for the next cell.
					this.setBackground(Color.RED);
					this.setText(RM.gs("无效类型"));
				}
			} else {
				super.setValue(value);
			}
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value,
				boolean isSelected,
				boolean hasFocus,
				int row,
				int col) {
			// setBackground on this renderer also fixes the background used for unselected cells,
			// so it is reset before super applies the table's colors and calls setValue.
			this.setBackground(null);
			Component c = super.getTableCellRendererComponent(table, value,
					isSelected,
					hasFocus, row,
					col);
			return c;
		}
	}


}
